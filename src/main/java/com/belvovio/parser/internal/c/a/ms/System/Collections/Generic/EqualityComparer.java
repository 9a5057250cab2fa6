package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;

/**
 * System.Collections.Generic.EqualityComparer: the default one compares with equals and hashes
 * with hashCode, null being equal only to null.
 */
public abstract class EqualityComparer<T> implements IGenericEqualityComparer<T> {

    public static class DefaultComparer<T> extends EqualityComparer<T> {

        @Override
        public boolean equalsT(T x, T y) {
            return ObjectExtensions.equals(x, y);
        }

        @Override
        public int hashCodeT(T obj) {
            // null hashes to 0 instead of throwing, so null items can be hashed like any other.
            return obj == null ? 0 : obj.hashCode();
        }
    }
}
