/*
 * Copies paragraph and text-frame settings from parsed style properties onto paragraph and
 * text-frame formats. applyParagraphProperties sets vertical alignment and hanging punctuation,
 * lets applyAlignment set the horizontal alignment, then copies margins, indent and line spacing.
 * applyTextFrameProperties and applyGraphicTextFrame turn padding into frame margins and a
 * vertical-align code into an anchoring type, the first from paragraph properties and the second
 * from graphic properties. Each public method throws on a null format or properties argument, and
 * switches with a default branch throw on unknown codes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2;

/**
 * Transforms text formatting to the current layout.
 */
class TextFormatConverter2 {
    /**
     * Transfers the block formatting to the current layout.
     *
     * @param paragraphFormat     The current paragraph format.
     * @param paragraphProperties The current paragraph properties to apply to paragraph.
     */
    public static void applyParagraphProperties(ParagraphFormat paragraphFormat, ParagraphProperties2 paragraphProperties, SlideStyleIndex styleIndex) {
        if (paragraphFormat == null)
            throw new ArgumentNullException("paragraphFormat");

        if (paragraphProperties == null)
            throw new ArgumentNullException("paragraphProperties");

        // Apply alignment.
        switch (paragraphProperties.getVerticalAlign()) {
            // Only vertical-align value 2 sets an alignment here, and applyAlignment runs
            // afterwards, so any text-align value other than 0 overwrites it.
            case 2:
                paragraphFormat.setAlignment(1);
                break;
        }

        // Only punctuation-wrap value 2 is mapped; other values leave hanging punctuation
        // unchanged.
        switch (paragraphProperties.getPunctuationWrap()) {
            case 2:
                paragraphFormat.setHangingPunctuation((byte) 1);
                break;
        }

        // Runs before the margins, so an unknown text-align value throws before any margin,
        // spacing or indent is copied.
        applyAlignment(paragraphFormat, paragraphProperties);

        // Left and right margins and the indent use parseLength, while space before, space after
        // and line spacing use parseSignedLength; a NaN result skips just that field.
        double margin = CssValueHelper.parseLength(paragraphProperties.getMarginLeft());
        if (!DoubleHelper.isNaN(margin))
            paragraphFormat.setMarginLeft((float) margin);

        margin = CssValueHelper.parseLength(paragraphProperties.getMarginRight());
        if (!DoubleHelper.isNaN(margin))
            paragraphFormat.setMarginRight((float) margin);

        margin = CssValueHelper.parseSignedLength(paragraphProperties.getMarginTop());
        if (!DoubleHelper.isNaN(margin))
            paragraphFormat.setSpaceBefore((float) margin);

        margin = CssValueHelper.parseSignedLength(paragraphProperties.getMarginBottom());
        if (!DoubleHelper.isNaN(margin))
            paragraphFormat.setSpaceAfter((float) margin);

        margin = CssValueHelper.parseLength(paragraphProperties.getTextIndent());
        if (!DoubleHelper.isNaN(margin))
            paragraphFormat.setIndent((float) margin);

        margin = CssValueHelper.parseSignedLength(paragraphProperties.getLineHeight());
        if (!DoubleHelper.isNaN(margin))
            paragraphFormat.setSpaceWithin((float) margin);
    }

    /**
     * Transfers the text frame formatting to the current layout.
     *
     * @param textFrameFormat     The current text frame properties to apply to text.
     * @param paragraphProperties The current paragraph properties to apply to paragraph.
     */
    public static void applyTextFrameProperties(ITextFrameFormat textFrameFormat, ParagraphProperties2 paragraphProperties, SlideStyleIndex styleIndex) {
        if (textFrameFormat == null)
            throw new ArgumentNullException("textFrameFormat");

        if (paragraphProperties == null)
            throw new ArgumentNullException("paragraphProperties");

        // Padding is copied into frame margins first, so an unknown vertical-align value below
        // throws only after the margins are already set.
        double margin = CssValueHelper.parseLength(paragraphProperties.getPaddingBottom());
        if (!DoubleHelper.isNaN(margin))
            textFrameFormat.setMarginBottom((float) margin);

        margin = CssValueHelper.parseLength(paragraphProperties.getPaddingTop());
        if (!DoubleHelper.isNaN(margin))
            textFrameFormat.setMarginTop((float) margin);

        margin = CssValueHelper.parseLength(paragraphProperties.getPaddingLeft());
        if (!DoubleHelper.isNaN(margin))
            textFrameFormat.setMarginLeft((float) margin);

        margin = CssValueHelper.parseLength(paragraphProperties.getPaddingRight());
        if (!DoubleHelper.isNaN(margin))
            textFrameFormat.setMarginRight((float) margin);

        switch (paragraphProperties.getVerticalAlign()) {
            // Value 0 sets anchoring only while it is still -1, so an anchoring set earlier is
            // kept; value 1 sets the same code unconditionally.
            case 0:
                // Only when no anchoring is set yet.
                if (textFrameFormat.getAnchoringType() == -1)
                    textFrameFormat.setAnchoringType((byte) 0);
                break;
            case 1:
                textFrameFormat.setAnchoringType((byte) 0);
                break;
            case 2:
                textFrameFormat.setAnchoringType((byte) 1);
                break;
            case 3:
                textFrameFormat.setAnchoringType((byte) 2);
                break;
            case 4:
            // Values 4 and 5 both reset anchoring to -1, the state that value 0 treats as not yet
            // set.
            case 5:
                textFrameFormat.setAnchoringType((byte) -1);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        // Only writing mode 3 changes the vertical text type; other modes leave it.
        if (paragraphProperties.getWritingMode() == 3)
            textFrameFormat.setTextVerticalType((byte) 1);
    }

    /**
     * Transfers the text frame formatting to the current layout.
     *
     * @param textFrameFormat    The current text frame properties to apply to text.
     * @param graphicProperties The current graphic properties to apply to text.
     */
    public static void applyGraphicTextFrame(ITextFrameFormat textFrameFormat, GraphicProperties graphicProperties, SlideStyleIndex styleIndex) {
        if (textFrameFormat == null)
            throw new ArgumentNullException("textFrameFormat");

        if (graphicProperties == null)
            throw new ArgumentNullException("graphicProperties");

        // Center-text is reset to 0 on every call, before the switch that can throw.
        textFrameFormat.setCenterText((byte) 0);

        // Codes 1 to 4 map to anchoring types 0 to 3, one below the source; 0 keeps the current
        // anchoring, and any other code throws before the padding is copied.
        switch (graphicProperties.getTextAreaVerticalAlign()) {
            case 0:
                break;
            case 1:
                textFrameFormat.setAnchoringType((byte) 0);
                break;
            case 2:
                textFrameFormat.setAnchoringType((byte) 1);
                break;
            case 3:
                textFrameFormat.setAnchoringType((byte) 2);
                break;
            case 4:
                textFrameFormat.setAnchoringType((byte) 3);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        // Padding sides are gated on having a value rather than on a NaN check, and each present
        // side is passed on as parsed.
        if (CssValueHelper.hasValue(graphicProperties.getPaddingLeft()))
            textFrameFormat.setMarginLeft(CssValueHelper.parseLength(graphicProperties.getPaddingLeft()));

        if (CssValueHelper.hasValue(graphicProperties.getPaddingRight()))
            textFrameFormat.setMarginRight(CssValueHelper.parseLength(graphicProperties.getPaddingRight()));

        if (CssValueHelper.hasValue(graphicProperties.getPaddingTop()))
            textFrameFormat.setMarginTop(CssValueHelper.parseLength(graphicProperties.getPaddingTop()));

        if (CssValueHelper.hasValue(graphicProperties.getPaddingBottom()))
            textFrameFormat.setMarginBottom(CssValueHelper.parseLength(graphicProperties.getPaddingBottom()));
    }

    private static void applyAlignment(ParagraphFormat paragraphFormat, ParagraphProperties2 paragraphProperties) {
        // Several source codes share one target: 1 and 3 give 0, 2 and 4 give 2, 5 gives 1 and 6
        // gives 3; 0 leaves the alignment as it is, including one set from vertical-align, and
        // other codes throw.
        switch (paragraphProperties.getTextAlign()) {
            case 0:
                break;
            case 1:
                paragraphFormat.setAlignment(0);
                break;
            case 2:
                paragraphFormat.setAlignment(2);
                break;
            case 3:
                paragraphFormat.setAlignment(0);
                break;
            case 4:
                paragraphFormat.setAlignment(2);
                break;
            case 5:
                paragraphFormat.setAlignment(1);
                break;
            case 6:
                paragraphFormat.setAlignment(3);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
