/*
 * Draws the border of a 3D chart wall or floor as four separate segments through the chart's 3D
 * renderer. The pen comes from the wall's line format. The floor's base colour is the chart style
 * colour 0, and any other wall uses the default colour. Nothing is drawn when there is no wall or
 * the pen is invisible. Without right-angle axes the border is pushed back by a computed depth and
 * the wall bounds are projected through the plot bounds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsPath;

/**
 * Represents painter of the 3D chart wall.
 */
class ChartWallRenderer extends ChartWallRenderContext
{
    /**
     * Initializes new instance of the {@link ChartWallRenderer} class.
     *
     * @param chart The parent chart.
     * @param wall  The chart wall.
     */
    public ChartWallRenderer(ChartView chart, IChartWall wall)
    {
        super(chart, wall);
    }

    /**
     * Draws a wall border line in 3D.
     */
    @Override
    void drawBorder3D()
    {
        if (wall == null)
        {
            return;
        }

        // The floor is matched by reference against the chart's floor object; every other wall
        // falls back to Color.DEFAULT.
        Color wallColor = wall == chart.getChart().getFloor() ? chart.getChart().getStyleColor((byte) 0) : Color.DEFAULT;
        wallColor = wallColor.cloneValue();
        LineFormat line = (LineFormat) wall.getFormat().getLine();
        LineFormatSettings pen = LineStyleRenderer.createPen(wallColor.cloneValue(), line, chart, 1f);
        if (!pen.isVisible())
        {
            return;
        }

        float depth = -getDepth();
        float commonPoint = 0;
        RectangleF wallBounds = getWallBounds().duplicate();

        if (!chart.getChart().getRotation3D().getRightAngleAxes())
        {
            // chartDepth = seriesDepth * depthPercent / 100, with the percent read as an unsigned
            // 16-bit value. A series depth of 40 at 150 percent gives 60.
            float chartDepth = chart.getPlotLayout().getSeriesDepth()
                    * ((0xFFFF & chart.getChart().getRotation3D().getDepthPercents())
                    / 100f);
            // The gap depth is taken from the group of the first series, so the chart needs at
            // least one series on this path.
            float gapDepth = 0xFFFF & chart.getChart().getChartData().getSeries().get_Item(0)
                    .getParentSeriesGroup()
                    .getGapDepth();
            // commonPoint = -(chartDepth + chartDepth * gap / 100). With chartDepth 60 and a gap
            // depth of 150 this is -(60 + 90) = -150. With right-angle axes it stays 0 and the
            // bounds are not projected.
            commonPoint = -(chartDepth + chartDepth * (gapDepth / 100f));
            chart.getPlotBounds().project(wallBounds);
        }

        Renderer3D renderer = chart.getRenderer3D();
        GraphicsPath path = new GraphicsPath();
        path.addLine(getGapX(), getGapY(), getOffsetX(), getGapY());
        // closeOpenFigure between segments keeps the four lines as separate figures instead of one
        // connected polyline.
        path.closeOpenFigure();
        path.addLine(getGapX(), getOffsetY(), getOffsetX(), getOffsetY());
        path.closeOpenFigure();
        path.addLine(getGapX(), getGapY(), getGapX(), getOffsetY());
        path.closeOpenFigure();
        path.addLine(getOffsetX(), getGapY(), getOffsetX(), getOffsetY());
        renderer.drawPath3D(wallBounds.duplicate(), null, pen, path, 0f, commonPoint);
    }
}
