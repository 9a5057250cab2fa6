/*
 * Writes a Palette as version, flags and size, each masked to 0..65535, then each entry of the
 * array as a left/right pair through WordPairWriter, then the offset. The entry count itself is
 * not written.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Palette;

public class PaletteEntriesWriter  extends RecordWriter {

    public void write(StreamWriter2 writer, Item data) {
        Palette record = (Palette) data;

        writer.write(record.getVersion() & 0xFFFF);
        writer.write(record.getFlags() & 0xFFFF);
        writer.write(record.getSize() & 0xFFFF);

        for (int i = 0; i < record.getEntries().length; i++) {
            new WordPairWriter().write(writer, record.getEntries()[i]);
        }
        writer.write(record.getOffset() & 0xFFFF);
    }

}
