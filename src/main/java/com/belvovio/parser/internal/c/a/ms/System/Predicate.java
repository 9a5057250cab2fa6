package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.Predicate: tells whether an object meets a condition.
 */
public abstract class Predicate<T> extends MulticastDelegate {

    /**
     * Each delegate type declares its own invoke; this one returns true when obj meets the
     * condition.
     */
    public abstract boolean invoke(T obj);
}
