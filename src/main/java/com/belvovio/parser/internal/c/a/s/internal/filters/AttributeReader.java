/*
 * Reads two single-precision floats, horizontal then vertical, into a ScaleRecord wrapping the
 * incoming record. The record is returned in e[0], and the filter always reports success after
 * consuming 8 bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records.ScaleRecord;

public class AttributeReader extends FilterBase {

    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        ScaleRecord scale = new ScaleRecord(e[0]);
        BinaryReader reader = new BinaryReader(input);

        scale.setHorizontal(reader.readSingle());
        scale.setVertical(reader.readSingle());
        e[0] = scale;
        return true;
    }
}
