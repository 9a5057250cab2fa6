/*
 * Writes a FontRecord field by field: height, width, escapement and orientation, weight, the
 * italic, underline and strike-out values, character set, the precision and quality values, pitch
 * and family, and finally the face name. Each getter's return type picks the write overload, so
 * this code fixes no field widths itself, and no length is written before the face name.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecord;

public class DibBitmapWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        FontRecord record = (FontRecord) data;

        writer.write(record.getHeight());
        writer.write(record.getWidth());
        writer.write(record.getEscapement());
        writer.write(record.getOrientation());
        writer.write(record.getWeight());
        writer.write(record.getItalic());
        writer.write(record.getUnderline());
        writer.write(record.getStrikeOut());
        writer.write(record.getCharSet());
        writer.write(record.getOutPrecision());
        writer.write(record.getClipPrecision());
        writer.write(record.getQuality());
        writer.write(record.getPitchAndFamily());
        writer.write(record.getFaceName());
    }

}
