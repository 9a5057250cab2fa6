/*
 * Resolves the series style of the chart that a style name points to, through two lookups in the
 * shared StyleRegistry. The style name must be set before getChart or resolveChartSeries gives a
 * result.
 */
package com.belvovio.parser.internal.rendering2;

abstract class ChartStyleReference {

    // Fields
    private String styleName;
    protected StyleRegistry context;


    protected ChartStyleReference(StyleRegistry context) {
        this.context = context;
    }

    final String resolveChartSeries() {
        ChartRef currentChart = this.getChart();
        if (currentChart == null) {
            return null;
        }

        // The chart's key is looked up with a null second argument and cast to MapSink, so an
        // entry of another type throws ClassCastException.
        MapSink chartStream = (MapSink) this.context.lookup(currentChart.getKey(), null);

        if (chartStream == null) {
            return null;
        }

        String seriesStyle = chartStream.resolve(this.context);
        // A resolved value of "0" is reported as no series, the same as a missing chart or stream.
        if ("0".equals(seriesStyle)) {
            return null;
        }

        return seriesStyle;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    public final ChartRef getChart() {
        return (ChartRef) this.context.lookup(this.styleName, "chart");
    }

}
