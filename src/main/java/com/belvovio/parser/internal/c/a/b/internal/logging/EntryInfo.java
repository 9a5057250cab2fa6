/*
 * Holds one entry: its offset and length as time spans, a symbol name, a kind token, an index and
 * a display name. All of them are fixed at construction and read back through getters.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

import com.belvovio.parser.internal.barcode.core.TimeSpan2;

public class EntryInfo
{
    private TimeSpan2 offset;
    private TimeSpan2 length;
    private String symbolName;
    private Token kind;
    private int index;
    private String displayName;
    public EntryInfo(TimeSpan2 offset, TimeSpan2 length, String symbolName, Token kind, int index, String displayName)
    {
        // The next two assignments replace these zero spans with the arguments, so passing null
        // still leaves the field null.
        this.offset = new TimeSpan2(0L);
        this.length = new TimeSpan2(0L);
        this.offset = offset;
        this.length = length;
        this.symbolName = symbolName;
        this.kind = kind;
        this.index = index;
        this.displayName = displayName;
    }
    public TimeSpan2 getOffset()
    {
        return offset;
    }
    public TimeSpan2 getLength()
    {
        return length;
    }
    public String getSymbolName()
    {
        return symbolName;
    }
    public Token getKind()
    {
        return kind;
    }
    public int getIndex()
    {
        return index;
    }
    public String getDisplayName()
    {
        return displayName;
    }
    /**
     * Returns the display name as given, so a null display name makes toString return null.
     */
    @Override
    public String toString()
    {
        return getDisplayName();
    }
}
