package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;

import java.lang.reflect.Type;

public abstract class MethodBase extends MemberInfo {
    /**
     * No caching happens here; each call rebuilds via getParameters unless a subclass overrides
     * it.
     */
    ParameterInfo[] getCachedParameters() {
        return this.getParameters();
    }


    public abstract ParameterInfo[] getParameters();

    /**
     * Returns the Java types of the parameters.
     *
     * @return parameter types
     */

    abstract Type[] getParameterTypes();

    /**
     * Abstract getter of return type implemented differently for constructors and methods
     *
     * @return return type
     */

    abstract Type getReturnType();

    /**
     * Invokes the underlying Method represented by this instance,
     * using the specified parameters.
     *
     * @param obj        the object on which to invoke the specified Method.
     * @param parameters an argument list for the Method call.
     * @return Object returned by Method called
     */
    public Object invoke(Object obj, Object[] parameters) {
        return this.invokeInternal(obj, 0, null, parameters, null);
    }


    public abstract Object invokeInternal(Object obj, int invokeFlags, Binder binder, Object[] parameters,
                                          InvariantCulture culture);

    protected MethodBase() {
    }

    public abstract int getModifiers();

    /**
     * Gets a value that indicates the calling conventions for this method.
     *
     * @return The calling conventions of the method.
     */
    public int getCallingConvention() {
        // Default convention value 1; the binder treats bit 2 as variable arguments, which is
        // never set here.
        return 1;
    }


    public boolean isPublic() {
        // The low three bits hold the access level; only value 6 is public.
        return (this.getModifiers() & 0x07) == 0x06;
    }


    public boolean isFinal() {
        return (this.getModifiers() & 0x0020) != 0;
    }


    public boolean isVirtual() {
        return (this.getModifiers() & 0x0040) != 0;
    }


    public boolean isAbstract() {
        return (this.getModifiers() & 0x0400) != 0;
    }


    public boolean isSpecialName() {
        return (this.getModifiers() & 0x0800) != 0;
    }

    public boolean isSynthetic() {
        return false;
    }

    public boolean isBridge() {
        return false;
    }
}
