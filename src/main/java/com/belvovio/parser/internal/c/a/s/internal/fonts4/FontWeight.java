/*
 * Turns font-weight keywords into numbers and back. The relative keywords lighter and bolder
 * become the markers 399 and 401, so toName can still recover them. normalize resolves those
 * markers to concrete weights, and isBold tests the resolved weight.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts4;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontWeight
{
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable keywords = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("100", "200", "300", "lighter", "normal", "400", "500", "bolder", "600", "bold", "700", "800", "900");

    public static int parse(String s)
    {
        if (!StringHelper.isNullOrEmpty(s))
        {
            switch (keywords.indexOf(StringHelper.toLower(StringHelper.trim(s))))
            {
                case 0: return 100;
                case 1: return 200;
                case 2: return 300;
                // Indices follow the keyword table, so "lighter" at index 3 becomes the marker 399
                // rather than a real weight.
                case 3: return 399;
                case 4: return 400;
                case 5: return 400;
                case 6: return 500;
                case 7: return 401;
                case 8: return 600;
                case 9: return 700;
                case 10: return 700;
                case 11: return 800;
                case 12: return 900;
            }
        }
        // Null, empty or unknown input falls back to 400, the same as normal.
        return 400;
    }

    public static int normalize(int weight)
    {
        switch (weight)
        {
            case 401: return 600;
            case 399: return 400;
        }
        return weight;
    }

    public static boolean isBold(int weight)
    {
        // Bold means a resolved weight of 600 or more: "bolder" parses to 401, normalizes to 600
        // and counts as bold, while 500 does not.
        return normalize(weight) >= 600;
    }

    public static String toName(int weight)
    {
        switch (weight)
        {
            case 100: return "100";
            case 200: return "200";
            case 300: return "300";
            case 399: return "lighter";
            case 400: return "normal";
            case 401: return "bolder";
            case 500: return "500";
            case 600: return "600";
            case 700: return "bold";
            case 800: return "800";
            case 900: return "900";
            default: return "normal";
        }
    }
}
