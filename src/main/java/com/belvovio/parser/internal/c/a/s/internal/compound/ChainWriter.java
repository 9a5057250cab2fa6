/*
 * Rebuilds and writes the sector allocation table of a structured storage stream. writeChains uses
 * the chain from SectorChainBuilder.readSectorChain to find table sectors, and appends every
 * 32-bit entry it reads from them to this chain. flush appends that chain at the stream's current
 * position, then reserves marker entries for the table and overflow sectors. It then updates the
 * header, pads to a sector boundary and hands the layout to SectorChainBuilder.fillSectorChain.
 * The stream and header are shared with the caller and are changed in place.
 */
package com.belvovio.parser.internal.c.a.s.internal.compound;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.SeekableStream;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamWriter2;

public class ChainWriter extends SectorChain {

    private final SeekableStream stream;
    private final CompoundHeader header;

    public ChainWriter(SeekableStream stream, CompoundHeader header) {
        this.stream = stream;
        this.header = header;
    }

    public final void writeChains() {
        SectorChain difat = SectorChainBuilder.readSectorChain(stream, header.directorySector, header.difatSector, header.difatCount);
        byte[] data = new byte[512];
        StreamReader2 reader = new StreamReader2(new MemoryStream2(data), AsciiEncoding.getInstance());
        // Runs header.directorySector passes, comparing as unsigned 32-bit. Each pass reads one
        // 512-byte sector, which holds 128 four-byte entries.
        for (long i = 0; (i & 0xFFFFFFFFL) < header.directorySector; i++) {
            stream.setPosition(SectorMath.sectorToOffset(difat.getSector(i), true));
            stream.read(data, 0, 512);
            // Rewinds the reader over the shared buffer so each pass parses the freshly read
            // sector from its start.
            reader.baseStream().setPosition(0);
            for (int j = 0; j < 128; j++) {
                addSector(reader.readUInt32());
            }
        }
    }

    public final void flush() {
        MemoryStream2 chain = super.toStream();
        StreamWriter2 writer = new StreamWriter2(stream, AsciiEncoding.getInstance());
        // offsetToSector subtracts one sector for the header, so a write position of 1024 gives
        // chain sector 1.
        long chainSector = SectorMath.offsetToSector(stream.getPosition(), true);
        int chainSize = super.count();
        // Sizes the table for the chain plus the table's own sectors, using 128 as the per-sector
        // entry count.
        int fatSize = ListHelper.roundUp(chainSize + ListHelper.roundUp(chainSize, 128), 128);
        stream.write(chain.getBuffer(), 0, (int) chain.getLength());
        for (int i = 0; i < fatSize; i++) {
            // Writes one reserved marker entry for each table sector.
            writer.writeUInt32(0xFFFFFFFDL);
        }
        int difatSize = ListHelper.roundUp(chainSize + fatSize, 128);
        // When the size passes 109, the excess is spread over extra sectors of 127 entries. Those
        // sectors get two marker runs, and difatSize is recomputed to count them.
        if (difatSize > 109) {
            int difatSecSize = ListHelper.roundUp(difatSize - 109, 127);
            for (int i = 0; i < difatSecSize; i++) {
                writer.writeUInt32(0xFFFFFFFDL);
            }
            for (int i = 0; i < difatSecSize; i++) {
                writer.writeUInt32(0xFFFFFFFCL);
            }
            difatSize = ListHelper.roundUp(chainSize + fatSize + difatSecSize, 128);
        }
        // Stores the computed size in directorySector, the same field writeChains uses as its pass
        // count.
        header.directorySector = difatSize;
        // Fills with 0xFFFFFFFF up to the next 512-byte boundary before the chain layout is
        // written.
        SectorMath.padToSector(writer);
        SectorChainBuilder.fillSectorChain(stream, chainSector, difatSize, header);
    }

}
