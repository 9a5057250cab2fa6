/*
 * Loads a table whose header sits at the stored offset. The header holds a fixed-point scale and
 * three unsigned 16-bit values: two offsets, counted from that start, that locate a ScriptList and
 * a SubtableRecordList, and an index passed to readSubtable. The base readData runs last. A
 * DuplicateGlyphException or UnsupportedFormatException stops the read silently, so fields read
 * before it stay set and the rest keep their defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public abstract class CffDictionaryTable extends LazyTableData
{
    protected float scale;
    protected ScriptList scriptList;
    public final ScriptList getScriptList()
    {
        return this.scriptList;
    }

    protected SubtableRecordList subtables;
    public final SubtableRecordList getSubtables()
    {
        return this.subtables;
    }

    public CffDictionaryTable(ParseNode record, long offset, long length, long index)
    {
        super(record, offset, length, index);
    }

    @Override
    public void readData(BigEndianReader reader)
    {
        reader.seek(this.getOffset() & 0xFFFFFFFFL);
        try
        {
            this.scale = reader.readFixed();
            int scriptListOffset = reader.readUnsignedShort();
            int subtablesOffset = reader.readUnsignedShort();
            int subtableIndex = reader.readUnsignedShort();
            this.scriptList = FontTable.loadTable(new ScriptList((this.getOffset() & 0xFFFFFFFFL) + (scriptListOffset & 0xFFFF) & 0xFFFFFFFFL), reader);
            this.subtables = FontTable.loadTable(new SubtableRecordList((this.getOffset() & 0xFFFFFFFFL) + (subtablesOffset & 0xFFFF) & 0xFFFFFFFFL), reader);
            this.readSubtable(subtableIndex, reader);
            super.readData(reader);
        }
        catch (DuplicateGlyphException | UnsupportedFormatException ignored) { }
        catch (RuntimeException ex) { throw ex; }
    }

    /**
     * Called after scriptList and subtables are assigned, so an implementation can use both.
     */
    public abstract void readSubtable(int index, BigEndianReader reader);
}
