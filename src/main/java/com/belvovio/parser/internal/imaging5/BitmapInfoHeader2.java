/*
 * Reads a device-independent bitmap info header from a stream and writes it back in the 40-byte
 * layout. It also works out how many bytes of colour table or bit masks follow the header.
 * readFrom picks the layout from the leading size field, and getColorTableSize relies on the
 * bitCount, compression, colorsUsed and hasColorProfile values that readFrom sets.
 */
package com.belvovio.parser.internal.imaging5;

public class BitmapInfoHeader2 {
    public boolean hasColorProfile = false;
    public int headerSize = 40;
    public int width;
    public int height;
    public int planes;
    public int bitCount;
    public long compression;
    public long imageSize;
    public int xPixelsPerMeter;
    public int yPixelsPerMeter;
    public long colorsUsed;
    public long colorsImportant;

    public final void readFrom(com.belvovio.parser.internal.imaging.io.StreamReader2 reader) {
        headerSize = reader.readInt32();

        // A size of 12 selects the short core layout with 16-bit dimensions. A size of 19 consumes
        // the fields without storing them, so width, height and the rest keep their earlier
        // values. Any other size reads the 40-byte field set and nothing after it, so any extra
        // bytes of a larger header stay unread here.
        switch (headerSize) {
            case 12: // BITMAPCOREHEADER
                headerSize = 40; // always reported as 40
                width = reader.readUInt16() & 0xFFFF;
                height = reader.readUInt16() & 0xFFFF;
                planes = reader.readUInt16();
                bitCount = reader.readUInt16();
                break;

            case 19: {
                // the header fields are read and skipped
                reader.readInt32();
                reader.readInt32();
                reader.readUInt16();
                reader.readUInt16();
                reader.readUInt32();
                reader.readUInt32();
                reader.readInt32();
                reader.readInt32();
                reader.readUInt32();
                reader.readUInt32();

                hasColorProfile = true;
                break;
            }

            default:
                width = reader.readInt32();
                height = reader.readInt32();
                planes = reader.readUInt16();
                bitCount = reader.readUInt16();
                compression = reader.readUInt32();
                imageSize = reader.readUInt32();

                xPixelsPerMeter = reader.readInt32();
                yPixelsPerMeter = reader.readInt32();
                colorsUsed = reader.readUInt32();
                colorsImportant = reader.readUInt32();
                break;
        }
    }

    /**
     * Always writes 4+4+4+2+2 bytes plus six 4-byte fields, 40 bytes in all, whatever layout was
     * read. Unsigned values held in longs keep their low 32 bits through the int casts.
     */
    public final void writeTo(com.belvovio.parser.internal.imaging.io.StreamWriter2 writer) {
        writer.writeInt32(headerSize);
        writer.writeInt32(width);
        writer.writeInt32(height);
        writer.writeInt16((short) planes);
        writer.writeInt16((short) bitCount);
        writer.writeInt32((int) compression);
        writer.writeInt32((int) imageSize);
        writer.writeInt32(xPixelsPerMeter);
        writer.writeInt32(yPixelsPerMeter);
        writer.writeInt32((int) colorsUsed);
        writer.writeInt32((int) colorsImportant);
    }

    public final int getColorTableSize() {
        // At 32 bits, compression 3 means three 4-byte colour masks follow, hence 12 bytes; any
        // other compression means nothing follows.
        if ((bitCount & 0xFFFF) == 32) {
            // Can be extra bit masks
            if ((compression & 0xFFFF_FFFFL) == 3)
                return 12;
            else
                return 0;
        }
        if ((bitCount & 0xFFFF) == 24)
            return 0;
        else {
            // A zero colorsUsed means a full palette of 2^bitCount entries up to 8 bits, and none
            // above; 8 bits gives 256 entries, which is 1024 bytes.
            int entry = (colorsUsed & 0xFFFF_FFFFL) != 0 ? (int) colorsUsed
                    : (bitCount & 0xFFFF) <= 8 ? 1 << (bitCount & 0xFFFF) : 0;
            int bytes = hasColorProfile ? 4 : 4;
            // Each entry takes 4 bytes. For example, 4 bits with colorsUsed 0 gives 16 entries and
            // 64 bytes, while 16 bits with colorsUsed 0 gives 0.
            return entry * bytes;
        }
    }
}
