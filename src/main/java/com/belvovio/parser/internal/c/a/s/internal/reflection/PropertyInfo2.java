/*
 * Abstract property descriptor of member kind 16. Its no-argument getters ask subclasses for the
 * non-inherited get and set methods, and setValue throws NotImplementedException.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;

public abstract class PropertyInfo2 extends MemberInfo {
    @Override
    public int getMemberKind() {
        return 16;
    }

    protected PropertyInfo2() {
    }


    public MethodInfo getGetMethod() {
        return getGetMethod(false);
    }

    public abstract MethodInfo getGetMethod(boolean inh);


    public MethodInfo getSetMethod() {
        return getSetMethod(false);
    }

    public abstract MethodInfo getSetMethod(boolean inh);


    public void setValue(Object o, Object o1, Object[] binder) {
        throw new NotImplementedException();
    }

}
