/*
 * Turns text runs into PDF text operators on the owner's content stream. writeSegment picks the
 * font mode and, when glyphs are missing, a fallback font, gets a font resource, splits the text
 * into direction runs and hands each to writeString. writeString opens a text object if needed,
 * sets the font, spacing, position, render mode and colors, then shows the string. The fields
 * inText, textMatrix, lastX, lastY and operatorName carry state across calls, so consecutive
 * strings share one BT block and can be placed with short relative moves. Callers must call
 * endText to close the block.
 */
package com.belvovio.parser.internal.pdf.writer;

import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.core.rendering.pdf.internal.drawing.Color2;
import com.belvovio.parser.internal.core.rendering.pdf.internal.drawing.Font2;
import com.belvovio.parser.internal.core.rendering.pdf.internal.drawing.Matrix2;
import com.belvovio.parser.internal.core.rendering.pdf.internal.drawing.TextRunIterator;
import com.belvovio.parser.internal.core.rendering.pdf.internal.fonts.CompositeFontResource;
import com.belvovio.parser.internal.core.rendering.pdf.internal.fonts.FontResource;
import com.belvovio.parser.internal.core.rendering.pdf.internal.fonts.SimpleFontResource;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontFactory;
import com.belvovio.parser.internal.core.rendering.pdf.internal.foundation.FlagHelper;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.content.TextRun;
import com.belvovio.parser.internal.c.a.n.internal.content.TextWidths;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

public class PageTextWriter {
    private final PdfContext context;
    private final ContentStreamObject owner;
    /**
     * True between beginText and endText; it stops a second BT from being written and makes
     * endText do nothing when no block is open.
     */
    private boolean inText;
    /**
     * Offsets of the last matrix placed by positionText; a new position equal to these writes no
     * move at all.
     */
    private float lastX;
    private float lastY;
    /**
     * Matrix of the last placed text; relative moves are measured from its offsets.
     */
    private Matrix2 textMatrix;
    /**
     * Operator written after the next string. positionText can set it to the next-line operator
     * for one show, and the show methods then restore Tj or TJ.
     */
    private String operatorName;
    /**
     * Used as the m21 shear term when italic is simulated.
     */
    private final static float ITALIC_ANGLE = 0.34906584F;

    public PageTextWriter(PdfContext context, ContentStreamObject owner) {
        this.context = context;
        this.owner = owner;
    }

    /**
     * The font mode comes from a per-font-name option, else the default. With flag 0x01 set, text
     * for which isSingleByteText is true takes the literal path with a simple font; other text
     * takes the composite path and gets flag 0x02 unless 0x04 or 0x02 is already set. Without
     * 0x01, the composite path is always used.
     */
    public void writeSegment(TextRun segment) {
        String replacementText = expandTabs(segment.getText());
        boolean useShowText = true;
        int fontMode;
        if (context.getOptions().getFontModes().containsKey(segment.getFont().getName())) {
            fontMode = context.getOptions().getFontModes().get(segment.getFont().getName());
        } else {
            fontMode = context.getOptions().getDefaultFontMode();
        }
        if (FlagHelper.hasFlag(fontMode, 0x01)) {
            useShowText = !StreamUtils.isSingleByteText(replacementText);
            if (useShowText && !FlagHelper.hasFlag(fontMode, 0x04) &&
                    !FlagHelper.hasFlag(fontMode, 0x02)) {
                fontMode |= 0x02;
            }
        }
        Font2 modifiedFont = segment.getFont();
        // Any one character that maps to the missing glyph moves the whole run to a fallback font.
        if (!hasGlyphs(modifiedFont, replacementText)) {
            modifiedFont = selectFont(modifiedFont, replacementText);
        }
        FontResource fontResource = context.getFontManager().getFontResource(modifiedFont, useShowText,
                fontMode);
        // Font kind 1 writes the text as one string; other kinds split it into direction runs.
        if (segment.getFont().getKind() == 1) {
            writeString(replacementText, fontResource, segment.getPosition().copy(),
                    1, useShowText, segment);
        } else {
            TextRunIterator iterator = new TextRunIterator(replacementText);
            PointF2 position = segment.getPosition().copy();
            while (iterator.hasNext()) {
                if (!iterator.current().isRightToLeft()) {
                    writeString(iterator.current().getText(), fontResource, position.copy(), 1f, useShowText, segment);
                }
                else {
                    // Right-to-left runs are reversed and placed with the font's right-to-left
                    // scale, which positionText applies to the text matrix.
                    writeString(StringHelper.reverse(iterator.current().getText()), fontResource,
                            position.copy(), segment.getFont().getRightToLeftScale(), useShowText, segment);
                }
                // The pen advances by the measured width of each run's unreversed text, so runs
                // are laid out left to right in iterator order.
                position.setX(position.getX() + segment.getFont().measureString(iterator.current().getText()));
            }
        }
    }

    private void writeString(String str, FontResource fontResource,
                             PointF2 position, float transformMatrix, boolean useShowText, TextRun segment) {
        this.beginText();
        this.context.getGraphicsWriter().setFont(fontResource, segment.getFont().getSize(), this.owner);
        this.context.getGraphicsWriter().setSpacing(segment.getLineHeight(), this.owner);
        this.positionText(fontResource, position.copy(), transformMatrix);
        // A non-empty fallback color or simulated bold needs stroked glyphs; otherwise the glyphs
        // are only filled, with mode 0 and the glyph color.
        boolean rgbPrinterFont = Color2.notEquals(segment.getFallbackGlyphs(), Color2.EMPTY) ||
                fontResource.isBoldSimulated();
        if (!rgbPrinterFont) {
            this.setRenderMode(0);
            this.context.getGraphicsWriter().setColor(segment.getGlyphs(), false, this.owner);
        }
        else {
            // Under the PDF render modes, 2 fills and strokes when a glyph color exists, and 1
            // only strokes.
            if(Color2.notEquals(segment.getGlyphs(), Color2.EMPTY)) {
                this.setRenderMode(2);
                this.context.getGraphicsWriter().setColor(segment.getGlyphs(), false, this.owner);
            } else {
                this.setRenderMode(1);
            }
            if (fontResource.isBoldSimulated() && segment.getFallbackGlyphs().isEmpty()) {
                // Simulated bold: outline the glyphs with a width derived from the font size
                float glyphsOutlineDepth = segment.getFont().getSize() / 30.0f;
                // For a 12 pt font this writes 0.4 w; the stroke color is the glyph color, or the
                // fallback color when the glyph color is empty.
                owner.writeOperatorPair("{0} w", PdfContentWriter.formatNumber(glyphsOutlineDepth));
                Color2 glyphs = Color2.notEquals(segment.getGlyphs(), Color2.EMPTY)
                    ? segment.getGlyphs()
                    : segment.getFallbackGlyphs();
                context.getGraphicsWriter().setColor(glyphs, true, owner);
            }
            else if(!segment.getFallbackGlyphs().isEmpty() && fontResource.isBoldSimulated()) {
                // With a fallback color, the line width equals the run's font size and the
                // fallback color strokes the glyphs.
                owner.writeOperatorPair("{0} w", PdfContentWriter.formatNumber(segment.getFontSize()));

                this.context.getGraphicsWriter().setColor(segment.getFallbackGlyphs(), true, this.owner);
            }
            else if(!segment.getFallbackGlyphs().isEmpty()) {
                owner.writeOperatorPair("{0} w", PdfContentWriter.formatNumber(segment.getFontSize()));
                this.context.getGraphicsWriter().setColor(segment.getFallbackGlyphs(), true, this.owner);
            }
        }
        if (useShowText) {
            // The composite path writes an offset array shown with TJ when glyph positioning is
            // on, and a plain string otherwise.
            boolean wordSpacing = context.getOptions().useGlyphPositioning()
                ? showTextArray(str,
                    buildGlyphOffsets(segment, fontResource.isBoldSimulated()),
                    (CompositeFontResource) fontResource)
                : showText(str, (CompositeFontResource) fontResource);
            boolean hasLineHeight = segment.getLineHeight() != 0f;
            // When the show call returns false and the run has no line height, lastX moves by the
            // run width, so positionText treats the run's end as the current position.
            if (!wordSpacing && !hasLineHeight) {
                lastX += segment.getSize().getWidth();
            }
        } else {
            writeLiteral(str, (SimpleFontResource) fontResource);
        }
    }

    /**
     * Turns per-character widths into glyph-space offsets: width times unitsPerEm divided by font
     * size, times 1.02 when needAdjust. For example, width 6, 2048 units per em and size 12 give
     * 1024, or 1044 when adjusted. It returns null when there is no shading and no adjustment, so
     * the text is shown without offsets.
     */
    private static int[] buildGlyphOffsets(TextRun segment, boolean needAdjust) {

        if (segment.getShading() == null && !needAdjust) {
            return null;
        }

        TextWidths widths = segment.getShading() == null
            ? null : new TextWidths(segment.getShading(), segment.getText().length());
        int count = segment.getShading() == null ? 0 : widths.getCount();
        int[] array = new int[Math.max(count, segment.getText().length())];

        for (int i = 0; i < count; i++) {
            float width = widths.getWidth(i);
            // A width of -1 marks an unknown width; with adjustment it falls back to the font's
            // character width, otherwise it becomes Integer.MIN_VALUE.
            width = FloatComparer.areEqual(width, -1.0f) && needAdjust
                ? segment.getFont().getCharWidth(segment.getText().charAt(i)) : width;
            array[i] = FloatComparer.areEqual(width, -1.0f)
                ? Integer.MIN_VALUE : (int) (((needAdjust ? 1.02f : 1.0f) * width * (segment.getFont().getFontData().getUnitsPerEm()) / segment.getFont().getSize()));
        }
        // Without adjustment, any slot past the shading's count stays 0.
        if (!needAdjust) {
            return array;
        }
        // With adjustment, characters beyond the shading's widths get their font width, also
        // scaled by 1.02.
        for (int i = count; i < segment.getText().length(); i++) {
            array[i] = (int) (1.02f * segment.getFont().getCharWidth(segment.getText().charAt(i)) * (segment.getFont().getFontData().getUnitsPerEm()) / segment.getFont().getSize());
        }
        return array;
    }

    /**
     * Does nothing inside an open text object; otherwise it opens one, resets textMatrix and picks
     * TJ or Tj from the glyph-positioning option.
     */
    public void beginText() {
        if (this.inText) {
            return;
        }
        this.owner.writeOperatorLine("BT");
        this.inText = true;
        this.operatorName = this.context.getOptions().useGlyphPositioning() ? "TJ" : "Tj";
        this.textMatrix = new Matrix2();
    }

    public void endText() {
        if (!this.inText) {
            return;
        }
        this.owner.writeOperatorLine("ET");
        this.inText = false;
    }

    /**
     * Writes a relative move when both the new and the previous matrix have the form checked by
     * isIdentityMatrix, and an absolute Tm otherwise, for example with simulated italic or a
     * right-to-left scale other than 1. A position equal to lastX and lastY writes nothing.
     */
    private void positionText(FontResource fontResource,
                              PointF2 position, float transformMatrix) {
        Matrix2 matrix = createMatrix(fontResource, position.copy());
        matrix.scale(transformMatrix, transformMatrix, 0);
        if (isIdentityMatrix(matrix) && isIdentityMatrix(textMatrix)) {
            if (matrix.getOffsetX() != lastX || matrix.getOffsetY() != lastY) {
                // dy is negated in Td and TD because the matrix flips y. For example, a move from
                // offset (72, 100) to (72, 114) gives dx 0 and dy 14, a pure vertical move.
                float dx = matrix.getOffsetX() - textMatrix.getOffsetX();
                float dy = matrix.getOffsetY() - textMatrix.getOffsetY();
                // For a pure vertical move, the leading is set to dy and the next show operator
                // becomes the ' next-line operator instead of Tj, or T* is written when glyph
                // positioning writes arrays.
                if (dx == 0f) {
                    if(dy != context.getGraphicsWriter().getState().getLeading()) {
                        context.getGraphicsWriter().setLeading(dy, owner);
                    }
                    if (context.getOptions().useGlyphPositioning()) {
                        owner.writeOperatorLine("T*");
                    } else {
                        operatorName = "'";
                    }
                }
                else if(dy == context.getGraphicsWriter().getState().getLeading()) {
                    // When dy already equals the current leading, Td moves without changing it.
                    owner.writeOperatorTriple("{0} {1} Td",
                        PdfContentWriter.formatNumber(dx), PdfContentWriter.formatNumber(-dy));
                }
                else
                {
                    // TD sets the leading to its negated y operand, which is dy here, so the state
                    // is updated to match without writing a separate leading operator.
                    owner.writeOperatorTriple("{0} {1} TD",
                        PdfContentWriter.formatNumber(dx), PdfContentWriter.formatNumber(-dy));
                    context.getGraphicsWriter().getState().setLeading(dy);
                }
                rememberPosition(matrix);
                textMatrix = matrix;
            }
        }
        else
        {
            setTextMatrix(matrix);
            rememberPosition(matrix);
            textMatrix = matrix;
        }
    }

    private void setTextMatrix(Matrix2 matrix) {
        owner.writeMatrixOperator(matrix, "Tm");
    }

    /**
     * Checks for the unskewed, y-flipped form (1, 0, 0, -1), not a true identity; the offsets are
     * ignored.
     */
    private static boolean isIdentityMatrix(Matrix2 matrix) {
        return matrix.getM11() == 1f && matrix.getM12() == 0f && matrix.getM21() == 0f &&
                matrix.getM22() == -1f;
    }

    /**
     * Flips y with m22 = -1, shears through m21 when italic is simulated, and takes the position
     * as the offset.
     */
    private static Matrix2 createMatrix(FontResource fontResource,
                                        PointF2 position) {
        return new Matrix2(1f, 0f, fontResource.isItalicSimulated() ? ITALIC_ANGLE : 0f, -1f,
                position.getX(), position.getY());
    }

    private void rememberPosition(Matrix2 matrix) {
        lastX = matrix.getOffsetX();
        lastY = matrix.getOffsetY();
    }

    private void setRenderMode(int mode) {
        context.getGraphicsWriter().setRenderMode(mode, owner);
    }

    /**
     * Writes the encoded text in parentheses, then the pending operator. Resetting operatorName to
     * Tj makes a next-line operator chosen by positionText apply to one string only. It returns
     * the result of the font resource's writeText.
     */
    private boolean showText(String text, CompositeFontResource fontResource) {
        owner.writeOperator("(");
        // This font needs a dotted circle after these vowel signs
        if (StringHelper.indexOf(fontResource.getFontName(), "MicrosoftNewTaiLue") != -1) {
            text = StringHelper.replace(text, "\u19b5", "\u19b5\u25cc");
            text = StringHelper.replace(text, "\u19b6", "\u19b6\u25cc");
            text = StringHelper.replace(text, "\u19b7", "\u19b7\u25cc");
            text = StringHelper.replace(text, "\u19ba", "\u19ba\u25cc");
        }
        boolean showText = fontResource.writeText(text, owner.getWriter());
        owner.writeOperatorLine(")");
        owner.writeOperatorLine(this.operatorName);
        operatorName = "Tj";
        return showText;
    }

    /**
     * Array form for glyph positioning: the font resource writes the text with the offsets, and
     * the operator resets to TJ afterwards. In this mode positionText writes T* rather than the
     * next-line show operator, because that operator takes a string, not an array.
     */
    private boolean showTextArray(String text, int[] deltas, CompositeFontResource fontResource) {
        owner.writeOperator("[");
        // Same vowel-sign handling as in showText.
        if (StringHelper.indexOf(fontResource.getFontName(), "MicrosoftNewTaiLue") != -1) {
            text = StringHelper.replace(text, "\u19b5", "\u19b5\u25cc");
            text = StringHelper.replace(text, "\u19b6", "\u19b6\u25cc");
            text = StringHelper.replace(text, "\u19b7", "\u19b7\u25cc");
            text = StringHelper.replace(text, "\u19ba", "\u19ba\u25cc");
        }
        boolean showText = fontResource.writePositionedText(text, deltas, owner);
        owner.writeOperatorLine("]");
        owner.writeOperatorLine(operatorName);
        operatorName = "TJ";
        return showText;
    }

    /**
     * Returns false at the first character whose glyph index equals the font's missing-glyph
     * index; an empty string returns true.
     */
    public static boolean hasGlyphs(Font2 font, String text) {
        for (int i = 0; i < text.length(); i++) {
            char symbol = text.charAt(i);
            if (font.getFontData().getCharMap().getGlyphIndex(symbol).equals(font.getFontData().getCharMap().getMissingGlyphIndex())) {
                return false;
            }
        }
        return true;
    }


    /**
     * For a run in the font named in the first comparison, this returns the Unicode family if
     * findFamily locates it and it covers the text, and the last family otherwise. For any other
     * font, it tries the serif family, then the Unicode family, and falls back to the last family
     * without checking its glyphs.
     */
    public static Font2 selectFont(Font2 segmentFont, String text) {
        Font2 fontUnicode = null;
        if(FontFactory.getInstance().findFamily("Arial Unicode MS", segmentFont.getStyle()) != null)
            fontUnicode = FontFactory.getInstance().createFont("Arial Unicode MS", segmentFont.getSize(), segmentFont.getStyle());
        Font2 jpFont = FontFactory.getInstance().createFont("MS Gothic", segmentFont.getSize(), segmentFont.getStyle());
        Font2 timesFont = FontFactory.getInstance().createFont("Times New Roman",
                segmentFont.getSize(), segmentFont.getStyle());
        if ("Arial".equals(segmentFont.getName())) {
            if (fontUnicode != null && hasGlyphs(fontUnicode, text)) {
                return fontUnicode;
            } else {
                return jpFont;
            }
        }
        if (hasGlyphs(timesFont, text)) {
            return timesFont;
        }
        if (fontUnicode != null && hasGlyphs(fontUnicode, text)) {
            return fontUnicode;
        }
        return jpFont;
    }

    /**
     * Literal path for simple fonts: the text is recorded with the tracker and written escaped in
     * parentheses. It is wrapped in brackets when glyph positioning is on, so the operand matches
     * TJ or Tj.
     */
    private void writeLiteral(String text, GlyphUsage tracker) {
        if (context.getOptions().useGlyphPositioning()) {
            owner.writeOperator("[");
        }
        owner.writeOperator("(");
        tracker.addText(text);
        owner.writeEscapedOperator(text);
        owner.writeOperatorLine(")");

        if (context.getOptions().useGlyphPositioning()) {
            owner.writeOperator("]");
        }
        owner.writeOperatorLine(this.operatorName);
        // Restores the regular operator after a one-time next-line operator.
        operatorName = context.getOptions().useGlyphPositioning() ? "TJ" : "Tj";
    }

    /**
     * Replaces each tab with tab-size spaces, with no tab-stop alignment; with tab size 4, a, tab,
     * b becomes a, four spaces, b. Text without tabs is returned unchanged.
     */
    private String expandTabs(String segment) {
        if (StringHelper.indexOf(segment, '\t') == -1) {
            return segment;
        }
        TextBuffer spaceBuffer = new TextBuffer();
        // The mask reads the tab size as an unsigned value.
        for (int i = 0; i < (context.getOptions().getTabSize() & 0xffffffffL); i++) {
            spaceBuffer.append(' ');
        }
        String spaces = spaceBuffer.toString();
        TextBuffer builder = new TextBuffer();
        for (int i = 0; i < segment.length(); i++) {
            char c = segment.charAt(i);
            if (c == '\t') {
                builder.append(spaces);
            }
            else
            {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
