/*
 * Holds one record of the tag table: the tag signature plus the tag's offset and size within the
 * profile. IccProfile.parse fills these records, and loadTagData later uses them to seek and to
 * check bounds. Copying and equality work field by field across all three values.
 */
package com.belvovio.parser.internal.c.a.s.internal.icc;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

class TagEntry extends ObservableBase {
    public int signature;
    /**
     * Offset and size hold unsigned 32-bit values in a long, while signature holds the value read,
     * cast to int.
     */
    public long offset;
    public long size;

    public TagEntry() {
    }

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        // The signature is printed through its TagSignature name lookup rather than as a number.
        builder.appendFormat("[TagSignature={0};", new Object[]{EnumHelper.getName(TagSignature.class, this.signature)});
        builder.appendFormat(" Offset={0};", new Object[]{this.offset});
        builder.appendFormat(" Size={0}]", new Object[]{this.size});
        return builder.toString();
    }

    public void copyTo(TagEntry target) {
        TagEntry entry = target == null ? new TagEntry() : target;
        entry.signature = signature;
        entry.offset = offset;
        entry.size = size;
    }

    public TagEntry copy() {
        TagEntry result = new TagEntry();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matchesEntry(TagEntry d1) {
        return (d1.signature == this.signature && d1.offset == this.offset && d1.size == this.size);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof TagEntry)) {
            return false;
        } else {
            return matchesEntry((TagEntry) obj);
        }
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object d) {
        // The cast means that an argument other than a TagEntry throws ClassCastException before
        // anything is copied.
        copyTo((TagEntry) d);
    }
}
