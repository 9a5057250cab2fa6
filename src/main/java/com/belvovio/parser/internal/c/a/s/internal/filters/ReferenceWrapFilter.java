/*
 * Wraps the first record in a dimensions record, sets its color from ColorParser reading the
 * stream, and writes the result back into slot 0 of the array.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.filtercore.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.ColorParser;
import com.belvovio.parser.internal.c.a.s.internal.records.Dimensions;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class ReferenceWrapFilter
    extends FilterBase
{

    @Override
    public boolean apply(RecordReader[] records, SeekableStream stream)
    {
        Dimensions dimensions = new Dimensions(records[0]);
        // ColorParser decides how many bytes the color takes, so the stream position afterwards
        // depends on its parsing.
        dimensions.setColor(ColorParser.parse(new StreamReader2(stream)));

        records[0] = dimensions;
        return true;
    }
}
