/*
 * Maps the four font-size-adjust keywords to the codes 0 to 3 and back; tryParse writes the code
 * into the first slot of the caller's array.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontSizeAdjustConverter extends CssKeywordMapper {

    /**
     * Code equals position: auto is 0, font-size is 1, text-size is 2 and max-size is 3.
     */
    private static final NameTable keywords = new NameTable("auto", "font-size", "text-size", "max-size");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "font-size";
            case 2:
                return "text-size";
            case 3:
                return "max-size";
            default:
                // Any code other than 0 to 3 throws.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // An unrecognised name throws ArgumentException, so true is the only value this method can
        // return.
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
            default:
                throw new ArgumentException("value");
        }
    }
}
