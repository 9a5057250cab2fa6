/*
 * Reads a 30-byte block: an int64, six int16 values, an int64 and an int16 checksum, and read
 * throws when the checksum fails. Metafile2 uses it for type 2 files, taking bounds from getBounds
 * when isValid holds and DPI from getUnitsPerInch.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile3;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class PlaceableHeader {
    private long left;
    private short top;
    private short right;
    private short bottom;
    private short unitsPerInch;
    private short height;
    private short inch;
    private long reserved;
    private short checksum;

    public final void read(StreamReader2 reader) {
        left = reader.readInt64();
        top = reader.readInt16();
        this.right = reader.readInt16();
        this.bottom = reader.readInt16();
        this.unitsPerInch = reader.readInt16();
        this.height = reader.readInt16();
        this.inch = reader.readInt16();
        this.reserved = reader.readInt64();
        this.checksum = reader.readInt16();
        this.validateChecksum();
    }

    private void validateChecksum() {
        // XOR of 16-bit words: the low and high halves of the low 32 bits of left and of reserved,
        // plus the six int16 fields; higher bits of the int64 fields do not take part.
        short checksum = 0;
        checksum ^= (short) (this.left & 0xFFFFFFFFL & 0xFFFF);
        checksum ^= (short) ((this.left & 0xFFFF0000L & 0xFFFFFFFFL) >> 16);
        checksum ^= this.top;
        checksum ^= this.right;
        checksum ^= this.bottom;
        checksum ^= this.unitsPerInch;
        checksum ^= this.height;
        checksum ^= this.inch;
        checksum ^= (short) (this.reserved & 0xFFFFFFFFL & 0xFFFF);
        checksum ^= (short) ((this.reserved & 0xFFFF0000L & 0xFFFFFFFFL) >> 16);

        boolean blnCheck = checksum != this.checksum;
        if (blnCheck) {
            // A mismatch aborts read, so a Metafile2 for a type 2 file with a bad checksum fails
            // in its constructor.
            throw new InvalidOperationException("Metafile checksum is invalid.");
        }
    }

    public final boolean isValid() {
        // Both differences must be positive; with unitsPerInch 1000 and right 200 the width in
        // getBounds is 800.
        boolean blnIsValid = (this.unitsPerInch - this.right) > 0 && (this.height - this.bottom) > 0;
        return blnIsValid;
    }

    public final RectangleF2 getBounds() {
        return new RectangleF2(0, 0, this.unitsPerInch - this.right, this.height - this.bottom);
    }

    /**
     * Returns the value read into inch, the sixth int16 field.
     */
    public final int getUnitsPerInch() {
        return inch;
    }
}
