/*
 * Reads and writes a PolyBezierRecord as a 32-bit value followed by data in PairSerializer's
 * format, in the same order both ways.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezierRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.PairSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;

public class PairRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // The new record is built from record[0] and stored back into that slot, which hands the
        // result to the caller.
        PolyBezierRecord bezier = new PolyBezierRecord(record[0]);
        bezier.setValue(reader.readInt32());
        bezier.setData(PairSerializer.read(reader));
        record[0] = bezier;
        return true;
    }

    @Override
    public void writeRecord(DataBlock2 record, BinaryWriter writer, WriteState state) {
        // A record that is not already a PolyBezierRecord is wrapped through the same constructor
        // readRecord uses, so this method does not fail on the record's type. Value and data are
        // then taken from the wrapper.
        PolyBezierRecord bezier = record instanceof PolyBezierRecord ? (PolyBezierRecord) record : new PolyBezierRecord(record);
        writer.writeInt32(bezier.getValue());
        PairSerializer.write(writer, bezier.getData());
    }
}
