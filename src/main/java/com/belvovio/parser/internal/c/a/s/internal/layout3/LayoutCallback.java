/*
 * Lays out a table row by row as content positions arrive, stacking rows vertically in the current
 * block. addContentPosition collects each column's first part, last part and running height, and
 * calls layoutRow whenever a later row starts. finishLayout lays out the last row and places the
 * border shapes gathered since beginRow. The offsets list holds the vertical start of each row
 * relative to firstRowIndex. getOffset, layoutCell and drawCellBorders all rely on padOffsets
 * having filled it up to the current row.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.tables.Alignment;
import com.belvovio.parser.internal.c.a.s.internal.tables.BorderInfo2;
import com.belvovio.parser.internal.c.a.s.internal.tables.CellBorders;
import com.belvovio.parser.internal.c.a.s.internal.tables.CellLayout;
import com.belvovio.parser.internal.c.a.s.internal.tables.ColumnLayout;
import com.belvovio.parser.internal.c.a.s.internal.tables.ContainerLayout;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableModel;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableSize;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ElementWrapper;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutEnumerator2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineUtils;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.rendering.ListNavigator;

public class LayoutCallback {
    private int columnCount;
    private int totalHeight = 0;
    private TableSize grid = null;
    private int firstRowIndex;
    private int pageFirstRow;
    /**
     * Vertical start of each row, indexed by row minus firstRowIndex, filled by padOffsets with
     * the running height.
     */
    private List<Integer> offsets = new List<Integer>();
    /**
     * Per column, the height accumulated from that column's parts since its first part in the
     * current row.
     */
    private int[] columnTotals;
    /**
     * Per column flag that feeds part.getEnd and the top border and start flags; cleared once the
     * column's cell is laid out or its border drawn.
     */
    private boolean[] columnOpen;
    private LayoutPart[] firstCells;
    private LayoutPart[] lastCells;
    private LineLayoutEngine parent;
    private LayoutContext contentBuilder;
    private BoxMeasure pendingBorder;
    private int savedHeight = 0;
    private List<ContentNode> pendingShapes;

    public LayoutCallback(LineLayoutEngine instance, LayoutContext layoutContext) {
        this.parent = instance;
        this.contentBuilder = layoutContext;
        this.columnCount = instance.getColumns().getCount();
        columnTotals = new int[columnCount];
        columnOpen = new boolean[columnCount];
        firstCells = new LayoutPart[columnCount];
        lastCells = new LayoutPart[columnCount];

        firstRowIndex = -1;
        pageFirstRow = -1;
    }

    public final void beginRow(Alignment cell) {
        BoxMeasure border = cell.getBorders();
        // The shape list is created only once a bordered cell is seen, and addPendingShape adds to
        // it, so shapes are expected only after such a beginRow.
        if (border.hasBorders()) {
            pendingBorder = border;
            if (pendingShapes == null)
                pendingShapes = new List<ContentNode>();
        }

        savedHeight = this.totalHeight;
    }

    public final void finishLayout(boolean force, boolean justified) {
        layoutRow(force, justified);

        if (pendingBorder != null) {
            BlockLayout container = parent.getContext();

            ListNavigator iterator = new ListCursor<ContentNode>(pendingShapes);
            while (iterator.hasNext()) {
                ContentNode item = (ContentNode) iterator.next();

                // Each shape is shifted back by its own left and top to the row start saved in
                // savedHeight, and given the height added since beginRow.
                BoxPositioner.positionBorder(
                        item,
                        pendingBorder,
                        container,
                        -item.getLeft(),
                        savedHeight - item.getTop(),
                        container.getOffsetX(),
                        this.totalHeight - this.savedHeight);
            }

            pendingBorder = null;
            pendingShapes.clear();
        }
    }

    public final int getTotalHeight() {
        return totalHeight;
    }

    public final void addContentPosition(TextRun position) {
        // The first run sets the row from its current position. Later runs compare their original
        // position, and a higher row index first lays out the pending row as not completed.
        if (grid == null) {
            grid = position.getPosition();
        } else {
            TableSize parentPos = position.getOriginalPosition();
            if (parentPos.getRowIndex() > grid.getRowIndex()) {
                layoutRow(false, false);
                grid = parentPos;
            }
        }

        if (firstRowIndex < 0) {
            firstRowIndex = grid.getRowIndex();
            // pageFirstRow is set only while negative; after a completed row it holds
            // Integer.MAX_VALUE, so it keeps that value for later parts.
            if (pageFirstRow < 0)
                pageFirstRow = firstRowIndex;
        }


        ListNavigator iterator = new ListCursor<LayoutPart>(position.items);
        while (iterator.hasNext()) {
            LayoutPart part = (LayoutPart) iterator.next();
            int column = part.text.getColumnIndex();

            // The first part in a column starts the total from getEnd, which depends on whether
            // the column is open, and later parts add their width; every part adds its height.
            if (firstCells[column] == null) {
                firstCells[column] = part;
                columnTotals[column] = part.getEnd(columnOpen[column]);
            } else {
                columnTotals[column] += part.getWidth();
            }

            columnTotals[column] += part.getHeight();
            lastCells[column] = part;
        }
    }

    private void layoutRow(boolean completed, boolean justify) {
        // Records the running height as the start of every row, up to the current one, that has no
        // entry yet.
        padOffsets(grid.getRowIndex(), this.totalHeight);

        // rowSpan and linesSpan start at 1 and drop to 0 when any column's first part is not a
        // first part, or its last part is not hyphenated.
        int firstRow = firstRowIndex;
        int rowSpan = 1;
        int linesSpan = 1;
        // This local shadows the field: it is the height of the row being laid out, while
        // this.totalHeight is the height of the rows already placed.
        int totalHeight = 0;


        for (int c = 0; c < columnCount; c++) {
            CellLayout cell = grid.getCell(c);
            if (cell.isBorderCell())
                continue;

            if (cell.getVerticalMerge() == 0 && (completed || cell.isFinished())
                    && firstCells[c] != null) {
                int extra = columnTotals[c] + lastCells[c].getDescent() + lastCells[c].getStart(completed);
                // Example: firstRowIndex 3, offsets 0, 40, 70, and a field height of 70. A cell
                // starting at row 4 with total 50, descent 2 and start 3 gives extra 55 and a
                // height of 40 + 55 - 70 = 25. The row takes the largest such value.
                totalHeight = MathHelper.max(totalHeight, getOffset(MathHelper.max(firstCells[c].text.getRowIndex(), firstRow)) + extra - this.totalHeight);
            }

            if (firstCells[c] != null && !firstCells[c].isFirst()) {
                rowSpan = 0;
            }

            if (lastCells[c] != null && !lastCells[c].isHyphenated()) {
                linesSpan = 0;
            }
        }


        ContentNode rowRoot = new ContentNode();
        BlockLayout container = parent.getContext();
        BorderInfo2 group = grid.getBorderInfo();
        if (group != null)
            BoxPositioner.applyFormat(rowRoot, group.getFormat());

        // container.box2 points at the new row node while cells and borders are laid out, so they
        // attach under it; it is restored afterwards.
        ContentNode box = container.box2;
        box.addChild(rowRoot);
        container.box2 = rowRoot;
        rowRoot.setLeft(container.getOffsetX());

        for (int c = 0; c < columnCount; c++) {
            CellLayout cell = grid.getCell(c);
            if (cell.isBorderCell() && !parent.hasFlag()) {
                // Flag value 2 means some column continues across parts. Otherwise 1 or 0 follows
                // the column's open state for the top, and completed for the bottom.
                int flag1 = (rowSpan != 0) ? ((columnOpen[c]) ? 1 : 0) : 2;
                int flag2 = (linesSpan != 0) ? (completed ? 1 : 0) : 2;

                CellBorders contour = (CellBorders) cell;
                drawCellBorders(
                        contour,
                        grid.getRowIndex(),
                        c,
                        totalHeight,
                        flag1,
                        flag2,
                        justify);

                columnOpen[c] = false;
            } else if (cell.getVerticalMerge() == 0) {
                // Cells still unfinished in a row that is not completed keep their parts for a
                // later call.
                if (!completed && !cell.isFinished() ||
                        firstCells[c] == null) {
                    continue;
                }

                int flag1 = (firstCells[c].isFirst() ? columnOpen[c] ? 1 : 0 : 2);
                int flag2 = (lastCells[c].isHyphenated()) ? (completed ? 1 : 0) : 2;

                layoutCell(
                        firstCells[c].text,
                        firstCells[c].index,
                        lastCells[c].length,
                        totalHeight,
                        flag1,
                        flag2,
                        justify);

                firstCells[c] = null;
                for (int s = c; s < c + cell.getProperties().getColumnSpan(); s++)
                    columnOpen[s] = false;
            }
        }

        rowRoot.setHeight(totalHeight);
        rowRoot.setKind(2);

        container.box2 = box;
        this.totalHeight += totalHeight;

        // Completing resets the row state; pageFirstRow becomes Integer.MAX_VALUE, so no later row
        // compares equal to it.
        if (completed) {
            grid = null;
            firstRowIndex = -1;
            offsets.clear();
            pageFirstRow = Integer.MAX_VALUE;
        }
    }

    private static int computeBorderWidth(ContainerLayout table, int beginCell, int endCell) {
        if (beginCell > endCell)
            return 0;

        // Advances from beginCell until a content element is reached or endCell is passed; if no
        // content element is found, the width stays 0.
        ListIterator2 items = new ListCursor<>(table.getElements(), beginCell);
        for (boolean fixed = false; items.getPosition() <= endCell && !fixed; fixed = ((LayoutElement) items.next()).isContent())
            ;

        int width = 0;
        if (((LayoutElement) items.current()).isContent()) {
            while (items.getPosition() < endCell) {
                LayoutElement item = (LayoutElement) items.next();
                if (item.isContent() || item.isSpacing())
                    width += item.getWidth();
            }

            width += TableLayout.measure((LayoutElement) items.next());
        }

        return width;
    }

    private void layoutCell(ContainerLayout cell, int beginCell, int endCell, int totalHeight, int flag1, int flag2, boolean finalLayout) {
        int row = grid.getRowIndex();
        int width;
        int extra;
        // width holds the cell's starting row: its own row when it starts within this part, else
        // firstRowIndex with no extra height. extra is that start row's height, taken from the
        // offsets when it lies above the current row.
        if (cell.getRowIndex() >= firstRowIndex) {
            width = cell.getRowIndex();
            if (width < row) {
                extra = getOffset(width + 1) - getOffset(width);
            } else {
                extra = totalHeight;
            }
        } else {
            width = firstRowIndex;
            extra = 0;
        }

        int[] lineWidths = null;
        if (
                !parent.getContext().getCursor().isFixed() &&
                        cell.usesRowHeights()) {
            // Example: start row 3, current row 5, offsets 0, 40, 70 and a row height of 25 give
            // line heights 40, 30 and 25, one per spanned row.
            lineWidths = new int[row - width + 1];
            int last = getOffset(width);
            for (int i = 0; i < row - width; i++) {
                int value = getOffset(width + i + 1);
                lineWidths[i] = value - last;
                last = value;
            }

            lineWidths[row - width] = totalHeight;
        }

        int offset = getOffset(width);
        // Distance from the top of the cell's start row to the bottom of the current row; with the
        // numbers above, 25 + 70 - 0 = 95.
        int initialAlign = totalHeight + this.totalHeight - offset;

        InlineLayout content = cell.getInlineLayout();
        content.setColumnOffset(parent.getOffsetOf(cell));
        content.setRowOffset(offset);
        content.setBorderWidth(computeBorderWidth(cell, beginCell, endCell));
        content.setInitialAlign(initialAlign);

        int separator = LineUtils.findPrevBreak(cell.getElements(), beginCell);

        if (endCell >= 0)
            ElementWrapper.wrap(
                    cell.getElements(),
                    beginCell,
                    endCell,
                    separator);

        // Passes this object to the inline layout, along with row offsets relative to the cell's
        // own row and whether the start row is the page's first.
        content.layoutCells(
                new LayoutEnumerator2(cell.getElements(), beginCell, endCell + 1),
                contentBuilder,
                lineWidths,
                width - cell.getRowIndex(),
                row - cell.getRowIndex(),
                flag1,
                flag2,
                width == this.pageFirstRow,
                finalLayout,
                this,
                extra);
    }

    private void drawCellBorders(CellBorders contour, int extra, int column, int totalHeight, int flag1, int flag2, boolean finalLayout) {
        // extra is the current row index here. The top border depends on flag1 and the bottom on
        // flag2, matching the flags computed in layoutRow.
        BoxMeasure.BoxSpacing alignment = contour.getTopBorder(flag1);
        BoxMeasure.BoxSpacing formatting = contour.getBottomBorder(flag2);
        BoxMeasure.BoxSpacing cellStyle = contour.getLeftBorder();
        BoxMeasure.BoxSpacing font = contour.getRightBorder();

        if (alignment.getWidth() == 0 && formatting.getWidth() == 0 && cellStyle.getWidth() == 0 && font.getWidth() == 0) {
            return;
        }

        BlockLayout container = parent.getContext();
        TableModel model = container.getCursor();
        ColumnLayout column2 = parent.getColumns().getColumn(column + 1);

        boolean columnCheck = extra == this.pageFirstRow;
        boolean firstColumn = column == 0;
        boolean lastColumn = column == model.getColumnCount() - 1;

        // Half the combined widths are subtracted: for example, top 2 and bottom 4 turn a row
        // height of 30 into 27.
        int x = column2.getOffset().resolve(container) - (cellStyle.getWidth() + font.getWidth()) / 2;
        int y = totalHeight - (alignment.getWidth() + formatting.getWidth()) / 2;

        ContentNode shape = new ContentNode();
        shape.setKind(2);
        shape.setProperty(31, true);
        shape.setLeft(x);
        shape.setHeight(y);
        shape.setLineX(parent.getOffsetAt(column) + cellStyle.getWidth() / 2, false, false);
        shape.setLineY(getOffset(extra) - alignment.getWidth() / 2, false, false);


        BoxPositioner.drawBorders(
                shape,
                alignment,
                formatting,
                cellStyle,
                font,
                new boolean[]{columnCheck, finalLayout, firstColumn, lastColumn});

        container.appendShape(shape);
    }

    public final void addPendingShape(ContentNode shape) {
        parent.getContext().addShape(shape);
        pendingShapes.addItem(shape);
    }

    private void padOffsets(int current, int totalHeight) {
        for (int i = offsets.size(); i <= current - firstRowIndex; i++) {
            offsets.addItem(totalHeight);
        }
    }

    private int getOffset(int index) {
        return offsets.get_Item(index - firstRowIndex).intValue();
    }

    public final void openAllColumns() {
        for (int i = 0; i < columnOpen.length; i++)
            columnOpen[i] = true;
    }

    public final void closeAllColumns() {
        for (int i = 0; i < columnOpen.length; i++)
            columnOpen[i] = false;
    }

}
