/*
 * Walks a data-point collection and returns each point's label in index order. currentIndex starts
 * at -1 and is advanced before each read, so the first call to next returns the label of point 0.
 * Calling reset goes back to the start.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.api.presentation.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.core.api.presentation.exceptions.InvalidOperationException;

class ChartDataPointLabelEnumerator implements IGenericEnumerator {
    private int currentIndex = -1;
    private IChartDataPointCollection dataPoints;

    ChartDataPointLabelEnumerator(IChartDataPointCollection dataPoints) {
        this.dataPoints = dataPoints;
    }

    public final IDataLabel nextLabel() {
        try {
            ++currentIndex;
            // Reading past the end raises InvalidOperationException instead of the index
            // exception, and currentIndex stays advanced.
            return dataPoints.get_Item(currentIndex).getLabel();
        } catch (IndexOutOfRangeException e) {
            throw new InvalidOperationException();
        }
    }

    @Override
    public final boolean hasNext() {
        int nextIndex = currentIndex + 1;
        // The size is read on every call, so points added after the enumerator was created are
        // still visited.
        return nextIndex < dataPoints.size();
    }

    @Override
    public final void reset() {
        currentIndex = -1;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextLabel();
    }
}
