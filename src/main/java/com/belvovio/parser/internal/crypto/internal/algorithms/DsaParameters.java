/*
 * Holds DSA key parameters as eight byte arrays, with copying, equality and hashing. copyInto
 * assigns the array references to the target, and copy, clone, Clone and CloneTo all go through
 * it, so every copy shares its arrays with the source. equals checks all eight fields with
 * TypeUtils.equalsOrBothNull, and hashCode mixes Arrays.hashCode of each field in the same order.
 */
package com.belvovio.parser.internal.crypto.internal.algorithms;

import java.util.Arrays;

import com.belvovio.parser.internal.core.platform.base.internal.system.FieldMarker;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * Set of key parameters held as byte arrays.
 */
@Marker
public class DsaParameters extends TypedWrapper {
    @FieldMarker
    public byte[] prime;

    @FieldMarker
    public byte[] subprime;

    @FieldMarker
    public byte[] generator;

    @FieldMarker
    public byte[] cofactor;

    @FieldMarker
    public byte[] publicKey;

    @FieldMarker
    public byte[] privateKey;

    public byte[] seed;

    public byte[] pgenCounter;

    /**
     * Only references are copied, not array contents, so zeroing privateKey through a copy also
     * zeroes it in this object.
     */
    public void copyInto(DsaParameters other) {
        other.prime = prime;
        other.subprime = subprime;
        other.generator = generator;
        other.cofactor = cofactor;
        other.publicKey = publicKey;
        other.privateKey = privateKey;
        other.seed = seed;
        other.pgenCounter = pgenCounter;
    }

    public DsaParameters copy() {
        DsaParameters other = new DsaParameters();
        copyInto(other);
        return other;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Unlike the six marked fields, seed and pgenCounter also take part in the comparison.
     */
    private boolean fieldsEqual(DsaParameters value) {
        return TypeUtils.equalsOrBothNull(value.prime, this.prime)
                && TypeUtils.equalsOrBothNull(value.subprime, this.subprime)
                && TypeUtils.equalsOrBothNull(value.generator, this.generator)
                && TypeUtils.equalsOrBothNull(value.cofactor, this.cofactor)
                && TypeUtils.equalsOrBothNull(value.publicKey, this.publicKey)
                && TypeUtils.equalsOrBothNull(value.privateKey, this.privateKey)
                && TypeUtils.equalsOrBothNull(value.seed, this.seed)
                && TypeUtils.equalsOrBothNull(value.pgenCounter, this.pgenCounter);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument raises an AssertionError; without them, the
        // next check returns false.
        assert obj != null;
        if (TypeUtils.isSameReference(null, obj)) {
            return false;
        }
        if (TypeUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof DsaParameters)) {
            return false;
        }
        return this.fieldsEqual((DsaParameters) obj);
    }

    /**
     * objA must not be null, because the comparison is made by calling objA.equals.
     */
    public static boolean areEqual(DsaParameters objA, DsaParameters objB) {
        return objA.equals(objB);
    }

    @Override
    public int hashCode() {
        // Each field is folded in with a multiplier of 31, and a null field adds 0: all fields
        // null gives 0, and only prime set with array hash h gives h times 31 to the seventh
        // power, wrapping on int overflow.
        int result = 0;
        result = 31 * result + (this.prime != null ? Arrays.hashCode(this.prime) : 0);
        result = 31 * result + (this.subprime != null ? Arrays.hashCode(this.subprime) : 0);
        result = 31 * result + (this.generator != null ? Arrays.hashCode(this.generator) : 0);
        result = 31 * result + (this.cofactor != null ? Arrays.hashCode(this.cofactor) : 0);
        result = 31 * result + (this.publicKey != null ? Arrays.hashCode(this.publicKey) : 0);
        result = 31 * result + (this.privateKey != null ? Arrays.hashCode(this.privateKey) : 0);
        result = 31 * result + (this.seed != null ? Arrays.hashCode(this.seed) : 0);
        result = 31 * result + (this.pgenCounter != null ? Arrays.hashCode(this.pgenCounter) : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The target must be a DsaParameters; any other type fails the cast.
        copyInto((DsaParameters) o);
    }
}
