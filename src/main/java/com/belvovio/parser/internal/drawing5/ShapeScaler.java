/*
 * Maps a point into slide coordinates. The point's location is scaled per axis by the slide size
 * scale, then offset by the shape position captured at construction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.drawing.PointValue;

class ShapeScaler {
    public final PointF2 shapePosition;
    public final PointF2 slideScale;

    public ShapeScaler(IShape shape) {
        this.shapePosition = new PointF2();
        this.slideScale = new PointF2();
        PointConversions.toPoint(shape).copyTo(this.shapePosition);
        PointConversions.toPoint(((SlideSize) shape.getPresentation().getSlideSize()).getSizeData().getScale())
                .copyTo(this.slideScale);
    }

    public final PointF2 transform(PointValue absolutePoint) {
        PointF2 relativeOffset = PointConversions.toPoint(absolutePoint.getLocation()).copy();
        relativeOffset.x *= this.slideScale.x;
        relativeOffset.y *= this.slideScale.y;
        // With scale (2, 0.5), shape position (10, 10) and location (4, 6), the result is (18,
        // 13).
        return PointF2.add(this.shapePosition, relativeOffset);
    }
}
