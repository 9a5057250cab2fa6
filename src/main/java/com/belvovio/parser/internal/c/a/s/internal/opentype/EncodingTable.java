/*
 * A cmap subtable that maps single-byte codes through a 256-entry byte table read from the font.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class EncodingTable extends CmapSubtable2 {
    private byte[] encoding;

    public EncodingTable(int platformId, int encodingId, OrientationHelper font) {
        super(platformId, encodingId, font);
    }

    @Override
    public void read(BigEndianGlyphReader reader) {
        // Two 16-bit fields come before the table and are read only to move past them.
        reader.readUnsignedShort();
        reader.readUnsignedShort();

        encoding = new byte[256];
        for (int i = 0; i < encoding.length; i++) {
            encoding[i] = reader.readRawByte();
        }

        super.read(reader);
    }

    @Override
    public int encodeChar(int key) {
        byte fontKey = (byte) 0;
        if (key >= 0 && key <= 255) {
            fontKey = encoding[key];
        }
        // Keys outside 0 to 255 give 0, and masking turns a stored byte of -1 into 255.
        return fontKey & 0xFF;
    }
}
