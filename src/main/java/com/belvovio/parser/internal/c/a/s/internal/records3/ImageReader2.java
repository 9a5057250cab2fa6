/*
 * Reads a bitmap that may arrive in chunks. Bytes gather in a buffer, either a new one or the one
 * carried by the given pixel data. Once the buffer's write reports true, the gathered bytes are
 * parsed from memory into an optional palette and packed pixel rows. Row size comes from the
 * generation's bits per pixel times the flags value, the row count from the object number, and the
 * distance between rows from the offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.internal.emfplus3.PixelFormats;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException;
import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.layout2.ByteBuffer2;
import com.belvovio.parser.internal.layout2.ObjectInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout2.PixelData;

class ImageReader2 {
    private final ObjectInfo imageSource;
    private final PixelData palette;
    private final int offset;
    private final int stride;

    public ImageReader2(ObjectInfo imageSource, PixelData palette, int offset, int stride) {
        this.imageSource = imageSource;
        this.palette = palette;
        this.offset = offset;
        this.stride = stride;
    }

    public final PixelData readImage(IGenericReader reader) {
        PixelData result;
        // Without carried-over pixel data, a fresh buffer is sized to the stride argument.
        // Otherwise bytes are appended to the buffer of the data passed in.
        if (palette == null) {
            result = new PixelData();
            result.setBuffer(new ByteBuffer2(stride));
        } else {
            result = palette;
        }

        // The gathered bytes are parsed only when write returns true. Otherwise the buffering
        // pixel data is returned as it is, to be passed back in with the next chunk.
        if (result.getBuffer().write(reader.readBytes(offset))) {
            byte[] data = result.getBuffer().getBytes();
            // The size check runs before the pixel array is allocated, so rows claiming more bytes
            // than were gathered fail with a ParseException.
            checkPixelSize(data == null ? 0 : data.length);
            MemoryStream2 memory = new MemoryStream2(data);

            try{
                result = readPixelData(new IGenericReader(memory));
            } finally{
                if (memory != null) {
                    // The memory stream is disposed even when parsing throws.
                    memory.dispose();
                }
            }
        }

        return result;
    }

    private void checkPixelSize(int available) {
        // Bytes per row round up. For example, 1 bit per pixel times 10 gives 10 bits, and (10 +
        // 7) / 8 = 2 bytes.
        long scan = ((long) PixelFormats.getBitsPerPixel(imageSource.getGeneration()) * imageSource.getFlags() + 7) / 8;
        long rows = imageSource.getObjectNumber();
        // Rejects negative sizes, rows longer than an int can hold, and total row data larger than
        // the available bytes. Zero rows always pass.
        if (scan < 0 || rows < 0 || scan > Integer.MAX_VALUE
                || (rows > 0 && scan * rows > available)) {
            throw new ParseException("Invalid image dimensions");
        }
    }

    private PixelData readPixelData(IGenericReader reader) {
        PixelData result = new PixelData();

        // A palette, when the pixel format has one, precedes the rows in the stream.
        if (PixelFormats.hasPalette(imageSource.getGeneration())) {
            result.setRecord(ElementBase.read(reader));
        }

        int scanSize = (int) (((long) PixelFormats.getBitsPerPixel(imageSource.getGeneration()) * imageSource.getFlags() + 7) / 8);
        // The padding is the offset minus the scan size. For example, an offset of 16 and a scan
        // size of 15 skip 1 byte after each row.
        int skipSize = imageSource.getOffset() - scanSize;
        // The result packs the rows back to back with no padding, so its length is rows times scan
        // size.
        byte[] pixels = new byte[imageSource.getObjectNumber() * scanSize];
        int index = 0;

        for (int i = 0; i < imageSource.getObjectNumber(); i++) {
            reader.readInto(pixels, index, scanSize);
            index += scanSize;
            // skip the row padding relative to the current position
            reader.getStream().seek(skipSize, 1);
        }

        result.setBytes(pixels);

        return result;
    }
}
