/*
 * A Tag carrying start and end points, three float coordinates, and enabled, mode, id, group,
 * threshold and ratio settings, all plain fields. Both points are created with the object and
 * never reassigned. Point data moves only through copyStartTo and copyEndTo, since no getters or
 * setters expose the points.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PointF2;

public class PathSegment extends Tag {
    /**
     * Created here so the copy methods always have a non-null point to pass.
     */
    private PointF2 startPoint = new PointF2();
    private PointF2 endPoint = new PointF2();
    private float x;
    private float y;
    private float z;
    private boolean enabled;
    private int mode;
    private int id;
    private int group;
    private float threshold;
    private float ratio;

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float value) {
        this.y = value;
    }

    public final float getZ() {
        return this.z;
    }

    public final void setZ(float value) {
        this.z = value;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    public final int getGroup() {
        return this.group;
    }

    public final void setGroup(int value) {
        this.group = value;
    }

    /**
     * threshold is write-only; nothing in this class reads it back.
     */
    public final void setThreshold(float value) {
        this.threshold = value;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public final void setRatio(float value) {
        this.ratio = value;
    }

    /**
     * Calls target.copyTo with the stored start point, so the data moves as PointF2.copyTo
     * defines. A null target throws NullPointerException.
     */
    public final void copyStartTo(PointF2 target) {
        target.copyTo(this.startPoint);
    }

    /**
     * Same as copyStartTo, but passes the stored end point.
     */
    public final void copyEndTo(PointF2 target) {
        target.copyTo(this.endPoint);
    }
}
