/*
 * Builds a glyph outline into a GlyphData. Line, curve and curve-table segments go into the
 * current OperandList; newPath and closeCurrent add that list to the canvas transform state. The
 * point and shape helpers wrap values in new objects owned by the current list and add them to the
 * canvas segment list. addLine and the first offsetAll array shift x by the canvas maxX; addCurve
 * and the second array shift x by minX.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import java.util.Iterator;

class PathBuilder {
    private GlyphData canvas;
    private OperandList segments;

    public PathBuilder(GlyphData canvas) {
        this.segments = new OperandList();
        pending = new PendingPath();
        this.canvas = canvas;
        // Units per em is fixed at 1000 for every canvas this builder wraps.
        this.canvas.setUnitsPerEm(1000);
    }

    private PendingPath pending;

    public final GlyphData getCanvas() {
        return this.canvas;
    }

    public final void setStart(double x, double y) {
        this.getCanvas().setStartX(x);
        this.getCanvas().setStartY(y);
    }

    public final void setEnd(double x, double y) {
        this.getCanvas().setEndX(x);
        this.getCanvas().setEndY(y);
    }

    public final void closeCurrent() {
        if (this.segments != null)
            this.getCanvas().getTransformState().add(this.segments);
        // After this, segments is null, so offsetAll, addLine and addCurve need newPath first.
        this.segments = null;
    }

    /**
     * Changes both arrays in place: only even indices are shifted. Example: row {10, 20, 30, 40}
     * with maxX 5 becomes {15, 20, 35, 40}.
     */
    public final void offsetAll(double[][] arr, double[][] arr1) {

        for (int i = 0; i < arr.length; i++) {

            for (int i2 = 0; i2 < arr[i].length; i2++) {

                if (i2 % 2 == 0) {

                    arr[i][i2] += this.getCanvas().getMaxX();

                }

            }

        }
        for (int i = 0; i < arr1.length; i++) {

            for (int i2 = 0; i2 < arr1[i].length; i2++) {

                if (i2 % 2 == 0) {

                    arr1[i][i2] += this.getCanvas().getMinX();

                }

            }

        }
        CurveSegmentTable rv = new CurveSegmentTable(arr, arr1);
        this.segments.add(rv);
    }

    public final void addLine(double x, double y) {
        // y is kept; only x is shifted by maxX.
        this.segments.add(new LineSegment(x + this.getCanvas().getMaxX(), y));
    }

    public final void addCurve(double x, double y) {
        // Shifted by minX, not maxX as in addLine.
        this.segments.add(new QuadraticSegment(x + this.getCanvas().getMinX(), y));
    }

    public final void newPath() {
        // The first call also adds the list made in the constructor, even if it is still empty.
        if (this.segments != null)
            this.getCanvas().getTransformState().add(this.segments);
        this.segments = new OperandList();
    }

    public final void addShape(DoublePair2 r) {
        DoublePoint rv = new DoublePoint(r.getX(), r.getY());
        // The owner is the current list, which is null after closeCurrent until newPath runs.
        rv.setOwner(this.segments);
        this.getCanvas().getSegments().getList().add(rv);
    }

    public final void addPoint(MoveSegment r) {
        Vector2D rv = new Vector2D(r.getX(), r.getY());
        rv.setTransform(this.segments);
        this.getCanvas().getSegments().getList().add(rv);
    }

    public final void addCircle(PathSegment r) {
        CircleSegment rv = new CircleSegment(r.getX(), r.getY());
        rv.setOwner(this.segments);
        this.getCanvas().getSegments().getList().add(rv);
    }

    public final void addBezier(CurveSegment r) {
        AffineMatrix rv = new AffineMatrix(r.getX1(), r.getY1(), r.getX2(), r.getY2(), r.getX3(), r.getY3());
        rv.setOwner(this.segments);
        this.getCanvas().getSegments().getList().add(rv);
    }

    final void addAll(ShapeGroup shapes) {
        // Adds the group's own shape objects, so later changes to them show in the canvas.
        for (PathShape shape : (Iterable<PathShape>) shapes.getShapes())
            this.getCanvas().getSegments().getList().add(shape);
    }

    final void addTransformed(ShapeGroup group, double x, double y) {
        Iterator iterator = group.getShapes().iterator();
        while (iterator.hasNext()) {

            // Copies before translating, so the group's shapes keep their positions.
            PathShape copy = ((PathShape) iterator.next()).copy();

            copy.translate(x, y);

            this.getCanvas().getSegments().getList().add(copy);

        }

    }
}
