/*
 * Holds raw data bytes and a decoded header row on top of ChunkBaseB, which takes the record
 * header, store, declaration, a byte-sized length and file data. write sends the data bytes and a
 * copy of the declaration's id to the ChunkWriter.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.linq.DecodedRow;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.core.engine.format.internal.structures.FileDataHeader;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectDeclaration2;
import com.belvovio.parser.internal.core.engine.format.internal.writers.ChunkWriter;

public final class ChunkRecordB extends ChunkBaseB {
    private DecodedRow header;
    /**
     * Stored as given, with no clone, so the caller's later edits to the array reach the writer.
     */
    private byte[] data;

    public ChunkRecordB(getNamespace recordHeader, DataStoreRecord store, ObjectDeclaration2 declaration, byte length, FileDataHeader fileData, byte[] data, DecodedRow header) {
        super(recordHeader, store, declaration, length, fileData);
        this.setData(data);
        this.setHeader(header);
    }

    public DecodedRow getHeader() {
        return header;
    }

    private void setHeader(DecodedRow value) {
        header = value;
    }

    public byte[] getData() {
        return data;
    }

    private void setData(byte[] value) {
        data = value;
    }

    @Override
    public void write(ChunkWriter writer) {
        // The id is passed through copy() before it goes to the writer; the data array is passed
        // as is.
        writer.write(this.getData(), this.getDeclaration().getId().copy());
    }
}
