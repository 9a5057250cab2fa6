/*
 * A value key made of major, tag and minor, compared and hashed over all three fields. copy, clone
 * and Clone each build a new instance through copyTo, which assigns the fields directly, so the
 * copy shares the same tag reference. CloneTo casts its argument, so a target that is not a
 * RecordKey fails with a ClassCastException.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lang.ObjectComparer;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.types.StructBase;

public class RecordKey extends StructBase {
    public int major;
    public String tag;
    public int minor;

    public void copyTo(RecordKey target) {
        target.major = this.major;
        target.tag = this.tag;
        target.minor = this.minor;
    }

    public RecordKey copy() {
        RecordKey result = new RecordKey();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameValues(RecordKey other) {
        return other.major == this.major && ObjectComparer.equalValues(other.tag, this.tag) && other.minor == this.minor;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        // With assertions disabled, a null argument reaches this check and yields false.
        if (ObjectComparer.sameReference(null, obj)) return false;
        if (ObjectComparer.sameReference(this, obj))
            return true;
        if (!(obj instanceof RecordKey))
            return false;
        else
            return sameValues((RecordKey) obj);
    }

    public static boolean equal(RecordKey first, RecordKey second) {
        // first must be non-null because equals is called on it.
        return first.equals(second);
    }

    @Override
    public int hashCode() {
        // Example: major 1, tag null and minor 2 give 31 * (31 * 1 + 0) + 2 = 963, and keys that
        // are equal always get the same hash.
        return 31 * (31 * major + (tag != null ? tag.hashCode() : 0)) + minor;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        this.copyTo((RecordKey) o);
    }

}
