/*
 * Serializes a record of two 32-bit integers: read wraps the incoming record in a PairHolder and
 * sets First then Second, and write casts it back and writes them in that same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RecordSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutils.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.PairHolder;

public class PairFieldBlock extends RecordSerializer {
    @Override
    public boolean read(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Built from the existing record[0], so what that record carries reaches the constructor
        // before the two values are set.
        PairHolder atom = new PairHolder(record[0]);
        atom.setFirst(reader.readInt32());
        // The order First then Second must match write, or the two values swap on a round trip.
        atom.setSecond(reader.readInt32());
        // The array slot is an in/out parameter; the caller sees the typed holder afterwards.
        record[0] = atom;
        return true;
    }

    @Override
    public void write(DataBlock2 record, BinaryWriter writer, WriteState state) {
        PairHolder atom = TypeCast.cast(record, PairHolder.class);
        writer.writeInt32(atom.getFirst());
        writer.writeInt32(atom.getSecond());
    }
}
