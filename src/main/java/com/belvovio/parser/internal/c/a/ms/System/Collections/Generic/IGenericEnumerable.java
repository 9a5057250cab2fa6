package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerable;

/**
 * System.Collections.Generic.IEnumerable&lt;T&gt;; a Java iterable, so for-each walks it.
 */
public interface IGenericEnumerable<T> extends IEnumerable<T> {

    /**
     * The narrower return type gives callers an enumerator that is also IDisposable.
     */
    @Override
    IGenericEnumerator<T> iterator();
}
