/*
 * Holds palette flags, a count and int entries; setting the entries also sets the count to their
 * length, so four entries give a count of 4, while setPaletteCount alone leaves the entries
 * untouched.
 */
package com.belvovio.parser.internal.document.model;

public final class PaletteRecord extends ModelObject {
    private int paletteFlags;

    public final void setPaletteFlags(int value) {
        this.paletteFlags = value;
    }

    private int paletteCount;

    public final int getPaletteCount() {
        return this.paletteCount;
    }

    public final void setPaletteCount(int value) {
        this.paletteCount = value;
    }

    private int[] paletteEntries;

    public final void setPaletteEntries(int[] value) {
        this.paletteEntries = value;
        this.paletteCount = value.length;
    }
}
