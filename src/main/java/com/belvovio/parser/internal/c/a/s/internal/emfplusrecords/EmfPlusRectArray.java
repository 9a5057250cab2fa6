/*
 * Holds a count and an array of float rectangles on top of a brush-id record, with a flag test for
 * the extended form. Equality, hashing and the reported size are all derived from the brush id,
 * the count and the rectangle array. The setters store values without checking that the count
 * matches the array length.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.RectangleF2;

/**
 * The rectangle data field consists of Count rectangle objects.
 */
public class EmfPlusRectArray extends BrushIdRecord {
    /**
     * Number of rectangles.
     */
    private long count;
    /**
     * Specifies a sequence of rectangle objects.
     */
    private RectangleF2[] rectData;

    public EmfPlusRectArray() {
        this.setRecordType((short) 16394);
    }

    public EmfPlusRectArray(RecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * The extended test passes 14 to the inherited hasFlag.
     */
    public final boolean isExtended() {
        return this.hasFlag(14);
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

    protected final boolean equalsRecord(EmfPlusRectArray other) {
        return this.getBrushId() == other.getBrushId() && this.count == other.count
                && GraphicsUtils2.arraysEqual(this.rectData, other.rectData);
    }

    @Override
    public boolean equals(Object obj) {
        // Only an object of exactly this runtime class is compared further, by brush id, count and
        // rectangles.
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsRecord((EmfPlusRectArray) obj);
    }

    @Override
    public int hashCode() {
        int hash = this.getBrushId();
        // The long count is cast to int, so only its low 32 bits affect the hash; a null array
        // adds 0.
        hash = (hash * 397) ^ (int) this.count;
        hash = (hash * 397) ^ (this.rectData != null ? ArrayHelper2.wrap((Object) this.rectData).hashCode() : 0);
        return hash;
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, Count: {1}, RectData: {2}", super.toString(), this.count, this.rectData);
    }

    @Override
    public int getSize2() {
        // Starts from 8 and adds each rectangle's getSize(); a null array leaves 8, and three
        // rectangles reporting 16 each would give 56.
        int size = 8;
        if (this.getRectData() != null) {
            for (RectangleF2 f : this.getRectData())
                size += f.getSize();
        }

        return size;
    }
}
