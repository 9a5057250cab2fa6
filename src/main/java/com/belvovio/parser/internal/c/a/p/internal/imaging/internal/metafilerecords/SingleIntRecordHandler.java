/*
 * Reads and writes a SingleFieldRecord whose whole body is handled by SingleIntSerializer. Unlike
 * the sibling handlers, there is no leading 32-bit value.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.records.SingleFieldRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.SingleIntSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;

public class SingleIntRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Built from record[0] and put back into that slot so the caller receives the typed
        // record. The method returns true in every case.
        SingleFieldRecord s = new SingleFieldRecord(record[0]);
        s.setData(SingleIntSerializer.read(reader));
        record[0] = s;
        return true;
    }

    @Override
    public void writeRecord(DataBlock2 record, BinaryWriter writer, WriteState state) {
        SingleFieldRecord s = TypeUtils.castAs(record, SingleFieldRecord.class);
        // Only the serializer's output is written, matching readRecord, which reads nothing else.
        SingleIntSerializer.write(writer, s.getData());
    }
}
