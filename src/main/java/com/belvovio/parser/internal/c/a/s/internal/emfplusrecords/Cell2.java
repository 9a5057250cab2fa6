/*
 * Holds one record's payload on top of the flag bits kept by PolyRecordBase: an image-attributes
 * id, a source unit, a source rectangle, a count and an array of PathHolder entries. The flag
 * accessors read and write bits 14, 13 and 11 and the low byte through base helpers, while the
 * other properties are plain fields. getSize2 adds a fixed part to the sizes reported by the
 * rectangle and by each entry. equals, hashCode and toString are built from the same payload
 * fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.GraphicsUnit;
import com.belvovio.parser.internal.graphics3.PathHolder;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class Cell2 extends PolyRecordBase {
    //region Members
    private long imageAttributesId;
    /**
     * Stored as a plain int, but toString prints it as a GraphicsUnit name through EnumHelper.
     */
    private int srcUnit;
    private RectangleF2 srcRect;
    private long count;
    private PathHolder[] pointData;
    //endregion

    //region Constructor
    public Cell2() {
        // A new empty record is tagged with type 16411; the copying constructor below sets no type
        // itself and passes the given record to the base.
        setRecordType((short) 16411);
    }

    public Cell2(RecordBase record) {
        super(record);
    }
    //endregion

    //region Properties
    // Compressed@14
    public final boolean getFlag14() {
        // Reads bit 14 of the base flags, which toString labels Compressed; bits 13 and 11 below
        // are labelled ApplyingAnEffect and Relative.
        return hasFlag(14);
    }

    public final void setFlag14(boolean value) {
        setFlag(14, value);
    }

    // LowByte
    public final byte getLowByte() {
        return getLowByteValue();
    }

    public final void setLowByte(byte value) {
        setLowByteValue(value);
    }

    // ApplyingAnEffect@13
    public final boolean getFlag13() {
        return hasFlag(13);
    }

    public final void setFlag13(boolean value) {
        setFlag(13, value);
    }

    // Relative@11
    public final boolean getFlag11() {
        return hasFlag(11);
    }

    public final void setFlag11(boolean value) {
        setFlag(11, value);
    }

    // ImageAttributesId
    public final long getImageAttributesId() {
        return imageAttributesId;
    }

    public final void setImageAttributesId(long value) {
        imageAttributesId = value;
    }

    // SrcUnit
    public final int getSrcUnit() {
        return srcUnit;
    }

    public final void setSrcUnit(int value) {
        srcUnit = value;
    }

    // SrcRect
    public final RectangleF2 getSrcRect() {
        return srcRect;
    }

    public final void setSrcRect(RectangleF2 value) {
        srcRect = value;
    }

    // Count
    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        count = value;
    }

    // PointData
    public final PathHolder[] getPointData() {
        return pointData;
    }

    public final void setPointData(PathHolder[] value) {
        pointData = value;
    }

    @Override
    public int getSize2() {
        // The size is 12 fixed bytes plus the rectangle's size plus each entry's size; a 16-byte
        // rectangle and two 8-byte entries give 8 + 16 + 4 + 16 = 44. The count field is not
        // consulted, and a null array adds nothing.
        int size = 8 + getSrcRect().getSize() + 4;
        if (getPointData() != null) {
            for (PathHolder data : getPointData())
                size += data.getSize();
        }

        return size;
    }

    // ToString
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        builder.append("[");
        // Each entry is appended followed by ", ", so two entries p and q print as "[p, q, ]".
        PathHolder[] array = this.getPointData() != null ? this.getPointData() : new PathHolder[0];
        // When the point data was never set, this loop runs over an empty array.
        for (PathHolder path : array) {
            builder.append(path);
            builder.append(", ");
        }
        builder.append("]");

        return StringHelper.format(
                "{0}, Compressed: {1}, ObjectId: {2}, ApplyingAnEffect: {3}, Relative: {4}, ImageAttributesId: {5}, SrcUnit: {6}, SrcRect: {7}, Count: {8}, PointData: {9}",
                new Object[]{
                super.toString(),
                this.getFlag14(),
                this.getLowByte(),
                this.getFlag13(),
                this.getFlag11(),
                this.getImageAttributesId(),
                EnumHelper.format(GraphicsUnit.class, this.getSrcUnit()),
                this.getSrcRect(),
                this.getCount(),
                builder});
    }
    //endregion

    //region Equals and HashCode
    protected final boolean equalsRecord(Cell2 obj) {
        // Compares only the five payload fields; the flag bits and low byte shown in toString play
        // no part here.
        return this.getImageAttributesId() == obj.getImageAttributesId() && this.getSrcUnit() == obj.getSrcUnit() &&
                ObjectUtils.referenceOrEquals(this.getSrcRect(), obj.getSrcRect()) && this.getCount() == obj.getCount() &&
                GraphicsUtils2.arraysEqual(this.getPointData(), obj.getPointData());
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

        return equalsRecord((Cell2) obj);
    }

    // hash code
    public int hashCode() {
        // Each field is folded in by multiplying the running value by 397 and XOR-ing in the next
        // one. The long id and count are cast to int, which keeps their low 32 bits, and null
        // references contribute 0.
        return ((((((int) getImageAttributesId() * 397 ^ getSrcUnit()) * 397
                ^ (getSrcRect() != null ? getSrcRect().hashCode() : 0)))) * 397
                ^ (int) getCount()) * 397
                ^ (getPointData() != null ? ArrayHelper2.wrap((Object) getPointData()).hashCode() : 0);
    }
    //endregion
}
