package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Maps the nine width keywords to 0 to 8. Zero is "normal", followed by the condensed steps from
 * ultra to semi and the expanded steps from semi to ultra.
 */
public class FontStretch extends CssKeywordMapper {
    /**
     * The table index doubles as the stored value. For example, "condensed" at position 3 parses
     * to 3 and toKeyword(3) returns it. Any insertion shifts every later value.
     */
    private static final NameTable keywords = new NameTable("normal",
        "ultra-condensed",
        "extra-condensed",
        "condensed",
        "semi-condensed",
        "semi-expanded",
        "expanded",
        "extra-expanded",
        "ultra-expanded");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Values outside 0 to 8 fall through to the exception.
        switch (intValue) {
            case 0:
                return "normal";
            case 1:
                return "ultra-condensed";
            case 2:
                return "extra-condensed";
            case 3:
                return "condensed";
            case 4:
                return "semi-condensed";
            case 5:
                return "semi-expanded";
            case 6:
                return "expanded";
            case 7:
                return "extra-expanded";
            case 8:
                return "ultra-expanded";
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
        // The keyword is normalized with toLookupKey. There is no default case: an unmatched index
        // leaves the switch and reaches the throw after it.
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
        }
        // This throw is reached only when the lookup did not return 0 to 8.
        throw new ArgumentException("value");
    }
}
