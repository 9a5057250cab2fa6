/*
 * Arranges the filtered children of a ReferenceResolver by BorderSettings codes, and scales its
 * stored values when it must fit a reserved size. arrange picks one of three layouts: a run spaced
 * by fixed gaps (positionAlongAxis), a run spaced by the measured clearance between the children's
 * boxes (offsetItems), or a split where items alternate between two slots (computeSplitLayout).
 * Border codes 1 and 4 act along the vertical axis and 2 and 3 along the horizontal one, with 1
 * and 3 reversing order or direction. alignItems then shifts items so their far edges line up
 * inside a given width or height.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

class ItemArranger extends com.belvovio.parser.internal.drawing5.ValueRecordBase
{
    /**
     * Runs once when the class is initialized and registers a factory with ObjectCasts that
     * returns a new Point2D2 on each get.
     */
    static
    {
        com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.registerFactory(Point2D2.class, new com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider()
        {
            public Point2D2 create()
            {
                return new Point2D2();
            }
        
            @Override
            public Object get()
            {
                return create();
            }
        });
    }

    @Override
    public boolean isScalableProperty(int property)
    {
        // Only property ids 29 and 30 count as scalable; every other id gives false.
        return property == 29 || property == 30;
    }

    @Override
    public void applyScale(ReferenceResolver state, double scale)
    {
        // Scales the same four values, 30, 29, 28 and 4, that fitToSize scales last, but leaves
        // the children untouched.
        state.shrinkValues(scale, 30, 29, 28, 4);
    }

    @Override
    public boolean fitToSize(ReferenceResolver state, Dimensions reserved)
    {
        // Takes the smaller of the two axis ratios so both dimensions fit; reserved 100 by 50
        // against a base of 200 by 200 gives min(0.5, 0.25) = 0.25.
        double ratio = MathHelper.min(reserved.getWidth() / state.getState().getBaseWidth(), reserved.getHeight() / state.getState().getBaseHeight());
        // An invalid ratio returns false before any child or own value is changed.
        if (this.isValidScale(ratio) == false)
            return false;
        // Each child first shrinks its values 61 and 15, then this state shrinks its own four
        // values by the same ratio.
        Iterator iterator = state.getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((com.belvovio.parser.internal.drawing5.ReferenceResolver) iterator.next()).shrinkValues(ratio, 61, 15);
            }
        }
        finally
        {
            // The iterator is disposed in finally when it implements IDisposable, so it is
            // released even if a shrink throws; the loops below follow the same pattern.
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        state.shrinkValues(ratio, 30, 29, 28, 4);
        return true;
    }

    @Override
    public boolean arrange(ReferenceResolver state)
    {
        // Left border 0 means no arrangement, and the call still reports success.
        if (this.getOptions().getLeftBorder() == 0)
            return true;

        List currState1 = state.getFilteredChildren();
        final double d1;
        // With no filtered children nothing is moved, and neither updateFromBounds nor
        // finishLayout runs.
        if (currState1.size() > 0)
        {
            d1 = state.getCurrentValue(29);
            // i1 and i2 flag whether each border code lies on the vertical axis (1 or 4); the run
            // layouts are used when both codes share an axis or the right border is 0.
            int i1 = ((this.getOptions().getLeftBorder() == 4) || (this.getOptions().getLeftBorder() == 1)) ? 1 : 0;
            int i2 = ((this.getOptions().getRightBorder() == 4) || (this.getOptions().getRightBorder() == 1)) ? 1 : 0;

            if ((this.getOptions().getRightBorder() == 0) || (i1 == i2))
            {
                // A resolved mode of 3 or 4 selects the clearance-based spacing in offsetItems;
                // any other mode uses the fixed gaps of positionAlongAxis.
                int mode = state.getResolvedValue(this.getLayoutKey());
                int resWidth = ((mode == 3) || (mode == 4)) ? 1 : 0;
                final Dimensions dimension = state.getState().computeExtent(true).getSize();
                // Alignment against the full extent happens before spacing; the spacing methods
                // then move each item by an offset along the run axis.
                ItemArranger.alignItems(currState1, this.getOptions().getLeftBorder(), this.getOptions().getTopBorder(), dimension.getWidth(), dimension.getHeight());

                if (resWidth != 0)
                {
                    this.offsetItems(currState1, d1);
                }
                else
                {
                    this.positionAlongAxis(currState1, d1);
                }
            }
            else
            {
                // Split layout: value 29 spaces slot pairs from each other and value 28 spaces the
                // two slots in a pair; the returned gap midpoint is written to values 4 and 5.
                final Vector2D offset = this.computeSplitLayout(currState1, d1, state.getCurrentValue(28)).copy();
                state.getState().setValue(4, offset.getX());
                state.getState().setValue(5, offset.getY());
            }

            // Shared by both branches, so every non-empty arrangement ends with a bounds update
            // followed by finishLayout.
            state.getState().updateFromBounds();
            this.finishLayout(state, this.getOptions().getFirstParameter(), this.getOptions().getSecondParameter());
        }
        return true;
    }

    // Odd Even alignment
    private Vector2D computeSplitLayout(IGenericList<com.belvovio.parser.internal.drawing5.ReferenceResolver> list, double hOffset, double vOffset)
    {
        // Index 0, 2, 4... items form the first slot (maxW1, maxH1) and index 1, 3, 5... items the
        // second slot (maxW2, maxH2); each slot is sized by its largest member so all pairs line
        // up.
        double maxW1 = 0.0, maxW2 = 0.0, maxH1 = 0.0, maxH2 = 0.0;

        final int count = list.size();

        // Each slot holds at most ceil(n / 2) items, which is used as the initial capacity.
        final List<ReferenceResolver> odd = new List<ReferenceResolver>(ObjectCasts.toInt32(MathHelper.ceiling((list.size() / 2.0d)), 14));
        final List<ReferenceResolver> even  = new List<ReferenceResolver>(ObjectCasts.toInt32(MathHelper.ceiling((list.size() / 2.0d)), 14));

        for (int i = 0; i < count; i++)
        {
            final ReferenceResolver state = list.get_Item(i);
            double stateW = state.getState().getScaledWidth();
            double stateH = state.getState().getScaledHeight();

            if ((i % 2) == 0)
            {
                if (maxW1 < stateW)
                {
                    maxW1 = stateW;
                }
                if (maxH1 < stateH)
                {
                    maxH1 = stateH;
                }

                even.addItem(state);
            }
            else
            {
                if (maxW2 < stateW)
                {
                    maxW2 = stateW;
                }
                if (maxH2 < stateH)
                {
                    maxH2 = stateH;
                }

                odd.addItem(state);
            }
        }

        double cursorHor = 0.0;
        double cursorVert = 0.0;

        int i = 0;
        int j;
        int k;

        // One top-left point per child, filled pair by pair and shifted below so the smallest
        // coordinates land at zero.
        final Point2D2[] pts = (Point2D2[]) ArrayHelper.unwrap(ArrayHelper.createInstance(ObjectCasts.typeOf(Point2D2.class), count));

        while (i < count)
        {
            j = i;
            double stateW;
            double stateH;
            double maxSiblingW = 0;
            double maxSiblingH = 0;

            // Measures the largest width and height within the current pair only; this sets how
            // far the cursor jumps to the next pair.
            for (k = 0; k < 2 && j < count; k++, j++)
            {
                final RectNode rect = list.get_Item(j).getState();

                if (maxSiblingW < rect.getScaledWidth())
                {
                    maxSiblingW = rect.getScaledWidth();
                }

                if (maxSiblingH < rect.getScaledHeight())
                {
                    maxSiblingH = rect.getScaledHeight();
                }
            }

            // Places the pair's first item in slot 1 and its second in slot 2; with left border 4,
            // vOffset 2 and maxH1 10, the first item is at y 0 and the second at y 12.
            for (k = 0; k < 2 && i < count; i++, k++)
            {
                list.get_Item(i).getState();

                stateW = (k == 0) ? maxW1 : maxW2;
                stateH = (k == 0) ? maxH1 : maxH2;

                // Code 4 moves down and 2 moves right from the cursor; codes 1 and 3 place the
                // item before the cursor by subtracting its slot size, so the run grows up or
                // left.
                switch (this.getOptions().getLeftBorder())
                {
                    case 1:
                    {
                        pts[i] = new Point2D2(cursorHor, (cursorVert - stateH));
                        cursorVert -= (stateH + vOffset);
                        break;
                    }
                    case 4:
                    {
                        pts[i] = new Point2D2(cursorHor, cursorVert);
                        cursorVert += (stateH + vOffset);
                        break;
                    }
                    case 2:
                    {
                        pts[i] = new Point2D2(cursorHor, cursorVert);
                        cursorHor += (stateW + vOffset);
                        break;
                    }
                    case 3:
                    {
                        pts[i] = new Point2D2((cursorHor - stateW), cursorVert);
                        cursorHor -= (stateW + vOffset);
                        break;
                    }
                }
            }

            // After each pair the cursor jumps across by the pair's largest size plus hOffset and
            // resets the other axis to zero; with right border 2, a pair of widths 20 and 30 and
            // hOffset 3, the next pair starts at x 33.
            switch (this.getOptions().getRightBorder())
            {
                case 1:
                {
                    cursorVert -= (maxSiblingH + hOffset);
                    cursorHor = 0.0;
                    break;
                }
                case 4:
                {
                    cursorVert += (maxSiblingH + hOffset);
                    cursorHor = 0.0;
                    break;
                }
                case 2:
                {
                    cursorHor += (maxSiblingW + hOffset);
                    cursorVert = 0.0;
                    break;
                }
                case 3:
                {
                    cursorHor -= (maxSiblingW + hOffset);
                    cursorVert = 0.0;
                    break;
                }
            }
        }

        // The bounds of the top-left points alone give the shift that moves the smallest x and y
        // to zero.
        final Segment2 seg = ShapeGeometryHelper.boundsOfPoints(pts).getBounds();

        for (k = 0; k < count; k++)
        {
            final Point2D2 pt = pts[k].copy();
            // Moves each child by its point minus that corner, so negative coordinates from codes
            // 1 and 3 become positive.
            list.get_Item(k).getState().moveBy((pt.getX() - seg.getLeft()), (pt.getY() - seg.getTop()));
        }

        // Aligns each slot across the pair axis within that slot's largest size, using the right
        // border and the top border setting.
        ItemArranger.alignItems(even, this.getOptions().getRightBorder(), this.getOptions().getTopBorder(), maxW1, maxH1);
        ItemArranger.alignItems(odd, this.getOptions().getRightBorder(), this.getOptions().getTopBorder(), maxW2, maxH2);

        final List<com.belvovio.parser.internal.drawing5.ReferenceResolver> tempList = new List<com.belvovio.parser.internal.drawing5.ReferenceResolver>();
        com.belvovio.parser.internal.drawing5.ReferenceResolver currOddState, currEvenState;

        // Then aligns the two items of each pair within the pair's own largest size along the slot
        // axis; with an odd count the last unpaired item is skipped.
        for (i = 0; (i + 1) < count; i += 2)
        {
            currOddState = list.get_Item(i);
            currEvenState = list.get_Item(i + 1);

            tempList.clear();
            tempList.addItem(currOddState);
            tempList.addItem(currEvenState);

            double stateResultW = MathHelper.max(currOddState.getState().getScaledWidth(), currEvenState.getState().getScaledWidth());
            double stateResultH = MathHelper.max(currOddState.getState().getScaledHeight(), currEvenState.getState().getScaledHeight());
            ItemArranger.alignItems(tempList, this.getOptions().getLeftBorder(), this.getOptions().getBottomBorder(), stateResultW, stateResultH);
        }

        // Returns the midpoint of the gap between the two slots after normalization; with left
        // border 4, maxH1 10 and vOffset 2 it is (0, 11), halfway between 10 and 12. For codes 1
        // and 3 the second slot comes first, so maxH2 or maxW2 is used; any other code yields a
        // zero vector.
        switch (this.getOptions().getLeftBorder())
        {
            case 2:
            {
                return new Vector2D((maxW1 + (vOffset / 2.0d)), 0.0);
            }
            case 3:
            {
                return new Vector2D((maxW2 + (vOffset / 2.0d)), 0.0);
            }
            case 1:
            {
                return new Vector2D(0.0, (maxH2 + (vOffset / 2.0d)));
            }
            case 4:
            {
                return new Vector2D(0.0, (maxH1 + (vOffset / 2.0d)));
            }
            default:
            {
                return new Vector2D();
            }
        }
    }

    private void positionAlongAxis(final IGenericList<com.belvovio.parser.internal.drawing5.ReferenceResolver> list, double offset)
    {
        double cursorX = 0.0;
        double cursorY = 0.0;
        // Codes 1 and 3 walk the list from last to first, so their runs start with the last item.
        int isReverseOrder = ((this.getOptions().getLeftBorder() == 1) || (this.getOptions().getLeftBorder() == 3)) ? 1 : 0;
        int step = 1 * ((isReverseOrder != 0) ? -1 : 1);
        int i = (isReverseOrder != 0) ? (list.size() - 1) : 0;

        // Each item moves by the running cursor, which then grows by the item's size plus offset;
        // with heights 10 and 6, offset 2 and code 4, the moves are 0 and 12, while code 1 gives 0
        // to the last item and 8 to the first. Any code outside 1 to 4 moves nothing.
        for (; (isReverseOrder != 0) ? (i >= 0) : (i < list.size());
             i += step)
        {
            final RectNode state = list.get_Item(i).getState();

            switch (this.getOptions().getLeftBorder())
            {
                case 1:
                case 4:
                {
                    state.moveBy(cursorX, cursorY);
                    cursorY += (state.getScaledHeight() + offset);
                    break;
                }
                case 2:
                case 3:
                {
                    state.moveBy(cursorX, cursorY);
                    cursorX += (state.getScaledWidth() + offset);
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void offsetItems(IGenericList<com.belvovio.parser.internal.drawing5.ReferenceResolver> list, double hOffset)
    {
        // Only one of dx and dy is ever set, by the column flag, so items shift along a single
        // axis.
        double dx = 0.0, dy = 0.0;

        final List<Segment2> boxesList = new List<Segment2>();
        int isColumnLayout = ((this.getOptions().getLeftBorder() == 4) || (this.getOptions().getLeftBorder() == 1)) ? 1 : 0;
        int isReverseOrder = ((this.getOptions().getLeftBorder() == 1) || (this.getOptions().getLeftBorder() == 3)) ? 1 : 0;
        int step = 1 * ((isReverseOrder != 0) ? -1 : 1);

        for (int idx = (isReverseOrder != 0) ? (list.size() - 1) : 0; (isReverseOrder != 0) ? (idx >= 0) : (idx < list.size());
             idx += step)
        {
            final com.belvovio.parser.internal.drawing5.ReferenceResolver state = list.get_Item(idx);
            state.getState().moveBy(dx, dy);

            // The last item in walk order collects nothing because no item follows it.
            if ((isReverseOrder != 0) ? ((idx + step) >= 0) : ((idx + step) < list.size()))
            {
                // Boxes are gathered after the move, so boxesList holds every item already placed,
                // at its final position.
                boxesList.addRange(ArrayHelper.wrap(state.getState().collectBoxesFromAll()));
                if (isColumnLayout != 0)
                {
                    // The next item's offset is computed from its unmoved boxes against all placed
                    // boxes, so items pack by their individual boxes rather than by whole
                    // rectangles; the result can be smaller than the item sizes and even negative.
                    dy = hOffset + verticalClearance(boxesList, ArrayHelper.wrap(list.get_Item((idx + step)).getState().collectBoxesFromAll()));
                }
                else
                {
                    dx = hOffset + horizontalClearance(boxesList, ArrayHelper.wrap(list.get_Item((idx + step)).getState().collectBoxesFromAll()));
                }
            }
        }
    }

    /**
     * Vertical codes (4, 1) paired with target 4 shift each item along x by dotsW minus its width,
     * and horizontal codes (2, 3) paired with target 2 shift along y by dotsH minus its height;
     * every other pairing moves nothing. For example, dotsW 30 and width 20 gives a shift of 10.
     */
    private static void alignItems(IGenericList<com.belvovio.parser.internal.drawing5.ReferenceResolver> states, int border, int targetBorder, double dotsW, double dotsH)
    {
        int currStateWString = ((border == 4) || (border == 1)) ? 1 : 0;
        int currStateHString = ((border == 2) || (border == 3)) ? 1 : 0;

        if ((currStateWString != 0) && (targetBorder == 4))
        {
            Iterator iterator = states.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    final ReferenceResolver st = (ReferenceResolver) iterator.next();
                    st.getState().moveBy((dotsW - st.getState().getScaledWidth()), 0.0);
                }
            }
            finally
            {
                if (ObjectCasts.isInstance(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        else if ((currStateHString != 0) && (targetBorder == 2))
        {
            Iterator iterator = states.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    final ReferenceResolver st = (ReferenceResolver) iterator.next();
                    st.getState().moveBy(0.0, (dotsH - st.getState().getScaledHeight()));
                }
            }
            finally
            {
                if (ObjectCasts.isInstance(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    private static double verticalClearance(final IGenericEnumerable<com.belvovio.parser.internal.drawing5.Segment2> main, final IGenericEnumerable<com.belvovio.parser.internal.drawing5.Segment2> current)
    {
        int flag = 0;
        // Starts at the lowest double so the first overlapping pair always sets the result.
        double result = -1.7976931348623157E+308;
        Segment2 currSegment;
        Segment2 mainSegment;

        Iterator currIterator = current.iterator();
        try
        {
            while (currIterator.hasNext())
            {
                currSegment = (Segment2) currIterator.next();
                Iterator mainIterator = main.iterator();
                try
                {
                    while (mainIterator.hasNext())
                    {
                        mainSegment = (Segment2) mainIterator.next();
                        // A pair counts only when the current box's left or right edge lies within
                        // the main box's horizontal span; it then gives the main bottom minus the
                        // current top. Main top 0, bottom 10, left 0, right 20 against a current
                        // box with top 0 and left 5 gives 10.
                        if (((currSegment.getLeft() >= mainSegment.getLeft()) && (currSegment.getLeft() <= mainSegment.getRight()))
                                || ((currSegment.getRight() >= mainSegment.getLeft()) && (currSegment.getRight() <= mainSegment.getRight())))
                        {
                            result = MathHelper.max(result, mainSegment.getBottom() - currSegment.getTop());
                            flag = 1;
                        }
                    }
                }
                finally
                {
                    if (ObjectCasts.isInstance(mainIterator, IDisposable.class))
                    {
                        ((IDisposable) mainIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (ObjectCasts.isInstance(currIterator, IDisposable.class))
            {
                ((IDisposable) currIterator).dispose();
            }
        }

        // With no overlapping pair, the clearance is 0 rather than the starting value.
        return (flag != 0) ? result : 0.0;
    }

    /**
     * Mirrors verticalClearance on the other axis: boxes must overlap vertically by the same edge
     * test, and the largest main right minus current left wins, or 0 when none overlap.
     */
    private static double horizontalClearance(final IGenericEnumerable<com.belvovio.parser.internal.drawing5.Segment2> main, final IGenericEnumerable<com.belvovio.parser.internal.drawing5.Segment2> current)
    {
        int flag = 0;
        double result = -1.7976931348623157E+308;
        Segment2 currSegment;
        Segment2 mainSegment;

        Iterator currIterator = current.iterator();
        try
        {
            while (currIterator.hasNext())
            {
                currSegment = (Segment2) currIterator.next();
                Iterator mainIterator = main.iterator();
                try
                {
                    while (mainIterator.hasNext())
                    {
                        mainSegment = (Segment2) mainIterator.next();
                        if (((currSegment.getTop() >= mainSegment.getTop()) && (currSegment.getTop() <= mainSegment.getBottom()))
                                || ((currSegment.getBottom() >= mainSegment.getTop()) && (currSegment.getBottom() <= mainSegment.getBottom())))
                        {
                            result = MathHelper.max(result, (mainSegment.getRight() - currSegment.getLeft()));
                            flag = 1;
                        }
                    }
                }
                finally
                {
                    if (ObjectCasts.isInstance(mainIterator, IDisposable.class))
                    {
                        ((IDisposable) mainIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (ObjectCasts.isInstance(currIterator, IDisposable.class))
            {
                ((IDisposable) currIterator).dispose();
            }
        }

        return (flag != 0) ? result : 0.0;
    }

    /**
     * Casts the configuration to BorderSettings; a non-null configuration of another type throws
     * ClassCastException.
     */
    private BorderSettings getOptions()
    {
        return (BorderSettings) this.getConfiguration();
    }
}
