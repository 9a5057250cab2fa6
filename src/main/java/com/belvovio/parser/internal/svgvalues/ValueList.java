/*
 * A list of SvgLength values that can be parsed from and printed to text. parse returns an empty
 * list for null, empty or trimmed "none" input, and otherwise parses each piece in turn. toString
 * joins the items with ", ".
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ValueList extends List<SvgLength>
{
    public ValueList()
    {
    }

    public ValueList(SvgLength first)
    {
        addItem(first);
    }

    @Override
    public String toString()
    {
        TextBuilder sb = new TextBuilder();
        for(SvgLength length: this)
        {
            sb.appendFormat("{0}, ", new Object[]{length});
        }

        int len = sb.getLength();
        // Each item adds a trailing ", ", so the last two characters are cut: items printing as 10
        // and 20 give "10, 20, " and then "10, 20".
        return (len > 0) ? sb.toString(0, len - 2) : StringHelper.EMPTY;
    }

    public static ValueList parse(String value)
    {
        if (StringHelper.isNullOrEmpty(value) || StringHelper.equals("none", StringHelper.trim(value), (short)3))
        {
            return new ValueList();
        }

        String[] arr = StringHelper.split(value, new char[]{}, (short) 1);
        ValueList list = new ValueList();

        String decl;
        for(int num = 0; num < arr.length; num++)
        {
            decl = arr[num];
            try
            {
                list.addItem(SvgLength.parse(StringHelper.trim(decl)));
            }
            catch (RuntimeException e)
            {
                // Under DebugFlags.enabled a bad piece ends the loop, and the lengths parsed
                // before it are still returned.
                if (!DebugFlags.enabled) throw e;
                break;
            }
        }

        return list;
    }
    public static boolean isEmpty(ValueList list)
    {
        return (list == null || list.size() < 1);
    }
}
