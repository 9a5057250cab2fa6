package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * Two-keyword mapper: 0 is "normal" and 1 is "break-word".
 */
public class WordBreak extends CssKeywordMapper {
    /**
     * Table order equals the numeric order, so the parsed index is also the stored value.
     */
    private static final NameTable keywords = new NameTable("normal",
            "break-word");

    /**
     * Converts an integer to its keyword representation.
     *
     * @param value The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int value) {
        // Integers outside 0 and 1 reach the throw below.
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
        }

        throw new ArgumentException("value");
    }

    /**
     * Converts a keyword to its integer representation.
     *
     * @param keyword  The CSS keyword.
     * @param intValue Receives the parsed numeric value in its first element.
     * @return Always <c>true</c>; keywords that are not in the table raise an exception.
     */
    @Override
    public boolean parseKeyword(String keyword, int[] intValue) {
        // The lookup uses the normalized key. A keyword missing from the table takes the default
        // branch and throws.
        switch (keywords.indexOf(StringOps.toLookupKey(keyword))) {
            case 0:
                intValue[0] = 0;
                return true;
            case 1:
                intValue[0] = 1;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
