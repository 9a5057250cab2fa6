/*
 * Collects image bytes that can arrive over several calls into a buffer and decodes them into row
 * data once append returns true. Without an earlier record a new one is made with a buffer of
 * fallbackSize, and each call appends offset bytes. readPixels reads an optional palette, then
 * copies each row and skips its line padding.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException;
import com.belvovio.parser.internal.embedded.imaging.formats.internal.types.PixelFormats;
import com.belvovio.parser.internal.drawing.model.ByteBuffer2;
import com.belvovio.parser.internal.drawing.model.Cursor;
import com.belvovio.parser.internal.drawing.model.DataRecord;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ImageDataReader2 {
    private final Cursor header;
    private final DataRecord image;
    private final int offset;
    private final int fallbackSize;

    public ImageDataReader2(Cursor header, DataRecord image, int offset, int fallbackSize) {
        this.header = header;
        this.image = image;
        this.offset = offset;
        this.fallbackSize = fallbackSize;
    }

    public final DataRecord readImage(ContextReader reader) {
        DataRecord merge = image;
        if (merge == null) {
            merge = new DataRecord();
            merge.setInfo(new ByteBuffer2(this.fallbackSize));
        }

        // On false the partly filled record is returned to be extended later; on true the buffered
        // bytes are decoded from a separate in-memory stream that is closed afterwards.
        if (merge.getInfo().append(reader.readBytes(this.offset))) {
            ByteArrayStream stream = new ByteArrayStream(merge.getInfo().getData());
            try {
                return readPixels(new ContextReader(stream));
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }

        return merge;
    }

    private DataRecord readPixels(ContextReader reader) {
        DataRecord image = new DataRecord();
        if (PixelFormats.hasPalette(this.header.getEnd()))
            image.setHandler(ArrayHeaderReader.read(reader));

        // Computed in long: getLength() 10 at 24 bits per pixel gives a row of 30 bytes, and
        // getStart() 4 rows gives 120 in total.
        long rowLength = (long) this.header.getLength() * PixelFormats.bitsPerPixel(this.header.getEnd()) / 8;
        long totalLength = (long) this.header.getStart() * rowLength;
        // These checks protect the int casts and the array allocation below by rejecting negative
        // counts and any size above Integer.MAX_VALUE.
        if (this.header.getStart() < 0 || rowLength < 0 || rowLength > Integer.MAX_VALUE
                || totalLength > Integer.MAX_VALUE) {
            throw new UnsupportedMetafileException("Image dimensions are out of range.");
        }

        int length = (int) rowLength;
        // getLine() is the stored line length, so with 32 per line and 30 data bytes, 2 bytes are
        // skipped after each row.
        int padding = this.header.getLine() - length;
        byte[] data = new byte[(int) totalLength];
        for (int o = 0, i = 0; i < this.header.getStart(); i++) {
            reader.read(data, o, length);
            o += length;

            reader.getStream().seek(padding, 1); // skip padding bytes
        }

        image.setData(data);

        return image;
    }
}
