/*
 * Describes one tag by its signature and by its offset and size in bytes, and treats these as a
 * value: equality compares the three fields, copies go into a new or an existing entry, and
 * toString gives a bracketed text form.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.core.imaging.engine.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.core.imaging.engine.system.Struct;

/// Contains information about tag.

class IccTagEntry extends Struct {

    /// tag signature
    public int tagSignature;

    /// offset in file
    public long offset;

    /// size in bytes
    public long size;

    public IccTagEntry() {
    }

    /// Returns string that describes {@code IccTagEntry}.

    /// return string.
    @Override
    public String toString() {
        TextBuilder tb = new TextBuilder();
        tb.appendFormat("[TagSignature={0};", new Object[]{TypeHelper.box(tagSignature)});
        tb.appendFormat(" Offset={0};", new Object[]{TypeHelper.box(offset)});
        tb.appendFormat(" Size={0}]", new Object[]{TypeHelper.box(size)});
        return tb.toString();
    }

    /**
     * Copies all three fields into the target, which must not be null; copy, clone and Clone
     * return a new entry filled this way.
     */
    public void copyTo(IccTagEntry value) {
        value.tagSignature = tagSignature;
        value.offset = offset;
        value.size = size;

    }

    public IccTagEntry copy() {
        IccTagEntry v = new IccTagEntry();
        copyTo(v);
        return v;
    }

    /**
     * Create a copy of this object.
     * @return The cloned object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(IccTagEntry obj) {
        return obj.tagSignature == tagSignature && obj.offset == offset && obj.size == size;
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false, the same instance gives true and another type gives false; otherwise
        // the signature, offset and size must all match.
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IccTagEntry)) {
            return false;
        }
        return equalsFields((IccTagEntry) obj);

    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The cast throws ClassCastException for any argument that is not an IccTagEntry.
        copyTo((IccTagEntry) o);
    }
}
