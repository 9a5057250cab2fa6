/*
 * Implements ByteCodec by forwarding block checks and checksums to a Pen2 processor and sending
 * digest and array comparison to DigestUtils. It also keeps an in-memory map from FileRecordBase
 * to key bytes. Each array-only overload calls its ranged form with offset 0 and the array length,
 * so only the ranged forms reach the processor. A key written by storeKey for a record is what
 * loadKey returns for that same record.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.FileRecordBase;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.Dictionary;

/**
 * Delegates block checks to a {@link Pen2} and keeps a key per file record.
 */
public class CryptoHelper implements ByteCodec
{
    private final Pen2 processor;
    private Dictionary<FileRecordBase, byte[]> keys;
    
    public CryptoHelper() {
        // Chains to the main constructor with a pendingLinks instance as the processor.
        this((Pen2)new pendingLinks());
    }
    
    public CryptoHelper(final Pen2 processor) {
        // The key map starts empty, so loadKey returns null until storeKey has been called for a
        // record.
        this.keys = new Dictionary<FileRecordBase, byte[]>();
        this.processor = processor;
    }
    
    @Override
    public boolean processBlock(final byte[] data, final int offset, final int count, final long expectedChecksum) {
        return this.processor.processBlock(data, offset, count, expectedChecksum);
    }
    
    @Override
    public boolean processBlock(final byte[] data, final long expectedChecksum) {
        return this.processBlock(data, 0, data.length, expectedChecksum);
    }
    
    @Override
    public long checksum(final byte[] data, final int offset, final int count) {
        return this.processor.checksum(data, offset, count);
    }
    
    @Override
    public long checksum(final byte[] data) {
        return this.checksum(data, 0, data.length);
    }
    
    @Override
    public boolean matches(final byte[] first, final byte[] second) {
        return DigestUtils.matches(first, second);
    }
    
    @Override
    public byte[] digest(final byte[] data) {
        return DigestUtils.digest(data);
    }
    
    @Override
    public void storeKey(final FileRecordBase fileRecordBase, final byte[] key) {
        this.keys.set_Item(fileRecordBase, key);
    }
    
    @Override
    public byte[] loadKey(final FileRecordBase fileRecordBase) {
        // The one-element array is an out parameter for tryGetValue. Its slot starts as null, and
        // that null is what comes back if tryGetValue writes nothing for this record.
        final byte[][] result = { null };
        this.keys.tryGetValue(fileRecordBase, result);
        return result[0];
    }
}
