/*
 * Wraps the first record in a WrapperRecord and stores it back in slot 0, without touching the
 * stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.filtercore.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records.WrapperRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class WrapperFilter
    extends FilterBase
{

    @Override
    public boolean apply(RecordReader[] records, SeekableStream stream)
    {
        // Unlike the other filters here, nothing is read, so the stream position is unchanged
        // after apply.
        records[0] = new WrapperRecord(records[0]);

        return true;
    }

}
