/*
 * Builds a legend entry for a chart series. A text layout becomes its marker box, a series
 * renderer is added as the first child, and two further children taken from the entry's own
 * methods follow.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;

class LegendEntry extends AbstractLegendEntry
{
    LegendEntry(final LegendEntryProperties properties, final ChartSeries chartSeries, final String text) {
        super(properties);
        Debug.assertTrue(chartSeries != null);
        this.setMarkerBox(new LegendTextLayout(text));
        this.addChild(new LineSeriesRenderer(chartSeries));
        this.addChild((LayoutElement) this.collectTree());
        this.addChild((LayoutElement) this.isEffectivelyVisible());
    }
    
    /**
     * Takes its label from the series name instead of a supplied string; the rest of the build
     * matches the three-argument constructor.
     */
    LegendEntry(final LegendEntryProperties properties, final ChartSeries chartSeries) {
        super(properties);
        Debug.assertTrue(chartSeries != null);
        this.setMarkerBox(new LegendTextLayout(chartSeries.getName()));
        this.addChild(new LineSeriesRenderer(chartSeries));
        this.addChild((LayoutElement) this.collectTree());
        this.addChild((LayoutElement) this.isEffectivelyVisible());
    }
}
