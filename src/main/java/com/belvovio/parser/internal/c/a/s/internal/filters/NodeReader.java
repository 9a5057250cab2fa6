/*
 * Wraps the incoming record in a NodeBuffer and puts it back in e[0]. No field is read from the
 * stream here, and the filter always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records4.NodeBuffer;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class NodeReader extends FilterBase {
    @Override
    public boolean apply(RecordReader[] e, SeekableStream output) {
        NodeBuffer node = new NodeBuffer(e[0]);
        new BinaryReader(output);
        e[0] = node;
        return true;
    }
}
