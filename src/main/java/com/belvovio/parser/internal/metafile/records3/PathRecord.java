/*
 * Path record that holds an offset, an array of PointL entries and a raw byte array, layered on
 * MetaStyledObject. All three fields are plain references set through the setters, and nothing
 * ties offset or the array lengths together. Equality compares each field, and hashing folds each
 * one in on top of the base value.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.emf.PointL;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

public class PathRecord extends MetaStyledObject {

    /**
     * Nothing here relates offset to entries or data; the value is only stored and compared.
     */
    private long offset;
    private PointL[] entries;
    private byte[] data;

    public PathRecord(EmfRecord old) {
        super(old);
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final PointL[] getEntries() {
        return entries;
    }

    /**
     * The array reference is kept, not copied, so later writes into the array change this record's
     * equality and hash.
     */
    public final void setEntries(PointL[] value) {
        entries = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    protected final boolean equalsFields(PathRecord other) {
        // Field order matches hashCode: base values first, then offset, entries and data.
        return super.equalsFields(other) && offset == other.offset && GraphicsUtils2.arraysEqual(entries, other.entries) && GraphicsUtils2.arraysEqual(data, other.data);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.isSameReference(null, other))
            return false;
        if (ObjectUtils.isSameReference(this, other))
            return true;
        if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
            return false;
        return equalsFields((PathRecord) other);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Only the low 32 bits of offset contribute.
        hashCode = (hashCode * 397) ^ (int) offset;
        hashCode = (hashCode * 397) ^ (entries != null ? ArrayHelper2.wrap((Object) entries).hashCode() : 0);
        // A null array adds 0 instead of failing.
        hashCode = (hashCode * 397) ^ (data != null ? ArrayHelper2.wrap(data).hashCode() : 0);
        return hashCode;
    }
}
