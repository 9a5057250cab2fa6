/*
 * Extends LongRecord2 with five short fields and a DibImage reference, each stored as given by its
 * setter. It also adds a check that relates the base record's position to its size, and the
 * DibImage stays null until setPalette is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;

public class FiveShortRecord extends LongRecord2 {
    private short mode;
    private short format;
    private short depth;
    private short planes;
    private short channels;
    private DibImage palette;

    public FiveShortRecord(StructureBase other) {
        super(other);
    }

    public final short getMode() {
        return this.mode;
    }

    public final void setMode(short value) {
        this.mode = value;
    }

    public final short getFormat() {
        return this.format;
    }

    public final void setFormat(short value) {
        this.format = value;
    }

    public final short getDepth() {
        return this.depth;
    }

    public final void setDepth(short value) {
        this.depth = value;
    }

    public final short getPlanes() {
        return this.planes;
    }

    public final void setPlanes(short value) {
        this.planes = value;
    }

    public final short getChannels() {
        return this.channels;
    }

    public final void setChannels(short value) {
        this.channels = value;
    }

    public final DibImage getPalette() {
        return this.palette;
    }

    public final void setPalette(DibImage value) {
        this.palette = value;
    }

    // Compares the unsigned position with the high byte of the size plus three.
    public final boolean isSignatureValid() {
        // For example, a size of 0x0512 gives 0x05 + 3 = 8, so a position of 8 returns false and
        // any other position returns true. The mask keeps only the low 32 bits of the position, so
        // a negative int position compares as a large positive number.
        return (getPosition() & 0xffffffffL) != ((getSize() & 0xffff) >> 8) + 3;
    }
}
