/*
 * Builds margin data for a compound record. The base part holds the record's own bounds, and one
 * child entry is created for each record from getCompoundMargins, all sharing the same start and
 * end points.
 */
package com.belvovio.parser.internal.c.a.s.internal.margins;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.CompoundLayoutRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout.LayoutRecordBase;

import java.util.ArrayList;
import java.util.List;

public class CompoundMargin extends MarginData
{
    public List<MarginData> margins;

    public CompoundMargin(CompoundLayoutRecord target, PointF2 start, PointF2 end)
    {
        super(target, start, end);
        List<LayoutRecordBase> records = target.getCompoundMargins();
        this.margins = new ArrayList<MarginData>(records.size());
        // Children use the plain MarginData constructor, so isCompound is false on each one even
        // when a child record is compound.
        for (LayoutRecordBase record : records)
        {
            this.margins.add(new MarginData(record, start, end));
        }
    }

    @Override
    public boolean isCompound()
    {
        return true;
    }

    @Override
    public List<MarginData> getCompoundMargins() 
    {
        return this.margins;
    }
}
