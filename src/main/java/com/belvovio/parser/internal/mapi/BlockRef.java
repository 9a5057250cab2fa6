/*
 * Pairs a block Pointer, built from a raw block value and its type, with an offset that is fixed
 * at construction; only the pointer can be replaced afterwards.
 */
package com.belvovio.parser.internal.mapi;

class BlockRef {
    private Pointer block;
    private final long offset;

    public BlockRef(long block, long position, int type) {
        this.block = Pointer.create(block, type);
        this.offset = position;
    }

    public final Pointer getBlock() {
        return this.block;
    }

    public final void setBlock(Pointer value) {
        this.block = value;
    }

    public final long getOffset() {
        return this.offset;
    }
}
