/*
 * Reads and writes a create-pattern-brush record: a 16-bit bitmap header, 18 reserved bytes, then
 * pattern data. Reading calls ObjectRecordHandler, then BitmapCodec.readBitmap in its dib form,
 * which takes only four bytes as bits. It then computes the pattern size from the header's width,
 * height and bits per pixel before reading the reserved block and the pattern. Writing emits the
 * bitmap, the reserved bytes and the pattern in that order.
 */
package com.belvovio.parser.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.i.coreexceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfBitmap16;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfCreatePatternBrush;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.metafile.reader.WmfReader;
import com.belvovio.parser.internal.metafile.reader.WmfWriter;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringExtensions;

public class PatternBrushHandler  extends ObjectRecordHandler {
    @Override
    public void readObject(WmfObject wmfObject, WmfReader stream, WmfRecord wmfRecord) {
        WmfCreatePatternBrush wmfCreatePatternBrush = TypeUtils.safeCast(wmfObject, WmfCreatePatternBrush.class);
        if (wmfCreatePatternBrush == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't read object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }
        super.readObject(wmfObject, stream, wmfRecord);

        WmfBitmap16 bmp = wmfCreatePatternBrush.getBitmap();
        // With dib set to true, the codec reads the header and four bytes but no scan lines, so
        // the pattern is still unread here.
        BitmapCodec.readBitmap(bmp, stream, true);

        // This uses the same rule as BitmapCodec, with rows rounded to 16 bits. For example, width
        // 8 at 1 bit gives (8+15)>>4 = 1 word, or 2 bytes per row, so height 8 needs 16 bytes.
        long patternSize = ((((long) bmp.getWidth() * (bmp.getBitsPixel() & 0xFF) + 15) >> 4) << 1) * bmp.getHeight();
        // The size is checked before the reserved block is read, so bad dimensions fail before any
        // more bytes are consumed.
        if (patternSize < 0 || patternSize > Integer.MAX_VALUE)
        {
            throw new ImageLoadException("WmfBitmap16 dimensions are invalid");
        }
        // The reserved bytes sit between the header and the pattern and are kept so writeObject
        // can reproduce them.
        wmfCreatePatternBrush.setReserved( stream.readBytes(18));
        wmfCreatePatternBrush.setPattern( stream.readBytes((int) patternSize));
    }

    @Override
    public void writeObject(WmfObject wmfObject, WmfWriter stream) {
        WmfCreatePatternBrush wmfCreatePatternBrush = TypeUtils.safeCast(wmfObject, WmfCreatePatternBrush.class);
        if (wmfCreatePatternBrush == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't write object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        BitmapCodec.writeBitmap(wmfCreatePatternBrush.getBitmap(), stream);
        // Reserved bytes are written as stored only when there are exactly 18 of them; otherwise
        // 18 zeros keep the pattern at the same offset.
        if (wmfCreatePatternBrush.getReserved() != null && wmfCreatePatternBrush.getReserved().length == 18)
        {
            stream.writeBytes(wmfCreatePatternBrush.getReserved());
        }
        else
        {
            stream.writeBytes(new byte[18]);
        }
        // The pattern is written as stored; a later read expects the length computed from the
        // header's dimensions.
        stream.writeBytes(wmfCreatePatternBrush.getPattern());
    }
}
