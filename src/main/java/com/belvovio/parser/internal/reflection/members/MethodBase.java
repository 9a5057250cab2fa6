/*
 * Abstract base for callable members that declares modifiers, static and virtual checks, return
 * type, parameter access and invocation. The getters getParameters, getReturnParameter and
 * getLoadedParameter each call their abstract counterpart with copy set to false. Subclasses
 * therefore decide how those results are produced and whether they are shared.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.compat.runtime.net.internal.binding.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.NotImplementedException;

public abstract class MethodBase extends MemberBase {
    public abstract int getModifiers();

    public abstract boolean isVirtual();

    public abstract boolean isStatic();

    public boolean isSpecialName() {
        // Tests a single bit of the value returned by getModifiers; e.g. modifiers 0x201 report
        // true and 0x001 report false.
        return (getModifiers() & 0x200) != 0;
    }

    @Override
    public int getAttributeBits() {
        // Fixed value for every subclass that does not override it.
        return 16;
    }

    public abstract RuntimeType getReturnType();

    protected MethodBase() {
    }

    public MethodInfo[] getParameters() {
        return collectParameters(false);
    }

    public abstract MethodInfo[] collectParameters(boolean copy);

    public MethodInfo getReturnParameter() {
        return collectReturnParameter(false);
    }

    public abstract MethodInfo collectReturnParameter(boolean copy);

    public abstract ParameterInfo[] getParameterInfos();

    public MethodInfo getLoadedParameter() {
        return loadParameter(false);
    }

    public abstract MethodInfo loadParameter(boolean copy);

    public Object invoke(Object obj, Object[] parameters) {
        throw new NotImplementedException();
    }

    public abstract Object invokeWith(Object obj, int invokeAttr, MethodBinder binder, Object[] parameters, BindingFlags culture);

    public abstract void setValue(Object obj, Object parameters, int invokeAttr, MethodBinder binder, Object[] culture, BindingFlags extraParameter);

    public abstract void invokeWithAccessor(CallableMember.MemberAccessor memberAccessor, Object memberClass, Object instance, int accessFlags, MethodBinder binder, Object[] parameters, BindingFlags culture);

    public void setValue(Object obj, Object parameters, Object[] culture) {
        throw new NotImplementedException();
    }

    /**
     * Shared helper, so getters can write throw notImplemented().
     */
    static NotImplementedException notImplemented() {
        return new NotImplementedException();
    }

    public Object getTarget() {
        throw notImplemented();
    }

    public Object getValue() {
        throw notImplemented();
    }
}
