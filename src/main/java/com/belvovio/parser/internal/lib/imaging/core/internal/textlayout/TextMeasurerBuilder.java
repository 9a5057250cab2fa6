/*
 * Creates AWT TextMeasurers over an AttributedString of the text. Without a secondary font, the
 * whole text gets the primary font. With one, the text is split into alternating runs. Characters
 * the secondary font can display get the secondary font, and the rest get the primary. Underline,
 * strikethrough, italic and bold always come from the primary font's style bits.
 */
package com.belvovio.parser.internal.lib.imaging.core.internal.textlayout;

import com.belvovio.parser.internal.bitmap.FontFace;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds {@link TextMeasurer} instances that honor primary and optional fallback fonts while
 * preserving decoration attributes (underline, strikethrough, italic) from the primary font.
 */
public class TextMeasurerBuilder {
    private final String text;
    private final FontRenderContext renderContext;
    private final FontFace primaryFont;
    private final FontFace secondaryFont;

    public TextMeasurerBuilder(String text, FontFace primaryFont, FontFace secondaryFont, FontRenderContext renderContext) {
        this.text = text;
        this.primaryFont = primaryFont;
        this.secondaryFont = secondaryFont;
        this.renderContext = renderContext;
    }

    public TextMeasurer createMeasurer() {
        AttributedCharacterIterator iter = buildAttributedText(false).getIterator();
        return new TextMeasurer(iter, renderContext);
    }

    public TextMeasurer createTrackedMeasurer() {
        AttributedCharacterIterator iter = buildAttributedText(true).getIterator();
        // Keeps the original transform but turns on antialiasing and fractional metrics.
        FontRenderContext modContext = new FontRenderContext(renderContext.getTransform(), true, true);
        return new TextMeasurer(iter, modContext);
    }

    private AttributedString buildAttributedText(boolean withTracking) {
        AttributedString as = new AttributedString(text);
        // Empty text gets no attributes.
        if (text.length() == 0) {
            return as;
        }
        Font primary = FontFace.toJavaFont(primaryFont);
        // Zero tracking is applied only to the primary font; runs in the secondary font use it
        // unmodified.
        if (withTracking) {
            Map attrs = primary.getAttributes();
            attrs.put(TextAttribute.TRACKING, 0.0f);
            primary = primary.deriveFont(attrs);
        }
        if (secondaryFont == null) {
            as.addAttributes(buildAttributes(primary), 0, text.length());
            return as;
        }
        int pos = 0;
        boolean toggle = false;
        Font fallback = FontFace.toJavaFont(secondaryFont);
        int stalls = 0;
        while (pos < text.length()) {
            int marker = pos;
            // The first search finds where the secondary font stops displaying characters. After
            // toggle flips, that run gets the secondary font, and the next run, which it cannot
            // display, gets the primary.
            pos = toggle ? nextSupportedIndex(text, pos, fallback) : nextUnsupportedIndex(text, pos, fallback);
            // A search that does not move pos counts as a stall. One stall is normal when the text
            // opens with a character the secondary font cannot display. After three consecutive
            // stalls the next pass throws.
            if (stalls > 2) {
                throw new IllegalStateException();
            }
            toggle = !toggle;
            if (pos == marker) {
                ++stalls;
                continue;
            }
            stalls = 0;
            as.addAttributes(buildAttributes(toggle ? fallback : primary), marker, pos);
        }
        return as;
    }

    private Map<TextAttribute, Object> buildAttributes(Font base) {
        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        map.put(TextAttribute.FONT, base);
        // style bits: 1 bold, 2 italic, 4 underline, 8 strikeout
        if ((primaryFont.getStyle() & 4) != 0) {
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if ((primaryFont.getStyle() & 8) != 0) {
            map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        if ((primaryFont.getStyle() & Font.ITALIC) != 0) {
            // Uses the primary native font's own italic angle as the posture value.
            map.put(TextAttribute.POSTURE, primaryFont.getNativeFont().getItalicAngle());
        } else {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((primaryFont.getStyle() & 1) != 0) {
            map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }
        map.put(TextAttribute.CHAR_REPLACEMENT, null);
        map.put(TextAttribute.FAMILY, base.getFamily());
        map.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        // Family and size come from the run's font, not the primary.
        map.put(TextAttribute.SIZE, base.getSize2D());
        map.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        map.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        map.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        map.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        return map;
    }

    /**
     * Returns the first index the font cannot display, or the length if it can display all of
     * them. A high surrogate whose full code point is displayable skips its low surrogate too.
     */
    private int nextUnsupportedIndex(String s, int start, Font font) {
        int len = s.length();
        for (int i = start; i < len; i++) {
            char c = s.charAt(i);
            if (font.canDisplay(c)) continue;
            if (Character.isHighSurrogate(c)) {
                if (font.canDisplay(s.codePointAt(i))) {
                    ++i;
                    continue;
                }
            }
            return i;
        }
        return len;
    }

    /**
     * Checks single chars only, returning the first displayable index or the length.
     */
    private int nextSupportedIndex(String s, int start, Font font) {
        int len = s.length();
        for (int i = start; i < len; i++) {
            char c = s.charAt(i);
            if (font.canDisplay(c)) {
                return i;
            }
        }
        return len;
    }
}
