/*
 * Record that serializes the record header, the store record and an object descriptor, followed by
 * one byte packing two flags and a six-bit mode. It also carries a FileHeader, which apply writes
 * at the store record's reference instead of this record's bytes. calculateSize adds a fixed 5
 * bytes to the header and store record sizes. Equality compares every field in order, and equals
 * forwards any ModeRecord argument to equalsRecord.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.runtime.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.core.engine.runtime.internal.format.FileHeader;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectId;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.core.engine.runtime.internal.output.RecordWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BooleanParser;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.List;

public final class ModeRecord extends RecordBase2<ModeRecord> {

    /**
     * Starts as a new ObjectId; all reads and writes pass through copy().
     */
    private ObjectId descriptor = new ObjectId();
    private boolean enabled;
    private boolean visible;
    /**
     * Only the low six bits survive serialization, because toBytes masks with 0x3F before shifting
     * the value into bits 2 to 7; equalsRecord still compares the full byte.
     */
    private byte mode;
    private FileHeader header;

    public ModeRecord(getNamespace namespace, DataStoreRecord header, ObjectId descriptor, boolean enabled, boolean visible, byte mode, FileHeader fileHeader) {
        super(namespace, header);
        this.setDescriptor(descriptor.copy());
        this.setEnabled(enabled);
        this.setVisible(visible);
        this.setMode(mode);
        this.setHeader(fileHeader);
    }

    public ObjectId getDescriptor() {
        return descriptor.copy();
    }

    private void setDescriptor(ObjectId value) {
        descriptor = value.copy();
    }

    public boolean isEnabled() {
        return enabled;
    }

    private void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isVisible() {
        return visible;
    }

    private void setVisible(boolean value) {
        visible = value;
    }

    public byte getMode() {
        return mode;
    }

    private void setMode(byte value) {
        mode = value;
    }

    public FileHeader getHeader() {
        return header;
    }

    private void setHeader(FileHeader value) {
        header = value;
    }

    @Override
    public long calculateSize() {
        long size = getRecordHeader().calculateSize();
        // Example: a header of 8 and a store record of 12 give 8 + 12 + 5 = 25.
        size = ElementCaster.castToLong(ElementCaster.castToLong(size, 10) + ElementCaster.castToLong(getStoreRecord().calculateSize(), 10), 10) + 5L;
        return ElementCaster.castToLong(size, 10);
    }

    @Override
    public void accept(RecordVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void apply(RecordWriter writer) {
        writer.write(getHeader().toBytes(), getStoreRecord().getReference().copy());
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getRecordHeader().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getStoreRecord().toBytes())));
        // The descriptor precedes the packed byte, which is therefore the last byte of the record.
        // For enabled, not visible and mode 3, the byte is 1 | 0 | (3 << 2) = 13; a mode of 69 is
        // masked to 5 and contributes 20.
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getDescriptor().toBytes())));

        // bit 0: enabled, bit 1: visible, bits 2-7: mode
        data.addItem((byte) (
                ElementCaster.castToInt(ObjectConverter.toByte(Boolean.valueOf(isEnabled())), 6)
                        | ElementCaster.castToInt(ObjectConverter.toByte(Boolean.valueOf(isVisible())), 6) << 1
                        | ((ElementCaster.castToInt(getMode(), 6) & 0x3F) << 2)));
        return Enumerable.toByteArray((IGenericList) data);
    }

    /**
     * There is no runtime-type test here; the store record is compared with
     * AnnotationTypes.areEqual, the descriptor through copy(), and the first differing field ends
     * the check.
     */
    public boolean equalsRecord(ModeRecord other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }

        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }

        return getRecordHeader().isEqualTo(other.getRecordHeader())
                && AnnotationTypes.areEqual(getStoreRecord(), other.getStoreRecord())
                && getDescriptor().isEqualTo(other.getDescriptor().copy())
                && BooleanParser.areEqual(isEnabled(), other.isEnabled())
                && BooleanParser.areEqual(isVisible(), other.isVisible())
                && ByteHelper.areEqual(getMode(), other.getMode())
                && getHeader().isEqualTo(other.getHeader());
    }

    @Override
    public boolean equals(Object obj) {
        // Any other argument, null included, falls back to the inherited equals.
        if (obj instanceof ModeRecord) {
            return equalsRecord((ModeRecord) obj);
        }

        return super.equals(obj);
    }
}
