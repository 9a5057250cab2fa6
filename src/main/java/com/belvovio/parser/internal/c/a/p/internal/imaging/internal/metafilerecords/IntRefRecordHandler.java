/*
 * Reads and writes a SetPaletteEntriesRecord as a 32-bit value followed by data in
 * IntRefSerializer's format. Read and write use the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.records.SetPaletteEntriesRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.IntRefSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;

public class IntRefRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Built from record[0] and placed back into that slot, which is how the caller gets the
        // typed record.
        SetPaletteEntriesRecord s = new SetPaletteEntriesRecord(record[0]);
        s.setValue(reader.readInt32());
        s.setData(IntRefSerializer.read(reader));
        record[0] = s;
        return true;
    }

    @Override
    public void writeRecord(DataBlock2 record, BinaryWriter writer, WriteState state) {
        // A plain cast, so a record of another type throws ClassCastException before anything is
        // written. The value is then written ahead of the serializer data, as readRecord expects.
        SetPaletteEntriesRecord s = (SetPaletteEntriesRecord) record;
        writer.writeInt32(s.getValue());
        IntRefSerializer.write(writer, s.getData());
    }
}
