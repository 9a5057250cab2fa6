package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.Comparison: compares two objects: less than zero, zero or more than zero as x sorts before, with or after y.
 */
public abstract class Comparison<T> extends MulticastDelegate {

    /**
     * Only the sign of the result carries the order, as with java.util.Comparator.
     */
    public abstract int invoke(T x, T y);
}
