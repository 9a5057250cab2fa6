/*
 * Parses a content specification made of three 32-bit integers (length, type and flags), a
 * rectangle, and data read according to the flags. The bytes left in the record after these fields
 * are then read as one block. Its size is the record's other value minus the bytes already
 * consumed.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.helpers.ChecksumHelper;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.ContentSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class ContentReader extends FilterBase {

    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        ContentSpec spec = new ContentSpec(e[0]);
        BinaryReader reader = new BinaryReader(input);
        // The start position lets the trailing read subtract what has been consumed so far. For
        // example, an other value of 40 after 30 bytes read leaves 10 bytes.
        long recordStart = input.getPosition();

        spec.setContentLength(reader.readInt32());
        spec.setContentType(reader.readInt32());
        spec.setContentFlags(reader.readInt32());
        spec.copyContentColorTo(RectangleReader.readRectangle(reader).copy());
        // The flags just read are passed to ChecksumHelper with the reader, so setContentFlags
        // must run before this call.
        spec.setContentData(ChecksumHelper.readBytes(spec.getContentFlags(), reader));
        // The rest of the record is taken as it is
        spec.setContentData(reader.readBytes(spec.getOtherValue() - (int) (input.getPosition() - recordStart)));
        e[0] = spec;
        return true;
    }
}
