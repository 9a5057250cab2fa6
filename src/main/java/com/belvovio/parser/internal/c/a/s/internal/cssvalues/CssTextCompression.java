/*
 * Maps auto, compress, use-glyphs and no-compress to 0 through 3 and back again. The keyword table
 * uses the same order as toCssString, so tryParse stores each table index unchanged. For example,
 * "use-glyphs" is index 2, is stored as 2, and toCssString(2) returns it.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssTextCompression extends CssKeywordMapper {
    /**
     * The index of each entry is its stored value, so this order must match toCssString's cases.
     */
    private static final NameTable keywords = new NameTable("auto", "compress", "use-glyphs", "no-compress");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "compress";
            case 2:
                return "use-glyphs";
            case 3:
                return "no-compress";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes result[0]. Indexes other than 0 to 3 throw ArgumentException.
     */
    @Override
    public boolean tryParse(String text, int[] result) {
        switch (keywords.indexOf(StringHelper.normalize(text))) {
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
