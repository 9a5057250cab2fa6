/*
 * Reads one 32-bit integer into a FlagBuffer that wraps the incoming record and returns it in
 * e[0]. Only those 4 bytes are consumed, and the filter always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records4.FlagBuffer;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class FlagReader extends FilterBase {
    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        FlagBuffer buff = new FlagBuffer(e[0]);
        BinaryReader reader = new BinaryReader(input);
        buff.setValue(reader.readInt32());
        e[0] = buff;
        return true;
    }
}
