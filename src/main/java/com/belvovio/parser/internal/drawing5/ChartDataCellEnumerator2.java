/*
 * Walks a list of chart data cells forward one at a time, keeping a cursor that starts before the
 * first cell; hasNext looks at the next slot without moving, nextCell and next advance and read,
 * and reset rewinds for another pass.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

class ChartDataCellEnumerator2 implements IGenericEnumerator {

    private int position;
    private List<ChartDataCell> cells;

    ChartDataCellEnumerator2(List<ChartDataCell> cells) {
        position = -1;
        this.cells = cells;
    }

    /**
     * Moves first, then reads: with two cells, calls read indexes 0 and 1, and a third call's
     * out-of-range error is rethrown as InvalidOperationException.
     */
    public final IChartDataCell nextCell() {
        try {
            position++;
            return cells.get_Item(position);
        } catch (IndexOutOfRangeException e) {
            throw new InvalidOperationException(e.getMessage(), e);
        }
    }

    @Override
    public final boolean hasNext() {
        int tempVar = position;
        tempVar++;
        return tempVar < cells.size();
    }

    @Override
    public final void reset() {
        position = -1;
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
        return nextCell();
    }
}
