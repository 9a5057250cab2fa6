/*
 * Base for constructor members in the ExecutableInfo model: it fixes arity at one, refuses to
 * report a return type, and expands the short invoke(args) into the full invoke with zero flags
 * and no binder or culture. wrap builds a RuntimeConstructorInfo from a Java Constructor, passing
 * its public and static modifiers through RuntimeClassType.computeFlags.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public abstract class ConstructorInfo extends ExecutableInfo {

    /**
     * ExecutableInfo.isConstructor compares a member's name with this value together with the
     * 0x1000 flag bit.
     */
    public static String CONSTRUCTOR_NAME = ".ctor";
    public static String STATIC_CONSTRUCTOR_NAME = ".cctor";

    protected ConstructorInfo() {
    }

    public abstract Constructor getConstructor();

    @Override
    public int getArity() {
        return 1;
    }

    @Override
    public MetaType getReturnType() {
        throw new NotImplementedException2();
    }

    public Object invoke(Object[] args) {
        return invoke(0, null, args, null);
    }

    public abstract Object invoke(int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture);

    public static ConstructorInfo wrap(Constructor constructor) {
        int modifiers = constructor.getModifiers();
        int attributes = RuntimeClassType.computeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));

        return new RuntimeConstructorInfo(constructor, attributes);
    }
}
