package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

/**
 * System.Collections.Generic.IEqualityComparer&lt;T&gt;.
 */
public interface IGenericEqualityComparer<T> {

    boolean equalsT(T x, T y);

    /**
     * Items that equalsT accepts as equal must get the same hashCodeT.
     */
    int hashCodeT(T obj);
}
