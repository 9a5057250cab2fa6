/*
 * Converts the four text alignment keywords to codes and back. The codes are ordered left, right,
 * center, justify, while the table is alphabetical.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextAlignConverter extends CssKeywordMapper {

    /**
     * The names are in alphabetical order; the switch in tryParse turns each position into its
     * code.
     */
    private static final NameTable keywords = new NameTable("center", "justify", "left", "right");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "center";
            case 3:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // center at position 0 becomes 2 and left at position 2 becomes 0, matching toText. An
        // unlisted name throws.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 3;
                return true;
            case 2:
                result[0] = 0;
                return true;
            case 3:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
