/*
 * Holds an int left and top, a float scale and an Appearance box; BlockHeader uses it as its
 * style. Values are stored as given, and the box reference is shared, so edits made through getBox
 * change this Placement's appearance.
 */
package com.belvovio.parser.internal.document.model;

public class Placement extends ModelObject {
    private int left;
    private int top;
    private float scale;
    private Appearance box;

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }

    public final Appearance getBox() {
        return this.box;
    }

    public final void setBox(Appearance value) {
        this.box = value;
    }
}
