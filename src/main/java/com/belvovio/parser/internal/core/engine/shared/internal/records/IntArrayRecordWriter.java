/*
 * Writes a ColorPalette2 record: its version and flags, each masked to its low 16 bits, and then
 * every raw palette entry through writeEntries. writeEntries reorders the bytes of each entry. It
 * is public and static, so other writers can call it without a palette record.
 */
package com.belvovio.parser.internal.core.engine.shared.internal.records;

import com.belvovio.parser.internal.c.a.s.internal.emf.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.StreamWriter2;

/**
 * The internal IntArrayRecordWriter class
 */
public class IntArrayRecordWriter extends RecordWriter {
    
    @Override
    public void write(StreamWriter2 output, FontRecordBase record) {
        ColorPalette2 palette = (ColorPalette2) record;
        output.write(palette.getVersion() & 0xffff);
        output.write(palette.getFlags() & 0xffff);
        writeEntries(output, palette.getRawEntries());
    }

    /**
     * An empty array writes nothing. A null array throws NullPointerException at the for-each. For
     * example, q = 0x00112233 gives r = 0x33, g = 0x2200 and b = 0x11, so 0x00332211 is written
     * and the top byte of q is dropped.
     */
    public static void writeEntries(StreamWriter2 output, int[] entries) {
        for (int q : entries) {
            // swap the lowest and the third byte, keep the middle one
            int r = (q & 0xff);
            int g = (q & 0xff00);
            int b = ((q >> 16) & 0xff);
            output.writeInt(r << 16 | g | b);
        }
    }
}
