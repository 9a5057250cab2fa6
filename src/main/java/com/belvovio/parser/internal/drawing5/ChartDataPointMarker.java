/*
 * Builds the marker drawn for one chart data point as a layout node. The constructor sets up a
 * size-4 marker with symbol 0, using the series color for the fill and a darker shade of it for
 * the outline, with both colors opaque, and adds it as the only child. Layout gives the node
 * itself zero size and measures the child. Arrange then centres the child on the node's origin.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

class ChartDataPointMarker extends ShapeTreeNode {
    private IChartDataPoint dataPoint;
    private MarkerBox markerSeries;

    ChartDataPointMarker(SeriesWrapper series, IChartDataPoint dataPoint) {
        this.dataPoint = dataPoint;
        Color2 color2;
        Marker marker = new Marker(null, series.getSeries());
        marker.setSymbol(0);
        marker.size = 4;
        // The outline starts from the series color darkened by 0.25.
        color2 = ChartColorPalette.darken(series.getSeries().getSeriesColor().getColor(), 0.25D).copy();
        // Alpha is forced to 255, so the outline stays opaque even when the series color is
        // translucent.
        Color2.fromAlpha(255, color2.copy()).copyTo(color2);
        marker.getFormat().getLine().getFillFormat().setFillType((byte)1);
        ((ColorFormat)marker.getFormat().getLine().getFillFormat().getSolidFillColor()).setColorData(color2.copy());
        // The same color2 instance is reused and now holds the series color at full alpha for the
        // fill.
        Color2.fromAlpha(255, series.getSeries().getSeriesColor().getColor().copy()).copyTo(color2);
        marker.getFormat().getFill().setFillType((byte)1);
        ((ColorFormat)marker.getFormat().getFill().getSolidFillColor()).setColorData(color2.copy());
        this.markerSeries = new MarkerBox(marker, series);
        this.addChild(this.markerSeries);
    }

    protected void onLayout(TextEventArgs args) {
        this.setWidth(0.0F);
        this.setHeight(0.0F);
        // The node occupies no space itself; the marker is measured against a fixed 100 by 100
        // area so that arrange can read its measured size.
        this.markerSeries.measure(new TextEventArgs(100.0F, 100.0F));
    }

    protected void onArrange(TextEventArgs args) {
        // Center the marker on the node's origin.
        this.markerSeries.setOffsetX(-this.markerSeries.getMeasuredWidth() / 2.0F);
        this.markerSeries.setOffsetY(-this.markerSeries.getMeasuredHeight() / 2.0F);
        this.markerSeries.arrange();
    }

    final IChartDataPoint getDataPoint() {
        return this.dataPoint;
    }
}
