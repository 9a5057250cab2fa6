/*
 * A named CSS function with argument values, rendered as name(arg, arg, ...). It cannot be edited
 * through setText, and two instances are equal when their names match.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ObjectUtils;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class FunctionValue extends Value {
    private String name;
    private Value[] arguments;

    public FunctionValue(String name, Value... arguments) {
        super((short) 3);
        this.name = name;
        // The argument array is kept by reference and getArguments returns that same array, so
        // changes made through it show up in later getText calls.
        this.arguments = arguments;
    }

    public final String getName() {
        return this.name;
    }

    public final Value[] getArguments() {
        return this.arguments;
    }

    @Override
    public String getText() {
        TextBuilder2 tb = new TextBuilder2();
        tb.append(this.name).appendChar('(');
        // The first argument is written alone so that ", " goes only between items: no arguments
        // give name(), two give name(a, b).
        if (this.arguments.length != 0) {
            tb.append(this.arguments[0].getText());
            for (int i = 1; i < this.arguments.length; i++) {
                tb.append(", ").append(this.arguments[i].getText());
            }
        }
        tb.appendChar(')');
        return tb.toString();
    }

    @Override
    public void setText(String v) {
        throw new ConfigurationException((byte) 9);
    }

    @Override
    protected boolean isEqualTo(Value value) {
        FunctionValue other = ObjectCasts.castTo(value, FunctionValue.class);
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        // Only names are compared, so f(1) and f(2) count as equal.
        return StringHelper.areEqual(this.name, other.name);
    }
}
