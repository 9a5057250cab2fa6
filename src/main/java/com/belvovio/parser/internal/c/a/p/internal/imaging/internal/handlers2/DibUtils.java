package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.errors.ErrorCause;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.Bitmap16;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;

/**
 * Shared reading and writing of Bitmap16 headers and bits; not instantiable.
 */
public final class DibUtils {
    ///<summary>Reads a specified <see cref="Bitmap16"/> record.</summary>
    ///<param name="read">The <see cref="Bitmap16"/> record to read.</param>
    ///<param name="readIn">The reader <see cref="WmfStreamReader"/> to read from.</param>
    ///<param name="isFixedSize">Is fixed size.</param>
    ///<exception cref="ErrorCause">WmfBitmap16.Planes must be 0x01</exception>
    public static void read(Bitmap16 read, WmfStreamReader readIn, boolean isFixedSize) {
        read.setType(readIn.readInt16());
        read.setWidth(readIn.readInt16());
        read.setHeight(readIn.readInt16());
        read.setWidthBytes(readIn.readInt16());
        read.setPlanes(readIn.readByte());

        // Planes is compared as an unsigned byte, so only the value 1 is accepted.
        if ((read.getPlanes() & 0xFF) != 1) {
            throw new ErrorCause("WmfBitmap16.Planes must be 0x01");
        }

        read.setBitsPixel(readIn.readByte());

        // When fixed size, exactly four bytes are read as the bits instead of a computed length.
        if (!isFixedSize) {
            // Row length in bytes, padded to a 16-bit boundary, times the height
            read.setBits(readIn.readBytes(bitmapLength(read)));
        } else {
            read.setBits((readIn.readBytes(4)));
        }
    }

    ///<summary>Writes a specified <see cref="Bitmap16"/> record.</summary>
    ///<param name="record">The <see cref="Bitmap16"/> record to write.</param>
    ///<param name="writeTo">The writer <see cref="WmfWriter"/> to write to.</param>
    public static void write(Bitmap16 record, WmfWriter writeTo) {
        writeTo.writeWord(record.getType());
        writeTo.writeWord(record.getWidth());
        writeTo.writeWord(record.getHeight());
        writeTo.writeWord(record.getWidthBytes());

        // Planes is always written as 1 regardless of the stored value, matching the rule enforced
        // on read.
        writeTo.writeByte((byte) 0x01);
        writeTo.writeByte(record.getBitsPixel());

        if (record.getBits() != null) {
            writeTo.writeBytes(record.getBits());
        } else {
            // A null bit array is replaced by four zero bytes, the same size the fixed-size read
            // expects.
            writeTo.writeBytes(new byte[4]);
        }
    }

    private DibUtils() {
    }

    /**
     * Computes the bit data size: bits per row rounded up to 16 bits, converted to bytes, times
     * height. Example: width 10 at 1 bit per pixel gives (10 + 15) >> 4 = 1 word, 2 bytes per row;
     * height 4 gives 8 bytes.
     */
    private static int bitmapLength(Bitmap16 bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 0 || height < 0) {
            throw new ErrorCause("WmfBitmap16 dimensions must not be negative");
        }
        // Computed in long so the width, depth and height product cannot overflow before the range
        // check.
        long length = (((((long) width * (bitmap.getBitsPixel() & 0xFF)) + 15) >> 4) << 1) * height;
        // Lengths that do not fit in an int are rejected rather than truncated by the cast.
        if (length > Integer.MAX_VALUE) {
            throw new ErrorCause("WmfBitmap16 size is too large");
        }
        return (int) length;
    }
}
