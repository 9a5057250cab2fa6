/*
 * Keeps a rectangle count and array for a poly-record, exposing the low byte of the record flags
 * and an extended-flag test. Unlike the brush-id variant, its equality and hash cover only the
 * count and the rectangles, and its size starts from a base of 4. toString walks the array to list
 * each rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.RectangleF2;

/**
 * The rectangle data field consists of Count rectangle objects.
 */
public class EmfPlusRectArrayF extends PolyRecordBase {
    /**
     * Number of rectangles.
     */
    private long count;
    /**
     * Specifies a sequence of rectangle objects.
     */
    private RectangleF2[] rectData;

    public EmfPlusRectArrayF() {
        this.setRecordType((short) 16395);
    }

    public EmfPlusRectArrayF(RecordBase baseRecord) {
        super(baseRecord);
    }

    public final boolean isExtended() {
        return this.hasFlag(14);
    }

    public final byte getRecordFlags() {
        return this.getLowByte();
    }

    public final long getCount() {
        return this.count;
    }

    public final void setCount(long value) {
        this.count = value;
    }

    public final RectangleF2[] getRectData() {
        return this.rectData;
    }

    public final void setRectData(RectangleF2[] value) {
        this.rectData = value;
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        // Each rectangle is followed by ", ", so two rectangles print as "a, b, " with the
        // trailing separator kept.
        for (RectangleF2 f : this.getRectData()) {
            sb.append(StringHelper.concatenate(f.toString(), ", "));
        }

        return StringHelper.format("{0}, Count: {1}, RectData: {2}", super.toString(), this.count, sb.toString());
    }

    protected final boolean equalsRecord(EmfPlusRectArrayF other) {
        return this.count == other.count && GraphicsUtils2.arraysEqual(this.rectData, other.rectData);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class before comparing count and rectangles.
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsRecord((EmfPlusRectArrayF) obj);
    }

    @Override
    public int hashCode() {
        // Casting the long count to int keeps its low 32 bits; a null array contributes 0 to the
        // mixed hash.
        int hash = (int) this.count;
        hash = (hash * 397) ^ (this.rectData != null ? ArrayHelper2.wrap((Object) this.rectData).hashCode() : 0);
        return hash;
    }

    @Override
    public int getSize2() {
        // A base of 4 plus each rectangle's getSize(); an empty array gives 4, and two rectangles
        // reporting 16 each give 36.
        int size = 4;
        for (RectangleF2 f : this.getRectData())
            size += f.getSize();

        return size;
    }
}
