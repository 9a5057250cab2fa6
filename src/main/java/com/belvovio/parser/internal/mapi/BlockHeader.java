/*
 * Holds a block header made of a count, four flag words, a size, a replaceable clock and a table
 * of chunk entries, and turns them into bytes with toBytes. getEntries and getFlags return the
 * live arrays rather than copies, so callers fill the entry slots and flag words through them.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.BinaryWriter;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

/// <summary>
/// Block header with an associated table of chunk entries.
/// </summary>
class BlockHeader {
    private final ChunkEntry[] entries;
    private final byte count;
    private final int[] flags = new int[4];
    private final long size;
    private PropertyValueRef clock;

    public BlockHeader(byte count, long size, long clock) {
        this.count = count;
        this.size = size;
        this.clock = new PropertyValueRef(clock);
        // The count byte is signed, so it is masked to give 0 to 255 slots. For example, (byte)
        // 0xC8 gives 200 slots, and every slot starts null.
        this.entries = new ChunkEntry[count & 0xFF];
    }

    public final ChunkEntry[] getEntries() {
        return entries;
    }

    public final PropertyValueRef getClock() {
        return clock;
    }

    public final long getSize() {
        return this.size;
    }

    public final int[] getFlags() {
        return this.flags;
    }

    public final byte getCount() {
        return this.count;
    }

    /**
     * Writes a marker byte, the count, the four flags, the size, the clock value and a zero long,
     * then each entry's address, kind, major and minor in that order. Every slot must hold an
     * entry, since each one is read.
     */
    public final byte[] toBytes() {
        MemoryStream memoryStream = new MemoryStream();
        try {
            BinaryWriter writer = new BinaryWriter(memoryStream);
            writer.write((byte) 0x7C);
            writer.write(getCount());
            for (int flag : getFlags()) {
                writer.write(flag);
            }
            writer.write(size);
            writer.write(getClock().getValue());
            writer.write(0L);
            for (ChunkEntry entry : getEntries()) {
                writer.write(entry.getAddress());
                writer.write(entry.getKind());
                writer.write(entry.getMajor());
                writer.write(entry.getMinor());
            }
            writer.flush();
            return memoryStream.toArray();

        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Swaps in a new clock holder instead of changing the old one, so a reference taken earlier
     * from getClock keeps the old value.
     */
    public final void setClock(long value) {
        this.clock = new PropertyValueRef(value);
    }
}
