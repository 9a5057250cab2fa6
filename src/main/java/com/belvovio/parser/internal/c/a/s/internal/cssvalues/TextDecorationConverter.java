/*
 * Maps five text decoration keywords to codes and back. none is 0, and the others are the powers
 * of two 1, 2, 4 and 8. Each call handles a single keyword.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextDecorationConverter extends CssKeywordMapper {

    /**
     * Positions run from 0 to 4, but the codes jump: line-through at position 3 has code 4, and
     * blink at position 4 has code 8.
     */
    private static final NameTable keywords = new NameTable("none", "underline", "overline", "line-through", "blink");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "underline";
            case 2:
                return "overline";
            case 4:
                return "line-through";
            case 8:
                return "blink";
            default:
                // Codes other than exactly 0, 1, 2, 4 or 8 throw, so a sum such as 3 cannot be
                // turned into text here.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // Unknown names throw ArgumentException with token as the argument name, instead of
        // returning false.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 4;
                return true;
            case 4:
                result[0] = 8;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
