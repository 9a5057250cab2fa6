/*
 * Converts a fill-rectangle record, whose only payload is one rectangle in the layout handled by
 * WmfRectangleIo, between its binary form and a FillRectRecord. Read and write touch just that
 * rectangle.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfRectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.FillRectRecord;

public class FillRectRecordIo extends RecordHandler {
    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        // The typed record is built from the block passed in slot 0 and then replaces it there,
        // which is how the caller receives the result. The return value true reports success.
        FillRectRecord rec = new FillRectRecord(dataBlockWrapper[0]);
        rec.setBounds(WmfRectangleIo.read(binaryReader));
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        FillRectRecord rec = TypeUtils.cast(data, FillRectRecord.class);
        WmfRectangleIo.write(binaryWriter, rec.getBounds());
    }
}
