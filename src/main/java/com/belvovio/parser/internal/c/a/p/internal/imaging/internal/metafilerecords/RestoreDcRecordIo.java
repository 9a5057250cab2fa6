/*
 * Converts a RestoreDc record, holding a single int32 saved-DC value, between its binary form and
 * a RestoreDcRecord. Read consumes exactly four bytes after whatever the caller has already read,
 * and write emits the same four.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.RestoreDcRecord;

public class RestoreDcRecordIo extends RecordHandler {

    @Override
    public boolean read(DataBlock2[] dataBlocks, BinaryReader reader, ReadState intWrapper) {
        // Slot 0 holds the generic block on entry and the typed record on return, so callers read
        // the result back from the array.
        RestoreDcRecord rec = new RestoreDcRecord(dataBlocks[0]);
        rec.setSavedDc(reader.readInt32());
        dataBlocks[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter writer, WriteState intWrapper) {
        RestoreDcRecord rec = TypeUtils.cast(data, RestoreDcRecord.class);
        writer.writeInt32(rec.getSavedDc());
    }
}
