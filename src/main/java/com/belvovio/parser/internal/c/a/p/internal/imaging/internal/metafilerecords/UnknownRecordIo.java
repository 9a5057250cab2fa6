/*
 * Wraps the incoming block as an UnknownRecord without consuming any bytes from the reader. The
 * matching write emits nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.UnknownRecord;

public class UnknownRecordIo extends RecordHandler {
    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        UnknownRecord rec = new UnknownRecord(dataBlockWrapper[0]);
        dataBlockWrapper[0] = rec;
        return true;
    }

    /**
     * Write produces no bytes, so any payload the record carried in the source stream is not
     * reproduced by this handler.
     */
    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
    }
}
