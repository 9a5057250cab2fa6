/*
 * Builds small repeating fill patterns from a pattern type number and two colors, and supplies
 * them to Java2D as a Paint. When Java2D asks for a PaintContext, types 2, 3, 5 and 23 get
 * dedicated contexts. Every other type is rasterized into a tile by render(), wrapped in a
 * TextureBrush, and that brush's paint creates the context. The type selects a row of sizeTable
 * (tile width, tile height, pen width), and renderTile sends it to the draw routine for its group
 * of types. Each routine floods the tile with one color through drawTile, strokes or fills shapes
 * in the other color, then disposes its graphics.
 */
package com.belvovio.parser.internal.shared.imaging.drawing.internal.gradient2;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.ClipRect;
import com.belvovio.parser.internal.bitmap.ColorSource;
import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.bitmap.ImageBase;
import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.bitmap.Point2;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.bitmap.TextureBrush;
import com.belvovio.parser.internal.bitmap.TransformablePaint;
import com.belvovio.parser.internal.shared.imaging.drawing.system.exceptions.ArgumentException;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class NativeImage extends TransformablePaint {
    /**
     * Row index into sizeTable and the key for the dispatch in renderTile and createPaintContext.
     * Only 0 to 52 have rows; any other value throws ArrayIndexOutOfBoundsException at the first
     * size lookup, before the switch's default is reached.
     */
    private final int symbolType;
    /**
     * Usually the mark color drawn over the background, but types 13, 14 to 17 and 46 use it as
     * the background and draw marks in the secondary color.
     */
    private final ArgbColor primaryFill;
    /**
     * Usually the background that drawTile floods first; the routines for types 13, 14 to 17 and
     * 46 swap its role with the primary color.
     */
    private final ArgbColor secondaryFill;
    // Tile width, tile height and pen width for each pattern type.
    final static double[][] sizeTable = {
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 4, 1},
		{4, 4, 1},
		{4, 2, 1},
		{4, 4, 1},
		{8, 8, 1},
		{2, 2, 1},
		{4, 4, 1},
		{4, 2, 1},
		{4, 4, 1},
		{8, 4, 1},
		{8, 8, 1},
		{4, 4, 1},
		{4, 4, 1},
		{4, 4, 1},
		{4, 4, 1},
		{8, 8, 2},
		{8, 8, 2},
		{4.8999999999999995D, 4.8999999999999995D, 1},
		{4.8999999999999995D, 4.8999999999999995D, 1},
		{2, 2, 1},
		{2, 2, 1},
		{4.2D, 4.2D, 2},
		{4.2D, 4.2D, 2},
		{4, 8, 1},
		{4, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 4, 1},
		{8, 4.5, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
		{4, 4, 1},
		{8, 8, 1},
		{4.2D, 4.2D, 1},
		{4, 4, 1},
		{8, 8, 1},
		{8, 8, 1},
		{8, 8, 1},
	};

    /**
     * Fresh ArgbColor instances are made first, so each argument's copyTo has a target owned by
     * this pattern. A null color argument throws NullPointerException at copyTo.
     */
    public NativeImage(int symbolType, ArgbColor primaryFill, ArgbColor secondaryFill) {
        this.primaryFill = new ArgbColor();
        this.secondaryFill = new ArgbColor();
        this.symbolType = symbolType;

        primaryFill.copyTo(this.primaryFill);
        secondaryFill.copyTo(this.secondaryFill);
    }

    /**
     * Returns the stored instance itself, so changing it changes every tile rendered afterwards.
     */
    public ArgbColor getSecondaryFill() {
        return secondaryFill;
    }

    /**
     * Returns the stored instance itself, so changes to it show up in the next render() or paint
     * context.
     */
    public ArgbColor getPrimaryFill() {
        return primaryFill;
    }

    public int getType() {
        return symbolType;
    }

    @Override
    public Object deepClone() {
        // Passes copies to the constructor, which copies them again into its own fields, so the
        // clone shares no color objects with this pattern.
        return new NativeImage(symbolType, primaryFill.copy(), secondaryFill.copy());
    }

    @Override
    public Paint getPaint() {
        // The solid Paint uses only the primary color; the secondary color and the pattern shape
        // play no part in it.
        return primaryFill.toPaint();
    }

    @Override
    protected PaintContext createPaintContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Some pattern types have their own paint context instead of a rendered tile.
        if (getType() == 2)
            return new ShadeContext(this);
        else if (getType() == 3)
            return new GridContext(this);
        else if (getType() == 5)
            return new StripeContext(this);
        // The earlier branches all return, so this separate if behaves like one more else-if.
        if (getType() == 23)
            return new ArrowContext(this);

        // Only the texture path gets the pattern's own transform: it is folded into xform before
        // the texture context is made, and the dedicated contexts above never see it.
        if (getTransform().isSet())
            Matrix2.multiply(xform, getTransform().getValue(), 1);

        // Types 2, 3, 5 and 23 have draw routines in renderTile, but they only run through a
        // direct call to render(); this method sends those types to their own contexts.
        ImageBase renderedTile = render();
        // The clip matches the tile's pixel size, so the texture repeats every tile width and
        // height, for example every 8 by 4 pixels for type 7.
        TextureBrush textureBrush = new TextureBrush(renderedTile, 0, new ClipRect(0, 0, renderedTile.getWidth(), renderedTile.getHeight()));

        // The texture paint's own context does the tiling; this pattern only supplies the tile.
        return textureBrush.getPaint().createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    /**
     * The antialiasing flag sets the native rendering hint; the callers pass true only for the
     * cross-hatch, triangle-corner and diamond routines.
     */
    static Graphics2 createGraphics(ImageBase dest, int interpolationMode, boolean antialiasing) {
        Graphics2 result = Graphics2.fromImage(dest);

        if (!antialiasing)
            result.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        else
            result.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        return result;
    }

    static void drawTile(Graphics2 graphics, ArgbColor color, int tileWidth, int tileHeight) {
        // The fill starts at (-1, -1) and is one pixel larger, so it overshoots the top and left
        // edges and covers the whole tile. For an 8 by 8 tile that is x and y from -1 to 7.
        graphics.fillRect(new ColorSource(color), -1, -1, tileWidth + 1, tileHeight + 1);
    }

    /**
     * Values are narrowed to float; fractional widths such as 4.9 or 4.2 stay fractional for
     * drawing, while renderTile truncates them to whole pixels for the bitmap.
     */
    private static float getTileWidth(NativeImage image) {
        return (float)sizeTable[image.getType()][0];
    }

    private static float getTileHeight(NativeImage image) {
        return (float)sizeTable[image.getType()][1];
    }

    /**
     * The third column is the stroke width that most routines pass to Pen2: 1 for most types, 2
     * for types 22, 23, 28 and 29.
     */
    private static float getTileScale(NativeImage image) {
        return (float)sizeTable[image.getType()][2];
    }

    /**
     * Types 0, 25, 27 and 29 draw one horizontal line at y = scale - 1 across a square tile. Type
     * 29 has width 4.2 and scale 2, so the tile is 4 by 4 and a 2-pixel line runs at y = 1.
     */
    private static boolean drawDiagonalLines(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        // Width is used for both sides, because every type routed here has a square row.
        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        gr.drawLine(new Pen2(tile.getPrimaryFill(), scale), 0, scale - 1, width, scale - 1);

        gr.dispose();

        return true;
    }

    /**
     * Types 1, 24, 26 and 28 draw one vertical line at x = scale - 1. Type 24 has width 4.9, so
     * the bitmap is 4 pixels wide while the line runs down to y = 4.9.
     */
    private static boolean drawVerticalEdge(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        // Type 26 has a 2 by 2 tile with scale 1, so its line moves to x = 1, the second column,
        // instead of x = 0.
        if (tile.getType() == 26)
            gr.drawLine(new Pen2(tile.getPrimaryFill(), scale), scale - 0, 0, scale - 0, width + 0);
        else
            gr.drawLine(new Pen2(tile.getPrimaryFill(), scale), scale - 1, 0, scale - 1, width + 0);

        gr.dispose();

        return true;
    }

    /**
     * Type 2 uses antialiased diagonals. With width 8 the first line runs from (0, 0) to (7, 7)
     * and the second from (6, -2) to (12, 4).
     */
    private static boolean drawCrossHatch(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, true);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        gr.drawLine(new Pen2(tile.getPrimaryFill(), scale), 0, (int)(width / 2.0) - 1 - 3, (int)(width / 2) + 2 + 1, width - 2 + 1);
        gr.drawLine(new Pen2(tile.getPrimaryFill(), scale), (int)(width / 2.0) - 1 + 3, -2, width + 4, (int)((width / 2)) - 0);

        // Shifts the third line one tile width plus two to the left and one row down. With width 8
        // the offset is -10, so the line runs from (-9, -1) to (1, 9) and supplies the part of the
        // pattern near the left edge.
        int xTranslation = -Math.round(width + 2);
        int yTranslation = 1;

        gr.drawLine(new Pen2(tile.getPrimaryFill(), scale), (int)(width / 2.0) - 1 - 2 + xTranslation, -2 + yTranslation, width + 3 + xTranslation, (int)(width / 2) + 4 + yTranslation);

        gr.dispose();

        return true;
    }

    /**
     * Type 3 draws the 4 by 4 anti-diagonal from (0, 3) to (3, 0), plus short antialiased segments
     * at the top-left corner, (-1, 0) to (1, -2), and the bottom-right corner, (2, 5) to (4, 3).
     */
    private static boolean drawTriangleCorners(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);
        double scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, true);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        gr.drawLine(new Pen2(tile.getPrimaryFill(), (float)scale), 0, width - 1, width - 1, 0);
        gr.drawIntLine(new Pen2(tile.getPrimaryFill(), (float)scale), -1, 0, 1, -2);
        gr.drawLine(new Pen2(tile.getPrimaryFill(), (float)scale), width - 1 - 1, width - 1 + 2, width - 1 + 1, width - 1);

        gr.dispose();

        return true;
    }

    /**
     * Types 4 and 48 draw lines along the top and left edges. Type 48's float width is 4.2, so the
     * lines end at 3.2 on a 4-pixel tile.
     */
    private static boolean drawSquareFrame(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);
        double scale = getTileScale(tile);

        float[] pattern = {1f, 1f};
        boolean br = tile.getType() == 43;

        Graphics2 gr = createGraphics(dest, br ? 0 : 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), (float)scale);

        // Type 43 strokes four rectangles of size width - 1, moved up and left by 2 pixels each
        // time, from offset -1 down to -7. The secondary fill from (1, 1) then paints over
        // everything right of column 0 and below row 0.
        if (br)
        {
            int offset = -1;

            gr.drawRectangle(pen, offset, offset, width - 1, width - 1);
            gr.drawRectangle(pen, offset - 2, offset - 2, width - 1, width - 1);
            gr.drawRectangle(pen, offset - 4, offset - 4, width - 1, width - 1);
            gr.drawRectangle(pen, offset - 6, offset - 6, width - 1, width - 1);

            int sw = (int)1;
            gr.fillRectangle(new ColorSource(tile.getSecondaryFill()), sw, sw, width - 1, width - 1);
        }
        else
        {
            gr.drawLine(pen, 0f, 0f, width - 1, 0);
            gr.drawLine(pen, 0f, 0f, 0, width - 1);
        }

        gr.dispose();

        return true;
    }

    /**
     * Type 5 draws both diagonals with antialiasing. For even integer widths the anti-diagonal
     * ends one pixel in, so width 8 gives (7, 0) to (0, 7) instead of (8, 0) to (0, 8).
     */
    private static boolean drawDiamondOutline(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, true);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);
        gr.drawLine(pen, 0f, 0f, width, width);
        gr.drawLine(pen, (int)width % 2 == 0 ? width - 1 : width, 0f, 0f, (int)width % 2 == 0 ? width - 1 : width);

        gr.dispose();

        return true;
    }

    /**
     * Types 6 to 9 draw marks in the primary color on a secondary background; types 14 to 17
     * reverse that. Each draws two 1 by 1 squares at (0, 0) and at the tile center, for example
     * (0, 0) and (4, 2) on type 7's 8 by 4 tile.
     */
    private static boolean drawShadedBars(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);
        float height = getTileHeight(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        Paint secondaryPaint = null;

        ColorSource primarySource = null;
        switch (tile.getType())
        {
            case 6:
            case 7:
            case 8:
            case 9:
                drawTile(gr, tile.getSecondaryFill(), (int)width, (int)height);
                primarySource = new ColorSource(tile.getPrimaryFill());
                break;

            default:
                drawTile(gr, tile.getPrimaryFill(), (int)width, (int)height);
                primarySource = new ColorSource(tile.getSecondaryFill());
                break;
        }

        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(0f, 0f, 1f, 1f);
        path.addRectangle(width / 2, height / 2, 1f, 1f);

        // Type 16 moves both squares 3 pixels right: on its 8 by 4 tile they land at (3, 0) and
        // (7, 2).
        if (tile.getType() == 16)
            path.transform(new Matrix2(1f, 0f, 0f, 1f, 3f, 0f));

        // For type 17 each transform acts on the already moved path. The first fill puts the
        // squares at (0, -1) and (4, 3); the second, after moving down 8, puts them at (0, 7) and
        // (4, 11), so the row cut off at the top is drawn again at the bottom.
        if (tile.getType() == 17)
        {
            path.transform(new Matrix2(1f, 0f, 0f, 1f, 0f, -1f));
            gr.fillPath(primarySource, path);

            path.transform(new Matrix2(1f, 0f, 0f, 1f, 0f, height));
            gr.fillPath(primarySource, path);
        }
        else
            gr.fillPath(primarySource, path);

        gr.dispose();

        return true;
    }

    /**
     * Types 10, 13, 44 and 51 draw crossing diagonals. Type 13 floods with the primary color and
     * strokes in the secondary; the other three do the reverse.
     */
    private static boolean drawGrid(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        Paint solidPaint = null;

        Pen2 pen = null;

        if (tile.getType() == 13)
        {
            drawTile(gr, tile.getPrimaryFill(), (int)width, (int)width);
            pen = new Pen2(tile.getSecondaryFill(), scale);
        }
        else
        {
            drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);
            pen = new Pen2(tile.getPrimaryFill(), scale);
        }

        // Whole-pixel end coordinate: width 4 gives 3, width 8 gives 7.
        int int_height = Math.round(width - 1);
        // Type 10 on a 4 by 4 tile draws (0, 0) to (3, 3) and (0, 2) to (2, 0). Type 51 does the
        // same with 7 on an 8 by 8 tile.
        if (tile.getType() == 10 || tile.getType() == 51)
        {
            gr.drawIntLine(pen, 0, 0, int_height, int_height);
            gr.drawIntLine(pen, 0, int_height - 1, int_height - 1, 0);
        }
        else
        {
            // Type 13, also 4 by 4, draws (0, 1) to (2, 3) and (0, 3) to (3, 0).
            if (tile.getType() == 13)
            {
                gr.drawIntLine(pen, 0, 1, int_height - 1, int_height);
                gr.drawIntLine(pen, 0, int_height, int_height, 0);
            }
            else
            {
                gr.drawLine(pen, 0f, 0f, width + 0, width + 0);
                gr.drawLine(pen, width + 0, 0f, 0f, width + 0);

                // Type 44 then paints over columns 1, 3, 5 and 7 with the secondary color,
                // removing the diagonal pixels in those columns.
                Pen2 solidPen = new Pen2(tile.getSecondaryFill(), scale);

                for (float f = 1; f <= width; f += 2)
                    gr.drawLine(solidPen, f, 0f, f, width);
            }
        }
        gr.dispose();

        return true;
    }

    /**
     * Type 11 fills its 8 by 8 tile with a nested type 12 pattern, a 2 by 2 checker made from the
     * same two colors, and then clears two single pixels back to the secondary color.
     */
    private static boolean drawRingCircle(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);

        float res = (float)Math.sqrt(10.0 * width * width / 628.3185307179587);

        float iw = 2f;

        RasterBitmap image = new RasterBitmap((int)iw, (int)iw);

        if (image == null)
            return false;

        Graphics2 gr = createGraphics(dest, 1, false);

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        // The nested NativeImage is used as a paint here, so it builds its own paint context and
        // renders its own 2 by 2 tile.
        gr.fillRectangle(new NativeImage(12, tile.getPrimaryFill(), tile.getSecondaryFill()), 0f, 0f, width, width);

        new GraphicsPath2();

        ColorSource fillSource = new ColorSource(tile.getSecondaryFill());

        GraphicsPath2 path = new GraphicsPath2();
        float end = width - 1;
        path.addRectangle(1f, end, 1f, 1f);
        // With width 8, end is 7, so the two squares sit at (1, 7) and (5, 3).
        path.addRectangle(end - 2, end - (end - 2) + 1, 1f, 1f);

        gr.fillPath(fillSource, path);

        gr.dispose();

        return true;
    }

    /**
     * Type 12 is a 2 by 2 checker: primary at (0, 0) and a second square from (1, 1) that reaches
     * past the tile edge, leaving the other two pixels secondary.
     */
    private static boolean drawQuadrants(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        ColorSource primarySource = new ColorSource(tile.getPrimaryFill());
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(0f, 0f, width / 2, width / 2);
        path.addRectangle(width / 2, width / 2, width, width);
        gr.fillPath(primarySource, path);

        gr.dispose();

        return true;
    }

    /**
     * Types 18 and 22 draw the main diagonal plus two parallels half a tile away, so lines repeat
     * every half tile. Width 4 gives (2, -2) to (6, 2) and (-2, 2) to (2, 6).
     */
    private static boolean drawCrossedArrows(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);
        gr.drawLine(pen, 0f, 0f, width, width);
        gr.drawLine(pen, width / 2, -width / 2, width + width / 2, width - width / 2);
        gr.drawLine(pen, -width / 2, width / 2, width - width / 2, width + width / 2);

        gr.dispose();

        return true;
    }

    /**
     * Types 20 and 21 share a 4 by 4 tile. The pen is built from the ColorSource so that type 21
     * can stroke its path outline in the primary color.
     */
    private static boolean drawDotPattern(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        ColorSource primarySource = new ColorSource(tile.getPrimaryFill());
        Pen2 pen = new Pen2(primarySource);

        GraphicsPath2 path = new GraphicsPath2();

        // Type 20 fills a staircase of rectangles: 2-wide steps at rows 0, 1 and 2, then single
        // pixels at (0, 3) and (3, 3).
        if (tile.getType() == 20)
        {
            path.addRectangle(0f, 0f, 2f, 1f);
            path.addRectangle(1f, 1f, 2f, 1f);
            path.addRectangle(2f, 2f, 2f, 1f);
            path.addRectangle(0f, 3f, 1f, 1f);
            path.addRectangle(3f, 3f, 1f, 1f);

            gr.fillPath(primarySource, path);
        }
        else
        {
            // Both segments join into one closed figure. The second figure, with end 3, runs from
            // (2, 4) to (4, 2) across the bottom-right corner.
            path.addLine(0, 2, 2, 0);
            path.addLine(0, 3, 3, 0);
            path.closeFigure();

            int end = Math.round(width - 1);

            path.addLine(end - 1, end + 1, end + 1, end - 1);
            path.closeFigure();

            gr.drawPath(pen, path);
        }

        gr.dispose();

        return true;
    }

    /**
     * Types 19 and 23 draw diagonal strokes on a square tile. Type 23 only gets here through
     * render(), because createPaintContext gives it ArrowContext.
     */
    private static boolean drawWaves(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);

        // With width 8, end is 7: a long diagonal from (0, 7) to (8, -1), a parallel one from (1,
        // 7) to (8, 0), and two short stubs across the top-left and bottom-right corners.
        if (tile.getType() == 23)
        {
            int strtX = 0;
            int strtY = 0;

            int end = Math.round(width - 1);

            gr.drawIntLine(pen, strtX, end, end + 1, strtY - 1);
            gr.drawIntLine(pen, strtX - 1, strtY + 1, strtX + 1, strtY - 1);
            gr.drawIntLine(pen, end, end + 1, end + 2, end - 1);
            gr.drawIntLine(pen, strtX + 1, end, end + 1, strtY + 0);
        }
        else
        {
            // For type 19 with width 4 the lines run from (4, -1) to (0, 3) and from (6, 1) to (2,
            // 5).
            gr.drawLine(pen, width / 2 + 0f + 1f + 1f, -1f, 0f, width / 2 + 0f + 1f);
            gr.drawLine(pen, width + 0f + 1f + 1f, width / 2 + 0f - 1f, width / 2 + 0f + 1f - 1f, width + 0f + 1f);
        }

        gr.dispose();

        return true;
    }

    /**
     * Types 30 and 31 have 4 by 8 tiles, but the line uses width for both axes. Type 31 runs from
     * (4, 1) to (0, 5); type 30 runs from (0, 2) to (4, 6).
     */
    private static boolean drawVerticalStrokes(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);
        float height = getTileHeight(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)height);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);
        if (tile.getType() == 31)
            gr.drawLine(pen, width + 0f, 1f, 0f, width + 0f + 1f);
        else
            gr.drawLine(pen, 0f, 2f, width, width - 0f + 2f);

        gr.dispose();

        return true;
    }

    private static boolean drawHorizontalBars(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float height = getTileHeight(tile);
        float scale = getTileScale(tile);

        // Fixed step sizes that ignore the table; they match the 8 by 8 tile of type 32, the only
        // type routed here.
        float dx = 4;
        float dy = 4;

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)height);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);

        // With dx and dy both 4, the dashes run from (0, 0) to (3, 0) and from (4, 4) to (8, 4),
        // half a tile apart in both directions.
        gr.drawLine(pen, 0f, dx / 2 + 0f - 2f, (int)dy - 1, dx / 2 + 0f - 2f);
        gr.drawLine(pen, width - dy + 0f, height - dx / 2 + 0f - 2f, width, height - dx / 2 + 0f - 2f);

        gr.dispose();

        return true;
    }

    private static boolean drawVerticalBars(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float height = getTileHeight(tile);
        float scale = getTileScale(tile);

        float dx = 4;
        float dy = 4;

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)height);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);

        // The mirror of drawHorizontalBars for type 33: vertical dashes from (0, 0) to (0, 3) and
        // from (4, 4) to (4, 8).
        gr.drawLine(pen, dx / 2 + 0f - 2f, 0f, dx / 2 + 0f - 2f, dy - 0f - 1f);
        gr.drawLine(pen, width - dx / 2 + 0f - 2f, height - dy + 0f, width - dx / 2 + 0f - 2f, height);

        gr.dispose();

        return true;
    }

    /**
     * Types 34 and 35 scatter dots over an 8 by 8 tile. Type 35 uses 1.5-pixel dots.
     */
    private static boolean drawDotGrid(ImageBase dest, NativeImage tile) {
        float width = getTileWidth(tile);

        float dotScale = tile.getType() == 35 ? 1.5f : 1;

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        ColorSource primarySource = new ColorSource(tile.getPrimaryFill());
        GraphicsPath2 path = new GraphicsPath2();

        // For type 34 the dots land at (0, 0), (1, 2), (3, 4), (2, 6), (4, 1), (6, 3), (7, 5) and
        // (5, 7): one dot in each row and each column.
        if (tile.getType() != 35)
        {
            path.addRectangle(0f, 0f, dotScale, dotScale);
            path.addRectangle(width / 8, width / 4, dotScale, dotScale);
            path.addRectangle(3 * width / 8, width / 2, dotScale, dotScale);
            path.addRectangle(width / 4, 3 * width / 4, dotScale, dotScale);
            path.addRectangle(width / 2, width / 8, dotScale, dotScale);
            path.addRectangle(3 * width / 4, 3 * width / 8, dotScale, dotScale);
            path.addRectangle(7 * width / 8, 5 * width / 8, dotScale, dotScale);
            path.addRectangle(5 * width / 8, 7 * width / 8, dotScale, dotScale);
        }
        else
        {
            // Type 35 places dots at -1 and 7 on both axes, so a dot cut at one edge is completed
            // by its partner at the opposite edge when tiles repeat.
            path.addRectangle(-width / 8, -width / 8, dotScale, dotScale);
            path.addRectangle(-width / 8, width - 1, dotScale, dotScale);
            path.addRectangle(width / 4, 0f, dotScale, dotScale);
            path.addRectangle(3 * width / 8, width / 2 - 1, dotScale, dotScale);
            path.addRectangle(width / 2, 3 * width / 4, dotScale, dotScale);
            path.addRectangle(width - 1, width - 1, dotScale, dotScale);
            path.addRectangle(3 * width / 4, 3 * width / 8 - 1, dotScale, dotScale);
            path.addRectangle(0f, 5 * width / 8 - 1, dotScale, dotScale);
            path.addRectangle(width - 1, -width / 8, dotScale, dotScale);
        }

        gr.fillPath(primarySource, path);

        gr.dispose();

        return true;
    }


    /**
     * Type 36 uses height for both coordinates of the first line, so on the 8 by 4 tile it runs
     * from (0, 0) to (4, 4). The second runs from (7, 0) to (4, 3), forming a V.
     */
    private static boolean drawBackslashes(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float height = getTileHeight(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)height);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);
        gr.drawLine(pen, 0f, 0f, height + 0f, height + 0f);
        gr.drawLine(pen, width - 1 + 0f, 0f, height - 0f, height + 0f - 1f);

        gr.dispose();

        return true;
    }

    /**
     * Type 37 has float height 4.5 but a 4-pixel bitmap. Each point is truncated, so the polyline
     * is (1, 1), (2, 3), (4, 2).
     */
    private static boolean drawZigzag(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float height = getTileHeight(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)height);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);
        // The first polyline is drawn moved right by 6; the following translate of -8 leaves a net
        // offset of -2 for the last two polylines, so the zigzag wraps across the left and right
        // edges.
        gr.translate(width - 2, 0f);
        gr.drawLines(pen, new Point2[]{
            new Point2(1, 1),
            new Point2((int)(width / 4 + 0), (int)(height + 0 - 1)),
            new Point2((int)(width / 2 + 0), (int)(height / 2 + 0)),
        });

        gr.translate(-width, 0f);
        gr.drawLines(pen, new Point2[]{
            new Point2(1, 1),
            new Point2((int)(width / 4 + 0), (int)(height + 0 - 1)),
            new Point2((int)(width / 2 + 0), (int)(height / 2 + 0)),
        });

        // Continues from (4, 2) through (6, 1) to (7, 2); the last y is 4.5 - 2 = 2.5, truncated
        // to 2.
        gr.drawLines(pen, new Point2[]{
            new Point2((int)(width / 2 + 0), (int)(height / 2 + 0)),
            new Point2((int)(3 * width / 4 + 0), 1),
            new Point2((int)(width - 1 + 0), (int)(height - 1 + 0 - 1)),
        });

        gr.dispose();

        return true;
    }

    /**
     * Type 38 draws the full anti-diagonal from (0, 7) to (7, 0) and only the lower half of the
     * main diagonal, from (4, 4) to (8, 8).
     */
    private static boolean drawDiagonalCross(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);
        gr.drawLine(pen, 0f, width + 0f - 1f, width + 0f - 1f, 0f);
        gr.drawLine(pen, width / 2 + 0f, width / 2 + 0f, width + 0f, width + 0f);

        gr.dispose();

        return true;
    }

    /**
     * Type 39 draws a brick outline: the top edge, the left edge down to mid-height, a full-width
     * line at y = 4, and a vertical line from (4, 4) down to (4, 8).
     */
    private static boolean drawQuarterSquares(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);
        gr.drawLine(pen, width + 0f, 0f, 0f, 0f);
        gr.drawLine(pen, 0f, 0f, 0f, width / 2 + 0f);
        gr.drawLine(pen, 0f, width / 2 + 0f, width + 0f, width / 2 + 0f);
        gr.drawLine(pen, width / 2 + 0f, width / 2 + 0f, width / 2 + 0f, width + 0f);

        gr.dispose();

        return true;
    }

    /**
     * Type 40 strokes six half-tile segments with a dash pattern of a single 0.5 value, so each
     * line shows as short dashes, not a solid stroke.
     */
    private static boolean drawStarPattern(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        float[] pattern = {0.5f};

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);
        pen.setDashPattern(pattern);

        gr.drawLine(pen, 0f, width / 2 + 0f, width / 2 + 0f, 0f);
        gr.drawLine(pen, width / 2 + 0f, 0f, width + 0f, width / 2 + 0f);
        gr.drawLine(pen, 3 * width / 4 + 0f, width / 4 + 0f, 0f, width + 0f);
        gr.drawLine(pen, 0f, 0f, width / 4 + 0f, width / 4 + 0f);
        gr.drawLine(pen, width / 4 + 0f, 3 * width / 4 + 0f, width / 2 + 0f, width + 0f);
        gr.drawLine(pen, width + 0f, width + 0f, width / 2 + 0f, width / 2 + 0f);

        gr.dispose();

        return true;
    }

    /**
     * Type 41 splits the 8 by 8 tile: the top half is filled with the nested type 12 checker, the
     * bottom-left 4 by 4 quarter with primary, the bottom-right quarter with secondary.
     */
    private static boolean drawHalfBlocks(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);

        float iw = 2f;
        RasterBitmap r_image = null;
        r_image = new RasterBitmap((int)iw, (int)iw);

        if (r_image == null)
            return false;

        Graphics2 gr = createGraphics(dest, 1, false);
        // The scratch bitmap is disposed before returning false, so it is released even when
        // graphics creation fails.
        if (gr == null)
        {
            r_image.dispose();
            return false;
        }

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        NativeImage ti = new NativeImage(12, tile.getPrimaryFill(), tile.getSecondaryFill());

        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(0f, 0f, width, width / 2);
        gr.fillPath(ti, path);

        ColorSource primarySource = new ColorSource(tile.getPrimaryFill());

        path = new GraphicsPath2();

        path.addRectangle(0f, width / 2, width / 2, width / 2);
        gr.fillPath(primarySource, path);

        ColorSource fillSource = new ColorSource(tile.getSecondaryFill());

        path = new GraphicsPath2();

        path.addRectangle(width / 2, width / 2, width / 2, width / 2);
        gr.fillPath(fillSource, path);

        gr.dispose();

        return true;
    }

    /**
     * Type 42 builds three small three-dot groups in one path. With width 8 the offset is 1, so
     * the first group sits at (1, 1), (2, 2) and (1, 3) before the final shift.
     */
    private static boolean drawDottedDiagonal(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);

        float dotScale = 1;

        float offset = width / 8;
        float strtX = offset + 0f;
        float strtY = offset + 0f;

        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(strtX, strtY, dotScale, dotScale);
        path.addRectangle(strtX + 1, strtY + 1, dotScale, dotScale);
        path.addRectangle(strtX, strtY + 2, dotScale, dotScale);

        // The second group sits just left of the tile and the third one tile width to its right,
        // so one of them covers whatever the other loses at the edge.
        strtX = -2f;
        strtY = width - 1f;

        path.addRectangle(strtX, strtY, dotScale, dotScale);
        path.addRectangle(strtX - 1, strtY - 1, dotScale, dotScale);
        path.addRectangle(strtX, strtY - 2, dotScale, dotScale);


        strtX = -2f + width;
        strtY = width - 1f;

        path.addRectangle(strtX, strtY, dotScale, dotScale);
        path.addRectangle(strtX - 1, strtY - 1, dotScale, dotScale);
        path.addRectangle(strtX, strtY - 2, dotScale, dotScale);

        // Moves all nine dots 2 pixels right; the first group ends up at (3, 1), (4, 2) and (3,
        // 3).
        path.transform(new Matrix2(1f, 0f, 0f, 1f, 2f, 0f));

        // The pen supplies only its color; nothing is stroked.
        ColorSource primarySource = new ColorSource(pen.getColor());
        gr.fillPath(primarySource, path);

        gr.dispose();

        return true;
    }

    /**
     * Type 52 fills one diamond with half-pixel offsets. With width 8 the offset is 3, giving
     * corners (0, 3), (3.5, -0.5), (6.5, 3.5) and (3.5, 6.5).
     */
    private static boolean drawPinwheel(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float height = getTileHeight(tile);

        Graphics2 gr = createGraphics(dest, 0, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)height);

        ColorSource primarySource = new ColorSource(tile.getPrimaryFill());

        GraphicsPath2 path = new GraphicsPath2();

        float offset = width / 2 - 1;
        path.addPolygon(new PointF2[]{
            new PointF2(0f, offset),
            new PointF2(offset + 0.5f, -0.5f),
            new PointF2(2 * offset + 0.5f, offset + 0.5f),
            new PointF2(offset + 0.5f, 2 * offset + 0.5f),
        });
        path.closeFigure();

        gr.fillPath(primarySource, path);

        gr.dispose();

        return true;
    }

    /**
     * Type 45 combines four straight segments with one arc. With width 8 the segments are (-1, 0)
     * to (2, 3), (3, 3) to (4, 4), (6, 0) to (8, 0) and (3, 3) to (6, 0).
     */
    private static boolean drawArcs(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);
        float scale = getTileScale(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        Pen2 pen = new Pen2(tile.getPrimaryFill(), scale);

        gr.drawLine(pen, -1, 0, width / 4 + 0 - 0f, width / 4 + 0 + 1f);
        gr.drawLine(pen, 3, 3, width / 4 + 0 + 2f, width / 4 + 0 + 2f);
        gr.drawLine(pen, width - 2, 0, width, 0);
        gr.drawLine(pen, 3 * width / 4 + 0 - 3f, width / 4 + 0 + 1f, width + 0 - 2f, 0);

        // Half the width times the square root of 2 is about 5.66 for width 8 and rounds to 6. The
        // arc's 12 by 12 box then starts at (-5, 2) and the arc spans from -45 degrees through a
        // 45-degree sweep.
        float angle = (float)Math.sqrt(2f) * (width / 2);
        float arc_size = Math.round(angle);

        float x_context = -arc_size + 1f;
        float y_context = (int)width - arc_size;
        gr.drawArc(pen, x_context, y_context, arc_size * 2, arc_size * 2, -45f, 45f);

        gr.dispose();

        return true;
    }

    /**
     * Type 46 reverses the colors: primary background with secondary bars. On the 4 by 4 tile the
     * bars start at (0, 1) and (2, 3), 2 by 1 each, before the shift of one pixel left.
     */
    private static boolean drawDoubleChevrons(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getPrimaryFill(), (int)width, (int)width);

        ColorSource fillSource = new ColorSource(tile.getSecondaryFill());

        GraphicsPath2 path = new GraphicsPath2();

        path.addRectangle(0f, width / 4, width / 2, width / 4);
        path.addRectangle(width / 2, 3 * width / 4, width / 2, width / 4);
        path.transform(new Matrix2(1f, 0f, 0f, 1f, -1f, 0f));

        gr.fillPath(fillSource, path);

        // The path is already moved by -1, so this second fill lands at x = 3 and x = 5, putting
        // back in at the right edge the column pushed off the left.
        path.transform(new Matrix2(1f, 0f, 0f, 1f, width, 0f));

        gr.fillPath(fillSource, path);

        gr.dispose();

        return true;
    }

    /**
     * Type 47 draws six rings of size 5 on an 8 by 8 tile. Their origins step by 4 (dim - 1), so
     * neighbors share an edge, and the vertical step of 8 matches the tile height.
     */
    private static boolean drawNestedSquares(ImageBase dest, NativeImage tile)
    {
        float td = getTileWidth(tile);
        float scale = getTileScale(tile);

        float translate = td / 4 + 0.5f;

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)td, (int)td);

        Pen2 pen = new Pen2(tile.getPrimaryFill());

        int dim = 5;

        int tStripX = -1;
        int tStripY = 4;

        drawSquareRing(gr, pen, tStripX, tStripY, dim);
        // tStripY - 2 * (dim - 1) is 4 - 8 = -4: the same ring one tile higher, to cover its part
        // above row 0.
        drawSquareRing(gr, pen, tStripX, tStripY - 2 * (dim - 1), dim);
        drawSquareRing(gr, pen, tStripX + dim - 1, tStripY + dim - 1, dim);
        drawSquareRing(gr, pen, tStripX - dim + 1, tStripY - dim + 1, dim);
        drawSquareRing(gr, pen, tStripX + dim - 1, tStripY - dim + 1, dim);
        drawSquareRing(gr, pen, tStripX - dim + 1, tStripY + dim - 1, dim);

        gr.dispose();

        return true;
    }

    /**
     * Draws a ring of width w at (x, y): top and bottom edges from x + 2 to x + w - 1, side
     * columns at x + 1 and x + w, then three extra lines thicken the lower right. For x = -1, y =
     * 4, w = 5 the top runs from (1, 4) to (3, 4) and the bottom from (1, 8) to (3, 8).
     */
    private static void drawSquareRing(Graphics2 gr, Pen2 pen, int x, int y, int w) {
        gr.drawIntLine(pen, x + 2, y, x + w - 1, y);
        gr.drawIntLine(pen, x + 1, y + 1, x + 1, y + w - 2);
        gr.drawIntLine(pen, x + w, y + 1, x + w, y + w - 2);
        gr.drawIntLine(pen, x + 2, y + w - 1, x + w - 1, y + w - 1);

        gr.drawIntLine(pen, x + 2, y + w - 2, x + w - 1, y + w - 2);
        gr.drawIntLine(pen, x + 2, y + w - 3, x + w - 1, y + w - 3);
        gr.drawIntLine(pen, x + w - 1, y + 1, x + w - 1, y + w - 2);
    }

    /**
     * Types 49 and 50 fill two diagonal half-size squares. Type 50 on 8 by 8 gets squares of 4 at
     * (0, 0) and (4, 4).
     */
    private static boolean drawCheckers(ImageBase dest, NativeImage tile)
    {
        float width = getTileWidth(tile);

        Graphics2 gr = createGraphics(dest, 1, false);
        if (gr == null)
            return false;

        drawTile(gr, tile.getSecondaryFill(), (int)width, (int)width);

        ColorSource primarySource = new ColorSource(tile.getPrimaryFill());

        float hw = width / 2;

        // Type 49 moves its 4 by 4 checker up and left by one pixel, then repeats it to the right,
        // below-right and below, at offsets (3, -1), (3, 3) and (-1, 3), so the shifted-out edges
        // wrap back in.
        if (tile.getType() == 49)
            gr.translate(-1f, -1f);

        gr.fillRectangle(primarySource, 0f, 0f, hw, hw);
        gr.fillRectangle(primarySource, hw, hw, hw, hw);

        if (tile.getType() == 49)
        {
            gr.translate(width, 0f);
            gr.fillRectangle(primarySource, 0f, 0f, hw, hw);
            gr.fillRectangle(primarySource, hw, hw, hw, hw);
            gr.translate(0f, width);
            gr.fillRectangle(primarySource, 0f, 0f, hw, hw);
            gr.fillRectangle(primarySource, hw, hw, hw, hw);
            gr.translate(-width, 0f);
            gr.fillRectangle(primarySource, 0f, 0f, hw, hw);
            gr.fillRectangle(primarySource, hw, hw, hw, hw);
        }

        gr.dispose();

        return true;
    }

    /**
     * Builds a new bitmap on every call, and returns null when the chosen routine reports failure.
     */
    public ImageBase render() {
        return renderTile(this);
    }

    /**
     * A null tile throws ArgumentException, and a TransformablePaint that is not a NativeImage
     * throws ClassCastException at the cast.
     */
    private static ImageBase renderTile(TransformablePaint tile) {
        boolean res = true;
        RasterBitmap dest = null;

        if (tile == null)
            throw new ArgumentException();
        else
        {
            NativeImage nt = (NativeImage)tile;

            // Fractional sizes are truncated: 4.9 and 4.2 both give 4 pixels, and type 37's height
            // 4.5 gives 4.
            int width = (int)getTileWidth(nt);
            int height = (int)getTileHeight(nt);

            dest = new RasterBitmap(width, height, 2498570);
            if (dest == null)
                return null;

            // Pick the drawing routine for the pattern type.
            switch (nt.getType())
            {
                case 0:
                case 25:
                case 27:
                case 29:
                    res = drawDiagonalLines(dest, nt);
                    break;

                case 1:
                case 24:
                case 26:
                case 28:
                    res = drawVerticalEdge(dest, nt);
                    break;

                case 2:
                    res = drawCrossHatch(dest, nt);
                    break;

                case 3:
                    res = drawTriangleCorners(dest, nt);
                    break;

                case 4:
                case 43:
                case 48:
                    res = drawSquareFrame(dest, nt);
                    break;

                case 5:
                    res = drawDiamondOutline(dest, nt);
                    break;

                case 6:
                case 7:
                case 8:
                case 9:
                case 14:
                case 15:
                case 16:
                case 17:
                    res = drawShadedBars(dest, nt);
                    break;

                case 10:
                case 13:
                case 44:
                case 51:
                    res = drawGrid(dest, nt);
                    break;

                case 11:
                    res = drawRingCircle(dest, nt);
                    break;

                case 12:
                    res = drawQuadrants(dest, nt);
                    break;

                case 18:
                case 22:
                    res = drawCrossedArrows(dest, nt);
                    break;

                case 19:
                case 23:
                    res = drawWaves(dest, nt);
                    break;

                case 20:
                case 21:
                    res = drawDotPattern(dest, nt);
                    break;

                case 30:
                case 31:
                    res = drawVerticalStrokes(dest, nt);
                    break;

                case 32:
                    res = drawHorizontalBars(dest, nt);
                    break;

                case 33:
                    res = drawVerticalBars(dest, nt);
                    break;

                case 34:
                case 35:
                    res = drawDotGrid(dest, nt);
                    break;

                case 36:
                    res = drawBackslashes(dest, nt);
                    break;

                case 37:
                    res = drawZigzag(dest, nt);
                    break;

                case 38:
                    res = drawDiagonalCross(dest, nt);
                    break;

                case 39:
                    res = drawQuarterSquares(dest, nt);
                    break;

                case 40:
                    res = drawStarPattern(dest, nt);
                    break;

                case 41:
                    res = drawHalfBlocks(dest, nt);
                    break;

                case 42:
                    res = drawDottedDiagonal(dest, nt);
                    break;

                case 52:
                    res = drawPinwheel(dest, nt);
                    break;

                case 45:
                    res = drawArcs(dest, nt);
                    break;

                case 46:
                    res = drawDoubleChevrons(dest, nt);
                    break;

                case 47:
                    res = drawNestedSquares(dest, nt);
                    break;

                case 49:
                case 50:
                    res = drawCheckers(dest, nt);
                    break;

                default:
                    res = false;
                    break;
            }

            // A failed routine leaves a partly drawn bitmap, so it is disposed and the caller
            // receives null instead.
            if (!res)
            {
                dest.dispose();
                dest = null;
            }
        }

        return dest;
    }
}
