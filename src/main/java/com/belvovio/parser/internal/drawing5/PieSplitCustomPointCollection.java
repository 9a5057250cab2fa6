/*
 * Holds the data points chosen for a custom pie split, taken from the first series of the owning
 * series group. The public add and remove take an index into that series' points and validate it.
 * The internal and collection-interface paths take point objects, and addItem accepts only a point
 * that is the same object as one of that series' points. Chosen points sit in a private list in
 * the order added, and enumeration, size and copying all read that list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

public class PieSplitCustomPointCollection implements IPieSplitCustomPointCollection {
    /**
     * Owner group; item 0 is the series whose points are the valid candidates, read anew on each
     * call.
     */
    private final IChartSeriesGroup seriesGroup;
    /**
     * Chosen points in the order added; add rejects a point already present, while addItem
     * performs no such check.
     */
    private final List<IChartDataPoint> points;

    @Override
    public final IChartDataPoint get_Item(int index) {
        return points.get_Item(index);
    }

    @Override
    public final void add(int dataPointIndex) {
        // A negative index throws ArgumentOutOfRangeException, and an index past the end of the
        // first series' points throws ArgumentException naming dataPointIndex: with 5 points,
        // index 5 fails and 4 is accepted.
        if (dataPointIndex < 0) {
            throw new ArgumentOutOfRangeException();
        }

        IChartDataPointCollection dataPoints = seriesGroup.get_Item(0).getDataPoints();
        if (dataPointIndex >= dataPoints.size()) {
            throw new ArgumentException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("Point with index '{0}' was not found", new Object[] { dataPointIndex }), "dataPointIndex");
        }
        IChartDataPoint point = dataPoints.get_Item(dataPointIndex);
        // Duplicates are found with containsItem on the point object, so adding the same index
        // twice throws.
        if (points.containsItem(point)) {
            throw new ArgumentException("Data point is already added");
        }

        points.addItem(point);
    }

    /**
     * Scans the first series' points and adds the argument only if it is the same object as one of
     * them; a point not found that way is rejected with ArgumentException.
     */
    final void addPointFromParent(IChartDataPoint point) {
        boolean found = false;
        Iterator iterator = seriesGroup.get_Item(0).getDataPoints().iterator();
        try {
            while (iterator.hasNext()) {
                if ((IChartDataPoint) iterator.next() == point) {
                    points.addItem(point);
                    found = true;
                    break;
                }
            }
        } finally {
            if (com.belvovio.parser.internal.drawing5.internal.runtime.TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (!found) {
            throw new ArgumentException("Coudn't find dataPoint in parent series. Allowed adding dataPoint only from same chart and parent series");
        }
    }

    final boolean removePoint(IChartDataPoint point) {
        return points.removeItem(point);
    }

    @Override
    public final void remove(int dataPointIndex) {
        // Same index checks as add; a valid index whose point was never chosen changes nothing,
        // since the removal result is discarded.
        if (dataPointIndex < 0) {
            throw new ArgumentOutOfRangeException();
        }

        IChartDataPointCollection dataPoints = seriesGroup.get_Item(0).getDataPoints();
        if (dataPointIndex >= dataPoints.size()) {
            throw new ArgumentException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("Point with index '{0}' was not found", new Object[] { dataPointIndex }), "dataPointIndex");
        }

        points.removeItem(dataPoints.get_Item(dataPointIndex));
    }

    @Override
    public final void clear() {
        points.clear();
    }

    final boolean containsPoint(IChartDataPoint point) {
        return points.containsItem(point);
    }

    /**
     * Copies the chosen points into the array starting at position i; the parameter shadows the
     * field, hence this.points.
     */
    final void copyPointsTo(IChartDataPoint[] points, int i) {
        this.points.copyToTArray(points, i);
    }

    @Override
    public final int size() {
        return points.size();
    }

    @Override
    public final boolean isReadOnly() {
        return points.isReadOnly();
    }

    public final boolean isSynchronized() {
        return false;
    }

    /**
     * The collection itself serves as its sync root.
     */
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public final IGenericEnumerator<IChartDataPoint> iterator() {
        return points.iterator();
    }

    public final IGenericEnumerator<IChartDataPoint> iteratorJava() {
        return points.iteratorJava();
    }

    /**
     * Starts with no chosen points.
     */
    PieSplitCustomPointCollection(IChartSeriesGroup parentSeriesGroup) {
        this.seriesGroup = parentSeriesGroup;
        this.points = new List<IChartDataPoint>();
    }

    /**
     * The collection-interface methods delegate to the point-based internal methods, so addItem
     * carries the same-series check.
     */
    @Override
    public void addItem(IChartDataPoint dataPoint) {
        addPointFromParent(dataPoint);
    }

    @Override
    public boolean removeItem(IChartDataPoint dataPoint) {
        return removePoint(dataPoint);
    }

    @Override
    public boolean containsItem(IChartDataPoint item) {
        return containsPoint(item);
    }

    @Override
    public void copyToTArray(IChartDataPoint[] array, int arrayIndex) {
        copyPointsTo(array, arrayIndex);
    }
}
