/*
 * Holds one arc step of a path: its start angle, swing and two stretch values, which it turns into
 * a drawing call when a path builder walks its segments. Apply receives the current pen point,
 * asks the builder to add the arc from there, and returns the point the arc ends on, which becomes
 * the start of the next segment. Copy and cloneT both build a new ArcSegment from the four stored
 * values.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

final class ArcSegment extends PathSegment {
    private double startAngle;

    public final void setStartAngle(double value) {
        this.startAngle = value;
    }

    private double swingAngle;

    public final void setSwingAngle(double value) {
        this.swingAngle = value;
    }

    private double stretchX;

    public final void setStretchX(double value) {
        this.stretchX = value;
    }

    private double stretchY;

    public final void setStretchY(double value) {
        this.stretchY = value;
    }

    public ArcSegment(double startAngle, double swingAngle, double stretchX, double stretchY) {
        this.setStretchX(stretchX);
        this.setSwingAngle(swingAngle);
        this.setStartAngle(startAngle);
        this.setStretchY(stretchY);
    }

    @Override
    public PathSegment Copy() {
        return new ArcSegment(this.startAngle, this.swingAngle, this.stretchX, this.stretchY);
    }

    @Override
    PointD2 Apply(PathBuilder2 builder, PointD2 point) {
        // Both angles must be zero to skip the arc. The builder is then not called and a new point
        // equal to the input is returned, so the pen stays where it was. A zero swing with a
        // non-zero start still reaches addArc.
        if (this.startAngle == 0.0D && this.swingAngle == 0.0D) {
            return new PointD2(point.getX(), point.getY());
        } else {
            // The stretch values are stored in 60000ths and scaled to plain factors here.
            PointF2 val = builder.addArc(point.getX(), point.getY(), startAngle, swingAngle, stretchX / 60000.0D, stretchY / 60000.0D);
            return new PointD2(val.getX(), val.getY());
        }
    }

    @Override
    public Object cloneT() {
        return Copy();
    }
}
