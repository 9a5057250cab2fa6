/*
 * Reads and writes an allocation table of 32-bit entries that SectorChain holds. writeStream gets
 * the list of table sectors from FatChains.read, then seeks to each 512-byte sector and appends
 * its 128 entries. It sets header.corrupted and stops early when the chain is short, an offset is
 * out of range or a read returns nothing. writeHeader appends the held entries at the stream's
 * current position along with marker entries for the table's own sectors. It then stores the
 * resulting sector count in fsEntry and passes it to FatChains.write.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.runtime.io.BinaryDataReader;
import com.belvovio.parser.internal.chart.layout.core.runtime.io.BinaryDataWriter;
import com.belvovio.parser.internal.chart.layout.core.runtime.io.ByteArrayStream;
import com.belvovio.parser.internal.chart.layout.core.runtime.io.DataStream;

class FatStreamWriter extends SectorChain {

    private final DataStream source;
    private final StorageHeader fsEntry;

    FatStreamWriter(DataStream source, StorageHeader fsEntry) {
        this.source = source;
        this.fsEntry = fsEntry;
    }

    // Loads this table's entries from the sectors listed in the header's chain.
    void writeStream(LoadStatus header) throws Exception {
        SectorChain fatChain = FatChains.read(source, fsEntry.sectorCount, fsEntry.chainStart, fsEntry.chainLength, header);
        byte[] fileData = new byte[512];
        BinaryDataReader writer = new BinaryDataReader(new ByteArrayStream(fileData), Encoding.getUnicode());

        // fsEntry.sectorCount bounds the loop even when the chain has fewer sectors; the check
        // below catches that case.
        for (long i = 0L; (i & 0xFFFFFFFFL) < fsEntry.sectorCount; i += 1) {
            if ((i & 0xFFFFFFFFL) >= fatChain.count()) {
                header.corrupted = true;
                break;
            }

            long offset = Sectors.toOffset(fatChain.get(i), true);
            if (offset > Integer.MAX_VALUE && offset > source.getLength()) {
                header.corrupted = true;
                break;
            }

            source.setPosition(offset);
            if (source.read(fileData, 0, 512) <= 0) {
                header.corrupted = true;
                break;
            }

            // The same 512-byte buffer is reused for every sector, so the reader is rewound before
            // each pass of 128 four-byte reads.
            writer.getStream().setPosition(0L);
            for (int j = 0; j < 128; j++) { // 512 / 4 = 128
                add(writer.readUInt32());
            }
        }
    }

    // Writes the table, the sectors that hold it and any extra chain sectors, then records the sector count.
    void writeHeader() throws Exception {
        ByteArrayStream writer = super.toStream();
        BinaryDataWriter out = new BinaryDataWriter(source, Encoding.getUnicode());

        // Taken before anything is written, so it names the sector where the table begins.
        long tmpSector = Sectors.toIndex(source.getPosition(), true);
        int blockCount = super.count();
        // The table must also describe the sectors it occupies. With 14000 entries, 110 sectors
        // hold the data, and ceilDiv(14110, 128) gives 111 table sectors.
        int headBlocks = MathUtil.ceilDiv(blockCount + MathUtil.ceilDiv(blockCount, 128), 128);
        source.write(writer.getBuffer(), 0, (int) writer.getLength());
        for (int i = 0; i < headBlocks; i++) {
            out.write(4294967293L);
        }

        int secCount = MathUtil.ceilDiv(blockCount + headBlocks, 128);
        // With more than 109 table sectors, extra chain sectors are needed at 127 entries each,
        // and the count is recomputed to include them. In the example, secCount is 111, difCount
        // is ceilDiv(2, 127) = 1, and the final count is ceilDiv(14112, 128) = 111.
        if (secCount > 109) {
            int difCount = MathUtil.ceilDiv(secCount - 109, 127);
            for (int i = 0; i < difCount; i++) {
                out.write(4294967293L);
            }
            for (int j = 0; j < difCount; j++) {
                out.write(4294967292L);
            }

            secCount = MathUtil.ceilDiv(blockCount + headBlocks + difCount, 128);
        }

        fsEntry.sectorCount = secCount;
        Sectors.pad(out);
        FatChains.write(source, tmpSector, secCount, fsEntry);
    }
}
