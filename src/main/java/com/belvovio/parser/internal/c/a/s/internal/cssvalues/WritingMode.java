package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Maps six orientation keywords to 0 to 5, numbered the same in both directions.
 */
public class WritingMode extends CssKeywordMapper {
    /**
     * Entry positions are the stored values: mixed 0 through use-glyph-orientation 5. Reordering
     * this list changes parsed results unless both switches change with it.
     */
    private static final NameTable keywords = new NameTable("mixed",
        "upright",
        "sideways-right",
        "sideways-left",
        "sideways",
        "use-glyph-orientation");
    
    /**
     * Converts an integer to its keyword representation.
     * 
     * @param intValue The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int intValue) {
        // Integers outside 0 to 5 fall through to the exception.
        switch (intValue) {
            case 0:
                return "mixed";
            case 1:
                return "upright";
            case 2:
                return "sideways-right";
            case 3:
                return "sideways-left";
            case 4:
                return "sideways";
            case 5:
                return "use-glyph-orientation";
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
        // The lookup uses the normalized key. Indices 0 to 5 map straight through; anything else
        // takes the default branch.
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
            default:
                // Unknown keywords raise an exception, so a true return always means intValue[0]
                // was set.
                throw new ArgumentException("value");
        }
    }
}
