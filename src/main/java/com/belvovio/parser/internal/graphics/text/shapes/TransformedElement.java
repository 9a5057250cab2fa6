/*
 * Base for elements that carry a matrix and a clip target and can be moved, scaled or rotated.
 * Each translate, scale or rotate call builds a fresh Matrix2 and hands it to transform, which
 * sends a TransformAction visitor through accept. The visitor combines the matrix into the matrix
 * of the visited element's target clip, not into the element's own matrix field. The short
 * overloads pass order 0, and the order reaches the multiply call unchanged.
 */
package com.belvovio.parser.internal.graphics.text.shapes;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.ArrayHandler;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.Clip2;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.ElementContainer;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.Handler;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.TransformTarget;

public abstract class TransformedElement extends ArrayHandler implements TransformTarget {

    protected Matrix2 matrix;
    protected Clip2 target;

    @Override
    public Matrix2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Matrix2 m) {
        this.matrix = m;
    }

    @Override
    public Clip2 getTarget() {
        return this.target;
    }

    public void setTarget(Clip2 t) {
        this.target = t;
    }

    // Combines the given matrix with this element's own matrix before transforming the points.
    @Override
    public void transformPoints(PointF2[] source, PointF2[] dest, Matrix2 thatMatrix) {
        Matrix2 result;
        // With both matrices present, multiply runs on the object returned by thatMatrix.copy()
        // rather than on thatMatrix itself, and the element's own matrix is applied to it.
        if (thatMatrix != null && this.matrix != null) {
            result = thatMatrix.copy();
            result.multiply(this.matrix);
        }
        else  {
            // With one or both missing, whichever matrix is non-null is used alone; if both are
            // null, null is passed on to the base class.
            Matrix2 m3 = thatMatrix;
            if (m3 == null) {
                m3 = this.matrix;
            }

            result = m3;
        }

        super.transformPoints(source, dest, result);
    }

    public final void translate(float offsetX, float offsetY) {
        this.translate(offsetX, offsetY, 0);
    }

    public final void translate(float offsetX, float offsetY, int order) {
        Matrix2 m = new Matrix2();
        m.translate(offsetX, offsetY);
        this.transform(m, order);
    }

    public final void scale(float scaleX, float scaleY) {
        this.scale(scaleX, scaleY, 0);
    }

    public final void scale(float scaleX, float scaleY, int order) {
        Matrix2 m = new Matrix2();
        m.scale(scaleX, scaleY);
        this.transform(m, order);
    }

    public final void rotate(float angle) {
        this.rotate(angle, 0);
    }

    public final void rotate(float angle, int order) {
        Matrix2 m = new Matrix2();
        m.rotate(angle);
        this.transform(m, order);
    }

    public final void transform(Matrix2 m) {
        this.transform(m, 0);
    }

    public final void transform(Matrix2 m, int order) {
        // The actual change to the target's matrix happens in TransformAction, reached through
        // accept.
        this.accept(new TransformedElement.TransformAction(m, order));
    }

    /**
     * Visitor that folds one matrix into the target clip of each element or clip it is given,
     * using the stored index as the multiply order.
     */
    private static class TransformAction extends Handler {
        private final Matrix2 matrix;
        private final int index;

        public TransformAction(Matrix2 m, int index) {
            this.matrix = m;
            this.index = index;
        }

        @Override
        public void visit(ElementContainer element) {
            // Both callbacks cast their argument to TransformedElement, so visiting any other kind
            // of object throws ClassCastException.
            this.applyTo((TransformedElement)element);
        }

        @Override
        public void onBegin(Clip2 clip) {
            this.applyTo((TransformedElement)clip);
        }

        private void applyTo(TransformedElement element) {
            Clip2 clip = element.getTarget();
            if (clip != null) {
                // Elements without a target are skipped. A target without a matrix receives
                // matrix.copy() and the order index plays no part; for example, scale(2, 2) on
                // such a target simply installs that scale matrix.
                if (clip.getMatrix() == null) {
                    clip.setMatrix(this.matrix.copy());
                }
                else  {
                    clip.getMatrix().multiply(this.matrix, this.index);
                }

            }
        }
    }
}
