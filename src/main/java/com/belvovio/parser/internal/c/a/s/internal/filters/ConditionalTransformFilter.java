/*
 * Turns the first record into a line-style record by reading four header values from the stream,
 * then a dash pattern whose element count is the cap value just read. Which parser reads that
 * pattern depends on the style's hasDash result. The built style replaces slot 0, and apply
 * returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.filtercore.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.ListParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.PointReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.LineStyle;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class ConditionalTransformFilter
    extends FilterBase
{

    @Override
    public boolean apply(RecordReader[] records, SeekableStream stream)
    {

        LineStyle ls = new LineStyle(records[0]);
        StreamReader2 r = new StreamReader2(stream);

        // These four reads consume the stream in sequence, so their order must match the stream's
        // layout; reordering them would misread every later field.
        ls.setMiterLimit(r.readValue());
        ls.setLineWidth(r.readInt());
        ls.setDashCount(r.readInt());
        ls.setCap(r.readInt());

        if (ls.hasDash())
        {
            ls.setDashPattern(ArrayHelper2.cast((Object) ListParser.parse(ls.getCap(), r)));
        }
        else
        {
            ls.setDashPattern(ArrayHelper2.cast((Object) PointReader.readPoints(ls.getCap(), r)));
        }

        records[0] = ls;

        return true;
    }
}
