package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.quadrilateral;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.NodeCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ObjectIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.annotations.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.PointD;

@RenderingContext
public class Quadrilateral extends CloneableBase implements NodeCollection<PointD> {
    /**
     * Placeholders {0}..{7} follow the same corner order as toArray: top-left, top-right,
     * bottom-right, bottom-left, each as X then Y.
     */
    public static final String pattern = "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})";

    /**
    Upper left corner of the quadrilateral.
     */
    public PointD topLeft = new PointD();
    /**
    Upper right corner of the quadrilateral.
     */
    public PointD topRight = new PointD();
    /**
    Bottom right corner of the quadrilateral.
     */
    public PointD bottomRight = new PointD();
    /**
    Bottom left corner of the quadrilateral.
     */
    public PointD bottomLeft = new PointD();

    /**
     * Initializes a new instance of the {@link Quadrilateral} class in an empty state.
     */
    public Quadrilateral() {
    }

    /**
     * Initializes a new instance of the {@link Quadrilateral} class.
     *
     * @param values An array consisting of exactly eight values to initialize.
     *               <see cref="topLeft"/>
     *               , <see cref="topRight"/> , <see cref="bottomRight"/> ,
     *               and <see cref="bottomLeft"/> points.
     */
    public Quadrilateral(double[] values) {
        // A null array and a wrongly sized array are both reported as an out-of-range argument,
        // never as a null-pointer failure.
        if (values == null || values.length != 8) {
            throw new ArgumentOutOfRangeException2("Quadrilateral matrix must be not null and have exactly eight values.");
        }

        // Even indices are X and odd indices are Y, in clockwise order from the top-left corner,
        // matching toArray.
        topLeft = new PointD(values[0], values[1]);
        topRight = new PointD(values[2], values[3]);
        bottomRight = new PointD(values[4], values[5]);
        bottomLeft = new PointD(values[6], values[7]);
    }

    /**
     * Initializes a new instance of the {@link Quadrilateral} class.
     *
     * @param rect {@link Rectangle2} to initialize.
     */
    public Quadrilateral(Rectangle2 rect) {
        // The corners built below replace the ones the empty constructor made.
        this();

        // Corners come straight from the rectangle's edges, so a rectangle at (10, 20) with size
        // 30 by 40 gives (10, 20), (40, 20), (40, 60), (10, 60).
        topLeft = new PointD(rect.getLeft(), rect.getTop());
        topRight = new PointD(rect.getRight(), rect.getTop());
        bottomRight = new PointD(rect.getRight(), rect.getBottom());
        bottomLeft = new PointD(rect.getLeft(), rect.getBottom());
    }

    /**
     * Initializes a new instance of the {@link Quadrilateral} class.
     *
     * @param corners corners to initialize.
     */
    public Quadrilateral(PointD[] corners) {
        // Exactly four corners are required, in the order top-left, top-right, bottom-right,
        // bottom-left.
        if (corners == null || corners.length != 4) {
            throw new ArgumentOutOfRangeException2("Quadrilateral corners must be not null and have exactly four corners.");
        }

        // The array elements are used through PointD.assign together with the fields this instance
        // already holds.
        corners[0].assign(topLeft);
        corners[1].assign(topRight);
        corners[2].assign(bottomRight);
        corners[3].assign(bottomLeft);
    }

    /**
     * Initializes a new instance of the {@link Quadrilateral} class using the specified corners.
     *
     * @param topLeft     Upper left corner of the quadrilateral.
     * @param topRight    Upper right corner of the quadrilateral.
     * @param bottomRight Bottom right corner of the quadrilateral.
     * @param bottomLeft  Bottom left corner of the quadrilateral.
     */
    public Quadrilateral(PointD topLeft, PointD topRight, PointD bottomRight, PointD bottomLeft) {
        // The parameters shadow the fields, so the fields are reached through this.
        topLeft.assign(this.topLeft);
        topRight.assign(this.topRight);
        bottomRight.assign(this.bottomRight);
        bottomLeft.assign(this.bottomLeft);
    }

    /**
     * Produces the same eight-value layout that the double[] constructor accepts.
     */
    public final double[] toArray() {
        double[] result = new double[8];

        result[0] = topLeft.getX();
        result[1] = topLeft.getY();

        result[2] = topRight.getX();
        result[3] = topRight.getY();

        result[4] = bottomRight.getX();
        result[5] = bottomRight.getY();

        result[6] = bottomLeft.getX();
        result[7] = bottomLeft.getY();

        return result;
    }

    /**
     * Only true when all four corners are empty; a single non-empty corner makes the quadrilateral
     * non-empty.
     */
    public final boolean isEmpty() {
        return topLeft.isEmpty() && topRight.isEmpty() && bottomRight.isEmpty() && bottomLeft.isEmpty();
    }

    public final PointD[] getCorners() {
        // Builds a four-element PointD array in the order top-left, top-right, bottom-right,
        // bottom-left.
        PointD[] result = (PointD[]) ArrayHelper2.unboxing(ArrayHelper2.initializeArray(TypeUtils.typeOf(PointD.class), 4));

        topLeft.assign(result[0]);
        topRight.assign(result[1]);
        bottomRight.assign(result[2]);
        bottomLeft.assign(result[3]);

        return result;
    }

    /**
     * Returns new {@link Quadrilateral} with translated coordinates of the corners.
     *
     * @param quad Quadrilateral to translate.
     * @param pt   Offset to add to each corner of the quadrilateral.
     * @return Returns new {@link Quadrilateral} with translated coordinates of the corners.
     */
    public static Quadrilateral addPoint(Quadrilateral quad, PointF2 pt) {
        // The float offset is widened to double so PointD arithmetic can be used.
        PointD value = new PointD((double) (pt.getX()), (double) (pt.getY()));
        // Returns a new instance; quad itself is not modified.
        return new Quadrilateral(PointD.add(quad.topLeft, value), PointD.add(quad.topRight, value), PointD.add(quad.bottomRight, value), PointD.add(quad.bottomLeft, value));
    }

    /**
     * Returns new {@link Quadrilateral} with translated coordinates of the corners.
     *
     * @param quad Quadrilateral to translate.
     * @param pt   Offset to subtract from each corner of the quadrilateral.
     * @return Returns new {@link Quadrilateral} with translated coordinates of the corners.
     */
    public static Quadrilateral subtractPoint(Quadrilateral quad, PointF2 pt) {
        PointD value = new PointD((double) (pt.getX()), (double) (pt.getY()));
        return new Quadrilateral(PointD.subtract(quad.topLeft, value), PointD.subtract(quad.topRight, value), PointD.subtract(quad.bottomRight, value), PointD.subtract(quad.bottomLeft, value));
    }


    /**
     * Compares corner by corner with PointD.areEqual, the same test equals uses.
     */
    public static boolean areEqual(Quadrilateral quad1, Quadrilateral quad2) {
        return PointD.areEqual(quad1.topLeft, quad2.topLeft) && PointD.areEqual(quad1.topRight, quad2.topRight) && PointD.areEqual(quad1.bottomRight, quad2.bottomRight) && PointD.areEqual(quad1.bottomLeft, quad2.bottomLeft);
    }

    /**
     * Exact negation of areEqual, so only one of the two is true for any pair.
     */
    public static boolean areNotEqual(Quadrilateral quad1, Quadrilateral quad2) {
        return !PointD.areEqual(quad1.topLeft, quad2.topLeft) || !PointD.areEqual(quad1.topRight, quad2.topRight) || !PointD.areEqual(quad1.bottomRight, quad2.bottomRight) || !PointD.areEqual(quad1.bottomLeft, quad2.bottomLeft);
    }

    @Override
    public boolean equals(Object obj) {
        // A reference to the same instance is equal without comparing corners.
        if (this == obj) {
            return true;
        }

        // instanceof also accepts subclasses and is false for null.
        if (obj instanceof Quadrilateral) {
            Quadrilateral other = (Quadrilateral) obj;
            return PointD.areEqual(topLeft, other.topLeft) &&
                    PointD.areEqual(topRight, other.topRight) &&
                    PointD.areEqual(bottomRight, other.bottomRight) &&
                    PointD.areEqual(bottomLeft, other.bottomLeft);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the corner hashes; quadrilaterals with the same corners in any order share a
        // hash, and equal quadrilaterals always share one.
        return topLeft.hashCode() ^ topRight.hashCode() ^ bottomRight.hashCode() ^ bottomLeft.hashCode();
    }

    @Override
    public final ObjectIterator<PointD> iterator() {
        // Iteration goes through the array from getCorners, so corners come in the same fixed
        // order as that array.
        return ArrayHelper2.boxing(getCorners()).iterator();
    }

    @Override
    public String toString() {
        // The invariant culture keeps decimal separators the same whatever the system locale.
        return StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, new Object[]{topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY()});
    }

    /**
     * Each arithmetic method applies the operation to every corner with the same PointD and
     * returns a new quadrilateral.
     */
    public final Quadrilateral add(PointD value) {
        return new Quadrilateral(PointD.add(topLeft, value), PointD.add(topRight, value), PointD.add(bottomRight, value), PointD.add(bottomLeft, value));
    }

    public final Quadrilateral subtract(PointD value) {
        return new Quadrilateral(PointD.subtract(topLeft, value), PointD.subtract(topRight, value), PointD.subtract(bottomRight, value), PointD.subtract(bottomLeft, value));
    }

    public final Quadrilateral multiply(PointD value) {
        return new Quadrilateral(PointD.multiply(topLeft, value), PointD.multiply(topRight, value), PointD.multiply(bottomRight, value), PointD.multiply(bottomLeft, value));
    }

    /**
     * Division is done per corner by PointD.divide, so a zero component in value gets whatever
     * that method gives.
     */
    public final Quadrilateral divide(PointD value) {
        return new Quadrilateral(PointD.divide(topLeft, value), PointD.divide(topRight, value), PointD.divide(bottomRight, value), PointD.divide(bottomLeft, value));
    }

    /**
     * Assign to the specified value.
     *
     * @param corners The value.
     */
    public void assign(Quadrilateral corners) {
        // Each corner goes through PointD.assign, so the existing PointD objects of this instance
        // are used rather than replaced.
        this.topLeft.assign(corners.topLeft);
        this.topRight.assign(corners.topRight);
        this.bottomRight.assign(corners.bottomRight);
        this.bottomLeft.assign(corners.bottomLeft);
    }

    /**
     * Duplicates this instance.
     *
     * @return New instance with the same value.
     */
    public Quadrilateral duplicate() {
        // The new instance starts empty and is passed to assign.
        Quadrilateral result = new Quadrilateral();
        this.assign(result);

        return result;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        // obj must be a Quadrilateral; anything else throws ClassCastException.
        assign((Quadrilateral) obj);
    }
}
