/*
 * Abstract base that keeps an origin point, starting at (0, 0) and never set to null, requires
 * subclasses to report a frame, and exposes a fixed default value.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

abstract class ShapeBase2 {
    protected ShapeBase2() {

    }

    private Point2D2 origin = new Point2D2(0, 0);

    public final Point2D2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Point2D2 value) {
        // Rejecting null here means getOrigin never returns null.
        if (null == value) {
            throw new ArgumentNullException();
        }
        this.origin = value;
    }

    public abstract PointD3 getFrame();

    protected static double getDefaultValue() {
        return 127;
    }
}
