/*
 * A float list that parse builds from text split on commas and whitespace, and that toString
 * writes back space-separated through FloatParser.
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class NumberList extends List<Float> {

    @Override
    public String toString()
    {
        TextBuilder2 sb = new TextBuilder2();
        for (float n : this) {
            sb.appendFormat("{0} ", new Object[] {FloatParser.formatFloat(n)});
        }

        // Each number adds a trailing space, so the last character is dropped, and an empty list
        // returns the empty string.
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        else {
            return StringHelper.EMPTY;
        }
    }

    public static NumberList parse(String toParse)
    {
        // Null, empty and "none" in any letter case with surrounding whitespace all return null
        // rather than an empty list.
        if (StringHelper.isNullOrEmpty(toParse))
            return null;
        if (StringHelper.equalsIgnoreCase("none", StringHelper.trim(toParse), (short) 3))
            return null;

        String[] parts = StringHelper.split(toParse, new char[] {',', ' ', '\r', '\n', '\t'}, (short) 1);

        NumberList list = new NumberList();
        for (String p : parts) {
            // A part that trims to empty parses as 0, and an invalid part throws unless
            // DebugFlags.lenient is set.
            float number = FloatParser.parseFloat(StringHelper.trim(p));
            list.addItem(number);
        }

        return list;
    }

}
