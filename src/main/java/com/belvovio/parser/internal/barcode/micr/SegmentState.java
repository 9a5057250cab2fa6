/*
 * Mutable record of a segment's char type, template points, score and done flag, with copying and
 * field-by-field equality.
 */
package com.belvovio.parser.internal.barcode.micr;

import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

class SegmentState extends TypedWrapper {

    public char type;

    public MicrTemplatePoint[] parts;

    public float score;

    public boolean done;

    public SegmentState() {

    }

    public void copyTo(SegmentState res) {
        res.type = type;
        // Shallow copy: both objects share the same parts array, so changing an element through
        // one shows through the other.
        res.parts = parts;
        res.score = score;
        res.done = done;
    }

    public SegmentState copy() {
        SegmentState res = new SegmentState();
        copyTo(res);
        return res;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(SegmentState obj) {
        boolean ret = true;
        ret &= obj.type == type;
        // score is compared with float ==, so a NaN score makes a copy unequal to its source.
        ret &= TypeUtils.equalsOrBothNull(obj.parts, parts);
        ret &= obj.score == score;
        ret &= obj.done == done;

        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (TypeUtils.isSameReference(null, obj)) return false;
        if (TypeUtils.isSameReference(this, obj)) return true;
        if (!(obj instanceof SegmentState)) return false;
        return matches((SegmentState) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a SegmentState or the cast throws ClassCastException.
        this.copyTo((SegmentState) target);
    }
}
