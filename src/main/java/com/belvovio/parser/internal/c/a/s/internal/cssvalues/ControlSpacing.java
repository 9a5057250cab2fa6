/*
 * Maps the five spacing keywords none, objects, spaces, ink and edges to codes 0 to 4 in table
 * order. toText and tryParse undo each other, so "ink" parses to 3 and toText(3) gives "ink".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class ControlSpacing extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("none", "objects", "spaces", "ink", "edges");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "none";
            case 1: return "objects";
            case 2: return "spaces";
            case 3: return "ink";
            case 4: return "edges";

            // Codes below 0 or above 4 throw.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // The token is normalized first. A token outside the table throws ArgumentException, and
        // result must have a first slot.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;
            case 4: result[0] = 4; return true;

            default: throw new ArgumentException("value");
        }
    }
}
