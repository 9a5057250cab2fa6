/*
 * Reads a shape's frame center and size once and returns them as fractions of the presentation's
 * slide size. Example: center x 480 on a slide width 960 gives 0.5. The frame values are cached on
 * first use, but the slide size is fetched on every call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.geometry.SizeF2;

class ShapeBounds {
    public final IShape shape;
    /**
     * Only returned by getScale; the position and size getters do not apply it.
     */
    public float scale;
    
    private PointF2 center = new PointF2();
    private PointF2 size = new PointF2();
    private boolean dirty = true;

    public ShapeBounds(IShape shape) {
        this.shape = shape;
    }

    private void loadFrame() {
        // dirty starts true and is cleared here, so the frame is read only once per instance.
        if (dirty) {
            dirty = false;
            IShapeFrame frame = shape.getFrame();
            center = new PointF2(frame.getCenterX(), frame.getCenterY());
            size = new PointF2(frame.getWidth(), frame.getHeight());
        }
    }

    public final float getCenterX() {
        return getScaledCenter().x;
    }

    public final float getCenterY() {
        return getScaledCenter().y;
    }

    public final float getWidth() {
        return getScaledSize().x;
    }

    public final float getHeight() {
        return getScaledSize().y;
    }

    public final float getScale() {
        return scale;
    }

    private PointF2 getScaledCenter() {
        loadFrame();
        SizeF2 size = ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getDimensions();
        return new PointF2(center.x / size.getWidth(), center.y / size.getHeight());
    }

    private PointF2 getScaledSize() {
        loadFrame();
        SizeF2 size = ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getDimensions();
        return new PointF2(this.size.x / size.getWidth(), this.size.y / size.getHeight());
    }
}
