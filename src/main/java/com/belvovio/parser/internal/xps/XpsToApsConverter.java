/*
 * Converts an XPS document model into a tree of APS render nodes, one list of pages per visited
 * document, by acting as a visitor whose begin and end callbacks build the tree. Three stacks
 * carry the state: visualStack holds the container that receives new nodes, opacityStack holds the
 * product of all enclosing opacities, and sourceStack holds link targets inherited from enclosing
 * canvases. beginDocument resets the state and runs renderAllPages, which walks documents and
 * pages through the document context and indexes link targets before each page is requested. Path
 * geometry, clips and visual brushes are converted by nested converters built with an opacity,
 * which leave their result in resultNode and never emit links or destinations. Brushes become
 * paint objects; gradients are normalized to stops from 0 to 1, while image and visual brushes
 * become textures or a cached vector tree.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.aps.ApsSaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.aps.GlyphTransforms;
import com.belvovio.parser.internal.c.a.p.internal.aps.SaveFormat;
import com.belvovio.parser.internal.c.a.p.internal.brushes.BrushAdapter;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.Destination;
import com.belvovio.parser.internal.foundation.rendering.DxfValueList;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.Encoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.interop.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.GarbageCollector;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericComparer;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.render.CanvasRecorder;
import com.belvovio.parser.internal.c.a.p.internal.render.CanvasRenderer;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.saving.SaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.SolidPaint;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.TextureBrush;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Two modes share this class: the document constructor drives a whole save through beginDocument,
 * while the opacity constructors build short-lived helpers for one path or visual, whose
 * sourceStack and pages stay null.
 */
class XpsToApsConverter extends DocumentSaver {
    private static final float epsilon = 1.0E-6F;
    /**
     * When true, open segments never mark clipPending, so convertPathGeometry returns the same
     * node for fill and stroke.
     */
    private boolean fullRender = false;
    /**
     * When false, each open segment ends the current figure and starts a new one at the segment's
     * end point instead of drawing it, and endFigure adds the missing closing line.
     */
    private boolean clipEnabled = false;
    /**
     * Set by the segment callbacks on the first open segment seen while clipEnabled is true and
     * fullRender is false; convertPathGeometry then converts the path a second time to get a
     * separate stroke node.
     */
    private boolean clipPending = false;
    private ApsSaveOptions saveOptions;
    /**
     * One inner list per beginPage call; beginCanvas appends each selected FixedPage to the last
     * inner list.
     */
    private List<List<Page2>> pages;
    /**
     * The top entry receives every node passed to appendNode; begin callbacks push containers and
     * the matching end callbacks pop them into resultNode.
     */
    private Stack<ChildCollector> visualStack;
    /**
     * Each entry is the product of the opacities of all enclosing elements, so brush conversions
     * read only the top value.
     */
    private Stack<Float> opacityStack;
    /**
     * Link targets of enclosing canvases; createLinkAnnotation falls back to the top entry when an
     * element has no link of its own.
     */
    private Stack<LinkTarget> sourceStack;
    /**
     * Pen position in the figure being built; segment callbacks start from it and move it to their
     * last point.
     */
    private PointF2 currentPoint;
    /**
     * Recorded from currentPoint in beginFigure; endFigure draws a closing line from currentPoint
     * to it.
     */
    private PointF2 lastPoint;
    /**
     * Node popped by the most recent end callback; convertVisual and convertPathGeometry return it
     * to their caller.
     */
    private ApsNode resultNode;
    /**
     * Maps a placeholder SolidPaint made by convertVisualBrush to the vector tree it stands for;
     * beginPathElement looks up each fill brush here before drawing.
     */
    private final Map<Brush3, RenderNodeList> brushCache;
    /**
     * Global 1-based page numbers to keep; null or empty keeps every page.
     */
    private List<Integer> pageSelection;
    /**
     * Counts FixedPages across all documents, 1-based once incremented; also keys
     * linkTargetsByKind in emitLinkTargets.
     */
    private int elementIndex;
    private int pageElementCount;
    private final Map<ApsNode, String> nodeTexts;
    /**
     * Per FixedDocument, maps a target element name to the global page index of the first page
     * that recorded it; createLinkAnnotation turns it into a page anchor.
     */
    private final Map<FixedDocument, Map<String, Integer>> glyphIndexMaps;
    /**
     * Per FixedDocument, maps a target element name to the page index within that document of the
     * first page that recorded it.
     */
    private final Map<FixedDocument, Map<String, Integer>> glyphAttributeMaps;
    /**
     * Maps a 1-based global page number to the 1-based page number inside its own document.
     */
    private final Map<Integer, Integer> linkTargetMap;
    /**
     * Outline entries whose PageIndexLinkTarget names a page, keyed by that page index; filled per
     * document and read for each canvas.
     */
    private final Map<Integer, List<OutlineEntry>> linkTargetsByKind;
    /**
     * Outline entries aimed at named elements of the current document, keyed by element name;
     * rebuilt on every beginPage.
     */
    private final Map<String, List<OutlineEntry>> linksByName;
    /**
     * Link-table elements collected from every recorded page, keyed by the kind number of the
     * table; kind 4 holds named link targets.
     */
    private final Map<Integer, List<XpsVisual>> linkTargetsByPage;
    /**
     * Supplies the bounds used to place link anchors and outline destinations.
     */
    private final DxfValueList nodeMapper;

    /**
     * Entry point for a full save; options must be ApsSaveOptions or an IllegalArgumentException
     * is thrown. The stacks are created later in beginDocument, so no callback may run before it.
     * A selection of {1, 3} keeps the first and third FixedPage counted over all documents.
     */
    XpsToApsConverter(XpsDocument document, SaveOptions options) {
        super(document);
        this.brushCache = new HashMap<Brush3, RenderNodeList>();
        this.elementIndex = 0;
        this.pageElementCount = 0;
        this.nodeTexts = new HashMap<>();
        this.glyphIndexMaps = new HashMap<>();
        this.glyphAttributeMaps = new HashMap<>();
        this.linkTargetMap = new HashMap<>();
        this.linkTargetsByKind = new HashMap<>();
        this.linksByName = new HashMap<>();
        this.linkTargetsByPage = new HashMap<>();
        this.nodeMapper = new DxfValueList();
        if (!(options instanceof ApsSaveOptions)) {
            throw new IllegalArgumentException("Invalid save options type.");
        } else {
            this.saveOptions = (ApsSaveOptions) options;
            if (this.saveOptions.getPageSelection() != null) {
                this.pageSelection = new LinkedList<>();
                int[] selection = this.saveOptions.getPageSelection();
                int count = selection.length;

                for (int index = 0; index < count; ++index) {
                    int pageNumber = selection[index];
                    this.pageSelection.add(pageNumber);
                }
            }

        }
    }

    /**
     * Nested helper with the default flags: fullRender false and clipEnabled true.
     */
    XpsToApsConverter(float opacity, ApsSaveOptions options) {
        this(opacity, options, false);
    }

    XpsToApsConverter(float opacity, ApsSaveOptions options, boolean fullRender) {
        this(opacity, options, fullRender, true);
    }

    /**
     * Builds a helper with no document; opacity becomes the bottom of its opacity stack, and
     * sourceStack and pages stay null, so link anchors and destinations are never emitted from it.
     */
    XpsToApsConverter(float opacity, ApsSaveOptions options, boolean fullRender, boolean clipEnabled) {
        super(null);
        this.brushCache = new HashMap<>();
        this.elementIndex = 0;
        this.pageElementCount = 0;
        this.nodeTexts = new HashMap<>();
        this.glyphIndexMaps = new HashMap<>();
        this.glyphAttributeMaps = new HashMap<>();
        this.linkTargetMap = new HashMap<>();
        this.linkTargetsByKind = new HashMap<>();
        this.linksByName = new HashMap<>();
        this.linkTargetsByPage = new HashMap<>();
        this.nodeMapper = new DxfValueList();
        this.fullRender = fullRender;
        this.clipEnabled = clipEnabled;
        this.saveOptions = options;
        this.visualStack = new Stack<>();
        this.opacityStack = new Stack<>();
        this.opacityStack.push(opacity);
    }

    List<List<Page2>> getPages() {
        return this.pages;
    }

    /**
     * Runs the visitor over the visual and returns the node left by the matching end callback.
     */
    ApsNode convertVisual(XpsVisual visual) {
        visual.accept(this);
        return this.resultNode;
    }

    /**
     * beginPathFigure pushes an AnnotationNode and endPathFigure pops it into resultNode. If an
     * open segment set clipPending, a second converter with clipEnabled false builds geometry in
     * which open segments only move the pen, and that copy becomes the stroke node; that converter
     * never sets clipPending, so the recursion stops after one level. Otherwise both slots hold
     * the same node, which beginPathElement detects to avoid appending it twice.
     */
    AnnotationNode[] convertPathGeometry(XpsPath path) {
        path.accept(this);
        AnnotationNode strokeNode = (AnnotationNode) this.resultNode;
        if (!this.fullRender && this.clipPending) {
            strokeNode = new XpsToApsConverter(this.opacityStack.peek().floatValue(), this.saveOptions, false, false).convertPathGeometry(path)[0];
        }

        return new AnnotationNode[]{(AnnotationNode) this.resultNode, strokeNode};
    }

    /**
     * Nodes are dropped without error when no container is open.
     */
    private void appendNode(ApsNode node) {
        if (this.visualStack.size() > 0) {
            this.visualStack.peek().add(node);
        }

    }

    /**
     * The whole traversal happens here through renderAllPages, so endDocument has nothing left to
     * do. The opacity stack starts empty and gets its bottom value of 1.0 in beginCanvas.
     */
    @Override
    void beginDocument() {
        this.pages = new LinkedList<>();
        this.visualStack = new Stack<>();
        this.opacityStack = new Stack<>();
        this.sourceStack = new Stack<>();
        this.glyphIndexMaps.clear();
        this.glyphAttributeMaps.clear();
        this.linkTargetMap.clear();
        this.sourceStack.clear();
        this.linkTargetsByPage.clear();
        this.linkTargetsByKind.clear();
        this.renderAllPages();
    }

    @Override
    void endDocument() {
    }

    /**
     * Starts a new inner page list and resets state that only applies within one page: the
     * per-page element count, the recorded link texts and the name index that indexPageLinks
     * rebuilds.
     */
    @Override
    void beginPage() {
        this.pages.add(new LinkedList<Page2>());
        this.pageElementCount = 0;
        this.nodeTexts.clear();
        this.linksByName.clear();
        this.indexPageLinks();
    }

    /**
     * Keeps only outline entries with a NamedLinkTarget and groups them by name: the target
     * element's own name when it is set, otherwise the name reference resolved through the
     * document context. emitNamedLinks later looks up canvases, paths and glyphs by name in this
     * map.
     */
    private void indexPageLinks() {
        List links = (List) this.getDocumentContext().getLinks().get(this.getDocumentContext().getCurrentDocument().getValue());
        if (links == null) {
            return;
        }

        for (OutlineEntry entry : (List<OutlineEntry>) links) {
            NamedLinkTarget target = TypeHelper.asType(entry.getLinkTarget(), NamedLinkTarget.class);
            if (target == null) {
                continue;
            }

            String name = target.getTargetElement() != null ? target.getTargetElement().name : this.getDocumentContext().resolveName(target.getNameRef());
            List<OutlineEntry> entries = this.linksByName.get(name);
            if (entries == null) {
                this.linksByName.put(name, entries = new LinkedList<>());
            }

            entries.add(entry);
        }

    }

    @Override
    void endPage() {
    }

    /**
     * pageCounter is the 1-based global page number, so recordLinkMapping receives it minus one as
     * a 0-based global index. Documents and pages are selected with 1-based numbers. An abort flag
     * raised by the context stops the inner loop after the current page and then the outer loop.
     */
    private void renderAllPages() {
        int pageCounter = 1;
        this.getDocumentContext().open();

        for (int documentIndex = 0; documentIndex < this.document.getDocumentCount(); ++documentIndex) {
            this.document.setDocument(documentIndex + 1);
            this.indexLinkTargets();

            for (int pageIndex = 0; pageIndex < ((FixedDocument) this.getDocumentContext().getCurrentDocument().getValue()).getPages().size(); ++pageIndex) {
                this.document.getPage(pageIndex + 1);
                this.recordLinkMapping(pageIndex, pageCounter - 1);
                ++pageCounter;
                this.getDocumentContext().nextElement();
                if (this.getDocumentContext().isAborted()) {
                    break;
                }
            }

            if (this.getDocumentContext().isAborted()) {
                break;
            }
        }

        // After closing, the collector runs twice with a wait for pending finalizers in between,
        // so objects freed by finalizers are collected in the second pass.
        this.getDocumentContext().closeDocument();
        GarbageCollector.collect();
        GarbageCollector.waitForPendingFinalizers();
        GarbageCollector.collect();
    }

    /**
     * Collects outline entries that point at a page index, grouped by that index without
     * duplicates. The map is cleared only in beginDocument, so entries from earlier documents
     * stay.
     */
    void indexLinkTargets() {
        List links = (List) this.getDocumentContext().getLinks().get(this.document.getCursor().getCurrentDocument().getValue());
        if (links == null) {
            return;
        }

        for (OutlineEntry entry : (List<OutlineEntry>) links) {
            if (!(entry.getLinkTarget() instanceof PageIndexLinkTarget)) {
                continue;
            }

            int pageIndex = ((PageIndexLinkTarget) entry.getLinkTarget()).getPageIndex();
            List<OutlineEntry> entries = this.linkTargetsByKind.get(pageIndex);
            if (entries == null) {
                this.linkTargetsByKind.put(pageIndex, entries = new LinkedList<>());
            }

            if (!entries.contains(entry)) {
                entries.add(entry);
            }
        }

    }

    /**
     * Sets output mode 2 and then 4 on the context before recording link targets for the page. For
     * example, the first page of a second document after a three-page first document has
     * globalIndex 3 and pageIndex 0, stored as 4 mapped to 1.
     */
    void recordLinkMapping(int pageIndex, int globalIndex) {
        this.getDocumentContext().setOutputMode(2);
        this.getDocumentContext().setOutputMode(4);
        this.recordGlyphIndexes(globalIndex, pageIndex);
        this.linkTargetMap.put(globalIndex + 1, pageIndex + 1);
    }

    /**
     * Both counters are incremented before the selection test, so skipped pages still advance the
     * global numbering. A false return skips the page. The root list and the page size are scaled
     * by 0.75, so an 816 by 1056 page becomes 612 by 792. Opacity 1.0 is pushed as the outermost
     * value, and outline destinations for this page and for its name are added into the root,
     * which is then on top of the stack.
     */
    @Override
    boolean beginCanvas(FixedPage page) {
        ++this.elementIndex;
        ++this.pageElementCount;
        if (this.pageSelection != null && this.pageSelection.size() > 0 && !this.pageSelection.contains(this.elementIndex)) {
            return false;
        } else {
            RenderNodeList root = new RenderNodeList();
            root.setTransform(new Matrix2(0.75F, 0.0F, 0.0F, 0.75F, 0.0F, 0.0F));
            this.visualStack.push(root);
            this.opacityStack.push(1.0F);
            Page2 apsPage = new Page2(page.getWidth() * 0.75F, page.getHeight() * 0.75F);
            apsPage.add((ApsNode) root);
            this.pages.get(this.pages.size() - 1).add(apsPage);
            this.emitLinkTargets();
            this.emitNamedLinks(apsPage, page.name);
            return true;
        }
    }

    /**
     * Removes the root list and the 1.0 opacity pushed by beginCanvas.
     */
    @Override
    void endCanvas(FixedPage page) {
        this.visualStack.pop();
        this.opacityStack.pop();
    }

    /**
     * Opacity compounds: a canvas with opacity 0.8 inside an accumulated 0.5 pushes 0.4. The clip
     * is the fill node of the converted clip geometry and stays null when there is none. The group
     * is appended to its parent before it is pushed, so later children land inside it. A link
     * target is pushed only when present, and endGroup pops under the same test to keep
     * sourceStack balanced.
     */
    @Override
    void beginGroup(XpsCanvas canvas) {
        this.opacityStack.push(this.opacityStack.peek().floatValue() * canvas.getOpacity());
        RenderNodeList group = new RenderNodeList();
        group.setClip(this.convertGeometry(canvas.getClip(), true)[0]);
        if (canvas.getRenderTransform() != null && !canvas.getRenderTransform().isIdentity()) {
            group.setTransform(canvas.getRenderTransform().getMatrix().copy());
        }

        if (!StringHelper.isNullOrEmpty(canvas.name)) {
            group.setId(canvas.name);
        }

        if (this.sourceStack != null && canvas.getLinkTarget() != null) {
            this.sourceStack.push(canvas.getLinkTarget());
        }

        this.appendNode(group);
        this.visualStack.push(group);
    }

    /**
     * The group is popped first, so destinations for the canvas name go into the parent container
     * rather than into the group.
     */
    @Override
    void endGroup(XpsCanvas canvas) {
        this.resultNode = this.visualStack.pop();
        this.opacityStack.pop();
        if (this.sourceStack != null && canvas.getLinkTarget() != null) {
            this.sourceStack.pop();
        }

        this.emitNamedLinks(this.resultNode, canvas.name);
    }

    /**
     * A path without geometry returns false and pushes nothing; endPathElement tests the same
     * condition so that both stacks stay balanced.
     */
    @Override
    boolean beginPathElement(PathElement path) {
        if (path.getGeometry() == null) {
            return false;
        } else {
            this.opacityStack.push(this.opacityStack.peek().floatValue() * path.getOpacity());
            Matrix2 transform = null;
            if (path.getRenderTransform() != null && !path.getRenderTransform().isIdentity()) {
                transform = path.getRenderTransform().getMatrix().copy();
            }

            // Slot 0 is the fill node and slot 1 the stroke node, which is either the same object
            // or a separate copy from convertPathGeometry.
            AnnotationNode[] nodes = this.convertGeometry(path.getGeometry());
            // The geometry's own transform is folded into the element transform, starting from
            // identity when the element has none, and then removed from the node so that it is
            // applied only once.
            if (nodes[0].getTransform() != null && !nodes[0].getTransform().isIdentity()) {
                (transform = transform == null ? new Matrix2() : transform).multiply(nodes[0].getTransform(), 1);
            }

            nodes[0].setTransform((Matrix2) null);
            nodes[0].setClip(this.convertGeometry(path.getClipGeometry(), true)[0]);
            // A separate stroke node gets its own copy of the clip so the two nodes do not share
            // one clip object.
            if (nodes[1] != null && nodes[0].getClip() != null) {
                nodes[1].setClip(nodes[0].getClip().copy());
            }

            // Gradient adaptation measures against the fill node's geometry, with an empty point
            // as origin.
            BrushContext context = new BrushContext(nodes[0], PointF2.EMPTY.copy());
            if (!StringHelper.isNullOrEmpty(path.name)) {
                nodes[0].setId(path.name);
            }

            nodes[0].setBrush(this.adaptBrush(this.convertBrush(path.getFill()), context, this.opacityStack.peek().floatValue()));
            Brush3 strokeBrush = this.convertBrush(path.getStrokeBrush());
            AnnotationNode strokeNode = nodes[1];
            // The pen starts black; its colour is replaced by the stroke brush set below, after
            // the pen is attached to the stroke node.
            if (strokeBrush != null) {
                Pen2 pen = new Pen2(Color2.BLACK);
                pen.setStartCap(XpsEnumConverter.parseLineCap(path.getStartCap().toString()));
                pen.setEndCap(XpsEnumConverter.parseLineCap(path.getEndCap().toString()));
                // For a Square dash cap the pen keeps its default dash cap.
                if (path.getDashCap() != XpsDashCap.Square) {
                    pen.setDashCap(XpsEnumConverter.parseDashCap(path.getDashCap().toString()));
                }

                pen.setDashOffset(path.getDashOffset());
                pen.setLineJoin(XpsEnumConverter.parseLineJoin(path.getLineJoin().toString()));
                pen.setMiterLimit(path.getMiterLimit());
                pen.setThickness(path.getThickness());
                // Dash pairs with a zero entry are dropped; if none remain, dashing is switched
                // off by resetting the offset and the dash cap. For example {2, 0, 3, 1} becomes
                // {3, 1}.
                if (path.getDashArray() != null) {
                    float[] dashes = filterZeroPairs(path.getDashArray());
                    if (dashes != null) {
                        pen.setDashes(dashes);
                    } else {
                        pen.setDashOffset(0.0F);
                        pen.setDashCap(0);
                    }
                }

                strokeNode.setPen(pen);
                pen.setBrush(this.adaptBrush(strokeBrush, context, 1.0F));
            }

            // The opacity mask, if any, is adapted with opacity 1 and later rasterized together
            // with the fill node by applyOpacityMaskNode.
            Brush3 opacityMask = this.adaptBrush(this.convertBrush(path.getOpacityMask()), context);
            Object pendingMask = null;
            RenderNodeList cached;
            // A fill that is a visual-brush placeholder is replaced by its cached vector tree
            // clipped to the path outline. The element transform moves to the new group, and the
            // path node follows the tree, masked or not, with its fill brush removed. The cached
            // tree itself receives the clip, so a placeholder used by several paths is shared by
            // them.
            if (nodes[0].getBrush() != null && (cached = this.brushCache.get(nodes[0].getBrush())) != null) {
                RenderNodeList group = new RenderNodeList();
                cached.setClip(nodes[0]);
                group.setTransform(transform);
                group.add((ApsNode) cached);
                if (opacityMask != null) {
                    group.add(this.applyOpacityMaskNode(nodes[0], opacityMask));
                } else {
                    group.add((ApsNode) nodes[0]);
                }

                nodes[0].setBrush((Brush3) null);
                this.appendNode(group);
            } else {
                // Without a cached brush the element transform stays on the node; a mask replaces
                // the node with a rasterized ImageSource.
                nodes[0].setTransform(transform);
                Object pendingNode = null;
                ApsNode node;
                if (opacityMask != null) {
                    node = this.applyOpacityMaskNode(nodes[0], opacityMask);
                } else {
                    node = nodes[0];
                }

                this.appendNode(node);
            }

            // A separate stroke node is appended after the fill so that it draws on top of it.
            if (strokeNode != nodes[0]) {
                this.appendNode(strokeNode);
            }

            // The fill node stays on the stack until endPathElement pops it into resultNode.
            this.visualStack.push(nodes[0]);
            return true;
        }
    }

    @Override
    void endPathElement(PathElement path) {
        // Anchor bounds come from the popped node; without its own link the path inherits the link
        // of the nearest enclosing canvas.
        if (path.getGeometry() != null) {
            this.resultNode = this.visualStack.pop();
            this.opacityStack.pop();
            ((AnnotationNode) this.resultNode).setLink(this.createLinkAnnotation((AnnotationNode) this.resultNode, path.getLinkTarget()));
            this.emitNamedLinks(this.resultNode, path.name);
        }
    }

    /**
     * Pushes the glyph opacity that endGlyphs pops, builds the clip once, and then produces either
     * one Glyphs node per text run or a single Glyphs node for the whole string.
     */
    @Override
    void renderGlyphs(XpsGlyphs glyphs) {
        this.opacityStack.push(this.opacityStack.peek().floatValue() * glyphs.getOpacity());
        AnnotationNode clip = this.convertGeometry(glyphs.getClip(), true)[0];
        Object pendingNode = null;
        // Odd bidi levels such as 1 or 3 mean right-to-left text.
        boolean rightToLeft = glyphs.getBidiLevel() % 2 == 1;
        String unicodeString = glyphs.getUnicodeString();
        // A leading "{}" escape is removed: "{}{abc" becomes "{abc" and a bare "{}" becomes empty.
        if (unicodeString.startsWith("{}")) {
            unicodeString = unicodeString.length() == 2 ? "" : unicodeString.substring(2);
        }

        String text = XpsEnumConverter.decodeUnicodeString(unicodeString);
        // Simulation styles map to 2 for italic, 1 for bold, 3 for both and 0 otherwise.
        int style = 0;
        switch (glyphs.getStyleSimulationsValue()) {
            case ItalicSimulation:
                style = 2;
                break;
            case BoldSimulation:
                style = 1;
                break;
            case BoldItalicSimulation:
                style = 3;
                break;
            default:
                break;
        }

        if (glyphs.isSideways() && rightToLeft) {
            throw new IllegalArgumentException("Invalid Glyphs element attributes. IsSideways = \"true\", BidiLevel = \"1\"");
        } else {
            FontMetrics2 font = new FontMetrics2(glyphs.getFontRenderingEmSize(), style, glyphs.getFontFace().getStyle());
            // In multi-frame mode the string is split into runs by GlyphRunBuilder; with no runs
            // the method returns before creating any node.
            if (this.saveOptions.isMultiFrame()) {
                GlyphRunBuilder builder = new GlyphRunBuilder(text, glyphs.getIndices(), new PointF2(glyphs.getOriginX(), glyphs.getOriginY()), font, glyphs.isSideways(), rightToLeft);
                builder.buildRuns();
                List runs = builder.getRuns();
                if (runs.size() == 0) {
                    return;
                }

                // Upright runs go into a new group that is pushed so each run becomes its child.
                // Each brush context rectangle starts at the glyph origin, raised by the run
                // font's getLeft value, with the run's width and a height of getLeft plus getTop.
                if (!glyphs.isSideways()) {
                    RenderNodeList group = new RenderNodeList();
                    this.appendNode(group);
                    this.visualStack.push(group);

                    for (int runIndex = 0; runIndex < runs.size(); ++runIndex) {
                        TextRun run = (TextRun) runs.get(runIndex);
                        SizeF2 runSize = new SizeF2(run.getWidth(), run.getFont().getLeft() + run.getFont().getTop());
                        BrushContext context = new BrushContext(AnnotationNode.rectangle(new RectangleF2(glyphs.getOriginX(), glyphs.getOriginY() - run.getFont().getLeft(), runSize.getWidth(), runSize.getHeight())), new PointF2(glyphs.getOriginX(), glyphs.getOriginY() - run.getFont().getLeft()));
                        Glyphs glyphNode = new Glyphs(run.getFont(), Color2.DEFAULT_COLOR, Color2.DEFAULT_COLOR, run.getOrigin(), run.getText() != null ? run.getText() : StringHelper.EMPTY, runSize, 0.0F);
                        // Render flag 1 is set only for mirrored runs when saving to PDF.
                        glyphNode.setRenderFlags(this.saveOptions.getFormat() == SaveFormat.PDF && run.isMirrored() ? 1 : 0);
                        glyphNode.setPen((Pen2) null);
                        glyphNode.setIndexData(run.getIndexData());
                        // Right-to-left runs pass through GlyphTransforms.rasterize, and the
                        // returned node is used from this line on.
                        if (rightToLeft) {
                            glyphNode = GlyphTransforms.rasterize(glyphNode);
                        }

                        // Each run gets its own copy of the clip so that no two nodes share one
                        // clip object.
                        if (clip != null) {
                            glyphNode.setClip(clip.copy());
                        }

                        glyphNode.setBrush(this.adaptBrush(this.convertBrush(glyphs.getFill()), context));
                        glyphNode.setTransform(glyphs.getRenderTransform() == null ? new Matrix2() : glyphs.getRenderTransform().getMatrix().copy());
                        // An identity render transform is dropped to null, so the node carries a
                        // transform only when it changes something.
                        if (glyphNode.getTransform().isIdentity()) {
                            glyphNode.setTransform((Matrix2) null);
                        }

                        if (!StringHelper.isNullOrEmpty(glyphs.name)) {
                            glyphNode.setId(glyphs.name);
                        }

                        this.appendNode(glyphNode);
                    }

                    // The link and the named destinations attach to the group, not to each run.
                    group.setLink(this.createLinkAnnotation(group, glyphs.getLinkTarget()));
                    this.emitNamedLinks(group, glyphs.name);
                } else {
                    // Sideways glyphs share one group placed at the glyph origin, so the clip is
                    // shifted by the negative origin into the group's local space; with origin
                    // (100, 50) a clip point at (100, 50) becomes (0, 0).
                    RenderNodeList group = new RenderNodeList();
                    this.appendNode(group);
                    this.visualStack.push(group);
                    group.setTransform(glyphs.getRenderTransform() == null ? new Matrix2() : glyphs.getRenderTransform().getMatrix().copy());
                    group.getTransform().translate(glyphs.getOriginX(), glyphs.getOriginY());
                    if (clip != null) {
                        clip.transformBy(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -glyphs.getOriginX(), -glyphs.getOriginY()));
                    }

                    group.setClip(clip);

                    for (int runIndex = 0; runIndex < runs.size(); ++runIndex) {
                        TextRun run = (TextRun) runs.get(runIndex);
                        SizeF2 runSize = new SizeF2(run.getWidth(), run.getFont().getLeft() + run.getFont().getTop());
                        BrushContext context = new BrushContext(AnnotationNode.rectangle(new RectangleF2(glyphs.getOriginX(), glyphs.getOriginY() - glyphs.getFontRenderingEmSize(), runSize.getWidth(), runSize.getHeight())), new PointF2(glyphs.getOriginX(), glyphs.getOriginY() - glyphs.getFontRenderingEmSize()));
                        Glyphs glyphNode = new Glyphs(run.getFont(), Color2.DEFAULT_COLOR, Color2.DEFAULT_COLOR, PointF2.EMPTY.copy(), run.getText() != null ? run.getText() : StringHelper.EMPTY, runSize, 0.0F);
                        glyphNode.setPen((Pen2) null);
                        // Sideways runs are rotated by 90 degrees around their origin.
                        glyphNode.setTransform(new Matrix2(0.0F, -1.0F, 1.0F, 0.0F, run.getOrigin().getX(), run.getOrigin().getY()));
                        glyphNode.setIndexData(run.getIndexData());
                        glyphNode.setBrush(this.adaptBrush(this.convertBrush(glyphs.getFill()), context));
                        if (!StringHelper.isNullOrEmpty(glyphs.name)) {
                            glyphNode.setId(glyphs.name);
                        }

                        this.appendNode(glyphNode);
                    }

                    group.setLink(this.createLinkAnnotation(group, glyphs.getLinkTarget()));
                    this.emitNamedLinks(group, glyphs.name);
                }
            } else {
                SizeF2 textSize = font.measureString(text).getSize();
                BrushContext context = new BrushContext(AnnotationNode.rectangle(new RectangleF2(glyphs.getOriginX(), glyphs.getOriginY() - glyphs.getFontRenderingEmSize(), textSize.getWidth(), textSize.getHeight())), new PointF2(glyphs.getOriginX(), glyphs.getOriginY() - glyphs.getFontRenderingEmSize()));
                // The node's baseline sits one em below its top, and the transform below moves the
                // top to originY minus emSize. With em 12 and origin (10, 40) the node is
                // translated to (10, 28), which puts the baseline at 28 + 12 = 40.
                Glyphs glyphNode = new Glyphs(font, Color2.DEFAULT_COLOR, Color2.DEFAULT_COLOR, new PointF2(0.0F, glyphs.getFontRenderingEmSize()), text != null ? text : StringHelper.EMPTY, textSize, 0.0F);
                glyphNode.setPen((Pen2) null);
                // Index data covers every position from 0 to the last key of the indices map;
                // positions missing from the map get a placeholder segment with advance -1. Keys
                // {0, 2} produce three segments, with the middle one as placeholder.
                if (glyphs.getIndices() != null && glyphs.getIndices().size() > 0) {
                    PathData.PathDataBuilder indexBuilder = new PathData.PathDataBuilder();

                    for (int index = 0; index <= ((Integer) glyphs.getIndices().getKeys().get_Item(glyphs.getIndices().getKeys().size() - 1)).intValue(); ++index) {
                        if (!glyphs.getIndices().containsKey(index)) {
                            indexBuilder.addSegment(null, -1.0F, 0.0F, 0.0F);
                        } else {
                            PathData.SegmentInfo info = null;
                            // The source triple is copied only when the glyph index has one;
                            // otherwise the segment carries null info.
                            if (((GlyphIndex) glyphs.getIndices().get_Item(index)).getSource() != null) {
                                info = new PathData.SegmentInfo();
                                info.setFirst(((GlyphIndex) glyphs.getIndices().get_Item(Integer.valueOf(index))).getSource().getFirst());
                                info.setSecond(((GlyphIndex) glyphs.getIndices().get_Item(Integer.valueOf(index))).getSource().getSecond());
                                info.setThird(((GlyphIndex) glyphs.getIndices().get_Item(Integer.valueOf(index))).getSource().getThird());
                            }

                            indexBuilder.addSegment(info, ((GlyphIndex) glyphs.getIndices().get_Item(Integer.valueOf(index))).getAdvance(),
                                    ((GlyphIndex) glyphs.getIndices().get_Item(Integer.valueOf(index))).getUOffset(),
                                    ((GlyphIndex) glyphs.getIndices().get_Item(Integer.valueOf(index))).getVOffset());
                        }
                    }

                    glyphNode.setIndexData(indexBuilder.build());
                }

                // The clip moves by the same offset as the translation applied below, so it stays
                // aligned with the glyphs in the node's local space.
                if (clip != null) {
                    clip.transformBy(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -glyphs.getOriginX(), -glyphs.getOriginY() + glyphs.getFontRenderingEmSize()));
                }

                glyphNode.setClip(clip);
                glyphNode.setBrush(this.adaptBrush(this.convertBrush(glyphs.getFill()), context));
                glyphNode.setTransform(glyphs.getRenderTransform() == null ? new Matrix2() : glyphs.getRenderTransform().getMatrix().copy());
                glyphNode.getTransform().translate(glyphs.getOriginX(), glyphs.getOriginY() - glyphs.getFontRenderingEmSize(), 0);
                if (glyphNode.getTransform().isIdentity()) {
                    glyphNode.setTransform((Matrix2) null);
                }

                // The link and the destinations are computed before the id is set and before the
                // node is appended.
                glyphNode.setLink(this.createLinkAnnotation(glyphNode, glyphs.getLinkTarget()));
                this.emitNamedLinks(glyphNode, glyphs.name);
                if (!StringHelper.isNullOrEmpty(glyphs.name)) {
                    glyphNode.setId(glyphs.name);
                }

                this.appendNode(glyphNode);
            }

        }
    }

    /**
     * Pops the top container into resultNode and the opacity pushed by renderGlyphs.
     */
    @Override
    void endGlyphs(XpsGlyphs glyphs) {
        this.resultNode = this.visualStack.pop();
        this.opacityStack.pop();
    }

    private AnnotationNode[] convertGeometry(XpsPath path) {
        return this.convertGeometry(path, false);
    }

    private AnnotationNode[] convertGeometry(XpsPath path, boolean isClip) {
        return this.convertGeometry(path, isClip, true);
    }

    /**
     * A missing path or one with no points yields {null, null}, which callers use as "no clip" or
     * "no geometry". Otherwise a fresh nested converter with the current opacity converts the
     * path, so the geometry state of this converter is left untouched.
     */
    private AnnotationNode[] convertGeometry(XpsPath path, boolean isClip, boolean clipEnabled) {
        if (path != null && path.getPoints() != 0) {
            return new XpsToApsConverter(this.opacityStack.peek().floatValue(), this.saveOptions).convertPathGeometry(path);
        } else {
            return new AnnotationNode[]{null, null};
        }
    }

    /**
     * The new figure is appended to the current container and then pushed, so the segments that
     * follow are added to it. Callers in the segment methods pop the old figure first, so the new
     * figure lands in the path node, not inside the previous figure.
     */
    private PathFigure convertFigureStart(Point2D point) {
        PathFigure figure = new PathFigure();
        this.currentPoint = new PointF2((float) point.getX(), (float) point.getY());
        this.appendNode(figure);
        this.visualStack.push(figure);
        return figure;
    }

    @Override
    void beginPathFigure(XpsPath path) {
        AnnotationNode node = new AnnotationNode();
        // EvenOdd maps to fill mode 0 and every other rule to 1.
        node.setFillMode(path.getFillRule() == XpsFillRule.EvenOdd ? 0 : 1);
        if (path.getTransform() != null && !path.getTransform().isIdentity()) {
            node.setTransform(path.getTransform().getMatrix().copy());
        }

        this.visualStack.push(node);
    }

    @Override
    void endPathFigure(XpsPath path) {
        this.resultNode = this.visualStack.pop();
    }

    /**
     * A figure with no segments still gets a single-point polyline so that it is not empty.
     */
    @Override
    boolean beginFigure(XpsFigure figure) {
        PathFigure pathFigure = this.convertFigureStart(figure.getStartPoint());
        pathFigure.setClosed(figure.isClosed());
        this.lastPoint = this.currentPoint;
        if (figure.getSegmentCount() == 0) {
            figure.getStartPoint();
            pathFigure.add(new PolyLineSegment(new PointF2[]{new PointF2(this.currentPoint.getX(), this.currentPoint.getY())}, Color2.DEFAULT_SEGMENT_COLOR));
        }

        return true;
    }

    @Override
    void endFigure(XpsFigure figure) {
        // With clipEnabled false, open segments are skipped, so a closed figure whose last segment
        // is open gets an explicit line from the pen position back to its start.
        if (!this.clipEnabled && !((XpsPathSegment) figure.getSegments().get(figure.getSegments().size() - 1)).isClosed() && figure.isClosed()) {
            this.appendNode(new PolyLineSegment(this.currentPoint, this.lastPoint));
        }

        this.visualStack.pop();
    }

    /**
     * getCenter serves as the arc's end point and as the new pen position. An open segment under
     * clipEnabled false only moves the pen: the current figure is popped and a new one starts at
     * that point. Otherwise Bezier curves approximating the arc are added to the figure on top of
     * the stack.
     */
    @Override
    void arcTo(XpsArcSegment segment) {
        if (!this.fullRender && this.clipEnabled && !this.clipPending && !segment.isClosed()) {
            this.clipPending = true;
        }

        if (!this.clipEnabled && !segment.isClosed()) {
            this.visualStack.pop();
            this.convertFigureStart(segment.getCenter());
        } else {
            addArcSegments(this.currentPoint.copy(), new PointF2((float) segment.getCenter().getX(), (float) segment.getCenter().getY()), new SizeF2((float) segment.getSize().getWidth(), (float) segment.getSize().getHeight()), segment.getRotationAngle(), segment.isLargeArc(), segment.getSweepDirection() == XpsSweepDirection.Clockwise, (PathFigure) this.visualStack.peek());
            this.currentPoint = new PointF2((float) segment.getCenter().getX(), (float) segment.getCenter().getY());
        }

    }

    /**
     * An empty point list is ignored. The first point creates one polyline from the pen position
     * and later points extend it: points A, B and C give a single segment from the pen through A
     * and B to C, leaving the pen at C.
     */
    @Override
    void polyLineTo(XpsPolyLineSegment segment) {
        if (segment.getPoints().size() != 0) {
            if (!this.fullRender && this.clipEnabled && !this.clipPending && !segment.isClosed()) {
                this.clipPending = true;
            }

            if (!this.clipEnabled && !segment.isClosed()) {
                this.visualStack.pop();
                this.convertFigureStart((Point2D) segment.getPoints().get(segment.getPoints().size() - 1));
            } else {
                PolyLineSegment polyLine = null;

                for (int index = 0; index < segment.getPoints().size(); ++index) {
                    PointF2 point = new PointF2((float) ((Point2D) segment.getPoints().get(index)).getX(), (float) ((Point2D) segment.getPoints().get(index)).getY());
                    if (polyLine == null) {
                        polyLine = new PolyLineSegment(this.currentPoint, point.copy());
                        this.appendNode(polyLine);
                    } else {
                        polyLine.getPoints().add(point.copy());
                    }

                    point.copyTo(this.currentPoint);
                }

            }
        }
    }

    /**
     * Points come in triples of two control points and an end point, so six points give two
     * curves, each starting at the previous end. The list is read in whole triples, so its size is
     * expected to be a multiple of three.
     */
    @Override
    void cubicBezierTo(XpsBezierSegment segment) {
        if (segment.getPoints().size() != 0) {
            if (!this.fullRender && this.clipEnabled && !this.clipPending && !segment.isClosed()) {
                this.clipPending = true;
            }

            if (!this.clipEnabled && !segment.isClosed()) {
                this.visualStack.pop();
                this.convertFigureStart((Point2D) segment.getPoints().get(segment.getPoints().size() - 1));
            } else {
                for (int index = 0; index < segment.getPoints().size(); index += 3) {
                    PointF2 endPoint = new PointF2((float) ((Point2D) segment.getPoints().get(index + 2)).getX(), (float) ((Point2D) segment.getPoints().get(index + 2)).getY());
                    this.appendNode(new BezierSegment(this.currentPoint.copy(), new PointF2((float) ((Point2D) segment.getPoints().get(index)).getX(), (float) ((Point2D) segment.getPoints().get(index)).getY()), new PointF2((float) ((Point2D) segment.getPoints().get(index + 1)).getX(), (float) ((Point2D) segment.getPoints().get(index + 1)).getY()), endPoint.copy()));
                    endPoint.copyTo(this.currentPoint);
                }

            }
        }
    }

    /**
     * Points come in pairs of control point and end point; four points give two quadratic curves
     * chained through the pen position.
     */
    @Override
    void quadraticBezierTo(XpsPolyQuadSegment segment) {
        if (segment.getPoints().size() != 0) {
            if (!this.fullRender && this.clipEnabled && !this.clipPending && !segment.isClosed()) {
                this.clipPending = true;
            }

            if (!this.clipEnabled && !segment.isClosed()) {
                this.visualStack.pop();
                this.convertFigureStart((Point2D) segment.getPoints().get(segment.getPoints().size() - 1));
            } else {
                for (int index = 0; index < segment.getPoints().size(); index += 2) {
                    PointF2 endPoint = new PointF2((float) ((Point2D) segment.getPoints().get(index + 1)).getX(), (float) ((Point2D) segment.getPoints().get(index + 1)).getY());
                    this.appendNode(new BezierSegment(this.currentPoint.copy(), new PointF2((float) ((Point2D) segment.getPoints().get(index)).getX(), (float) ((Point2D) segment.getPoints().get(index)).getY()), endPoint.copy()));
                    endPoint.copyTo(this.currentPoint);
                }

            }
        }
    }

    /**
     * Reads the array as dash and gap pairs, so it expects an even length. A pair is kept only
     * when neither value equals zero: {0, 2, 4, 1, 3, 0} becomes {4, 1}. Returns null when nothing
     * remains.
     */
    private static float[] filterZeroPairs(float[] dashes) {
        List<Float> filtered = new LinkedList<>();

        for (int index = 0; index < dashes.length; index += 2) {
            if (!FloatParser.equals(dashes[index], 0.0F) && !FloatParser.equals(dashes[index + 1], 0.0F)) {
                filtered.add(Float.valueOf(dashes[index]));
                filtered.add(Float.valueOf(dashes[index + 1]));
            }
        }

        if (filtered.size() == 0) {
            return null;
        } else {
            float[] result = new float[filtered.size()];

            for (int index = 0; index < filtered.size(); ++index) {
                result[index] = filtered.get(index);
            }

            return result;
        }
    }

    // Combines the colour channels of the content bitmap with the alpha channel of the mask bitmap.
    private static Bitmap3 applyOpacityMask(Bitmap3 content, Bitmap3 mask) {
        // All three bitmaps are locked in the same pixel format at four bytes per pixel, and
        // offsets use the result's stride for all buffers, so the mask must be at least as large
        // as the content.
        Rectangle2 bounds = new Rectangle2(0, 0, content.getWidth(), content.getHeight());
        BitmapData2 maskData = mask.lockPixels(bounds.getRectangle(), 1, 2498570);
        BitmapData2 contentData = content.lockPixels(bounds.getRectangle(), 1, 2498570);
        byte[] maskBytes = new byte[maskData.getStride() * content.getHeight()];
        byte[] contentBytes = new byte[contentData.getStride() * content.getHeight()];
        ByteArrays.copy(maskData.getScan0(), maskBytes, 0, maskBytes.length);
        ByteArrays.copy(contentData.getScan0(), contentBytes, 0, contentBytes.length);
        Bitmap3 result = new Bitmap3(content.getWidth(), content.getHeight(), 2498570);
        BitmapData2 resultData = result.lockPixels(bounds.getRectangle(), 2, 2498570);
        byte[] resultBytes = new byte[resultData.getStride() * content.getHeight()];

        for (int row = 0; row < content.getHeight(); ++row) {
            int rowOffset = row * resultData.getStride();

            for (int column = 0; column < content.getWidth(); ++column) {
                resultBytes[rowOffset + 4 * column] = contentBytes[rowOffset + 4 * column];
                resultBytes[rowOffset + 4 * column + 1] = contentBytes[rowOffset + 4 * column + 1];
                resultBytes[rowOffset + 4 * column + 2] = contentBytes[rowOffset + 4 * column + 2];
                // Byte 3 of each pixel comes from the mask; bytes 0 to 2 come from the content.
                resultBytes[rowOffset + 4 * column + 3] = maskBytes[rowOffset + 4 * column + 3];
            }
        }

        mask.unlockPixels(maskData);
        content.unlockPixels(contentData);
        ByteArrays.copy(resultBytes, 0, resultData.getScan0(), resultBytes.length);
        result.unlockPixels(resultData);
        return result;
    }

    /**
     * Rasterizes a node together with an opacity mask and returns the result as a PNG ImageSource
     * placed at the node's recorded bounds. The bitmaps are scaled by 2.0833333, so bounds of 96
     * by 48 give 200 by 100 pixels. The content is drawn through a 0.75 transform shifted to the
     * bounds origin; the mask brush fills the recorded geometry on a second bitmap, and
     * applyOpacityMask combines the two.
     */
    private ImageSource applyOpacityMaskNode(AnnotationNode node, Brush3 opacityMask) {
        CanvasRecorder recorder = new CanvasRecorder();
        node.accept(recorder);
        RectangleF2 bounds = recorder.getResult().getBounds().getRectangle();
        float scaleX = 2.0833333F;
        float scaleY = 2.0833333F;
        int width = TypeHelper.convertTo(MathHelper.round((double) (bounds.getWidth() * 2.0833333F)), 14);
        int height = TypeHelper.convertTo(MathHelper.round((double) (bounds.getHeight() * 2.0833333F)), 14);
        Bitmap3 content = new Bitmap3(width, height, 2498570);

        ImageSource result;
        try {
            // Nested try/finally blocks dispose the canvases, streams and bitmaps in reverse order
            // of creation, even when rendering throws.
            content.clear(200.0F, 200.0F);
            Bitmap3 maskBitmap = new Bitmap3(width, height, 2498570);

            try {
                maskBitmap.clear(200.0F, 200.0F);
                CanvasRenderer renderer = new CanvasRenderer();
                Canvas contentCanvas = Canvas.create(content);

                try {
                    contentCanvas.setTransform(new Matrix(0.75F, 0.0F, 0.0F, 0.75F, -bounds.getX() * 0.75F, -bounds.getY() * 0.75F));
                    renderer.render(node, contentCanvas);
                } finally {
                    if (contentCanvas != null) {
                        contentCanvas.dispose();
                    }

                }

                Canvas maskCanvas = Canvas.create(maskBitmap);

                try {
                    maskCanvas.scaleBy(2.0833333F, 2.0833333F);
                    maskCanvas.translateBy(-bounds.getX(), -bounds.getY());
                    maskCanvas.drawImageWithMatrix(BrushAdapter.wrap(opacityMask), recorder.getResult());
                } finally {
                    if (maskCanvas != null) {
                        maskCanvas.dispose();
                    }

                }

                Bitmap3 combined = applyOpacityMask(content, maskBitmap);

                try {
                    MemoryStream2 stream = new MemoryStream2();

                    try {
                        combined.saveAs(stream, ImageFormat2.getPng());
                        result = new ImageSource(bounds.getLocation().copy(), bounds.getSize().copy(), stream.toArray());
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }

                    }
                } finally {
                    if (combined != null) {
                        combined.dispose();
                    }

                }
            } finally {
                if (maskBitmap != null) {
                    maskBitmap.dispose();
                }

            }
        } finally {
            if (content != null) {
                content.dispose();
            }

        }

        return result;
    }

    private Brush3 adaptBrush(Brush3 brush, BrushContext context) {
        return this.adaptBrush(brush, context, 1.0F);
    }

    /**
     * Only gradients change: when the matching save option is on and a context is given, a
     * gradient is fitted to the context's shape, otherwise it gets the given opacity. Solid,
     * texture and null brushes are returned unchanged, so for them the opacity argument has no
     * effect.
     */
    private Brush3 adaptBrush(Brush3 brush, BrushContext context, float opacity) {
        if (brush instanceof LinearGradientPaint) {
            LinearGradientPaint linear = (LinearGradientPaint) brush;
            if (context != null && this.saveOptions.adaptLinearGradients()) {
                return linear.adaptTo(context);
            }

            return linear.withOpacity(opacity);
        }

        if (brush instanceof RadialGradientBrush2) {
            RadialGradientBrush2 radial = (RadialGradientBrush2) brush;
            if (context != null && this.saveOptions.adaptRadialGradients()) {
                return radial.adaptTo(context);
            }

            return radial.withOpacity(opacity);
        }

        return brush;
    }

    /**
     * Null stays null. Any brush that is not linear, radial, image or visual is treated as a
     * SolidBrush2.
     */
    private Brush3 convertBrush(Brush2 brush) {
        if (brush == null) {
            return null;
        } else if (brush instanceof LinearGradientBrush) {
            return this.convertLinearBrush(brush);
        } else if (brush instanceof RadialGradientBrush) {
            return this.convertRadialBrush(brush);
        } else if (brush instanceof ImageBrush) {
            return this.convertImageBrush(brush);
        } else {
            return brush instanceof VisualBrush ? this.convertVisualBrush(brush) : this.convertSolidBrush(brush);
        }
    }

    private Brush3 convertSolidBrush(Brush2 brush) {
        Color color = ((SolidBrush2) brush).getColor().getColor();
        // Alpha is the colour alpha times the accumulated opacity times the brush opacity,
        // truncated: 255 by 0.5 by 0.8 gives 102.
        Color2 fill = new Color2((int) (color.getAlpha() * this.opacityStack.peek().floatValue() * brush.getOpacity()), color.getRed(), color.getGreen(), color.getBlue());
        return new SolidPaint(fill);
    }

    private Brush3 convertLinearBrush(Brush2 brush) {
        LinearGradientBrush gradient = (LinearGradientBrush) brush;
        LinearGradientPaint paint = new LinearGradientPaint(new PointF2((float) gradient.getStartPoint().getX(), (float) gradient.getStartPoint().getY()), new PointF2((float) gradient.getEndPoint().getX(), (float) gradient.getEndPoint().getY()), Color2.DEFAULT_START_COLOR, Color2.DEFAULT_END_COLOR);
        // Spread methods map to tile mode and spread mode as Pad 0 and 4, Repeat 1 and 0, Reflect
        // 2 and 1; any other value keeps spread mode 0.
        paint.setSpreadMode(0);
        switch (gradient.getSpreadMethod()) {
            case Pad:
                paint.setTileMode(0);
                paint.setSpreadMode(4);
                break;
            case Repeat:
                paint.setTileMode(1);
                paint.setSpreadMode(0);
                break;
            case Reflect:
                paint.setTileMode(2);
                paint.setSpreadMode(1);
                break;
            default:
                break;
        }

        paint.setOpacity(this.opacityStack.peek().floatValue() * gradient.getOpacity());
        // Linear RGB interpolation is enabled only for ScRgbLinearInterpolation.
        paint.setLinearRgb(gradient.getInterpolation() == XpsInterpolationMode.ScRgbLinearInterpolation);
        if (gradient.getGradientStops() != null) {
            paint.setStops(this.createGradientStops(gradient.getGradientStops(), gradient.getOpacity(), false));
        }

        if (gradient.getRenderTransform() != null && !gradient.getRenderTransform().isIdentity()) {
            paint.setTransform(gradient.getRenderTransform().getMatrix().copy());
        }

        return paint;
    }

    /**
     * Uses the same spread mapping as convertLinearBrush, except that Pad leaves tile mode at 0.
     * Stops are requested reversed, so a stop at 0.2 ends up at 0.8, and the spread mode is set
     * after the stops and the transform.
     */
    private Brush3 convertRadialBrush(Brush2 brush) {
        RadialGradientBrush gradient = (RadialGradientBrush) brush;
        int tileMode = 0;
        int spreadMode = 0;
        switch (gradient.getSpreadMethod()) {
            case Pad:
                spreadMode = 4;
                break;
            case Repeat:
                tileMode = 1;
                spreadMode = 0;
                break;
            case Reflect:
                tileMode = 2;
                spreadMode = 1;
                break;
            default:
                break;
        }

        RadialGradientBrush2 paint = new RadialGradientBrush2(new PointF2((float) gradient.getCenter().getX(), (float) gradient.getCenter().getY()), new PointF2((float) gradient.getFocus().getX(), (float) gradient.getFocus().getY()), gradient.getRadiusX(), gradient.getRadiusY(), Color2.DEFAULT_FILL, Color2.DEFAULT_COLOR);
        paint.setTileMode(tileMode);
        paint.setOpacity(this.opacityStack.peek().floatValue() * gradient.getOpacity());
        if (gradient.getGradientStops() != null) {
            paint.setStops(this.createGradientStops(gradient.getGradientStops(), gradient.getOpacity(), true));
        }

        if (gradient.getRenderTransform() != null && !gradient.getRenderTransform().isIdentity()) {
            paint.setTransform(gradient.getRenderTransform().getMatrix().copy());
        }

        paint.setSpreadMode(spreadMode);
        return paint;
    }

    /**
     * Each stop's alpha is scaled by the accumulated opacity and the brush opacity. The stops are
     * sorted by offset and normalized to the range 0 to 1, then reversed when reverse is true.
     */
    private GradientStop[] createGradientStops(List<XpsGradientStop> stops, float opacity, boolean reverse) {
        GenericList<GradientStop> converted = new GenericList<>();
        for (XpsGradientStop stop : stops) {
            Color color = stop.getColor().getColor();
            Color2 stopColor = new Color2((int) (color.getAlpha() * this.opacityStack.peek().floatValue() * opacity), color.getRed(), color.getGreen(), color.getBlue());
            converted.addItem(new GradientStop(stopColor, stop.getOffset()));
        }
        converted.sort(new GradientStopComparer());
        GradientStop[] result = normalizeGradientStops(converted);
        if (reverse) {
            result = this.reverseGradientStops(result);
        }
        return result;
    }

    /**
     * Reverses the order and mirrors the offsets: red at 0, blue at 0.3 and green at 1 become
     * green at 0, blue at 0.7 and red at 1.
     */
    private GradientStop[] reverseGradientStops(GradientStop[] stops) {
        GradientStop[] reversed = new GradientStop[stops.length];
        for (int index = stops.length - 1; index >= 0; index--) {
            reversed[stops.length - 1 - index] = new GradientStop(stops[index].getColor(), 1.0F - stops[index].getOffset());
        }
        return reversed;
    }

    // Makes sure the stop list begins at offset 0 and ends at offset 1, interpolating colours for
    // stops that lie outside that range.
    private static GradientStop[] normalizeGradientStops(GenericList<GradientStop> stops) {
        // One pass records whether offsets 0 and 1 occur and finds the nearest stop below 0, the
        // smallest above 0, the largest strictly between 0 and 1 and the smallest above 1,
        // together with their colours.
        int hasStart = 0;
        int hasEnd = 0;
        float nearestNegative = -3.4028235E38F;
        Color2 nearestNegativeColor = null;
        float smallestPositive = Float.MAX_VALUE;
        Color2 smallestPositiveColor = null;
        float largestBelowOne = -3.4028235E38F;
        Color2 largestBelowOneColor = null;
        float smallestAboveOne = Float.MAX_VALUE;
        Color2 smallestAboveOneColor = null;
        List<GradientStop> inRange = new LinkedList<>();
        for (GradientStop stop : stops) {
            if (stop.getOffset() == 0.0F) {
                hasStart = 1;
            }
            if (stop.getOffset() == 1.0F) {
                hasEnd = 1;
            }
            if (stop.getOffset() < 0.0F && stop.getOffset() > nearestNegative) {
                nearestNegative = stop.getOffset();
                nearestNegativeColor = stop.getColor();
            }
            if (stop.getOffset() > 0.0F) {
                if (stop.getOffset() < smallestPositive) {
                    smallestPositive = stop.getOffset();
                    smallestPositiveColor = stop.getColor();
                }
                if (stop.getOffset() < 1.0F && stop.getOffset() > largestBelowOne) {
                    largestBelowOne = stop.getOffset();
                    largestBelowOneColor = stop.getColor();
                }
                if (stop.getOffset() > 1.0F && stop.getOffset() < smallestAboveOne) {
                    smallestAboveOne = stop.getOffset();
                    smallestAboveOneColor = stop.getColor();
                }
            }
            if (!(stop.getOffset() >= 0.0F) && !(stop.getOffset() <= 1.0F)) {
                continue;
            }
            inRange.add(stop);
        }
        // When offsets 0 and 1 are both present, the collected stops are returned as they are.
        if (hasStart != 0 && hasEnd != 0) {
            return inRange.toArray(new GradientStop[0]);
        }
        List<GradientStop> result = new LinkedList<>();
        // A missing start stop is synthesized. With only positive stops it copies the smallest
        // positive colour. With stops on both sides it interpolates: black at -0.5 and white at
        // 0.5 give ratio 0.5, so the midpoint colour at 0. With only negative stops it uses the
        // nearest negative colour.
        if (hasStart == 0) {
            if (nearestNegativeColor == null && smallestPositiveColor != null) {
                result.add(new GradientStop(smallestPositiveColor, 0.0F));
            } else if (nearestNegativeColor != null && smallestPositiveColor != null) {
                result.add(new GradientStop(interpolateColor(nearestNegativeColor, smallestPositiveColor, computeRatio(0.0F, nearestNegative, smallestPositive)), 0.0F));
            } else if (nearestNegativeColor != null) {
                result.add(new GradientStop(nearestNegativeColor, 0.0F));
            }
        }
        result.addAll(inRange);
        Collections.sort(result, new GradientStopOrderComparer());
        LinkedList<GradientStop> sorted = new LinkedList<>();
        sorted.addAll(result);
        result.clear();
        // Stops below 0 are dropped after sorting, so the list starts with the synthesized or
        // existing stop at 0.
        for (GradientStop stop : sorted) {
            if (stop.getOffset() < 0.0F) {
                continue;
            }
            result.add(stop);
        }
        // A missing end stop is synthesized the same way. With only stops below 1 it copies the
        // largest one; with stops at 0.5 and 1.5 the ratio is (1 - 0.5) / (1.5 - 0.5) = 0.5;
        // otherwise the smallest stop above 1 is used.
        if (hasEnd == 0) {
            if (largestBelowOneColor != null && smallestAboveOneColor == null) {
                result.add(new GradientStop(largestBelowOneColor, 1.0F));
            } else if (largestBelowOneColor != null) {
                result.add(new GradientStop(interpolateColor(largestBelowOneColor, smallestAboveOneColor, computeRatio(1.0F, largestBelowOne, smallestAboveOne)),
                        1.0F));
            } else {
                result.add(new GradientStop(smallestAboveOneColor, 1.0F));
            }
        }
        return result.toArray(new GradientStop[0]);
    }

    /**
     * Interpolates all four channels linearly and caps each at 255; ratios of exactly 0 or 1
     * return the input colour objects themselves.
     */
    private static Color2 interpolateColor(Color2 from, Color2 to, float ratio) {
        if (ratio == 1.0F) {
            return to;
        }
        if (ratio == 0.0F) {
            return from;
        }
        float red = (to.getR() - from.getR()) * ratio + from.getR();
        float green = (to.getG() - from.getG()) * ratio + from.getG();
        float blue = (to.getB() - from.getB()) * ratio + from.getB();
        float alpha = (to.getA() - from.getA()) * ratio + from.getA();
        if (red > 255.0F) {
            red = 255.0F;
        }
        if (green > 255.0F) {
            green = 255.0F;
        }
        if (blue > 255.0F) {
            blue = 255.0F;
        }
        if (alpha > 255.0F) {
            alpha = 255.0F;
        }
        return Color2.fromArgb(TypeHelper.convertTo(Float.valueOf(alpha), 13), TypeHelper.convertTo(Float.valueOf(red), 13),
                TypeHelper.convertTo(Float.valueOf(green), 13),
                TypeHelper.convertTo(Float.valueOf(blue), 13));
    }

    /**
     * Gives the clamped position of value between lower and upper: 0 between -0.5 and 0.5 gives
     * 0.5, and values outside the range give 0 or 1.
     */
    private static float computeRatio(float value, float lower, float upper) {
        if (value < lower) {
            return 0.0F;
        }
        if (value > upper) {
            return 1.0F;
        }
        return (value - lower) / (upper - lower);
    }

    private Brush3 convertImageBrush(Brush2 brush) {
        ImageBrush imageBrush = (ImageBrush) brush;
        int tileMode = findEncoding(imageBrush.getTileMode());
        Matrix2 transform = null;
        if (imageBrush.getRenderTransform() != null && !imageBrush.getRenderTransform().isIdentity()) {
            transform = imageBrush.getRenderTransform().getMatrix().copy();
        }

        new RectangleF2((float) imageBrush.getViewbox().getX(), (float) imageBrush.getViewbox().getY(), (float) imageBrush.getViewbox().getWidth(), (float) imageBrush.getViewbox().getHeight());
        RectangleF2 viewport = new RectangleF2((float) imageBrush.getViewport().getX(), (float) imageBrush.getViewport().getY(), (float) imageBrush.getViewport().getWidth(), (float) imageBrush.getViewport().getHeight());
        // A source with empty text yields no brush, so the area gets no image fill.
        if (imageBrush.getImageSource().getText().equals("")) {
            return null;
        } else {
            // The stream is copied from position 0 into an array and rewound again afterwards, so
            // the source stream is left at position 0.
            imageBrush.getImageSource().getStream().seek(0L, 0);
            byte[] imageBytes = new byte[(int) imageBrush.getImageSource().getStream().getLength()];
            imageBrush.getImageSource().getStream().read(imageBytes, 0, imageBytes.length);
            MemoryStream2 imageStream = new MemoryStream2(imageBytes);
            imageBrush.getImageSource().getStream().seek(0L, 0);

            try {
                byte[] convertedBytes = null;
                Bitmap3 bitmap = new Bitmap3(imageStream);

                SizeF2 imageSize;
                try {
                    imageSize = new SizeF2(bitmap.getWidth(), bitmap.getHeight());
                    // Formats other than BMP, JPEG and PNG, and PNGs in pixel formats other than
                    // the two listed, are re-encoded as JPEG at the configured quality. BMP and
                    // the accepted PNGs are re-encoded as PNG, and JPEG bytes pass through
                    // unchanged.
                    if (!ImageFormat2.getBmp().equals(bitmap.getRawFormat()) && !ImageFormat2.getJpeg().equals(bitmap.getRawFormat()) && (!ImageFormat2.getPng().equals(bitmap.getRawFormat()) || ImageFormat2.getPng().equals(bitmap.getRawFormat()) && bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 925707)) {
                        MemoryStream2 encoded = new MemoryStream2();

                        try {
                            ImageCodec codec = findCodec(ImageFormat2.getJpeg());
                            EncoderParameters parameters = new EncoderParameters(1);
                            parameters.getParameters()[0] = new EncoderParameter(Encoder.QUALITY, this.saveOptions.getQuality());
                            bitmap.saveWithParams(encoded, codec, parameters);
                            convertedBytes = encoded.toArray();
                        } finally {
                            if (encoded != null) {
                                encoded.dispose();
                            }

                        }
                    } else if (!ImageFormat2.getJpeg().equals(bitmap.getRawFormat())) {
                        MemoryStream2 encoded = new MemoryStream2();

                        try {
                            bitmap.saveAs(encoded, ImageFormat2.getPng());
                            convertedBytes = encoded.toArray();
                        } finally {
                            if (encoded != null) {
                                encoded.dispose();
                            }

                        }
                    }
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }

                }

                TextureBrush texture = new TextureBrush(convertedBytes != null ? convertedBytes : imageStream.toArray(), tileMode);
                // Scales the image to the viewport and moves it to the viewport origin: a 200 by
                // 100 image in viewport (10, 20, 100, 50) gets scale 0.5 by 0.5 and offset (10,
                // 20). With a render transform, this placement is prepended to it.
                Matrix2 placement = new Matrix2(viewport.getWidth() / imageSize.getWidth(), 0.0F, 0.0F, viewport.getHeight() / imageSize.getHeight(), viewport.getX(), viewport.getY());
                if (transform != null) {
                    texture.setTransform(transform);
                    texture.getTransform().prepend(placement);
                } else {
                    texture.setTransform(placement);
                }

                texture.setOpacity(this.opacityStack.peek().floatValue() * imageBrush.getOpacity());
                return texture;
            } finally {
                if (imageStream != null) {
                    imageStream.dispose();
                }

            }
        }
    }

    /**
     * A missing Visual throws IllegalArgumentException. With tile mode 4 and full opacity, the
     * visual stays vector: an inner list clipped to the viewbox maps it onto the viewport, and the
     * method returns a placeholder SolidPaint stored in brushCache, which beginPathElement later
     * replaces with the tree. Viewbox (0, 0, 50, 50) with viewport (10, 10, 100, 100) gives scale
     * 2 and translation 10. All other cases are rasterized by renderVisualToBrush.
     */
    public Brush3 convertVisualBrush(Brush2 brush) {
        VisualBrush visualBrush = (VisualBrush) brush;
        int tileMode = findEncoding(visualBrush.getTileMode());
        Matrix2 transform = null;
        if (visualBrush.getRenderTransform() != null && !visualBrush.getRenderTransform().isIdentity()) {
            transform = visualBrush.getRenderTransform().getMatrix().copy();
        }

        RectangleF2 viewbox = new RectangleF2((float) visualBrush.getViewbox().getX(), (float) visualBrush.getViewbox().getY(), (float) visualBrush.getViewbox().getWidth(), (float) visualBrush.getViewbox().getHeight());
        RectangleF2 viewport = new RectangleF2((float) visualBrush.getViewport().getX(), (float) visualBrush.getViewport().getY(), (float) visualBrush.getViewport().getWidth(), (float) visualBrush.getViewport().getHeight());
        float opacity = this.opacityStack.peek().floatValue() * visualBrush.getOpacity();
        if (visualBrush.getVisual() == null) {
            throw new IllegalArgumentException("The VisualBrush doesn't contain the Visual element.");
        } else {
            ChildCollector visualNode = this.convertVisualNode(visualBrush.getVisual(), opacity);
            Brush3 result;
            if (tileMode == 4 && FloatParser.equals(opacity, 1.0F)) {
                RenderNodeList outer = new RenderNodeList();
                RenderNodeList inner = new RenderNodeList();
                outer.add((ApsNode) inner);
                AnnotationNode clip = new AnnotationNode();
                PathFigure clipFigure = new PathFigure();
                clipFigure.addRect(viewbox);
                clipFigure.setClosed(true);
                clip.add((ApsNode) clipFigure);
                inner.setClip(clip);
                inner.add((ApsNode) visualNode);
                inner.setTransform(new Matrix2(viewport.getWidth() / viewbox.getWidth(), 0.0F, 0.0F, viewport.getHeight() / viewbox.getHeight(), viewport.getX() - viewbox.getX(), viewport.getY() - viewbox.getY()));
                result = new SolidPaint(Color2.DEFAULT_FILL);
                this.brushCache.put(result, outer);
            } else {
                result = renderVisualToBrush(visualNode, viewbox, viewport, tileMode, transform, opacity);
            }

            return result;
        }
    }

    /**
     * Matches the codec's MIME type against the format's getGuid value and returns null when no
     * codec matches.
     */
    private static ImageCodec findCodec(ImageFormat2 format) {
        for (ImageCodec codec : ImageCodec.getCodecs()) {
            if (codec.getMimeType().equals(format.getGuid())) {
                return codec;
            }
        }

        return null;
    }

    /**
     * The visual is converted by a nested converter whose base opacity is the current value times
     * the given opacity, and the result is wrapped in a new list node.
     */
    private ChildCollector convertVisualNode(XpsVisual visual, float opacity) {
        RenderNodeList group = new RenderNodeList();
        group.add(new XpsToApsConverter(this.opacityStack.peek().floatValue() * opacity, this.saveOptions).convertVisual(visual));
        return group;
    }

    /**
     * The bitmap is as large as the rounded viewport. The canvas scale is viewport over viewbox
     * times 0.75: a 100-unit viewbox in a 200-unit viewport gives 1.5, and a viewbox x of 10
     * shifts drawing by -15. The texture is offset to the viewport origin less half a unit, and a
     * render transform gets this offset prepended.
     */
    private static TextureBrush renderVisualToBrush(ChildCollector visual, RectangleF2 viewbox, RectangleF2 viewport, int tileMode, Matrix2 transform, float opacity) {
        Bitmap3 bitmap = new Bitmap3(TypeHelper.convertTo(Double.valueOf(MathHelper.round((double) viewport.getWidth())), 14),
                TypeHelper.convertTo(Double.valueOf(MathHelper.round((double) viewport.getHeight())), 14), 2498570);

        TextureBrush result;
        try {
            bitmap.clear(96.0F, 96.0F);
            Canvas canvas = Canvas.create(bitmap);

            try {
                MemoryStream2 stream = new MemoryStream2();

                try {
                    float scaleX = viewport.getWidth() / viewbox.getWidth() * 0.75F;
                    float scaleY = viewport.getHeight() / viewbox.getHeight() * 0.75F;
                    canvas.setTransform(new Matrix(scaleX, 0.0F, 0.0F, scaleY, -viewbox.getX() * scaleX, -viewbox.getY() * scaleY));
                    new CanvasRenderer().render(visual, canvas);
                    bitmap.saveAs(stream, ImageFormat2.getPng());
                    TextureBrush texture = new TextureBrush(stream.toArray(), tileMode);
                    Matrix2 offset = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, viewport.getX() - 0.5F, viewport.getY() - 0.5F);
                    if (transform != null) {
                        texture.setTransform(transform);
                        texture.getTransform().prepend(offset);
                    } else {
                        texture.setTransform(offset);
                    }

                    texture.setOpacity(opacity);
                    result = texture;
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }

                }
            } finally {
                if (canvas != null) {
                    canvas.dispose();
                }

            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }

        }

        return result;
    }

    /**
     * None and unknown modes map to 4, Tile to 0, FlipX to 1, FlipY to 2 and FlipXY to 3;
     * convertVisualBrush checks for 4 to decide whether a visual can stay vector.
     */
    private static int findEncoding(XpsTileMode mode) {
        int tileMode = 4;
        switch (mode) {
            case FlipX:
                tileMode = 1;
                break;
            case FlipY:
                tileMode = 2;
                break;
            case FlipXY:
                tileMode = 3;
                break;
            case None:
                tileMode = 4;
                break;
            case Tile:
                tileMode = 0;
                break;
            default:
                break;
        }

        return tileMode;
    }

    /**
     * Merges the current part's link table into linkTargetsByPage without duplicates. For kind 4,
     * each element name, resolved where possible, is mapped once per FixedDocument to the global
     * and the in-document page index; later pages never overwrite the first page recorded.
     */
    private void recordGlyphIndexes(int globalIndex, int pageIndex) {
        for (Integer key : ((XpsDocumentPart) this.getDocumentContext().getPart().getValue()).getLinks().getTargetsByKind().keySet()) {
            int kind = key;
            List<XpsVisual> targets = this.linkTargetsByPage.get(kind);
            if (targets == null) {
                this.linkTargetsByPage.put(kind, targets = new LinkedList<>());
            }

            for (XpsVisual element : (List<XpsVisual>) (List) ((XpsDocumentPart) this.getDocumentContext().getPart().getValue()).getLinks().getTargetsByKind().get(kind)) {
                if (!targets.contains(element)) {
                    targets.add(element);
                }

                if (kind == 4) {
                    String resolved = this.getDocumentContext().resolveName(element.name);
                    String name = resolved != null ? resolved : element.name;
                    FixedDocument document = (FixedDocument) this.getDocumentContext().getCurrentDocument().getValue();
                    Map<String, Integer> indexes = this.glyphIndexMaps.get(document);
                    if (indexes == null) {
                        this.glyphIndexMaps.put(document, indexes = new HashMap<>());
                    }

                    if (!indexes.containsKey(name)) {
                        indexes.put(name, globalIndex);
                    }

                    Map<String, Integer> attributes;
                    if ((attributes = this.glyphAttributeMaps.get(document)) == null) {
                        this.glyphAttributeMaps.put(document, attributes = new HashMap<>());
                    }

                    if (!attributes.containsKey(name)) {
                        attributes.put(name, pageIndex);
                    }
                }
            }
        }

    }

    /**
     * A target given as an element must have been recorded under kind 4; a target given by name
     * needs only to resolve through the document context.
     */
    private boolean isLinkTargetPresent(NamedLinkTarget target) {
        if (target.getTargetElement() != null) {
            return this.linkTargetsByPage.containsKey(4) && this.linkTargetsByPage.get(4).contains(target.getTargetElement());
        } else {
            return this.getDocumentContext().resolveName(target.getNameRef()) != null;
        }
    }

    /**
     * Returns null in nested converters. The element's own target wins over the nearest canvas
     * target. An external target anchors to its URI; a 1-based page index is turned 0-based, so 3
     * becomes 2. A named target anchors to the global page index stored in glyphIndexMaps and
     * records the target name for the node; a document without recorded names yields null.
     */
    private Anchor createLinkAnnotation(ApsNode node, LinkTarget target) {
        if (this.sourceStack == null) {
            return null;
        } else {
            LinkTarget effective = target == null && this.sourceStack.size() > 0 ? this.sourceStack.peek() : target;
            if (effective == null) {
                return null;
            } else if (effective instanceof ExternalLinkTarget) {
                return new Anchor(this.nodeMapper.getBounds(node), ((ExternalLinkTarget) effective).getUri());
            } else if (effective instanceof PageIndexLinkTarget) {
                return new Anchor(this.nodeMapper.getBounds(node), ((PageIndexLinkTarget) effective).getPageIndex() - 1);
            } else {
                if (effective instanceof NamedLinkTarget) {
                    NamedLinkTarget named = TypeHelper.asType(effective, NamedLinkTarget.class);
                    if (this.isLinkTargetPresent(named)) {
                        String resolved = this.getDocumentContext().resolveName(named.getNameRef());
                        String name = resolved != null ? resolved : named.getNameRef();
                        this.nodeTexts.put(node, named.getTargetElement() != null ? named.getTargetElement().name : name);
                        Map indexes = this.glyphIndexMaps.get(this.getDocumentContext().getCurrentDocument().getValue());
                        if (indexes == null) {
                            return null;
                        }

                        return new Anchor(this.nodeMapper.getBounds(node), ((Integer) indexes.get(named.getTargetElement() != null ? named.getTargetElement().name : this.getDocumentContext().resolveName(named.getNameRef()))).intValue());
                    }
                }

                return null;
            }
        }
    }

    /**
     * Adds a destination at the page origin for each outline entry whose page index equals the
     * global page count, so an entry for index 3 lands on the third rendered FixedPage overall.
     */
    private void emitLinkTargets() {
        List<OutlineEntry> entries = this.linkTargetsByKind.get(this.elementIndex);
        if (entries == null) {
            return;
        }

        for (OutlineEntry entry : entries) {
            this.appendNode(new Destination(PointF2.EMPTY.copy(), entry.getTitle(), entry.getLevel()));
        }

    }

    /**
     * Outline entries aimed at this name become destinations placed at the node's top-left corner
     * and appended to the current container. Nested converters skip this because their sourceStack
     * is null.
     */
    private void emitNamedLinks(ApsNode node, String name) {
        if (this.sourceStack != null && !StringHelper.isNullOrEmpty(name)) {
            String resolved = this.getDocumentContext().resolveName(name);
            String key = resolved != null ? resolved : name;
            List<OutlineEntry> entries = this.linksByName.get(key);
            if (entries == null) {
                return;
            }

            for (OutlineEntry entry : entries) {
                this.appendNode(new Destination(this.nodeMapper.getBounds(node).getLocation(), entry.getTitle(), entry.getLevel()));
            }

        }
    }

    /**
     * Returning false stops the traversal from descending into element types that have no callback
     * of their own.
     */
    @Override
    <T extends XpsBaseElement> boolean acceptGenericElement(XpsVisitorHandle<T> element) {
        return false;
    }

    @Override
    <T extends XpsBaseElement> void endGenericElement(XpsVisitorHandle<T> element) {
    }

    /**
     * Status -1 adds a zero-length line at start and status 0 a straight line to end. Otherwise
     * every three points form one cubic curve starting where the previous curve ended, the first
     * one at start; status 2 gives six points and two curves.
     */
    private static void addArcSegments(PointF2 start, PointF2 end, SizeF2 radius, float rotationAngle, boolean largeArc, boolean clockwise, PathFigure figure) {
        int result = 0;
        int[] status = new int[]{0};
        List points = computeArcPoints(start.getX(), start.getY(), radius.getWidth(), radius.getHeight(), rotationAngle, largeArc, clockwise, end.getX(), end.getY(), status);
        result = status[0];
        if (result == -1) {
            figure.add(new PolyLineSegment(start.copy(), start.copy()));
        } else if (result == 0) {
            figure.add(new PolyLineSegment(start.copy(), end.copy()));
        } else {
            for (int index = 0; index < points.size(); index += 3) {
                figure.add(new BezierSegment(index == 0 ? start : ((PointF2) points.get(index - 1)).copy(), ((PointF2) points.get(index)).copy(), ((PointF2) points.get(index + 1)).copy(), ((PointF2) points.get(index + 2)).copy()));
            }

        }
    }

    // Approximates an elliptical arc with cubic Bezier curves; status[0] receives the number of
    // curves, 0 for a straight line or -1 when start and end coincide.
    private static List<PointF2> computeArcPoints(float startX, float startY, float radiusX, float radiusY, float rotationAngle, boolean largeArc, boolean clockwise, float endX, float endY, int[] status) {
        float unusedX = 0.0F;
        float unusedY = 0.0F;
        float degreesToRadians = 0.017453292F;
        float tolerance = 1.0E-12F;
        boolean scaled = false;
        status[0] = -1;
        // Half of the chord: start (0, 0) and end (10, 0) give halfDx 5 and a squared
        // half-distance of 25.
        float halfDx = (endX - startX) / 2.0F;
        float halfDy = (endY - startY) / 2.0F;
        float halfDistanceSquared = halfDx * halfDx + halfDy * halfDy;
        // Coinciding end points return null with status still -1.
        if (halfDistanceSquared < 1.0E-12F) {
            return null;
        } else {
            float[] radiusXHolder = new float[]{radiusX};
            float[] radiusYHolder = new float[]{radiusY};
            // Radii that are negligible against the chord, or clamped to zero when negative, turn
            // the arc into a straight line with status 0.
            boolean degenerate = solveArcParameter(halfDistanceSquared, 1.0E-12F, radiusXHolder) && solveArcParameter(halfDistanceSquared, 1.0E-12F, radiusYHolder);
            degenerate = !degenerate;
            float rx = radiusXHolder[0];
            float ry = radiusYHolder[0];
            if (degenerate) {
                status[0] = 0;
                return null;
            } else if (rx != 0.0F && ry != 0.0F) {
                // The half chord is rotated by the negative ellipse angle and divided by the
                // radii, which maps the ellipse onto a unit circle.
                float angle = -rotationAngle * 0.017453292F;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                float rotatedX = halfDx * cos - halfDy * sin;
                float rotatedY = halfDx * sin + halfDy * cos;
                float unitX = rotatedX / rx;
                float unitY = rotatedY / ry;
                float lengthSquared = unitX * unitX + unitY * unitY;
                float centerOffsetY;
                float centerOffsetX;
                // A chord too long for the radii makes the radii grow until the arc is half an
                // ellipse centred on the chord's midpoint: radius 2 with halfDx 5 gives unit
                // length 2.5, so rx becomes 5 and unitX 1.
                if (lengthSquared > 1.0F) {
                    float length = (float) Math.sqrt(lengthSquared);
                    rx *= length;
                    ry *= length;
                    centerOffsetY = 0.0F;
                    centerOffsetX = 0.0F;
                    scaled = true;
                    unitX /= length;
                    unitY /= length;
                } else {
                    // Otherwise the centre is offset perpendicular to the chord, on the side
                    // chosen by comparing largeArc with clockwise. Radius 10 with halfDx 5 gives
                    // unitX 0.5, squared length 0.25 and coefficient sqrt(3), about 1.732.
                    float coefficient = (float) Math.sqrt((1.0F - lengthSquared) / lengthSquared);
                    if (largeArc != clockwise) {
                        centerOffsetX = -coefficient * unitY;
                        centerOffsetY = coefficient * unitX;
                    } else {
                        centerOffsetX = coefficient * unitY;
                        centerOffsetY = -coefficient * unitX;
                    }
                }

                PointF2 arcStart = new PointF2(-unitX - centerOffsetX, -unitY - centerOffsetY);
                PointF2 arcEnd = new PointF2(unitX - centerOffsetX, unitY - centerOffsetY);
                // Maps unit-circle points back to the page: radii and rotation, then the chord
                // midpoint; for an unscaled arc it also adds the centre offset mapped through the
                // same matrix.
                Matrix2 matrix = new Matrix2(cos * rx, -sin * rx, sin * ry, cos * ry, (endX + startX) / 2.0F, (endY + startY) / 2.0F);
                if (!scaled) {
                    matrix.translate(matrix.getB() * centerOffsetX + matrix.getD() * centerOffsetY, matrix.getC() * centerOffsetX + matrix.getE() * centerOffsetY, 1);
                }

                float[] stepCosHolder = new float[]{0.0F};
                float[] stepSinHolder = new float[]{0.0F};
                computeArcAngles(arcStart.copy(), arcEnd.copy(), largeArc, clockwise, stepCosHolder, stepSinHolder, status);
                float stepCos = stepCosHolder[0];
                float stepSin = stepSinHolder[0];
                // The factor 4/3 times tan of a quarter of the step angle sets the control-point
                // distance; a 90 degree step gives about 0.5523. It is negated for
                // counterclockwise arcs so the tangents follow the direction of travel.
                float controlFactor = computeControlFactor(stepCos, 1.0F);
                if (!clockwise) {
                    controlFactor = -controlFactor;
                }

                float tangentX = -controlFactor * arcStart.getY();
                float tangentY = controlFactor * arcStart.getX();
                List<PointF2> points = new LinkedList<>();

                // Each interior step rotates the current unit point by the step angle; the control
                // points are the current point plus its tangent and the next point minus its
                // tangent, all mapped to the page.
                for (int index = 1; index < status[0]; ++index) {
                    PointF2 next = new PointF2(arcStart.getX() * stepCos - arcStart.getY() * stepSin, arcStart.getX() * stepSin + arcStart.getY() * stepCos);
                    float nextTangentX = -controlFactor * next.getY();
                    float nextTangentY = controlFactor * next.getX();
                    points.add(matrix.transform(new PointF2(arcStart.getX() + tangentX, arcStart.getY() + tangentY)).copy());
                    points.add(matrix.transform(new PointF2(next.getX() - nextTangentX, next.getY() - nextTangentY)).copy());
                    points.add(matrix.transform(next.copy()).copy());
                    next.copyTo(arcStart);
                    tangentX = nextTangentX;
                    tangentY = nextTangentY;
                }

                float endTangentX = -controlFactor * arcEnd.getY();
                float endTangentY = controlFactor * arcEnd.getX();
                points.add(matrix.transform(new PointF2(arcStart.getX() + tangentX, arcStart.getY() + tangentY)).copy());
                points.add(matrix.transform(new PointF2(arcEnd.getX() - endTangentX, arcEnd.getY() - endTangentY)).copy());
                // The final point is the exact end point rather than a mapped one, so rounding
                // never leaves a gap at the end of the arc.
                points.add(new PointF2(endX, endY));
                return points;
            } else {
                status[0] = 0;
                return null;
            }
        }
    }

    /**
     * Returns whether the squared radius exceeds the squared distance times the tolerance; a
     * distance squared of 25 accepts any radius above 5e-6 in size. A valid negative radius is set
     * to zero, which computeArcPoints then treats as a straight line.
     */
    private static boolean solveArcParameter(float distanceSquared, float tolerance, float[] radius) {
        boolean valid = radius[0] * radius[0] > distanceSquared * tolerance;
        if (valid && radius[0] < 0.0F) {
            radius[0] = 0.0F;
        }

        return valid;
    }

    /**
     * The dot and cross products of the two unit-circle points give the cosine and sine of the
     * angle between them. A small arc with a non-negative dot product uses one curve, and these
     * values already serve as the step; otherwise the count is 4 for a large arc with that dot
     * product, and 3 or 2 when the dot product is negative.
     */
    private static void computeArcAngles(PointF2 start, PointF2 end, boolean largeArc, boolean clockwise, float[] cosOut, float[] sinOut, int[] segmentCount) {
        cosOut[0] = start.getX() * end.getX() + start.getY() * end.getY();
        sinOut[0] = start.getX() * end.getY() - start.getY() * end.getX();
        if (cosOut[0] >= 0.0F) {
            if (!largeArc) {
                segmentCount[0] = 1;
                return;
            }

            segmentCount[0] = 4;
        } else {
            segmentCount[0] = largeArc ? 3 : 2;
        }

        // The sweep is made positive for clockwise and negative for counterclockwise by adding or
        // subtracting 2 pi: -pi/2 clockwise becomes 3 pi/2, and four curves give steps of 3 pi/8.
        float sweep = (float) Math.atan2(sinOut[0], cosOut[0]);
        if (clockwise) {
            if (sweep < 0.0F) {
                sweep += 6.2831855F;
            }
        } else if (sweep > 0.0F) {
            sweep -= 6.2831855F;
        }

        float step = sweep / segmentCount[0];
        cosOut[0] = (float) Math.cos(step);
        sinOut[0] = (float) Math.sin(step);
    }

    /**
     * For a unit radius, halfSum is the squared cosine of half the step and difference the squared
     * sine, giving 4 (1 - cos) / (3 sin) of the half angle. A zero sweep, or a result negligible
     * against the sine, yields 0.
     */
    private static float computeControlFactor(float cosine, float radius) {
        float radiusSquared = radius * radius;
        float factor = 0.0F;
        float halfSum = (radiusSquared + cosine) / 2.0F;
        if (halfSum < 0.0F) {
            return factor;
        } else {
            float difference = radiusSquared - halfSum;
            if (difference <= 0.0F) {
                return factor;
            } else {
                float sine = (float) Math.sqrt(difference);
                float halfCosine = (float) Math.sqrt(halfSum);
                float result;
                if (4.0F * (radius - halfCosine) / 3.0F <= sine * 1.0E-6F) {
                    result = 0.0F;
                } else {
                    result = 4.0F * (radius - halfCosine) / sine / 3.0F;
                }

                return result;
            }
        }
    }

    /**
     * Orders stops by ascending offset for GenericList.sort in createGradientStops.
     */
    private class GradientStopComparer extends GenericComparer {
        public int compareStopOffsets(GradientStop first, GradientStop second) {
            return FloatParser.compare(first.getOffset(), second.getOffset());
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareStopOffsets((GradientStop) first, (GradientStop) second);
        }
    }

    /**
     * Orders stops by ascending offset for Collections.sort in normalizeGradientStops.
     */
    private static class GradientStopOrderComparer implements Comparator {
        public int compareStopOffsets(GradientStop first, GradientStop second) {
            return FloatParser.compare(first.getOffset(), second.getOffset());
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareStopOffsets((GradientStop) first, (GradientStop) second);
        }
    }
}
