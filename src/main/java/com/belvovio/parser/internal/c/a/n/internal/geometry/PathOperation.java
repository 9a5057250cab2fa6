/*
 * Paints small hatch-pattern tiles for a brush that carries a style number and two colours. render
 * passes the brush to renderSymbol, which sizes a new bitmap from the style's row in sizeTable and
 * then switches on the style number to one private draw routine. The draw routines share one
 * sequence: open a canvas through createGraphics, flood the tile with one colour through
 * drawImage, draw lines, curves or filled paths in the other colour, then dispose the canvas.
 * Geometry comes only from sizeTable, the two colours and the fixed offset and unit constants. A
 * routine that reports false makes renderSymbol dispose the bitmap and return null.
 */
package com.belvovio.parser.internal.c.a.n.internal.geometry;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.core.common.runtime.internal.graphics2.Brush2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.BrushBase;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.IntPoint;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Pen2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RasterImage2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.core.common.runtime.internal.logging.ExceptionLogger;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.core.common.runtime.system.exceptions.ArgumentException;

import java.awt.Paint;
import java.awt.RenderingHints;

/**
 * Hatch-style brush that renders its pattern tile into a small bitmap.
 */
public final class PathOperation extends BrushBase {
    /**
     * Style number; it indexes sizeTable and picks the draw routine in renderSymbol, and inside
     * drawCrossHatch, drawPathShape, drawGridLines, drawCheckerPattern, drawTickPair and
     * drawDotPattern it also switches colours or shape details.
     */
    private final int styleId;
    /**
     * Foreground colour in most routines; drawGridLines for style 13, drawPathShape for styles 14
     * to 17 and drawStepLines use it as the flood colour instead.
     */
    private final ArgbColor primaryBrush = new ArgbColor();
    /**
     * Background colour most routines flood the tile with before drawing; it is also the stroke
     * colour of the extra stripes in style 44 and of the two short strokes in drawDashedFrame.
     */
    private final ArgbColor secondaryBrush = new ArgbColor();
    /**
     * Both offsets are zero and are added to tile coordinates, so every coordinate built from them
     * equals the plain width, height or fraction written beside them.
     */
    private static final float zeroOffsetA = 0.0f;
    private static final float zeroOffsetB = 0.0f;
    private static final int maxSize = 7;
    /**
     * One-pixel size used for the small squares, the one-pixel nudges in several routines, and the
     * mode argument most routines pass to createGraphics.
     */
    private static final int unitSize = 1;

    /**
     * Returns the field object itself, not a copy, so a caller that changes it changes the colour
     * this brush renders with.
     */
    public ArgbColor getSecondaryBrush() {
        return secondaryBrush;
    }

    /**
     * Like getSecondaryBrush, hands out the field object itself.
     */
    public ArgbColor getPrimaryBrush() {
        return primaryBrush;
    }

    public int getStyleId() {
        return styleId;
    }

    /**
     * Single-colour form: the given colour becomes the primary, the secondary comes from
     * ArgbColor.defaultColor(), and both pass through copy() before reaching the main constructor.
     */
    public PathOperation(int n, ArgbColor value) {
        this(n, value.copy(), ArgbColor.defaultColor().copy());
    }

    /**
     * Writes the arguments into the final colour fields with copyTo, so this brush holds its own
     * ArgbColor instances rather than coord1 or coord2. The style number is not checked here; an
     * id outside 0 to 52 only fails later, when render looks it up in sizeTable.
     */
    public PathOperation(int n, ArgbColor coord1, ArgbColor coord2) {
        styleId = n;
        coord1.copyTo(primaryBrush);
        coord2.copyTo(secondaryBrush);
    }

    /**
     * Builds a separate brush with the same style by passing copies of both colours to the
     * three-argument constructor, which writes them into that brush's own fields.
     */
    @Override
    public Object deepClone() {
        return new PathOperation(styleId, primaryBrush.copy(), secondaryBrush.copy());
    }

    /**
     * Only the primary colour reaches toPaint; the secondary colour and the hatch pattern play no
     * part here and appear only in the tile made by render.
     */
    @Override
    public Paint createPaint() {
        return primaryBrush.toPaint();
    }

    /**
     * One row per style id 0 to 52, holding tile width, tile height and stroke width in pixels.
     * renderSymbol truncates width and height to int for the bitmap, so style 37 with 8.0 and 4.5
     * gets an 8 by 4 bitmap while its routine still computes with 4.5. Many routines read only the
     * width and use it for both axes.
     */
    final static double[][] sizeTable = new double[][]
            {
                    {8.0, 8.0, 1.0}, // 0
                    {8.0, 8.0, 1.0}, // 1
                    {8.0, 8.0, 1.0}, // 2
                    {8.0, 8.0, 1.0}, // 3
                    {8.0, 8.0, 1.0}, // 4
                    {8.0, 8.0, 1.0}, // 5

                    {8.0, 8.0, 1.0}, // 6         
                    {8.0, 4.0, 1.0}, // 7
                    {4.0, 4.0, 1.0}, // 8
                    {4.0, 2.0, 1.0}, // 9
                    {4.0, 4.0, 1.0}, // 10
                    {8.0, 8.0, 1.0}, // 11
                    {2.0, 2.0, 1.0}, // 12
                    {4.0, 4.0, 1.0}, // 13
                    {4.0, 2.0, 1.0}, // 14
                    {4.0, 4.0, 1.0}, // 15
                    {8.0, 4.0, 1.0}, // 16
                    {8.0, 8.0, 1.0}, // 17
                    {4.0, 4.0, 1.0}, // 18
                    {4.0, 4.0, 1.0}, // 19
                    {4.0, 4.0, 1.0}, // 20
                    {4.0, 4.0, 1.0}, // 21
                    {8.0, 8.0, 2.0}, // 22
                    {8.0, 8.0, 2.0}, // 23
                    {4.8999999999999995, 4.8999999999999995, 1.0}, // 24
                    {4.8999999999999995, 4.8999999999999995, 1.0}, // 25
                    {2.0, 2.0, 1.0}, // 26
                    {2.0, 2.0, 1.0}, // 27
                    {4.2, 4.2, 2.0}, // 28
                    {4.2, 4.2, 2.0}, // 29
                    {4.0, 8.0, 1.0}, // 30
                    {4.0, 8.0, 1.0}, // 31
                    {8.0, 8.0, 1.0}, // 32
                    {8.0, 8.0, 1.0}, // 33
                    {8.0, 8.0, 1.0}, // 34
                    {8.0, 8.0, 1.0}, // 35
                    {8.0, 4.0, 1.0}, // 36
                    {8.0, 4.5, 1.0}, // 37
                    {8.0, 8.0, 1.0}, // 38
                    {8.0, 8.0, 1.0}, // 39
                    {8.0, 8.0, 1.0}, // 40
                    {8.0, 8.0, 1.0}, // 41
                    {8.0, 8.0, 1.0}, // 42
                    {8.0, 8.0, 1.0}, // 43
                    {8.0, 8.0, 1.0}, // 44
                    {8.0, 8.0, 1.0}, // 45
                    {4.0, 4.0, 1.0}, // 46
                    {9.0, 9.0, 1.0}, // 47
                    {4.2, 4.2, 1.0}, // 48
                    {4.0, 4.0, 1.0}, // 49
                    {8.0, 8.0, 1.0}, // 50
                    {8.0, 8.0, 1.0}, // 51
                    {8.0, 8.0, 1.0}, // 52
            };


    /**
     * Wraps the bitmap in a RenderCanvas and turns antialiasing on when smooth is true and off
     * otherwise; drawCornerBrackets, drawBracketPair and drawXMark ask for smooth edges, the other
     * routines for hard-edged pixels.
     */
    static RenderCanvas createGraphics(RasterImage2 image2, int mode, boolean smooth) {
        RenderCanvas canvas = RenderCanvas.create(image2);
        if (!smooth) {
            canvas.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            canvas.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                     RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return canvas;
    }

    /**
     * Floods the tile with one colour by filling a rectangle that starts at -1,-1 and gets x + 1
     * and y + 1 as its last two arguments, so the fill begins one pixel outside the top-left
     * corner. Each draw routine calls this before its own drawing, so later strokes land on a
     * known background.
     */
    static void drawImage(RenderCanvas canvas, ArgbColor color, int x, int y) {
        Brush2 brush = new Brush2(color);
        canvas.fillRect(brush, -1, -1, x + 1, y + 1);
    }

    /**
     * Column 0 of the style's sizeTable row; an id outside 0 to 52 throws
     * ArrayIndexOutOfBoundsException here.
     */
    private static float getWidth(PathOperation symbol) {
        return (float) (sizeTable[symbol.getStyleId()][0]);
    }

    /**
     * Column 1 of the row; read by renderSymbol and by seven of the routines, while the rest take
     * the width for both axes.
     */
    private static float getHeight(PathOperation symbol) {
        return (float) (sizeTable[symbol.getStyleId()][1]);
    }

    /**
     * Column 2 of the row, the pen width: 2.0 for styles 22, 23, 28 and 29 and 1.0 for all others.
     */
    private static float getStrokeWidth(PathOperation symbol) {
        return (float) (sizeTable[symbol.getStyleId()][2]);
    }

    /**
     * Draws one horizontal stroke across the tile at y = stroke width - 1. Style 0 (8, 8, 1) gives
     * a line from (0,0) to (8,0); style 29 (4.2, 4.2, 2) gives a 2-wide line at y = 1 from x 0 to
     * 4.2 on a 4 by 4 bitmap.
     */
    private static boolean drawBottomLine(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        // A null canvas reports failure, which makes renderSymbol dispose the bitmap and return
        // null; the other routines use the same check.
        if (canvas == null) {
            return false;
        }
        // Flood with the secondary colour first so the primary-coloured line is drawn over it.
        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);

        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        canvas.drawLine(pen, zeroOffsetA, l - 1, zeroOffsetB + n0, l - 1);

        canvas.dispose();
        return true;
    }

    /**
     * Vertical counterpart of drawBottomLine: one stroke at x = stroke width - 1 from the top edge
     * down to y = width. Style 1 draws x 0 from 0 to 8; style 28 draws a 2-wide line at x 1 down
     * to 4.2.
     */
    private static boolean drawRightLine(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        canvas.drawLine(pen, (l - 1), zeroOffsetA, l - 1, zeroOffsetB + n1);

        canvas.dispose();
        return true;
    }

    /**
     * Draws two parallel antialiased strokes running down and to the right. For style 2 (8 by 8)
     * they join (-1,3) to (4,8) and (3,-1) to (8,4), each starting one pixel outside the tile.
     */
    private static boolean drawCornerBrackets(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, true);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        canvas.drawLine(pen, -1, (int) (n1 / 2d) - 1, (int) (n0 / 2d), n1);
        canvas.drawLine(pen, (int) (n0 / 2d) - 1, -1, n0, (int) (n1 / 2d));

        canvas.dispose();
        return true;
    }

    /**
     * Two antialiased strokes running down and to the left; for style 3 (8 by 8) they join (5,-1)
     * to (-1,5) and (9,3) to (3,9), both reaching one pixel past the tile edges. The second line
     * mixes n0 / 2f with integer casts, which for width 8 both come to 4.
     */
    private static boolean drawBracketPair(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        double pw = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, true);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);

        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), (float) pw);
        canvas.drawLine(pen, (int) (n0 / 2d) + 1, -1, -1, (int) (n1 / 2d) + 1);
        canvas.drawLine(pen, n0 + 1, (int) (n1 / 2d) - 1, (int) (n0 / 2f) - 1, n1 + 1);

        canvas.dispose();
        return true;
    }

    /**
     * Draws a line along the bottom row and one along the right column of the tile. Style 4 (width
     * 8) puts them at y = 7 and x = 7; style 48 (width 4.2) at y = 3.2 and x = 3.2, spanning 0 to
     * 4.2. Style 43 also gets the dash pattern {1, 1} and passes 0 instead of unitSize as the
     * createGraphics mode.
     */
    private static boolean drawCrossHatch(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        double pw = getStrokeWidth(brushBase);
        float[] dashPattern = new float[] {1, 1};
        boolean useGraphics2 = brushBase.getStyleId() == 43;
        RenderCanvas canvas = brushBase.createGraphics(image2, useGraphics2 ? 0 : unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);

        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), (float) pw);
        if (brushBase.getStyleId() == 43) {
            pen.setDashPattern(dashPattern);
        }

        canvas.drawLine(pen, zeroOffsetA, zeroOffsetB + n1 - 1, zeroOffsetA + n0, zeroOffsetB + n1 - 1);
        // The vertical line's end points mix n0 and n1; they are equal here because both come from
        // the width.
        canvas.drawLine(pen, zeroOffsetA + n0 - 1, zeroOffsetB, zeroOffsetA + n1 - 1, zeroOffsetB + n0);

        canvas.dispose();
        return true;
    }

    /**
     * Two crossing diagonals drawn with antialiasing. The parity test pulls the second diagonal in
     * by one pixel for even widths: for width 8 of style 5 it runs from (7,0) to (0,7), while an
     * odd width would use the full width and height.
     */
    private static boolean drawXMark(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, true);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        boolean odd = ((int) n0) % 2 != 0;
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        canvas.drawLine(pen, zeroOffsetA, zeroOffsetB, n0, n1);
        canvas.drawLine(pen, odd ? n0 : n0 - 1, zeroOffsetB, zeroOffsetA, odd ? n1 : n1 - 1);

        canvas.dispose();
        return true;
    }

    /**
     * Draws four one-pixel squares at the midpoints of the four edges. Styles 6 to 9 flood with
     * the secondary colour and fill the squares in primary; styles 14 to 17 swap the two. For
     * style 7 (8 by 4) the squares start at (0,2), (4,0), (4,4) and (8,2).
     */
    private static boolean drawPathShape(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = getWidth(brushBase);
        n1 = getHeight(brushBase);

        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);
        if (canvas == null) {
            return false;
        }
        Brush2 brush = null;
        switch (brushBase.getStyleId()) {
            case 6:
            case 7:
            case 8:
            case 9:
                drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
                brush = new Brush2(brushBase.getPrimaryBrush());
                break;
            default:
                drawImage(canvas, brushBase.getPrimaryBrush(), (int) n0, (int) n1);
                brush = new Brush2(brushBase.getSecondaryBrush());
                break;
        }

        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(0.0f, n1 / 2f, unitSize, unitSize);
        path.addRectangle(n0 / 2f, 0.0f, unitSize, unitSize);
        path.addRectangle(n0 / 2f, n1, unitSize, unitSize);
        path.addRectangle(n0, n1 / 2f, unitSize, unitSize);
        canvas.fillPath(brush, path);

        canvas.dispose();
        return true;
    }

    /**
     * Draws both diagonals of the tile, from (0,0) to (n0,n1) and from (n0,0) to (0,n1); for style
     * 10 (4 by 4) they cross at (2,2). Style 13 floods with the primary colour and strokes in
     * secondary, the other styles here do the reverse.
     */
    private static boolean drawGridLines(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        Pen2 pen = null;
        if (brushBase.getStyleId() == 13) {
            drawImage(canvas, brushBase.getPrimaryBrush(), (int) n0, (int) n1);
            pen = new Pen2(brushBase.getSecondaryBrush(), l);
        } else {
            drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
            pen = new Pen2(brushBase.getPrimaryBrush(), l);
        }

        canvas.drawLine(pen, zeroOffsetA + 0, zeroOffsetB + 0, zeroOffsetA + n0, zeroOffsetB + n1);
        canvas.drawLine(pen, zeroOffsetA + n0, zeroOffsetB + 0, zeroOffsetA + 0, zeroOffsetB + n1);

        // Style 44 then overdraws vertical secondary-colour lines at x = 1, 3, 5 and 7 for its
        // width of 8, crossing the diagonals already drawn.
        if (brushBase.getStyleId() == 44) {
            Pen2 stripePen = new Pen2(brushBase.getSecondaryBrush(), l);
            for (float i = 1; i <= n0; i += 2) {
                canvas.drawLine(stripePen, zeroOffsetA + i, zeroOffsetB, zeroOffsetA + i, zeroOffsetB + n1);
            }
        }

        canvas.dispose();
        return true;
    }

    /**
     * Lays a style-12 brush over the whole area, then fills four semicircles of radius d in the
     * secondary colour, one centred on each edge midpoint.
     */
    private static boolean drawArcQuad(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        // d grows linearly with the width: for style 11 (width 8), 10 * 64 = 640, divided by
        // 628.3185... is about 1.0186, whose square root gives d of about 1.009, so each half-disc
        // is roughly two pixels across.
        float d = (float) (Math.sqrt((10.0 * n0 * n0) / 628.3185307179587));
        float size = 2;

        final Bitmap2 patImage = new Bitmap2((int) size, (int) size);
        if (patImage == null) {
            return false;
        }

        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);
        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);

        // A PathOperation of style 12 with this brush's two colours is handed to fillRect as the
        // fill brush; drawHalfTriangle uses the same construction for its top half.
        canvas.fillRect(
                new PathOperation(
                        12, brushBase.getPrimaryBrush(), brushBase.getSecondaryBrush()),
                0.0f,
                0.0f,
                n0,
                n1);

        GraphicsPath2 path = new GraphicsPath2();
        Brush2 brush = new Brush2(brushBase.getSecondaryBrush());
        GraphicsPath2 path0 = new GraphicsPath2();

        // Each arc's bounds are a 2d square centred on an edge midpoint, (0, n0/2), (n0/2, 0),
        // (n0/2, n1) and (n0, n1/2) in turn; all four sweep 180 degrees and differ only in start
        // angle, -90, 0, -180 and 90.
        path0.addArc(zeroOffsetA - d, n0 / 2f - d, d * 2f, d * 2f, (float) Math.toDegrees(-Math.PI / 2), (float) Math.toDegrees(Math.PI));
        canvas.fillPath(brush, path0);

        GraphicsPath2 path1 = new GraphicsPath2();
        path1.addArc(n0 / 2f - d, zeroOffsetB - d, d * 2f, d * 2f, (float) Math.toDegrees(0), (float) Math.toDegrees(Math.PI));
        canvas.fillPath(brush, path1);

        GraphicsPath2 path2 = new GraphicsPath2();
        path2.addArc(n0 / 2f - d, n1 - d, d * 2f, d * 2f, (float) Math.toDegrees(-Math.PI), (float) Math.toDegrees(Math.PI));
        canvas.fillPath(brush, path2);

        GraphicsPath2 path3 = new GraphicsPath2();
        path3.addArc(n0 - d, n1 / 2f - d, d * 2f, d * 2f, (float) Math.toDegrees(Math.PI / 2), (float) Math.toDegrees(Math.PI));
        canvas.fillPath(brush, path3);

        canvas.dispose();
        return true;
    }

    /**
     * Fills two primary squares over a secondary flood. For style 12 (2 by 2) the path gets (0, 0,
     * 1, 1) and (1, 1, 2, 2).
     */
    private static boolean drawHalfShade(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Brush2 brush = new Brush2(
                brushBase.getPrimaryBrush());

        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(zeroOffsetA, zeroOffsetB, n0 / 2f, n1 / 2f);
        path.addRectangle(n0 / 2f, n1 / 2f, n0, n1);
        canvas.fillPath(brush, path);

        canvas.dispose();
        return true;
    }

    /**
     * Two parallel strokes running down to the right, both starting one pixel outside the tile.
     * Style 18 (4 by 4, stroke 1) joins (-1,1) to (2,4) and (1,-1) to (4,2); style 22 (8 by 8,
     * stroke 2) joins (-1,3) to (4,8) and (3,-1) to (8,4).
     */
    private static boolean drawSlashPair(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        canvas.drawLine(pen, -1, zeroOffsetB + n1 / 2f - 1, zeroOffsetA + n0 / 2f, zeroOffsetB + n1);
        canvas.drawLine(pen, zeroOffsetA + n0 / 2f - 1, -1, zeroOffsetA + n1, zeroOffsetB + n1 / 2f);

        canvas.dispose();
        return true;
    }

    /**
     * Fills a fixed set of one- and two-pixel bars in the primary colour, placed directly in
     * pixels by unitSize multiples; both styles here are 4 by 4. Style 20 steps its bars
     * diagonally from the top-left, (0,0), (1,1), (2,2), and adds single squares at (0,3) and
     * (3,3); style 21 uses bars at (1,3), (2,2) and (0,0) with single squares at (3,1) and (0,1).
     */
    private static boolean drawCheckerPattern(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        RenderCanvas canvas;

        canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Brush2 brush = new Brush2(brushBase.getPrimaryBrush());
        GraphicsPath2 path = new GraphicsPath2();
        if (brushBase.getStyleId() == 20) {
            path.addRectangle(unitSize * 0, unitSize * 0, unitSize * 2, unitSize);
            path.addRectangle(unitSize * 1, unitSize * 1, unitSize * 2, unitSize);
            path.addRectangle(unitSize * 2, unitSize * 2, unitSize * 2, unitSize);
            path.addRectangle(unitSize * 0, unitSize * 3, unitSize, unitSize);
            path.addRectangle(unitSize * 3, unitSize * 3, unitSize, unitSize);
        } else
        {
            path.addRectangle(unitSize * 1, unitSize * 3, unitSize * 2, unitSize);
            path.addRectangle(unitSize * 2, unitSize * 2, unitSize * 2, unitSize);
            path.addRectangle(unitSize * 3, unitSize * 1, unitSize, unitSize);
            path.addRectangle(unitSize * 0, unitSize * 1, unitSize, unitSize);
            path.addRectangle(unitSize * 0, unitSize * 0, unitSize * 2, unitSize);
        }
        canvas.fillPath(brush, path);

        canvas.dispose();
        return true;
    }

    /**
     * Two strokes running down to the left at the tile's stroke width. Style 19 (4 by 4) joins
     * (3,-1) to (0,2) and (5,1) to (2,4).
     */
    private static boolean drawAngledLines(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        canvas.drawLine(pen, zeroOffsetA + n0 / 2f + unitSize, -1, zeroOffsetB, zeroOffsetA + n1 / 2f);
        canvas.drawLine(pen, zeroOffsetA + n0 + unitSize, zeroOffsetB + n1 / 2f - unitSize, zeroOffsetA + n0 / 2f, zeroOffsetB + n1);

        float weight = l;
        // Only the 2-wide style 23 reaches this branch: beside its main strokes from (5,-1) to
        // (0,4) and (9,3) to (4,8), it adds two 1-wide strokes shifted one pixel, from (6,-1) to
        // (0,5) and from (10,3) to (4,9).
        if (weight == 2) {
            pen = new Pen2(brushBase.getPrimaryBrush(), 1);

            canvas.drawLine(pen, zeroOffsetA + n0 / 2f + unitSize + unitSize, -1, zeroOffsetB, zeroOffsetA + n1 / 2f + unitSize);
            canvas.drawLine(pen, zeroOffsetA + n0 + unitSize + unitSize, zeroOffsetB + n1 / 2f - unitSize, zeroOffsetA + n0 / 2f + unitSize - unitSize, zeroOffsetB + n1 + unitSize);
        }
        canvas.dispose();
        return true;
    }

    /**
     * Draws one diagonal in the primary colour. Both styles here are 4 wide and 8 high, but the
     * line uses the width on both axes, so it covers only the top 4 by 4: style 30 goes from (0,0)
     * to (4,4) and style 31 from (4,0) to (0,4).
     */
    private static boolean drawTickPair(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = getWidth(brushBase);
        n1 = getHeight(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        if (brushBase.getStyleId() == 31)
            canvas.drawLine(pen, zeroOffsetA + n0, zeroOffsetB, zeroOffsetA, zeroOffsetB + n0);
        else
            canvas.drawLine(pen, zeroOffsetA + 0, zeroOffsetB + 0, zeroOffsetA + n0, zeroOffsetB + n0 - zeroOffsetB);

        canvas.dispose();
        return true;
    }

    /**
     * Draws two horizontal strokes at fixed rows, with f and stripeH fixed at 4 whatever the tile
     * size. For style 32 (8 by 8) the first runs from (0,2) to (3,2) and the second from (4,6) to
     * (8,6).
     */
    private static boolean drawSplitLines(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = getWidth(brushBase);
        n1 = getHeight(brushBase);
        float l = getStrokeWidth(brushBase);
        final float f = 4;
        final float stripeH = 4;
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        canvas.drawLine(pen, zeroOffsetA + 0, zeroOffsetB + f / 2f, zeroOffsetA + (int) (stripeH) - 1, zeroOffsetB + f / 2f);
        canvas.drawLine(pen, zeroOffsetA + n0 - stripeH, zeroOffsetB + n1 - f / 2f, zeroOffsetA + n0, zeroOffsetB + n1 - f / 2f);

        canvas.dispose();
        return true;
    }

    /**
     * Vertical twin of drawSplitLines: for style 33 (8 by 8) it strokes x 2 from y 0 to 3 and x 6
     * from y 4 to 8.
     */
    private static boolean drawSplitLinesVertical(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = getWidth(brushBase);
        n1 = getHeight(brushBase);
        float l = getStrokeWidth(brushBase);
        final float f = 4;
        final float stripeH = 4;
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        canvas.drawLine(pen, zeroOffsetA + f / 2f, zeroOffsetB + 0, zeroOffsetA + f / 2f, zeroOffsetB + stripeH - 1);
        canvas.drawLine(pen, zeroOffsetA + n0 - f / 2f, zeroOffsetB + n1 - stripeH, zeroOffsetA + n0 - f / 2f, zeroOffsetB + n1);

        canvas.dispose();
        return true;
    }

    /**
     * Scatters eight small squares in the primary colour at eighths of the tile. Style 34 uses
     * 1-pixel squares at (0,0), (1,2), (3,4), (2,6), (4,1), (6,3), (7,5) and (5,7) for width 8.
     */
    private static boolean drawDotPattern(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        boolean smallMode = brushBase.getStyleId() == 35;
        float size = smallMode ? 1.5f : 1f;
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Brush2 brush = new Brush2(
                brushBase.getPrimaryBrush());
        GraphicsPath2 path = new GraphicsPath2();
        // Style 35 uses 1.5-pixel squares and moves five of them: the first to (-1,5) and the
        // others to (1,1), (3,3), (5,-1) and (6,2), while (2,6), (7,5) and (5,7) stay put.
        if (brushBase.getStyleId() == 35)
        {
            path.addRectangle(-n0 / 8, 5 * n1 / 8, size, size);
        } else {
            path.addRectangle(zeroOffsetA + 0, zeroOffsetB + 0, size, size);
        }
        path.addRectangle(zeroOffsetA + 1 * n0 / 8, zeroOffsetB + 2 * n1 / 8 - (brushBase.getStyleId() == 35 ? 1 : 0), size, size);
        path.addRectangle(zeroOffsetA + 3 * n0 / 8, zeroOffsetB + 4 * n1 / 8 - (brushBase.getStyleId() == 35 ? 1 : 0), size, size);
        path.addRectangle(zeroOffsetA + 2 * n0 / 8, zeroOffsetB + 6 * n1 / 8, size, size);
        path.addRectangle(zeroOffsetA + 4 * n0 / 8 + (brushBase.getStyleId() == 35 ? 1 : 0), zeroOffsetB + 1 * n1 / 8 - (brushBase.getStyleId() == 35 ? 2 : 0), size, size);
        path.addRectangle(zeroOffsetA + 6 * n0 / 8, zeroOffsetB + 3 * n1 / 8 - (brushBase.getStyleId() == 35 ? 1 : 0), size, size);
        path.addRectangle(zeroOffsetA + 7 * n0 / 8, zeroOffsetB + 5 * n1 / 8, size, size);
        path.addRectangle(zeroOffsetA + 5 * n0 / 8, zeroOffsetB + 7 * n1 / 8, size, size);

        canvas.fillPath(brush, path);

        canvas.dispose();
        return true;
    }

    /**
     * Two strokes on the 8 by 4 tile of style 36: one from (0,0) to (4,4), using the height for
     * both end coordinates, and one from (7,0) to (4,3).
     */
    private static boolean drawDoubleDiagonal(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = getWidth(brushBase);
        n1 = getHeight(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);

        canvas.drawLine(pen, zeroOffsetA, zeroOffsetB, n1 + zeroOffsetA, n1 + zeroOffsetB);
        canvas.drawLine(pen, zeroOffsetA + n0 - 1, zeroOffsetB, n1 - zeroOffsetA, n1 - zeroOffsetB - 1);

        canvas.dispose();
        return true;
    }

    /**
     * Draws two curves through three integer points each, the second starting where the first
     * ends. For style 37 (8 by 4.5, bitmap 8 by 4), the casts truncate the first to (1,1), (2,3),
     * (4,2) and the second to (4,2), (6,1), (7,2).
     */
    private static boolean drawTriangleMarks(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = getWidth(brushBase);
        n1 = getHeight(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);

        canvas.drawCurve(
                pen,
                new IntPoint[]{
                        new IntPoint(
                                unitSize, unitSize),
                        new IntPoint(
                                (int) (n0 / 4d + zeroOffsetA), (int) (zeroOffsetB + n1 - unitSize)),
                        new IntPoint(
                                (int) (n0 / 2d + zeroOffsetA), (int) (zeroOffsetB + n1 / 2d))
                        });

        canvas.drawCurve(
                pen,
                new IntPoint[]{
                        new IntPoint(
                                (int) (n0 / 2d + zeroOffsetA), (int) (zeroOffsetB + n1 / 2d)),
                        new IntPoint(
                                (int) (zeroOffsetA + 3 * n0 / 4d), 1),
                        new IntPoint(
                                (int) (zeroOffsetA + n0 - unitSize), (int) (zeroOffsetB + n1 - unitSize - unitSize))
                        });

        canvas.dispose();
        return true;
    }

    /**
     * A full-length and a half-length stroke for style 38 (8 by 8): the anti-diagonal from (0,7)
     * to (7,0) and a line from the centre (4,4) to the corner (8,8).
     */
    private static boolean drawCrossDiagonal(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        canvas.drawLine(
                pen, zeroOffsetA + 0, zeroOffsetB + n1 - unitSize, zeroOffsetA + n0 - unitSize, zeroOffsetB + 0);
        canvas.drawLine(
                pen,
                zeroOffsetA + n0 / 2f,
                zeroOffsetB + n1 / 2f,
                zeroOffsetA + n0,
                zeroOffsetB + n1);

        canvas.dispose();
        return true;
    }

    /**
     * Four primary strokes for style 39 (8 by 8): the top edge from (8,0) to (0,0), the left edge
     * down to (0,4), a full-width line at y 4, and a vertical from (4,4) down to (4,8).
     */
    private static boolean drawQuadrants(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);

        canvas.drawLine(
                pen, zeroOffsetA + n0, zeroOffsetB + 0, zeroOffsetA + 0, zeroOffsetB + 0);
        canvas.drawLine(
                pen,
                zeroOffsetA + 0,
                zeroOffsetB + 0,
                zeroOffsetA + 0,
                zeroOffsetB + n1 / 2f);
        canvas.drawLine(
                pen,
                zeroOffsetA + 0,
                zeroOffsetB + n1 / 2f,
                zeroOffsetA + n0,
                zeroOffsetB + n1 / 2f);
        canvas.drawLine(
                pen,
                zeroOffsetA + n0 / 2f,
                zeroOffsetB + n1 / 2f,
                zeroOffsetA + n0 / 2f,
                zeroOffsetB + n1);

        canvas.dispose();
        return true;
    }

    /**
     * Six strokes with a dash pattern of {0.5}. For style 40 (8 by 8) they are (0,4)-(4,0),
     * (4,0)-(8,4), (6,2)-(0,8), (0,0)-(2,2), (2,6)-(4,8) and (8,8)-(4,4).
     */
    private static boolean drawStarPattern(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        pen.setDashPattern(new float[] {unitSize / 2f});

        canvas.drawLine(
                pen, zeroOffsetA + 0, zeroOffsetB + n1 / 2f, zeroOffsetA + n0 / 2f, zeroOffsetB + 0);
        canvas.drawLine(pen, zeroOffsetA + n0 / 2f,
                zeroOffsetB + 0,
                zeroOffsetA + n0, zeroOffsetB + n1 / 2f);
        canvas.drawLine(
                pen,
                zeroOffsetA + 3 * n0 / 4f,
                zeroOffsetB + n1 / 4f,
                zeroOffsetA + 0,
                zeroOffsetB + 0 + n1);
        canvas.drawLine(
                pen, zeroOffsetA + 0, zeroOffsetB + 0, zeroOffsetA + n0 / 4f, zeroOffsetB + n1 / 4f);
        canvas.drawLine(
                pen,
                zeroOffsetA + n0 / 4f,
                zeroOffsetB + 3 * n1 / 4f,
                zeroOffsetA + n0 / 2f,
                zeroOffsetB + n1);
        canvas.drawLine(
                pen,
                zeroOffsetA + n0,
                zeroOffsetB + n1,
                zeroOffsetA + n0 / 2f,
                zeroOffsetB + n1 / 2f);

        canvas.dispose();
        return true;
    }

    /**
     * Splits the tile into a top half filled with a style-12 brush, a bottom-left quarter in the
     * primary colour and a bottom-right quarter in the secondary colour. For style 41 (8 by 8) the
     * three rectangles are (0,0,8,4), (0,4,4,4) and (4,4,4,4).
     */
    private static boolean drawHalfTriangle(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float size = 2;

        final RasterImage2 image = new Bitmap2((int) size, (int) size);

        if (image == null) {
            return false;
        }

        RenderCanvas graphics = brushBase.createGraphics(image2, unitSize, false);
        if (graphics == null) {
            image.dispose();
            return false;
        }

        drawImage(graphics, brushBase.getSecondaryBrush(), (int) n0, (int) n1);

        PathOperation highLight = new PathOperation(
                12, brushBase.getPrimaryBrush(), brushBase.getSecondaryBrush());

        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(0f, 0f, n0, n1 / 2f);

        graphics.fillPath(highLight, path);
        Brush2 brush = new Brush2(brushBase.getPrimaryBrush());

        GraphicsPath2 path1 = new GraphicsPath2();
        path1.addRectangle(0f, n1 / 2f, n0 / 2f, n1 / 2f);
        graphics.fillPath(brush, path1);

        Brush2 brush2 = new Brush2(brushBase.getSecondaryBrush());
        GraphicsPath2 path2 = new GraphicsPath2();
        path2.addRectangle(n0 / 2f, n1 / 2f, n0 / 2f, n1 / 2f);
        graphics.fillPath(brush2, path2);

        graphics.dispose();
        return true;
    }

    /**
     * Six one-pixel squares in two groups of three, filled with the pen's colour, the primary. For
     * style 42 (8 by 8) the start is (1,1), giving (1,1), (2,2) and (1,3).
     */
    private static boolean drawSmallSquares(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        float startX, startY;
        startX = startY = 0;
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);

        startX += n0 / 8f;
        startY += n1 / 8f;
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(zeroOffsetA + startX, zeroOffsetB + startY, unitSize, unitSize);
        path.addRectangle(
                zeroOffsetA + startX + unitSize,
                zeroOffsetB + startY + unitSize,
                unitSize,
                unitSize);
        path.addRectangle(
                zeroOffsetA + startX, zeroOffsetB + startY + unitSize * 2, unitSize, unitSize);

        // Fixed steps of 5 and 6 pixels, not scaled with the tile, move the start to (6,7) for the
        // second group at (6,7), (5,6) and (6,5).
        startX += 5;
        startY += 6;

        path.addRectangle(
                zeroOffsetA + startX, zeroOffsetB + startY, unitSize, unitSize);
        path.addRectangle(zeroOffsetA + startX - unitSize, zeroOffsetB + startY - unitSize, unitSize, unitSize);
        path.addRectangle(
                zeroOffsetA + startX, zeroOffsetB + startY - unitSize * 2, unitSize, unitSize);

        canvas.fillPath(new Brush2(pen.getColor()), path);

        canvas.dispose();
        return true;
    }

    /**
     * Fills two closed triangles in the primary colour, each pointing to the tile's vertical
     * middle; closeFigureIfOpen adds the edge back to the first point. For style 52 (8 by 8) the
     * left one runs (-0.5,0.5), (3.5,4), (0,8) and the right one (8,0.5), (4.5,4), (8,8).
     */
    private static boolean drawCurvedPair(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = getWidth(brushBase);
        n1 = getHeight(brushBase);
        Brush2 brush;
        RenderCanvas canvas = brushBase.createGraphics(image2, 0, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);

        brush = new Brush2(brushBase.getPrimaryBrush());
        GraphicsPath2 path = new GraphicsPath2();
        path.addLine(
                zeroOffsetA + 0 + zeroOffsetA - unitSize / 2f,
                zeroOffsetB + 0 + unitSize / 2f,
                zeroOffsetA + n0 / 2f - unitSize / 2f,
                zeroOffsetB + n1 / 2f + zeroOffsetA);
        path.addLine(
                zeroOffsetA + n0 / 2f - unitSize / 2f,
                zeroOffsetB + n1 / 2f + zeroOffsetB,
                zeroOffsetA + 0,
                zeroOffsetB + 0 + n1);
        path.closeFigureIfOpen();

        canvas.fillPath(brush, path);
        GraphicsPath2 path2 = new GraphicsPath2();
        path2.addLine(
                n0 - zeroOffsetA,
                zeroOffsetB + 0 + unitSize / 2f,
                n0 / 2f + unitSize / 2f,
                zeroOffsetB + n1 / 2f);
        path2.addLine(
                n0 / 2f + unitSize / 2f,
                zeroOffsetB + n1 / 2f,
                n0 - zeroOffsetA,
                zeroOffsetB + 0 + n1);
        path2.closeFigureIfOpen();

        canvas.fillPath(brush, path2);

        canvas.dispose();
        return true;
    }

    /**
     * Primary strokes with a dash pattern of {1}, shown for style 45 (8 by 8): a line from (0,0)
     * to (2,2), a curve through (2,2), (3,3) and (5,2), a line from (6,1) to (7,0), and an arc.
     */
    private static boolean drawArrowWithCircle(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        Pen2 pen = new Pen2(brushBase.getPrimaryBrush(), l);
        pen.setDashPattern(new float[] {unitSize});
        canvas.drawLine(
                pen, zeroOffsetA + 0, zeroOffsetB + 0, zeroOffsetA + n0 / 4f, zeroOffsetB + n1 / 4f);

        canvas.drawCurve(
                pen,
                new PointF2[]{
                        new PointF2(
                                (float) (zeroOffsetA + n0 / 4f), (float) (zeroOffsetB + n1 / 4f)),
                        new PointF2(
                                (float) (zeroOffsetA + n0 / 2f - unitSize),
                                (float) (zeroOffsetB + n1 / 2f - unitSize)),
                        new PointF2(
                                (float) (zeroOffsetA + 3 * n0 / 4f - unitSize),
                                (float) (zeroOffsetB + n1 / 4f)),
                        });

        canvas.drawLine(
                pen,
                (float) (zeroOffsetA + 3f * n0 / 4f),
                (float) (zeroOffsetB + n1 / 4f - unitSize),
                (float) (zeroOffsetA + n0 - unitSize),
                zeroOffsetB + 0);

        // radiusX = round(sqrt(2) * 4) = round(5.657) = 6 and radiusY = 8 - 6 = 2, so the arc's 12
        // by 12 box starts at (-5,2) and the arc starts at -45 degrees with a 45-degree sweep.
        float radiusX = Math.round((float) Math.sqrt(2) * (n0 / 2.0f));
        float radiusY = ((int) n1) - radiusX;
        canvas.drawArc(
                pen,
                zeroOffsetA + 0f - radiusX + unitSize,
                radiusY,
                radiusX * 2.0f,
                radiusX * 2.0f,
                -45,
                45);

        canvas.dispose();
        return true;
    }

    /**
     * Floods with the primary colour and fills two secondary bars: for style 46 (4 by 4) they are
     * (0,1) and (2,3), each 2 wide and 1 high. The first bar's y uses n0 where the others use n1;
     * they are equal because both come from the width.
     */
    private static boolean drawStepLines(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getPrimaryBrush(), (int) n0, (int) n1);
        Brush2 brush = new Brush2(brushBase.getSecondaryBrush());
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(zeroOffsetA + 0, zeroOffsetB + n0 / 4f, n0 / 2f, n1 / 4f);
        path.addRectangle(
                zeroOffsetA + n0 / 2f,
                zeroOffsetB + n1 / 2f + n1 / 4f,
                n0 / 2f,
                n1 / 4f);
        canvas.fillPath(brush, path);

        canvas.dispose();
        return true;
    }

    /**
     * Stamps a primary-coloured square bitmap at the four edge midpoints in three passes, before
     * and after each of two mode changes on that bitmap, then draws two short secondary strokes.
     */
    private static boolean drawDashedFrame(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        float l = getStrokeWidth(brushBase);
        // For style 47 (width 9): bmpSize = Math.round(4.5f) = 5, dashSize = 2.25 + 0.5 = 2.75 and
        // pointSize = 1.375.
        float bmpSize = Math.round(n0 / 2);
        float dashSize = n0 / 4 + 0.5f;
        float pointSize = dashSize / 2;
        float weight = l;
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);
        // The 5 by 5 dot gets its own canvas with antialiasing off and is filled fully with the
        // primary colour before any stamping.
        Bitmap2 dot = new Bitmap2((int) bmpSize, (int) bmpSize);
        // Fill dot rectangle
        GraphicsPath2 path = new GraphicsPath2();
        path.addRect(0, 0, (int) bmpSize, (int) bmpSize);

        Brush2 brush = new Brush2(brushBase.getPrimaryBrush());
        RenderCanvas dotCanvas = RenderCanvas.create(dot);
        dotCanvas
                .getGraphics2D()
                .setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        dotCanvas.fillPath(brush, path);

        /**
         * Dashed frame
         */

        // Stamp the dot at the middle of each edge
        canvas.drawImage(dot, -dashSize, n0 / 2f - dashSize);
        canvas.drawImage(dot, n0 / 2f - dashSize, -dashSize);
        canvas.drawImage(dot, n0 - dashSize, n0 / 2f - dashSize);
        canvas.drawImage(dot, n0 / 2f - dashSize, n0 - dashSize);

        // Change image mode to 6
        dot.setMode(6);
        // Same four positions as the first pass; for width 9 they are (-2.75,1.75), (1.75,-2.75),
        // (6.25,1.75) and (1.75,6.25), so each stamp hangs over one edge.
        canvas.drawImage(dot, -dashSize, n0 / 2f - dashSize);
        canvas.drawImage(dot, n0 / 2f - dashSize, -dashSize);
        canvas.drawImage(dot, n0 - dashSize, n0 / 2f - dashSize);
        canvas.drawImage(dot, n0 / 2f - dashSize, n0 - dashSize);

        // Third pass after the second mode change, at the same four positions.
        dot.setMode(4);
        canvas.drawImage(dot, -dashSize, n0 / 2f - dashSize);
        canvas.drawImage(dot, n0 / 2f - dashSize, -dashSize);
        canvas.drawImage(dot, n0 - dashSize, n0 / 2f - dashSize);
        canvas.drawImage(dot, n0 / 2f - dashSize, n0 - dashSize);

        // The two strokes use the secondary colour at the tile's stroke width. For width 9 the
        // first runs from (8,3.125) to (6.625,3.125) and the second from (2.8125,6.625) to
        // (4.1875,6.625).
        Pen2 pen = new Pen2(brushBase.getSecondaryBrush(), weight);

        // Two short strokes in the background colour
        canvas.drawLine(
                pen,
                n0 - 1,
                n1 / 2f - pointSize,
                n0 - dashSize / 2f - 1,
                n1 / 2f - pointSize);
        canvas.drawLine(
                pen,
                n0 / 2f - dashSize / 4f - 1,
                n1 - pointSize - 1,
                n0 / 2f + dashSize / 4f - 1,
                n1 - pointSize - 1);

        canvas.dispose();
        return true;
    }

    /**
     * Two primary rectangles on a secondary flood: one from (0,0) with size arguments n0/2 and
     * n1/2, and one from the centre whose size arguments are the full width and height. Style 49
     * (4 by 4) gives (0,0,2,2) and (2,2,4,4); style 50 (8 by 8) gives (0,0,4,4) and (4,4,8,8).
     */
    private static boolean drawTwoSquares(RasterImage2 image2, PathOperation brushBase) {
        float n0, n1;
        n0 = n1 = getWidth(brushBase);
        RenderCanvas canvas = brushBase.createGraphics(image2, unitSize, false);

        if (canvas == null) {
            return false;
        }

        drawImage(canvas, brushBase.getSecondaryBrush(), (int) n0, (int) n1);

        canvas.fillRect(
                new Brush2(
                        brushBase.getPrimaryBrush()),
                zeroOffsetA + 0,
                zeroOffsetB + 0,
                n0 / 2f,
                n1 / 2f);

        canvas.fillRect(
                new Brush2(
                        brushBase.getPrimaryBrush()),
                zeroOffsetA + n0 / 2f,
                zeroOffsetB + n1 / 2f,
                n0,
                n1);

        canvas.dispose();
        return true;
    }

    /**
     * Public entry point; returns a new bitmap holding the tile, or null when the chosen routine
     * reports failure.
     */
    public RasterImage2 render() {
        return renderSymbol(this);
    }

    /**
     * Checks the brush, allocates a bitmap sized from sizeTable and hands it to the routine for
     * the style. The bitmap reaches the caller only when the routine returns true; otherwise it is
     * disposed here and null is returned.
     */
    private static RasterImage2 renderSymbol(BrushBase brush) {
        BrushBase brushBase = null;
        int resolutionX = 1;
        RasterImage2 image = null;
        // A null brush throws ArgumentException before any bitmap is made.
        if (brush == null) {
            throw new ArgumentException();
        }
        brushBase = brush;

        // The cast throws ClassCastException for any other BrushBase subclass; render only ever
        // passes this.
        PathOperation fillSymbolBrush = (PathOperation) brushBase;
        // Width and height are truncated: styles 24 and 25 (4.9) and 28, 29 and 48 (4.2) get 4 by
        // 4 bitmaps while their routines keep the fractional sizes, and style 47 gets 9 by 9.
        image =
                (RasterImage2)
                        new Bitmap2(
                                (int) getWidth(fillSymbolBrush),
                                (int) getHeight(fillSymbolBrush),
                                2498570);

        if (image == null) {
            return null;
        }
        boolean result;
        // Each hatch style index is painted by its own tile routine
        switch (fillSymbolBrush.getStyleId()) {
            // Styles 0, 25, 27 and 29 all draw the bottom line; only these and the right-line
            // styles below are logged, with the number and the name EnumHelper gives it in
            // StyleId.
            case 0:
            case 25:
            case 27:
            case 29:
                ExceptionLogger.log("style=" + fillSymbolBrush.getStyleId() + ":" + EnumHelper.getName(StyleId.class, fillSymbolBrush.getStyleId()));
                result = drawBottomLine(image, fillSymbolBrush);
                break;
            case 24:
            case 26:
            case 28:
            case 1:
                ExceptionLogger.log("style=" + fillSymbolBrush.getStyleId() + ":" + EnumHelper.getName(StyleId.class, fillSymbolBrush.getStyleId()));
                result = drawRightLine(image, fillSymbolBrush);
                break;
            case 2:
                result = drawCornerBrackets(image, fillSymbolBrush);
                break;
            case 3:
                result = drawBracketPair(image, fillSymbolBrush);
                break;
            case 4:
            case 43:
            case 48:
                result = drawCrossHatch(image, fillSymbolBrush);
                break;
            case 5:
                result = drawXMark(image, fillSymbolBrush);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
                result = drawPathShape(image, fillSymbolBrush);
                break;
            case 10:
            case 13:
            case 44:
            case 51:
                result = drawGridLines(image, fillSymbolBrush);
                break;
            case 11:
                result = drawArcQuad(image, fillSymbolBrush);
                break;
            case 12:
                result = drawHalfShade(image, fillSymbolBrush);
                break;
            case 18:
            case 22:
                result = drawSlashPair(image, fillSymbolBrush);
                break;
            case 19:
            case 23:
                result = drawAngledLines(image, fillSymbolBrush);
                break;
            case 20:
            case 21:
                result = drawCheckerPattern(image, fillSymbolBrush);
                break;
            case 30:
            case 31:
                result = drawTickPair(image, fillSymbolBrush);
                break;
            case 32:
                result = drawSplitLines(image, fillSymbolBrush);
                break;
            case 33:
                result = drawSplitLinesVertical(image, fillSymbolBrush);
                break;
            case 34:
            case 35:
                result = drawDotPattern(image, fillSymbolBrush);
                break;
            case 36:
                result = drawDoubleDiagonal(image, fillSymbolBrush);
                break;
            case 37:
                result = drawTriangleMarks(image, fillSymbolBrush);
                break;
            case 38:
                result = drawCrossDiagonal(image, fillSymbolBrush);
                break;
            case 39:
                result = drawQuadrants(image, fillSymbolBrush);
                break;
            case 40:
                result = drawStarPattern(image, fillSymbolBrush);
                break;
            case 41:
                result = drawHalfTriangle(image, fillSymbolBrush);
                break;
            case 42:
                result = drawSmallSquares(image, fillSymbolBrush);
                break;
            case 45:
                result = drawArrowWithCircle(image, fillSymbolBrush);
                break;
            case 46:
                result = drawStepLines(image, fillSymbolBrush);
                break;
            case 47:
                result = drawDashedFrame(image, fillSymbolBrush);
                break;
            case 49:
            case 50:
                result = drawTwoSquares(image, fillSymbolBrush);
                break;
            case 52:
                result = drawCurvedPair(image, fillSymbolBrush);
                break;
            default:
                result = false;
                break;
        }
        if (!result) {
            image.dispose();
            return null;
        }
        return image;
    }
}
