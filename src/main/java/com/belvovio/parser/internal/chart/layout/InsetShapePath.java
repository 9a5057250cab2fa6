/*
 * Builds a path of two rectangles: an outer one at the renderer's origin with the shape's own
 * width and height, and an inner one inset from it.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.formats.spreadsheet.core.runtime.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.formats.spreadsheet.core.runtime.system.drawing.paths.GraphicsPath2;

class InsetShapePath extends ShapeRenderer5 {
    InsetShapePath(Canvas canvas, float originX, float originY, ShapeStyle3 shapeStyle3) throws Exception {
        super(canvas, originX, originY, shapeStyle3);
    }

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 bounds) {
        float x = originX;
        float y = originY;
        float width = shape.getBounds().getWidth();
        float height = shape.getBounds().getHeight();
        float offset = 0.0f;
        // The inset ratio is the first adjustment divided by 100000. It defaults to 0.25 when
        // there are no adjustments or the list is empty.
        float ratio = shape.getAdjustments() != null ? shape.getAdjustments().values.size() > 0 ? AngleConverter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f : 0.25f : 0.25f;
        GraphicsPath2 path = new GraphicsPath2();
        RectangleF2 rect = new RectangleF2(x, y, width, height);
        path.addRectangle(rect);
        float minSide = width > height ? height : width;
        // Both axes are inflated by minus the ratio times the shorter side. For example, a 200 by
        // 100 shape at ratio 0.25 passes -25 for each axis.
        rect.inflate(-ratio * minSide, -ratio * minSide);
        path.addRectangle(rect);
        return path;
    }
}
