/*
 * Wraps the incoming record in a TypeWrapperBuffer and puts it back in e[0] without reading from
 * the stream. The filter always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.TypeWrapperBuffer;

public class TypeWrapperReader extends FilterBase {
    @Override
    public boolean apply(RecordReader[] e, SeekableStream output) {
        e[0] = new TypeWrapperBuffer(e[0]);
        return true;
    }
}
