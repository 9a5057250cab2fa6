/*
 * Gathers the line parts of each column for the current table row, then emits one Box per row into
 * the layout context's output tree. Content runs are placed through placeRun and merged cells'
 * borders through placeCell. addRun collects items per column and lays out the pending row as a
 * non-final part when a later row index arrives. flushPending lays out the row and then writes any
 * marked row properties onto the boxes collected by addChild since beginRow. totalAdvance grows by
 * each row's height, and columnWidths records the totalAdvance reached at each row index, relative
 * to firstColumn.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.c.a.p.internal.iteration.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.iteration.Enumerator;
import com.belvovio.parser.internal.c.a.p.internal.iteration.ItemCursor;
import com.belvovio.parser.internal.c.a.p.internal.rendering.AttributeKeys;
import com.belvovio.parser.internal.c.a.p.internal.rendering.Box;
import com.belvovio.parser.internal.linebreak.BreakMarkers;
import com.belvovio.parser.internal.linebreak.ElementRange;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.ListHelpers;
import com.belvovio.parser.internal.linebreak.BorderStyles;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.Cell2;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.CellBody;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.CellFormat;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.MergedCell;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.RowStart;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.styles.CellMargins;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class LineBuilder {

    private LayoutEngine owner;
    private LayoutContext rowSource;
    private int columnCount;
    /**
     * Sum of the heights (cursor values) of every row laid out so far.
     */
    private int totalAdvance = 0;

    /**
     * Row currently being accumulated; reset to null once a last part is laid out.
     */
    private TableRow spanInfo = null;
    /**
     * Row index that columnWidths is relative to, or -1 before the first run after a reset.
     */
    private int firstColumn;
    /**
     * Starts at -1 and is set once from firstColumn. After a last part it becomes
     * Integer.MAX_VALUE, which addRun no longer overwrites and no row index matches.
     */
    private int lastColumn;
    private GenericList<Integer> columnWidths = new GenericList<Integer>();
    /**
     * Per column: the first item's lead space, plus each later item's width, plus every item's
     * descent.
     */
    private int[] widths;
    /**
     * Per-column marks set by markAll. They pick the lead space and the start edge mode (1 versus
     * 0), and are cleared after a column is placed.
     */
    private boolean[] flags;
    /**
     * First and last LinePart seen per column since that column was last placed.
     */
    private LinePart[] firstItems;
    private LinePart[] lastItems;

    /**
     * totalAdvance captured at beginRow, the top of the region the pending row properties cover.
     */
    private int anchor = 0;
    private CellMargins pendingRow;
    private GenericList<Box> pendingItems;

    LineBuilder(LayoutEngine owner, LayoutContext rowSource) {
        this.owner = owner;
        this.rowSource = rowSource;
        columnCount = owner.getMetrics().getCount();
        widths = new int[columnCount];
        flags = new boolean[columnCount];
        firstItems = new LinePart[columnCount];
        lastItems = new LinePart[columnCount];
        firstColumn = -1;
        lastColumn = -1;
    }

    void beginRow(RowStart marker) {
        CellMargins props = marker.getProperties();
        // Only marked row properties are kept; the box list is created on first need and reused
        // afterwards.
        if (props.isMarked()) {
            pendingRow = props;
            if (pendingItems == null)
                pendingItems = new GenericList<Box>();
        }
        anchor = totalAdvance;
    }

    /**
     * layoutRow runs first, so totalAdvance already includes this row when the covered height
     * totalAdvance - anchor is computed. Each box gets offsets relative to its own position.
     */
    void flushPending(boolean isLastPart, boolean fromPlacement) {
        layoutRow(isLastPart, fromPlacement);
        if (pendingRow != null) {
            LayoutState ctx = owner.getContext();
            Enumerator it = new ArrayIterator<>(pendingItems);
            Box box;
            while (it.hasNext()) {
                box = (Box) it.next();
                ParagraphPropertiesWriter.writeCell(box, pendingRow, ctx, -box.getX(), anchor - box.getY(), ctx.getOffset(), totalAdvance - anchor);
            }
            pendingRow = null;
            pendingItems.clear();
        }
    }

    int getTotalAdvance() {
        return totalAdvance;
    }

    void addRun(RowLayout work) {
        if (spanInfo == null) {
            spanInfo = work.getRow();
        } else {
            TableRow nextSpan = work.getNextRow();
            // A run whose next row has a higher index closes the current row as a non-final part
            // before switching. For example, at index 3 a next row of index 4 lays out row 3
            // first.
            if (nextSpan.getIndex() > spanInfo.getIndex()) {
                layoutRow(false, false);
                spanInfo = nextSpan;
            }
        }
        if (firstColumn < 0) {
            firstColumn = spanInfo.getIndex();
            if (lastColumn < 0)
                lastColumn = firstColumn;
        }

        Enumerator it = new ArrayIterator<>(work.items);
        LinePart item;
        int colNumber;
        while (it.hasNext()) {
            item = (LinePart) it.next();
            colNumber = item.owner.getColumn();
            // Example: a first item with lead space 5 and descent 2 gives 7, and a second item of
            // width 10 and descent 2 brings the total to 19.
            if (firstItems[colNumber] == null) {
                firstItems[colNumber] = item;
                widths[colNumber] = item.getLeadSpace(flags[colNumber]);
            } else widths[colNumber] += item.getWidth();
            widths[colNumber] += item.getDescent();
            lastItems[colNumber] = item;
        }
    }

    private void layoutRow(boolean isLastPart, boolean fromPlacement) {
        // Ensures columnWidths has an entry for every index up to this row, filled with the
        // current totalAdvance.
        padWidths(spanInfo.getIndex(), totalAdvance);
        boolean isDeferredStart = true, isLastRun = true;
        int start, cursor = 0;
        for (int i = 0; i < columnCount; ++i) {
            TableCell cell = spanInfo.cellAt(i);
            if (!cell.isMerged()) {
                // Only cells in their first row that finish here (last part or fixed) and have
                // items set the height. Each needs its start advance plus content minus
                // totalAdvance. For example, a start advance of 40 and content of 30 at
                // totalAdvance 50 need 20.
                if (cell.getRowIndex() == 0 && (isLastPart || cell.isFixed()) && firstItems[i] != null) {
                    int currentWidth = widths[i] + lastItems[i].getLineOffset() + lastItems[i].getTrailSpace(isLastPart);
                    int prevWidth = columnWidthAt(MathHelper.max(firstItems[i].owner.getStartColumn(), firstColumn));
                    // Unless the track kind is 9, the row height is at least its margin. It is
                    // taken as the running maximum over the measured cells.
                    if (spanInfo.getFormat() != null && spanInfo.getFormat().getLayout().getTrack().resolve(owner.getContext()).getKind() != 9)
                        cursor = MathHelper.max(cursor, spanInfo.getMargin().getValue());
                    cursor = MathHelper.max(cursor, prevWidth + currentWidth - totalAdvance);
                }
                // Merged cells use these: the start mode stays open unless every column's run
                // starts here, and the end mode unless every run ends here.
                if (firstItems[i] != null && !(firstItems[i].isStart())) isDeferredStart = false;
                if (lastItems[i] != null && !(lastItems[i].isLast())) isLastRun = false;
            }
        }
        Box outputBox = new Box();
        LayoutState ctx = owner.getContext();
        CellFormat fmt = spanInfo.getFormat();
        if (fmt != null) ParagraphPropertiesWriter.writeStyle(outputBox, fmt.getStyle());
        // The new row box becomes the context's output box, so anything placeRun and placeCell
        // emit nests inside it. The previous box is restored afterwards.
        Box prevBox = ctx.outputBox;
        prevBox.addChild(outputBox);
        ctx.outputBox = outputBox;
        outputBox.setOffset(ctx.getOffset());
        for (int i = 0; i < columnCount; ++i) {
            TableCell cell = spanInfo.cellAt(i);
            // In aligned mode merged cells also take this path and are then skipped by the next
            // check.
            if (!cell.isMerged() || owner.isAligned()) {
                if (cell.getRowIndex() != 0 || (!isLastPart && !cell.isFixed()) || firstItems[i] == null) continue;
                // edge modes: 0 or 1 from the flag, 2 when the run does not start or end here
                start = firstItems[i].isStart() ? flags[i] ? 1 : 0 : 2;
                int end = lastItems[i].isLast() ? isLastPart ? 1 : 0 : 2;
                placeRun(firstItems[i].owner, firstItems[i].start, lastItems[i].end, cursor, start, end, fromPlacement);
                firstItems[i] = null;
                // Flags are cleared across every column the cell spans, not only the first.
                for (int j = i; j < i + cell.getSpan().getCount(); ++j)
                    flags[j] = false;
            } else {
                start = isDeferredStart ? flags[i] ? 1 : 0 : 2;
                int end = isLastRun ? isLastPart ? 1 : 0 : 2;
                placeCell((MergedCell) cell, spanInfo.getIndex(), i, cursor, start, end, fromPlacement);
                flags[i] = false;
            }
        }
        outputBox.setWidth(cursor);
        outputBox.setKind(2);
        ctx.outputBox = prevBox;
        totalAdvance += cursor;
        // Ending a last part drops the row, the start index and the recorded advances, so the next
        // addRun starts afresh.
        if (isLastPart) {
            spanInfo = null;
            firstColumn = -1;
            columnWidths.clear();
            lastColumn = Integer.MAX_VALUE;
        }
    }

    /**
     * Returns 0 for an empty range. Otherwise it scans forward to the first visible item within
     * the range and returns 0 if the item given by first() is not visible. If it is, the sizes of
     * visible or collapsed items before end are summed, and CellState.measure of the following
     * item is added.
     */
    private static int measureSpan(CellBody body, int start, int end) {
        if (start > end) return 0;
        ItemCursor it = new ArrayIterator<>(body.getItems(), start);
        BorderStyles borders;
        boolean isVisible = false;
        while (it.position() <= end && !isVisible) {
            borders = (BorderStyles) it.next();
            isVisible = borders.isVisible();
        }
        int span = 0;
        borders = (BorderStyles) it.first();
        if (!(borders.isVisible())) return span;
        while (it.position() < end) {
            borders = (BorderStyles) it.next();
            if (borders.isVisible() || borders.isCollapsed())
                span += borders.getSize();
        }
        span += CellState.measure((BorderStyles) it.next());
        return span;
    }

    private void placeRun(CellBody body, int start, int end, int width, int startFlags, int endFlags, boolean fromPlacement) {
        // start1 is the row the run starts in, clamped to firstColumn. offset is that row's height
        // when the run starts earlier, or the current height when it starts in this row.
        int offset = 0, index = spanInfo.getIndex(), start1, widthOffset[] = null;
        if (body.getStartColumn() >= firstColumn) {
            start1 = body.getStartColumn();
            if (start1 < index)
                offset = columnWidthAt(start1 + 1) - columnWidthAt(start1);
            else offset = width;
        } else {
            start1 = firstColumn;
            offset = 0;
        }
        if (!owner.getContext().getContext().isDefaultRule() && body.isSpanning()) {
            // Per-row heights from start1 to the current row. For example, recorded advances 0, 20
            // and 45 with a width of 15 give [20, 25, 15].
            widthOffset = new int[index - start1 + 1];
            int prev = columnWidthAt(start1);
            for (int i = 0; i < index - start1; ++i) {
                int current = columnWidthAt(start1 + i + 1);
                widthOffset[i] = current - prev;
                prev = current;
            }
            widthOffset[index - start1] = width;
        }
        int left = columnWidthAt(start1);
        // Height from the top of the start row to the bottom of the current row.
        int availableHeight = width + totalAdvance - left;
        TextLineLayout layout = body.getTextLayout();
        layout.setLeft(owner.getOffsetOf(body));
        layout.setTop(left);
        layout.setSpacing(measureSpan(body, start, end));
        layout.setAvailableHeight(availableHeight);
        int length = ListHelpers.lengthOf(body.getItems(), start);
        if (end >= 0) BreakMarkers.mark(body.getItems(), start, end, length);
        // The cell's extent is the row margin plus the advance between start1 and this row.
        // stretch is true when that differs from the measured content, which includes twice the
        // half padding in aligned mode.
        int cellWidth = spanInfo.getMargin().getValue();
        if (start1 < index) cellWidth += columnWidthAt(index) - columnWidthAt(start1);
        boolean stretch;

        if (owner.isAligned())
            stretch = cellWidth != measureSpan(body, 0, body.getItems().size() - 1) + (owner.getContext().getHalfPaddingLeft() * 2);
        else stretch = cellWidth != measureSpan(body, 0, body.getItems().size() - 1);

        layout.layoutCell(new ElementRange(body.getItems(), start, end + 1), rowSource, widthOffset,
                start1 - body.getStartColumn(), index - body.getStartColumn(), startFlags,
                endFlags, start1 == lastColumn, fromPlacement, this, offset, stretch, spanInfo.isHeader());
    }

    private void placeCell(MergedCell cell, int row, int column, int width, int startFlags, int endFlags, boolean fromPlacement) {
        CellMargins.BorderSide2 border1 = cell.getSide(startFlags),
                border2 = cell.getSideAt(endFlags),
                border3 = cell.getLeftSide(),
                border4 = cell.getRightSide();
        // Bitwise OR is zero only when all four widths are zero, so a cell with no border draws
        // nothing.
        if ((border1.getWidth() | border2.getWidth() | border3.getWidth() | border4.getWidth()) == 0)
            return;
        LayoutState ctx = owner.getContext();
        // This local shadows the owner field, so the engine must be reached through this.owner
        // below.
        TableContext owner = ctx.getContext();
        Cell2 nextColumn = this.owner.getMetrics().getPosition(column + 1);
        boolean isLast = row == lastColumn,
                isFirst1 = column == 0,
                isLast1 = column == owner.getCount() - 1;
        int startX, startY, left, color;
        // Outer edges keep their full width, while shared inner edges take half, using integer
        // division; for example, 3 becomes 1.
        if (isFirst1) left = border3.getWidth();
        else left = border3.getWidth() / 2;
        if (isLast1) color = border4.getWidth();
        else color = border4.getWidth() / 2;
        if (row == 0) startX = border1.getWidth();
        else startX = border1.getWidth() / 2;
        if (row == ctx.getContentSize() - 1) startY = border2.getWidth();
        else startY = border2.getWidth() / 2;
        int paddingAscent = nextColumn.getMargins().measure(ctx);
        // The box's extent is the row height minus the top and bottom border shares.
        int innerWidth = width - startX - startY;
        Box box = new Box();
        box.setKind(2);
        box.setAttribute(AttributeKeys.display, TypeHelper.wrap(Boolean.valueOf(true)));
        box.setOffset(paddingAscent);
        box.setWidth(innerWidth);
        box.setLeft(this.owner.getPosition(column) + left, false, false);
        box.setTop(columnWidthAt(row) - startX, false, false);
        ParagraphPropertiesWriter.writeBorderSides(box, border1, border2, border3, border4,
                new boolean[]{isLast, fromPlacement, isFirst1, isLast1});
        ctx.applyState(box);
    }

    /**
     * Boxes are registered with the context and also kept so flushPending can apply the pending
     * row properties to them.
     */
    void addChild(Box box) {
        owner.getContext().addChildBox(box);
        pendingItems.addItem(box);
    }

    private void padWidths(int column, int width) {
        // Appends entries until index column - firstColumn exists. For example, with firstColumn
        // 2, column 5 and size 1, entries 1 to 3 are added.
        for (int i = columnWidths.size(); i <= column - firstColumn; ++i)
            columnWidths.addItem(width);
    }

    private int columnWidthAt(int column) {
        // The column must lie between firstColumn and the last index padded so far.
        return columnWidths.get_Item(column - firstColumn).intValue();
    }

    /**
     * Sets or clears the edge marks for every column at once.
     */
    void markAll() {
        for (int i = 0; i < flags.length; ++i)
            flags[i] = true;
    }

    void clearFlags() {
        for (int i = 0; i < flags.length; ++i)
            flags[i] = false;
    }
}
