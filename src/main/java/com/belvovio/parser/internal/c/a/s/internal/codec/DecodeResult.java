/*
 * Mutable record of one bit read: status code, message text, value and length. It has copy and
 * equality support. clone and the ObservableBase overrides Clone and CloneTo all go through the
 * same field-by-field copyTo.
 */
package com.belvovio.parser.internal.c.a.s.internal.codec;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

public class DecodeResult extends ObservableBase {
    public int code;
    public String text;
    public int value;
    public int length;

    public void copyTo(DecodeResult target) {
        DecodeResult result = target == null ? new DecodeResult() : target;
        // All four fields are assigned directly, so the target shares the same text reference.
        result.code = this.code;
        result.text = this.text;
        result.value = this.value;
        result.length = this.length;
    }

    public DecodeResult copy() {
        DecodeResult result = new DecodeResult();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matches(DecodeResult other) {
        // Two results are equal only when all four fields match; text is compared with
        // ObjectUtils.referenceOrEquals.
        return other.code == this.code && ObjectUtils.referenceOrEquals(other.text, this.text) && other.value == this.value && other.length == this.length;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument returns false before the reference and type checks are made.
        if (ObjectUtils.isSameReference((DecodeResult) null, obj)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        } else {
            return !(obj instanceof DecodeResult) ? false : this.matches((DecodeResult) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        DecodeResult target = (DecodeResult) obj;
        this.copyTo(target);
    }
}
