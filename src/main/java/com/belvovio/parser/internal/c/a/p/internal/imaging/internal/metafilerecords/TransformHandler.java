/*
 * Reads and writes a PolyLineRecord made of a bounding rectangle followed by two points.
 * RectangleIo and PointIo handle each part.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.primitives.PointIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.primitives.RectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyLineRecord;

public class TransformHandler extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordhandlers.RecordHandler {
    @Override
    public boolean read(DataBlock2[] block, BinaryReader reader, ReadState state) {
        PolyLineRecord record = new PolyLineRecord(block[0]);
        // The fields are read in a fixed order: bounds first, then the first and second points.
        // Write must keep that order for its output to parse again.
        record.setBounds(RectangleIo.read(reader));
        record.setFirstPoint(PointIo.read(reader));
        record.setSecondPoint(PointIo.read(reader));
        block[0] = record;
        return true;
    }

    @Override
    public void write(DataBlock2 block, BinaryWriter writer, WriteState state) {
        // This is a plain cast, so any block other than a PolyLineRecord fails here with
        // ClassCastException.
        PolyLineRecord record = (PolyLineRecord) block;
        RectangleIo.write(writer, record.getBounds());
        PointIo.write(writer, record.getFirstPoint());
        PointIo.write(writer, record.getSecondPoint());
    }
}
