/*
 * Serializes a TextElement record. It writes font id and size, three 32-bit offsets, character and
 * word spacing converted by ObjectCasts.toUInt32, an optional bounds block, then the text as ASCII
 * bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.TextElement;

public class FloatPairRecordWriter extends com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        TextElement textElement = (TextElement) emfRecord;
        streamWriter.writeInt(textElement.getFontId());
        streamWriter.writeInt(textElement.getFontSize());
        streamWriter.write(textElement.getStartOffset() & 0xffffffffL);
        streamWriter.write(textElement.getEndOffset() & 0xffffffffL);
        streamWriter.write(textElement.getBaseOffset() & 0xffffffffL);
        // The float is boxed and passed to toUInt32 with the argument 13, the same call used for
        // word spacing on the next line.
        streamWriter.write(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32(Float.valueOf(textElement.getCharSpacing()), 13));
        streamWriter.write(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32(Float.valueOf(textElement.getWordSpacing()), 13));
        // Bounds are written only when the end offset is not 256. An end offset of 100 writes them
        // and 256 omits them, so a reader must apply the same test.
        if (textElement.getEndOffset() != 256) {
        new com.belvovio.parser.internal.metafile.writer.ClipWriter().write(streamWriter,textElement.getTextBounds());
        }
        // No length prefix is written here for the text.
        streamWriter.write(com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding.getInstance().getBytes(textElement.getContent()));
        return true;
    }

}
