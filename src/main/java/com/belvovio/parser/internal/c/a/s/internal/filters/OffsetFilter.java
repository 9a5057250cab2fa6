/*
 * Builds a state operand from the first record, sets its offset to one int read from the stream,
 * and replaces slot 0 with it.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.filtercore.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.StateOperand;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class OffsetFilter
    extends FilterBase
{

    @Override
    public boolean apply(RecordReader[] records, SeekableStream stream)
    {

        StateOperand operand = new StateOperand(records[0]);
        // The StreamReader2 here is created for this single read, but reading still advances the
        // shared stream.
        operand.setOffset(new StreamReader2(stream).readInt());

        records[0] = operand;
        return true;
    }
}
