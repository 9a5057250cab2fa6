/*
 * Static helpers for laying out text with FontFace objects: scaling font design metrics to point
 * sizes, swapping ellipses, mapping to private-use code points and picking a fallback font.
 * findFallbackFont is the central path. It leaves the font alone if its family is in the
 * no-replace list or it can show the whole string. Otherwise it works out which ScriptRange spans
 * the undisplayable part touches, then walks FontFallbackManager's font table in range order for
 * the first font that displays the entire string. The metric helpers are reused there to keep a
 * fallback font from drawing shorter than the original.
 */
package com.belvovio.parser.internal.fontfallback;

import com.belvovio.parser.internal.bitmap.FontFace;
import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.common.graphics.drawing.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.common.graphics.drawing.internal.unicode.CjkCharacters;

import java.awt.Font;

public class FontHelper2 {
    /**
     * Factory passed to the FontFamily constructor in createFontOrDefault and returned by
     * getFontFactory.
     */
    private static FontFactory fontFactory = null;

    public static FontFactory getFontFactory() {
        return fontFactory;
    }

    /**
     * Converts the family's ascent from design units to the font's point size through scaleMetric.
     */
    public static float getAscent(FontFace font, int fontStyle) {
        FontFamily family = font.getFamily();
        return scaleMetric(family, font, fontStyle, family.getAscent(fontStyle));
    }

    public static float getDescent(FontFace font, int fontStyle) {
        FontFamily family = font.getFamily();
        return scaleMetric(family, font, fontStyle, family.getDescent(fontStyle));
    }

    /**
     * Returns the family's full line spacing, scaled; getLineHeight below returns only the part
     * left over after ascent and descent.
     */
    public static float getLeading(FontFace font, int fontStyle) {
        FontFamily family = font.getFamily();
        return scaleMetric(family, font, fontStyle, family.getLineSpacing(fontStyle));
    }

    /**
     * Example: a spacing of 2355, ascent 1854 and descent 434 units leave 67 units, which at 12 pt
     * with 2048 units per em scales to 67*12/2048, about 0.39.
     */
    public static float getLineHeight(FontFace font, int fontStyle) {
        FontFamily family = font.getFamily();
        return scaleMetric(
                family,
                font,
                fontStyle,
                family.getLineSpacing(fontStyle) - family.getAscent(fontStyle) - family.getDescent(fontStyle)
        );
    }

    /**
     * Uses the Font's size2D, not FontFace.getSize, together with the family's units per em for
     * the given style.
     */
    public static float scaleMetric(FontFamily family, FontFace font, int fontStyle, int value) {
        return scaleValue(font.getFont().getSize2D(), family.getUnitsPerEm(fontStyle), value);
    }

    /**
     * Example: value 1854, size 12 and em 2048 give 1854*12/2048 = 10.863; an emSize of 0 gives an
     * infinite result, or NaN when value is also 0.
     */
    public static float scaleValue(float fontSize, float emSize, int value) {
        return value * fontSize / emSize;
    }

    public static float measureSize(final float fontSize, int wUnits, Graphics2 g) {
        // Without a Graphics2 the resolution falls back to 1, which is passed to
        // ColorConverter.scale along with the units and the size.
        int dpi = g == null ? 1 : g.getResolution();
        return (float)ColorConverter.scale(wUnits, dpi, fontSize) / 1f;
    }

    /**
     * Replaces the ellipsis character by three dots when only that lets the font display the string
     */
    public static String replaceEllipsis(FontFace f, String srcString) {
        String fixedString = srcString;

        // The swap is tried only when the string holds U+2026 and the font cannot display the
        // whole string; canDisplayUpTo returns -1 when every char is displayable.
        if (fixedString.contains("\u2026") && f.getFont().canDisplayUpTo(fixedString) != -1) {
            // replaceAll reads its first argument as a regex, but the single ellipsis char has no
            // special meaning there, so each occurrence is replaced as is; "Wait" followed by
            // U+2026 becomes "Wait...".
            fixedString = fixedString.replaceAll("\u2026", "...");

            // If other characters still fail, the original string is returned, so the dots are
            // used only when they make the whole string displayable.
            if (f.getFont().canDisplayUpTo(fixedString) != -1) {
                fixedString = srcString;
            }
        }

        return fixedString;
    }

    /**
     * Finds required fallback font for selected precreated font to provide Unicode correct glyph representation
     */
    public static FontFace findFallbackFont(FontFace f, String str) {
        // Same as the three-argument form, with no candidates skipped.
        return FontHelper2.findFallbackFont(f, str, 0);
    }

    /**
     * Finds required fallback font for selected precreated font to provide Unicode correct glyph representation
     */
    public static FontFace findFallbackFont(FontFace f, String str, int fontsToSkip) {
        // Families in this list are never replaced; the comparison ignores case.
        String[] safeFamilies = FontFallbackManager.getFamilies35();
        ScriptRange[] ranges = ScriptRange.copyValues();

        for (String family : safeFamilies) {
            if (family.equalsIgnoreCase(f.getFamilyName())) {
                // fonts of these families are kept as they are
                return f;
            }
        }

        // check whether the font can display the string and just return original
        Font font = FontFace.toFont(f);
        // Index of the first char the font cannot display, or -1 when it displays them all; the
        // scan for scripts starts at this index.
        int canDisplayUpTo = font.canDisplayUpTo(str);

        if (canDisplayUpTo == -1) {
            return f;
        }

        // find characters script range
        boolean[] charactersScripts = new boolean[ranges.length];

        // The flags are indexed by ScriptRange ordinal and set when a scanned char falls inside
        // one of that range's spans.
        for (ScriptRange condition : ranges) {
            charactersScripts[condition.ordinal()] = false;
        }

        // Counts the ranges flagged so far, LATIN included; the scan stops once every range is
        // flagged.
        int nonLatinCharactersCount = 0;
        char[] chars = str.toCharArray();
        // At most 100 chars from the first undisplayable one are examined, bounded by the string
        // length; a first failure at 5 in a 300-char string means indices 5 to 104.
        int maxCharactersToCheck = Math.min(chars.length, canDisplayUpTo + 100);

        // Chars are UTF-16 units, so a supplementary character shows up as two surrogates and
        // flags HIGH_AND_LOW_SURROGATES.
        for (int i = canDisplayUpTo; i < maxCharactersToCheck; i++) {
            if (nonLatinCharactersCount >= charactersScripts.length) {
                // all unknown chars alphabets are already guessed
                break;
            }

            for (ScriptRange range : ranges) {
                // Ranges already flagged are skipped, so each range adds at most one to the count.
                if (charactersScripts[range.ordinal()]) {
                    continue;
                }

                int[][] unicodeRanges = FontFallbackManager.getUnicodeRanges(range);

                if (unicodeRanges != null) {
                    for (int j = 0; j < unicodeRanges.length; j++) {
                        // A space flags LATIN through the second test, since 32 lies below LATIN's
                        // span of 33 to 127; both span bounds are inclusive.
                        if ((chars[i] >= unicodeRanges[j][0] && chars[i] <= unicodeRanges[j][1])
                                || (chars[i] == ' ' && range == ScriptRange.LATIN)) {
                            charactersScripts[range.ordinal()] = true;
                            nonLatinCharactersCount++;
                            break;
                        }
                    }
                }
            }
        }

        // try to find any suitable font for printing characters
        FontFace fontFace = new FontFace(FontFamily.getDefault(), 10f);
        int fontsPassed = 0;
        // The first call here builds the manager and loads all fallback fonts.
        Font[][] fonts = FontFallbackManager.getInstance().getFonts();
        String[][] fontNames =
                FontFallbackManager.getInstance().getFontNames();

        // Rows are walked in ScriptRange ordinal order, so a candidate of an earlier range wins
        // over one of a later range; only rows of flagged ranges qualify.
        for (int i = 0; i < ranges.length; i++) {
            for (int j = 0; j < fonts[i].length; j++) {
                Font fFallback = fonts[i][j];
                // A row longer than its name list can only come from the all-families scan, so the
                // font's own family is used; otherwise the requested name at the same index is
                // used.
                String fName = fonts[i].length > fontNames[i].length ? fFallback.getFamily() : fontNames[i][j];

                // skip fonts that resolved to the default family unless that family was requested
                if ((!fontFace.getFamilyName().equalsIgnoreCase(fFallback.getName())
                        || fontFace.getFamilyName().equalsIgnoreCase(fName))
                        && (fFallback.canDisplayUpTo(str) == -1)
                        && (i < ranges.length && charactersScripts[i] || i >= ranges.length && nonLatinCharactersCount > 0)) {
                    // fontsToSkip passes over that many qualifying candidates, so a caller can ask
                    // for the next alternative; the last named entry of a row is taken regardless.
                    // Example: with fontsToSkip 1, the first match raises fontsPassed to 1 and the
                    // second match is returned.
                    if (fontsToSkip <= fontsPassed || j >= fontNames[i].length - 1) {
                        float scaleFactor =
                                FontFallbackManager.getInstance().getScaleFactor(ranges[i]);
                        // The new face takes the chosen name and the scaled size, and keeps the
                        // style, kerning, color and decorations of the original.
                        FontFace newF = new FontFace(
                                fName,
                                f.getSize() * scaleFactor,
                                f.getStyle(),
                                f.getKerning(),
                                f.getColor(),
                                f.getDecorations()
                        );

                        // The height correction runs only when no range factor was applied.
                        if (scaleFactor == 1) {
                            float height = FontHelper2.getAscent(f, f.getStyle()) + FontHelper2.getDescent(f, f.getStyle());
                            float scaledHeight = FontHelper2.getAscent(newF, newF.getStyle()) + FontHelper2.getDescent(newF, newF.getStyle());

                            // Example: an original ascent plus descent of 12 against 10 for the
                            // fallback gives a ratio of 1.2, capped at 1.10, so the fallback's
                            // size is multiplied by 1.10.
                            if (scaledHeight < height) {
                                float maxIncrement = 1.10f;
                                float increment = Math.min(height / scaledHeight, maxIncrement);
                                newF = new FontFace(
                                        newF.getFamily(),
                                        newF.getSize() * increment,
                                        newF.getStyle(),
                                        newF.getKerning(),
                                        newF.getColor(),
                                        newF.getDecorations()
                                );
                            }
                        }

                        return newF;
                    } else {
                        fontsPassed++;
                    }
                }
            }
        }

        // When no font of a flagged range displays the whole string, the original font is returned
        // unchanged.
        return f;
    }

    /**
     * Maps characters to private-use code points when the font family is one of the private-use families
     */
    public static String toPrivateUseChars(String fontFamily, String str) {
        // Only the first matching family matters; the comparison ignores case, and a family that
        // doesn't match returns str unchanged.
        String[] privateFamilies = FontFallbackManager.getFamilies0();

        for (String family : privateFamilies) {
            if (family.equalsIgnoreCase(fontFamily)) {
                char[] chars = str.toCharArray();

                for (int i = 0; i < chars.length; i++) {
                    // OR-ing with 0xf000 sets the top four bits, so 'A' (0x41) becomes 0xf041;
                    // chars that already have bits there change as well, e.g. 0x4e41 becomes
                    // 0xfe41.
                    chars[i] = (char) (chars[i] | 0xf000);
                }

                str = new String(chars);
                break;
            }
        }

        return str;
    }

    /**
     * Checks if specified font family maps characters to private-use code points
     */
    public static boolean isKnownFontFamily(String fontFamily) {
        // A null family is reported as unknown rather than compared.
        if (fontFamily != null) {
            String[] privateFamilies = FontFallbackManager.getFamilies0();

            for (String family : privateFamilies) {
                if (family.equalsIgnoreCase(fontFamily)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Any exception from the FontFamily constructor is caught, and the default family is returned
     * instead.
     */
    public static FontFamily createFontOrDefault(String fontName) {
        try {
            return new FontFamily(fontName, fontFactory);
        } catch (Exception e) {
            return FontFamily.getDefault();
        }
    }

    /**
     * Returns null instead of throwing when the family cannot be built; getFallbackByName hands
     * that null on, so getGenericFont can raise its own error.
     */
    public static FontFamily tryCreateFont(String name) {
        try {
            return new FontFamily(name);
        } catch (Exception ignored) {

        }

        return null;
    }

    /**
     * Iterates by char index but reads code points, so for a surrogate pair the full code point is
     * tested at its first index and the lone low surrogate at the next; an empty string returns
     * true.
     */
    public static boolean containsNoCjk(FontFace font, String s) {
        for (int i = 0; i < s.length(); i++) {
            if (CjkCharacters.isCjk(s.codePointAt(i))) {
                return false;
            }
        }
        return true;
    }
}
