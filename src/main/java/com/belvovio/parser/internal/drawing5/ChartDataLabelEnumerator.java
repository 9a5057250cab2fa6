/*
 * Walks a chart data point collection by index and yields each point's label. hasNext both
 * advances and tests the cursor, next returns the label at the current cursor, and reset moves the
 * cursor back before the first item. The cursor starts at -1, so hasNext must be called once
 * before each next.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

class ChartDataLabelEnumerator implements IGenericEnumerator {
    private IChartDataPointCollection dataPoints;
    private int currentIndex = -1;

    ChartDataLabelEnumerator(IChartDataPointCollection dataPoints) {
        this.dataPoints = dataPoints;
    }

    /**
     * Reads the label at the current index. An out-of-range index means hasNext was not called yet
     * or the end was passed, and that is reported as an invalid operation.
     */
    public final IDataLabel getCurrentLabel() {
        IDataLabel label;
        try {
            label = this.dataPoints.get_Item(this.currentIndex).getLabel();
        } catch (IndexOutOfRangeException e) {
            throw new InvalidOperationException();
        }

        return label;
    }

    public final boolean hasNext() {
        // Pre-increments, so every call moves one step; calling it twice skips a point. With 3
        // points, the calls return true, true, true and then false.
        return ++this.currentIndex < this.dataPoints.size();
    }

    public final void reset() {
        this.currentIndex = -1;
    }

    public final void dispose() {
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not advance; it depends on hasNext having moved the cursor.
     */
    public Object next() {
        return this.getCurrentLabel();
    }
}
