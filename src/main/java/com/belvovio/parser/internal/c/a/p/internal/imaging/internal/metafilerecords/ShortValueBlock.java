/*
 * Serializes a record whose payload is one 32-bit integer: read wraps the incoming record in a
 * SetTextJustRecord and sets its value, and write casts it back and writes that value as four
 * bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RecordSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutils.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextJustRecord;

public class ShortValueBlock extends RecordSerializer {
    @Override
    public boolean read(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Built from the existing record[0], so what that record carries reaches the constructor
        // before the value is set.
        SetTextJustRecord atom = new SetTextJustRecord(record[0]);
        // A full 32-bit read, matching the writeInt32 in write.
        atom.setValue(reader.readInt32());
        // The array slot is an in/out parameter; the caller sees the typed record afterwards.
        record[0] = atom;
        return true;
    }

    @Override
    public void write(DataBlock2 record, BinaryWriter writer, WriteState state) {
        SetTextJustRecord atom = TypeCast.cast(record, SetTextJustRecord.class);
        writer.writeInt32(atom.getValue());
    }
}
