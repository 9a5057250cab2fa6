package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

import java.lang.reflect.Method;

public abstract class MethodInfo extends MethodBase {
    public abstract MethodInfo getBaseDefinition();

    /**
     * This constructor is called only from framework code.
     */
    protected MethodInfo() {
    }

    public abstract Method getMethod();

    @Override
    public int getMemberKind() {
        // Member kind 8 identifies methods.
        return 8;
    }

    /**
     * Return type of the method; not provided here, always null.
     *
     * @return null
     */
    public RuntimeType getReturnType2() {
        // Callers must handle null since no return type is produced here.
        return null;
    }


    public MethodInfo getGenericMethodDefinition() {
        throw new NotSupportedException();
    }

    @Override
    public boolean isBridge() {
        return false;
    }

    @Override
    public boolean isSynthetic() {
        return false;
    }

    public ParameterInfo getReturnParameter() {
        throw new NotSupportedException();
    }
}
