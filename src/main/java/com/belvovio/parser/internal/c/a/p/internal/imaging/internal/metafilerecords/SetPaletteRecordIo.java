/*
 * Converts a set-palette record between its binary form and a SetPaletteRecord. The payload is
 * four int32 values, first, count, flags and reserved, 16 bytes in all, read and written in that
 * fixed order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPaletteRecord;

public class SetPaletteRecordIo extends RecordHandler {

    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        SetPaletteRecord rec = new SetPaletteRecord(dataBlockWrapper[0]);
        // No palette entries are read here. Count is stored as given, with no check that it is
        // non-negative, and the reserved field is kept so that write can reproduce it.
        rec.setFirst(binaryReader.readInt32());
        rec.setCount(binaryReader.readInt32());
        rec.setFlags(binaryReader.readInt32());
        rec.setReserved(binaryReader.readInt32());
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        SetPaletteRecord rec = TypeUtils.cast(data, SetPaletteRecord.class);
        binaryWriter.writeInt32(rec.getFirst());
        binaryWriter.writeInt32(rec.getCount());
        binaryWriter.writeInt32(rec.getFlags());
        binaryWriter.writeInt32(rec.getReserved());
    }
}
