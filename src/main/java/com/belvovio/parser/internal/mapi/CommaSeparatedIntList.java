/*
 * A list of integers that converts to and from comma-separated text. The string constructor splits
 * its input on commas and parses each token as an int. toString writes the values back in list
 * order, with no trailing comma.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class CommaSeparatedIntList extends List<Integer> {
    public CommaSeparatedIntList() {
    }

    /**
     * Tokens are parsed one at a time in input order, so duplicates are kept and the list order
     * matches the text.
     */
    public CommaSeparatedIntList(String stringValue) {
        CookieTokenizer tokenizer = new CookieTokenizer(stringValue, ",");
        while (tokenizer.hasNext()) {
            addItem(IntConverter.parseInt(tokenizer.next()));
        }
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder();
        for (int number : this) {
            result.appendInt(number).append(',');
        }

        // Every value is followed by a comma, so the last one is removed. For example, [1, 2, 3]
        // builds "1,2,3," and returns "1,2,3"; an empty list builds nothing and returns the
        // builder's text as it is.
        if (result.getSize() > 0) {
            return result.substring(0, result.getSize() - 1);
        } else {
            return result.toString();
        }
    }
}
