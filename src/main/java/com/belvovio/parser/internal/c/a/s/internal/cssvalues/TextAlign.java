package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.vendor.library.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.library.core.ms.System.StringOps;

/**
 * In this mapper the numbering used by toKeyword differs from the order of the keyword table. The
 * two switches must be kept consistent by hand.
 */
public class TextAlign extends CssKeywordMapper {
    /**
     * The lookup index here is alphabetical: auto 0, center 1, end 2, justify 3, left 4, right 5,
     * then the last entry 6.
     */
    private static final NameTable keywords = new NameTable("auto",
            "center",
            "end",
            "justify",
            "left",
            "right",
            "start");

    /**
     * Converts an integer to its keyword representation.
     *
     * @param value The numeric value.
     * @return The CSS keyword that represents the specified value.
     */
    @Override
    public String toKeyword(int value) {
        // Value numbering is auto 0, start 1, end 2, left 3, right 4, center 5, justify 6.
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "center";
            case 6:
                return "justify";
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
        // Table indices follow the keyword table order, not the value order.
        switch (keywords.indexOf(StringOps.toLookupKey(keyword))) {
            case 0:
                intValue[0] = 0;
                return true;
            case 1:
                // Table index 1 is "center", which is value 5. For example, parsing "center"
                // stores 5, and toKeyword(5) gives "center" back.
                intValue[0] = 5;
                return true;
            case 2:
                intValue[0] = 2;
                return true;
            case 3:
                intValue[0] = 6;
                return true;
            case 4:
                intValue[0] = 3;
                return true;
            case 5:
                intValue[0] = 4;
                return true;
            case 6:
                // Table index 6 is the last table entry, which maps to value 1, the one toKeyword
                // renders as "start".
                intValue[0] = 1;
                return true;
            default:
                // Unknown keywords throw. The method never returns false.
                throw new ArgumentException("value");
        }
    }
}
