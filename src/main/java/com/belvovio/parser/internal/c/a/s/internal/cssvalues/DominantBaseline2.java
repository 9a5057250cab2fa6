package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Maps eight baseline keywords to 0 to 7. Table order and value order coincide.
 */
public class DominantBaseline2 extends CssKeywordMapper {
    /**
     * Each entry's index is its parsed value; for example, "ideographic" at position 4 parses to 4
     * and toKeyword(4) returns it. Inserting an entry would shift all later numbers, and both
     * switches would then need matching updates.
     */
    private static final NameTable keywords = new NameTable("central",
        "middle",
        "after-edge",
        "text-after-edge",
        "ideographic",
        "alphabetic",
        "hanging",
        "mathematical");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Values outside 0 to 7 throw below.
        switch (intValue) {
            case 0:
                return "central";
            case 1:
                return "middle";
            case 2:
                return "after-edge";
            case 3:
                return "text-after-edge";
            case 4:
                return "ideographic";
            case 5:
                return "alphabetic";
            case 6:
                return "hanging";
            case 7:
                return "mathematical";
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
        // The keyword is normalized before lookup. Unknown keywords throw instead of returning
        // false.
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
            case 5:
                intValue[0] = 5;
                return true;
            case 6:
                intValue[0] = 6;
                return true;
            case 7:
                intValue[0] = 7;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
