/*
 * Record that extends the header-plus-store-record layout with an object descriptor, two boolean
 * flags and a 64-bit offset, and also carries a FileHeader. toBytes lays out the record header,
 * store record, descriptor, a 4-byte flag field and the offset bytes, and calculateSize mirrors
 * that layout. apply writes the FileHeader bytes, not the record itself, at the store record's
 * reference. accept passes this record to visitor.visit.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.runtime.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.core.engine.runtime.internal.format.FileHeader;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectId;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.core.engine.runtime.internal.output.RecordWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BooleanParser;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.BitArray;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.List;

public final class FlaggedRecord extends RecordBase2<FlaggedRecord> {

    private FileHeader header;
    /**
     * Starts as a new ObjectId and is replaced in the constructor; every read and write of it goes
     * through copy().
     */
    private ObjectId descriptor = new ObjectId();
    private boolean readOnly;
    private boolean hidden;
    private BitArray bits;
    /**
     * Serialized through BitConverter2.getBytes as the last bytes of toBytes, and compared with
     * UInt32.areEqual in equalsRecord.
     */
    private long offset;

    public FlaggedRecord(getNamespace namespace, DataStoreRecord header, ObjectId descriptor, boolean isReadOnly, boolean isHidden, BitArray bits, long offset, FileHeader fileHeader) {
        super(namespace, header);
        this.setDescriptor(descriptor.copy());
        this.setReadOnly(isReadOnly);
        this.setHidden(isHidden);
        this.setBits(bits);
        this.setOffset(offset);
        this.setHeader(fileHeader);
    }

    public FileHeader getHeader() {
        return header;
    }

    private void setHeader(FileHeader value) {
        header = value;
    }

    public ObjectId getDescriptor() {
        return descriptor.copy();
    }

    private void setDescriptor(ObjectId value) {
        descriptor = value.copy();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    private void setReadOnly(boolean value) {
        readOnly = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    private void setHidden(boolean value) {
        hidden = value;
    }

    public BitArray getBits() {
        return bits;
    }

    private void setBits(BitArray value) {
        bits = value;
    }

    public long getOffset() {
        return offset;
    }

    private void setOffset(long value) {
        offset = value;
    }

    @Override
    public long calculateSize() {
        // Example: a header of 8, a store record of 12 and a descriptor of 16 bytes give 8 + 12 +
        // 16 + 12 = 48.
        long size = getRecordHeader().calculateSize();
        // The fixed 12 bytes after the header, store record and descriptor match the tail of
        // toBytes: 4 flag bytes plus 8 offset bytes.
        size = ElementCaster.castToLong(ElementCaster.castToLong(size, 10) + ElementCaster.castToLong(getStoreRecord().calculateSize(), 10), 10) + Buffers.toArray(getDescriptor().toBytes()).length + 12L;
        return ElementCaster.castToLong(size, 10);
    }

    @Override
    public void accept(RecordVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void apply(RecordWriter writer) {
        // Writes the FileHeader bytes, not this record, at the store record's reference; the
        // reference is passed as a copy.
        writer.write(getHeader().toBytes(), getStoreRecord().getReference().copy());
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getRecordHeader().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getStoreRecord().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getDescriptor().toBytes())));
        // Remembers where the flag field starts, since the offset bytes are appended before the
        // flags are filled in.
        int dataLengthPos = data.size();
        data.addRange(Buffers.toEnumerable(Buffers.toArray(new byte[4])));

        // Thirty-two bits fill exactly the four placeholder bytes; bit 0 holds isReadOnly and bit
        // 1 holds isHidden, and the rest stay clear. For a read-only record that is not hidden,
        // only bit 0 is set.
        BitArray flags = new BitArray(32);
        flags.set(0, isReadOnly());
        flags.set(1, isHidden());
        data.addRange(Buffers.toEnumerable(Buffers.toArray(BitConverter2.getBytes(getOffset()))));

        byte[] dataArray = Enumerable.toByteArray((IGenericList) data);
        // the flag bits replace the four placeholder bytes
        flags.copyTo(Buffers.toArray(dataArray), dataLengthPos);
        return dataArray;
    }

    /**
     * There is no runtime-type test here; fields are compared in order and the first mismatch ends
     * the check. The store record goes through AnnotationTypes.areEqual rather than isEqualTo, and
     * the file header is compared last.
     */
    public boolean equalsRecord(FlaggedRecord other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }

        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }

        return getRecordHeader().isEqualTo(other.getRecordHeader())
                && AnnotationTypes.areEqual(getStoreRecord(), other.getStoreRecord())
                && getDescriptor().isEqualTo(other.getDescriptor().copy())
                && BooleanParser.areEqual(isReadOnly(), other.isReadOnly())
                && BooleanParser.areEqual(isHidden(), other.isHidden())
                && UInt32.areEqual(getOffset(), other.getOffset())
                && getHeader().isEqualTo(other.getHeader());
    }
}
