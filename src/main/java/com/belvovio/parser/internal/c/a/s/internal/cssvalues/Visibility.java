package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * The table and the values are in opposite order: value 0 is "show" but table index 0 is "hide".
 */
public class Visibility extends CssKeywordMapper {
    /**
     * Lookup indices: hide 0, show 1. parseKeyword swaps them to match toKeyword.
     */
    private static final NameTable keywords = new NameTable("hide",
        "show");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Only 0 and 1 are valid.
        switch (intValue) {
            case 0:
                return "show";
            case 1:
                return "hide";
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
                // Index 0 ("hide") stores value 1. Index 1 ("show") stores value 0.
                intValue[0] = 1;
                return true;
            case 1:
                intValue[0] = 0;
                return true;
        }
        // Reached for keywords not in the table. No false result is ever returned.
        throw new ArgumentException("value");
    }
}
