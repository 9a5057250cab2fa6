package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.IEquatable: a marker here, as Equals(T) would clash with Object.equals; implementers
 * compare by value through equals(Object).
 */
public interface IEquatable<T> {
}
