package com.belvovio.parser.internal.c.a.s.internal.fontfamily;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;

import java.util.HashMap;

/**
 * Default fonts based on generic family id
 */
public class DefaultFonts
{
    /**
     * Keyed by family id; a load result is stored once per id, including a null one, so a failed
     * load is not retried.
     */
    private static HashMap<Integer, Font2> fontCache = new HashMap<Integer, Font2>(3);

    /**
     * Returns font for specified generic family id
     * @param familyId specify font family
     * @return font
     */
    public static Font2 getFont(int familyId)
    {
        if (!fontCache.containsKey(familyId))
        {
            // containsKey rather than a null check on get means a cached null still counts as
            // present.
            fontCache.put(familyId, createFont(familyId));
        }

        return fontCache.get(familyId);
    }

    private static Font2 createFont(int familyId)
    {
        switch (familyId)
        {
            // Id 0 maps to a serif face, id 1 to a sans-serif face, and every other id, negatives
            // included, to a monospace face.
            case 0:
                return FontFallback.tryLoadFontFile("Times New Roman");
            case 1:
                return FontFallback.tryLoadFontFile("Microsoft Sans Serif");
            default:
                return FontFallback.tryLoadFontFile("Courier New");
        }
    }
}
