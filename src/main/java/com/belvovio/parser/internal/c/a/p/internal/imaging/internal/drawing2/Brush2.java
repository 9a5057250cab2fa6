/*
 * Holds the settings for one kind of fill: a solid colour, no fill, a hatch pattern, a tiled image
 * region, or a two-point colour gradient. The constructor is private, so the static factories are
 * the only way to build one. Each factory checks its required arguments and leaves the fields it
 * does not need as null. Callers read the kind back through getStyle and getType and then use only
 * the getters that kind fills in.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums.FillMode;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public final class Brush2 implements Cloneable {
    /**
     * Zero for every brush except a gradient, which sets it to 1 after construction.
     */
    int type;
    /**
     * Style code chosen by the factory: 0 for solid, 1 for none or gradient, 2 for hatch, and 5
     * for tile.
     */
    int style;
    Color color;
    FillMode hatchStyle;
    BufferedImage image;
    Rectangle tile;
    Point[] points;
    Color[] colors;
    public static final int SOLID = 0;
    public static final int HATCH = 1;

    private Brush2(int style, Color color, FillMode hatchStyle, BufferedImage image, Rectangle tile) {
        this.type = 0;
        this.style = style;
        this.color = color;
        this.hatchStyle = hatchStyle;
        this.image = image;
        this.tile = tile;
    }

    public static Brush2 createSolid(Color color) {
        if (color == null) {
            throw new IllegalArgumentException("Color can't be null");
        } else {
            return new Brush2(0, color, null, null, null);
        }
    }

    public static Brush2 createNone() {
        return new Brush2(1, null, null, null, null);
    }

    public static Brush2 createHatch(Color color, FillMode hatchStyle) {
        if (hatchStyle == null) {
            throw new IllegalArgumentException("Hatch style can't be null");
        } else if (color == null) {
            throw new IllegalArgumentException("Color can't be null");
        } else {
            return new Brush2(2, color, hatchStyle, null, null);
        }
    }

    public static Brush2 createTile(BufferedImage image, Rectangle tile) {
        if (image == null) {
            throw new IllegalArgumentException("Image can't be null");
        } else if (tile == null) {
            throw new IllegalArgumentException("Tile can't be null");
        } else {
            return new Brush2(5, null, null, image, tile);
        }
    }

    public static Brush2 createGradient(int x1, int y1, Color color1, int x2, int y2, Color color2) {
        // A gradient shares style 1 with an empty brush, so getType is what tells the two apart.
        // Its two colours are stored without a null check.
        Brush2 brush = new Brush2(1, null, null, null, null);
        brush.type = 1;
        brush.points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
        brush.colors = new Color[]{color1, color2};
        return brush;
    }

    public int getType() {
        return this.type;
    }

    public int getStyle() {
        return this.style;
    }

    public Color getColor() {
        return this.color;
    }

    public FillMode getHatchStyle() {
        return this.hatchStyle;
    }

    public BufferedImage getImage() {
        return this.image;
    }

    public Rectangle getTile() {
        return this.tile;
    }

    /**
     * Returns the stored array itself, so a caller's changes show up in this brush. It is null for
     * any brush not built by createGradient.
     */
    public Point[] getPoints() {
        return this.points;
    }

    public Color[] getColors() {
        return this.colors;
    }
}
