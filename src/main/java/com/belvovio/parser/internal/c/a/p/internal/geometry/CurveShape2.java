/*
 * Shape element that stores one cubic Bezier curve together with a Color2 value named kind.
 * Constructors accept a ready curve, four points (start, first control, second control, end), an
 * array of those four, or three points raised from a quadratic to a cubic. transform pushes all
 * four points through the matrix in one call and writes them back. accept hands the shape to the
 * visitor's matching visit overload.
 */
package com.belvovio.parser.internal.c.a.p.internal.geometry;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.Matrix2;

/**
 * Shape element holding a cubic Bezier curve
 */
public class CurveShape2 extends Element2 implements Transformable, Dispatcher {
    private BezierCurve curve = new BezierCurve();
    /**
     * Constructors that take no kind leave this default.
     */
    private Color2 kind = Color2.DEFAULT;

    public CurveShape2(){
        super();
    }

    public CurveShape2(Color2 kind) {
        this();
        this.kind = kind;
    }

    public CurveShape2(BezierCurve curve) {
        // Writes the given curve's points into this shape's own curve.
        curve.copyTo(this.curve);
    }

    public CurveShape2(BezierCurve curve, Color2 kind) {
        this(curve.copy());
        this.kind = kind;
    }

    /**
     * v1 and v4 are the endpoints, and v2 and v3 are the controls.
     */
    public CurveShape2(PointF2 v1, PointF2 v2, PointF2 v3, PointF2 v4){
        curve = new BezierCurve();
        curve.setStart(v1.copy());
        curve.setEnd(v4.copy());
        curve.setControl1(v2.copy());
        curve.setControl2(v3.copy());
    }

    public CurveShape2(PointF2 v1, PointF2 v2, PointF2 v3, PointF2 v4, Color2 kind){
        this(v1.copy(), v2.copy(), v3.copy(), v4.copy());
        this.kind = kind;
    }

    /**
     * Uses the first four elements; a shorter array fails with an index error, and any extra
     * elements are ignored.
     */
    public CurveShape2(PointF2[] vertices){
        this(vertices[0].copy(), vertices[1].copy(), vertices[2].copy(), vertices[3].copy());
    }

    public CurveShape2(PointF2[] vertices, Color2 kind){
        this(vertices[0].copy(), vertices[1].copy(), vertices[2].copy(), vertices[3].copy(), kind);
    }

    public CurveShape2(PointF2 start, PointF2 middle, PointF2 end) {
        // Treats middle as a quadratic control, so the cubic controls lie two thirds of the way
        // toward it from each end.
        this.curve = new BezierCurve(start.copy(), middle.copy(), end.copy());
    }

    public CurveShape2(PointF2 v1, PointF2 v2, PointF2 v3, Color2 kind) {
        this(v1.copy(), v2.copy(), v3.copy());
        this.kind = kind;
    }

    public BezierCurve getCurve() {
        return this.curve;
    }

    public void setCurve(BezierCurve value){
        value.copyTo(this.curve);
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void transform(Matrix2 matrix) {
        // The points are gathered into one array so the matrix transforms them together; they are
        // then written back in the same order.
        PointF2[] vertices = (PointF2[]) SystemArray.toJavaArray(
                SystemArray.createInstance(TypeHelper.toType(PointF2.class), 4));
        curve.getStart().copyTo(vertices[0]);
        curve.getControl1().copyTo(vertices[1]);
        curve.getControl2().copyTo(vertices[2]);
        curve.getEnd().copyTo(vertices[3]);
        matrix.transformPoints(vertices);
        curve.setStart(vertices[0].copy());
        curve.setControl1(vertices[1].copy());
        curve.setControl2(vertices[2].copy());
        curve.setEnd(vertices[3].copy());
    }

    @Override
    public Element2 copy() {
        BezierCurve newCurve = new BezierCurve();
        newCurve.setStart(new PointF2(this.curve.getStart().getX(), this.curve.getStart().getY()));
        newCurve.setEnd(new PointF2(this.curve.getEnd().getX(), this.curve.getEnd().getY()));
        newCurve.setControl1(new PointF2(this.curve.getControl1().getX(), this.curve.getControl1().getY()));
        newCurve.setControl2(new PointF2(this.curve.getControl2().getX(), this.curve.getControl2().getY()));
        CurveShape2 copy = new CurveShape2(newCurve.copy(), this.kind);
        newCurve.copyTo(copy.curve);
        return copy;
    }

    public Color2 getKind() {
        return kind;
    }

    public void setKind(Color2 kind) {
        this.kind = kind;
    }
}
