package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Maps the four alignment keywords to 0 to 3. Table order equals value order.
 */
public class AlignItems extends CssKeywordMapper {
    /**
     * Each entry's index is the value that parseKeyword stores, so reordering this list changes
     * the parsed results.
     */
    private static final NameTable keywords = new NameTable("start",
        "end",
        "center",
        "stretch");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Only 0 to 3 have keywords. Other integers throw.
        switch (intValue) {
            case 0:
                return "start";
            case 1:
                return "end";
            case 2:
                return "center";
            case 3:
                return "stretch";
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
        // The lookup uses the normalized key form. A miss goes to the default case and throws with
        // the argument name "token".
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
            default:
                throw new ArgumentException("token");
        }
    }
}
