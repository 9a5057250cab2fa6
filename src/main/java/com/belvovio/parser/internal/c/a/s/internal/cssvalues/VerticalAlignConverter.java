/*
 * Converts the eight vertical alignment keywords to the codes 0 to 7 and back. The table order and
 * the code order agree only for baseline and text-top. So tryParse remaps each position, and
 * toText must keep the inverse mapping.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class VerticalAlignConverter extends CssKeywordMapper {

    /**
     * Table order differs from code order, so a new keyword needs matching cases in both methods.
     */
    private static final NameTable keywords = new NameTable("baseline", "middle", "sub", "super", "text-top", "text-bottom", "top", "bottom");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            case 3:
                return "top";
            case 4:
                return "text-top";
            case 5:
                return "middle";
            case 6:
                return "bottom";
            case 7:
                return "text-bottom";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // Positions map to codes as follows: middle 1 to 5, sub 2 to 1, super 3 to 2, text-bottom
        // 5 to 7, top 6 to 3, and bottom 7 to 6. baseline and text-top keep their numbers. An
        // unknown name throws.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 5;
                return true;
            case 2:
                result[0] = 1;
                return true;
            case 3:
                result[0] = 2;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 7;
                return true;
            case 6:
                result[0] = 3;
                return true;
            case 7:
                result[0] = 6;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
