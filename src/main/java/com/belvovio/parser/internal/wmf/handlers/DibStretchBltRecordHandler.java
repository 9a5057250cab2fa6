/*
 * Parses a DIB stretch-blit record into a FiveShortRecord built from record[0]. The raster
 * operation must pass AlphaSupport.tryConvert, or the method returns false after reading four
 * bytes. isSignatureValid picks the layout: when false, a depth field is read after the type code,
 * and when true, a DibImage palette is read after the max size.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.FiveShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class DibStretchBltRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        FiveShortRecord five = new FiveShortRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);
        long[] outRop = new long[1];
        long rasterOperation = reader.readUInt32();
        // outRop[0] is read only when the conversion reports success.
        if (AlphaSupport.tryConvert(outRop, rasterOperation))
        {
            five.setRasterOp(outRop[0]);
        }
        else
        {
            Debug.writeRaw("Invalid RasterOperation value for WmfDibStretchBlt");
            return false;
        }

        five.setMode(reader.readInt16());
        five.setFormat(reader.readInt16());
        five.setBitCount(reader.readInt16());
        five.setTypeCode(reader.readInt16());
        // This check and the later one must see the same isSignatureValid result, because each one
        // moves every following field.
        if (!five.isSignatureValid())
        {
            five.setDepth(reader.readInt16());
        }
        five.setPlanes(reader.readInt16());
        five.setChannels(reader.readInt16());
        five.setRowSize(reader.readInt16());
        // Four 16-bit values follow the optional depth in a fixed order; reordering these reads
        // would misassign every field after them.
        five.setMaxSize(reader.readInt16());
        if (five.isSignatureValid())
        {
            // Twice the position is cast to int for the reader; for example, a position of 12
            // gives 24.
            five.setPalette((DibImage) new DibImageReader(five.getLength() & 0xffffffffL, (int) (((five.getPosition() & 0xffffffffL) * 2))).readImage(reader));
        }
        // The slot is replaced only after all reads succeed.
        record[0] = five;
        return true;
    }
}
