/*
 * Holds one parsed record's fields: a bounds rectangle, first and last longs, a long array and a
 * Size2 array, each with a getter and setter on top of ValueRecordBase. equals screens null,
 * identity and runtime type, then equalsFields checks the base fields before these five. hashCode
 * folds the same fields in the same order, so records that compare equal also hash alike.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.ObjectUtils;

public class ArrayRecord extends ValueRecordBase {
    private Rectangle2 bounds;
    private long first;
    private long last;
    /**
     * Setters keep the array references they are given, so later writes into these arrays change
     * what equals and hashCode see.
     */
    private long[] values;
    private Size2[] sizes;

    public ArrayRecord(HandleBase handle) {
        super(handle);
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    public final void setBounds(Rectangle2 value) {
        bounds = value;
    }

    public final long getFirst() {
        return first;
    }

    public final void setFirst(long value) {
        first = value;
    }

    public final long getLast() {
        return last;
    }

    public final void setLast(long value) {
        last = value;
    }

    public final long[] getValues() {
        return values;
    }

    public final void setValues(long[] value) {
        values = value;
    }

    public final Size2[] getSizes() {
        return sizes;
    }

    public final void setSizes(Size2[] value) {
        sizes = value;
    }

    protected final boolean equalsFields(ArrayRecord other) {
        return super.equalsFields(other) && ObjectUtils.referenceOrEquals(bounds, other.bounds) && first == other.first && last == other.last && GraphicsUtils2.arraysEqual(values, other.values) && GraphicsUtils2.arraysEqual(sizes, other.sizes);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        // The runtime types must match exactly, so a subclass instance never equals an
        // ArrayRecord, even with the same fields.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.equalsFields((com.belvovio.parser.internal.metafile.records3.ArrayRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (bounds != null ? bounds.hashCode() : 0);
        // Only the low 32 bits of a long count here: first = 0x1_0000_0007 adds the same term as
        // first = 7, though equalsFields still tells the two apart.
        hashCode = (hashCode * 397) ^ (int) first;
        hashCode = (hashCode * 397) ^ (int) last;
        hashCode = (hashCode * 397) ^ (values != null ? ArrayHelper2.arrayHash(values).hashCode() : 0);
        // The (Object) cast fixes which arrayHash overload receives the Size2 array; a null array
        // adds 0.
        return (hashCode * 397) ^ (sizes != null ? ArrayHelper2.arrayHash((Object) sizes).hashCode() : 0);
    }
}
