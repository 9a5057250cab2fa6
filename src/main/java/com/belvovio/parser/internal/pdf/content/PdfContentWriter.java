/*
 * Writes the PDF text operators for text runs into one content stream. Between calls it keeps
 * state: whether a text object is open, the last text position and matrix, and which show operator
 * comes next. writeText works out a font mode, may reload the font's bytes, and swaps in a
 * fallback face when the encoding cannot cover the text. It then fetches a shared font resource
 * and passes the text, whole or in segments, to writeSegment. writeSegment opens a text object
 * when needed, selects font and size, moves the position, picks render mode and paint, and shows
 * the string. Nothing here calls endText, so a text object stays open across runs until a caller
 * closes it.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.c.a.s.internal.textio.BitUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.core.base.shared.internal.drawing.ChartSeries;
import com.belvovio.parser.internal.core.base.shared.internal.drawing.PaintColor;
import com.belvovio.parser.internal.core.base.shared.internal.drawing.SegmentEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.font.DocumentInput;
import com.belvovio.parser.internal.c.a.s.internal.font.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.core.base.shared.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.base.shared.internal.io.Stream;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.core.base.shared.internal.opentype.OpenTypeConverter;
import com.belvovio.parser.internal.c.a.s.internal.pdffonts.CidType0Font;
import com.belvovio.parser.internal.core.base.shared.internal.pdffonts.FontResource;
import com.belvovio.parser.internal.core.base.shared.internal.pdffonts.TextEncoder;
import com.belvovio.parser.internal.core.base.shared.internal.pdffonts.TextSink;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.base.shared.internal.text.StringBuilder2;
import com.belvovio.parser.internal.core.base.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.core.base.shared.ms.System.CharHelper;

public class PdfContentWriter {
    private final PdfContext context;
    private final StreamObject stream;
    /**
     * True between a written BT and its ET; beginText checks it so that consecutive segments share
     * one text object.
     */
    private boolean inTextObject;
    /**
     * Offset of the last text matrix reached; moveText writes nothing when a new matrix lands on
     * this point, and writeSegment may shift lastX by the run's left margin.
     */
    private float lastX;
    private float lastY;
    /**
     * Matrix last set with Tm or reached by relative moves; moveText computes relative offsets
     * from it, and beginText replaces it with a fresh Matrix2.
     */
    private Matrix2 textMatrix;
    /**
     * Operator for the next plain string: "Tj" normally, or "'" after moveText sees a purely
     * vertical move; every show resets it to "Tj".
     */
    private String showOperator;

    public PdfContentWriter(PdfContext context, StreamObject streamObject) {
        this.context = context;
        this.stream = streamObject;
    }

    public final void writeText(TextRun textRun) {
        String expandedText = this.expandTabs(textRun.getText());
        boolean writeFontMode;
        int fontMode;
        // The mode comes from the document's per-font table, keyed by the run's font name, or from
        // the document default when the name is absent.
        if (this.context.getDocument().getFontModes().contains(textRun.getFont().getFontName())) {
            fontMode = this.context.getDocument().getFontModes().get(textRun.getFont().getFontName());
        } else {
            fontMode = this.context.getDocument().getDefaultFontMode();
        }

        ChartSeries font1 = textRun.getFont();
        // The font bytes are read in full only when the font object is a DocumentInput or the
        // context forces embedding; both streams are disposed even if the copy fails.
        if (ObjectCasts.isInstanceOf(font1.getDescriptor().getFontObject(), DocumentInput.class) || this.context.isForceEmbed()) {
            Stream input = font1.getDescriptor().getFontObject().getInput();

            byte[] bytes;
            try {
                MemoryStream2 memoryStream = new MemoryStream2();
                try {
                    StreamUtils.copyStream(input, memoryStream);
                    bytes = memoryStream.toArray();
                } finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            } finally {
                if (input != null) {
                    input.dispose();
                }
            }

            // OpenType fonts with CFF outlines start with the "OTTO" tag
            String s = AsciiEncoding.getInstance().getString(bytes, 0, 4);
            boolean flag = "OTTO".equals(s);
            // CFF-flavoured data is converted, reloaded under the same font name and wrapped in a
            // new series that keeps the run's size and style.
            if (flag) {
                byte[] bytes1 = OpenTypeConverter.convert(bytes);
                OpenTypeFont openTypeFont = new DocumentLoader().load(bytes1, font1.getFontName());
                font1 = new ChartSeries(font1.getSize(), font1.getStyle(), openTypeFont);
            }
        }

        // With bit 1 set, font data is written only for non-empty text, and bit 2 is added when
        // neither bit 4 nor bit 2 is present. For example, mode 1 with text "ab" becomes 3 with
        // writeFontMode true; with empty text it stays 1 and false.
        if (BitUtils.hasFlag(fontMode, 1)) {
            writeFontMode = true ^ ListHelper.isEmpty(expandedText);
            if (writeFontMode && !BitUtils.hasFlag(fontMode, 4) && !BitUtils.hasFlag(fontMode, 2)) {
                fontMode |= 2;
            }
        } else if (!BitUtils.hasFlag(fontMode, 4) || !font1.getDescriptor().isEmbedded()) {
            if (fontMode != 2 || font1.getDescriptor().isEmbedded() || font1.getDescriptor().isSymbolic()) {
                writeFontMode = true;
            } else {
                writeFontMode = true ^ ListHelper.isEmpty(expandedText);
            }
        } else {
            fontMode = 2;
            writeFontMode = true;
        }

        // If any character maps to the encoding's undefined entry, the fallback face replaces the
        // font; the mode chosen above is kept.
        if (!PdfContentWriter.canEncodeText(font1, expandedText)) {
            font1 = findFallbackFont(font1, expandedText);
        }

        // Resources are cached by font name, style and kind, so later runs with the same font
        // reuse one resource.
        FontResource fontResource = this.context.getResources().getFontResource(font1, writeFontMode, fontMode);
        // Font mode 1 shows the text in one call, or one character at a time when a dash pattern
        // is present; other modes split the text into segments.
        if (textRun.getFont().getMode() == 1) {
            this.writeGlyphs(expandedText, fontResource, 1.0F, writeFontMode, textRun);
        } else {
            SegmentEnumerator segmentEnumerator = new SegmentEnumerator(expandedText);
            PointF2 origin = textRun.getOrigin().copy();

            while (segmentEnumerator.hasNext()) {
                // Non-CID segments show at scale 1; CID segments are normalized first and scaled
                // by the font's spacing.
                if (!segmentEnumerator.current().isCid()) {
                    this.writeSegment(segmentEnumerator.current().getText(), fontResource, origin.copy(), 1.0F, writeFontMode, textRun);
                } else {
                    this.writeSegment(StringHelper.normalize(segmentEnumerator.current().getText()), fontResource, origin.copy(), textRun.getFont().getSpacing(), writeFontMode, textRun);
                }

                // The origin advances by the width of the segment's raw text as measured by the
                // run's own font, not by any fallback face.
                origin.setX(origin.getX() + textRun.getFont().measureText(segmentEnumerator.current().getText()));
            }
        }

    }

    /**
     * With no dash pattern the whole string is one segment at the run origin; otherwise character
     * i goes to x = pattern[i] on the origin's y, so the pattern needs at least one entry per
     * character.
     */
    private void writeGlyphs(String str, FontResource fontResource, float scale, boolean writeFontMode, TextRun textRun) {
        String s;
        float x;
        if (textRun.getDashPattern() == null) {
            this.writeSegment(str, fontResource, textRun.getOrigin().copy(), 1.0F, writeFontMode, textRun);
        } else {
            for (int i = 0; i < str.length(); ++i) {
                s = CharHelper.toString(str.charAt(i));
                x = textRun.getDashPattern()[i];
                this.writeSegment(s, fontResource, (new PointF2(x, textRun.getOrigin().getY())).copy(), scale, writeFontMode, textRun);
            }
        }

    }

    /**
     * Font selection uses the run font's size, then setFontSize writes the run's own size; the
     * move comes before the render mode and paint, which come before the string.
     */
    private void writeSegment(String str, FontResource fontResource, PointF2 pointF2, float scale, boolean writeFontMode, TextRun textRun) {
        this.beginText();
        this.context.getFontWriter().writeFont(fontResource, textRun.getFont().getSize(), this.stream);
        this.context.getFontWriter().setFontSize(textRun.getSize(), this.stream);
        this.moveText(fontResource, pointF2.copy(), scale);
        boolean drawOutline;
        // An outline is drawn when a stroke colour is set or the resource is CID; otherwise render
        // mode 0 fills only.
        if (!PaintColor.notEquals(textRun.getStrokeColor(), PaintColor.EMPTY) && !fontResource.isCid()) {
            drawOutline = false;
        } else {
            drawOutline = true;
        }

        if (!drawOutline) {
            this.setRenderMode(0);
            this.context.getFontWriter().writeFill(textRun.getFillColor(), false, this.stream);
        } else {
            // With a fill colour the mode is 2 (fill then stroke); without one it is 1 (stroke
            // only).
            if (PaintColor.notEquals(textRun.getFillColor(), PaintColor.EMPTY)) {
                this.setRenderMode(2);
                this.context.getFontWriter().writeFill(textRun.getFillColor(), false, this.stream);
            } else {
                this.setRenderMode(1);
            }

            // CID text with no stroke colour is stroked with a width of one thirtieth of the font
            // size, using the fill colour when there is one. For example, size 12 gives a width of
            // 0.4.
            if (fontResource.isCid() && textRun.getStrokeColor().isNone()) {
                float w = textRun.getFont().getSize() / 30.0F;
                this.stream.writeLine("{0} w", PdfNumbers.floatToString(w));
                PaintColor wFill;
                if (PaintColor.notEquals(textRun.getFillColor(), PaintColor.EMPTY)) {
                    wFill = textRun.getFillColor();
                } else {
                    wFill = textRun.getStrokeColor();
                }

                this.context.getFontWriter().writeFill(wFill, true, this.stream);
            } else if (!textRun.getStrokeColor().isNone() && fontResource.isCid()) {
                this.stream.writeLine("{0} w", PdfNumbers.floatToString(textRun.getWidth()));
                this.context.getFontWriter().writeFill(textRun.getStrokeColor(), true, this.stream);
            } else if (!textRun.getStrokeColor().isNone()) {
                this.stream.writeLine("{0} w", PdfNumbers.floatToString(textRun.getWidth()));
                this.context.getFontWriter().writeFill(textRun.getStrokeColor(), true, this.stream);
            }
        }

        // When font data is written, the resource must be a CidType0Font, otherwise a TextSink. If
        // CID output did not use TJ and the run's size is zero, lastX moves by the left margin.
        if (writeFontMode) {
            boolean useTJ = this.writeCidText(textRun, str, (CidType0Font) fontResource);
            boolean isAdvanced = textRun.getSize() != 0.0F;
            if (!useTJ && !isAdvanced) {
                this.lastX += textRun.getMargin().getLeft();
            }
        } else {
            this.drawText(str, (TextSink) fontResource, textRun.isPositioned());
        }

    }

    /**
     * Does nothing while a text object is already open; each new object starts with "Tj" and a
     * fresh matrix, matching the reset that BT performs.
     */
    public final void beginText() {
        if (!this.inTextObject) {
            this.stream.writeLine("BT");
            this.inTextObject = true;
            this.showOperator = "Tj";
            this.textMatrix = new Matrix2();
        }
    }

    /**
     * Does nothing when no text object is open, so extra calls are harmless.
     */
    public final void endText() {
        if (this.inTextObject) {
            this.stream.writeLine("ET");
            this.inTextObject = false;
        }

    }

    /**
     * Builds the target matrix for the point and scales it uniformly. When both the new and the
     * current matrix have standard orientation it moves with relative operators; otherwise it sets
     * the matrix absolutely.
     */
    private void moveText(FontResource fontResource, PointF2 pointF2, float scale) {
        Matrix2 matrix2 = PdfContentWriter.createTextMatrix(fontResource, pointF2.copy());
        matrix2.scale(scale, scale, 0);
        // Plain text matrices are moved with relative operators instead of a new Tm
        if (PdfContentWriter.isStandardOrientation(matrix2) && PdfContentWriter.isStandardOrientation(this.textMatrix)) {
            // No operator is written when the target offset equals the last remembered position.
            if (matrix2.offsetX() != this.lastX || matrix2.offsetY() != this.lastY) {
                // Offsets are taken from the current text matrix and y is negated in the operators
                // because the matrix flips the y axis. For example, moving from (10,100) to
                // (30,114) gives x 20 and y 14, written as "20 -14".
                float x = matrix2.offsetX() - this.textMatrix.offsetX();
                float y = matrix2.offsetY() - this.textMatrix.offsetY();
                // A purely vertical move is left to the "'" operator, which moves down by the
                // leading; the leading is first set to y if it differs.
                if (x == 0.0F) {
                    if (y != this.context.getFontWriter().getTextState().getLeading()) {
                        this.context.getFontWriter().setLeading(y, this.stream);
                    }

                    this.showOperator = "'";
                } else if (y == this.context.getFontWriter().getTextState().getLeading()) {
                    this.stream.writeLine("{0} {1} Td", PdfNumbers.floatToString(x), PdfNumbers.floatToString(-y));
                } else {
                    this.stream.writeLine("{0} {1} TD", PdfNumbers.floatToString(x), PdfNumbers.floatToString(-y));
                    this.context.getFontWriter().getTextState().setLeadingValue(y);
                }

                this.rememberPosition(matrix2);
                this.textMatrix = matrix2;
            }
        } else {
            // Any other orientation, such as an italic shear, is written absolutely with Tm.
            this.setTextMatrix(matrix2);
            this.rememberPosition(matrix2);
            this.textMatrix = matrix2;
        }

    }

    private void setTextMatrix(Matrix2 matrix2) {
        this.stream.writeOperator(matrix2, "Tm");
    }

    /**
     * True only for unit scale with y flipped and no shear or rotation.
     */
    private static boolean isStandardOrientation(Matrix2 matrix2) {
        return (double) matrix2.m11() == 1.0D && (double) matrix2.m12() == 0.0D && (double) matrix2.m21() == 0.0D && (double) matrix2.m22() == -1.0D;
    }

    private static Matrix2 createTextMatrix(FontResource fontResource, PointF2 pointF2) {
        // Italic resources get a nonzero m21 shear term, which makes isStandardOrientation false
        // and forces a Tm; m22 = -1 flips y.
        return new Matrix2(1.0F, 0.0F, fontResource.isItalic() ? 0.34906584F : 0.0F, -1.0F, pointF2.getX(), pointF2.getY());
    }

    private void rememberPosition(Matrix2 matrix2) {
        this.lastX = matrix2.offsetX();
        this.lastY = matrix2.offsetY();
    }

    private void setRenderMode(int i) {
        this.context.getFontWriter().writeRenderMode(i, this.stream);
    }

    /**
     * For fonts whose name contains the given substring, each of four listed characters is
     * followed by an added character before encoding. Without a tag the font writes a simple
     * string; with one, the tag is coerced to int[] and written inside a single-element TJ array.
     * The font's boolean result is returned to writeSegment.
     */
    private boolean writeCidText(TextRun textRun, String str, CidType0Font cidType0Font) {
        if (StringHelper.indexOf(cidType0Font.getFontName(), "MicrosoftNewTaiLue") != -1) {
            str = StringHelper.replace(str, "\u19b5", "\u19b5\u25cc");
            str = StringHelper.replace(str, "\u19b6", "\u19b6\u25cc");
            str = StringHelper.replace(str, "\u19b7", "\u19b7\u25cc");
            str = StringHelper.replace(str, "\u19ba", "\u19ba\u25cc");
        }

        boolean flag;
        int[] array;
        if (textRun.getTag() == null) {
            flag = cidType0Font.writeSimpleText(textRun, str, this.stream.getWriter());
        } else {
            this.stream.write("[");
            this.stream.write("(");
            array = ObjectCasts.coerce(textRun.getTag(), int[].class);
            flag = cidType0Font.writePositionedText(array, this.stream.getWriter());
            this.stream.writeLine(")");
            this.stream.writeLine("]");
            this.stream.writeLine("TJ");
        }

        // A "'" set by moveText is dropped here, because CID output never uses it.
        this.showOperator = "Tj";
        return flag;
    }

    /**
     * Returns false at the first character that maps to the encoding's undefined value; an empty
     * string returns true.
     */
    public static boolean canEncodeText(ChartSeries chartSeries, String str) {
        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            if (chartSeries.getDescriptor().getEncoding().lookup(ch).equals(chartSeries.getDescriptor().getEncoding().getUndefined())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Candidates are chartSeries1, created only when the settings can build its face for this
     * style, plus chartSeries2 and chartSeries3. The last resort, chartSeries2, is returned
     * without checking whether it covers the text.
     */
    public static ChartSeries findFallbackFont(ChartSeries chartSeries, String str) {
        ChartSeries chartSeries1 = null;
        if (FontSettings.getInstance().createFontFace("Arial Unicode MS", chartSeries.getStyle()) != null) {
            chartSeries1 = FontSettings.getInstance().createFontForName("Arial Unicode MS", chartSeries.getSize(), chartSeries.getStyle());
        }

        ChartSeries chartSeries2 = FontSettings.getInstance().createFontForName("MS Gothic", chartSeries.getSize(), chartSeries.getStyle());
        ChartSeries chartSeries3 = FontSettings.getInstance().createFontForName("Times New Roman", chartSeries.getSize(), chartSeries.getStyle());
        ChartSeries chartSeries4;
        // For this one source name, chartSeries3 is never tried: chartSeries1 is used if it covers
        // the text, else chartSeries2. Any other source tries chartSeries3, then chartSeries1,
        // then chartSeries2.
        if ("Arial".equals(chartSeries.getFontName())) {
            if (chartSeries1 != null && canEncodeText(chartSeries1, str)) {
                chartSeries4 = chartSeries1;
            } else {
                chartSeries4 = chartSeries2;
            }
        } else if (canEncodeText(chartSeries3, str)) {
            chartSeries4 = chartSeries3;
        } else if (chartSeries1 != null && canEncodeText(chartSeries1, str)) {
            chartSeries4 = chartSeries1;
        } else {
            chartSeries4 = chartSeries2;
        }

        return chartSeries4;
    }

    /**
     * registerText is called before write for the same string. Positioned runs are wrapped in a
     * single-element TJ array; others use the pending show operator, which is then reset to "Tj".
     */
    private void drawText(String str, TextEncoder encoder, boolean isPositioned) {
        if (isPositioned) {
            this.stream.write("[");
            this.stream.write("(");
            encoder.registerText(str);
            encoder.write(str, this.stream.getWriter());
            this.stream.writeLine(")");
            this.stream.writeLine("]");
            this.stream.writeLine("TJ");
        } else {
            this.stream.write("(");
            encoder.registerText(str);
            encoder.write(str, this.stream.getWriter());
            this.stream.writeLine(")");
            this.stream.writeLine(this.showOperator);
        }

        this.showOperator = "Tj";
    }

    /**
     * Text without tabs is returned as is; otherwise each tab becomes tabWidth spaces, so width 4
     * turns "a\tb" into "a    b". The mask reads the width as unsigned, and a width of 0 removes
     * tabs.
     */
    private String expandTabs(String str) {
        if (StringHelper.indexOf(str, '\t') == -1) {
            return str;
        } else {
            StringBuilder2 stringBuilder2 = new StringBuilder2();

            for (int i = 0; (long) i < (this.context.getDocument().getTabWidth() & 0xffffffffL); i++) {
                stringBuilder2.append(' ');
            }

            String s = stringBuilder2.toString();
            stringBuilder2 = new StringBuilder2();

            for (int i = 0; i < str.length(); ++i) {
                char ch = str.charAt(i);
                if (ch == '\t') {
                    stringBuilder2.append(s);
                } else {
                    stringBuilder2.append(ch);
                }
            }

            return stringBuilder2.toString();
        }
    }
}
