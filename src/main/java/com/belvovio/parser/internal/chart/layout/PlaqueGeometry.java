/*
 * Builds a plaque-like clip outline as one closed 18-point polygon inside the given bounds.
 * createClip reads the shared list AdjustmentContext.adjustments.arcs, so its result depends on
 * what that list holds at call time. Up to four entries become two horizontal and two vertical
 * insets, scaled to the bounds, and any inset not supplied takes a fixed default. The insets then
 * place four notched corners, giving an outline symmetric about both centre lines of the bounds.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.drawing.layout.shape.geometry.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.drawing.layout.shape.geometry.model.path.GraphicsPath2;

class PlaqueGeometry extends ShapeBase {
    /**
     * All arguments go unchanged to ShapeBase; no fields are declared here, so each createClip
     * call works only from its bounds and the shared arcs list.
     */
    PlaqueGeometry(ChartSpace space, float width, float height, ChartOptions options) {
        super(space, width, height, options);
    }

    @Override
    GraphicsPath2 createClip(RectangleF2 bounds) {
        // A new path is built on every call; nothing is cached between calls.
        GraphicsPath2 path = new GraphicsPath2();

        // Zero is the value every inset keeps when three or two arcs carry a type combination that
        // none of the branches below recognises.
        float adjust1X = 0;
        float adjust1Y = 0;
        float adjust2X = 0;
        float adjust2Y = 0;
        float adjust3X = 0;
        float adjust3Y = 0;
        float adjust4X = 0;
        float adjust4Y = 0;
        float baseHeight;
        float innerHeight;
        float adjust1;
        float adjust2;
        // Eighteen vertices: the left and right points on the horizontal centre line, plus four
        // vertices for each of the four notched corners, listed from the left point across the top
        // edge and back along the bottom.
        PointF2[] points = new PointF2[18];
        // The branch depends on how many arcs are present. Each entry's type says which inset its
        // value feeds: 327 feeds adjust1X, 328 adjust1Y, 329 adjust2X and 330 adjust2Y. Entries
        // are recognised only when their types appear in that ascending order.
        switch (AdjustmentContext.adjustments.arcs.size()) {
            // With four entries the types are not checked: positions 0 to 3 feed adjust1X,
            // adjust1Y, adjust2X and adjust2Y directly.
            case 4:
                // Each supplied value goes through AngleConverter.convert, is divided by 21600 and
                // is multiplied by the width for X insets or the height for Y insets. For example,
                // a converted value of 5400 on a width of 200 gives 5400 / 21600 * 200 = 50.
                adjust1X = bounds.getWidth() * (AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600);
                adjust1Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                adjust2X = bounds.getWidth() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(2).getValue()) / (float) 21600;
                adjust2Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(3).getValue()) / (float) 21600;
                break;
            // Three entries cover the four ways of leaving one type out; any other type order
            // leaves all four insets at zero.
            case 3:
                if (AdjustmentContext.adjustments.arcs.get(0).getType() == 327 && AdjustmentContext.adjustments.arcs.get(1).getType() == 328 && AdjustmentContext.adjustments.arcs.get(2).getType() == 329) {
                    adjust1X = bounds.getWidth() * (AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600);
                    adjust1Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                    adjust2X = bounds.getWidth() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(2).getValue()) / (float) 21600;
                    // The inset whose type is absent takes its default, and the same default
                    // recurs for that inset in every branch below.
                    adjust2Y = bounds.getHeight() * 8193 / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 327 && AdjustmentContext.adjustments.arcs.get(1).getType() == 329 && AdjustmentContext.adjustments.arcs.get(2).getType() == 330) {
                    adjust1X = bounds.getWidth() * (AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600);
                    adjust1Y = bounds.getHeight() * 5200 / (float) 21600;
                    adjust2X = bounds.getWidth() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                    adjust2Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(2).getValue()) / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 328 && AdjustmentContext.adjustments.arcs.get(1).getType() == 329 && AdjustmentContext.adjustments.arcs.get(2).getType() == 330) {
                    // The adjust1X default is a width fraction applied directly rather than
                    // through a division by 21600.
                    adjust1X = bounds.getWidth() * 0.25462964F;
                    adjust1Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600;
                    adjust2X = bounds.getWidth() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                    adjust2Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(2).getValue()) / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 327 && AdjustmentContext.adjustments.arcs.get(1).getType() == 328 && AdjustmentContext.adjustments.arcs.get(2).getType() == 330) {
                    adjust1X = bounds.getWidth() * (AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600);
                    adjust1Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                    adjust2X = bounds.getWidth() * 2630 / (float) 21600;
                    adjust2Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(2).getValue()) / (float) 21600;
                }
                break;
            // Two entries: six ascending type pairs are recognised; a repeated or descending pair
            // leaves all insets at zero.
            case 2:
                if (AdjustmentContext.adjustments.arcs.get(0).getType() == 327 && AdjustmentContext.adjustments.arcs.get(1).getType() == 328) {
                    adjust1X = bounds.getWidth() * (AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600);
                    adjust1Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                    adjust2X = bounds.getWidth() * 2630 / (float) 21600;
                    adjust2Y = bounds.getHeight() * 8193 / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 327 && AdjustmentContext.adjustments.arcs.get(1).getType() == 329) {
                    adjust1X = bounds.getWidth() * (AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600);
                    adjust1Y = bounds.getHeight() * 5200 / (float) 21600;
                    adjust2X = bounds.getWidth() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                    adjust2Y = bounds.getHeight() * 8193 / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 327 && AdjustmentContext.adjustments.arcs.get(1).getType() == 330) {
                    adjust1X = bounds.getWidth() * (AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600);
                    adjust1Y = bounds.getHeight() * 5200 / (float) 21600;
                    adjust2X = bounds.getWidth() * 2630 / (float) 21600;
                    adjust2Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 328 && AdjustmentContext.adjustments.arcs.get(1).getType() == 329) {
                    adjust1X = bounds.getWidth() * 0.25462964F;
                    adjust1Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600;
                    adjust2X = bounds.getWidth() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                    adjust2Y = bounds.getHeight() * 8193 / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 328 && AdjustmentContext.adjustments.arcs.get(1).getType() == 330) {
                    adjust1X = bounds.getWidth() * 0.25462964F;
                    adjust1Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600;
                    adjust2X = bounds.getWidth() * 2630 / (float) 21600;
                    adjust2Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 329 && AdjustmentContext.adjustments.arcs.get(1).getType() == 330) {
                    adjust1X = bounds.getWidth() * 0.25462964F;
                    adjust1Y = bounds.getHeight() * 5200 / (float) 21600;
                    adjust2X = bounds.getWidth() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600;
                    adjust2Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(1).getValue()) / (float) 21600;
                }
                break;
            // A single entry is never rejected: any type other than 327, 328 or 329 is taken as
            // the adjust2Y value.
            case 1:
                if (AdjustmentContext.adjustments.arcs.get(0).getType() == 327) {
                    adjust1X = bounds.getWidth() * (AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600);
                    adjust1Y = bounds.getHeight() * 5200 / (float) 21600;
                    adjust2X = bounds.getWidth() * 2630 / (float) 21600;
                    adjust2Y = bounds.getHeight() * 8193 / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 328) {
                    adjust1X = bounds.getWidth() * 0.25462964F;
                    adjust1Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600;
                    adjust2X = bounds.getWidth() * 2630 / (float) 21600;
                    adjust2Y = bounds.getHeight() * 8193 / (float) 21600;
                } else if (AdjustmentContext.adjustments.arcs.get(0).getType() == 329) {
                    adjust1X = bounds.getWidth() * 0.25462964F;
                    adjust1Y = bounds.getHeight() * 5200 / (float) 21600;
                    adjust2X = bounds.getWidth() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600;
                    adjust2Y = bounds.getHeight() * 8193 / (float) 21600;
                } else {
                    adjust1X = bounds.getWidth() * 0.25462964F;
                    adjust1Y = bounds.getHeight() * 5200 / (float) 21600;
                    adjust2X = bounds.getWidth() * 2630 / (float) 21600;
                    adjust2Y = bounds.getHeight() * AngleConverter.convert(AdjustmentContext.adjustments.arcs.get(0).getValue()) / (float) 21600;
                }
                break;
            // No arcs, or more than four, gives all defaults; with more than four the list is
            // ignored entirely.
            default:
                adjust1X = bounds.getWidth() * 0.25462964F;
                adjust1Y = bounds.getHeight() * 5200 / (float) 21600;
                adjust2X = bounds.getWidth() * 2630 / (float) 21600;
                adjust2Y = bounds.getHeight() * 8193 / (float) 21600;
                break;
        }
        // baseHeight is the height between the two adjust2Y insets, so height/2 - baseHeight/2
        // below reduces to adjust2Y from the top; innerHeight likewise makes height/2 -
        // innerHeight equal adjust1Y.
        baseHeight = bounds.getHeight() - adjust2Y * 2;
        innerHeight = bounds.getHeight() / 2f - adjust1Y;
        // adjust1 is the x offset of each notch's inner vertical edge, taken from adjust2X;
        // adjust2 is the width left between the two adjust1X insets, so (width - adjust2) / 2
        // equals adjust1X.
        adjust1 = adjust2X;
        adjust2 = bounds.getWidth() - adjust1X * 2;
        // Take bounds at (0,0), 200 by 100, with adjust1X 50, adjust1Y 20, adjust2X 10 and
        // adjust2Y 30. Then adjust2 is 100, baseHeight is 40 and innerHeight is 30, and the first
        // six points are (0,50), (10,20), (10,30), (50,30), (50,0) and (150,0).
        points[0] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight() / 2f);
        points[1] = new PointF2(bounds.getX() + adjust1, bounds.getY() + bounds.getHeight() / 2f - innerHeight);
        points[2] = new PointF2(bounds.getX() + adjust1, bounds.getY() + bounds.getHeight() / 2f - baseHeight / 2);
        points[3] = new PointF2(bounds.getX() + (bounds.getWidth() - adjust2) / 2, bounds.getY() + bounds.getHeight() / 2f - baseHeight / 2);
        points[4] = new PointF2(bounds.getX() + (bounds.getWidth() - adjust2) / 2, bounds.getY());
        points[5] = new PointF2(bounds.getX() + (bounds.getWidth() - adjust2) / 2 + adjust2, bounds.getY());
        points[6] = new PointF2(bounds.getX() + (bounds.getWidth() - adjust2) / 2 + adjust2, bounds.getY() + bounds.getHeight() / 2f - baseHeight / 2);
        points[7] = new PointF2(bounds.getX() + bounds.getWidth() - adjust1, bounds.getY() + bounds.getHeight() / 2f - baseHeight / 2);
        points[8] = new PointF2(bounds.getX() + bounds.getWidth() - adjust1, bounds.getY() + bounds.getHeight() / 2f - innerHeight);
        // The right point mirrors points[0]; points 10 to 17 mirror points 8 down to 1 below the
        // centre line, walking back to the left.
        points[9] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() / 2f);
        points[10] = new PointF2(bounds.getX() + bounds.getWidth() - adjust1, bounds.getY() + bounds.getHeight() / 2f + innerHeight);
        // Adding baseHeight to the upper inset line lands at height - adjust2Y, the mirror of the
        // upper notch edge.
        points[11] = new PointF2(bounds.getX() + bounds.getWidth() - adjust1, bounds.getY() + bounds.getHeight() / 2f - baseHeight / 2 + baseHeight);
        points[12] = new PointF2(bounds.getX() + (bounds.getWidth() - adjust2) / 2 + adjust2, bounds.getY() + bounds.getHeight() / 2f - baseHeight / 2 + baseHeight);
        points[13] = new PointF2(bounds.getX() + (bounds.getWidth() - adjust2) / 2 + adjust2, bounds.getY() + bounds.getHeight());
        points[14] = new PointF2(bounds.getX() + (bounds.getWidth() - adjust2) / 2, bounds.getY() + bounds.getHeight());
        points[15] = new PointF2(bounds.getX() + (bounds.getWidth() - adjust2) / 2, bounds.getY() + bounds.getHeight() / 2f - baseHeight / 2 + baseHeight);
        points[16] = new PointF2(bounds.getX() + adjust1, bounds.getY() + bounds.getHeight() / 2f - baseHeight / 2 + baseHeight);
        points[17] = new PointF2(bounds.getX() + adjust1, bounds.getY() + bounds.getHeight() / 2f + innerHeight);
        // Insets are not clamped, so one larger than half the width or height makes the polygon's
        // edges cross each other.
        path.addPolygon(points);
        return path;
    }
}
