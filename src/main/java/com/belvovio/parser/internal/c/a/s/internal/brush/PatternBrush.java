/*
 * Fills with a style-based pattern by installing a ScaledColorPaint. The paint is built from the
 * style, the renderer's getOpacity value as scale, and the mapped foreground color. When the state
 * has a background, the state's background color is added as well.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

import java.awt.Color;

public final class PatternBrush extends Brush2 {

    private int style;
    private Color color;

    public PatternBrush(int style, Color color) {
        this.style = style;
        this.color = color;
    }

    @Override
    public void render(GraphicsRenderer renderer) {
        if (renderer.getState().hasBackground) {
            renderer.getGraphics().setPaint(new ScaledColorPaint(style, renderer.getOpacity(), renderer.mapColor(color), renderer.getState().backgroundColor));
        } else {
            renderer.getGraphics().setPaint(new ScaledColorPaint(style, renderer.getOpacity(), renderer.mapColor(color)));
        }
    }

    /**
     * The color is copied into a new Color instance, and a null color stays null.
     */
    @Override
    public Object deepClone() {
        return new PatternBrush(style, color == null ? color : new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    }
}
