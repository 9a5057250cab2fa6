/*
 * Wraps the first record in a flag record whose flags come from one value read from the stream,
 * and stores it back in slot 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.filtercore.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records.FlagRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class FlagFilter
    extends FilterBase
{

    @Override
    public boolean apply(RecordReader[] records, SeekableStream stream)
    {
        FlagRecord flagRecord = new FlagRecord(records[0]);

        StreamReader2 r = new StreamReader2(stream);
        // One readValue call consumes the flags, leaving the stream just past them for whatever
        // reads it next.
        flagRecord.setFlags(r.readValue());

        records[0] = flagRecord;
        return true;
    }
}
