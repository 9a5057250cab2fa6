/*
 * Maps the text emphasis style keywords to codes and back. The table is alphabetical, but the
 * codes run none 0, filled 1, open 2, dot 3, circle 4, double-circle 5, triangle 6, sesame 7. So
 * every table position is translated in tryParse, and getKeyword holds the inverse mapping.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for TextEmphasisStyle
 */

public class TextEmphasisStyle extends CssKeywordMapper
{
    /**
     * No entry's position equals its code, so changing this list requires updating both switches
     * together.
     */
    private static final NameTable keywords = new NameTable("circle", "dot", "double-circle", "filled", "none", "open", "sesame", "triangle");

	@Override
	public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "none";
            case 1:
                return "filled";
            case 2:
                return "open";
            case 3:
                return "dot";
            case 4:
                return "circle";
            case 5:
                return "double-circle";
            case 6:
                return "triangle";
            case 7:
                return "sesame";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        // Example: "none" at position 4 becomes code 0, and "sesame" at position 6 becomes 7,
        // which getKeyword(7) maps back.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                result[0] = 4;
                return true;
            case 1:
                result[0] = 3;
                return true;
            case 2:
                result[0] = 5;
                return true;
            case 3:
                result[0] = 1;
                return true;
            case 4:
                result[0] = 0;
                return true;
            case 5:
                result[0] = 2;
                return true;
            case 6:
                result[0] = 7;
                return true;
            case 7:
                result[0] = 6;
                return true;
        }
        // Unmatched text raises ArgumentException rather than returning false.
        throw new ArgumentException("value");
    }
}
