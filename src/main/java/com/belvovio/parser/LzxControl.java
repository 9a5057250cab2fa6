package com.belvovio.parser;

/**
 * The LZX settings of the CHM compressed section: the control data and the reset table, which
 * gives the compressed offset of each block of uncompressed data. The window, cache and total
 * sizes are not needed by the decoder.
 */
final class LzxControl
{
    private final int resetInterval;
    private final long blockSize;
    private final long[] blockOffsets;

    public LzxControl(int windowSize, int resetInterval, int cacheSize, long uncompressedSize, long compressedSize, long blockSize, long[] blockOffsets)
    {
        this.resetInterval = resetInterval;
        this.blockSize = blockSize;
        this.blockOffsets = blockOffsets;
    }

    /**
     * The number of blocks from one reset of the decoder to the next.
     */
    public final int getResetInterval()
    {
        return resetInterval;
    }

    /**
     * The uncompressed size of one block.
     */
    public final long getBlockSize()
    {
        return blockSize;
    }

    /**
     * The length a block decodes to.
     */
    public final long getLength()
    {
        return blockSize;
    }

    /**
     * The number of blocks in the reset table.
     */
    public final int getCount()
    {
        return blockOffsets.length;
    }

    /**
     * The offset of the block's compressed data from the start of the compressed content.
     */
    public final long getBlockOffset(int index)
    {
        return blockOffsets[index];
    }
}
