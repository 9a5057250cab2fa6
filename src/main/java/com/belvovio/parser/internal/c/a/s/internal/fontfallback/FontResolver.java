package com.belvovio.parser.internal.c.a.s.internal.fontfallback;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.fontfamily.DefaultFonts;
import com.belvovio.parser.internal.c.a.s.internal.fontfamily.LinuxGenericFamilies;
import com.belvovio.parser.internal.c.a.s.internal.fontfamily.SystemFontSelector;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;

/**
 * Utility class for resolving suitable replacement fonts
 * when the required font is not available on the system.
 */
public class FontResolver {
    /**
     * Resolves an available font based on the specified generic font family ID.
     *
     * @param fontFamilyId The font family ID to resolve (e.g., Serif, SansSerif, Monospaced).
     * @return A Font2 instance representing the resolved font.
     */
    public static Font2 resolveFont(int fontFamilyId) {
        // Each branch below ends in createFont, so a null result only happens when even the
        // generic family name fails to load.
        Font2 font = null;
        // Use the default font mapping if configured in NewLine settings
        if (NewLine.useDefaultFonts) {
            // The useDefaultFonts setting is checked before the platform, so it overrides the
            // Linux and fallback lookups.
            font = getFontFromDefaultFonts(fontFamilyId);
        } else if (NewLine.getPlatform().getId() == 4) {
            // Use Linux-specific font family lookup
            font = getLinuxGenericFamily(fontFamilyId);
        } else if (NewLine.getPlatform().getId() == 6
                || NewLine.getPlatform().getId() == 7) {
            // Use fallback lookup mechanism
            font = getFontFromFallBack(fontFamilyId);
        } else {
            // Use the default font mapping for other platforms
            font = getFontFromDefaultFonts(fontFamilyId);
        }

        return font;
    }

    /**
     * Resolves a font starting from the default font mapping.
     *
     * @param fontFamilyId The font family identifier.
     * @return A Font2 instance matching the specified generic family.
     */
    private static Font2 getFontFromDefaultFonts(int fontFamilyId) {
        // The order of lookups sets priority: the configured default mapping, then the cached
        // family list, then the system selector, then loading by generic name.
        Font2 font = DefaultFonts.getFont(fontFamilyId);
        if (font == null) {
            font = FontFamilyLookup.getFamily(fontFamilyId);
        }
        if (font == null) {
            font = SystemFontSelector.getFont(fontFamilyId);
        }
        if (font == null) {
            font = createFont(fontFamilyId);
        }
        return font;
    }

    /**
     * Resolves a font using internal fallback logic.
     *
     * @param fontFamilyId The font family identifier.
     * @return A Font2 instance representing the fallback font.
     */
    private static Font2 getFontFromFallBack(int fontFamilyId) {
        // This skips the default mapping and starts with the cached family list.
        Font2 font = FontFamilyLookup.getFamily(fontFamilyId);
        if (font == null) {
            font = SystemFontSelector.getFont(fontFamilyId);
        }
        if (font == null) {
            font = createFont(fontFamilyId);
        }
        return font;
    }

    /**
     * Resolves a font using Linux-specific generic family mapping.
     *
     * @param fontFamilyId The font family identifier.
     * @return A Font2 instance representing the Linux-compatible font.
     */
    private static Font2 getLinuxGenericFamily(int fontFamilyId) {
        // The Linux generic-family mapping is tried before the same shared chain the other
        // platforms use.
        Font2 font = LinuxGenericFamilies.getGenericFamily(fontFamilyId);
        if (font == null) {
            font = FontFamilyLookup.getFamily(fontFamilyId);
        }
        if (font == null) {
            font = SystemFontSelector.getFont(fontFamilyId);
        }
        if (font == null) {
            font = createFont(fontFamilyId);
        }
        return font;
    }

    /**
     * Loads a Font2 object for the specified font family ID by its generic family name.
     *
     * @param fontFamilyId The font family identifier.
     * @return A Font2 instance matching the specified generic family.
     */
    private static Font2 createFont(int fontFamilyId) {

        String name = "";
        // Ids other than 0 and 1, negative ones included, fall to Monospaced, the same rule
        // FontFamilyLookup uses.
        switch (fontFamilyId) {
            case 0:
                name = "Serif";
                break;
            case 1:
                name = "SansSerif";
                break;
            default:
                name = "Monospaced";
                break;
        }

        // This may be null when no font file for the generic name is found; callers get that null
        // as it is.
        Font2 font = FontFallback.tryLoadFontFile(name);

        return font;
    }
}
