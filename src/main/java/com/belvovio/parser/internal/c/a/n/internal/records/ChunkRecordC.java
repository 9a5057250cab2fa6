/*
 * Adds data bytes and a decoded header row to PayloadRecord. The constructor receives two arrays:
 * payload goes to the base class, and data is stored here through setContent. write emits data,
 * not payload, together with a copy of the declaration's id. The row is read back through
 * getHeader3.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.linq.DecodedRow;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.core.engine.format.internal.structures.FileDataHeader;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectDeclaration2;
import com.belvovio.parser.internal.core.engine.format.internal.writers.ChunkWriter;

public final class ChunkRecordC extends PayloadRecord {
    private DecodedRow header;
    /**
     * Filled by setContent and not by a setter named after the field.
     */
    private byte[] data;

    public ChunkRecordC(getNamespace recordHeader, DataStoreRecord store, ObjectDeclaration2 declaration, long length, FileDataHeader fileData, byte[] data, byte[] payload, DecodedRow header) {
        // The payload array goes to the base; the separate data array is stored below.
        super(recordHeader, store, declaration, length, fileData, payload);
        this.setContent(data);
        this.setHeader(header);
    }

    public DecodedRow getHeader3() {
        return header;
    }

    private void setHeader(DecodedRow value) {
        header = value;
    }

    public byte[] getData() {
        return data;
    }

    private void setContent(byte[] value) {
        data = value;
    }

    @Override
    public void write(ChunkWriter writer) {
        // Only data and the copied id reach the writer; the payload kept by the base class is not
        // passed here.
        writer.write(this.getData(), this.getDeclaration().getId().copy());
    }
}
