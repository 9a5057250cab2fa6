/*
 * Draws the border edges of a 3D chart wall as short stub lines and full-height edges. Each line
 * is passed as a path to the chart's 3D renderer together with an x and y depth shift. The
 * inherited gap and offset coordinates give the wall's corners, and getDepth gives the shift. The
 * chart's right-angle-axes setting chooses between a fixed depth shift and one derived from depth
 * percent and gap depth. Nothing is drawn for a missing wall or an invisible pen.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/**
 * Chart wall border renderer.
 */
class ChartWallBorderRenderer extends ChartWallRenderContext {

    public ChartWallBorderRenderer(ChartView chart, IChartWall wall) {
        super(chart, wall);
    }

    /**
     * Draws 3d border.
     */
    @Override
    void drawBorder3D() {
        // A missing wall draws nothing. The floor takes chart color 0, and every other wall uses
        // the default color.
        if (wall == null) {
            return;
        }

        // Find color of the wall
        Color wallColor = ((wall == chart.getChart().getFloor())
                ? chart.getChart().getColor((byte) 0)
                : Color.DEFAULT).copy();

        // Get line style
        LineFormat lineFormat = (LineFormat) wall.getFormat().getLine();

        // Create Border Edges GraphicsPath2
        GraphicsPath2 borderPath = new GraphicsPath2();

        // Add edges to GraphicsPath2
        RectangleF2 rect = new RectangleF2(getGapX(), getGapY(), getOffsetX() - getGapX(), getOffsetY() - getGapY());
        borderPath.addClosedRectangle(rect);

        // Define Pen
        LineFormatSettings sPen = LineStyleRenderer.createPen(wallColor.copy(), lineFormat, chart, 0.5f);
        // Visibility comes from the pen built from the wall's line format, so a hidden line stops
        // all drawing at this point.
        if (!(sPen.isVisible())) {
            return;
        }

        // Draws border
        float dx = -getDepth(), dy = 0;

        // dx shifts each depth-offset edge left by the wall depth. A fresh copy of this plot
        // rectangle is passed to every draw call below.
        RectangleF2 chartPlotBounds = chart.getPlotBounds().getRectangle();

        // Without right-angle axes the depth offset follows depth percents and gap depth
        if (!chart.getChart().getRotation3D().getRightAngleAxes()) {
            // The depth percent is masked with 0xffff so it is read as an unsigned 16-bit value
            // before dividing by 100.
            dy = chart.getPlotLayout().getBaseDepth() * ((chart.getChart().getRotation3D().getDepthPercents() & 0xffff) / 100f);
            // Gap depth extends the shift further. Base depth 100 at 100 percent gives 100, and a
            // gap depth of 150 adds 150, for 250 before the sign flip.
            dy = dy + dy * ((chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup()
                    .getGapDepth() & 0xffff) / 100f);
            // After negation dy, like dx, is zero or negative. With right-angle axes dy stays 0.
            dy = -dy;
            chart.getPlotBounds().setRectangle(chartPlotBounds);
        }

        // The stub length is the pen width, but at least 0.5, so a hairline pen still yields a
        // segment of non-zero length.
        float z = (float) MathHelper.max(0.5, sPen.getWidth());

        ShapeRenderer5 svgGraphics = chart.getRenderer3D();

        // Vertical chart types draw stubs at both wall corners, shifted by (dx, dy), and then the
        // two full-height edges.
        if (Chart3DHelper.isVerticalChart(chart.getChart().getType())) {
            GraphicsPath2 path;
            path = new GraphicsPath2();
            path.addLine(getGapX(), getGapY(), getGapX(), getGapY() + z);

            svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, dx, dy);

            path = new GraphicsPath2();
            path.addLine(getOffsetX(), getOffsetY(), getOffsetX(), getOffsetY() + z);

            svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, dx, dy);

            if (chart.getChart().getRotation3D().getRightAngleAxes()) {
                path = new GraphicsPath2();
                path.addLine(getGapX(), getGapY(), getGapX(), getOffsetY());
                // With right-angle axes the left edge is shifted by the full depth on y. The right
                // edge uses dy, which is 0 in this case.
                svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, 0, getDepth());

                path = new GraphicsPath2();
                path.addLine(getOffsetX(), getGapY(), getOffsetX(), getOffsetY());
                svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, 0, dy);
            } else {
                path = new GraphicsPath2();
                path.addLine(getGapX(), getGapY(), getGapX(), getOffsetY());
                // Without right-angle axes the left edge is drawn unshifted, and the right edge
                // gets the computed depth shift.
                svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, 0, 0);
                path = new GraphicsPath2();
                path.addLine(getOffsetX(), getGapY(), getOffsetX(), getOffsetY());
                svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, 0, dy);
            }
        } else {
            // Edges start slightly below the gap
            float gapYplus = getGapY() + 0.1f;
            float offsetYminus = getOffsetY();
            float gapX = getGapX();
            float offsetX = getOffsetX();

            GraphicsPath2 path;
            // The gap-corner stub is drawn only when a primary value axis exists and is visible.
            // Each temporary path is disposed in finally, even if drawing throws.
            if (chart.getPrimaryValueAxis() != null && chart.getPrimaryValueAxis().getAxis().isVisible()) {
                path = new GraphicsPath2();
                try {
                    path.addLine(gapX, gapYplus, gapX, gapYplus + z);
                    svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, dx, dy);
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            }

            path = new GraphicsPath2();
            try {
                path.addLine(offsetX, (offsetYminus + z), offsetX, offsetYminus);
                svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, dx, dy);
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }

            if (chart.getChart().getRotation3D().getRightAngleAxes()) {
                path = new GraphicsPath2();
                path.addLine(gapX, gapYplus, offsetX, gapYplus);
                // The same top-edge path may be drawn twice: once with dy when the value axis
                // shows no major gridlines, and again when the primary axis is missing or hidden.
                if (chart.getPrimaryValueAxis() == null || !chart.getPrimaryValueAxis().getAxis().getShowMajorGridLines()) {
                    svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, 0, dy);
                }
                if (chart.getPrimaryAxis() == null || !chart.getPrimaryAxis().getAxis().isVisible()) {
                    // With right-angle axes this second copy is shifted by the full depth. In the
                    // else branch below it is drawn unshifted.
                    svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, 0, getDepth());
                }
            } else {
                path = new GraphicsPath2();
                path.addLine(gapX, gapYplus, offsetX, gapYplus);

                if (chart.getPrimaryValueAxis() == null || !chart.getPrimaryValueAxis().getAxis().getShowMajorGridLines()) {
                    svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, 0, dy);
                }
                if (chart.getPrimaryAxis() == null || !chart.getPrimaryAxis().getAxis().isVisible()) {
                    svgGraphics.drawText(chartPlotBounds.copy(), null, sPen, path, 0, 0);
                }
            }
        }
    }
}
