/*
 * Describes a gradient over a TextPath that starts from a given point, using one color and an
 * array of colors. It passes brush type code 4 to GradientBrush. The rectangle is copied on every
 * get and set, and the points are copied into instances the brush owns. The path, the color and
 * the color array are kept by reference.
 */
package com.belvovio.parser.internal.c.a.s.internal.brushes;

import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;

public class PathGradientBrush extends GradientBrush {
    private RectangleF2 rectangle = new RectangleF2();
    private PointF2 startPoint = new PointF2();
    private PointF2 endPoint = new PointF2();
    private TextPath path;
    private ArgbColor color;
    private ArgbColor[] colors;


    /**
     * Returns a copy, so changing the result never alters the brush. Callers must call
     * setRectangle to change it.
     */
    public final RectangleF2 getRectangle() {
        return rectangle.copy();
    }

    public final void setRectangle(RectangleF2 value) {
        rectangle = value.copy();
    }

    /**
     * The start point is copied, not stored. The end point keeps its default until setEndPoint is
     * called.
     */
    public PathGradientBrush(TextPath path, PointF2 point) {
        super(4);
        this.path = path;
        point.copyTo(startPoint);
    }

    public final TextPath getPath() {
        return path;
    }

    public final PointF2 getStartPoint() {
        return startPoint;
    }

    /**
     * Copies the values of value into the existing startPoint, so references obtained earlier from
     * getStartPoint see the new values.
     */
    public final void setStartPoint(PointF2 value) {
        value.copyTo(startPoint);
    }

    public final void setEndPoint(PointF2 value) {
        value.copyTo(endPoint);
    }

    public final ArgbColor[] getColors() {
        return colors;
    }

    public final void setColors(ArgbColor[] value) {
        colors = value;
    }

    public final ArgbColor getColor() {
        return color;
    }

    public final void setColor(ArgbColor value) {
        color = value;
    }
}
