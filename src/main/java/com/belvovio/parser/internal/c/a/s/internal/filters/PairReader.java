/*
 * Reads two single-precision floats into the first and second fields of a PairBuffer wrapping the
 * incoming record, in that order. The buffer is returned through e[0] after 8 bytes are consumed.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records4.PairBuffer;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class PairReader extends FilterBase {
    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        PairBuffer buffer = new PairBuffer(e[0]);
        BinaryReader reader = new BinaryReader(input);
        buffer.setFirst(reader.readSingle());
        buffer.setSecond(reader.readSingle());
        e[0] = buffer;
        return true;
    }
}
