/*
 * Describes a fill brush, built through static factories that check their arguments and set a kind
 * code; the getters then hand back the stored parts. A brush is either a kind-based brush in
 * MODE_SOLID (solid colour, hollow, hatched, or image tile) or a two-point, two-colour gradient in
 * MODE_GRADIENT whose kind stays 1. Only the fields its factory sets are non-null, so callers read
 * the mode and kind first to know which getters carry data.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

import com.belvovio.parser.internal.graphics.rendering.core.internal.constants.Mode;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public final class BrushDescriptor implements Cloneable {
    /**
     * Every factory except createGradient leaves this at MODE_SOLID; it is what separates
     * gradients from the kind-based brushes.
     */
    int mode = MODE_SOLID;

    /**
     * The factories set 0 for solid, 1 for hollow, 2 for hatched and 5 for a tiled image, the same
     * numbers as PenSpec's BRUSH_STYLE_SOLID, HOLLOW, HATCHED and DIB_PATTERN.
     */
    int kind;
    Color color;
    Mode hatchStyle;
    BufferedImage image;
    Rectangle tile;
    Point[] points;
    Color[] colors;

    public final static int MODE_SOLID = 0;
    public final static int MODE_GRADIENT = 1;

    private BrushDescriptor(int kind, Color color, Mode hatchStyle, BufferedImage image, Rectangle tile) {
        this.kind = kind;
        this.color = color;
        this.hatchStyle = hatchStyle;
        this.image = image;
        this.tile = tile;
    }

    public static BrushDescriptor createSolid(Color color) {
        if (color == null)
            throw new IllegalArgumentException("Color can't be null");
        return new BrushDescriptor(0, color, null, null, null);
    }

    public static BrushDescriptor createHollow() {
        return new BrushDescriptor(1, null, null, null, null);
    }

    public static BrushDescriptor createHatched(Color color, Mode hatchStyle) {
        if (hatchStyle == null)
            throw new IllegalArgumentException("Hatch style can't be null");
        if (color == null)
            throw new IllegalArgumentException("Color can't be null");
        return new BrushDescriptor(2, color, hatchStyle, null, null);
    }

    public static BrushDescriptor createTiled(BufferedImage image, Rectangle tile) {
        if (image == null)
            throw new IllegalArgumentException("Image can't be null");
        if (tile == null)
            throw new IllegalArgumentException("Tile can't be null");
        return new BrushDescriptor(5, null, null, image, tile);
    }

    /**
     * Starts from kind 1 with no colour and then switches to gradient mode; points[0] pairs with
     * colors[0] and points[1] with colors[1]. Neither colour is checked for null.
     */
    public static BrushDescriptor createGradient(int x, int y, Color color1, int x2, int y2, Color color2) {
        BrushDescriptor brush = new BrushDescriptor(1, null, null, null, null);
        brush.mode = MODE_GRADIENT;

        brush.points = new Point[] {
                new Point(x, y),
                new Point(x2, y2)
        };

        brush.colors = new Color[] { color1, color2 };

        return brush;
    }

    public int getMode() {
        return mode;
    }

    public int getKind() {
        return kind;
    }

    public Color getColor() {
        return color;
    }

    public Mode getHatchStyle() {
        return hatchStyle;
    }

    public BufferedImage getImage() {
        return image;
    }

    public Rectangle getTile() {
        return tile;
    }

    public Point[] getPoints() {
        return points;
    }

    public Color[] getColors() {
        return colors;
    }
}
