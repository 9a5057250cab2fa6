/*
 * Builds outlines for an arrow-like shape. createEmptyPath makes a five-point pentagon whose point
 * faces right for direction 1 or 2 and left for 3 or 4. computeVertices returns four points on the
 * edges of a box. Both size the tip from the shorter side of the bounds and default to half of it.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.formats.spreadsheet.core.runtime.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.formats.spreadsheet.core.runtime.system.drawing.paths.GraphicsPath2;

class ArrowPentagonPath extends ShapeRenderer5 {
    ArrowPentagonPath(Canvas canvas, float originX, float originY, ShapeStyle3 shapeStyle3) throws Exception {
        super(canvas, originX, originY, shapeStyle3);
    }

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float offset = 0.0f;
        float min = Math.min(width, height);
        // Tip length is the shorter side times the first adjustment divided by 100000. With no
        // adjustments object or an empty list it is half the shorter side. For example, 200 by 100
        // bounds with an adjustment of 50000 give 100 * 0.5 = 50.
        float tipLength = shape.getAdjustments() != null ? shape.getAdjustments().values.size() > 0 ? min * (AngleConverter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f) : min * 0.5f : min * 0.5f;
        GraphicsPath2 path = new GraphicsPath2();
        float verticalMargin = (height - tipLength) / 2.0f;
        PointF2[] points = new PointF2[5];
        switch (shape.direction) {
            case 1:
            case 2:
                // For bounds (0,0,200,100) and tip 50 the points are (0,0), (150,0), (200,50),
                // (150,100) and (0,100). Any other direction value reaches the default branch and
                // leaves the path empty.
                points[0] = new PointF2(x, y);
                points[1] = new PointF2((x + width) - tipLength, y);
                points[2] = new PointF2(x + width, y + (height / 2.0f));
                points[3] = new PointF2((x + width) - tipLength, y + height);
                points[4] = new PointF2(x, y + height);
                path.addPolygon(points);
                break;
            case 3:
            case 4:
                points[0] = new PointF2(x + width, y);
                points[1] = new PointF2(x + tipLength, y);
                points[2] = new PointF2(x, y + (height / 2.0f));
                points[3] = new PointF2(x + tipLength, y + height);
                points[4] = new PointF2(x + width, y + height);
                // The mirrored outline is built as five separate segments, and the last one closes
                // back to the top-right start point.
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                path.addLine(points[3], points[4]);
                path.addLine(points[4], points[0]);
                break;
            default:
                break;
        }
        return path;
    }

    static PointF2[] computeVertices(RectangleF2 bounds, Geometry geometry) {
        float x = bounds.getX();
        float y = bounds.getY();
        float right = bounds.getX() + bounds.getWidth();
        float bottom = bounds.getY() + bounds.getHeight();
        float centerX = x + (bounds.getWidth() / 2.0f);
        float centerY = y + (bounds.getHeight() / 2.0f);
        float width = bounds.getWidth();
        float min = Math.min(width, bounds.getHeight());
        float tipLength = min * 0.5f;
        // Here the adjust value multiplies the shorter side directly, without the 100000 divisor
        // used in createEmptyPath.
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0) {
            tipLength = min * ((float) geometry.getShapeAdjustValues().get(0).getValue());
        }
        PointF2[] points = new PointF2[4];
        // The top and bottom vertices share an x centred on the width left after the tip, so width
        // 100 and tip 30 put them at x + 35. The other two vertices sit at mid-height on the left
        // and right edges.
        points[0] = new PointF2(x + ((width - tipLength) / 2.0f), y);
        points[1] = new PointF2(x, centerY);
        points[2] = new PointF2(points[0].getX(), bottom);
        points[3] = new PointF2(right, centerY);
        return points;
    }
}
