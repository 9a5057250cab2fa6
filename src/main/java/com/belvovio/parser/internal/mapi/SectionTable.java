/*
 * Reads a sectioned block: the constructor decodes a 100-byte FileHeader and a length-prefixed
 * compressed block, saves where that block starts and skips past it. readTables later returns
 * there, decompresses the block and walks its tables in a fixed order, with header counts deciding
 * how many records each table holds. Checksums and index values go, without duplicates, into
 * caller-supplied lists, while ids and sub-headers stay in this object. Byte lengths taken from
 * the header pass through checkedLength before bytes are read or a buffer is allocated.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class SectionTable
{
    private final FileHeader header;
    private final int size;
    private final long position;
    private final List<Integer> ids;
    private final List<BasicHeader> headers;
    private final List<SignaturePair> shortHeaders;
    private BasicHeader firstHeader;
    private SignaturePair secondHeader;
    
    SectionTable(final StreamReader2 streamReader2) {
        this.ids = new List<Integer>();
        this.headers = (List<BasicHeader>)new List();
        this.shortHeaders = new List<SignaturePair>();
        final byte[] bytes = streamReader2.readBytes(100);
        this.header = new FileHeader(bytes);
        this.size = streamReader2.readInt32();
        this.position = streamReader2.getStream().getPosition();
        // The block size must fit in the bytes left after the prefix; e.g. size 500 with 300 bytes
        // left throws before any seek.
        checkedLength(this.size, streamReader2.getStream().getLength() - this.position);
        streamReader2.getStream().seek(this.size, 1);
        streamReader2.align();
        streamReader2.readTrailer();
    }
    
    final void readTables(final StreamReader2 streamReader2, final List<Long> list, final List<Long> list2) {
        // Origin 0 seeks to the absolute position saved by the constructor.
        streamReader2.getStream().seek(this.position, 0);
        final byte[] bytes = streamReader2.readBytes(this.size);
        // The output buffer is sized from packedSize and bounded only by Integer.MAX_VALUE.
        final byte[] array = new byte[checkedLength(this.header.packedSize, Integer.MAX_VALUE)];
        Decompressor.decompress(bytes, bytes.length & 0xFFFFFFFFL, array, this.header.packedSize & 0xFFFFFFFFL, 0L);
        final StreamReader2 streamReader3 = new StreamReader2(new MemoryStream(array));
        try {
            if ((this.header.sectionSize & 0xFFFFFFFFL) > 0L) {
                streamReader3.readInt32();
                final byte[] bytes2 = streamReader3.readBytes(10);
                this.firstHeader = new BasicHeader(bytes2);
                // Twenty-one more 10-byte headers follow the first, 22 records or 220 bytes in
                // all.
                for (int i = 0; i < 21; ++i) {
                    final byte[] bytes3 = streamReader3.readBytes(10);
                    final BasicHeader basicHeader = new BasicHeader(bytes3);
                    this.headers.addItem(basicHeader);
                }
                // entryCount gives the number of 14-byte records, and only their checksums leave
                // this method; e.g. checksums 5, 7, 5 add just 5 and 7, and values already in list
                // are not added again.
                for (int j = 0; j < (this.header.entryCount & 0xFFFFFFFFL); ++j) {
                    final byte[] bytes4 = streamReader3.readBytes(14);
                    final ExtendedHeader2 extendedHeader2 = new ExtendedHeader2(bytes4);
                    if (!list.containsItem(extendedHeader2.checksum)) {
                        list.addItem(extendedHeader2.checksum);
                    }
                }
                // Jumps to absolute offset 8206 for the next group, whatever the record count
                // consumed.
                streamReader3.getStream().seek(8206L, 0);
            }
            if ((this.header.sectionCount & 0xFFFFFFFFL) > 0L) {
                streamReader3.readInt32();
                final byte[] bytes5 = streamReader3.readBytes(2);
                this.secondHeader = new SignaturePair(bytes5);
                for (int k = 0; k < 32; ++k) {
                    final byte[] bytes6 = streamReader3.readBytes(2);
                    final SignaturePair signaturePair = new SignaturePair(bytes6);
                    this.shortHeaders.addItem(signaturePair);
                }
                // firstOffset counts 6-byte index records here; each value enters list2 at most
                // once, as in the first group.
                for (int l = 0; l < (this.header.firstOffset & 0xFFFFFFFFL); ++l) {
                    final byte[] bytes7 = streamReader3.readBytes(6);
                    final IndexEntry indexEntry = new IndexEntry(bytes7);
                    if (!list2.containsItem(indexEntry.value)) {
                        list2.addItem(indexEntry.value);
                    }
                }
                streamReader3.getStream().seek(16404L, 0);
            }
            if ((this.header.dirCount & 0xFFFFFFFFL) > 0L) {
                for (int n = 0; n < (this.header.dirCount & 0xFFFFFFFFL); ++n) {
                    // Each 20-byte record adds only its first four bytes, read as a signed int, to
                    // ids.
                    final int int32 = BitConverter.toInt32(streamReader3.readBytes(20), 0);
                    this.ids.addItem(int32);
                }
            }
            // Five areas sized by header fields are read and dropped in this order; each is
            // checked against what remains, so a length past the end throws IllegalStateException.
            streamReader3.readBytes(checkedLength(this.header.headerSize, remaining(streamReader3)));
            streamReader3.readBytes(checkedLength(this.header.crcOffset, remaining(streamReader3)));
            streamReader3.readBytes(checkedLength(this.header.dataOffset, remaining(streamReader3)));
            streamReader3.readBytes(checkedLength(this.header.stringOffset, remaining(streamReader3)));
            streamReader3.readBytes(checkedLength(this.header.tableOffset, remaining(streamReader3)));
        }
        finally {
            // The in-memory reader is disposed even when decoding throws.
            if (streamReader3 != null) {
                streamReader3.dispose();
            }
        }
    }
    
    private static long remaining(final StreamReader2 streamReader2) {
        return streamReader2.getStream().getLength() - streamReader2.getStream().getPosition();
    }
    
    /**
     * Accepts n only if 0 <= n <= available and n fits in an int; e.g. n = 300 with 200 available,
     * n = -1 or n = 2^31 all throw, while n = 200 returns 200.
     */
    private static int checkedLength(final long n, final long available) {
        if (n < 0L || n > available || n > Integer.MAX_VALUE) {
            throw new IllegalStateException("Section length exceeds the available data.");
        }
        return (int)n;
    }
}
