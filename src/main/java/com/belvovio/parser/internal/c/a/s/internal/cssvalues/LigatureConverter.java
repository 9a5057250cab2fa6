/*
 * Maps the ten ligature keywords to the codes 0 to 9 and back. These are normal, none, and the
 * common, discretionary, historical and contextual entries, each paired with its no- form. Each
 * table position is its own code, so tryParse copies the found position into result[0] and toText
 * returns the same keyword for that code.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class LigatureConverter extends CssKeywordMapper {

    /**
     * Each positive keyword is followed by its no- form. So the positive forms get even codes
     * starting from 2, and each negation gets the next odd code; for example, contextual is 8 and
     * no-contextual is 9.
     */
    private static final NameTable keywords = new NameTable("normal", "none", "common-ligatures", "no-common-ligatures", "discretionary-ligatures",
            "no-discretionary-ligatures", "historical-ligatures", "no-historical-ligatures", "contextual", "no-contextual");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "none";
            case 2:
                return "common-ligatures";
            case 3:
                return "no-common-ligatures";
            case 4:
                return "discretionary-ligatures";
            case 5:
                return "no-discretionary-ligatures";
            case 6:
                return "historical-ligatures";
            case 7:
                return "no-historical-ligatures";
            case 8:
                return "contextual";
            case 9:
                return "no-contextual";
            default:
                // Codes below 0 or above 9 throw.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // The normalized string is looked up as one name, so one keyword is handled per call. A
        // name outside the table throws instead of returning false.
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
            case 6:
                result[0] = 6;
                return true;
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            case 9:
                result[0] = 9;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
