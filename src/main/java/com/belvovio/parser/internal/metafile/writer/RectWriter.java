/*
 * Writes a ColorEntry as flags, then blue, green and red, the reverse of ColorSpaceWriter's
 * red-first order; PaletteWriter calls it once for each table entry.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ColorEntry;

public class RectWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        ColorEntry record = (ColorEntry) data;

        writer.write(record.getFlags());
        writer.write(record.getBlue());
        writer.write(record.getGreen());
        writer.write(record.getRed());
    }
}
