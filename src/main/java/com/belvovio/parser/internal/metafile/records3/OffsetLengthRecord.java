/*
 * Extends ByteCodec with an offset, a length, flags and an array of ColorRef items, and gives them
 * value equality and a hash. A record built from an EmfRecord2 keeps these fields at zero or null
 * until the setters run.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.emf.ColorRef;

public class OffsetLengthRecord extends ByteCodec {
    private long offset;
    /**
     * length is stored on its own. Nothing here checks it against items.length or against offset.
     */
    private long length;
    private long flags;
    private ColorRef[] items;

    public OffsetLengthRecord(EmfRecord2 record) {
        super(record);
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    public final long getFlags() {
        return this.flags;
    }

    public final void setFlags(long flags) {
        this.flags = flags;
    }

    public final ColorRef[] getItems() {
        return this.items;
    }

    public final void setItems(ColorRef[] items) {
        this.items = items;
    }

    protected final boolean equalsRecord(OffsetLengthRecord other) {
        // The base comparison runs first, then the three longs with ==, and the ColorRef arrays
        // last through GraphicsUtils2.arraysEqual.
        return super.equalsRecord(other) && this.offset == other.offset && this.length == other.length && this.flags == other.flags && GraphicsUtils2.arraysEqual(this.items, other.items);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsRecord((OffsetLengthRecord) obj);
    }

    @Override
    public int hashCode() {
        // Each long is cast to int, so an offset of 4294967296 hashes like an offset of 0. A null
        // items array contributes 0.
        return (((super.hashCode() * 397 ^ (int) this.offset) * 397 ^ (int) this.length) * 397 ^ (int) this.flags) * 397
                ^ (this.items != null ? ArrayHelper2.wrap((Object) this.items).hashCode() : 0);
    }
}
