/*
 * Base equality comparer that handles nulls in one place, so subclasses only compare and hash
 * non-null values. Two nulls are equal, exactly one null is unequal, and a null hashes to 0. The
 * Object overloads cast unchecked to T and delegate to the same abstract methods as the typed
 * overloads.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectHelper;

abstract class ComparerBase<T, TComparer> implements IGenericEqualityComparer<T> {
    @Override
    public boolean equals(Object x, Object y) {
        if (x == null && y == null)
            return true;
        else if (x == null | y == null)
            return false;
        else {
            return valuesEqual((T) x, (T) y);
        }
    }

    @Override
    public boolean equalsT(T x, T y) {
        if (x == null && y == null)
            return true;
        else if (x == null | y == null)
            return false;
        else
            return valuesEqual(x, y);
    }

    /**
     * Called only with two non-null arguments.
     */
    protected abstract boolean valuesEqual(T x, T y);

    public final int getHashCodeSafe(Object obj) {
        return ObjectHelper.referenceEquals(obj, null) ? 0 : computeHash((T) obj);
    }

    @Override
    public int hashCodeT(T obj) {
        return ObjectHelper.referenceEquals(obj, null) ? 0 : computeHash(obj);
    }

    @Override
    public int hashCode(Object obj) {
        return ObjectHelper.referenceEquals(obj, null) ? 0 : computeHash((T) obj);
    }

    /**
     * Never receives null, because nulls are hashed to 0 before reaching it.
     */
    protected abstract int computeHash(T obj);

    /**
     * Helper that subclasses can use to hash fields that may be null.
     */
    protected static <TObj> int hashCodeOfNullable(TObj obj) {
        return ObjectHelper.referenceEquals(obj, null) ? 0 : obj.hashCode();
    }

    public ComparerBase() {}
}
