/*
 * Converts a set-map-mode record between its binary form and a SetMapModeRecord. The payload is a
 * rectangle followed by a point, read with WmfRectangleIo and WmfPointIo and written back by the
 * same helpers in the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfPointIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfRectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetMapModeRecord;

public class SetMapModeRecordIo extends RecordHandler {
    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        SetMapModeRecord rec = new SetMapModeRecord(dataBlockWrapper[0]);
        // The rectangle has to be read before the point, because both consume the shared reader in
        // sequence and the point's bytes begin where the rectangle's end. Write mirrors this
        // order.
        rec.setRectangle(WmfRectangleIo.read(binaryReader));
        rec.setPoint(WmfPointIo.read(binaryReader));
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        SetMapModeRecord rec = TypeUtils.cast(data, SetMapModeRecord.class);
        WmfRectangleIo.write(binaryWriter, rec.getRectangle());
        WmfPointIo.write(binaryWriter, rec.getPoint());
    }
}
