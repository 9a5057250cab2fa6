/*
 * Read-only CSS counter() value holding a counter name and an optional list style. Its text is
 * counter(name) or counter(name, style), and toFunction passes the same two texts to a TypedName
 * with a null third part.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedName;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class CounterValue extends CssNumeric {
    private TypedValue counterName;
    private TypedValue listStyle;

    public CounterValue(TypedValue tv, TypedValue listStyle) {
        super((short) 23);
        this.counterName = tv;
        this.listStyle = listStyle;
    }

    @Override
    public String getText() {
        TextBuilder2 sb = new TextBuilder2();
        sb.append("counter(");
        sb.append(this.counterName.getTextValue());
        // A null list style leaves out the comma part, giving counter(item) rather than
        // counter(item, disc).
        if (this.listStyle != null) {
            sb.append(", ");
            sb.append(this.listStyle.getTextValue());
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public void setText(String v) {
        throw new ConfigurationException((byte) 15);
    }

    @Override
    public TypedName toFunction() {
        return new TypedName(this.counterName.getTextValue(), this.listStyle != null ? this.listStyle.getTextValue() : null, null);
    }
}
