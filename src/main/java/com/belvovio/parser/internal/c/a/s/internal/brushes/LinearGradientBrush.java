/*
 * Describes a linear gradient, which can be given as a rectangle with start and end colors, as a
 * rectangle with an angle, or as two points with two colors. It passes brush type code 3 to
 * GradientBrush. The rectangle and the points are copied into objects owned by the brush. The
 * colors are checked for null.
 */
package com.belvovio.parser.internal.c.a.s.internal.brushes;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

public class LinearGradientBrush extends GradientBrush {
    /**
     * These fields start as private copies of the Empty values, so setRectangle and copyTo write
     * into objects that no caller holds.
     */
    private RectangleF2 rectangle = RectangleF2.Empty.copy();
    private ArgbColor startColor;
    private ArgbColor endColor;
    private PointF2 startPoint = PointF2.Empty.copy();
    private PointF2 endPoint = PointF2.Empty.copy();
    private boolean angleScalable;
    private boolean wrapped;


    public LinearGradientBrush(RectangleF2 rect, ArgbColor startColor, ArgbColor endColor) {
        super(3);
        setRectangle(rect.copy());
        setStartColor(startColor);
        setEndColor(endColor);
    }

    /**
     * Both colors are set to ArgbColor.EMPTY. The angle and scaling flag are assigned after the
     * chained constructor returns, so the rectangle is already set by then.
     */
    public LinearGradientBrush(RectangleF2 rect, double angle, boolean isAngleScalable) {
        this(rect.copy(), ArgbColor.EMPTY, ArgbColor.EMPTY);
        this.angle = angle;
        this.angleScalable = isAngleScalable;
    }

    /**
     * This form leaves the rectangle at its empty default. Only the colors and the two end points
     * are set.
     */
    public LinearGradientBrush(PointF2 point1, PointF2 point2, ArgbColor color1, ArgbColor color2) {
        super(3);
        setStartColor(color1);
        setEndColor(color2);
        point1.copyTo(startPoint);
        point2.copyTo(endPoint);
    }

    public final RectangleF2 getRectangle() {
        return rectangle;
    }

    /**
     * Copies the fields of value into the brush's own rectangle instead of keeping the caller's
     * object, so later changes to value have no effect here.
     */
    public final void setRectangle(RectangleF2 value) {
        value.copyTo(rectangle);
    }

    public final ArgbColor getStartColor() {
        return startColor;
    }

    /**
     * Null is rejected with ArgumentNullException. The color reference itself is stored as-is.
     */
    public final void setStartColor(ArgbColor value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        startColor = value;
    }

    public final ArgbColor getEndColor() {
        return endColor;
    }

    public final void setEndColor(ArgbColor value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        endColor = value;
    }

    public final PointF2 getStartPoint() {
        return startPoint;
    }

    public final PointF2 getEndPoint() {
        return endPoint;
    }

    public final boolean isAngleScalable() {
        return angleScalable;
    }

    public final void setWrapped(boolean value) {
        this.wrapped = value;
    }

    public final double getAngle() {
        return angle;
    }

    public final void setAngle(double value) {
        this.angle = value;
    }

    /**
     * Defaults to 0.0. Only the angle constructor and setAngle change it.
     */
    private double angle;
}
