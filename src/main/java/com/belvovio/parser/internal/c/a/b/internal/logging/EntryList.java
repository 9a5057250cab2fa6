/*
 * Returns entries by index from an array that starts empty; while it stays empty, getEntry throws
 * ArrayIndexOutOfBoundsException for every index.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

public class EntryList
{
    EntryInfo[] entries = new EntryInfo[0];
    // The given entries are not stored.
    public EntryList(EntryInfo[] entries)
    {
    }
    public EntryList()
    {
    }
    public EntryInfo getEntry(int index)
    {
        return this.entries[index];
    }
}
