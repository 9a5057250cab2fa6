package com.belvovio.parser.internal.c.a.ms.lang;

import com.belvovio.parser.internal.c.a.ms.System.ValueType;

/**
 * A .NET struct: a value type whose instances are copied with Clone and CloneTo.
 */
public abstract class Struct<T> extends ValueType<T> {
}
