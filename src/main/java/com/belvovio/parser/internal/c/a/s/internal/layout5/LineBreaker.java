package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LineSource;
import com.belvovio.parser.internal.c.a.s.internal.layout3.BlockLayout;

import java.util.Iterator;

/// <summary>
/// Breaks a LineSource into lines.
/// </summary>

public class LineBreaker
{
    /// <summary>
    /// The state associated with the next fragment.
    /// </summary>
    private Fragment state;

    public final Fragment getState()
    {
        return state;
    }

    public final void setState(Fragment value)
    {
        state = value;
    }

    private LineSource source = null;

    /// <summary>
    //// Gets the width of lines being broken.
    ///
    /// </summary>
    public int getLineWidth()
    {
        return source.getWidth();
    }

    public int getLineHeight()
    {
        return source.getHeight();
    }
    public LayoutContext getFormat()
    {
        return source.format;
    }

    /// <summary>
    /// Gets a count of the lines iterated so far.
    /// </summary>

    public int getCount()
    {
        return source.getCount();
    }

    /// <summary>
    /// Initializes an instance of the LineBreaker class.
    /// </summary>
    /// <param name="source">Block providing lines of any width.</param>

    public LineBreaker(LineSource source)
    {
        this.source = source;
        state = source.createState();
    }

    protected LineBreaker()
    {
    }

    /// <summary>
    /// Lays out the nodes of the current state for a column and returns the resulting horizontal bounds.
    /// </summary>
    /// <param name="columnIndex">Number showing which column the line belongs to, zero based</param>
    /// <param name="height">Position limit for the nodes to lay out</param>
    /// <param name="maxWidth">Maximum line width</param>
    /// <returns>Left and right bounds of the line</returns>

    public final DrawParams breakLines(int columnIndex, int height, int maxWidth)
    {


        int boxLeft = 0;
        int boxRight = maxWidth;

        List children = state.getNodes();
        if (children == null) {
            return new DrawParams(boxLeft, boxRight);
        }

        int lineOffset = columnIndex * getLineWidth();
        int width = state.getEnd();

        List<MathRow> primeItems = new List<MathRow>();
        List<MathRow> largeItems = new List<MathRow>();

        int indent = 0;
        Rectangle2 boxBounds = new Rectangle2(0,
                columnIndex * getLineWidth(), width,
                (columnIndex + 1) * getLineWidth());

        // Each child gets a layout helper the first time it is seen, and that helper is kept for
        // later calls. Only a new helper is targeted and wrapped here, so a helper that already
        // exists keeps its earlier settings.
        for (int i = 0; i < children.size(); i++) {
            LayoutNode child = (LayoutNode) children.get_Item(i);

            // Get or create layout helper for the child
            if (child.getLayoutHelper() == null) {
                child.ensureLayoutHelper();
                child.getLayoutHelper().setTarget(child);
                child.setFragment(state.getOwner());
                if (ObjectCasts.isInstanceOf(state.getOwner(), BlockLayout.class)) {
                    child.getLayoutHelper().setWrapped(true);
                }
            }

            MathRow helper = child.getLayoutHelper();

            // Only nodes before the limit that belong to the owner's block are handled
            if (helper.getPosition() < height && (helper.getBreakCode() == null || helper.getBreakCode() == state.getOwner().getBlock())) {
                if (helper.isPrime() && state.getParent() != null && state.getParent().isFirst()) {
                    helper.newSpacer(maxWidth);
                }
                else {

                    int stackRows = 0;
                    if (!helper.isLaidOut()) {
                        // Compute width constraints

                        int[] tempRef_boxLeft = new int[]{boxLeft};
                        // The left and right edges are narrowed by the queued items before each
                        // row is laid out. The width passed to layout is therefore the space left
                        // between the items, not maxWidth.
                        LineBreaker.accumulateWidth(columnIndex, primeItems, boxBounds.getBounds(), tempRef_boxLeft, true);
                        boxLeft = tempRef_boxLeft[0];
                        int[] tempRef_boxRight = new int[]{boxRight};
                        LineBreaker.accumulateWidth(columnIndex, largeItems, boxBounds.getBounds(), tempRef_boxRight, false);
                        boxRight = tempRef_boxRight[0];

                        // Layout row
                        helper.layout(columnIndex, height, boxRight - boxLeft, this);
                        helper.setContext((Object) null);
                        if (helper.getBorderInfo() == null) {
                            helper.setTarget(state.getOwner().getBlock());
                        }

                        if (helper.getPosition() > 0) {
                            helper.setIndex(columnIndex);
                        }
                        int headerWidth = helper.getDescent();
                        helper.setCursor(getLineWidth());

                        // Create a cursor for the prime/large items
                        ReverseCursor<MathRow> leftCursor = new ReverseCursor<MathRow>(primeItems);
                        ReverseCursor<MathRow> rightCursor = new ReverseCursor<MathRow>(largeItems);
                        MathRow leftItem = leftCursor.hasMore() ? leftCursor.next() : null;
                        MathRow rightItem = rightCursor.hasMore() ? rightCursor.next() : null;

                        // Find the last prime/large item edges
                        int leftEdge;
                        int rightEdge;
                        // Items are popped from the end of each queue, newest first, while the
                        // combined left and right edges overflow the usable width. If both edges
                        // are 0 the loop ends at once, so empty queues never loop.
                        while (true) {
                            leftEdge = leftItem != null ? leftItem.getSpacerBox().getEnd() : 0;
                            rightEdge = rightItem != null ? rightItem.getIndent() : 0;

                            // The usable width is state.getEnd() while wrapping and maxWidth
                            // otherwise, less the helper's descent. For example, with maxWidth 100
                            // and descent 20, edges that add up to 81 force a pop.
                            if (!(rightEdge + leftEdge > 0 && rightEdge + leftEdge > (state.isWrapping() ? width : maxWidth) - headerWidth)) {
                                break;
                            }
                            int leftLeft = leftItem != null ? leftItem.getSpacerBox().getStart() : 0;
                            int rightLeft = rightItem != null ? rightItem.getSpacerBox().getStart() : 0;

                            // Move any left/right item to the appropriate spot
                            if ((rightItem == null || leftLeft < rightLeft) && leftItem != null) {


                                int[] tempRef_indent = new int[]{indent};
                                leftItem = LineBreaker.advanceCursor(leftCursor, leftItem, leftLeft, tempRef_indent);
                                indent = tempRef_indent[0];
                            }
                            else {

                                int[] tempRef_indent2 = new int[]{indent};
                                rightItem = LineBreaker.advanceCursor(rightCursor, rightItem, rightLeft, tempRef_indent2);
                                indent = tempRef_indent2[0];
                            }
                        }

                        if (helper.isLargeOperator()) {
                            helper.setIndent(leftEdge);
                        }
                        else if (helper.isPrime()) {
                            // A prime helper with no right item is placed against maxWidth. For
                            // example, with maxWidth 100 and descent 20 its indent is 80.
                            helper.setIndent(rightEdge > 0 ? rightEdge - headerWidth : maxWidth - headerWidth);
                        }

                        // Adjust the baseline offset
                        helper.setLeftOffset(indent);

                        if (helper.columnIndex == -1) {
                            helper.columnIndex = columnIndex;
                        }

                        // Remember any large operators for positioning
                        LineBreaker.queueItem(helper, largeItems, primeItems);

                        // Adjust the vertical spacing
                        if (state.getNext() != null || helper.isFloating()) {
                            // The offset is raised by half a line when another fragment follows or
                            // the helper floats, and lowered by half a line otherwise. With an odd
                            // line height, integer division drops the remainder.
                            helper.setLeftOffset(helper.getLeftOffset() + getLineHeight() / 2);
                        }
                        else {
                            helper.setLeftOffset(helper.getLeftOffset() - getLineHeight() / 2);
                        }
                    }
                    else if (helper.getSpacerBox().getStart() > lineOffset) {
                        LineBreaker.queueItem(helper, largeItems, primeItems);
                    }
                }
            }
        }

        // A final pass over both queues narrows the returned bounds, including the items queued
        // during the loop.
        int[] tempRef_boxLeft2 = new int[]{boxLeft};
        LineBreaker.accumulateWidth(columnIndex, primeItems, boxBounds.getBounds(), tempRef_boxLeft2, true);
        int effectiveLeft = tempRef_boxLeft2[0];
        int[] tempRef_boxRight2 = new int[]{boxRight};
        LineBreaker.accumulateWidth(columnIndex, largeItems, boxBounds.getBounds(), tempRef_boxRight2, false);
        int effectiveRight = tempRef_boxRight2[0];

        return new DrawParams(effectiveLeft, effectiveRight);
    }

    /// <summary>
    /// Enqueues a helper as a prime/large item.
    /// </summary>

    private static void queueItem(MathRow helper, List<MathRow> primeItems, List<MathRow> largeItems)
    {
		// Helpers with a non-positive ascent are never queued.
		if (helper.getAscent() <= 0) {
			return;
		}

        if (helper.isPrime()) {
            primeItems.addItem(helper);
        }
        else if (helper.isLargeOperator()) {
            largeItems.addItem(helper);
        }
    }

    /// <summary>
    /// Narrows the given edge by the items that intersect the bounds.
    /// </summary>

    private static int accumulateWidth(int columnIndex, List<MathRow> largeItems, Rectangle2 spacerMargin, int[] boxLeft, boolean primeItems)
    {
        Iterator iterator = largeItems.iterator();
        try {
            while (iterator.hasNext()) {
                MathRow item = (MathRow) iterator.next();
                if (spacerMargin.intersectsWith(item.getSpacerBox().getBounds())) {
                    boxLeft[0] = primeItems
                            ? MathHelper.max(boxLeft[0], item.getSpacerBox().getEnd())
                            : MathHelper.min(boxLeft[0], item.getSpacerBox().getStartEdge());

                    if (item.columnIndex == -1) {
                        item.columnIndex = columnIndex;
                    }
                }
            }
        }
        finally {
            // The iterator is disposed only when it implements IDisposable, and this happens even
            // if the loop throws.
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return boxLeft[0];
    }

    /// <summary>
    /// Updates the current cursor.
    /// </summary>

    private static MathRow advanceCursor(ReverseCursor<MathRow> cursor, MathRow current, int testPosition, int[] bottomLeft)
    {
        bottomLeft[0] = current.getSpacerBox().getStart();
        while (cursor.hasMore()) {
            current = cursor.next();
            if (current.getSpacerBox().getStart() > testPosition) {
                bottomLeft[0] += testPosition;
                return current;
            }

        }

        return null;
    }

    /// <summary>
    /// Provides the next available item in a reverse list of items.
    /// </summary>

    public static class ReverseCursor<T>
    {
        private List<T> items;
        private int index;

        /// <summary>
        /// Initializes an instance of the ReverseCursor structure.
        /// </summary>
        public ReverseCursor(List<T> items)
        {
            this.items = items;
            // Iteration runs from the last item down to index 0. An empty list starts at -1, so
            // hasMore is false immediately.
            index = items.size() - 1;
        }

        /// <summary>
        /// Returns true if more items are available.
        /// </summary>

        public final boolean hasMore()
        {
            return index != -1;
        }

        /// <summary>
        /// Returns the next item.
        /// </summary>

        public final T next()
        {
            return items.get_Item(index--);
        }
    }
}
