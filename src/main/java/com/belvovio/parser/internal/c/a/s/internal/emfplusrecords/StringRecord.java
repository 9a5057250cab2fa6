/*
 * Holds a brush id, a format id, a length, a layout rectangle, the string text and trailing
 * alignment padding on top of the PolyRecordBase flags. getSize2 computes the byte size from the
 * stored length, not from the string itself, so the two are independent values in this class.
 * Equality and hashing cover all six fields, and toString shows the padding only by its length.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StringRecord extends PolyRecordBase {

    //region Members
    private int brushId;
    private int formatId;
    private int length;
    private RectangleF2 layoutRect;
    private String stringData;
    /**
     * Starts as an empty array so that size and text can be computed before any padding is set.
     */
    private byte[] alignmentPadding = new byte[0];
    //endregion

    //region Constructor
    public StringRecord() {
        // New instances are tagged with record type 16412.
        setRecordType((short) 16412);
    }

    public StringRecord(RecordBase record) {
        super(record);
    }
    //endregion

    //region Properties
    // LowByte
    public final byte getLowByte() {
        return getLowByteValue();
    }

    // Flags@15
    public final boolean getFlag15() {
        // Bit 15 of the base flags, exposed read-only.
        return hasFlag(15);
    }

    // BrushId
    public final int getBrushId() {
        return brushId;
    }

    public final void setBrushId(int value) {
        brushId = value;
    }

    // FormatId
    public final int getFormatId() {
        return formatId;
    }

    public final void setFormatId(int value) {
        formatId = value;
    }

    // Length
    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        // Each unit counts as two bytes in getSize2, and the value is not checked against
        // stringData.
        length = value;
    }

    // LayoutRect
    public final RectangleF2 getLayoutRect() {
        return layoutRect;
    }

    public final void setLayoutRect(RectangleF2 value) {
        layoutRect = value;
    }

    // StringData
    public final String getStringData() {
        return stringData;
    }

    public final void setStringData(String value) {
        stringData = value;
    }

    // AlignmentPadding
    public final byte[] getAlignmentPadding() {
        return alignmentPadding;
    }

    public final void setAlignmentPadding(byte[] value) {
        alignmentPadding = value;
    }

    @Override
    public int getSize2() {
        // The size is twelve fixed bytes, plus the rectangle's size, plus two bytes per Length
        // unit, plus the padding bytes. Length 5 with a 16-byte rectangle and 2 padding bytes
        // gives 12 + 16 + 10 + 2 = 40.
        return 4 + 4 + 4 + this.layoutRect.getSize() + getLength() * 2 + getAlignmentPadding().length;
    }
    //endregion

    //region ToString
    public String toString() {
        // Prints the padding's byte count, not its contents.
        return StringHelper.format("{0}, BrushId: {1}, FormatId: {2}, Length: {3}, LayoutRect: {4}, StringData: {5}, AlignmentPadding: {6}",
                new Object[]{
                super.toString(),
                this.brushId,
                this.formatId,
                this.length,
                this.layoutRect,
                this.stringData,
                alignmentPadding.length});
    }
    //endregion

    //region Equals and HashCode
    protected final boolean equalsRecord(StringRecord obj) {
        // Compares all six fields: strings through StringHelper.areEqual and the padding through
        // GraphicsUtils2.arraysEqual.
        return this.brushId == obj.brushId && this.formatId == obj.formatId && this.length == obj.length &&
                ObjectUtils.referenceOrEquals(this.layoutRect, obj.layoutRect) && StringHelper.areEqual(this.stringData, obj.stringData) &&
                GraphicsUtils2.arraysEqual(this.alignmentPadding, obj.alignmentPadding);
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

        return equalsRecord((StringRecord) obj);
    }

    // hash code
    public int hashCode() {
        // Chains the six fields with multiply-by-397 and XOR. The padding is hashed through its
        // ArrayHelper2 wrapper, and null references add 0.
        return (((((brushId * 397 ^ formatId) * 397 ^ length) * 397 ^ (layoutRect != null ? layoutRect.hashCode() : 0))) * 397
                ^ (stringData != null ? stringData.hashCode() : 0)) * 397
                ^ (alignmentPadding != null ? ArrayHelper2.wrap(alignmentPadding).hashCode() : 0);
    }
    //endregion

}
