/*
 * Bundle of render settings: a Matrix-typed bounds, size ints, scale, offsets, opacity, quality,
 * and references to Samples, Weights, a Link and a Section2. Every accessor stores or returns the
 * value as given, so shared objects such as Samples stay shared with the caller.
 */
package com.belvovio.parser.internal.drawing.model;

public class RenderOptions extends Node2 {
    private com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Matrix Bounds;
    private int Width;
    private int Height;
    private int Depth;
    private float Scale;
    private int OffsetX;
    private int OffsetY;
    /**
     * Opacity and Scale are floats with no clamping; both are 0 when unset.
     */
    private float Opacity;
    /**
     * Samples and Weights each carry a float array with a separate count; neither this class nor
     * they check that the count matches the array length.
     */
    private Samples Samples;
    /**
     * Quality is an int stored with no range check.
     */
    private int Quality;
    private Weights Weights;
    /**
     * Font holds a Link reference and is null until set.
     */
    private Link Font;
    /**
     * The field named Matrix holds a Section2; the Matrix-typed value is Bounds.
     */
    private Section2 Matrix;

    public final com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Matrix getBounds() {
        return Bounds;
    }

    public final void setBounds(com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Matrix value) {
        Bounds = value;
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

    public final float getScale() {
        return Scale;
    }

    public final void setScale(float value) {
        Scale = value;
    }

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

    public final float getOpacity() {
        return Opacity;
    }

    public final void setOpacity(float value) {
        Opacity = value;
    }

    public final Samples getSamples() {
        return Samples;
    }

    public final void setSamples(Samples value) {
        Samples = value;
    }

    public final int getQuality() {
        return Quality;
    }

    public final void setQuality(int value) {
        Quality = value;
    }

    public final Weights getWeights() {
        return Weights;
    }

    public final void setWeights(Weights value) {
        Weights = value;
    }

    public final Link getFont() {
        return Font;
    }

    public final void setFont(Link value) {
        Font = value;
    }

    public final Section2 getMatrix() {
        return Matrix;
    }

    public final void setMatrix(Section2 value) {
        Matrix = value;
    }
}
