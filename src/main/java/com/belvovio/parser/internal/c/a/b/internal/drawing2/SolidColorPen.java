package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.drawing.GraphicsContext;

import java.awt.Color;

/**
 * Solid color pen.
 */
public final class SolidColorPen extends PenPaint
{

    static Color TRANSPARENT = new Color(0, 0, 0, 0);
    Color color;

    /**
     * Initializes pen with the specified color.
     *
     * @param color Color.
     */
    public SolidColorPen(Color color)
    {
        // A null color becomes fully transparent, so draw and deepClone never see null.
        if (color == null)
        {
            color = TRANSPARENT;
        }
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
        gc.getGraphics().setPaint(gc.mapColor(color));
    }

    /**
     * Gets pen color.
     *
     * @return Pen color.
     */
    public Color getColor()
    {
        return color;
    }

    /**
     * Creates a clone of the object.
     *
     * @return Cloned object.
     */
    @Override
    public Object deepClone()
    {
        // Copies the color with its alpha so the clone shares no Color instance.
        return new SolidColorPen(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    }

}
