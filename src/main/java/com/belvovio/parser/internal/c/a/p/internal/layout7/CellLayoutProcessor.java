/*
 * Lays out the contents of every cell in a group of table rows, sizes the rows from those contents
 * and passes the rows to the solver for final placement. layoutCells calls placeCellContents,
 * which lays out each primary cell at the width of the columns it spans, stores the boxes on the
 * cell, runs computeRowHeights, and then appends the boxes returned by the TableLayoutSolver.
 * Afterwards layoutCells copies the leading and trailing values and the resolved top and bottom
 * edges of the first and last rows onto the caller's context. All three methods share the rows
 * array, which must not be empty, because rows[0] and rows[length - 1] are read unguarded.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.IndexedListIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ItemIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderCalculator;
import com.belvovio.parser.internal.c.a.p.internal.tables.BorderBox;
import com.belvovio.parser.internal.c.a.p.internal.tables.CellGroup;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.tables.TrackInfo;
import com.belvovio.parser.internal.c.a.p.internal.styles.SizeSpec;
import com.belvovio.parser.internal.c.a.p.internal.boxes.BoxTagger;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.edges.EdgeResolver;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class CellLayoutProcessor {
    /**
     * Height range given to every row that has no border box; computeRowHeights assigns this one
     * static instance to such rows, both as their grown range and as their specified height.
     */
    private static Thickness UNLIMITED_SPACE = Thickness.of(0, 0, Integer.MAX_VALUE);
    private TableRow[] rows;
    private BlockBox context;
    private TableLayoutSolver cellFactory;

    public CellLayoutProcessor(BlockBox context, TableRow[] rows, TableLayoutSolver cellFactory) {
        this.context = context;
        this.rows = rows;
        this.cellFactory = cellFactory;
    }

    /**
     * Returns the boxes produced by the solver; the context's leading, trailing and edge values
     * are set only after all cells are laid out and placed.
     */
    public GenericList<LayoutBox> layoutCells(LayoutContext layoutContext, int mode, int offset) {
        GenericList boxes = new GenericList<>();
        this.placeCellContents(layoutContext, mode, offset, boxes);
        layoutContext.setLeading(this.rows[0].getLeading());
        layoutContext.setTrailing(this.rows[this.rows.length - 1].getTrailing());
        // Kind 9 is passed to EdgeResolver when the first row has no border box; otherwise that
        // box's top border kind is used with the row's top edge.
        int topKind = 9;
        BorderBox border = this.rows[0].getBorderBox();
        if (border != null) {
            topKind = border.getTopBorderKind();
        }

        layoutContext.setTopEdge(EdgeResolver.resolve(topKind, this.rows[0].getTopEdge()));
        // Same fallback for the bottom edge, read from the last row's border box.
        int bottomKind = 9;
        border = this.rows[this.rows.length - 1].getBorderBox();
        if (border != null) {
            bottomKind = border.getBottomBorderKind();
        }

        layoutContext.setBottomEdge(EdgeResolver.resolve(bottomKind, this.rows[this.rows.length - 1].getBottomEdge()));
        return boxes;
    }

    private void placeCellContents(LayoutContext layoutContext, int mode, int offset, GenericList<LayoutBox> boxes) {
        for (int rowIndex = 0; rowIndex < this.rows.length; ++rowIndex) {
            TableRow row = this.rows[rowIndex];
            ItemIterator cellIterator = new IndexedListIterator<>(row.getCells());

            while (cellIterator.hasNext()) {
                CellGroup group = (CellGroup) cellIterator.next();
                // Groups that are not primary are skipped, so content layout is triggered only
                // through primary groups.
                if (group.isPrimary()) {
                    TableContext cell = group.getCell();
                    // The cell is reset and its layout prepared against the table box before each
                    // layout, so a repeated layout starts from fresh state.
                    cell.reset();
                    cell.getLayout().prepare(this.context);
                    int width = 0;
                    // The iterator starts at the cell's own column index and the loop sums the
                    // pixel widths of columnSpan columns; for example, a cell spanning two columns
                    // of 80 and 120 pixels gets width 200.
                    ItemIterator columnIterator = new IndexedListIterator<>(this.context.getTableGrid().getColumns(), cell.getColumnIndex());
                    int columnSpan = cell.getStyle().getColumnSpan();

                    for (int column = 0; column < columnSpan; ++column) {
                        width += ((TrackInfo) columnIterator.next()).getWidth().toPixels(this.context);
                    }

                    // The child context inherits the parent's trailing value but its available
                    // width is limited to the spanned columns.
                    LayoutContext cellContext = new LayoutContext(0, layoutContext);
                    cellContext.setTrailing(layoutContext.getTrailing());
                    cellContext.setAvailableWidth(width);
                    GenericList cellBoxes = cell.getLayout().layout(cellContext, mode);
                    BoxTagger.tag(cellBoxes, "table-cell", cell.getStyle().getElement());
                    cell.setBoxes(cellBoxes);
                }
            }
        }

        // Row heights can only be computed after every cell is laid out, because computeRowHeights
        // reads each cell's content height and baseline.
        this.computeRowHeights();
        boxes.addRange(this.cellFactory.layout(layoutContext, this.rows, offset));
    }

    // Grows each row to fit the cells that end in it and records the baseline height of baseline-aligned cells.
    private void computeRowHeights() {
        // Holds each row's height range as it grows; later rows subtract these entries for cells
        // that span down into them.
        Thickness[] heights = new Thickness[this.rows.length];

        for (int rowIndex = 0; rowIndex < this.rows.length; ++rowIndex) {
            TableRow row = this.rows[rowIndex];
            // -1 marks that no cell in the row has contributed a baseline yet.
            int baseline = -1;
            BorderBox border = this.rows[rowIndex].getBorderBox();
            Thickness rowHeight;
            if (border == null) {
                heights[rowIndex] = UNLIMITED_SPACE;
                rowHeight = UNLIMITED_SPACE;
            } else {
                SizeSpec rowSpec = border.getHeightSpec();
                heights[rowIndex] = rowSpec.getHeight(this.context);
                rowHeight = rowSpec.getHeight(this.context);
            }

            ItemIterator cellIterator = new IndexedListIterator<>(row.getCells());

            while (cellIterator.hasNext()) {
                CellGroup group = (CellGroup) cellIterator.next();
                // Only the unspanned group at column offset 0 in the cell's last row contributes,
                // so each cell's height is counted once, in the row where it ends.
                if (!group.isSpanned() && group.getColumnOffset() == 0 && group.isLastRow()) {
                    TableContext cell = group.getCell();
                    int height = 0;
                    SizeSpec cellSpec = cell.getStyle().getHeightSpec();
                    if (!cellSpec.getMinHeight(this.context).isAuto()) {
                        height = cellSpec.getMinHeight(this.context).getLength().toPixels(this.context);
                    }

                    // Checked after the minimum height, so a fixed height overrides a minimum
                    // height.
                    if (!cellSpec.getFixedHeight(this.context).isAuto()) {
                        height = cellSpec.getFixedHeight(this.context).getLength().toPixels(this.context);
                    }

                    // Only a cell that starts in this row must meet the row's own minimum height.
                    if (group.getRowOffset() == 0) {
                        height = MathHelper.max(height, rowHeight.getMinimum());
                    }

                    height = MathHelper.max(height, cell.getContentHeight());
                    int verticalSpacing = cell.getVerticalSpacing();
                    int extra = 0;
                    BorderCalculator borderCalculator = cell.getStyle().getBorderCalculator();
                    // Content height wins when it exceeds the specified heights; both border
                    // widths and the cell's vertical spacing are then added, while extra is always
                    // 0.
                    height = height + extra + borderCalculator.getStartWidth(false, cell.getLayout()) + borderCalculator.getEndWidth(false, cell.getLayout()) + verticalSpacing;

                    // Rows above that the cell spans already provide part of its height.
                    for (int previous = rowIndex - 1; previous >= rowIndex - group.getRowOffset(); --previous) {
                        height -= heights[previous].getValue();
                    }

                    // The row range only grows; a cell needing less than the current value leaves
                    // it unchanged.
                    if (height > heights[rowIndex].getValue()) {
                        heights[rowIndex] = heights[rowIndex].withValue(height);
                    }

                    // Cells whose computed vertical-align code is 12 report a baseline measured
                    // from the cell's outer top (layout baseline plus start border width plus
                    // start edge), and the row keeps the largest.
                    if (cell.getLayout().getComputedStyle().getVerticalAlign() == 12) {
                        int cellBaseline = cell.getLayout().getBaseline() + borderCalculator.getStartWidth(false, cell.getLayout()) + borderCalculator.getStartEdge(false);
                        if (cellBaseline > baseline) {
                            baseline = cellBaseline;
                        }
                    }
                }
            }

            // When any such cell exists the row's height is the largest baseline, otherwise the
            // grown height value.
            row.setHeight(baseline == -1 ? heights[rowIndex].getValue() : baseline);
            row.setHeightRange(heights[rowIndex]);
            row.setSpecifiedHeight(rowHeight);
        }

    }
}
