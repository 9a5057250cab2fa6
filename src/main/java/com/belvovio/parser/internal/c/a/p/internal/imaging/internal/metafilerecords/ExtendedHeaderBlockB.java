/*
 * Reads and writes a record holding bounds, destination and source values, a usage value, a raster
 * operation and an embedded bitmap. Reading takes four 32-bit values after CySrc and passes them,
 * with the record start and size, to a DibRecord that reads the bitmap; the holder does not keep
 * them. Writing emits the leading fields, fills that same slot with the four values
 * DibRecord.computeLayout derives from the bitmap and the end of the fixed part, writes the
 * trailing fields, and ends with the bitmap placed by those values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RecordSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.DibRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.RectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutils.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.ExtendedHolderB;

public class ExtendedHeaderBlockB extends RecordSerializer {
    @Override
    public boolean read(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Start of the record, 8 bytes before the current position.
        long initialPosition = reader.getBaseStream().getPosition() - 8;
        ExtendedHolderB basicBlock = new ExtendedHolderB(record[0]);
        basicBlock.setBounds(RectangleIo.readRectangle(reader));
        basicBlock.setXDest(reader.readInt32());
        basicBlock.setYDest(reader.readInt32());
        basicBlock.setXSrc(reader.readInt32());
        basicBlock.setYSrc(reader.readInt32());
        basicBlock.setCxSrc(reader.readInt32());
        basicBlock.setCySrc(reader.readInt32());

        // These four values occupy the slot that write fills with the outputs of computeLayout.
        int nWidth = reader.readInt32();
        int nHeight = reader.readInt32();
        int nPlanes = reader.readInt32();
        int nBitCount = reader.readInt32();
        basicBlock.setUsage(reader.readInt32());
        basicBlock.setRasterOperation(reader.readInt32());
        basicBlock.setCxDest(reader.readInt32());
        basicBlock.setCyDest(reader.readInt32());

        // The record start and its declared size go to DibRecord together with the four values;
        // readBitmap then consumes the bitmap from the same reader.
        DibRecord dibRecord = new DibRecord(initialPosition, basicBlock.getSize(), nWidth, nHeight, nPlanes, nBitCount);
        basicBlock.setBitmap(dibRecord.readBitmap(reader));

        record[0] = basicBlock;
        return true;
    }

    @Override
    public void write(DataBlock2 record, BinaryWriter writer, WriteState state) {
        ExtendedHolderB basicBlock = TypeCast.cast(record, ExtendedHolderB.class);

        RectangleIo.writeRectangle(writer, basicBlock.getBounds());
        writer.writeInt32(basicBlock.getXDest());
        writer.writeInt32(basicBlock.getYDest());
        writer.writeInt32(basicBlock.getXSrc());
        writer.writeInt32(basicBlock.getYSrc());
        writer.writeInt32(basicBlock.getCxSrc());
        writer.writeInt32(basicBlock.getCySrc());

        int biClrUsed = 0;
        int colorsCount = 0;
        int szPixelData = 0;
        int szColors = 0;
        // 8 header bytes, the fields written so far and the 32 bytes of fields still to come.
        int cbBitsOffset = (int) (8 + writer.getBaseStream().getPosition() + 32);
        // Single-element arrays serve as out-parameters for computeLayout.
        int[] reqImageOffset = {0};
        int[] reqCbBits = {0};
        int[] reqCbColors = {0};
        int[] reqLen = {0};
        DibRecord.computeLayout(cbBitsOffset, basicBlock.getBitmap(), reqImageOffset, reqCbBits, reqCbColors, reqLen);

        // The first output replaces the starting offset, and that result is also what writeBitmap
        // receives below.
        cbBitsOffset = reqImageOffset[0];
        int cbBitsSize = reqCbBits[0];
        int cbColorsOffset = reqCbColors[0];
        int cbColorsSize = reqLen[0];
        writer.writeInt32(cbBitsOffset);
        writer.writeInt32(cbBitsSize);
        writer.writeInt32(cbColorsOffset);
        writer.writeInt32(cbColorsSize);

        // These four fields come after the layout slot, matching the order read consumes them, and
        // their 16 bytes are part of the 32 counted above.
        writer.writeInt32(basicBlock.getUsage());
        writer.writeInt32(basicBlock.getRasterOperation());
        writer.writeInt32(basicBlock.getCxDest());
        writer.writeInt32(basicBlock.getCyDest());

        // The bitmap is written last, with the offsets already recorded in the fixed part.
        DibRecord.writeBitmap(writer, basicBlock.getBitmap(), cbBitsOffset, cbColorsOffset);
    }
}
