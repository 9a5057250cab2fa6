package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;

/**
 * Packs a 5-bit slot and a block number into one 32-bit value.
 */
class PackedIndex
{

    private final short slot;
    private final long packed;
    private final long block;

    /**
     * Constructor
     *
     * @param packed 4 bytes - packed slot and block data.
     */
    public PackedIndex(long packed)
    {
        this.packed = packed;
        block = (packed & 0xFFFFFFFFL) >> 5;
        slot = (short) ((packed & 0xFFFFFFFFL) & 31);
    }

    /**
     * Constructor
     *
     * @param slot  short.
     * @param block long.
     */
    public PackedIndex(short slot, long block)
    {
        this.slot = slot;
        this.block = block;
        packed = ((block << 5) & 0xFFFFFFFFL) | (byte) this.slot;
    }

    /**
     * @return long.
     */
    public final long getPacked()
    {
        return packed;
    }

    /**
     * @return short.
     */
    public final short getSlot()
    {
        return slot;
    }

    /**
     * @return long.
     */
    public final long getBlock()
    {
        return block;
    }

    /**
     * @param packedIndex PackedIndex.
     * @return boolean.
     */
    protected final boolean isSamePacked(PackedIndex packedIndex)
    {
        return packed == packedIndex.packed;
    }

    /**
     * @param obj Object.
     * @return boolean.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectHelper.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj))
        {
            return true;
        }

        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this))
        {
            return false;
        }

        return isSamePacked((PackedIndex) obj);
    }

    /**
     * @return int.
     */
    @Override
    public int hashCode()
    {
        return (int) packed;
    }
}
