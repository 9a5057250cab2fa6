package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Maps nine break keywords to 0 to 8, with identical numbering for toKeyword and parseKeyword.
 */
public class PageBreak extends CssKeywordMapper {
    /**
     * The index of each keyword here is its parsed value. For example, "avoid-page" at position 7
     * parses to 7 and toKeyword(7) returns it. Insert new keywords only at the end, or renumber
     * both switches.
     */
    private static final NameTable keywords = new NameTable("auto",
        "always",
        "avoid",
        "left",
        "right",
        "page",
        "column",
        "avoid-page",
        "avoid-column");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Only 0 to 8 are valid. Any other integer throws.
        switch (intValue) {
            case 0:
                return "auto";
            case 1:
                return "always";
            case 2:
                return "avoid";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "page";
            case 6:
                return "column";
            case 7:
                return "avoid-page";
            case 8:
                return "avoid-column";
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
        // The keyword passes through toLookupKey before lookup, so table entries must match that
        // form. Misses throw instead of returning false.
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
            case 8:
                intValue[0] = 8;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
