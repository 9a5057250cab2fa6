/*
 * Serializes a record whose whole payload is one point: read wraps the incoming record in a
 * ByteHolder and sets its value from PointIo.readPoint, and write casts the record back and emits
 * that value through PointIo.writePoint.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RecordSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.PointIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutils.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.records.ByteHolder;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;

public class ByteValueBlock extends RecordSerializer {
    @Override
    public boolean read(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // The holder is built from the existing record[0], so whatever that record already carries
        // goes to the constructor before the point is added.
        ByteHolder atom = new ByteHolder(record[0]);
        atom.setValue(PointIo.readPoint(reader));
        // The array slot is an in/out parameter: the caller finds the typed holder in place of the
        // record it passed in.
        record[0] = atom;
        return true;
    }

    @Override
    public void write(DataBlock2 record, BinaryWriter writer, WriteState state) {
        // The cast expects a ByteHolder, the type read produces.
        ByteHolder atom = TypeCast.cast(record, ByteHolder.class);
        PointIo.writePoint(writer, atom.getValue());
    }
}
