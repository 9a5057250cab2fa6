/*
 * Translates the seven counter system keywords to the codes 0 to 6 and back. The lookup table
 * holds the names in alphabetical order, but the codes follow a different order. So tryParse
 * remaps each table position to its code, and toText must stay consistent with that remap.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CounterSystemConverter extends CssKeywordMapper {

    /**
     * Alphabetical order here does not match the code order, so adding a name needs a new case in
     * both methods.
     */
    private static final NameTable keywords = new NameTable("additive", "alphabetic", "non-repeating", "numeric", "override", "repeating", "symbolic");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "repeating";
            case 1:
                return "numeric";
            case 2:
                return "alphabetic";
            case 3:
                return "symbolic";
            case 4:
                return "additive";
            case 5:
                return "non-repeating";
            case 6:
                return "override";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // The switch turns each table position into a code. For example, additive sits at position
        // 0 but gets code 4, and repeating at position 5 gets code 0, which toText turns back into
        // repeating.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = 4;
                return true;
            case 1:
                result[0] = 2;
                return true;
            case 2:
                result[0] = 5;
                return true;
            case 3:
                result[0] = 1;
                return true;
            case 4:
                result[0] = 6;
                return true;
            case 5:
                result[0] = 0;
                return true;
            case 6:
                result[0] = 3;
                return true;
            default:
                // Unknown names throw rather than return false.
                throw new ArgumentException("token");
        }
    }
}
