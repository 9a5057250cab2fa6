/*
 * Describes a stroke: a brush, a width, cap and join codes, a miter limit, and dash and compound
 * settings. The color constructors wrap the color in a SolidBrush and lead to the brush
 * constructor, which rejects a null brush. The dash style and the dash pattern depend on each
 * other. Choosing style 1 to 4 swaps in a preset pattern and style 0 clears it. Setting a pattern
 * by hand switches the style to 5, which keeps that pattern.
 */
package com.belvovio.parser.internal.c.a.s.internal.brushes;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;

public class Pen2 implements Cloneable {
    /**
     * The preset arrays are static and are returned directly by getDashPattern. Writing into that
     * array changes the pattern for every pen using the same style.
     */
    private static final float[] DASH = new float[]{3, 1};
    private static final float[] DASH_DOT = new float[]{3, 1, 1, 1};
    private static final float[] DASH_DOT_DOT = new float[]{3, 1, 1, 1, 1, 1};
    private static final float[] DOT = new float[]{1, 1};
    private static final float[] EMPTY = new float[0];
    private float[] compoundArray = EMPTY;
    private int dashCap = 0;
    private float[] dashPattern = EMPTY;
    private int dashStyle = 0;
    private int lineJoin = 0;
    private int endCap = 0;
    private Brush2 brush;
    /**
     * Defaults: width 1, miter limit 10, and all cap, join, alignment and dash codes 0.
     */
    private float miterLimit = 10;
    private float dashOffset;
    private int lineAlignment = 0;
    private float width = 1;
    private int startCap;

    public Pen2(ArgbColor color) {
        // A width of 1 is used when none is given.
        this(color, 1);
    }

    public Pen2(ArgbColor color, float width) {
        this(new SolidBrush(color), width);
    }

    public Pen2(Brush2 brush, float width) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        this.brush = brush;
        this.width = width;
    }

    public final int getStartCap() {
        return startCap;
    }

    public final void setStartCap(int value) {
        this.startCap = value;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        this.width = value;
    }

    public final int getLineAlignment() {
        return lineAlignment;
    }

    public final void setLineAlignment(int value) {
        this.lineAlignment = value;
    }

    public final int getLineJoin() {
        return lineJoin;
    }

    public final void setLineJoin(int value) {
        this.lineJoin = value;
    }

    public final int getEndCap() {
        return endCap;
    }

    public final void setEndCap(int value) {
        this.endCap = value;
    }

    public final Brush2 getBrush() {
        return brush;
    }

    public final float getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public final float getDashOffset() {
        return dashOffset;
    }

    public final void setDashOffset(float value) {
        this.dashOffset = value;
    }

    public final int getDashCap() {
        return dashCap;
    }

    public final void setDashCap(int value) {
        this.dashCap = value;
    }

    public final int getDashStyle() {
        return dashStyle;
    }

    /**
     * Mapping from code to pattern: 0 gives no dashes, 1 gives {3,1}, 2 gives {1,1}, 3 gives
     * {3,1,1,1} and 4 gives {3,1,1,1,1,1}. Code 5 leaves the current pattern unchanged. Any other
     * code throws ArgumentException, but the code has already been stored before the switch runs.
     */
    public final void setDashStyle(int value) {
        dashStyle = value;
        switch (dashStyle) {
            case 0:
                dashPattern = EMPTY;
                break;
            case 5:
                // custom style keeps the pattern set through setDashPattern
                break;
            case 1:
                dashPattern = DASH;
                break;
            case 2:
                dashPattern = DOT;
                break;
            case 3:
                dashPattern = DASH_DOT;
                break;
            case 4:
                dashPattern = DASH_DOT_DOT;
                break;
            default:
                throw new ArgumentException("Unknown dash style.");
        }
    }

    public final float[] getDashPattern() {
        return dashPattern;
    }

    /**
     * A null pattern is rejected. Any other array, including an empty one, is stored by reference
     * and marks the style as custom, so a later setDashStyle(5) keeps it.
     */
    public final void setDashPattern(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        dashPattern = value;
        dashStyle = 5;
    }

    public final float[] getCompoundArray() {
        return compoundArray;
    }

    /**
     * Null is rejected. The array is stored by reference with no check on its length or contents.
     */
    public final void setCompoundArray(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        compoundArray = value;
    }
}
