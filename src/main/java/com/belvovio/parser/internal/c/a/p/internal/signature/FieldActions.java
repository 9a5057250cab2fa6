/*
 * Holds the field-action names All, Include and Exclude as string constants. FieldMDP parsing and
 * output, and SignatureFieldLock parsing, compare an action name with Include and Exclude to
 * decide whether a Fields array is required or written. The type has no instance state, so its
 * copy, clone and equality members work on an empty object.
 */
package com.belvovio.parser.internal.c.a.p.internal.signature;

import com.belvovio.parser.internal.c.a.p.internal.common.StructBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

public class FieldActions extends StructBase {
    public static final String ALL = "All";
    public static final String INCLUDE = "Include";
    public static final String EXCLUDE = "Exclude";

    public void copyState(FieldActions target) {
    }

    public FieldActions duplicate() {
        FieldActions newObj = new FieldActions();
        copyState(newObj);
        return newObj;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    /**
     * With no fields to compare, this returns true, so any two FieldActions instances are equal.
     */
    private boolean checkEquals(FieldActions coordinates) {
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

        if (!(obj instanceof FieldActions)) {
            return false;
        }

        return checkEquals((FieldActions) obj);
    }

    public static boolean areEqual(FieldActions a1, FieldActions a2) {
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
        copyState((FieldActions) t);
    }
}
