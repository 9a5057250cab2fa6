/*
 * Reads and writes a SetBrushRecord whose body is a single 32-bit value.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.records.SetBrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;

public class SingleValueRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Built from record[0] and stored back into that slot, which is how the caller gets the
        // result. The method returns true in every case.
        SetBrushRecord s = new SetBrushRecord(record[0]);
        s.setValue(reader.readInt32());
        record[0] = s;
        return true;
    }

    @Override
    public void writeRecord(DataBlock2 record, BinaryWriter writer, WriteState state) {
        // A plain cast, so any other record type throws ClassCastException before the value is
        // written.
        SetBrushRecord s = (SetBrushRecord) record;
        writer.writeInt32(s.getValue());
    }
}
