/*
 * Converts between SVG alignment keywords and integer codes. parseAlign matches a trimmed,
 * lower-cased keyword against a name table, and toAlignString writes the camel-case keyword back.
 * Code 5 stands for xMidYMid and is also the fallback, so table positions 5 to 8 map to codes 6 to
 * 9.
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class AspectAlign {

    private final static NameTable alignNames = new NameTable("none", "xminymin", "xmidymin", "xmaxymin", "xminymid", "xmaxymid", "xminymax", "xmidymax", "xmaxymax", "xmidymid");

    public static int parseAlign(String alignString)
    {
        // Null or empty input yields 5, the xMidYMid code.
        if (StringHelper.isNullOrEmpty(alignString)) {
            return 5;
        }

        int index = alignNames.indexOf(StringHelper.toLowerCase(StringHelper.trim(alignString)));

        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            // xmidymid sits at table index 9, so it reaches code 5 through this branch.
            default:
                // default value like SVG
                return 5;
        }
    }

    public static String toAlignString(int align)
    {
        switch (align) {
            case 0:
                return "none";
            case 1:
                return "xMinYMin";
            case 2:
                return "xMidYMin";
            case 3:
                return "xMaxYMin";
            case 4:
                return "xMinYMid";
            case 6:
                return "xMaxYMid";
            case 7:
                return "xMinYMax";
            case 8:
                return "xMidYMax";
            case 9:
                return "xMaxYMax";
            default:
                // Code 5 and any unknown code print as xMidYMid. For example,
                // parseAlign("XMAXYMID") gives 6, and 6 prints back as "xMaxYMid".
                return "xMidYMid";
        }
    }

}
