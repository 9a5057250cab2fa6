/*
 * Gives every thread the same starting value: the object passed to the constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.util;

public class ConstantThreadLocal<T> extends ThreadLocal<T> {
    T value;

    public ConstantThreadLocal(T value) {
        this.value = value;
    }

    protected T initialValue() {
        return value;
    }
}
