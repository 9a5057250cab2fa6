/*
 * Reads and writes a record made of an object index, four 32-bit values, a colour-usage field and
 * a bitmap, turning the block into a SetColorRecord. Reading passes those four values, with the
 * record's start offset and size, to DibRecord, which reads the bitmap. Writing asks
 * DibRecord.computeLayout for the four values, based on how many bytes come before the bitmap. It
 * then writes those values, the colour usage and the bitmap.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.DibRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordparts.ColorUsageIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetColorRecord;

public class BitmapRecordHandler extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordhandlers.RecordHandler {
    @Override
    public boolean read(DataBlock2[] block, BinaryReader reader, ReadState state) {
        // The reader is already past the 8-byte header, so subtracting 8 gives the offset where
        // the record starts. That offset goes to DibRecord along with the record size.
        long startOffset = reader.getBaseStream().getPosition() - 8; // -8 for record header

        SetColorRecord record = new SetColorRecord(block[0]);
        record.setObjectIndex(reader.readInt32());

        // These four values are not kept on the record. They are only handed to DibRecord, and
        // write works them out again rather than reusing them.
        int xDestination = reader.readInt32();
        int yDestination = reader.readInt32();
        int cxDest = reader.readInt32();
        int cyDest = reader.readInt32();

        record.setColorUsage(ColorUsageIo.read(reader)); // colour usage

        DibRecord imageRecord = new DibRecord(startOffset, record.getSize(), xDestination, yDestination, cxDest, cyDest);
        record.setBitmap(imageRecord.readBitmap(reader));

        block[0] = record;
        return true;
    }

    @Override
    public void write(DataBlock2 block, BinaryWriter writer, WriteState state) {
        SetColorRecord record = TypeUtils.castAs(block, SetColorRecord.class);
        writer.writeInt32(record.getObjectIndex());

        int paletteStreamSize = ColorUsageIo.getSize(record.getColorUsage());

        // Counts the bytes in front of the bitmap: 8 for the header, the writer position just
        // after the object index, 16 for the four 32-bit values written next, and the colour-usage
        // size. For example, position 4 and a usage size of 4 give 8 + 4 + 16 + 4 = 32.
        int preambleSize = 8 + (int) writer.getBaseStream().getPosition() + 16 + paletteStreamSize;

        // let the bitmap layout compute the four values written before the bitmap
        int xDestination = 0;
        int yDestination = 0;
        int cxDest = 0;
        int cyDest = 0;

        // Single-element arrays serve as out parameters, because computeLayout hands the four
        // values back through them.
        int[] xDestOut = new int[] { xDestination };
        int[] yDestOut = new int[] { yDestination };
        int[] cxDestOut = new int[] { cxDest };
        int[] cyDestOut = new int[] { cyDest };

        // This call must come before the four values are written, since they come from it.
        DibRecord.computeLayout(preambleSize, record.getBitmap(), xDestOut, yDestOut, cxDestOut, cyDestOut);

        xDestination = xDestOut[0];
        yDestination = yDestOut[0];
        cxDest = cxDestOut[0];
        cyDest = cyDestOut[0];

        writer.writeInt32(xDestination);
        writer.writeInt32(yDestination);
        writer.writeInt32(cxDest);
        writer.writeInt32(cyDest);

        ColorUsageIo.write(writer, record.getColorUsage()); // colour usage
        // Only xDestination and cxDest are passed on with the bitmap.
        DibRecord.writeBitmap(writer, record.getBitmap(), xDestination, cxDest);
    }
}
