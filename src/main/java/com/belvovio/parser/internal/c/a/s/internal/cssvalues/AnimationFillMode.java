package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Maps the fill-mode keywords to 0 to 3, with identical numbering in both directions.
 */
public class AnimationFillMode extends CssKeywordMapper {
    /**
     * Positions in this table are the parsed values. Keep them aligned with the cases in
     * toKeyword.
     */
    private static final NameTable keywords = new NameTable("none",
        "forwards",
        "backwards",
        "both");
    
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
                return "none";
            case 1:
                return "forwards";
            case 2:
                return "backwards";
            case 3:
                return "both";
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
        // The keyword is converted with toLookupKey first. A lookup result outside 0 to 3 falls to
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
            default:
                // Unrecognized keywords raise an exception naming "token". The method never
                // returns false.
                throw new ArgumentException("token");
        }
    }
}
