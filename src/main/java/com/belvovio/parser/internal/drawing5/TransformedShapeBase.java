/*
 * Holds the placement of a rendered shape: the frame's center, its rotation, its flip flags and a
 * bounds rectangle stored as matrix. The rotation is taken from the frame with its sign inverted,
 * and is inverted again when exactly one axis is flipped.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;

abstract class TransformedShapeBase extends FillOptions {
    protected GraphicsPath2 shapeStyle;
    private PointF2 center;
    private float rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;

    protected TransformedShapeBase(ShapeRenderContext context, boolean applyFrameTransformation) {
        this(context);
        this.shapeStyle = context.colorScheme;
        if (applyFrameTransformation) {
            IShapeFrame frame = context.frame;
            // A NaN frame rotation leaves rotation at 0.
            if (!FloatHelper.isNaN(frame.getRotation())) {
                this.rotation = -frame.getRotation();
            }
            this.flipHorizontal = frame.getFlipH() == 1;
            this.flipVertical = frame.getFlipV() == 1;
            // For example, a frame rotation of 30 gives -30, which becomes 30 when only flipH is
            // set; with both flips set it stays -30.
            if (this.flipHorizontal ^ this.flipVertical) {
                this.rotation = -this.rotation;
            }
        }
    }

    /**
     * The matrix field initializer runs before this body, so the frame bounds are copied into a
     * rectangle that already exists.
     */
    protected TransformedShapeBase(ShapeRenderContext context) {
        super(context);
        this.center = new PointF2();
        this.rotation = 0.0f;
        this.center = new PointF2(context.frame.getCenterX(), context.frame.getCenterY());
        ((ShapeFrame) context.frame).getBounds().copyTo(this.matrix);
    }

    public final PointF2 getCenter() {
        return this.center;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final boolean isFlipHorizontal() {
        return this.flipHorizontal;
    }

    public final boolean isFlipVertical() {
        return this.flipVertical;
    }

    protected RectangleF2 matrix = new RectangleF2();

    public final RectangleF2 getMatrix() {
        return this.matrix;
    }

    /**
     * Copies newMatrix into matrix, replacing all of its values.
     */
    public final void multiplyMatrix(RectangleF2 newMatrix) {
        newMatrix.copyTo(this.matrix);
    }

    /**
     * Replaces a zero width or height with 1 and leaves any non-zero side unchanged.
     */
    public final void normalizeScale() {
        if (this.matrix.getWidth() == 0.0f) {
            this.matrix.setWidth(1.0f);
        }
        if (this.matrix.getHeight() == 0.0f) {
            this.matrix.setHeight(1.0f);
        }
    }
}
