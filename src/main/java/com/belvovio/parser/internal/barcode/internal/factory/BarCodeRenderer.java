/*
 * Measures and paints barcodes described as strings of module codes. Each character stands for a
 * bar, a space or a special bar, and '\n' or ';' ends a row. The measure methods add up
 * per-character widths to give a size without drawing. draw walks the same codes, keeps a pending
 * run of adjacent bars, flushes that run as one rectangle at each space or row end, and returns
 * the size it covered. Row heights come from the lines array, one entry per row, and for 2D symbol
 * families with a bar width reduction, draw adds a column pass.
 */
package com.belvovio.parser.internal.barcode.internal.factory;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.BarCodeException;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.layout.BarcodeLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.EncodeTypeChecks;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.barcode.internal.painting.BarPainter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

public class BarCodeRenderer {

    /**
     * Divisor for the thin bar height in computeThinWidth: a row height of 40 gives 40 / 3.9 ≈
     * 10.26 before rounding.
     */
    private static final float SCALE_FACTOR = 3.9f;

    /**
     * Uses getResolution as the narrow width, getRoundedWidth as the wide width and isFilledBars
     * as the fill flag, then measures both the width and the summed row heights.
     */
    public static Size2 measure(String data, BarcodeLayout options, int[] lines) {
        return measure(data, options.getResolution(), options.getRoundedWidth(),
                lines, options.isFilledBars());
    }

    public static int measureWidth(String data, BarcodeLayout options) {
        return measureWidth(data, options.getResolution(), options.getRoundedWidth(),
                options.isFilledBars());
    }

    /**
     * The width is where the last mark of a row ends. Space codes only add to offset: '0' adds one
     * narrow width, '3' two and '*' one wide width. Offset is added only when a later mark
     * follows, so spaces at the end of a row are dropped. With normalWidth 2, "1001" gives 2, then
     * offset 4, then 2 + 2 + 4 = 8. Characters not listed are ignored.
     */
    public static int measureWidth(String data, int normalWidth, int wideWidth, boolean filled) {
        int width = 0;
        int maxWidth = 0;
        int offset = 0;
        char[] chars = StringUtils.toCharArray(data);
        for (int index = 0; index < chars.length; index++) {
            switch (chars[index]) {
                case '\n':
                    // Row break: the finished row competes for the maximum, and unless this is the
                    // last character the next row starts from zero with no pending gap.
                    maxWidth = MathUtil.max(maxWidth, width);
                    if (index != chars.length - 1) {
                        width = 0;
                        offset = 0;
                    }
                    break;

                case '.':
                case 'F':
                case 'A':
                case 'D':
                case 'T':
                case 'v':
                case '^':
                case '@':
                case '1':
                case ',':
                    // Each of these marks is one narrow width, placed after any pending gap.
                    width = width + normalWidth + offset;
                    offset = 0;
                    break;

                case '0':
                    offset += normalWidth;
                    break;

                case '2':
                    // A wide width of zero or less throws BarCodeException here, and at every
                    // other wide code, before anything is added.
                    if (wideWidth <= 0) {
                        throw new BarCodeException("WideNarrowRatio could not be less or equal to zero.");
                    }
                    width = width + wideWidth + offset;
                    offset = 0;
                    break;

                case '3':
                    offset += normalWidth * 2;
                    break;

                case ';':
                    maxWidth = MathUtil.max(maxWidth, width);
                    if (index != chars.length - 1) {
                        width = 0;
                        offset = 0;
                    }
                    break;

                case ':':
                    // Half a narrow module by integer division: a narrow width of 3 adds 1.
                    width = width + normalWidth / 2 + offset;
                    offset = 0;
                    break;

                case '*':
                    if (wideWidth <= 0) {
                        throw new BarCodeException("WideNarrowRatio could not be less or equal to zero.");
                    }
                    offset += wideWidth;
                    break;
            }
        }

        // Outlined, unfilled bars add 1 to the width, as both measure and draw also do.
        width = MathUtil.max(maxWidth, width) + (filled ? 0 : 1);
        return width;
    }

    /**
     * Unlike measureWidth, every code adds its full width at once, including trailing spaces: with
     * narrow width 3, "110" measures 9 here but 6 in measureWidth. The height is the plain sum of
     * lines, whatever the number of rows in the data, and an empty array gives 0.
     */
    public static Size2 measure(String data, int normalWidth, int wideWidth, int[] lines, boolean filled) {
        int width = 0;
        int maxWidth = 0;

        char[] chars = StringUtils.toCharArray(data);
        for (int index = 0; index < chars.length; index++) {
            switch (chars[index]) {
                case '1':
                case '0':
                case '.':
                case 'F':
                case 'A':
                case 'D':
                case 'T':
                case 'v':
                case '^':
                case '@':
                case ',':
                    width += normalWidth;
                    break;

                case '2':
                    if (wideWidth <= 0) {
                        throw new BarCodeException("WideNarrowRatio could not be less or equal to zero.");
                    }
                    width += wideWidth;
                    break;

                case '3':
                    width += normalWidth * 2;
                    break;

                case ':':
                    width = width + normalWidth / 2;
                    break;

                case '*':
                    if (wideWidth <= 0) {
                        throw new BarCodeException("WideNarrowRatio could not be less or equal to zero.");
                    }
                    width += wideWidth;
                    break;

                case ';':
                    maxWidth = MathUtil.max(maxWidth, width);
                    if (index != chars.length - 1) {
                        width = 0;
                    }
                    break;

                case '\n':
                    maxWidth = MathUtil.max(maxWidth, width);
                    if (index != chars.length - 1) {
                        width = 0;
                    }
                    break;
            }
        }

        width = MathUtil.max(maxWidth, width);

        int height = 0;
        for (int index = 0; index < lines.length; index++) {
            height += lines[index];
        }

        width = width + (filled ? 0 : 1);
        return new Size2(width, height);
    }

    /**
     * Returns the covered size, with width measured from offset's x. x is where the pending run
     * starts or where the next mark is drawn, right is the farthest advance in the row, and max is
     * the widest extent over finished rows. lines must hold a height for every row the data
     * reaches, or indexing throws.
     */
    public static Size2 draw(Canvas canvas, IntPoint offset, String data, BarcodeLayout options, int[] lines) {
        final int reduce = options.getBarWidthReduction();

        int lineNumber = 0;
        int startX = offset.getX();
        int x = startX;
        int right = x;
        int y = offset.getY();

        // width of the pending run of bars that starts at x
        int width = 0;
        int max = 0;

        char[] chars = StringUtils.toCharArray(data);
        for (int index = 0; index < chars.length; index++) {
            char currentChar = chars[index];

            // Height of the current row; an outlined last row is drawn one pixel shorter.
            int height = lines[lineNumber];
            if (!options.isFilledBars() && (lineNumber == lines.length - 1)) {
                height--;
            }

            switch (currentChar) {
                case '\n':
                    // Flush the pending run; unless this is the last character, record the row's
                    // extent and restart at startX, one row height lower.
                    if (width > 0) {
                        drawBar(canvas, options.isFilledBars(), options.getBarColor().copy(),
                                x, y, width, height, reduce);

                        width = 0;
                    }

                    if (index != chars.length - 1) {
                        max = MathUtil.max(max, MathUtil.max(x, right));
                        x = startX;
                        right = startX;
                        y += height;
                        lineNumber++;
                    }
                    break;

                // Wide space: flush the run, then skip getRoundedWidth, with x jumping to right so
                // the next run begins after the gap.
                case '*':
                    if (width > 0) {
                        drawBar(canvas, options.isFilledBars(), options.getBarColor().copy(),
                                x, y, width, height, reduce);

                        width = 0;
                    }

                    if (options.getRoundedWidth() <= 0) {
                        throw new BarCodeException("WideNarrowRatio could not be less or equal to zero.");
                    }

                    right += options.getRoundedWidth();
                    x = right;
                    break;

                // Moves only x by one narrow module; right is not advanced.
                case ',':
                    x += options.getResolution();
                    break;

                // Short bar, one narrow module wide and getShortBarHeight tall, aligned to the
                // bottom of the row.
                case '.':
                    drawBar(canvas, options.isFilledBars(), options.getBarColor().copy(),
                            x, y + height - options.getShortBarHeight(), options.getResolution(),
                            options.getShortBarHeight(), reduce);
                    right += options.getResolution();
                    x = right;
                    break;

                case '0':
                    if (width > 0) {
                        drawBar(canvas, options.isFilledBars(), options.getBarColor().copy(),
                                x, y, width, height, reduce);

                        width = 0;
                    }

                    right += options.getResolution();
                    x = right;
                    break;

                // Grows the pending run instead of drawing, so adjacent bars become one rectangle
                // while x stays at the run's start. With resolution 2, "11" leaves width 4 at x
                // and right advanced by 4.
                case '1':
                case 'F':
                    right += options.getResolution();
                    width += options.getResolution();
                    break;

                case '2':
                    if (options.getRoundedWidth() <= 0) {
                        throw new BarCodeException("WideNarrowRatio could not be less or equal to zero.");
                    }

                    right += options.getRoundedWidth();
                    width += options.getRoundedWidth();
                    break;

                case '3':
                    if (width > 0) {
                        drawBar(canvas, options.isFilledBars(), options.getBarColor().copy(),
                                x, y, width, height, reduce);

                        width = 0;
                    }

                    right += 2 * options.getResolution();
                    x = right;
                    break;

                case ':':
                    x += options.getResolution() / 2;
                    break;

                // Like '\n', except that a final ';' sets right back to x instead of moving to a
                // new row.
                case ';':
                    if (width > 0) {
                        drawBar(canvas, options.isFilledBars(), options.getBarColor().copy(),
                                x, y, width, height, reduce);

                        width = 0;
                    }

                    if (index == chars.length - 1) {
                        right = x;
                    } else {
                        max = MathUtil.max(max, MathUtil.max(x, right));
                        x = startX;
                        right = startX;
                        y += height;
                        lineNumber++;
                    }
                    break;

                // Drawn by BarPainter in the bar and back colors at full row height; like '^' and
                // 'v', it moves x but not right.
                case '@':
                    BarPainter.drawDualColorBar(canvas, options.getBarColor().copy(), options.getBackColor().copy(),
                            options.getResolution(), height, x, y, reduce);
                    x += options.getResolution();
                    break;

                // Bar aligned to the top, with its height from computeWideWidth of the row height.
                case 'A':
                    drawBar(canvas, options.isFilledBars(), options.getBarColor().copy(),
                            x, y, options.getResolution(), computeWideWidth(height), reduce);
                    right += options.getResolution();
                    x = right;
                    break;

                // Bar aligned to the bottom: its top sits computeNarrowWidth(row height) above the
                // row's bottom, and the same formula gives its height.
                case 'D':
                    drawBar(canvas, options.isFilledBars(), options.getBarColor().copy(),
                            x, y + height - computeNarrowWidth(lines[lineNumber]), options.getResolution(),
                            computeNarrowWidth(height), reduce);
                    right += options.getResolution();
                    x = right;
                    break;

                // Starts at the same top as a 'D' bar but uses the shorter computeThinWidth
                // height. For row height 40, the offset comes from 20 + 40 / 7.8 ≈ 25.13 and the
                // height from 40 / 3.9 ≈ 10.26, each before rounding and scaleToBits.
                case 'T':
                    drawBar(canvas, options.isFilledBars(), options.getBarColor().copy(),
                            x, y + height - computeNarrowWidth(lines[lineNumber]), options.getResolution(),
                            computeThinWidth(height), reduce);
                    right += options.getResolution();
                    x = right;
                    break;

                case '^':
                    BarPainter.drawRaisedBar(canvas, options.getBarColor().copy(), x, y,
                            options.getResolution(), height, reduce);
                    x += options.getResolution();
                    break;

                // Uses the overload without the fill flag, so this bar is always filled.
                case 'v':
                    drawBar(canvas, options.getBarColor().copy(), x, y, options.getResolution(), height, reduce);
                    x += options.getResolution();
                    break;
            }
        }

        max = MathUtil.max(max, MathUtil.max(x, right));

        // let's write the remaining part
        if (width > 0) {
            // A run still pending after the last code is drawn with the last row's height, one
            // pixel less when outlined.
            int height = lines[lines.length - 1];
            if (!options.isFilledBars()) {
                height--;
            }

            drawBar(canvas, options.isFilledBars(), options.getBarColor(),
                    x, y, width, height, reduce);
        }

        // A positive reduction shrinks every bar in both directions, which leaves dark modules in
        // adjacent rows of a 2D symbol apart by the reduction. The column pass redraws each
        // vertical run as one rectangle spanning those rows.
        if (reduce > 0) {
            if (EncodeTypeChecks.isPdf417Family(options.getBarcodeType())
                    || EncodeTypeChecks.isAztecFamily(options.getBarcodeType())
                    || EncodeTypeChecks.isQrFamily(options.getBarcodeType())
                    || EncodeTypeChecks.isDataMatrixFamily(options.getBarcodeType())) {
                drawBarRows(canvas, offset, data, options, lines);
            }
        }

        int resultingHeight = 0;
        for (int index = 0; index < lines.length; index++) {
            resultingHeight += lines[index];
        }

        // Width counts from startX, plus 1 for outlined bars; height is the sum of all row
        // heights.
        max = max + (options.isFilledBars() ? 0 : 1);
        return new Size2(max - startX, resultingHeight);
    }

    // Draws the vertical runs of filled modules column by column.
    private static void drawBarRows(Canvas canvas, IntPoint offset, String data, BarcodeLayout options, int[] lines) {
        // The column count comes from the first row, and each column is one resolution wide. The
        // last element of the split is not scanned, and each scanned row must be at least as long
        // as the first, or charAt throws.
        final int reduce = options.getBarWidthReduction();

        String[] rows = StringUtils.split(data, '\n');
        int length = rows[0].length();
        int x0 = offset.getX();
        for (int index = 0; index < length; index++) {
            int y0 = offset.getY();

            int width = 0;
            for (int innerIndex = 0; innerIndex < rows.length - 1; innerIndex++) {
                switch (rows[innerIndex].charAt(index)) {
                    // Extends the vertical run by that row's height.
                    case '1':
                        width += lines[innerIndex];
                        break;

                    // Draws the run gathered so far, then moves y0 past the empty module. Any
                    // other character neither extends the run nor moves y0.
                    case '0':
                        if (width > 0) {
                            drawBar(canvas, options.isFilledBars(), options.getBarColor(),
                                    x0, y0, options.getResolution(), width, reduce);

                            y0 += width;
                            width = 0;
                        }

                        y0 += lines[innerIndex];
                        break;
                }
            }

            if (width > 0) {
                drawBar(canvas, options.isFilledBars(), options.getBarColor(),
                        x0, y0, options.getResolution(), width, reduce);
                width = 0;
            }

            x0 += options.getResolution();
        }
    }

    /**
     * Always filled. The rectangle is shrunk by the reduction in both directions and shifted by
     * half of it, so width 10, height 30 and reduction 2 cover 8 by 28 at x + 1, y + 1. An odd
     * reduction of 3 shrinks by 3 but shifts by 1.
     */
    private static void drawBar(Canvas canvas, DrawingColor color, int x, int y,
            int width, int height, int barWidthReduction) {
        int barWidth = width - barWidthReduction;
        int barHeight = height - barWidthReduction;

        int offsetX = barWidthReduction / 2;
        int offsetY = barWidthReduction / 2;

        canvas.drawRectangle(canvas.createCanvas(color), new Extent(x + offsetX, y + offsetY, barWidth, barHeight));
    }

    /**
     * Same shrinking as the other overload; an unfilled bar is outlined with a pen of width 1, and
     * a filled one is drawn with the result of createCanvas.
     */
    private static void drawBar(Canvas canvas, boolean filledBars, DrawingColor color, int x,
            int y, int width, int height, int barWidthReduction) {
        int barWidth = width - barWidthReduction;
        int barHeight = height - barWidthReduction;

        int offsetX = barWidthReduction / 2;
        int offsetY = barWidthReduction / 2;

        if (!filledBars) {
            canvas.drawRectangle(canvas.createPen(color, 1f),
                    new Rectangle2(x + offsetX, y + offsetY, barWidth, barHeight));
        } else {
            canvas.drawRectangle(canvas.createCanvas(color),
                    new Rectangle2(x + offsetX, y + offsetY, barWidth, barHeight));
        }
    }

    private static int identity(int value) {
        return value;
    }

    private static int computeWideWidth(int value) {
        // Integer half of the value plus value / 7.8 as a float, rounded and passed to scaleToBits
        // with 14; computeNarrowWidth uses the identical formula.
        return TypeUtils.scaleToBits(MathUtil.round(identity(value) / 2 + identity(value) / 7.8f), 14);
    }

    private static int computeNarrowWidth(int value) {
        return TypeUtils.scaleToBits(MathUtil.round(identity(value) / 2 + identity(value) / 7.8f), 14);
    }

    private static int computeThinWidth(int value) {
        // Value divided by 3.9 as a float, then rounded and scaled the same way.
        return TypeUtils.scaleToBits(MathUtil.round(identity(value) / SCALE_FACTOR), 14);
    }
}
