/*
 * Builds java.awt.font.TextMeasurer objects for one string by wrapping it in an AttributedString
 * whose runs carry full font attributes. Both public methods go through buildAttributedString,
 * which asks buildFontAttributes for the attribute map of each run. When a fallback font is given,
 * findUnsupportedIndex and findSupportedIndex find the run ends by testing characters with the
 * fallback font's canDisplay. The untracked variant also zeroes letter tracking and uses its own
 * render context.
 */
package com.belvovio.parser.internal.c.a.s.internal.textlayout;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class TextMeasurerBuilder {
    private final FontSpec font;
    private final FontSpec fallbackFont;
    private final String text;
    private final FontRenderContext fontRenderContext;

    public TextMeasurerBuilder(String text, FontSpec font, FontSpec fallbackFont, FontRenderContext fontRenderContext) {
        this.text = text;
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.fontRenderContext = fontRenderContext;
    }

    /**
     * Each call builds a fresh AttributedString and iterator, so measurers from separate calls
     * share no state; the stored render context is passed as is.
     */
    public TextMeasurer createMeasurer()
    {
        AttributedString as = buildAttributedString(false);
        AttributedCharacterIterator aci = as.getIterator();
        return new TextMeasurer(aci, fontRenderContext);
    }
    /**
     * Same path as createMeasurer, but the normal font gets TRACKING 0 and the render context
     * keeps the stored transform while turning antialiasing and fractional metrics on.
     */
    public TextMeasurer createUntrackedMeasurer()
    {
        AttributedString as = buildAttributedString(true);
        AttributedCharacterIterator aci = as.getIterator();
        return new TextMeasurer(aci, new FontRenderContext(fontRenderContext.getTransform(), true, true));
    }

    private AttributedString buildAttributedString(boolean ignoreSpacing)
    {
        AttributedString as = new AttributedString(text);
        // AttributedString.addAttributes rejects an empty range, so empty text must return before
        // any attributes would be added over 0..0.
        if (text.length() == 0) {
            // This is a special case, no additional attributes need to be added.
            return as;
        }
        Font normalFont = FontSpec.getFont(font);
        // Only the normal font loses its tracking; fallback runs use the fallback font unchanged.
        if (ignoreSpacing) {
            Map attributes = normalFont.getAttributes();
            attributes.put(TextAttribute.TRACKING, 0.0f);
            normalFont = normalFont.deriveFont(attributes);
        }

        if (fallbackFont == null) {
            as.addAttributes(buildFontAttributes(normalFont), 0, text.length());
        } else {
            // Split the text into alternating runs: characters the fallback font can display
            // get the fallback font, the rest get the normal font
            boolean isFallback;
            // ind is where the next run starts; skipCount counts consecutive empty runs, and once
            // it passes 2 the loop throws IllegalStateException instead of repeating at the same
            // index.
            int ind = 0, skipCount = 0;
            isFallback = false;
            Font fallback = FontSpec.getFont(fallbackFont);
            while (ind < text.length()) {
                int n = ind;
                // Both scanners move forward while the fallback font can display the characters
                // and stop at the first one it cannot, or at the end of the text.
                ind = isFallback ? findSupportedIndex(text, ind, fallback)
                                                    : findUnsupportedIndex(text, ind, fallback);
                if (skipCount > 2) {
                    throw new IllegalStateException();
                }
                // The flag flips before the run is used, so the run [n, ind) found by
                // findUnsupportedIndex gets the fallback font and a run found by
                // findSupportedIndex gets the normal font.
                isFallback = !isFallback;
                // An empty run adds no attributes, since addAttributes would reject it; it only
                // raises skipCount.
                if (n == ind) {
                    skipCount++;
                    continue;
                }

                skipCount = 0;

                as.addAttributes(buildFontAttributes(isFallback ? fallback : normalFont), n, ind);
            }
        }
        return as;
    }

    /**
     * Style flags always come from the primary spec, so fallback runs get the same decoration as
     * normal runs: style bit 4 turns on underline, bit 8 strikethrough, Font.ITALIC sets POSTURE
     * to the native font's italic angle and Font.BOLD sets bold weight.
     */
    private Map<TextAttribute,Object> buildFontAttributes(Font awtFont) {
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        attributes.put(TextAttribute.FONT, awtFont);
        if ((font.getStyle() & 4) != 0) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if ((font.getStyle() & 8) != 0) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        if ((font.getStyle() & Font.ITALIC) != 0) {
            attributes.put(TextAttribute.POSTURE, font.getNativeFont().getItalicAngle());
        } else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((font.getStyle() & Font.BOLD) != 0) {
            attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }

        attributes.put(TextAttribute.CHAR_REPLACEMENT, null);

        // FAMILY and SIZE repeat the run font's own values; full justification, regular width and
        // left-to-right direction are the same for every run.
        attributes.put(TextAttribute.FAMILY, awtFont.getFamily());
        attributes.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        attributes.put(TextAttribute.SIZE, awtFont.getSize2D());
        attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        attributes.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);

        // Both ligatures and kerning affect resulting text metrics
        attributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        return attributes;
    }

    /**
     * Walks forward while the font can display each char; a high surrogate that fails alone is
     * tested as a whole code point and, if displayable, both halves are skipped. Example: "a"
     * followed by a displayable surrogate pair returns 3. Math.min keeps the result at most the
     * length when that two-char skip steps past the end.
     */
    private int findUnsupportedIndex(String text, int start_, Font font) {
        char c;
        int result = start_;
        int length = text.length();
        while (result < length) {
            c = text.charAt(result);
            if (!font.canDisplay(c)) {
                if (!Character.isHighSurrogate(c) || !font.canDisplay(text.codePointAt(result))) {
                    break;
                }
                ++result;
            }
            result++;
        }
        return Math.min(result, length);
    }

    /**
     * Returns the first index at or after start_ whose char the font cannot display, or the
     * length; surrogate pairs are tested one char at a time here.
     */
    private int findSupportedIndex(String text, int start_, Font font) {
        int result;
        char c;
        int length = text.length();
        for (result = start_; result < length && (font.canDisplay(c = text.charAt(result))); ++result) {
        }
        return result;
    }
}
