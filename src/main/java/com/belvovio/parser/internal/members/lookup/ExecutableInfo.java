/*
 * Base for methods and constructors, adding parameter access, reflective invocation and modifier
 * queries to MemberInfo2. Subclasses supply getModifiers as an int whose low three bits hold one
 * access level as a number, while higher bits mark static, final, virtual, hide-by-sig, abstract,
 * special-name and constructor properties; the is* methods only decode that int. invokeOn and the
 * two invoke overloads call either through the subclass's own mechanism or through a
 * caller-supplied MethodInvoker.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public abstract class ExecutableInfo extends MemberInfo2 {

    /**
     * Defaults to the public getParameterInfos; subclasses may override it to return their cached
     * array without copying, as ReflectedMethod does.
     */
    ParameterInfo[] getParameterInfoCache() {
        return getParameterInfos();
    }

    public abstract ParameterInfo[] getParameterInfos();

    abstract Type[] getGenericParameterTypes();

    abstract Type getGenericReturnType();

    public Object invokeOn(Object target, Object[] args) {
        return invoke(target, 0, null, args, null);
    }

    public abstract Object invoke(Object target, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture);

    public abstract Object invoke(MethodInvoker invoker, Object target, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture);

    protected ExecutableInfo() {
    }

    public abstract int getModifiers();

    public int getRank() {
        return 1;
    }

    public boolean isPublic() {
        // The access level is a value, not a set of bits: masking with 0x7 and then comparing for
        // equality makes the six levels mutually exclusive. For flags 0x16 the mask gives 6, so
        // isPublic is true and isPrivate is false.
        return (getModifiers() & 0x7) == 6;
    }

    public boolean isPrivate() {
        return (getModifiers() & 0x7) == 1;
    }

    public boolean isProtected() {
        return (getModifiers() & 0x7) == 4;
    }

    public boolean isAssembly() {
        return (getModifiers() & 0x7) == 3;
    }

    public boolean isFamilyOrAssembly() {
        return (getModifiers() & 0x7) == 2;
    }

    public boolean isFamilyAndAssembly() {
        return (getModifiers() & 0x7) == 5;
    }

    public boolean isStatic() {
        return (getModifiers() & 0x10) != 0;
    }

    public boolean isFinal() {
        return (getModifiers() & 0x20) != 0;
    }

    public boolean isVirtual() {
        return (getModifiers() & 0x40) != 0;
    }

    public boolean isHideBySig() {
        return (getModifiers() & 0x80) != 0;
    }

    public boolean isAbstract() {
        return (getModifiers() & 0x400) != 0;
    }

    public boolean hasSpecialName() {
        return (getModifiers() & 0x800) != 0;
    }

    /**
     * Both the 0x1000 bit and the exact name ".ctor" are required.
     */
    public boolean isConstructor() {
        return (getModifiers() & 0x1000) != 0 && ConstructorInfo.CONSTRUCTOR_NAME.equals(getName());
    }

    public MetaType[] getGenericArguments() {
        throw new NotSupportedException2();
    }

    public boolean isGenericDefinition() {
        return false;
    }

    public boolean isConstructedGeneric() {
        return false;
    }

    public boolean isGenericType() {
        return false;
    }

    public MethodBody getMethodBody() {
        throw new NotSupportedException2();
    }

    public interface MethodInvoker {
        Object invoke(Method method, Object target, Object[] args) throws Exception;
    }
}
