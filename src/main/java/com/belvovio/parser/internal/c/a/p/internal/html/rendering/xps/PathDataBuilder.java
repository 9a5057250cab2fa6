package com.belvovio.parser.internal.c.a.p.internal.html.rendering.xps;

import com.belvovio.parser.internal.c.a.p.internal.bitmaps.InvariantNumbers;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

/**
 * Path data builder.
 */
public class PathDataBuilder {
    /**
     * Accumulates path commands as text; each point is written with a trailing space, so the
     * result ends with a space unless the last call was closePath.
     */
    private final TextBuilder2 buffer = new TextBuilder2();

    public PathDataBuilder() {
    }

    /**
     * Close path.
     */
    public void closePath() {
        buffer.append("Z");
    }

    /**
     * Append rectangle.
     *
     * @param rect The rectangle
     */
    public void appendRectangle(RectangleF2 rect) {
        // Traces the corners clockwise in a y-down space: top-left, top-right, bottom-right,
        // bottom-left, then closes back to the start.
        moveTo(new PointF2(rect.getLeft(), rect.getTop()));
        lineTo(new PointF2(rect.getRight(), rect.getTop()));
        lineTo(new PointF2(rect.getRight(), rect.getBottom()));
        lineTo(new PointF2(rect.getLeft(), rect.getBottom()));
        closePath();
    }

    /**
     * Move to point.
     *
     * @param point The point
     */
    public void moveTo(PointF2 point) {
        buffer.append("M");
        // Points are converted with asPoint before formatting, so coordinates may be rounded or
        // truncated rather than written at full float precision.
        appendPoint(point.asPoint());
    }

    /**
     * Line from current position to point.
     *
     * @param point The point
     */
    public void lineTo(PointF2 point) {
        buffer.append("L");
        appendPoint(point.asPoint());
    }

    /**
     * Curve from current position to point 3 using control points 1, 2.
     *
     * @param cp1 The control point 1
     * @param cp2 The control point 2
     * @param point The point 3
     */
    public void curveTo(PointF2 cp1, PointF2 cp2, PointF2 point) {
        buffer.append("C");
        appendPoint(cp1.asPoint());
        appendPoint(cp2.asPoint());
        appendPoint(point.asPoint());
    }

    /**
     * Resets builder state.
     */
    public void reset() {
        // Clearing length and capacity both empties the text and releases the grown storage, so a
        // reused builder starts small again.
        buffer.setLength(0);
        buffer.setCapacity(0);
    }

    /**
     * Returns path data.
     *
     * @return The path data
     */
    public String getPathData() {
        return buffer.toString();
    }

    private void appendPoint(PointF2 value) {
        // Numbers go through an invariant formatter so the decimal separator does not follow the
        // machine locale; a comma separator would collide with the comma between x and y.
        buffer.append(InvariantNumbers.format(value.getX()));
        buffer.append(",");
        buffer.append(InvariantNumbers.format(value.getY()));
        buffer.append(" ");
    }
}
