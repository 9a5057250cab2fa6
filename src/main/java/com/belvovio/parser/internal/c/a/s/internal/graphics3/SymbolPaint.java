/*
 * Renders numbered fill patterns for a Paint2. A SymbolPaint holds an integer pattern type plus a
 * fill color and a stroke color, and the type both indexes the dimensions table and selects one of
 * many private drawing routines. When Java2D asks for a PaintContext, types 2, 3, 5 and 23 go to
 * dedicated context classes. Every other type is rasterised into a small Bitmap2 tile by
 * renderToCanvas and wrapped in a TextureBrush, so the tile repeats across the painted area. Each
 * routine opens a GraphicsContext on the tile, paints one color as background and draws its motif
 * in the other; a false result makes renderToCanvas dispose the tile and return null.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * The type is fixed at construction, but the two colors are held in mutable Color2 instances that
 * the getters expose. The pattern only appears through createContext; getPaint gives a plain fill.
 */
public final class SymbolPaint extends Paint2 {
    /**
     * Row index into dimensions and the selector in createContext and renderToCanvas. The table
     * has 53 rows, so the usable range is 0 to 52; any other value throws
     * ArrayIndexOutOfBoundsException in getWidth when a tile is built.
     */
    private final int type;
    /**
     * Color of the motif in most routines. Routines for types 13, 14 to 17 and 46 swap the roles
     * and use it as the background.
     */
    private final Color2 fillBrush = new Color2();
    /**
     * Background color in most routines, and also used to erase parts of the motif, as in types 43
     * and 44.
     */
    private final Color2 strokeBrush = new Color2();
    // Tile width, tile height and pen width for each symbol type.
    static final double[][] dimensions = new double[][]{{8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 4.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 2.0, 1.0}, {4.0, 4.0, 1.0}, {8.0, 8.0, 1.0}, {2.0, 2.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 2.0, 1.0}, {4.0, 4.0, 1.0}, {8.0, 4.0, 1.0}, {8.0, 8.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 4.0, 1.0}, {8.0, 8.0, 2.0}, {8.0, 8.0, 2.0}, {4.8999999999999995, 4.8999999999999995, 1.0}, {4.8999999999999995, 4.8999999999999995, 1.0}, {2.0, 2.0, 1.0}, {2.0, 2.0, 1.0}, {4.2, 4.2, 2.0}, {4.2, 4.2, 2.0}, {4.0, 8.0, 1.0}, {4.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 4.0, 1.0}, {8.0, 4.5, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {4.0, 4.0, 1.0}, {8.0, 8.0, 1.0}, {4.2, 4.2, 1.0}, {4.0, 4.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}};

    /**
     * Two-color form whose stroke is a copy of Color2.getDefaultColor(). A null fill throws
     * NullPointerException at fill.copy() before the other constructor runs.
     */
    public SymbolPaint(int symbolType, Color2 fill) {
        this(symbolType, fill.copy(), Color2.getDefaultColor().copy());
    }

    /**
     * Writes each argument into this paint's own Color2 instance through copyTo, rather than
     * keeping the caller's object as the field. A null fill or stroke fails at its copyTo call.
     */
    public SymbolPaint(int symbolType, Color2 fill, Color2 stroke) {
        this.type = symbolType;
        fill.copyTo(this.fillBrush);
        stroke.copyTo(this.strokeBrush);
    }

    /**
     * Returns the field itself, so a caller that changes it changes every tile rendered
     * afterwards.
     */
    public Color2 getStrokeBrush() {
        return this.strokeBrush;
    }

    public Color2 getFillBrush() {
        return this.fillBrush;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Builds a new paint from the same type and copies of both colors through the three-argument
     * constructor, so the clone's colors can be changed without touching this one.
     */
    @Override
    public Object deepClone() {
        return new SymbolPaint(this.type, this.fillBrush.copy(), this.strokeBrush.copy());
    }

    /**
     * Gives only the fill color's AWT paint, with no pattern. Callers that need the pattern must
     * go through createContext.
     */
    @Override
    public Paint getPaint() {
        return this.fillBrush.toPaint();
    }

    /**
     * Chooses between a dedicated context and a repeating texture built from a freshly rendered
     * tile. A new tile is rendered on every call; nothing is cached between calls.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Types 2, 3, 5 and 23 return before the paint's own transform is folded into xform, so
        // those contexts see only what they read from this paint.
        if (this.getType() == 2) {
            return new StarPaintContext(this);
        }
        else if (this.getType() == 3) {
            return new TrianglePaintContext(this);
        }
        else if (this.getType() == 5) {
            return new RingPaintContext(this);
        }
        else if (this.getType() == 23) {
            return new DiagonalEdgeCells(this);
        }
        else {
            // Only an active transform is merged into xform. The merge has to come before xform is
            // passed to the texture paint below, or the tile would ignore the paint's own matrix.
            if (this.getTransform().isActive()) {
                Matrix2.concatenate(xform, this.getTransform().getMatrix(), 1);
            }

            // Tile size comes from the dimensions row truncated to whole pixels. For example, type
            // 24 (4.9 by 4.9) gives a 4 by 4 tile.
            RasterImage2 bitmap = createCanvas();
            // The source rectangle spans the whole tile from its origin, so the full tile is
            // repeated rather than a sub-region of it.
            TextureBrush texturebrush = new TextureBrush(bitmap, 0, new Rectangle2(0, 0, bitmap.getWidth24(), bitmap.getHeight18()));
            texturebrush.setDefaultHints(false);
            // The texture's AWT paint produces the actual pixels, using the caller's color model,
            // bounds, hints and the possibly merged xform.
            return texturebrush.getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    /**
     * Returns 1 or 3, the java.awt.Transparency values for OPAQUE and TRANSLUCENT, based on
     * isOpaque.
     */
    @Override
    public int getTransparency() {
        // isOpaque is inherited and not defined here, so the result depends on Paint2's own logic
        // rather than on the two colors held by this class.
        return this.isOpaque() ? 1 : 3;
    }

    /**
     * Callers pass true for smooth only in drawStar, drawTriangle and drawRing. Every routine
     * checks for a null result except drawCircleFrame. The opaque argument does not affect what
     * this method does.
     */
    static GraphicsContext createGraphics(RasterImage2 canvas, int opaque, boolean smooth) {
        GraphicsContext graphics = GraphicsContext.fromImage(canvas);

        // The antialiasing hint is always set explicitly, so the result does not depend on the
        // context's default for that hint.
        if (!smooth) {
            graphics.getGraphics6().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            graphics.getGraphics6().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        return graphics;
    }

    /**
     * Paints the background with a solid brush starting one unit above and to the left of the
     * origin, with one extra unit of size in each direction. For an 8 by 8 tile the arguments are
     * -1, -1, 9, 9.
     */
    static void fillBackground(GraphicsContext graphics, Color2 brush, int w, int h) {
        graphics.drawBoundsAt(new SolidBrush2(brush), -1, -1, w + 1, h + 1);
    }

    /**
     * Narrows the table value to float without rounding. Callers that cast to int then truncate;
     * for example, 4.2 becomes 4.
     */
    private static float getWidth(SymbolPaint paint) {
        return (float) SymbolPaint.dimensions[paint.getType()][0];
    }

    private static float getHeight(SymbolPaint paint) {
        return (float) SymbolPaint.dimensions[paint.getType()][1];
    }

    /**
     * The third column is passed to Pen2 as the stroke width, and several routines also use it to
     * place lines, as in drawBars and drawSlash.
     */
    private static float getScale(SymbolPaint paint) {
        return (float) SymbolPaint.dimensions[paint.getType()][2];
    }

    /**
     * Serves types 0, 25, 27 and 29. The line's y coordinate is scale minus 1. With pen width 1
     * this is the top row; with type 29's pen width 2 it is row 1, from x 0 to 4.2.
     */
    private static boolean drawBars(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        // The background uses width for both sides. That is enough here because every type routed
        // to this method has a square table row.
        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        graphics.drawBoundsF(new Pen2(paint.getFillBrush(), scale), 0, scale - 1, width, scale - 1);

        graphics.dispose();
        return true;
    }

    /**
     * Serves types 1, 24, 26 and 28, drawing a single line of the fill color that runs the full
     * tile height at an x set by the pen width.
     */
    private static boolean drawSlash(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        // Type 26 puts the line at x = scale, which is 1 on its 2 by 2 tile. The other types use
        // scale minus 1, so type 28 with pen width 2 also lands at x 1.
        if (paint.getType() == 26) {
            graphics.drawBoundsF(new Pen2(paint.getFillBrush(), scale), scale - 0, 0, scale - 0, width + 0);
        } else {
            graphics.drawBoundsF(new Pen2(paint.getFillBrush(), scale), scale - 1, 0, scale - 1, width + 0);
        }

        graphics.dispose();
        return true;
    }

    /**
     * Reached only when createCanvas is called directly for type 2, because createContext hands
     * that type to StarPaintContext. For width 8, (int)(width / 2.0) is 4, and the three lines
     * below follow from that value.
     */
    private static boolean drawStar(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, true);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        // For width 8 the coordinate arguments evaluate to 0, 0, 7, 7.
        graphics.drawBoundsF(new Pen2(paint.getFillBrush(), scale), 0, (int) (width / 2.0) - 1 - 3, (int) (width / 2.0) + 2 + 1, (width - 2) + 1.0F);
        // For width 8 the arguments are 6, -2, 12, 4, so part of this stroke lies outside the
        // tile.
        graphics.drawBoundsF(new Pen2(paint.getFillBrush(), scale), (int) (width / 2.0) - 1 + 3, -2, width + 4, (int) (width / 2.0) - 0);
        // round(8 + 2) = 10, so the offset is -10. It moves the third stroke almost a full tile to
        // the left, where it covers the tile's left edge.
        int offset = -Math.round(width + 2);
        int i = 1;
        // For width 8 the arguments are -9, -1, 1, 9.
        graphics.drawBoundsF(new Pen2(paint.getFillBrush(), scale), (int) (width / 2.0) - 1 - 2 + offset, -2 + i, width + 3.0F + offset, (int) (width / 2.0) + 4 + i);
        graphics.dispose();
        return true;
    }

    /**
     * Reached only through a direct createCanvas call for type 3, because createContext sends type
     * 3 to TrianglePaintContext. The drawing is antialiased.
     */
    private static boolean drawTriangle(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        double scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, true);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        // For width 8, one is 7, so the first stroke runs between (0, 7) and (7, 0) as coordinate
        // arguments.
        float one = width - 1.0F;
        graphics.drawBoundsF(new Pen2(paint.getFillBrush(), (float) scale), 0, one, one, 0);
        // The integer overload is used here. The arguments -1, 0, 1, -2 place a short mark at the
        // top-left corner that crosses the tile edge.
        graphics.drawBounds(new Pen2(paint.getFillBrush(), (float) scale), -1, 0, 1, -2);
        // With one = 7 the arguments are 6, 9, 8, 7, a short mark at the bottom-right corner that
        // reaches past the edge.
        graphics.drawBoundsF(new Pen2(paint.getFillBrush(), (float) scale), one - 1, one + 2, one + 1, one);
        graphics.dispose();
        return true;
    }

    /**
     * Serves types 4, 43 and 48. Type 43 takes the branch that layers filled rectangles; the other
     * two draw two edge lines from the origin.
     */
    private static boolean drawDots(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        double scale = getScale(paint);
        float[] pattern = new float[]{1, 1};
        boolean smooth = paint.getType() == 43;
        // Antialiasing stays off for every type routed here because the third argument is false.
        // The type-43 flag changes only the second argument and the branch taken below.
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, smooth ? 0 : 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        Pen2 pen = new Pen2(paint.getFillBrush(), (float) scale);
        float one = width - 1.0F;

        // For type 43 (width 8, one = 7), four fillBounds calls start at -1, -3, -5 and -7 on both
        // axes, each with size 7. A stroke-colored rectangle at (1, 1) of size 7 is then painted
        // over them, which leaves only a border of fill color.
        if (smooth) {
            int offset = -1;
            graphics.fillBounds(pen, offset, offset, one, one);
            graphics.fillBounds(pen, offset - 2, offset - 2, one, one);
            graphics.fillBounds(pen, offset - 4, offset - 4, one, one);
            graphics.fillBounds(pen, offset - 6, offset - 6, one, one);

            graphics.drawBoundsAtF(new SolidBrush2(paint.getStrokeBrush()), 1, 1, one, one);
        } else {
            // For type 4 (width 8) the lines are 0, 0, 7, 0 and 0, 0, 0, 7. Type 48 uses its
            // 4.2-wide row, so one is 3.2.
            graphics.drawBoundsF(pen, 0, 0, one, 0);
            graphics.drawBoundsF(pen, 0, 0, 0, one);
        }

        graphics.dispose();
        return true;
    }

    /**
     * Reached only through a direct createCanvas call for type 5, because createContext uses
     * RingPaintContext for that type. The drawing is antialiased.
     */
    private static boolean drawRing(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, true);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);
        graphics.drawBoundsF(pen, 0, 0, width, width);
        // For an even integer width the second stroke ends at width minus 1; for an odd width it
        // ends at width. Type 5 has width 8, so the arguments are 7, 0, 0, 7.
        graphics.drawBoundsF(pen, (int) width % 2 == 0 ? width - 1 : width, 0, 0, (int) width % 2 == 0 ? width - 1 : width);
        graphics.dispose();
        return true;
    }

    /**
     * Serves types 6 to 9 and 14 to 17. It draws two 1 by 1 squares, one at the origin and one at
     * the tile center, and uses height as well as width because several of these rows are not
     * square.
     */
    private static boolean drawArrows(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float height = getHeight(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        SolidBrush2 brush = null;
        // Types 6 to 9 draw fill-colored squares on a stroke background. Types 14 to 17 invert the
        // two colors.
        switch (paint.getType()) {
            case 6:
            case 7:
            case 8:
            case 9:
                fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) height);
                brush = new SolidBrush2(paint.getFillBrush());
                break;
            default:
                fillBackground(graphics, paint.getFillBrush(), (int) width, (int) height);
                brush = new SolidBrush2(paint.getStrokeBrush());
                break;
        }

        GraphicsPath2 path = new GraphicsPath2();
        path.addClosedRectangle(0, 0, 1, 1);
        // The second square sits at half the width and half the height. For type 7 (8 by 4) the
        // squares are at (0, 0) and (4, 2).
        path.addClosedRectangle(width / 2.0F, height / 2.0F, 1, 1);

        // Type 16 (8 by 4) shifts both squares 3 units in x, to (3, 0) and (7, 2).
        if (paint.getType() == 16) {
            path.transform(new Matrix2(1, 0, 0, 1, 3, 0));
        }

        // Type 17 (8 by 8) draws the pair twice. The first pass is moved up by 1, to (0, -1) and
        // (4, 3). The second transform is applied to the already moved path, so it lands a full
        // height lower, at (0, 7) and (4, 11).
        if (paint.getType() == 17) {
            path.transform(new Matrix2(1, 0, 0, 1, 0, -1));
            graphics.drawPathAt(brush, path);

            path.transform(new Matrix2(1, 0, 0, 1, 0, height));
            graphics.drawPathAt(brush, path);
        } else {
            graphics.drawPathAt(brush, path);
        }

        graphics.dispose();
        return true;
    }

    /**
     * Serves types 10, 13, 44 and 51. w is the last pixel index, width minus 1 rounded; for
     * example, 3 for a 4-wide tile and 7 for an 8-wide tile.
     */
    private static boolean drawHatch(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        Pen2 pen = null;
        // Type 13 swaps the colors: it uses a fill background and a stroke-colored pen.
        if (paint.getType() == 13) {
            fillBackground(graphics, paint.getFillBrush(), (int) width, (int) width);
            pen = new Pen2(paint.getStrokeBrush(), scale);
        } else {
            fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);
            pen = new Pen2(paint.getFillBrush(), scale);
        }

        int w = Math.round(width - 1);

        // Types 10 and 51 draw two crossing diagonals. For type 10 (w = 3) they are 0, 0, 3, 3 and
        // 0, 2, 2, 0.
        if (paint.getType() != 10 && paint.getType() != 51) {
            if (paint.getType() == 13) {
                graphics.drawBounds(pen, 0, 1, w - 1, w);
                graphics.drawBounds(pen, 0, w, w, 0);
            } else {
                // Type 44 (8 by 8) first draws both full diagonals, from corner to corner.
                graphics.drawBoundsF(pen, 0, 0, width + 0, width + 0);
                graphics.drawBoundsF(pen, width + 0, 0, 0, width + 0);

                Pen2 pen2 = new Pen2(paint.getStrokeBrush(), scale);

                // Stroke-colored vertical lines at x = 1, 3, 5 and 7 then repaint every other
                // column in the background color. The loop stops when x reaches 9, which exceeds
                // 8. Drawing these after the diagonals is what lets them cut the diagonals.
                for (float x = 1; x <= width; x += 2) {
                    graphics.drawBoundsF(pen2, x, 0, x, width);
                }
            }
        } else {
            graphics.drawBounds(pen, 0, 0, w, w);
            graphics.drawBounds(pen, 0, w - 1, w - 1, 0);
        }

        graphics.dispose();
        return true;
    }

    /**
     * Serves type 11 (8 by 8). Background setup here does not go through a null check on the
     * graphics context.
     */
    private static boolean drawCircleFrame(RasterImage2 canvas, SymbolPaint paint) {
        float width1 = getWidth(paint);
        float width2 = 2;
        float width3 = (float) Math.sqrt(10.0 * width1 * width1 / 628.3185307179587);
        Bitmap2 bitmap = new Bitmap2((int) width2, (int) width2);

        if (bitmap == null) return false;

        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);
        fillBackground(graphics, paint.getStrokeBrush(), (int) width1, (int) width1);

        // The whole tile is filled with a nested type-12 paint built from the same colors, so the
        // 2 by 2 two-color cell repeats inside this tile.
        graphics.drawBoundsAtF(new SymbolPaint(12, paint.getFillBrush(), paint.getStrokeBrush()), 0, 0, width1, width1);

        GraphicsPath2 path = new GraphicsPath2();

        SolidBrush2 brush = new SolidBrush2(paint.getStrokeBrush());
        GraphicsPath2 path3 = new GraphicsPath2();
        float width9 = width1 - 1;
        path3.addClosedRectangle(1, width9, 1, 1);
        // width9 is 7, so the two stroke-colored squares are at (1, 7) and (5, 3).
        path3.addClosedRectangle(width9 - 2, width9 - (width9 - 2) + 1, 1, 1);

        graphics.drawPathAt(brush, path3);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 12, the 2 by 2 tile that drawCircleFrame and drawHalfCircle reuse as a nested
     * paint.
     */
    private static boolean drawCheckerboard(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(paint.getFillBrush());
        GraphicsPath2 path = new GraphicsPath2();
        path.addClosedRectangle(0, 0, width / 2.0F, width / 2.0F);
        // For width 2 the rectangles are (0, 0, 1, 1) and (1, 1, 2, 2). Anything past the 2 by 2
        // canvas is not stored, so the result is two diagonal fill cells on a stroke background.
        path.addClosedRectangle(width / 2.0F, width / 2.0F, width, width);

        graphics.drawPathAt(brush, path);
        graphics.dispose();
        return true;
    }

    /**
     * Serves types 18 (4 by 4) and 22 (8 by 8, pen width 2). It draws the main diagonal plus two
     * parallel copies moved half a tile up-right and down-left.
     */
    private static boolean drawCross(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);
        graphics.drawBoundsF(pen, 0, 0, width, width);
        // For type 18 the two copies are 2, -2, 6, 2 and -2, 2, 2, 6. They overlap the edges, so
        // the diagonals join across tiles.
        graphics.drawBoundsF(pen, width / 2.0F, -width / 2.0F, width + width / 2.0F, width - width / 2.0F);
        graphics.drawBoundsF(pen, -width / 2.0F, width / 2.0F, width - width / 2.0F, width + width / 2.0F);
        graphics.dispose();
        return true;
    }

    /**
     * Serves types 19 and 23. Type 23 only arrives here through a direct createCanvas call,
     * because createContext gives it DiagonalEdgeCells.
     */
    private static boolean drawChevron(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);

        // For type 23, w = 7 and the four lines are 0, 7, 8, -1; -1, 1, 1, -1; 7, 8, 9, 6; and 1,
        // 7, 8, 0. The corner pieces reach past the tile so neighbouring tiles connect.
        if (paint.getType() == 23) {
            int offsetX = 0;
            int offsetY = 0;
            int w = Math.round(width - 1);
            graphics.drawBounds(pen, 0, w, w + 1, -1);
            graphics.drawBounds(pen, -1, 1, 1, -1);
            graphics.drawBounds(pen, w, w + 1, w + 2, w - 1);
            graphics.drawBounds(pen, 1, w, w + 1, 0);
        } else {
            // For type 19 (width 4) the two lines are 4, -1, 0, 3 and 6, 1, 2, 5.
            graphics.drawBoundsF(pen, width / 2.0F + 0 + 1 + 1, -1, 0, width / 2.0F + 0 + 1);
            graphics.drawBoundsF(pen, width + 0 + 1 + 1, width / 2.0F + 0 - 1, width / 2.0F + 0 + 1 - 1, width + 0 + 1);
        }

        graphics.dispose();
        return true;
    }

    /**
     * Serves types 20 and 21, both 4 by 4. Type 20 fills five fixed rectangles; type 21 strokes
     * line pairs with a default-width pen.
     */
    private static boolean drawGrid(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(paint.getFillBrush());
        Pen2 pen = new Pen2(brush);
        GraphicsPath2 path = new GraphicsPath2();

        if (paint.getType() == 20) {
            path.addClosedRectangle(0, 0, 2, 1);
            path.addClosedRectangle(1, 1, 2, 1);
            path.addClosedRectangle(2, 2, 2, 1);
            path.addClosedRectangle(0, 3, 1, 1);
            path.addClosedRectangle(3, 3, 1, 1);
            graphics.drawPathAt(brush, path);
        } else {
            // Each addLine pair followed by closeOpenFigure forms a figure that the pen outlines.
            // With w = 3, the last line runs from (2, 4) to (4, 2), across the bottom-right
            // corner.
            path.addLine(0, 2, 2, 0);
            path.addLine(0, 3, 3, 0);
            path.closeOpenFigure();
            int w = Math.round(width - 1);
            path.addLine(w - 1, w + 1, w + 1, w - 1);
            path.closeOpenFigure();
            graphics.drawPath(pen, path);
        }

        graphics.dispose();
        return true;
    }

    /**
     * Serves types 30 and 31, whose tiles are 4 wide and 8 tall. The background uses both
     * dimensions to cover the full height.
     */
    private static boolean drawLineSegment(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float height = getHeight(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) height);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);

        // For type 31 the line is 4, 1, 0, 5. Type 30 uses 0, 2, 4, 6. Each is a diagonal in the
        // upper part of the tall tile.
        if (paint.getType() == 31) {
            graphics.drawBoundsF(pen, width + 0, 1, 0, width + 0 + 1);
        } else {
            graphics.drawBoundsF(pen, 0, 2, width, width - 0 + 2);
        }

        graphics.dispose();
        return true;
    }

    /**
     * Serves type 32 (8 by 8). It draws two short horizontal segments, built from a fixed span of
     * 4 and offset by half a tile.
     */
    private static boolean drawBrackets(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float height = getHeight(paint);
        float scale = getScale(paint);
        float width2 = 4;
        int h = 4;
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) height);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);
        // width2 / 2 - 2 is 0, so this segment is 0, 0, 3, 0.
        graphics.drawBoundsF(pen, 0, width2 / 2 + 0 - 2, (int) h - 1, width2 / 2 + 0 - 2);
        // For width and height 8 this segment is 4, 4, 8, 4.
        graphics.drawBoundsF(pen, (width - h) + 0, height - width2 / 2 + 0 - 2, width, height - width2 / 2 + 0 - 2);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 33 (8 by 8). It mirrors drawBrackets with vertical segments: 0, 0, 0, 3 and 4,
     * 4, 4, 8.
     */
    private static boolean drawDiamond(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float height = getHeight(paint);
        float scale = getScale(paint);
        float width2 = 4;
        int h = 4;
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) height);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);
        graphics.drawBoundsF(pen, width2 / 2 + 0 - 2, 0, width2 / 2 + 0 - 2, h - 0 - 1);
        graphics.drawBoundsF(pen, width - width2 / 2 + 0 - 2, (height - h) + 0, width - width2 / 2 + 0 - 2, height);
        graphics.dispose();
        return true;
    }

    /**
     * Serves types 34 and 35 (both 8 by 8). It places small squares of size 1, or 1.5 for type 35,
     * at fixed fractions of the width.
     */
    private static boolean drawDisc(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float radius = paint.getType() == 35 ? 1.5F : 1;
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(paint.getFillBrush());
        GraphicsPath2 path = new GraphicsPath2();

        // For type 34 the squares fall at (0, 0), (1, 2), (3, 4), (2, 6), (4, 1), (6, 3), (7, 5)
        // and (5, 7). Each row and each column is used exactly once.
        if (paint.getType() != 35) {
            path.addClosedRectangle(0, 0, radius, radius);
            path.addClosedRectangle(width / 8.0F, width / 4.0F, radius, radius);
            path.addClosedRectangle(3 * width / 8.0F, width / 2.0F, radius, radius);
            path.addClosedRectangle(width / 4.0F, 3 * width / 4.0F, radius, radius);
            path.addClosedRectangle(width / 2.0F, width / 8.0F, radius, radius);
            path.addClosedRectangle(3 * width / 4.0F, 3 * width / 8.0F, radius, radius);
            path.addClosedRectangle(7 * width / 8.0F, 5 * width / 8.0F, radius, radius);
            path.addClosedRectangle(5 * width / 8.0F, 7 * width / 8.0F, radius, radius);
        } else {
            path.addClosedRectangle(-width / 8.0F, -width / 8.0F, radius, radius);
            path.addClosedRectangle(-width / 8.0F, width - 1, radius, radius);
            path.addClosedRectangle(width / 4.0F, 0 - 0, radius, radius);
            path.addClosedRectangle(3 * width / 8.0F, width / 2.0F - 1, radius, radius);
            path.addClosedRectangle(width / 2.0F, 3 * width / 4.0F, radius, radius);
            path.addClosedRectangle(width - 1, width - 1, radius, radius);
            path.addClosedRectangle(3 * width / 4.0F, 3 * width / 8.0F - 1, radius, radius);
            path.addClosedRectangle(0, 5 * width / 8.0F - 1, radius, radius);
            path.addClosedRectangle(width - 1, -width / 8.0F, radius, radius);
        }

        graphics.drawPathAt(brush, path);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 36 (8 by 4). The lines are 0, 0, 4, 4 and 7, 0, 4, 3, which meet near the bottom
     * center.
     */
    private static boolean drawBracket(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float height = getHeight(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) height);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);
        graphics.drawBoundsF(pen, 0, 0, height + 0, height + 0);
        graphics.drawBoundsF(pen, width - 1 + 0, 0, height - 0, height + 0 - 1);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 37. Its row is 8 by 4.5, so the canvas is 8 by 4, while the point math below
     * still uses the fractional height.
     */
    private static boolean drawPolygon(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float height = getHeight(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) height);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);

        // The offset of width minus 2 (6) moves the first triangle so it overlaps the right edge.
        // The second call passes -width before the same triangle is filled again.
        graphics.setOffset(width - 2, 0);
        // Points are truncated to int. With height 4.5 they are (1, 1), (2, 3) and (4, 2).
        graphics.fillPolygons(pen, new Point2[]{new Point2(1, 1), new Point2((int) (width / 4.0 + 0), (int) (height + 0 - 1)),
            new Point2((int) (width / 2.0 + 0), (int) (height / 2.0 + 0))});
        graphics.setOffset(-width, 0);
        graphics.fillPolygons(pen, new Point2[]{new Point2(1, 1), new Point2((int) (width / 4.0 + 0), (int) (height + 0 - 1)),
            new Point2((int) (width / 2.0 + 0), (int) (height / 2.0 + 0))});
        // This triangle is (4, 2), (6, 1), (7, 2), filled under the offset last set above.
        graphics.fillPolygons(pen, new Point2[]{new Point2((int) (width / 2.0 + 0), (int) (height / 2.0 + 0)),
            new Point2((int) (3 * width / 4.0 + 0), 1),
            new Point2((int) (width - 1 + 0), (int) (height - 1 + 0 - 1))});

        graphics.dispose();
        return true;
    }

    /**
     * Serves type 38 (8 by 8). It draws the anti-diagonal 0, 7, 7, 0 and the lower half of the
     * main diagonal, 4, 4, 8, 8.
     */
    private static boolean drawX(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);
        graphics.drawBoundsF(pen, 0, width + 0 - 1, width + 0 - 1, 0);
        graphics.drawBoundsF(pen, width / 2.0F + 0, width / 2.0F + 0, width + 0, width + 0);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 39 (8 by 8). The lines are the top edge, the upper half of the left edge, the
     * middle row, and the lower half of the middle column.
     */
    private static boolean drawCorners(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);
        graphics.drawBoundsF(pen, width + 0, 0, 0, 0);
        graphics.drawBoundsF(pen, 0, 0, 0, width / 2.0F + 0);
        graphics.drawBoundsF(pen, 0, width / 2.0F + 0, width + 0, width / 2.0F + 0);
        graphics.drawBoundsF(pen, width / 2.0F + 0, width / 2.0F + 0, width / 2.0F + 0, width + 0);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 40 (8 by 8). Six diagonal segments are drawn with a dashed pen, so the strokes
     * are broken rather than solid.
     */
    private static boolean drawMesh(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        float[] pattern = new float[]{0.5F};
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);
        // A single-entry array of 0.5 is passed as the dash pattern. It must be set before the
        // drawing calls, which take the pen's state as it is when they are called.
        pen.setDashPattern(pattern);
        // For width 8 the six segments are 0, 4, 4, 0; 4, 0, 8, 4; 6, 2, 0, 8; 0, 0, 2, 2; 2, 6,
        // 4, 8; and 8, 8, 4, 4.
        graphics.drawBoundsF(pen, 0, width / 2.0F + 0, width / 2.0F + 0, 0);
        graphics.drawBoundsF(pen, width / 2.0F + 0, 0, width + 0, width / 2.0F + 0);
        graphics.drawBoundsF(pen, 3 * width / 4.0F + 0, width / 4.0F + 0, 0, width + 0);
        graphics.drawBoundsF(pen, 0, 0, width / 4.0F + 0, width / 4.0F + 0);
        graphics.drawBoundsF(pen, width / 4.0F + 0, 3 * width / 4.0F + 0, width / 2.0F + 0, width + 0);
        graphics.drawBoundsF(pen, width + 0, width + 0, width / 2.0F + 0, width / 2.0F + 0);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 41 (8 by 8). The top half is filled with the type-12 pattern, and the bottom
     * half is split into a fill-colored left quarter and a stroke-colored right quarter.
     */
    private static boolean drawHalfCircle(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float width2 = 2;
        Bitmap2 bitmap = null;
        bitmap = new Bitmap2((int) width2, (int) width2);

        if (bitmap == null) return false;

        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        // If the graphics context cannot be created, the temporary bitmap is disposed before
        // returning false.
        if (graphics == null) {
            bitmap.dispose();
            return false;
        }

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        SymbolPaint symbol2 = new SymbolPaint(12, paint.getFillBrush(), paint.getStrokeBrush());
        GraphicsPath2 path = new GraphicsPath2();
        path.addClosedRectangle(0, 0, width, width / 2.0F);
        // A SymbolPaint is used as the brush, so the 0, 0, 8, 4 rectangle gets the nested 2 by 2
        // pattern instead of a flat color.
        graphics.drawPathAt(symbol2, path);

        SolidBrush2 brush = new SolidBrush2(paint.getFillBrush());
        GraphicsPath2 path1 = new GraphicsPath2();
        // The bottom-left quarter, 0, 4, 4, 4, is solid fill color.
        path1.addClosedRectangle(0, width / 2.0F, width / 2.0F, width / 2.0F);
        graphics.drawPathAt(brush, path1);

        SolidBrush2 brush2 = new SolidBrush2(paint.getStrokeBrush());
        GraphicsPath2 path2 = new GraphicsPath2();
        // The bottom-right quarter, 4, 4, 4, 4, is solid stroke color, which is the same as the
        // background.
        path2.addClosedRectangle(width / 2.0F, width / 2.0F, width / 2.0F, width / 2.0F);
        graphics.drawPathAt(brush2, path2);

        graphics.dispose();
        return true;
    }

    /**
     * Serves type 42 (8 by 8). It builds three small three-square marks and shifts them all right
     * by 2 before filling. The brush takes its paint from the pen, so the pen's width does not
     * matter.
     */
    private static boolean drawNested(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);

        // Both are 1 for width 8, so before the shift the first mark covers (1, 1), (2, 2) and (1,
        // 3).
        float x = width / 8.0F + 0;
        float y = width / 8.0F + 0;

        GraphicsPath2 path = new GraphicsPath2();
        path.addClosedRectangle(x, y, 1, 1);
        path.addClosedRectangle(x + 1, y + 1, 1, 1);
        path.addClosedRectangle(x, y + 2, 1, 1);

        float x2 = -2.0F;
        float y2 = width - 1.0F;
        path.addClosedRectangle(x2, y2, 1, 1);
        path.addClosedRectangle(x2 - 1, y2 - 1, 1, 1);
        path.addClosedRectangle(x2, y2 - 2, 1, 1);

        // x3 is exactly one tile width right of x2, so the mark cut off at the left edge reappears
        // at the right: (-2, 7) pairs with (6, 7).
        float x3 = x2 + width;
        path.addClosedRectangle(x3, y2, 1, 1);
        path.addClosedRectangle(x3 - 1, y2 - 1, 1, 1);
        path.addClosedRectangle(x3, y2 - 2, 1, 1);

        // After the shift of 2, the marks sit at (3, 1), (4, 2), (3, 3); at (0, 7), (-1, 6), (0,
        // 5); and at (8, 7), (7, 6), (8, 5).
        path.transform(new Matrix2(1, 0, 0, 1, 2, 0));

        graphics.drawPathAt(new SolidBrush2(pen.getPaint()), path);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 52 (8 by 8). It fills a four-point polygon in the fill color on a stroke
     * background, and is the only routine that passes 0 as the opaque argument.
     */
    private static boolean drawTriangleFrame(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float height = getHeight(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 0, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) height);

        SolidBrush2 brush = new SolidBrush2(paint.getFillBrush());
        GraphicsPath2 path = new GraphicsPath2();

        // w is 3 for width 8, so the points are (0, 3), (3.5, -0.5), (6.5, 3.5) and (3.5, 6.5).
        // The half-unit offsets put the corners between pixels.
        float w = width / 2.0F - 1;
        path.addPolygon(new PointF2[]{new PointF2(0, w), new PointF2(w + 0.5F, -0.5F),
            new PointF2(w * 2 + 0.5F, w + 0.5F),
            new PointF2(w + 0.5F, w * 2 + 0.5F)});
        path.closeOpenFigure();

        graphics.drawPathAt(brush, path);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 45 (8 by 8). It draws four straight strokes and one arc, all with the
     * fill-colored pen.
     */
    private static boolean drawPie(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        Pen2 pen = new Pen2(paint.getFillBrush(), scale);
        // With width / 4 = 2, the four strokes are -1, 0, 2, 3; 3, 3, 4, 4; 6, 0, 8, 0; and 3, 3,
        // 6, 0.
        graphics.drawBoundsF(pen, -1, 0, width / 4.0F + 0 - 0, width / 4.0F + 0 + 1);
        graphics.drawBoundsF(pen, 3, 3, width / 4.0F + 0 + 2, width / 4.0F + 0 + 2);
        graphics.drawBoundsF(pen, width - 2, 0, width + 0, 0);
        graphics.drawBoundsF(pen, 3 * width / 4.0F + 0 - 3, width / 4.0F + 0 + 1, width + 0 - 2, 0);

        // Half the tile diagonal, rounded: sqrt(2) × 4 ≈ 5.66, which becomes 6.
        float max = Math.round((float) Math.sqrt(2) * (width / 2.0F));
        // With max = 6 the arc's bounding box starts at (-5, 2) with size 12 by 12. The two angle
        // arguments are -45 and 45.
        graphics.drawArc(pen, -max + 1, (int) width - max, max * 2, max * 2, -45, 45);

        graphics.dispose();
        return true;
    }

    /**
     * Serves type 46 (4 by 4). Unlike most routines it paints the fill color as background and the
     * bars in the stroke color.
     */
    private static boolean drawBlocks(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getFillBrush(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(paint.getStrokeBrush());
        GraphicsPath2 path = new GraphicsPath2();

        // For width 4 the bars are 0, 1, 2, 1 and 2, 3, 2, 1.
        path.addClosedRectangle(0, width / 4.0F, width / 2.0F, width / 4.0F);
        path.addClosedRectangle(width / 2.0F, 3 * width / 4.0F, width / 2.0F, width / 4.0F);

        // The path is shifted left by 1 and drawn, then shifted a further 4 and drawn again. The
        // part that leaves the left edge is therefore repeated at the right edge.
        path.transform(new Matrix2(1, 0, 0, 1, -1, 0));
        graphics.drawPathAt(brush, path);

        path.transform(new Matrix2(1, 0, 0, 1, width, 0));
        graphics.drawPathAt(brush, path);
        graphics.dispose();
        return true;
    }

    /**
     * Serves type 47 (8 by 8). It stamps a fixed five-unit glyph six times with a default-width
     * pen.
     */
    private static boolean drawZigzag(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        float scale = getScale(paint);
        float z = width / 4.0F + 0.5F;
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        // n is the glyph size and (j, k) its base corner. The six calls place it at (-1, 4), (-1,
        // -4), (3, 8), (-5, 0), (3, 0) and (-5, 8), a lattice stepped by 4 so the copies cut by
        // the edges line up across tiles.
        int n = 5;
        int j = -1;
        int k = 4;

        Pen2 pen = new Pen2(paint.getFillBrush());

        drawPattern(graphics, pen, j, k, n);
        drawPattern(graphics, pen, j, k - 2 * (n - 1), n);
        drawPattern(graphics, pen, j + n - 1, k + n - 1, n);
        drawPattern(graphics, pen, j - n + 1, k - n + 1, n);
        drawPattern(graphics, pen, j + n - 1, k - n + 1, n);
        drawPattern(graphics, pen, j - n + 1, k + n - 1, n);
        return true;
    }

    /**
     * Draws seven short segments relative to (a, b), each at most n units long. For (-1, 4) with n
     * = 5 the first segment is 1, 4, 3, 4 and the last is 3, 5, 3, 7.
     */
    private static void drawPattern(GraphicsContext graphics, Pen2 pen, int a, int b, int n) {
        graphics.drawBounds(pen, a + 2, b, a + n - 1, b);
        graphics.drawBounds(pen, a + 1, b + 1, a + 1, b + n - 2);
        graphics.drawBounds(pen, a + n, b + 1, a + n, b + n - 2);
        graphics.drawBounds(pen, a + 2, b + n - 1, a + n - 1, b + n - 1);
        graphics.drawBounds(pen, a + 2, b + n - 2, a + n - 1, b + n - 2);
        graphics.drawBounds(pen, a + 2, b + n - 3, a + n - 1, b + n - 3);

        // This vertical stroke at a + n - 1 is drawn after the three horizontal rows, so it joins
        // their right ends.
        graphics.drawBounds(pen, a + n - 1, b + 1, a + n - 1, b + n - 2);
    }

    /**
     * Serves types 49 (4 by 4) and 50 (8 by 8). It fills two half-size squares on the tile's main
     * diagonal in the fill color.
     */
    private static boolean drawDoubleBars(RasterImage2 canvas, SymbolPaint paint) {
        float width = getWidth(paint);
        GraphicsContext graphics = SymbolPaint.createGraphics(canvas, 1, false);

        if (graphics == null) return false;

        fillBackground(graphics, paint.getStrokeBrush(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(paint.getFillBrush());
        float half = width / 2.0F;

        // Type 49 first moves the drawing origin up-left by one unit before the pair is drawn.
        if (paint.getType() == 49) {
            graphics.setOffset(-1, -1);
        }

        graphics.drawBoundsAtF(brush, 0, 0, half, half);
        graphics.drawBoundsAtF(brush, half, half, half, half);

        // For type 49 the pair is drawn three more times after offsets of (width, 0), (0, width)
        // and (-width, 0), so copies overlapping the tile's edges are also painted.
        if (paint.getType() == 49) {
            graphics.setOffset(width, 0);
            graphics.drawBoundsAtF(brush, 0, 0, half, half);
            graphics.drawBoundsAtF(brush, half, half, half, half);
            graphics.setOffset(0, width);
            graphics.drawBoundsAtF(brush, 0, 0, half, half);
            graphics.drawBoundsAtF(brush, half, half, half, half);
            graphics.setOffset(-width, 0);
            graphics.drawBoundsAtF(brush, 0, 0, half, half);
            graphics.drawBoundsAtF(brush, half, half, half, half);
        }

        graphics.dispose();
        return true;
    }

    /**
     * Returns a new tile each call. It returns null when the chosen routine reports failure, and
     * it throws ArrayIndexOutOfBoundsException for a type outside 0 to 52.
     */
    public RasterImage2 createCanvas() {
        return SymbolPaint.renderToCanvas((Paint2) this);
    }

    /**
     * Sizes the canvas from the type's table row, dispatches to one drawing routine, and disposes
     * the canvas if that routine fails. Ownership of a returned canvas passes to the caller.
     */
    private static RasterImage2 renderToCanvas(Paint2 paint) {
        RasterImage2 canvas = null;
        boolean success = true;

        // A null paint is rejected before any table lookup.
        if (paint == null) throw new ArgumentException();

        SymbolPaint symbol = null;
        // The cast throws ClassCastException for any Paint2 that is not a SymbolPaint.
        symbol = (SymbolPaint) paint;

        // Truncation gives whole-pixel sizes, so type 37 (8 by 4.5) yields an 8 by 4 canvas. This
        // lookup also rejects out-of-range types before the switch runs.
        int w = (int) SymbolPaint.getWidth(symbol);
        int h = (int) SymbolPaint.getHeight(symbol);

        canvas = new Bitmap2(w, h, 2498570);
        if (canvas == null) return null;

        // Every type from 0 to 52 has a case. Several cases share one routine, which then branches
        // on the exact type.
        switch (symbol.getType()) {
            case 0:
            case 25:
            case 27:
            case 29:
                success = SymbolPaint.drawBars(canvas, symbol);
                break;
            case 1:
            case 24:
            case 26:
            case 28:
                success = SymbolPaint.drawSlash(canvas, symbol);
                break;
            case 2:
                success = SymbolPaint.drawStar(canvas, symbol);
                break;
            case 3:
                success = SymbolPaint.drawTriangle(canvas, symbol);
                break;
            case 4:
            case 43:
            case 48:
                success = SymbolPaint.drawDots(canvas, symbol);
                break;
            case 5:
                success = SymbolPaint.drawRing(canvas, symbol);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
                success = SymbolPaint.drawArrows(canvas, symbol);
                break;
            case 10:
            case 13:
            case 44:
            case 51:
                success = SymbolPaint.drawHatch(canvas, symbol);
                break;
            case 11:
                success = SymbolPaint.drawCircleFrame(canvas, symbol);
                break;
            case 12:
                success = SymbolPaint.drawCheckerboard(canvas, symbol);
                break;
            case 18:
            case 22:
                success = SymbolPaint.drawCross(canvas, symbol);
                break;
            case 19:
            case 23:
                success = SymbolPaint.drawChevron(canvas, symbol);
                break;
            case 20:
            case 21:
                success = SymbolPaint.drawGrid(canvas, symbol);
                break;
            case 30:
            case 31:
                success = SymbolPaint.drawLineSegment(canvas, symbol);
                break;
            case 32:
                success = SymbolPaint.drawBrackets(canvas, symbol);
                break;
            case 33:
                success = SymbolPaint.drawDiamond(canvas, symbol);
                break;
            case 34:
            case 35:
                success = SymbolPaint.drawDisc(canvas, symbol);
                break;
            case 36:
                success = SymbolPaint.drawBracket(canvas, symbol);
                break;
            case 37:
                success = SymbolPaint.drawPolygon(canvas, symbol);
                break;
            case 38:
                success = SymbolPaint.drawX(canvas, symbol);
                break;
            case 39:
                success = SymbolPaint.drawCorners(canvas, symbol);
                break;
            case 40:
                success = drawMesh(canvas, symbol);
                break;
            case 41:
                success = drawHalfCircle(canvas, symbol);
                break;
            case 42:
                success = drawNested(canvas, symbol);
                break;
            case 45:
                success = drawPie(canvas, symbol);
                break;
            case 46:
                success = drawBlocks(canvas, symbol);
                break;
            case 47:
                success = drawZigzag(canvas, symbol);
                break;
            case 49:
            case 50:
                success = drawDoubleBars(canvas, symbol);
                break;
            case 52:
                success = SymbolPaint.drawTriangleFrame(canvas, symbol);
                break;
            default:
                success = false;
        }

        // On failure the canvas is disposed here, and null is returned instead of a partly drawn
        // tile.
        if (!success) {
            canvas.dispose();
            return null;
        }

        return canvas;
    }
}
