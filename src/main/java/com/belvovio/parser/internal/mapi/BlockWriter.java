/*
 * Builds or rebuilds the block tree for one stored value. loadBlock unpacks an existing tree so
 * that kept data blocks stay as pointers and only the last data block's bytes return to the
 * buffer. appendBytes writes each 8176-byte block through the NdbDoer as it fills and groups every
 * 1021 of them under a leaf XBlock. finish frees the old blocks read by loadBlock and returns the
 * new root: a lone data block, an XBlock, or an XXBlock over several XBlocks. The calls share the
 * buffer and lists, so they must run in that order on one instance.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/**
 * Accumulates raw bytes and splits them across data blocks and index
 * blocks once the total length exceeds one block.
 */
class BlockWriter {

    private final NdbDoer doer;
    /**
     * Pending bytes of the last data block, not yet written.
     */
    private byte[] buffer;
    /**
     * Data blocks of the leaf being filled; emptied each time a leaf XBlock is written.
     */
    private final IGenericList<Pointer> fullBlocks = new List<>();
    /**
     * Leaf XBlocks already written or kept from a loaded tree; they become the entries of an
     * XXBlock root.
     */
    private final IGenericList<Pointer> indexBlocks = new List<>();
    /**
     * Blocks read by loadBlock whose content is rewritten, so finish releases them.
     */
    private final IGenericList<Pointer> allBlocks = new List<>();

    BlockWriter(NdbDoer doer) {
        this.doer = doer;
    }

    final void setBuffer(byte[] value) {
        buffer = value;
    }

    final void loadBlock(PackedIndex session, PackedIndex index) {
        NodeEntry region = doer.getNode(session);
        SubnodeEntry entry = doer.getSubnode(region.getNext(), index);
        NdbBlock node = doer.readBlock(entry.getDataBlock());
        // The old root is recorded for release because finish always writes a new root.
        allBlocks.addItem(entry.getDataBlock());
        if (TypeHelper.isInstance(node, DataBlock.class)) {
            buffer = ((DataBlock) node).getData();
        } else if (TypeHelper.as(node, XBlock.class) != null) {
            unpackLeaf(TypeHelper.as(node, XBlock.class));
        } else {
            // Any block that is neither a data block nor an XBlock is taken as a two-level
            // XXBlock.
            unpackIndex(TypeHelper.as(node, XXBlock.class));
        }
    }

    final void appendBytes(byte[] buffer) {
        // Flushing is only considered while the pending buffer is non-null and within one block,
        // and the incoming array is never split. Example: 8000 pending bytes plus 300 new exceed
        // 8176, so 176 zero bytes pad the 8000 into a full block and the 300 become the new
        // buffer.
        if (this.buffer != null && this.buffer.length <= 8176) {
            if ((this.buffer.length + buffer.length) > 8176) {
                // pad the current block to its full size before starting a new one
                this.buffer = ByteArrays.concat(this.buffer, new byte[8176 - this.buffer.length]);
                this.fullBlocks.addItem(this.doer.writeData(this.buffer));
                this.buffer = null;
                // After 1021 data blocks a leaf covering 1021 × 8176 = 8,347,696 bytes is written,
                // and writeLeafIndex clears fullBlocks for the next leaf.
                if (this.fullBlocks.size() == 1021) {
                    writeLeafIndex(this.fullBlocks.size() * 8176);
                }
            }
        }
        this.buffer = ByteArrays.concat(this.buffer, buffer);
    }

    final Pointer finish() {
        // lengthHint counts only the current leaf and the pending bytes, and size adds 8,347,696
        // for each earlier leaf. Example: 2 leaves, 3 full blocks and 100 pending bytes give
        // 24,628 and 16,720,020.
        long lengthHint = ((this.fullBlocks.size() * 8176) + ((this.buffer != null) ? this.buffer.length : 0));
        long size = ((this.indexBlocks.size() * 1021 * 8176) + lengthHint);
        // Old blocks are released before any new block is written.
        for (Pointer block : this.allBlocks) {
            this.doer.releaseBlock(block);
        }
        if (this.indexBlocks.size() != 0) {
            if (this.buffer != null) {
                this.fullBlocks.addItem(this.doer.writeData(this.buffer));
                this.buffer = null;
            }
            // writeLeafIndex appends the new leaf to indexBlocks, so it must run before
            // writeIndexBlock for that leaf to be in the root.
            writeLeafIndex(lengthHint);
            return writeIndexBlock(size);
        }
        if (this.fullBlocks.size() != 0) {
            if (this.buffer != null) {
                this.fullBlocks.addItem(this.doer.writeData(this.buffer));
                this.buffer = null;
            }
            return writeLeafIndex(lengthHint);
        }
        // With no full blocks, the pending bytes are written as a single data block, and that
        // block is the root.
        return this.doer.writeData(this.buffer);
    }

    private Pointer writeLeafIndex(long size) {
        XBlock block = new XBlock();
        // The entry count is masked to 16 bits. The ArchiveRecord registers the written block with
        // its size, also masked to 16 bits, and the constant 2.
        block.setEntryCount(this.fullBlocks.size() & 0xFFFF);
        block.setTotalSize(size);
        for (Pointer ptr : this.fullBlocks) {
            block.getEntries().addItem(ptr);
        }
        BlockRef result = this.doer.writeBlock(block);
        this.doer.addRecord(new ArchiveRecord(result, block.getSize() & 0xFFFF, 2));
        this.fullBlocks.clear();
        this.indexBlocks.addItem(result.getBlock());
        return result.getBlock();
    }

    private void unpackLeaf(XBlock entry) {
        for (int i = 0; i < entry.getEntries().size(); i++) {
            // All entries but the last are kept as written full blocks, and the last one is read
            // back into the buffer and marked for release. Example: a leaf of 3 entries keeps 2
            // pointers and reloads the third.
            if (i != (entry.getEntries().size() - 1)) {
                this.fullBlocks.addItem(entry.getEntries().get_Item(i));
            } else {
                this.allBlocks.addItem(entry.getEntries().get_Item(i));
                this.buffer = ((DataBlock) this.doer.readBlock((Pointer) entry.getEntries().get_Item(i))).getData();
            }
        }
    }

    private void unpackIndex(XXBlock entry) {
        for (int i = 0; i < entry.getEntries().size(); i++) {
            // The same split one level up: earlier leaves stay as pointers, and only the last leaf
            // is released and unpacked into fullBlocks and the buffer.
            if (i != (entry.getEntries().size() - 1)) {
                this.indexBlocks.addItem(entry.getEntries().get_Item(i));
            } else {
                this.allBlocks.addItem(entry.getEntries().get_Item(i));
                unpackLeaf((XBlock) this.doer.readBlock((Pointer) entry.getEntries().get_Item(i)));
            }
        }
    }

    private Pointer writeIndexBlock(long size) {
        XXBlock block = new XXBlock();
        // Unlike writeLeafIndex, this leaves indexBlocks unchanged.
        block.setEntryCount(this.indexBlocks.size() & 0xFFFF);
        block.setTotalSize(size);
        for (Pointer ptr : this.indexBlocks) {
            block.getEntries().addItem(ptr);
        }
        BlockRef result = this.doer.writeBlock(block);
        this.doer.addRecord(new ArchiveRecord(result, block.getSize() & 0xFFFF, 2));
        return result.getBlock();
    }
}
