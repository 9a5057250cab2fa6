/*
 * Turns a laid-out page tree into drawing elements on a LayoutContext2 canvas. It also reports
 * entry into and exit from tables, shapes, cells, paragraphs, text boxes and inline shapes to an
 * OutputSink. renderPage and renderSection create a canvas, register it with the sink, and run
 * renderPageContent, which visits the page through the NodeVisitor callbacks below. Start
 * callbacks open a canvas group, and the matching end callbacks close it with currentElement()
 * followed by resetState(). Border layouts and clip rectangles are shared state: tableState and
 * rowState are rebuilt per page, groupStack holds one layout per open table, and clipStack holds
 * the clips of shaded shapes and cells, so every start callback needs its matching end callback.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.rendering2.internal.ColorModeApplier;
import com.belvovio.parser.internal.rendering2.internal.ColorModeFilter;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.rendering2.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FillSource;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.GeometryWrapper;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.rendering2.internal.OutlineItem;
import com.belvovio.parser.internal.chart.render.internal.PageContent;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.Spacing;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.rendering2.internal.Transform;
import com.belvovio.parser.internal.rendering2.ref.Ref;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rendering of a document tree into pages.
 */
final class DocumentRenderer extends NodeVisitor
{
    ///#region Fields

    /**
     * Cache of drawing groups keyed by page size.
     */
    private HashMap<String, DrawingGroup> brushCache;

    /**
     * Painter for inline content.
     */
    private LineRenderer elementPainter;

    /**
     * Current output canvas.
     */
    private LayoutContext2 canvas;

    /**
     * Tracks the nodes that are entered and left.
     */
    private StateTracker stateTracker;

    /**
     * Border layout used for rows, paragraphs and text boxes.
     */
    private BorderLayout tableState;

    /**
     * Border layout used for column borders.
     */
    private BorderLayout rowState;

    /**
     * Stack of border layouts for open tables.
     */
    private ElementStack<BorderLayout> groupStack;

    /**
     * Page-level renderer picked from the comment display mode.
     */
    private ImageRenderer imageRenderer;

    /**
     * Output sink.
     */
    private OutputSink outputSink;

    /**
     * Passed to each per-page LineRenderer and returned by isTransparencyEnabled.
     */
    private boolean useTransparency;

    /**
     * Read only by initImageRenderer, where together with comment display mode 2 it selects
     * LegacyImageRenderer.
     */
    private boolean legacyMode;

    /**
     * Stack of clip rectangles of shaded paragraphs and cells.
     */
    private ElementStack<RectF> clipStack;
    ///#endregion

    ///#region Construction

    DocumentRenderer()
    {
        // The default sink is a DefaultOutputSink, with transparency and legacy mode both off.
        this(new DefaultOutputSink(), false, false);
    }

    /**
     * canvas, elementPainter, tableState, rowState and imageRenderer stay null here, so renderPage
     * or renderSection must run before any visitor callback is used.
     */
    DocumentRenderer(OutputSink outputSink, boolean useTransparency, boolean legacyMode)
    {
        this.groupStack = new ElementStack<BorderLayout>();
        this.clipStack = new ElementStack<RectF>();
        this.brushCache = new HashMap<String, DrawingGroup>();
        // The tracker gets this renderer and the same sink the renderer writes to.
        this.stateTracker = new StateTracker(this, outputSink);
        this.outputSink = outputSink;
        this.useTransparency = useTransparency;
        this.legacyMode = legacyMode;
    }

    ///#endregion

    ///#region Layout management

    /**
     * Renders a page of content into a new page object.
     */
    final PageContent renderPage(PageLayoutPage node, LayoutSettings settings) throws Exception
    {
        // The page id comes from the layout id of the underlying node, which is cast to
        // AnimationTiming just as the paper tray and orientation lookups below are.
        long id = NodeUtils.getId(((AnimationTiming)(node.node)).getLayoutId());
        PageContent page = new PageContent(
            id,
            ((AnimationTiming)(node.node)).getPaperTray(),
            ((AnimationTiming)(node.node)).getOrientation());
        // Every page gets a fresh canvas that replaces the previous one, and it is registered
        // under the page id before any content is drawn.
        this.canvas = new LayoutContext2(page, settings);
        this.outputSink.register(page.getId(), this.canvas);

        // Pick the page renderer from the comment display mode.
        this.initImageRenderer(settings.getCommentDisplayMode());
        // Visiting happens only after the image renderer exists, because beginPage and endPage
        // call it for anchored pages.
        this.renderPageContent(node);

        // The sink is flushed once, after the whole page has been visited.
        this.outputSink.flush();
        return page;
    }

    /**
     * Renders page content.
     */
    private void renderPageContent(PageLayoutPage item) throws Exception
    {
        // The lock is kept in a local so that the finally block clears the same object that was
        // checked.
        RenderLock lck;
        // If the lock reports busy, this throws before the try block, so the lock is left as it
        // was and nothing is drawn.
        if ((lck = item.node.getRenderLock()).isBusy())
        {
            throw new IllegalStateException("Page rendering has already started");
        }
        try
        {
            // Set before any drawing so that a nested attempt to render the same page hits the
            // check above. The finally block clears it even if visiting throws.
            item.node.getRenderLock().setRendering(true);
            // Markers 10 and 11 bracket the page content, and visitFrameStart and visitFrameEnd
            // use the same pair around each frame.
            RenderMarkers.mark(item.node, 10);
            // defaultcurBg records whether a filled background shading was pushed, so that exactly
            // one popShading runs at the end. It is 1 for a non-null filled background shape and 0
            // otherwise.
            int defaultcurBg;
            Shape curBg;
            // Render background shape first.
            if ((defaultcurBg = (curBg = item.section.getBackgroundShape()) != null &&
                curBg.getFilled()
                ? 1
                : 0) != 0)
            {
                Shading shd = curBg.getShading().toShading(null);
                this.canvas.addElement(shd);
            }

            // Write page contents.
            FontProvider fp = item.section.getFontProvider();
            // The line painter, tableState and rowState are rebuilt for every page, so runs and
            // borders from an earlier page never reach this one.
            this.elementPainter = new LineRenderer(this.canvas, this.outputSink, fp, this.useTransparency);
            this.tableState = new BorderLayout(2);
            this.rowState = new BorderLayout(3);
            // The layout is entered before accept, which dispatches into the visitor callbacks of
            // this class.
            LayoutNode2.enterLayout(item.node);
            item.accept(this);

            // Post-process the page fill.
            FillSource fill = (item.isAnchored())
                ? NodeUtils.castAs(this.canvas.currentElement().getChild(0), FillSource.class)
                : this.canvas.currentElement();
            // For an anchored page, beginPage opened an extra group at the origin, so the fill is
            // its first child rather than the current element itself.
            FloatingShapeConverter.install(
                fill,
                (AnimationTiming)item.node,
                item.node.getContext().getMargin());
            // The order is fixed: floating shapes are installed, then the fill is processed, then
            // the colour mode filter runs over the finished content.
            FillProcessor.process(fill);
            this.applyColorMode();

            // Remove the background shading.
            if (defaultcurBg != 0)
            {
                // This pop matches the shading added before visiting. Without it, the background
                // shading would remain on the canvas state.
                this.canvas.popShading();
            }
            RenderMarkers.mark(item.node, 11);
        }
        finally
        {
            lck.setRendering(false);
        }
    }

    /**
     * Colour mode 0 leaves the content unchanged, and mode 1 runs ColorModeFilter over the current
     * element. Any other value throws IllegalArgumentException without a message.
     */
    private void applyColorMode() throws Exception
    {
        switch (this.canvas.getSettings().getOptions().getColorMode())
        {
            case 0:
                return;
            case 1:
                ColorModeApplier.apply(
                    this.canvas.currentElement(),
                    new ColorModeFilter());
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Renders two pages side by side on a single page.
     */
    final PageContent renderSection(
        PageLayoutPage prev,
        PageLayoutPage next,
        long id,
        int papertray,
        LayoutSettings settings) throws Exception
    {
        // The low 32 bits of id are read as a float and compared with AngleChecks.getHeight(id).
        // Equal or greater means the two pages sit side by side; otherwise they are stacked.
        boolean horizontal = Float.intBitsToFloat((int)id) >= AngleChecks.getHeight(id);
        // offset is half the larger of the two values and serves as the midpoint. For example, 800
        // and 600 give a horizontal layout with offset 400.
        float offset = Math.max(
            Float.intBitsToFloat((int)id),
            AngleChecks.getHeight(id)) / 2.0F;

        // Create canvas for page section.
        PageContent page = new PageContent(id, papertray, !horizontal);
        // As in renderPage, the section gets its own canvas, registered under the page id before
        // drawing.
        this.canvas = new LayoutContext2(page, settings);
        this.outputSink.register(page.getId(), this.canvas);

        // Render first page section.
        if (prev != null)
        {
            float x = 0;
            float y = 0;
            if (horizontal)
            {
                // The first page is placed so that x plus its getDuration() equals the midpoint.
                // With offset 400 and a duration of 350, x is 50 and the page ends at 400.
                x = offset - prev.getDuration();
            }
            else
            {
                // In the stacked case, the first page ends at the midpoint along y, using
                // getOffset().
                y = offset - prev.getOffset();
            }
            this.renderPageAt(prev, x, y);
        }

        // Render second page section.
        if (next != null)
        {
            float x = 0;
            float y = 0;
            if (horizontal)
            {
                // The second page starts exactly at the midpoint, so the two halves meet there.
                x = offset;
            }
            else
            {
                y = offset;
            }
            this.renderPageAt(next, x, y);
        }
        // The sink is flushed once, after both halves are drawn; a null half is simply left out.
        this.outputSink.flush();
        return page;
    }

    /**
     * Renders one half-page inside its own group shifted by (x, y). renderPageContent still
     * applies the page lock and background for each half.
     */
    private void renderPageAt(PageLayoutPage page, float x, float y) throws Exception
    {
        if (page == null)
        {
            return;
        }

        // Render part of page.
        this.canvas.openGroup(FixedPoint.of(x, y), false);
        this.renderPageContent(page);
        // Closes the shifted group so that the next half starts again from the section's root.
        this.canvas.currentElement();
        this.canvas.resetState();
    }

    ///#endregion

    ///#region Content outline

    @Override
    final void beginPage(PageLayoutPage node) throws Exception
    {
        // Open page group.
        if (node.isAnchored())
        {
            // This origin group is closed in endPage after the page transform is applied to it,
            // and renderPageContent reads its first child as the fill.
            this.canvas.openGroup(FixedPoint.of(0.0F, 0.0F), false);
        }

        // Write page label.
        this.drawPageLabel(node);

        // The image renderer's page hooks run only for anchored pages, mirroring the call in
        // endPage.
        if (node.isAnchored())
        {
            this.imageRenderer.beginPage(node, this.canvas);
        }
        // Column borders are considered only when the underlying node has children. Hidden ones go
        // here, before the content, and visible ones go in endPage, after it, so each set is drawn
        // once per page.
        int defaultborders;
        ColumnBorders borders;
        // Draw hidden column borders before the content.
        if ((defaultborders = ((AnimationTiming)(node.node)).getChildren() != null ? 1 : 0) != 0 &&
            (borders = node.getColumnBorders()) != null &&
            !borders.isVisible())
        {
            this.drawColumnBorders(borders);
        }
    }

    /**
     * Finishes the page after its content has been visited.
     */
    @Override
    final void endPage(PageLayoutPage node) throws Exception
    {
        // This is the mirror of beginPage's check: only column borders reporting visible are drawn
        // here, on top of the page content.
        int defaultborders;
        ColumnBorders borders;
        // Draw visible column borders after the content.
        if ((defaultborders = ((AnimationTiming)(node.node)).getChildren() != null ? 1 : 0) != 0 &&
            (borders = node.getColumnBorders()) != null &&
            borders.isVisible())
        {
            this.drawColumnBorders(borders);
        }

        // Draw page decorations.
        GeometryUtils.layoutPageElement(node, this.canvas, this);

        // This runs after the page decorations, while the anchored origin group is still open.
        if (node.isAnchored())
        {
            this.imageRenderer.endPage(node, this.canvas);
        }

        // Add the page region.
        if (!this.canvas.getSettings().getPageRegions().isEmpty())
        {
            // A page region is added only when the settings list page regions. The rectangle is
            // built from the node's start, end, duration and offset, in that order.
            this.canvas.addRegion(
                new RectF(
                    node.getStart(),
                    node.getEnd(),
                    node.getDuration(),
                    node.getOffset()),
                this.canvas.getSettings().getPageRegions());
        }

        // Apply the page transform and close the page group.
        if (node.isAnchored())
        {
            // The current element of an anchored page is the group opened in beginPage; it is cast
            // to Transform, given the page transform, and then closed.
            Transform t;
            (t = NodeUtils.castAs(
                    this.canvas.currentElement(),
                    Transform.class)).apply(node.getTransform());
            this.canvas.currentElement();
            this.canvas.resetState();
        }
    }

    /**
     * Only header and footer pages get a label. The drawing group for each page size is built once
     * per renderer and reused through brushCache.
     */
    private void drawPageLabel(PageLayoutPage item) throws Exception
    {
        if (!item.isHeaderOrFooter())
        {
            return;
        }

        // Open painter.
        FillSource fill = this.outputSink.createFillSource();
        // A fresh fill source from the sink becomes the canvas fill before the label element is
        // added.
        this.canvas.setFill(fill);

        // Name the group after the page size.
        String name = MessageFormatter.format(
            "B{0}x{1}",
            new Object[] {
                ((AnimationTiming)(item.node)).getWidth(),
                ((AnimationTiming)(item.node)).getHeight() });

        // Create and cache page group.
        DrawingGroup da;
        // getOrDefault returns null on a cache miss. The group is then built from this page and
        // stored, so later pages with the same width and height reuse it.
        if ((da = (DrawingGroup)NodeUtils.getOrDefault(
            this.brushCache,
            name,
            null)) == null)
        {
            da = GeometryUtils.createDrawingGroup(item);
            this.brushCache.put(name, da);
        }
        // The wrapper carries the same name as the cache key and refers to the cached group by id.
        GeometryWrapper ku;
        (ku = new GeometryWrapper(0x10000000)).setName(name);
        ku.setFill(da.getId());

        // The wrapper is added and then closed at once, so the label stays a leaf of the current
        // group.
        this.canvas.addElement(ku);
        this.canvas.currentElement();
        this.canvas.resetState();
    }

    /**
     * Draws the column borders.
     */
    private void drawColumnBorders(ColumnBorders borders) throws Exception
    {
        // A page without column borders passes null here, and nothing is drawn.
        if (borders == null)
        {
            return;
        }

        // rowState is shared across calls, so it is reset first to stop earlier borders from being
        // laid out again.
        this.rowState.reset();
        this.rowState.setBorders(
            borders.getCellBounds(),
            borders.getTopBorder(),
            borders.getBottomBorder(),
            borders.getLeftBorder(),
            borders.getRightBorder());
        // This returns before a fill source is created when the borders produce no nodes.
        if (!this.rowState.hasNodes())
        {
            return;
        }

        // Open painter.
        FillSource fill = this.outputSink.createFillSource();
        this.canvas.setFill(fill);
        // Borders are resolved into the canvas while the new fill is current, and then the group
        // is closed.
        this.rowState.layoutAndResolve(this.canvas);

        this.canvas.currentElement();
        this.canvas.resetState();
    }

    /**
     * Opens a group at the position of a page break.
     */
    @Override
    final void visitPageBreak(PageBreakNode item) throws Exception
    {
        // The group opened here is closed by flushCanvas.
        this.canvas.openGroup(item.getPosition(), false);
    }

    /**
     * Closes the current group.
     */
    @Override
    final void flushCanvas()
    {
        this.canvas.currentElement();
        this.canvas.resetState();
    }

    /**
     * Opens a group for a row.
     */
    @Override
    final void visitRowBreak(RowBreakNode item) throws Exception
    {
        this.canvas.openGroup(item.getPosition(), false);
    }

    /**
     * Closes the group of a row.
     */
    @Override
    final void visitRowEnd(RowBreakNode item) throws Exception
    {
        // Borders collected in tableState are resolved before the row group closes, so they end up
        // inside that row group.
        this.tableState.layoutAndResolve(this.canvas);
        this.canvas.currentElement();
        this.canvas.resetState();

        // Add region for current row.
        if (!this.canvas.getSettings().getRowBorders().isEmpty())
        {
            // A row region is added only when the settings list row borders, using the same
            // rectangle layout as the page region.
            this.canvas.addRegion(
                new RectF(
                    item.getStart(),
                    item.getEnd(),
                    item.getDuration(),
                    item.getOffset()),
                this.canvas.getSettings().getRowBorders());
        }

        this.drawRowHighlights(item);
    }

    /**
     * Draws marker lines over the parts of the row not covered by matching extents.
     */
    private void drawRowHighlights(RowBreakNode item) throws Exception
    {
        // Integer.MIN_VALUE marks a row with no position, and such a row gets no highlight lines.
        if (item.getY() == Integer.MIN_VALUE)
        {
            return;
        }

        // Collect the ranges of matching extents that span the row position.
        ArrayList<Range> rng = new ArrayList<Range>();
        NodeList3 row = (NodeList3)item.node;
        ExtentCollection exts;
        // getExtents(false) may return null, in which case no ranges are collected and the whole
        // row span is kept.
        if ((exts = ((AnimationTiming)row.getParentNode()).getExtents(false)) != null)
        {
            for (ExtentInfo ke : exts)
            {
                ExtentInfo ke1;
                // Only extents of these two type codes take part; all others are skipped.
                if ((ke1 = ke).getType() != 21595 &&
                    ke1.getType() != 21537)
                {
                    continue;
                }
                Spacing du = item.getSpacing(ke1);
                // The row position must lie strictly between the extent's min and max; a position
                // equal to either bound does not count.
                if (item.getY() > du.getMin() &&
                    item.getY() < du.getMax())
                {
                    ListHelper.add(
                        rng,
                        new Range(
                            du.getFirst(),
                            du.getLast()));
                }
            }
        }

        // Subtract the collected ranges from the total row length.
        Range r;
        // The row span runs from getX() to getX() + getWidth(), and the collected extent ranges
        // are subtracted from it. For example, a row at 0 with width 10000 and one extent range
        // 2000..5000 covers the span 0..10000 before that range is removed.
        ArrayList<Range> rs = (r = new Range(
            item.getX(),
            item.getX() + item.getWidth())).subtract(
            rng);

        // y starts as the row position, in the same thousandths as the range ends.
        int y = item.getY();
        // ty is fixed here from the row position before the loop, so reusing y for each range end
        // below does not move the lines. Every marker line shares this second coordinate.
        float ty = y / 1000f;
        for (Range rr : rs)
        {
            int x = rr.getStart();
            // Positions are stored in thousandths, so 12500 becomes 12.5. The range ends go in as
            // the first coordinate and the row position as the second.
            float fx = x / 1000f;
            y = rr.getEnd();
            float fy = y / 1000f;

            // Each remaining range becomes one marker-coloured line that is added directly to the
            // current group.
            Canvas j;
            (j = Canvas.line(
                FixedPoint.of(fx, ty),
                FixedPoint.of(fy, ty))).setStroke(
                new BorderElement(Color2.MARKER));
            this.canvas.addElement(j);
        }
    }

    /**
     * Opens a group for an inline shape.
     */
    @Override
    final void visitInlineShape(InlineShape item) throws Exception
    {
        // These three type checks are independent, so a node that is more than one of these types
        // triggers each matching sink call.
        if (item.node instanceof MathNodeBase)
        {
            this.outputSink.enterMath(item);
        }
        if (item.node instanceof TextLayout2)
        {
            this.outputSink.enterTextLayout();
        }
        if (item.node instanceof SpecialNode)
        {
            this.outputSink.enterSpecial(item);
        }
        // A clip is applied only when the shape asks for one, and a transform only when it is
        // non-null.
        DrawingGroup sp = this.canvas.openGroup(item.getPosition(), false);
        if (item.hasClip())
        {
            // Clip inline shape.
            sp.setClip(
                ClipPath.fromRect(
                    item.getBounds()));
        }
        if (item.getTransform() != null)
        {
            sp.setTransform(item.getTransform());
        }
    }

    @Override
    final void endInlineShape(InlineShape item)
    {
        // The group is closed before the sink is told. The exits use the same order of checks as
        // the entries in visitInlineShape.
        this.canvas.currentElement();
        this.canvas.resetState();
        if (item.node instanceof MathNodeBase)
        {
            this.outputSink.exitMath();
        }
        if (item.node instanceof TextLayout2)
        {
            this.outputSink.exitTextLayout(item);
        }
        if (item.node instanceof SpecialNode)
        {
            this.outputSink.exitSpecial();
        }
    }

    /**
     * Opens a clipped group for a paragraph.
     */
    @Override
    final void visitParagraphStart(MediaClip item) throws Exception
    {
        // The sink is told first, then a group is opened that is always clipped to the paragraph
        // bounds.
        this.outputSink.enterParagraph(item);
        this.canvas.openGroup(item.getPosition(), false).setClip(
            ClipPath.fromRect(item.getBounds()));
    }

    @Override
    final void visitParagraphEnd(MediaClip item) throws Exception
    {
        // tableState is resolved inside the paragraph group before it closes, as in visitRowEnd.
        this.tableState.layoutAndResolve(this.canvas);
        this.canvas.currentElement();
        this.canvas.resetState();

        // Add region for current paragraph.
        if (item.isHeader() &&
            !this.canvas.getSettings().getHeaderRegions().isEmpty())
        {
            this.canvas.addRegion(
                new RectF(
                    item.getStart(),
                    item.getEnd(),
                    item.getDuration(),
                    item.getOffset()),
                this.canvas.getSettings().getHeaderRegions());
        }
        else if (!item.isHeader() &&
            !this.canvas.getSettings().getBodyRegions().isEmpty())
        {
            // Header paragraphs go to the header region list and all others to the body list, each
            // only if that list is non-empty.
            this.canvas.addRegion(
                new RectF(
                    item.getStart(),
                    item.getEnd(),
                    item.getDuration(),
                    item.getOffset()),
                this.canvas.getSettings().getBodyRegions());
        }
        // The sink exit comes last, after the regions are recorded.
        this.outputSink.exitParagraph(item);
    }

    /**
     * Writes border shapes for start and end of table.
     */
    @Override
    final void visitTableStart(TableNode item) throws Exception
    {
        // A new layout is pushed for every table, and cells and shapes inside it add their borders
        // to it through currentGroup.
        this.stateTracker.enter(item);
        this.outputSink.enterTable(item);
        this.canvas.openGroup(item.getPosition(), false);
        this.groupStack.push(
            new BorderLayout(0));
    }

    @Override
    final void visitTableEnd(TableNode item)
    {
        // The table's borders are resolved with a fresh fill source before the layout is popped,
        // so nested tables never resolve the outer layout.
        FillSource fill = this.outputSink.createFillSource();
        this.canvas.setFill(fill);
        this.currentGroup().layoutAndResolve(this.canvas);
        this.canvas.currentElement();
        this.canvas.resetState();
        this.groupStack.pop();
        this.canvas.currentElement();
        this.canvas.resetState();
        // The sink exit and the tracker exit run in the reverse order of visitTableStart.
        this.outputSink.exitTable(item);
        this.stateTracker.exit(item);
    }

    /**
     * Writes border shapes for start and end of paragraph shape.
     */
    @Override
    final void visitShapeStart(ShapeNode t)
    {
        // Checked exceptions are wrapped in RuntimeException because this override does not
        // declare them.
        try
        {
            AnchorParagraph paragraph;
            if ((paragraph = (AnchorParagraph)t.node).isVisible())
            {
                // Write middle section with all nested paragraph nodes.
                ParagraphFlags qe;
                // The indent is in thousandths, so an indent of 1500 gives y = 1.5 and moves the
                // nested group up by 1.5.
                int yoffset = ((ParagraphInfo)(qe = (ParagraphFlags)paragraph.getParaFlags()).getParaFlags()).getIndent();

                // Set offset for shape to group.
                float x = 0;
                float y = yoffset / 1000f;
                // x keeps the low 32 bits of the position read as a float, while y is reduced by
                // the indent.
                long pt = FixedPoint.of(
                    Float.intBitsToFloat((int)t.getPosition()),
                    FixedPoint.getY(t.getPosition()) - y);
                DrawingGroup sp = this.canvas.openGroup(pt, false);

                // Crop nested shape paragraph.
                sp.setClip(ClipPath.fromRect(NodeUtils.toRectF(
                    BorderShapeBuilder.measure(
                        ((ParagraphFlags)((ParagraphInfo)((ParagraphFlags)paragraph.getParaFlags()).getParaFlags()).getFirstNode()).getChildren(), 0, yoffset))));
                // Each following paragraph node is resolved and wrapped in a ShapeNode, and
                // accept(this) re-enters these callbacks, so nested shapes render recursively
                // inside the clipped group.
                for (ParagraphFlags qe3 = (ParagraphFlags)((ParagraphInfo)(qe = (ParagraphFlags)paragraph.getParaFlags()).getParaFlags()).getFirstNode();
                    qe3 != null && qe3.hasNext();
                    qe3 = (ParagraphFlags)qe3.getNext())
                {
                    // Recursive paragraph rendering.
                    qe3.getChildren();
                    qe3.resolve();
                    ShapeNode node = new ShapeNode(qe3.getChildren(), true);

                    // Write paragraph node.
                    node.accept(this);
                }
                // The borders that the nested paragraphs added to the current table layout are
                // shifted back by the indent. x is always 0 here.
                this.currentGroup().shiftAll(x, -y);

                this.canvas.currentElement();
                this.canvas.resetState();
            }
            // The shape's own group is opened after any nested content, and the current table
            // layout is reset so it collects only this shape's borders.
            this.stateTracker.enter(t);
            this.outputSink.enterShape(t);
            this.canvas.openGroup(
                t.getPosition(),
                false);

            // Reset the current border layout.
            this.currentGroup().reset();
            // Only shaded paragraphs add borders, shading and a clip. visitShapeEnd repeats this
            // same isShaded check to pop them.
            if (((ParagraphFlags)paragraph.getParaFlags()).isShaded())
            {
                // Write paragraph borders.
                BorderShapeBuilder.addParagraphBorders(
                    paragraph,
                    t.getStart(),
                    t.getEnd(),
                    this.currentGroup());

                // Write paragraph shading.
                Shading shd = ((ParagraphFlags)paragraph.getParaFlags()).getFormat().getBorderSpec().getShading();
                this.canvas.addElement(shd);
                Canvas s;
                RectF b;
                if ((s = GeometryUtils.buildCanvas(
                    b = GeometryUtils.getRect(paragraph),
                    shd)) != null)
                {
                    FillSource source;
                    (source = this.outputSink.createFillSource()).addCanvas(s);
                    this.canvas.addElement(source);
                }
                // The clip is pushed even when buildCanvas returns null, so that the pop in
                // visitShapeEnd always has a match.
                this.clipStack.push(b);
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    @Override
    final void visitShapeEnd(ShapeNode t)
    {
        // The group is closed first, then the shading is removed, and the clip is popped last,
        // after the sink and tracker exits.
        this.canvas.currentElement();
        this.canvas.resetState();

        // Remove the shading.
        AnchorParagraph paragraph;
        if (((ParagraphFlags)(paragraph = (AnchorParagraph)t.node).getParaFlags()).isShaded())
        {
            this.canvas.popShading();
        }

        this.outputSink.exitShape(t);
        this.stateTracker.exit(t);
        if (((ParagraphFlags)(paragraph = (AnchorParagraph)t.node).getParaFlags()).isShaded())
        {
            this.clipStack.pop();
        }
    }

    /**
     * Writes border shapes for start and end of table cell.
     */
    @Override
    final void visitCellStart(CellNode t) throws Exception
    {
        this.stateTracker.enter(t);
        this.outputSink.enterCell(t);
        // An unshaded cell opens only a plain group and pushes no clip, which matches endCell
        // skipping the pop.
        if (!t.hasShading())
        {
            // Write cell internals into group.
            this.canvas.openGroup(
                t.getPosition(),
                false);
            return;
        }

        // Write cell shading.
        this.canvas.addElement(t.getShading());
        Canvas la;
        // When a canvas can be built for the cell region, it is added through a fresh fill source
        // after the shading element.
        if ((la = GeometryUtils.buildCanvas(
            t.getRegion(),
            t.getShading())) != null)
        {
            FillSource fill;
            (fill = this.outputSink.createFillSource()).addCanvas(la);
            this.canvas.addElement(fill);
        }

        // Open root element for cell.
        GeometryWrapper ku = this.canvas.openGeometry(0x2000000);
        // The cell group sits inside a geometry wrapper, linked through an ElementGroup that
        // carries the cell bounds. endCell completes this wrapper.
        DrawingGroup group = this.canvas.openGroup(
            t.getPosition(),
            false);
        ElementGroup go = new ElementGroup(t.getBounds(), group);
        ku.add(go);

        RectF b = t.getClipRect();
        // A split cell records its related cells and pushes RectF.EMPTY, which makes
        // drawTextBoxFill skip intersecting text box fills with a cell clip.
        if (t.isSplit())
        {
            go.setRelated(((MathGroupNode)t.node).getCellsAt(null));
            b = RectF.EMPTY;
        }

        // Set clipping for the current group.
        this.clipStack.push(b);
    }

    @Override
    final void endCell(CellNode t)
    {
        try
        {
            // This closes the cell group, and for shaded cells it also completes the wrapper
            // opened in visitCellStart.
            this.canvas.currentElement();
            this.canvas.resetState();
            if (t.hasShading())
            {
                ((GeometryWrapper)this.canvas.currentElement()).complete();
                this.canvas.resetState();
            }

            boolean isVertical;
            RowProperties properties;
            // For a vertical cell in a shaded row, only merge kind 1 draws borders, into a
            // separate layout resolved at once. Unshaded rows add to the table layout, which is
            // resolved at table end.
            if (isVertical = t.isVertical())
            {
                if (((ParagraphFlags)(properties = (RowProperties)((MathGroupNode)t.node).getProperties()).getProperties()).isShaded())
                {
                    if (t.getMergeKind() == 1)
                    {
                        RectF r = GeometryUtils.getCellRect((MathGroupNode)t.node);
                        BorderLayout layout;
                        drawCellBorders(
                            layout = new BorderLayout(0),
                            (MathGroupNode)t.node,
                            r);
                        layout.layoutAndResolve(this.canvas);
                    }
                }
                else
                {
                    // Write standard cell borders.
                    drawCellBorders(
                        this.currentGroup(),
                        (MathGroupNode)t.node);
                }
            }
            else if (t.getMergeKind() == 4)
            {
                // For merge kind 4 in a shaded row, borders are taken from the sibling whose
                // properties are the very object stored at this cell index.
                if (((ParagraphFlags)(properties = (RowProperties)((MathGroupNode)t.node).getProperties()).getProperties()).isShaded())
                {
                    BorderLayout layout = new BorderLayout(0);
                    MathGroupNode cellNode = (MathGroupNode)t.node;
                    int cellIndex = ((RowProperties)cellNode.getProperties()).getCellIndex();

                    // Find the cell whose properties match the cell index.
                    AnchorParagraph table = (AnchorParagraph)cellNode.getParentNode();
                    RowProperties targetProperties = ((ParagraphFlags)table.getParaFlags()).getCellAt(cellIndex);
                    MathGroupNode cell;
                    // The walk has no end check other than the identity match, so such a sibling
                    // must exist among the table's children.
                    for (cell = (MathGroupNode)table.getFirstChild();
                        (RowProperties)cell.getProperties() != targetProperties;
                        cell = (MathGroupNode)cell.getNextSibling())
                    {
                    }

                    BorderShapeBuilder.addCellBorders(
                        cell,
                        layout,
                        t.getEnd());
                    layout.layoutAndResolve(this.canvas);
                }
            }

            // Pops happen in reverse of the pushes, and the clip is popped only for shaded cells
            // because only they pushed one.
            if (t.hasShading())
            {
                this.canvas.popShading();
            }
            this.outputSink.exitCell(t);
            this.stateTracker.exit(t);
            // visitCellEnd may render an extra cell. It runs after this cell's sink and tracker
            // exits, so the two are not nested.
            this.visitCellEnd(t);

            if (t.hasShading())
            {
                this.clipStack.pop();
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Only merge kind 3 gets an extra cell, built from a split row node. Visiting it runs
     * visitCellStart and endCell again to draw the end border.
     */
    private void visitCellEnd(CellNode t) throws Exception
    {
        if (t.getMergeKind() != 3)
        {
            return;
        }

        MathGroupNode row = GeometryUtils.createSplitNode((MathGroupNode)t.node);

        // Create artificial cell for end border.
        (new CellNode(
            row,
            (MathGroupNode)t.node)).accept(this);
    }

    /**
     * Sets the borders of a cell on the border layout.
     */
    static void drawCellBorders(BorderLayout state, MathGroupNode item) throws Exception
    {
        // Uses the cell's default rectangle as the bounds.
        drawCellBorders(state, item, CellNode.getDefaultRect(item));
    }

    /**
     * Sets the borders of a cell on the border layout for the given bounds.
     */
    static void drawCellBorders(BorderLayout state, MathGroupNode item, RectF bounds) throws Exception
    {
        Border firstExtraBorder;
        Border secondExtraBorder;
        ((RowProperties)item.getProperties()).getNext();
        // For a grouped cell, splitNodeRefs fills first and last through Ref holders, and only
        // last supplies border indices 6 and 7.
        if (item.isGrouped())
        {
            MathGroupNode first = null;
            MathGroupNode last = null;
            Ref<MathGroupNode> reffirst = new Ref<MathGroupNode>(first);
            Ref<MathGroupNode> reflast = new Ref<MathGroupNode>(last);
            GeometryUtils.splitNodeRefs(
                item,
                reffirst,
                reflast);
            first = reffirst.get();
            last = reflast.get();

            firstExtraBorder = CellNode.getBorder(last, 6);
            secondExtraBorder = CellNode.getBorder(last, 7);
        }
        else
        {
            firstExtraBorder = CellNode.getBorder(item, 6);
            secondExtraBorder = CellNode.getBorder(item, 7);
        }

        // Get vertical merge type for current cell.
        int type = ((RowProperties)item.getProperties()).getVerticalMerge();
        // The vertical merge type is normalised using the parent's first-in-row and last-in-row
        // flags. A cell that is both first and last gets 0.
        if (type != 0)
        {
            boolean first = item.getParentNode().isFirstInRow();
            boolean last = item.getParentNode().isLastInRow();
            // This test reduces to (first or type 1) and (last or type 3). A first, non-last cell
            // of type 3 becomes 0, and a last, non-first cell of type 1 becomes 0.
            if (!(!first && type != 1 ||
                !last && type != 3))
            {
                type = 0;
            }
            else if (first && type == 2)
            {
                // Otherwise, a first cell of type 2 becomes 1, and any remaining last cell (type 2
                // or 3) becomes 3.
                type = 1;
            }
            else if (last)
            {
                type = 3;
            }
        }

        // Set the cell borders.
        state.setCellBorders(
            bounds,
            CellNode.getBorder(item, 1),
            CellNode.getBorder(item, 2),
            CellNode.getBorder(item, 3),
            CellNode.getBorder(item, 0),
            firstExtraBorder,
            secondExtraBorder,
            type);
    }

    @Override
    final void visitTextBox(ParagraphLayout4 t) throws Exception
    {
        // The geometry wrapper opened here is completed at the end of endTextBox, after the group
        // and shading are removed.
        this.stateTracker.enter(t);
        this.outputSink.enter(t);

        this.canvas.openGeometry(0x4000000);

        // Write text box shading fill.
        this.drawTextBoxFill(t);

        this.canvas.openGroup(
            t.getPosition(),
            t.isRightToLeft());

        // Add outline entries.
        this.drawBookmarks(t.getOutlineEntries());
    }

    private void drawTextBoxFill(ParagraphLayout4 t) throws Exception
    {
        // The shading is added before any early return because endTextBox pops it unconditionally.
        this.canvas.addElement(t.getShading());

        // Skip hidden text boxes and text boxes without visible fill.
        if (((Container2)t.node).isHidden() ||
            !((ParagraphProperties2)((FormatHolder)((Container2)t.node).getProperties()).getParagraphProperties()).withFlag(true).isVisible() &&
            !this.canvas.hasShading(t.getShading()))
        {
            // A hidden box is skipped, and so is a box whose paragraph properties are not visible
            // when the canvas does not already hold this shading.
            return;
        }

        // Combine the clip regions with the current clip rectangle.
        RectF d = (this.clipStack.size() > 0) ? this.clipStack.peek() : RectF.EMPTY;

        // An empty clip (no enclosing shaded item, or a split cell) leaves each clip region as it
        // is; otherwise each region is intersected with the innermost clip.
        ArrayList<Canvas> vs = new ArrayList<Canvas>(t.getClipRegions().getCount());
        for (int i = 0; i < t.getClipRegions().getCount(); i++)
        {
            RectF r = t.getClipRegions().getAt(i);
            if (!d.isEmpty())
            {
                r = RectF.intersect(r, d);
            }
            Canvas j;
            if ((j = GeometryUtils.buildCanvas(
                r,
                t.getShading())) != null)
            {
                ListHelper.add(vs, j);
            }
        }
        // When no region yields a canvas, this returns before beginGroup, so the sink never
        // receives an empty group.
        if (vs.size() == 0)
        {
            return;
        }

        this.outputSink.beginGroup();

        // Write shading canvas for each region.
        for (Canvas v : vs)
        {
            this.canvas.addElement(v);
        }

        this.outputSink.endGroup();
    }

    /**
     * A null list, null entries and titles with no text after normalising are skipped. The item
     * stores the unnormalised title.
     */
    private void drawBookmarks(ArrayList<OutlineEntry> items)
    {
        if (items == null)
        {
            return;
        }
        for (OutlineEntry item : items)
        {
            OutlineEntry wo;
            if ((wo = item) == null ||
                !(StringHelper.hasText(MessageFormatter.normalize(wo.getTitle()))))
            {
                continue;
            }
            // Each outline item takes the next canvas id, starting the request from 0.
            OutlineItem zhr = new OutlineItem(
                this.canvas.nextId(0L),
                wo.getLevel(),
                wo.getTitle());
            this.canvas.addElement(zhr);
        }
    }

    @Override
    final void endTextBox(ParagraphLayout4 t) throws Exception
    {
        // The steps run in this order: the group is closed, tab lines are drawn, borders are drawn
        // inside a sink group, the shading is popped, then the wrapper from visitTextBox is
        // completed.
        this.outputSink.beginTextBox();
        this.stateTracker.leave();
        this.canvas.currentElement();
        this.canvas.resetState();

        // Draw tab position lines.
        this.drawPageOffsets(t.getTabPositions());

        // Draw the text box borders.
        this.outputSink.beginGroup();
        this.drawTextBoxLines(t);
        this.outputSink.endGroup();

        // Remove the shading.
        this.canvas.popShading();

        // Add the text box region.
        if (!this.canvas.getSettings().getTextBoxRegions().isEmpty())
        {
            // The region uses the box's cell bounds and is added only when the settings list text
            // box regions.
            this.canvas.addRegion(
                t.getCellBounds(),
                this.canvas.getSettings().getTextBoxRegions());
        }

        ((GeometryWrapper)this.canvas.currentElement()).complete();
        this.canvas.resetState();
        this.outputSink.exit(t);
        this.stateTracker.exit(t);
    }

    /**
     * Draws a line for each tab position.
     */
    private void drawPageOffsets(Iterable<BookmarkRange> coll)
    {
        // Each range becomes one marker line from its start point to its end point.
        for (BookmarkRange xq : coll)
        {
            this.canvas.addElement(
                createLine(xq.getStart(), xq.getEnd()));
        }
    }

    /**
     * Creates a marker line between two points.
     */
    static Canvas createLine(long start, long end)
    {
        // start and end are packed points, like those produced by FixedPoint.of elsewhere in this
        // class. The stroke uses the marker colour.
        Canvas j;
        (j = Canvas.line(
            start,
            end)).setStroke(
            new BorderElement(Color2.MARKER));
        return j;
    }

    /**
     * Writes line shapes for text box.
     */
    private void drawTextBoxLines(ParagraphLayout4 t) throws Exception
    {
        // Set the text box borders.
        if (t.hasVisibleBorder())
        {
            // With a visible border, tableState is cleared and loaded with the box's four borders.
            this.tableState.reset();
            this.tableState.setBorders(
                t.getBounds(),
                t.getTopBorder(),
                t.getBottomBorder(),
                t.getLeftBorder(),
                t.getRightBorder());
            // With its own borders, the box skips resolving here, so the borders stay in
            // tableState until a later row or paragraph end resolves them.
            if (t.hasOwnBorders())
            {
                return;
            }
        }

        // Any other case resolves whatever tableState holds, including borders left from earlier
        // calls when the border is not visible.
        this.tableState.layoutAndResolve(this.canvas);
    }

    ///#endregion

    ///#region Frames

    @Override
    final void visitFrameStart(FrameNode item) throws Exception
    {
        // Initialize elementPainter for the new section.
        RenderMarkers.mark(item.node, 10);
        // The marker, the painter section and the tracker frame are opened in this order, and
        // visitFrameEnd closes them in reverse.
        this.elementPainter.beginSection(item);
        this.stateTracker.enterFrame(item);
    }

    @Override
    final void visitFrameEnd(FrameNode item) throws Exception
    {
        this.stateTracker.exitFrame(item);
        this.elementPainter.endSection();
        RenderMarkers.mark(item.node, 11);
    }

    ///#endregion

    ///#region Inline elements

    @Override
    final void visitLineBreak(LineBreakNode item)
    {
        // Inline callbacks all delegate to the line painter created for the current page.
        this.elementPainter.addLineBreak(item);
    }

    @Override
    final void visitTab(TabNode item)
    {
        this.elementPainter.addTab(item);
    }

    @Override
    final void visitText(TextNode item) throws Exception
    {
        this.elementPainter.drawFillRect(item);
    }

    @Override
    final void visitImage(ImageNode item)
    {
        this.elementPainter.addImage(item);
    }

    @Override
    final void visitField(FieldNode item) throws Exception
    {
        this.elementPainter.drawEndOfLine(item);
    }

    @Override
    final void visitHyperlink(LayoutRequest item) throws Exception
    {
        this.elementPainter.drawInlineShape(item);
    }

    @Override
    final void visitBookmark(BookmarkNode item) throws Exception
    {
        // Only bookmark starts produce an anchor; the end marker draws nothing.
        if (item.isStart())
        {
            this.elementPainter.drawNamedAnchor(item);
        }
    }

    @Override
    final void visitSymbol(ControlWrapperBase item) throws Exception
    {
        this.elementPainter.drawFormField(item);
    }

    /**
     * Flushes pending runs at a section break.
     */
    @Override
    final void visitSectionBreak(SectionBreakNode item) throws Exception
    {
        // Pending runs are flushed before the tracker enters the break, so text before the break
        // is written first.
        this.elementPainter.flushRuns();
        this.stateTracker.enter(item);
    }

    @Override
    final void visitComment(CommentNode item) throws Exception
    {
        this.elementPainter.drawShapeRun(item);
    }

    ///#endregion

    ///#region Abstract members

    @Override
    final void setCanvasOpacity(int mode)
    {
        // The mode is passed through as the geometry flag, and endCanvasGroup later completes that
        // wrapper.
        this.canvas.openGeometry(mode);
    }

    @Override
    final void endCanvasGroup(int mode)
    {
        ((GeometryWrapper)this.canvas.currentElement()).complete();
        // The mode argument is not used; the current element is completed as a GeometryWrapper.
        this.canvas.resetState();
    }

    ///#endregion

    ///#region Shape layout

    /**
     * Gets the border layout of the innermost open table.
     */
    private BorderLayout currentGroup()
    {
        // This peeks at the innermost table layout, so it is meaningful only while a table is
        // open.
        return this.groupStack.peek();
    }

    ///#endregion

    ///#region Accessors

    /**
     * Gets current drawing context.
     */
    final LayoutContext2 getCanvas()
    {
        return this.canvas;
    }

    /**
     * Gets the output sink.
     */
    final OutputSink getOutputSink()
    {
        return this.outputSink;
    }

    /**
     * Gets whether transparency is used.
     */
    @Override
    final boolean isTransparencyEnabled()
    {
        return this.useTransparency;
    }

    private void initImageRenderer(int kind)
    {
        // The renderer is created only once per DocumentRenderer, so the display mode of the first
        // page decides it for all later pages.
        if (this.imageRenderer != null)
        {
            return;
        }
        // The legacy renderer is used only when legacy mode is on and the mode is 2; every other
        // combination uses StandardImageRenderer.
        this.imageRenderer = (this.legacyMode && kind == 2)
            ? new LegacyImageRenderer(this)
            : new StandardImageRenderer(this);
    }

    ///#endregion
}
