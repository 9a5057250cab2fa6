/*
 * Builds small repeating tiles for numbered pattern kinds, drawn in a foreground and a background
 * color, and exposes them as a java.awt.Paint. The kind indexes cellMetrics for the tile width,
 * the tile height and the stroke width. render sizes a bitmap from that row and dispatches on the
 * kind to one draw method; each draw method opens a Canvas with createGraphics, floods the tile
 * with fillArea and then strokes or fills its motif in the other color. createContext sends kinds
 * 2, 3, 5 and 23 to separate context classes, and for every other kind wraps the rendered tile in
 * a TexturedBrush whose own paint context produces the pixels. Kinds 11 and 41 reuse this class as
 * a brush, painting part of their tile with a nested kind-12 instance. Many motifs extend past the
 * tile edges or repeat at shifted positions, which carries strokes across the seam between
 * neighbouring tiles.
 */
package com.belvovio.parser.internal.graphics.engine.core.internal.geometry3;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.TexturedBrush;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Hatch-style paint that draws one of several predefined tile patterns in a foreground and a
 * background color.
 */
public final class RowScanner extends TransformablePaint {
    /**
     * Pattern kind, meaningful from 0 to 52. It indexes cellMetrics directly, so any other value
     * throws ArrayIndexOutOfBoundsException at the first size lookup. It also selects the draw
     * method in renderSymbol and the dedicated contexts in createContext.
     */
    private final int kind;
    /**
     * Foreground color, owned by this instance. The constructors copy into it with copyTo instead
     * of storing the caller's object, yet getPrimaryPaint hands out this same object. Kinds 13, 14
     * to 17 and 46 use it as the tile background instead of the motif color.
     */
    private final DrawingColor primaryPaint = new DrawingColor();
    /**
     * Background color, held and exposed the same way as primaryPaint. Most draw methods flood the
     * whole tile with it before drawing the motif on top.
     */
    private final DrawingColor secondaryPaint = new DrawingColor();
    /**
     * Zero origin added to many coordinates below. Because offsetX and offsetY are both 0, those
     * additions leave the numbers unchanged; for example, horizontalInset / 2 + offsetX is simply
     * 4 on an 8-pixel tile.
     */
    private static final float offsetX = 0;
    private static final float offsetY = 0;
    private static final int sizeLimit = 7;
    /**
     * Holds 1 and is used as a plain number throughout: as the side of one-pixel squares, as
     * one-pixel shifts, as the opaque result of getTransparency, and as the mode argument passed
     * to TransformMatrix.concatenate.
     */
    private static final int defaultMode = 1;
    // Per pattern kind: cell width, cell height and line width
    static final double[][] cellMetrics = new double[][]{
            new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 8, 1},
            new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 4, 1},
            new double[]{4, 4, 1}, new double[]{4, 2, 1}, new double[]{4, 4, 1}, new double[]{8, 8, 1},
            new double[]{2, 2, 1}, new double[]{4, 4, 1}, new double[]{4, 2, 1}, new double[]{4, 4, 1},
            new double[]{8, 4, 1}, new double[]{8, 8, 1}, new double[]{4, 4, 1}, new double[]{4, 4, 1},
            new double[]{4, 4, 1}, new double[]{4, 4, 1}, new double[]{8, 8, 2}, new double[]{8, 8, 2},
            new double[]{4.8999999999999995, 4.8999999999999995, 1},
            new double[]{4.8999999999999995, 4.8999999999999995, 1},
            new double[]{2, 2, 1}, new double[]{2, 2, 1}, new double[]{4.2, 4.2, 2}, new double[]{4.2, 4.2, 2},
            new double[]{4, 8, 1}, new double[]{4, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 8, 1},
            new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 4, 1}, new double[]{8, 4.5, 1},
            new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 8, 1},
            new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 8, 1},
            new double[]{4, 4, 1}, new double[]{8, 8, 1}, new double[]{4.2, 4.2, 1}, new double[]{4, 4, 1},
            new double[]{8, 8, 1}, new double[]{8, 8, 1}, new double[]{8, 8, 1}};

    /**
     * Creates a pattern paint of the given kind with the given foreground color and the default
     * background color.
     *
     * @param patternStyle the pattern kind
     * @param foreColor    the foreground color
     */
    public RowScanner(int patternStyle, DrawingColor foreColor) {
        // Copies of foreColor and of knownColor35 are handed on, and the three-argument
        // constructor then copies them again into its own fields. foreColor must not be null,
        // because copy() is called on it directly.
        this(patternStyle, foreColor.copy(), DrawingColor.knownColor35().copy());
    }

    /**
     * Creates a pattern paint of the given kind with the given foreground and background colors.
     *
     * @param patternStyle the pattern kind
     * @param foreColor    the foreground color
     * @param backColor    the background color
     */
    public RowScanner(int patternStyle, DrawingColor foreColor, DrawingColor backColor) {
        // The kind is stored without a range check. A value outside 0 to 52 only fails later, when
        // render or a draw method indexes cellMetrics with it.
        kind = patternStyle;
        // copyTo fills this instance's own color objects, so neither argument object is kept by
        // reference after construction.
        foreColor.copyTo(primaryPaint);
        backColor.copyTo(secondaryPaint);
    }

    /**
     * Gets the background color of this pattern.
     *
     * @return the background color
     */
    public DrawingColor getSecondaryPaint() {
        // Returns the live field, not a copy. Every render reads it again, so a change made
        // through this reference shows up in the next tile that is built.
        return secondaryPaint;
    }

    /**
     * Gets the foreground color of this pattern.
     *
     * @return the foreground color
     */
    public DrawingColor getPrimaryPaint() {
        // Returns the live field in the same way, so changes made through it reach the next
        // rendered tile.
        return primaryPaint;
    }

    /**
     * Returns the pattern kind of this paint.
     *
     * @return the pattern kind
     */
    public int getKind() {
        return kind;
    }

    /**
     * Passes fresh copies of both colors, so the clone's colors are separate objects from this
     * paint's colors; the constructor copies them once more into the clone's fields.
     */
    @Override
    public Object deepClone() {
        return new RowScanner(kind, primaryPaint.copy(), secondaryPaint.copy());
    }

    /**
     * Returns an AWT Paint reflecting this brush.
     *
     * @return a Paint object
     */
    @Override
    public Paint getPaint() {
        // Only the foreground, as a solid AWT color; the patterned result comes from createContext
        // and not from this Paint.
        return primaryPaint.toAwtColor();
    }

    /**
     * Builds the AWT paint context used when a shape is filled with this paint. The work is split
     * by kind: a few kinds get their own context class, and all others go through a rendered tile
     * bitmap.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                      Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Kinds 2, 3, 5 and 23 are painted by dedicated context classes built from this paint. For
        // these kinds, drawCross, drawDiagonalCross, drawCheckerboard and the kind-23 branch of
        // drawArrow run only when render() is called directly.
        if (getKind() == 2) {
            return new GridPatternPaintContext(this);
        } else if (getKind() == 3) {
            return new DiagonalMask(this);
        } else if (getKind() == 5) {
            return new SymmetricCellChecker(this);
        } else if (getKind() == 23) {
            return new DiagonalPatternPaintContext(this);
        }
        // For every other kind, if this paint's own transform can be inverted, it is passed with
        // the device transform xform to TransformMatrix.concatenate in mode 1 before the context
        // is created. A transform that cannot be inverted is skipped entirely.
        if (getTransform().isInvertible()) {
            TransformMatrix.concatenate(xform, getTransform().getTransform(), defaultMode);
        }
        // The tile is rendered afresh on every call, at the integer size taken from cellMetrics;
        // kind 7, for example, gets an 8 by 4 bitmap.
        ImageBase texture = render();
        // The brush rectangle starts at the origin and takes its width from getWidth4 and its
        // height from getBytesPerPixel of the tile image just rendered.
        TexturedBrush pt =
                new TexturedBrush(texture, 0,
                        new Rectangle2(0, 0, texture.getWidth4(), texture.getBytesPerPixel()));
        pt.setUseDefaultHints(false);
        // Pixels come from the paint context of the TexturedBrush's own AWT paint, created with
        // exactly the arguments this method received.
        return pt.getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
        // Returns 1, which is Transparency.OPAQUE, when isChanged() reports true, and 3, which is
        // Transparency.TRANSLUCENT, otherwise. The pattern colors themselves are not examined.
        return isChanged() ? defaultMode : 3;
    }

    /**
     * Wraps the image in a Canvas and sets the antialiasing hint explicitly in both branches, so
     * no tile inherits a default hint. drawCross, drawDiagonalCross and drawCheckerboard pass
     * true; every other draw method passes false to keep hard pixel edges.
     */
    static Canvas createGraphics(ImageBase image, int unit, boolean antialias) {
        Canvas g = Canvas.fromImage(image);
        if (!antialias)
            g.getGraphics2().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        else
            g.getGraphics2().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    /**
     * Floods the tile with one color using a rectangle that starts at (-1,-1) and is one pixel
     * larger than the given size. The fill therefore reaches past the top and left edges and still
     * covers the last row and column; for an 8 by 8 tile it spans -1 to 8 on both axes.
     */
    static void fillArea(Canvas gfx, DrawingColor color, int horizontal, int vertical) {
        gfx.fillRectangle(new Buffer(color), -1, -1, horizontal + 1, vertical + 1);
    }

    /**
     * Column 0 of the kind's row. Callers cast it to int for bitmap and fill sizes, so 4.9 and 4.2
     * both become 4, while the unrounded value still feeds line coordinates.
     */
    private static float getCellWidth(RowScanner pattern) {
        return (float) cellMetrics[pattern.getKind()][0];
    }

    /**
     * Column 1 of the kind's row. Draw methods that never read it use the width for both sides of
     * their fill, and they serve only kinds whose width and height in the table are equal.
     */
    private static float getCellHeight(RowScanner pattern) {
        return (float) cellMetrics[pattern.getKind()][1];
    }

    /**
     * Column 2, the pen width. It is 2 for kinds 22, 23, 28 and 29 and 1 for every other kind;
     * several draw methods store it in a local named verticalInset.
     */
    private static float getCellScale(RowScanner pattern) {
        return (float) cellMetrics[pattern.getKind()][2];
    }

    /**
     * Kinds 0, 25, 27 and 29 draw one horizontal line across the tile at y = width - 1: y = 0 for
     * kind 0 (8 by 8, width 1) and y = 1 for kind 29 (width 2). Like every draw method, this one
     * returns false only when createGraphics gives null, and renderSymbol turns that into a null
     * image.
     */
    private static boolean drawBorderedBox(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, 1, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        gfx.drawLine(new Pen2(pattern.getPrimaryPaint(), width), 0f, width - 1, horizontalInset, width - 1);
        gfx.dispose();
        return true;
    }

    /**
     * Kinds 1, 24, 26 and 28 draw the vertical counterpart, a full-height line at x = width - 1: x
     * = 0 for kind 1 and x = 1 for kind 28.
     */
    private static boolean drawFrame(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, 1, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        // Kind 26 has a 2 by 2 tile and width 1, and it places its line at x = 1, the right
        // column, instead of x = 0.
        if (pattern.getKind() == 26) {
            gfx.drawLine(new Pen2(pattern.getPrimaryPaint(), width), width, 0f, width, horizontalInset);
        } else {
            gfx.drawLine(new Pen2(pattern.getPrimaryPaint(), width), width - 1, 0f, width - 1, horizontalInset);
        }
        gfx.dispose();
        return true;
    }

    /**
     * Kind 2 draws three antialiased strokes, two of them mostly outside the tile. With the
     * 8-pixel cell, half is 4, and the strokes run (0,0)-(7,7), (6,-2)-(12,4) and, after the shift
     * below, (-9,-1)-(1,9).
     */
    private static boolean drawCross(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, 1, true);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        gfx.drawLine(new Pen2(pattern.getPrimaryPaint(), width), 0f, (int) (horizontalInset / 2.0) - 1 - 3,
                (int) (horizontalInset / 2.0) + 2 + 1, horizontalInset - 2 + 1);
        gfx.drawLine(new Pen2(pattern.getPrimaryPaint(), width), (int) (horizontalInset / 2.0) - 1 + 3, -2f,
                horizontalInset + 4, (int) (horizontalInset / 2.0) - 0);
        // shiftX is -round(8 + 2) = -10 for the 8-pixel cell. This moves the third stroke left of
        // the tile, so only its lower end reaches inside, at the left edge.
        int shiftX = -Math.round(horizontalInset + 2);
        int shiftY = 1;
        gfx.drawLine(new Pen2(pattern.getPrimaryPaint(), width), (int) (horizontalInset / 2.0) - 1 - 2 + shiftX,
                -2 + shiftY, horizontalInset + 3 + shiftX, (int) (horizontalInset / 2.0) + 4 + shiftY);
        gfx.dispose();
        return true;
    }

    /**
     * Kind 3 draws the antialiased anti-diagonal from (0,7) to (7,0) on the 8-pixel tile. Two
     * short strokes of the same slope, (-1,0)-(1,-2) and (6,9)-(8,7), cross the top-left and
     * bottom-right corners.
     */
    private static boolean drawDiagonalCross(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        double width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, 1, true);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        float last = horizontalInset - 1;
        gfx.drawLine(new Pen2(pattern.getPrimaryPaint(), (float) width), 0f, last, last, 0f);
        gfx.drawLine(new Pen2(pattern.getPrimaryPaint(), (float) width), -1, 0, 1, -2);
        gfx.drawLine(new Pen2(pattern.getPrimaryPaint(), (float) width), last - 1, last + 2, last + 1, last);
        gfx.dispose();
        return true;
    }

    /**
     * Kinds 4, 43 and 48. Kinds 4 and 48 draw lines along the top and left edges, from the origin
     * to last = width - 1. That is 7 for kind 4, and 3.2 for kind 48, whose 4.2 width yields a
     * 4-pixel bitmap.
     */
    private static boolean drawDoubleLine(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        double width = getCellScale(pattern);
        float[] dashes = new float[]{1, 1};
        boolean type = pattern.getKind() == 43;
        Canvas gfx = createGraphics(image, type ? 0 : 1, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        (float) width);
        float last = horizontalInset - 1;
        // Kind 43 stacks four outlines of side 7 at offsets -1, -3, -5 and -7, then refills the 7
        // by 7 square at (1,1) with the background. With a one-pixel pen, the outlines' right and
        // bottom edges cross row 0 and column 0 at 0, 2, 4 and 6, which gives dotted top and left
        // edges instead of the solid ones of kinds 4 and 48.
        if (type) {
            gfx.drawRectangle(pen, -1, -1, last, last);
            gfx.drawRectangle(pen, -3, -3, last, last);
            gfx.drawRectangle(pen, -5, -5, last, last);
            gfx.drawRectangle(pen, -7, -7, last, last);
            gfx.fillRectangle(new Buffer(pattern.getSecondaryPaint()), 1, 1, last, last);
        } else {
            gfx.drawLine(pen, offsetX, offsetY, last, offsetY);
            gfx.drawLine(pen, offsetX, offsetY, offsetX, last);
        }
        gfx.dispose();
        return true;
    }

    /**
     * Kind 5 draws both diagonals of the tile with antialiasing on.
     */
    private static boolean drawCheckerboard(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellScale(pattern);
        Canvas gfx = createGraphics(image, defaultMode, true);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        verticalInset);
        gfx.drawLine(pen, offsetX, offsetY, horizontalInset, horizontalInset);
        // For an even integer width, the second diagonal starts one pixel in. On the 8-pixel tile
        // it runs (7,0)-(0,7), while the main diagonal runs (0,0)-(8,8); an odd width keeps the
        // full value at both ends.
        gfx.drawLine(pen, ((int) horizontalInset) % 2 == 0 ? horizontalInset - defaultMode : horizontalInset,
                offsetY, offsetX,
                ((int) horizontalInset) % 2 == 0 ? horizontalInset - defaultMode : horizontalInset);
        gfx.dispose();
        return true;
    }

    /**
     * Kinds 6 to 9 and 14 to 17 draw two one-pixel dots per cell, one at the origin and one at the
     * cell center. Examples are (0,0) and (4,2) for kind 7's 8 by 4 cell, or (0,0) and (2,1) for
     * kind 9's 4 by 2 cell.
     */
    private static boolean drawTwoPart(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellHeight(pattern);
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        Bitmap2 mask = null;
        Buffer texture;

        // Kinds 6 to 9 draw foreground dots on a background fill. Kinds 14 to 17 reverse the
        // roles, filling with the foreground and dotting with the background color.
        switch (pattern.getKind()) {
            case 6:
            case 7:
            case 8:
            case 9:
                fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) verticalInset);
                texture = new Buffer(pattern.getPrimaryPaint());
                break;
            default:
                fillArea(gfx, pattern.getPrimaryPaint(), (int) horizontalInset, (int) verticalInset);
                texture = new Buffer(pattern.getSecondaryPaint());
                break;
        }

        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(offsetX, offsetY, defaultMode, defaultMode);
        path.addRectangle(horizontalInset / 2.0f, verticalInset / 2.0f, defaultMode, defaultMode);
        // Kind 16 shifts the dots three pixels to the right
        if (pattern.getKind() == 16) {
            // On kind 16's 8 by 4 cell, the dots land at (3,0) and (7,2).
            path.transform(new TransformMatrix(1f, 0f, 0f, 1f, 3f, 0f));
        }
        // Kind 17 draws once shifted up one pixel and once more a cell height lower
        if (pattern.getKind() == 17) {
            // On kind 17's 8 by 8 cell, the first fill places dots at (0,-1) and (4,3). The second
            // fill, one cell height lower, places them at (0,7) and (4,11), so the dots visible in
            // the tile are (0,7) and (4,3).
            path.transform(new TransformMatrix(1f, 0f, 0f, 1f, 0f, -1f));
            gfx.fillPath(texture, path);
            path.transform(new TransformMatrix(defaultMode, 0, 0, defaultMode, 0, verticalInset));
            gfx.fillPath(texture, path);
        } else {
            gfx.fillPath(texture, path);
        }
        gfx.dispose();
        return true;
    }

    /**
     * Shared by kinds 10, 13, 44 and 51. last is the rounded index of the final pixel: 3 for the
     * 4-pixel kinds 10 and 13, and 7 for kinds 44 and 51.
     */
    private static boolean drawZigzag(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, 1, false);
        if (gfx == null) {
            return false;
        }
        Pen2 pen = null;
        // Kind 13 swaps the colors, filling with the foreground and stroking with the background.
        if (pattern.getKind() == 13) {
            fillArea(gfx, pattern.getPrimaryPaint(), (int) horizontalInset, (int) horizontalInset);
            pen = new Pen2(pattern.getSecondaryPaint(), width);
        } else {
            fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
            pen = new Pen2(pattern.getPrimaryPaint(), width);
        }

        int last = Math.round(horizontalInset - 1);

        // Kinds 10 and 51 draw the main diagonal plus a second diagonal one pixel short of the
        // anti-diagonal. On kind 10's 4-pixel tile these are (0,0)-(3,3) and (0,2)-(2,0).
        if (pattern.getKind() == 10 || pattern.getKind() == 51) {
            gfx.drawLine(pen, 0, 0, last, last);
            gfx.drawLine(pen, 0, last - 1, last - 1, 0);
        } else if (pattern.getKind() == 13) {
            gfx.drawLine(pen, 0, defaultMode, last - 1, last);
            gfx.drawLine(pen, 0, last, last, 0);
        } else {
            // Kind 44 draws both full diagonals out to 8. It then overdraws the odd columns x = 1,
            // 3, 5 and 7 with vertical background lines, which leaves the crossing strokes visible
            // only in every other column.
            gfx.drawLine(pen, offsetX, offsetY, horizontalInset + offsetX, horizontalInset + offsetY);
            gfx.drawLine(pen, horizontalInset + offsetX, offsetY, offsetX, horizontalInset + offsetY);

            Pen2 stripe = new Pen2(pattern.getSecondaryPaint(), width);
            for (float i = 1; i <= horizontalInset; i += 2) {
                gfx.drawLine(stripe, i, 0f, i, horizontalInset);
            }
        }
        gfx.dispose();
        return true;
    }

    /**
     * Kind 11 fills its 8-pixel tile through a nested kind-12 RowScanner in the same colors; that
     * kind's 2 by 2 tile comes from drawQuarters. Two background pixels are then placed on top of
     * that fill.
     */
    private static boolean drawTriangle(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float maskSize = 2;
        double arc = 10.0 * horizontalInset * horizontalInset;
        arc /= 628.3185307179587;
        float sigma = (float) Math.sqrt(arc);
        ImageBase mask = new Bitmap2((int) maskSize, (int) maskSize);
        if (mask == null) {
            return false;
        }

        Canvas gfx = createGraphics(image, 1, false);
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        gfx.fillRectangle(new RowScanner(12, pattern.getPrimaryPaint(), pattern.getSecondaryPaint()),
                offsetX, offsetY, horizontalInset, horizontalInset);
        GraphicsPath2 path = new GraphicsPath2();
        Buffer buffer = new Buffer(pattern.getSecondaryPaint());
        GraphicsPath2 gp = new GraphicsPath2();
        // size is 7 on the 8-pixel tile, so the two background squares sit at (1,7) and (6,2). The
        // second y reduces to size - (size - 1) + 1 = 2.
        float size = horizontalInset - defaultMode;
        gp.addRectangle(defaultMode, size, defaultMode, defaultMode);
        gp.addRectangle(size - defaultMode, size - (size - defaultMode) + defaultMode, defaultMode, defaultMode);
        gfx.fillPath(buffer, gp);
        gfx.dispose();
        return true;
    }

    /**
     * Kind 12 has a 2 by 2 cell. It gets a foreground square of side 1 at (0,0) and one of side 2
     * at (1,1), which the bitmap cuts to (1,1), giving a diagonal two-color checker; kinds 11 and
     * 41 paint with it through a nested instance.
     */
    private static boolean drawQuarters(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        Canvas gfx = createGraphics(image, 1, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        Buffer texture = new Buffer(pattern.getPrimaryPaint());

        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(offsetX, offsetY, horizontalInset / 2, horizontalInset / 2);
        path.addRectangle(horizontalInset / 2, horizontalInset / 2, horizontalInset, horizontalInset);

        gfx.fillPath(texture, path);

        gfx.dispose();
        return true;
    }

    /**
     * Kinds 18 and 22 draw the main diagonal y = x and two parallel copies, y = x - w and y = x +
     * w. On kind 22's 8-pixel cell the copies run (4,-4)-(12,4) and (-4,4)-(4,12), so the 2-pixel
     * stroke also reaches the top-right and bottom-left corners.
     */
    private static boolean drawSymbolPair(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, 1, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        width);

        gfx.drawLine(pen, offsetX, offsetY, horizontalInset, horizontalInset);
        gfx.drawLine(pen, horizontalInset / 2, -horizontalInset / 2, horizontalInset + horizontalInset / 2,
                horizontalInset - horizontalInset / 2);
        gfx.drawLine(pen, -horizontalInset / 2, horizontalInset / 2, horizontalInset - horizontalInset / 2,
                horizontalInset + horizontalInset / 2);

        gfx.dispose();
        return true;
    }

    /**
     * Kinds 20 and 21 use a 4 by 4 tile. Kind 20 fills one-pixel-high bars that step one pixel
     * right per row, (0,0,2,1), (1,1,2,1) and (2,2,2,1), and splits row 3's bar into (3,3) and the
     * wrapped pixel (0,3).
     */
    private static boolean drawSteps(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        Canvas gfx = createGraphics(image, 1, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        Buffer texture = new Buffer(pattern.getPrimaryPaint());
        Pen2 pen = new Pen2(texture);
        GraphicsPath2 path = new GraphicsPath2();

        if (pattern.getKind() == 20) {
            path.addRectangle(0f, 0f, 2f, 1f);
            path.addRectangle(1f, 1f, 2f, 1f);
            path.addRectangle(2f, 2f, 2f, 1f);
            path.addRectangle(0f, 3f, 1f, 1f);
            path.addRectangle(3f, 3f, 1f, 1f);
            gfx.fillPath(texture, path);
        } else {
            // Kind 21 strokes outlines instead of filling: segments (0,2)-(2,0) and (0,3)-(3,0),
            // then, with last = 3, the segment (2,4)-(4,2) at the bottom-right corner. The pen is
            // built from the foreground brush.
            path.addLine(0, 2, 2, 0);
            path.addLine(0, 3, 3, 0);
            path.closeIfOpen();
            int last = Math.round(horizontalInset - defaultMode);
            path.addLine(last - defaultMode, last + defaultMode, last + defaultMode, last - defaultMode);
            path.closeIfOpen();
            gfx.drawPath(pen, path);
        }

        gfx.dispose();
        return true;
    }

    /**
     * Handles kinds 19 and 23.
     */
    private static boolean drawArrow(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        width);
        if (pattern.getKind() == 23) {
            // On the 8-pixel, 2-wide kind-23 tile, last is 7. The strokes (0,7)-(8,-1) and
            // (1,7)-(8,0) form a doubled anti-diagonal, while (-1,1)-(1,-1) and (7,8)-(9,6) cover
            // the top-left and bottom-right corners.
            int x = 0, y = 0, last = Math.round(horizontalInset - defaultMode);
            gfx.drawLine(pen, x, last, last + 1, y - 1);
            gfx.drawLine(pen, y - 1, x + 1, x + 1, y - 1);
            gfx.drawLine(pen, last, last + 1, last + 2, last - 1);
            gfx.drawLine(pen, x + 1, last, last + 1, y);
        } else {
            // Kind 19 uses a 4 by 4 tile and draws two anti-diagonal strokes, (4,-1)-(0,3) and
            // (6,1)-(2,5), each of which runs partly outside the tile.
            gfx.drawLine(pen, horizontalInset / 2 + offsetX + 1 + 1, -1f, offsetX,
                    horizontalInset / 2 + offsetY + 1);
            gfx.drawLine(pen, horizontalInset + offsetX + 1 + 1, horizontalInset / 2 + offsetY - 1,
                    horizontalInset / 2 + offsetX + 1 - 1, horizontalInset + offsetY + 1);
        }
        gfx.dispose();
        return true;
    }

    /**
     * Kinds 30 and 31 use a 4 by 8 tile, but the width feeds both coordinates, so each stroke
     * spans only a 4 by 4 square. Kind 31 draws (4,1)-(0,5) and kind 30 draws (0,2)-(4,6).
     */
    private static boolean drawBar(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellHeight(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) verticalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        width);
        if (pattern.getKind() == 31)
            gfx.drawLine(pen, horizontalInset + offsetX, defaultMode, offsetX, horizontalInset + offsetX + defaultMode);
        else
            gfx.drawLine(pen, offsetX, 2, horizontalInset, horizontalInset - offsetX + 2);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 32 draws two half-width horizontal dashes on the 8 by 8 tile: (0,0)-(3,0) at the top
     * and (4,4)-(8,4) at mid height. The -2 in each y cancels inset / 2, which is 2.
     */
    private static boolean drawTopBottomLines(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellHeight(pattern);
        float width = getCellScale(pattern);
        float inset = 4;
        float step = 4;
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) verticalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        width);

        gfx.drawLine(pen, offsetX, inset / 2 + offsetX - 2, (int) step - 1, inset / 2 + offsetX - 2);
        gfx.drawLine(pen, horizontalInset - step + offsetX, verticalInset - inset / 2 + offsetX - 2, horizontalInset,
                verticalInset - inset / 2 + offsetX - 2);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 33 uses the transposed layout of kind 32: vertical dashes (0,0)-(0,3) and (4,4)-(4,8).
     */
    private static boolean drawLeftRightLines(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellHeight(pattern);
        float width = getCellScale(pattern);
        float inset = 4;
        float step = 4;
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) verticalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        width);

        gfx.drawLine(pen, inset / 2 + offsetX - 2, offsetY, inset / 2 + offsetX - 2, step - offsetX - 1);
        gfx.drawLine(pen, horizontalInset - inset / 2 + offsetX - 2, verticalInset - step + offsetX, horizontalInset - (inset / 2) + offsetX - 2, verticalInset);

        gfx.dispose();
        return true;
    }

    /**
     * Handles kinds 34 and 35, both on an 8 by 8 tile.
     */
    private static boolean drawDots(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = 1;
        // 1 / 2f is float division, so kind 35 uses 1.5-pixel dots while kind 34 keeps 1-pixel
        // dots.
        if (pattern.getKind() == 35) width = defaultMode + 1 / 2f;
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        Buffer texture = new Buffer(pattern.getPrimaryPaint());
        GraphicsPath2 gp = new GraphicsPath2();
        if (pattern.getKind() != 35) {
            // Kind 34 places eight dots at (0,0), (1,2), (3,4), (2,6), (4,1), (6,3), (7,5) and
            // (5,7), which is exactly one in each row and each column.
            gp.addRectangle(offsetX, offsetY, width, width);
            gp.addRectangle(horizontalInset / 8, horizontalInset / 4, width, width);
            gp.addRectangle(3f * horizontalInset / 8, horizontalInset / 2, width, width);
            gp.addRectangle(horizontalInset / 4, 3f * horizontalInset / 4, width, width);
            gp.addRectangle(horizontalInset / 2, horizontalInset / 8, width, width);
            gp.addRectangle(3f * horizontalInset / 4, 3f * horizontalInset / 8, width, width);
            gp.addRectangle(7f * horizontalInset / 8, 5f * horizontalInset / 8, width, width);
            gp.addRectangle(5f * horizontalInset / 8, 7f * horizontalInset / 8, width, width);
        } else {
            // Kind 35 places nine larger dots. Four of them, at (-1,-1), (-1,7), (7,7) and (7,-1),
            // straddle the tile edges around the corners; the rest sit at (2,0), (3,3), (4,6),
            // (6,2) and (0,4).
            gp.addRectangle(-horizontalInset / 8, -horizontalInset / 8, width, width);
            gp.addRectangle(-horizontalInset / 8, horizontalInset - 1, width, width);
            gp.addRectangle(horizontalInset / 4, offsetX, width, width);
            gp.addRectangle(3f * horizontalInset / 8, horizontalInset / 2f - 1, width, width);
            gp.addRectangle(horizontalInset / 2, 3f * horizontalInset / 4, width, width);
            gp.addRectangle(horizontalInset - 1, horizontalInset - 1, width, width);
            gp.addRectangle(3f * horizontalInset / 4, 3f * horizontalInset / 8 - 1, width, width);
            gp.addRectangle(offsetX, 5f * horizontalInset / 8 - 1, width, width);
            gp.addRectangle(horizontalInset - 1, -horizontalInset / 8, width, width);
        }
        gfx.fillPath(texture, gp);
        gfx.dispose();
        return true;
    }

    /**
     * Kind 36 uses an 8 by 4 tile. Its strokes (0,0)-(4,4) and (7,0)-(4,3) converge toward x = 4
     * at the bottom edge.
     */
    private static boolean drawDoubleBar(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellHeight(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) verticalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        width);
        gfx.drawLine(pen, offsetX, offsetX, verticalInset + offsetX, verticalInset + offsetX);
        gfx.drawLine(pen, horizontalInset + offsetX - defaultMode, offsetX, verticalInset - offsetX,
                verticalInset + offsetX - defaultMode);
        gfx.dispose();
        return true;
    }

    /**
     * Kind 37: the 4.5 height yields a 4-pixel bitmap, but the point math keeps 4.5. After int
     * truncation, the zigzag points are (1,1), (2,3), (4,2) for the first polyline and (4,2),
     * (6,1), (7,2) for the last.
     */
    private static boolean drawHatch(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellHeight(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) verticalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        width);

        // The first polyline is drawn after a shift of width - 2 to the right, so its start
        // appears at the right edge. A further shift of -width comes before the two polylines that
        // make up the main zigzag.
        gfx.translate(horizontalInset - 2, 0f);
        gfx.drawLines(pen, new IntPoint[]{
                new IntPoint(defaultMode, defaultMode),
                new IntPoint((int) (horizontalInset / 4.0 + 0.0), (int) (verticalInset + 0 - defaultMode)),
                new IntPoint((int) (horizontalInset / 2.0 + 0.0), (int) (verticalInset / 2.0 + 0.0))
        });

        gfx.translate(-horizontalInset, 0f);
        gfx.drawLines(pen, new IntPoint[]{
                new IntPoint(defaultMode, defaultMode),
                new IntPoint((int) (horizontalInset / 4.0 + 0.0), (int) (verticalInset + 0 - defaultMode)),
                new IntPoint((int) (horizontalInset / 2.0 + 0.0), (int) (verticalInset / 2.0 + 0.0))
        });
        gfx.drawLines(pen, new IntPoint[]{
                new IntPoint((int) (horizontalInset / 2.0 + 0.0), (int) (verticalInset / 2.0 + 0.0)),
                new IntPoint((int) (3f * horizontalInset / 4.0 + 0.0), defaultMode),
                new IntPoint((int) (horizontalInset - 1.0 + 0.0),
                        (int) (verticalInset - 1.0 + 0.0 - 1.0))
        });
        gfx.dispose();
        return true;
    }

    /**
     * Kind 38 draws the full anti-diagonal (0,7)-(7,0) plus the lower half of the main diagonal,
     * (4,4)-(8,8).
     */
    private static boolean drawSlash(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellScale(pattern);
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        verticalInset);

        gfx.drawLine(pen, offsetX, horizontalInset + offsetX - defaultMode, horizontalInset + offsetX - defaultMode,
                offsetX);
        gfx.drawLine(pen, horizontalInset / 2 + offsetX, horizontalInset / 2 + offsetX, horizontalInset + offsetX,
                horizontalInset + offsetX);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 39 draws a full top edge and a full line at mid height, joined by vertical segments on
     * alternating sides. On the 8-pixel tile these are x = 0 in the upper half and x = 4 in the
     * lower half, which gives staggered cells.
     */
    private static boolean drawGrid(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellScale(pattern);
        Canvas gfx = createGraphics(image, 1, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        verticalInset);

        gfx.drawLine(pen, horizontalInset + offsetX, offsetX, offsetX, offsetX);
        gfx.drawLine(pen, offsetX, offsetX, offsetX, horizontalInset / 2 + offsetX);
        gfx.drawLine(pen, offsetX, horizontalInset / 2 + offsetX, horizontalInset + offsetX,
                horizontalInset / 2 + offsetX);
        gfx.drawLine(pen, horizontalInset / 2 + offsetX, horizontalInset / 2 + offsetX, horizontalInset / 2 + offsetX,
                horizontalInset + offsetX);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 40 draws six segments with a pen whose dash pattern is the single value 0.5. On the
     * 8-pixel tile, (0,4)-(4,0) and (4,0)-(8,4) form a peak, (6,2)-(0,8) crosses the tile, and
     * (0,0)-(2,2), (2,6)-(4,8) and (8,8)-(4,4) are shorter diagonal pieces.
     */
    private static boolean drawDiamond(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellScale(pattern);
        float[] dashes = new float[]{.5f};
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        verticalInset);
        pen.setDashPattern(dashes);

        gfx.drawLine(pen, offsetX, horizontalInset / 2 + offsetX, horizontalInset / 2 + offsetX, offsetX);
        gfx.drawLine(pen, horizontalInset / 2 + offsetX, offsetX, horizontalInset + offsetX,
                horizontalInset / 2 + offsetX);
        gfx.drawLine(pen, 3f * horizontalInset / 4 + offsetX, horizontalInset / 4 + offsetX, offsetX,
                horizontalInset + offsetX);
        gfx.drawLine(pen, offsetX, offsetX, horizontalInset / 4 + offsetX, horizontalInset / 4 + offsetX);
        gfx.drawLine(pen, horizontalInset / 4 + offsetX, 3f * horizontalInset / 4 + offsetX,
                horizontalInset / 2 + offsetX, horizontalInset + offsetX);
        gfx.drawLine(pen, horizontalInset + offsetX, horizontalInset + offsetX, horizontalInset / 2 + offsetX,
                horizontalInset / 2 + offsetX);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 41 fills the top half with a nested kind-12 RowScanner, the 2 by 2 checker, in the same
     * colors. It then fills the bottom-left quarter with the foreground and the bottom-right
     * quarter with the background color.
     */
    private static boolean drawNested(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float maskSize = 2;
        ImageBase mask = null;

        mask = new Bitmap2((int) maskSize, (int) maskSize);
        if (mask == null) {
            return false;
        }

        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            mask.getStride();
            return false;
        }

        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        RowScanner smallCheckerboard = new RowScanner(12, pattern.getPrimaryPaint(),
                pattern.getSecondaryPaint());
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addRectangle(offsetX, offsetY, horizontalInset, horizontalInset / 2);
        gfx.fillPath(smallCheckerboard, gp);

        Buffer texture = new Buffer(pattern.getPrimaryPaint());
        GraphicsPath2 leftPath = new GraphicsPath2();
        leftPath.addRectangle(offsetX, horizontalInset / 2, horizontalInset / 2, horizontalInset / 2);
        gfx.fillPath(texture, leftPath);

        // The bottom-right fill uses the same color fillArea used, so that quarter ends up plain
        // background.
        texture = new Buffer(pattern.getSecondaryPaint());
        GraphicsPath2 rightPath = new GraphicsPath2();
        rightPath.addRectangle(horizontalInset / 2, horizontalInset / 2, horizontalInset / 2, horizontalInset / 2);
        gfx.fillPath(texture, rightPath);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 42 builds three marks, each made of three 1 by 1 squares, and fills them in the pen's
     * color; the pen is used only as that color source.
     */
    private static boolean drawCorners(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        width);

        // The first mark, at cx = cy = 1 on the 8-pixel tile, uses squares (1,1), (2,2) and (1,3).
        float cx = horizontalInset / 8 + offsetX;
        float cy = horizontalInset / 8 + offsetX;
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addRectangle(cx, cy, defaultMode, defaultMode);
        gp.addRectangle(cx + defaultMode, cy + defaultMode, defaultMode, defaultMode);
        gp.addRectangle(cx, cy + 2, defaultMode, defaultMode);

        // The other two marks step left instead of right: squares (-2,7), (-3,6) and (-2,5) around
        // (-2,7), and squares (6,7), (5,6) and (6,5) around (6,7).
        cx = -2;
        cy = horizontalInset - defaultMode;
        gp.addRectangle(cx, cy, defaultMode, defaultMode);
        gp.addRectangle(cx - defaultMode, cy - defaultMode, defaultMode, defaultMode);
        gp.addRectangle(cx, cy - 2, defaultMode, defaultMode);

        cx = -2 + horizontalInset;
        cy = horizontalInset - defaultMode;
        gp.addRectangle(cx, cy, defaultMode, defaultMode);
        gp.addRectangle(cx - defaultMode, cy - defaultMode, defaultMode, defaultMode);
        gp.addRectangle(cx, cy - 2, defaultMode, defaultMode);

        // The final shift of 2 to the right moves the whole path. The marks end at x = 3 and 4, at
        // x = 0 and -1 across the left edge, and at x = 8 and 7 across the right edge.
        gp.transform(new TransformMatrix(1f, 0f, 0f, 1f, 2f, 0f));

        gfx.fillPath(new Buffer(pen.getColor()), gp);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 52 fills a diamond in the foreground with antialiasing off.
     */
    private static boolean drawBlock(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float verticalInset = getCellHeight(pattern);
        Canvas gfx = createGraphics(image, 0, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) verticalInset);

        Buffer texture = new Buffer(pattern.getPrimaryPaint());

        GraphicsPath2 gp = new GraphicsPath2();
        // horizontalInset is reused as half the cell minus 1, which is 3 on the 8-pixel tile. That
        // gives polygon corners (0,3), (3.5,-0.5), (6.5,3.5) and (3.5,6.5).
        horizontalInset = horizontalInset / 2f - defaultMode;
        gp.addPolygon(new PointF2[]{
                new PointF2(offsetX, horizontalInset),
                new PointF2(horizontalInset + 0.5f, -0.5f),
                new PointF2(horizontalInset * 2f + 0.5f, horizontalInset + 0.5f),
                new PointF2(horizontalInset + 0.5f, horizontalInset * 2f + 0.5f),
        });
        gp.closeIfOpen();
        gfx.fillPath(texture, gp);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 45 on the 8-pixel tile draws strokes (-1,0)-(2,3), (3,3)-(4,4), (6,0)-(8,0) and
     * (3,3)-(6,0), then adds an arc.
     */
    private static boolean drawStarBurst(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = getCellScale(pattern);
        Canvas gfx = createGraphics(image, 1, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);

        Pen2 pen =
                new Pen2(pattern.getPrimaryPaint(),
                        width);

        gfx.drawLine(pen, -defaultMode, offsetX, horizontalInset / 4 + offsetX - offsetX, horizontalInset / 4 + offsetX + 1);
        gfx.drawLine(pen, 3f, 3f, horizontalInset / 4 + offsetX + 2, horizontalInset / 4 + offsetX + 2);

        gfx.drawLine(pen, horizontalInset - 2, offsetX, horizontalInset, offsetX);
        gfx.drawLine(pen, horizontalInset * 3 / 4 + offsetX - 3, horizontalInset / 4 + offsetX + 1, horizontalInset + offsetX - 2, offsetX);

        // center is the rounded half-diagonal, round(1.414 * 4) = 6. The arc's 12 by 12 bounding
        // box therefore sits at (-5,2), and the arc starts at -45 degrees with a 45-degree sweep.
        float center = Math.round(((float) Math.sqrt(2) * (horizontalInset / 2)));
        gfx.drawArc(pen, -center + offsetX + 1, (int) horizontalInset - center, center * 2, center * 2, -45f, 45f);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 46 uses a 4 by 4 tile, fills it with the foreground and adds background bars.
     * Rectangles (0,1,2,1) and (2,3,2,1) are shifted 1 left and filled, then filled again 4 pixels
     * further right, so row 1 gets pixels 0 and 3 and row 3 gets pixels 1 and 2.
     */
    private static boolean drawChevrons(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getPrimaryPaint(), (int) horizontalInset, (int) horizontalInset);
        Buffer texture = new Buffer(pattern.getSecondaryPaint());
        GraphicsPath2 path = new GraphicsPath2();

        path.addRectangle(offsetX, horizontalInset / 4, horizontalInset / 2, horizontalInset / 4);
        path.addRectangle(horizontalInset / 2, 3f * horizontalInset / 4, horizontalInset / 2, horizontalInset / 4);
        path.transform(new TransformMatrix(1f, 0f, 0f, 1f, -1f, 0f));
        gfx.fillPath(texture, path);
        path.transform(new TransformMatrix(defaultMode, 0, 0, defaultMode, horizontalInset, 0));
        gfx.fillPath(texture, path);

        gfx.dispose();
        return true;
    }

    /**
     * Kind 47 draws six copies of the drawBlockPattern motif, size 5, in the foreground at (-1,4),
     * (-1,-4), (3,8), (-5,0), (3,0) and (-5,8). The offsets are multiples of size - 1 = 4, so on
     * the 8-pixel tile the copies overlap the edges and repeat at half-tile steps.
     */
    private static boolean drawSquareRing(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float inset = getCellScale(pattern);
        inset = horizontalInset / 4f + 0.5f;
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);

        int size = 5;
        int x = -1;
        int y = 4;
        Pen2 pen = new Pen2(pattern.getPrimaryPaint());
        drawBlockPattern(gfx, pen, x, y, size);
        drawBlockPattern(gfx, pen, x, y - 2 * (size - 1), size);
        drawBlockPattern(gfx, pen, x + (size - 1), y + (size - 1), size);
        drawBlockPattern(gfx, pen, x - (size - 1), y - (size - 1), size);
        drawBlockPattern(gfx, pen, x + (size - 1), y - (size - 1), size);
        drawBlockPattern(gfx, pen, x - (size - 1), y + (size - 1), size);

        return true;
    }

    /**
     * Draws one motif with one-pixel lines, all placed relative to (x, y). For x = -1, y = 4 and
     * size 5, the top runs (1,4)-(3,4), the sides sit at x = 0 and x = 4 over y 5 to 7, and the
     * bottom is (1,8)-(3,8).
     */
    private static void drawBlockPattern(Canvas gfx, Pen2 pen, int x, int y, int size) {
        gfx.drawLine(pen, x + 2, y, x + size - 1, y); //top
        gfx.drawLine(pen, x + 1, y + 1, x + 1, y + size - 2); //left
        gfx.drawLine(pen, x + size, y + 1, x + size, y + size - 2); //right
        gfx.drawLine(pen, x + 2, y + size - 1, x + size - 1, y + size - 1); //bottom
        // Rows y + size - 2 and y + size - 3 and the column x + size - 1 fill the interior. For
        // size 5, this leaves only the two pixels (x + 2, y + 1) and (x + 3, y + 1) open.
        gfx.drawLine(pen, x + 2, y + size - 2, x + size - 1, y + size - 2);
        gfx.drawLine(pen, x + 2, y + size - 3, x + size - 1, y + size - 3);
        gfx.drawLine(pen, x + size - 1, y + 1, x + size - 1, y + size - 2);
    }

    private static boolean drawFramedMark(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        float width = getCellScale(pattern);
        float inset = horizontalInset / 4f + 0.5f;
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        Buffer texture;

        int mask = Math.round(horizontalInset / 2);
        Bitmap2 back = new Bitmap2(mask, mask);

        GraphicsPath2 gp = new GraphicsPath2();
        gp.addEllipse(0, 0, mask, mask);

        texture = new Buffer(pattern.getPrimaryPaint());

        Canvas gtexture = Canvas.fromImage(back);
        gtexture.getGraphics2().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        gtexture.fillPath(texture, gp);

        gfx.drawImage(back, -inset, (horizontalInset / 2) - inset);
        gfx.drawImage(back, (horizontalInset / 2) - inset, -inset);
        gfx.drawImage(back, horizontalInset - inset, (horizontalInset / 2) - inset);
        gfx.drawImage(back, (horizontalInset / 2) - inset, horizontalInset - inset);

        back.rotateFlip(6);

        gfx.drawImage(back, -inset, (horizontalInset / 2) - inset);
        gfx.drawImage(back, (horizontalInset / 2) - inset, -inset);
        gfx.drawImage(back, horizontalInset - inset, (horizontalInset / 2) - inset);
        gfx.drawImage(back, (horizontalInset / 2) - inset, horizontalInset - inset);

        back.rotateFlip(4);

        gfx.drawImage(back, -inset, (horizontalInset / 2) - inset);
        gfx.drawImage(back, (horizontalInset / 2) - inset, -inset);
        gfx.drawImage(back, horizontalInset - inset, (horizontalInset / 2) - inset);
        gfx.drawImage(back, (horizontalInset / 2) - inset, horizontalInset - inset);

        Pen2 pen =
                new Pen2(pattern.getSecondaryPaint(),
                        (float) width);

        gfx.drawLine(pen, horizontalInset - 1, (horizontalInset / 2) - (inset / 2) + offsetX,
                horizontalInset - (inset / 2) + offsetX - defaultMode, (horizontalInset / 2) - (inset / 2) + offsetX);
        gfx.drawLine(pen, (horizontalInset / 2) - (inset / 4) - 1, horizontalInset - (inset / 2) - defaultMode,
                (horizontalInset / 2) + inset / 4 - 1, horizontalInset - (inset / 2) - defaultMode);

        gfx.dispose();
        return true;
    }

    /**
     * Kinds 49 (4 by 4) and 50 (8 by 8) draw two foreground squares of half the cell on the main
     * diagonal; for kind 50 these are at (0,0) and (4,4) with side 4.
     */
    private static boolean drawDoubleBox(ImageBase image, RowScanner pattern) {
        float horizontalInset = getCellWidth(pattern);
        Canvas gfx = createGraphics(image, defaultMode, false);
        if (gfx == null) {
            return false;
        }
        fillArea(gfx, pattern.getSecondaryPaint(), (int) horizontalInset, (int) horizontalInset);
        Buffer texture = new Buffer(pattern.getPrimaryPaint());

        float half = horizontalInset / 2;
        // Kind 49 first shifts the pair one pixel up and left, which leaves part of row 3 and
        // column 3 bare. The pair is then drawn again after further shifts of one cell right, one
        // cell down and one cell left, which covers the pieces that cross the edges.
        if (pattern.getKind() == 49)
            gfx.translate(-1f, -1f);
        gfx.fillRectangle(texture, offsetX, offsetX, half, half);
        gfx.fillRectangle(texture, half, half, half, half);
        if (pattern.getKind() == 49) {
            gfx.translate(horizontalInset, offsetX);
            gfx.fillRectangle(texture, offsetX, offsetX, half, half);
            gfx.fillRectangle(texture, half, half, half, half);
            gfx.translate(offsetX, horizontalInset);
            gfx.fillRectangle(texture, offsetX, offsetX, half, half);
            gfx.fillRectangle(texture, half, half, half, half);
            gfx.translate(-horizontalInset, offsetX);
            gfx.fillRectangle(texture, offsetX, offsetX, half, half);
            gfx.fillRectangle(texture, half, half, half, half);
        }

        gfx.dispose();
        return true;
    }

    /**
     * Builds a fresh tile bitmap for this paint's kind on every call, and returns null when the
     * selected draw method reports failure.
     */
    public ImageBase render() {
        return renderSymbol(this);
    }

    /**
     * Sizes a new bitmap from the kind's table row and lets exactly one draw method paint it.
     */
    private static ImageBase renderSymbol(TransformablePaint source) {
        ImageBase image = null;
        boolean supported = true;
        // Throws ArgumentException2 for null. Any other source is cast to RowScanner, so a
        // different TransformablePaint would throw ClassCastException.
        if (source == null)
            throw new ArgumentException2();

        RowScanner pattern = (RowScanner) source;

        // Table sizes are truncated, so the kinds with 4.9 and 4.2 metrics get 4 by 4 bitmaps and
        // kind 37, with height 4.5, gets an 8 by 4 one.
        int width = (int) getCellWidth(pattern);
        int height = (int) getCellHeight(pattern);

        image = new Bitmap2(width, height, 2498570);
        if (image == null) {
            return null;
        }

        // Every kind from 0 to 52 has a case, so the default branch is not reached once the table
        // lookups above have succeeded. supported becomes false only when a draw method could not
        // create its canvas.
        switch (pattern.getKind()) {
            case 0:
            case 25:
            case 27:
            case 29:
                supported = drawBorderedBox(image, pattern);
                break;
            case 1:
            case 24:
            case 26:
            case 28:
                supported = drawFrame(image, pattern);
                break;
            case 2:
                supported = drawCross(image, pattern);
                break;
            case 3:
                supported = drawDiagonalCross(image, pattern);
                break;
            case 4:
            case 43:
            case 48:
                supported = drawDoubleLine(image, pattern);
                break;
            case 5:
                supported = drawCheckerboard(image, pattern);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
                supported = drawTwoPart(image, pattern);
                break;
            case 10:
            case 13:
            case 44:
            case 51:
                supported = drawZigzag(image, pattern);
                break;
            case 11:
                supported = drawTriangle(image, pattern);
                break;
            case 12:
                supported = drawQuarters(image, pattern);
                break;
            case 18:
            case 22:
                supported = drawSymbolPair(image, pattern);
                break;
            case 19:
            case 23:
                supported = drawArrow(image, pattern);
                break;
            case 20:
            case 21:
                supported = drawSteps(image, pattern);
                break;
            case 30:
            case 31:
                supported = drawBar(image, pattern);
                break;
            case 32:
                supported = drawTopBottomLines(image, pattern);
                break;
            case 33:
                supported = drawLeftRightLines(image, pattern);
                break;
            case 34:
            case 35:
                supported = drawDots(image, pattern);
                break;
            case 36:
                supported = drawDoubleBar(image, pattern);
                break;
            case 37:
                supported = drawHatch(image, pattern);
                break;
            case 38:
                supported = drawSlash(image, pattern);
                break;
            case 39:
                supported = drawGrid(image, pattern);
                break;
            case 40:
                supported = drawDiamond(image, pattern);
                break;
            case 41:
                supported = drawNested(image, pattern);
                break;
            case 42:
                supported = drawCorners(image, pattern);
                break;
            case 45:
                supported = drawStarBurst(image, pattern);
                break;
            case 46:
                supported = drawChevrons(image, pattern);
                break;
            case 47:
                supported = drawSquareRing(image, pattern);
                break;
            case 49:
            case 50:
                supported = drawDoubleBox(image, pattern);
                break;
            case 52:
                supported = drawBlock(image, pattern);
                break;
            default:
                supported = false;
                break;
        }

        // On failure, null is returned instead of a partly drawn tile.
        if (!supported) {
            image.getStride();
            return null;
        }

        return image;
    }
}
