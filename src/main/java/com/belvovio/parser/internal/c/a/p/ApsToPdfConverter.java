/*
 * Turns a tree of rendering nodes into PDF content by acting as the visitor those nodes accept.
 * For each page node it either adds a new page to the held document or reuses the page of a source
 * fragment. Paths, glyph runs, images, links, bookmarks and form fields then become content
 * operators, annotations, outline items and form fields on that page. run() pulls page nodes from
 * an input tray until it meets a key of -1 or a null value, visits each one, and in its finally
 * block flushes collected bookmarks and signals the output pipe. beginPage must run before element
 * visits, and only the outermost visitPageEnd commits the operators; pageDepth and the inFormPage
 * flag keep that order. Canvas matrices form a stack during visits and compose into the transform
 * used for links and fields, while fonts are cached by cleaned name, per thread when a source
 * fragment is used.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.facades.Bookmark;
import com.belvovio.parser.internal.c.a.p.facades.Bookmarks;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathStroke;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.text.TextProcessingContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to perform convertion of Aspose vector pages in pdf.
 */
class ApsToPdfConverter
        extends com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0l
        implements com.belvovio.parser.internal.c.a.p.internal.l23j.lu<com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y>,
        com.belvovio.parser.internal.c.a.p.internal.ms.System.l5f {

    /**
     * Receives the exceptions that convertFont and the style parsers catch and do not rethrow;
     * each is logged at INFO level and processing continues.
     */
    private static final Logger log = com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lI(ApsToPdfConverter.class
            .getName());

    /**
     * Page.
     */
    protected Page page;
    /**
     * Document.
     */
    protected IDocument document;

    /**
     * Created in beginPage from the page's engine object chain (the same chain visitPathEnd reads
     * as its painter) and the page height; path figure and segment visits are forwarded to it
     * unchanged, and the copy constructor shares the same instance.
     */
    private ly graphicsState;

    /**
     * Current text builder.
     */
    protected TextBuilder textBuilder;

    /**
     * PDF sink.
     */
    protected com.belvovio.parser.internal.c.a.p.internal.l3n.ly pageSink = new com.belvovio.parser.internal.c.a.p.internal.l3n.ly();

    /**
     * Stays null until the first addBookmark call; flushBookmarks turns every entry into a
     * document outline item and then sets it back to null, so outlines are added once even when
     * both run() and save() flush.
     */
    private Bookmarks bookmarks = null;
    /**
     * Used as a stack: visitCanvasStart pushes the canvas matrix (identity when the canvas has
     * none) and visitCanvasEnd pops it, so currentTransform always reflects exactly the canvases
     * that are currently open.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l2l<com.belvovio.parser.internal.c.a.p.internal.l22if.lv> canvasMatrices = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l2l<>();
    /**
     * Rebuilt in every beginPage: empty in fragment mode, otherwise wrapping the page's existing
     * contents; visitPageEnd appends the whole collection to the page contents.
     */
    private LightweightOperatorCollection operators;
    /**
     * Should text be flipped to left-bottom corner coordinate system.
     */
    protected boolean flipped = false;
    /**
     * When set, form fields get adjusted rectangles and a visible border of width 1 instead of 0.
     */
    private boolean rotated;

    /**
     * Per-instance cache of loaded TrueType fonts keyed by cleanFontName, used only when there is
     * no source fragment; a name equal to l10l.lI is never stored, so such fonts are loaded again
     * on each use.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, com.belvovio.parser.internal.c.a.p.internal.l21p.l34f> fontByName = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
    /**
     * Per-thread map of finished Font objects keyed by cleanFontName, consulted only in fragment
     * mode; it is created lazily by currentFontCache and dropped by clearFontCache.
     */
    static ThreadLocal<com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, Font>> fontCache = new ThreadLocal<>();

    /**
     * Horizontal shift added to the x position of glyph runs that carry a matrix; it grows by the
     * width gained when style 1 is applied and is reset only when a run's x is exactly +0.0,
     * because the raw-bits test treats -0.0 as non-zero.
     */
    private double textOffset = 0.0;
    /**
     * Opened with beginMassChanges in beginPage and closed with endMassChanges, then nulled, by
     * the outermost visitPageEnd.
     */
    private TextProcessingContext textContext;

    /**
     * When non-null, pages and their document come from this fragment instead of being added to
     * the held document, and convertFont switches to the per-thread cache.
     */
    private lu sourceFragment;
    /**
     * True from beginPage until the outermost visitPageEnd; while it is true beginPage returns at
     * once, so calling it a second time for the same page (renderPage and then visitPageStart)
     * sets nothing up twice.
     */
    private boolean inFormPage;
    /**
     * Counts open page nodes: beginPage adds one for the page plus one for every nested page node
     * visitChildren finds, and each visitPageEnd subtracts one. Example: a page containing one
     * nested page gives depth 2, the first end brings it to 1 and returns, and the second end
     * reaches 0 and commits the content.
     */
    protected int pageDepth;
    /**
     * When set, a selected radio option makes the group's lj(false) call before it is marked
     * selected.
     */
    private boolean hidden;
    /**
     * Enables the "shape" and "mark" attributes of radio fields; without it those attributes are
     * ignored.
     */
    boolean embedded = false;
    /**
     * When set, text field values pass through cleanText before they are stored.
     */
    boolean useHtmlEncoding = false;

    /**
     * Static lock held around each lookup and insert into the per-thread font cache in
     * convertFont.
     */
    private static final Object fontLock = new Object();

    /**
     * Returns this thread's font map and creates an empty one on the first call, so callers never
     * receive null.
     */
    static com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, Font> currentFontCache() {
        if (fontCache.get() == null) {
            fontCache.set(new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>());
        }
        return fontCache.get();
    }

    /**
     * Drops this thread's map entirely; the next currentFontCache call starts again with an empty
     * one.
     */
    static void clearFontCache() {
        fontCache.remove();
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /**
     * Gets document associated with the pipeline.
     *
     * @return Document associated with the pipeline.
     */
    public IDocument getDocument() {
        return this.document;
    }

    /**
     * Gets value indicating whether the current positions should be flipped to left-bottom corner coordinate system.
     *
     * @return value indicating whether the current positions should be flipped to left-bottom corner coordinate system
     */
    public boolean isFlipped() {
        return this.flipped;
    }

    /**
     * Sets value indicating whether the current positions should be flipped to left-bottom corner coordinate system.
     *
     * @param value value indicating whether the current positions should be flipped to left-bottom corner coordinate system
     */
    public void setFlipped(boolean value) {
        this.flipped = value;
    }

    public boolean isRotated() {
        return rotated;
    }

    public void setRotated(boolean value) {
        this.rotated = value;
    }

    /**
     * Source of page items for run(); it must be set through the lI setter before run() is called,
     * or run() throws before it does any work.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l23j.lf<com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y> inputTray;

    /**
     * Gets input tray associated with the pipeline.
     *
     * @return Input tray associated with the pipeline.
     */
    @Override
    public final com.belvovio.parser.internal.c.a.p.internal.l23j.lf<com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y> lf() {
        return this.inputTray;
    }

    /**
     * Sets input tray associated with the pipeline.
     *
     * @param value Input tray associated with the pipeline.
     */
    @Override
    public final void lI(com.belvovio.parser.internal.c.a.p.internal.l23j.lf<com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y> value) {
        this.inputTray = value;
    }

    /**
     * run() passes any RuntimeException to this pipe and calls its l0if() in every case that gets
     * past the permit check, so it must be set before run().
     */
    private com.belvovio.parser.internal.c.a.p.internal.l23j.ly<com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y> outputPipe;

    /**
     * Gets output pipe associated with the pipeline.
     *
     * @return Output pipe associated with the pipeline.
     */
    @Override
    public final com.belvovio.parser.internal.c.a.p.internal.l23j.ly<com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y> lj() {
        return this.outputPipe;
    }

    /**
     * Sets output pipe associated with the pipeline.
     *
     * @param value Output pipe associated with the pipeline.
     */
    @Override
    public final void lI(com.belvovio.parser.internal.c.a.p.internal.l23j.ly<com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y> value) {
        this.outputPipe = value;
    }

    /**
     * Starts as dark blue; addLink copies it onto every link annotation it creates, so changing it
     * affects only links added afterwards.
     */
    private Color currentColor = Color.getDarkBlue();

    /**
     * Gets current default color.
     *
     * @return Current default color.
     */
    public Color getCurrentColor() {
        return this.currentColor;
    }

    /**
     * Sets current default color.
     *
     * @param value Current default color.
     */
    public void setCurrentColor(Color value) {
        this.currentColor = value;
    }

    /**
     * Gets maximum degree of concurrency.
     *
     * @return Maximum degree of concurrency.
     */
    @Override
    public final int eV_() {
        // acquirePermit compares activeCount against this fixed value of 1.
        return 1;
    }

    /**
     * Read without the lock for a fast refusal in acquirePermit and changed only inside countLock;
     * volatile so that the unlocked read sees the latest count.
     */
    private volatile int activeCount = 0;
    private Object countLock = new Object();

    /**
     * Required by the implemented interface; the value passed in is ignored.
     */
    @Override
    public final void lI(long value) {
    }

    /**
     * Runs a pipeline worker.
     */
    @Override
    public final void run() {
        // Both endpoints are checked before a permit is taken, so a converter that is not wired up
        // fails without touching activeCount.
        if (this.inputTray == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh("Input tray not specified.");
        }
        if (this.outputPipe == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh("Output pipe not specified.");
        }
        // A refused permit returns before the try block, so no page is read, no bookmarks are
        // flushed and the output pipe's l0if() is not called.
        if (this.acquirePermit() == false) {
            com.belvovio.parser.internal.c.a.p.internal.l23j.lv.lI("terminated", this);
            return;
        }
        try {
            com.belvovio.parser.internal.c.a.p.internal.l23j.lv.lI("started", this);
            // The tray hands out key/value entries; the key is the page number reported after
            // conversion and a key of -1 or a null value ends the loop.
            Map.Entry item = this.inputTray.lb();
            while (((Integer) item.getKey()).intValue() != -1 && item.getValue() != null) {
                com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y page = (com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y) item.getValue();
                // The page node receives this converter and drives the visit methods below for its
                // contents.
                page.accept(this);

                // Notify a successful conversion with its page number.
                com.belvovio.parser.internal.c.a.p.internal.l23j.lv.lI(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI("converted page {0}",
                        new Object[]{item.getKey()}), this);

                // The next entry is fetched only after the current page has been fully visited and
                // reported.
                item = this.inputTray.lb();
            }
        } catch (RuntimeException exc) {
            // The exception is handed to the pipe instead of being rethrown; the finally block
            // still runs, so bookmarks from the pages converted so far are written and the pipe is
            // still signalled.
            this.outputPipe.lI(exc);
            return;
        } finally {
            // Flushing here means outline items for every converted page are added whether the
            // loop ended normally or through an exception.
            flushBookmarks();
            this.outputPipe.l0if();
            com.belvovio.parser.internal.c.a.p.internal.l23j.lv.lI("terminated", this);
        }
    }

    /**
     * Grants a permit while activeCount is not above eV_(). Traced from 0: the first call sees 0
     * and raises it to 1, the second sees 1 and raises it to 2, and any later call sees 2 > 1 and
     * gets false. The unlocked check avoids the lock once the limit is reached, and the check is
     * repeated under countLock before incrementing.
     */
    private boolean acquirePermit() {
        if (this.activeCount > this.eV_()) {
            return false;
        }
        // The loop repeats only when the l2p exception escapes the synchronized block; any other
        // exception propagates to the caller.
        while (true) {
            try {
                synchronized (this.countLock) {
                    if (this.activeCount > this.eV_()) {
                        return false;
                    }
                    this.activeCount++;
                }
                return true;
            } catch (com.belvovio.parser.internal.c.a.p.internal.l69h.l2p exc) {
            }
        }
    }

    /**
     * This method is invoked during visitation of a node using this visitor implementation.
     *
     * @param node An ApsNode object.
     */
    public void visit(ApsNode node) {
        // The node decides through accept which visit method of this converter runs, so this
        // method works for any node type.
        node.accept(this);
    }

    /**
     * Wraps root in a new page node sized bounds.lk() by bounds.lj(), under a node list whose
     * transform first translates by (bounds.lv(), bounds.lc()) and then applies
     * (1,0,0,-1,0,height). That flip maps y to height - y; with a height of 792, y = 0 goes to 792
     * and y = 792 goes to 0. beginPage then prepares the PDF page before the page node is visited.
     */
    void renderPage(ApsNode root, com.belvovio.parser.internal.c.a.p.internal.l66y.l13h bounds) {
        com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y page = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y(bounds.lk(),
                bounds.lj());
        com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv renderNodeList = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv();
        com.belvovio.parser.internal.c.a.p.internal.l22if.lv tiTransform = new com.belvovio.parser.internal.c.a.p.internal.l22if.lv();
        tiTransform.lf(bounds.lv(), bounds.lc(), 0);
        tiTransform.lf(new com.belvovio.parser.internal.c.a.p.internal.l22if.lv(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, bounds.lj()));
        renderNodeList.lI(tiTransform);
        // In fragment mode with sourceFragment.lb() set, a path covering the whole page from (0,0)
        // to the page's width and height is placed in the list ahead of root, with an empty
        // transform of its own.
        if ((this.hasSourceFragment() && this.sourceFragment.lb())) {
            com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1k bgShape = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1k();
            com.belvovio.parser.internal.c.a.p.internal.l22if.lv bgShapeTransform = new com.belvovio.parser.internal.c.a.p.internal.l22if.lv();
            com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1f figure = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1f();
            figure.lf(new com.belvovio.parser.internal.c.a.p.internal.l66y.l13h(0.0F, 0.0F, bounds.lk(), bounds.lj()));
            bgShape.lI((ApsNode) figure);
            bgShape.lI(bgShapeTransform);
            renderNodeList.lI(bgShape);
        }
        renderNodeList.lI(root);
        page.lI((ApsNode) renderNodeList);
        this.beginPage(page);
        this.visit((ApsNode) page);
    }

    private static int[] alignmentIndex;

    /**
     * Walks the subtree depth first and adds one to pageDepth for every page node (l1y) found at
     * any level; children that cannot be cast to l0if are skipped together with everything below
     * them.
     */
    private void visitChildren(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0if children) {
        for (int i = 0; i < children.ly(); i++) {
            com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0if child = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(children.lt(i),
                    com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0if.class);
            if (child != null) {
                if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(child,
                        com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y.class)) {
                    pageDepth++;
                }
                this.visitChildren(child);
            }
        }
    }

    /**
     * Chooses the PDF page and creates the per-page state (text context, graphics state,
     * operators, text builder) that the visit methods below rely on; it must run before any
     * element of the page is visited.
     */
    private void beginPage(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y apsPage) {
        if (this.isInPage()) {
            return;
        }
        pageDepth++;
        // The nested page nodes are counted before the page is chosen, so visitPageEnd can tell
        // the outermost end apart from inner ones.
        this.visitChildren(apsPage);
        if (this.hasSourceFragment()) {
            // Fragment mode takes the page from the fragment and the document from that page, so a
            // converter built from a fragment has no document until this line runs; when
            // sourceFragment.ld() is false, lj(false) is called, and visitPageEnd later sets
            // lj(true) after copying the operators.
            this.page = this.sourceFragment.lI();
            this.document = this.page.lf_3;
            if (!this.sourceFragment.ld()) {
                this.sourceFragment.lj(false);
            }
        } else {
            // Otherwise a new page is appended to the held document and sized from the page node;
            // addBookmark relies on this, because it uses the page count as the bookmark's page
            // number.
            this.page = this.document.getPages().add();
            this.page.setPageSize(apsPage.lf(), apsPage.lj());
        }
        // Mass changes are begun here and ended in the outermost visitPageEnd, so every text edit
        // made while the page is open falls inside one batch.
        this.textContext = com.belvovio.parser.internal.c.a.p.text.lI.lI(this.page.getEnginePage().l6p());
        this.textContext.beginMassChanges();
        this.graphicsState = new ly(this.page.getEnginePage().lf().ld().lt(),
                (float) this.page.getPageInfo().getHeight());
        // In fragment mode the operators start empty and are merged into the page contents at page
        // end; otherwise they wrap the page's current contents.
        this.operators = this.hasSourceFragment()
                ? new LightweightOperatorCollection()
                : new LightweightOperatorCollection(this.page.getContents());
        // The text builder writes into the same operator collection, so text from visitGlyphs and
        // drawing from the other visits end up in one sequence.
        this.textBuilder = new TextBuilder(this.page, this.operators);
        this.textBuilder.getSegmenter().lI().lk();
        // Set last, after all per-page state exists, so a reentrant beginPage never sees a
        // half-built page.
        this.setInPage(true);
    }

    /**
     * Flushes bookmarks to pdf document. Should be called as soon as all Aps pages are converted.
     */
    public void flushBookmarks() {
        // Null means nothing was added since the last flush, and the method returns without
        // touching the document.
        if (this.bookmarks == null) {
            return;
        }
        for (int i = 0; i < this.bookmarks.size(); i++) {
            // Each bookmark converts itself against the document, so document must already be set;
            // in fragment mode that happens only in beginPage.
            document.getOutlines().add(bookmarks.get_Item(i).toOutlineItemCollection(document));
        }
        this.bookmarks = null;
    }

    /**
     * Saves the document.
     *
     * @param fileName Filename
     */
    public void save(String fileName) {
        // Pending bookmarks are written first so that they are part of the saved file.
        this.flushBookmarks();
        this.document.save(fileName);
    }

    /**
     * Starts rendering a page.
     */
    @Override
    public void visitPageStart(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y apsPage) {
        // A fresh timer is started for every page; visitPageEnd passes it a label in its finally
        // block, so this method has to run before visitPageEnd.
        timer = new com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lI();
        this.beginPage(apsPage);
    }

    /**
     * Finishes rendering a page.
     */
    @Override
    public void visitPageEnd(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y apsPage) {
        try {
            // Inner page ends only lower the depth; the content is committed when the count
            // reaches 0, that is at the end of the outermost page.
            if (--pageDepth != 0) {
                return;
            }

            if (this.hasSourceFragment()) {
                // The engine page's lf() is cast to the l3n content type; when the cast gives
                // null, nothing is committed in fragment mode, but the text context is still ended
                // and the in-page flag cleared.
                com.belvovio.parser.internal.c.a.p.internal.l3n.lI content =
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(this.page.getEnginePage().lf(),
                                com.belvovio.parser.internal.c.a.p.internal.l3n.lI.class);
                if (content != null) {
                    this.textBuilder.getSegmenter().lI().lv();
                    // The page's existing operators are copied out first, the new ones appended
                    // and pushed through the sink, and after page.l0v() and content.lb(-1) the
                    // saved operators are inserted back at index 1.
                    com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t oldOperators = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
                    Iterator iterator = this.page.getContents().ld().iterator();
                    while (iterator.hasNext()) {
                        oldOperators.add((Operator) iterator.next());
                    }
                    this.page.getContents().add(this.operators);
                    this.pageSink.lI(content);
                    this.pageSink.lI(this.page.getEnginePage());
                    this.pageSink.lI();
                    this.page.l0v();
                    content.lb(-1);
                    this.page.getContents().insert(1, oldOperators);
                    // When the fragment has not yet taken operators (ld() false), every operator
                    // now on the page is copied into sourceFragment.lt() and the flag is then set
                    // with lj(true), matching the lj(false) made in beginPage.
                    if (!this.sourceFragment.ld()) {
                        for (int i = 0; i < this.page.getContents().ld().size(); i++) {
                            this.sourceFragment.lt().add((Operator) this.page.getContents().ld().get_Item(i));
                        }
                        this.sourceFragment.lj(true);
                    }
                }
            } else {
                // Without a fragment, the collected operators are appended to the page contents
                // and the content object and engine page are passed to the sink, in the same order
                // the fragment branch uses.
                this.textBuilder.getSegmenter().lI().lv();
                this.page.getContents().add(this.operators);
                this.pageSink.lI(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(this.page.getEnginePage().lf(),
                        com.belvovio.parser.internal.c.a.p.internal.l3n.lI.class));
                this.pageSink.lI(this.page.getEnginePage());
                this.pageSink.lI();
            }
            // The null check keeps endMassChanges from running twice, because textContext is
            // nulled right after it is ended.
            if (textContext != null) {
                this.textContext.endMassChanges();
                this.textContext = null;
            }
            // Clearing the flag lets the next beginPage set up a new page.
            this.setInPage(false);
        } finally {
            timer.lI("ApsToPdfConverter.visitPageStart()->End() ms: ");
        }
    }

    private com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lI timer;

    /**
     * Starts rendering a canvas.
     */
    @Override
    public void visitCanvasStart(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv canvas) {
        // The canvas is handed to lc.lI together with the page, the graphics state and the
        // fragment flag before its matrix is pushed.
        lc.lI(canvas, this.page, this.graphicsState, this.hasSourceFragment());
        // An identity matrix is pushed when the canvas has none, so every start pushes exactly one
        // entry and the pop in visitCanvasEnd stays balanced.
        this.canvasMatrices.lf(canvas.ld() == null
                ? new com.belvovio.parser.internal.c.a.p.internal.l22if.lv(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F)
                : canvas.ld());
    }

    /**
     * Finishes rendering a canvas.
     */
    @Override
    public void visitCanvasEnd(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv canvas) {
        // The link is added before the canvas matrix is popped, so addLink's currentTransform
        // still includes this canvas's own matrix.
        if (canvas.le() != null) {
            this.addLink(canvas.le(), canvas.le().lI().ly());
        }

        // The size check keeps an unmatched end from popping an empty stack.
        if (this.canvasMatrices.size() > 0) {
            this.canvasMatrices.lb();
        }
        // The same condition, l0n.lI(canvas) or fragment mode, decides whether the painter's l1t()
        // is called after the canvas.
        if (com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0n.lI(canvas) || hasSourceFragment()) {
            this.page.getEnginePage().lf().ld().l1t();
        }
    }

    /**
     * Starts from identity and multiplies in every stacked canvas matrix with order flag 1, in the
     * stack's iteration order; addLink, the path visits and the form field visits all map their
     * coordinates through the result.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l22if.lv currentTransform() {
        com.belvovio.parser.internal.c.a.p.internal.l22if.lv currentTransform = new com.belvovio.parser.internal.c.a.p.internal.l22if.lv(1.0F,
                0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        Iterator iterator = this.canvasMatrices.iterator();
        while (iterator.hasNext()) {
            currentTransform.lI((com.belvovio.parser.internal.c.a.p.internal.l22if.lv) iterator.next(), 1);
        }
        return currentTransform.lt();
    }

    /**
     * Builds the cache key by joining two optional name parts, each skipped when null or equal to
     * l10l.lI, and always appending aFont.ld().l1j().lj(); both font caches use this key.
     */
    private String cleanFontName(com.belvovio.parser.internal.c.a.p.internal.l22if.lb aFont) {
        StringBuilder name = new StringBuilder();
        if (aFont.ld().lj() != null && !com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lb(aFont.ld().lj(),
                com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI)) {
            name.append(aFont.ld().lj());
        }
        if (aFont.ld().lf() != null && !com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lb(aFont.ld().lf(),
                com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI)) {
            name.append(aFont.ld().lf());
        }
        name.append(aFont.ld().l1j().lj());
        return name.toString();
    }

    /**
     * Decides whether a glyph run must be drawn through renderWithFallback instead of as a text
     * fragment; the first matching check returns true and false comes only when every check
     * passes.
     */
    private boolean needsFallback(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0p glyphs) {
        // A glyph run whose lt() has a non-zero lf(), or whose le().lu() has a non-zero lf(),
        // always takes the fallback.
        if (glyphs.lt() != null && glyphs.lt().lf() != 0) {
            return true;
        }

        if (glyphs.le() != null && glyphs.le().lu() != null && glyphs.le().lu().lf() != 0) {
            return true;
        }
        // When l0n() is false, no further checks are made and plain text is used.
        if (!glyphs.l0n()) {
            return false;
        }
        // From here on any one of these forces the fallback: a string equal to l10l.lI, l0k() set,
        // a non-null lu(), or a missing matrix.
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lb(glyphs.lc(),
                com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI)) {
            return true;
        }
        if (glyphs.l0k()) {
            return true;
        }
        if (glyphs.lu() != null) {
            return true;
        }
        if (glyphs.ld() == null) {
            return true;
        }
        // The fallback is also taken when any of the six matrix values read here is negative, or
        // when either coordinate of the position lk() is negative.
        if (glyphs.ld() != null && (glyphs.ld().lb() < 0.0F || glyphs.ld().ld() < 0.0F
                || glyphs.ld().lu() < 0.0F || glyphs.ld().le() < 0.0F
                || glyphs.ld().lh() < 0.0F || glyphs.ld().lk() < 0.0F)) {
            return true;
        }
        if (glyphs.lk().lf() < 0.0F || glyphs.lk().lj() < 0.0F) {
            return true;
        }
        // hope that the font supports all that characters
        for (int i = 0; i < glyphs.lc().length(); i++) {
            try {
                glyphs.lf().ld().le().lj().get(glyphs.lc().charAt(i));
            } catch (com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lc exc) {
                return true;
            }
        }
        // use non-trivial GlyphMetrics (with negative values)
        if (glyphs.l0t() != null) {
            // readAdvances fills its result through this one-element array; a negative advance at
            // any index forces the fallback.
            float[][] adv = {null};
            readAdvances(glyphs, adv);
            float[] advances = adv[0];
            if (advances == null) {
                return true;
            }
            for (int i = 0; i < advances.length; i++) {
                if (advances[i] < 0.0F) {
                    return true;
                }
            }
        }
        // use shifted parent
        for (ApsNode node = glyphs.getParent(); node != null; node = node.getParent()) {
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(node,
                    com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv.class)) {
                com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv nodelist = (com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv) node;
                if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(nodelist.getParent(),
                        com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y.class)) {
                    continue;
                }
                if (nodelist.ld() != null) {
                    com.belvovio.parser.internal.c.a.p.internal.l22if.lv matrix = nodelist.ld();
                    if (matrix.lb() != 0.0F || matrix.ld() != 0.0F
                            || matrix.lu() != 0.0F || matrix.le() != 0.0F
                            || matrix.lh() != 0.0F || matrix.lk() != 0.0F) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Draws the run twice: first as a path node from glyphs.lf(flag), then as a second glyph run
     * rebuilt from the same font and text. The flag is true when font bits 0x02 or 0x01 are set in
     * aFont.lu() but clear in aFont.ld().lh(); for example lu() = 3 and lh() = 1 gives true
     * through bit 0x02.
     */
    private void renderWithFallback(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0p glyphs) {
        com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1k annotationNode = glyphs.lf((glyphs.lf().lu() & 0x02) == 0x02 && (glyphs.lf().ld().lh() & 0x02) != 0x02
                || (glyphs.lf().lu() & 0x01) == 0x01 && (glyphs.lf().ld().lh() & 0x01) != 0x01);
        annotationNode.lI(glyphs.lu() == null ? null
                : glyphs.lu().le());
        // The run's matrix is applied only when it exists and its lI() is false: it goes onto the
        // path node, is multiplied into that node's child transform and into the transforms of any
        // l0p brush found on lt() or le().lu().
        if (glyphs.ld() != null && !glyphs.ld().lI()) {
            annotationNode.lf(glyphs.ld());
            if (annotationNode.lu() != null) {
                com.belvovio.parser.internal.c.a.p.internal.l22if.lv transform = annotationNode.lu().ld();
                // A missing transform is replaced by a new one before the multiply, so the glyph
                // matrix is never lost when the child had no transform of its own.
                if (transform == null) {
                    transform = new com.belvovio.parser.internal.c.a.p.internal.l22if.lv();
                }
                annotationNode.lu().lI(transform);
                transform.lI(glyphs.ld(), 1);
                // The combined transform is handed to lf and the lI slot is then cleared to null,
                // so the matrix is not applied a second time.
                annotationNode.lu().lf(annotationNode.lu().ld());
                annotationNode.lu().lI((com.belvovio.parser.internal.c.a.p.internal.l22if.lv) null);
            }
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(glyphs.lt(),
                    com.belvovio.parser.internal.c.a.p.internal.l22if.l0p.class)) {
                com.belvovio.parser.internal.c.a.p.internal.l22if.l0p pe = (com.belvovio.parser.internal.c.a.p.internal.l22if.l0p) glyphs.lt();
                com.belvovio.parser.internal.c.a.p.internal.l22if.lv transform = pe.l0if();
                if (transform == null) {
                    transform = new com.belvovio.parser.internal.c.a.p.internal.l22if.lv();
                }
                pe.lI(transform);
                transform.lI(glyphs.ld(), 1);
            }
            if (glyphs.le() != null
                    && com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(glyphs.le().lu(),
                    com.belvovio.parser.internal.c.a.p.internal.l22if.l0p.class)) {
                com.belvovio.parser.internal.c.a.p.internal.l22if.l0p pe = (com.belvovio.parser.internal.c.a.p.internal.l22if.l0p) glyphs.le().lu();
                com.belvovio.parser.internal.c.a.p.internal.l22if.lv transform = pe.l0if();
                if (transform == null) {
                    transform = new com.belvovio.parser.internal.c.a.p.internal.l22if.lv();
                }
                pe.lI(transform);
                transform.lI(glyphs.ld(), 1);
            }
        }
        // The path node takes the run's link and id, so links and ids still match after the run is
        // replaced.
        annotationNode.lI(glyphs.ly());
        annotationNode.setId(glyphs.getId());
        annotationNode.accept(this);
        // The second run gets a new l0t built from lt.l10y, a null third argument, a copy of the
        // position, the same text and the original lv().ld() and l0if() values.
        com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0p secondGlyphs = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0p(glyphs.lf(),
                new com.belvovio.parser.internal.c.a.p.internal.l22if.l0t(com.belvovio.parser.internal.c.a.p.internal.l22if.lt.l10y),
                null, glyphs.lk().lt(),
                glyphs.lc(), glyphs.lv().ld(), glyphs.l0if());
        secondGlyphs.lI(glyphs.l0l());
        secondGlyphs.lI(glyphs.lu() == null ? null
                : glyphs.lu().le());
        secondGlyphs.lI(glyphs.ly());
        secondGlyphs.setId(glyphs.getId());
        // Without a matrix of its own, the second run is translated by 0.1 in y; otherwise it gets
        // a copy of the original matrix.
        secondGlyphs.lI(glyphs.ld() == null
                ? new com.belvovio.parser.internal.c.a.p.internal.l22if.lv(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.1F)
                : glyphs.ld().lt());
        secondGlyphs.accept(this);
    }

    /**
     * Starts rendering a Glyphs object
     */
    @Override
    public void visitGlyphs(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0p glyphs) {
        // A run whose string equals l10l.lI and whose l0n() is false draws nothing and adds no
        // link.
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lb(glyphs.lc(),
                com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI)
                && !glyphs.l0n()) {
            return;
        }
        if (this.needsFallback(glyphs)) {
            this.renderWithFallback(glyphs);
            return;
        }
        // Glyphs on the left boundary reset the accumulated bold offset
        if (Float.floatToRawIntBits(glyphs.lk().lf()) == 0) {
            textOffset = 0.0;
        }
        com.belvovio.parser.internal.c.a.p.internal.l22if.lb aFont = glyphs.lf();
        Font either = convertFont(aFont);
        // U+FFFF characters are dropped from the displayed text but stay in glyphs.lc(), which the
        // per-glyph code and the advance loop below still use by index.
        TextFragment text = new TextFragment(stripMissingGlyphs(glyphs.lc()));
        text.getTextState().setFontSize(aFont.ly());

        // readGlyphCodes returns false as soon as one glyph has no info; the font is then set
        // plainly instead of through the per-glyph mapping.
        int[][] glyphOut = {null};
        boolean hasGlyphs = glyphs.l0t() != null
                && readGlyphCodes(glyphs, glyphOut);
        int[] glyphCodes = glyphOut[0];

        if (!hasGlyphs) {
            text.getTextState().setFont(either);
        } else {
            text.lI(either, glyphs.lc(), glyphCodes);
        }
        // Builds per-character position adjustments from the advances, only when the advance count
        // equals the string length.
        if (glyphs.l0t() != null) {
            float[][] adv = {null};
            readAdvances(glyphs, adv);
            float[] advances = adv[0];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Integer, Double> positions = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

            if (glyphs.lc().length() == advances.length) {
                double scaleX = 1.0;
                // The adjustments are scaled by the matrix value lb(); in flipped mode a value
                // within 0.0001 of zero is replaced by ld(), so a matrix with lb() = 0 does not
                // reduce every adjustment to zero.
                if (glyphs.ld() != null) {
                    if (!flipped) {
                        scaleX *= (double) glyphs.ld().lb();
                    } else {
                        scaleX *= (double) glyphs.ld().lb();
                        if (com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lI(scaleX,
                                0.0, 0.0001)) {
                            scaleX = glyphs.ld().ld();
                        }
                    }
                }

                int currentIndex = 0;
                // Every advance except the last is used. For a normal character, the gap between
                // its advance and its measured width goes to the next index: with advances [10,
                // 8], a measured width of 7 for the first character and scaleX 1, the result is
                // {1: 3.0}. A U+FFFF character adds its scaled advance to the adjustment at the
                // current index and does not move the index.
                for (int i = 0; i < advances.length - 1; i++) {
                    if (glyphs.lc().charAt(i) != '\uffff') {
                        Font f = text.getTextState().getFont();
                        String substr = com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(
                                text.getText(),
                                currentIndex,
                                1);
                        double glpyhWidth = f.measureString(substr, text.getTextState().getFontSize());

                        if (advances[i] > 0.0F) {
                            positions.set_Item(currentIndex + 1, (advances[i] - glpyhWidth)
                                    * scaleX);
                        }
                        currentIndex++;
                    } else {
                        if (!positions.containsKey(currentIndex)) {
                            positions.set_Item(currentIndex, 0.0);
                        }
                        double glyphsShift = positions.get_Item(currentIndex);
                        positions.set_Item(currentIndex, (glyphsShift
                                + advances[i] * scaleX));
                    }
                }
                text.getTextState().lI(positions);
            }
        }
        // The value from aFont.l0l() shifts y, subtracted normally and added in flipped mode; with
        // 12 a run at y = 100 is placed at 88 unflipped and 112 flipped.
        float offset = (flipped
                ? aFont.l0l()
                : -aFont.l0l());
        // With a matrix, the position is mapped through it and textOffset is added to x, and the
        // text matrix copies the six values with the third and fourth negated in flipped mode.
        // Without a matrix, the raw position is used with no textOffset, and flipped mode applies
        // (1,0,0,-1,0,0).
        if (glyphs.ld() != null) {
            com.belvovio.parser.internal.c.a.p.internal.l22if.lv matrix = glyphs.ld();
            com.belvovio.parser.internal.c.a.p.internal.l66y.l2t pos = matrix.lI(
                    new com.belvovio.parser.internal.c.a.p.internal.l66y.l2t(glyphs.lk().lf(), glyphs.lk().lj() + offset)).lt();
            text.setPosition(new Position(pos.lf()
                    + this.textOffset, pos.lj()));
            if (this.flipped) {
                text.getTextState().lI(new Matrix(matrix.lb(),
                        matrix.ld(), -matrix.lu(),
                        -matrix.le(), matrix.lh(),
                        matrix.lk()));
            } else {
                text.getTextState().lI(new Matrix(matrix.lb(),
                        matrix.ld(), matrix.lu(),
                        matrix.le(), matrix.lh(),
                        matrix.lk()));
            }
        } else {
            text.setPosition(new Position(glyphs.lk().lf(),
                    glyphs.lk().lj() + offset));
            if (this.flipped) {
                text.getTextState().lI(new Matrix(1.0, 0.0, 0.0,
                        -1.0, 0.0, 0.0));
            }
        }

        // For style 1 the right edge of the text is read before and after the style change and the
        // difference is added to textOffset; an edge moving from 100 to 103 shifts later runs
        // right by 3. Only the exact values 1 and 2 are matched, so 3 gets neither style.
        if (aFont.lu() == 1) {
            double width1 = text.getRectangle().getURX();
            text.getTextState().setFontStyle(1);
            double width2 = text.getRectangle().getURX();
            textOffset += width2 - width1;
        }
        if (aFont.lu() == 2) {
            text.getTextState().setFontStyle(2);
        }
        // The foreground colour is set only when lj() matches the l10y kind and its lf() is
        // non-zero; otherwise rendering mode 3 is set.
        if (com.belvovio.parser.internal.c.a.p.internal.l22if.lt.lt(glyphs.lj(),
                com.belvovio.parser.internal.c.a.p.internal.l22if.lt.l10y)
                && (glyphs.lj().lf() != 0)
                && (glyphs.lj().lf() != 0)) {
            text.getTextState().setForegroundColor(Color.lI(glyphs.lj().lI().l12if()));
        } else {
            text.getTextState().setRenderingMode(3);
        }

        // The text is appended through the builder, and the sink then receives the page content
        // object and the builder's segmenter output.
        this.textBuilder.appendText(text);
        this.pageSink.lI(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(page.getEnginePage().lf(),
                com.belvovio.parser.internal.c.a.p.internal.l3n.lI.class));
        this.pageSink.lI(this.textBuilder.getSegmenter().lI());

        // The link covers the text fragment's rectangle and is mapped through the open canvas
        // matrices in addLink.
        if (glyphs.ly() != null) {
            this.addLink(glyphs.ly(),
                    com.belvovio.parser.internal.c.a.p.internal.l66y.l13h.lI(text.getRectangle().lI()).ly());
        }
    }

    private static String stripMissingGlyphs(String s) {
        com.belvovio.parser.internal.c.a.p.internal.l69p.l1j result = new com.belvovio.parser.internal.c.a.p.internal.l69p.l1j();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != '\uffff') {
                result.lI(s.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Reads one advance per metrics entry; the count comes from the metrics and can differ from
     * the string length, which is why visitGlyphs compares the two before using the advances.
     */
    private static void readAdvances(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0p glyphs, float[][] result) {
        com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0j metrics = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0j(glyphs.l0t(),
                glyphs.lc().length());
        int cnt = metrics.lI();
        result[0] = new float[cnt];
        for (int i = 0; i < cnt; i++) {
            result[0][i] = metrics.lI(i);
        }
    }

    /**
     * Same read as readAdvances, returned as a boxed list.
     */
    private static List<Float> readAdvanceList(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0p glyphs) {
        com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0j metrics = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0j(glyphs.l0t(),
                glyphs.lc().length());
        int cnt = metrics.lI();
        List<Float> list = new ArrayList<Float>();
        for (int i = 0; i < cnt; i++) {
            list.add(Float.valueOf(metrics.lI(i)));
        }
        return list;
    }

    /**
     * The result array is placed in ret[0] before the loop, so after a false return the caller
     * still holds a partly filled array with zeros after the first missing entry.
     */
    private static boolean readGlyphCodes(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0p glyphs, int[][] ret) {
        com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0j metrics = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0j(glyphs.l0t(),
                glyphs.lc().length());
        int cnt = metrics.lI();
        int[] result = new int[cnt];
        ret[0] = result;

        for (int i = 0; i < cnt; i++) {
            com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0u.lf info = metrics.lt(i);
            if (info == null) {
                return false;
            } else {
                result[i] = info.lj();
            }
        }
        return true;
    }

    /**
     * Empties this thread's font map; because currentFontCache creates a map when none exists,
     * calling this on a new thread leaves an empty map behind.
     */
    static void resetFontCache() {
        if (currentFontCache().size() == 0) {
            return;
        }
        if (currentFontCache().size() == 0) {
            return;
        }
        currentFontCache().clear();
    }

    /**
     * Converts the given Aps font into PDF TrueType font.
     *
     * @param aFont Font in Aps
     * @return Font in PDF
     */
    protected Font convertFont(com.belvovio.parser.internal.c.a.p.internal.l22if.lb aFont) {
        // In fragment mode the finished Font is cached per thread under fontLock, and a cache hit
        // returns it directly; otherwise only the loaded TrueType data is cached per instance and
        // a new Font wrapper is built on every call. Any RuntimeException is logged and passed to
        // l2p.ld.lI, and a fixed fallback font is looked up by name, with a second name tried if
        // the first is missing; the result is null when neither is found.
        try {
            String cleanName = cleanFontName(aFont);

            if (sourceFragment != null) {
                Font f;
                synchronized (fontLock) {
                    Font[] fonts = {null};
                    boolean contains = currentFontCache().tryGetValue(
                            cleanName, fonts);
                    Font fnt = fonts[0];
                    if (contains) {
                        // Returning inside the synchronized block releases fontLock, so a hit
                        // never loads the font again.
                        return fnt;
                    }
                    // Loading happens while fontLock is held, so two threads never load into the
                    // cache at the same time.
                    f = new Font(loadTrueTypeFont(aFont, cleanName));
                    currentFontCache().set_Item(cleanName, f);
                }
                return f;
            }

            com.belvovio.parser.internal.c.a.p.internal.l21p.l34f[] ttfs = {null};
            boolean notFound = !fontByName.tryGetValue(cleanName, ttfs);
            com.belvovio.parser.internal.c.a.p.internal.l21p.l34f ttf = ttfs[0];
            if (notFound) {
                ttf = loadTrueTypeFont(aFont, cleanName);
                // Names equal to l10l.lI are never cached, so each use of such a font loads it
                // again.
                if (!com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lb(cleanName,
                        com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI)) {
                    fontByName.set_Item(cleanName, ttf);
                }
            }
            return new Font(ttf);
        } catch (RuntimeException exc) {
            log.log(Level.INFO, "Exception occur", exc);
            com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(exc);
            Font f = FontRepository.findFont("Times New Roman");
            if (f == null) {
                f = FontRepository.findFont("BPGArial");
            }
            return f;
        }
    }

    /**
     * Reads the whole font into memory from one of two source kinds: an l0k source through its
     * memory stream's lt(), or an lk source by reading its file stream's full length from offset
     * 0. For any other kind rawData stays null and is passed on as is. Each stream is disposed in
     * a finally block once it has been read.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l21p.l34f loadTrueTypeFont(com.belvovio.parser.internal.c.a.p.internal.l22if.lb fontSource,
            String cleanName) {
        byte[] rawData = null;
        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(fontSource.ld().l1j(),
                com.belvovio.parser.internal.c.a.p.internal.l27if.l0k.class)) {
            com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j ms =
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(fontSource.ld().l1j().lf(),
                            com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j.class);
            try {
                rawData = ms.lt();
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(fontSource.ld().l1j(),
                com.belvovio.parser.internal.c.a.p.internal.l27if.lk.class)) {
            com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1t ffs =
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(fontSource.ld().l1j().lf(),
                            com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1t.class);
            try {
                rawData = new byte[(int) ffs.getLength()];
                ffs.seek(0L, 0);
                ffs.read(rawData, 0, rawData.length);
            } finally {
                if (ffs != null) {
                    ffs.dispose();
                }
            }
        }
        return (com.belvovio.parser.internal.c.a.p.internal.l21p.l34f) com.belvovio.parser.internal.c.a.p.internal.l21p.l12v.lI(new
                com.belvovio.parser.internal.c.a.p.internal.l21p.l13if(com.belvovio.parser.internal.c.a.p.internal.l21p.l14n.TTF,
                new
                        com.belvovio.parser.internal.c.a.p.internal.l21p.l1if(rawData)));
    }

    /**
     * Maps the bounds through the open canvas matrices and builds a rectangle from the mapped
     * origin plus its width and height: origin (50, 100) with size 200 by 20 gives (50, 100, 250,
     * 120). The border width is 0.
     */
    private void addLink(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1if url,
                         com.belvovio.parser.internal.c.a.p.internal.l66y.l13h bounds) {
        com.belvovio.parser.internal.c.a.p.internal.l66y.l13j realbounds = toRectangle(
                this.currentTransform().lI(bounds.ly()).ly()).lI().ly();
        Rectangle rect = new Rectangle(realbounds.lb(),
                realbounds.lh(),
                realbounds.lb()
                        + realbounds.lk(),
                realbounds.lh()
                        + realbounds.lj());
        LinkAnnotation link = new LinkAnnotation(this.page, rect);
        Border border = new Border(link);
        border.setWidth(0);
        link.setBorder(border);

        // When url.lf() holds, url.lj() is parsed as a whole number and a parsed n leads to page n
        // + 1, so "0" links to page 1; text that does not parse leaves the link without an action.
        // Otherwise url.lj() becomes a URI action.
        if (url.lf()) {
            if (!com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(url.lj())) {
                int[] number = new int[]{0};
                boolean result = com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u.lI(url.lj(),
                        number);
                int pageNumber = number[0];
                if (result) {
                    pageNumber++;
                    link.setAction(new GoToAction(pageNumber));
                }
            }
        } else {
            link.setAction(new GoToURIAction(url.lj()));
        }
        link.setColor(Color.fromRgb(this.currentColor.toRgb()));
        this.page.getAnnotations().add(link);
    }

    /**
     * Starts rendering a path.
     */
    @Override
    public void visitPathStart(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1k path) {
        // The path's own matrix is multiplied after the canvas matrices, and the combined matrix
        // is passed to both lc calls.
        com.belvovio.parser.internal.c.a.p.internal.l22if.lv matrix = this.currentTransform();
        if (path.ld() != null) {
            matrix.lf(path.ld());
        }

        // lc.lI receives the result of l0n.lI(path) as its last argument; visitPathEnd tests the
        // same condition before calling l1t() on the painter.
        lc.lI(path, this.page, this.graphicsState, com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0n.lI(path));
        if (lc.lf(path.lf())) {
            lc.lI(path.lf(), false, this.page, matrix);
        }
        if (path.lI() != null) {
            lc.lI(path.lI(), this.page, matrix);
        }
    }

    /**
     * Finishes rendering a path.
     */
    @Override
    public void visitPathEnd(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1k path) {
        // Picks one painter call from which parts the path has: both lf() and lI(), lf() only, or
        // lI() only. lt() and whether lj() is 0 choose among them, giving eight possible calls.
        // lj() is not consulted in the lI()-only case, and a path with neither part gets no
        // painter call.
        com.belvovio.parser.internal.c.a.p.internal.l3n.lh painter = this.page.getEnginePage().lf().ld().lt();
        if (path.lf() != null && path.lI() != null) {
            if (path.lt()) {
                if (path.lj() == 0) {
                    painter.l0n();
                } else {
                    painter.l0y();
                }
            } else {
                if (path.lj() == 0) {
                    painter.l0h();
                } else {
                    painter.l0j();
                }
            }
        } else if (path.lf() != null) {
            if (path.lj() == 0) {
                painter.l0u();
            } else {
                painter.l0p();
            }
        } else if (path.lI() != null) {
            if (path.lt()) {
                painter.l0v();
            } else {
                painter.l0t();
            }
        }
        // The link is mapped through the open canvas matrices but not through the path's own
        // matrix.
        if (path.lb() != null) {
            this.addLink(path.lb(),
                    path.lb().lI().ly());
        }
        if (com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0n.lI(path)
                || com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0n.lI((com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l3if) path)) {
            painter.ld().l1t();
        }
    }

    /**
     * Starts rendering a path figure.
     */
    @Override
    public void visitPathFigureStart(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1f figure) {
        // The four figure and segment visits pass straight to graphicsState, which beginPage must
        // already have created.
        this.graphicsState.visitPathFigureStart(figure);
    }

    /**
     * Finishes rendering a path figure.
     */
    @Override
    public void visitPathFigureEnd(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1f figure) {
        this.graphicsState.visitPathFigureEnd(figure);
    }

    /**
     * Starts rendering a poly line segment.
     */
    @Override
    public void visitPolyLineSegment(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l2if segment) {
        this.graphicsState.visitPolyLineSegment(segment);
    }

    /**
     * Starts rendering a Bezier segment.
     */
    @Override
    public void visitBezierSegment(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.ld segment) {
        this.graphicsState.visitBezierSegment(segment);
    }

    // GIF images whose transparent color is black are redrawn on a white background.
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j toImageStream(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1t source) {
        // Any source whose lb() is not 7 is wrapped as-is from source.lt() with no decoding.
        if (source.lb() != 7) {
            return new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(source.lt());
        }

        // The cast yields null when the loaded image is not an lt; the checks below then fall
        // through to the original bytes.
        com.belvovio.parser.internal.c.a.p.internal.l56p.lt gifImage =
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(com.belvovio.parser.internal.c.a.p.internal.l52k.l4n.load(new
                        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(source.lt()).toInputStream()),
                        com.belvovio.parser.internal.c.a.p.internal.l56p.lt.class);
        try {
            ((ADocument) this.document).lI(gifImage);
            // Only a transparent colour equal to opaque black, ARGB (255, 0, 0, 0), triggers the
            // redraw; any other image returns the original bytes.
            com.belvovio.parser.internal.c.a.p.internal.l52k.lv transparentColor = com.belvovio.parser.internal.c.a.p.internal.l52k.lv.fromArgb(255, 0,
                    0, 0);
            if (gifImage != null
                    && gifImage.hasTransparentColor()
                    && gifImage.getTransparentColor().toArgb() == transparentColor.toArgb()) {
                com.belvovio.parser.internal.c.a.p.internal.l52k.l4n newImage;
                com.belvovio.parser.internal.c.a.p.internal.l59if.l0t cm = null;
                try {
                    cm = new com.belvovio.parser.internal.c.a.p.internal.l59if.l0t();
                    cm.setSource(new
                            com.belvovio.parser.internal.c.a.p.internal.l60if.lt(new
                            com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j().toInputStream(), true));
                    // The new image has the GIF's width and height, and cm is closed right after
                    // create whether or not create succeeded.
                    newImage = com.belvovio.parser.internal.c.a.p.internal.l52k.l4n.create(cm, gifImage.getWidth(),
                            gifImage.getHeight());
                } finally {
                    if (cm != null) {
                        cm.close();
                    }
                }
                try {
                    ((ADocument) this.document).lI(newImage);
                    com.belvovio.parser.internal.c.a.p.internal.l52k.l2v graphics = new com.belvovio.parser.internal.c.a.p.internal.l52k.l2v(newImage);
                    graphics.clear(com.belvovio.parser.internal.c.a.p.internal.l52k.lv.getWhite());
                    graphics.drawImageUnscaled(gifImage, 0, 0);
                    com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j stream = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
                    // The stream is disposed only when saving fails; otherwise it is returned open
                    // to the caller.
                    try {
                        newImage.save(stream.toOutputStream());
                        // The stream is rewound to 0 so the caller reads the saved image from its
                        // start.
                        stream.seek(0L, 0);
                        return stream;
                    } catch (RuntimeException exc) {
                        if (stream != null) {
                            stream.dispose();
                        }
                        throw exc;
                    }
                } finally {
                    if (newImage != null) {
                        newImage.dispose();
                    }
                }
            }
            return new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(source.lt());
        } finally {
            // The decoded GIF is disposed on every return and exception path once it has been
            // loaded.
            if (gifImage != null) {
                gifImage.dispose();
            }
        }
    }

    /**
     * Starts rendering an image.
     */
    @Override
    public void visitImage(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1t source) {
        // The image stream is added to the page's image resources and read back by index size();
        // its name is what the content operators below refer to.
        page.getResources().getImages().lf(toImageStream(source));
        XImage image = page.getResources().getImages().get_Item(page.getResources().getImages().size());
        source.lf().lf();
        source.lf().lj();
        // The painter chain receives two six-value matrices: the first is built from source.lf()
        // and source.lI(), the second is the fixed (1,0,0,-1,0,1), which maps y to 1 - y inside
        // the unit square, for example (0,0) to (0,1).
        page.getEnginePage().lf().ld()
                .l1l()
                .lj(source.lf().lf(), 0.0, 0.0,
                        source.lf().lj(), source.lI().lf(),
                        source.lI().lj())
                .lj(1.0, 0.0, 0.0, -1.0, 0.0, 1.0)
                .lu()
                .lI(image.getName())
                .ld()
                .l1t();
    }

    /**
     * Starts rendering a bookmark.
     */
    @Override
    public void visitBookmark(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lu bookmark) {
        // The bookmark's lf() is used as the title and lI().lt() as its position.
        this.addBookmark(bookmark.lf(), bookmark.lI().lt());
    }

    /**
     * Adds bookmark.
     *
     * @param name     Bookmark name
     * @param position Bookmark position in default coordinates system.
     */
    public void addBookmark(String name, com.belvovio.parser.internal.c.a.p.internal.l66y.l2t position) {
        // Left and top are truncated to int, so 72.9 becomes 72, and the page number is the
        // document's current page count; without a fragment that is the page beginPage just added,
        // for example 3 on the third page.
        if (this.bookmarks == null) {
            this.bookmarks = new Bookmarks();
        }
        Bookmark bookmark = new Bookmark();
        bookmark.setTitle(name);
        bookmark.setDestination("XYZ");
        bookmark.setPageDisplay_Left((int) position.lf());
        bookmark.setPageDisplay_Top((int) position.lj());
        bookmark.setPageNumber(document.getPages().size());
        this.bookmarks.addItem(bookmark);
    }

    /**
     * Starts rendering an outline item.
     */
    @Override
    public void visitOutlineItem(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1h item) {
        this.addBookmark(item.lj(), item.lI().lt());
    }

    /**
     * True when lu().lj() is more than three times the font size ld().ly(): with size 10, 31 is
     * multiline and 30 is not. Otherwise the value is checked with l10l.lf, which gives false, and
     * then with l10l.lh against a carriage return.
     */
    private boolean isMultiline(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l2h field) {
        if (field.lu().lj() > (field.ld().ly() * 3.0F)) {
            return true;
        }
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(field.lj())) {
            return false;
        }
        return com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lh(field.lj(), "\r");
    }

    /**
     * Fonts resolved for form fields, keyed by font.lc(); each one is added to the form's default
     * resources only once.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, Font> apsFonts = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

    /**
     * Creates the form's default resources with a "Helv" entry mapped to Helvetica when none exist
     * yet, then converts and registers each distinct font.lc() once and returns the cached Font
     * after that.
     */
    protected Font resolveFont(com.belvovio.parser.internal.c.a.p.internal.l22if.lb font) {
        if (this.document.getForm().getDefaultResources() == null) {
            this.document.getForm().lt();
            this.document.getForm().getDefaultResources().getFonts().add("Helv",
                    "Helvetica");
        }
        if (this.apsFonts.containsKey(font.lc())) {
            return this.apsFonts.get_Item(font.lc());
        }
        Font fnt = this.convertFont(font);
        this.document.getForm().getDefaultResources().getFonts().add(fnt);
        this.apsFonts.set_Item(font.lc(), fnt);

        return fnt;
    }

    /**
     * Protected factory and hook methods such as this one let subclasses change how field objects,
     * appearances and registrations are built; the base versions do only the minimum.
     */
    protected DefaultAppearance createDefaultAppearance(Font fnt, float size,
                                                        java.awt.Color color) {
        return new DefaultAppearance(fnt,
                size,
                color);
    }

    protected TextBoxField createTextBox(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l2h field, Rectangle rect) {
        return new TextBoxField(this.page, rect);
    }

    /**
     * Starts rendering a text form field.
     */
    @Override
    public void visitFormFieldText(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l2h apsField) {
        // The field bounds, first passed through l13h.lI(..., 0, 0.75) when rotated, are mapped
        // through the open canvas matrices to get the rectangle.
        com.belvovio.parser.internal.c.a.p.internal.l22if.lv matrix = this.currentTransform();
        Rectangle rect = toRectangle((this.isRotated()
                ? matrix.lI(com.belvovio.parser.internal.c.a.p.internal.l66y.l13h.lI(apsField.lt().ly(), 0.0F, 0.75F).ly())
                : matrix.lI(apsField.lt().ly())).ly().ly());

        // This static setter is called before the field is created.
        TextBoxField.setFitIntoRectangle(false);
        TextBoxField field = this.createTextBox(apsField, rect);
        field.setPartialName(apsField.lv());

        // A field with an "imagedata" attribute gets the decoded image set on it and is added to
        // the form right away; value, border, font and alignment are not set for it.
        if (apsField.getAttributes().lI("imagedata")) {
            byte[] imageData = com.belvovio.parser.internal.c.a.p.internal.ms.System.l2j.l0t(
                    apsField.getAttributes().lf("imagedata"));
            field.lf(com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lI(
                    new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(imageData)));
            this.addField(this.document.getForm(), field, this.page.getNumber(), apsField);
            return;
        }

        if (this.useHtmlEncoding) {
            field.setValue(cleanText(apsField.lb()));
        } else {
            field.setValue(apsField.lb());
        }

        this.isMultiline(apsField);
        // The field is read-only when apsField.lc() is false.
        field.setReadOnly(!apsField.lc());
        // A field is multiline when flagged by l0v() or when isMultiline holds.
        field.setMultiline(apsField.l0v() || isMultiline(apsField));
        field.setBorder(new Border(field));

        field.getBorder().setWidth(this.isRotated() ? 1 : 0);
        if (this.isRotated()) {
            field.getBorder().setStyle(0);
            field.getCharacteristics().setBorder(com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l0f().lI());
        }

        // The field is added to the form before its font, alignment and default appearance are
        // set.
        addField(document.getForm(), field, this.page.getNumber(), apsField);

        // resolveFont also registers the font in the form's default resources, which the default
        // appearance set at the end of this method uses.
        Font font = this.resolveFont(apsField.ld());
        if (!com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(field.getValue())) {
            double fontWidth = 0.0;
            if (font != null) {
                if (font.getIFont() != null) {
                    fontWidth = font.getIFont().l0if().lI(field.getValue(), apsField.ld().ly());
                } else if (font.getIPdfFont() != null) {
                    fontWidth = font.getIPdfFont().lI(field.getValue(), apsField.ld().ly());
                }
            } else if (document.getForm().getDefaultResources().getFonts().contains("Helv")) {
                Font fnt = document.getForm().getDefaultResources().getFonts().get_Item("Helv");
                if (fnt != null && fnt.getIPdfFont() != null) {
                    fontWidth = fnt.getIPdfFont().lI(field.getValue(), apsField.ld().ly());
                }
            }
        }

        // The attribute, passed through l10l.lu, is looked up in alignmentNames and the case
        // numbers follow that list's order: "left" 0, "center" 1, "justify" 2, "justifyall" 3,
        // "radix" 4 and "right" 5. The vertical names 6 to 8 and unknown names leave the alignment
        // unchanged.
        if (apsField.getAttributes().lI("HAllign")) {
            String alignmentAttribute = apsField.getAttributes().lf("HAllign");
            switch (alignmentNames.lI(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lu(alignmentAttribute))) {
                case 0:
                    field.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Left);
                    break;
                case 1:
                    field.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Center);
                    break;
                case 2:
                    field.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Justify);
                    break;
                case 3:
                    field.setHorizontalAlignment_Annotation_New(HorizontalAlignment.FullJustify);
                    break;
                case 4:
                    field.setHorizontalAlignment_Annotation_New(HorizontalAlignment.None);
                    break;
                case 5:
                    field.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Right);
                    break;
                default:
                    break;
            }
        }
        // Only "top", "bottom" and "middle" (6, 7 and 8) apply here; "middle" maps to Center and
        // the horizontal names are ignored.
        if (apsField.getAttributes().lI("VAllign")) {
            String alignmentAttribute = apsField.getAttributes().lf("VAllign");
            switch (alignmentNames.lI(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lu(alignmentAttribute))) {
                case 6:
                    field.setVerticalAlignment(VerticalAlignment.Top);
                    break;
                case 7:
                    field.setVerticalAlignment(VerticalAlignment.Bottom);
                    break;
                case 8:
                    field.setVerticalAlignment(VerticalAlignment.Center);
                    break;
                default:
                    break;
            }
        }

        // The default appearance uses the resolved font, the size ld().ly() and the colour from
        // le().lI().lI().
        field.setDefaultAppearance(createDefaultAppearance(font, apsField.ld().ly(),
                apsField.le().lI().lI()));
    }

    private String cleanText(String text) {
        // Null comes back unchanged before either l10l.lI call is made.
        if (text == null) {
            return text;
        }
        // The inner call runs first with "&amp;" and "&", then the outer call with a tab and an
        // empty string.
        return com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(text,
                "&amp;", "&"), "\t", "");
    }

    /**
     * Starts rendering a checkbox field.
     */
    @Override
    public void visitFormFieldCheckbox(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lc apsField) {
        // The checkbox bounds are first passed through l13h.lI(..., -1, -1) and then mapped
        // through the open canvas matrices.
        com.belvovio.parser.internal.c.a.p.internal.l22if.lv matrix = this.currentTransform();
        CheckboxField field = this.createCheckbox(apsField,
                toRectangle(matrix.lI(com.belvovio.parser.internal.c.a.p.internal.l66y.l13h.lI(apsField.lt(), -1.0F, -1.0F))));

        field.setPartialName(apsField.lv());
        this.setupWidget(apsField, field);
        if (apsField.getAttributes().lI("mark")) {
            // The "mark" attribute sets the style only when present; otherwise the field keeps its
            // default style.
            field.setStyle(this.parseCheckboxStyle(apsField.getAttributes().lf("mark")));
        }
        addField(document.getForm(), field, this.page.getNumber(), apsField);
        // The checked state is set only after the field has been added to the form.
        field.setChecked(apsField.lI());
    }

    /**
     * Starts rendering a push button field.
     */
    @Override
    public void visitFormFieldButton(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lk apsField) {
        com.belvovio.parser.internal.c.a.p.internal.l22if.lv matrix = this.currentTransform();
        com.belvovio.parser.internal.c.a.p.internal.l66y.l13h valueRect = new com.belvovio.parser.internal.c.a.p.internal.l66y.l13h();
        // When l0l() exists and l10l.lf(apsField.lf()) holds, l0l() is visited with an lv built
        // from this converter and the field before the rectangle is computed.
        if (apsField.l0l() != null
                && com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(apsField.lf())) {
            apsField.l0l().accept(new lv(this, apsField));
        }
        (this.isRotated()
                ? com.belvovio.parser.internal.c.a.p.internal.l66y.l13h.lI(apsField.lt().ly(), 2.0F, 1.5F)
                : apsField.lt()).lb(valueRect);

        Rectangle targetRect = toRectangle(matrix.lI(valueRect.ly()).ly());

        ButtonFieldEx button = new ButtonFieldEx(this.page, targetRect);

        // An image button is added to the form and then marked read-only, and no caption or border
        // is set for it.
        if (apsField.getAttributes().lI("imagedata")) {
            byte[] imageData = com.belvovio.parser.internal.c.a.p.internal.ms.System.l2j.l0t(apsField.getAttributes()
                    .lf("imagedata"));
            button.lI(com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lI(
                    new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(imageData)));
            this.addField(document.getForm(), button, this.page.getNumber(), apsField);
            button.setReadOnly(true);
            return;
        }

        this.setupWidget(apsField, button);

        // In rotated mode the border colour depends on apsField.lc().
        if (this.isRotated()) {
            button.setBorder(new Border(button));
            button.getBorder().setWidth(1);
            button.getCharacteristics().setBorder(
                    apsField.lc()
                            ? com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l0f().l12if().lI()
                            : com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l4t()
                            .l12if().lI()
            );
        }

        // The caption is set only when there is no l0l() node and l10l.lf(apsField.lf()) does not
        // hold.
        if (apsField.l0l() == null
                && !com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(apsField.lf())) {
            button.setValue(apsField.lf());
        }
        this.addField(this.document.getForm(), button, this.page.getNumber(), apsField);
        // Appearances are refreshed after the field is in the form; ButtonFieldEx supplies the
        // operators they are built from.
        button.updateAppearances();
    }

    /**
     * Starts rendering a combo box field.
     */
    @Override
    public void visitFormComboBox(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.ly apsField) {
        // The combo bounds pass through l13h.lI with -0.25 horizontally and -0.25 vertically, or 1
        // vertically when rotated, and are then mapped through the open canvas matrices.
        ComboBoxField field = this.createComboBox(apsField,
                toRectangle(this.currentTransform()
                        .lI(com.belvovio.parser.internal.c.a.p.internal.l66y.l13h.lI(apsField.lt().ly(), -0.25F,
                                this.isRotated() ? 1.0F : -0.25F).ly()).ly().ly()),
                apsField.lI());

        this.setupWidget(apsField, field);
        field.setPartialName(apsField.lv());
        addField(document.getForm(), field, this.page.getNumber(), apsField);

        field.setDefaultAppearance(createDefaultAppearance(this.resolveFont(apsField.lI()),
                apsField.lI().ly(),
                apsField.lc() ? com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l0f().l12if().lI()
                        : com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l4t().l12if().lI()));

        // Options are added in the source order.
        Iterator iterator = apsField.lf().iterator();
        while (iterator.hasNext()) {
            field.addOption((String) iterator.next());
        }
        // The source index is zero-based and the field's is one-based: 0 selects option 1, and -1
        // leaves nothing selected.
        if (apsField.lj() > -1) {
            field.setSelected(apsField.lj() + 1);
        }

        if (this.isRotated()) {
            field.setBorder(new Border(field));
            field.getBorder().setWidth(1);
            field.getCharacteristics().setBorder(apsField.lc()
                    ? com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l0f().lI()
                    : com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l4t().lI());
        }

        // Only "center" (1) and "right" (5) are applied for combo boxes; every other name leaves
        // the alignment unchanged.
        if (apsField.getAttributes().lI("HAllign")) {
            String alignmentAttribute = apsField.getAttributes().lf("HAllign");
            switch (alignmentNames.lI(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lu(alignmentAttribute))) {
                case 1:
                    field.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Center);
                    break;
                case 5:
                    field.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Right);
                    break;
                default:
                    break;
            }
        }
    }

    protected ComboBoxField createComboBox(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.ly apsField,
                                           Rectangle rect,
                                           com.belvovio.parser.internal.c.a.p.internal.l22if.lb font) {
        return new ComboBoxField(this.page, rect);
    }

    /**
     * Passes bounds.lv(), lc(), lu() and lf() to the Rectangle constructor in that order.
     */
    private static Rectangle toRectangle(com.belvovio.parser.internal.c.a.p.internal.l66y.l13h bounds) {
        return new Rectangle(bounds.lv(), bounds.lc(), bounds.lu(), bounds.lf());
    }

    protected String getRadioName(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l2v field) {
        return field.lv();
    }

    /**
     * Starts rendering a radio button field.
     */
    @Override
    public void visitFormFieldRadioButton(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l2v apsField) {
        // The rectangle is the field bounds mapped through the open canvas matrices, with no extra
        // adjustment.
        Rectangle rect = toRectangle(this.currentTransform().lI(apsField.lt()));

        RadioButtonField field;
        // Radio fields are grouped per page number and per group name; groups are stored and
        // looked up under apsField.l0if().
        if (this.radioGroups.containsKey(this.page.getNumber())) {
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, RadioButtonField> fields = this.radioGroups.get_Item(this.page.getNumber());
            if (fields.containsKey(apsField.l0if())) {
                field = fields.get_Item(apsField.l0if());
            } else {
                field = this.createRadioButton(rect, apsField);
                fields.addItem(apsField.l0if(), field);
            }
            // A group found again on the same page gets this page through lI before the new option
            // is added.
            field.lI(this.page);
        } else {
            field = this.createRadioButton(rect, apsField);
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, RadioButtonField> fields = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
            fields.addItem(apsField.l0if(), field);
            radioGroups.addItem(Integer.valueOf(this.page.getNumber()), fields);
        }

        if (field != null) {
            this.setupWidget(apsField, field);
        }

        // In fragment mode with sourceFragment.ld() false, the option is placed on the fragment's
        // lf() page rather than the current page.
        Page targetPage = this.page;
        if (this.hasSourceFragment()
                && !this.sourceFragment.ld()) {
            targetPage = this.sourceFragment.lf();
        }

        RadioButtonOptionField option = new RadioButtonOptionField(targetPage, rect);

        // The option name joins "Item" with the option count before this one is added, so the
        // first option's name ends in 0, the second's in 1.
        option.setOptionName_Rename_Namesake(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(new String[]{"Item",
                com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u.lf(field.getOptions().size())}));
        this.setupOption(option);
        field.add(option);

        if (apsField.lI()) {
            if (this.isHidden()) {
                field.lj(false);
            }
            // Selection uses the one-based position of the option just added; the third option
            // added selects 3.
            field.setSelected(field.getOptions().size());
        }

        if (this.isEmbedded()) {
            if (apsField.getAttributes().lI("shape")) {
                field.lf(this.parseShape(apsField.getAttributes().lf("shape")));
            }

            if (apsField.getAttributes().lI("mark")) {
                String type = apsField.getAttributes().lf("mark");
                field.setStyle(this.parseRadioStyle(field.l0p(), type));
            }
        }
    }

    /**
     * Protected hooks that the base class leaves empty; subclasses can fill them to set up options
     * and widgets.
     */
    protected void setupOption(RadioButtonOptionField option) {

    }

    protected void setupWidget(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0v node,
                               WidgetAnnotation field) {
    }

    protected CheckboxField createCheckbox(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lc apsField, Rectangle rect) {
        return new CheckboxField(this.page, rect);
    }

    /**
     * Registers the field on the form for the given page; subclasses can override it, and the node
     * is passed along for their use.
     */
    protected void addField(Form form, Field field, int pageNumber,
                            com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l0v node) {
        form.add(field, pageNumber);
    }

    /**
     * A style for which l10l.lf holds gives 1; otherwise the text is parsed as a BoxStyle name,
     * and a parse failure (lh) is logged and gives 0.
     */
    private int parseCheckboxStyle(String style) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(style)) {
            return 1;
        }

        try {
            return (int) com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v.parse(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(BoxStyle.class),
                    style);
        } catch (com.belvovio.parser.internal.c.a.p.internal.ms.System.lh exc) {
            log.log(Level.INFO, "Exception occur", exc);
            return 0;
        }
    }

    /**
     * A style for which l10l.lf holds gives 2 when boxType is 1 and 0 otherwise; boxType comes
     * from the group's l0p().
     */
    private int parseRadioStyle(int boxType, String style) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(style)) {
            if (boxType == 1) {
                return 2;
            }
            return 0;
        }

        try {
            return (int) com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v.parse(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(BoxStyle.class),
                    style);
        } catch (com.belvovio.parser.internal.c.a.p.internal.ms.System.lh exc) {
            log.log(Level.INFO, "Exception occur", exc);
            return 0;
        }
    }

    /**
     * Only "square" after l10l.lu gives 1; every other value, including one for which l10l.lf
     * holds, gives 2.
     */
    private int parseShape(String cls) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(cls)) {
            return 2;
        }

        if ("square".equals(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lu(cls))) {
            return 1;
        }
        return 2;
    }

    /**
     * Every group field is given the partial name "radio" and is registered on a form chosen by
     * mode: the current page's own document when the fragment's ld() holds, the fragment's lf()
     * page and its document when it does not, and the converter's document without a fragment.
     */
    private RadioButtonField createRadioButton(Rectangle rect,
                                               com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l2v apsField) {
        RadioButtonField field = new RadioButtonField(this.page, rect);

        field.getCharacteristics().setBackground(com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l0v());
        field.setPartialName("radio");

        if (this.hasSourceFragment()) {
            if (this.sourceFragment.ld()) {
                addField(this.page.lf_3.getForm(), field, this.page.getNumber(), apsField);
            } else {
                addField(this.sourceFragment.lf().lf_3.getForm(),
                        field,
                        this.sourceFragment.lf().getNumber(),
                        apsField);
            }
        } else {
            addField(document.getForm(),
                    field,
                    this.page.getNumber(),
                    apsField);
        }

        return field;
    }

    /**
     * Radio button fields grouped by page number.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, RadioButtonField>> radioGroups =
            new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

    /**
     * The order of these names sets the case numbers used by the alignment switches: 0 to 5 are
     * horizontal and 6 to 8 vertical.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.l89k.lh alignmentNames =
            new com.belvovio.parser.internal.c.a.p.internal.l89k.lh("left",
                    "center",
                    "justify",
                    "justifyall",
                    "radix",
                    "right",
                    "top",
                    "bottom",
                    "middle"
            );

    /**
     * The in-page flag behind beginPage's early return.
     */
    private boolean isInPage() {
        return this.inFormPage;
    }

    private void setInPage(boolean value) {
        this.inFormPage = value;
    }

    private boolean hasSourceFragment() {
        return this.sourceFragment != null;
    }

    boolean isHidden() {
        return this.hidden;
    }

    void setHidden(boolean value) {
        this.hidden = value;
    }

    public ApsToPdfConverter() {
        // A blank document is made by creating an engine object, saving it with PdfSaveOptions
        // into an in-memory stream, and opening that stream as the Document.
        com.belvovio.parser.internal.c.a.p.internal.l2p.ly engineDict = com.belvovio.parser.internal.c.a.p.internal.l7y.lI.lI(7,
                "Aspose", "Aspose", "Aspose");
        engineDict.lj().lj(1);
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j ms = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        engineDict.lI(ms, new PdfSaveOptions());
        this.document = new Document(ms);
    }

    /**
     * Works on the given document; each page is appended to it in beginPage.
     */
    public ApsToPdfConverter(IDocument document) {
        this.document = document;
    }

    /**
     * Leaves document null until beginPage takes the document from the fragment's page, so
     * bookmarks and save need a page to have started first.
     */
    public ApsToPdfConverter(lu fragment) {
        this.sourceFragment = fragment;
    }

    /**
     * Shares, not copies, the mutable state of the given converter, such as the page, sink, canvas
     * stack, operators and TrueType cache, so changes through either one show in both. bookmarks
     * is shared only if the source had already created it. hidden, currentColor, the tray, pipe,
     * timer, apsFonts and radioGroups start fresh.
     */
    protected ApsToPdfConverter(ApsToPdfConverter converter) {
        this.setInPage(converter.isInPage());
        this.page = converter.page;
        this.document = converter.document;
        this.graphicsState = converter.graphicsState;
        this.textBuilder = converter.textBuilder;
        this.pageSink = converter.pageSink;
        this.bookmarks = converter.bookmarks;
        this.canvasMatrices = converter.canvasMatrices;
        this.operators = converter.operators;
        this.flipped = converter.flipped;
        this.rotated = converter.rotated;
        this.fontByName = converter.fontByName;
        this.textOffset = converter.textOffset;
        this.textContext = converter.textContext;
        this.sourceFragment = converter.sourceFragment;
        this.inFormPage = converter.isInPage();
        this.pageDepth = converter.pageDepth;
        this.setEmbedded(converter.isEmbedded());
        this.useHtmlEncoding = converter.useHtmlEncoding;
    }

    /**
     * A push button field that builds its own "D" appearance: an optional border and a caption
     * shrunk to fit the button width.
     */
    public static final class ButtonFieldEx extends ButtonField {
        @Override
        public String getValue() {
            return super.getValue();
        }

        @Override
        public void setValue(String value) {
            super.setValue(value);
        }

        @Override
        boolean le() {
            return true;
        }

        @Override
        void lI(Annotation annotation) {
            // The whole appearance rebuild runs between Document.startOperation and endOperation,
            // and endOperation runs even when the rebuild throws.
            Document.startOperation();
            try {
                super.lI(annotation);
                AppearanceDictionary appearance = annotation.getAppearance();
                // The "D" appearance form is created only when missing; an existing one keeps its
                // object but gets new fonts, bounds, matrix and contents.
                XForm form = appearance.get_Item("D");
                if (form == null) {
                    form = XForm.createNewForm(getEngineObj());
                    appearance.set_Item("D", form);
                }
                form.getResources().getFonts().add("Helv", "Helvetica");
                // The form's box spans from the origin to the button's width and height, with an
                // identity matrix, so the operators from lf use coordinates relative to the
                // button.
                form.setBBox(new Rectangle(0.0, 0.0, getRect().getWidth(), getRect().getHeight()));
                form.setMatrix(new Matrix());
                form.getContents().clear();
                form.getContents().add(lf(new Annotation.lI("D"), annotation));
            } finally {
                Document.endOperation();
            }
        }

        @Override
        void lI(com.belvovio.parser.internal.c.a.p.internal.l7v.l0h dictionary) {
            // Standard PDF field dictionary entries: FT /Btn makes it a button field, Ff 65536
            // sets bit 17, the pushbutton flag, F 4 is the annotation Print flag, and H /P asks
            // for push highlighting.
            super.lI(dictionary);
            getEngineDict().lf("FT", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v("Btn"));
            getEngineDict().lf("Ff", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(65536.0));
            getEngineDict().lf("F", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(4.0));
            getEngineDict().lf("H", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v("P"));
        }

        /**
         * Keeps the ly() byte and multiplies the three other bytes by factor, truncating; with
         * 0.5, 255 becomes 127 and 201 becomes 100.
         */
        private com.belvovio.parser.internal.c.a.p.internal.l66y.ld scaleColor(com.belvovio.parser.internal.c.a.p.internal.l66y.ld color,
                double factor) {
            return com.belvovio.parser.internal.c.a.p.internal.l66y.ld.lI(color.ly() & 0xff,
                    (int) ((color.l0if() & 0xff) * factor), (int) ((color.l0l() & 0xff) * factor),
                    (int) ((color.l0t() & 0xff) * factor));
        }

        /**
         * Builds the appearance stream as save state, optional border, optional caption and
         * restore state, so nothing leaks into the surrounding content.
         */
        @Override
        List<Operator> lf(Annotation.lI appearanceKey, Annotation annotation) {
            List<Operator> list = new ArrayList<>();
            list.add(new GSave());
            com.belvovio.parser.internal.c.a.p.internal.l66y.ld borderColor = com.belvovio.parser.internal.c.a.p.internal.l66y.ld.lt.l12if();
            // When the border characteristic has a non-zero alpha, a half-intensity copy of it is
            // written into borderColor; the border is stroked only when borderColor's ly() byte is
            // non-zero.
            if ((getCharacteristics().getBorder().getAlpha() & 0xff) != 0) {
                scaleColor(com.belvovio.parser.internal.c.a.p.internal.l66y.ld.lI(getCharacteristics().getBorder()).l12if()
                        .l12if(), 0.5).lI(borderColor);
            }
            if ((borderColor.ly() & 0xff) != 0) {
                list.add(new SetRGBColorStroke(borderColor.l12if().lI()));
                list.add(new Re(0.0, 0.0, getRect().getWidth(), getRect().getHeight()));
                list.add(new ClosePathStroke());
            }
            // Without a caption value, the stream holds only the optional border.
            if (getValue() == null) {
                list.add(new GRestore());
                return list;
            }
            Font font = null;
            float fontSize = 14.0F;
            // Looks for "Helv" in the state appearance's font resources; the form's default
            // resources are consulted only when those resources have no font collection, and
            // nothing is looked up when getStates() is null.
            if (getStates() != null) {
                if (getStates().get_Item(appearanceKey.lI()).getResources().getFonts() != null) {
                    if (getStates().get_Item(appearanceKey.lI()).getResources().getFonts().contains("Helv")) {
                        font = getStates().get_Item(appearanceKey.lI()).getResources().getFonts().get_Item("Helv");
                    }
                } else if (ld_4.getForm().getDefaultResources().getFonts() != null
                        && ld_4.getForm().getDefaultResources().getFonts().contains("Helv")) {
                    font = ld_4.getForm().getDefaultResources().getFonts().get_Item("Helv");
                }
            }
            if (font != null) {
                // Shrink the font size until the caption fits the button width.
                while (fontSize >= 5.0F && !((font.getIPdfFont() != null ? font.getIPdfFont().lI(getValue(), fontSize)
                        : font.getIFont().l0if().lI(getValue(), fontSize)) < getRect().getWidth())) {
                    fontSize -= 0.5F;
                }
                // Centres the text vertically inside a 1-unit margin: a height of 20 with size 14
                // gives 1 + (20 - 14 - 2) / 2 = 3. x is fixed at 1.
                double textY = 1.0 + (getRect().getHeight() - fontSize - 2.0) / 2.0;
                double textX = 1.0;
                list.add(new BT());
                list.add(new SetRGBColor(com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l0f().l12if().lI()));
                list.add(new SelectFont(font.getFontName(), fontSize));
                list.add(new MoveTextPosition(textX, textY));
                list.add(new ShowText(getValue()));
                list.add(new ET());
            }
            list.add(new GRestore());
            return list;
        }

        public ButtonFieldEx(Page page, Rectangle rect) {
            super(page, rect);
        }
    }
}
