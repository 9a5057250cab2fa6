package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.Action: acts on an object.
 */
public abstract class Action<T> extends MulticastDelegate {

    public abstract void invoke(T obj);
}
