/*
 * Turns a parsed list of path segments into a GraphicsPath2 by walking the segments once, in
 * order, and emitting lines and cubic Bezier curves. toPath keeps the current point, the start of
 * the current figure and the last control point of the preceding cubic or quadratic segment, which
 * the smooth curve commands reflect. Relative coordinates are resolved by offsetPoint against the
 * current point, quadratic curves are raised to cubics by addQuadCurve, and elliptical arcs are
 * converted to center form and split into Bezier pieces by addArc. A null or empty list yields an
 * empty path.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.svg2.PathSegment;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

import java.util.Iterator;

public class PathConverter {
    /**
     * Most command types come in pairs that share one case, with isAbsolute choosing absolute or
     * relative coordinates; each case reads segment.values in fixed-size groups, emits one piece
     * per group and moves the cursor to that piece's end so the next group chains from it.
     */
    public static GraphicsPath2 toPath(List<PathSegment> data) {
        GraphicsPath2 path = new GraphicsPath2();
        if (data == null || data.size() == 0) {
            return path;
        }
        // Start of the current figure, copied back into the cursor when a figure is closed.
        PointF2 startPoint = new PointF2(0.0f, 0.0f);
        PointF2 cursor = new PointF2(0.0f, 0.0f);
        // Last second control point of a cubic and last control point of a quadratic; an empty
        // Nullable2 means the previous segment was not of that kind.
        Nullable2 lastCubic = new Nullable2();
        Nullable2 lastQuadratic = new Nullable2();
        Iterator iterator = data.iterator();
        try {
            while (iterator.hasNext()) {
                PathSegment segment = (PathSegment) iterator.next();
                new List<PathSegment>();
                boolean keepCubic = false;
                boolean keepQuadratic = false;
                switch (segment.commandType) {
                    case 0: 
                    case 1: {
                        // Only values 0 and 1 are read, so a move sets one point however many
                        // values it carries; a relative move is taken from the current cursor.
                        PointF2 point = PathConverter.resolvePoint(cursor.copy(), segment, segment.isAbsolute()).copy();
                        point.copyTo(cursor);
                        point.copyTo(startPoint);
                        path.markNewFigure();
                        break;
                    }
                    case 2: {
                        // Returning the cursor to the figure start makes a relative command after
                        // a close measure from that start: a move to (10,10), a line to (20,20), a
                        // close, then a relative line by (5,0) ends at (15,10).
                        startPoint.copyTo(cursor);
                        path.closeFigure();
                        break;
                    }
                    case 3: 
                    case 4: {
                        int i = 0;
                        // Values are read in pairs, each relative pair measured from the end of
                        // the previous line: from (10,10), relative values 5,0,5,0 draw to (15,10)
                        // and then (20,10).
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i).floatValue(), segment.values.get_Item(i + 1).floatValue(), segment.isAbsolute()).copyTo(cursor);
                            path.addLine(start.copy(), cursor.copy());
                            i += 2;
                        }
                        break;
                    }
                    case 5: {
                        int i = 0;
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            // Horizontal absolute: the value becomes x while the current y is
                            // passed back in with absolute mode, so y stays unchanged.
                            PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i).floatValue(), cursor.getY(), true).copyTo(cursor);
                            path.addLine(start.copy(), cursor.copy());
                            ++i;
                        }
                        break;
                    }
                    case 6: {
                        int i = 0;
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            // Horizontal relative: the value is added to x with a zero y offset.
                            PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i).floatValue(), 0.0f, false).copyTo(cursor);
                            path.addLine(start.copy(), cursor.copy());
                            ++i;
                        }
                        break;
                    }
                    case 7: {
                        int i = 0;
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            // Vertical absolute: the current x is kept and the value becomes y.
                            PathConverter.offsetPoint(start.copy(), cursor.getX(), segment.values.get_Item(i).floatValue(), true).copyTo(cursor);
                            path.addLine(start.copy(), cursor.copy());
                            ++i;
                        }
                        break;
                    }
                    case 8: {
                        int i = 0;
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            // Vertical relative: the value is added to y only.
                            PathConverter.offsetPoint(start.copy(), 0.0f, segment.values.get_Item(i).floatValue(), false).copyTo(cursor);
                            path.addLine(start.copy(), cursor.copy());
                            ++i;
                        }
                        break;
                    }
                    case 9: 
                    case 10: {
                        int i = 0;
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            // Six values per curve, two control points and the end point, each
                            // relative to the start of this piece rather than to the previous
                            // control point.
                            PointF2 control1 = PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i).floatValue(), segment.values.get_Item(i + 1).floatValue(), segment.isAbsolute()).copy();
                            PointF2 control2 = PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i + 2).floatValue(), segment.values.get_Item(i + 3).floatValue(), segment.isAbsolute()).copy();
                            PointF2 end = PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i + 4).floatValue(), segment.values.get_Item(i + 5).floatValue(), segment.isAbsolute()).copy();
                            path.addBezier(start.copy(), control1.copy(), control2.copy(), end.copy());
                            end.copyTo(cursor);
                            lastCubic = new Nullable2(control2.copy());
                            keepCubic = true;
                            i += 6;
                        }
                        break;
                    }
                    case 11: 
                    case 12: {
                        int i = 0;
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            // The first control point is the previous second control mirrored
                            // through the current point, so (8,12) about (10,10) gives (12,8);
                            // without a preceding cubic the current point itself is used.
                            PointF2 control1 = (lastCubic.getHasValue() ? PathConverter.reflectPoint(((PointF2) lastCubic.getValue()).copy(), start.copy()) : start).copy();
                            PointF2 control2 = PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i).floatValue(), segment.values.get_Item(i + 1).floatValue(), segment.isAbsolute()).copy();
                            PointF2 end = PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i + 2).floatValue(), segment.values.get_Item(i + 3).floatValue(), segment.isAbsolute()).copy();
                            path.addBezier(start.copy(), control1.copy(), control2.copy(), end.copy());
                            end.copyTo(cursor);
                            lastCubic = new Nullable2(control2.copy());
                            keepCubic = true;
                            i += 4;
                        }
                        break;
                    }
                    case 13: 
                    case 14: {
                        int i = 0;
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            // Four values per curve, the control point and the end point; the
                            // control is stored as given rather than after elevation, so a
                            // following smooth quadratic reflects the quadratic control.
                            PointF2 control = PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i).floatValue(), segment.values.get_Item(i + 1).floatValue(), segment.isAbsolute()).copy();
                            PointF2 end = PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i + 2).floatValue(), segment.values.get_Item(i + 3).floatValue(), segment.isAbsolute()).copy();
                            PathConverter.addQuadCurve(path, start.copy(), control.copy(), end.copy());
                            end.copyTo(cursor);
                            lastQuadratic = new Nullable2(control.copy());
                            keepQuadratic = true;
                            i += 4;
                        }
                        break;
                    }
                    case 15: 
                    case 16: {
                        int i = 0;
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            // Two values per curve, just the end point; the control is reflected
                            // from the previous quadratic or set to the current point, and is
                            // stored again so a run of smooth quadratics keeps reflecting.
                            PointF2 control = (lastQuadratic.getHasValue() ? PathConverter.reflectPoint(((PointF2) lastQuadratic.getValue()).copy(), start.copy()) : start).copy();
                            PointF2 end = PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i).floatValue(), segment.values.get_Item(i + 1).floatValue(), segment.isAbsolute()).copy();
                            PathConverter.addQuadCurve(path, start.copy(), control.copy(), end.copy());
                            end.copyTo(cursor);
                            lastQuadratic = new Nullable2(control.copy());
                            keepQuadratic = true;
                            i += 2;
                        }
                        break;
                    }
                    case 17: 
                    case 18: {
                        int i = 0;
                        while (i < segment.values.size()) {
                            PointF2 start = cursor.copy();
                            // Seven values per arc: the two radii, the rotation, the large-arc and
                            // sweep flags, and the end point; only the end point is made relative,
                            // and a flag counts as set when it is above zero.
                            float rx = segment.values.get_Item(i).floatValue();
                            float ry = segment.values.get_Item(i + 1).floatValue();
                            float rotation = segment.values.get_Item(i + 2).floatValue();
                            float largeArcFlag = segment.values.get_Item(i + 3).floatValue();
                            float sweepFlag = segment.values.get_Item(i + 4).floatValue();
                            PointF2 end = PathConverter.offsetPoint(start.copy(), segment.values.get_Item(i + 5).floatValue(), segment.values.get_Item(i + 6).floatValue(), segment.isAbsolute()).copy();
                            PathConverter.addArc(path, start.copy(), end.copy(), rx, ry, rotation, largeArcFlag > 0.0f, sweepFlag > 0.0f);
                            end.copyTo(cursor);
                            i += 7;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Reflection state survives only from one segment of the same family to the next,
                // so a smooth curve after a line, move, close or arc uses the current point as its
                // reflected control.
                if (!keepQuadratic) {
                    lastQuadratic = new Nullable2();
                }
                if (!keepCubic) {
                    lastCubic = new Nullable2();
                }
            }
        }
        finally {
            // The iterator is disposed only when it implements IDisposable, and this runs even
            // when a segment throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return path;
    }

    /**
     * Reads the first two values of the segment as a point, absolute or relative to the cursor.
     */
    private static PointF2 resolvePoint(PointF2 cursor, PathSegment segment, boolean isAbsolute) {
        return PathConverter.offsetPoint(cursor.copy(), segment.values.get_Item(0).floatValue(), segment.values.get_Item(1).floatValue(), isAbsolute);
    }

    private static PointF2 offsetPoint(PointF2 cursor, float rawX, float rawY, boolean isAbsolute) {
        // A relative offset adds to the cursor, so (3,4) relative to (10,10) gives (13,14);
        // absolute mode ignores the cursor, which is how callers keep one coordinate by passing it
        // back in.
        return isAbsolute ? new PointF2(rawX, rawY) : new PointF2(cursor.getX() + rawX, cursor.getY() + rawY);
    }

    // Raises a quadratic curve to the equivalent cubic Bezier.
    private static void addQuadCurve(GraphicsPath2 path, PointF2 start, PointF2 control, PointF2 end) {
        // The first control lies two thirds of the way from start to the quadratic control and the
        // second two thirds of the way from end to it: start (0,0), control (3,3), end (6,0) give
        // controls (2,2) and (4,2).
        float control1X = start.getX() + (control.getX() - start.getX()) * 2.0f / 3.0f;
        float control1Y = start.getY() + (control.getY() - start.getY()) * 2.0f / 3.0f;
        PointF2 control1 = new PointF2(control1X, control1Y);
        float control2X = control.getX() + (end.getX() - control.getX()) / 3.0f;
        float control2Y = control.getY() + (end.getY() - control.getY()) / 3.0f;
        PointF2 control2 = new PointF2(control2X, control2Y);
        path.addBezier(start.copy(), control1.copy(), control2.copy(), end.copy());
    }

    // Converts an endpoint-parameterized arc to center form and approximates it
    // with cubic Bezier segments of at most a quarter turn each.
    private static void addArc(GraphicsPath2 path, PointF2 start, PointF2 end, float rx, float ry, float rotation, boolean largeArc, boolean sweep) {
        // Identical end points add nothing; they would also make x1p and y1p zero and with them
        // the divisor in the coefficient below.
        if (PointF2.areEqual(start, end)) {
            return;
        }
        // A zero radius draws a straight line to the end point, as SVG specifies.
        if (rx == 0.0f || ry == 0.0f) {
            path.addLine(start.copy(), end.copy());
            return;
        }
        // Rotation is given in degrees; the factor turns it into radians for the sine and cosine.
        double sinPhi = MathHelper.sin(rotation * 0.017453292519943295);
        double cosPhi = MathHelper.cos(rotation * 0.017453292519943295);
        // Half the start-to-end difference, rotated into the ellipse's own unrotated frame.
        double x1p = cosPhi * (start.getX() - end.getX()) / 2.0 + sinPhi * (start.getY() - end.getY()) / 2.0;
        double y1p = -sinPhi * (start.getX() - end.getX()) / 2.0 + cosPhi * (start.getY() - end.getY()) / 2.0;
        double radicand = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
        double coefficient;
        // A negative radicand means the radii are too small to span the two points; the scale is
        // the square root of x1p²/rx² + y1p²/ry², which grows the ellipse until the center falls
        // on the midpoint. For start (0,0), end (4,0) and radii 1, x1p is -2, the radicand -3, the
        // scale 2 and the center (2,0).
        if (radicand < 0.0) {
            float scale = (float) MathHelper.sqrt(1.0 - radicand / (rx * rx * ry * ry));
            rx *= scale;
            ry *= scale;
            coefficient = 0.0;
        } else {
            // Of the two possible centers, the sign picks the one the flags ask for: negative when
            // largeArc and sweep agree.
            coefficient = (largeArc && sweep || !largeArc && !sweep ? -1.0 : 1.0) * MathHelper.sqrt(radicand / (rx * rx * y1p * y1p + ry * ry * x1p * x1p));
        }
        // Center computed in the rotated frame, then rotated back and shifted by the midpoint of
        // the end points.
        double cxp = coefficient * rx * y1p / ry;
        double cyp = -coefficient * ry * x1p / rx;
        double cx = cosPhi * cxp - sinPhi * cyp + (start.getX() + end.getX()) / 2.0;
        double cy = sinPhi * cxp + cosPhi * cyp + (start.getY() + end.getY()) / 2.0;
        // Angles are taken on the ellipse scaled to a unit circle; theta is the start angle from
        // the x axis and delta the counterclockwise extent to the end point.
        double theta = PathConverter.angleBetween(1.0, 0.0, (x1p - cxp) / rx, (y1p - cyp) / ry);
        double delta = PathConverter.angleBetween((x1p - cxp) / rx, (y1p - cyp) / ry, (-x1p - cxp) / rx, (-y1p - cyp) / ry);
        // angleBetween returns values in [0, 2π), so a clear sweep flag turns a positive extent
        // into the equivalent negative one, running the arc the other way.
        if (!sweep && delta > 0.0) {
            delta -= 6.283185307179586;
        } else if (sweep && delta < 0.0) {
            delta += 6.283185307179586;
        }
        // One Bezier piece per started quarter turn: an extent of 3π/4 gives two pieces of 3π/8
        // each.
        int segments = ObjectCasts.castToInt(Double.valueOf(MathHelper.ceiling(MathHelper.abs(delta
                / 1.5707963267948966))), 14);
        double step = delta / segments;
        // Handle length as a fraction of the radius, equal to 4/3·tan(step/4); for a quarter-turn
        // step it is about 0.5523.
        double handle = 2.6666666666666665 * MathHelper.sin(step / 4.0) * MathHelper.sin(step / 4.0) / MathHelper.sin(step / 2.0);
        // The first piece starts at the given start point rather than one recomputed from theta,
        // so it joins the path at that exact point.
        double x = start.getX();
        double y = start.getY();
        for (int i = 0; i < segments; i++) {
            double cos1 = MathHelper.cos(theta);
            double sin1 = MathHelper.sin(theta);
            double next = theta + step;
            double cos2 = MathHelper.cos(next);
            double sin2 = MathHelper.sin(next);
            double endX = cosPhi * rx * cos2 - sinPhi * ry * sin2 + cx;
            double endY = sinPhi * rx * cos2 + cosPhi * ry * sin2 + cy;
            // Each control point lies along the ellipse tangent at its end of the piece, scaled by
            // handle; the tangent is the derivative of the rotated ellipse at theta and at next.
            path.addBezier((float) x, (float) y, (float) (x + handle * (-cosPhi * rx * sin1 - sinPhi * ry * cos1)),
                    (float) (y + handle * (-sinPhi * rx * sin1 + cosPhi * ry * cos1)),
                    (float) (endX + handle * (cosPhi * rx * sin2 + sinPhi * ry * cos2)),
                    (float) (endY + handle * (sinPhi * rx * sin2 - cosPhi * ry * cos2)), (float) endX, (float) endY);
            theta = next;
            // Rounding to float makes the next piece start at the same coordinates just written as
            // this piece's end.
            x = (float) endX;
            y = (float) endY;
        }
    }

    private static double angleBetween(double ux, double uy, double vx, double vy) {
        // Gives the counterclockwise angle from u to v in [0, 2π): for u = (1,0) and v = (0,-1)
        // the atan2 values are 0 and -π/2, giving 3π/2.
        double angleU = MathHelper.atan2(uy, ux);
        double angleV = MathHelper.atan2(vy, vx);
        if (angleV >= angleU) {
            return angleV - angleU;
        }
        return 6.283185307179586 - (angleU - angleV);
    }

    private static PointF2 reflectPoint(PointF2 control, PointF2 reference) {
        // Mirrors control through reference, the same as 2·reference − control, by adding the
        // absolute distance on the side away from the control.
        float dx = MathHelper.abs(reference.getX() - control.getX());
        float dy = MathHelper.abs(reference.getY() - control.getY());
        float reflectedX = reference.getX() >= control.getX() ? reference.getX() + dx : reference.getX() - dx;
        float reflectedY = reference.getY() >= control.getY() ? reference.getY() + dy : reference.getY() - dy;
        return new PointF2(reflectedX, reflectedY);
    }
}
