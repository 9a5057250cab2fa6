package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.render.chart.layout.graphics.imaging.BitmapDecoder;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.render.chart.layout.shape.geometry.model.paths.GraphicsPath2;
import com.belvovio.parser.internal.render.chart.layout.shape.geometry.util.ListHelper;

import java.util.ArrayList;

final class PieLabelLayout {
    /**
     * Leader line length as a fraction of the pie radius.
     */
    private static float minSliceRatio = 0.05f;

    private static float labelRadiusRatio = 0.6f;

    /**
     * Draws the sectors of a pie-type chart series and places their data labels.
     */
    private static void placeLabels(
            Canvas canvas,
            ChartContext context,
            Bounds plotArea,
            ChartSeries series) throws Exception {

        context.z();

        int seriesIdx = series.al();
        double totalValue = 0.0;
        PointCollection nativePoints = series.G();

        // Compute total value for angle calculation
        for (int i = 0; i < nativePoints.getCount(); i++) {
            // Magnitudes are summed, so negative values take up space as positive slices.
            totalValue += Math.abs(nativePoints.a(i).q());
        }

        // Pie bounds
        double pieCx = plotArea.c() + plotArea.e() / 2.0;
        double pieCy = plotArea.d() + plotArea.f() / 2.0;
        // Shrinks the radius so slices offset by up to series.t() percent still fit the plot
        // width. For example, width 200 and t() = 25 give 100 / 1.25 = 80.
        double pieR = plotArea.e() / 2.0 / (1.0F + series.t() / 100.0F);

        // Starting angle (rotation)
        double startAngle = series.X() - 90.0F;
        // The same start position as a counterclockwise math angle, used for cos/sin positioning.
        // For X() = 0 this is 90.
        double drawAngle = 90.0F - series.X();

        // Track accumulated sector paths
        GraphicsPath2 accumulatedPath = new GraphicsPath2();
        ArrayList pointRegions = new ArrayList<>();

        // Pass 1: Draw sectors
        double currentStart = startAngle;
        double currentDraw = drawAngle;

        for (int i = 0; i < nativePoints.getCount(); i++) {
            nativePoints.b(i).H();
            double val = nativePoints.a(i).q();
            double sweep = percentToAngle(val, totalValue);

            double midAngle = currentDraw - sweep / 2.0;
            double midRad = midAngle * Math.PI / 180.0 % (Math.PI * 2.0);

            // Per-point offset from the pie center
            ShapeContext ptCtx = nativePoints.b(i);
            // A point's y() is a percentage of pieR that moves its whole sector outward along the
            // mid angle.
            double adjustedR = pieR * (ptCtx.y() / 100.0F);

            double ptCx = pieCx + adjustedR * Math.cos(midRad);
            // Subtracted because screen Y grows downward while the angle is counterclockwise.
            double ptCy = pieCy - adjustedR * Math.sin(midRad);

            RectangleF2 ptPlotArea = new RectangleF2((float) (ptCx - pieR), (float) (ptCy - pieR), (float) (2.0 * pieR), (float) (2.0 * pieR));

            // Avoid a zero sweep for the sector
            if (sweep == 0.0) {
                sweep = 0.001;
            }

            // Draw filled sector
            GraphicsPath2 sectorPath = new GraphicsPath2();
            sectorPath.b(
                    ptPlotArea.f(),
                    ptPlotArea.g(),
                    ptPlotArea.h(),
                    ptPlotArea.i(),
                    (float) currentStart,
                    (float) sweep
            );

            RectangleF2 pathBounds = computeRotatedBounds(ptPlotArea, (float) currentStart, (float) sweep);
            Brush2 fillBrush = BrushFactory.a(ptCtx.E(), pathBounds);
            try {
                canvas.a(fillBrush, sectorPath);
            } finally {
                if (fillBrush != null) {
                    fillBrush.f();
                }
            }

            // The union of all sectors becomes pieRegion in the label pass. The per-sector list is
            // the set of regions passed to connector routing.
            accumulatedPath.a(sectorPath, false);
            ListHelper.a(pointRegions, sectorPath);
            // Draw stroke
            Pen2 strokePen = FontFactory.a(ptCtx.F());
            try {
                canvas.a(strokePen, sectorPath);
            } finally {
                if (strokePen != null) {
                    strokePen.s();
                }
            }

            // Stores the sector's centre, radius and start/end angles on the point for later use.
            ptCtx.a(new RectangleF2((float) ptCx, (float) ptCy, (float) pieR, (float) pieR));
            ptCtx.b((float) currentStart);
            ptCtx.c((float) (currentStart + sweep));

            // Both angles advance by the same sweep in opposite directions, so each slice starts
            // where the previous one ended.
            currentStart += sweep;
            // Both angles advance by the same sweep in opposite directions, so each slice starts
            // where the previous one ended.
            currentDraw -= sweep;
        }

        // Pass 2: Draw labels

        drawAngle = 90.0F - series.X(); // reset for label pass
        RectangleF2 pieRegion = BitmapDecoder.a(accumulatedPath);

        for (int i = 0; i < nativePoints.getCount(); i++) {
            ShapeContext point = nativePoints.b(i);
            DataLabel lbl = point.H();
            // A zero total gives every label 0 instead of dividing by zero.
            double percentage = totalValue == 0.0 ? 0.0 : Math.abs(point.q()) / totalValue;
            double sweep = percentToAngle(nativePoints.a(i).q(), totalValue);

            double midAngle = drawAngle - sweep / 2.0;
            // Reduce modulo 360, then convert to radians.
            double truncAngle = (midAngle % 360.0);
            double midRad = truncAngle * Math.PI / 180.0;
            lbl.h = midRad;

            // Line center position
            double pOffsetRatio = point.y() / 100.0F;
            // The label anchor sits on the rim of the offset slice, at (1 + offset) * pieR from
            // the pie centre.
            double lineR = (1.0 + pOffsetRatio) * pieR * Math.cos(midRad);
            double lineY = (1.0 + pOffsetRatio) * pieR * Math.sin(midRad);
            double labelCenterX = pieCx + lineR;
            double labelCenterY = pieCy - lineY; // negate Y

            RectangleF2 lblRect = lbl.b;

            drawLabel(canvas, context, seriesIdx, i, percentage, lblRect, 0.0);

            lbl.e = new PointF2((float) labelCenterX, (float) labelCenterY);

            float lineLen = (float) (pieR * minSliceRatio);
            // Connectors are routed only when series.T() is set and the label's j() is 9 or 0.
            if (series.T() && (lbl.j() == 9 || lbl.j() == 0)) {
                routeConnector(canvas, pieRegion, pointRegions, series.U(), lblRect, lbl.e, lineLen);
            }

            drawAngle -= sweep;
        }
    }
}
