package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Two-value mapper: portrait 0 and landscape 1. Table order equals value order.
 */
public class PageOrientation2 extends CssKeywordMapper {
    /**
     * The table index is also the parsed value, so the order here fixes the numbering.
     */
    private static final NameTable keywords = new NameTable("portrait",
        "landscape");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Only 0 and 1 map to keywords. Any other integer throws.
        switch (intValue) {
            case 0:
                return "portrait";
            case 1:
                return "landscape";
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
        // The keyword is normalized first. There is no default case, so an unmatched index leaves
        // the switch and hits the throw below.
        switch (keywords.indexOf(StringOps.toLookupKey(keyword))) {
            case 0:
                intValue[0] = 0;
                return true;
            case 1:
                intValue[0] = 1;
                return true;
        }
        throw new ArgumentException("value");
    }
}
