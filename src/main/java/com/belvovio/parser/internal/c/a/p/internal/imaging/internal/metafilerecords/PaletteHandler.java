/*
 * Reads a palette record into a SetPaletteRecord2: an object index, a start index, an entry count,
 * then that many four-byte colour entries. Each entry is packed into an opaque ARGB int. Write
 * emits no bytes and only sets the write state's mode to 2.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPaletteRecord2;

public class PaletteHandler extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordhandlers.RecordHandler {
    @Override
    public boolean read(DataBlock2[] block, BinaryReader reader, ReadState state) {
        SetPaletteRecord2 record = new SetPaletteRecord2(block[0]);
        record.setObjectIndex(reader.readInt32());
        record.setStartIndex(reader.readInt32());
        record.setEntryCount(reader.readInt32());
        int entryCount = record.getEntryCount();
        // Rejects a negative count, or one whose 4-byte entries need more room than the record
        // size minus the 12 bytes of the three integers. Long arithmetic keeps count * 4 from
        // overflowing. For a size of 44, at most (44 - 12) / 4 = 8 entries pass.
        if (entryCount < 0 || (long) entryCount * 4 > (long) record.getSize() - 12) {
            throw new IllegalArgumentException("Palette entry count does not fit the record size.");
        }
        int[] colours = new int[entryCount];
        for (int i = 0; i < colours.length; i++) {
            // Each entry is four bytes. The first is discarded, and the next three are blue, green
            // and red.
            reader.readByte(); // skipped
            byte blue = reader.readByte();
            byte green = reader.readByte();
            byte red = reader.readByte();
            // Masking each byte with 0xff stops a negative byte from sign-extending into the other
            // channels. Blue 0x10, green 0x20 and red 0x30 give 0xFF302010.
            colours[i] = 0xff000000 | (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff; // 0xff = alpha
        }
        record.setColors(colours);
        block[0] = record;
        return true;
    }

    @Override
    public void write(DataBlock2 block, BinaryWriter writer, WriteState state) {
        state.mode = 2;
    }
}
