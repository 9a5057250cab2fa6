package com.belvovio.parser.internal.c.a.n.internal.compression;

import com.belvovio.parser.internal.c.a.n.internal.runtime.CloneableObject;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;

/**
 * Table entry.
 */
public class LzwTableEntry extends CloneableObject {

    /**
     * The first character.
     */
    public byte firstChar;

    /**
     * The suffix.
     */
    public byte suffix;

    /**
     * The prefix code.
     */
    public int prefixCode;

    /**
     * The depth.
     */
    public int depth;

    /**
     * Copies this entry into the specified one.
     *
     * @param other The target entry.
     */
    public void copyTo(LzwTableEntry other) {
        other.firstChar = firstChar;
        other.suffix = suffix;
        other.prefixCode = prefixCode;
        other.depth = depth;
    }

    /**
     * Creates a copy of this instance.
     *
     * @return The copy.
     */
    public LzwTableEntry copy() {
        LzwTableEntry e = new LzwTableEntry();
        copyTo(e);
        return e;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Checks for equality.
     *
     * @param other The other entry.
     * @return Result of comparison.
     */
    private boolean Equals(LzwTableEntry other) {
        // This compares all four fields, the same ones hashCode uses, so equal entries hash the
        // same.
        return other.firstChar == firstChar &&
                other.suffix == suffix &&
                other.prefixCode == prefixCode &&
                other.depth == depth;
    }

    @Override
    public boolean equals(Object other) {
        // With assertions enabled, a null argument fails here before the null check below can
        // return false.
        assert other != null;
        if (AnnotationTypes.referenceEquals(null, other)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof LzwTableEntry)) {
            return false;
        }
        return Equals((LzwTableEntry) other);
    }

    /**
     * Checks for equality.
     *
     * @param one   The first entry.
     * @param other The other entry.
     * @return Result of comparison.
     */
    public static boolean EqualsStatic(LzwTableEntry one, LzwTableEntry other) {
        return one.equals(other);
    }

    @Override
    public int hashCode() {
        // firstChar and suffix are signed bytes, so a negative byte adds negatively to the hash.
        return 31 * (31 * (31 * firstChar + suffix) + prefixCode) + depth;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object other) {
        copyTo((LzwTableEntry) other);
    }
}
