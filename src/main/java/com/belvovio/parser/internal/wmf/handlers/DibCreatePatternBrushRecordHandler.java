/*
 * Parses a DIB pattern-brush record into an IntPairObjRecord built from record[0]. The brush style
 * and then the color usage must each be defined in their enums, or parsing returns false with a
 * debug message. It first tries to read the pattern as a DibImage. If that read throws, returns
 * null or runs past the record's end, the stream is rewound to where the image began and a
 * BitmapInfo is read instead. The helper readOptionalRecord owns the rewind after a failed read,
 * so the fallback always starts from the same stream position.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.BrushStyle;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.ColorUsage;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.BitmapInfoReader;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.IntPairObjRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.codecs.graphics.metafile.ms.System.EnumBase;

public class DibCreatePatternBrushRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        IntPairObjRecord intPairObjRecord = new IntPairObjRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);
        int style = reader.readUInt16();

        if (EnumBase.isDefined(ObjectCasts.typeOf(BrushStyle.class), style))
        {
            // A style of 3 sets rows to 3 and any other defined style sets 6; for example, style 0
            // gives 6.
            intPairObjRecord.setRows((style & 0xffff) != 3 ? 6 : 3);
            int colorUsage = reader.readUInt16();
            if (EnumBase.isDefined(ObjectCasts.typeOf(ColorUsage.class), colorUsage))
            {
                // With rows at 3, columns are forced to 0 whatever the color usage is; otherwise
                // columns hold the color usage value.
                intPairObjRecord.setColumns(intPairObjRecord.getRows() == 3 ? 0 : colorUsage & 0xffff);
                // Remembered so both the failed-image path and the fallback can return to the
                // start of the image data.
                int position = (int) reader.getStream().getPosition();
                // The length passed is twice the record position minus 10; for example, a position
                // of 30 gives 50.
                DibImage image = readOptionalRecord(reader, position, (int) ((intPairObjRecord.getPosition() & 0xffffffffL) * 2 - 10));

                // Fall back to a bitmap info when the image could not be read within the record
                if (image != null && reader.getStream().getPosition() <= ((intPairObjRecord.getLength() & 0xffffffffL) + ((intPairObjRecord.getPosition() & 0xffffffffL) * 2 & 0xffffffffL) & 0xffffffffL))
                {
                    // The image is accepted only if the stream ended at or before length plus
                    // twice the position; for example, length 100 and position 30 allow up to 160.
                    intPairObjRecord.setHeader(image);
                }
                else
                {
                    // The seek is needed because a successful but overlong image read has already
                    // moved the stream past the data the BitmapInfo reader needs.
                    reader.getStream().seek(position, 0);
                    intPairObjRecord.setHeader(new BitmapInfoReader().read(reader));
                }
                record[0] = intPairObjRecord;
                return true;
            }

            // Only the style is consumed at this point besides the color usage, and record[0]
            // stays unchanged.
            Debug.writeLine("Invalid ColorUsage for WmfDibCreatePatternBrush");
            return false;
        }

        Debug.writeLine("Invalid Style for WmfDibCreatePatternBrush");
        return false;
    }

    /**
     * Unlike the other handlers, this passes the current stream position, not the record length,
     * as the first DibImageReader argument. A RuntimeException is turned into null after seeking
     * back to position, so the caller can fall back without extra cleanup.
     */
    private DibImage readOptionalRecord(StreamReader2 reader, final int position, final int length) {
        try {
            return (DibImage) new DibImageReader(position, length).readImage(reader);
        } catch (RuntimeException e) {
            reader.getStream().seek(position, 0);
            return null;
        }
    }
}
