/*
 * Renders text-out records and holds the helpers ExtTextHandler also calls: drawString,
 * prepareTransform, alignText and getCodePage. render decodes the text with the charset's code
 * page and builds a matrix with prepareTransform. It shifts the start point for the alignment
 * flags with alignText, then draws either the whole string or one character at a time, spaced by
 * the record's width entries. prepareTransform reports its y flip and horizontal scale through
 * one-element arrays, and callers multiply x positions by that scale.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.imaging.common.shared.internal.codepages.CodePages;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.StyleRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.imaging.common.shared.ms.System.CharHelper;
import com.belvovio.parser.internal.imaging.common.shared.ms.System.MathHelper;

public class TextOutHandler extends RasterOperation {
    @Override
    public void render(StructureBase s, GraphicsContext graphicsContext, WmfRenderState wmfRenderState) {
        StyleRecord styleRecord = (StyleRecord) s;
        // Handle bit 2 is tested before the brush check, so the background rectangle is filled
        // even when no text is drawn.
        if ((styleRecord.getHandle() & 2) > 0) {
            // Fill the record rectangle with the background color
            graphicsContext.fillRectangle(new SolidBrush2(wmfRenderState.getBackgroundColor().toColor()), styleRecord.getPalette().getRectangle().copy());
        }

        if (wmfRenderState.getBrush() == null) {
            return;
        }

        SolidBrush2 brush = new SolidBrush2(wmfRenderState.getTextColor().toColor());
        StringFormat2 format = createFont(styleRecord.getHandle());

        int x = styleRecord.getLevel();
        int y = styleRecord.getMode();

        // Text-align bit 1, masked to the low 16 bits, makes the pen position the start point
        // instead of the record's level and mode values. In the spaced path it also moves the pen
        // after drawing.
        if ((wmfRenderState.getTextAlign() & 0xFFFF & 0x01) == 0x01) {
            x = wmfRenderState.getPenPosition().getX();
            y = wmfRenderState.getPenPosition().getY();
        }

        PointF2 absoluteLocation = new PointF2(x, y);
        // getStyle gives the number of payload bytes decoded into the string.
        String text = getCodePage(wmfRenderState.getBrush().getCharset()).getString(styleRecord.getPayload(), 0, styleRecord.getStyle());

        FontSpec font = wmfRenderState.getBrush().getFont();

        if ((styleRecord.getHandle() & 4) > 0) {
            // Clip to the record rectangle
            graphicsContext.setClip(styleRecord.getPalette().getRectangle().copy(), 0);
        }

        GraphicsState2 prevState = graphicsContext.getTransformStack();
        boolean[] flipYAxis = {false};
        float[] scaleX = {0};

        // Prepare matrix to reflect world space coordinates
        Matrix2 matrix = prepareTransform(absoluteLocation.copy(), graphicsContext, wmfRenderState, flipYAxis, scaleX);

        flipYAxis = new boolean[]{flipYAxis[0]};
        scaleX = new float[]{scaleX[0]};

        // Calculate location in world space coordinates
        PointF2 absoluteAlignedLocation = alignText(absoluteLocation.copy(), text, font.getSize(), flipYAxis[0], scaleX[0], wmfRenderState).copy();
        // The alignment is kept as an offset from the unaligned point, so the spaced path can add
        // it to each character's position.
        float xDiff = absoluteAlignedLocation.getX() - absoluteLocation.getX();
        float yDiff = absoluteAlignedLocation.getY() - absoluteLocation.getY();

        // Draw text
        if (styleRecord.getEntries() != null && styleRecord.getEntries().length > 0) {
            int offset = 0;

            int entryIndex = 0;
            // Each character is drawn at the start point plus the alignment offset plus the
            // running offset times scaleX. With entries 5, 5 and 9 and single-byte characters, the
            // characters land at offsets 0, 5 and 10.
            for (int charIndex = 0; charIndex < text.length(); charIndex++) {
                drawString(graphicsContext,
                        CharHelper.toString(text.charAt(charIndex)),
                        font,
                        brush,
                        PointF2.add(absoluteLocation.copy(),
                                new SizeF2((xDiff) + offset * scaleX[0], yDiff)
                        ).copy(),
                        format, matrix);

                // One spacing entry per encoded byte of the character
                int width = getCodePage(wmfRenderState.getBrush().getCharset()).getByteCount(CharHelper.toString(text.charAt(charIndex)));
                int[] entries = styleRecord.getEntries();
                // A character that encodes to two bytes uses two entries. Once the entries run
                // out, the offset stops growing and the remaining characters are drawn at the last
                // position.
                for (int widthIndex = 0; widthIndex < width && entryIndex < entries.length; widthIndex++) {
                    offset += entries[entryIndex++];
                }
            }

            if ((wmfRenderState.getTextAlign() & 0xFFFF & 0x01) == 0x01) {
                // The pen moves right by the summed entries from the unaligned start, not from the
                // aligned point.
                wmfRenderState.copyPenPositionTo(new Point2(x + offset, y));
            }
        } else {
            // Without width entries, the whole string is drawn at the aligned point and the pen
            // position stays where it was.
            drawString(graphicsContext,
                    text,
                    font,
                    brush,
                    absoluteAlignedLocation.copy(),
                    format, matrix);
        }

        graphicsContext.setTransformStack(prevState);
    }

    /**
     * Draws text at the point rounded to whole pixels, under the given matrix. The matrix is set
     * only when it differs from the context's current transform. That transform is put back in
     * finally, so the caller's transform survives even if drawing throws.
     */
    public static void drawString(GraphicsContext graphicsContext, String text, FontSpec font,
                                  Paint2 brush, PointF2 pointF2, StringFormat2 format, Matrix2 matrix) {
        Matrix2 prev = graphicsContext.getTransform();
        try {
            // Activate transform matrix
            if (!matrix.equals(prev)) {
                graphicsContext.setTransformObject(matrix);
            }

            // Draw text
            graphicsContext.drawStringXY(
                    text,
                    font,
                    brush,
                    ObjectCasts.toInt32(Double.valueOf(MathHelper.round(pointF2.getX())), 14),
                    ObjectCasts.toInt32(Double.valueOf(MathHelper.round(pointF2.getY())), 14),
                    format
            );
        } finally {
            graphicsContext.setTransformObject(prev);
        }
    }

    /**
     * Builds the text matrix from a copy of the context transform, so the context itself is left
     * unchanged. The y flip uses the same map-mode and world-matrix test as RectHandler.
     * Escapement, or orientation when escapement is zero, rotates the matrix around the scaled
     * reference point. The value is divided by ten and negated, so 900 rotates by -90.
     */
    public static Matrix2 prepareTransform(PointF2 relative, GraphicsContext graphicsContext, WmfRenderState wmfRenderState, boolean[] flipYAxis, float[] scaleX) {
        Matrix2 matrix = graphicsContext.getTransform().copy();

        flipYAxis[0] = wmfRenderState.getMapMode() == 8 && wmfRenderState.getWorldMatrix().toArray()[3] < 0 && wmfRenderState.getWorldMatrix().toArray()[0] > 0;

        if (flipYAxis[0]) {
            matrix.scale(1, -1);
        }

        scaleX[0] = 1;

        // Remove any possible scaling from main matrix
        float[] matrixElements = matrix.toArray();
        // The scale test runs after the optional flip. With elements 2 and 1, scaleX becomes 2 and
        // the first element becomes 1, so callers place text at twice x without stretching the
        // glyphs.
        if (MathHelper.abs(matrixElements[0] - matrixElements[3]) > 0.0001) {
            scaleX[0] = matrixElements[0] / matrixElements[3];
            matrix = new Matrix2(matrixElements[3], matrixElements[1], matrixElements[2], matrixElements[3], matrixElements[4], matrixElements[5]);
        }

        // Apply font escapement
        if (wmfRenderState.getBrush().getEscapement() != 0) {
            matrix.rotateAround(-wmfRenderState.getBrush().getEscapement() / 10f,
                    new PointF2(relative.getX() * scaleX[0], relative.getY()));
        } else if (wmfRenderState.getBrush().getOrientation() != 0) {
            matrix.rotateAround(-wmfRenderState.getBrush().getOrientation() / 10f,
                    new PointF2(relative.getX() * scaleX[0], relative.getY()));
        }
        return matrix;
    }

    /**
     * Builds a string format from handle bits. Bit 0x0080 adds format flag 1, 0x0800 sets digit
     * substitution from the current culture with method 2, and 0x0400 sets it from the invariant
     * culture with method 1. When both digit bits are set, the 0x0400 setting runs last and wins.
     */
    public final StringFormat2 createFont(int handle) {
        StringFormat2 format = new StringFormat2(StringFormat2.genericDefault());

        if ((handle & 0x0080) > 0) {
            format.setFormatFlags(format.getFormatFlags() | 1);
        }

        if ((handle & 0x0800) > 0) {
            format.setDigitSubstitution(InvariantCulture.getCurrent().getLcid(), 2);
        }

        if ((handle & 0x0400) > 0) {
            format.setDigitSubstitution(InvariantCulture.getInvariant().getLcid(), 1);
        }

        return format;
    }

    /**
     * Moves the start from the reference point named by the text-align flags to the point the
     * drawing call expects. x is scaled by scaleX before any horizontal shift.
     */
    public static PointF2 alignText(
            PointF2 relative,
            String text,
            float size,
            boolean flipYAxis,
            float scaleX,
            WmfRenderState wmfRenderState) {

        float x = relative.getX() * scaleX;
        float y = relative.getY();

        OpenTypeFont font = wmfRenderState.getBrush().getMetrics();

        int ascent = font.getAscent();
        int lineGap = font.getLineGap();
        int descent = font.getDescent();

        // Font units are scaled by size over ascent. With size 12, ascent 800 and descent 200, the
        // ratio is 0.015, so baseline alignment moves y up by 3.
        float sizeRatio = size / ascent;
        int adjustedDescent = descent;
        int adjustedLineGap = adjustedDescent + lineGap;
        // The combined 0x18 test comes before the single 0x08 test because a value with both bits
        // would pass either. The 0x06 and 0x02 tests below are ordered the same way.
        if ((wmfRenderState.getTextAlign() & 0xFFFF & 0x18) == 0x18) // TA_BASELINE
        {
            // Accommodate descent
            y -= adjustedDescent * sizeRatio;
        } else if ((wmfRenderState.getTextAlign() & 0xFFFF & 0x08) == 0x08) // TA_BOTTOM
        {
            // Accommodate descent and line gap
            y -= adjustedLineGap * sizeRatio;
        }

        // This is the width of the whole string at this size, which the horizontal alignment uses.
        float stringMetrics = font.measureString(text, size);
        if ((wmfRenderState.getTextAlign() & 0xFFFF & 0x06) == 0x06) // TA_CENTER
        {
            // Start at left side of central halve
            x -= stringMetrics / 2;
        } else if ((wmfRenderState.getTextAlign() & 0xFFFF & 0x02) == 0x02) // TA_RIGHT
        {
            // Start at left side of the text
            x -= stringMetrics;
        }

        if (flipYAxis) {
            // Subtracting the reference y twice mirrors the point for the flipped matrix: a
            // reference of 100 adjusted to 97 becomes -103.
            y = y - relative.getY() - relative.getY();
        }

        return new PointF2(x, y);
    }

    /**
     * Maps a font charset byte to a text encoding. Any value not listed keeps the default from
     * AsciiEncoding.getDefault.
     */
    public static AsciiEncoding getCodePage(byte value) {
        AsciiEncoding encoding = AsciiEncoding.getDefault();
        // Java bytes are signed, so the cases from 0x80 up carry a byte cast to match; 0x80
        // compares as -128.
        switch (value) {
            // ANSI_CHARSET
            case 0:
                encoding = CodePages.forCodePage(1252);
                break;

            // DEFAULT_CHARSET
            case 1:
                encoding = CodePages.forCodePage(1252);
                break;

            // SYMBOL_CHARSET
            case 2:
                encoding = CodePages.forCodePage(1252);
                break;

            // MAC_CHARSET
            case 77:
                encoding = CodePages.forCodePage(10029);
                break;

            // SHIFTJIS_CHARSET
            case (byte) 0x80:
                encoding = CodePages.forCodePage(932);
                break;

            // HANGEUL_CHARSET
            case (byte) 0x81:
                encoding = CodePages.forCodePage(949);
                break;

            // JOHAB_CHARSET
            case (byte) 0x82:
                encoding = CodePages.forCodePage(1361);
                break;

            // GB2312_CHARSET
            case (byte) 0x86:
                encoding = CodePages.forCodePage(936);
                break;

            // CHINESEBIG5_CHARSET
            case (byte) 0x88:
                encoding = CodePages.forCodePage(950);
                break;

            // GREEK_CHARSET
            case (byte) 0xA1:
                encoding = CodePages.forCodePage(1253);
                break;

            // TURKISH_CHARSET
            case (byte) 0xA2:
                encoding = CodePages.forCodePage(1254);
                break;

            // VIETNAMESE_CHARSET
            case (byte) 0xA3:
                encoding = CodePages.forCodePage(1258);
                break;

            // HEBREW_CHARSET
            case (byte) 0xB1:
                encoding = CodePages.forCodePage(1255);
                break;

            // ARABIC_CHARSET
            case (byte) 0xB2:
                encoding = CodePages.forCodePage(1256);
                break;

            // BALTIC_CHARSET
            case (byte) 0xBA:
                encoding = CodePages.forCodePage(1257);
                break;

            // RUSSIAN_CHARSET
            case (byte) 0xCC:
                encoding = CodePages.forCodePage(1251);
                break;

            // THAI_CHARSET
            case (byte) 0xDE:
                encoding = CodePages.forCodePage(874);
                break;

            // EASTEUROPE_CHARSET
            case (byte) 0xEE:
                encoding = CodePages.forCodePage(1250);
                break;

            // OEM_CHARSET
            case (byte) 0xFF:
                encoding = CodePages.forCodePage(437);
                break;

            default:
                break;
        }

        return encoding;
    }
}
