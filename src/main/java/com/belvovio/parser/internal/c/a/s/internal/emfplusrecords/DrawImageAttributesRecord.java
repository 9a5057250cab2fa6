/*
 * Carries an image-attributes id, a RectData, a source rectangle and a source unit alongside the
 * flag bits of PolyRecordBase. Unlike the neighbouring records, it has only the copying
 * constructor, so every instance starts from an existing RecordBase. It does not override
 * getSize2. Equality and hashing cover the four fields, while the Compressed bit and the low byte
 * appear only in toString.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfplus2.GraphicsUnit;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.RectData;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class DrawImageAttributesRecord extends PolyRecordBase {
    //region Members
    private long imageAttributesId;
    private RectData rectData;
    private RectangleF2 srcRect;
    /**
     * An int holding a GraphicsUnit value; toString prints its name through EnumHelper.
     */
    private int srcUnit;
    //endregion

    //region Constructor
    public DrawImageAttributesRecord(RecordBase record) {
        // No record type is set here; whatever the base constructor keeps from the given record is
        // used.
        super(record);
    }
    //endregion

    //region Properties
    // Compressed@14
    public final boolean getFlag14() {
        // Bit 14 of the base flags, printed as Compressed.
        return hasFlag(14);
    }

    // LowByte
    public final byte getLowByte() {
        // The low byte of the flags, which toString prints under the label ObjectId.
        return getLowByteValue();
    }

    // ImageAttributesId
    public final long getImageAttributesId() {
        return imageAttributesId;
    }

    public final void setImageAttributesId(long value) {
        imageAttributesId = value;
    }

    // RectData
    public final RectData getRectData() {
        return rectData;
    }

    public final void setRectData(RectData value) {
        rectData = value;
    }

    // SrcRect
    public final RectangleF2 getSrcRect() {
        return srcRect;
    }

    public final void setSrcRect(RectangleF2 value) {
        srcRect = value;
    }

    // SrcUnit
    public final int getSrcUnit() {
        return srcUnit;
    }

    public final void setSrcUnit(int value) {
        srcUnit = value;
    }

    //endregion

    //region ToString
    public String toString() {
        return StringHelper.format("{0}, Compressed: {1}, ObjectId: {2}, ImageAttributesId: {3}, RectData: {4}, SrcRect: {5}, SrcUnit: {6}",
                new Object[]{
                super.toString(),
                this.getFlag14(),
                this.getLowByte(),
                this.getImageAttributesId(),
                this.getRectData(),
                this.getSrcRect(),
                EnumHelper.format(GraphicsUnit.class, this.getSrcUnit())});
    }
    //endregion

    //region Equals and HashCode
    protected final boolean equalsRecord(DrawImageAttributesRecord obj) {
        // The two rectangles are compared through ObjectUtils.referenceOrEquals, and the id and
        // unit are compared as primitives.
        return this.imageAttributesId == obj.imageAttributesId && ObjectUtils.referenceOrEquals(this.rectData, obj.rectData) &&
                ObjectUtils.referenceOrEquals(this.srcRect, obj.srcRect) && this.srcUnit == obj.srcUnit;
    }

    @Override
    public boolean equals(Object obj) {
        // Check for null and compare run-time types.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return equalsRecord((DrawImageAttributesRecord) obj);
    }

    @Override
    public int hashCode() {
        // Folds the id, the two rectangles' hashes (0 when null) and the unit together with the
        // 397 multiply-and-XOR pattern. Casting the long id to int keeps only its low 32 bits.
        return ((((int) imageAttributesId * 397 ^ (rectData != null ? rectData.hashCode() : 0))) * 397
                ^ (srcRect != null ? srcRect.hashCode() : 0)) * 397 ^
                srcUnit;
    }
    //endregion
}
