/*
 * Moves group transform data between a markup container and a GroupShape, in both directions.
 * applyShapeGeometry reads the transform from the group properties, applies it through
 * ShapeTransformer4, and stores the child offset and extent on the shape as points.
 * applyFrameOverride goes the other way. When any placement value on the shape is set, it gets a
 * transform from the delegate and writes into it the offset, extent, rotation, flips and, when
 * nonzero, the child offset and extent. NaN values are written as 0.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ContainerElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtentElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.OffsetElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transform2D2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

class GroupShapeLayout {
    public static void applyShapeGeometry(GroupShape shape, ContainerElement container) {
        Transform2D2 t = container.getGroupProperties().getTransform();

        // Without a transform, the shape is left untouched.
        if (t == null) return;

        ShapeTransformer4.applyTransform(shape, t);

        // A missing child offset or child extent leaves the corresponding values at 0.
        float x = 0, y = 0, cx = 0, cy = 0;
        if (t.findChildOffset() != null) {
            x = (float) t.findChildOffset().getPositionX();
            y = (float) t.findChildOffset().getPositionY();
        }

        if (t.findChildExtent() != null) {
            cx = (float) t.findChildExtent().getCx();
            cy = (float) t.findChildExtent().getCy();
        }

        shape.w9(new PointD2(x, y));
        shape.ky(new PointD2(cx, cy));
    }

    public static void applyFrameOverride(GroupShape shape, DelegateCallback<Transform2D2> delegate) {
        ElementPlacement elementPlacement = shape.P_();
        PointD2 off = shape.ut().clonePoint();
        PointD2 groupOff = shape.dz().clonePoint();
        PointD2 pos = elementPlacement.getLocation().clonePoint();
        PointD2 size = shape.ya().clonePoint();
        float rot = elementPlacement.getRotation();
        byte fh = elementPlacement.getFlipH();
        byte fv = elementPlacement.getFlipV();

        // The method returns before invoking the delegate when nothing is set. That means NaN
        // position, size and rotation, both flips equal to -1, and both offsets NaN or zero.
        if (DoubleHelper.isNaN(pos.X) && DoubleHelper.isNaN(pos.Y) && DoubleHelper.isNaN(size.X)
                && DoubleHelper.isNaN(size.Y) && FloatHelper.isNaN(rot) && (fh == -1 && fv == -1)
                && (DoubleHelper.isNaN(off.X) || off.X == 0) && (DoubleHelper.isNaN(off.Y) || off.Y == 0)
                && (DoubleHelper.isNaN(groupOff.X) || groupOff.X == 0)
                && (DoubleHelper.isNaN(groupOff.Y) || groupOff.Y == 0)) {
            return;
        }

        Transform2D2 t = delegate.invoke();
        IShapeFrame value = shape.w1().getValue();

        OffsetElement offsetElement = t.getOrCreateOffset();
        // Offset, extent and rotation are taken from the frame, and NaN becomes 0.
        offsetElement.setPositionX(DoubleHelper.isNaN(value.getX()) ? 0 : value.getX());
        offsetElement.setPositionY(DoubleHelper.isNaN(value.getY()) ? 0 : value.getY());

        ExtentElement extentElement = t.getOrCreateExtent();
        extentElement.setCx(DoubleHelper.isNaN(value.getWidth()) ? 0 : value.getWidth());
        extentElement.setCy(DoubleHelper.isNaN(value.getHeight()) ? 0 : value.getHeight());

        t.setRotation(FloatHelper.isNaN(value.getRotation()) ? 0 : value.getRotation());

        // Only a flip value of 1 counts as flipped; 0 and -1 both write false.
        t.setFlipHorizontal(value.getFlipH() == 1);
        t.setFlipVertical(value.getFlipV() == 1);

        // NaN is not equal to 0, so a NaN component also enters this branch and is written as 0.
        if (off.X != 0 || off.Y != 0) {
            offsetElement = t.getOrCreateChildOffset();

            offsetElement.setPositionX(DoubleHelper.isNaN(off.X) ? 0 : off.X);
            offsetElement.setPositionY(DoubleHelper.isNaN(off.Y) ? 0 : off.Y);
        }

        // groupOff's components are written into the child extent's cx and cy, with the same rule
        // for NaN.
        if (groupOff.X != 0 || groupOff.Y != 0) {
            extentElement = t.getOrCreateChildExtent();
            extentElement.setCx(DoubleHelper.isNaN(groupOff.X) ? 0 : groupOff.X);
            extentElement.setCy(DoubleHelper.isNaN(groupOff.Y) ? 0 : groupOff.Y);
        }
    }
}
