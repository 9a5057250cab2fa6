/*
 * Builds the outline of a shape with four pointed arms whose tips touch the middle of each edge of
 * the drawing rectangle. createClip turns up to three adjustments of the shape's geometry into
 * lengths scaled by the rectangle's size, and uses fixed fractions for any lengths the adjustments
 * do not supply. It derives the arm and arrowhead offsets from those lengths and passes 24 points
 * to a new GraphicsPath2, running from the top tip round through the right, bottom and left tips.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.chart.layout.shared.runtime.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.cells.chart.layout.shared.runtime.geometry.paths.GraphicsPath2;

class FrameShapeGeometry extends ShapeBase {

    FrameShapeGeometry(ChartSpace chartSpace, float defWidth, float defHeight, ChartOptions chartOptions) {
        super(chartSpace, defWidth, defHeight, chartOptions);
    }

    /**
     * Only the position and size of drawBounds matter; every point is offset from its top-left
     * corner.
     */
    @Override
    GraphicsPath2 createClip(RectangleF2 drawBounds) {
        float x = drawBounds.getX();
        float y = drawBounds.getY();
        float w = drawBounds.getWidth();
        float h = drawBounds.getHeight();
        float diffX = 0, diffY = 0, diffXi = 0, diffYi = 0, diffYi2 = 0, o = 0;
        // adjustment values are given in 1/21600 of the shape size
        switch (shape.geometry.adjustments.size()) {
            // With one adjustment, its type picks which length it sets: 327 sets diffX, 328 sets
            // diffY, and any other type sets diffYi, while the other two keep fixed fractions of
            // the size.
            case 1:
                if (((ShapeAdjustment) shape.geometry.adjustments.get(0)).getType() == 327) {
                    diffX = w * (AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(0)).getAngle())) / 21600);
                    diffY = w * (0.40097222F);
                    diffYi = h * (0.20166667F);
                } else if (((ShapeAdjustment) shape.geometry.adjustments.get(0)).getType() == 328) {
                    diffX = w * 0.29833335F;
                    diffY = w * AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(0)).getAngle())) / 21600;
                    diffYi = h * (0.20166667F);
                } else {
                    diffX = w * 0.29833335F;
                    diffY = w * (0.40097222F);
                    diffYi = h * AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(0)).getAngle())) / 21600;
                }
                break;
            // With two adjustments, only the three listed type pairs, in this order, are
            // recognised, and the first adjustment always feeds the earlier length; any other pair
            // leaves diffX, diffY and diffYi at zero.
            case 2:
                if (((ShapeAdjustment) shape.geometry.adjustments.get(0)).getType() == 327 && ((ShapeAdjustment) shape.geometry.adjustments.get(1)).getType() == 328) {
                    diffX = w * (AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(0)).getAngle())) / 21600);
                    diffY = w * AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(1)).getAngle())) / 21600;
                    diffYi = h * (0.20166667F);
                } else if (((ShapeAdjustment) shape.geometry.adjustments.get(0)).getType() == 327 && ((ShapeAdjustment) shape.geometry.adjustments.get(1)).getType() == 329) {
                    diffX = w * (AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(0)).getAngle())) / 21600);
                    diffY = w * 0.40097222F;
                    diffYi = h * AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(1)).getAngle())) / 21600;
                } else if (((ShapeAdjustment) shape.geometry.adjustments.get(0)).getType() == 328 && ((ShapeAdjustment) shape.geometry.adjustments.get(1)).getType() == 329) {
                    diffX = w * 0.29833335F;
                    diffY = w * AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(0)).getAngle())) / 21600;
                    diffYi = h * AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(1)).getAngle())) / 21600;
                }
                break;
            // With three adjustments, types are not checked and position alone decides: index 0
            // goes to diffX, 1 to diffY and 2 to diffYi.
            case 3:
                diffX = w * (AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(0)).getAngle())) / 21600);
                diffY = w * AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(1)).getAngle())) / 21600;
                diffYi = h * AngleConverter.convert(Integer.valueOf(((ShapeAdjustment) shape.geometry.adjustments.get(2)).getAngle())) / 21600;
                break;
            // Covers no adjustments and more than three; these diffX and diffY fractions differ
            // slightly from the fallbacks used in cases 1 and 2.
            default:
                diffX = w * 0.30203703F;
                diffY = w * 0.40814814F;
                diffYi = h * 0.20166667F;
                break;
        }
        // diffXc is w/2 - diffY; with w = h = 100 and no adjustments, diffY is about 40.81, so
        // diffXc is about 9.19, half the thickness of the right and left arms around h/2.
        float diffXc = (w - diffY * 2) / 2;
        // diffXci simplifies to diffY, and diffYci is diffYi under the name the points use.
        float diffXci = w / 2 - diffXc;
        float diffYci = diffYi;

        float diffXo = (w - diffX * 2) / 2;
        // Likewise diffXb simplifies to diffX; in the example diffXo is about 19.80 and diffXb
        // about 30.20.
        float diffXb = w / 2 - diffXo;
        // armOffset is diffY - diffX, about 10.61 in the example; points 6, 8, 18 and 20 push the
        // side arrowhead bases this far past the arm edges, and points 15, 16, 22 and 23 sit this
        // far in from diffXb.
        float armOffset = diffXo - diffXc;

        // The tips sit at indices 1, 7, 13 and 19, and every slot is filled below in the order the
        // outline is traced.
        PointF2[] points = new PointF2[24];

        points[0] = new PointF2(x + diffXb, y + diffYci);
        points[1] = new PointF2(x + w / 2, y);
        points[2] = new PointF2(x + w - diffXb, y + diffYci);
        points[3] = new PointF2(x + w - diffXci, y + diffYci);
        points[4] = new PointF2(x + w - diffXci, y + h / 2 - diffXc);
        points[5] = new PointF2(x + w - diffYci, y + h / 2 - diffXc);
        points[6] = new PointF2(x + w - diffYci, y + h / 2 - diffXc - armOffset);
        points[7] = new PointF2(x + w, y + h / 2);
        points[8] = new PointF2(x + w - diffYci, y + h / 2 + diffXc + armOffset);
        points[9] = new PointF2(x + w - diffYci, y + h / 2 + diffXc);
        points[10] = new PointF2(x + w - diffXci, y + h / 2 + diffXc);
        points[11] = new PointF2(x + w - diffXci, y + h - diffYci);
        points[12] = new PointF2(x + w - diffXb, y + h - diffYci);
        points[13] = new PointF2(x + w / 2, y + h);
        points[14] = new PointF2(x + diffXb, y + h - diffYci);
        points[15] = new PointF2(x + diffXb + armOffset, y + h - diffYci);
        points[16] = new PointF2(x + diffXb + armOffset, y + h / 2 + diffXc);
        points[17] = new PointF2(x + diffYci, y + h / 2 + diffXc);
        points[18] = new PointF2(x + diffYci, y + h / 2 + diffXc + armOffset);
        points[19] = new PointF2(x, y + h / 2);
        points[20] = new PointF2(x + diffYci, y + h / 2 - diffXc - armOffset);
        points[21] = new PointF2(x + diffYci, y + h / 2 - diffXc);
        points[22] = new PointF2(x + diffXb + armOffset, y + h / 2 - diffXc);
        points[23] = new PointF2(x + diffXb + armOffset, y + diffYci);

        GraphicsPath2 path2 = new GraphicsPath2();
        // The array order is the tracing order, so moving an entry changes the outline.
        path2.setPoints(points);

        return path2;
    }
}
