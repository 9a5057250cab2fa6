/*
 * Builds the outline of a 32-pointed star in a rectangle. Its outer points lie on the ellipse that
 * fills the rectangle, and the notches between them lie on a smaller ellipse with the same aspect
 * ratio. The first adjust value, when present, sets how deep the notches go.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.compat.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.cells.engine.core.compat.system.drawing.drawing2d.GraphicsPath2;

class Star32PathBuilder extends ShapePathBuilder {
    Star32PathBuilder(ChartSpace chartSpace, float f, float f2, ChartOptions chartOptions) {
        super(chartSpace, f, f2, chartOptions);
    }

    @Override
    GraphicsPath2 buildPath(RectangleF2 rectangleF2) {
        float x = rectangleF2.getX();
        float y = rectangleF2.getY();
        float width = rectangleF2.getWidth();
        float height = rectangleF2.getHeight();
        float innerHalfHeight;
        // The adjust value, after AngleConverter, divided by 10800 is the share of the half-height
        // cut away. The default keeps 0.7708333 of it, so a height of 100 gives an inner
        // half-height of about 38.54.
        if (this.shape.adjustments.values.size() > 0) {
            innerHalfHeight = height / 2.0f * (1.0f - AngleConverter.convert(
                    Integer.valueOf(((AdjustValue) this.shape.adjustments.values.get(0)).getValue())) / 10800.0f);
        } else {
            innerHalfHeight = height / 2.0f * 0.7708333f;
        }
        // This reduces to twice the inner half-height, and the inner width scales it by width over
        // height.
        float innerHeight = height - 2.0f * (rectangleF2.getHeight() / 2.0f - innerHalfHeight);
        float innerWidth = innerHeight * width / height;
        GraphicsPath2 graphicsPath2 = new GraphicsPath2();
        PointF2[] pointF2Arr = new PointF2[3];
        // 32 outer points on the bounding ellipse, joined through points on the inner ellipse
        for (int step = 0; step < 32; step++) {
            // Outer points step by 11.25 degrees and inner points sit halfway between them; sine
            // is negated because y grows downward, and every coordinate is truncated to an int.
            pointF2Arr[0] = new PointF2((int) (x + width / 2.0f + Math.cos(AngleHelper.toRadians(step * 11.25)) * width / 2.0),
                    (int) (y + height / 2.0f + -Math.sin(AngleHelper.toRadians(step * 11.25)) * height / 2.0));
            pointF2Arr[2] = new PointF2((int) (x + width / 2.0f + Math.cos(AngleHelper.toRadians((step + 1) * 11.25)) * width / 2.0),
                    (int) (y + height / 2.0f + -Math.sin(AngleHelper.toRadians((step + 1) * 11.25)) * height / 2.0));
            pointF2Arr[1] = new PointF2((int) (x + width / 2.0f + Math.cos(AngleHelper.toRadians(5.625 + step * 11.25)) * innerWidth / 2.0),
                    (int) (y + height / 2.0f + -Math.sin(AngleHelper.toRadians(5.625 + step * 11.25)) * innerHeight / 2.0));
            // Each step adds two segments, from outer point to inner point to the next outer
            // point, and step 31 ends at 360 degrees, back on the first point.
            graphicsPath2.addLine(pointF2Arr[0], pointF2Arr[1]);
            graphicsPath2.addLine(pointF2Arr[1], pointF2Arr[2]);
        }
        return graphicsPath2;
    }
}
