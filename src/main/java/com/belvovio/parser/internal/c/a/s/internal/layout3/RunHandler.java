/*
 * Turns a run of RowLayout segments into layout records, one line at a time. Each line becomes a
 * LineItem or Contour holding a TextRun, followed by a Space and, when the line falls short, a
 * LayoutVisitor filler. Container cells are wrapped as TableLayout items: those being laid out sit
 * in activeItems, while the next segment's are gathered in pendingItems and merged when
 * currentIndex moves on. The private helpers share currentIndex, offset, lineLimit and the break
 * flags, so layoutLines resets them, calls beginLine once and then calls advanceLine until it
 * returns a negative start.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.tables.CellLayout;
import com.belvovio.parser.internal.c.a.s.internal.tables.ContainerLayout;
import com.belvovio.parser.internal.c.a.s.internal.tables.RowLayout;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.BreakPriority;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Contour;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutAnchor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineItem;
import com.belvovio.parser.internal.c.a.s.internal.layout5.MathRow;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Space;

public class RunHandler {

    private LineLayoutEngine context;
    private RowLayout[] segments;

    /**
     * Number of columns scanned in each row by collectCandidates, read from the style's count once
     * at construction.
     */
    private int columnCount;

    /**
     * Sum length of all segments.
     */
    private int totalWidth;

    /**
     * Sum length of segments before current.
     */
    private int offset;

    /**
     * Index of current segment.
     */
    private int currentIndex;

    /**
     * Set by chooseLineEnd when every item ending in the current segment finishes at the chosen
     * limit; advanceLine then steps past the segment boundary.
     */
    private boolean isBreakPending;

    /**
     * Starts with row 0's cells, gains pendingItems on each segment move and loses the items that
     * end at the current segment.
     */
    public List<TableLayout> activeItems = new List<TableLayout>();
    /**
     * Cells of segment currentIndex + 1, gathered early by advanceSegment so their offsets can
     * raise lineLimit before they become active.
     */
    private List<TableLayout> pendingItems = new List<TableLayout>();
    /**
     * True while lines are still cut at the remaining items' own breaks after a segment boundary
     * was reached and before currentIndex moves on.
     */
    private boolean continuesLine;
    /**
     * Line end margin
     */
    private int lineLimit;
    /**
     * There is an overflow in the part of line
     */
    private boolean hasOverflow;
    /**
     * Suggested break code
     */
    private int resultCode;

    public RunHandler(LineLayoutEngine context) {
        this.context = context;
        columnCount = context.getContext().getCount().getColumnCount();

    }

    /**
     * totalWidth, isBreakPending and resultCode are not touched here; computeTotalWidth,
     * chooseLineEnd and updateResult set them before they are read.
     */
    private void reset(RowLayout[] segments) {
        this.segments = segments;
        this.offset = 0;
        this.currentIndex = 0;
        this.activeItems.clear();
        this.pendingItems.clear();
        this.continuesLine = false;
        this.lineLimit = 0;
        this.hasOverflow = false;
    }

    private void computeTotalWidth() {

        this.totalWidth = 0;
        for (int i = 0; i < segments.length; i++) {
            totalWidth += segments[i].getSize().getLength();
        }
    }

    /**
     * Starts each active item at its cell end offset and subtracts the lengths of the later
     * segments its row span covers, keeping the largest result, then adds all segments after the
     * current one. Example: lengths 10, 20, 30, currentIndex 0, one item spanning rows 0 and 1
     * with end offset 25 gives 25 - 20 = 5, then 5 + 20 + 30 = 55.
     */
    private int sumRemainingWidth() {
        int sum = 0;

        ListNavigator cursor = new ListCursor<TableLayout>(activeItems);
        while (cursor.hasNext()) {
            TableLayout item = (TableLayout) cursor.next();
            int end = item.getCellEndOffset();
            ContainerLayout model = item.getTableModel();
            // The bound is the item's last spanned row made relative to the first segment's row
            // index, so it indexes into segments.
            for (int column = currentIndex + 1; column < model.getRowIndex() - segments[0].getRowIndex()
                    + model.getSpan().getRowCount(); column++) {
                end -= segments[column].getSize().getLength();
            }
            sum = MathHelper.max(sum, end);
        }

        for (int column = currentIndex + 1; column < segments.length; column++) {
            sum += segments[column].getSize().getLength();
        }

        return sum;
    }

    /**
     * Merged and non-container cells are skipped; each new item records the row, its segment index
     * and the current offset, so offset must already include the earlier segments.
     */
    private void collectCandidates(List<TableLayout> list, int index) {
        RowLayout row = segments[index];
        for (int column = 0; column < columnCount; column++) {
            CellLayout cell = row.getCell(column);
            if (!cell.isMerged() && cell.isContainer()) {
                list.addItem(new TableLayout((ContainerLayout) cell, row, index, offset, getStyle()));
            }
        }
    }

    public final List<LayoutRecordBase> layoutLines(LayoutContext layoutContext,
            RowLayout[] segments,
            int pass) {

        reset(segments);

        // Only row 0's cells start active; later rows arrive through pendingItems.
        collectCandidates(activeItems, 0);
        computeTotalWidth();

        int consumed = 0;
        TextRun lastRun = null;
        List result = new List();
        int lineStart = beginLine();
        do {
            // Positive excess means the line start plus what remains overruns totalWidth. For
            // example, lineStart 12, remaining 55 and total 60 give excess 7, lineWidth 12 - 0 - 7
            // = 5 and consumed 5, and the 7 is carried into the Space below. A negative excess is
            // instead added to consumed.
            int excess = lineStart + sumRemainingWidth() - totalWidth;
            int lineWidth = lineStart - consumed - MathHelper.max(0, excess);
            consumed += lineWidth + MathHelper.max(0, -excess);

            // taken gathers the elements each item hands over; cells holds one built cell per
            // active item, in list order.
            List taken = new List();
            List cells = new List(activeItems.size());

            ListNavigator cursor = new ListCursor<TableLayout>(activeItems);
            while (cursor.hasNext()) {
                TableLayout item = (TableLayout) cursor.next();
                cells.addItem(item.buildCell());
                item.takePendingElements(taken);
            }

            TextRun run = new TextRun(this.getStyle(),
                    cells,
                    segments[currentIndex]);
            // currentIndex + 1 exists here because continuesLine is set only after advanceLine has
            // found that the current segment is not the last.
            if (continuesLine) {
                run.setPosition(segments[(currentIndex + 1)]);
            }

            // Flag 1 marks the first run and flag 2, set after the loop, the last one. The
            // do-while runs at least once, so lastRun is never null there.
            if (result.size() == 0) {
                run.setFlag(1, true);
            }
            lastRun = run;

            // A line with handed-over elements becomes a Contour carrying them, otherwise a plain
            // LineItem.
            if (taken.size() == 0) {
                result.addItem(new LineItem(lineWidth, run, false));
            } else {
                result.addItem(new Contour(lineWidth,
                        taken,
                        new List<MathRow>(),
                        run, false));
            }

            // The Space gets the positive excess plus, on pass 0 only, the engine's first and
            // second counts unless the style disables them; the marker records the matching items.
            int remaining = MathHelper.max(0, excess);
            GroupMarker marker = new GroupMarker(getStyle());
            if (pass == 0) {
                if (!getStyle().getCount().isFirstDisabled()) {
                    remaining += context.getFirstCount();
                    marker.firstItems = context.getFirstItems();
                }
                if (!getStyle().getCount().isSecondDisabled()) {
                    remaining += context.getSecondCount();
                    marker.secondItems = context.getSecondItems();
                }
            }

            LayoutAnchor anchor = getStyle().getAnchor();
            int maxColumn = 0;
            ListNavigator cursor2 = new ListCursor<TableLayout>(activeItems);
            while (cursor2.hasNext()) {
                TableLayout item = (TableLayout) cursor2.next();
                anchor = anchor.max(item.getBorderStyle());
                maxColumn = MathHelper.max(maxColumn, item.getColumnIndex());
            }
            // Without a pending break the segment's inner anchor applies. At a segment boundary,
            // the end of the current segment and the start of the next count instead, and their
            // break classes feed resultCode. A break pending on the last segment adds neither.
            if (!isBreakPending) {
                anchor = anchor.max(segments[currentIndex].getInnerAnchor());
            } else if (currentIndex < segments.length - 1) {
                anchor = anchor.max(segments[currentIndex].getEndAnchor())
                        .max(segments[(currentIndex + 1)].getStartAnchor());

                resultCode = BreakPriority.maxBreakClass(resultCode, segments[currentIndex].getEndBreakClass());
                resultCode = BreakPriority.maxBreakClass(resultCode, segments[(currentIndex + 1)].getStartBreakClass());
            }

            int numericValue = anchor.getNumericValue();
            // An overflow noted by chooseLineEnd forces the value to 1000 for this one Space and
            // is then cleared.
            if (hasOverflow) {
                hasOverflow = false;
                numericValue = 1000;
            }

            int stretch = MathHelper.max(numericValue, maxColumn);

            int rank = anchor.getRank();

            // 9 means no item suggested a break class of its own
            if (resultCode != 9) {
                // A suggested break class overrides the anchor: stretch becomes -1000 and the
                // class code becomes the rank.
                stretch = -1000;
                rank = resultCode;
            }

            result.addItem(new Space(marker,
                    remaining,
                    stretch,
                    rank,
                    layoutContext));

            // Excess -3, for example, adds a filler of width 3 after the Space.
            if (excess < 0) {
                result.addItem(new LayoutVisitor(-excess,
                        0,
                        0,
                        new Position2(null),
                        true));
            }

            // A negative result ends the loop, such as the -1 advanceLine returns when a break is
            // pending at the last segment.
            lineStart = advanceLine();
        } while (lineStart >= 0);
        lastRun.setFlag(2, true);

        return result;
    }

    /**
     * Raises lineLimit to the farthest current offset of the starting items and moves them all
     * there before the first line end is chosen.
     */
    private int beginLine() {
        updateLimit(activeItems);
        applyLimit();
        int lineEnd = chooseLineEnd(lineLimit);
        updateResult(lineEnd);
        return lineEnd;
    }

    private int advanceLine() {
        // At a boundary, items ending in this segment are dropped and the rest keep supplying
        // breaks within the current segment.
        if (isBreakPending) {
            if (currentIndex == segments.length - 1) {
                return -1;
            }
            isBreakPending = false;
            removeFinished();
            continuesLine = true;
        }
        if (continuesLine) {
            int nextIndex = findNearestBreak();
            // No break, a break at or past lineLimit, or one beyond the current segment's range
            // ends the continuation. The segment then advances, pending items join, and the line
            // end is chosen at the limit instead.
            if (nextIndex < 0 || nextIndex >= lineLimit
                    || nextIndex > segments[currentIndex].getRange().getEnd()) {
                continuesLine = false;
                int savedLineLimit = lineLimit;
                moveToNextSegment();
                applyLimit();
                nextIndex = chooseLineEnd(savedLineLimit);
            }
            updateResult(nextIndex);
            return nextIndex;
        }
        // Within a segment the line ends at the nearest item break, unless chooseLineEnd finds the
        // segment finished and returns its own end.
        int index = chooseLineEnd(findNearestBreak());
        updateResult(index);
        return index;
    }

    /**
     * lineLimit only grows here; it drops back to 0 only in reset.
     */
    private void updateLimit(List<TableLayout> list) {
        ListNavigator cursor = new ListCursor<TableLayout>(list);
        while (cursor.hasNext()) {
            TableLayout item = (TableLayout) cursor.next();
            lineLimit = MathHelper.max(lineLimit, item.getCurrentOffset());
        }
    }

    /**
     * offset is advanced before collecting, so the next segment's items start after this one; on
     * the last segment nothing happens.
     */
    private void advanceSegment() {
        if (currentIndex < segments.length - 1) {
            offset += segments[currentIndex].getSize().getLength();
            collectCandidates(pendingItems, currentIndex + 1);
            updateLimit(pendingItems);
        }
    }

    /**
     * Returns the smallest non-negative nextCell over the active items, or -1 when none has one or
     * the list is empty.
     */
    private int findNearestBreak() {
        int best = Integer.MAX_VALUE;
        boolean found = false;

        ListNavigator cursor = new ListCursor<TableLayout>(activeItems);
        while (cursor.hasNext()) {
            int breakIndex = ((TableLayout) cursor.next()).nextCell();
            if (breakIndex >= 0) {
                found = true;
                best = MathHelper.min(best, breakIndex);
            }
        }

        if (found) {
            return best;
        } else {
            return -1;
        }
    }

    private void applyLimit() {
        ListNavigator cursor = new ListCursor<TableLayout>(activeItems);
        while (cursor.hasNext()) {
            ((TableLayout) cursor.next()).moveTo(lineLimit);
        }
    }

    /**
     * Starts from 9 and combines each item's class at index with maxBreakClass; with no items it
     * stays 9.
     */
    private void updateResult(int index) {
        resultCode = 9;
        ListNavigator cursor = new ListCursor<TableLayout>(activeItems);
        while (cursor.hasNext()) {
            TableLayout item = (TableLayout) cursor.next();
            resultCode = BreakPriority.maxBreakClass(resultCode, item.startCellAt(index));
        }
    }

    private int chooseLineEnd(int limit) {
        // A break is pending only if every item ending in this segment reports its last cell at
        // limit; when no item ends here, it stays true.
        this.isBreakPending = true;

        ListNavigator cursor = new ListCursor<TableLayout>(activeItems);
        while (cursor.hasNext()) {
            TableLayout item = (TableLayout) cursor.next();
            if (item.isEndIndex(currentIndex)) {
                this.isBreakPending &= item.isLastCellAt(limit);
            }
        }

        if (this.isBreakPending) {
            // The line end becomes the largest total height among items ending here, or 0 if there
            // are none.
            int lineEnd = 0;
            ListNavigator cursor2 = new ListCursor<TableLayout>(activeItems);
            while (cursor2.hasNext()) {
                TableLayout item = (TableLayout) cursor2.next();
                if (item.isEndIndex(currentIndex)) {
                    lineEnd = MathHelper.max(lineEnd, item.getTotalHeight());
                }
            }

            ListNavigator cursor3 = new ListCursor<TableLayout>(activeItems);
            while (cursor3.hasNext()) {
                TableLayout item = (TableLayout) cursor3.next();
                // Every item handles the page break, and items continuing past this segment are
                // moved up to that line end.
                item.handlePageBreak(currentIndex);
                if (!item.isEndIndex(currentIndex)) {
                    item.moveUntil(lineEnd);
                }
            }
            // Example: limit 40 with ending heights 30 and 35 gives lineEnd 35, flags an overflow
            // and returns 35.
            if (lineEnd < limit) {
                this.hasOverflow = true;
            }
            limit = lineEnd;
            advanceSegment();
        }
        return limit;
    }

    /**
     * Removal goes through the cursor so the list can change while it is walked.
     */
    private void removeFinished() {
        ListNavigator cursor = new ListCursor<TableLayout>(activeItems);
        while (cursor.hasNext()) {
            if (((TableLayout) cursor.next()).isEndIndex(currentIndex)) {
                cursor.remove();
            }
        }
    }

    /**
     * Only carried-over items advance their row span; the pending items, already collected for the
     * new index, are merged afterwards.
     */
    private void moveToNextSegment() {
        currentIndex++;
        ListNavigator cursor = new ListCursor<TableLayout>(activeItems);
        while (cursor.hasNext()) {
            ((TableLayout) cursor.next()).advanceRowSpan();
        }
        this.activeItems.addRange(pendingItems);
        this.pendingItems.clear();
    }

    private LineStyle getStyle() {
        return this.context.getContext();
    }
}
