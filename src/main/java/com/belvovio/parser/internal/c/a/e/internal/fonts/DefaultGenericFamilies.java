/*
 * Maps a generic family number to a font family built from one of three fixed names. Each family
 * is created on first request and reused afterwards.
 */
package com.belvovio.parser.internal.c.a.e.internal.fonts;

import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.vendor.core.drawing.internal.fontutil.FontFamilyFactory;

import java.util.HashMap;

public class DefaultGenericFamilies {
    private static HashMap<Integer, FontFamily> familyCache = new HashMap<Integer, FontFamily>(3);

    public static FontFamily getFamily(int family) {
        // The test uses containsKey, not a null check, so a null result from tryCreateFont is
        // cached too and is not retried.
        if (!familyCache.containsKey(family)) {
            familyCache.put(family, createFamily(family));
        }

        return familyCache.get(family);
    }

    private static FontFamily createFamily(int family) {
        switch (family) {
            case 0:
                return FontFamilyFactory.tryCreateFont("Times New Roman");
            case 1:
                return FontFamilyFactory.tryCreateFont("Microsoft Sans Serif");
            // Any number other than 0 or 1 gets this name, but each number is cached under its own
            // key, so 2 and 5 each cause one creation.
            default:
                return FontFamilyFactory.tryCreateFont("Courier New");
        }

    }
}
