/*
 * Breaks a table's columns into a sequence of layout items, one fragment per break position; each
 * fragment carries the cell fragments cut at that position plus spacing and float information.
 * layout drives the loop: it gathers the start cells of the first column, then repeatedly asks
 * findFirstBreak or advance for the next break position until advance returns -1. The enumerators
 * in items are the active cells, and cells of the following column wait in pending until
 * nextColumn merges them. currentColumn, currentLimit, offset and the advancing, forward and
 * wrapped flags are shared state that tryFit, advance and layout read and update between
 * iterations, so the helpers must run in the order layout calls them.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.breaking.StatusCombiner;
import com.belvovio.parser.internal.c.a.p.internal.tables.CellGroup;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableColumn;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.AttachedItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BlockItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxKind;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.ColumnItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutEvent;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Spacer;
import com.belvovio.parser.internal.c.a.p.internal.layout4.SpanningItem;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class TableLayoutSolver {

    /**
     * Active cell enumerators for the current column plus any carried over from earlier ones;
     * layout iterates these for every fragment.
     */
    public GenericList<TableCellEnumerator> items = new GenericList<>();
    private InlineLayout source;
    private TableColumn[] columns;
    private int columnCount;
    private int contentWidth;
    private int offset;
    private int currentColumn;
    private boolean advancing;
    /**
     * Start cells of the next column, collected by advanceColumn and merged into items only when
     * nextColumn moves on.
     */
    private GenericList<TableCellEnumerator> pending = new GenericList<>();
    /**
     * Set after finished cells are removed; while true, advance tries breaks inside the current
     * column before stepping to the next, and layout points the position at the next column.
     */
    private boolean forward;
    private int currentLimit;
    /**
     * Set by tryFit when the shared bottom falls short of the requested limit; layout clears it
     * after using it once.
     */
    private boolean wrapped;
    /**
     * Status folded from every item's tryBreakAt by updateStatus, starting at 9; layout overrides
     * the spacing values only when it differs from 9.
     */
    private int bestScore;

    public TableLayoutSolver(InlineLayout source) {
        this.source = source;
        // The count taken here is used by collectCells as the number of rows scanned in each
        // column.
        this.columnCount = source.getContext().newEndOfLineItem().getColumnCount();
    }

    /**
     * Clears per-call state so one solver can serve several layout calls; bestScore and advancing
     * are not reset here but are set by findFirstBreak before layout reads them.
     */
    private void reset(TableColumn[] columns) {
        this.columns = columns;
        this.offset = 0;
        this.currentColumn = 0;
        this.items.clear();
        this.pending.clear();
        this.forward = false;
        this.currentLimit = 0;
        this.wrapped = false;
    }

    /**
     * Total of all column widths; layout compares each break position plus the minimum remaining
     * width against this total.
     */
    private void measureWidth() {
        this.contentWidth = 0;
        for (int i = 0; i < this.columns.length; i++) {
            this.contentWidth += this.columns[i].getMetrics().getWidth();
        }
    }

    /**
     * For each active cell, takes its getHeight value minus the widths of the later columns it
     * still spans, keeps the largest, then adds the widths of every column after the current one.
     * With no active cells the result is just the sum of the remaining columns. Example: a cell
     * value of 100 spanning into one later column of width 40 gives 60; with later columns of 40
     * and 30 the result is 60 + 70 = 130.
     */
    private int computeMinWidth() {
        int minWidth = 0;
        TableCellEnumerator e;
        for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator.moveNext(); ) {
            e = (TableCellEnumerator) listEnumerator.current();
            int cellWidth = e.getHeight();
            TableContext context = e.getCell();
            // The upper bound is the cell's end index relative to the first column, so only
            // columns after the current one that the cell still covers are subtracted.
            for (int i2 = this.currentColumn + 1; i2 < context.getStartColumn() - this.columns[0].getStartIndex() + context.getSpan().getCount(); i2++) {
                cellWidth -= this.columns[i2].getMetrics().getWidth();
            }
            minWidth = MathHelper.max(minWidth, cellWidth);
        }

        for (int i1 = this.currentColumn + 1; i1 < this.columns.length; i1++) {
            minWidth += this.columns[i1].getMetrics().getWidth();
        }
        return minWidth;
    }

    /**
     * Wraps each visible starting cell of the given column in an enumerator tied to the current
     * offset, so offset must already be advanced for that column.
     */
    private void collectCells(GenericList<TableCellEnumerator> cells, int columnIndex) {
        TableColumn column = this.columns[columnIndex];
        for (int row = 0; row < this.columnCount; row++) {
            CellGroup cell = column.getCell(row);
            if (!cell.isHidden() && cell.isStart()) {
                cells.addItem(new TableCellEnumerator((TableContext) cell, column, columnIndex, this.offset, this.getLayoutContext()));
            }
        }
    }

    /**
     * Returns the items for all fragments in order; the first position gets FLAG_FIRST and the
     * last FLAG_LAST. fragmentIndex 0 adds the source's side offsets and floats to each column
     * item.
     */
    public GenericList<LayoutBox> layout(LayoutContext context, TableColumn[] columns, int fragmentIndex) {
        this.reset(columns);
        this.collectCells(this.items, 0);
        this.measureWidth();
        int consumed = 0;
        Object previous = null;
        GenericList result = new GenericList();
        int breakPos = this.findFirstBreak();
        TableContentPosition lastPosition;
        // Emit fragments until no further break position is found.
        do {
            // excess is how far this break plus the minimum width still needed overshoots the
            // total width. Example: break 50, minimum 30, total 100 gives excess -20, gap 50
            // (nothing consumed yet) and consumed 70; break 80, minimum 40 gives excess 20, gap 60
            // and consumed 60.
            int excess = breakPos + this.computeMinWidth() - this.contentWidth;
            int gap = breakPos - consumed - MathHelper.max(0, excess);
            consumed += gap + MathHelper.max(0, -excess);
            GenericList drained = new GenericList();
            GenericList rowCells = new GenericList<>(this.items.size());
            TableCellEnumerator e;
            for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator.moveNext(); ) {
                e = (TableCellEnumerator) listEnumerator.current();
                rowCells.addItem(e.createFragment());
                // drainMarkers fills drained; whether anything was collected decides between a
                // Spacer and a SpanningItem below.
                e.drainMarkers(drained);
            }

            TableContentPosition position = new TableContentPosition(this.getLayoutContext(), rowCells,
                    columns[this.currentColumn]);
            // forward is only set when the current column is not the last, so the next column
            // index is in range.
            if (this.forward) {
                position.setCurrentLayout(columns[this.currentColumn + 1]);
            }

            // result only grows inside this loop, so it is empty on the first pass only.
            if (result.size() == 0) {
                position.setFlag(TableContentPosition.FLAG_FIRST, true);
            }
            lastPosition = position;
            if (drained.size() == 0) {
                result.addItem(new Spacer(gap, position, false));
            } else {
                result.addItem(new SpanningItem(gap, drained, new GenericList<AttachedItem>(), position, false));
            }
            // Positive excess becomes width on the column item; negative excess is emitted
            // afterwards as a separate LayoutEvent.
            int width = MathHelper.max(0, excess);
            FloatSpacing floats = new FloatSpacing(this.getLayoutContext());
            if (fragmentIndex == 0) {

                // Side offsets and floats apply only to the first fragment and only on sides that
                // are not open.
                if (!this.getLayoutContext().newEndOfLineItem().isLeftOpen()) {
                    width += this.source.getLeftOffset();
                    floats.leftFloats = this.source.getLeftFloats();
                }

                if (!this.getLayoutContext().newEndOfLineItem().isRightOpen()) {
                    width += this.source.getRightOffset();
                    floats.rightFloats = this.source.getRightFloats();
                }
            }

            BoxKind kind = this.getLayoutContext().getStartSpacing();
            int maxSpacing = 0;
            for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator.moveNext(); ) {
                TableCellEnumerator e1 = (TableCellEnumerator) listEnumerator.current();
                kind = kind.extend(e1.getLastItem());
                maxSpacing = MathHelper.max(maxSpacing, e1.getColumn());
            }

            // A break still inside a column uses that column's edge; when tryFit has moved past
            // the column, its right edge and the next column's left edge are combined instead, and
            // their borders are folded into bestScore.
            if (!this.advancing) {
                kind = kind.extend(columns[this.currentColumn].getEdge());
            } else if (this.currentColumn < this.columns.length - 1) {
                kind = kind.extend(columns[this.currentColumn].getRightEdge()).extend(columns[this.currentColumn + 1].getLeftEdge());
                this.bestScore = StatusCombiner.combine(this.bestScore, this.columns[this.currentColumn].getBottomBorder());
                this.bestScore = StatusCombiner.combine(this.bestScore, this.columns[this.currentColumn + 1].getTopBorder());
            }

            int leftSpacing = kind.getLeft();
            // The wrapped flag suppresses the left spacing for exactly one fragment.
            if (this.wrapped) {

                this.wrapped = false;
                leftSpacing = BlockItem.NO_VALUE;
            }

            int leftValue = MathHelper.max(leftSpacing, maxSpacing);
            int rightValue = kind.getRight();
            // Any status other than the starting 9 replaces both spacing values.
            if (this.bestScore != 9) {
                leftValue = -BlockItem.NO_VALUE;
                rightValue = this.bestScore;
            }
            result.addItem(new ColumnItem(floats, width, leftValue, rightValue, context));
            if (excess < 0) {
                result.addItem(new LayoutEvent(-excess, 0, 0, new BoxWrapper(null), true));
            }
            // advance returns -1 after the last column finishes, which ends the loop; the loop
            // body runs at least once, so lastPosition is always set.
            breakPos = this.advance();
        }
        while (breakPos >= 0);
        lastPosition.setFlag(TableContentPosition.FLAG_LAST, true);
        return result;
    }

    /**
     * Raises currentLimit to the furthest position among the first column's cells, moves every
     * cell there, and tries a break at that limit.
     */
    private int findFirstBreak() {
        this.updateMaxLimit(this.items);
        this.applyLimit();
        int fit = this.tryFit(this.currentLimit);
        this.updateStatus(fit);
        return fit;
    }

    /**
     * Returns the next break position or -1. After a column finishes, cells ending there are
     * dropped and the next break is searched inside the column; if no cell offers one below
     * currentLimit and the column bound, the solver steps to the next column and retries at the
     * previous limit.
     */
    private int advance() {

        if (this.advancing) {
            if (this.currentColumn == this.columns.length - 1) {
                return -1;
            }
            this.advancing = false;
            this.removeFinished();
            this.forward = true;
        }

        if (this.forward) {
            int next = this.minPendingWidth();
            if (next < 0 || next >= this.currentLimit || next > this.columns[this.currentColumn].getBounds().getLimit()) {
                this.forward = false;
                int previousLimit = this.currentLimit;
                this.nextColumn();
                this.applyLimit();
                next = this.tryFit(previousLimit);
            }
            this.updateStatus(next);
            return next;
        }

        // Outside forward mode the smallest next break among active cells is tried; with none, -1
        // is passed on and reaches layout unless tryFit replaces it with the cells' bottom.
        int fit = this.tryFit(this.minPendingWidth());
        this.updateStatus(fit);
        return fit;
    }

    /**
     * Only raises currentLimit, never lowers it.
     */
    private void updateMaxLimit(GenericList<TableCellEnumerator> cells) {
        for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(cells); listEnumerator.moveNext(); ) {
            TableCellEnumerator e = (TableCellEnumerator) listEnumerator.current();
            this.currentLimit = MathHelper.max(this.currentLimit, e.getPosition());
        }
    }

    /**
     * Calls next on every active cell and keeps the smallest non-negative result; -1 means no cell
     * offered one. Example: results 40, -1 and 25 give 25.
     */
    private int minPendingWidth() {
        int min = Integer.MAX_VALUE;
        boolean found = false;
        for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator.moveNext(); ) {
            TableCellEnumerator e = (TableCellEnumerator) listEnumerator.current();
            int w = e.next();
            if (w >= 0) {
                found = true;
                min = MathHelper.min(min, w);
            }
        }
        if (found) {
            return min;
        }
        return -1;
    }

    private void applyLimit() {
        for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator.moveNext(); ) {
            TableCellEnumerator e = (TableCellEnumerator) listEnumerator.current();
            e.moveTo(this.currentLimit);
        }
    }

    /**
     * With no active cells nothing is folded in, so bestScore stays 9.
     */
    private void updateStatus(int i) {
        this.bestScore = 9;
        for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator.moveNext(); ) {
            TableCellEnumerator e = (TableCellEnumerator) listEnumerator.current();
            this.bestScore = StatusCombiner.combine(this.bestScore, e.tryBreakAt(i));
        }
    }

    /**
     * advancing is true only if every cell ending in the current column reports done at limit;
     * with no such cell it stays true. In that case the limit is replaced by the deepest bottom of
     * those cells, the other cells are moved to that bottom, wrapped marks a bottom above the
     * requested limit, and the next column's cells are queued.
     */
    private int tryFit(int limit) {
        this.advancing = true;
        for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator.moveNext(); ) {
            TableCellEnumerator e = (TableCellEnumerator) listEnumerator.current();
            if (e.isPageEnd(this.currentColumn)) {
                this.advancing &= e.isEnd(limit);
            }
        }

        if (this.advancing) {
            int maxBottom = 0;
            for (ListEnumerator<TableCellEnumerator> listEnumerator1 = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator1.moveNext(); ) {
                TableCellEnumerator e1 = (TableCellEnumerator) listEnumerator1.current();
                if (e1.isPageEnd(this.currentColumn)) {
                    maxBottom = MathHelper.max(maxBottom, e1.getBottom());
                }
            }
            for (ListEnumerator<TableCellEnumerator> listEnumerator1 = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator1.moveNext(); ) {
                TableCellEnumerator e1 = (TableCellEnumerator) listEnumerator1.current();
                e1.adjustPadding(this.currentColumn);
                if (!e1.isPageEnd(this.currentColumn)) {
                    e1.moveTo2(maxBottom);
                }
            }
            if (maxBottom < limit) {
                this.wrapped = true;
            }
            limit = maxBottom;
            this.advanceColumn();
        }
        return limit;
    }

    /**
     * Does nothing on the last column; otherwise offset must grow before collectCells so the new
     * enumerators get the next column's start.
     */
    private void advanceColumn() {
        if (this.currentColumn < this.columns.length - 1) {
            this.offset += this.columns[this.currentColumn].getMetrics().getWidth();
            this.collectCells(this.pending, this.currentColumn + 1);
            this.updateMaxLimit(this.pending);
        }
    }

    /**
     * Removal goes through the enumerator so the list can change during iteration.
     */
    private void removeFinished() {
        for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator.moveNext(); ) {
            ListEnumerator<TableCellEnumerator> e = listEnumerator;
            if (((TableCellEnumerator) e.current()).isPageEnd(this.currentColumn)) {
                e.remove();
            }
        }
    }

    /**
     * growSpacing runs before pending is merged, so only cells carried over from earlier columns
     * are grown.
     */
    private void nextColumn() {
        this.currentColumn++;
        for (ListEnumerator<TableCellEnumerator> listEnumerator = new ListEnumerator<TableCellEnumerator>(this.items); listEnumerator.moveNext(); ) {
            TableCellEnumerator e = (TableCellEnumerator) listEnumerator.current();
            e.growSpacing();
        }

        this.items.addRange(this.pending);
        this.pending.clear();
    }

    private BlockBox getLayoutContext() {
        return this.source.getContext();
    }

}
