/*
 * Maps larger to 0 and smaller to 1 and back again. The table lists smaller first, so tryParse
 * swaps the indexes: "smaller" is index 0 and is stored as 1, which matches toCssString(1).
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssFontSizeKeyword extends CssKeywordMapper {
    private static final NameTable keywords = new NameTable("smaller", "larger");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "larger";
            case 1:
                return "smaller";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, int[] result) {
        // The result is written to result[0]. Indexes other than 0 and 1 throw ArgumentException
        // rather than returning false.
        switch (keywords.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
