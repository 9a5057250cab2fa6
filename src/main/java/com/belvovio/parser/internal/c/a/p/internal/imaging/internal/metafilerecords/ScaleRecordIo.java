/*
 * Converts a scale record between its binary form and a ScaleRecord2. The payload is four int32
 * values named as a numerator and a denominator per axis. Read and write both move these 16 bytes
 * and nothing else.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.ScaleRecord2;

public class ScaleRecordIo extends RecordHandler {
    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        ScaleRecord2 rec = new ScaleRecord2(dataBlockWrapper[0]);
        // The stream interleaves the axes as X numerator, X denominator, Y numerator, Y
        // denominator, not both numerators first. Write keeps the same order, and no denominator
        // is checked for zero here.
        rec.setXNum(binaryReader.readInt32());
        rec.setXDenom(binaryReader.readInt32());
        rec.setYNum(binaryReader.readInt32());
        rec.setYDenom(binaryReader.readInt32());
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        ScaleRecord2 rec = TypeUtils.cast(data, ScaleRecord2.class);
        binaryWriter.writeInt32(rec.getXNum());
        binaryWriter.writeInt32(rec.getXDenom());
        binaryWriter.writeInt32(rec.getYNum());
        binaryWriter.writeInt32(rec.getYDenom());
    }
}
