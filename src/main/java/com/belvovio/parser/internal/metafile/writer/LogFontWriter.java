/*
 * Writes an ExtendedHeader in the same order as EmfHeaderWriter: signature, version, size and
 * color space type as unsigned 32-bit longs, nine endpoint ints through TransformWriter, three
 * gamma ints, then the file name.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ExtendedHeader;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.graphics.imaging.ms.System.StringHelper;

public class LogFontWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        ExtendedHeader record = (ExtendedHeader) data;

        writer.write(record.getSignature() & 0xFFFFFFFFL);
        writer.write(record.getVersion() & 0xFFFFFFFFL);
        writer.write(record.getSize() & 0xFFFFFFFFL);
        writer.write(record.getColorSpaceType() & 0xFFFFFFFFL);
        new TransformWriter().write(writer, record.getEndpoints());

        writer.writeInt(record.getGammaRed());
        writer.writeInt(record.getGammaGreen());
        writer.writeInt(record.getGammaBlue());
        // Unlike EmfHeaderWriter, the name is encoded with getUnicode rather than ASCII. A null or
        // empty name adds nothing, and no terminator is appended.
        if (!StringHelper.isNullOrEmpty(record.getFileName()))
            writer.write(AsciiEncoding.getUnicode().getBytes(record.getFileName()));
    }

}
