package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Maps five shift keywords to 0 to 4 with identical numbering in both directions.
 */
public class BaselineShift extends CssKeywordMapper {
    /**
     * Positions here are the parsed values: below 0, level 1, above 2, higher 3, lower 4. The
     * cases in toKeyword rely on this order.
     */
    private static final NameTable keywords = new NameTable("below",
        "level",
        "above",
        "higher",
        "lower");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Integers outside 0 to 4 reach the exception.
        switch (intValue) {
            case 0:
                return "below";
            case 1:
                return "level";
            case 2:
                return "above";
            case 3:
                return "higher";
            case 4:
                return "lower";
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
        // The lookup runs on the toLookupKey form of the keyword. Any index outside 0 to 4 goes to
        // the default branch.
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
            case 4:
                intValue[0] = 4;
                return true;
            default:
                // The exception names "token". The method never returns false.
                throw new ArgumentException("token");
        }
    }
}
