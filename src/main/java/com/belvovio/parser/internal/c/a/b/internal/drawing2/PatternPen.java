package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.drawing.GraphicsContext;

import java.awt.Color;

/**
 * Pen with pattern fill, made by pattern index and color.
 */
public final class PatternPen extends PenPaint
{

    private int patternIndex;
    private Color color;

    /**
     * Initializes patterned pen from pattern index and color.
     *
     * @param bitmapBkgrBrush Pattern index.
     * @param color           Color.
     */
    public PatternPen(int bitmapBkgrBrush, Color color)
    {
        this.patternIndex = bitmapBkgrBrush;
        this.color = color;
    }

    /**
     * Draws the pen to the graphics.
     *
     * @param gc GraphicsContext.
     */
    @Override
    public void draw(GraphicsContext gc)
    {
        // An opaque background fills the gaps in the pattern with the state's background color;
        // otherwise the gaps stay transparent.
        if (gc.getState().opaqueBackground)
        {
            gc.getGraphics().setPaint(new ScaledPaint(patternIndex, gc.getScale(), gc.mapColor(color), gc.getState().backgroundColor));
        }
        else
        {
            gc.getGraphics().setPaint(new ScaledPaint(patternIndex, gc.getScale(), gc.mapColor(color)));
        }
    }

    /**
     * Creates a clone of the object.
     *
     * @return Cloned object.
     */
    @Override
    public Object deepClone()
    {
        // A null color stays null; ScaledPaint treats it as transparent.
        return new PatternPen(patternIndex, color == null ? color : new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    }
}
