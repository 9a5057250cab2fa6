/*
 * Holds a rectangle as four double corner coordinates plus an empty flag, and supplies geometry
 * (intersection, union, containment, rotation), ordering, and conversion to integer, float, AWT,
 * PDF array and comma-separated text forms. The public four-argument constructor, parse, the AWT
 * and integer factories, intersect, join and clone all pass through normalize, so their results
 * hold the minimums in the lower-left pair. Setters, rotate, rotateAngle and the strict
 * constructor can leave the coordinates unordered. Some methods change this object or their
 * argument in place (setters, _Intersect, rotate, rotateAngle, isInclude, join), while intersect,
 * join and clone build new rectangles.
 */
package com.belvovio.parser.internal.c.a.p;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Rectangle implements Cloneable, Comparable<Object> {
    
    private static final Logger LOG = com.belvovio.parser.internal.scriptdetection.LoggerFactory.getLogger(Rectangle.class.getName());
    
    private double llx;
    private double lly;
    private double urx;
    private double ury;
    /**
     * Set to true only by the private constructor, which the shown code calls only for the shared
     * empty instance; equals, hashCode and clone ignore it.
     */
    private boolean emptyFlag;

    /**
     * Mutable, package-visible and shared: every caller of getEmpty receives this one object, so a
     * setter called on it changes what later callers see.
     */
    @Deprecated
    static Rectangle EMPTY = new Rectangle(0, 0, 0, 0, true, true);

    /**
     * Measured from the raw corner values, so it stays non-negative even when the coordinates are
     * unordered; getHeight does the same on the y values.
     */
    public double getWidth() {
        return com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(getURX() - getLLX());
    }

    public double getHeight() {
        return com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(getURY() - getLLY());
    }

    public double getLLX() {
        return llx;
    }

    public void setLLX(double value) {
        llx = value;
    }

    public double getLLY() {
        return lly;
    }

    public void setLLY(double value) {
        lly = value;
    }

    public double getURX() {
        return urx;
    }

    public void setURX(double value) {
        urx = value;
    }

    public double getURY() {
        return ury;
    }

    public void setURY(double value) {
        ury = value;
    }

    /**
     * Always normalizes instead of validating. For example, (5, 0, 1, 1) becomes (1, 0, 5, 1).
     */
    public Rectangle(double llx, double lly, double urx, double ury) {
        this(llx, lly, urx, ury, false, true);
    }

    /**
     * With normalizeCoordinates false, the coordinates are validated but not reordered. For
     * example, (5, 0, 1, 1, false) throws ArgumentException, while equal values such as llx == urx
     * are accepted.
     */
    public Rectangle(double llx, double lly, double urx, double ury, boolean normalizeCoordinates) {
        this(llx, lly, urx, ury, false, normalizeCoordinates);
    }

    /**
     * Validation runs only when normalization is off, because normalize would reorder any crossed
     * pair anyway.
     */
    private Rectangle(double llx, double lly, double urx, double ury, boolean isEmpty, boolean normalizeCoordinates) {
        if (!normalizeCoordinates){
            if (llx > urx) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException("llx must be lower or equal than urx");
            }

            if (lly > ury) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException("lly must be lower or equal than ury");
            }
        }
        this.llx = llx;
        this.lly = lly;
        this.urx = urx;
        this.ury = ury;
        emptyFlag = isEmpty;
        if (normalizeCoordinates){
            normalize();
        }
    }
    
    // Reorders the corners so that the lower-left one holds the minimum coordinates.
    private void normalize(){
        final double minX = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.min(llx, urx);
        final double minY = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.min(lly, ury);
        final double maxX = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.max(llx, urx);
        final double maxY = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.max(lly, ury);
        llx = minX;
        lly = minY;
        urx = maxX;
        ury = maxY;
    }

    /**
     * Each value is truncated toward zero on its own, and width is taken before truncation. For
     * example, llx 0.6 and urx 1.4 give x 0 and width (int)0.8 = 0.
     */
    com.belvovio.parser.internal.c.a.p.internal.graphics.IntRectangle toIntRectangle() {
        return new com.belvovio.parser.internal.c.a.p.internal.graphics.IntRectangle((int) getLLX(), (int) getLLY(), (int) getWidth(), (int) getHeight());
    }

    com.belvovio.parser.internal.c.a.p.internal.graphics.FloatRectangle toFloatRectangle() {
        return new com.belvovio.parser.internal.c.a.p.internal.graphics.FloatRectangle(
                com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper.castToFloat(getLLX(), 14),
                com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper.castToFloat(getLLY(), 14),
                com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper.castToFloat(getWidth(), 14),
                com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper.castToFloat(getHeight(), 14));
    }

    public java.awt.Rectangle toRect() {
        return toIntRectangle().toAwtRectangle();
    }

    /**
     * Rebuilds the far corner as origin plus size, and goes through the normalizing constructor,
     * so a negative width still yields ordered coordinates.
     */
    static Rectangle fromIntRectangle(com.belvovio.parser.internal.c.a.p.internal.graphics.IntRectangle rect) {
        return new Rectangle(rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
    }

    public static Rectangle fromRect(java.awt.Rectangle src) {
        return fromIntRectangle(com.belvovio.parser.internal.c.a.p.internal.graphics.IntRectangle.fromAwtRectangle(src));
    }

    /**
     * Writes the fields in llx, lly, urx, ury order exactly as stored, so an unnormalized
     * rectangle produces an unordered array.
     */
    public com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray toArray(com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.Trailerable trailerable) {
        return new com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray(trailerable, new com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfPrimitive[]{
                new com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal(llx),
                new com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal(lly),
                new com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal(urx),
                new com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal(ury)
        });
    }

    /**
     * Uses the invariant culture so the output round-trips through parse, which splits on the same
     * comma.
     */
    @Override
    public String toString() {
        return com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.format(com.belvovio.parser.internal.globalization.Culture.getInvariantCulture(), "{0},{1},{2},{3}", new Object[]{llx, lly, urx, ury});
    }

    /**
     * The result is normalized, so "3,4,1,2" gives (1,2,3,4). Parts beyond the fourth are ignored.
     * Only FormatException is turned into IllegalStateException, so input with fewer than four
     * parts fails with an array index exception instead.
     */
    public static Rectangle parse(String value) {
        final com.belvovio.parser.internal.globalization.Culture culture = com.belvovio.parser.internal.globalization.Culture.getInvariantCulture();
        try {
            String[] parts = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.split(value, new char[]{','});
            final double llx = com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.parse(parts[0], culture);
            final double lly = com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.parse(parts[1], culture);
            final double urx = com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.parse(parts[2], culture);
            final double ury = com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.parse(parts[3], culture);
            return new Rectangle(llx, lly, urx, ury);
        } catch (com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException e) {
            LOG.log(Level.INFO, "Exception occur", e);
            throw new IllegalStateException("Wrong input string.");
        }
    }

    /**
     * Recreates the instance if it was set to null, so it never returns null, but it returns the
     * same object on every call.
     */
    public static Rectangle getEmpty() {
        if (EMPTY == null) {
            EMPTY = new Rectangle(0, 0, 0, 0, true, true);
        }
        return EMPTY;
    }

    /**
     * Returns a fresh zero rectangle without the empty flag. equals still reports it equal to
     * getEmpty, because equals compares coordinates only.
     */
    public static Rectangle getTrivial() {
        return new Rectangle(0, 0, 0, 0);
    }

    /**
     * Compares raw bit patterns, so only positive zero counts. A rectangle holding -0.0 in any
     * coordinate is not trivial, even though -0.0 == 0.0.
     */
    public boolean isTrivial() {
        return Double.doubleToRawLongBits(getLLX()) == 0 && Double.doubleToRawLongBits(getLLY()) == 0 && Double.doubleToRawLongBits(getURX()) == 0 && Double.doubleToRawLongBits(getURY()) == 0;
    }

    public boolean isEmpty() {
        return emptyFlag;
    }

    /**
     * Double.compare treats NaN as equal to NaN and distinguishes 0.0 from -0.0, matching the
     * rules used by equals.
     */
    public boolean isPoint() {
        return Double.compare(llx, urx) == 0 && Double.compare(lly, ury) == 0;
    }

    /**
     * Compares the four coordinates with Double.compare, so this stays consistent with hashCode.
     * Arrays.hashCode hashes doubles through doubleToLongBits, which agrees with Double.compare
     * equality.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        if (!(other instanceof Rectangle)) return false;
        return (Double.compare(getLLX(), ((Rectangle) other).getLLX()) == 0)
                && (Double.compare(getLLY(), ((Rectangle) other).getLLY()) == 0)
                && (Double.compare(getURX(), ((Rectangle) other).getURX()) == 0)
                && (Double.compare(getURY(), ((Rectangle) other).getURY()) == 0);
    }

    /**
     * Every coordinate difference must be strictly below delta, so a difference exactly equal to
     * delta fails.
     */
    public boolean nearEquals(Rectangle other, double delta) {
        if (other == null) return false;
        return (com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(getLLX() - other.getLLX()) < delta)
                && (com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(getLLY() - other.getLLY()) < delta)
                && (com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(getURX() - other.getURX()) < delta)
                && (com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(getURY() - other.getURY()) < delta);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[]{getLLX(), getLLY(), getURX(), getURY()});
    }

    /**
     * Returns the overlap of two ranges as {lower, upper}, or null when they are disjoint. Ranges
     * that only touch give a zero-length range.
     */
    private double[] intersectRange(double lower1, double upper1, double lower2, double upper2) {
        double lower = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.max(lower1, lower2);
        double upper = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.min(upper1, upper2);
        if (lower > upper) {
            return null;
        }
        return new double[]{lower, upper};
    }

    /**
     * Touching edges are not rejected. For example, (0,0,2,2) and (2,0,4,2) give the zero-width
     * rectangle (2,0,2,2), and null is returned only when the rectangles are separated on an axis.
     */
    public Rectangle intersect(Rectangle otherRect) {
        double left = getLLX() > otherRect.getLLX() ? getLLX() : otherRect.getLLX();
        double right = getURX() < otherRect.getURX() ? getURX() : otherRect.getURX();
        if (left <= right) {
            double bottom = getLLY() > otherRect.getLLY() ? getLLY() : otherRect.getLLY();
            double top = getURY() < otherRect.getURY() ? getURY() : otherRect.getURY();
            if (bottom <= top) {
                return new Rectangle(left, bottom, right, top);
            }
        }
        return null;
    }

    /**
     * A null argument returns this same instance, not a copy. The argument is normalized in place
     * before its extremes are taken, so the caller's rectangle can change. This rectangle itself
     * is used as stored.
     */
    public Rectangle join(Rectangle otherRect) {
        if (otherRect == null) {
            return this;
        }
        otherRect.normalize();
        final double minX = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.min(getLLX(), otherRect.getLLX());
        final double maxX = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.max(getURX(), otherRect.getURX());
        final double minY = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.min(getLLY(), otherRect.getLLY());
        final double maxY = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.max(getURY(), otherRect.getURY());
        return new com.belvovio.parser.internal.c.a.p.Rectangle(minX, minY, maxX, maxY);
    }

    /**
     * Overwrites this rectangle. For disjoint inputs, normalize reorders the crossed result into
     * the gap between them: (0,0,1,1) with (3,0,4,1) gives x from 1 to 3.
     */
    @Deprecated
    public void _Intersect(Rectangle otherRect) {
        llx = Math.max(getLLX(), otherRect.getLLX());
        urx = Math.min(getURX(), otherRect.getURX());
        lly = Math.max(getLLY(), otherRect.getLLY());
        ury = Math.min(getURY(), otherRect.getURY());
        normalize();
    }

    /**
     * The comparisons are non-strict, so rectangles sharing only an edge or corner count as
     * intersecting, consistent with intersect.
     */
    public boolean isIntersect(Rectangle otherRect) {
        if (getLLX() > otherRect.getURX() || getURX() < otherRect.getLLX()) {
            return false;
        }
        if (getLLY() > otherRect.getURY() || getURY() < otherRect.getLLY()) {
            return false;
        }
        return true;
    }

    /**
     * Strict on all sides, so a point on any edge is outside. containsPoint, by contrast, includes
     * the lower edges.
     */
    public boolean contains(Point point) {
        return point.getX() > this.getLLX()
                && point.getX() < this.getURX()
                && point.getY() > this.getLLY()
                && point.getY() < this.getURY();
    }

    public Point center() {
        return new Point(((getLLX() + getURX()) / 2.0), ((getLLY() + getURY()) / 2.0));
    }

    /**
     * Reorders this rectangle in place before testing.
     */
    public boolean isInclude(Rectangle otherRect, double rotationAngle) {

        this.normalize();

        // With a rotation, the other rectangle's four corners are computed by rotating its width
        // and height vectors around its lower-left corner. The checks cover that corner, the
        // opposite corner, the end of the bottom edge and the end of the left edge.
        if (com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper.notEqual(rotationAngle, 0, 0.0001)) {
            // Check every corner of the other rectangle rotated around its lower-left corner.
            if (!containsPoint(otherRect.getLLX(), otherRect.getLLY())) {
                return false;
            }

            double llx;
            double lly;

            llx = otherRect.getLLX();
            lly = otherRect.getLLY();
            if (!containsPoint(llx + otherRect.getWidth() * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.cos(rotationAngle) - otherRect.getHeight() * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sin(rotationAngle),
                    lly + otherRect.getWidth() * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sin(rotationAngle) + otherRect.getHeight() * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.cos(rotationAngle))) {
                return false;
            }

            if (!containsPoint(llx + otherRect.getWidth() * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.cos(rotationAngle), lly + otherRect.getWidth() * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sin(rotationAngle))) {
                return false;
            }

            if (!containsPoint(llx - otherRect.getHeight() * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sin(rotationAngle), lly + otherRect.getHeight() * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.cos(rotationAngle))) {
                return false;
            }

            return true;
        } else {
            // Because containsPoint excludes the upper edges, a rectangle sharing this one's right
            // or top edge is not included. Calling isInclude on itself at angle 0 returns false.
            return containsCorners(otherRect);
        }
    }

    private boolean containsCorners(Rectangle rectangle) {
        return containsPoint(rectangle.getURX(), rectangle.getURY()) && containsPoint(rectangle.getURX(), rectangle.getLLY())
                && containsPoint(rectangle.getLLX(), rectangle.getURY()) && containsPoint(rectangle.getLLX(), rectangle.getLLY());
    }

    /**
     * Half-open test: the lower edges count as inside and the upper edges as outside.
     */
    private boolean containsPoint(double x, double y) {
        return x >= this.getLLX() && x < this.getURX() && y >= this.getLLY() && y < this.getURY();
    }

    /**
     * Only the values 1 and 3 swap x with y; every other value, including 2, leaves the rectangle
     * unchanged. For example, (1,2,3,4) becomes (2,1,4,3).
     */
    public void rotate(int angle) {
        switch (angle) {
            // Quarter turns swap the x and y coordinates.
            case 1:
            case 3: {
                double tmp = llx;
                llx = lly;
                lly = tmp;

                tmp = urx;
                urx = ury;
                ury = tmp;

                break;
            }
            default:
                break;
        }
    }

    /**
     * The angle is in degrees and rotation is about the centre, rounded to two decimals. Width and
     * height are swapped into w2 and h2, and no normalize call follows. For example, (0,0,4,2) at
     * 90 degrees gives px 2, py 1, w2 2, h2 4, and the result is (3,3,1,-1), with llx above urx.
     */
    public void rotateAngle(int angle) {
        if (angle < 0 || angle > 360) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("angle", "Must be between 0 and 360");
        }

        double teta = angle * Math.PI / 180;
        double px = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.round((llx + urx) / 2, 2);
        double py = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.round((lly + ury) / 2, 2);
        double llx2;
        double lly2;
        double urx2;
        double ury2;

        double w2 = getHeight();
        double h2 = getWidth();

        llx2 = px + h2 / 2 * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.cos(teta) + w2 / 2.0 * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sin(teta);
        lly2 = py - w2 / 2.0 * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.cos(teta) + h2 / 2.0 * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sin(teta);
        urx2 = px - h2 / 2.0 * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.cos(teta) - w2 / 2.0 * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sin(teta);
        ury2 = py + w2 / 2.0 * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.cos(teta) - h2 / 2.0 * com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sin(teta);

        // Rounding to two decimals removes floating-point residue such as the cos value at 90
        // degrees, which is about 6e-17.
        llx = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.round(llx2, 2);
        lly = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.round(lly2, 2);
        urx = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.round(urx2, 2);
        ury = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.round(ury2, 2);
    }

    /**
     * The comparison is reversed relative to this object's values: a positive result comes when
     * the other rectangle's value is larger. An ascending sort therefore orders rectangles by
     * descending llx, then lly, urx and ury. The argument is cast without a check, so a
     * non-Rectangle argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        if (((Rectangle) other).getLLX() > this.getLLX()) return 1;
        if (((Rectangle) other).getLLX() < this.getLLX()) return -1;
        if (((Rectangle) other).getLLY() > this.getLLY()) return 1;
        if (((Rectangle) other).getLLY() < this.getLLY()) return -1;
        if (((Rectangle) other).getURX() > this.getURX()) return 1;
        if (((Rectangle) other).getURX() < this.getURX()) return -1;
        if (((Rectangle) other).getURY() > this.getURY()) return 1;
        if (((Rectangle) other).getURY() < this.getURY()) return -1;
        return 0;
    }

    /**
     * Builds a new rectangle through the normalizing constructor instead of super.clone. The copy
     * loses the empty flag and gets reordered coordinates if this one was unordered; deepClone
     * behaves identically.
     */
    @Override
    public Object clone() {
        return new Rectangle(this.getLLX(), this.getLLY(), this.getURX(), this.getURY());
    }

    public Object deepClone() {
        return new Rectangle(this.getLLX(), this.getLLY(), this.getURX(), this.getURY());
    }

    /**
     * Corners are listed as lower-left, upper-left, upper-right, lower-right, which runs clockwise
     * when y grows upward.
     */
    public final Point[] toPoints() {
        Point[] points = new Point[4];
        points[0] = new Point(getLLX(), getLLY());
        points[1] = new Point(getLLX(), getURY());
        points[2] = new Point(getURX(), getURY());
        points[3] = new Point(getURX(), getLLY());
        return points;
    }
}
