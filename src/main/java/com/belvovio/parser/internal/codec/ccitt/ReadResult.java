/*
 * Carries one outcome of BitReader.readValue (status, message text and value) with value-based
 * equality and copying.
 */
package com.belvovio.parser.internal.codec.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.BaseObject;

public class ReadResult extends BaseObject {

    public int status;
    public String text;
    public int value;

    public void copyTo(ReadResult target) {
        target.status = this.status;
        // The text reference is shared, not duplicated.
        target.text = this.text;
        target.value = this.value;
    }

    public ReadResult copy() {
        ReadResult readResult = new ReadResult();
        copyTo(readResult);
        return readResult;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(ReadResult other) {
        return other.status == this.status && ObjectHelper.areEqual(other.text, this.text) && other.value == this.value;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions off, a null argument reaches the check below and yields false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ReadResult)) {
            return false;
        }
        return sameAs((ReadResult) obj);
    }

    public static boolean areEqual(ReadResult first, ReadResult second) {
        // first must not be null, since equals is called on it.
        return first.equals(second);
    }

    @Override
    public int hashCode() {
        // Combines status, text hash (0 for null) and value with multiplier 31, over the same
        // fields equals compares.
        return (31 * ((31 * this.status) + (this.text != null ? this.text.hashCode() : 0))) + this.value;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // obj must be a ReadResult or the cast throws ClassCastException.
        copyTo((ReadResult) obj);
    }
}
