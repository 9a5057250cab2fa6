/*
 * Reads and writes a BrushRecord made of an object index and a brush descriptor. Read chooses
 * between the plain and extended descriptor formats by the record size. Write chooses by the
 * descriptor's runtime class. The two choices agree only when the extended reader produces an
 * ExtendedBrushDescriptor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.descriptors.BrushDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.descriptors.ExtendedBrushDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordparts.BrushDescriptorIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordparts.ExtendedBrushDescriptorIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.records.BrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;

public class PixelDataHandler extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordhandlers.RecordHandler {
    @Override
    public boolean read(DataBlock2[] block, BinaryReader reader, ReadState state) {
        BrushRecord record = new BrushRecord(block[0]);
        record.setObjectIndex(reader.readInt32());
        BrushDescriptor look;
        // larger payloads carry the extended descriptor
        if (record.getSize() - 12 <= 320) {
            look = BrushDescriptorIo.read(reader);
        } else {
            look = ExtendedBrushDescriptorIo.read(reader);
        }
        record.setDescriptor(look);
        block[0] = record;
        return true;
    }

    @Override
    public void write(DataBlock2 block, BinaryWriter writer, WriteState state) {
        // This is a plain cast, so a block of any other type fails here with ClassCastException.
        BrushRecord record = (BrushRecord) block;
        writer.writeInt32(record.getObjectIndex());
        BrushDescriptor brush = record.getDescriptor();
        // Extended descriptors go to their own writer; every other descriptor goes through the
        // plain one.
        if (brush instanceof ExtendedBrushDescriptor) {
            ExtendedBrushDescriptorIo.write(writer, (ExtendedBrushDescriptor) brush);
        } else {
            BrushDescriptorIo.write(writer, brush);
        }
    }
}
