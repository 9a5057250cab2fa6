/*
 * Record that carries a store record, an ObjectDeclaration2 payload, a length and a raw content
 * array, plus a FileHeader. toBytes emits the record header, store record, payload bytes, the
 * length through BitConverter2.getBytes and then the content. calculateSize sums the header, store
 * record and payload sizes and adds the two constants. apply writes the FileHeader bytes at the
 * store record's reference, and accept passes this record to the visitor.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.runtime.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.core.engine.runtime.internal.format.FileHeader;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectDeclaration2;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.core.engine.runtime.internal.output.RecordWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.List;
import com.belvovio.parser.internal.core.engine.runtime.system.exceptions.NotImplementedException;

public class PayloadRecord extends RecordBase2<PayloadRecord> {

    /**
     * Added to the size as a plain number, together with FIXED_SIZE, so the two constants
     * contribute 4 + 16 = 20 bytes.
     */
    public static final byte FIXED_TYPE = 4;
    public static final long FIXED_SIZE = 16;
    private FileHeader header;
    private ObjectDeclaration2 payload;
    private long length;
    /**
     * The array is stored and returned as given, with no copy in either direction, and it is
     * appended after the length bytes.
     */
    private byte[] content;

    public PayloadRecord(getNamespace namespace, DataStoreRecord storeHeader, ObjectDeclaration2 payload, long length, FileHeader fileHeader, byte[] content) {
        super(namespace, storeHeader);
        this.setPayload(payload);
        this.setLength(length);
        this.setHeader(fileHeader);
        this.setContent(content);
    }

    public FileHeader getHeader() {
        return header;
    }

    /**
     * Package-private, unlike the other setters, so classes in this package can replace the header
     * after construction; apply reads it on each call.
     */
    void setHeader(FileHeader value) {
        header = value;
    }

    public ObjectDeclaration2 getPayload() {
        return payload;
    }

    private void setPayload(ObjectDeclaration2 value) {
        payload = value;
    }

    public long getLength() {
        return length;
    }

    private void setLength(long value) {
        length = value;
    }

    public byte[] getContent() {
        return content;
    }

    private void setContent(byte[] value) {
        content = value;
    }

    @Override
    public long calculateSize() {
        // Example: a header of 8, a store record of 12 and a payload of 30 give 8 + 12 + 30 + 4 +
        // 16 = 70; the content length is not part of the sum.
        long size = getRecordHeader().calculateSize();
        size = ElementCaster.castToLong(size, 10) + ElementCaster.castToLong(getStoreRecord().calculateSize(), 10);
        size = ElementCaster.castToLong(size, 10) + ElementCaster.castToLong(getPayload().calculateSize(), 10);
        size = ElementCaster.castToLong(size, 10) + ElementCaster.castToLong(FIXED_TYPE, 6);
        size = ElementCaster.castToLong(size, 10) + ElementCaster.castToLong(FIXED_SIZE, 10);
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
        // The list is created with calculateSize as its argument, so calculateSize runs, and with
        // it the payload's own size calculation, on every serialization.
        List<Byte> data = new List<Byte>(ElementCaster.castToInt(Long.valueOf(calculateSize()), 10));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getRecordHeader().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getStoreRecord().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getPayload().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(BitConverter2.getBytes(getLength()))));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getContent())));
        return Enumerable.toByteArray((IGenericList) data);
    }

    public boolean equalsRecord(PayloadRecord other) {
        throw new NotImplementedException();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PayloadRecord) {
            return equalsRecord((PayloadRecord) obj);
        }

        return super.equals(obj);
    }
}
