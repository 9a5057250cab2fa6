/*
 * Parses a select-object record into a StyleRefRecord built from record[0]. Its whole body is read
 * as a FontRecord by FontRecordReader, whose argument is twice the record position minus 6, kept
 * to 32 bits. For example, a position of 10 gives 14.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.objectreaders.FontRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.StyleRefRecord;

public class SelectObjectRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        StyleRefRecord styleRefRecord = new StyleRefRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // Each intermediate result is masked to 32 bits, so the arithmetic stays in unsigned
        // 32-bit range.
        styleRefRecord.setStyleRef((FontRecord) new FontRecordReader(((styleRefRecord.getPosition() & 0xffffffffL) * 2L & 0xffffffffL) - 6L & 0xffffffffL).read(reader));
        // No validation happens here, so this handler always returns true unless the font reader
        // throws.
        record[0] = styleRefRecord;
        return true;
    }
}
