/*
 * Converts a set-font record carrying a single int32 value between its binary form and a
 * SetFontRecord2. Read consumes four bytes into the value, and write emits them back unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetFontRecord2;

public class SetFontRecordIo extends RecordHandler {

    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        // The block in slot 0 seeds the typed record, which then takes its place in the array so
        // the caller sees the result. Read always returns true.
        SetFontRecord2 rec = new SetFontRecord2(dataBlockWrapper[0]);
        rec.setValue(binaryReader.readInt32());
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        SetFontRecord2 rec = TypeUtils.cast(data, SetFontRecord2.class);
        binaryWriter.writeInt32(rec.getValue());
    }
}
