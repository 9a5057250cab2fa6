/*
 * Copies the geography setting between a series' layout data and a LayoutProperties markup object,
 * reading in one method and writing in the other, and skips the copy whenever geography is null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSeries;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutProperties;

class SeriesFormatConverter extends ChartSeriesConverterBase
{

    @Override
    void readSeriesFormat(ChartSeries data, LayoutProperties lp)
    {
        if (lp.getGeography() != null)
        {
            data.getLayoutData().setGeography(lp.getGeography());
        }
    }


    @Override
    void writeSeriesFormat(ChartSeries data, ChartExSeries ns)
    {
        if (data.getLayoutData().getGeography() != null)
        {
            // A new LayoutProperties is attached only when geography is set, so ns keeps its
            // existing layout properties otherwise.
            LayoutProperties lp = new LayoutProperties();
            lp.setGeography(data.getLayoutData().getGeography());
            ns.setLayoutPr(lp);
        }
    }
}
