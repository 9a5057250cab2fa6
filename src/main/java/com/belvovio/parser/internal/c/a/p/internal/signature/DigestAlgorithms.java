/*
 * Holds digest algorithm names as string constants. SignatureReference compares a digest method
 * name with MD5 to choose between 16-byte and 20-byte sizing. The type has no instance state, so
 * its copy, clone and equality members all work on an empty object.
 */
package com.belvovio.parser.internal.c.a.p.internal.signature;

import com.belvovio.parser.internal.c.a.p.internal.common.StructBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

public class DigestAlgorithms extends StructBase {
    public static final String MD5 = "MD5";
    public static final String SHA1 = "SHA1";

    /**
     * There is nothing to copy because the class declares no instance fields. duplicate and clone
     * reach this method through duplicate, and CloneTo calls it directly.
     */
    public void copyState(DigestAlgorithms target) {
    }

    public DigestAlgorithms duplicate() {
        DigestAlgorithms newObj = new DigestAlgorithms();
        copyState(newObj);
        return newObj;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    /**
     * Returns true because there is no state to compare, so equals holds for any two instances of
     * this type.
     */
    private boolean checkEquals(DigestAlgorithms coordinates) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof DigestAlgorithms)) {
            return false;
        }

        return checkEquals((DigestAlgorithms) obj);
    }

    public static boolean areEqual(DigestAlgorithms a1, DigestAlgorithms a2) {
        return a1.equals(a2);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object t) {
        copyState((DigestAlgorithms) t);
    }
}
