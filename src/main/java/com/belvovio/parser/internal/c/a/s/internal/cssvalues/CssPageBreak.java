/*
 * Maps auto, always, avoid, left and right to 0 through 4 and back again. The table is
 * alphabetical, which puts always before auto, so tryParse swaps the first two indexes and keeps
 * the rest. "always" is index 0 and becomes 1, "auto" is index 1 and becomes 0, and "avoid" stays
 * at 2.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssPageBreak extends CssKeywordMapper {
    /**
     * Changing this order changes which case each keyword reaches in tryParse, so the cases must
     * be renumbered to match.
     */
    private static final NameTable keywords = new NameTable("always", "auto", "avoid", "left", "right");

    @Override
    public String toCssString(int value) {
        switch (value) {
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
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, int[] result) {
        // Indexes 2 to 4 pass through unchanged. Any index outside 0 to 4 throws
        // ArgumentException.
        switch (keywords.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
