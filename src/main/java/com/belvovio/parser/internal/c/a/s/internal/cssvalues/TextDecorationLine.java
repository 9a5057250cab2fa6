package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Maps the line keywords of this property to the integers 0 to 3 and back. Both directions use the
 * same numbering, so a value survives a round trip.
 */
public class TextDecorationLine extends CssKeywordMapper {
    /**
     * The position of each keyword here is the index that parseKeyword switches on. Reordering or
     * inserting entries changes the parsed numbers.
     */
    private static final NameTable keywords = new NameTable("none",
            "both",
            "horizontal",
            "vertical");

    /**
     * Converts an integer to its keyword representation.
     *
     * @param value The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int value) {
        // Only 0 to 3 have a keyword. Any other integer falls through to the exception.
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "both";
            case 2:
                return "horizontal";
            case 3:
                return "vertical";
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
        // The keyword goes through StringOps.toLookupKey before the table lookup, so stored
        // entries must match that key form.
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
            // An unknown keyword throws instead of returning false, so callers never see a false
            // result.
            default:
                throw new ArgumentException("value");
        }
    }
}
