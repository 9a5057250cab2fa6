/*
 * Converts the three gender keywords to codes and back. The table is sorted alphabetically, but
 * the codes are ordered male, female, child.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class GenderConverter extends CssKeywordMapper {

    /**
     * Alphabetical order is the reverse of code order: child at position 0 has code 2.
     */
    private static final NameTable keywords = new NameTable("child", "female", "male");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "male";
            case 1:
                return "female";
            case 2:
                return "child";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // Position 2 (male) becomes code 0 and position 0 (child) becomes code 2, while female
        // stays at 1. Unknown names throw.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
