package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Two-value mapper: 0 is "consider-shifts" and 1 is "disregard-shifts".
 */
public class ShiftMode extends CssKeywordMapper {
    /**
     * The index in this table is also the stored value, so the order here fixes the numbering.
     */
    private static final NameTable keywords = new NameTable("consider-shifts",
        "disregard-shifts");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Integers other than 0 and 1 reach the throw.
        switch (intValue) {
            case 0:
                return "consider-shifts";
            case 1:
                return "disregard-shifts";
        }
        throw new ArgumentException("value");
    }
    
    /**
     * Converts a keyword to its integer representation.
     * 
     * @param keyword The CSS keyword.
     * @param intValue Receives the parsed numeric value in its first element.
     * @return Always <c>true</c>; keywords that are not in the table raise an exception.
     */
    @Override
    public boolean parseKeyword(String keyword, int[] intValue) {
        // The lookup runs on the normalized key. Unknown keywords throw from the default branch,
        // naming "token" rather than "value" as the argument.
        switch (keywords.indexOf(StringOps.toLookupKey(keyword))) {
            case 0:
                intValue[0] = 0;
                return true;
            case 1:
                intValue[0] = 1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
