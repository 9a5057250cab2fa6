/*
 * Reads and writes a SetIndexedRecord with the same layout as BoundsRecordHandler: value, options,
 * then the offset and size of a bitmap info section and of a bits section. DibRecord uses those
 * four ints to read the bitmap or to compute where to write it. readRecord and writeRecord must
 * keep the same field order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.records.SetIndexedRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.DibRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;

public class ExtendedBoundsRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // The 8-byte header is already consumed, so subtracting 8 gives the record's start.
        // DibRecord takes this start together with the record size to locate the sections.
        long position = reader.getBaseStream().getPosition() - 8;
        SetIndexedRecord setIndexed = new SetIndexedRecord(record[0]);
        setIndexed.setValue(reader.readInt32());
        setIndexed.setOptions(reader.readInt32());

        int bmiOffset = reader.readInt32();
        int bmiSize = reader.readInt32();
        int bitsOffset = reader.readInt32();
        int bitsSize = reader.readInt32();

        // The size passed here is the one carried over from record[0], not read from the stream.
        DibRecord dib = new DibRecord(position, setIndexed.getSize(), bmiOffset, bmiSize, bitsOffset, bitsSize);
        setIndexed.setBitmap(dib.readBitmap(reader));

        record[0] = setIndexed;
        return true;
    }

    @Override
    public void writeRecord(DataBlock2 record, BinaryWriter writer, WriteState state) {
        // A plain cast, so a record of any other type throws ClassCastException before any byte is
        // written.
        SetIndexedRecord setIndexed = (SetIndexedRecord) record;
        writer.writeInt32(setIndexed.getValue());
        writer.writeInt32(setIndexed.getOptions());

        int bmiOffset = 0;
        int bmiSize = 0;
        int bitsOffset = 0;
        int bitsSize = 0;
        // Example: with the writer at 8 after value and options, the base offset is 16 + 8 + 8 =
        // 32.
        int streamOffset = 16 + (int) writer.getBaseStream().getPosition() + 8;
        // Offsets account for the 8-byte record header and the 16 bytes of bitmap section offsets and sizes
        int[] bmiOffsetRef = {0};
        int[] bmiSizeRef = {0};
        int[] bitsOffsetRef = {0};
        int[] bitsSizeRef = {0};
        DibRecord.computeLayout(streamOffset, setIndexed.getBitmap(), bmiOffsetRef, bmiSizeRef, bitsOffsetRef, bitsSizeRef);
        bmiOffset = bmiOffsetRef[0];
        bmiSize = bmiSizeRef[0];
        bitsOffset = bitsOffsetRef[0];
        bitsSize = bitsSizeRef[0];

        // These four ints come before the bitmap in the record, so they must be written first.
        // writeBitmap then places the sections at the two computed offsets.
        writer.writeInt32(bmiOffset);
        writer.writeInt32(bmiSize);
        writer.writeInt32(bitsOffset);
        writer.writeInt32(bitsSize);
        DibRecord.writeBitmap(writer, setIndexed.getBitmap(), bmiOffset, bitsOffset);
    }
}
