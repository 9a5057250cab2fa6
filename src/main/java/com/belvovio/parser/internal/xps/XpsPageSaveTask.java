/*
 * Renders an XPS document page by page onto a RenderDevice. It acts as the visitor that each
 * FixedPage accepts, and as a single-run Task whose listener receives progress, errors and a
 * finish call. run first calls beginDocument, which copies the context's per-part name maps into
 * fontAliases and walks every document and page once (indexLinks). That walk names unnamed
 * resources and records the absolute page and in-document page where each named target first
 * appears. A second walk then draws, with the visit callbacks pushing and popping device layers
 * and opacity values on paired stacks, and attaching links when the device is a LinkAwareDevice.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.apsdevice.ApsDevice;
import com.belvovio.parser.internal.c.a.p.internal.apsdevice.ApsDeviceOptions;
import com.belvovio.parser.internal.c.a.p.internal.apsdevice.ApsDrawingHelper;
import com.belvovio.parser.internal.c.a.p.internal.devices.LinkAwareDevice;
import com.belvovio.parser.internal.c.a.p.internal.devices.OpacityCapableDevice;
import com.belvovio.parser.internal.c.a.p.internal.devices.PageAwareDevice;
import com.belvovio.parser.internal.c.a.p.internal.devices.RenderDevice;
import com.belvovio.parser.internal.c.a.p.internal.devices.RenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Pen;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontMetrics;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Page;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.tasks.ProgressEvent;
import com.belvovio.parser.internal.c.a.p.internal.tasks.Task;
import com.belvovio.parser.internal.c.a.p.internal.tasks.TaskListener;
import com.belvovio.parser.internal.c.a.p.internal.tasks.TaskLog;
import com.belvovio.parser.internal.c.a.p.internal.transforms.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Visit order matters: every beginElement or drawPath that returns true, and every beginCanvas,
 * must be matched by endElement, endPath or endCanvas, because those pop the layer and opacity
 * stacks that the begin calls pushed.
 */
public class XpsPageSaveTask extends DocumentSaver implements Task<Page> {
    /**
     * Count of started runs, read outside the lock for a quick check and changed only inside it by
     * tryStart.
     */
    private volatile int state;
    /**
     * Guards the increment of state in tryStart.
     */
    private Object lock;
    /**
     * Set through setListener; run reads it without a null check, so it must be set before run is
     * called.
     */
    private TaskListener<Page> listener;
    /**
     * The device currently drawn on; pushRenderer swaps it for a child layer and popRenderer
     * restores the parent from rendererStack.
     */
    private RenderDevice renderer;
    /**
     * Render options given to the constructor; they also supply the quality for the paint
     * converter.
     */
    private final RenderOptions source;
    /**
     * Turns XPS fills, strokes and opacity masks into device paints sized to a given bounds
     * rectangle.
     */
    private final BrushPaintConverter converter;
    /**
     * Parents of the current layer, one entry per pushRenderer not yet undone by popRenderer.
     */
    private final Stack<RenderDevice> rendererStack;
    /**
     * Opacity values saved before a nested element changes the device opacity; each end step pops
     * the value its begin step pushed.
     */
    private final Stack<Float> opacityStack;
    /**
     * Navigate targets of enclosing canvases, so applyLinkTarget can fall back to the nearest one
     * when an element has none.
     */
    private Stack<LinkTarget> linkStack;
    /**
     * Counts successful opacity-group starts across the whole run; it is not reset by
     * resetPageState or reset and is the key addLinkRects looks up in pageLinks.
     */
    private int elementIndex;
    /**
     * Same count as elementIndex, but set back to zero by resetPageState.
     */
    private int pageElementIndex;
    /**
     * Per document part, a copy of the context's resource name map: keys are names found in the
     * document and values are the names to use for them, null until generateName fills them.
     */
    private Map<FixedDocumentPart, Map<String, String>> fontAliases;
    private final HashMap<ApsNode, String> idNames;
    /**
     * Per document part, the zero-based absolute page index at which each resolved key-4 resource
     * name first appears; read by applyLinkTarget.
     */
    private final HashMap<FixedDocumentPart, HashMap<String, Integer>> linkPages;
    /**
     * Per document part, the zero-based page within its document at which each such name first
     * appears.
     */
    private final HashMap<FixedDocumentPart, HashMap<String, Integer>> linkPositions;
    /**
     * Maps a one-based absolute page number to the one-based page number within its document;
     * filled by writePage.
     */
    private final HashMap<Integer, Integer> pageMap;
    /**
     * Outline entries whose target is a PageIndexLinkTarget, grouped by that target's page index
     * without duplicates.
     */
    private final HashMap<Integer, List<OutlineEntry>> pageLinks;
    /**
     * Outline entries with a named target on the current document part, grouped by resolved name;
     * rebuilt by beginPage.
     */
    private final HashMap<String, List<OutlineEntry>> namedLinks;
    /**
     * Every resource seen during indexing, grouped by its resource map key, with each resource
     * listed once.
     */
    private final Map<Integer, List<XpsResourceOwner>> linkTargets;

    /**
     * Options are handed to the renderer before the converter is set up, and the converter picks
     * up a cache flag only when the options are ApsDeviceOptions; any other options leave its
     * default.
     */
    public XpsPageSaveTask(final XpsDocument source, final RenderDevice renderer, final RenderOptions options) {
        super(source);
        this.state = 0;
        this.lock = new Object();
        this.rendererStack = new Stack<RenderDevice>();
        this.opacityStack = new Stack<Float>();
        this.linkStack = new Stack<LinkTarget>();
        this.elementIndex = 0;
        this.pageElementIndex = 0;
        this.fontAliases = new HashMap<FixedDocumentPart, Map<String, String>>();
        this.idNames = new HashMap<ApsNode, String>();
        this.linkPages = new HashMap<FixedDocumentPart, HashMap<String, Integer>>();
        this.linkPositions = new HashMap<FixedDocumentPart, HashMap<String, Integer>>();
        this.pageMap = new HashMap<Integer, Integer>();
        this.pageLinks = new HashMap<Integer, List<OutlineEntry>>();
        this.namedLinks = new HashMap<String, List<OutlineEntry>>();
        this.linkTargets = new HashMap<Integer, List<XpsResourceOwner>>();
        this.renderer = renderer;
        this.source = options;
        this.renderer.setOptions(this.source);
        this.converter = new BrushPaintConverter();
        if (options instanceof ApsDeviceOptions) {
            this.converter.setCacheEnabled(((ApsDeviceOptions)options).getCacheEnabled());
        }
        this.converter.setQuality(this.source.getQuality());
        // Here source is the XpsDocument parameter, which shadows the options field of the same
        // name, so this tells the document which renderer to use.
        source.setRenderer(this.renderer);
    }

    @Override
    public TaskListener<Page> getListener() {
        return this.listener;
    }

    @Override
    public void setListener(final TaskListener<Page> value) {
        this.listener = value;
    }

    @Override
    public int getConcurrency() {
        // A limit of one; tryStart compares the run count with it.
        return 1;
    }

    /**
     * The interval value is neither stored nor used.
     */
    @Override
    public void setInterval(final long value) {
    }

    @Override
    public void run() {
        // A refused start still logs termination but returns before the try block, so the listener
        // gets neither onError nor onFinished.
        if (!this.tryStart()) {
            TaskLog.log("terminated", this);
            return;
        }
        try {
            TaskLog.log("started", this);
            if (this.context().verbose) {
                TaskLog.log(DateTime.now() + " Start saving...", this);
            }
            // Fills the name and link tables for every page before any page is drawn, so links
            // that point to later pages can already be resolved.
            this.beginDocument();
            // The indexing walk in beginDocument advances the page counters, so resetting them
            // here starts the drawing walk from the first page again.
            this.context().resetCounters();
            int absoluteIndex = 1;
            // The renderer must be an ApsDevice here; otherwise the cast throws and the catch
            // below passes the exception to the listener's onError.
            final List pageLinks = ((ApsDevice)this.renderer).getPageLinkLists();
            // Cancellation is checked before each document and each page; a request stops the
            // loops but still runs endPage for the current document, then endDocument and the
            // finally block.
            for (int d = 0; d < this.document.getDocumentCount() && !this.listener.isCancellationRequested(); ++d) {
                this.document.setDocument(d + 1);
                // beginPage and endPage bracket all pages of one document, so the tables beginPage
                // rebuilds are rebuilt once per document.
                this.beginPage();
                // From the second document on, the last of the device's page link lists is dropped
                // before that document's pages are drawn.
                if (d > 0) {
                    pageLinks.remove(pageLinks.size() - 1);
                }
                for (int p = 0; p < this.document.getPageCountInDocument() && !this.listener.isCancellationRequested(); ++p) {
                    // Selecting the page makes context().getPage() return it, and the FixedPage
                    // then accepts this visitor, which drives the callbacks below. After progress
                    // is logged with the first entry of the first link list, that list is cleared
                    // so the next page starts with it empty.
                    this.document.setPage(p + 1);
                    ((FixedPage)this.context().getPage().getValue()).accept(this);
                    ((TaskListener)this.listener).log(new ProgressEvent(absoluteIndex), ((List) pageLinks.get(0)).get(0), StringHelper.format("converted document {0}, page {1}, absolute index {2}", new Object[]{Integer.valueOf(d + 1), Integer.valueOf(p + 1), Integer.valueOf(absoluteIndex)}), (Object)this);
                    ((List) pageLinks.get(0)).clear();
                    if (this.context().verbose) {
                        TaskLog.log(DateTime.now() + " Document " + d + ", Page " + p, this);
                    }
                    // absoluteIndex counts pages across all documents starting at 1: with
                    // documents of 3 and 2 pages, the second document's first page is logged as
                    // absolute index 4.
                    ++absoluteIndex;
                    this.context().advancePage();
                    // isDone ends the page loop and, through the matching check after endPage, the
                    // document loop as well.
                    if (this.context().isDone()) {
                        break;
                    }
                }
                this.endPage();
                if (this.context().isDone()) {
                    break;
                }
            }
            this.endDocument();
        }
        catch (Exception ex) {
            // Any exception, including a failed cast or a failure while drawing, is reported to
            // the listener instead of propagating.
            this.listener.onError(ex);
        }
        finally {
            // Runs on success, error or cancellation: the context and render are closed before the
            // listener is told the run has finished.
            this.context().closeContext();
            this.context().closeRender();
            if (this.context().verbose) {
                TaskLog.log(DateTime.now() + " End saving", this);
            }
            this.listener.onFinished();
            TaskLog.log("terminated", this);
        }
    }

    /**
     * Checks the count once without locking for a cheap early refusal, and again under the lock so
     * two threads cannot both act on the same stale value before incrementing. With a concurrency
     * of 1, calls that find state at 0 or 1 proceed and increment it; once it reaches 2, every
     * later call returns false.
     */
    private boolean tryStart() {
        if (this.state > this.getConcurrency()) {
            return false;
        }
        synchronized (this.lock) {
            if (this.state > this.getConcurrency()) {
                return false;
            }
            ++this.state;
        }
        return true;
    }

    @Override
    void beginDocument() {
        // A page-aware device is reset before any page tables are built.
        if (this.renderer instanceof PageAwareDevice) {
            ((PageAwareDevice)this.renderer).reset();
        }
        // The alias maps are rebuilt as copies, so names that generateName adds during indexing go
        // into these copies and not into the context's resource map.
        this.fontAliases.clear();
        for (final Map.Entry<FixedDocumentPart, Map<String, String>> item : this.context().getResourceMap().entrySet()) {
            if (!this.fontAliases.containsKey(item.getKey())) {
                this.fontAliases.put(item.getKey(), new HashMap<String, String>(this.context().getResourceMap().get(item.getKey())));
            }
        }
        // The link tables are cleared before indexLinks refills them, so a second beginDocument
        // does not mix in entries from an earlier run.
        this.linkPages.clear();
        this.linkPositions.clear();
        this.pageMap.clear();
        this.pageLinks.clear();
        this.linkStack.clear();
        this.linkTargets.clear();
        this.indexLinks();
        // beginRender is called only after indexing, which itself walks the context's pages and
        // finishes them.
        this.renderer.beginRender();
    }

    @Override
    void endDocument() {
        this.renderer.endRender();
        // Clears the FontCache instance returned by getInstance after the device has finished
        // rendering.
        FontCache.getInstance().clear();
    }

    @Override
    void beginPage() {
        if (this.renderer instanceof PageAwareDevice) {
            ((PageAwareDevice)this.renderer).beginPageRendering();
        }
        // Page state is reset before indexLinks2, so namedLinks holds only the entries for the
        // current document part.
        this.resetPageState();
        this.indexLinks2();
    }

    private void resetPageState() {
        this.pageElementIndex = 0;
        this.idNames.clear();
        this.namedLinks.clear();
    }

    /**
     * Collects the current document part's outline entries whose target is a NamedLinkTarget,
     * keyed by the target's own name or else by the alias of its key; entries whose name comes out
     * null or empty are skipped. applyLinkAnnotation later looks up element names in this table.
     */
    private void indexLinks2() {
        List annotations = null;
        // Nothing is collected unless the device is link-aware and the link map has a list for the
        // current part.
        if (this.renderer instanceof LinkAwareDevice && (annotations = (List) this.context().getLinkMap().get(this.context().getCurrentPage().getKey())) != null) {
            for (final OutlineEntry annotation : (List<OutlineEntry>) annotations) {
                final NamedLinkTarget linkTarget = (NamedLinkTarget)TypeHelper.cast(annotation.getTarget(), (Class)NamedLinkTarget.class);
                if (linkTarget == null) {
                    continue;
                }
                // A named target carries either a name object or only a key; a key with no alias
                // in fontAliases gives null here, and the entry is skipped.
                final String name = (linkTarget.getName() != null) ? linkTarget.getName().name : this.resolveLinkName(linkTarget.getKey());
                if (StringHelper.isNullOrEmpty(name)) {
                    continue;
                }
                List byName = this.namedLinks.get(name);
                if (byName == null) {
                    byName = new ArrayList();
                    this.namedLinks.put(name, byName);
                }
                byName.add(annotation);
            }
        }
    }

    @Override
    void endPage() {
        if (this.renderer instanceof PageAwareDevice) {
            ((PageAwareDevice)this.renderer).endPageRendering();
        }
    }

    /**
     * Pre-pass over the same documents and pages as run, without drawing. For each document it
     * groups page-index links, then for each page it names unnamed resources and records where
     * named targets appear. It calls resetCounters first and finishRendering at the end, so run
     * must reset the counters again before drawing.
     */
    private void indexLinks() {
        int absoluteIndex = 1;
        this.context().resetCounters();
        for (int d = 0; d < this.document.getDocumentCount(); ++d) {
            this.document.setDocument(d + 1);
            this.indexTargets();
            for (int p = 0; p < this.document.getPageCountInDocument(); ++p) {
                this.document.setPage(p + 1);
                // Passes the zero-based absolute index, so the first page of the first document is
                // written as (0, 0).
                this.writePage(p, absoluteIndex - 1);
                ++absoluteIndex;
                this.context().advancePage();
                if (this.context().isDone()) {
                    break;
                }
            }
            if (this.context().isDone()) {
                break;
            }
        }
        this.context().finishRendering();
        DisposeHelper.dispose();
        DisposeHelper.flush();
        DisposeHelper.dispose();
    }

    /**
     * Runs once per document from indexLinks; a repeated outline entry for the same page index is
     * stored only once because of the contains check.
     */
    void indexTargets() {
        List annotations = null;
        if (this.renderer instanceof LinkAwareDevice && (annotations = (List) this.context().getLinkMap().get(this.document.getContext().getCurrentPage().getKey())) != null) {
            for (final OutlineEntry annotation : (List<OutlineEntry>) annotations) {
                if (!(annotation.getTarget() instanceof PageIndexLinkTarget)) {
                    continue;
                }
                // Keyed by the target's page index as given, before the minus one that
                // applyLinkTarget applies.
                final int pageNumber = ((PageIndexLinkTarget)annotation.getTarget()).getPageIndex();
                List pageLinks = this.pageLinks.get(pageNumber);
                if (pageLinks == null) {
                    pageLinks = new ArrayList();
                    this.pageLinks.put(pageNumber, pageLinks);
                }
                if (!pageLinks.contains(annotation)) {
                    pageLinks.add(annotation);
                }
            }
        }
    }

    /**
     * Order matters: names for key-2 and key-4 resources are filled in first, so
     * collectLinkTargets records the generated names rather than null or empty ones.
     */
    void writePage(final int currentPage, final int absoluteIndex) {
        this.resolveNames(2);
        this.resolveNames(4);
        this.collectLinkTargets(absoluteIndex, currentPage);
        if (this.renderer instanceof ApsDevice) {
            // When another page follows this one, or this page has key-4 resources, the device
            // gets a fixed 10 by 10 rectangle as the bounds for the next absolute page number.
            if (this.context().hasPage(absoluteIndex + 1)) {
                ((ApsDevice)this.renderer).setPageBounds(absoluteIndex + 1, new RectangleF(0.0f, 0.0f, 10.0f, 10.0f));
            }
            if (((FixedPage)this.context().getPage().getValue()).getResources().getMap().containsKey(4)) {
                ((ApsDevice)this.renderer).setPageBounds(absoluteIndex + 1, new RectangleF(0.0f, 0.0f, 10.0f, 10.0f));
            }
        }
        // For the third page overall, which is page 1 of the second document, absoluteIndex is 2
        // and this maps 3 to 1.
        this.pageMap.put(absoluteIndex + 1, currentPage + 1);
    }

    /**
     * Gives generated names to the current page's resources under the given key; any key other
     * than 2 or 4 falls through the switch and changes nothing.
     */
    private void resolveNames(final int type) {
        if (!((FixedPage)this.context().getPage().getValue()).getResources().getMap().containsKey(type)) {
            return;
        }
        for (final XpsResourceOwner res : (List<XpsResourceOwner>) (List) ((FixedPage)this.context().getPage().getValue()).getResources().getMap().get(type)) {
            switch (type) {
                case 4: {
                    // A non-empty name listed in the part's alias map gets a generated alias only
                    // while its alias is still null, so an existing alias is kept and each name is
                    // aliased at most once.
                    if (!StringHelper.isNullOrEmpty(res.name) && this.fontAliases.containsKey(this.context().getCurrentPage().getKey()) && this.fontAliases.get(this.context().getCurrentPage().getKey()).containsKey(res.name)) {
                        if (this.fontAliases.get(this.context().getCurrentPage().getKey()).get(res.name) != null) {
                            continue;
                        }
                        this.fontAliases.get(this.context().getCurrentPage().getKey()).put(res.name, this.generateName());
                        continue;
                    }
                    else {
                        // An empty name is replaced on the resource itself, while a non-empty name
                        // missing from the alias map is left as it is.
                        if (StringHelper.isNullOrEmpty(res.name)) {
                            res.name = this.generateName();
                            continue;
                        }
                        continue;
                    }
                }
                case 2: {
                    // Key-2 resources are cast to XpsElement, and only their NamedLinkTarget
                    // navigate targets are handled; other targets are skipped.
                    final NamedLinkTarget target = (NamedLinkTarget)TypeHelper.cast(((XpsElement)res).getNavigateTarget(), (Class)NamedLinkTarget.class);
                    if (target == null) {
                        continue;
                    }
                    // A target without a name object is aliased through its key, the same way as
                    // key-4 names; a target whose name object holds an empty name gets a generated
                    // name written into that object.
                    if (target.getName() == null && this.fontAliases.containsKey(this.context().getCurrentPage().getKey()) && this.fontAliases.get(this.context().getCurrentPage().getKey()).containsKey(target.getKey())) {
                        if (this.fontAliases.get(this.context().getCurrentPage().getKey()).get(target.getKey()) != null) {
                            continue;
                        }
                        this.fontAliases.get(this.context().getCurrentPage().getKey()).put(target.getKey(), this.generateName());
                        continue;
                    }
                    else {
                        if (target.getName() != null && StringHelper.isNullOrEmpty(target.getName().name)) {
                            target.getName().name = this.generateName();
                            continue;
                        }
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Builds "N" followed by the context's next id for "N", and draws again while that name is
     * already a key of the current part's alias map: if the next id is 7 and "N7" is such a key,
     * the following id is tried. Only keys are checked, not alias values.
     */
    private String generateName() {
        String name;
        do {
            name = "N" + this.document.getContext().nextId("N");
        } while (this.fontAliases.containsKey(this.document.getContext().getCurrentPage().getKey()) && this.fontAliases.get(this.document.getContext().getCurrentPage().getKey()).containsKey(name));
        return name;
    }

    /**
     * For every resource key on the current page, adds each resource once to linkTargets. For key
     * 4 it also records, per document part, the first absolute index and the first in-document
     * page at which each name appears, using the alias when one exists. Later pages never
     * overwrite these, so a name seen on two pages keeps the earlier one.
     */
    private void collectLinkTargets(final int absoluteIndex, final int currentPage) {
        for (final Integer type : ((FixedPage)this.document.getContext().getPage().getValue()).getResources().getMap().keySet()) {
            final int typeValue = type;
            List targets = this.linkTargets.get(typeValue);
            if (targets == null) {
                targets = new ArrayList();
                this.linkTargets.put(typeValue, targets);
            }
            for (final XpsResourceOwner res : (List<XpsResourceOwner>) (List) ((FixedPage)this.document.getContext().getPage().getValue()).getResources().getMap().get(typeValue)) {
                if (!targets.contains(res)) {
                    targets.add(res);
                }
                if (typeValue != 4) {
                    continue;
                }
                final String resolvedName = this.resolveLinkName(res.name);
                final String name = (resolvedName != null) ? resolvedName : res.name;
                final FixedDocumentPart currentPageKey = (FixedDocumentPart)this.context().getCurrentPage().getKey();
                HashMap<String, Integer> pages = this.linkPages.get(currentPageKey);
                if (pages == null) {
                    pages = new HashMap<String, Integer>();
                    this.linkPages.put(currentPageKey, pages);
                }
                if (!pages.containsKey(name)) {
                    pages.put(name, absoluteIndex);
                }
                HashMap<String, Integer> positions = this.linkPositions.get(currentPageKey);
                if (positions == null) {
                    positions = new HashMap<String, Integer>();
                    this.linkPositions.put(currentPageKey, positions);
                }
                if (positions.containsKey(name)) {
                    continue;
                }
                positions.put(name, currentPage);
            }
        }
    }

    /**
     * Returns the alias of a name in the current document part's map, or null when the part has no
     * map, the name is absent or its alias is still null.
     */
    private String resolveLinkName(final String name) {
        if (!this.fontAliases.containsKey(this.document.getContext().getCurrentPage().getKey())) {
            return null;
        }
        return this.fontAliases.get(this.document.getContext().getCurrentPage().getKey()).containsKey(name) ? this.fontAliases.get(this.document.getContext().getCurrentPage().getKey()).get(name) : null;
    }

    /**
     * The current device becomes a parent on the stack and drawing continues on the layer it
     * creates; each call must be matched by popRenderer.
     */
    private void pushRenderer() {
        this.rendererStack.push(this.renderer);
        this.renderer = this.renderer.createLayer();
    }

    /**
     * The layer is closed before the parent is restored, so its content is finished before later
     * calls act on the parent.
     */
    private void popRenderer() {
        this.renderer.close();
        this.renderer = this.rendererStack.pop();
    }

    /**
     * Returns false without counting when the device cannot do opacity groups, and returns false
     * after counting when the device declines to open the group; only a true result pushes a layer
     * and an opacity value for endElement to undo.
     */
    @Override
    boolean beginElement(final XpsNode element) {
        if (!(this.renderer instanceof OpacityCapableDevice)) {
            return false;
        }
        ++this.elementIndex;
        ++this.pageElementIndex;
        if (!((OpacityCapableDevice)this.renderer).beginOpacityGroup(element.getOpacity(), element.getClip())) {
            return false;
        }
        // Links and annotations are added on the parent device before the layer for the element's
        // content is pushed.
        this.addLinkRects();
        this.applyLinkAnnotation(element.name);
        // The current opacity is saved before the layer is pushed. endElement pops the layer,
        // closes the group on the parent renderer, and then restores this value.
        this.opacityStack.push(this.renderer.getOpacity());
        this.pushRenderer();
        return true;
    }

    @Override
    void endElement(final XpsNode element) {
        if (!(this.renderer instanceof OpacityCapableDevice)) {
            return;
        }
        // The layer is popped first so that endOpacityGroup reaches the device that
        // beginOpacityGroup was called on.
        this.popRenderer();
        ((OpacityCapableDevice)this.renderer).endOpacityGroup();
        this.renderer.setOpacity(this.opacityStack.pop());
    }

    /**
     * Transform and clip are set on the current device, and a layer is pushed only if either one
     * exists, while an opacity value is pushed in every case; endCanvas uses the same test so both
     * stacks stay matched.
     */
    @Override
    void beginCanvas(final Canvas element) {
        if (element.getRenderTransform() != null) {
            this.renderer.setTransform(BrushPaintConverter.createTransform(element.getRenderTransform()));
        }
        if (element.getClip() != null) {
            final GeometryBuilder cbh = new GeometryBuilder();
            try {
                element.getClip().accept(cbh);
                this.renderer.setClip(cbh.getPath());
            }
            finally {
                if (cbh != null) {
                    cbh.dispose();
                }
            }
        }
        this.opacityStack.push(this.renderer.getOpacity());
        if (element.getRenderTransform() != null || element.getClip() != null) {
            this.pushRenderer();
        }
        // Opacity compounds with the enclosing value: a canvas with opacity 0.4 inside one at 0.5
        // draws at 0.2.
        this.renderer.setOpacity(this.opacityStack.peek() * element.getOpacity());
        // Pushed so that elements inside this canvas with no navigate target of their own use this
        // one.
        if (element.getNavigateTarget() != null) {
            this.linkStack.push(element.getNavigateTarget());
        }
    }

    @Override
    void endCanvas(final Canvas element) {
        // When the canvas has no target, nothing is popped and applyLinkTarget falls back to the
        // nearest enclosing canvas's target.
        if (element.getNavigateTarget() != null) {
            this.linkStack.pop();
        }
        this.applyLinkTarget(element.getNavigateTarget());
        this.applyLinkAnnotation(element.name);
        // Same condition as in beginCanvas, so a layer is popped only when one was pushed.
        if (element.getRenderTransform() != null || element.getClip() != null) {
            this.popRenderer();
        }
        this.renderer.setOpacity(this.opacityStack.pop());
    }

    /**
     * Returns false with no state change when the path has no data; otherwise it pushes an opacity
     * value that endPath pops, so endPath must follow only a true result.
     */
    @Override
    boolean drawPath(final Path element) {
        if (element.getData() == null) {
            return false;
        }
        // The element's render transform and the geometry's own transform are combined below; when
        // only the geometry has one, the combined matrix starts from identity.
        Matrix transform = (element.getRenderTransform() == null) ? null : MatrixConverter.convert(element.getRenderTransform().getValue());
        GraphicsPath clip = null;
        if (element.getClip() != null) {
            final GeometryBuilder cbh = new GeometryBuilder();
            try {
                element.getClip().accept(cbh);
                // The clip is taken out of the builder before the finally block disposes of it.
                clip = (GraphicsPath)cbh.getPath().deepClone();
            }
            finally {
                if (cbh != null) {
                    cbh.dispose();
                }
            }
        }
        final GeometryBuilder eg = new GeometryBuilder();
        try {
            element.getData().accept(eg);
            if (eg.getTransform() != null && !eg.getTransform().isIdentity()) {
                if (transform == null) {
                    transform = new Matrix();
                }
                transform.multiply(eg.getTransform());
            }
            this.opacityStack.push(this.renderer.getOpacity());
            this.renderer.setOpacity(this.opacityStack.peek() * element.getOpacity());
            // The pen defaults to a black solid brush, and its stroke settings are filled in only
            // when the path has a stroke. Without a stroke its width stays 0, so the bounds below
            // are those of the bare geometry.
            final Pen yv = new Pen(new SolidBrush(Color.Black));
            if (element.getStroke() != null) {
                yv.setStartCap(XpsUtils.parseLineCap(element.getStartCap().toString()));
                yv.setEndCap(XpsUtils.parseLineCap(element.getEndCap().toString()));
                yv.setDashCap(XpsUtils.parseDashCap(element.getDashCap().toString()));
                // Square dash caps shift the offset by half a unit: with a Square cap and an
                // offset of 2, the pen offset is 2.5.
                yv.setDashOffset(element.getStrokeDashOffset() + ((element.getDashCap() == XpsDashCap.Square) ? 0.5f : 0.0f));
                yv.setLineJoin(XpsUtils.parseLineJoin(element.getLineJoin().toString()));
                yv.setMiterLimit(element.getMiterLimit());
                final float[] dashes = normalizeDashes(element.getDashes(), element.getDashCap());
                if (dashes != null) {
                    yv.setDashPattern(dashes);
                }
                else {
                    // When normalizeDashes yields null, the pen falls back to a solid line with
                    // its offset and dash cap reset to 0.
                    yv.setDashStyle(0);
                    yv.setDashOffset(0.0f);
                    yv.setDashCap(0);
                }
            }
            // Strokes use the outline path when the builder produced one; fills always use the
            // plain path.
            final GraphicsPath path = (eg.getOutlinePath() == null) ? eg.getPath() : eg.getOutlinePath();
            yv.setWidth((element.getStroke() == null) ? 0.0f : element.getStrokeThickness());
            // One bounds rectangle, built from the geometry transform and the pen, sizes the
            // opacity mask, the fill and the stroke paint.
            final RectangleF bounds = path.getBounds(eg.getTransform(), yv);
            // The mask is set on every call, to null when the path has none, before either the
            // fill or the stroke is drawn.
            this.renderer.setOpacityMask((element.getOpacityMask() == null) ? null : this.converter.convertPaint(element.getOpacityMask(), bounds));
            if (element.getFill() != null) {
                this.renderer.setBrush(this.converter.convertPaint(element.getFill(), bounds));
                this.renderer.setFillPath(eg.getPath());
                ApsDrawingHelper.draw(this.renderer, transform, clip);
            }
            // A stroke with zero or negative thickness draws nothing, but the link target and
            // annotation below are still applied.
            if (element.getStroke() != null && element.getStrokeThickness() > 0.0f) {
                this.renderer.setPen(yv);
                this.renderer.setBrush(this.converter.convertPaint(element.getStroke(), bounds));
                this.renderer.setStrokePath(path);
                ApsDrawingHelper.draw(this.renderer, transform, clip);
            }
            this.applyLinkTarget(element.getNavigateTarget());
            this.applyLinkAnnotation(element.name);
        }
        finally {
            if (eg != null) {
                eg.dispose();
            }
        }
        return true;
    }

    @Override
    void endPath(final Path element) {
        this.renderer.setOpacity(this.opacityStack.pop());
    }

    /**
     * Draws a glyph run element as text. A sideways element with an odd bidi level is rejected
     * with an exception, and an element whose text yields no runs returns before touching the
     * device or the stacks. Both branches push and pop their own layer and opacity value, so
     * endGlyphs has nothing to undo.
     */
    @Override
    void drawGlyphs(final Glyphs element) {
        GraphicsPath clip = null;
        if (element.getClip() != null) {
            final GeometryBuilder cbh = new GeometryBuilder();
            try {
                element.getClip().accept(cbh);
                clip = (GraphicsPath)cbh.getPath().deepClone();
            }
            finally {
                if (cbh != null) {
                    cbh.dispose();
                }
            }
        }
        // Odd bidi levels mean right to left: level 1 gives true and level 2 gives false.
        final boolean rightToLeft = element.getBidiLevel() % 2 == 1;
        String text = element.getUnicodeString();
        // A leading "{}" is removed before unescaping: "{}abc" becomes "abc", and "{}" alone
        // becomes empty.
        if (text.startsWith("{}")) {
            text = ((text.length() == 2) ? "" : text.substring(2));
        }
        text = XpsUtils.unescapeXml(text);
        // Simulation codes passed to FontMetrics: bold is 1, italic 2, bold italic 3, and any
        // other value gives 0.
        int simulation = 0;
        switch (element.getStyleSimulationsValue()) {
            case BoldSimulation: {
                simulation = 1;
                break;
            }
            case ItalicSimulation: {
                simulation = 2;
                break;
            }
            case BoldItalicSimulation: {
                simulation = 3;
                break;
            }
            default:
                break;
        }
        if (element.isSideways() && rightToLeft) {
            throw new IllegalArgumentException("Invalid Glyphs element attributes. IsSideways = \"true\", BidiLevel = \"1\"");
        }
        // The font is built from the em size, the simulation code and the font face's size, and
        // the same metrics drive the run layout.
        final FontMetrics fontMetrics = new FontMetrics(element.getFontRenderingEmSize(), simulation, element.getFontFace().getSize());
        this.renderer.setFont(new PaintFont(fontMetrics));
        final GlyphRunBuilder builder = new GlyphRunBuilder(text, element.getIndices(), new PointF(element.getOriginX(), element.getOriginY()), fontMetrics, element.isSideways(), rightToLeft);
        builder.layoutRuns();
        final List runs = builder.getRuns();
        if (runs.size() == 0) {
            return;
        }
        if (!element.isSideways()) {
            this.opacityStack.push(this.renderer.getOpacity());
            this.pushRenderer();
            this.renderer.setOpacity(this.opacityStack.peek() * element.getOpacity());
            for (int index = 0; index < runs.size(); ++index) {
                // The render transform is converted again for each run; the run's text is drawn at
                // its offset and then placed with that transform and the clip.
                Matrix transform = null;
                if (element.getRenderTransform() != null) {
                    transform = MatrixConverter.convert(element.getRenderTransform().getValue());
                }
                final GlyphRun run = (GlyphRun) runs.get(index);
                // The brush bounds start at the element origin, rise by the ascent and span to the
                // run's x origin: origin (10, 50), ascent 8, descent 2 and a run x of 40 give a
                // rectangle at (10, 42) that is 40 by 10.
                final RectangleF bounds = new RectangleF(element.getOriginX(), element.getOriginY() - run.getFontMetrics().getAscent(), run.getOriginX(), run.getFontMetrics().getAscent() + run.getFontMetrics().getDescent());
                this.renderer.setBrush(this.converter.convertPaint(element.getFill(), bounds));
                ApsDrawingHelper.draw(this.renderer, (run.getText() != null) ? run.getText() : StringHelper.Empty, run.getMatrix().getA(), run.getMatrix().getB(), run.getOriginX(), run.getOriginY(), rightToLeft);
                ApsDrawingHelper.draw(this.renderer, transform, clip);
            }
            this.popRenderer();
            this.renderer.setOpacity(this.opacityStack.pop());
            this.applyLinkTarget(element.getNavigateTarget());
            this.applyLinkAnnotation(element.name);
        }
        else {
            // Sideways text moves the element origin into the device transform, so the runs are
            // drawn relative to (0, 0).
            Matrix transform = (element.getRenderTransform() == null) ? new Matrix() : MatrixConverter.convert(element.getRenderTransform().getValue());
            transform.translate(element.getOriginX(), element.getOriginY());
            this.renderer.setTransform(BrushPaintConverter.createTransform(transform));
            if (clip != null) {
                // The clip is shifted back by the origin to match that transform: with origin (10,
                // 50), a clip point at (10, 50) moves to (0, 0).
                clip.transform(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, -element.getOriginX(), -element.getOriginY()));
            }
            this.renderer.setClip(clip);
            this.opacityStack.push(this.renderer.getOpacity());
            this.pushRenderer();
            this.renderer.setOpacity(this.opacityStack.peek() * element.getOpacity());
            for (int index = 0; index < runs.size(); ++index) {
                final GlyphRun run = (GlyphRun) runs.get(index);
                // Each run is turned a quarter turn by a matrix whose offset comes from the run
                // matrix's A and B values.
                final Matrix sideways = new Matrix(0.0f, -1.0f, 1.0f, 0.0f, run.getMatrix().getA(), run.getMatrix().getB());
                // Unlike the upright branch, these bounds rise by the full em size rather than by
                // the ascent.
                final RectangleF bounds = new RectangleF(element.getOriginX(), element.getOriginY() - element.getFontRenderingEmSize(), run.getOriginX(), run.getFontMetrics().getAscent() + run.getFontMetrics().getDescent());
                this.renderer.setBrush(this.converter.convertPaint(element.getFill(), bounds));
                ApsDrawingHelper.draw(this.renderer, (run.getText() != null) ? run.getText() : StringHelper.Empty, 0.0f, 0.0f, run.getOriginX(), run.getOriginY());
                ApsDrawingHelper.draw(this.renderer, sideways, null);
            }
            this.popRenderer();
            this.renderer.setOpacity(this.opacityStack.pop());
            this.applyLinkTarget(element.getNavigateTarget());
            this.applyLinkAnnotation(element.name);
        }
    }

    @Override
    void endGlyphs(final Glyphs glyphs) {
    }

    /**
     * Returns false without pushing any layer or opacity value, so endImage has nothing to undo.
     */
    @Override
    <T extends XpsBaseElement> boolean drawImage(final ImageElement<T> image) {
        return false;
    }

    @Override
    <T extends XpsBaseElement> void endImage(final ImageElement<T> image) {
    }

    /**
     * A target with a name object counts only if that object is among the key-4 entries collected
     * in linkTargets; a target without one counts when its key has an alias in the current part.
     */
    private boolean hasLinkTarget(final NamedLinkTarget linkTarget) {
        if (linkTarget.getName() != null) {
            return this.linkTargets.containsKey(4) && this.linkTargets.get(4).contains(linkTarget.getName());
        }
        return this.resolveLinkName(linkTarget.getKey()) != null;
    }

    private void applyLinkTarget(final LinkTarget target) {
        // A null target falls back to the innermost enclosing canvas's target, if there is one.
        final LinkTarget t = (target == null && this.linkStack.size() > 0) ? this.linkStack.peek() : target;
        if (t == null || !(this.renderer instanceof LinkAwareDevice)) {
            return;
        }
        // External targets give a URI, and page index targets are passed one lower, so page index
        // 3 is sent as 2.
        if (t instanceof ExternalLinkTarget) {
            ((LinkAwareDevice)this.renderer).setLinkTarget(((ExternalLinkTarget)t).getUri());
        }
        else if (t instanceof PageIndexLinkTarget) {
            ((LinkAwareDevice)this.renderer).setLinkPage(((PageIndexLinkTarget)t).getPageIndex() - 1);
        }
        else {
            final NamedLinkTarget nlt = (NamedLinkTarget)TypeHelper.cast(t, (Class)NamedLinkTarget.class);
            if (this.hasLinkTarget(nlt)) {
                // Named targets use the zero-based absolute page recorded for the name during
                // indexing; when this part has no table, or the table has no entry for the name,
                // no link is set.
                final HashMap<String, Integer> pages = this.linkPages.get(this.context().getCurrentPage().getKey());
                if (pages == null) {
                    return;
                }
                final String name = (nlt.getName() != null) ? nlt.getName().name : this.resolveLinkName(nlt.getKey());
                if (!StringHelper.isNullOrEmpty(name) && pages.containsKey(name)) {
                    ((LinkAwareDevice)this.renderer).setLinkPage((int)pages.get(name));
                }
            }
        }
    }

    /**
     * Adds a link for each outline entry stored in pageLinks under the current elementIndex, at
     * the entry's X and Y with a zero point.
     */
    private void addLinkRects() {
        if (!(this.renderer instanceof LinkAwareDevice)) {
            return;
        }
        final List links = this.pageLinks.get(this.elementIndex);
        if (links == null) {
            return;
        }
        for (final OutlineEntry link : (List<OutlineEntry>) links) {
            ((LinkAwareDevice)this.renderer).addLink(new Point2D.Float(), link.getX(), link.getY());
        }
    }

    /**
     * Adds an annotation for each outline entry that indexLinks2 stored under the element's name,
     * looked up by its alias when one exists; empty names and devices that are not link-aware are
     * skipped.
     */
    private void applyLinkAnnotation(final String linkTarget) {
        if (!(this.renderer instanceof LinkAwareDevice)) {
            return;
        }
        if (StringHelper.isNullOrEmpty(linkTarget)) {
            return;
        }
        final String resolvedName = this.resolveLinkName(linkTarget);
        final String key = (resolvedName != null) ? resolvedName : linkTarget;
        final List links = this.namedLinks.get(key);
        if (links == null) {
            return;
        }
        for (final OutlineEntry link : (List<OutlineEntry>) links) {
            ((LinkAwareDevice)this.renderer).addLinkAnnotation(link.getX(), link.getY());
        }
    }

    /**
     * Adjusts XPS dash pairs for the cap. With any cap other than Flat, each dash grows by 0.9999
     * and each gap shrinks by the same amount, but never below 0.0001. With a Round cap, [2, 1]
     * becomes about [2.9999, 0.0001]; with Flat it stays [2, 1].
     */
    private static float[] normalizeDashes(final float[] dashes, final XpsDashCap cap) {
        if (dashes == null) {
            return null;
        }
        final float d = (cap == XpsDashCap.Flat) ? 0.0f : 0.9999f;
        final List result = new ArrayList();
        // Dashes are read in on/off pairs, so in an odd-length array the unpaired last value is
        // ignored. A pair is kept only when both lengths are non-zero.
        for (int pair = 0; pair + 1 < dashes.length; pair += 2) {
            if (!FloatParser.isZero(dashes[pair], 0.0f) && !FloatParser.isZero(dashes[pair + 1], 0.0f)) {
                result.add(dashes[pair] + d);
                result.add(Math.max(dashes[pair + 1] - d, 1.0E-4f));
            }
        }
        // If no pair survives, as for [3, 0, 4], null is returned and drawPath draws a solid line.
        if (result.size() == 0) {
            return null;
        }
        final float[] list = new float[result.size()];
        for (int index = 0; index < result.size(); ++index) {
            list[index] = (Float) result.get(index);
        }
        return list;
    }

    /**
     * Empties every stack and table, clearing the inner collections before the outer maps and
     * lists. The inner alias maps are the copies made in beginDocument, so the context's resource
     * map is untouched. The element counters, the renderer and the listener are left as they are.
     */
    void reset() {
        this.rendererStack.clear();
        this.opacityStack.clear();
        this.linkStack.clear();
        for (final Map resources : this.fontAliases.values()) {
            resources.clear();
        }
        this.fontAliases.clear();
        this.idNames.clear();
        for (final Map s : this.linkPages.values()) {
            s.clear();
        }
        this.linkPages.clear();
        for (final Map s2 : this.linkPositions.values()) {
            s2.clear();
        }
        this.linkPositions.clear();
        this.pageMap.clear();
        for (final List l : this.pageLinks.values()) {
            l.clear();
        }
        this.pageLinks.clear();
        for (final List l2 : this.namedLinks.values()) {
            l2.clear();
        }
        this.namedLinks.clear();
        for (final List l3 : this.linkTargets.values()) {
            l3.clear();
        }
        this.linkTargets.clear();
    }
}
