/*
 * Reads a table starting two bytes past its offset: a value format, then a count of entries. The
 * entries load from the reader position just after the count, so they must load before the
 * CoverageTable, which is given the table start and the value format.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class OffsetTable extends IndexedTable
{

    private CoverageTable entries;
    public final CoverageTable getEntries()
    {
        return this.entries;
    }

    private int secondaryCount;
    public final int getSecondaryCount()
    {
        return this.secondaryCount;
    }

    private ValueRecordTable secondaryEntries;
    public final ValueRecordTable getSecondaryEntries()
    {
        return this.secondaryEntries;
    }

    public OffsetTable(long offset, int size)
    {
        super(offset, size);
    }

    @Override
    public void readData(BigEndianReader reader)
    {
        // The seek happens only when the reader is not already at that position.
        if (reader.getPosition() != ((offset & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL))
            reader.seek((offset & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL);

        int valueFormat = reader.readUnsignedShort() & 0xFFFF;
        this.secondaryCount = reader.readUnsignedShort();
        // A count of zero leaves secondaryEntries null instead of an empty table.
        this.secondaryEntries = (this.secondaryCount & 0xFFFF) == 0 ? null : FontTable.loadTable(new ValueRecordTable(this.secondaryCount, reader.getPosition(), offset & 0xFFFFFFFFL, false), reader);
        this.entries = loadTable(new CoverageTable(offset & 0xFFFFFFFFL, valueFormat), reader);
    }
}
