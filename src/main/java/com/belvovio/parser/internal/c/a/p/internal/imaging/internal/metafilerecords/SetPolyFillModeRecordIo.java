/*
 * Reads a set-poly-fill-mode record holding one int32 mode into a SetPolyFillModeRecord, consuming
 * exactly four bytes and returning true, but writes no bytes for it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolyFillModeRecord;

public class SetPolyFillModeRecordIo extends RecordHandler {

    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        SetPolyFillModeRecord rec = new SetPolyFillModeRecord(dataBlockWrapper[0]);
        rec.setMode(binaryReader.readInt32());
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        // Write emits nothing, not even the mode read earlier. Its only effect is setting the
        // write state's status to 2.
        intWrapper.status = 2;
    }
}
