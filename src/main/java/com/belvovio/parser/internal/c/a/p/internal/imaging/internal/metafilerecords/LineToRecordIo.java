/*
 * Converts a line-to record, a single point stored as two int32 values, between its binary form
 * and a LineToRecord, with write mirroring read.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.LineToRecord;

public class LineToRecordIo extends RecordHandler {
    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        LineToRecord rec = new LineToRecord(dataBlockWrapper[0]);
        // Java evaluates constructor arguments left to right, so the first int32 in the stream
        // becomes X and the second becomes Y. Write below emits them in that same order.
        rec.setPoint(new Point2(binaryReader.readInt32(), binaryReader.readInt32()));
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        // A record whose point is null fails here with a NullPointerException, because both
        // coordinates are taken from getPoint.
        LineToRecord rec = TypeUtils.cast(data, LineToRecord.class);
        binaryWriter.writeInt32(rec.getPoint().getX());
        binaryWriter.writeInt32(rec.getPoint().getY());
    }
}
