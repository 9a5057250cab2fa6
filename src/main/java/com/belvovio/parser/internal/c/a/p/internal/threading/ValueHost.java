/*
 * Wraps a single value as a BridgeBase, passing the base the name of the value's type, computed
 * through Types.typeOf and Convert2.toStringValue, together with the optional wrapper context and
 * parameters. The value is read through getValue and the "value" member and can be replaced
 * through either setMember overload.
 */
package com.belvovio.parser.internal.c.a.p.internal.threading;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.Types;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Context;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.DynamicMember;

public class ValueHost extends BridgeBase {
    public Object value;

    public ValueHost(Context context)
    {
        // Uses Context.EMPTY for the base and leaves value null.
        super(Context.EMPTY);

    }

    public ValueHost(Object value, BridgeBase wrapperContext, Object wrapperParameters) {
        super(Convert2.toStringValue(Types.typeOf(value)),
                wrapperContext == null ? null : wrapperContext,
                wrapperParameters == null ? null : wrapperParameters);
        // The type name handed to super is fixed here; later assignments to value do not update
        // it.
        this.value = value;
    }

    @Override
    public Object getValue() {
        return this.value;
    }


    @Override
    public double setMember(String name, double value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "value":
                    // The double is boxed, so a number set this way reads back through getValue as
                    // a Double.
                    this.value = value;
                    return value;
            }
        }
        return super.setMember(name, value, flag);
    }

    @Override
    public Object setMember(String name, Object value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "value":
                    this.value = value;
                    return value;
            }
        }
        return super.setMember(name, value, flag);
    }

    @Override
    public Object getMember(String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        if (name != null) {
            switch (name) {
                case "unwrap":
                    // invokeMember is not overridden here, so a call by this name is handled by
                    // BridgeBase.
                    return new DynamicMember(this, "unwrap");
                case "value":
                    return value;
            }
        }
        return super.getMember(name, firstFlag, secondFlag, thirdFlag);
    }

    @Override
    public double getMember(String name, boolean firstFlag, boolean secondFlag) {
        if (name != null) {
            switch (name) {
                case "value":
                    // Unlike the Object overload, this converts the held value instead of
                    // returning it as is.
                    return Convert2.toDouble(value);
            }
        }
        return super.getMember(name, firstFlag, secondFlag);
    }

    @Override
    public void enumerateMembers(ItemList<String> result) {
        result.add("value");
        super.enumerateMembers(result);
    }
}
