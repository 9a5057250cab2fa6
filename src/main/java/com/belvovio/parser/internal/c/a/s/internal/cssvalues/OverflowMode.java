package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Value numbering puts "visible" at 0 and "auto" at 3, the reverse of their positions in the
 * keyword table.
 */
public class OverflowMode extends CssKeywordMapper {
    /**
     * Lookup indices: auto 0, hidden 1, scroll 2, visible 3. Only hidden and scroll keep the same
     * number in both orders.
     */
    private static final NameTable keywords = new NameTable("auto",
        "hidden",
        "scroll",
        "visible");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Integers outside 0 to 3 throw.
        switch (intValue) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "scroll";
            case 3:
                return "auto";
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
                // "auto" parses to 3, matching case 3 of toKeyword. Likewise "visible" at index 3
                // parses to 0.
                intValue[0] = 3;
                return true;
            case 1:
                intValue[0] = 1;
                return true;
            case 2:
                intValue[0] = 2;
                return true;
            case 3:
                intValue[0] = 0;
                return true;
        }
        // An unmatched keyword ends up here.
        throw new ArgumentException("value");
    }
}
