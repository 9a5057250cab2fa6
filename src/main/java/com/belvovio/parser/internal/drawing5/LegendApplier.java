/*
 * When the chart has a visible legend, applies the legend settings and runs the legend layout. The
 * layout works on an integer rectangle built from chartRect's bounds, passed in a one-element
 * array.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

class LegendApplier {

    static void applyLegend(final ChartView chartLayout, final RectangleF2 chartRect) {
        if (chartLayout.getChart().hasLegend() && Chart3DHelper.isLegendVisible(chartLayout.getChart())) {
            chartLayout.getLegendLayout().applyLegend((Legend) chartLayout.getChart().getLegend(), chartLayout);
            Rectangle2 rect = Rectangle2.fromRectangle(chartRect.getBounds()).toRectangle();
            Rectangle2[] buffer_rect = { rect };
            ChartLegendLayout.layout(buffer_rect, chartLayout);
            buffer_rect[0].setRect(rect);
        }
    }
}
