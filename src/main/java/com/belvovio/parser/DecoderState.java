/*
 * Holds the mutable state a block decoder carries from block to block: the current block's header
 * values, the three most recent match offsets, a frame counter, and the Huffman decoding tables
 * together with the code-length arrays they are built from. Callers read and write it through
 * plain accessors. copyState makes an independent deep copy, so a decoder that continues a stream
 * can start from its parent's state without changing it. A new instance starts with all three
 * repeat offsets at 1, a 512-entry main tree, and pre-sized main and length code-length arrays.
 * Every other table stays null until it is set.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.ICloneable;

final class DecoderState implements ICloneable
{
    private int blockType;
    private int chunkSize;
    private int blockLength;
    /**
     * Bytes of the current block not yet decoded; the decoder reads a new block header only when
     * this reaches 0.
     */
    private int remaining;

    /**
     * Marks that the one-time flag at the start of the stream has been read, so it is read once
     * per state chain.
     */
    private boolean started;
    private boolean e8Enabled;

    /**
     * Zero means call translation is skipped after each block; a positive value also bounds which
     * relative offsets get rewritten.
     */
    private int fileSize;
    /**
     * The three most recent match offsets, most recent first; a new explicit offset shifts 0 into
     * 1 and 1 into 2.
     */
    private int repOffset0;
    private int repOffset1;
    private int repOffset2;
    private int mainTreeSize;

    /**
     * Incremented once per decoded block; translation only runs while it is at most 32767.
     */
    private int frameCounter;

    /**
     * Each table is built from the matching lengths array, so both must be replaced together when
     * a tree is re-read.
     */
    private short [] lengthTable;
    private short [] lengthLengths;
    private short [] alignedTable;
    private short [] alignedLengths;
    private short [] mainTable;
    private short [] mainLengths;

    public DecoderState()
    {
        setRepOffset0(1);
        setRepOffset1(1);
        setRepOffset2(1);
        setMainTreeSize(512);
        setStarted(false);
        setE8Enabled(false);
        setFrameCounter(0);
        setMainLengths(new short[getMainTreeSize()]);
        // 249 entries, matching the symbol count the length table is built with.
        setLengthLengths(new short[249]);
    }

    public final int getBlockType()
    {
        return blockType;
    }

    public final void setBlockType(int value)
    {
        blockType = value;
    }

    public final int getChunkSize()
    {
        return chunkSize;
    }

    public final void setChunkSize(int value)
    {
        chunkSize = value;
    }

    public final int getBlockLength()
    {
        return blockLength;
    }

    public final void setBlockLength(int value)
    {
        blockLength = value;
    }

    public final int getRemaining()
    {
        return remaining;
    }

    public final void setRemaining(int value)
    {
        remaining = value;
    }

    public final boolean isStarted()
    {
        return started;
    }

    public final void setStarted(boolean value)
    {
        started = value;
    }

    public final boolean isE8Enabled()
    {
        return e8Enabled;
    }

    public final void setE8Enabled(boolean value)
    {
        e8Enabled = value;
    }

    public final int getFileSize()
    {
        return fileSize;
    }

    public final void setFileSize(int value)
    {
        fileSize = value;
    }

    public final int getRepOffset0()
    {
        return repOffset0;
    }

    public final void setRepOffset0(int value)
    {
        repOffset0 = value;
    }

    public final int getRepOffset1()
    {
        return repOffset1;
    }

    public final void setRepOffset1(int value)
    {
        repOffset1 = value;
    }

    public final int getRepOffset2()
    {
        return repOffset2;
    }

    public final void setRepOffset2(int value)
    {
        repOffset2 = value;
    }

    public final int getMainTreeSize()
    {
        return mainTreeSize;
    }

    /**
     * Private, so the main tree size stays 512 after construction.
     */
    private void setMainTreeSize(int value)
    {
        mainTreeSize = value;
    }

    public final int getFrameCounter()
    {
        return frameCounter;
    }

    public final void setFrameCounter(int value)
    {
        frameCounter = value;
    }

    public final short[] getLengthTable()
    {
        return lengthTable;
    }

    public final void setLengthTable(short[] value)
    {
        lengthTable = value;
    }

    public final short[] getLengthLengths()
    {
        return lengthLengths;
    }

    public final void setLengthLengths(short[] value)
    {
        lengthLengths = value;
    }

    public final short[] getAlignedTable()
    {
        return alignedTable;
    }

    public final void setAlignedTable(short[] value)
    {
        alignedTable = value;
    }

    public final short[] getAlignedLengths()
    {
        return alignedLengths;
    }

    public final void setAlignedLengths(short[] value)
    {
        alignedLengths = value;
    }

    public final short[] getMainTable()
    {
        return mainTable;
    }

    public final void setMainTable(short[] value)
    {
        mainTable = value;
    }

    public final short[] getMainLengths()
    {
        return mainLengths;
    }

    public final void setMainLengths(short[] value)
    {
        mainLengths = value;
    }

    public final DecoderState copyState()
    {
        // The new instance's default arrays are overwritten below; the main tree size is not
        // copied because it is always 512.
        DecoderState copy = new DecoderState();
        copy.setBlockType(this.getBlockType());
        copy.setChunkSize(this.getChunkSize());
        copy.setBlockLength(this.getBlockLength());
        copy.setRemaining(this.getRemaining());
        copy.setStarted(this.isStarted());
        copy.setE8Enabled(this.isE8Enabled());
        copy.setFileSize(this.getFileSize());
        copy.setRepOffset0(this.getRepOffset0());
        copy.setRepOffset1(this.getRepOffset1());
        copy.setRepOffset2(this.getRepOffset2());
        copy.setFrameCounter(this.getFrameCounter());
        // Each array is copied, so code-length updates in the copy never reach this state.
        copy.setLengthTable(copyArray(this.getLengthTable()));
        copy.setLengthLengths(copyArray(this.getLengthLengths()));
        copy.setAlignedTable(copyArray(this.getAlignedTable()));
        copy.setAlignedLengths(copyArray(this.getAlignedLengths()));
        copy.setMainTable(copyArray(this.getMainTable()));
        copy.setMainLengths(copyArray(this.getMainLengths()));
        return copy;
    }

    private static short [] copyArray(short [] table)
    {
        // A null table comes back as an empty array, so a copy made before any aligned table is
        // set holds a zero-length array, not null.
        if (table == null || table.length == 0)
        {
            return new short[0];
        }

        short [] copy = new short[table.length];
        for (int i = 0; i < table.length; i++)
        {
            copy[i] = table[i];
        }

        return copy;
    }

    @Override
    public Object deepClone()
    {
        return this.copyState();
    }
}
