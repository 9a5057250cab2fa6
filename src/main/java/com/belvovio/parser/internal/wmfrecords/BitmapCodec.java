/*
 * Reads and writes a 16-bit bitmap header and its bits through the WMF reader and writer.
 * readBitmap fills the bitmap field by field and rejects any plane count other than 1. It then
 * reads either whole padded scan lines or, when dib is true, only four bytes. writeBitmap emits
 * the header in the same order, always writes 1 for planes, then writes the stored bits or four
 * zero bytes.
 */
package com.belvovio.parser.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.i.coreexceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfBitmap16;
import com.belvovio.parser.internal.metafile.reader.WmfReader;
import com.belvovio.parser.internal.metafile.reader.WmfWriter;

public final class BitmapCodec {
    public static void readBitmap(WmfBitmap16 wmfBitmap, WmfReader stream, boolean dib) {
        wmfBitmap.setType(stream.readInt16());
        wmfBitmap.setWidth(stream.readInt16());
        wmfBitmap.setHeight(stream.readInt16());
        wmfBitmap.setWidthBytes(stream.readInt16());

        wmfBitmap.setPlanes(stream.readByte());
        // Planes is masked to unsigned, so a stored byte of 0xFF compares as 255 rather than -1.
        if ((wmfBitmap.getPlanes() & 0xFF) != 1)
        {
            throw new ImageLoadException("WmfBitmap16.Planes must be 0x01");
        }
        wmfBitmap.setBitsPixel(stream.readByte());

        if (!dib)
        {
            // each scan line is padded to a 16-bit boundary
            long bitsSize = ((((long) wmfBitmap.getWidth() * (wmfBitmap.getBitsPixel() & 0xFF) + 15) >> 4) << 1) * wmfBitmap.getHeight();
            // Width and height are signed 16-bit values, so a negative one makes the size
            // negative; sizes above int range cannot be passed to readBytes.
            if (bitsSize < 0 || bitsSize > Integer.MAX_VALUE)
            {
                throw new ImageLoadException("WmfBitmap16 dimensions are invalid");
            }
            wmfBitmap.setBits(stream.readBytes((int) bitsSize));
        }
        else
        {
            // In the dib form only four bytes are kept as bits; PatternBrushHandler reads the
            // pattern itself after this call.
            wmfBitmap.setBits(stream.readBytes(4));
        }
    }

    public static void writeBitmap(WmfBitmap16 wmfBitmap, WmfWriter stream) {
        stream.writeInt16(wmfBitmap.getType());
        stream.writeInt16(wmfBitmap.getWidth());
        stream.writeInt16(wmfBitmap.getHeight());
        stream.writeInt16(wmfBitmap.getWidthBytes());

        // Planes is always written as 1, the only value readBitmap accepts.
        stream.writeByte((byte)1); 
        stream.writeByte(wmfBitmap.getBitsPixel());

        if (wmfBitmap.getBits() != null)
        {
            stream.writeBytes(wmfBitmap.getBits());
        }
        else
        {
            // Null bits become four zero bytes, the same length the dib form of readBitmap reads.
            stream.writeBytes(new byte[4]);
        }
    }

    private BitmapCodec() {
    }
}
