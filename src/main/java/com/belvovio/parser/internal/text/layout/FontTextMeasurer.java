/*
 * Builds java.awt.font.TextMeasurer objects for one string by first turning it into an
 * AttributedString whose runs each carry a font and a fixed attribute set. With a fallback font,
 * the text is split into alternating runs: characters the fallback can display get the fallback
 * font, and the rest get the primary font. The primary wrapper's style bits are applied to every
 * run. createTrackedMeasurer differs from createMeasurer only in forcing zero tracking and in
 * using a render context with antialiasing and fractional metrics on.
 */
package com.belvovio.parser.internal.text.layout;

import com.belvovio.parser.internal.text.sst.FontWrapper;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class FontTextMeasurer {
    private final String text;
    private final FontWrapper font;
    private final FontWrapper fallbackFont;
    private final FontRenderContext renderContext;

    public FontTextMeasurer(String text, FontWrapper font, FontWrapper fallbackFont, FontRenderContext renderContext) {
        this.text = text;
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
    }

    public TextMeasurer createMeasurer() {
        AttributedString attributedString = buildAttributedString(false);
        AttributedCharacterIterator iterator = attributedString.getIterator();
        return new TextMeasurer(iterator, this.renderContext);
    }

    /**
     * Tracking is set to zero on the primary font, and measuring uses the configured transform
     * with antialiasing and fractional metrics both on, so advances are not rounded to whole
     * pixels.
     */
    public TextMeasurer createTrackedMeasurer() {
        AttributedString attributedString = buildAttributedString(true);
        AttributedCharacterIterator iterator = attributedString.getIterator();
        return new TextMeasurer(iterator, new FontRenderContext(this.renderContext.getTransform(), true, true));
    }

    private AttributedString buildAttributedString(boolean applyTracking) {
        AttributedString attributedString = new AttributedString(this.text);
        // Empty text is returned without attributes because AttributedString.addAttributes rejects
        // an empty range.
        if (this.text.length() == 0) {
            return attributedString;
        }
        Font font = FontWrapper.toFont(this.font);
        if (applyTracking) {
            Map<TextAttribute, Object> map = (Map<TextAttribute, Object>)font.getAttributes();
            map.put(TextAttribute.TRACKING, 0.0f);
            font = font.deriveFont(map);
        }
        if (this.fallbackFont == null) {
            attributedString.addAttributes(buildAttributes(font), 0, this.text.length());
        }
        else {
            int current = 0;
            boolean isFront = false;
            Font fallback = FontWrapper.toFont(this.fallbackFont);
            int emptyRuns = 0;
            // Alternate between runs the fallback font can display and runs it cannot.
            while (current < this.text.length()) {
                int runStart = current;
                current = isFront ? findSupportedRun(this.text, current, fallback) : findUnsupportedRun(this.text, current, fallback);
                // emptyRuns counts consecutive searches that did not move; after three in a row
                // the next pass throws instead of looping. A single empty run is normal, e.g. text
                // that starts with a character the fallback cannot display.
                if (emptyRuns > 2) {
                    throw new IllegalStateException();
                }
                isFront = !isFront;
                if (current == runStart) {
                    ++emptyRuns;
                    continue;
                }
                emptyRuns = 0;
                // After the flip, isFront true means the run just found ends at the first
                // character the fallback cannot display, so it gets the fallback font. Example:
                // with a and b displayable and X not, "abX" gets the fallback on [0,2) and the
                // primary on [2,3).
                attributedString.addAttributes(buildAttributes(isFront ? fallback : font), runStart, current);
            }
        }
        return attributedString;
    }

    private Map<TextAttribute, Object> buildAttributes(Font font) {
        Map<TextAttribute, Object> map = new HashMap<>();
        map.put(TextAttribute.FONT, font);
        // Style bits are read from the primary wrapper even for fallback runs: 0x4 underline, 0x8
        // strikethrough, 0x2 italic (using the primary font's italic angle), 0x1 bold.
        if ((this.font.getStyle() & 0x4) != 0x0) {
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if ((this.font.getStyle() & 0x8) != 0x0) {
            map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        if ((this.font.getStyle() & 0x2) != 0x0) {
            map.put(TextAttribute.POSTURE, this.font.getFont().getItalicAngle());
        }
        else {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((this.font.getStyle() & 0x1) != 0x0) {
            map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }
        map.put(TextAttribute.CHAR_REPLACEMENT, null);
        map.put(TextAttribute.FAMILY, font.getFamily());
        map.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        map.put(TextAttribute.SIZE, font.getSize2D());
        map.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        map.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        map.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        map.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        return map;
    }

    /**
     * Returns the index of the first character at or after start that the font cannot display, or
     * length. A high surrogate that fails canDisplay(char) is retried as a full code point; if
     * that passes, its low surrogate is skipped with it.
     */
    private int findUnsupportedRun(final String input, final int start, final Font font) {
        final int length = input.length();
        for (int i = start; i < length; ++i) {
            final char ch = input.charAt(i);
            if (!font.canDisplay(ch)) {
                if (!Character.isHighSurrogate(ch)) {
                    return i;
                }
                if (!font.canDisplay(input.codePointAt(i))) {
                    return i;
                }
                ++i;
            }
        }
        return length;
    }

    /**
     * Returns the index of the first character at or after start that the font can display, or
     * length, testing one char at a time with no surrogate pairing.
     */
    private int findSupportedRun(final String input, final int start, final Font font) {
        final int length = input.length();
        for (int i = start; i < length; ++i) {
            final char ch = input.charAt(i);
            if (font.canDisplay(ch)) {
                return i;
            }
        }
        return length;
    }
}
