/*
 * Parses a DIB bit-block-transfer record into an ExtendedRecord built from record[0]. Unlike the
 * plain BitBlt handler, the raster operation goes only through AlphaSupport.tryConvert, with no
 * enum check, and rejection returns false after four bytes have been consumed. isLengthMismatch
 * selects the layout: when false, a start offset is read after width and height; when true, a
 * DibImage is read after the destination coordinates.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.ExtendedRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class DibBitBltRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        ExtendedRecord extendedRecord = new ExtendedRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);

        long[] outRop = new long[1];
        long rasterOperation = reader.readUInt32();
        // outRop[0] is read only when the conversion succeeds.
        if (AlphaSupport.tryConvert(outRop, rasterOperation))
        {
            extendedRecord.setRasterOp(outRop[0]);
        }
        else
        {
            Debug.writeRaw("Invalid RasterOperation value for WmfDibBitBlt");
            return false;
        }

        extendedRecord.setWidth(reader.readInt16());
        extendedRecord.setHeight(reader.readInt16());

        // This check and the one after DestY must agree, because each choice shifts where every
        // later field sits in the stream.
        if (!extendedRecord.isLengthMismatch())
        {
            extendedRecord.setStartOffset(reader.readInt16());
        }
        extendedRecord.setEndOffset(reader.readInt16());
        extendedRecord.setLength(reader.readInt16());
        extendedRecord.setDestX(reader.readInt16());
        extendedRecord.setDestY(reader.readInt16());

        if (extendedRecord.isLengthMismatch())
        {
            // The image reader gets the record length and twice the record position; for example,
            // a position of 20 gives 40, cast to int.
            extendedRecord.setData((DibImage) new DibImageReader(extendedRecord.getLength() & 0xffffffffL, (int) ((extendedRecord.getPosition() & 0xffffffffL) * 2)).readImage(reader));
        }
        // record[0] is replaced only after the whole body, including any image, has been read.
        record[0] = extendedRecord;
        return true;
    }
}
