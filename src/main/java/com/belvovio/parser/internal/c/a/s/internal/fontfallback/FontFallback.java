package com.belvovio.parser.internal.c.a.s.internal.fontfallback;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontLibrary;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.c.a.s.internal.geometry4.CodePointClassifier;

import java.awt.Font;

/**
 * Font fallback resolution and measurement utilities.
 */
public class FontFallback {

    /** Font library used when loading font files. */
    private static FontLibrary fontLibrary = null;

    /**
     * Returns the font library.
     *
     * @return the font library
     */
    public static FontLibrary getFontLibrary() {
        // Stays null unless assigned elsewhere; loadFontFile passes it straight to the Font2
        // constructor.
        return fontLibrary;
    }

    /**
     * Get ascent in pixels.
     *
     * @param fontSpec    Font specification
     * @param fontStyle   Font style
     * @return            Ascent in pixel
     */
    public static float getAscent(FontSpec fontSpec, int fontStyle) {
        Font2 f = fontSpec.getFamily();
        // Converts the family's ascent from font units to the size of the spec's native font.
        return scaleMetric(f, fontSpec, fontStyle, f.getAscent(fontStyle));
    }

    /**
     * Get descent in pixels.
     *
     * @param fontSpec    Font specification
     * @param fontStyle   Font style
     * @return            Descent in pixel
     */
    public static float getDescent(FontSpec fontSpec, int fontStyle) {
        Font2 f = fontSpec.getFamily();
        return scaleMetric(f, fontSpec, fontStyle, f.getDescent(fontStyle));
    }

    /**
     * Get line gap in pixels.
     *
     * @param fontSpec    Font specification
     * @param fontStyle   Font style
     * @return            Line gap in pixel
     */
    public static float getLineGap(FontSpec fontSpec, int fontStyle) {
        Font2 f = fontSpec.getFamily();
        return scaleMetric(f, fontSpec, fontStyle, f.getLineGap(fontStyle));
    }

    /**
     * Get line height in pixels.
     *
     * @param fontSpec   Font specification
     * @param fontStyle  Font style
     * @return           Line height in pixel
     */
    public static float getLineHeight(FontSpec fontSpec, int fontStyle) {
        Font2 f = fontSpec.getFamily();
        // This is ascent plus descent plus line gap, with ascent and descent taken as positive
        // values.
        return scaleMetric(f, fontSpec, fontStyle, f.getAscent(fontStyle) + f.getDescent(fontStyle) + f.getLineGap(fontStyle));
    }

    /**
     * Scale metric.
     *
     * @param f          Font
     * @param fontSpec   Font specification
     * @param fontStyle  Font style
     * @param units      Value in font units
     *
     * @return           Scaled value
     */
    public static float scaleMetric(Font2 f, FontSpec fontSpec, int fontStyle, int units) {
        // Uses the native font's point size, not fontSpec.getSize(), so the two must agree for
        // metrics to match what is drawn.
        return scaleFontUnits(fontSpec.getNativeFont().getSize2D(), f.getUnitsPerEm(fontStyle), units);
    }

    /**
     * Scales font units to the font size.
     *
     * @param fontSize   Font size
     * @param unitsPerEm Units per em
     * @param units      Units
     *
     * @return Scaled value
     */
    public static float scaleFontUnits(float fontSize, float unitsPerEm, int units) {
        // Example: 1854 units at size 12 with 2048 units per em gives about 10.86. A unitsPerEm of
        // zero yields infinity or NaN rather than an exception.
        return (units * fontSize / unitsPerEm);
    }

    /**
     * Converts a width to device units.
     *
     * @param width      Width
     * @param units      Units
     * @param g          a graphics context, may be null
     * @return           the converted width
     */
    public static float toPixels(float width, int units, GraphicsContext g) {
        // A null graphics context uses 1 in place of g.getLeft(); the trailing division by 1
        // leaves the value unchanged.
        return (float) BrushFactory.scale(units, g == null ? 1 : g.getLeft(), width) / 1;
    }

    /**
     * Check if font uses symbol encoding.
     *
     * @param font The font
     * @return     if font uses symbol encoding
     */
    public static boolean isSymbolFont(Font2 font) {
        // True only when encoding 2 is present and encoding 0 is absent; a font with both counts
        // as non-symbol.
        return font.hasEncoding(2) && !font.hasEncoding(0);
    }

    /**
     * Replace ellipsis.
     *
     * @param fontSpec   Font specification
     * @param replaceStr Replace string
     *
     * @return           Replaced string
     */
    public static String replaceEllipsis(FontSpec fontSpec, String replaceStr) {
        // Only acts when an ellipsis is present and the font cannot display the whole string as it
        // stands.
        if (replaceStr.contains("\u2026") && fontSpec.getNativeFont().canDisplayUpTo(replaceStr) != -1) {
            // replaceAll takes a regex, but the ellipsis character has no special meaning in one,
            // so this is a literal replacement.
            String replacedString = replaceStr.replaceAll("\u2026", "...");
            // The substitution is kept only if it makes every character displayable; otherwise the
            // original string is returned unchanged.
            if (fontSpec.getNativeFont().canDisplayUpTo(replacedString) == -1/*All characters can be displayed*/) {
                replaceStr = replacedString;
            }
        }
        return replaceStr;
    }

    /**
     * Find a fallback font that represents the first characters of string with high probability.
     *
     * @param fontSpec   Font specification
     * @param str        String
     *
     * @return           The font spec for fallback font
     */
    public static FontSpec findFallbackFont(FontSpec fontSpec, String str) {
        return findFallbackFontFrom(fontSpec, str, 0);
    }

    /**
     * Find a fallback font that represents the first characters of string with high probability.
     * By using `findFallbackFontFrom` function with different `from` param values, you can enumerate fallback fonts.
     *
     * @param fontSpec   Font specification
     * @param str        String
     * @param from       From
     *
     * @return           The font spec for fallback font
     */
    public static FontSpec findFallbackFontFrom(FontSpec fontSpec, String str, int from) {
        String[] names = ScriptFontRegistry.getFallbackFontNames();
        UnicodeScript[] allScripts = UnicodeScript.getAll();

        // A spec already naming one of the fallback fonts is returned as is, before any coverage
        // check.
        for (String name : names) {
            if (name.equalsIgnoreCase(fontSpec.getName())) {
                return fontSpec;
            }
        }

        // failed is the index of the first undisplayable char; scanning for scripts starts there,
        // not at index 0.
        int failed = FontSpec.getFont(fontSpec).canDisplayUpTo(str);
        if (failed == -1/*All characters can be displayed*/) {
            return fontSpec;
        }
        boolean[] scripts = new boolean[allScripts.length];
        for (UnicodeScript a : allScripts) {
            scripts[a.ordinal()] = false;
        }
        // Scan first 100 characters of the failed string
        int numberOfScripts = 0;
        char[] a = str.toCharArray();
        // At most 100 characters from the first failure on are classified.
        int end = Math.min(a.length, failed + 100);

        // Stops early once every script has been seen; each script is counted at most once because
        // of the flag check.
        for (int scan = failed; scan < end && numberOfScripts < scripts.length; scan++) {
            for (UnicodeScript script : allScripts) {
                if (!scripts[script.ordinal()]) {
                    int[][] ranges = ScriptFontRegistry.getUnicodeRanges(script);
                    if (ranges != null) {
                        for (int i = 0; i < ranges.length; i++) {
                            // Compares UTF-16 chars, so a supplementary character is tested as two
                            // surrogate halves against the ranges.
                            if ((a[scan] >= ranges[i][0] && a[scan] <= ranges[i][1]) || (a[scan] == ' ' && script == UnicodeScript.LATIN/*A space counts as Latin script*/)) {
                                scripts[script.ordinal()] = true;
                                numberOfScripts++;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Placeholder used only to skip registry fonts that share the default font's name but
        // carry a different display name.
        FontSpec fallbackFont = new FontSpec(Font2.getDefault(), 10f);
        int fallbackFontCount = 0;

        Font[][] fontsByScript = ScriptFontRegistry.getInstance().getFonts();
        String[][] namesByScript = ScriptFontRegistry.getInstance().getFontNames();
        for (int i = 0; i < allScripts.length; i++) {
            fontLoop:
            for (int j = 0; j < fontsByScript[i].length; j++) {
                Font font = fontsByScript[i][j];
                // When a script has more fonts than names, the font's own family is used, which
                // keeps namesByScript[i][j] in bounds.
                String displayName = fontsByScript[i].length > namesByScript[i].length ? font.getFamily() : namesByScript[i][j];
                if (fallbackFont.getName().equalsIgnoreCase(font.getName()) &&
                        !fallbackFont.getName().equalsIgnoreCase(displayName)) {
                    continue;
                }
                // A candidate must display the entire string, not just the part that failed in the
                // original font.
                if (font.canDisplayUpTo(str) != -1) {
                    continue;
                }

                // i is always below allScripts.length here, so only scripts[i] decides; the second
                // branch never applies.
                if (!((i < allScripts.length && scripts[i])
                        || (i >= allScripts.length
                        && numberOfScripts > 0)
                    )) {
                    continue;
                }
                // Skips up to from qualifying fonts to enumerate alternatives, but never skips the
                // last named font of a script.
                if (from > fallbackFontCount && j < namesByScript[i].length - 1) {
                    ++fallbackFontCount;
                    continue fontLoop; // We will fallback to the next font
                }
                float adjust = ScriptFontRegistry.getInstance().getCoverage(allScripts[i]);
                FontSpec adjustedFont = new FontSpec(displayName, fontSpec.getSize() * adjust, fontSpec.getStyle(), fontSpec.getUnit(), fontSpec.getCharSet(), fontSpec.isVertical());
                // A registry coverage factor other than 1 is returned without the height
                // adjustment below.
                if (adjust != 1) {
                    return adjustedFont;
                }

                // If the fallback font is smaller than the current font, scale it up by at most 10%
                float fontHeight = getAscent(fontSpec, fontSpec.getStyle()) + getDescent(fontSpec, fontSpec.getStyle());
                float fontHeight2 = getAscent(adjustedFont, adjustedFont.getStyle()) + getDescent(adjustedFont, adjustedFont.getStyle());
                if (fontHeight2 < fontHeight) {
                    // Example: original height 12 and fallback height 10 give a scale of 1.2,
                    // capped at 1.1.
                    float scale = fontHeight / fontHeight2;
                    adjustedFont = new FontSpec(adjustedFont.getFamily(), adjustedFont.getSize() * Math.min(scale, 1.1f), adjustedFont.getStyle(), adjustedFont.getUnit(), adjustedFont.getCharSet(), adjustedFont.isVertical());
                }

                return adjustedFont;
            }
        }

        // No registry font qualified, so the caller's spec is returned unchanged.
        return fontSpec;
    }

    /**
     * Convert symbol font glyphs to OpenType font glyphs
     *
     * @param fontName The font name
     * @param str      String
     *
     * @return         The converted string
     */
    public static String toSymbolGlyphs(String fontName, String str) {
        // Only names in the default list are remapped; other fonts return the string unchanged.
        for (String name : ScriptFontRegistry.getDefaultFontNames()) {
            if (name.equalsIgnoreCase(fontName)) {
                char[] s = str.toCharArray();
                for (int i = 0; i < s.length; i++) {
                    // Moves each char into the U+F000 block; characters already above it keep
                    // their high bits.
                    s[i] |= 0xF000;
                }
                return new String(s);
            }
        }
        return str;
    }

    /**
     * Checks if is symbol font name.
     *
     * @param fontName the font name
     * @return true, if is symbol font name
     */
    public static boolean isSymbolFontName(String fontName) {
        // A null name is simply not a symbol font, with no exception.
        if (fontName != null) {
            for (String name : ScriptFontRegistry.getDefaultFontNames()) {
                if (name.equalsIgnoreCase(fontName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Load a font, if loading fails then return a default font.
     *
     * @param filename The font file name
     * @return The loaded font
     */
    public static Font2 loadFontFile(String filename) {
        try {
            // Any exception falls back to the default font, so callers always get a Font2 but
            // cannot tell that loading failed.
            return new Font2(filename, fontLibrary);
        } catch (Exception e) {
            return Font2.getDefault();
        }
    }

    /**
     * Try to load a font.
     *
     * @param filename The font file name
     * @return The loaded font, or null if loading fails
     */
    public static Font2 tryLoadFontFile(String filename) {
        try {
            // Unlike loadFontFile this does not pass fontLibrary, and it reports failure with
            // null.
            return new Font2(filename);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks that the string contains no special code points.
     *
     * @param font   Font
     * @param labelStr String
     *
     * @return        true if no special code point is found
     */
    public static boolean hasNoSpecialChars(FontSpec font, String labelStr) {
        // i steps by char, so for a surrogate pair the low surrogate is also tested on its own;
        // the font argument is not used.
        for (int i = 0; i < labelStr.length(); i++) {
            int codePoint = labelStr.codePointAt(i);
            if (CodePointClassifier.isSpecial(codePoint)) {
                return false;
            }
        }
        return true;
    }

}
