/*
 * Maps the three writing mode keywords, horizontal-tb, vertical-rl and vertical-lr, to the codes
 * 0, 1 and 2 and back, with table position equal to code.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class WritingModeConverter extends CssKeywordMapper {

    /**
     * The order of this list fixes the codes.
     */
    private static final NameTable keywords = new NameTable("horizontal-tb", "vertical-rl", "vertical-lr");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "horizontal-tb";
            case 1:
                return "vertical-rl";
            case 2:
                return "vertical-lr";
            default:
                // Codes other than 0, 1 and 2 throw.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // vertical-lr, at position 2, stores 2 in result[0]. A name outside the table throws, so
        // false is never returned.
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
            default:
                throw new ArgumentException("value");
        }
    }
}
