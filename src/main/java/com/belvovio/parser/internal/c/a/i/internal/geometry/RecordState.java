/*
 * Mutable holder of a flag, a count and a name, with copying, value equality and hashing through
 * the TiffBaseObject cloning hooks. copy, clone and Clone each create a new instance and fill it
 * through copyTo. equals compares all three fields after the null, identity and type checks.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.shaded.core.imaging.internal.runtime.ObjectsHelper;
import com.belvovio.parser.internal.shaded.core.imaging.internal.types.TiffBaseObject;

public class RecordState extends TiffBaseObject {
    ////checker:off
    public boolean flag;

    public int count;

    public String name;

    ////checker:on

    public void copyTo(RecordState target) {
        // Overwrites the target's existing values field by field; the target must be non-null.
        target.flag = this.flag;

        target.count = this.count;

        target.name = this.name;

    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public RecordState copy() {
        RecordState copy = new RecordState();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean fieldsEqual(RecordState other) {
        return
        ////primitive field 'boolean' comparing with '=='
            other.flag == this.flag
                &&
                ////primitive field 'int' comparing with '=='
                other.count == this.count
                &&
                ////object field 'java.lang.String' comparing with 'areEqual'
                ObjectsHelper.areEqual(other.name, this.name)
            ;
    }

    @SuppressWarnings({"UnnecessaryLocalVariable", "ConstantConditions"})
    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectsHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectsHelper.referenceEquals((Object) this, obj)) {
            return true;
        }

        if (!(obj instanceof RecordState)) {
            return false;
        }

        return this.fieldsEqual((RecordState) obj);

    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static boolean equal(RecordState a, RecordState b) {
        // Delegates to a.equals(b), so a must be non-null.
        final RecordState left = ((RecordState) (a));

        final RecordState right = ((RecordState) (b));

        return left.equals(right);
    }

    @Override
    public int hashCode() {
        ////checker:off
        ////start of hash calculation
        int result = ((this.flag) ? 1 : 0);

        result = result * 31 + this.count;

        result = result * 31 + ((this.name != null) ? this.name.hashCode() : 0);

        return result;

        ////end of hash calculation
        ////checker:on
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException when target is not a RecordState.
        this.copyTo((RecordState) target);
    }
}
