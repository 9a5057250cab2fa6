package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

/**
 * System.Nullable: a value that may be absent. Reading getValue of an absent value throws, as in
 * .NET; equals and hashCode follow the held value.
 */
public class Nullable<T> extends Struct<Nullable> {

    private T value;

    public Nullable() {
    }

    public Nullable(T value) {
        this.value = value;
    }

    public boolean hasValue() {
        // A null value means absent, so Nullable(null) behaves the same as Nullable().
        return value != null;
    }

    public T getValue() {
        if (!hasValue()) {
            throw new InvalidOperationException("Nullable object must have a value.");
        }
        return value;
    }

    /**
     * The value, or the default of its type (0, false, ...) when absent.
     */
    @SuppressWarnings("unchecked")
    public T getValueOrDefault(Class<T> type) {
        return hasValue() ? value : (T) Operators.defaultValue(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void CloneTo(Nullable that) {
        // Copies the reference only, so a mutable held value is shared by both copies.
        that.value = this.value;
    }

    @Override
    public Nullable<T> Clone() {
        Nullable<T> copy = new Nullable<T>();
        CloneTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    /**
     * An absent value equals null and another absent value; a present one equals an equal value
     * or a Nullable holding one.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof Nullable) {
            // Another Nullable is unwrapped first, so two absent values compare equal, and so do
            // two wrappers of equal values.
            other = ((Nullable<?>) other).value;
        }
        if (!hasValue()) {
            return other == null;
        }
        // The held value's equals decides; the argument's own equals is not consulted.
        return value.equals(other);
    }

    @Override
    public int hashCode() {
        // Absent hashes to 0. A present value hashes as the held value, which agrees with equals
        // unwrapping.
        return hasValue() ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        // An absent value prints as the empty string, not "null".
        return hasValue() ? value.toString() : "";
    }
}
