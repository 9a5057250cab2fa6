/*
 * Appends outline segments to a GlyphGeometry, whose units per em the constructor sets to 1000.
 * Each single-segment write wraps its coordinates in a geometry object, attaches the current
 * operand list, and adds the object to the outline. The path overloads add another outline's
 * segments, either as the same objects or as translated copies.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class PathWriter {
    private OperandList operands;
    private GlyphGeometry geometry;

    public PathWriter(GlyphGeometry canvas) {
        operands = new OperandList();
        geometry = canvas;
        canvas.setUnitsPerEm(1000);
    }

    /**
     * Only moves the current point; no segment is added.
     */
    public final void moveTo(double x, double y) {
        geometry.setCurrentX(x);
        geometry.setCurrentY(y);
    }

    /**
     * Hands the current operand list to the geometry and drops it; segments written afterwards
     * carry a null operand list, and a second call adds nothing.
     */
    public final void clearSegments() {
        if (operands != null) {
            geometry.getOperandLists().add(operands);
        }

        operands = null;
    }

    public final void write(DoublePair2 doublePoint) {
        DoublePoint point = new DoublePoint(doublePoint.getX(), doublePoint.getY());
        point.setOperands(operands);
        geometry.getOutline().getSegments().add(point);
    }

    public final void write(MoveSegment moveTo) {
        Vector2D vector = new Vector2D(moveTo.getX(), moveTo.getY());
        vector.setOperands(operands);
        geometry.getOutline().getSegments().add(vector);
    }

    public final void write(CurveSegment curve) {
        AffineMatrix matrix = new AffineMatrix(curve.getX1(), curve.getY1(), curve.getX2(), curve.getY2(), curve.getX3(), curve.getY3());
        matrix.setOperands(operands);
        geometry.getOutline().getSegments().add(matrix);
    }

    public final void write(PathSegment closePath) {
        PathPoint pathPoint = new PathPoint(closePath.getX(), closePath.getY());
        pathPoint.setOperands(operands);
        geometry.getOutline().getSegments().add(pathPoint);
    }

    final void write(OutlinePath path) {
        for (Transformable segment : (Iterable<Transformable>) path.getSegments()) {
            geometry.getOutline().getSegments().add(segment);
        }
    }

    final void write(OutlinePath path, double dx, double dy) {
        for (Transformable segment : (Iterable<Transformable>) path.getSegments()) {
            // Translates the object returned by copy rather than the source segment, which the
            // plain overload above adds as is.
            Transformable transformable = segment.copy();
            transformable.translate(dx, dy);
            geometry.getOutline().getSegments().add(transformable);
        }
    }
}
