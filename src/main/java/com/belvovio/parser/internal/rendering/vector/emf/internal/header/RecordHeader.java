/*
 * Reads a fixed header of twelve 16-bit fields, 24 bytes in all, and returns the header size the
 * data declares.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.header;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;

public final class RecordHeader {
    int widthUnits;
    int heightUnits;
    int xScale;
    int yScale;
    int xOffset;
    int yOffset;
    int flags;
    short rotation;
    short reserved1;
    short reserved2;
    short reserved3;

    /**
     * The first eight fields are read unsigned and the last four signed. The returned size is the
     * declared value raised to at least 24, the number of bytes actually read; for example, 18
     * becomes 24 and 40 stays 40. A skip by it therefore never lands inside the read fields.
     */
    public int readHeader(byte[] src, int offset) {
        int headerSize = BinaryReader.readUnsignedShort(src, offset);
        offset += 2;
        widthUnits = BinaryReader.readUnsignedShort(src, offset);
        offset += 2;
        heightUnits = BinaryReader.readUnsignedShort(src, offset);
        offset += 2;
        xScale = BinaryReader.readUnsignedShort(src, offset);
        offset += 2;
        yScale = BinaryReader.readUnsignedShort(src, offset);
        offset += 2;
        xOffset = BinaryReader.readUnsignedShort(src, offset);
        offset += 2;
        yOffset = BinaryReader.readUnsignedShort(src, offset);
        offset += 2;
        flags = BinaryReader.readUnsignedShort(src, offset);
        offset += 2;
        rotation = BinaryReader.readShort(src, offset);
        offset += 2;
        reserved1 = BinaryReader.readShort(src, offset);
        offset += 2;
        reserved2 = BinaryReader.readShort(src, offset);
        offset += 2;
        reserved3 = BinaryReader.readShort(src, offset);
        offset += 2;
        if (headerSize < 24) {
            headerSize = 24;
        }
        return headerSize;
    }
}
