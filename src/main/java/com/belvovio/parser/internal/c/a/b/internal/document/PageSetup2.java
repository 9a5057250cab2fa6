package com.belvovio.parser.internal.c.a.b.internal.document;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;

/**
 * Page setup whose size is stored only as right and bottom, with no separate width or height.
 */
public abstract class PageSetup2 extends ImageOptionsBase2 {
    private float left;

    public final float getLeft() {
        return this.left;
    }

    public final void setLeft(float value) {
        this.left = value;
    }

    private float top;

    public final float getTop() {
        return this.top;
    }

    public final void setTop(float value) {
        this.top = value;
    }

    private boolean visible;

    /**
     * Gets the visible.
     */
    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    private float bottom;

    /**
     * Gets the bottom.
     */
    public final float getBottom() {
        return this.bottom;
    }

    /**
     * Sets the bottom.
     */
    public final void setBottom(float value) {
        this.bottom = value;
    }

    private float right;

    /**
     * Gets the right.
     */
    public final float getRight() {
        return this.right;
    }

    /**
     * Sets the right.
     */
    public final void setRight(float value) {
        this.right = value;
    }

    /**
     * Gets the size of the page.
     */
    public final SizeF2 getSize() {
        // Width comes from right and height from bottom, so right 200 and bottom 300 give a 200 by
        // 300 size.
        return new SizeF2(this.right, this.bottom);
    }

    /**
     * Sets the size of the page.
     */
    public final void setSize(SizeF2 value) {
        // Setting the size overwrites bottom and right; left and top keep their values.
        bottom = value.getHeight();
        right = value.getWidth();
    }

    /**
     * A private copy is kept so later changes to the shared known color do not reach this field.
     */
    private DrawingColor innerMargin = DrawingColor.knownColor164().copy();

    /**
     * Gets the color of inner margin.
     */
    public final DrawingColor getInnerMargin() {
        // Returns the stored instance, so changes made by the caller alter this setup.
        return innerMargin;
    }

    /**
     * Sets the color of inner margin.
     */
    public final void setInnerMargin(DrawingColor value) {
        // Copies into the existing instance rather than keeping the argument; a null value throws.
        value.copyTo(innerMargin);
    }

    private DrawingColor outerMargin = DrawingColor.knownColor35().copy();

    /**
     * Gets the color of outer margin.
     */
    public final DrawingColor getOuterMargin() {
        return outerMargin;
    }

    /**
     * Sets the color of outer margin.
     */
    public final void setOuterMargin(DrawingColor value) {
        // Copies into the existing instance; a null value throws.
        value.copyTo(outerMargin);
    }
}
