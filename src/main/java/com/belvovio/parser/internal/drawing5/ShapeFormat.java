/*
 * Holds formatting state that all shape formats share: fill and line values, opacity, visibility
 * and a lock flag. The numeric and flag fields start at 0 and false. Fill and line values go
 * through copy() on both get and set, so the field never stores the caller's reference itself.
 * Subclasses supply how a fill and an effect are applied.
 */
package com.belvovio.parser.internal.drawing5;

abstract class ShapeFormat {
    private PointF2 fillStyle = new PointF2();
    private LayoutSize lineStyle = new LayoutSize();
    private float opacity;
    private boolean visible;
    private boolean locked;

    public final PointF2 getFillStyle() {
        return fillStyle.copy();
    }

    /**
     * A null argument throws NullPointerException from the copy() call, and the current fill is
     * left unchanged.
     */
    public final void setFillStyle(PointF2 value) {
        fillStyle = value.copy();
    }

    public final LayoutSize getLineStyle() {
        return lineStyle.copy();
    }

    protected final void setLineStyle(LayoutSize value) {
        lineStyle = value.copy();
    }

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public abstract void applyFill(PointF2 point, boolean visible, float rotation);

    public abstract void applyEffect(PageRenderer renderer);
}
