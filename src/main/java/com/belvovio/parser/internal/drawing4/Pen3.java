/*
 * Pen3 holds stroke settings: a brush, width, caps, line join, miter limit, alignment, dash
 * offset, dash style and pattern, and a compound array. The dash style and dash pattern are kept
 * in step by their setters: a preset style selects one of the shared static arrays, and storing an
 * explicit pattern marks the style as custom. copy duplicates the pen with Object.clone, which
 * copies fields one by one.
 */
package com.belvovio.parser.internal.drawing4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

public class Pen3 implements Cloneable {
    /**
     * Each preset lists lengths alternating dash, gap, dash, gap; DASH_DOT, for example, is a dash
     * of 3, a gap of 1, a dash of 1 and a gap of 1.
     */
    private final static float[] DASH = {3F, 1F};
    private final static float[] DASH_DOT = {3F, 1F, 1F, 1F};
    private final static float[] DASH_DOT_DOT = {3F, 1F, 1F, 1F, 1F, 1F};
    private final static float[] DOT = {0F, 2F};
    private final static float[] EMPTY_DASHES = {};
    private int alignment;
    private Brush2 brush;
    /**
     * Both arrays start as the shared empty array, which matches dash style 0.
     */
    private float[] compoundArray = EMPTY_DASHES;
    private int lineJoin = 0;
    private float dashOffset;
    private float[] dashPattern = EMPTY_DASHES;
    private int dashStyle = 0;
    private int endCap = 0;
    private int dashCap = 0;
    private float miterLimit = 10;
    private int startCap = 0;
    private float width = 1;

    public Pen3(Color2 color) {
        this(color, 1F);
    }

    public Pen3(Color2 color, float width) {
        // A bare color is wrapped in a new SolidBrush2, so every constructor ends with a brush.
        this(new SolidBrush2(color), width);
    }

    public Pen3(Brush2 brush) {
        this(brush, 1F);
    }

    public Pen3(Brush2 brush, float width) {
        // All constructors pass through here, so a pen is never built with a null brush.
        if (brush == null) {
            throw new ArgumentNullException2("brush");
        }

        this.brush = brush;
        this.width = width;
    }

    public Pen3 copy() {
        // The clone is shallow, so the copy shares its brush, dash pattern and compound array with
        // the original.
        return (Pen3) cloneInstance();
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    public int getStartCap() {
        return startCap;
    }

    public void setStartCap(int value) {
        startCap = value;
    }

    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int value) {
        endCap = value;
    }

    public int getDashCap() {
        return dashCap;
    }

    public void setDashCap(int value) {
        dashCap = value;
    }

    public Brush2 getBrush() {
        return brush;
    }

    public void setBrush(Brush2 value) {
        brush = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float value) {
        dashOffset = value;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        lineJoin = value;
    }

    public int getDashStyle() {
        return dashStyle;
    }

    public void setDashStyle(int value) {
        this.dashStyle = value;

        // Styles 0 to 4 each map to a fixed array; setDashStyle(3), for example, installs
        // DASH_DOT.
        switch (this.dashStyle) {
            case 0:
                this.dashPattern = EMPTY_DASHES;
                break;
            case 1:
                this.dashPattern = DASH;
                break;
            case 2:
                this.dashPattern = DOT;
                break;
            case 3:
                this.dashPattern = DASH_DOT;
                break;
            case 4:
                this.dashPattern = DASH_DOT_DOT;
                break;
            case 5:
                // custom pattern, kept as set
                break;
            default:
                throw new ArgumentException3("Unknown dash style.");
        }
    }

    public float[] getDashPattern() {
        return dashPattern;
    }

    public void setDashPattern(float[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        dashPattern = value;
        // Storing a pattern switches the style to 5, so a later setDashStyle(5) keeps this array.
        dashStyle = 5;
    }

    public float[] getCompoundArray() {
        return compoundArray;
    }

    public void setCompoundArray(float[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        compoundArray = value;
    }

    protected Object cloneInstance() {
        try {
            // Any CloneNotSupportedException is rethrown as an unchecked IllegalStateException, so
            // copy needs no throws clause.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // this should not happen since we are Cloneable
            throw new IllegalStateException(e);
        }
    }
}
