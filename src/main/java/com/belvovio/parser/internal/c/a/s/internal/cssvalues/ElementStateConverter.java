/*
 * Converts the five element state keywords, auto, normal, active, inactive and disabled, to the
 * codes 0 to 4 and back. Position and code are identical in both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ElementStateConverter extends CssKeywordMapper {

    /**
     * Position in this list is the code that tryParse produces.
     */
    private static final NameTable keywords = new NameTable("auto", "normal", "active", "inactive", "disabled");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "normal";
            case 2:
                return "active";
            case 3:
                return "inactive";
            case 4:
                return "disabled";
            default:
                // Codes outside 0 to 4 are rejected.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // A name such as disabled resolves to position 4 and stores 4 in result[0]. An unlisted
        // name throws, so the caller never sees false.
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
                throw new ArgumentException("value");
        }
    }
}
