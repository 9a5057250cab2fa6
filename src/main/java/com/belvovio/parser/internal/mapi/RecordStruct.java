/*
 * Value type holding a short code, a label and a count, compared field by field, with copy and
 * clone returning new instances.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

/*internal*/ class RecordStruct extends Struct // ValueType 
{
    short code;
    String label;
    int count;

    public RecordStruct() {
        super();
    }

    RecordStruct(short code, String label, int count) {
        // This is a constructor
        this.code = code;
        this.label = label;
        this.count = count;
    }

    public void copyTo(RecordStruct dst) {
        dst.code = code;
        dst.label = label;
        dst.count = count;
    }

    public RecordStruct copy() {
        // copyTo copies the label reference, so the copy and the original share the same String
        // object.
        RecordStruct memberwiseClone = new RecordStruct();
        copyTo(memberwiseClone);
        return memberwiseClone;
    }

    // Object
    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(RecordStruct other) {
        // All three fields must match. The labels are compared through ObjectHelper.objectEquals,
        // not by reference.
        return other.code == this.code
                && ObjectHelper.objectEquals(other.label, label) && other.count == count;
    }

    @Override
    public int hashCode() {
        final int prime = 31;

        int result = 1;

        // Worked example for code 2, label null and count 3: 31 + 2 = 33, then 33 * 31 + 0 = 1023,
        // then 1023 * 31 + 3 = 31716.
        result = prime * result + this.code;
        // A null label contributes 0, so records that differ only by both having null labels hash
        // the same.
        result = prime * result + ((label == null) ? 0 :
                        label.hashCode());

        result = prime * result + this.count;

        return result;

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

        // instanceof admits subclasses too, and they then compare on the three fields.
        if (!(obj instanceof RecordStruct)) {
            return false;
        }

        return isEqualTo((RecordStruct) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dst) {
        // This cast throws ClassCastException when dst is not a RecordStruct.
        copyTo((RecordStruct) dst);
    }
}
