/*
 * Holds one long value for a text item, filled by parsing text in the three-argument constructor
 * and turned back into text by format().
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;

class LongValue extends TextItemBase2
{
    private long value;

    public long getValue()
    {
        return value;
    }

    public LongValue()
    {
        super(getStyleSheet);
        this.value = 0;
    }

    /**
     * The int argument is widened to long, so the range stays within the int range.
     */
    public LongValue(int value)
    {
        super(getStyleSheet);
        this.value = value;
    }

    public LongValue(AttributeCollection attributes, String text)
    {
        super(getStyleSheet, attributes);
        parse(text);
    }

    @Override
    protected void parse(String text)
    {
        // The one-element array is an out parameter seeded with the current value; whatever
        // tryParse leaves there is stored before the result is checked, so value is written even
        // when a FormatException follows.
        long[] out = { this.value };
        boolean parsed = LongParser.tryParse(text, out);
        this.value = out[0];
        if (!parsed)
        {
            throw new FormatException(StringDecoder.decode(new byte[] {}));
        }
    }

    @Override
    protected String format()
    {
        return ValueConverter.longToStringDefault(Long.valueOf(getValue()));
    }
}
