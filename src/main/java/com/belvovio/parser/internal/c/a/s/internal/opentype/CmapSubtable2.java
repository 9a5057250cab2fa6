/*
 * Holds a platform ID and an encoding ID with their owner, and encodes a character code for that
 * pair. Only platform 3 with encoding 4 converts through the "big5" encoding. Every other pair
 * emits the code as a 16-bit value through BitConverter2.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.api.system.ms.System.BitConverter2;

public class CmapSubtable2 {

    private OrientationHelper owner;
    private int platformId;
    private int encodingId;

    public CmapSubtable2(OrientationHelper owner) {
        this.owner = owner;
    }

    public CmapSubtable2(int i, int j, OrientationHelper owner) {
        this(owner);

        this.platformId = i;
        this.encodingId = j;
    }

    public final OrientationHelper getStream() {
        return this.owner;
    }

    public final int getTable() {
        return this.platformId;
    }

    public final int getState() {
        return this.encodingId;
    }

    /**
     * applyLimits and read do nothing at this level, and getStreamAt always returns 0.
     */
    public void applyLimits(int firstCode, int lastCode) {
    }

    public int getStreamAt(int entry) {
        return 0;
    }

    public void read(BigEndianGlyphReader reader) {
    }

    /**
     * Resets both out-parameters through their one-element arrays: an empty byte array and an
     * offset of zero.
     */
    public void clearOutput(byte[][] data, long[] offset) {
        data[0] = new byte[0];
        offset[0] = 0L;
    }

    // Everything except platform 3 / encoding 4 (Big5) is written as a plain 16-bit code
    public final boolean getNext() {
        return (platformId & 0xffff) != 3 || (encodingId & 0xffff) != 4;
    }

    public final byte[] encodeChar(int codePoint) {
        // Both IDs are compared as unsigned 16-bit values, so only their low 16 bits decide the
        // branch.
        if ((platformId & 0xffff) == 3 && (encodingId & 0xffff) == 4) {
            AsciiEncoding big5 = ByteArrays.fromString("big5");

            //get Unicode string
            byte[] unicodeBytes = AsciiEncoding.getEncoding().getBytes(new char[]{(char) (codePoint & 0xffff)});

            return AsciiEncoding.convert(AsciiEncoding.getEncoding(), big5, unicodeBytes);
        }
        // The short cast keeps the low 16 bits; for example, 0x12345 becomes 0x2345.
        return BitConverter2.GetBytes((short) codePoint);
    }
}
