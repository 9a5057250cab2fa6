/*
 * Holds one snapshot of the PDF graphics state as ContentWriter tracks it: the current transform,
 * a color space and color for each side, opacities, text parameters and line style. The defaults
 * match the initial PDF state (DeviceGray black, opaque, line width 1, miter limit 10, zero for
 * the rest), so ContentWriter can skip operators that would only restate them. copy produces the
 * snapshot pushed on save.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics;

import com.belvovio.parser.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.n.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.fonts.FontResource;

public class GraphicsState2 implements Cloneable {
    /**
     * ContentWriter.writeMatrix changes this matrix in place, which is why copy duplicates it.
     */
    private Matrix2 transformMatrix = new Matrix2();
    private ColorSpace2 strokeColorSpace = ColorSpace2.getGray();
    private ColorSpace2 fillColorSpace = ColorSpace2.getGray();
    private Color2 strokeColor = Color2.BLACK;
    private Color2 fillColor = Color2.BLACK;
    private float strokeAlpha = 1.0f;
    private float fillAlpha = 1.0f;
    private float leading;
    /**
     * Null until setFont is first called; ContentWriter compares fonts by reference.
     */
    private FontResource font;
    private float fontSize;
    private int renderMode;
    private float charSpacing;
    private float lineWidth = 1.0f;
    private int lineCap;
    private int lineJoin;
    /**
     * Because this matches the PDF default, setMiterLimit(10) writes nothing on a fresh state.
     */
    private float miterLimit = 10.0f;

    /**
     * Clones every field, then copies the matrix separately so the saved state and the live state
     * do not share one mutable transform. Colors, color spaces and the font stay shared
     * references, which the setters replace rather than modify.
     */
    public GraphicsState2 copy() {
        GraphicsState2 obj = (GraphicsState2) this.cloneObject();
        obj.transformMatrix = transformMatrix.copy();
        return obj;
    }

    public Matrix2 getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(Matrix2 value) {
        transformMatrix = value;
    }

    public ColorSpace2 getStrokeColorSpace() {
        return strokeColorSpace;
    }

    public void setStrokeColorSpace(ColorSpace2 value) {
        strokeColorSpace = value;
    }

    public ColorSpace2 getFillColorSpace() {
        return fillColorSpace;
    }

    public void setFillColorSpace(ColorSpace2 value) {
        fillColorSpace = value;
    }

    public Color2 getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color2 value) {
        strokeColor = value;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float value) {
        strokeAlpha = value;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float value) {
        fillAlpha = value;
    }

    public Color2 getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color2 value) {
        fillColor = value;
    }

    public float getLeading() {
        return leading;
    }

    public void setLeading(float value) {
        leading = value;
    }

    public FontResource getFont() {
        return font;
    }

    public void setFont(FontResource value) {
        font = value;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float value) {
        fontSize = value;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int value) {
        renderMode = value;
    }

    public float getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(float value) {
        charSpacing = value;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float value) {
        lineWidth = value;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int value) {
        lineCap = value;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        lineJoin = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    /**
     * Object.clone succeeds because the class implements Cloneable; the checked exception is
     * rethrown unchecked, so copy needs no throws clause.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
