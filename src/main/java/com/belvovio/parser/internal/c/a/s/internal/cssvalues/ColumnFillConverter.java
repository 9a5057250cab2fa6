/*
 * Maps the two column-fill keywords, balance and auto, to the codes 0 and 1 and back; tryParse
 * stores the code in result[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ColumnFillConverter extends CssKeywordMapper {

    private static final NameTable keywords = new NameTable("balance", "auto");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "balance";
            case 1:
                return "auto";
            default:
                // Codes other than 0 and 1 throw, with value as the argument name.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // Unknown names throw ArgumentException naming token, so this method never returns false;
        // result needs at least one slot.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
