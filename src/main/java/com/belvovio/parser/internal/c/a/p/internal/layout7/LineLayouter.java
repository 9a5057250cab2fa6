/*
 * Lays out table rows line by line: segments of each column's content accumulate per column until
 * the row that ends them arrives, and then the whole row is placed at once. addSegments collects
 * the segments and triggers layoutLine whenever a later row begins. layoutLine finds the row
 * height, opens a row box under the context's current style, and places each finished cell through
 * placeSegment, or each spanned cell's borders through placeRun. Running heights per row index are
 * kept in heightsByIndex from startIndex onward, so cells spanning several rows can measure from
 * their first row. startSection and flushFloats bracket a section so that collected floats are
 * placed relative to its starting height.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.IndexedIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ItemIterator;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderCalculator;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderInfo2;
import com.belvovio.parser.internal.c.a.p.internal.tables.BorderBox;
import com.belvovio.parser.internal.c.a.p.internal.tables.CellBorderGroup;
import com.belvovio.parser.internal.c.a.p.internal.tables.CellGroup;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableModel;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.layout7.TableSection;
import com.belvovio.parser.internal.c.a.p.internal.tables.TrackInfo;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxListUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxRange;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.RulerAlignment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Math;

public class LineLayouter {

    private InlineLayout layoutContext;
    private List<BoxStyle2> floats;
    /**
     * Set by startSection only when the section's calculator has floats; a non-null value tells
     * flushFloats there are floats to place.
     */
    private BorderCalculator pendingBox;
    /**
     * Value of totalHeight when the current section started; flushFloats uses it as the section's
     * vertical origin.
     */
    private int baseHeight = 0;

    /**
     * Row currently being filled; null before the first addSegments call and again after a forced
     * split.
     */
    private TableRow currentSegment = null;

    /**
     * Starts at -1, is set to the first startIndex, and becomes Integer.MAX_VALUE after a forced
     * split so later lines never take it again; placeSegment and placeRun compare row indices
     * against it.
     */
    private int maxIndex;

    private int startIndex;

    /**
     * Running totalHeight at the top of each row, stored at position rowIndex - startIndex.
     */
    private List<Integer> heightsByIndex = new List<Integer>();

    /**
     * Per-column accumulated offset of the collected segments, restarted from the left margin
     * whenever a column's first segment arrives.
     */
    private int[] lineOffsets;

    /**
     * Per-column flag that selects edge code 1 instead of 0 for a first segment; cleared once the
     * column is placed.
     */
    private boolean[] dirtyFlags;

    private LineSegment[] startSegments;
    private LineSegment[] lastSegments;

    private LayoutContext lineContext;
    private int segmentCount;
    private int totalHeight = 0;

    /**
     * Sums the extents between start and end, inclusive: it scans forward to the first ruler, adds
     * every ruler or spacer after it, then adds the measure of the following item. Returns 0 when
     * start > end or when no ruler is reached.
     */
    private static int computeExtent(TableContext tc, int start, int end) {
        if (start > end) {
            return 0;
        }
        final IndexedIterator marks = new
                com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListCursor<>(tc.getChildren(), start);
        boolean done = false;
        while (marks.getIndex() <= end && !done) {
            done = ((BoxItem) marks.next()).isRuler();
        }
        int extent = 0;
        // Without a ruler in range the extent stays 0.
        if (((BoxItem) marks.current()).isRuler())
        {
            while (marks.getIndex() < end) {
                BoxItem item = (BoxItem) marks.next();
                if ((item.isRuler() || item.isSpacer()))
                    extent += item.getExtent();
            }
            extent += TableCellEnumerator.measure((BoxItem) marks.next());
        }
        return extent;
    }

    /**
     * Must be called before a section's lines so that baseHeight marks where the section begins.
     */
    public void startSection(TableSection segment) {
        BorderCalculator box = segment.getBorderCalculator();
        if (box.hasFloats()) {
            pendingBox = box;
            // The list is created lazily and then reused across sections; flushFloats clears it.
            if (floats == null) {
                floats = new List<BoxStyle2>();
            }
        }
        baseHeight = totalHeight;
    }

    /**
     * Lays out the last pending line first, so that totalHeight includes it before the floats are
     * positioned.
     */
    public void flushFloats(boolean lastLine, boolean havePendingOnSameLine) {
        layoutLine(lastLine, havePendingOnSameLine);

        if (pendingBox != null) {
            BlockBox context = layoutContext.getContext();
            for (ItemIterator i = new
                    com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListCursor<>(floats); i.hasNext();) {
                BoxStyle2 b = (BoxStyle2) i.next();
                // Offsets each float so it is positioned from the section's origin, and passes the
                // section height, totalHeight - baseHeight, as the available height.
                BorderUtils.placeFloat(b, pendingBox, context,
                        -b.getLeft(), baseHeight - b.getTop(),
                        context.getWidth(), totalHeight
                                - baseHeight);
            }
            pendingBox = null;
            floats.clear();
        }
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public LineLayouter(InlineLayout layoutContext, LayoutContext lineContext) {
        this.layoutContext = layoutContext;
        this.lineContext = lineContext;
        // All per-column arrays are sized to the owner's column count and indexed by column.
        segmentCount = layoutContext.getOwner().getColumnCount();
        lineOffsets = new int[segmentCount];
        dirtyFlags = new boolean[segmentCount];
        startSegments = new LineSegment[segmentCount];
        lastSegments = new LineSegment[segmentCount];
        startIndex = -1;
        maxIndex = -1;
    }

    /**
     * If the position ends on a later row than the current one, the current row is finished with
     * layoutLine before the position's segments are added. The first call instead adopts the
     * position's start row.
     */
    public void addSegments(TableContentPosition pos) {
        if (currentSegment == null) {
            currentSegment = pos.getStartRow();
        } else {
            TableRow nextSegment = pos.getEndRow();
            if (nextSegment.getIndex() > currentSegment.getIndex()) {
                layoutLine(false, false);
                currentSegment = nextSegment;
            }
        }

        // The first row seen after a reset fixes startIndex, which is the base of heightsByIndex.
        if (startIndex < 0) {
            startIndex = currentSegment.getIndex();
            if (maxIndex < 0)
                maxIndex = startIndex;
        }
        for (ItemIterator i = new
                com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListCursor<>(pos.segments); i.hasNext();) {
            LineSegment seg = (LineSegment) i.next();
            int index = seg.element.getColumnIndex();

            if (startSegments[index] == null) {
                startSegments[index] = seg;
                // The first segment of a column starts its offset from the left margin, which
                // depends on the column's dirty flag; later segments add their end value instead.
                lineOffsets[index] = seg.getLeftMargin(dirtyFlags[index]);
            } else {
                lineOffsets[index] += seg.getEnd();
            }

            lineOffsets[index] += seg.getHeight();
            lastSegments[index] = seg;
        }
    }

    /**
     * forceSplit ends every open cell on this row, not just the cells whose span ends here, and
     * then resets the line state. maxLeft becomes the row height.
     */
    private void layoutLine(boolean forceSplit, boolean havePendingOnSameLine) {
        // Fills heightsByIndex up to this row, so heightAt works for every row from startIndex to
        // the current one.
        recordHeight(currentSegment.getIndex(), totalHeight);

        boolean allFirsts = true;
        boolean allLasts = true;
        int maxLeft = 0;

        for (int i = 0; i < segmentCount; i++) {
            final CellGroup group = currentSegment.getCell(i);
            if (group.isSpanned())
                continue;

            // Only cells whose span closes on this row (or every cell when forced) contribute to
            // the row height. The contribution is the cell's content bottom, measured from its
            // first row, minus the height already used.
            if (group.getSpanOffset() == 0 && (forceSplit || group.isSpanEnd()) &&
                    startSegments[i] != null) {
                int outerEdge = lineOffsets[i] +
                        lastSegments[i].getAscent() +
                        lastSegments[i].getRightMargin(forceSplit);
                // height of the line containing the start
                int startLineHeight = heightAt(Math.max(startSegments[i].element.getRowIndex(), startIndex));
                // Unless the row box is missing or its vertical align resolves to type 9, the
                // row's minimum height also counts toward the running maximum kept in maxLeft.
                if (currentSegment.getBox() != null && currentSegment.getBox().getComputedStyle().getVerticalAlign().resolve(this.layoutContext.getContext()).getType() != 9) {
                    maxLeft = Math.max(maxLeft, Math.max(currentSegment.getMinHeight().getValue(),
                            startLineHeight + outerEdge - totalHeight));
                } else {
                    maxLeft = Math.max(maxLeft,
                            startLineHeight + outerEdge - totalHeight);
                }
            }
            // allFirsts stays true only if every column's collected content began at its first
            // segment; allLasts stays true only if every last segment is split.
            if (startSegments[i] != null && !startSegments[i].isFirst()) {
                allFirsts = false;
            }
            if (lastSegments[i] != null && !lastSegments[i].isSplit()) {
                allLasts = false;
            }
        }

        BoxStyle2 b = new BoxStyle2();
        BlockBox context = layoutContext.getContext();
        BorderBox box = currentSegment.getBox();
        if (box != null) {
            BorderUtils.apply(b, box.getOuterStyle());
            BorderUtils.apply(b, box.getInnerStyle());
        }
        // The row box becomes the current style while cells are placed, so their boxes attach
        // under it; the previous style is restored afterwards.
        BoxStyle2 old = context.currentStyle;
        old.addChild(b);
        context.currentStyle = b;
        b.setWidth(context.getWidth());

        for (int i = 0; i < segmentCount; i++) {
            final CellGroup group = currentSegment.getCell(i);
            if (group.isSpanned() && !this.layoutContext.isRightToLeft()) {
                // Edge code: 2 when content does not start at its first segment, otherwise 1 if
                // the column is dirty and 0 if not. The end code follows the same pattern with
                // split state and forceSplit.
                int edge = allFirsts
                        ? (dirtyFlags[i]
                        ? 1
                        : 0)
                        : 2;
                int end = allLasts
                        ? (forceSplit
                        ? 1
                        : 0)
                        : 2;
                placeRun((CellBorderGroup) group,
                        currentSegment.getIndex(), i,
                        maxLeft, edge, end,
                        havePendingOnSameLine);
                dirtyFlags[i] = false;
            } else if (group.getSpanOffset() == 0) {
                if (!(forceSplit || group.isSpanEnd()))
                    continue;
                if (startSegments[i] == null)
                    continue;
                int edge =
                        (startSegments[i].isFirst())
                                ? (dirtyFlags[i] ? 1
                                : 0)
                                : 2;
                int end = lastSegments[i].isSplit()
                        ? (forceSplit
                        ? 1
                        : 0)
                        : 2;
                placeSegment(startSegments[i].element,
                        startSegments[i].start,
                        lastSegments[i].end, maxLeft,
                        edge, end,
                        havePendingOnSameLine);
                // Clearing startSegments lets the next row's first segment start a fresh offset.
                // The dirty flags are cleared across every column the cell spans.
                startSegments[i] = null;
                for (int j = i; j < i + group.getElement().getColumnSpan(); j++) {
                    dirtyFlags[j] = false;
                }
            }
        }

        b.setHeight(maxLeft);
        b.setDisplayMode(2);
        context.currentStyle = old;
        // The row's top is recorded by recordHeight before this addition, so the next row records
        // the new totalHeight.
        totalHeight += maxLeft;

        // After a split, heightsByIndex is emptied and startIndex is reset, so the next row
        // rebuilds them from its own index.
        if (forceSplit) {
            currentSegment = null;
            startIndex = -1;
            heightsByIndex.clear();
            maxIndex = java.lang.Integer.MAX_VALUE;
        }
    }

    /**
     * The local startIndex is the cell's first row, clamped to this.startIndex because earlier
     * rows are no longer recorded; in that case firstLine is 0.
     */
    private void placeSegment(TableContext tc, int start,
                              int end, int maxHeight, int startEdge, int endEdge, boolean havePendingOnSameLine) {
        int lineCount = currentSegment.getIndex();
        int startIndex, firstLine;

        if (tc.getRowIndex() >= this.startIndex) {
            startIndex = tc.getRowIndex();
            // For a cell starting before the current row, firstLine is that row's height from
            // heightsByIndex; for a cell on the current row, it is maxHeight.
            if (startIndex < lineCount) {
                firstLine = heightAt(startIndex + 1) -
                        heightAt(startIndex);
            } else {
                firstLine = maxHeight;
            }
        } else {
            startIndex = this.startIndex;
            firstLine = 0;
        }

        int[] childLines = null;
        if (!layoutContext.getContext().getTableModel().isCollapsed()
                && tc.hasChildLines()) {
            // Per-row heights over the cell's rows, with the current row taking maxHeight.
            // Example: startIndex 2, lineCount 4, heights 0, 20, 45 and maxHeight 30 give [20, 25,
            // 30].
            childLines = new int[lineCount - startIndex + 1];
            int previous = heightAt(startIndex);
            for (int i = 0; i < lineCount - startIndex; i++) {
                int next = heightAt(startIndex + i + 1);
                childLines[i] = next - previous;
                previous = next;
            }
            childLines[lineCount - startIndex] = maxHeight;
        }

        int startEdgeBottom = heightAt(startIndex);
        // Height from the cell's first row to the bottom of this row. Example: totalHeight 45,
        // start height 0 and maxHeight 30 give 75.
        int availableHeight = maxHeight + totalHeight - startEdgeBottom;

        TableLayout tableLayout = tc.getLayout();
        tableLayout.newSpacingItem(layoutContext.getCachedValue(tc));
        tableLayout.setComputedWidth(startEdgeBottom);
        tableLayout.setContentWidth(computeExtent(tc, start, end));
        tableLayout.setAvailableWidth(availableHeight);

        int id = BoxListUtils.getAlignId(tc.getChildren(), start);
        // Ruler alignment is skipped when end is negative.
        if (end >= 0) {
            RulerAlignment.startAlignRulers(tc.getChildren(),
                    start, end, id);
        }

        // Row minimum height plus the heights of the earlier rows the cell spans.
        int exactHeight = currentSegment.getMinHeight().getValue();
        if (startIndex < lineCount) {
            exactHeight += heightAt(lineCount) -
                    heightAt(startIndex);
        }

        boolean hasWrap;
        // hasWrap is true when that height differs from the full extent of the cell's children; in
        // right-to-left layout, twice the cell spacing is added first.
        if (layoutContext.isRightToLeft()) {
            BlockBox context = layoutContext.getContext();
            hasWrap = (exactHeight !=
                    computeExtent(tc, 0, tc.getChildren().size() - 1) +
                            (context.getCellSpacing() * 2));
        } else {
            hasWrap = (exactHeight !=
                    computeExtent(tc, 0, tc.getChildren().size() - 1));
        }
        // The rows are passed relative to the cell's own first row; startIndex == maxIndex can
        // only be true before the first forced split.
        tableLayout.layoutCell(new BoxRange(tc.getChildren(),
                        start, end + 1), lineContext, childLines,
                startIndex - tc.getRowIndex(),
                lineCount - tc.getRowIndex(), startEdge,
                endEdge, startIndex == maxIndex,
                havePendingOnSameLine,
                this, firstLine, hasWrap,
                currentSegment.getLayoutFlags());
    }

    private void placeRun(CellBorderGroup segment, int line, int index, int maxHeight, int top, int bottom, boolean havePendingOnSameLine) {
        BorderInfo2 borderTop = segment.getTopBorder(top);
        BorderInfo2 borderBottom = segment.getBottomBorder(bottom);
        BorderInfo2 borderLeft = segment.getLeftBorder();
        BorderInfo2 borderRight = segment.getRightBorder();

        // A cell whose four borders all have zero width produces no box.
        if (borderTop.getWidth() == 0 && borderBottom.getWidth() == 0 &&
                borderLeft.getWidth() == 0 && borderRight.getWidth() == 0) {
            return;
        }

        BlockBox context = layoutContext.getContext();
        TableModel model = context.getTableModel();
        TrackInfo track = layoutContext.getOwner().getTrack(index + 1);
        boolean lastLine = line == maxIndex,
                firstColumn = index == 0,
                lastColumn = index == model.getColumnCount() - 1;

        // Outer table edges keep the full border width; interior edges take half, rounded down by
        // integer division, because the border is shared with the neighbour. Example: an interior
        // width of 3 gives 1.
        int borderLeftWidth = firstColumn ? borderLeft.getWidth() : borderLeft.getWidth() / 2;
        int borderRightWidth = lastColumn ? borderRight.getWidth() : borderRight.getWidth() / 2;

        int borderTopWidth = line == 0 ? borderTop.getWidth() : borderTop.getWidth() / 2;
        int borderBottomWidth = line == context.getTableModel().getRowCount() - 1 ? borderBottom.getWidth() : borderBottom.getWidth() / 2;

        // The box is shrunk by the border shares, so that the borders drawn around it fill the
        // track width and the row height.
        int width = track.getWidth().compute(context) - borderLeftWidth - borderRightWidth;
        int height = maxHeight - borderTopWidth - borderBottomWidth;

        BoxStyle2 b = new BoxStyle2();
        b.setDisplayMode(2);
        b.setProperty(StyleKey.CELL_BORDER, Boolean.valueOf(true));
        b.setWidth(width);
        b.setHeight(height);
        b.setLeft(layoutContext.getOffsetAt(index, 1) + borderLeftWidth, false, false);
        b.setTop(heightAt(line) - borderTopWidth, false, false);
        BorderUtils.setBorders(b,
                borderTop, borderBottom,
                borderLeft, borderRight,
                new
                        boolean[]{lastLine, havePendingOnSameLine,
                        firstColumn, lastColumn});
        context.addBox(b);
    }

    /**
     * Precondition: recordHeight has already covered index, and index is not below startIndex.
     */
    private int heightAt(int index) {
        return heightsByIndex.get_Item(index - startIndex).intValue();
    }

    /**
     * Missing entries all get the same value. Example: startIndex 3, empty list and index 5 add
     * three entries (rows 3, 4 and 5), each equal to startEdge.
     */
    private void recordHeight(int index, int startEdge) {
        for (int i = heightsByIndex.size(); i <= index - startIndex; i++) {
            heightsByIndex.addItem(startEdge);
        }
    }

    /**
     * The float is added to the context right away and also kept for repositioning by flushFloats.
     */
    public void addFloat(BoxStyle2 b) {
        layoutContext.getContext().addFloat(b);
        floats.addItem(b);
    }

    /**
     * Dirty columns use edge code 1 and a dirty left margin for their next first segment.
     */
    public void markAllDirty() {
        for (int i = 0; i < dirtyFlags.length; i++) {
            dirtyFlags[i] = true;
        }
    }

    public void clearDirty() {
        for (int i = 0; i < dirtyFlags.length; i++) {
            dirtyFlags[i] = false;
        }
    }
}
