/*
 * Wraps the first record of the array in a rectangle record whose rectangle is read from the
 * stream through a StreamReader2, then puts that record back in place of the original.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.filtercore.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records.RectangleRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class CodeSetFilter
    extends FilterBase
{

    @Override
    public boolean apply(RecordReader[] records, SeekableStream stream)
    {
        RectangleRecord rectangleRecord = new RectangleRecord(records[0]);
        // The read consumes bytes from the shared stream, so the stream must be positioned at the
        // rectangle data before apply is called.
        rectangleRecord.setRectangle(RectangleReader.readRectangle(new StreamReader2(stream)).getValue());

        // Only slot 0 is read and replaced, so the array needs at least one element.
        records[0] = rectangleRecord;
        return true;
    }
}
