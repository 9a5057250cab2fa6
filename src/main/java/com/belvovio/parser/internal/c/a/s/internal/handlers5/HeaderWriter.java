package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.metafile.writer.ExtentWriter;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.ConfigRecord;

/**
 * Writes a header in a fixed layout: key, mode, extent data, a 16-bit extent, a 32-bit zero field, then
 * the tag.
 */
public class HeaderWriter {

    /**
     * Write the header to a stream.
     *
     * @param rec
     *            Record to serialize.
     * @param stream
     *            Stream to write.
     */
    public final boolean write(ConfigRecord rec, SeekableStream stream) {
        StreamWriter2 sw = new StreamWriter2(stream);

        // placeable metafile key
        sw.write(2596720087L);
        sw.write(rec.getMode());

        new ExtentWriter().write(sw, rec.getStyle());

        // The mask keeps the low 16 bits, and the zero field written next takes a fixed slot.
        sw.write(rec.getExtent() & 0xFFFF);
        // reserved field
        sw.writeInt32(0);

        sw.write(rec.getTag());

        return true;
    }
}
