/*
 * Parses a bit-block-transfer record body into a FlagsRecord built from the incoming record[0],
 * and stores it back into that slot only on success. The raster operation is checked first. A
 * value defined in BitBltRop is kept as read; otherwise AlphaSupport.tryConvert may map it; a
 * value that neither accepts ends parsing with false before any further field is read.
 * isSignatureValid on the new record then picks the layout: when false, a 16-bit flags field
 * follows the destination coordinates, and when true, a BitmapInfo follows the source coordinates.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.BitBltRop;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.BitmapInfoReader;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.objects.BitmapInfo;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.FlagsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.codecs.graphics.metafile.ms.System.EnumBase;

public class BitBltRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        FlagsRecord flagsRecord = new FlagsRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // Read as an unsigned 32-bit value into a long, so large values stay non-negative for the
        // enum check and the conversion.
        long rasterOperation = reader.readUInt32();
        if (EnumBase.isDefined(ObjectCasts.typeOf(BitBltRop.class), rasterOperation))
        {
            // The mask keeps only the low 32 bits of the value before it is stored.
            flagsRecord.setRasterOp(rasterOperation & 0xffffffffL);
        }
        else
        {
            long[] outRop = new long[1];
            // outRop[0] is used only when tryConvert returns true, so the one-element array acts
            // as its output slot.
            if (AlphaSupport.tryConvert(outRop, rasterOperation))
            {
                flagsRecord.setRasterOp(outRop[0]);
            }
            else
            {
                Debug.writeRaw("Invalid RasterOperation value for WmfBitBlt");
                // On this path record[0] is left as the caller passed it, but the stream has
                // already moved four bytes past the raster operation.
                return false;
            }
        }

        flagsRecord.setYDest(reader.readInt16());
        flagsRecord.setXDest(reader.readInt16());
        // The field order depends on this check and on the one after the source coordinates, so
        // both must use the same isSignatureValid result.
        if (!flagsRecord.isSignatureValid())
        {
            flagsRecord.setFlags(reader.readInt16());
        }
        flagsRecord.setWidth(reader.readInt16());
        flagsRecord.setHeight(reader.readInt16());
        flagsRecord.setYSrc(reader.readInt16());
        flagsRecord.setXSrc(reader.readInt16());
        if (flagsRecord.isSignatureValid())
        {
            // The BitmapInfo is read immediately after the source X coordinate, from wherever the
            // stream now stands.
            flagsRecord.setTable((BitmapInfo) new BitmapInfoReader().read(reader));
        }
        // The slot is replaced only once every field has been read, so callers see either the
        // untouched input or the fully parsed record.
        record[0] = flagsRecord;
        return true;
    }
}
