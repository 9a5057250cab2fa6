/*
 * Holds an ordered list of strings that it reads from and writes to comma-separated text,
 * unescaping each piece when parsing and escaping each item on output through CookieStrings.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;

class CookieValueList {

    private final List<String> items;

    /**
     * Returns the live list, so changes made through it show up in toString.
     */
    List<String> getItems() {
        return items;
    }

    /**
     * Initializes a new instance.
     */
    public CookieValueList() {
        items = new List<String>();
    }

    /**
     * Initializes a new instance from a string representation.
     */
    public CookieValueList(String source) {
        ArgumentGuard.notNull(source, ByteStringDecoder.decode(new byte[]{}));
        items = new List<String>();
        String[] temp = StringHelper.split(source, ',');
        for (int idx = 0; idx < temp.length; idx++) {
            items.addItem(CookieStrings.unescape(temp[idx]));
        }
    }

    @Override
    public String toString() {
        TextBuilder2 textBuilder = new TextBuilder2();
        for (String item : items) {
            textBuilder.append(CookieStrings.escape(item)).appendChar(',');
        }
        // Each item is followed by a comma and the last comma is then cut off, so ["a", "b"] gives
        // "a,b"; an empty list gives the empty builder's text.
        return textBuilder.getSize() > 0 ? textBuilder.substring(0, textBuilder.getSize() - 1) : textBuilder.toString();
    }

    /**
     * Duplicates are kept, and the method always returns true.
     */
    public final boolean add(String item) {
        items.addItem(item);
        return true;
    }
}
