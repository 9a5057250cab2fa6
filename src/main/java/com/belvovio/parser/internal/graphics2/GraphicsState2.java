/*
 * Holds one mutable set of drawing parameters: the current transform, the stroke and fill color
 * spaces and colors, line geometry, the dash setting, text spacing, render mode and fill alpha. A
 * new state starts at DeviceGray for both spaces, ArgbColor.DEFAULT for both colors, a line width
 * and flatness of 1, a miter limit of 10 and a fill alpha of 1. Every other numeric field starts
 * at zero, and the dash pattern starts at null. getTransform hands out the stored matrix itself,
 * so StrokeWriter copies it before passing it on. copy() produces an independent snapshot for
 * saving a state.
 */
package com.belvovio.parser.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.strokes.DashPattern;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

public class GraphicsState2 implements Cloneable
{
    // Fields
    private Matrix2 transform = new Matrix2();
    private ColorSpace2 strokeColorSpace = ColorSpace2.getDeviceGray();
    private ColorSpace2 fillColorSpace = ColorSpace2.getDeviceGray();
    private ArgbColor strokeColor = ArgbColor.DEFAULT;
    private ArgbColor fillColor = ArgbColor.DEFAULT;
    private float lineWidth = 1.0f;
    private float flatness = 1.0f;
    private float characterSpacing;
    /**
     * Starts as null, so a new state carries no dash pattern object until one is set.
     */
    private DashPattern dashPattern;
    private float wordSpacing;
    private int lineCap;
    private float dashPhase;
    private float fillAlpha = 1.0f;
    private int lineJoin;
    private int textRenderMode;
    private float miterLimit = 10.0f;

    // Methods
    public final GraphicsState2 copy()
    {
        // The clone copies every field as is. The transform is the only field rebuilt through
        // copy(). The color spaces, colors and dash pattern remain the same references in both
        // states.
        GraphicsState2 result = (GraphicsState2) cloneObject();
        result.transform = transform.copy();
        return result;
    }

    public final Matrix2 getTransform()
    {
        return transform;
    }

    public final ColorSpace2 getStrokeColorSpace()
    {
        return strokeColorSpace;
    }

    public final void setStrokeColorSpace(ColorSpace2 value)
    {
        strokeColorSpace = value;
    }

    public final ColorSpace2 getFillColorSpace()
    {
        return fillColorSpace;
    }

    public final void setFillColorSpace(ColorSpace2 value)
    {
        fillColorSpace = value;
    }

    public final ArgbColor getStrokeColor()
    {
        return strokeColor;
    }

    public final void setStrokeColor(ArgbColor value)
    {
        strokeColor = value;
    }

    public final ArgbColor getFillColor()
    {
        return fillColor;
    }

    public final void setFillColor(ArgbColor value)
    {
        fillColor = value;
    }

    public final float getLineWidth()
    {
        return lineWidth;
    }

    public final void setLineWidth(float value)
    {
        lineWidth = value;
    }

    public final float getFlatness()
    {
        return flatness;
    }

    public final void setFlatness(float value)
    {
        flatness = value;
    }

    public final float getCharacterSpacing()
    {
        return characterSpacing;
    }

    public final void setCharacterSpacing(float value)
    {
        characterSpacing = value;
    }

    public final DashPattern getDashPattern()
    {
        return dashPattern;
    }

    public final void setDashPattern(DashPattern value)
    {
        dashPattern = value;
    }

    public final float getWordSpacing()
    {
        return wordSpacing;
    }

    public final void setWordSpacing(float value)
    {
        wordSpacing = value;
    }

    public final int getLineCap()
    {
        return lineCap;
    }

    public final void setLineCap(int value)
    {
        lineCap = value;
    }

    public final float getDashPhase()
    {
        return dashPhase;
    }

    public final void setDashPhase(float value)
    {
        dashPhase = value;
    }

    public final float getFillAlpha()
    {
        return fillAlpha;
    }

    public final void setFillAlpha(float value)
    {
        fillAlpha = value;
    }

    public final int getLineJoin()
    {
        return lineJoin;
    }

    public final void setLineJoin(int value)
    {
        lineJoin = value;
    }

    public final int getTextRenderMode()
    {
        return textRenderMode;
    }

    public final void setTextRenderMode(int value)
    {
        textRenderMode = value;
    }

    public final float getMiterLimit()
    {
        return miterLimit;
    }

    public final void setMiterLimit(float value)
    {
        miterLimit = value;
    }

    /**
     * Wraps Object.clone, which makes a field-by-field copy. Because the class implements
     * Cloneable, CloneNotSupportedException is not expected. If it does occur, it is rethrown as
     * an unchecked IllegalStateException so that copy() needs no throws clause.
     */
    protected Object cloneObject()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
