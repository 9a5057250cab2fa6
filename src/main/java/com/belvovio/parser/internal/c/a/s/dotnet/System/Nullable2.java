package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

/**
 * Represents a value type that can be assigned null.
 */
@DisposableAttribute
public class Nullable2<T> extends ObservableBase {

    private T value;
    private boolean hasValue;

    /**
     * Gets the value of the current Nullable value.
     */
    public final T getValue() {
        // An empty instance throws instead of returning null, so callers must check getHasValue
        // first.
        if (!hasValue) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException("Nullable object must have a value.");
        }

        return value;
    }

    /**
     * Gets a value indicating whether the current Nullable object has a
     * valid value of its underlying type.
     */
    public final boolean getHasValue() {
        return hasValue;
    }

    public Nullable2() {
    }

    public Nullable2(T val) {
        // A null argument is rejected, so hasValue true always means value is not null.
        if (val == null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException("Nullable object must have a value.");
        }

        value = val;
        hasValue = true;
    }

    /**
     * Retrieves the value of the current Nullable object, or the object's default
     * value.
     */
    public final T getValueOrDefault(Class<?> defaultValue) {
        // The class argument is used only to build a default instance when no value is present.
        return (getHasValue()) ? value : (T) com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.createInstanceOrNull(defaultValue);
    }

    /**
     * Retrieves the value of the current Nullable object, or the specified default
     * value.
     */
    public final T getValueOrDefault(T defaultValue) {
        return (getHasValue()) ? value : defaultValue;
    }

    /**
     * Indicates whether the current Nullable object is equal to another object
     * of the same type.
     */
    @Override
    public boolean equals(Object other) {
        // A plain null and an empty Nullable2 count as the same empty state.
        boolean otherIsNull = other == null || (other instanceof Nullable2 && (!((Nullable2) other).getHasValue()));

        if (!hasValue) {
            return otherIsNull;
        }
        if (otherIsNull) {
            return false;
        }
        // A bare value compares equal to a Nullable2 holding an equal value. The comparison is not
        // symmetric, because the bare value's own equals does not know this type.
        return other instanceof Nullable2 ? value.equals(((Nullable2) other).value) : value.equals(other);
    }

    /**
     * Returns the hash code for this instance.
     */
    @Override
    public int hashCode() {
        if (!hasValue) {
            // All empty instances hash to 0, which matches equals treating them as equal.
            return 0;
        }
        return value.hashCode();
    }

    /**
     * Returns the text representation of the value of the current Nullable object,
     * if the value is not nothing.
     */
    @Override
    public String toString() {
        if (!hasValue) {
            return "";
        }
        return value.toString();
    }

    public void copyTo(final Nullable2<T> target) {
        // When target is null the copy goes to a fresh object that is then dropped, so the call
        // has no visible effect.
        final Nullable2<T> destination = target == null ? new Nullable2<T>() : target;
        destination.hasValue = hasValue;
        destination.value = value;
    }

    public Nullable2<T> copy() {
        final Nullable2<T> clone = new Nullable2<T>();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean areEqual(Nullable2 left, Nullable2 right) {
        if (left == null || right == null) {
            if (left == null && right == null) {
                return true;
            }
            // A null reference equals a Nullable without a value.
            return left == null ? !right.hasValue : !left.hasValue;
        }
        if (!left.hasValue && !right.hasValue) {
            return true;
        }
        if (left.hasValue && !right.hasValue || !left.hasValue && right.hasValue) {
            return false;
        }
        // At this point both sides have a value, so left.value cannot be null.
        return left.value.equals(right.value);

    }

    public static boolean areNotEqual(Nullable2 left, Nullable2 right) {
        return !areEqual(left, right);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((Nullable2) target);
    }
}
