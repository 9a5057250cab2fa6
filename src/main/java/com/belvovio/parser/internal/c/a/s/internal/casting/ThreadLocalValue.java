/*
 * ThreadLocal whose first get on each thread returns the one object given to the constructor, the
 * same reference on every thread.
 */
package com.belvovio.parser.internal.c.a.s.internal.casting;

public class ThreadLocalValue<T> extends ThreadLocal<T> {
    T value;

    public ThreadLocalValue(T value) {
        this.value = value;
    }

    @Override
    protected T initialValue() {
        return value;
    }
}
