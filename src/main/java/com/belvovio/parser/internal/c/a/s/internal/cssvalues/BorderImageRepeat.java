package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Maps the four repeat keywords to 0 to 3. The table order and the value order are the same.
 */
public class BorderImageRepeat extends CssKeywordMapper {
    /**
     * Entry positions are the indices parseKeyword switches on, so this order must match the cases
     * in toKeyword.
     */
    private static final NameTable keywords = new NameTable("stretch",
            "repeat",
            "round",
            "space");

    /**
     * Converts an integer to its keyword representation.
     *
     * @param value The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int value) {
        // Only 0 to 3 are valid. Anything else throws below.
        switch (value) {
            case 0:
                return "stretch";
            case 1:
                return "repeat";
            case 2:
                return "round";
            case 3:
                return "space";
        }

        throw new ArgumentException("value");
    }

    /**
     * Converts a keyword to its integer representation.
     *
     * @param keyword  The CSS keyword.
     * @param intValue Receives the parsed numeric value in its first element.
     * @return Always <c>true</c>; keywords that are not in the table raise an exception.
     */
    @Override
    public boolean parseKeyword(String keyword, int[] intValue) {
        // The keyword is normalized with toLookupKey before the lookup. Any index other than 0 to
        // 3 means the keyword is not in the table.
        switch (keywords.indexOf(StringOps.toLookupKey(keyword))) {
            case 0:
                intValue[0] = 0;
                return true;
            case 1:
                intValue[0] = 1;
                return true;
            case 2:
                intValue[0] = 2;
                return true;
            case 3:
                intValue[0] = 3;
                return true;
            // Failure is reported by throwing, never by returning false.
            default:
                throw new ArgumentException("value");
        }
    }
}
