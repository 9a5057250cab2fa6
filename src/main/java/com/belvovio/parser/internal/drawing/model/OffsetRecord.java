/*
 * Node2 holding x and y float offsets and an integer mode, stored as given, all zero by default;
 * AnchorRecord refers to one.
 */
package com.belvovio.parser.internal.drawing.model;

public final class OffsetRecord extends Node2 {

    private float offsetX;
    private float offsetY;
    private int mode;

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(float value) {
        offsetX = value;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(float value) {
        offsetY = value;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }
}
