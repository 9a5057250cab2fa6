/*
 * Writes a DrawContext as left, then right, each masked to 0..65535, so a left of -1 becomes
 * 65535; PaletteEntriesWriter calls it once for each palette entry.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.core.graphics.imaging.internal.records.DrawContext;

public class WordPairWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        DrawContext record = (DrawContext) data;

        writer.write(record.getLeft() & 0xFFFF);
        writer.write(record.getRight() & 0xFFFF);
    }


}
