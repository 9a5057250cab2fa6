/*
 * Lazily decodes a table of runs grouped into getCount() groups; every public accessor calls parse
 * first. From byte 10 come 16-bit last-run indices per group, then a 16-bit raw length and that
 * many raw bytes. These are followed by op bytes, primary value bytes and secondary value bytes,
 * each section's length known only after walking the ops. parse therefore walks them twice: once
 * to measure, once to fill delta-decoded primary values, secondary values and flags per run.
 */
package com.belvovio.parser.internal.core.rendering.shared.internal.glyphs;

import com.belvovio.parser.internal.core.rendering.shared.internal.data.DataSegment;

public class RunTable extends TableBase
{
    /**
     * Number of raw bytes after the header, read from the 16-bit word that follows the group
     * indices.
     */
    private int rawLength;
    
    private int runCount;
    
    private int headerEnd;
    
    private int tableEnd;
    
    private int valuesEnd;
    
    private int extraEnd;
    
    private int opCount;
    
    private int valueCount;
    
    private int flagCount;
    
    private int[] values;
    
    private int[] secondaryValues;
    
    private boolean[] flags;
    
    /**
     * starts[k] is the first run of group k, and starts[getCount()] is the total run count.
     */
    private int[] starts;
    
    public RunTable(DataSegment source, int start, int nestingLimit)
    {
        super(source, start, nestingLimit, 0);
    }
    
    @Override
    protected void parse()
    {
        if (initialized)
            return;
        if (initialized)
            return;
        
        // An empty source leaves all section bounds at zero and allocates no arrays.
        if (getSource().getLength() == 0)
        {
            this.rawLength = 0;
            this.runCount = 0;
            this.headerEnd = 0;
            this.tableEnd = 0;
            this.valuesEnd = 0;
            this.extraEnd = 0;
            return;
        }
        
        this.rawLength = buffer.readUInt16(10 + getCount() * 2);
        
        this.headerEnd = 10 + (getCount() + 1) * 2;
        this.tableEnd = headerEnd + this.rawLength * 1;
        
        // The last group's index plus one, e.g. last index 5 gives 6 runs.
        this.runCount = getOffset(getCount() - 1) + 1;
        this.values = new int[runCount];
        this.secondaryValues = new int[runCount];
        this.flags = new boolean[runCount];
        
        // first pass only measures the packed sections
        decode(false);
        
        // Section bounds can be placed only after the measuring pass has counted the bytes each
        // section uses.
        this.valuesEnd = this.tableEnd + this.opCount * 1;
        this.extraEnd = this.valuesEnd + this.valueCount * 1;
        
        this.starts = new int[getCount() + 1];
        this.starts[0] = 0;
        
        // Group k spans runs starts[k] to starts[k+1] - 1. Group indices [2, 5] give starts [0, 3,
        // 6], so two groups of 3 runs.
        for (int index = 0; index < this.starts.length - 1; index++)
            this.starts[index + 1] = getOffset(index) + 1;
        
        decode(true);
        
        // The end equals extraEnd plus the secondary bytes, and the rest of the segment is
        // recorded as extra length.
        int end = (10 + getCount() * 2) + 2 + this.rawLength * 1 + this.opCount * 1 + this.valueCount * 1 + this.flagCount * 1;
        setExtraLength(getLength() - end);
        
        initialized = true;
    }
    
    /**
     * Runs one op per run. With write false it only counts op, value and secondary bytes, which is
     * why it reads no value sections then: valuesEnd and extraEnd are not yet set.
     */
    private void decode(boolean write)
    {
        int opInfo = 0;
        int opCounter = 0;
        int opIndex = 0;
        int valueIndex = 0;
        int flagIndex = 0;
        
        for (int i = 0; i < runCount; i++)
        {
            // handle ops with repeat
            if (opCounter == 0)
            {
                opInfo = getRawOffset(opIndex++);
                
                // Bit 8 makes the next byte a repeat count, so the op covers 1 + count runs. Op
                // bytes [0x0A, 2] apply 0x0A to runs 0, 1 and 2.
                if ((opInfo & 8) == 8)
                    opCounter = getRawOffset(opIndex++);
            }
            else
                opCounter--;
            
            // process opcodes
            if (write)
                this.flags[i] = (opInfo & 1) == 1;
            
            // ops for primary values
            if ((opInfo & 2) == 2)
            {
                if (write)
                {
                    this.values[i] = buffer.readByte(this.valuesEnd + valueIndex);
                    // With bit 2, a byte holds the magnitude, and bit 0x10 keeps it positive while
                    // its absence negates it. Without bit 2, a clear 0x10 reads a signed 16-bit
                    // delta and a set 0x10 adds nothing.
                    this.values[i] *= (opInfo & 0x10) == 0x10 ? 1 : -1;
                }
                
                valueIndex++;
            }
            else if ((opInfo & 0x10) != 0x10)
            {
                if (write)
                {
                    this.values[i] = buffer.readInt16(this.valuesEnd + valueIndex);
                }
                
                valueIndex += 2;
            }
            
            // Values are deltas from the previous run: a delta of +5 after 10 stores 15.
            if (write && i > 0)
                this.values[i] += this.values[i - 1];
            
            // ops for secondary values
            if ((opInfo & 4) == 4)
            {
                if (write)
                {
                    // The secondary values follow the same scheme, with bits 4 and 0x20, read from
                    // the section at extraEnd.
                    this.secondaryValues[i] = buffer.readByte(this.extraEnd + flagIndex);
                    this.secondaryValues[i] *= (opInfo & 0x20) == 0x20 ? 1 : -1;
                }
                
                flagIndex++;
            }
            else if ((opInfo & 0x20) != 0x20)
            {
                if (write)
                {
                    this.secondaryValues[i] = buffer.readInt16(this.extraEnd + flagIndex);
                }
                
                flagIndex += 2;
            }
            
            if (write && i > 0)
                this.secondaryValues[i] += this.secondaryValues[i - 1];
        }
        
        this.opCount = opIndex;
        this.valueCount = valueIndex;
        this.flagCount = flagIndex;
    }
    
    private int getRawOffset(int index)
    {
        // Op bytes are read starting right after the raw bytes.
        return buffer.readByte(this.tableEnd + index * 1);
    }
    
    public final int getOffset(int index)
    {
        return buffer.readUInt16(10 + index * 2);
    }
    
    @Override
    public int getExtraCount()
    {
        parse();
        return rawLength;
    }
    
    @Override
    public DataSegment getExtraData()
    {
        parse();
        return (DataSegment) buffer.slice(this.headerEnd, getExtraCount());
    }
    
    public final int getRunLength(int index)
    {
        parse();
        // A group index at or beyond getCount() yields length 0.
        if (index >= getCount())
            return 0;
        else
            return this.starts[index + 1] - this.starts[index];
    }
    
    public final int getValue(int index, int offset)
    {
        parse();
        // offset is a run position within group index.
        return this.values[this.starts[index] + offset];
    }
    
    public final int getSecondary(int index, int offset)
    {
        parse();
        return this.secondaryValues[this.starts[index] + offset];
    }
    
    public final boolean getFlag(int index, int offset)
    {
        parse();
        return this.flags[this.starts[index] + offset];
    }
}
