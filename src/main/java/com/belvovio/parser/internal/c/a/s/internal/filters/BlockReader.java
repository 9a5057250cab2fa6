/*
 * Wraps the incoming record in a BlockBuffer whose content ContentParser builds from the given
 * stream, which is read from even though the parameter is called output. The block replaces e[0],
 * and the filter always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.ContentParser;
import com.belvovio.parser.internal.c.a.s.internal.records4.BlockBuffer;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class BlockReader extends FilterBase {
    @Override
    public boolean apply(RecordReader[] e, SeekableStream output) {
        BlockBuffer block = new BlockBuffer(e[0]);
        block.setContent(ContentParser.parse(new BinaryReader(output)));
        e[0] = block;
        return true;
    }
}
