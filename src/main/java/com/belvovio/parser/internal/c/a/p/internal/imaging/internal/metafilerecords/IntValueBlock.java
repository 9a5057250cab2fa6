/*
 * Serializes a record whose payload is one RGB colour: read wraps the incoming record in a
 * SetPolyRecord and sets its colour via RgbColorIo, and write casts it back and writes that colour
 * through RgbColorIo in the same layout.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RecordSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.RgbColorIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutils.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolyRecord;

public class IntValueBlock extends RecordSerializer {
    @Override
    public boolean read(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Built from the existing record[0], so what that record carries reaches the constructor
        // before the colour is set.
        SetPolyRecord atom = new SetPolyRecord(record[0]);
        atom.setColor(RgbColorIo.readRgbColor(reader));
        // The array slot is an in/out parameter; the caller sees the typed record afterwards.
        record[0] = atom;
        return true;
    }

    @Override
    public void write(DataBlock2 record, BinaryWriter writer, WriteState state) {
        // The cast expects a SetPolyRecord, the type read produces.
        SetPolyRecord atom = TypeCast.cast(record, SetPolyRecord.class);
        RgbColorIo.writeRgbColor(writer, atom.getColor());
    }
}
