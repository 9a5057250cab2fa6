/*
 * Reads and writes a 22-byte header made of a magic number, a bounding rectangle, units per inch,
 * reserved bytes and an XOR checksum. read rejects a wrong magic number or a checksum mismatch
 * with DataFormatException2. It also makes a negative width or height positive while recording the
 * flip, and substitutes a default when units per inch is below 1. write rebuilds the checksum from
 * exactly the values it writes.
 */
package com.belvovio.parser.internal.c.a.b.internal.wmf;

import com.belvovio.parser.internal.common.engine.base.internal.formats.DataFormatException2;
import com.belvovio.parser.internal.common.engine.base.internal.binary.ByteConverter2;
import java.awt.Rectangle;

public final class WmfPlaceableHeader {
    boolean flippedX = false;
    boolean flippedY = false;

    // Set to 1440 when the header holds a value below 1.
    public short unitsPerInch;
    public Rectangle bounds;

    public int read(byte[] data, int offset) throws DataFormatException2 {
        int id = ByteConverter2.toInt32(data, offset);
        if (id != -1698247209) { //Check for magic number
            throw new DataFormatException2("Error reading WMFPlaceableHeader");
        }
        // XOR of the first ten 16-bit words, starting with the magic number, compared with the stored checksum
        short check = ByteConverter2.toInt16(data, offset);
        offset += 2;
        check ^= ByteConverter2.toInt16(data, offset);
        offset += 2;
        check ^= ByteConverter2.toInt16(data, offset);
        offset += 2;
        // The rectangle is decoded from the bytes at this offset, while the next four words are
        // XORed into the checksum one by one.
        bounds = ByteConverter2.toRectangle(data, offset);
        check ^= ByteConverter2.toInt16(data, offset);
        offset += 2;
        check ^= ByteConverter2.toInt16(data, offset);
        offset += 2;
        check ^= ByteConverter2.toInt16(data, offset);
        offset += 2;
        check ^= ByteConverter2.toInt16(data, offset);
        offset += 2;
        // A negative width moves the left edge and makes the width positive, e.g. x 100 and width
        // -40 become x 60 and width 40, and flippedX is set. Height is handled the same way.
        if (bounds.width < 0) {
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
            flippedX = true;
        }
        if (bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
            flippedY = true;
        }
        unitsPerInch = ByteConverter2.toInt16(data, offset);
        check ^= unitsPerInch;
        offset += 2;
        if (unitsPerInch < 1) {
            unitsPerInch = 1440;
        }
        // This 32-bit value is read and discarded; only its two 16-bit halves enter the checksum.
        ByteConverter2.toInt32(data, offset);
        check ^= ByteConverter2.toInt16(data, offset);
        offset += 2;
        check ^= ByteConverter2.toInt16(data, offset);
        offset += 2;
        if (check != ByteConverter2.toInt16(data, offset)) {
            throw new DataFormatException2("Error reading WMFPlaceableHeader");
        }
        ByteConverter2.toInt16(data, offset);

        // Returns the number of bytes consumed, always 22, whereas write returns the new offset.
        return 22;
    }

    public int getSize() {
        return 22;
    }

    public int write(byte[] data, int offset) {
        int check = 0;

        ByteConverter2.writeInt32(data, offset, -1698247209);
        offset += 4;
        // XOR of the two 16-bit halves of the magic number
        check ^= 0x5711;

        ByteConverter2.writeInt16(data, offset, (short) 0);
        offset += 2;

        // Right and bottom come from the normalized bounds as x + width and y + height; e.g. x 60
        // and width 40 give right 100.
        short left = (short) bounds.x;
        short top = (short) bounds.y;
        short right = (short) (bounds.x + bounds.width);
        short bottom = (short) (bounds.y + bounds.height);

        ByteConverter2.writeInt16(data, offset, left);
        check ^= left;
        offset += 2;
        ByteConverter2.writeInt16(data, offset, top);
        check ^= top;
        offset += 2;
        ByteConverter2.writeInt16(data, offset, right);
        check ^= right;
        offset += 2;
        ByteConverter2.writeInt16(data, offset, bottom);
        check ^= bottom;
        offset += 2;

        ByteConverter2.writeInt16(data, offset, unitsPerInch);
        check ^= unitsPerInch;
        offset += 2;

        // The zero word written earlier and these zero reserved bytes leave the checksum
        // unchanged, since XOR with 0 changes nothing.
        ByteConverter2.writeInt32(data, offset, 0);
        offset += 4;

        ByteConverter2.writeInt16(data, offset, (short) check);
        offset += 2;

        return offset;
    }
}
