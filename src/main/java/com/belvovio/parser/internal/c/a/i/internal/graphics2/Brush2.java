/*
 * Describes how an area is filled: a solid colour, nothing, a hatch pattern, an image tile or a
 * two-point gradient. Instances come only from the static factories, which set a style code (0
 * solid, 1 empty, 2 hatch, 5 texture) and check the arguments each kind needs. A gradient reuses
 * style 1 and is marked instead by type KIND_GRADIENT, so getType, not getStyle, tells it apart
 * from an empty brush.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics2;

import com.belvovio.parser.internal.c.a.i.internal.flags.HatchStyle;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public final class Brush2 implements Cloneable {
    /**
     * Starts as KIND_SOLID; of the factories, only createGradient changes it.
     */
    int type = 0;
    int style;
    Color color;
    HatchStyle hatchStyle;
    BufferedImage image;
    Rectangle tile;
    /**
     * Set only for gradients: points[0] and points[1] are the start and end, matched index for
     * index with colors.
     */
    Point[] points;
    Color[] colors;

    public static final int KIND_SOLID = 0;
    public static final int KIND_GRADIENT = 1;

    private Brush2(int style, Color color, HatchStyle hatchStyle, BufferedImage image, Rectangle tile) {
        this.style = style;
        this.color = color;
        this.hatchStyle = hatchStyle;
        this.image = image;
        this.tile = tile;
    }

    public static Brush2 createSolid(Color color) {
        if (color == null)
            throw new IllegalArgumentException("Color can't be null");
        return new Brush2(0, color, null, null, null);
    }

    public static Brush2 createEmpty() {
        return new Brush2(1, null, null, null, null);
    }

    public static Brush2 createHatch(Color color, HatchStyle hatchStyle) {
        if (hatchStyle == null)
            throw new IllegalArgumentException("Hatch style can't be null");
        if (color == null)
            throw new IllegalArgumentException("Color can't be null");
        return new Brush2(2,  color, hatchStyle, null, null);
    }

    /**
     * Both the image and the tile rectangle are required; style 5 marks the texture kind.
     */
    public static Brush2 createTexture(BufferedImage image, Rectangle tile) {
        if (image == null)
            throw new IllegalArgumentException("Image can't be null");
        if (tile == null)
            throw new IllegalArgumentException("Tile can't be null");
        return new Brush2(5, null, null, image, tile);
    }

    public static Brush2 createGradient(int x0, int y0, Color color0, int x1, int y1, Color color1) {
        Brush2 grad = new Brush2(1, null, null, null, null);
        grad.type = KIND_GRADIENT;
        grad.points = new Point[] {
                new Point(x0, y0),
                new Point(x1, y1)
        };
        grad.colors = new Color[] {
                color0,
                color1
        };
        return grad;
    }

    public int getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }

    public Color getColor() {
        return color;
    }

    public HatchStyle getHatchStyle() {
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
