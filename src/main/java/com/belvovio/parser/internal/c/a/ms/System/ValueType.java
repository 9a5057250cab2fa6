package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.ValueType: a value copied on assignment; CloneTo copies this value into another, Clone
 * makes a copy.
 */
public abstract class ValueType<T> {

    /**
     * Overwrites that in place, so other references to it see the copy.
     */
    public abstract void CloneTo(T that);

    public abstract T Clone();
}
