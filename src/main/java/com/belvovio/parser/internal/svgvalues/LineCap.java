/*
 * Converts between stroke line-cap keywords and integer codes: 0 for butt, 1 for round and 2 for
 * square.
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class LineCap
{
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable keywords = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("round", "square");

    public static String toName(int style)
    {
        switch (style)
        {
            case 1: return "round";
            case 2: return "square";
            default: return "butt";
        }
    }

    public static int parse(String s)
    {
        // Null input and any unmatched keyword give 0, so butt is the default; matching ignores
        // case and surrounding spaces.
        if (s != null)
        {
            switch (keywords.indexOf(StringHelper.toLowerInvariant(StringHelper.trim(s))))
            {
                case 0: return 1;
                case 1: return 2;
            }
        }
        return 0;
    }
}
