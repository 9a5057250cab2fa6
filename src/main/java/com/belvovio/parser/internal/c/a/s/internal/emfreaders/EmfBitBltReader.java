/*
 * Decodes the body of a bit-block-transfer record into a BitBltRecord2 and reports whether the
 * raster operation read from the stream could be mapped. The caller passes a one-element array
 * holding the already-read base record, with the stream just past the record start. The method
 * reads the fields in fixed stream order. It then hands the source offsets and sizes to
 * DibImageReader and stores the decoded bitmap.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;
import com.belvovio.parser.internal.metafile.records3.BitBltRecord2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.imagereaders.PaletteEntryReader;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.wmf.records.PenFactory;

public class EmfBitBltReader {

    /**
     * record is an in/out slot: element 0 must hold the base record on entry and is replaced only
     * on success. On a false return it keeps the original record, and the stream has already been
     * advanced past the raster operation field.
     */
    public static boolean read(EmfRecord2[] record, SeekableStream stream) {
        // Record start, 8 bytes before the current position, handed to DibImageReader together
        // with the source offsets and sizes read below.
        long offsetStart = stream.getPosition() - 8;
        StreamReader2 reader = new StreamReader2(stream);
        BitBltRecord2 emfBitBlt = new BitBltRecord2(record[0]) ;
        ObjectFactory2 of = new ObjectFactory2();
        Rectangle2 bounds = (Rectangle2) of.read(reader);

        emfBitBlt.setBounds(bounds);
        emfBitBlt.setXDest(reader.readInt32());
        emfBitBlt.setYDest(reader.readInt32());
        emfBitBlt.setCxDest(reader.readInt32());
        emfBitBlt.setCyDest(reader.readInt32());

        long r = reader.readUInt32();
        long result = 0;
        // tryMapRasterOperation uses this one-element array as an out parameter; the mapped value
        // lands in mapValue[0] and is copied back into result on the next line.
        long[] mapValue = {result};
        boolean rpu = AlphaSupport.tryMapRasterOperation(mapValue,r);
        result = mapValue[0];

        // The rest of the body is read only for a mappable raster operation; otherwise nothing
        // after that field is consumed.
        if (rpu == true) {
            emfBitBlt.setBitBltRasterOperation(result);
            emfBitBlt.setXSrc(reader.readInt32());
            emfBitBlt.setYSrc(reader.readInt32());

            emfBitBlt.setXformSrc((Matrix2) new PaletteEntryReader().read(reader));
            emfBitBlt.setBkColorSrc((RgbQuad) new PenFactory().read(reader));
            // Kept in the unsigned 32-bit range, but only the low 16 bits later reach
            // DibImageReader, so 0x00010002 is passed as 2.
            emfBitBlt.setUsageSrc(reader.readUInt32() & 0xFFFFFFFFL);
            emfBitBlt.setOffBmiSrc(reader.readUInt32());
            emfBitBlt.setCbBmiSrc(reader.readUInt32());
            emfBitBlt.setOffBitsSrc(reader.readUInt32());
            emfBitBlt.setCbBitsSrc(reader.readUInt32());

            DibImageReader biReader = new DibImageReader(offsetStart, emfBitBlt.getSize(), emfBitBlt.getOffBmiSrc(), emfBitBlt.getCbBmiSrc(), emfBitBlt.getOffBitsSrc(), emfBitBlt.getCbBitsSrc(), (int)(emfBitBlt.getUsageSrc() & 0xFFFF));

            emfBitBlt.setSourceBitmap(biReader.read(reader));

            record[0] = emfBitBlt;
            return true;
        }
        // The failure is only logged; the caller learns of it through the false return.
        Debug.writeRaw("Invalid RasterOperation value for EmfBitBlt");
        return false;
    }
}
