/*
 * Holds the transform method names DocMDP, UR, FieldMDP and Identity as string constants.
 * TransformParams and SignatureReference compare a transform method name with them to pick parsing
 * and output branches. There are no instance fields, so copying does nothing and equality comes
 * down to a type check.
 */
package com.belvovio.parser.internal.c.a.p.internal.signature;

import com.belvovio.parser.internal.c.a.p.internal.common.StructBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

public class TransformMethods extends StructBase {
    public static final String DOC_MDP = "DocMDP";
    public static final String USAGE_RIGHTS = "UR";
    public static final String FIELD_MDP = "FieldMDP";
    public static final String IDENTITY = "Identity";

    public void copyState(TransformMethods target) {
    }

    /**
     * Returns a fresh instance; copyState adds nothing because the class has no state.
     */
    public TransformMethods duplicate() {
        TransformMethods newObj = new TransformMethods();
        copyState(newObj);
        return newObj;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    /**
     * Always true because there is nothing to compare, so equals reports any two TransformMethods
     * instances as equal.
     */
    private boolean checkEquals(TransformMethods coordinates) {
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

        if (!(obj instanceof TransformMethods)) {
            return false;
        }

        return checkEquals((TransformMethods) obj);
    }

    public static boolean areEqual(TransformMethods a1, TransformMethods a2) {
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
        copyState((TransformMethods) t);
    }
}
