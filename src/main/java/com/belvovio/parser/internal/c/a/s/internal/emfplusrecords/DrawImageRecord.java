package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.enums.PageUnit;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ DrawImage record: destination and source rectangles plus a 4-byte stack index.
 */
public class DrawImageRecord extends BaseOperand {
    public DrawImageRecord() {
         setRecordType((short) 16423);
    }

    public DrawImageRecord(RecordBase record) {
        super(record);
    }

    /**
     * Unit used to interpret ImageRegion Data.
     */
    public final int getPageUnit() {
        // The page unit sits in the high byte of the flags. Masking with 0xFF turns it into a
        // value from 0 to 255.
        return this.getHighFlags() & 0xFF;
    }

    private RectangleF2 destRect;

    /**
     * Destination rect
     */
    public final RectangleF2 getDestRect() {
        return this.destRect;
    }

    public final void setDestRect(RectangleF2 value) {
        this.destRect = value;
    }

    private RectangleF2 srcRect;

    /**
     * src rect
     */
    public final RectangleF2 getSrcRect() {
        return this.srcRect;
    }

    public final void setSrcRect(RectangleF2 value) {
        this.srcRect = value;
    }

    private long stackIndex;

    /**
     * Index to a graphics state object to be used for transforming this source image.
     */
    public final long getStackIndex() {
        return this.stackIndex;
    }

    public final void setStackIndex(long value) {
        this.stackIndex = value;
    }

    /**
     * Header and page-unit flags are not compared, only the rectangles and the stack index.
     */
    protected final boolean equalsImage(DrawImageRecord other) {
        return ObjectUtils.referenceOrEquals(this.getDestRect(), other.getDestRect())
                && ObjectUtils.referenceOrEquals(this.getSrcRect(), other.getSrcRect())
                && this.getStackIndex() == other.getStackIndex();
    }

    /**
     * Determines whether the specified object is equal to the current object.
     * @param obj The object to compare with the current object.
     * @return <b>true</b> if the specified object is equal to the current object; otherwise, <b>false</b>.
     */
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

        return equalsImage((DrawImageRecord) obj);
    }

    /**
     * Returns a hash code for the current object.
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode() {
        int result = this.getDestRect() != null ? this.getDestRect().hashCode() : 0;
        result = (result * 397) ^ (this.getSrcRect() != null ? this.getSrcRect().hashCode() : 0);
        // The index is truncated to its low 32 bits for hashing.
        result = (result * 397) ^ (int) this.getStackIndex();
        return result;
    }

    /**
     * A string that represents the current object.
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, PageUnit: {1}, DestRect: {2}, SrcRect: {3}, StackIndex: {4}", 
                new Object[]{super.toString(),
                EnumHelper.format(PageUnit.class, this.getPageUnit()), this.getDestRect(), this.getSrcRect(), this.getStackIndex()});
    }

    /**
     * Both rectangles must be non-null. Their sizes depend on how each is stored, and the 4 bytes
     * are the stack index.
     */
    @Override
    public int getSize2() {
        return getDestRect().getSize() + getSrcRect().getSize() + 4;
    }
}
