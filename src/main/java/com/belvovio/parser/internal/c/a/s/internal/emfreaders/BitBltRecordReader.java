/*
 * Parses a bit-block-transfer record body into an EmfBitBltRecord, reading the fields strictly in
 * stream order and then the source bitmap. The slot emfRecord2[0] is used both ways: it supplies
 * the generic record and, on success, receives the typed one.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.EmfBitBltRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;

public class BitBltRecordReader {

    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        // The record starts 8 bytes before the current position, and the bitmap reader needs this
        // start to resolve the offsets read below.
        long recordPosition = stream.getPosition() - 8;

        StreamReader2 reader = new StreamReader2(stream);
        EmfBitBltRecord bitBltRecord = new EmfBitBltRecord(emfRecord2[0]);
        bitBltRecord.setBounds((Rectangle2) new ObjectFactory2().read(reader));
        bitBltRecord.setXDest(reader.readInt32());
        bitBltRecord.setYDest(reader.readInt32());
        bitBltRecord.setXSrc(reader.readInt32());
        bitBltRecord.setYSrc(reader.readInt32());
        bitBltRecord.setCxSrc(reader.readInt32());
        bitBltRecord.setCySrc(reader.readInt32());


        bitBltRecord.setOffBmiSrc(reader.readUInt32());
        bitBltRecord.setCbBmiSrc(reader.readUInt32());
        bitBltRecord.setOffBitsSrc(reader.readUInt32());
        bitBltRecord.setCbBitsSrc(reader.readUInt32());
        bitBltRecord.setUsageSrc(reader.readUInt32() & 0xFFFFFFFFL);
        long dwRop = reader.readUInt32();

        // One-element array used as an out parameter; isValidRasterOp writes the value to keep
        // into it.
        long[] rasterOperation = {0};
        boolean isValidRop = AlphaSupport.isValidRasterOp(rasterOperation, dwRop);
        dwRop = rasterOperation[0];


        // On an invalid raster operation the method returns false before reading the destination
        // size or the bitmap. emfRecord2[0] is left untouched and the stream stays in the middle
        // of the record.
        if (isValidRop) {
            bitBltRecord.setRasterOp(dwRop);
        } else {
            Debug.writeRaw("Invalid RasterOperation value for EmfBitBlt");
            return false;
        }

        bitBltRecord.setCxDest(reader.readInt32());
        bitBltRecord.setCyDest(reader.readInt32());


        // The header and bits offsets and byte counts are resolved against recordPosition and the
        // record size; only the low 16 bits of the usage value are passed.
        bitBltRecord.setSourceBitmap(new DibImageReader(recordPosition, bitBltRecord.getSize(),
                bitBltRecord.getOffBmiSrc(), bitBltRecord.getCbBmiSrc(),
                bitBltRecord.getOffBitsSrc(), bitBltRecord.getCbBitsSrc(),
                (int) (bitBltRecord.getUsageSrc() & 0xFFFF)).read(reader));

        emfRecord2[0] = bitBltRecord;

        return true;
    }

}
