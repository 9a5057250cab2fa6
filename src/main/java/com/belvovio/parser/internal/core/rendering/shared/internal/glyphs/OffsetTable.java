/*
 * Parses, from the constructor, a chain of variable-length entries starting at byte 10, recording
 * where each entry begins, then an optional count-prefixed byte block. An entry holds 16-bit
 * flags, a 16-bit size, a value pair and 0, 2, 4 or 8 trailing bytes. Flag bits choose those
 * sizes, and the accessors repeat the same bit tests to find each field.
 */
package com.belvovio.parser.internal.core.rendering.shared.internal.glyphs;

import com.belvovio.parser.internal.core.rendering.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.rendering.shared.internal.data.DataSegment;

public class OffsetTable extends TableBase
{
    /**
     * Start offset of each entry, in the order the entries were read.
     */
    private final List<Integer> offsets = new List<Integer>();
    
    private int dataStart;
    
    private int extraCount;
    
    public OffsetTable(DataSegment source, int start, int nestingLimit)
    {
        super(source, start, nestingLimit, 1);
        parse();
    }
    
    @Override
    protected void parse()
    {
        if (initialized)
            return;
        if (initialized)
            return;
        
        // flags is seeded with 0x20 so that at least one entry is always read.
        int offset = 10;
        int flags = 0x20;
        
        // entries follow each other while flag 0x20 is set
        while ((flags & 0x20) == 0x20)
        {
            this.offsets.addItem(offset);
            
            flags = buffer.readUInt16(offset);
            
            // Skips flags and size. Bit 1 then selects a pair of 16-bit values (4 bytes) or of
            // bytes (2). Example: flags 0x21 at 10 gives 14, then 18, with no trailing bytes, so
            // the next entry starts at 18.
            offset += 4;
            if ((flags & 1) == 1)
                offset += 4;
            else
                offset += 2;
            
            // Bits 8, 0x40 and 0x80 are tested in that order, so only the first one set counts;
            // getExtraSize keeps the same order.
            if ((flags & 8) == 8)
                offset += 2;
            else if ((flags & 0x40) == 0x40)
                offset += 4;
            else if ((flags & 0x80) == 0x80)
                offset += 8;
        }
        
        int end = offset;
        // Only the last entry's flags are tested here, since the loop exits on the first entry
        // without 0x20.
        if ((flags & 0x100) == 0x100)
        {
            this.extraCount = buffer.readUInt16(offset);
            offset += 2;
            this.dataStart = offset;
            end = offset + this.extraCount * 1;
        }
        
        // Whatever follows the last entry or the extra block is recorded as extra length.
        setExtraLength(getLength() - end);
    }
    
    public final int getFlags(int index)
    {
        // Reads the entry's first 16 bits.
        return buffer.readUInt16(this.offsets.get_Item(index));
    }
    
    public final int getEntryCount()
    {
        return this.offsets.size();
    }
    
    public final int getSize(int index)
    {
        return buffer.readUInt16(2 + this.offsets.get_Item(index));
    }
    
    public final int getValue(int index)
    {
        // The value pair starts 4 bytes into the entry, after flags and size.
        int offset = 4 + this.offsets.get_Item(index);
        
        if ((getFlags(index) & 1) == 1)
        {
            return buffer.readUInt16(offset);
        }
        else
        {
            return buffer.readByte(offset);
        }
    }
    
    public final int getAltValue(int index)
    {
        // The second half of the pair is 2 bytes on with bit 1 set, otherwise 1 byte on.
        int offset = 4 + this.offsets.get_Item(index);
        
        if ((getFlags(index) & 1) == 1)
        {
            return buffer.readUInt16(offset + 2);
        }
        else
        {
            return buffer.readByte(offset + 1);
        }
    }
    
    public final int getExtraSize(int index)
    {
        int flags = getFlags(index);
        if ((flags & 8) == 8)
            return 2;
        else if ((flags & 0x40) == 0x40)
            return 4;
        else if ((flags & 0x80) == 0x80)
            return 8;
        else
            return 0;
    }
    
    public final byte[] getBytes(int index)
    {
        int flags = getFlags(index);
        // Skips the 4-byte header and the value pair to reach the trailing bytes, whose count
        // comes from getExtraSize.
        int offset = this.offsets.get_Item(index) + 4;
        
        if ((flags & 1) == 1)
            offset += 4;
        else
            offset += 2;
        
        int size = getExtraSize(index);
        byte[] bytes = new byte[size];
        buffer.copyBytes(offset, bytes, 0, size);
        return bytes;
    }
    
    @Override
    public int getExtraCount()
    {
        return this.extraCount;
    }
    
    @Override
    public DataSegment getExtraData()
    {
        // The count-prefixed block recorded by parse, extraCount bytes long.
        return (DataSegment) buffer.slice(dataStart, getExtraCount());
    }
}
