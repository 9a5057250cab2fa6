/*
 * Converts the five scale level keywords, x-low to x-high, into the codes 0 to 4 and back, with
 * position and code being the same number.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ScaleLevelConverter extends CssKeywordMapper {

    /**
     * A keyword later in this list gets a larger code.
     */
    private static final NameTable keywords = new NameTable("x-low", "low", "medium", "high", "x-high");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "x-low";
            case 1:
                return "low";
            case 2:
                return "medium";
            case 3:
                return "high";
            case 4:
                return "x-high";
            default:
                // Only 0 to 4 are accepted.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // For example, medium is found at position 2 and stores 2. Unknown names throw
        // ArgumentException naming token, so false is never returned.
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
