/*
 * Walks one table cell's laid-out items in segments that end at allowed break points, so a
 * row-paging caller can ask how much of the cell fits within a given height and cut it into
 * LineSegment fragments. The constructor derives border and inset offsets from the cell style,
 * adjusts the items for specified heights and primes three cursors: currentCursor holds the last
 * consumed segment, nextCursor the candidate segment, and lookaheadCursor the segment after it,
 * filled by advanceSegment. skipTo merges lookahead segments into the candidate, tryBreakAt
 * accepts the candidate, and next shifts the cursors forward by one segment. An accepted
 * candidate, meaning activeRow equals nextCursor.offset, changes what next, getHeight, getColumn,
 * drainMarkers and createFragment return.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.EditableIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.IndexedListIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderCalculator;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BlockItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxKind;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxListUtils;
import com.belvovio.parser.internal.c.a.p.internal.boxes.MarkedItem;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Marker;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Spacer;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class TableCellEnumerator {
    private TableContext tableContext;
    private GenericList<LayoutBox> items;
    private EditableIterator<LayoutBox> iterator;
    /**
     * Index of the last row the cell occupies: first row plus row span minus one; isPageEnd
     * compares against it.
     */
    private int pageIndex;
    private int spacing;
    /**
     * Start offset plus the total size of all items, including any added by adjustItems.
     */
    private int remainingHeight;
    private int activeRow;
    private int topPadding;
    private int topBorder;
    private int leftBorder;
    private int rightBorder;
    private int bottomPadding;
    private int bottomBorder;
    private int leftOffset;
    private int rightOffset;
    private boolean lastFlag;
    private BoxKind nextCell;
    private int breakCount = 0;
    private TableCellEnumerator.Cursor currentCursor;
    private TableCellEnumerator.Cursor nextCursor;
    private TableCellEnumerator.Cursor lookaheadCursor;

    public TableCellEnumerator(TableContext tableContext, TableRow row, int firstRow, int startOffset, BlockBox context) {
        this.tableContext = tableContext;
        BorderCalculator borderCalculator = this.tableContext.getStyle().getBorderCalculator();
        TableLayout layout = this.tableContext.getLayout();
        this.topPadding = borderCalculator.getStartWidth(false, layout);
        this.topBorder = borderCalculator.getStartWidth(true, layout);
        this.leftBorder = borderCalculator.getEndWidth(false, layout);
        this.rightBorder = borderCalculator.getEndWidth(true, layout);
        // These offsets combine border widths with the context's insets for break index 0;
        // growSpacing and adjustPadding later recompute rightOffset and bottomBorder for later
        // breaks.
        this.bottomPadding = this.topPadding + this.tableContext.getLeadingInset(0, 0);
        this.bottomBorder = this.topBorder + this.tableContext.getLeadingInset(0, 2);
        this.leftOffset = this.leftBorder + this.tableContext.getTrailingSpace(0);
        this.rightOffset = this.rightBorder + this.tableContext.getTrailingInset(0, 2);
        this.items = this.tableContext.getBoxes();
        // Runs before the iterator is created and before totalSize is taken, because it inserts,
        // replaces and appends items.
        this.adjustItems(this.tableContext.getStyle().getHeightSpec().getHeight(context), row.getSpecifiedHeight());
        this.iterator = new IndexedListIterator<>(this.items);
        this.activeRow = -1;
        this.remainingHeight = startOffset + BoxListUtils.totalSize(this.items);
        this.pageIndex = firstRow + this.tableContext.getStyle().getRowSpan() - 1;
        this.nextCell = BoxKind.NONE;
        this.spacing = this.remainingHeight - startOffset;
        // The lookahead starts at startOffset with end -1; the current cursor copies that empty
        // state, the first advanceSegment fills the lookahead, and the candidate copies it. A
        // second segment is read only if items remain after the first.
        this.lookaheadCursor = new TableCellEnumerator.Cursor(startOffset);
        this.currentCursor = new TableCellEnumerator.Cursor(this.lookaheadCursor);
        this.advanceSegment();
        this.nextCursor = new TableCellEnumerator.Cursor(this.lookaheadCursor);
        if (this.lookaheadCursor.end < this.items.size() - 1) {
            this.advanceSegment();
        }

    }

    /**
     * A CellFragment reports the width of the item it replaced (0 for an inserted one) and padding
     * reports 0, so height added by adjustItems is excluded from the measured width.
     */
    public static int measure(BoxItem item) {
        if (TypeHelper.isInstance(item, TableCellEnumerator.CellFragment.class)) {
            return ((TableCellEnumerator.CellFragment) item).width;
        } else {
            return TypeHelper.isInstance(item, TableCellEnumerator.PaddingElement.class) ? 0 : item.getSize();
        }
    }

    // Splits the leading content so the cell reaches the required top space, then pads up to the minimum height.
    private void adjustItems(Thickness cellHeight, Thickness rowHeight) {
        // Required height is the larger of the cell's and the row's specified values; items are
        // scanned only until that much has been consumed.
        int required = MathHelper.max(cellHeight.getValue(), rowHeight.getValue());
        if (required > 0) {
            EditableIterator itemIterator = new IndexedListIterator<>(this.items);
            int consumed = 0;
            int afterFiller = 0;

            while (itemIterator.hasNext() && consumed < required) {
                BoxItem item = (BoxItem) itemIterator.next();
                if (item.isFiller()) {
                    afterFiller = 1;
                    consumed += item.getSize();
                } else if (item.isGlue()) {
                    if (afterFiller != 0) {
                        // Glue directly after a filler gets a CellFragment of the remaining
                        // required height inserted before it.
                        this.items.insertItem(itemIterator.getPosition() - 1, new TableCellEnumerator.CellFragment(required - consumed));
                    }

                    afterFiller = 0;
                    consumed += item.getSize();
                } else {
                    afterFiller = 0;
                    // Content items do not add to consumed; one smaller than the remaining
                    // requirement is replaced by a fragment of that size that keeps its width. For
                    // example, required 100, consumed 30 and a 20-pixel item become a 70-high
                    // fragment of width 20.
                    if (consumed + item.getSize() < required) {
                        itemIterator.replaceCurrent(new TableCellEnumerator.CellFragment((BlockItem) item, required - consumed));
                    }
                }
            }
        }

        // Minimum is the largest of the required value and both minimums; for example, minimum 80
        // with content height 50 appends 30 of padding.
        int minimum = MathHelper.max(required, MathHelper.max(cellHeight.getMinimum(), rowHeight.getMinimum()));
        if (this.tableContext.getContentHeight() < minimum) {
            this.items.addItem(new TableCellEnumerator.PaddingElement(minimum - this.tableContext.getContentHeight()));
        }

    }

    public TableContext getCell() {
        return this.tableContext;
    }

    public boolean isPageEnd(int rowIndex) {
        return rowIndex == this.pageIndex;
    }

    public int getHeight() {
        // Returns 0 once the candidate is accepted and is the cell's final segment; otherwise it
        // sums bottomBorder, spacing and leftOffset.
        return this.isCurrentRow() && this.nextCursor.end == this.items.size() - 1 ? 0 : this.bottomBorder + this.spacing + this.leftOffset;
    }

    // Reads items up to the next allowed break and records the resulting segment in the lookahead cursor.
    private void advanceSegment() {
        // Per-segment fields are reset, but offset is not, so it keeps accumulating as the running
        // position across segments.
        this.lookaheadCursor.leadingWidth = 0;
        this.lookaheadCursor.leadingOffset = 0;
        this.lookaheadCursor.innerWidth = 0;
        this.lookaheadCursor.state = 9;
        if (this.lookaheadCursor.markers != null) {
            this.lookaheadCursor.markers.clear();
        }

        boolean found = false;
        boolean afterContent = false;
        boolean seenContent = false;

        while (!found && this.iterator.hasNext()) {
            BoxItem item = (BoxItem) this.iterator.next();
            if (item.isPenalty()) {
                afterContent = false;
                // A penalty below infinite, or one with break kind 104, ends the segment; its size
                // and penalty value are recorded, and its break kind becomes the state when it has
                // one.
                if (item.getPenalty() < BoxItem.INFINITE_PENALTY || ((BlockItem) item).getBreakKind() == 104) {
                    found = true;
                    BlockItem breakItem = (BlockItem) item;
                    this.lookaheadCursor.leadingWidth = breakItem.getSize();
                    this.lookaheadCursor.leadingOffset = breakItem.getPenalty();
                    if (breakItem.hasBreakKind()) {
                        this.lookaheadCursor.state = breakItem.getBreakKind();
                    }
                }
            } else if (item.isGlue()) {
                // Glue after content is itself a break point and is not added to offset; glue
                // before content is added, and counts as inner width only until the first content
                // item.
                if (afterContent) {
                    found = true;
                } else {
                    this.lookaheadCursor.offset += item.getSize();
                    if (!seenContent) {
                        this.lookaheadCursor.innerWidth += item.getSize();
                    }
                }

                afterContent = false;
            } else {
                if (TypeHelper.isInstance(item, MarkedItem.class) && ((MarkedItem) item).hasMarkers()) {
                    if (this.lookaheadCursor.markers == null) {
                        this.lookaheadCursor.markers = new GenericList<>();
                    }

                    this.lookaheadCursor.markers.addRange(((MarkedItem) item).getMarkers());
                }

                afterContent = true;
                seenContent = true;
                this.lookaheadCursor.offset += item.getSize();
            }
        }

        this.lookaheadCursor.end = this.iterator.getPosition() - 1;
        // For example, bottomPadding 2, offset 40, leading width 5 and rightOffset 3 give a
        // segment length of 50.
        this.lookaheadCursor.length = this.bottomPadding + this.lookaheadCursor.offset + this.lookaheadCursor.leadingWidth + this.rightOffset;
    }

    public int getPosition() {
        return this.nextCursor.length;
    }

    public int getBottom() {
        return this.bottomPadding + this.remainingHeight + this.leftBorder + this.tableContext.getTrailingSpace(1);
    }

    /**
     * Merges lookahead segments into the candidate while their end still fits within position,
     * keeping the candidate's inner width; it stops at the last item or as soon as the candidate's
     * state differs from 9.
     */
    private void skipTo(int position) {
        if (this.nextCursor.end < this.items.size() - 1) {
            while (this.lookaheadCursor.length <= position) {
                if (this.nextCursor.state != 9) {
                    return;
                }

                int innerWidth = this.nextCursor.innerWidth;
                this.nextCursor.copyFrom(this.lookaheadCursor);
                this.nextCursor.innerWidth = innerWidth;
                if (this.lookaheadCursor.end >= this.items.size() - 1) {
                    break;
                }

                this.advanceSegment();
            }

        }
    }

    public void moveTo(int position) {
        this.skipTo(position);
    }

    public void seekTo(int position) {
        this.skipTo(position);
    }

    /**
     * Moves forward only after tryBreakAt accepted the candidate: the candidate becomes current,
     * and if it was the final segment, start is set past the end and -1 is returned. Otherwise the
     * lookahead becomes the new candidate starting after the current end, and the lookahead is
     * refilled.
     */
    public int next() {
        if (this.isCurrentRow()) {
            this.currentCursor.copyFrom(this.nextCursor);
            if (this.nextCursor.end >= this.items.size() - 1) {
                this.nextCursor.start = this.items.size();
                return -1;
            }

            this.nextCursor.copyFrom(this.lookaheadCursor);
            this.nextCursor.start = this.currentCursor.end + 1;
            this.lookaheadCursor.start = this.nextCursor.start;
            if (this.lookaheadCursor.end < this.items.size() - 1) {
                this.advanceSegment();
            }
        }

        return this.nextCursor.length;
    }

    private boolean isCurrentRow() {
        // activeRow starts at -1, so this is false until tryBreakAt records an offset.
        return this.activeRow == this.nextCursor.offset;
    }

    /**
     * Accepts the candidate when its length fits within position, recording its offset and
     * recomputing spacing as remaining height minus that offset minus the lookahead's inner width;
     * returns the candidate's state, or 9 when it does not fit.
     */
    public int tryBreakAt(int position) {
        if (this.nextCursor.length <= position) {
            this.activeRow = this.nextCursor.offset;
            this.spacing = this.remainingHeight - this.activeRow - this.lookaheadCursor.innerWidth;
            return this.nextCursor.state;
        } else {
            return 9;
        }
    }

    /**
     * Swaps the old rightOffset for one computed with the new break count, inside both cursor
     * lengths, so those lengths stay consistent with later breaks.
     */
    public void growSpacing() {
        ++this.breakCount;
        this.nextCursor.length -= this.rightOffset;
        this.lookaheadCursor.length -= this.rightOffset;
        this.rightOffset = this.rightBorder + this.tableContext.getTrailingInset(this.breakCount, 2);
        this.nextCursor.length += this.rightOffset;
        this.lookaheadCursor.length += this.rightOffset;
    }

    /**
     * In the cell's last row, rightOffset is replaced by the left border plus trailing space 1 and
     * lastFlag is set; in any other row, bottomBorder is recomputed for the next break index.
     */
    public void adjustPadding(int rowIndex) {
        if (this.isPageEnd(rowIndex)) {
            this.nextCursor.length -= this.rightOffset;
            this.rightOffset = this.leftBorder + this.tableContext.getTrailingSpace(1);
            this.nextCursor.length += this.rightOffset;
            this.lastFlag = true;
        } else {
            this.bottomBorder = this.topBorder + this.tableContext.getLeadingInset(this.breakCount + 1, 2);
        }

    }

    public boolean isEnd(int position) {
        return this.nextCursor.length <= position && this.nextCursor.end == this.items.size() - 1;
    }

    public BoxKind getLastItem() {
        return this.nextCell;
    }

    public int getColumn() {
        // Returns the penalty value recorded at the segment's break, taken from the candidate once
        // accepted and from the current segment before that.
        return this.isCurrentRow() ? this.nextCursor.leadingOffset : this.currentCursor.leadingOffset;
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{"Cell ", IntParser.format(this.tableContext.getRowIndex() + 1), ".", IntParser.format(this.tableContext.getColumnIndex() + 1)});
    }

    public void drainMarkers(GenericList<Marker> target) {
        // Markers are moved out and cleared, so each accepted candidate hands its markers over
        // once.
        if (this.isCurrentRow() && this.nextCursor.markers != null) {
            target.addRange(this.nextCursor.markers);
            this.nextCursor.markers.clear();
        }

    }

    public LineSegment createFragment() {
        // When the candidate ends at the last item, the cell's end kind becomes the value reported
        // by getLastItem.
        if (this.nextCursor.end + 1 == this.items.size()) {
            this.nextCell = this.tableContext.getEndKind();
        }

        // A fragment starting at item 0 uses the leading inset plus top padding; any later
        // fragment uses bottomBorder.
        int top = this.nextCursor.start == 0 ? this.tableContext.getLeadingInset(0, 1) + this.topPadding : this.bottomBorder;
        int usedHeight = this.nextCursor.offset - this.nextCursor.innerWidth - this.currentCursor.offset;
        if (this.isCurrentRow()) {
            // An accepted candidate that next already exhausted (start past the end) yields an
            // empty fragment ending at the current segment; an accepted one still pending yields
            // its own range and heights; an unaccepted candidate also yields an empty fragment.
            return this.nextCursor.start == this.items.size() ? new LineSegment(this.tableContext, this.nextCursor.start, this.currentCursor.end, this.lastFlag, 0, 0, this.currentCursor.leadingWidth, this.bottomPadding, top, this.leftOffset, this.rightOffset) : new LineSegment(this.tableContext, this.nextCursor.start, this.nextCursor.end, this.lastFlag, this.nextCursor.innerWidth, usedHeight, this.nextCursor.leadingWidth, this.bottomPadding, top, this.leftOffset, this.rightOffset);
        } else {
            return new LineSegment(this.tableContext, this.nextCursor.start, this.currentCursor.end, this.lastFlag, 0, 0, this.currentCursor.leadingWidth, this.bottomPadding, top, this.leftOffset, this.rightOffset);
        }
    }

    private static class CellFragment extends BlockItem {
        /**
         * Width of the replaced item, which measure reports instead of the fragment's size.
         */
        public int width;

        public CellFragment(BlockItem source, int size) {
            super(size, source.getPenalty(), source.isFlagged(), source.getBreakKind(), source.getBreakBefore(), source.getBreakAfter());
            this.width = source.getSize();
        }

        public CellFragment(int size) {
            super(size, 0, false, null, true);
            this.width = 0;
        }
    }

    private static class Cursor {
        public int start;
        public int end;
        public int offset;
        public int length;
        public int leadingWidth;
        public int leadingOffset;
        public GenericList<Marker> markers;
        public int innerWidth;
        public int state;

        public Cursor(int offset) {
            this.offset = offset;
            // end -1 means no item has been consumed yet.
            this.end = -1;
        }

        public Cursor(TableCellEnumerator.Cursor source) {
            this.copyFrom(source);
        }

        public void copyFrom(TableCellEnumerator.Cursor source) {
            this.start = source.start;
            this.end = source.end;
            this.offset = source.offset;
            this.length = source.length;
            this.leadingWidth = source.leadingWidth;
            this.leadingOffset = source.leadingOffset;
            // Markers from the source are appended to any already held, not substituted for them.
            if (source.markers != null) {
                if (this.markers == null) {
                    this.markers = new GenericList<>();
                }

                this.markers.addRange(source.markers);
            }

            this.innerWidth = source.innerWidth;
            this.state = source.state;
        }

        @Override
        public String toString() {
            return StringHelper.concat(new String[]{"Step: start=", IntParser.format(this.start), " end=", IntParser.format(this.end), " length=", IntParser.format(this.length)});
        }
    }

    /**
     * Appended by adjustItems to reach a minimum height; measure reports its width as 0.
     */
    private static class PaddingElement extends Spacer {
        public PaddingElement(int size) {
            super(size, null, true);
        }
    }
}
