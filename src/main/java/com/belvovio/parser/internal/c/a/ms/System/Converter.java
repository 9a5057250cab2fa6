package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.Converter: converts an object to another type.
 */
public abstract class Converter<TInput, TOutput> extends MulticastDelegate {

    /**
     * Each call converts one input; a subclass supplies the body.
     */
    public abstract TOutput invoke(TInput input);
}
