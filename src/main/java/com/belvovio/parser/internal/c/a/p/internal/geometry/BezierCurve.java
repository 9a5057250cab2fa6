/*
 * Holds one cubic Bezier as four points and, through toSegments, approximates it with quadratic
 * curves. flattenToSegments has subdivide cut the curve into halves recursively with split.
 * toSegment then replaces each cubic piece with a quadratic whose control point is the midpoint of
 * the two cubic controls. Setters and copyTo write point values into the curve's own point
 * objects, and copy, clone, Clone and CloneTo each build a separate curve through copyTo. Equality
 * compares the four points in order.
 */
package com.belvovio.parser.internal.c.a.p.internal.geometry;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ValueType;

public class BezierCurve extends ValueType {
    private PointF2 start = new PointF2();
    private PointF2 control1 = new PointF2();
    private PointF2 control2 = new PointF2();
    private PointF2 end = new PointF2();

    public BezierCurve() {
    }

    /**
     * Raises the quadratic defined by first, middle and last to a cubic: each control point sits
     * two thirds of the way from its endpoint toward middle.
     */
    public BezierCurve(PointF2 first, PointF2 middle, PointF2 last) {
        first.copyTo(this.start);
        this.control1 = new PointF2(blendOneThird(first.getX(), middle.getX()), blendOneThird(first.getY(), middle.getY()));
        this.control2 = new PointF2(blendOneThird(last.getX(), middle.getX()), blendOneThird(last.getY(), middle.getY()));
        last.copyTo(this.end);
    }

    /**
     * Weighted average that puts two thirds on right; for example, left 0 and right 3 give 2.
     */
    private static float blendOneThird(float left, float right) {
        return (left + 2 * right) / 3;
    }

    private static QuadraticCurve[] flattenToSegments(final BezierCurve bezier) {
        GenericList<BezierCurve> beziers = new GenericList<>();
        // A depth of 4 yields four cubic pieces: the first split gives two halves, and each half
        // is split once more.
        subdivide(bezier.copy(), 4, beziers);

        QuadraticCurve[] result = (QuadraticCurve[]) SystemArray.toJavaArray(
                SystemArray.createInstance(TypeHelper.toType(QuadraticCurve.class), beziers.size()));
        for (int i = 0; i < beziers.size(); i++)
            toSegment(beziers.get_Item(i).copy()).copyTo(result[i]);
        return result;
    }

    /**
     * The quadratic control is the midpoint of the cubic controls, an approximation that improves
     * as pieces get shorter, which is why flattenToSegments subdivides first.
     */
    private static QuadraticCurve toSegment(BezierCurve bezier) {
        QuadraticCurve result = new QuadraticCurve();
        result.setStart(bezier.getStart().copy());
        result.setControl(midpoint(bezier.getControl1().copy(), bezier.getControl2().copy()).copy());
        result.setEnd(bezier.getEnd().copy());
        return result;
    }

    private static void subdivide(BezierCurve bezier, int divides, GenericList<BezierCurve> result) {
        BezierCurve[] divided = split(bezier.copy());
        // Above 2, each half recurses with half the count; at 2 or below both halves are added, so
        // a count of 4 gives 4 pieces, 8 gives 8, and 1 or 2 give 2.
        if (divides > 2) {
            final int count = divides / 2;

            for (BezierCurve it : divided)
                subdivide(it.copy(), count, result);
        } else
            for (BezierCurve it : divided) {
                result.addItem(it.copy());
            }
    }

    /**
     * Split a Bezier curve at t = 0.5. The first element contains the left side of the split Bezier,
     * the second contains the right side of the split Bezier.
     *
     * @param curve The bezier to split.
     */
    private static BezierCurve[] split(final BezierCurve curve) {
        BezierCurve[] split = (BezierCurve[]) SystemArray.toJavaArray(
                SystemArray.createInstance(TypeHelper.toType(BezierCurve.class), 2));

        // Three rounds of midpoints over the control polygon give the new controls and the shared
        // split point; for start (0,0), controls (0,2) and (2,2), and end (2,0), mid comes out at
        // (1,1.5).
        PointF2 ab = midpoint(curve.getStart().copy(), curve.getControl1().copy()).copy();
        PointF2 bc = midpoint(curve.getControl1().copy(), curve.getControl2().copy()).copy();
        PointF2 cd = midpoint(curve.getControl2().copy(), curve.getEnd().copy()).copy();
        PointF2 abc = midpoint(ab.copy(), bc.copy()).copy();
        PointF2 bcd = midpoint(bc.copy(), cd.copy()).copy();
        PointF2 mid = midpoint(abc.copy(), bcd.copy()).copy();

        // The left half keeps the original start and takes the first midpoint of each round; the
        // right half mirrors this, so the two halves meet at mid.
        split[0] = new BezierCurve();
        split[0].setStart(curve.getStart().copy());
        split[0].setControl1(ab.copy());
        split[0].setControl2(abc.copy());
        split[0].setEnd(mid.copy());

        split[1] = new BezierCurve();
        split[1].setStart(mid.copy());
        split[1].setControl1(bcd.copy());
        split[1].setControl2(cd.copy());
        split[1].setEnd(curve.getEnd().copy());

        return split;
    }

    private static PointF2 midpoint(PointF2 first, PointF2 second) {
        return new PointF2((first.getX() + second.getX()) / 2, (first.getY() + second.getY()) / 2);
    }

    public static boolean areEqual(BezierCurve left, BezierCurve right){
        // left must not be null, or the call throws; a null right simply gives false.
        return left.equals(right);
    }

    /**
     * Returns the stored point rather than a copy, so edits to it change the curve.
     */
    public PointF2 getStart() {
        return start;
    }

    public void setStart(PointF2 value) {
        value.copyTo(this.start);
    }

    public PointF2 getControl1() {
        return control1;
    }

    public void setControl1(PointF2 value) {
        value.copyTo(this.control1);
    }

    public PointF2 getControl2() {
        return control2;
    }

    public void setControl2(PointF2 value) {
        value.copyTo(this.control2);
    }

    public PointF2 getEnd() {
        return end;
    }

    public void setEnd(PointF2 value) {
        value.copyTo(this.end);
    }

    public QuadraticCurve[] toSegments(){
        return flattenToSegments(copy());
    }

    public void copyTo(BezierCurve target) {
        this.start.copyTo(target.start);
        this.control1.copyTo(target.control1);
        this.control2.copyTo(target.control2);
        this.end.copyTo(target.end);
    }

    public BezierCurve copy() {
        BezierCurve result = new BezierCurve();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean fieldsEqual(BezierCurve that) {
        return ObjectHelper.areEqual(that.start, this.start) &&
                ObjectHelper.areEqual(that.control1, this.control1) &&
                ObjectHelper.areEqual(that.control2, this.control2) &&
                ObjectHelper.areEqual(that.end, this.end);
    }

    @Override
    public boolean equals(Object another) {
        // Null never compares equal, and an identical reference returns before the pointwise
        // check.
        if(ObjectHelper.referenceEquals(null, another))
            return false;
        if(ObjectHelper.referenceEquals(this, another))
            return true;
        if(!(another instanceof BezierCurve))
            return false;
        return fieldsEqual((BezierCurve) another);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object p1) {
        // p1 must be a BezierCurve; any other type fails the cast.
        copyTo((BezierCurve)p1);
    }
}
