/*
 * Holds one run of text with its position, font, colour and optional transform for later drawing.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class StyledText {
    float x;
    float y;
    String text;
    Font font;
    Color color;
    AffineTransform transform;

    public StyledText(float locationX, float locationY, String text, Font font, Color color, AffineTransform transform) {
        this.x = locationX;
        this.y = locationY;
        this.text = text;
        this.font = font;
        this.color = color;
        this.transform = transform;
    }

    public String getText() {
        return text;
    }

    /**
     * Builds a new point on each call, so changing the result leaves this object unchanged.
     */
    public Point2D.Float getLocation() {
        return new Point2D.Float(this.x, this.y);
    }

    public Font getFont() {
        return font;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Returns a copy so callers cannot alter the stored transform; null stays null.
     */
    public AffineTransform getTransform() {
        if (transform != null)
            return (AffineTransform) transform.clone();
        return null;
    }
}
