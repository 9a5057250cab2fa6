/*
 * Holds a table of entries, inherited from IndexList, that is stored across sectors of source as
 * described by layout. readChain reads the sector index with ArchiveIndexCodec, then fills this
 * list from each sector that the index names. writeChain writes the list at the stream's current
 * position and appends extra entries for the sectors the table itself occupies. It then updates
 * layout.fatSectorCount and the header, and writes the index for those sectors.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.core.mail.mapi.internal.io.BinaryWriter;
import com.belvovio.parser.internal.core.mail.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.mail.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.core.mail.mapi.system.io.Stream;

class ChainedStreamWriter extends IndexList {

    private final Stream source;

    private final ArchiveHeader2 layout;

    /**
     * Initializes a new instance of the ChainedStreamWriter class.
     */
    ChainedStreamWriter(Stream master, ArchiveHeader2 layout) {
        this.source = master;
        this.layout = layout;
    }

    final void readChain() {
        final IndexList fat = ArchiveIndexCodec.readIndex(source, layout);
        byte[] buffer = new byte[layout.getSectorSizes().getSectorSize()];
        final StreamReader2 bufferStream = new StreamReader2(new MemoryStream(buffer), TextEncoding.getDefault());
        // The counter is compared as an unsigned 32-bit value against layout.fatSectorCount.
        for (long i = 0; (i & 0xFFFFFFFFL) < layout.fatSectorCount; i++) {
            source.setPosition(layout.getSectorSizes().getSectorOffset(fat.getEntry(i), true));
            // A read shorter than one whole sector throws instead of parsing a partly filled
            // buffer.
            if (source.read(buffer, 0, layout.getSectorSizes().getSectorSize()) != layout.getSectorSizes().getSectorSize()) {
                throw new FileCorruptedException(StringDecoder.decode(new byte[]{}));
            }
            // The buffer is reused for every sector, so the reader is rewound before each one is
            // parsed.
            bufferStream.getStream().setPosition(0);
            for (int j = 0; j < layout.getSectorSizes().getEntriesPerSector(); j++) {
                addItem(bufferStream.readEntry());
            }
        }
    }

    final void writeChain() {
        final MemoryStream data = super.toStream();
        final BinaryWriter entry = new BinaryWriter(source, TextEncoding.getDefault());
        // Taken before writing, since the write below advances the position; the index written at
        // the end starts at this sector.
        long sector = layout.getSectorSizes().getSectorIndex(source.getPosition(), true);
        final int count = super.size();
        // The table's own sectors need entries too, so the count is refined: with 1000 entries and
        // 128 per sector, c = ceil(1000/128) = 8, i = ceil(1008/128) = 8, and c is then recomputed
        // as ceil(1008/128) = 8.
        int c = SectorMath.roundUpDivide(count, layout.getSectorSizes().getEntriesPerSector());
        int i = SectorMath.roundUpDivide(count + c, layout.getSectorSizes().getEntriesPerSector());
        source.write(data.getBuffer(), 0, (int) data.getLength());
        for (int j = 0; j < i; j++) {
            entry.writeUInt32(4294967293L);
        }
        c = SectorMath.roundUpDivide(count + i, layout.getSectorSizes().getEntriesPerSector());
        if (c > 109) {
            final int dc = SectorMath.roundUpDivide(c - 109, layout.getSectorSizes().getDifatEntriesPerSector());
            for (int j = 0; j < dc; j++) {
                entry.writeUInt32(4294967293L);
            }
            for (int j = 0; j < dc; j++) {
                entry.writeUInt32(4294967292L);
            }
            c = SectorMath.roundUpDivide(count + i + dc, layout.getSectorSizes().getEntriesPerSector());
        }
        layout.fatSectorCount = c;
        layout.getSectorSizes().writeHeader(entry);
        ArchiveIndexCodec.writeIndex(source, sector, c, layout);
    }
}
