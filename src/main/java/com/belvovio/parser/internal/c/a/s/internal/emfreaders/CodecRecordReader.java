/*
 * Reads a TextRecord body into a comment record and always returns true. It reads a rectangle
 * through ObjectFactory2 and a CodePage count, then CodePage times two bytes decoded as UTF-16LE
 * text.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.metafile.records3.EmfCommentRecord;

public class CodecRecordReader {
    public final boolean read(EmfCommentRecord[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.TextRecord record = new com.belvovio.parser.internal.metafile.records3.TextRecord(records[0]);
        record.setFont((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        record.setCodePage(reader.readUInt32());
        // two bytes per character
        byte[] textBytes = (reader.readBytes((int) (record.getCodePage()) * 2));
        // For example, a CodePage value of 5 reads 10 bytes and yields five UTF-16 code units,
        // each pair taken low byte first.
        record.setText(new String(textBytes, java.nio.charset.StandardCharsets.UTF_16LE));
        records[0] = record;
        return true;
    }

}
