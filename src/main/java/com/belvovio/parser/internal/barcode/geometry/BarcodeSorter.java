package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.engine.impl.internal.geometry7.Segment;
import com.belvovio.parser.internal.barcode.engine.impl.internal.tuples.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts barcode detection results by geometric position using
 * orientation-aware comparators.
 */
class BarcodeSorter
{

    /**
     * Compares barcode results by their row position.
     * Sorts vertically first (top to bottom), then horizontally (left to
     * right) for barcodes at the same height.
     */
    protected static class RowComparator implements Comparator
    {
        /**
         * Orders points by Y first and only then by X, so two points on the same row are ordered
         * left to right.
         */
        private static int compareCenterRows(final IntPoint p1, final IntPoint p2)
        {
            if (p1.getY() < p2.getY())
                return -1;
            else if (p1.getY() > p2.getY())
                return 1;

            if (p1.getX() < p2.getX())
                return -1;
            else if (p1.getX() > p2.getX())
                return 1;

            return 0;
        }

        /**
         * Compares two decode results for row-based sorting.
         * Prioritizes vertical center position, then horizontal center,
         * then the start and end points with the same vertical-horizontal ordering.
         */
        public int compareItemRows(final ResultFilterBase item1, final ResultFilterBase item2)
        {
            // The bounds field is an IntPoint here, so the first key is the item's center point
            // rather than a rectangle.
            int result = compareCenterRows(item1.bounds, item2.bounds);

            // Items with equal centers fall back to start points and then end points, so ties are
            // broken before the sort has to rely on its stability.
            if (0 == result)
            {
                result = compareCenterRows(item1.startPoint, item2.startPoint);

                if (0 == result)
                    result = compareCenterRows(item1.endPoint, item2.endPoint);
            }

            return result;
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareItemRows((ResultFilterBase) o1, (ResultFilterBase) o2);
        }
    }

    /**
     * Compares barcode results by their column position.
     * Sorts horizontally first (left to right), then vertically (top to
     * bottom) for barcodes at the same horizontal position.
     */
    protected static class ColumnComparator implements Comparator
    {
        /**
         * Mirror of compareCenterRows: X decides first and Y only breaks ties within a column.
         */
        private static int compareCenterColumns(final IntPoint p1, final IntPoint p2)
        {
            if (p1.getX() < p2.getX())
                return -1;
            else if (p1.getX() > p2.getX())
                return 1;

            if (p1.getY() < p2.getY())
                return -1;
            else if (p1.getY() > p2.getY())
                return 1;

            return 0;
        }

        public int compareItemColumns(final ResultFilterBase item1, final ResultFilterBase item2)
        {
            int result = compareCenterColumns(item1.bounds, item2.bounds);

            if (0 == result)
            {
                result = compareCenterColumns(item1.startPoint, item2.startPoint);

                if (0 == result)
                    result = compareCenterColumns(item1.endPoint, item2.endPoint);
            }

            return result;
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareItemColumns((ResultFilterBase) o1, (ResultFilterBase) o2);
        }
    }

    /**
     * Items whose folded start-to-end angle is at most PI/4 go to the first list and all others to
     * the second. An angle of exactly PI/4 counts as the first group.
     */
    protected static Pair<List<ResultFilterBase>, List<ResultFilterBase>> splitByAngle(final List<ResultFilterBase> items)
    {
        Pair<List<ResultFilterBase>, List<ResultFilterBase>> result = new Pair<List<ResultFilterBase>, List<ResultFilterBase>>(new ArrayList<ResultFilterBase>(), new ArrayList<ResultFilterBase>());

        for (int i = 0; i < items.size(); i++)
        {
            ResultFilterBase item = items.get(i);
            double angle = MathUtil.foldAngle(new LineDirection(item.startPoint, item.endPoint).getAngle());

            if (angle <= Math.PI / 4)
                result.first.add(item);
            else
                result.second.add(item);
        }

        return result;
    }

    public static List<ResultFilterBase> sortByOrientation(final List<ResultFilterBase> items)
    {
        // The sort works on a copy, so the caller's list keeps its order.
        List<ResultFilterBase> result = new ArrayList<ResultFilterBase>(items);
        int count = items.size();

        // An empty list is returned unchanged, because extremePoints needs at least one corner.
        if (count > 0)
        {
            List<IntPoint> corners = new ArrayList<IntPoint>(result.size());

            // The centers are copied so that extremePoints cannot alter the items' own points.
            for (int i = 0; i < result.size(); i++)
                corners.add(result.get(i).bounds.copy());

            Segment orientation = GeometryUtils.extremePoints(corners);
            double angle = MathUtil.foldAngle(new LineDirection(orientation.start, orientation.end).getAngle());

            // If the spread of the centers runs at most PI/4 from the axis, the items are ordered
            // as columns; otherwise they are ordered as rows.
            if (angle <= Math.PI / 4)
                result.sort(new ColumnComparator());
            else
                result.sort(new RowComparator());
        }

        return result;
    }

    /**
     * The first-group items, sorted as rows, always come before the second-group items, sorted as
     * columns. Each list keeps the order its own comparator gives.
     */
    public static List<ResultFilterBase> sortGrouped(final List<ResultFilterBase> items)
    {
        List<ResultFilterBase> result = new ArrayList<ResultFilterBase>(items.size());
        Pair<List<ResultFilterBase>, List<ResultFilterBase>> split = splitByAngle(items);

        split.first.sort(new RowComparator());
        split.second.sort(new ColumnComparator());
        result.addAll(split.first);
        result.addAll(split.second);

        return result;
    }

    /**
     * Sorts barcode elements by row position (top to bottom).
     * Creates and sorts a copy of the input list using RowComparator.
     * @param items Barcode elements to sort.
     * @return Sorted copy of the input list.
     */
    public static List<ResultFilterBase> sortRows(final List<ResultFilterBase> items)
    {
        List<ResultFilterBase> result = new ArrayList<ResultFilterBase>(items);
        result.sort(new RowComparator());
        return result;
    }

    /**
     * Sorts barcode elements by column position (left to right).
     * Creates and sorts a copy of the input list using ColumnComparator.
     * @param items Barcode elements to sort.
     * @return Sorted copy of the input list.
     */
    public static List<ResultFilterBase> sortColumns(final List<ResultFilterBase> items)
    {
        List<ResultFilterBase> result = new ArrayList<ResultFilterBase>(items);
        result.sort(new ColumnComparator());
        return result;
    }

    /**
     * Sorts barcode elements based on the orientation of a bounding rectangle.
     * Takes the midpoints of the left and right edges and sorts by rows or
     * columns depending on the angle of the line between them.
     * 
     * @param items Barcode elements to sort.
     * @param bounds Bounding rectangle defining the sorting orientation.
     * @return Sorted copy of the input list.
     */
    public static List<ResultFilterBase> sortByBounds(final List<ResultFilterBase> items, final Quadrangle bounds)
    {
        List<ResultFilterBase> result = new ArrayList<ResultFilterBase>(items);
        // The midpoints use integer division, so the coordinates truncate. For example, topLeft
        // (3,0) and bottomLeft (4,10) give (3,5).
        IntPoint left = new IntPoint((bounds.topLeft.getX() + bounds.bottomLeft.getX()) / 2, (bounds.topLeft.getY() + bounds.bottomLeft.getY()) / 2);
        IntPoint right = new IntPoint((bounds.topRight.getX() + bounds.bottomRight.getX()) / 2, (bounds.topRight.getY() + bounds.bottomRight.getY()) / 2);
        double rotation = MathUtil.foldAngle(new LineDirection(left, right).getAngle());

        // This choice is the opposite of sortByOrientation: a flat rotation here sorts by rows.
        if (rotation <= Math.PI / 4)
            result.sort(new RowComparator());
        else
            result.sort(new ColumnComparator());

        return result;
    }
}
