/*
 * Models a straight stroke between two endpoints, with a color and a thickness. It is built either
 * from an annotation's stroke and a two-point polyline, or from two points. Orientation comes from
 * an approximate comparison of the endpoints. The edge-point, bounds, touch, intersection and join
 * logic all branch on whether a segment is horizontal, vertical or neither. Thickness serves as
 * the matching tolerance, so two segments are equal when their ends lie within the thicker stroke
 * of each other in either direction and their colors match. Static comparators order segments by
 * one start coordinate, then by the other axis when those coordinates are nearly equal.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapes;

import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.imaging4.ColorUtil;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

import java.util.Comparator;

public class Segment extends Element {

    /**
     * Endpoints; getStart and getEnd return these objects themselves, so changing a returned point
     * moves the segment.
     */
    private PointF p1 = new PointF();
    private PointF p2 = new PointF();
    private Color transform = new Color();
    /**
     * Defaults to EPSILON, 0.01, which is a compile-time constant and so is already set here; it
     * stays in effect for segments built from two points unless setThickness is called.
     */
    private float thickness = EPSILON;
    private static final float EPSILON = 0.01f;
    private static final Comparator<Segment> xOrder = new XOrderComparator();
    private static final Comparator<Segment> yOrder = new YOrderComparator();

    /**
     * Requires a non-null annotation that has a stroke and at least one child; otherwise
     * ArgumentException is thrown. The color is taken only when the brush type is 0, and otherwise
     * keeps its default. Endpoints are set only when the first segment of the first child figure
     * casts to a polyline of exactly two points; any other case leaves both ends at their default
     * PointF values.
     */
    public Segment(AnnotationNode annotation) {
        if (annotation != null
                && annotation.getStroke() != null
                && annotation.getChildCount() != 0) {
            if (annotation.getStroke().getBrush().getType() == 0) {
                (ColorUtil.toColor(((ValueWrapper) (annotation.getStroke().getBrush())).getValue())).copyTo(transform);
            }
            thickness = annotation.getStroke().getWidth();
            PolyLineSegment poly = TypeHelper.cast(TypeHelper.cast(annotation.getChild(0),
                    PathFigure.class).getSegment(0), PolyLineSegment.class);
            if (poly != null && poly.getPoints().size() == 2) {
                poly.getPoints().get(0).copyTo(p1);
                poly.getPoints().get(1).copyTo(p2);
            }
        } else {
            throw new ArgumentException();
        }
    }

    /**
     * The color is set to Color.IDENTITY and the thickness stays at the 0.01 default.
     */
    public Segment(PointF start, PointF end) {
        start.copyTo(p1);
        end.copyTo(p2);
        Color.IDENTITY.copyTo(transform);
    }

    /**
     * Tolerance is the larger of the two thicknesses, so 0.5 and 2 give 2. Ends are matched
     * start-to-start and end-to-end, or crosswise, so a reversed copy of a segment equals it.
     * Colors must also pass Color.areEqual. If the cast yields null the result is false.
     */
    @Override
    public boolean equals(Object o) {
        boolean res = false;
        Segment segment = TypeHelper.cast(o, Segment.class);
        if (segment != null) {
            float tolerance = MathHelper.max(getThickness(), segment.getThickness());
            res = pointsNear(getStart().copy(), segment.getStart().copy(), tolerance) && pointsNear(getEnd().copy(), segment.getEnd().copy(), tolerance)
                    || pointsNear(getEnd().copy(), segment.getStart().copy(), tolerance) && pointsNear(getStart().copy(), segment.getEnd().copy(), tolerance);
            res &= Color.areEqual(getTransform(), segment.getTransform());
        }
        return res;
    }

    public static boolean areEqual(final Segment left, final Segment right) {
        return left == null ? right == null : left.equals(right);
    }

    public static boolean areNotEqual(final Segment left, final Segment right) {
        return !areEqual(left, right);
    }

    /**
     * XOR is symmetric, so swapping p1 and p2 leaves the hash unchanged, matching equals, which
     * accepts reversed segments.
     */
    @Override
    public int hashCode() {
        return p1.hashCode() ^ p2.hashCode() ^ transform.hashCode();
    }

    /**
     * Both endpoints are shifted by minus offset before drawing with a Bitmap2 that carries the
     * color and thickness. The finally block disposes the bitmap even if drawing throws.
     */
    @Override
    public void render(Canvas canvas, PointF offset) {
        Bitmap2 bitmap2 = new Bitmap2(getTransform().copy(), getThickness());
        try {
            PointF p1 = new PointF(getStart().getX() - offset.getX(), getStart().getY() - offset.getY());
            PointF p2 = new PointF(getEnd().getX() - offset.getX(), getEnd().getY() - offset.getY());
            canvas.drawBitmap(bitmap2, p1.copy(), p2.copy());
        } finally {
            if (bitmap2 != null) {
                bitmap2.dispose();
            }
        }
    }

    /**
     * Reports only whether findIntersection succeeds; the meeting point is not passed back to the
     * caller.
     */
    public boolean intersects(Segment other) {
        PointF point = new PointF();
        PointF[] points = {point};
        boolean res = findIntersection(other, points);
        points[0].copyTo(point);
        return res;
    }

    /**
     * Only a cut rectangle with both zero width and zero height counts as no overlap, so a
     * zero-width strip with non-zero height still returns true.
     */
    public boolean overlapsBounds(RectangleF rectangle) {
        RectangleF cutRect = RectangleF.intersect(rectangle.normalize(), getExpandedBounds().normalize()).normalize();
        return !(cutRect.getWidth() == 0 && cutRect.getHeight() == 0);
    }

    /**
     * Pads by half the thickness on each side: for (0,5)-(10,5) with thickness 2 the edges passed
     * are left -1, top 4, right 11 and bottom 6.
     */
    public RectangleF getExpandedBounds() {
        float wing = getThickness() / 2;
        return RectangleF.create(
                getLeftPoint().getX() - wing,
                getTopPoint().getY() - wing,
                getRightPoint().getX() + wing,
                getBottomPoint().getY() + wing);
    }

    /**
     * Compares a single coordinate with the end point, within thickness: x for vertical segments,
     * y otherwise. Any point on the extended line therefore passes, whatever its position along
     * it.
     */
    public boolean touches(PointF point) {
        return this.isVertical() ?
                approxEquals(point.getX(), getEnd().getX(), thickness) :
                approxEquals(point.getY(), getEnd().getY(), thickness);
    }

    // The meeting point is returned through extension[0]
    public boolean findIntersection(Segment other, PointF[] extension) {
        boolean res = false;
        // Reset so that unhandled combinations, such as diagonal or mixed segments, return false
        // with the empty point. Some branches replace extension[0] with a new PointF, so callers
        // must read the array slot after the call rather than a point fetched before it.
        PointF.EMPTY.copyTo(extension[0]);
        // The sum of both thicknesses, so thicker strokes may meet across a wider gap.
        float tolerance = this.getThickness() + other.getThickness();
        if (this.isHorizontal()) {
            if (other.isVertical()) {
                // This row's y must fall within the other column's span, and the column's x within
                // this row's span, each widened by tolerance. Example: (0,5)-(10,5) and
                // (4,0)-(4,3), both thickness 1, give tolerance 2; 5 <= 3+2 and -2 <= 4 <= 12, so
                // the point is (4,5).
                res = getStart().getY() >= other.getTopPoint().getY() - tolerance &&
                        getStart().getY() <= other.getBottomPoint().getY() + tolerance &&
                        other.getStart().getX() >= getLeftPoint().getX() - tolerance &&
                        other.getStart().getX() <= getRightPoint().getX() + tolerance;
                if (res) {
                    extension[0] = new PointF(other.getStart().getX(), getStart().getY());
                }
            } else if (other.isHorizontal()) {
                // Collinear rows: this segment's left end is tested against the other's right end
                // first, then its right end against the other's left end.
                res = ApproxMath.distance(getLeftPoint().copy(), other.getRightPoint().copy()) <= tolerance;
                if (res) {
                    getLeftPoint().copyTo(extension[0]);
                } else {
                    res = ApproxMath.distance(getRightPoint().copy(), other.getLeftPoint().copy()) <= tolerance;
                    // This segment's right end is written even when the second distance test
                    // fails, so extension[0] is set whether or not res is true.
                    getRightPoint().copyTo(extension[0]);
                }
            }
        } else if (this.isVertical()) {
            if (other.isHorizontal()) {
                res = other.getStart().getY() >= getTopPoint().getY() - tolerance &&
                        other.getStart().getY() <= getBottomPoint().getY() + tolerance &&
                        this.getStart().getX() >= other.getLeftPoint().getX() - tolerance &&
                        this.getStart().getX() <= other.getRightPoint().getX() + tolerance;
                if (res) {
                    extension[0] = new PointF(this.getStart().getX(), other.getStart().getY());
                }
            } else if (other.isVertical()) {
                // Collinear columns: this segment's top is tested against the other's bottom
                // first, then its bottom against the other's top.
                res = ApproxMath.distance(getTopPoint().copy(), other.getBottomPoint().copy()) <= tolerance;
                if (res) {
                    getTopPoint().copyTo(extension[0]);
                } else {
                    res = ApproxMath.distance(getBottomPoint().copy(), other.getTopPoint().copy()) <= tolerance;
                    // As in the horizontal case, the bottom end is written into extension[0] even
                    // when this second test fails.
                    getBottomPoint().copyTo(extension[0]);
                }
            }
        }
        return res;
    }

    public static boolean pointsNear(PointF p1, PointF p2, float tolerance) {
        return approxEquals(p1.getX(), p2.getX(), tolerance) &&
                approxEquals(p1.getY(), p2.getY(), tolerance);
    }

    /**
     * Default tolerance 0.01, the same value as EPSILON.
     */
    public static boolean approxEquals(double x, double y) {
        return approxEquals(x, y, 0.01f);
    }

    public static boolean approxEquals(double x, double y, double tolerance) {
        return ApproxMath.equalsWithin(x, y, tolerance);
    }

    /**
     * True when x matches within 0.01 but y does not; isVertical relies on this, so two coinciding
     * points are neither vertical nor horizontal.
     */
    public static boolean isBefore(PointF a, PointF b) {
        return (approxEquals(a.getX(), b.getX()) &&
                !approxEquals(a.getY(), b.getY())) ? true : false;
    }

    /**
     * Mirror of isBefore: same y but different x, used by isHorizontal.
     */
    public static boolean isAbove(PointF a, PointF b) {
        return (approxEquals(a.getY(), b.getY()) &&
                !approxEquals(a.getX(), b.getX())) ? true : false;
    }

    /**
     * On a tie, minY returns p2, maxY returns p1, minX returns p1 and maxX returns p2.
     */
    public static PointF minY(PointF p1, PointF p2) {
        return p1.getY() < p2.getY() ? p1 : p2;
    }

    public static PointF maxY(PointF p1, PointF p2) {
        return p2.getY() > p1.getY() ? p2 : p1;
    }

    public static PointF minX(PointF p1, PointF p2) {
        return p2.getX() < p1.getX() ? p2 : p1;
    }

    public static PointF maxX(PointF p1, PointF p2) {
        return p1.getX() > p2.getX() ? p1 : p2;
    }

    /**
     * Returns the live color object; setTransform copies a value into it rather than replacing it.
     */
    public Color getTransform() {
        return transform;
    }

    public void setTransform(Color value) {
        value.copyTo(transform);
    }

    public PointF getStart() {
        return p1;
    }

    public PointF getEnd() {
        return p2;
    }

    public boolean isVertical() {
        return isBefore(p1.copy(), p2.copy());
    }

    public boolean isHorizontal() {
        return isAbove(p1.copy(), p2.copy());
    }

    public PointF getLeftPoint() {
        return minX(p1.copy(), p2.copy());
    }

    PointF getRightPoint() {
        return maxX(p1.copy(), p2.copy());
    }

    public PointF getTopPoint() {
        return minY(p1.copy(), p2.copy());
    }

    public PointF getBottomPoint() {
        return maxY(p1.copy(), p2.copy());
    }

    public void swapEnds() {
        // The copy is needed because the next line overwrites p1 before p2 is set.
        PointF temp = p1.copy();
        p2.copyTo(p1);
        temp.copyTo(p2);
    }

    /**
     * Returns null if either input is null. Two vertical segments take x from seg1 and run from
     * the smaller top to the larger bottom, so (3,0)-(3,4) and (3,6)-(3,2) give (3,0)-(3,6),
     * spanning any gap between them. Two horizontal segments are joined the same way along x. Any
     * other mix throws. The result gets the larger thickness, the average opacity and seg1's
     * color.
     */
    public static Segment join(final Segment seg1, final Segment seg2) {
        Segment res;
        if (seg1 == null || seg2 == null) {
            return null;
        }
        if (seg1.isVertical() && seg2.isVertical()) {
            float y1 = MathHelper.min(seg1.getTopPoint().getY(), seg2.getTopPoint().getY());
            float y2 = MathHelper.max(seg1.getBottomPoint().getY(), seg2.getBottomPoint().getY());
            res = new Segment(new PointF(seg1.getStart().getX(), y1),
                    new PointF(seg1.getStart().getX(), y2));
        } else if (seg1.isHorizontal() && seg2.isHorizontal()) {
            float x1 = MathHelper.min(seg1.getLeftPoint().getX(), seg2.getLeftPoint().getX());
            float x2 = MathHelper.max(seg1.getRightPoint().getX(), seg2.getRightPoint().getX());
            res = new Segment(new PointF(x1, seg1.getStart().getY()),
                    new PointF(x2, seg1.getStart().getY()));
        } else {
            throw new ArgumentException("Please report exception.");
        }
        {
            res.setThickness(MathHelper.max(seg1.getThickness(), seg2.getThickness()));
            res.setOpacity(MathHelper.average(seg1.getOpacity(), seg2.getOpacity()));
            res.setTransform(seg1.getTransform().copy());
            return res;
        }
    }

    float getThickness() {
        return thickness;
    }

    void setThickness(float value) {
        thickness = value;
    }

    /**
     * Example: first keys 2 and 2 tie, so second keys 7 and 3 return 1; first keys 1 and 4 return
     * -1 without checking the second pair. Unequal first keys never return 0.
     */
    public static int compareSegments(float a, float b, float a2, float b2) {
        if (FloatParser.nearlyEqual(a, b)) {
            // When the first keys are nearly equal the second keys decide.
            return a2 < b2 ? -1 : (a2 > b2 ? 1 : 0);
        }
        return a < b ? -1 : 1;
    }

    static Comparator<Segment> getXOrderComparator() {
        return xOrder;
    }

    static Comparator<Segment> getYOrderComparator() {
        return yOrder;
    }

    /**
     * Orders by start y, then by left x; compare casts its arguments, so elements that are not
     * Segments throw ClassCastException.
     */
    static class YOrderComparator implements Comparator {
        public int compareShapes(Segment s1, Segment s2) {
            return compareSegments(s1.getStart().getY(), s2.getStart().getY(), s1.getLeftPoint().getX(), s2.getLeftPoint().getX());
        }

        public int compare(Object o1, Object o2) {
            return compareShapes((Segment) o1, (Segment) o2);
        }
    }

    /**
     * Orders by start x, then by top y.
     */
    private static class XOrderComparator implements Comparator {
        public int compareShapes(Segment s1, Segment s2) {
            return compareSegments(s1.getStart().getX(), s2.getStart().getX(), s1.getTopPoint().getY(), s2.getTopPoint().getY());
        }

        public int compare(Object o1, Object o2) {
            return compareShapes((Segment) o1, (Segment) o2);
        }
    }
}
