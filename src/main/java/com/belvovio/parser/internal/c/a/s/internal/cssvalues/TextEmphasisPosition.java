package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Value numbering swaps the last two keywords relative to the table: value 2 is "right" and value
 * 3 is "left".
 */
public class TextEmphasisPosition extends CssKeywordMapper {
    /**
     * Lookup indices: over 0, under 1, left 2, right 3.
     */
    private static final NameTable keywords = new NameTable("over",
        "under",
        "left",
        "right");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Values outside 0 to 3 throw below.
        switch (intValue) {
            case 0:
                return "over";
            case 1:
                return "under";
            case 2:
                return "right";
            case 3:
                return "left";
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
        // Table indices follow the keyword table order, not the value order.
        switch (keywords.indexOf(StringOps.toLookupKey(keyword))) {
            case 0:
                intValue[0] = 0;
                return true;
            case 1:
                intValue[0] = 1;
                return true;
            case 2:
                // Index 2 ("left") stores 3, and index 3 ("right") stores 2, so a round trip
                // returns the same keyword.
                intValue[0] = 3;
                return true;
            case 3:
                intValue[0] = 2;
                return true;
        }
        // Unmatched keywords reach this throw.
        throw new ArgumentException("value");
    }
}
