/*
 * Writes a palette as a uint32 style flags field, a uint32 entry count, and then the palette
 * entries through RecordArrayWriter.writeBlocks.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.PaletteRecord;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class PaletteRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        PaletteRecord paletteRecord = (PaletteRecord) record;
        output.writeUInt32(paletteRecord.getStyleFlags() & 0xFFFFFFFFL);
        // The count comes from the stored field and is written before the entries it describes.
        output.writeUInt32(paletteRecord.getPaletteCount() & 0xFFFFFFFFL);
        RecordArrayWriter.writeBlocks(paletteRecord.getPaletteEntries(), output);
    }
}
