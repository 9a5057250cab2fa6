/*
 * Moves two settings of a chart series, the connector-line flag and the subtotal marks, between
 * the model's ChartSeries and the markup LayoutProperties element. readLayout copies them from the
 * markup into the model. writeLayout builds a fresh LayoutProperties from the model and attaches
 * it to the markup series, so the two methods are inverse passes over the same two settings.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ChartSeriesConverter extends ChartSeriesConverterBase
{
    @Override
    void readLayout(ChartSeries chartExSer, com.belvovio.parser.internal.c.a.s.internal.markup.LayoutProperties layoutPr)
    {
        if (layoutPr.getVisibility() != null)
        {
            // Connector lines show only when the markup value is exactly 1; any other value hides
            // them.
            chartExSer.setShowConnectorLines(layoutPr.getVisibility().getConnectorLines() == 1);
        }

        if (layoutPr.getSubtotals() != null)
        {
            for (int i = 0; i < layoutPr.getSubtotals().getValues().length; i++)
            {
                long ptInd = layoutPr.getSubtotals().getValues()[i];
                // The mask keeps the low 32 bits, so the index is compared as an unsigned 32-bit
                // value; indices at or past the number of data points are skipped without error.
                if ((ptInd & 4294967295L) < chartExSer.getDataPoints().size())
                {
                    ObjectCasts.castTo((chartExSer.getDataPoints().get_Item((int) ptInd)), ChartDataPoint.class)
                        .setSetAsTotal(true);
                }
            }
        }
    }

    @Override
    void writeLayout(ChartSeries chartExSer, com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSeries chartExSeries)
    {
        com.belvovio.parser.internal.c.a.s.internal.markup.LayoutProperties layoutPr = new com.belvovio.parser.internal.c.a.s.internal.markup.LayoutProperties();
        // Visibility is written only when connector lines are off, so a series with connector
        // lines on carries no visibility element.
        if (chartExSer.getShowConnectorLines() == false)
        {
            com.belvovio.parser.internal.c.a.s.internal.markup.BoxWhiskerOptions visibilityOpts = new com.belvovio.parser.internal.c.a.s.internal.markup.BoxWhiskerOptions();
            visibilityOpts.setConnectorLines((byte)0);
            layoutPr.setVisibility(visibilityOpts);
        }

        com.belvovio.parser.internal.c.a.s.internal.markup.ValueIndexList subtotals = new com.belvovio.parser.internal.c.a.s.internal.markup.ValueIndexList();
        for (int i = 0; i < chartExSer.getDataPoints().size(); i++)
        {
            if (ObjectCasts.castTo((chartExSer.getDataPoints().get_Item(i)), ChartDataPoint.class).getSetAsTotal())
            {
                // Example: total flags on points 0 and 3 produce the value list [0, 3].
                subtotals.addValue(((long)i) & 4294967295L);
            }
        }

        // An empty list is not attached, so a series without totals writes no subtotals element.
        if (subtotals.getValues().length > 0)
        {
            layoutPr.setSubtotals(subtotals);
        }

        chartExSeries.setLayoutPr(layoutPr);
    }

}
