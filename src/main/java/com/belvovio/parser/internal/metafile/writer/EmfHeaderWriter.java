/*
 * Writes a FileHeader: four fields as unsigned 32-bit longs, the endpoints as nine ints through
 * TransformWriter, three gamma ints, then the file name as ASCII bytes. LogFontWriter writes the
 * same layout from an ExtendedHeader, but encodes the name with the Unicode encoding.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FileHeader;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.graphics.imaging.ms.System.StringHelper;

public class EmfHeaderWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        FileHeader record = (FileHeader) data;

        writer.write(record.getSignature() & 0xFFFFFFFFL);
        writer.write(record.getVersion() & 0xFFFFFFFFL);
        writer.write(record.getSize() & 0xFFFFFFFFL);
        writer.write(record.getColorSpaceType() & 0xFFFFFFFFL);

        new TransformWriter().write(writer, record.getEndpoints());

        writer.writeInt(record.getGammaRed());
        writer.writeInt(record.getGammaGreen());
        writer.writeInt(record.getGammaBlue());
        // A null or empty name writes nothing, and no length or terminator is written around the
        // name bytes.
        if (!StringHelper.isNullOrEmpty(record.getFileName()))
            writer.write(AsciiEncoding.getAscii().getBytes(record.getFileName()));
    }
}
