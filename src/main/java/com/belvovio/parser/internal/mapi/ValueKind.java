/*
 * Integer-valued text item whose text form is the decimal value: setText parses it and getText
 * formats it. Shared constants cover the values 0, 1, 5 and 9.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;

class ValueKind extends TextItemBase2
{
    public static final ValueKind ZERO = new ValueKind(0);
    public static final ValueKind ONE = new ValueKind(1);
    public static final ValueKind FIVE = new ValueKind(5);
    public static final ValueKind NINE = new ValueKind(9);

    public ValueKind()
    {
        super(nestedMode);
        // Takes its value from ZERO, which holds 0.
        value = ZERO.getValue();
    }

    public ValueKind(ItemAttributes attributes, String text)
    {
        super(nestedMode, attributes);
        // Parses text the same way setText does, so building from text and setting the text later
        // give the same value.
        value = IntConverter.parseInt(text);
    }

    public ValueKind(int value)
    {
        super(nestedMode);
        this.value = value;
    }
    
    public final int getValue()
    {
        return value;
    }

    @Override
    protected void setText(String text) {
        value = IntConverter.parseInt(text);
    }

    @Override
    protected String getText() {
        return ValueConverter.intToStringDefault(Integer.valueOf(getValue()));
    }

    private int value;
}
