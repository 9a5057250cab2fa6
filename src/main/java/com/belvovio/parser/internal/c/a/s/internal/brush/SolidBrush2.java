/*
 * Fills with one color: render sets the Graphics2D paint to the renderer's mapped form of that
 * color. A null color is stored as transparent black, and deepClone builds a new brush from a
 * fresh Color with the same components.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

import java.awt.Color;

public final class SolidBrush2 extends Brush2 {

    static Color transparent = new Color(0, 0, 0, 0);
    Color color;

    public SolidBrush2(Color color) {
        if (color == null) {
            color = transparent;
        }
        this.color = color;
    }

    @Override
    public void render(GraphicsRenderer renderer) {
        renderer.getGraphics().setPaint(renderer.mapColor(color));
    }

    public Color getColor() {
        return color;
    }

    @Override
    public Object deepClone() {
        return new SolidBrush2(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    }
}
