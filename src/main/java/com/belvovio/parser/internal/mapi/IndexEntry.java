/*
 * Index record mapping a key to a BlockRef, read in one of two layouts chosen by entry type.
 * getOffset and setOffset read and write that same key. copy makes a new entry that shares the
 * original BlockRef object, so replacing its block is seen through both.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

class IndexEntry implements PageBase {
    private long key;
    private BlockRef blockRef;

    public IndexEntry(byte[] data, int entryType) {
        // Type 0 reads a 64-bit key, block and signed position at 0, 8 and 16; any other type
        // reads 32-bit values at 0, 4 and 8.
        if (entryType == 0) {
            this.key = BitConverter.toUInt64(data, 0);
            this.blockRef = new BlockRef(BitConverter.toUInt64(data, 8), BitConverter.toInt64(data, 16), entryType);
        } else {
            this.key = (BitConverter.toUInt32(data, 0) & 0xFFFFFFFFL);
            this.blockRef = new BlockRef(BitConverter.toUInt32(data, 4), (BitConverter.toUInt32(data, 8) & 0xFFFFFFFFL), entryType);
        }
    }

    public IndexEntry(long key, BlockRef blockRef) {
        this.key = key;
        this.blockRef = blockRef;
    }

    public final BlockRef getRef() {
        return this.blockRef;
    }

    public final void setRef(BlockRef value) {
        this.blockRef = value;
    }

    public final long getValue() {
        return this.key;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final long getOffset() {
        return this.key;
    }

    @Override
    public final void setOffset(long value) {
        this.key = value;
    }

    @Override
    public final PageBase copy() {
        return new IndexEntry(this.key, this.blockRef);
    }
}
