/*
 * Reads and writes a BitBltRecord as a 32-bit value followed by data in IntPairSerializer's
 * format. The write side emits the fields in the same order the read side consumes them.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.records.BitBltRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.IntPairSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;

public class IntPairRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // The typed record is built from record[0] and stored back into that slot, which is how
        // the caller receives it. true is returned in every case.
        BitBltRecord bitblt = new BitBltRecord(record[0]);
        bitblt.setValue(reader.readInt32());
        bitblt.setData(IntPairSerializer.read(reader));
        record[0] = bitblt;
        return true;
    }

    @Override
    public void writeRecord(DataBlock2 record, BinaryWriter writer, WriteState state) {
        BitBltRecord bitblt = TypeUtils.castAs(record, BitBltRecord.class);
        writer.writeInt32(bitblt.getValue());
        // The value must precede the serializer's bytes, mirroring readRecord. Otherwise a later
        // read would take the value from the data.
        IntPairSerializer.write(writer, bitblt.getData());
    }
}
