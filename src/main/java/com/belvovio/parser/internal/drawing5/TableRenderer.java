/*
 * Draws a table shape in up to three passes chosen by a job bit mask: outer shadow and reflection
 * (2), main content (1) and inner shadow (4), run in that order by drawContent. Each pass that
 * gets past its early exits runs layoutRows first. It then draws the table fill, cell fills,
 * vertical, horizontal and diagonal borders, and in the main pass the per-cell text placement. A
 * cache of cell render contexts is shared by the fill and border code and cleared at the end of
 * each pass. The flags autoFitted, frameUpdated and updating gate updateFrame, which resizes the
 * table frame to the laid-out columns and rows.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.slides.ms.System.MathHelper;

/**
 * Renders a table shape: cell backgrounds, borders, effects and cell text.
 */
class TableRenderer extends BaseRenderer
{
    //#region data members

    /**
     * Set when the table has been marked as autofitted.
     */
    private boolean autoFitted;

    /**
     * Guards against reentrant frame updates.
     */
    private boolean updating;

    /**
     * Set when the table frame has been recalculated.
     */
    private boolean frameUpdated;

    /**
     * Cached render contexts of the cells.
     */
    private Dictionary<Cell, ShapeRenderContext> cellFrames;

    //#endregion

    //#region constructor

    /**
     * Initializes a new instance of the {@link TableRenderer} class.
     *
     * @param table The table.
     */
    public TableRenderer(Table table)
    {
        // Only hands the table to the base renderer; the flags start false and the cell cache
        // starts null, so the first getCellShape call creates it.
        super(table);
    }

    //#endregion

    //#region properties

    /**
     * Gets the rendered table.
     */
    public final Table measureContent()
    {
        // Every other method reaches the table through this cast, so the shape given to the base
        // constructor must be a Table.
        return (Table)getShape();
    }

    //#endregion

    /**
     * Lays out rows and size of the table.
     *
     * @param renderOptions Render options.
     */
    public final void layoutRows(RenderOptions renderOptions)
    {
        RowCollection rows = measureContent().rows;
        int rowCount = rows.size();
        int colCount = measureContent().columns.size();

        // With no rows nothing is laid out, and totalHeight and heightsValid keep their previous
        // values.
        if (rowCount < 1)
        {
            return;
        }

        // Boundary array: tops[i] is the y of the top of row i and tops[rowCount] is the bottom of
        // the table, all relative to the table top.
        double[] tops = new double[rowCount + 1];

        for (int rowIndex = 0; rowIndex <= rowCount; rowIndex++)
        {
            tops[rowIndex] = 0.0;
        }

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            // A row is never thinner than 2 units, even when its minimal height is smaller; e.g.
            // tops[1] = 10 with a minimal height of 0.5 gives a floor of 12 for tops[2].
            double minHeight = tops[rowIndex] + MathHelper.max(rows.getRow(rowIndex).getMinimalHeight(), 2.0);

            // Only raises the boundary, because a cell of an earlier row spanning down to here may
            // already have pushed it further.
            if (tops[rowIndex + 1] < minHeight)
            {
                tops[rowIndex + 1] = minHeight;
            }

            Row row = rows.getRow(rowIndex);

            int colIndex = 0;

            while (colIndex < colCount)
            {
                Cell cell = row.getCell(colIndex);
                // A cell covered by a merge is skipped by the span its merge info reports, so only
                // the cell that owns a span is measured.
                if (cell.isMerged())
                {
                    colIndex += cell.getMergeInfo().getColSpan();
                    continue;
                }
                cell.setLayoutDirty(false);

                TextFrame textFrame = (TextFrame)cell.getTextFrame();

                // Vertical text is not wrapped to the cell width.
                switch (cell.getTextVerticalType())
                {
                    // Types 1, 2, 4, 5 and 6 are treated as vertical: their text is measured
                    // unconstrained after a reset. Other text is wrapped to the cell width minus
                    // its left and right margins, with zero height.
                    case 1: case 2: case 4: case 5: case 6:
                    {
                            textFrame.changeTracker.reset();
                            break;
                        }
                    default:
                    {
                            PointD2 size = new PointD2(cell.getWidth() - cell.getMarginLeft() - cell.getMarginRight(), 0.0);
                            textFrame.changeTracker.setCursor(size.toPointF().copy(), renderOptions);
                            break;
                        }
                }

                // The Y of the tracker's right edge is taken as the height of the text just
                // measured.
                double height = textFrame.changeTracker.getRightEdge().Y;

                int lastRow = cell.getLastRowIndex();
                // Adds the row top and both vertical margins, so height is the absolute y the cell
                // content must reach; e.g. top 20, text 30 and margins 4 and 4 give 58.
                height = height + (tops[rowIndex] + cell.getMarginTop() + cell.getMarginBottom());
                // The requirement lands on the boundary at the cell's last row index, so a
                // spanning cell pushes a later boundary rather than its own row's.
                tops[lastRow] = MathHelper.max(tops[lastRow], height);

                // Advances by the cell's span so the columns it covers are not visited again.
                colIndex += cell.getColSpan();
            }
        }

        // Second pass: the boundaries are final now, so each row takes its top and height from
        // consecutive entries and each cell's text gets its final box.
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            Row row = rows.getRow(rowIndex);

            row.top = tops[rowIndex];
            // Height is the gap between this row's boundary and the next; e.g. tops of 20 and 58
            // give 38.
            row.setHeight(tops[rowIndex + 1] - tops[rowIndex]);
            row.inLayout = false;

            int colIndex = 0;

            while (colIndex < colCount)
            {
                Cell cell = row.getCell(colIndex);
                if (cell.isMerged())
                {
                    colIndex += cell.getMergeInfo().getColSpan();
                    continue;
                }

                int lastRowIndex = cell.getLastRowIndex();
                PointD2 size = PointD2.ZERO.copy();

                size.X = cell.getWidth() - cell.getMarginLeft() - cell.getMarginRight();
                // The box height runs from this row's boundary to the cell's last-row boundary,
                // less the vertical margins, so it covers every row the cell spans.
                size.Y = tops[lastRowIndex] - tops[rowIndex] - cell.getMarginTop() - cell.getMarginBottom();

                TextFrameHost tracker = ((TextFrame)cell.getTextFrame()).changeTracker;

                // Vertical text: width and height are swapped.
                switch (cell.getTextVerticalType())
                {
                    // The same vertical types swap width and height, so the text box runs along
                    // the cell's height.
                    case 1: case 2: case 4: case 5: case 6:
                        size.swap();
                        break;
                    default:
                        break;
                }

                tracker.setCursor(size.toPointF().copy(), renderOptions);

                colIndex += cell.getColSpan();
            }
        }

        // Columns recompute their layout after the rows; the total height is then stored and
        // marked valid, and updateFrame reads it through getTotalHeight.
        measureContent().columns.updateLayout();

        rows.totalHeight = tops[rowCount];
        rows.heightsValid = true;
    }

    /**
     * Determines whether any text frame of the table contains math portions.
     *
     * @return <c>true</c> if a text frame contains math portions; otherwise, <c>false</c>.
     */
    private boolean hasWrappedText()
    {
        // Scans rows then columns; get_Item takes the column index first. Returns true at the
        // first cell whose text frame has math portions, and false for a table with no rows or
        // columns.
        for (int i = 0; i < measureContent().getRows().size(); i++)
        {
            for (int j = 0; j < measureContent().getColumns().size(); j++)
            {
                Cell cell = (Cell)measureContent().get_Item(j, i);
                if (cell.getTextFrame() != null && ((TextFrame)cell.getTextFrame()).hasMathPortions())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Texts in all text frames consist of equations only.
     *
     * @return <c>True</c> if texts in all text frames consist of equations only; otherwise, <c>false</c>.
     */
    private boolean allTextFramesFit()
    {
        // Cells without a text frame are ignored, so an empty table or one with no frames gives
        // true; any frame holding more than math makes the result false.
        for (int i = 0; i < measureContent().getRows().size(); i++)
        {
            for (int j = 0; j < measureContent().getColumns().size(); j++)
            {
                Cell cell = (Cell)measureContent().get_Item(j, i);
                if (cell.getTextFrame() != null && !FrameRefresher.containsOnlyMath(((TextFrame)cell.getTextFrame())))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Determines whether any text frame of the table contains auto fit text.
     *
     * @return <c>true</c> if text frame contains auto fit text; otherwise, <c>false</c>.
     */
    private boolean hasSpecialText()
    {
        // True as soon as any cell's text frame reports isAutoFit; renderLayers uses this to keep
        // such tables off the fallback path.
        for (int i = 0; i < measureContent().getRows().size(); i++)
        {
            for (int j = 0; j < measureContent().getColumns().size(); j++)
            {
                Cell cell = (Cell)measureContent().get_Item(j, i);
                if (cell.getTextFrame() != null && ((TextFrame)cell.getTextFrame()).isAutoFit())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Refreshes the table frame.
     */
    @Override
    void refresh()
    {
        // Passing true means a table marked autofitted skips the update.
        updateFrame(true);
    }

    /**
     * Updates the frame.
     *
     * @param withText If set to <c>true</c> table has text.
     */
    final void updateFrame(boolean withText)
    {
        // Skips when the frame is already current, or when text is involved and the table is
        // marked autofitted; invalidateFrame or reset lets it run again.
        if (withText && autoFitted || frameUpdated)
        {
            return;
        }

        // A nested call that arrives while an update is under way returns without work instead of
        // laying out again.
        if (!updating)
        {
            updating = true;

            try
            {
                // Layout without render options fixes the total column width and total row height
                // that the new frame takes.
                layoutRows(null);
                ShapeFrame oldFrame = getFrame2();
                // Position, flips and rotation are kept; only the size changes, to total column
                // width by total row height.
                ShapeFrame newFrame = new ShapeFrame(oldFrame.getX(), oldFrame.getY(),
                    (float)measureContent().columns.getTotalWidth(), (float)measureContent().rows.getTotalHeight(),
                    oldFrame.getFlipH(), oldFrame.getFlipV(), oldFrame.getRotation());
                measureContent().setFrame(newFrame);

                // Set only after setFrame completes; if layout throws, finally still clears
                // updating, but the frame stays marked as not updated.
                frameUpdated = true;
            }
            finally
            {
                updating = false;
            }
        }
    }

    /**
     * Resets this instance.
     */
    final void reset()
    {
        // Clears both gating flags and drops the cell context cache, so the next update and render
        // rebuild them.
        frameUpdated = false;
        autoFitted = false;
        cellFrames = null;
    }

    /**
     * Marks the table as autofitted.
     */
    final void markAutoFitted()
    {
        // While set, updateFrame(true) and refresh do nothing; renderLayers clears the flag again.
        autoFitted = true;
    }

    /**
     * Marks the table frame as needing recalculation.
     */
    final void invalidateFrame()
    {
        // Lets the next updateFrame recalculate; autoFitted is left as it is.
        frameUpdated = false;
    }

    /**
     * Draws the content of the shape on the graphics canvas.
     *
     * @param pageRenderer The renderer.
     * @param renderOptions The render options.
     * @param interruptionToken The interruption token.
     */
    @Override
    void drawContent(PageRenderer pageRenderer, RenderOptions renderOptions,
        InterruptionToken interruptionToken) {
        // A hidden table draws none of the three passes.
        if (measureContent().getHidden())
        {
            return;
        }

        // Outer effects are painted first so the main content covers them, and the inner shadow is
        // painted last, on top of the fills.
        renderOuterEffects(pageRenderer, renderOptions, interruptionToken);

        // Job 1 with no effect data draws fills, borders and text.
        renderLayers(pageRenderer, renderOptions, interruptionToken, (byte)1, null);

        renderInnerShadow(pageRenderer, renderOptions, interruptionToken);
    }

    /**
     * Renders content.
     * The render job flags are: 1 - main content, 2 - outer shadow and reflection, 4 - inner shadow.
     *
     * @param pageRenderer The page renderer.
     * @param renderOptions The render options.
     * @param renderJob The job to execute.
     * @param data The data.
     */
    private void renderLayers(PageRenderer pageRenderer, RenderOptions renderOptions,
        InterruptionToken interruptionToken, byte renderJob, IEffectEffectiveData data)
    {
        IEffectFormatEffectiveData effect = measureContent().getEffectFormat().getEffective();

        // Jobs other than the main one need the matching effect to be present.
        if (!isEffectApplicable(effect, renderJob))
        {
            return;
        }

        // Render the fallback content if the table contains wrapped equation.
        if (hasWrappedText() && !allTextFramesFit() && (renderJob & 1) != 0)
        {
            // The fallback replaces the table only in the main pass, only when some frame mixes
            // math with other text and only when no frame is autofit. It is parented to the
            // table's container just for the draw, then detached.
            if (hasSpecialText() == false && measureContent().getFallbackContent() != null)
            {
                measureContent().getFallbackContent().setParentContainer((ShapeContainer)measureContent().getParentContainer());
                measureContent().getFallbackContent().getRenderer().drawContent(pageRenderer, renderOptions,
                    interruptionToken);
                measureContent().getFallbackContent().setParentContainer((ShapeContainer)null);
                return;
            }
        }

        // Clears the autofit mark in every pass that gets this far, so a later updateFrame(true)
        // can resize again.
        autoFitted = false;

        ShapeFrame frame = getFrame2();
        float frameX = frame.getX();
        float frameY = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();
        // A NaN position or size stops the pass before any transform is pushed, so nothing needs
        // restoring.
        if (FloatHelper.isNaN(frameX) || FloatHelper.isNaN(frameY)
            || FloatHelper.isNaN(width) || FloatHelper.isNaN(height))
        {
            return;
        }

        // A flip scales by -1 and shifts by twice the center, which mirrors about the center; e.g.
        // with centerX 50, x 10 maps to -10 + 100 = 90.
        Matrix2 transform = new Matrix2(
            frame.getFlipH() == 1 ? -1f : 1f, 0f, 0f, frame.getFlipV() == 1 ? -1 : 1f,
            frame.getFlipH() == 1 ? frame.getCenterX() * 2f : 0f,
            frame.getFlipV() == 1 ? frame.getCenterY() * 2f : 0f);

        if (!FloatHelper.isNaN(frame.getRotation()))
        {
            // Exactly one flip reverses the turning direction, so the angle is negated; two flips
            // cancel each other and keep it.
            float rotation = (frame.getFlipH() == 1) ^ (frame.getFlipV() == 1) ? -frame.getRotation() : frame.getRotation();

            transform.rotateAt(
                rotation,
                new PointF2(frame.getCenterX(), frame.getCenterY()),
                0);
        }

        // The flip-and-rotation part is saved before the move to the frame position, and each
        // cell's text transform starts from it.
        Matrix2 flipAndRotation = transform.copy();
        transform.translate(frameX, frameY);
        // Pushed once here and popped by the restoreTransform at the end of the method; each
        // cell's text transform is pushed and popped inside the text loop.
        pageRenderer.multiplyTransform(transform);

        int rowCount = measureContent().rows.size();
        int colCount = measureContent().columns.size();
        BaseSlide slide = (BaseSlide)measureContent().getSlide();
        IThemeEffectiveData theme = slide.createThemeEffective();

        // Layout is redone with the render options before any row tops or cell sizes are read for
        // drawing.
        layoutRows(renderOptions);

        FillOptions styledTableFill = null;

        // Determin table fill.
        SlideComponentHost tableStyleHost = measureContent().getStyleSettings();

        FillOptions tableFill = null;

        // A table style with a non-zero fill type supplies the table fill, resolved against the
        // slide and its theme; otherwise the table's own fill format does.
        IFillParamSource fillSource = tableStyleHost != null && tableStyleHost.getLayoutSettings().getFillSettings().getFillType() != 0
            ? tableStyleHost.getLayoutSettings().getFillSettings().resolveFill(slide, theme)
            : measureContent().getTableFormat().getFillFormat();

        // Prepare the table background fills.
        if (fillSource != null)
        {
            // Fills are built on a frame at the origin with the table's size, because the pushed
            // transform already places the table.
            tableFill = FillOptions.fromParamSource(
                new ShapeRenderContext(new ShapeFrame(0f, 0f, frame.getWidth(), frame.getHeight(),
                    frame.getFlipH(), frame.getFlipV(), frame.getRotation()), null, null, slide, renderOptions),
                fillSource);

            // styledTableFill comes from the table format's effective fill; later it decides
            // whether first-row cells get their own inner shadow.
            styledTableFill = FillOptions.fromFillData(
                new ShapeRenderContext(new ShapeFrame(0f, 0f, frame.getWidth(), frame.getHeight(),
                    frame.getFlipH(), frame.getFlipV(), frame.getRotation()), null, null, slide, renderOptions),
                (EffectiveFillData)measureContent().getTableFormat().getFillFormat().getEffective());
        }

        // Draw the background
        if ((renderJob & 1) != 0)
        {
            // The whole table rectangle gets tableFill, which stays null when there is no fill
            // source.
            pageRenderer.drawGeometry(
                new RectangleF2(0, 0, frame.getWidth(), frame.getHeight()),
                null,
                tableFill);
        }

        // Render the inner shadow of the table background.
        if ((renderJob & 4) != 0)
        {
            GraphicsPath2 background = new GraphicsPath2();
            try
            {
                RectangleF2 bounds = new RectangleF2(0, 0, frame.getWidth(), frame.getHeight());
                background.addClosedRectangle(bounds);

                // The background's inner shadow appears only when styledTableFill has a non-zero
                // type and data is inner-shadow data, as renderSoftEdge checks.
                renderSoftEdge(pageRenderer, background, data, styledTableFill, null, frame);
            }
            finally
            {
                if (background != null) background.dispose();
            }
        }

        pageRenderer.setActive(false);

        // Render cell background colors.
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            Row row = measureContent().rows.getRow(rowIndex);

            double top = row.getTop();

            int colIndex = 0;

            while (colIndex < colCount)
            {
                Cell cell = row.getCell(colIndex);

                // Cells covered by a merge are skipped, so only cells that own a span are filled.
                if (cell.isMerged())
                {
                    colIndex += cell.getMergeInfo().getColSpan();
                    continue;
                }

                ShapeFrame cellFrame = getCellFrame(cell, top);
                RectangleF2 rect = cellFrame.getFrameBounds().getBounds();

                // A cell's own fill takes priority; with none, the cell shows the table fill.
                // getFillTypeOrNull may still turn the cell fill into null for this frame.
                FillOptions cellFill = FillOptions.fromFillDataOrNull(
                    getCellShape(cell, top, renderOptions),
                    cell.getShapeProps().getFillData().getFillSource());

                cellFill = cellFill != null
                    ? cellFill.getFillTypeOrNull(cellFrame)
                    : tableFill;

                GraphicsPath2 path = new GraphicsPath2();
                try
                {
                    path.addClosedRectangle(rect.getBounds());

                    // In the effect pass, the cell rectangle casts the outer shadow or reflection
                    // selected by data.
                    if ((renderJob & 2) != 0)
                    {
                        renderEffect(pageRenderer, path, data, cellFill, null, frame);
                    }

                    if ((renderJob & 1) != 0)
                    {
                        pageRenderer.drawGeometry(rect.getBounds(), null, cellFill);
                    }

                    // Cell inner shadows apply only in the first row, and only when the table has
                    // no styled fill of its own.
                    if ((renderJob & 4) != 0 && rowIndex == 0 && (styledTableFill == null
                        || styledTableFill.getFillType() == 0))
                    {
                        renderSoftEdge(pageRenderer, path, data, cellFill, null, frame);
                    }
                }
                finally
                {
                    if (path != null) path.dispose();
                }

                colIndex += cell.getColSpan();
            }
        }

        pageRenderer.setActive(true);

        // Render vertical borders.
        float bottom = 0;

        // There are colCount + 1 vertical lines; index colCount is the table's outer edge and uses
        // the last column's cells.
        for (int colIndex = 0; colIndex <= colCount; colIndex++)
        {
            LineFormatSettings lastBorder = null;

            float colOffset = getColumnOffset(colCount, colIndex);

            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
            {
                float rowOffset = getRowOffset(rowIndex);

                // setBorder is false only on the outer edge.
                boolean setBorder = colIndex < colCount;

                // Get the cell right of the border line if it exists, otherwise the cell left of it
                Cell cell = setBorder ? measureContent().getCell(colIndex, rowIndex) : measureContent().getCell(colIndex - 1, rowIndex);

                ShapeRenderContext cl = getCellShape(cell, rowOffset, renderOptions);

                // upperCell is the cell left of the line and lowerCell the cell right of it; each
                // is null on an outer edge. The true flag tells resolveSharedBorder the line is
                // vertical.
                Cell upperCell = null;
                if (!setBorder)
                {
                    upperCell = cell;
                }
                else if (colIndex >= 1)
                {
                    upperCell = measureContent().getCell(colIndex - 1, rowIndex);
                }

                Cell lowerCell = null;
                if (setBorder && colIndex < colCount)
                {
                    lowerCell = cell;
                }

                LineFormat borderFormat = (LineFormat)Table.resolveSharedBorder(upperCell, lowerCell, true);
                LineFormatSettings newBorder = null;

                // Inside a horizontal merge no border is built, so newBorder stays null and no
                // line is drawn through the merged cell.
                if (colIndex == colCount || !cell.isMerged() || cell.isMerged() && cell.getMergeInfo().getFirstColumnIndex() == colIndex)
                {
                    newBorder = new LineFormatSettings(cl, borderFormat.getEffective(), 0);
                }

                // The comparison is by reference, and a fresh settings object never equals the
                // previous one. The pending segment is therefore flushed at each row, except that
                // null after null keeps extending a gap.
                if (newBorder != lastBorder)
                {
                    GraphicsPath2 path = new GraphicsPath2();
                    try
                    {
                        path.addLine(new PointF2(colOffset, bottom), new PointF2(colOffset, rowOffset));
                        if ((renderJob & 2) != 0)
                        {
                            renderEffect(pageRenderer, path, data, null, lastBorder, frame);
                        }

                        if ((renderJob & 1) != 0)
                        {
                            // The flushed segment uses lastBorder, the style of the rows above;
                            // drawLine draws nothing for null.
                            drawLine(
                                new PointF2(colOffset, bottom),
                                new PointF2(colOffset, rowOffset),
                                lastBorder,
                                pageRenderer);
                        }
                    }
                    finally
                    {
                        if (path != null) path.dispose();
                    }

                    lastBorder = newBorder;

                    // The next segment starts at this row's top.
                    bottom = rowOffset;
                }
            }

            GraphicsPath2 path2 = new GraphicsPath2();
            try
            {
                // The remaining run, from the last change down to the table bottom, is drawn with
                // the last border found.
                path2.addLine(new PointF2(colOffset, bottom), new PointF2(colOffset, (float)measureContent().rows.getTotalHeight()));
                if ((renderJob & 2) != 0)
                {
                    renderEffect(pageRenderer, path2, data, null, lastBorder, frame);
                }

                if ((renderJob & 1) != 0)
                {
                    drawLine(
                        new PointF2(colOffset, bottom),
                        new PointF2(colOffset, (float)measureContent().rows.getTotalHeight()),
                        lastBorder,
                        pageRenderer);
                }
            }
            finally
            {
                if (path2 != null) path2.dispose();
            }
        }

        // End x of each horizontal line: 0 for right-to-left tables, where column offsets are
        // mirrored, otherwise the total column width.
        float right = measureContent().getRightToLeft() ? 0 : (float)measureContent().columns.getTotalWidth();

        // Render horizontal borders.
        for (int rowIndex = 0; rowIndex <= rowCount; rowIndex++)
        {
            LineFormatSettings lastBorder = null;

            // There are rowCount + 1 horizontal lines; the last uses the total height as its y and
            // takes the last row's cells.
            float rowOffset = (float)(rowIndex < rowCount ? measureContent().rows.getRow(rowIndex).getTop() : measureContent().rows.getTotalHeight());

            for (int colIndex = 0; colIndex < colCount; colIndex++)
            {
                float colOffset = getColumnOffset(colCount, colIndex);

                boolean setBorder = rowIndex < rowCount;

                Cell cell = setBorder ? measureContent().getCell(colIndex, rowIndex) : measureContent().getCell(colIndex, rowIndex - 1);

                ShapeRenderContext cl = getCellShape(cell, rowOffset, renderOptions);

                Cell upperCell = null;
                if (!setBorder)
                {
                    upperCell = cell;
                }
                else if (rowIndex >= 1)
                {
                    // Here upperCell is the cell above the line and lowerCell the one below; the
                    // false flag selects horizontal border resolution.
                    upperCell = measureContent().getCell(colIndex, rowIndex - 1);
                }

                Cell lowerCell = null;
                if (setBorder && rowIndex < rowCount)
                {
                    lowerCell = cell;
                }

                LineFormat borderFormat = (LineFormat)Table.resolveSharedBorder(upperCell, lowerCell, false);
                LineFormatSettings newBorder = null;

                // Within a vertical merge no border is built, so no line is drawn across the
                // merged cell.
                if (rowIndex == rowCount || !cell.isMerged() || cell.isMerged() && cell.getMergeInfo().getFirstRowIndex() == rowIndex)
                {
                    newBorder = new LineFormatSettings(cl, borderFormat.getEffective(), 0);
                }

                if (newBorder != lastBorder)
                {
                    GraphicsPath2 path = new GraphicsPath2();

                    try
                    {
                        // bottom holds the x where the pending segment began; the segment ends at
                        // this column's offset.
                        path.addLine(new PointF2(bottom, rowOffset), new PointF2(colOffset, rowOffset));
                        if ((renderJob & 2) != 0)
                        {
                            renderEffect(pageRenderer, path, data, null, lastBorder, frame);
                        }

                        if ((renderJob & 1) != 0)
                        {
                            drawLine(
                                new PointF2(bottom, rowOffset),
                                new PointF2(colOffset, rowOffset),
                                lastBorder,
                                pageRenderer);
                        }
                    }
                    finally
                    {
                        if (path != null) path.dispose();
                    }

                    lastBorder = newBorder;

                    bottom = colOffset;
                }
            }

            GraphicsPath2 path2 = new GraphicsPath2();
            try
            {
                // The last segment runs to the end x chosen before the loop.
                path2.addLine(new PointF2(bottom, rowOffset), new PointF2(right, rowOffset));
                if ((renderJob & 2) != 0)
                {
                    renderEffect(pageRenderer, path2, data, null, lastBorder, frame);
                }

                if ((renderJob & 1) != 0)
                {
                    drawLine(
                        new PointF2(bottom, rowOffset),
                        new PointF2(right, rowOffset),
                        lastBorder,
                        pageRenderer);
                }
            }
            finally
            {
                if (path2 != null) path2.dispose();
            }
        }

        // Render diagonal borders.
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            Row row = measureContent().rows.getRow(rowIndex);

            double top = row.getTop();

            int colIndex = 0;

            while (colIndex < colCount)
            {
                Cell cell = row.getCell(colIndex);

                if (cell.isMerged())
                {
                    colIndex += cell.getMergeInfo().getColSpan();
                    continue;
                }

                ShapeFrame cellFrame = getCellFrame(cell, top);

                RectangleF2 rect = cellFrame.getFrameBounds().getBounds();

                ShapeRenderContext cl = getCellShape(cell, top, renderOptions);

                // Each owning cell gets a line from top-left to bottom-right, using its
                // down-diagonal format in the cell's cached context.
                LineFormatSettings diagonalDown = new LineFormatSettings(
                    cl,
                    ((LineFormat)cell.getCellFormat().getBorderDiagonalDown()).getEffective(),
                    0);

                if (diagonalDown != null)
                {
                    pageRenderer.drawPolyline(
                        diagonalDown,
                        new PointF2[]{
                            new PointF2(rect.getLeft(), rect.getTop()),
                            new PointF2(rect.getRight(), rect.getBottom())
                    });
                }

                // The up-diagonal runs from top-right to bottom-left and is drawn only in the main
                // pass.
                LineFormatSettings diagonalUp = new LineFormatSettings(
                    cl,
                    ((LineFormat)cell.getCellFormat().getBorderDiagonalUp()).getEffective(),
                    0);

                if (diagonalUp != null && (renderJob & 1) != 0)
                {
                    pageRenderer.drawPolyline(
                        diagonalUp,
                        new PointF2[]{
                            new PointF2(rect.getRight(), rect.getTop()),
                            new PointF2(rect.getLeft(), rect.getBottom())
                    });
                }

                colIndex += cell.getColSpan();
            }
        }

        // Draw table text.
        if ((renderJob & 1) != 0)
        {
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
            {
                Row row = measureContent().rows.getRow(rowIndex);

                double top = row.getTop();

                int colIndex = 0;

                while (colIndex < colCount)
                {
                    Cell cell = row.getCell(colIndex);

                    if (cell.isMerged())
                    {
                        colIndex += cell.getMergeInfo().getColSpan();
                        continue;
                    }

                    ShapeFrame cellFrame = getCellFrame(cell, top);

                    RectangleF2 rect = cellFrame.getFrameBounds().getBounds();

                    // Each cell starts from a copy, so the stored flip-and-rotation matrix is not
                    // changed by the cell's moves.
                    Matrix2 cellTransform = flipAndRotation.copy();

                    // Position and rotate the text origin according to the vertical text type.
                    switch (cell.getTextVerticalType())
                    {
                        // Types 1, 4, 5 and 6 turn 90 degrees about an origin at the top-right
                        // inside the margins; type 2 turns 270 degrees from the bottom-left inside
                        // the margins; other types only move to the top-left inside the margins.
                        case 1:
                        case 4:
                        case 5:
                        case 6:
                        {
                                cellTransform.translate(rect.getX() + rect.getWidth() - (float)cell.getMarginRight(),
                                    rect.getY() + (float)cell.getMarginTop());
                                cellTransform.rotate(90f);
                                break;
                            }
                        case 2:
                        {
                                cellTransform.translate(rect.getX() + (float)cell.getMarginLeft(),
                                    rect.getY() + rect.getHeight() - (float)cell.getMarginBottom());
                                cellTransform.rotate(270f);
                                break;
                            }
                        default:
                        {
                                cellTransform.translate(rect.getX() + (float)cell.getMarginLeft(), rect.getY() + (float)cell.getMarginTop());
                                break;
                            }
                    }

                    pageRenderer.multiplyTransform(cellTransform);

                    // The text gets the full cell size as its bounds, in the cell's own moved and
                    // rotated coordinates.
                    renderOptions.setBounds(new RectangleF2(0, 0, (float)cell.getWidth(), (float)cell.getHeight()));

                    // When canInsert returns false, the cell is covered with a picture fill of the
                    // presentation's no-image picture. The fill is sized to the cell minus its
                    // margins, and the fill is drawn over the full cell frame.
                    if (!((TextFrame)cell.getTextFrame()).changeTracker.canInsert(pageRenderer, renderOptions))
                    {
                        FillFormat fillFormat = new FillFormat(measureContent());
                        fillFormat.setFillType((byte)4);
                        fillFormat.getPictureFillFormat().getPicture().setImage(((ImageCollection)measureContent().getPresentation().getImages()).getNoImage());
                        fillFormat.getPictureFillFormat().setPictureFillMode(1);
                        ShapeFrame keyframe = new ShapeFrame(0.0, 0.0, cellFrame.getWidth() - cell.getMarginLeft() - cell.getMarginRight(),
                            cellFrame.getHeight() - cell.getMarginTop() - cell.getMarginBottom(),
                            cellFrame.getFlipH(),
                            cellFrame.getFlipV(),
                            cellFrame.getRotation());

                        FillOptions noImageFill = FillOptions.fromParamSource(
                            new ShapeRenderContext(keyframe, null, null, slide, renderOptions),
                            fillFormat);

                        pageRenderer.drawGeometry(
                            new RectangleF2(0, 0, cellFrame.getWidth(), cellFrame.getHeight()),
                            null,
                            noImageFill);
                    }

                    // Pops the cell transform before the next cell, keeping pushes and pops
                    // paired.
                    pageRenderer.restoreTransform();

                    colIndex += cell.getColSpan();
                }
            }
        }

        // Pops the table transform pushed before layout.
        pageRenderer.restoreTransform();

        // The cell context cache lasts one pass only, so the next pass rebuilds it from its fresh
        // layout.
        cellFrames = null;
    }

    /**
     * Checks if the given effect data can be applied for the given render job.
     */
    private boolean isEffectApplicable(IEffectFormatEffectiveData data, byte renderJob)
    {
        // The main job is always allowed. Effect jobs need effects and an exact job value of 2 or
        // 4, so a combined value such as 3 passes only through bit 1.
        if ((renderJob & 1) != 0)
        {
            return true;
        }
        if (!data.isNoEffects())
        {
            if (renderJob == 2
                && (data.getOuterShadowEffect() != null || data.getReflectionEffect() != null))
            {
                return true;
            }
            if (renderJob == 4
                && data.getInnerShadowEffect() != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the cell frame.
     */
    private ShapeFrame getCellFrame(Cell cell, double top)
    {
        // Right-to-left tables mirror the cell: x = table width - cell width - offset; e.g. 300 -
        // 100 - 0 = 200 for a cell at offset 0.
        if (measureContent().getRightToLeft())
        {
            return new ShapeFrame(measureContent().getWidth() - cell.getWidth() - (float)cell.getOffsetX(), top, cell.getWidth(),
                cell.getHeight(), (byte)0, (byte)0, 0f);
        }

        return new ShapeFrame(cell.getOffsetX(), top, cell.getWidth(), cell.getHeight(), (byte)0, (byte)0, 0f);
    }

    /*
     * Renders the reflection and outer shadow effects.
     */
    private void renderOuterEffects(PageRenderer pageRenderer, RenderOptions renderOptions,
        InterruptionToken interruptionToken) {
        IEffectFormatEffectiveData effect = measureContent().getEffectFormat().getEffective();

        // With no effects, no outer-effect pass runs at all.
        if (effect.isNoEffects())
        {
            return;
        }

        // Render reflection.
        if (effect.getReflectionEffect() != null)
        {
            // Reflection and outer shadow each get a full pass with job 2, reflection first.
            renderLayers(pageRenderer, renderOptions, interruptionToken, (byte)2, effect.getReflectionEffect());
        }

        // Render the outer shadow.
        if (effect.getOuterShadowEffect() != null)
        {
            renderLayers(pageRenderer, renderOptions, interruptionToken, (byte)2, effect.getOuterShadowEffect());
        }
    }

    /**
     * Renders the outer shadow and reflection effects for a path.
     */
    private void renderEffect(PageRenderer pageRenderer, GraphicsPath2 path, IEffectEffectiveData data, FillOptions fill,
        LineFormatSettings outerLine, IShapeFrame frame)
    {
        // Without effect data there is nothing to cast or reflect.
        if (data == null)
        {
            return;
        }

        // Render the outer shadow.
        OuterShadowEffectiveData outer = ObjectCasts.castTo(data, OuterShadowEffectiveData.class);
        // Only a non-null outer-shadow cast takes this branch.
        if (outer != null)
        {
            OuterShadowRenderer shadowRenderer = new OuterShadowRenderer(outer);
            // A filled path casts the shadow without its outline.
            if (fill != null && fill.getFillType() != 0)
            {
                outerLine = null;
            }
            shadowRenderer.renderShape(pageRenderer, path, fill, outerLine);
        }

        // Render reflection.
        ReflectionEffectData reflection = ObjectCasts.castTo(data, ReflectionEffectData.class);
        if (reflection != null)
        {
            // The reflection painter gets the path, fill, outline and table frame.
            PathEffectRenderer painter = new PathEffectRenderer(reflection);
            painter.renderReflection(pageRenderer, path, fill, outerLine, frame);
        }
    }

    /**
     * Renders the inner shadow effect.
     */
    private void renderInnerShadow(PageRenderer pageRenderer, RenderOptions renderOptions,
        InterruptionToken interruptionToken) {
        IEffectFormatEffectiveData effect = measureContent().getEffectFormat().getEffective();

        if (effect.isNoEffects())
        {
            return;
        }

        // Render the inner shadow.
        if (effect.getInnerShadowEffect() != null)
        {
            renderLayers(pageRenderer, renderOptions, interruptionToken, (byte)4,
                effect.getInnerShadowEffect());
        }
    }

    /**
     * Renders the inner shadow of a filled path.
     */
    private void renderSoftEdge(PageRenderer pageRenderer, GraphicsPath2 path, IEffectEffectiveData data,
        FillOptions fill, LineFormatSettings outerLine, IShapeFrame frame)
    {
        // Only a path with a background gets the inner shadow.
        if (fill != null && fill.getFillType() != 0)
        {
            // Effect data of any other kind draws nothing.
            if (ObjectCasts.isInstanceOf(data, InnerShadowData.class))
            {
                InnerShadowRenderer innerShadowRenderer = new InnerShadowRenderer((InnerShadowData)data);
                innerShadowRenderer.renderLayer(pageRenderer, path, fill, outerLine, frame);
            }
            return;
        }
    }

    /**
     * Gets the cached render context of the cell, creating it on first use.
     *
     * @param cell The cell.
     * @param top The top offset of the cell.
     * @param renderOptions The render options.
     */
    private ShapeRenderContext getCellShape(Cell cell, double top, RenderOptions renderOptions)
    {
        // The cache is created lazily, because drawContent and reset set it back to null.
        if (cellFrames == null)
        {
            cellFrames = new Dictionary<Cell, ShapeRenderContext>();
        }

        // Keyed by cell: the top given on the first request is kept, and later requests for the
        // same cell return that context whatever top they pass.
        if (!cellFrames.containsKey(cell))
        {
            ShapeFrame frame = getCellFrame(cell, top);
            ShapeRenderContext source = new ShapeRenderContext(frame.cloneT(), null, null, measureContent().getSlide(), renderOptions);
            cellFrames.addItem(cell, source);
        }
        return cellFrames.get_Item(cell);
    }

    /**
     * Gets the horizontal offset of the column's left edge, honoring right-to-left tables.
     *
     * @param colCount The number of columns.
     * @param column The column index; the column count gives the table's right edge.
     * @return The offset.
     */
    private float getColumnOffset(int colCount, int column)
    {
        // A real column uses its offset, mirrored under right-to-left as table width minus offset;
        // e.g. width 300 and offset 100 give 200.
        if (column < colCount)
        {
            Column col = measureContent().columns.getColumn(column);

            if (measureContent().getRightToLeft())
            {
                return (float)(measureContent().getWidth() - col.getOffset());
            }

            return (float)col.getOffset();
        }

        // An index equal to colCount means the table's far edge: the total width, or under
        // right-to-left the table width minus the total width.
        if (measureContent().getRightToLeft())
        {
            return (float)(measureContent().getWidth() - measureContent().columns.getTotalWidth());
        }

        return (float)measureContent().columns.getTotalWidth();
    }

    /**
     * Gets the top offset of the row.
     *
     * @param row The row index.
     * @return The offset.
     */
    private float getRowOffset(int row)
    {
        return (float)measureContent().rows.getRow(row).getTop();
    }

    /**
     * Draws a line segment if a line format is given.
     *
     * @param begin The start point.
     * @param end The end point.
     * @param line The line format.
     * @param pageRenderer The page renderer.
     */
    private void drawLine(PointF2 begin, PointF2 end, LineFormatSettings line, PageRenderer pageRenderer)
    {
        // A null format leaves a gap, which is how the border loops leave out lines inside merged
        // cells.
        if (line != null)
        {
            pageRenderer.drawPolyline(line, new PointF2[]{begin.copy(), end.copy()});
        }
    }
}
