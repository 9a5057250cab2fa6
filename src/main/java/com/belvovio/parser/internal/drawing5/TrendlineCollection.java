/*
 * Keeps the ordered trendlines of one ChartSeries. add builds a Trendline whose parent is this
 * collection, sets its type and appends it; indexing, removal, counting and both iterators pass
 * straight to the backing list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.office.slides.Collections.Generic.List;

public class TrendlineCollection extends DomObject<ChartSeries> implements ITrendlineCollection {
    private final List<ITrendline> $trendlines = new List<ITrendline>();

    @Override
    public final ITrendline get_Item(int index) {
        return this.$trendlines.get_Item(index);
    }

    TrendlineCollection(ChartSeries parent) {
        super(parent);
    }

    @Override
    public final ITrendline add(int type) {
        // Parenting the trendline to this collection is what lets its getChart walk up to the
        // chart.
        Trendline newTrendLine = new Trendline(this);
        newTrendLine.setTrendlineType(type);
        this.$trendlines.addItem(newTrendLine);
        return newTrendLine;
    }

    @Override
    public final void remove(ITrendline value) {
        // Only drops the item from the list; the removed Trendline still names this collection as
        // its parent.
        this.$trendlines.removeItem(value);
    }

    @Override
    public final IGenericEnumerator<ITrendline> iterator() {
        return this.$trendlines.iterator();
    }

    public final IGenericEnumerator<ITrendline> iteratorJava() {
        return this.$trendlines.iteratorJava();
    }

    @Override
    public final int getCount() {
        return this.$trendlines.size();
    }
}
