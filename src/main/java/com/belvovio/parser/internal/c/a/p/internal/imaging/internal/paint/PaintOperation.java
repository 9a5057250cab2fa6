package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GroupShape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Paintable;

/**
 * A group shape that carries its own matrix and a fill path, and combines its matrix with a
 * caller's matrix when computing bounds. Scale, translate and rotate each build a new Matrix2, and
 * transform takes the one it is given. Each passes its matrix and an order flag to applyTransform,
 * which sends a private visitor through accept. For every canvas or graphics path reached that has
 * a fill, the visitor either gives the fill a copy of the matrix or multiplies it into the fill's
 * existing matrix using the order. Overloads without an order pass 0. applyTransform changes only
 * fill matrices, never the matrix field.
 */
public abstract class PaintOperation extends GroupShape2 implements Paintable {
    protected Matrix2 matrix;
    protected GraphicsPath2 fill;

    @Override
    public Matrix2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Matrix2 value) {
        this.matrix = value;
    }

    @Override
    public GraphicsPath2 getFill() {
        return this.fill;
    }

    public void setFill(GraphicsPath2 value) {
        this.fill = value;
    }

    @Override
    public void getBounds(PointF3[] min, PointF3[] max, Matrix2 m) {
        Matrix2 newMatrix = null;
        // With both matrices present, this shape's matrix is appended to m.copy() rather than to m
        // itself. Otherwise whichever matrix is non-null is used, or null when neither is set.
        if ((m != null) && (this.matrix != null)) {
            newMatrix = m.copy();
            newMatrix.append(this.matrix);
        } else {
            newMatrix = (m == null) ? this.matrix : m;
        }

        super.getBounds(min, max, newMatrix);
    }

    public final void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    public final void scale(float sx, float sy, int order) {
        Matrix2 m = new Matrix2();
        m.scale(sx, sy);
        applyTransform(m, order);
    }

    public final void translate(float dx, float dy) {
        translate(dx, dy, 0);
    }

    public final void translate(float dx, float dy, int order) {
        Matrix2 m = new Matrix2();
        m.translate(dx, dy);
        applyTransform(m, order);
    }

    public final void rotate(float angle) {
        rotate(angle, 0);
    }

    public final void rotate(float angle, int order) {
        Matrix2 m = new Matrix2();
        m.rotate(angle);
        applyTransform(m, order);
    }

    public final void transform(Matrix2 m) {
        applyTransform(m, 0);
    }

    public final void applyTransform(Matrix2 m, int order) {
        accept(new TransformOperation(m, order));
    }

    /**
     * Visitor that applies one matrix, with its order flag, to the fill of each canvas or graphics
     * path that accept reaches.
     */
    private static class TransformOperation extends ElementVisitor {
        private final Matrix2 matrix;
        private final int order;

        public TransformOperation(Matrix2 matrix, int order) {
            this.matrix = matrix;
            this.order = order;
        }

        @Override
        public void visit(Canvas canvas) {
            // The visited canvas is cast to PaintOperation, so this visitor expects paint
            // operations at these nodes.
            applyToPaint((PaintOperation) canvas);
        }

        @Override
        public void visit(GraphicsPath2 canvas) {
            applyToPaint((PaintOperation) canvas);
        }

        private void applyToPaint(PaintOperation canvas) {
            GraphicsPath2 fill = canvas.getFill();
            // Elements without a fill are skipped.
            if (fill != null) {
                if (fill.getMatrix() == null) {
                    // The fill gets matrix.copy() rather than the shared instance, because later
                    // transforms multiply into the fill's matrix in place.
                    fill.setMatrix(this.matrix.copy());
                } else {
                    fill.getMatrix().multiply(this.matrix, this.order);
                }
            }
        }
    }
}
