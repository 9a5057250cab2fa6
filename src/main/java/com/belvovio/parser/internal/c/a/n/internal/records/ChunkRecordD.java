/*
 * Extends ObjectDeclaration with data bytes and a decoded header row. The constructor passes the
 * record header, store, declaration, a byte-sized length, the file data and the payload to the
 * base class, and keeps data and the row here. write hands data and a copy of the declaration's id
 * to the ChunkWriter.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.linq.DecodedRow;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.core.engine.format.internal.structures.FileDataHeader;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectDeclaration2;
import com.belvovio.parser.internal.core.engine.format.internal.writers.ChunkWriter;

public final class ChunkRecordD extends ObjectDeclaration {
    private DecodedRow header;
    /**
     * Kept apart from the payload given to the base class; this array is the one written out.
     */
    private byte[] data;

    public ChunkRecordD(getNamespace recordHeader, DataStoreRecord store, ObjectDeclaration2 declaration, byte length, FileDataHeader fileData, byte[] data, byte[] payload, DecodedRow header) {
        super(recordHeader, store, declaration, length, fileData, payload);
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
        // The id goes through copy() first; the data array is passed as is.
        writer.write(this.getData(), this.getDeclaration().getId().copy());
    }
}
