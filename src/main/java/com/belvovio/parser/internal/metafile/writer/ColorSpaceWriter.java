/*
 * Writes an RgbQuad as red, green, blue, then reserved through the plain write overload;
 * FontWriter and StretchDibWriter delegate their color fields here, so reordering changes their
 * layouts too.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;

public class ColorSpaceWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        RgbQuad record = (RgbQuad) data;

        writer.write(record.getRed());
        writer.write(record.getGreen());
        writer.write(record.getBlue());
        writer.write(record.getReserved());
    }
}
