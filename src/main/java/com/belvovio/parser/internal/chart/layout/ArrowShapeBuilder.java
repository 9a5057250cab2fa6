/*
 * Computes a nine-vertex outline fitted to a rectangle, shaped as an arrow head sitting in one
 * corner with a shaft running along the opposite edge. createClip reads up to three sizing values
 * from the shared static AdjustmentContext and uses fixed fractions for any that are absent. It
 * then derives the head and shaft sizes and places the vertices for whichever of four values
 * AdjustmentContext.orientation holds. The constructor only forwards to ShapePainter, so the
 * output depends on the AdjustmentContext state at the moment createClip runs.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.runtime.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.core.runtime.drawing.drawing2d.GraphicsPath2;

// Builds the nine-point arrow outline for each of the four orientations.
class ArrowShapeBuilder extends ShapePainter {

    ArrowShapeBuilder(Canvas owner, float left, float top, ShapeStyle2 style) {
        super(owner, left, top, style);
    }

    /**
     * Returns a single polygon path; left and top of the rectangle offset every vertex, while
     * width and height drive all the sizes.
     */
    @Override
    GraphicsPath2 createClip(RectangleF2 rect2F) {
        float left = rect2F.getX();
        float top = rect2F.getY();
        float width = rect2F.getWidth();
        float height = rect2F.getHeight();
        float adj1 = 0f;
        float adj2 = 0f;
        float adj3 = 0f;
        float dy2 = 0f;
        float x4 = 0f;
        float x5 = 0f;
        float dx1;
        float dx2;
        float dy1;
        // The number of adjustment values decides which offsets come from the document. Three
        // values set dx1, dx2 and dy1 in that order. Two set dx2 and dy1, and dx1 uses its
        // default. One sets dx1 only. Each value passes through AngleConverter.convert and is then
        // scaled by width or height over 21600, so a converted 10800 gives half the width.
        if(AdjustmentContext.adjustments.values.size()==3){
            dx1 = width*(AngleConverter.convert(((AdjustValue) AdjustmentContext.adjustments.values.get(0)).getValue()) / 21600f);
            dx2 = width*AngleConverter.convert(((AdjustValue) AdjustmentContext.adjustments.values.get(1)).getValue()) / 21600f;
            dy1 = height*AngleConverter.convert(((AdjustValue) AdjustmentContext.adjustments.values.get(2)).getValue()) / 21600f;
        }
        else if(AdjustmentContext.adjustments.values.size()==2){
            dx1 = (width*0.41351852f);
            dx2 = width*AngleConverter.convert(((AdjustValue) AdjustmentContext.adjustments.values.get(0)).getValue()) / 21600f;
            dy1 = height*AngleConverter.convert(((AdjustValue) AdjustmentContext.adjustments.values.get(1)).getValue()) / 21600f;
        }
        else if(AdjustmentContext.adjustments.values.size()==1){
            dx1 = width*(AngleConverter.convert(((AdjustValue) AdjustmentContext.adjustments.values.get(0)).getValue()) / 21600f);
            dx2 = width*0.8565278f;
            dy1 = height*0.33185184f;
        }
        else{
            dx1 = width * 0.41351852f;
            dx2 = width * 0.8565278f;
            dy1 = height * 0.33185184f;
        }

        // x3 is the shaft thickness and y2 is half the head width. With width 100 and no
        // adjustments, dx1 = 41.35 and dx2 = 85.65. That gives x3 = 100 - 41.35 - 2 * 14.35 =
        // 29.95 and y2 = 14.35 + 14.98 = 29.32.
        float x3 = width - dx1 - 2f * (width - dx2);
        float y2 = width - dx2 + x3 / 2f;
        float y1 = dy1;

        GraphicsPath2 path = new GraphicsPath2();

        // Simplifies to width - dx2, the gap between the shaft's outer side and the head's outer
        // edge; 14.35 in the example above.
        float x6 = y2 - x3 / 2f;
        PointF2[] points = new PointF2[9];
        // The four cases are mirror images of one another. Case 2 flips case 1 vertically, and
        // cases 3 and 4 flip cases 2 and 1 horizontally, so the same offsets are measured from the
        // opposite edges.
        switch (AdjustmentContext.orientation) {
            // The head points up at the right. In the 100 by 100 example its base runs from x
            // 41.35 to 100 at y 33.19, with the tip at x 70.68 on the top edge. The shaft drops
            // from x 85.65 and runs along the bottom edge to the left side.
            case 1:
                points[0] = new PointF2(left + (width - 2f * y2), top + y1);
                points[1] = new PointF2(left + (width - y2), top);
                points[2] = new PointF2(left + width, top + y1);
                points[3] = new PointF2(left + (width - x6), top + y1);
                points[4] = new PointF2(left + (width - x6), top + height);
                points[5] = new PointF2(left, top + height);
                points[6] = new PointF2(left, top + (height - x3));
                points[7] = new PointF2(left + (width - x3 - x6), top + (height - x3));
                points[8] = new PointF2(left + (width - x3 - x6), top + y1);

                break;
            // The head points down at the right, so each y measured from the top in case 1 is
            // measured from the bottom here, and the shaft runs along the top edge.
            case 2:
                points[0] = new PointF2(left + (width - 2f * y2), top + height - y1);
                points[1] = new PointF2(left + (width - y2), top + height);
                points[2] = new PointF2(left + width, top + height - y1);
                points[3] = new PointF2(left + (width - x6), top + height - y1);
                points[4] = new PointF2(left + (width - x6), top);
                points[5] = new PointF2(left, top);
                points[6] = new PointF2(left, top + x3);
                points[7] = new PointF2(left + (width - x3 - x6), top + x3);
                points[8] = new PointF2(left + (width - x3 - x6), top + height - y1);
                break;
            // The head points down at the left, and the shaft runs along the top edge to the right
            // side.
            case 3:
                points[0] = new PointF2(left + 2f * y2, top + height - y1);
                points[1] = new PointF2(left + y2, top + height);
                points[2] = new PointF2(left, top + height - y1);
                points[3] = new PointF2(left + x6, top + height - y1);
                points[4] = new PointF2(left + x6, top);
                points[5] = new PointF2(left + width, top);
                points[6] = new PointF2(left + width, top + x3);
                points[7] = new PointF2(left + x3 + x6, top + x3);
                points[8] = new PointF2(left + x3 + x6, top + height - y1);
                break;
            // The head points up at the left, and the shaft runs along the bottom edge to the
            // right side.
            case 4:
                points[0] = new PointF2(left + 2f * y2, top + y1);
                points[1] = new PointF2(left + y2, top);
                points[2] = new PointF2(left, top + y1);
                points[3] = new PointF2(left + x6, top + y1);
                points[4] = new PointF2(left + x6, top + height);
                points[5] = new PointF2(left + width, top + height);
                points[6] = new PointF2(left + width, top + height - x3);
                points[7] = new PointF2(left + x3 + x6, top + height - x3);
                points[8] = new PointF2(left + x3 + x6, top + y1);
                break;
            default:
                break;
        }


        // The vertices go in as one closed polygon in array order, so the order above traces the
        // outline without crossing itself.
        path.addPolygon(points);

        return path;
    }


}
