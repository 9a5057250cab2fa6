/*
 * Draws the 3D border edges of the chart wall held by the inherited context, using its gap and
 * offset coordinates and depth. The pen color is the chart's line color only when the wall is the
 * chart floor, and transparent otherwise. Nothing is drawn when the wall is null or the pen is
 * invisible. Horizontal chart types get edges along the X span and all others along the Y span.
 * Each edge goes to the chart's Renderer3D with a pair of depth values that depend on whether the
 * chart uses right-angle axes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.core.office.drawing.ms.System.MathHelper;

class ChartWallRenderer2 extends ChartWallRenderContext
{
    public ChartWallRenderer2(ChartView chart, IChartWall wall)
    {
        super(chart, wall);
    }

    @Override
    void drawBorder3D()
    {
        if (wall == null)
            return;

        Color2 color = (wall == chart.getChart().getFloor() ? chart.getChart().getLineColor((byte)0) : Color2.Transparent).copy();
        LineFormat lineFormat = (LineFormat)wall.getFormat().getLine();
        LineFormatSettings pen = LineStyleRenderer.createPen(color.copy(), lineFormat, chart, 1.0F);

        if (pen.isVisible() == false)
            return;

        float depth = -getDepth();
        // depthZ stays 0 when the chart uses right-angle axes, so in each right-angle branch below
        // the drawPath call that passes depthZ gets 0 and 0.
        float depthZ = 0;
        RectangleF2 bounds = getWallBounds().copy();

        if (chart.getChart().getRotation3D().getRightAngleAxes() == false)
        {
            // Masking with 65535 reads the percents as unsigned 16-bit values. Example: a step of
            // 10 with depth percents 100 gives 10, and a gap depth of 150 then gives depthZ = -(10
            // + 15) = -25. Reads the first series, so the chart needs at least one series on this
            // path.
            float pointsPerCategory = chart.getPlotLayout().computeDepthStep() * ((chart.getChart().getRotation3D().getDepthPercents() & 65535) / 100F);
            depthZ = -(pointsPerCategory + pointsPerCategory * ((chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100F));
            chart.getPlotBounds().adjustTo(bounds);
        }

        Renderer3D renderer = chart.getRenderer3D();

        // Short edge segments are at least 1 unit long, or the pen width if that is larger.
        float offset2d = (float)MathHelper.max(1.0, pen.getWidth());

        if (OrientationHelper.isHorizontal(chart.getChart().getType()))
        {
            GraphicsPath2 path = new GraphicsPath2();
            path.addLine(getGapX(), getGapY(), getGapX(), getGapY() + offset2d);
            renderer.drawPath(bounds.copy(), null, pen, path, depth, depthZ);

            path = new GraphicsPath2();
            path.addLine(getOffsetX(), getGapY(), getOffsetX(), getGapY() + offset2d);
            renderer.drawPath(bounds.copy(), null, pen, path, depth, depthZ);

            if (chart.getChart().getRotation3D().getRightAngleAxes())
            {
                path = new GraphicsPath2();
                path.addLine(getGapX(), getGapY(), getOffsetX(), getGapY());
                renderer.drawPath(bounds.copy(), null, pen, path, 0, getDepth());

                renderer.drawPath(bounds.copy(), null, pen, path, 0, depthZ);
            }
            else
            {
                path = new GraphicsPath2();
                path.addLine(getGapX(), getGapY(), getOffsetX(), getGapY());
                renderer.drawPath(bounds.copy(), null, pen, path, 0, 0);

                renderer.drawPath(bounds.copy(), null, pen, path, 0, depthZ);
            }
        }
        else
        {
            GraphicsPath2 path = new GraphicsPath2();
            path.addLine(getGapX(), getGapY(), getGapX(), getGapY() + offset2d);
            renderer.drawPath(bounds.copy(), null, pen, path, depth, depthZ);

            path = new GraphicsPath2();
            path.addLine(getGapX(), getOffsetY(), getGapX(), getOffsetY() + offset2d);
            renderer.drawPath(bounds.copy(), null, pen, path, depth, depthZ);

            if (chart.getChart().getRotation3D().getRightAngleAxes())
            {
                path = new GraphicsPath2();
                path.addLine(getGapX(), getGapY(), getGapX(), getOffsetY());
                renderer.drawPath(bounds.copy(), null, pen, path, 0, depthZ);

                // The extra edge at getDepth() is drawn only when there is no primary axis or its
                // axis is hidden.
                if (chart.getPrimaryAxis() == null || chart.getPrimaryAxis().getAxis().isVisible() == false)
                {
                    renderer.drawPath(bounds.copy(), null, pen, path, 0, getDepth());
                }
            }
            else
            {
                path = new GraphicsPath2();
                path.addLine(getGapX(), getGapY(), getGapX(), getOffsetY());
                renderer.drawPath(bounds.copy(), null, pen, path, 0, depthZ);

                renderer.drawPath(bounds.copy(), null, pen, path, 0, 0);
            }
        }
    }
}
