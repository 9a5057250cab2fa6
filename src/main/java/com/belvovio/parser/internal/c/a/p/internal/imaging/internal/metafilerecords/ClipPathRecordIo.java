/*
 * Converts a clip-path record between its binary form and a ClipPathRecord. Read consumes a
 * rectangle followed by one int32 region type, and write emits the same two fields in the same
 * order, so changing one side without the other breaks round trips.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.commonio.RectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.ClipPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;

public class ClipPathRecordIo extends RecordHandler {

    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        // The new record is built from the block already in slot 0. The slot is then overwritten
        // below, so the caller receives the typed record through the same array.
        ClipPathRecord rec = new ClipPathRecord(dataBlockWrapper[0]);
        rec.setBounds(RectangleIo.read(binaryReader));
        rec.setRegionType(binaryReader.readInt32());
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        ClipPathRecord rec = TypeUtils.cast(data, ClipPathRecord.class);
        RectangleIo.write(binaryWriter, rec.getBounds());
        binaryWriter.writeInt32(rec.getRegionType());
    }
}
