/*
 * Draws a CMX rectangle spec, stored as center, size, corner radius and angle, as a rectangle that
 * may have rounded corners. When the angle is nonzero, it is rotated about its center.
 */
package com.belvovio.parser.internal.c.a.i.internal.cmxrender;

import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.SizeF;
import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxRectangleSpec;
import com.belvovio.parser.internal.binary.io.AngleUtils;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.drawing.Matrix2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxElementRenderer;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxRenderContext;

public class RectangleRenderer extends CmxElementRenderer<CmxRectangleSpec> {
    public RectangleRenderer(final CmxRectangleSpec spec) {
        super(spec);
    }

    @Override
    public void render(final CmxRenderContext context) {
        // The center is converted to the top-left corner: a center x of 10 and a width of 4 give x
        // 8.
        final RectangleF rect = new RectangleF(this.element.getCenterX() - this.element.getWidth() / 2.0f, this.element.getCenterY() - this.element.getHeight() / 2.0f, this.element.getWidth(), this.element.getHeight());
        // A positive radius rounds all corners equally; a radius of zero or less gives square
        // corners.
        final SizeF round = (this.element.getRadius() > 0.0f) ? new SizeF(this.element.getRadius(), this.element.getRadius()) : SizeF.getEmpty();
        // The bounds are the unrotated rectangle, even when a rotation is applied below.
        context.setBounds(rect);
        if (this.element.getAngle() == 0.0f) {
            context.drawRectangle(rect, round);
        }
        else {
            final Matrix2 matrix = new Matrix2();
            // The angle is converted from radians to degrees, and the transform is popped after
            // drawing so it does not affect later elements.
            matrix.rotateAt((float)AngleUtils.toDegrees(this.element.getAngle()), new PointF2(this.element.getCenterX(), this.element.getCenterY()), 1);
            context.pushTransform(matrix);
            context.drawRectangle(rect, round);
            context.popTransform();
        }
    }
}
