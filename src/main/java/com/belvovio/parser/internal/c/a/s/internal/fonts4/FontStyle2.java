/*
 * Converts between font-style keywords and integer codes: 0 for normal, 1 for italic and 2 for
 * oblique.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts4;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontStyle2
{
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable keywords = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("italic", "oblique");

    public static int parse(String s)
    {
        // Null or empty input, and any keyword other than the two listed, yields 0, so parse("
        // ITALIC ") gives 1 but parse("normal") gives 0.
        if (StringHelper.isNullOrEmpty(s))
        {
            return 0;
        }
        switch (keywords.indexOf(StringHelper.toLowerInvariant(StringHelper.trim(s))))
        {
            case 0: return 1;
            case 1: return 2;
        }
        return 0;
    }

    public static String toName(int style)
    {
        switch (style)
        {
            case 1: return "italic";
            case 2: return "oblique";
            default:
                return "normal";
        }
    }
}
