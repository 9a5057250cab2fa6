/*
 * Text record of type 4000 that stores its string as bytes from TextEncoder and decodes them again
 * on each getText call.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.text.TextEncoder;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextStringRecord extends StringRecord {
    public TextStringRecord(ObjectContainer container) {
        super(container);
        getHeader().setType((int) 4000);
    }

    /**
     * Returns an empty string when there are no bytes or when decoding yields null.
     */
    @Override
    public String getText() {
        String text = "";
        if (data.length > 0) {
            char[] encodedString = new TextEncoder().decode(data);
            if (encodedString != null) {
                text = StringHelper.newString(encodedString);
            }
        }

        return text;
    }

    /**
     * A null value is ignored, so the previous bytes stay in place.
     */
    @Override
    public void setText(String value) {
        if (value != null) {
            data = new TextEncoder().encode(StringHelper.toCharArray(value));
        }
    }
}
