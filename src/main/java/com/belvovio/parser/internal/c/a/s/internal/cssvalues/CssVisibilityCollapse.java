/*
 * Maps visible, hidden and collapse to 0, 1 and 2 and back again. The keyword table is
 * alphabetical (collapse, hidden, visible), which is the reverse of the int order, so tryParse
 * maps index i to 2 minus i. For example, "collapse" is index 0 and is stored as 2, and
 * toCssString(2) returns "collapse".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssVisibilityCollapse extends CssKeywordMapper {
    private static final NameTable keywords = new NameTable("collapse", "hidden", "visible");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "collapse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, int[] result) {
        // Index 1 maps to itself, and only the outer two indexes are swapped. Any index not listed
        // throws ArgumentException.
        switch (keywords.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
