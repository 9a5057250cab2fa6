/*
 * Replaces the first record with a transform record whose value is a single int read from the
 * stream through a StreamReader2, and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.filtercore.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records.TransformRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class TransformFilter
    extends FilterBase
{

    @Override
    public boolean apply(RecordReader[] records, SeekableStream stream)
    {

        TransformRecord transform = new TransformRecord(records[0]);

        StreamReader2 reader = new StreamReader2(stream);

        // Any failure in readInt escapes before slot 0 is assigned, so the array keeps its
        // original record.
        transform.setValue(reader.readInt());

        records[0] = transform;
        return true;
    }
}
