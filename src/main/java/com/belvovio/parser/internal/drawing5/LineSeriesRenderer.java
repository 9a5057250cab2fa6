/*
 * Draws one chart series and reports the state of the series line to its base class. Line-drawn
 * chart types are drawn as a formatted line; other types are drawn as a path built from the series
 * points.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;

class LineSeriesRenderer extends ChartSeriesShape {
    private ChartSeries series;

    public LineSeriesRenderer(ChartSeries series) {
        Debug.assertTrue(series != null);
        this.series = series;
        this.addMarker(series.getSeries().getMarker(), series);
    }

    /**
     * Returns 0 when the series line is hidden, 2 when it has a dash style and 1 for a plain line.
     */
    @Override
    public int markClean() {
        if (isLineHidden(series)) {
            return 0;
        } else {
            if (hasDashStyle()) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    @Override
    protected LineFormat collectTree() {
        return (LineFormat) series.getSeries().getFormat().getLine();
    }

    @Override
    protected boolean isEffectivelyVisible() {
        return ChartTypeCharacterizer.isLineDrawnChartType(series.getSeries().getType());
    }

    @Override
    protected void drawSeries(GraphicsPath2 path) {
        // Non-line types build a path from the points: a curve for bubble types and straight lines
        // for the rest.
        if (!isEffectivelyVisible()) {
            Debug.assertTrue(path != null);
            if (ChartTypeCharacterizer.isChartTypeBubble(series.getSeries().getType())) {
                path.addCurve(getMaxPriority().getPoints());
            } else {
                path.addLines(getMaxPriority().getPoints());
            }
            // In both branches the series is marked invisible while it is drawn and marked visible
            // again afterwards.
            series.setVisible(false);

            // Chart type 79 is filled with a palette colour. The colour is picked by the parent's
            // position among the children of the enclosing ChartLegendLayout3, from a palette
            // built for the chart style plus 1. Column types are drawn formatted with the null
            // point's colour. All other types use the series' own path drawing.
            if (series.getSeries().getType() == 79) {
                Chart c = (Chart) series.getSeries().getChart();
                int ptIndex = ArrayHelper2.indexOf(this.findAncestor(ChartLegendLayout3.class).getChildrenArray(), this.getParent());
                LineStyleRenderer.fillPath(ChartColorPalette.createPaletteOfSize(c, c.getStyle() + 1, 3)[ptIndex].toColor(),
                        series.getChart(), path, (FillFormat) series.getSeries().getFormat().getFill(), 1.0F, null);
                series.drawPath(path);
            } else if (ChartTypeCharacterizer.isChartTypeColumn(series.getSeries().getType())) {
                series.preparePath(path);

                LineStyleRenderer.drawFormatted(series.getNullPoint().getColorFormat().toColor(), Color2.EMPTY.toColor(),
                        series.getChart(), path, (Format) series.getSeries().getFormat());
            } else {
                series.preparePath(path);
                series.drawPath(path);
            }
            series.setVisible(true);
        } else {
            series.setVisible(false);
            // Line-drawn types draw the series line format with the group colour and the label
            // height.
            drawLine((LineFormat) series.getSeries().getFormat().getLine(),
                    series.getChart(), series.getGroup().toColor(), getLabelHeight());
            series.setVisible(true);
        }
    }
}
