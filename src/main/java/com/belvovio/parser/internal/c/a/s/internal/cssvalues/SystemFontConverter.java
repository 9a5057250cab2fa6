/*
 * Maps the six system font keywords, caption through status-bar, to the codes 0 to 5 and back.
 * tryParse stores the table position as the code in result[0], and toText returns the keyword at
 * that code. So the two methods are exact inverses over 0 to 5.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SystemFontConverter extends CssKeywordMapper {

    /**
     * Position is the code, so inserting a name shifts every later code.
     */
    private static final NameTable keywords = new NameTable("caption", "icon", "menu", "message-box", "small-caption", "status-bar");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "caption";
            case 1:
                return "icon";
            case 2:
                return "menu";
            case 3:
                return "message-box";
            case 4:
                return "small-caption";
            case 5:
                return "status-bar";
            default:
                // Values below 0 or above 5 throw.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // result needs at least one element. Unknown names throw, so only true is ever returned.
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
            case 5:
                result[0] = 5;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
