/*
 * Mutable holder for two bevel floats, depth, contour and extrusion colors, a preset type, top and
 * bottom bevel objects, lighting settings and a rotation array. Accessors read and write fields
 * directly. The exception is the two color fields, which go through copy() on both get and set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

class ThreeDFormatData {
    private float bevelTop;
    private float bevelBottom;
    /**
     * Both color fields start as fresh Nullable2 instances, so their getters can call copy()
     * before any setter has run.
     */
    private Nullable2<Color2> contourColors = new Nullable2();
    private float depth;
    private Nullable2<Color2> extrusionColors = new Nullable2();
    private int presetType;
    private IShapeBevel topBevel;
    private IShapeBevel bottomBevel;
    private int lightingType;
    private int lightingDirection;
    private float[] rotation;

    public ThreeDFormatData() {
    }

    public final float getBevelTop() {
        return this.bevelTop;
    }

    public final void setBevelTop(float value) {
        this.bevelTop = value;
    }

    public final float getBevelBottom() {
        return this.bevelBottom;
    }

    public final void setBevelBottom(float value) {
        this.bevelBottom = value;
    }

    public final Nullable2<Color2> getContourColors() {
        return this.contourColors.copy();
    }

    /**
     * value must not be null, since copy() is called on it; the same holds for setExtrusionColors.
     */
    public final void setContourColors(Nullable2<Color2> value) {
        this.contourColors = value.copy();
    }

    public final float getDepth() {
        return this.depth;
    }

    public final void setDepth(float value) {
        this.depth = value;
    }

    public final Nullable2<Color2> getExtrusionColors() {
        return this.extrusionColors.copy();
    }

    public final void setExtrusionColors(Nullable2<Color2> value) {
        this.extrusionColors = value.copy();
    }

    public final int getPresetType() {
        return this.presetType;
    }

    public final void setPresetType(int value) {
        this.presetType = value;
    }

    public final IShapeBevel getTopBevel() {
        return this.topBevel;
    }

    public final void setTopBevel(IShapeBevel value) {
        this.topBevel = value;
    }

    public final IShapeBevel getBottomBevel() {
        return this.bottomBevel;
    }

    public final void setBottomBevel(IShapeBevel value) {
        this.bottomBevel = value;
    }

    public final int getLightingType() {
        return this.lightingType;
    }

    public final void setLightingType(int value) {
        this.lightingType = value;
    }

    public final int getLightingDirection() {
        return this.lightingDirection;
    }

    public final void setLightingDirection(int value) {
        this.lightingDirection = value;
    }

    /**
     * Returns the stored array itself, and setRotation keeps the caller's array. Changes to its
     * elements by either side are therefore seen by the other.
     */
    public final float[] getRotation() {
        return this.rotation;
    }

    public final void setRotation(float[] value) {
        this.rotation = value;
    }
}
