/*
 * Reads one record kind into a SetStringRecord, taking in order a 32-bit value, an array through
 * ArraySerializer, an options int, a length, and then that many raw bytes. The write side emits no
 * bytes for this kind.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.records.SetStringRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.ArraySerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;

public class ArrayRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // The typed record is built from record[0] and put back into that slot at the end, which
        // is how the caller receives the result.
        SetStringRecord s = new SetStringRecord(record[0]);
        s.setValue(reader.readInt32());
        s.setData(ArraySerializer.read(reader));
        s.setOptions(reader.readInt32());
        s.setLength(reader.readInt32());
        // A length of zero or below reads no bytes, so setBytes is never called and the stream
        // stays just after the length field.
        if (s.getLength() > 0) {
            s.setBytes(reader.readBytes(s.getLength()));
        }
        record[0] = s;
        return true;
    }

    @Override
    public void writeRecord(DataBlock2 record, BinaryWriter writer, WriteState state) {
        // Nothing is written, and status 2 is the same value CommentRecordHandler sets for the
        // comment kinds it leaves unsaved.
        state.status = 2;
    }
}
