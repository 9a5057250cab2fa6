/*
 * Holds a bounds rectangle, a long key, a Size2 array and a byte array for one record on top of
 * ValueRecordBase. Setters keep the given references, so the arrays stay shared with the caller.
 * equals requires the exact runtime type, and equalsFields then checks the base fields before
 * these four. hashCode folds the same four in the same order, with each null field adding 0.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.ObjectUtils;

public class ResourceRecord extends ValueRecordBase {
    private Rectangle2 bounds;
    private long key;
    private Size2[] sizes;
    private byte[] data;

    public ResourceRecord(HandleBase handle) {
        super(handle);
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    public final void setBounds(Rectangle2 value) {
        bounds = value;
    }

    public final long getKey() {
        return key;
    }

    public final void setKey(long value) {
        key = value;
    }

    public final Size2[] getSizes() {
        return sizes;
    }

    public final void setSizes(Size2[] value) {
        sizes = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    protected final boolean equalsFields(ResourceRecord other) {
        // && stops at the first mismatch, so the arrays are only examined once the base fields,
        // bounds and key agree.
        return super.equalsFields(other) && ObjectUtils.referenceOrEquals(bounds, other.bounds) && key == other.key && GraphicsUtils2.arraysEqual(sizes, other.sizes) && GraphicsUtils2.arraysEqual(data, other.data);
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

        return this.equalsFields((com.belvovio.parser.internal.metafile.records3.ResourceRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (bounds != null ? bounds.hashCode() : 0);
        // key is narrowed to its low 32 bits, so keys 0x1_0000_0003 and 3 add the same term.
        hashCode = (hashCode * 397) ^ (int) key;
        // The (Object) cast fixes which arrayHash overload receives the Size2 array.
        hashCode = (hashCode * 397) ^ (sizes != null ? ArrayHelper2.arrayHash((Object) sizes).hashCode() : 0);
        return (hashCode * 397) ^ (data != null ? ArrayHelper2.arrayHash(data).hashCode() : 0);
    }
}
