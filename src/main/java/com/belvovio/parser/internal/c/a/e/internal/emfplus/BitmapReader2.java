/*
 * Collects raw bitmap bytes across chunks in a fixed-size buffer and, once it is full, unpacks
 * them into row data. read appends offset bytes from the stream to the Blob's buffer, creating a
 * Blob sized to size on the first call. When the buffer is complete, it parses the buffer again
 * from an in-memory stream through readData, which returns a new Blob holding an optional filter
 * and the tightly packed rows.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.model.BitmapHeader;
import com.belvovio.parser.internal.document.model.Blob;
import com.belvovio.parser.internal.document.model.FixedBuffer;
import com.belvovio.parser.internal.mapi.internal.emfplus.BitFields;
import com.belvovio.parser.internal.vendor.ported.imaging.system.io.MemoryStream;

class BitmapReader2 {
    private final BitmapHeader header;
    private final Blob data;
    private final int offset;
    private final int size;

    public BitmapReader2(BitmapHeader header, Blob data, int offset, int size) {
        this.header = header;
        this.data = data;
        this.offset = offset;
        this.size = size;
    }

    public final Blob read(StreamReader2 reader) {
        Blob blob;
        if (this.data == null) {
            blob = new Blob();
            blob.setBuffer(new FixedBuffer(this.size));
        } else {
            blob = this.data;
        }
        // data may arrive in several chunks; parse only once the buffer is complete
        if (!blob.getBuffer().append(reader.readBytes(this.offset))) {
            return blob;
        }
        MemoryStream memoryStream = new MemoryStream(blob.getBuffer().getBuffer());
        try {
            return readData(new StreamReader2(memoryStream));
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    private Blob readData(StreamReader2 reader) {
        Blob blob = new Blob();
        if (BitFields.hasExtendedFlag(this.header.getTop())) {
            blob.setFilter(ImageReader2.read(reader));
        }
        // The bytes per row are the high byte of top times index, divided by 8: 24 and 10 give 30.
        // The long arithmetic keeps the product from overflowing before the bounds check.
        long rowBytes = ((long) BitFields.getHighByte(this.header.getTop()) * this.header.getIndex()) / 8;
        long rows = this.header.getLeft();
        long available = reader.getStream().getLength() - reader.getStream().getPosition();
        // One row and the whole image must both fit in what is left of the buffer after any
        // filter, or the read fails.
        if (rowBytes < 0 || rows < 0 || rowBytes > available || rowBytes * rows > available) {
            throw new GenericException("Bitmap data is out of object bounds.");
        }
        int highByte = (int) rowBytes;
        // right is the padding after each row: a stride of 32 with 30-byte rows skips 2 bytes.
        int right = this.header.getRight() - highByte;
        byte[] bytes = new byte[(this.header.getLeft() * highByte)];
        int written = 0;
        // copy each row and skip the rest of its stride
        for (int row = 0; row < this.header.getLeft(); row++) {
            reader.readBytes(bytes, written, highByte);
            written += highByte;
            reader.getStream().seek(right, 1);
        }
        blob.setData(bytes);
        return blob;
    }
}
