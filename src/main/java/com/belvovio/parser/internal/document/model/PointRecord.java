/*
 * Holds a float X and Y with an int of point flags; the flags are write-only, and the coordinates
 * are 0.0 until set.
 */
package com.belvovio.parser.internal.document.model;

public final class PointRecord extends ModelObject {
    private float x;

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }

    private float y;

    public final float getY() {
        return this.y;
    }

    public final void setY(float value) {
        this.y = value;
    }

    private int pointFlags;

    public final void setPointFlags(int value) {
        this.pointFlags = value;
    }
}
