/*
 * Decodes a fixed 100-byte header into unsigned fields, reading each at a running offset n;
 * SectionTable reads exactly these 100 bytes and uses the counts and sizes here to walk its
 * decompressed tables.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

class FileHeader
{
    int type;
    long length;
    /**
     * Byte size of the decompressed block; SectionTable sizes its output buffer from this value.
     */
    long packedSize;
    long entryCount;
    /**
     * SectionTable uses this as the number of 6-byte index records, not as an offset.
     */
    long firstOffset;
    /**
     * Number of 20-byte records whose first four bytes SectionTable keeps as ids.
     */
    long dirCount;
    long headerSize;
    long flags;
    long reserved;
    long codePage;
    long crcOffset;
    long dataOffset;
    long stringOffset;
    long tableOffset;
    int level;
    long minSize;
    long maxSize;
    int count;
    /**
     * When nonzero, SectionTable reads the first table group of 10-byte headers and 14-byte
     * checksum records.
     */
    long sectionSize;
    /**
     * When nonzero, SectionTable reads the second table group of 2-byte pairs and 6-byte index
     * records.
     */
    long sectionCount;
    int kind;
    long extent;
    long totalSize;
    
    /**
     * Offsets run from 0 to 100, e.g. packedSize at 10 and sectionCount at 74; 16-bit values land
     * in int and 32-bit ones in long, so both stay non-negative.
     */
    FileHeader(final byte[] array) {
        int n = 0;
        this.type = BitConverter.toUInt16(array, n);
        n += 2;
        this.length = BitConverter.toUInt64(array, n);
        n += 8;
        this.packedSize = BitConverter.toUInt32(array, n);
        n += 4;
        this.entryCount = BitConverter.toUInt32(array, n);
        n += 4;
        this.firstOffset = BitConverter.toUInt32(array, n);
        n += 4;
        this.dirCount = BitConverter.toUInt32(array, n);
        n += 4;
        this.headerSize = BitConverter.toUInt32(array, n);
        n += 4;
        this.flags = BitConverter.toUInt32(array, n);
        n += 4;
        this.reserved = BitConverter.toUInt32(array, n);
        n += 4;
        this.codePage = BitConverter.toUInt32(array, n);
        n += 4;
        this.crcOffset = BitConverter.toUInt32(array, n);
        n += 4;
        this.dataOffset = BitConverter.toUInt32(array, n);
        n += 4;
        this.stringOffset = BitConverter.toUInt32(array, n);
        n += 4;
        this.tableOffset = BitConverter.toUInt32(array, n);
        n += 4;
        this.level = BitConverter.toUInt16(array, n);
        n += 2;
        this.minSize = BitConverter.toUInt32(array, n);
        n += 4;
        this.maxSize = BitConverter.toUInt32(array, n);
        n += 4;
        this.count = BitConverter.toUInt16(array, n);
        n += 2;
        this.sectionSize = BitConverter.toUInt32(array, n);
        n += 4;
        this.sectionCount = BitConverter.toUInt32(array, n);
        n += 4;
        // The eight bytes at offsets 78 to 85 are skipped without being stored.
        n += 8;
        this.kind = BitConverter.toUInt16(array, n);
        n += 2;
        this.extent = BitConverter.toUInt32(array, n);
        n += 4;
        this.totalSize = BitConverter.toUInt64(array, n);
        n += 8;
    }
}
