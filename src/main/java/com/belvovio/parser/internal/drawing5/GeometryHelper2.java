/*
 * Static float geometry helpers for points and rectangles, several of which return results through
 * one-element float arrays used as out-parameters. translateInRect builds a rectangle from a point
 * and size, and intersectionPoint moves its origin back inside a bounds rectangle. It uses
 * computeSeparation to measure the overhang and offsetPoint to apply it. sampleBezier turns the
 * span between two points into a cubic curve whose control points depend on the neighbouring
 * points, then evaluates it at eleven evenly spaced parameters through bezierPoint. The private
 * vector helpers always allocate new points rather than changing their arguments.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

class GeometryHelper2 {

    public static PointF2 offsetPoint(PointF2 point, float dx, float dy) {
        // When both offsets are zero, the given instance itself is returned; otherwise a new point
        // is built.
        return dx == 0.0F && dy == 0.0F ? point : new PointF2(point.getX() + dx, point.getY() + dy);
    }

    // Stores in dx/dy how far the first rectangle sticks out of the second one; true if it does at all.
    public static boolean computeSeparation(RectangleF2 first, RectangleF2 second, float[] dx, float[] dy) {
        dy[0] = 0.0F;
        dx[0] = 0.0F;
        // A positive left-edge gap is stored first, and a negative right-edge gap below overwrites
        // it.
        float delta = first.getLeft() - second.getLeft();
        if (delta > 0.0F) {
            dx[0] = delta;
        }

        // Example: first spanning 5..8 and second 0..10 sets dx to 5 and then to -2, so the right
        // edge wins when both tests pass; dy follows the same order with top and bottom.
        delta = first.getRight() - second.getRight();
        if (delta < 0.0F) {
            dx[0] = delta;
        }

        delta = first.getTop() - second.getTop();
        if (delta > 0.0F) {
            dy[0] = delta;
        }

        delta = first.getBottom() - second.getBottom();
        if (delta < 0.0F) {
            dy[0] = delta;
        }

        return dx[0] != 0.0F || dy[0] != 0.0F;
    }

    public static PointF2 pointOnCircle(double angleDegrees, double radius, PointF2 center) {
        // Degrees become radians reduced modulo one full turn; Java's % keeps the sign of negative
        // input, which cosine and sine accept. For example, 90 degrees, radius 2 and centre (1,1)
        // give about (1,3).
        double angle = angleDegrees * (Math.PI / 180) % (2 * Math.PI);
        double x = radius * MathHelper.cos(angle) + (double)center.getX();
        double y = radius * MathHelper.sin(angle) + (double)center.getY();
        return new PointF2((float)x, (float)y);
    }

    public static void expandBounds(PointF2 point, float[] minX, float[] minY, float[] maxX, float[] maxY) {
        // Each array is a one-element accumulator updated in place, so callers must seed the min
        // arrays high and the max arrays low, or the seed value stays inside the bounds.
        minX[0] = MathHelper.min(minX[0], point.getX());
        maxX[0] = MathHelper.max(maxX[0], point.getX());
        minY[0] = MathHelper.min(minY[0], point.getY());
        maxY[0] = MathHelper.max(maxY[0], point.getY());
    }

    public static boolean segmentIntersectsCircle(PointF2 start, PointF2 end, PointF2 center, double radius) {
        Vector2D direction = new Vector2D(end.getX() - start.getX(), end.getY() - start.getY());
        Vector2D offset = new Vector2D(start.getX() - center.getX(), start.getY() - center.getY());
        // These are the coefficients of a*t^2 + b*t + c = 0 for the points start + t*direction
        // lying on the circle. Example: start (0,0), end (10,0), centre (5,0), radius 2 give
        // a=100, b=-100, c=21, discriminant 1600 and t1=0.3, so the result is true.
        double a = direction.dot(direction.copy());
        double b = 2.0D * offset.dot(direction.copy());
        double c = offset.dot(offset.copy()) - radius * radius;
        double discriminant = b * b - 4.0D * a * c;
        if (discriminant < 0.0D) {
            return false;
        } else {
            double root = MathHelper.sqrt(discriminant);
            double t1 = (-b - root) / (2.0D * a);
            // Only a root within [0,1], meaning a boundary crossing on the segment itself, yields
            // true. A segment lying wholly inside the circle has both roots outside that range and
            // returns false. A zero-length segment yields NaN roots and also returns false.
            if (!(t1 >= 0.0D) || !(t1 <= 1.0D)) {
                double t2 = (-b + root) / (2.0D * a);
                if (!(t2 >= 0.0D) || !(t2 <= 1.0D)) {
                    return false;
                }
            }

            return true;
        }
    }

    public static RectangleF2 unionRect(RectangleF2[] rects) {
        if (rects.length == 0) {
            return RectangleF2.EMPTY;
        } else if (rects.length == 1) {
            // A single rectangle is returned as the same instance, not a copy.
            return rects[0];
        } else {
            RectangleF2 first = rects[0].copy();
            float left = first.getLeft();
            float right = first.getRight();
            float top = first.getTop();
            float bottom = first.getBottom();

            for(int i = 1; i < rects.length; ++i) {
                RectangleF2 rect = rects[i].copy();
                left = MathHelper.min(rect.getLeft(), left);
                right = MathHelper.max(rect.getRight(), right);
                top = MathHelper.min(rect.getTop(), top);
                bottom = MathHelper.max(rect.getBottom(), bottom);
            }

            // Example: (0,0,2,2) and (1,1,3,3) give left 0, top 0, right 4, bottom 4, hence
            // (0,0,4,4).
            return new RectangleF2(left, top, right - left, bottom - top);
        }
    }

    public static PointF2 translateInRect(PointF2 point, float width, float height, RectangleF2 bounds) {
        // Example: bounds (0,0,100,100) with point (90,10) and size 20x5 overhang the right edge
        // by 10, so the result is (80,10).
        point = intersectionPoint(new RectangleF2(point.getX(), point.getY(), width, height), bounds.copy());
        return point;
    }

    // Samples 11 points of a cubic curve from p1 to p2, with control points derived from the neighbours p0 and p3.
    public static PointF2[] sampleBezier(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {
        double segmentLength = distance(p1.copy(), p2.copy());
        double prevSpan = distance(p0.copy(), p2.copy());
        double nextSpan = distance(p1.copy(), p3.copy());
        PointF2 start = p1.copy();
        PointF2 control1 = new PointF2();
        PointF2 control2 = new PointF2();
        PointF2 end = new PointF2();
        // Each span is compared with three times the segment length. Short spans put each control
        // point a third of the neighbour chord away from its end, or a sixth when that end
        // coincides with its outer neighbour. Example: collinear points at x=0,1,2,3 give controls
        // at x≈1.667 and x≈1.333.
        if (prevSpan / 6.0D < segmentLength / 2.0D && nextSpan / 6.0D < segmentLength / 2.0D) {
            add(p1.copy(), scale(subtract(p2.copy(), p0.copy()).copy(), PointF2.isEqual(p0, p1) ? 0.1666666716337204F : 0.3333333432674408F).copy()).copyTo(control1);
            add(p2.copy(), scale(subtract(p1.copy(), p3.copy()).copy(), PointF2.isEqual(p2, p3) ? 0.1666666716337204F : 0.3333333432674408F).copy()).copyTo(control2);
        } else if (prevSpan / 6.0D >= segmentLength / 2.0D && nextSpan / 6.0D >= segmentLength / 2.0D) {
            // With both spans long, the factor seg/2/span makes each control offset exactly half
            // the segment length; a zero span gives factor 0, putting the control on its endpoint.
            add(p1.copy(), scale(subtract(p2.copy(), p0.copy()).copy(), prevSpan == 0.0D ? 0.0F : (float)(segmentLength / 2.0D / prevSpan)).copy()).copyTo(control1);
            add(p2.copy(), scale(subtract(p1.copy(), p3.copy()).copy(), nextSpan == 0.0D ? 0.0F : (float)(segmentLength / 2.0D / nextSpan)).copy()).copyTo(control2);
        } else if (prevSpan / 6.0D >= segmentLength / 2.0D) {
            add(p1.copy(), scale(subtract(p2.copy(), p0.copy()).copy(), prevSpan == 0.0D ? 0.0F : (float)(segmentLength / 2.0D / prevSpan)).copy()).copyTo(control1);
            // This factor simplifies to seg/2/prevSpan, so both control offsets use the factor
            // taken from the long side.
            add(p2.copy(), scale(subtract(p1.copy(), p3.copy()).copy(), nextSpan != 0.0D && prevSpan != 0.0D ? (float)(segmentLength / 2.0D / nextSpan * (nextSpan / prevSpan)) : 0.0F).copy()).copyTo(control2);
        } else {
            add(p1.copy(), scale(subtract(p2.copy(), p0.copy()).copy(), prevSpan != 0.0D && nextSpan != 0.0D ? (float)(segmentLength / 2.0D / prevSpan * (prevSpan / nextSpan)) : 0.0F).copy()).copyTo(control1);
            add(p2.copy(), scale(subtract(p1.copy(), p3.copy()).copy(), nextSpan == 0.0D ? 0.0F : (float)(segmentLength / 2.0D / nextSpan)).copy()).copyTo(control2);
        }

        p2.copyTo(end);
        PointF2[] points = (PointF2[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), 11));

        // t runs 0, 0.1, …, 1.0, so points[0] equals p1 and points[10] equals p2.
        for(int i = 0; i <= 10; ++i) {
            bezierPoint(start.copy(), control1.copy(), control2.copy(), end.copy(), (float)i / 10.0F).copyTo(points[i]);
        }

        return points;
    }

    private static PointF2 bezierPoint(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3, float t) {
        float u = 1.0F - t;
        float u3 = (float)MathHelper.pow((double)u, 3.0D);
        float t3 = (float)MathHelper.pow((double)t, 3.0D);
        // These are the cubic Bernstein weights: u^3, 3tu^2, 3t^2u and t^3 multiply the four
        // control points, and they sum to 1 for any t.
        float term1 = 3.0F * t * u * u * p1.getX();
        float term2 = 3.0F * t * t * u * p2.getX();
        float term0 = u3 * p0.getX();
        float term3 = t3 * p3.getX();
        float x = term0 + term1 + term2 + term3;
        term1 = 3.0F * t * u * u * p1.getY();
        term2 = 3.0F * t * t * u * p2.getY();
        term0 = u3 * p0.getY();
        term3 = t3 * p3.getY();
        float y = term0 + term1 + term2 + term3;
        PointF2 result = new PointF2(x, y);
        return result;
    }

    // Returns the rectangle's origin, shifted back into the bounds when the rectangle sticks out of them.
    private static PointF2 intersectionPoint(RectangleF2 rect, RectangleF2 bounds) {
        PointF2 origin = new PointF2(rect.getX(), rect.getY());
        float[] dx = new float[]{0.0F};
        float[] dy = new float[]{0.0F};
        // The shift is dropped when only one axis needs moving and the rectangle lies wholly
        // beyond the bounds on that axis. Otherwise any nonzero overhang moves the origin.
        boolean shift = computeSeparation(bounds.copy(), rect.copy(), dx, dy) && (dx[0] == 0.0F || dy[0] != 0.0F || !(bounds.getLeft() > rect.getRight()) && !(bounds.getRight() < rect.getLeft())) && (dy[0] == 0.0F || dx[0] != 0.0F || !(bounds.getTop() > rect.getBottom()) && !(bounds.getBottom() < rect.getTop()));
        float offsetX = dx[0];
        float offsetY = dy[0];
        if (!shift) {
            return origin;
        }

        return offsetPoint(origin.copy(), offsetX, offsetY);
    }

    private static PointF2 add(PointF2 first, PointF2 second) {
        return new PointF2(first.getX() + second.getX(), first.getY() + second.getY());
    }

    private static PointF2 subtract(PointF2 first, PointF2 second) {
        return new PointF2(first.getX() - second.getX(), first.getY() - second.getY());
    }

    private static PointF2 scale(PointF2 point, float factor) {
        return new PointF2(point.getX() * factor, point.getY() * factor);
    }

    private static double distance(PointF2 first, PointF2 second) {
        return MathHelper.sqrt(MathHelper.pow((double)(first.getX() - second.getX()), 2.0D) + MathHelper.pow((double)(first.getY() - second.getY()), 2.0D));
    }
}
