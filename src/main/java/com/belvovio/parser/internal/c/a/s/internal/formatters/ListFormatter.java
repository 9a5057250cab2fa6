/*
 * Joins the styled element's list values with ", " and wraps any value containing whitespace in
 * single quotes. An empty list yields an empty string.
 */
package com.belvovio.parser.internal.c.a.s.internal.formatters;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ListFormatter extends Formatter2 {
    public ListFormatter(StyledElement styledElement) {
        super(styledElement);
    }

    public String toListString() {
        TextBuilder2 sb = new TextBuilder2();
        IGenericList<String> listValues = getStyledElement().getListValue().getItems();

        if (listValues.size() == 0)
            return StringHelper.EMPTY;

        // The first item is written before the loop so the separator only goes before later items.
        // For Arial and Times New Roman the result is Arial, 'Times New Roman'.
        String value = listValues.get_Item(0);
        if (!needsQuoting(value))
            sb.append(value);
        else
            sb.append('\'').append(value).append('\'');

        for (int i = 1; i < listValues.size(); i++) {
            sb.append(", ");
            value = listValues.get_Item(i);
            if (!needsQuoting(value))
                sb.append(value);
            else
                sb.append('\'').append(value).append('\'');
        }

        return sb.toString();
    }

    /**
     * Returns true as soon as any character counts as whitespace under CharHelper, so an empty
     * value is never quoted.
     */
    private static boolean needsQuoting(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (CharHelper.isWhiteSpace(value.charAt(i)))
                return true;
        }

        return false;
    }
}
