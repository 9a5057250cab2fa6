/*
 * Maps the ten east-asian variant keywords, from normal through ruby, onto the codes 0 to 9 and
 * back. Table position and code are the same number, so tryParse writes the position it finds into
 * result[0] and toText reverses it. Both methods reject anything outside the list with
 * ArgumentException.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class EastAsianVariantConverter extends CssKeywordMapper {

    /**
     * This order fixes the codes: jis78 is at position 1 and so has code 1. Reordering this list
     * changes the parsed codes unless the cases in both methods are changed too.
     */
    private static final NameTable keywords = new NameTable("normal", "jis78", "jis83", "jis90", "jis04", "simplified", "traditional", "full-width", "proportional-width", "ruby");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "jis78";
            case 2:
                return "jis83";
            case 3:
                return "jis90";
            case 4:
                return "jis04";
            case 5:
                return "simplified";
            case 6:
                return "traditional";
            case 7:
                return "full-width";
            case 8:
                return "proportional-width";
            case 9:
                return "ruby";
            default:
                // Negative codes, and codes of 10 and above, land here.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // Only result[0] is written, so a one-element array is enough. Failure is reported by
        // exception, never by a false return.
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
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            case 9:
                result[0] = 9;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
