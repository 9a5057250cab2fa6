/*
 * Copies a chart's numeric style between the chart object and its markup style element. Loading
 * reads the c14 value only when that namespace is known and the element is present, while saving
 * writes both values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.OoxmlNamespaces;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartStyle2;

class ChartStyleHelper
{
    public static void loadChartStyle(final IChart chart, final ChartStyle2 chartStyle) {
        if (chartStyle == null) {
            chart.setStyle(1);
            return;
        }
        // The c14 style value is stored with an offset of 100
        if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/drawing/2007/8/2/chart") && chartStyle.getC14Style() != null) {
            // Example: a stored c14 type of 102 is masked to 102, and then 102 - 1 - 100 gives
            // style 1.
            chart.setStyle(((chartStyle.getC14Style().getType() & 0xFF) - 1)-100);
        }
        else {
            chart.setStyle((chartStyle.getStyle().getType() & 0xFF) - 1);
        }
    }
    
    public static void saveChartStyle(final IChart chart, ChartStyle2 chartStyle ) {
        // Style 1 is written as 102 for c14 and 2 for the plain element. The style is cut to its
        // low byte first.
        chartStyle.addC14Style().setType((byte)((((byte)chart.getStyle() & 0xFF) + 1)+100));
        chartStyle.addStyle().setType((byte)(((byte)chart.getStyle() & 0xFF) + 1));
    }
}
