/*
 * Describes one page: its PageBase entries, a flags byte, a version, a PageTrailer whose flags
 * come from the blocks argument, and an optional link to a BlockRef. The header and trailer sizes
 * it reports depend on the version and on whether the trailer flags differ from 128 while the
 * flags byte is zero.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class ChunkDescriptor {
    private final IGenericList<PageBase> entries = new List<>();
    private final byte flags;
    private final PageTrailer header;
    private final int version;
    private BlockRef link;

    public ChunkDescriptor(int blocks, byte flags, int version) {
        this.version = version;
        this.flags = flags;
        this.header = new PageTrailer();
        getHeader().setFlags(blocks);
    }

    public final PageTrailer getHeader() {
        return this.header;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final byte getHeaderSize() {
        // Example: version 0 with trailer flags 0 and flags byte 0 gives 32, while version 1 with
        // trailer flags 128 gives 12.
        return (byte)(this.version == 0 ? ((getHeader().getFlags() != 128) && (this.flags == 0) ? 32 : 24) : (getHeader().getFlags() != 128) && (this.flags == 0) ? 16 : 12);
    }

    public final byte getTrailerSize() {
        // Version 0 gives 15 or 20 and any other version gives 31 or 41, using the same test.
        return (byte)(this.version == 0 ? ((getHeader().getFlags() != 128) && (this.flags == 0) ? 15 : 20) : (getHeader().getFlags() != 128) && (this.flags == 0) ? 31 : 41);
    }

    public final byte getCount() {
        // The entry count is cast to a byte, so 200 entries read as -56.
        return (byte)getEntries().size();
    }

    public final IGenericList<PageBase> getEntries() {
        return this.entries;
    }

    public final BlockRef getLink() {
        return this.link;
    }

    public final void setLink(BlockRef value) {
        this.link = value;
    }
}
