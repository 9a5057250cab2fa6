/*
 * Maps an integer stretch code to its CSS font-stretch keyword. Codes 0 through 8 run in order
 * from ultra-condensed to ultra-expanded, and 9 and 10 give initial and inherit. Any other value,
 * such as -1 or 11, falls back to normal.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts4;

public class FontStretch
{
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable keywords = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("ultra-condensed", "extra-condensed", "condensed", "semi-condensed", "normal", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded", "initial", "inherit");

    public static String toName(int stretch)
    {
        switch (stretch)
        {
            case 0: return "ultra-condensed";
            case 1: return "extra-condensed";
            case 2: return "condensed";
            case 3: return "semi-condensed";
            case 4: return "normal";
            case 5: return "semi-expanded";
            case 6: return "expanded";
            case 7: return "extra-expanded";
            case 8: return "ultra-expanded";
            case 9: return "initial";
            case 10: return "inherit";
            default: return "normal";
        }
    }
}
