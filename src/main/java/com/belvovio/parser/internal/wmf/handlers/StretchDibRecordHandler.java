/*
 * Parses a stretch-DIB record into a BorderedRecord built from record[0]. Two values are validated
 * in order. First, the 32-bit raster operation must pass AlphaSupport.tryConvert. Then the
 * unsigned 16-bit color usage must be defined in ColorUsage. After that, eight signed 16-bit
 * geometry values are read, followed by a DibImage sized from the record length and twice its
 * position.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.ColorUsage;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.BorderedRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.codecs.graphics.metafile.ms.System.EnumBase;

public class StretchDibRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        BorderedRecord borderedRecord = new BorderedRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);
        long[] outRop = new long[1];
        long rasterOperation = reader.readUInt32();
        // outRop[0] is meaningful only when tryConvert returns true.
        if (AlphaSupport.tryConvert(outRop, rasterOperation))
        {
            borderedRecord.setRasterOp(outRop[0]);
        }
        else
        {
            Debug.writeRaw("Invalid RasterOperation value for WmfStretchDib");
            // A raster-operation failure consumes four bytes and leaves record[0] unchanged.
            return false;
        }

        int mode = reader.readUInt16();
        // A color-usage failure consumes six bytes in total, and the raster operation is already
        // set on a wrapper that is then discarded.
        if (EnumBase.isDefined(ObjectCasts.typeOf(ColorUsage.class), mode))
        {
            // The mask keeps only the low 16 bits of the value read.
            borderedRecord.setSize4(mode & 0xffff);
            // The eight geometry values are read in a fixed sequence; any change in order would
            // swap fields.
            borderedRecord.setLeft(reader.readInt16());
            borderedRecord.setTop(reader.readInt16());
            borderedRecord.setWidth(reader.readInt16());
            borderedRecord.setHeight(reader.readInt16());
            borderedRecord.setRight(reader.readInt16());
            borderedRecord.setBottom(reader.readInt16());
            borderedRecord.setDestX(reader.readInt16());
            borderedRecord.setDestY(reader.readInt16());
            // Twice the position is cast to int; for example, a position of 40 gives 80.
            borderedRecord.setBorder((DibImage) new DibImageReader(borderedRecord.getLength() & 0xffffffffL, (int) ((borderedRecord.getPosition() & 0xffffffffL) * 2)).readImage(reader));
            // The slot is replaced only after all reads, image included, have completed.
            record[0] = borderedRecord;
            return true;
        }

        Debug.write("Invalid ColorUsage value for WmfStretchDib");
        return false;
    }
}
