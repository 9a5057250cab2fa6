package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.lang.RenderingContext;

/**
 * Stores a set of integer coordinates that define a point.
 */
@RenderingContext
public class Point2 extends CloneableBase {

    static final String FORMAT = "{{X={0}, Y={1}}}";
    /**
     * A shared instance at (0, 0). It is mutable through setX and setY, so changing it changes
     * what getEmpty returns to every caller.
     */
    private static final Point2 EMPTY = new Point2();
    /**
     * Horizontal coordinate of point.
     */
    private int x;
    /**
     * Vertical coordinate of point.
     */
    private int y;

    /**
     * Initializes a new instance.
     */
    public Point2() {
    }

    /**
     * Initializes a new instance from coordinates.
     *
     * @param x The horizontal coordinate of point.
     * @param y The vertical coordinate of point.
     */
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Initializes a new instance from a size.
     *
     * @param size Size of the point.
     */
    public Point2(Size2 size) {
        this(size.m3(), size.m4());
    }

    /**
     * Initializes a new instance of the <see cref="Point" /> structure from a <see
     * cref="T:int" /> value.
     *
     * @param dw An  value that specifies the coordinates for the new <see
     *           cref="Point" />.
     */
    public Point2(int dw) {
        // The low 16 bits become X and the high 16 bits become Y, each sign-extended through
        // short. For example, 0xFFFF0001 gives X=1, Y=-1.
        this.x = (short) lowWord(dw);
        this.y = (short) highWord(dw);
    }

    public static Point2 getEmpty() {
        return EMPTY;
    }

    /**
     * Indicates whether this <see cref="Point" /> is empty.
     */
    public boolean isEmpty() {
        // A point at the origin counts as empty.
        return this.x == 0 && this.y == 0;
    }

    /**
     * Gets the horizontal coordinate of point.
     *
     * @return The horizontal coordinate of point.
     */
    public int getX() {
        return this.x;
    }

    /**
     * Sets the horizontal coordinate of point.
     *
     * @param x The horizontal coordinate of point.
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Gets the vertical coordinate of point.
     *
     * @return The vertical coordinate of point.
     */
    public int getY() {
        return this.y;
    }

    /**
     * Sets the vertical coordinate of point.
     *
     * @param y The vertical coordinate of point.
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Returns result point that is sum of point and size.
     *
     * @param pt   Point instance.
     * @param size Size instance.
     * @return result point.
     */
    public static Point2 add(Point2 pt, Size2 size) {
        Point2 result = new Point2(pt.getX() + size.m3(), pt.getY() + size.m4());
        return result;
    }

    /**
     * Returns result point that is point minus size.
     *
     * @param pt   Point instance.
     * @param size Size instance.
     * @return result point.
     */
    public static Point2 subtract(Point2 pt, Size2 size) {
        return new Point2(pt.getX() - size.m3(), pt.getY() - size.m4());
    }

    /**
     * Creates the corresponding point for specified value.
     *
     * @param pt <see cref="PointDSource" /> instance.
     * @return Result <see cref="Point" /> instance.
     */
    public static Point2 roundFromPointF(PointDSource pt) {
        Point2 result = new Point2((int) MathUtils.m2((double) pt.m3()), (int) MathUtils.m2((double) pt.m4()));
        return result;
    }

    /**
     * Converts the value of the specified <see cref="PointDSource" /> to a
     * smallest integral value that is greater than or equal to the specified
     * <see cref="PointDSource" />, and then converts it to a <see cref="Point" />
     * value.
     *
     * @param pt The <see cref="PointDSource" /> to be converted.
     * @return The smallest integral value as <see cref="Point" /> that is
     * greater than or equal to pt. Note that this method returns a <see
     * cref="Point" /> instead of an integral type.
     */
    public static Point2 ceilFromPointF(PointDSource pt) {
        Point2 result = new Point2((int) MathUtils.m4(pt.m3()), (int) MathUtils.m4(pt.m4()));
        return result;
    }

    /**
     * Converts the value of the specified <see cref="PointDSource" /> to a
     * <see cref="Point" /> value by truncating the values.
     *
     * @param pt The <see cref="PointDSource" /> to be converted.
     * @return A <see cref="Point" /> that contains the truncated values.
     */
    public static Point2 truncateFromPointF(PointDSource pt) {
        Point2 result = new Point2((int) pt.m3(), (int) pt.m4());
        return result;
    }

    /**
     * Adds copies of point and size.
     *
     * @param pt   The point instance.
     * @param size The size instance.
     * @return Result point.
     */
    public static Point2 addCopied(Point2 pt, Size2 size) {
        // Since add already returns a new point, copying first leaves both arguments untouched
        // either way.
        return add(pt.copy(), size.m5());
    }

    /**
     * Subtracts a copy of size from a copy of point.
     *
     * @param pt   The point instance.
     * @param size The size instance.
     * @return Result point.
     */
    public static Point2 subtractCopied(Point2 pt, Size2 size) {
        return subtract(pt.copy(), size.m5());
    }

    /**
     * Compares two <see cref="Point" /> instances and return true if they are
     * equal.
     *
     * @param a The first <see cref="Point" /> instance.
     * @param b The second <see cref="Point" /> instance.
     * @return Returns <c>true</c> if two <see cref="Point" /> are equal;
     * otherwise <c>false</c>.
     */
    public static boolean areEqual(Point2 a, Point2 b) {
        boolean result = a.x == b.x && a.y == b.y;
        return result;
    }

    /**
     * Compares two <see cref="Point" /> instances and return true if they are
     * different.
     *
     * @param a The first <see cref="Point" /> instance.
     * @param b The second <see cref="Point" /> instance.
     * @return Returns <c>true</c> if two <see cref="Point" /> instances are
     * different; otherwise, <c>false</c>.
     */
    public static boolean areNotEqual(Point2 a, Point2 b) {
        return !(areEqual(a, b));
    }

    /**
     * Converts a <see cref="Point" /> to a <see cref="Size2" /> value.
     *
     * @param p A <see cref="Point" /> value to convert.
     * @return A <see cref="Size2" /> instance.
     */
    public static Size2 toSize(Point2 p) {
        return new Size2(p.getX(), p.getY());

    }

    /**
     * Converts a <see cref="Point" /> to a <see cref="PointDSource" /> value.
     *
     * @param p A <see cref="Point" /> value to convert.
     * @return A <see cref="PointDSource" /> instance.
     */
    public static PointDSource toPointF(Point2 p) {
        return new PointDSource(p.getX(), p.getY());
    }

    /**
     * Offsets point by the coordinates of another point.
     *
     * @param p The p.
     */
    public void offset(Point2 p) {
        this.offsetBy(p.getX(), p.getY());
    }

    /**
     * Offsets point by integer value.
     *
     * @param dx The dx.
     * @param dy The dy.
     */
    public void offsetBy(int dx, int dy) {
        this.setX(this.getX() + dx);
        this.setY(this.getY() + dy);
    }

    /**
     * Determines whether the specified <see cref="Object" /> is equal to this
     * instance.
     *
     * @param obj The <see cref="Object" /> to compare with this instance.
     * @return Returns <c>true</c> if the specified <see cref="Object" /> is equal
     * to this instance; otherwise <c>false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point2)) {
            return false;
        }
        Point2 p = (Point2) obj;
        return (p.getX() == this.getX()) && (p.getY() == this.getY());
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this <see cref="Point" />.
     */
    @Override
    public int hashCode() {
        // Points with the same coordinates always hash equally. Swapped pairs such as (1,2) and
        // (2,1) also collide.
        return this.x ^ this.y;
    }

    /**
     * Returns a formatted string representation of this instance.
     *
     * @return Formatted string representation of this <see cref="Point" />.
     */
    @Override
    public String toString() {
        return StringUtils.m1(CultureInfo2.m7(), FORMAT, new Object[]{Integer.valueOf(this.x), Integer.valueOf(this.y)});
    }

    private static int lowWord(int dwValue) {
        return dwValue & 0xffff;
    }

    private static int highWord(int dwValue) {
        // The mask after the shift drops sign bits, so the result is always between 0 and 65535.
        return dwValue >> 16 & 0xffff;
    }

    /**
     * Copies point to another instance.
     *
     * @param target The target instance.
     */
    public void copyTo(Point2 target) {
        target.x = this.x;
        target.y = this.y;
    }

    /**
     * Creates new instance with the same data.
     *
     * @return Cloned instance.
     */
    public Point2 copy() {
        Point2 target = new Point2();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Throws NullPointerException when expected is null.
     */
    public static boolean objectsEqual(Point2 expected, Point2 actual) {
        return expected.equals(actual);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((Point2) target);
    }
}
