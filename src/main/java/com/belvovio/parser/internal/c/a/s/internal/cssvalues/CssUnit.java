/*
 * Maps unit suffixes to the ints 0 to 19 and back again. toCssString puts the unitless case at 0
 * and % at 1, then em through dppx at 2 to 19, while the keyword table lists em first and puts %
 * and the unitless entry last. tryParse therefore adds 2 to table indexes 0 to 17 and maps the
 * last two entries to 1 and 0. For example, "px" is table index 2 and becomes 4, and
 * toCssString(4) returns "px".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssUnit extends CssKeywordMapper {
    /**
     * This table has twenty entries, and the position of each is its case number in tryParse.
     * Inserting a unit means renumbering every later case there and the matching cases in
     * toCssString.
     */
    private static final NameTable keywords = new NameTable("em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s", "Hz", "khz", "dpi", "dpcm", "dppx", "%", "");

    /**
     * Returns the suffix for a unit int. A value of 0 gives StringHelper.EMPTY, and any value
     * outside 0 to 19 throws ArgumentException.
     */
    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return StringHelper.EMPTY;
            case 1:
                return "%";
            case 2:
                return "em";
            case 3:
                return "ex";
            case 4:
                return "px";
            case 5:
                return "cm";
            case 6:
                return "mm";
            case 7:
                return "in";
            case 8:
                return "pt";
            case 9:
                return "pc";
            case 10:
                return "deg";
            case 11:
                return "rad";
            case 12:
                return "grad";
            case 13:
                return "ms";
            case 14:
                return "s";
            case 15:
                return "Hz";
            case 16:
                return "kHz";
            case 17:
                return "dpi";
            case 18:
                return "dpcm";
            case 19:
                return "dppx";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes result[0], so callers pass an array of at least one element.
     */
    @Override
    public boolean tryParse(String text, int[] result) {
        // the keyword table order differs from the unit values, so each index is mapped explicitly
        switch (keywords.indexOf(StringHelper.normalize(text))) {
            // Table indexes 0 to 17 are the named units in toCssString order, each stored two
            // higher. For example, "deg" is index 8 and is stored as 10.
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 3;
                return true;
            case 2:
                result[0] = 4;
                return true;
            case 3:
                result[0] = 5;
                return true;
            case 4:
                result[0] = 6;
                return true;
            case 5:
                result[0] = 7;
                return true;
            case 6:
                result[0] = 8;
                return true;
            case 7:
                result[0] = 9;
                return true;
            case 8:
                result[0] = 10;
                return true;
            case 9:
                result[0] = 11;
                return true;
            case 10:
                result[0] = 12;
                return true;
            case 11:
                result[0] = 13;
                return true;
            case 12:
                result[0] = 14;
                return true;
            case 13:
                result[0] = 15;
                return true;
            case 14:
                result[0] = 16;
                return true;
            case 15:
                result[0] = 17;
                return true;
            case 16:
                result[0] = 18;
                return true;
            case 17:
                result[0] = 19;
                return true;
            // "%" is table index 18 but unit int 1.
            case 18:
                result[0] = 1;
                return true;
            // The final table entry maps to 0, the value that toCssString renders as
            // StringHelper.EMPTY.
            case 19:
                result[0] = 0;
                return true;
            // Any index not in 0 to 19 throws ArgumentException instead of returning false.
            default:
                throw new ArgumentException("token");
        }
    }
}
