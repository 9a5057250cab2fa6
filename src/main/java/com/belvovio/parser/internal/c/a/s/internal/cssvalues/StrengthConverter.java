/*
 * Converts the five strength keywords, x-weak to x-strong, into the codes 0 to 4 and back, using
 * the same number for table position and code.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StrengthConverter extends CssKeywordMapper {

    /**
     * The order of this list sets the codes.
     */
    private static final NameTable keywords = new NameTable("x-weak", "weak", "medium", "strong", "x-strong");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "x-weak";
            case 1:
                return "weak";
            case 2:
                return "medium";
            case 3:
                return "strong";
            case 4:
                return "x-strong";
            default:
                // Codes outside 0 to 4 throw.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // For instance, strong is at position 3 and yields 3 in result[0]. A miss throws with the
        // argument name token instead of returning false.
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
            default:
                throw new ArgumentException("token");
        }
    }
}
