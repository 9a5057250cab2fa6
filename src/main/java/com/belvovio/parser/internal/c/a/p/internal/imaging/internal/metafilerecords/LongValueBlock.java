/*
 * Serializes a record whose payload is one size value: read wraps the incoming record in a
 * LongHolder and sets its value with SizeIo.readSize, and write casts it back and emits the value
 * with SizeIo.writeSize.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RecordSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.SizeIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutils.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.LongHolder;

public class LongValueBlock extends RecordSerializer {
    @Override
    public boolean read(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Built from the existing record[0], so what that record carries reaches the constructor
        // before the size is set.
        LongHolder atom = new LongHolder(record[0]);
        atom.setValue(SizeIo.readSize(reader));
        // The array slot is an in/out parameter; the caller sees the typed holder afterwards.
        record[0] = atom;
        return true;
    }

    @Override
    public void write(DataBlock2 record, BinaryWriter writer, WriteState state) {
        // The cast expects a LongHolder, the type read produces.
        LongHolder atom = TypeCast.cast(record, LongHolder.class);
        SizeIo.writeSize(writer, atom.getValue());
    }
}
