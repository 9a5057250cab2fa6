/*
 * Holds a layout point and an AutoShape for a slide element. Its height is read from the shape, so
 * setShape must be called before getHeight25.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

abstract class ShapeElement2 extends SlideBuilder3 {
    /**
     * getLayoutBounds returns this live object, so edits made through it show up in later
     * copyLayoutBoundsTo results.
     */
    private PointF2 layoutBounds = new PointF2();
    private AutoShape shape;

    protected ShapeElement2(DescriptorItem descriptor, ElementAttributes attributes) {
        super(descriptor, attributes);
    }

    public PointF2 getLayoutBounds() {
        return layoutBounds;
    }

    @Override
    public void copyLayoutBoundsTo(PointF2 point) {
        point.copyFrom(layoutBounds);
    }

    @Override
    public float getHeight25() {
        return getShape().getHeight();
    }

    public final AutoShape getShape() {
        return shape;
    }

    public final void setShape(AutoShape value) {
        shape = value;
    }
}
