/*
 * Abstract base for constructor descriptors: subclasses supply the wrapped
 * java.lang.reflect.Constructor and the invocation logic, while invoke sends each call to
 * invokeInternal with zero flags, no binder and no culture.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;

import java.lang.reflect.Constructor;

public abstract class ConstructorInfo extends MethodBase {
    public static String constructorName = ".ctor";

    public static String staticConstructorName = ".cctor";

    protected ConstructorInfo() {
    }

    public abstract Constructor getConstructor();

    @Override
    public int getMemberKind() {
        // Kind code 1 sets constructors apart from fields (4), methods (8) and properties (16) in
        // this package.
        return 1;
    }

    @Override
    public RuntimeType getReflectedType() {
        throw new NotImplementedException();
    }

    /*
     * Creates an instance with the given constructor arguments.
     */
    public Object invoke(Object[] args) {
        return this.invokeInternal(0, null, args, null);
    }

    public abstract Object invokeInternal(int invokeAttr, Binder binder, Object[] parameters, InvariantCulture culture);
}
