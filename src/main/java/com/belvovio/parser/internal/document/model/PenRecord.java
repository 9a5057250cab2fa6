/*
 * Holds the settings of a pen: a brush index, flags, a miter limit, a dash scale and offset, three
 * cap values, two PointF2 transforms and a PenData reference. The scalar fields are plain stored
 * values, while both transforms are owned instances that the setters copy into, so they are never
 * null.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PointF2;

public class PenRecord extends Tag {
    private int brushIndex;
    private int penFlags;
    private float miterLimit;

    public final int getBrushIndex() {
        return this.brushIndex;
    }

    public final void setBrushIndex(int value) {
        this.brushIndex = value;
    }

    public final int getPenFlags() {
        return this.penFlags;
    }

    public final void setPenFlags(int value) {
        this.penFlags = value;
    }

    public final float getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    /**
     * dashScale is declared further down; it has only this setter, so the value is write-only
     * here.
     */
    public final void setDashScale(float value) {
        this.dashScale = value;
    }

    private float dashOffset;

    public final float getDashOffset() {
        return this.dashOffset;
    }

    public final void setDashOffset(float value) {
        this.dashOffset = value;
    }

    private int startCap;

    public final int getStartCap() {
        return this.startCap;
    }

    public final void setStartCap(int value) {
        this.startCap = value;
    }

    private int endCap;

    public final int getEndCap() {
        return this.endCap;
    }

    public final void setEndCap(int value) {
        this.endCap = value;
    }

    private int dashCap;

    public final int getDashCap() {
        return this.dashCap;
    }

    public final void setDashCap(int value) {
        this.dashCap = value;
    }

    private float dashScale;
    /**
     * Both PointF2 fields are allocated with the record and have no getters; their setters copy
     * into them, and a null argument throws NullPointerException.
     */
    private PointF2 transform = new PointF2();

    // Copies the given value into the stored transform.
    public final void setTransform(PointF2 value) {
        value.copyTo(this.transform);
    }

    private PointF2 inverseTransform = new PointF2();

    // Copies the given value into the stored inverse transform.
    public final void setInverseTransform(PointF2 value) {
        value.copyTo(this.inverseTransform);
    }

    /**
     * penData is the one nested object held by reference, so edits made to it after setting reach
     * this record.
     */
    private PenData penData;

    public final PenData getPenData() {
        return this.penData;
    }

    public final void setPenData(PenData value) {
        this.penData = value;
    }
}
