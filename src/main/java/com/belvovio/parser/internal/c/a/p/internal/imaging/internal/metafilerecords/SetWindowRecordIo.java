/*
 * Converts a set-window record, whose only payload is a size value in the layout handled by
 * WmfSizeIo, between its binary form and a SetWindowRecord. Read and write delegate the whole
 * payload to that helper.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfSizeIo;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWindowRecord;

public class SetWindowRecordIo extends RecordHandler {
    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        // The incoming block in slot 0 seeds the typed record, which replaces it in the array so
        // the caller receives the result. Read returns true.
        SetWindowRecord rec = new SetWindowRecord(dataBlockWrapper[0]);
        rec.setSize(WmfSizeIo.read(binaryReader));
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        SetWindowRecord rec = TypeUtils.cast(data, SetWindowRecord.class);
        WmfSizeIo.write(binaryWriter, rec.getSize());
    }
}
