/*
 * Contract for a sized element source that exposes a lock object and can copy into an ArrayUtils
 * target from a start index.
 */
package com.belvovio.parser.internal.collections;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public interface Collection2<T> extends ElementSource<T> {
    int size();

    boolean isSynchronized();

    Object getSyncRoot();

    void copyTo(ArrayUtils array, int index);
}
