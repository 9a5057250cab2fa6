/*
 * Draws error-bar line segments for one chart data point, using the series' Y or X error-bar
 * format chosen at construction. The pen colour is read once in the constructor from the chart's
 * style colours and is reused for every line drawn.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class ErrorBarsRenderer {
    private Color2 pointBuffer = new Color2();
    private ChartDataPoint context;
    private PointF2 point = new PointF2();
    private IErrorBarsFormat errorBarsFormat;

    ErrorBarsRenderer(boolean useY, ChartDataPoint point) {
        this.errorBarsFormat = useY ? point.getSeriesContext().getSeries().getErrorBarsYFormat()
                : point.getSeriesContext().getSeries().getErrorBarsXFormat();
        this.context = point;
        ChartView rptc = point.getSeriesContext().getChartView();
        // A chart style of 40 or above picks style colour entry 1, lower styles entry 0.
        rptc.getChart().getStyleColor(((rptc.getChart().getStyle() + 1) > 40) ? ((byte) 1) : ((byte) 0))
                .copyTo(pointBuffer);
    }

    public final IErrorBarsFormat getErrorBarsFormat() {
        return errorBarsFormat;
    }

    public final void drawErrorBar(PointF2 start, PointF2 end) {
        drawLine(start.getX(), start.getY(), end.getX(), end.getY());
    }

    public final void drawLine(float x1, float y1, float x2, float y2) {
        ChartView rptc = context.getSeriesContext().getChartView();
        // Each call builds a fresh pen from the format's line settings at width 1.0 and sets cap
        // style code 2 on it.
        LineFormatSettings pen = LineStyleRenderer.createPen(pointBuffer.copy(),
                (LineFormat) getErrorBarsFormat().getFormat().getLine(), rptc, 1.0f);
        pen.setCapStyle((byte) 2);
        GraphicsPath2 g = new GraphicsPath2();
        try {
            g.addLine(new PointF2(x1, y1), new PointF2(x2, y2));
            // A deep clone is handed to drawPath with an empty fill colour, while the original
            // path g is disposed in finally even if drawing throws.
            GraphicsPath2 clonedPath = (GraphicsPath2) g.deepClone();
            rptc.getChartOptions().drawPath(clonedPath,
                    pen, new FillOptions(Color2.Empty.copy()));
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
    }
}
