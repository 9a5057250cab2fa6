/*
 * Paints areas with a small repeating tile chosen by an integer pattern type, in the given
 * foreground and background colors. createPaintContext sends types 2, 3, 5 and 23 to their own
 * context classes. Every other type is drawn once into a bitmap by render, wrapped in a
 * TextureBrush, and painted through that brush's AWT context. renderPattern sizes the bitmap from
 * the sizeTable row for the type, then calls one draw routine; some routines serve several types
 * and branch on the type inside. Each routine clears the tile, draws its shapes and disposes the
 * canvas, and a false result makes renderPattern dispose the image and return null.
 */
package com.belvovio.parser.internal.graphics.path;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing3.AbstractImage;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.drawing3.Graphics2;
import com.belvovio.parser.internal.drawing3.Pen2;
import com.belvovio.parser.internal.drawing3.Point2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.Rectangle2;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing3.SolidBrush2;
import com.belvovio.parser.internal.drawing3.TextureBrush;
import com.belvovio.parser.internal.drawing3.TransformablePaint;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Describes a pattern brush.
 */
public final class PatternPaint extends TransformablePaint {
    /**
     * Pattern code fixed at construction. It is both the row index into sizeTable (rows 0 to 52)
     * and the switch key in renderPattern and createPaintContext, so a value outside 0..52 throws
     * ArrayIndexOutOfBoundsException when a tile is rendered.
     */
    private final int type;
    /**
     * Owned instance created with the paint and filled by copyTo in the constructor. Draw routines
     * read it for lines, dots and fills, and some routines clear the tile with it instead of the
     * background.
     */
    private final Color2 foreground = new Color2();
    /**
     * Owned instance filled the same way as the foreground. Most draw routines clear the tile with
     * it, and the inverted kinds use it for the marks.
     */
    private final Color2 background = new Color2();

    /**
     * Returns the field itself, not a copy, so a caller that changes the returned object changes
     * what later tiles are drawn with.
     */
    public Color2 getBackground() {
        return background;
    }

    /**
     * Also returns the live field; getBasePaint and every draw routine read this same instance.
     */
    public Color2 getForeground() {
        return foreground;
    }


    public int getType() {
        return type;
    }

    /**
     * Delegates to the three-argument constructor with a copy of Color2.getEmpty() as the
     * background. The foreground is copied here and then copied again into the field by the other
     * constructor.
     */
    public PatternPaint(int type, Color2 foreground) {
        this(type, foreground.copy(), Color2.getEmpty().copy());
    }

    /**
     * The color fields are final and already allocated, so the arguments are written into them
     * with copyTo rather than stored. The paint therefore keeps its own color objects apart from
     * the caller's.
     */
    public PatternPaint(int type, Color2 foreground, Color2 background) {
        this.type = type;
        foreground.copyTo(this.foreground);
        background.copyTo(this.background);
    }

    /**
     * Builds a new paint with the same type and fresh copies of both colors, going through the
     * constructor that copies them into the new instance's own fields.
     */
    @Override
    public Object deepClone() {
        return new PatternPaint(type, this.foreground.copy(), this.background.copy());
    }

    /**
     * Gives callers that need a plain AWT Paint the foreground converted by toAwt, with no pattern
     * at all.
     */
    @Override
    public Paint getBasePaint() {
        return foreground.toAwt();
    }

    /**
     * Creates and returns a new context used to generate
     * the color pattern.
     * @param model The destination color model.
     * @param rectangle A rectangle indicating the requested data
     * area; rectangle is interpreted in device space.
     * @param area A <code>Rectangle2D</code> in user space that the
     * pattern should be created to cover.
     * @param transform The {@link AffineTransform} from user space into
     * device space.
     * @param hints The rendering hints for the color pattern.
     * @return the <code>PaintContext</code>used to generate the color pattern.
     */
    @Override
    protected PaintContext createPaintContext(ColorModel model, Rectangle rectangle,
                                              Rectangle2D area, AffineTransform transform,
                                              RenderingHints hints) {
        // Types 2, 3, 5 and 23 each get a dedicated PaintContext built from this paint alone; the
        // model, rectangle, area, transform and hints are not passed to them. The same types still
        // have draw routines in renderPattern, which are reached only when render is called
        // directly.
        if (this.getType() == 2)
            return new ShadePaint(this);
        else if (this.getType() == 3)
            return new CrossPaint(this);
        else if (this.getType() == 5)
            return new GridPaint(this);
        else if (this.getType() == 23)
            return new RadialPaint(this);
        else {
            // Only when the paint's own matrix is the identity is its translation passed to
            // Matrix.translate together with the device transform and 1. This happens before that
            // transform is handed to the texture context below.
            if (this.getMatrix().isIdentity()) {
                Matrix.translate(transform, this.getMatrix().getTranslation(), 1);
            }

            // The tile is drawn again on every context request, so color changes made through the
            // getters show up in the next paint operation.
            AbstractImage image = this.render();
            // The anchor rectangle runs from (0,0) to the bitmap's own width and height, so one
            // copy of the rendered tile repeats with no scaling. For type 7 that is an 8x4 tile.
            TextureBrush brush = new TextureBrush(image, 0,
                    new Rectangle2(0, 0, image.getWidth(),
                            image.getHeight()));
            // The texture context receives the same model, device rectangle, user area and hints,
            // and the transform that may have been changed above.
            return brush.getBasePaint().createContext(model,
                    rectangle, area, transform, hints);

        }

    }


//region Default Size
    // Per pattern type: tile width, tile height, pen width.
    static final double[][] sizeTable = new double[][]
            {
                    {8.0, 8.0, 1},
                    {8.0, 8.0, 1},
                    {8, 8, 1},
                    {8, 8, 1},
                    {8, 8, 1},
                    {8, 8, 1},
                    {8.0, 8.0, 1},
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
                    {4.8999999999999995, 4.8999999999999995, 1},
                    {4.8999999999999995, 4.8999999999999995, 1},
                    {2, 2, 1},
                    {2, 2, 1},
                    {4.2, 4.2, 2},
                    {4.2, 4.2, 2},
                    {4, 8, 1},
                    {4, 8, 1},
                    {8.0, 8.0, 1},
                    {8.0, 8.0, 1},
                    {8.0, 8.0, 1},
                    {8.0, 8.0, 1},
                    {8.0, 4.0, 1},
                    {8, 4.5, 1},
                    {8, 8, 1},
                    {8.0, 8.0, 1},
                    {8.0, 8.0, 1},
                    {8.0, 8.0, 1},
                    {8.0, 8.0, 1},
                    {8.0, 8.0, 1},
                    {8, 8, 1},
                    {8, 8, 1},
                    {4.0, 4.0, 1},
                    {8, 8, 1},
                    {4.2, 4.2, 1},
                    {4, 4, 1},
                    {8.0, 8.0, 1},
                    {8, 8, 1},
                    {8, 8, 1},
            };

    /**
     * Column 0 of the row for the pattern type, narrowed to float. Callers either keep the
     * fraction or truncate it. Type 24 reads 4.8999999999999995, used as about 4.9 for line
     * lengths, while renderPattern makes a bitmap 4 pixels wide.
     */
    private static float getWidth(PatternPaint pattern) {
        return (float) sizeTable[pattern.getType()][0];
    }

    /**
     * Column 1 of the type's row. It differs from the width only for types 7, 9, 14, 16, 30, 31,
     * 36 and 37. Type 37 gives 4.5, which renderPattern truncates to a 4-pixel-high bitmap.
     */
    private static float getHeight(PatternPaint pattern) {
        return (float) sizeTable[pattern.getType()][1];
    }

    /**
     * Column 2 of the type's row, used as the pen width. It is 2 for types 22, 23, 28 and 29 and 1
     * for every other row.
     */
    private static float getScale(PatternPaint pattern) {
        return (float) sizeTable[pattern.getType()][2];
    }
//endregion

    private static final float baseOffset = 0;
    private static final float zeroOffset = 0;
    /**
     * Only drawBlock reads this value, through integer division: 7 / 3 gives 2, which sets the
     * inset of each block's inner lines.
     */
    private static final int defaultSize = 7;
    /**
     * One-pixel offset used throughout the draw routines. It is also the first and fourth argument
     * of every Matrix built here, so in the usual six-value affine order those matrices only shift
     * a path by their last two values.
     */
    private static final int defaultStep = 1;

    /**
     * Wraps the target image in a Graphics2 and sets antialiasing explicitly either way, so the
     * result does not depend on the default hint. Only drawCrossHatch, drawDiamonds and
     * drawSquares ask for antialiasing; all other routines draw hard-edged pixels.
     */
    static Graphics2 createCanvas(AbstractImage image, int shift,
                                  boolean antiAlias) {
        Graphics2 canvas = Graphics2.create(image);

        if (antiAlias == false)
            canvas.getGraphics().setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        else
            canvas.getGraphics().setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

        return canvas;
    }

    /**
     * Fills from (-1,-1) with size width+1 by height+1, which covers x and y from -1 up to width.
     * For width 8 every column 0..7 is painted, including pixels a stroke edge might otherwise
     * miss at the origin. Callers pass the truncated tile size and the color the tile starts with.
     */
    static void clearTile(Graphics2 canvas, Color2 color, int width,
                          int height) {
        canvas.fillRectangle(new SolidBrush2(color), -1, -1, width + 1, height + 1);
    }

    /**
     * Draws types 0, 25, 27 and 29 as one horizontal line at y = scale - 1 across the tile. Type 0
     * (8x8, pen 1) puts the line on row 0, giving a thin stripe every 8 pixels. Type 29 (pen 2)
     * puts it at y = 1 on a 4x4 bitmap.
     */
    private static boolean drawSlashes(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        // createCanvas returns whatever Graphics2.create returned. A null here becomes false,
        // which renderPattern turns into disposing the image and returning null.
        if (canvas == null)
            return false;

        // The clear uses the width for both sides. That is enough because every type routed here
        // has a square row in sizeTable.
        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        // fill with slashes

        canvas.drawLine(new Pen2(pattern.getForeground(), scale), 0, scale - 1,
                width, scale - 1);

        // Disposed before returning so the graphics are released before render hands the image to
        // TextureBrush.
        canvas.dispose();

        return true;
    }

    /**
     * Draws types 1, 24, 26 and 28 as one vertical line running the tile's width. It sits at x =
     * scale - 1, except type 26, which puts it at x = scale. Type 26 has a 2x2 tile and pen 1, so
     * its line lands on column 1 instead of column 0.
     */
    private static boolean drawBackSlashes(AbstractImage image,
                                           PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        // clear canvas

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        // fill with back slashes

        if (pattern.getType() == 26)
            canvas.drawLine(new Pen2(pattern.getForeground(), scale), scale, 0,
                    scale, width);
        else
            canvas.drawLine(new Pen2(pattern.getForeground(), scale), scale - 1, 0,
                    scale - 1, width);

        canvas.dispose();

        return true;
    }

    /**
     * Reached for type 2 only when render is called directly. For width 8 the first line runs
     * (0,0) to (7,7) and the second (6,-2) to (12,4). The third, shifted by -10, runs (-9,-1) to
     * (1,9). All three have slope 1. Together with their parts beyond the edges, they make the
     * diagonals line up when tiles sit side by side.
     */
    private static boolean drawCrossHatch(AbstractImage image,
                                          PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, true);
        if (canvas == null)
            return false;
        // clear canvas

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        // fill with diagonals

        canvas.drawLine(new Pen2(pattern.getForeground(), scale), 0,
                (int) (width / 2) - 1 - 3, (int) (width / 2) + 2 + 1,
                width - 2 + 1);
        canvas.drawLine(new Pen2(pattern.getForeground(), scale),
                (int) (width / 2) - 1 + 3, -2, width + 4, (int) (width / 2) - 0);

        // Math.round(width + 2) is 10 for width 8, so the last diagonal starts one tile plus two
        // pixels to the left. This places its visible piece in the lower-left corner.
        int shift = -Math.round(width + 2);
        canvas.drawLine(
                new Pen2(pattern.getForeground(), scale),
                (int) (width / 2) - 1 - 2 + shift,
                -2 + defaultStep,
                width + 3 + shift,
                (int) (width / 2) + 4 + defaultStep
        );
        canvas.dispose();
        return true;
    }

    /**
     * Reached for type 3 only through direct render calls. With width 8 it draws the anti-diagonal
     * (0,7) to (7,0), then a short piece (-1,0) to (1,-2) at the top-left corner and (6,9) to
     * (8,7) at the bottom-right. All three have slope -1, so the corner pieces continue the
     * diagonal across the tile joins.
     */
    private static boolean drawDiamonds(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        double scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, true);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        canvas.drawLine(new Pen2(pattern.getForeground(), (float) scale), 0, width - 1, width - 1, 0);
        canvas.drawLine(new Pen2(pattern.getForeground(), (float) scale), -1, 0, 1, -2);
        canvas.drawLine(new Pen2(pattern.getForeground(), (float) scale), width - 2, width + 1, width, width - 1);
        canvas.dispose();

        return true;
    }

    /**
     * Serves types 4, 43 and 48. Types 4 and 48 draw two lines from the origin along the top row
     * and the left column to width - 1, which repeats as a grid: every 8 pixels for type 4 and
     * about every 4 pixels for type 48, whose width is 4.2.
     */
    private static boolean drawDots(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        double scale = getScale(pattern);

        float[] dashes = {1, 1};
        boolean shadeBrush = (pattern.getType() == 43);

        Graphics2 canvas = createCanvas(image, shadeBrush ? 0 : 1, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        Pen2 pen = new Pen2(pattern.getForeground(), (float) scale);
        // For type 43, four outlines of size width - 1 are drawn at offsets -1, -3, -5 and -7, and
        // then everything from (1,1) on is filled with the background. For width 8, the outlines'
        // right and bottom edges fall at 6, 4, 2 and 0, so only their crossings of row 0 and
        // column 0 stay visible.
        if (shadeBrush) {
            canvas.drawRect(pen, (float) -1, (float) -1, width - 1,
                    width - 1);
            canvas.drawRect(pen, (float) -3, (float) -3, width - 1,
                    width - 1);
            canvas.drawRect(pen, (float) -5, (float) -5, width - 1,
                    width - 1);
            canvas.drawRect(pen, (float) -7, (float) -7, width - 1,
                    width - 1);
            canvas.fillRectangle(new SolidBrush2(pattern.getBackground()), (float) 1,
                    (float) 1, width - 1, width - 1);
        } else {
            canvas.drawLine(pen, (float) 0, (float) 0, width - 1, 0);
            canvas.drawLine(pen, (float) 0, (float) 0, 0, width - 1);
        }
        canvas.dispose();

        return true;
    }

    /**
     * Reached for type 5 only through direct render calls; it draws both diagonals with
     * antialiasing. With an even whole-number width the second diagonal is pulled in by one pixel:
     * width 8 gives (0,0) to (8,8) and (7,0) to (0,7). An odd width would use the full width for
     * both ends.
     */
    private static boolean drawSquares(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, true);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);
        canvas.drawLine(pen, (float) 0, (float) 0, width, width);
        canvas.drawLine(pen, (int) width % 2 == 0 ? width - 1 : width, (float) 0,
                (float) 0, (int) width % 2 == 0 ? width - 1 : width);

        canvas.dispose();

        return true;
    }

    /**
     * Serves types 6-9 and 14-17 with two 1x1 dots at (0,0) and at the tile's center point. Types
     * 6-9 draw foreground dots on the background. All the other types routed here invert this,
     * clearing to the foreground and drawing dots in the background color.
     */
    private static boolean drawBricks(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float height = getHeight(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        SolidBrush2 brush = null;

        switch (pattern.getType()) {
            case (6):
            case (7):
            case (8):
            case (9):
                clearTile(canvas, pattern.getBackground(), (int) width, (int) height);
                brush = new SolidBrush2(pattern.getForeground());
                break;
            default:
                clearTile(canvas, pattern.getForeground(), (int) width,
                        (int) height);
                brush = new SolidBrush2(pattern.getBackground());
                break;
        }

        GraphicsPath2 path = new GraphicsPath2();

        // For type 7 (8x4) the dots land at (0,0) and (4,2); for type 14 (4x2) at (0,0) and (2,1).
        path.addRectangle(0, 0, 1, 1);
        path.addRectangle(width / 2, height / 2, 1, 1);

        // Type 16 (8x4) shifts both dots 3 to the right, to (3,0) and (7,2).
        if (pattern.getType() == 16)
            path.transformBy(new Matrix(defaultStep, 0, 0, defaultStep,
                    3, 0));

        // transformBy changes the path itself, so the two shifts add up. For type 17 (8x8) the
        // first fill draws (0,-1), which is off the bitmap, and (4,3). After the second shift of
        // +8 the path sits at (0,7) and (4,11), so only (0,7) shows. The visible dots are (4,3)
        // and (0,7).
        if (pattern.getType() == 17) {
            path.transformBy(new Matrix(defaultStep, 0, 0, defaultStep, 0, -1));
            canvas.fillPath(brush, path);

            path.transformBy(new Matrix(defaultStep, 0, 0, defaultStep, 0,
                    height));
            canvas.fillPath(brush, path);
        } else
            canvas.fillPath(brush, path);


        canvas.dispose();

        return true;
    }

    /**
     * Serves types 10, 13, 44 and 51; type 13 is inverted, clearing to the foreground and drawing
     * in the background color. For types 10, 13 and 51, w is the tile width minus one, rounded: 3
     * for the 4-wide tiles of types 10 and 13, and 7 for type 51.
     */
    private static boolean drawChecks(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        Pen2 pen = null;

        if (pattern.getType() == 13) {
            clearTile(canvas, pattern.getForeground(), (int) width, (int) width);
            pen = new Pen2(pattern.getBackground(), scale);
        } else {
            clearTile(canvas, pattern.getBackground(), (int) width, (int) width);
            pen = new Pen2(pattern.getForeground(), scale);
        }

        int w = (int) (Math.round(width - 1));

        // Type 10 (w 3) draws (0,0) to (3,3) and (0,2) to (2,0). The second diagonal stops one
        // pixel short, so the two lines never meet at the corner.
        if (pattern.getType() == 10 || pattern.getType() == 51) {
            canvas.drawLine(pen, (int) 0, (int) 0, w, w);
            canvas.drawLine(pen, (int) 0, w - 1, w - 1, (int) 0);
        } else if (pattern.getType() == 13) {
            canvas.drawLine(pen, (int) 0, 1, w - 1, w);
            canvas.drawLine(pen, (int) 0, w, w, (int) 0);
        } else {
            // For type 44 (8x8) both full diagonals are drawn first, corner to corner at 0 and 8.
            canvas.drawLine(pen, (float) 0, (float) 0, width + 1 - 1,
                    width + 1 - 1);
            canvas.drawLine(pen, width + 1 - 1, (float) 0, (float) 0,
                    width + 1 - 1);

            // The loop then repaints columns 1, 3, 5 and 7 with the background, so only every
            // other pixel of each diagonal survives.
            pen = new Pen2(pattern.getBackground(), scale);

            for (float i = 1; i <= width; i += 2)
                canvas.drawLine(pen, i, (float) 0, i, width);
        }

        canvas.dispose();

        return true;
    }

    /**
     * Type 11 (8x8) covers the whole tile with a nested type-12 paint in the same colors. Type 12
     * is not intercepted in createPaintContext, so it is painted from its own 2x2 triangle tile,
     * repeated across the area.
     */
    private static boolean drawRings(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);

        float radius = (float) Math.sqrt(10.0 * width * width
                / 628.3185307179587);

        AbstractImage bitmap = new Bitmap2(2, 2);
        if (bitmap == null)
            return false;

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);
        canvas.fillRectangle(new PatternPaint(12, pattern.getForeground(), pattern
                .getBackground()), 0, 0, width, width);

        GraphicsPath2 path = new GraphicsPath2();
        SolidBrush2 brush = new SolidBrush2(pattern.getBackground());
        path = new GraphicsPath2();
        // For width 8 the two background holes go at (1,7) and at (5,3), since 8-1-2 is 5 and
        // 8-1-5+1 is 3.
        path.addRectangle(1, width - 1, 1, 1);
        path.addRectangle(width - 1 - 2, width - 1 - (width - 1 - 2) + 1, 1, 1);
        canvas.fillPath(brush, path);
        canvas.dispose();
        return true;
    }

    /**
     * Type 12 has a 2x2 tile. The first rectangle fills pixel (0,0), and the second starts at
     * (1,1) and runs past the bitmap edge, so only (1,1) shows. The result is a two-pixel
     * checkerboard, which drawRings and drawNested reuse as a nested paint.
     */
    private static boolean drawTriangles(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(pattern.getForeground());
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(0, 0, width / 2, width / 2);
        path.addRectangle(width / 2, width / 2, width, width);

        canvas.fillPath(brush, path);

        canvas.dispose();

        return true;
    }

    /**
     * Serves types 18 (4x4, pen 1) and 22 (8x8, pen 2) with three slope-1 lines. For width 4 they
     * are (0,0) to (4,4), (2,-2) to (6,2) and (-2,2) to (2,6). The two outer lines are the main
     * diagonal moved by half a tile each way, so strokes meet across tile joins.
     */
    private static boolean drawCrosses(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);
        canvas.drawLine(pen, (float) 0, (float) 0, width, width);
        canvas.drawLine(pen, width / 2, -width / 2, width + width / 2, width
                - width / 2);
        canvas.drawLine(pen, -width / 2, width / 2, width - width / 2, width
                + width / 2);

        canvas.dispose();

        return true;
    }

    /**
     * Serves types 20 and 21, both with 4x4 tiles. Type 20 fills five rectangles in the
     * foreground: 2x1 blocks stepping down from (0,0) to (2,2), plus single pixels at (0,3) and
     * (3,3).
     */
    private static boolean drawSteps(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(pattern.getForeground());
        Pen2 pen = new Pen2(brush);
        GraphicsPath2 path = new GraphicsPath2();

        if (pattern.getType() == 20) {
            path.addRectangle(0, 0, 2, 1);
            path.addRectangle(1, 1, 2, 1);
            path.addRectangle(2, 2, 2, 1);
            path.addRectangle(0, 3, 1, 1);
            path.addRectangle(3, 3, 1, 1);

            canvas.fillPath(brush, path);
        } else {
            path.addLine(0, 2, 2, 0);
            path.addLine(0, 3, 3, 0);
            path.closeFigureIfNeeded();

            int w = Math.round(width - 1);
            path.addLine(w - 1, w + 1, w + 1, w - 1);
            path.closeFigureIfNeeded();

            canvas.drawPath(pen, path);
        }

        canvas.dispose();

        return true;
    }

    /**
     * Serves types 19 and 23. Type 23 comes here only when render is called directly. For type 23
     * (8x8, pen 2, w 7) it draws four slope -1 strokes: (0,7) to (8,-1), (-1,1) to (1,-1), (7,8)
     * to (9,6) and (1,7) to (8,0). The two short ones fill the corners where the long strokes
     * cross tile edges.
     */
    private static boolean drawSpikes(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);

        if (pattern.getType() == 23) {
            int x = 0;
            int y = 0;
            int w = Math.round(width - 1);
            canvas.drawLine(pen, x, y + w, w + 1, y - 1);
            canvas.drawLine(pen, x - 1, y + 1, x + 1, y - 1);
            canvas.drawLine(pen, x + w, y + w + 1, x + w + 2, y + w - 1);
            canvas.drawLine(pen, x + 1, y + w, x + w + 1, y);
        } else {
            // For type 19 (4x4) the two strokes are (4,-1) to (0,3) and (6,1) to (2,5). Both have
            // slope -1 and start outside the tile so that their visible ends meet at the join with
            // the next tile.
            canvas.drawLine(pen, width / 2 + 0 + 1 + 1, -defaultStep,
                    (float) 0, width / 2 + 0 + 1);
            canvas.drawLine(pen, width + 0 + 1 + 1, width / 2 + 0 - 1,
                    width / 2 + 0 + 1 - 1, width + 0 + 1);
        }

        canvas.dispose();

        return true;
    }

    /**
     * Serves types 30 and 31, both 4 wide and 8 tall, so the clear uses the real height. Type 30
     * draws (0,2) to (4,6). Type 31 draws the mirror line (4,1) to (0,5), with the opposite slope.
     */
    private static boolean drawBars(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float height = getHeight(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) height);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);

        if (pattern.getType() == 31)
            canvas.drawLine(pen, width + 0, defaultStep, 0, width + 0 + 1);
        else
            canvas.drawLine(pen, 0, 2, width, width - 0
                    + 2);

        canvas.dispose();

        return true;
    }

    /**
     * For type 32 (8x8), barInterval / 2 - 2 is 0. It draws a 4-pixel dash (0,0) to (3,0) on row 0
     * and a second one (4,4) to (8,4), half a tile right and down, so rows of dashes alternate.
     */
    private static boolean drawLeftBars(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float height = getHeight(pattern);
        float scale = getScale(pattern);
        float barInterval = 4;
        float barLength = barInterval;

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) height);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);

        canvas.drawLine(pen, 0 + 0, barInterval / 2 + 0 - 2,
                (int) (barLength) - 1, barInterval / 2 + 0 - 2);
        canvas.drawLine(pen, width - barLength + 0, height - barInterval / 2
                + 0 - 2, width, height - barInterval / 2 + 0 - 2);

        canvas.dispose();

        return true;
    }

    /**
     * Vertical counterpart of drawLeftBars for type 33 (8x8): one dash (0,0) to (0,3) in column 0
     * and one (4,4) to (4,8) half a tile over.
     */
    private static boolean drawRightBars(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float height = getHeight(pattern);
        float scale = getScale(pattern);
        float barInterval = 4;
        float barLength = barInterval;

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) height);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);

        canvas.drawLine(pen, barInterval / 2 + 0 - 2, 0, barInterval
                / 2 + 0 - 2, barLength - 0 - 1);
        canvas.drawLine(pen, width - barInterval / 2 + 0 - 2, height
                - barLength + 0, width - barInterval / 2 + 0 - 2,
                height);

        canvas.dispose();

        return true;
    }

    /**
     * Serves types 34 and 35 by filling small squares in the foreground, 1 pixel for type 34 and
     * 1.5 for type 35.
     */
    private static boolean drawDotGrid(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float dotSize = (pattern.getType() == 35 ? 1.5f : 1);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(pattern.getForeground());
        GraphicsPath2 path = new GraphicsPath2();

        // For width 8, type 34 places eight dots at (0,0), (1,2), (3,4), (2,6), (4,1), (6,3),
        // (7,5) and (5,7). Each row and each column of the tile gets exactly one dot.
        if (pattern.getType() != 35) {
            path.addRectangle(0, 0, dotSize, dotSize);
            path.addRectangle(width / 8, width / 4, dotSize, dotSize);
            path.addRectangle((float) 3 * width / 8, width / 2, dotSize, dotSize);
            path.addRectangle(width / 4, (float) 3 * width / 4, dotSize,
                    dotSize);
            path.addRectangle(width / 2, width / 8, dotSize, dotSize);
            path.addRectangle((float) 3 * width / 4, (float) 3 * width / 8,
                    dotSize, dotSize);
            path.addRectangle((float) 7 * width / 8, (float) 5 * width / 8,
                    dotSize, dotSize);
            path.addRectangle((float) 5 * width / 8, (float) 7 * width / 8,
                    dotSize, dotSize);
        } else {
            path.addRectangle(-width / 8, -width / 8, dotSize, dotSize);
            path.addRectangle(-width / 8, width - defaultStep, dotSize, dotSize);
            path.addRectangle(width / 4, 0, dotSize, dotSize);
            path.addRectangle((float) 3 * width / 8, width / 2 - defaultStep, dotSize, dotSize);
            path.addRectangle(width / 2, (float) 3 * width / 4, dotSize,
                    dotSize);
            path.addRectangle(width - defaultStep, width - defaultStep, dotSize,
                    dotSize);
            path.addRectangle((float) 3 * width / 4, (float) 3 * width / 8
                    - defaultStep, dotSize, dotSize);
            path.addRectangle(0, (float) 5 * width / 8 - defaultStep, dotSize,
                    dotSize);
            path.addRectangle(width - defaultStep, -width / 8, dotSize, dotSize);
        }

        canvas.fillPath(brush, path);
        canvas.dispose();

        return true;
    }

    /**
     * For type 36 (8 wide, 4 tall) it draws (0,0) to (4,4) and (7,0) to (4,3). The two lines meet
     * near the bottom middle of the short tile.
     */
    private static boolean drawFrames(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float height = getHeight(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) height);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);

        canvas.drawLine(pen, 0 + 0, 0 + 0, height + 0, height + 0);
        canvas.drawLine(pen, width - defaultStep + 0, 0 + 0, 0 + height - 0,
                height + 0 - defaultStep);

        canvas.dispose();

        return true;
    }

    /**
     * For type 37 the width is 8 and the height 4.5 (bitmap 8x4). The triangle points are (1,1),
     * (2,3) and (4,2); the narrowing to int drops fractions such as 4.5 - 1 = 3.5 to 3.
     */
    private static boolean drawTriangleRows(AbstractImage image,
                                            PatternPaint pattern) {
        float width = getWidth(pattern);
        float height = getHeight(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) height);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);
        Point2[] points;

        // The translations add up. The first triangle is drawn shifted 6 to the right, so its
        // piece past the right edge matches the copy at -2 in the next tile. After translate(-8,
        // 0) the net shift is -2 for the other two triangles.
        canvas.translate(width - 2, 0);

        points = new Point2[3];
        points[0] = new Point2(0 + defaultStep, (int) (0 + 0 + defaultStep));
        points[1] = new Point2((int) (width / 4 + 0), (int) (0 + height + 0
                - defaultStep));
        points[2] = new Point2((int) (width / 2 + 0), (int) (0 + height / 2 + 0));
        canvas.drawPolygon(pen, points);

        canvas.translate(-width, 0);

        points = new Point2[3];
        points[0] = new Point2(0 + defaultStep, (int) (0 + 0 + defaultStep));
        points[1] = new Point2((int) (width / 4 + 0), (int) (0 + height + 0
                - defaultStep));
        points[2] = new Point2((int) (width / 2 + 0), (int) (0 + height / 2 + 0));
        canvas.drawPolygon(pen, points);

        points = new Point2[3];
        // Second triangle of the pair: (4,2), (6,1) and (7,2), where 4.5 - 1 - 1 = 2.5 narrows to
        // 2. It shares the vertex (4,2) with the first one.
        points[0] = new Point2((int) (width / 2 + 0), (int) (0 + height / 2 + 0));
        points[1] = new Point2((int) (3 * width / 4 + 0), 0 + defaultStep);
        points[2] = new Point2((int) (width - defaultStep + 0), (int) (0 + height
                - defaultStep + 0 - defaultStep));
        canvas.drawPolygon(pen, points);

        canvas.dispose();

        return true;
    }

    /**
     * For type 38 (8x8) it draws the anti-diagonal (0,7) to (7,0) and the lower half of the main
     * diagonal, (4,4) to (8,8).
     */
    private static boolean drawLines(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);

        canvas.drawLine(pen, 0 + 0, 0 + width - defaultStep, 0 + width
                - defaultStep, 0 + 0);
        canvas.drawLine(pen, width / 2 + 0, width / 2 + 0, 0 + width, 0
                + width);

        canvas.dispose();

        return true;
    }

    /**
     * For type 39 (8x8) it draws the top edge, the left edge down to y 4, a full row at y 4, and a
     * vertical from (4,4) to (4,8). When tiled, the lower joint sits half a tile to the side of
     * the upper one.
     */
    private static boolean drawCorners(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);

        canvas.drawLine(pen, 0 + width, 0 + 0, 0 + 0, 0 + 0);
        canvas.drawLine(pen, 0 + 0, 0 + 0, 0 + 0, 0 + width / 2);
        canvas.drawLine(pen, 0 + 0, 0 + width / 2, 0 + width, 0 + width / 2);
        canvas.drawLine(pen, width / 2 + 0, 0 + width / 2, width / 2 + 0,
                0 + width);

        canvas.dispose();

        return true;
    }

    /**
     * For type 40 (8x8) six dashed lines join points at quarter and half positions. Examples are
     * (0,4) to (4,0), (4,0) to (8,4) and (6,2) to (0,8). The dash array holds the single value
     * 0.5, passed to Pen2.setDashPattern.
     */
    private static boolean drawHexes(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);
        float[] dashes = {0.5f};

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);
        pen.setDashPattern(dashes);

        canvas.drawLine(pen, 0 + 0, 0 + width / 2, 0 + width / 2, 0 + 0);
        canvas.drawLine(pen, width / 2 + 0, 0 + 0, 0 + width, 0 + width / 2);
        canvas
                .drawLine(pen, 0 + 3 * width / 4, 0 + width / 4, 0 + 0, 0
                        + width);
        canvas.drawLine(pen, 0 + 0, 0 + 0, 0 + width / 4, 0 + width / 4);
        canvas.drawLine(pen, 0 + width / 4, 0 + 3 * width / 4, 0 + width / 2, 0
                + width);
        canvas.drawLine(pen, 0 + width, 0 + width, 0 + width / 2, 0 + width
                / 2);

        canvas.dispose();

        return true;
    }

    /**
     * For type 41 (8x8) the top half (0,0,8,4) is filled with a nested type-12 paint. The
     * bottom-left 4x4 quarter is filled with the foreground and the bottom-right with the
     * background.
     */
    private static boolean drawNested(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);

        AbstractImage bitmap = new Bitmap2(2, 2);
        if (bitmap == null)
            return false;

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        // The side bitmap is disposed before the failure return, so nothing stays allocated on
        // this path.
        if (canvas == null) {
            bitmap.dispose();
            return false;
        }

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        PatternPaint boardBrush = new PatternPaint(12,
                pattern.getForeground(), pattern.getBackground());
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(0, 0, width, width / 2);
        canvas.fillPath(boardBrush, path);

        SolidBrush2 brush = new SolidBrush2(pattern.getForeground());
        path = new GraphicsPath2();
        path.addRectangle(0, width / 2, width / 2, width / 2);
        canvas.fillPath(brush, path);

        brush = new SolidBrush2(pattern.getBackground());
        path = new GraphicsPath2();
        path.addRectangle(width / 2, width / 2, width / 2, width / 2);
        canvas.fillPath(brush, path);

        canvas.dispose();

        return true;
    }

    /**
     * For type 42 (8x8) it fills three groups of three 1x1 squares in the foreground. The first
     * group is at (1,1), (2,2) and (1,3). The other two groups are the same shape at x -2 and x 6
     * near the bottom, one tile apart, so the piece cut at one side edge appears at the other.
     */
    private static boolean drawRoundDots(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);

        float x = width / 8 + 0;
        float y = width / 8 + 0;

        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(x, y, defaultStep, defaultStep);
        path.addRectangle(x + defaultStep, y + defaultStep, defaultStep,
                defaultStep);
        path.addRectangle(x, y + 2, defaultStep, defaultStep);

        x = -2;
        y = width - defaultStep;
        path.addRectangle(x, y, defaultStep, defaultStep);
        path.addRectangle(x - defaultStep, y - defaultStep, defaultStep,
                defaultStep);
        path.addRectangle(x, y - 2, defaultStep, defaultStep);

        x = x + width;
        path.addRectangle(x, y, defaultStep, defaultStep);
        path.addRectangle(x - defaultStep, y - defaultStep, defaultStep,
                defaultStep);
        path.addRectangle(x, y - 2, defaultStep, defaultStep);

        // Every square is then moved 2 to the right. The first group ends at (3,1), (4,2) and
        // (3,3), and the bottom pair at x 0 and 8. The fill color comes from the pen, which holds
        // the foreground.
        path.transformBy(new Matrix(defaultStep, 0, 0, defaultStep, 2, 0));
        canvas.fillPath(new SolidBrush2(pen.getColor()), path);

        canvas.dispose();
        return true;
    }

    /**
     * For type 52 (8x8), radius is 8/2 - 1 = 3. The four points (0,3), (3.5,-0.5), (6.5,3.5) and
     * (3.5,6.5) form a diamond that is filled in the foreground.
     */
    private static boolean drawPetals(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float height = getHeight(pattern);

        Graphics2 canvas = createCanvas(image, 0, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) height);

        SolidBrush2 brush = new SolidBrush2(pattern.getForeground());
        GraphicsPath2 path = new GraphicsPath2();
        float radius = width / 2 - defaultStep;

        PointF2[] points = new PointF2[4];

        points[0] = new PointF2(0, radius);
        points[1] = new PointF2(radius + 0.5f, -0.5f);
        points[2] = new PointF2(radius * 2 + 0.5f, radius + 0.5f);
        points[3] = new PointF2(radius + 0.5f, radius * 2 + 0.5f);
        path.addPolygon(points);
        path.closeFigureIfNeeded();

        canvas.fillPath(brush, path);

        canvas.dispose();

        return true;
    }

    /**
     * For type 45 (8x8) it draws four short lines, (-1,0) to (2,3), (3,3) to (4,4), (6,0) to (8,0)
     * and (3,3) to (6,0), and then one arc.
     */
    private static boolean drawArcs(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        Pen2 pen = new Pen2(pattern.getForeground(), scale);

        canvas.drawLine(pen, 0 - defaultStep, 0, 0 + width / 4 - 0, 0 + width
                / 4 + defaultStep);
        canvas.drawLine(pen, 3, 3, 0 + width / 4 + 2,
                0 + width / 4 + 2);
        canvas.drawLine(pen, width - 2, 0, width, 0);
        canvas.drawLine(pen, 0 + 3 * width / 4 - 3, 0 + width / 4 + 1, 0 + width
                - 2, 0);

        // sqrt(1 + 1) * (8 / 2) is about 5.657, which rounds to 6. The arc's 12x12 box therefore
        // starts at (-5, 2), and only part of it falls inside the tile.
        float r = Math.round((float) Math.sqrt(defaultStep + 1) * (width / 2));
        canvas.drawArc(pen, -r + defaultStep, (int) width - r, r * 2, r * 2, (float) -45, (float) 45);

        canvas.dispose();

        return true;
    }

    /**
     * For type 46 the tile is 4x4 and starts as all foreground. Two background bars (0,1,2,1) and
     * (2,3,2,1) are shifted left by 1 to (-1,1) and (1,3) and filled.
     */
    private static boolean drawCurves(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getForeground(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(pattern.getBackground());
        GraphicsPath2 path = new GraphicsPath2();

        path.addRectangle(0, width / 4, width / 2, width / 4);
        path.addRectangle(width / 2, (float) 3 * width / 4, width / 2,
                width / 4);
        path.transformBy(new Matrix(defaultStep, 0, 0, defaultStep, -defaultStep, 0));

        canvas.fillPath(brush, path);

        // The shifts add up, so after +4 the bars sit at (3,1) and (5,3). Filling again puts the
        // column cut off at x -1 back on column 3, keeping the bar unbroken across the tile join.
        path.transformBy(new Matrix(defaultStep, 0, 0, defaultStep, width, 0));

        canvas.fillPath(brush, path);

        canvas.dispose();

        return true;
    }

    /**
     * For type 47 (8x8) it draws six 5-pixel blocks with a default-width foreground pen. They are
     * placed around (-1,4) at offsets of 4 or 8 in each direction: (-1,-4), (3,8), (-5,0), (3,0)
     * and (-5,8). Blocks that overhang an edge are completed by their copies in the neighbouring
     * tiles.
     */
    private static boolean drawBlocks(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);
        float center = width / 4 + 0.5f;
        int bodyLength = 5;

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        int x = -1;
        int y = 4;
        int size = bodyLength;

        Pen2 pen = new Pen2(pattern.getForeground());
        drawBlock(canvas, pen, x, y, size);
        drawBlock(canvas, pen, x, y - 2 * (size - 1), size);
        drawBlock(canvas, pen, x + size - 1, y + size - 1, size);
        drawBlock(canvas, pen, x - size + 1, y - size + 1, size);
        drawBlock(canvas, pen, x + size - 1, y - size + 1, size);
        drawBlock(canvas, pen, x - size + 1, y + size - 1, size);

        return true;
    }

    /**
     * With size 5 and defaultSize / 3 = 2, the block at (x,y) gets a top segment from x+2 to x+4
     * and side lines at x+1 and x+5 from y+1 to y+3. Inner horizontal lines at y+2, y+3 and y+4
     * run from x+2 to x+4, plus a vertical at x+4, so the inside is filled line by line.
     */
    private static void drawBlock(Graphics2 canvas, Pen2 pen, int x, int y,
                                  int size) {
        canvas.drawLine(pen, x + defaultSize / 3, y, x + size - defaultStep, y);
        canvas.drawLine(pen, x + defaultStep, y + defaultStep, x + defaultStep, y + size - defaultSize / 3);
        canvas.drawLine(pen, x + size, y + defaultStep, x + size, y + size - defaultSize / 3);
        canvas.drawLine(pen, x + defaultSize / 3, y + size - defaultStep, x + size - defaultStep, y + size - defaultStep);
        canvas.drawLine(pen, x + defaultSize / 3, y + size - defaultSize / 3, x + size - defaultStep, y + size - defaultSize / 3);
        canvas.drawLine(pen, x + defaultSize / 3, y + size - 3, x + size - defaultStep, y + size - 3);
        canvas.drawLine(pen, x + size - defaultStep, y + defaultStep, x + size - defaultStep, y + size - defaultSize / 3);
    }

    private static boolean drawWeave(AbstractImage image, PatternPaint pattern) {
        float width = getWidth(pattern);
        float scale = getScale(pattern);
        float center = width / 4 + 0.5f;

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        int r = Math.round(width / 2);
        Bitmap2 bitmap = new Bitmap2((int) r, r);
        GraphicsPath2 path = new GraphicsPath2();
        path.addEllipse(0, 0, r, r);

        SolidBrush2 brush = new SolidBrush2(pattern.getForeground());
        Graphics2 temp = Graphics2.create(bitmap);
        temp.getGraphics().setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
        temp.fillPath(brush, path);

        canvas.drawBitmap(bitmap, -center, width / 2 - center);
        canvas.drawBitmap(bitmap, width / 2 - center, -center);
        canvas.drawBitmap(bitmap, width - center, width / 2 - center);
        canvas.drawBitmap(bitmap, width / 2 - center, width - center);

        bitmap.setCellSize(defaultSize - defaultStep);

        canvas.drawBitmap(bitmap, -center, width / 2 - center);
        canvas.drawBitmap(bitmap, width / 2 - center, -center);
        canvas.drawBitmap(bitmap, width - center, width / 2 - center);
        canvas.drawBitmap(bitmap, width / 2 - center, width - center);

        bitmap.setCellSize(4);

        canvas.drawBitmap(bitmap, -center, width / 2 - center);
        canvas.drawBitmap(bitmap, width / 2 - center, -center);
        canvas.drawBitmap(bitmap, width - center, width / 2 - center);
        canvas.drawBitmap(bitmap, width / 2 - center, width - center);

        Pen2 pen = new Pen2(pattern.getBackground(), scale);

        canvas.drawLine(pen, width - defaultStep, width / 2 - center / 2 + 0, width
                - center / 2 + 0 - defaultStep, width / 2 - center / 2 + 0);
        canvas.drawLine(pen, width / 2 - center / 4 - defaultStep, width - center
                / 2 - defaultStep, width / 2 + center / 4 - defaultStep, width
                - center / 2 - defaultStep);

        canvas.dispose();
        return true;
    }

    /**
     * Serves types 49 (4x4) and 50 (8x8). It fills the top-left and bottom-right half-width
     * squares in the foreground, giving a two-square checkerboard per tile.
     */
    private static boolean drawSquareOutlines(AbstractImage image,
                                              PatternPaint pattern) {
        float width = getWidth(pattern);

        Graphics2 canvas = createCanvas(image, defaultStep, false);
        if (canvas == null)
            return false;

        clearTile(canvas, pattern.getBackground(), (int) width, (int) width);

        SolidBrush2 brush = new SolidBrush2(pattern.getForeground());

        float halfWidth = width / 2;
        // For type 49 the whole checkerboard is first shifted up and left by one pixel.
        if (pattern.getType() == 49)
            canvas.translate(-defaultStep, -defaultStep);
        canvas.fillRectangle(brush, (float) 0, (float) 0, halfWidth, halfWidth);
        canvas.fillRectangle(brush, halfWidth, halfWidth, halfWidth, halfWidth);

        // The translations add up. For width 4 the pair is drawn again at net offsets (3,-1),
        // (3,3) and (-1,3), so the squares cut off by the first shift reappear on the opposite
        // edges.
        if (pattern.getType() == 49) {
            canvas.translate(width, 0);
            canvas.fillRectangle(brush, (float) 0, (float) 0, halfWidth, halfWidth);
            canvas.fillRectangle(brush, halfWidth, halfWidth, halfWidth, halfWidth);

            canvas.translate(0, width);
            canvas.fillRectangle(brush, (float) 0, (float) 0, halfWidth, halfWidth);
            canvas.fillRectangle(brush, halfWidth, halfWidth, halfWidth, halfWidth);

            canvas.translate(-width, 0);
            canvas.fillRectangle(brush, (float) 0, (float) 0, halfWidth, halfWidth);
            canvas.fillRectangle(brush, halfWidth, halfWidth, halfWidth, halfWidth);
        }

        canvas.dispose();

        return true;
    }

    /**
     * Draws a new tile for this paint each time it is called. It returns null when the chosen
     * routine reports failure.
     */
    public AbstractImage render() {
        return renderPattern(this);
    }

    /**
     * The argument must be a PatternPaint: null throws ArgumentException, and any other
     * TransformablePaint fails the cast with ClassCastException. The bitmap size is the sizeTable
     * width and height truncated to int, so 4.9 becomes 4 and 4.5 becomes 4. The third Bitmap2
     * argument is passed as given.
     */
    private static AbstractImage renderPattern(TransformablePaint brush) {
        if (brush == null)
            throw new ArgumentException();

        AbstractImage image = null;
        boolean noError = true;

        PatternPaint pattern = (PatternPaint) brush;

        int width = (int) (getWidth(pattern));
        int height = (int) (getHeight(pattern));

        image = new Bitmap2(width, height, 0x0026200a);
        if (image == null)
            return null;

        // Several types share one routine, which then branches on the type itself. For example,
        // 10, 13, 44 and 51 all reach drawChecks, and 4, 43 and 48 reach drawDots. Changing a case
        // here means checking the type tests inside that routine.
        switch (pattern.getType()) {
            case (0):
            case (25):
            case (27):
            case (29):
                noError = drawSlashes(image, pattern);
                break;
            case (1):
            case (24):
            case (26):
            case (28):
                noError = drawBackSlashes(image, pattern);
                break;
            case (2):
                noError = drawCrossHatch(image, pattern);
                break;
            case (3):
                noError = drawDiamonds(image, pattern);
                break;
            case (4):
            case (43):
                noError = drawDots(image, pattern);
                break;
            case (5):
                noError = drawSquares(image, pattern);
                break;
            case (6):
            case (7):
            case (8):
            case (9):
            case (14):
            case (15):
            case (16):
            case (17):
                noError = drawBricks(image, pattern);
                break;
            case (10):
            case (13):
                noError = drawChecks(image, pattern);
                break;
            case (11):
                noError = drawRings(image, pattern);
                break;
            case (12):
                noError = drawTriangles(image, pattern);
                break;
            case (18):
            case (22):
                noError = drawCrosses(image, pattern);
                break;
            case (19):
            case (23):
                noError = drawSpikes(image, pattern);
                break;
            case (20):
            case (21):
                noError = drawSteps(image, pattern);
                break;
            case (30):
            case (31):
                noError = drawBars(image, pattern);
                break;
            case (32):
                noError = drawLeftBars(image, pattern);
                break;
            case (33):
                noError = drawRightBars(image, pattern);
                break;
            case (34):
            case (35):
                noError = drawDotGrid(image, pattern);
                break;
            case (36):
                noError = drawFrames(image, pattern);
                break;
            case (37):
                noError = drawTriangleRows(image, pattern);
                break;
            case (38):
                noError = drawLines(image, pattern);
                break;
            case (39):
                noError = drawCorners(image, pattern);
                break;
            case (40):
                noError = drawHexes(image, pattern);
                break;
            case (41):
                noError = drawNested(image, pattern);
                break;
            case (42):
                noError = drawRoundDots(image, pattern);
                break;
            case (44):
            case (51):
                noError = drawChecks(image, pattern);
                break;
            case (45):
                noError = drawArcs(image, pattern);
                break;
            case (46):
                noError = drawCurves(image, pattern);
                break;
            case (47):
                noError = drawBlocks(image, pattern);
                break;
            case (48):
                noError = drawDots(image, pattern);
                break;
            case (49):
            case (50):
                noError = drawSquareOutlines(image, pattern);
                break;
            case (52):
                noError = drawPetals(image, pattern);
                break;
            default:
                noError = false;
                break;
        }

        // A failed draw leaves a partly drawn bitmap, so it is disposed here, and callers only
        // ever receive a complete tile or null.
        if (noError == false) {
            image.dispose();
            return null;
        }
        return image;
    }

}
