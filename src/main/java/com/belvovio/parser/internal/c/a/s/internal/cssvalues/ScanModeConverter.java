/*
 * Maps the two scan mode keywords to codes and back, with progressive as 0 and interlace as 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ScanModeConverter extends CssKeywordMapper {

    /**
     * Table order is the reverse of code order: interlace sits at position 0 but has code 1.
     */
    private static final NameTable keywords = new NameTable("interlace", "progressive");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "progressive";
            case 1:
                return "interlace";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // Position 0 becomes code 1 and position 1 becomes code 0; any other name throws.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
