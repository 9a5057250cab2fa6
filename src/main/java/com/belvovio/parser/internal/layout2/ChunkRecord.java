/*
 * Holds a chunk record's count, flag bits, marker, owner, entries and padding bytes, and computes
 * the record's serialized size in bytes. sizeOf reads count, flags and entries. When the total is
 * not a multiple of 4, it replaces data with a zero-filled padding array, so calling it can change
 * what getData returns.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public final class ChunkRecord extends ObjectValue
{
    private int count;
    
    private short flags;
    
    private ArrayHelper2 owner;
    
    private short marker;
    
    private ChunkEntry[] entries;
    
    private byte[] data;
    
    public final int getCount()
    {
        return this.count;
    }
    
    public final void setCount(int value)
    {
        this.count = value;
    }
    
    public final short getFlags()
    {
        return this.flags;
    }
    
    public final void setFlags(short value)
    {
        this.flags = value;
    }
    
    public final ArrayHelper2 getOwner()
    {
        return this.owner;
    }
    
    public final void setOwner(ArrayHelper2 value)
    {
        this.owner = value;
    }
    
    public final short getMarker()
    {
        return this.marker;
    }
    
    public final void setMarker(short value)
    {
        this.marker = value;
    }
    
    public final ChunkEntry[] getEntries()
    {
        return this.entries;
    }
    
    public final void setEntries(ChunkEntry[] value)
    {
        this.entries = value;
    }
    
    public final byte[] getData()
    {
        return this.data;
    }
    
    public final void setData(byte[] value)
    {
        this.data = value;
    }
    
    /**
     * Starts from 12 bytes. It adds count times 8 when flag 2048 is set, which is checked first;
     * otherwise count times 4 for flag 16384, otherwise count times 8. It then adds count more
     * bytes when entries is non-empty. Example: count 3, flags 16384 and two entries gives 12 + 12
     * + 3 = 27, padded by 1 to 28.
     */
    public int sizeOf()
    {
        int i = 4;
        i += 4;
        i += 4;
        if (this.count > 0)
            if ((this.flags & 2048) > 0)
                i += this.count * 8;
            else if ((this.flags & 16384) > 0)
                i += this.count * 4;
            else
                i += this.count * 8;
        if (this.entries != null && this.entries.length > 0)
            i += this.count;
        // pad the size to a multiple of 4 bytes
        if (i % 4 != 0)
        {
            this.data = new byte[4 - i % 4];
            if (this.data != null)
                i += this.data.length;
        }
        return i;
    }
}
