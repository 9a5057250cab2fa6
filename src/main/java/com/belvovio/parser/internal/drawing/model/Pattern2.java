/*
 * Record holding a position, a Gradient, a canvas rectangle and four edge ints; X, Y, the edges
 * and Canvas are independent of each other.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Pattern2 extends AbstractRecord {
    private int X;
    private int Y;
    /**
     * Gradient is held by reference and may be null; its Stops are not read here.
     */
    private Gradient Gradient;
    /**
     * Created once and never reassigned; applyCanvas passes it as the argument of value.copyTo
     * instead of replacing it.
     */
    private com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2 Canvas =
            new com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2();
    private int Left;
    private int Top;
    private int Right;
    private int Bottom;

    public final int getX() {
        return X;
    }

    public final void setX(int value) {
        X = value;
    }

    public final int getY() {
        return Y;
    }

    public final void setY(int value) {
        Y = value;
    }

    public final Gradient getGradient() {
        return Gradient;
    }

    public final void setGradient(Gradient value) {
        Gradient = value;
    }

    public final com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2 getCanvas() {
        // Returns the held rectangle itself, unlike CanvasWrapper.getCanvas, so changes a caller
        // makes to it change this record.
        return Canvas;
    }

    public final void applyCanvas(com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2 value) {
        // A null value throws NullPointerException on this call.
        value.copyTo(Canvas);
    }

    public final int getLeft() {
        return Left;
    }

    public final void setLeft(int value) {
        Left = value;
    }

    public final int getTop() {
        return Top;
    }

    public final void setTop(int value) {
        Top = value;
    }

    public final int getRight() {
        return Right;
    }

    public final void setRight(int value) {
        Right = value;
    }

    public final int getBottom() {
        return Bottom;
    }

    public final void setBottom(int value) {
        Bottom = value;
    }
}
