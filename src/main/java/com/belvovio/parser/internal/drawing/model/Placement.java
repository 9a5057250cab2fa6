/*
 * Record of placement data: integer offsets and sizes, a float scale and shear, two points and a
 * LinkedRecord style. The plain setters store values unchecked, while the two points are held
 * objects that are updated in place through the copy methods.
 */
package com.belvovio.parser.internal.drawing.model;

public class Placement extends RecordBase {
    private int OffsetX;
    private int OffsetY;
    /**
     * An unset Scale is 0, not 1, since nothing initializes it.
     */
    private float Scale;
    private int Width;
    private int Height;
    private int Depth;
    private float ShearX;
    private float ShearY;
    /**
     * Position and Orientation start as new PointF2 objects and are never reassigned, so
     * references taken from getPosition and getOrientation stay tied to this record.
     */
    private com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2 Position =
            new com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2();
    private com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2 Orientation =
            new com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2();
    /**
     * Style is stored by reference and is null until set.
     */
    private LinkedRecord Style;

    public final int getOffsetX() {
        return OffsetX;
    }

    public final void setOffsetX(int value) {
        OffsetX = value;
    }

    public final int getOffsetY() {
        return OffsetY;
    }

    public final void setOffsetY(int value) {
        OffsetY = value;
    }

    public final float getScale() {
        return Scale;
    }

    public final void setScale(float value) {
        Scale = value;
    }

    public final int getWidth() {
        return Width;
    }

    public final void setWidth(int value) {
        Width = value;
    }

    public final int getHeight() {
        return Height;
    }

    public final void setHeight(int value) {
        Height = value;
    }

    public final int getDepth() {
        return Depth;
    }

    public final void setDepth(int value) {
        Depth = value;
    }

    public final float getShearX() {
        return ShearX;
    }

    public final void setShearX(float value) {
        ShearX = value;
    }

    public final float getShearY() {
        return ShearY;
    }

    public final void setShearY(float value) {
        ShearY = value;
    }

    public final com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2 getPosition() {
        return Position;
    }

    public final void copyPositionTo(com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2 value) {
        // Despite the name, the held Position is the argument of value.copyTo, the same call shape
        // as Pattern2.applyCanvas; a null value throws NullPointerException.
        value.copyTo(Position);
    }

    public final com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2 getOrientation() {
        return Orientation;
    }

    public final void copyOrientationTo(com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2 value) {
        // Same shape as copyPositionTo: value.copyTo is given the held Orientation, and the field
        // stays the same object.
        value.copyTo(Orientation);
    }

    public final LinkedRecord getStyle() {
        return Style;
    }

    public final void setStyle(LinkedRecord value) {
        Style = value;
    }
}
