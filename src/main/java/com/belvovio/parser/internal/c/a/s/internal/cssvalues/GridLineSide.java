package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Three-keyword mapper where table order equals value order: start 0, first 1, last 2.
 */
public class GridLineSide extends CssKeywordMapper {
    /**
     * Each entry's position is its parsed value. Changing the order here alters what parseKeyword
     * stores.
     */
    private static final NameTable keywords = new NameTable("start",
        "first",
        "last");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Integers other than 0 to 2 throw.
        switch (intValue) {
            case 0:
                return "start";
            case 1:
                return "first";
            case 2:
                return "last";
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
        // Lookup uses toLookupKey. Misses go to the default branch, which names "token" in the
        // exception.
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
            default:
                throw new ArgumentException("token");
        }
    }
}
