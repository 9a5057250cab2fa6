/*
 * Serializes a record whose payload is one transform: read wraps the incoming record in a
 * PenRecord and sets its transform with TransformIo.readTransform, and write casts it back and
 * emits the transform with TransformIo.writeTransform.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.datatypes.TransformIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RecordSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutils.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.PenRecord;

public class SingleRecordBlock extends RecordSerializer {
    @Override
    public boolean read(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Built from the existing record[0], so what that record carries reaches the constructor
        // before the transform is set.
        PenRecord atom = new PenRecord(record[0]);
        atom.setTransform(TransformIo.readTransform(reader));
        // The array slot is an in/out parameter; the caller sees the typed record afterwards.
        record[0] = atom;
        return true;
    }

    @Override
    public void write(DataBlock2 record, BinaryWriter writer, WriteState state) {
        // The cast expects a PenRecord, the type read produces.
        PenRecord atom = TypeCast.cast(record, PenRecord.class);
        TransformIo.writeTransform(writer, atom.getTransform());
    }
}
