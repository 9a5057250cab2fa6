/*
 * Holds a flag, an index and a label and gives value semantics over exactly those three fields:
 * copying, equality and hashing all read the same set. A field added later must go into copyTo,
 * equalsFields and hashCode together, or equal objects could hash differently.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class Attributes extends ObservableBase {
    public boolean enabled;
    public int index;
    public java.lang.String label;

    /**
     * Copies field by field into an existing instance; the label reference is shared with the
     * target, not duplicated.
     */
    public void copyTo(Attributes target) {
        target.enabled = this.enabled;
        target.index = this.index;
        target.label = this.label;
    }

    public Attributes copy() {
        Attributes clone = new Attributes();
        copyTo(clone);
        return clone;
    }

    @Override
    public java.lang.Object clone() {
        return copy();
    }

    private boolean equalsFields(Attributes other) {
        return other.enabled == this.enabled
                && other.index == this.index
                && ObjectUtils.referenceOrEquals(other.label, this.label);
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        assert obj != null;
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof Attributes)) {
            return false;
        }
        return equalsFields((Attributes) obj);
    }

    @Override
    public int hashCode() {
        int _hashCode = 0;
        // For enabled true, index 5 and a null label the result is ((0*31+1)*31+5)*31+0 = 1116.
        _hashCode = 31 * _hashCode + (this.enabled ? 1 : 0);
        _hashCode = 31 * _hashCode + this.index;
        _hashCode = 31 * _hashCode + (this.label == null ? 0 : this.label.hashCode());
        return _hashCode;
    }

    @Override
    public java.lang.Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(java.lang.Object target) {
        // A target that is not an Attributes fails the cast with ClassCastException.
        copyTo((Attributes) target);
    }
}
