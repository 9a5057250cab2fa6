/*
 * Carries a chunk's raw data bytes and a decoded header row on top of what ChunkBase receives: the
 * record header, store, declaration, long length and file data. write hands the data bytes and a
 * copy of the declaration's id to the given ChunkWriter.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.linq.DecodedRow;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.core.engine.format.internal.structures.FileDataHeader;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectDeclaration2;
import com.belvovio.parser.internal.core.engine.format.internal.writers.ChunkWriter;

public final class ChunkRecordA extends ChunkBase {
    private DecodedRow header;
    /**
     * Stored as given, with no clone, so later changes to the caller's array show up in what write
     * emits.
     */
    private byte[] data;

    public ChunkRecordA(getNamespace recordHeader, DataStoreRecord store, ObjectDeclaration2 declaration, long length, FileDataHeader fileData, byte[] data, DecodedRow header) {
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
        // The declaration's id goes through copy() before it reaches the writer; the data array
        // itself is passed as is.
        writer.write(this.getData(), this.getDeclaration().getId().copy());
    }
}
