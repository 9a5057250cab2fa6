/*
 * Keeps one chart's data series in an ordered list. Series are added only from inside the package
 * and can be counted, read by index or enumerated with the list's own iterator.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ChartDataSeriesCollection implements IGenericEnumerable<ChartDataSeries> {
    private List<ChartDataSeries> series = new List<ChartDataSeries>();
    private ChartDataWorkbook workbook;

    ChartDataSeriesCollection(ChartDataWorkbook workbook) {
        this.workbook = workbook;
    }

    public final int getCount() {
        return series.size();
    }

    public final ChartDataSeries getItem(int index) {
        return series.get_Item(index);
    }

    /**
     * The returned position is looked up with indexOf after the add, not taken from the new size.
     */
    final int addItem(ChartDataSeries value) {
        series.addItem(value);
        return series.indexOf(value);
    }

    @Override
    public final IGenericEnumerator<ChartDataSeries> iterator() {
        return series.iterator();
    }
}
