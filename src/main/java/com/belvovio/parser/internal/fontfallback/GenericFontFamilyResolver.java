/*
 * Resolves a generic family code to a concrete FontFamily. It picks a chain of lookup sources by
 * platform and tries each source in turn until one returns non-null. The legacy flag wins over the
 * platform check; ids 4, 6 and 7 select their own chains, and any other id uses the default chain.
 * Every chain ends with a Java logical font name, and if the whole chain fails, getGenericFont
 * throws instead of returning null.
 */
package com.belvovio.parser.internal.fontfallback;

import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.common.graphics.drawing.internal.fonts.GenericFontFamilies;
import com.belvovio.parser.internal.c.a.e.internal.fonts.DefaultGenericFamilies;
import com.belvovio.parser.internal.c.a.e.internal.fonts.GenericFamilyTable;
import com.belvovio.parser.internal.c.a.e.internal.fonts.LinuxGenericFamilyHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.common.graphics.drawing.system.EnumExtensions;
import com.belvovio.parser.internal.common.graphics.drawing.system.exceptions.ArgumentException;

public class GenericFontFamilyResolver {
    public static FontFamily getGenericFont(int type) {
        FontFamily family = null;

        // Legacy mode uses the default chain whatever the platform id is.
        if (ContactLabels.isLegacy) {
            family = resolveDefault(type);
        } else if (ContactLabels.getPlatform().getId() == 4) {
            family = resolveLinux(type);
        } else if (ContactLabels.getPlatform().getId() == 6
                || ContactLabels.getPlatform().getId() == 7) {
            family = resolveAlternate(type);
        } else {
            family = resolveDefault(type);
        }

        if (family == null) {
            // The message names the requested code through EnumExtensions, read against
            // GenericFontFamilies.
            throw new ArgumentException(
                    "Unable to find any font for: " +
                            "GenericFontFamilies." + EnumExtensions.toString(GenericFontFamilies.class, type)
            );
        }

        return family;
    }

    /**
     * Tries DefaultGenericFamilies first, then DateParser, then GenericFamilyTable, then a logical
     * font; the first non-null result wins.
     */
    private static FontFamily resolveDefault(int familyCode) {
        FontFamily result = DefaultGenericFamilies.getFamily(familyCode);

        if (result == null) {
            result = DateParser.getFamily(familyCode);
        }

        if (result == null) {
            result = GenericFamilyTable.getFamily(familyCode);
        }

        if (result == null) {
            result = getFallbackByName(familyCode);
        }

        return result;
    }

    /**
     * Like resolveDefault, but without the DefaultGenericFamilies step.
     */
    private static FontFamily resolveAlternate(int familyCode) {
        FontFamily result = DateParser.getFamily(familyCode);

        if (result == null) {
            result = GenericFamilyTable.getFamily(familyCode);
        }

        if (result == null) {
            result = getFallbackByName(familyCode);
        }

        return result;
    }

    /**
     * Starts with LinuxGenericFamilyHelper before the shared steps.
     */
    private static FontFamily resolveLinux(int familyCode) {
        FontFamily result = LinuxGenericFamilyHelper.getGenericFamily(familyCode);

        if (result == null) {
            result = DateParser.getFamily(familyCode);
        }

        if (result == null) {
            result = GenericFamilyTable.getFamily(familyCode);
        }

        if (result == null) {
            result = getFallbackByName(familyCode);
        }

        return result;
    }

    /**
     * Code 0 maps to "Serif", 1 to "SansSerif", and every other value, unknown ones included, to
     * "Monospaced"; tryCreateFont returns null if that family cannot be built.
     */
    private static FontFamily getFallbackByName(int familyCode) {
        String fontName =
                familyCode == 0 ? "Serif"
                        : familyCode == 1 ? "SansSerif"
                        : "Monospaced";

        return FontHelper2.tryCreateFont(fontName);
    }
}
