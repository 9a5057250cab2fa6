package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

/// <summary>
/// The structure represents the triple of integer values
/// </summary>
public class Triple extends Item {
    /**
     * The three values carry no fixed meaning here; every int, including zero and negatives, is
     * accepted.
     */
    private int first;
    private int second;
    private int third;

    /// <summary>
    /// Gets the first.
    /// </summary>
    public final int getFirst() {
        return first;
    }

    /// <summary>
    /// Sets the first.
    /// </summary>
    public final void setFirst(int value) {
        this.first = value;
    }

    /// <summary>
    /// Gets the second.
    /// </summary>
    public final int getSecond() {
        return second;
    }

    /// <summary>
    /// Sets the second.
    /// </summary>
    public final void setSecond(int value) {
        this.second = value;
    }

    /// <summary>
    /// Gets the third.
    /// </summary>
    public final int getThird() {
        return third;
    }

    /// <summary>
    /// Sets the third.
    /// </summary>
    public final void setThird(int value) {
        this.third = value;
    }

    protected final boolean equalsTriple(Triple other) {
        return first == other.first && second == other.second && third == other.third;
    }

    /// <inheritdoc />
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Only an object of exactly the same runtime type can be equal, so a subclass instance
        // never equals a Triple.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsTriple((Triple) obj);
    }

    /// <inheritdoc />
    @Override
    public int hashCode() {
        // Hashes in first, second, third order, so permuted triples usually hash differently.
        int hashCode = first;
        hashCode = (hashCode * 397) ^ second;
        hashCode = (hashCode * 397) ^ third;
        return hashCode;
    }
}
