package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * In this mapper the numbering used by toKeyword differs from the table order. parseKeyword
 * translates between the two.
 */
public class TextTransform extends CssKeywordMapper {
    /**
     * The lookup index follows this order: capitalize 0, lowercase 1, none 2, uppercase 3,
     * full-width 4.
     */
    private static final NameTable keywords = new NameTable("capitalize",
        "lowercase",
        "none",
        "uppercase",
        "full-width");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Value numbering is capitalize 0, uppercase 1, lowercase 2, none 3, full-width 4.
        switch (intValue) {
            case 0:
                return "Capitalize";
            case 1:
                return "Uppercase";
            case 2:
                return "Lowercase";
            case 3:
                return "None";
            case 4:
                return "full-width";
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
                // Table index 1 ("lowercase") stores value 2, and index 3 ("uppercase") stores
                // value 1.
                intValue[0] = 2;
                return true;
            case 2:
                intValue[0] = 3;
                return true;
            case 3:
                intValue[0] = 1;
                return true;
            case 4:
                intValue[0] = 4;
                return true;
        }
        // Reached when no case matched, meaning the keyword is not in the table.
        throw new ArgumentException("value");
    }
}
