/*
 * Draws a shape object as a rectangle, optionally with rounded corners and rotated about its
 * centre. The object's x and y are its centre, so the rectangle's top-left is offset by half the
 * size. For example, centre (50,40) and size 20x10 give the rectangle (40,35,20,10).
 */
package com.belvovio.parser.internal.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mathematics.AngleHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.model.ShapeObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ObjectRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RenderContext2;

public class RectangleRenderer extends ObjectRenderer<ShapeObject> {

    public RectangleRenderer(ShapeObject target) {
        super(target);
    }

    @Override
    public void draw(RenderContext2 rc) {
        RectangleF2 rectangle = new RectangleF2(
            target.getX() - target.getWidth()/2,
            target.getY() - target.getHeight()/2,
            target.getWidth(),
            target.getHeight());
        // A positive radius is used for both corner axes. Zero or negative gives square corners.
        SizeF2 cornerRadius = target.getCornerRadius() > 0 ? new SizeF2(target.getCornerRadius(), target.getCornerRadius()) : SizeF2.getEmpty();
        // Bounds are set from the unrotated rectangle, before any rotation is applied.
        rc.setBounds(rectangle);
        if (target.getRotation() == 0)
        {
            rc.drawRectangle(rectangle, cornerRadius);
        }
        else
        {
            Matrix2 m = new Matrix2();
            // The rotation pivots on the shape centre (x, y), so the rectangle turns in place.
            m.rotateAt((float) AngleHelper.toRadians(target.getRotation()), new PointF3(target.getX(), target.getY()), 1);
            rc.transform(m);
            rc.drawRectangle(rectangle, cornerRadius);
            rc.restore();
        }
    }
}
