/*
 * Stores unsigned 32-bit sector numbers in order and converts them to and from a byte stream of
 * four bytes per entry. Entries come from a stream, from readSectors or from addSector, and are
 * read back by index or written out by toStream. ChainWriter extends this list, filling it through
 * addSector and writing it through toStream.
 */
package com.belvovio.parser.internal.c.a.s.internal.compound;

import com.belvovio.parser.internal.shared.runtime.port.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.SeekableStream;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamWriter2;

/**
 * A sector chain represents a linked list of actual sectors in a stream.
 */
public class SectorChain {

    private final List<Long> sectors = new List<Long>();

    public SectorChain() {
    }

    public SectorChain(SeekableStream stream) {
        stream.setPosition(0);
        // Reads from offset 0, one entry per four bytes, and the integer division drops a trailing
        // 1 to 3 bytes.
        readSectors(stream, (int) stream.getLength() / 4);
    }

    /**
     * Appends to any entries already held, with nothing cleared first.
     */
    public final void readSectors(SeekableStream stream, int count) {
        StreamReader2 reader = new StreamReader2(stream, AsciiEncoding.getInstance());
        for (int i = 0; i < count; i++) {
            sectors.addItem(reader.readUInt32());
        }
    }

    public final MemoryStream2 toStream() {
        MemoryStream2 stream = new MemoryStream2();
        StreamWriter2 writer = new StreamWriter2(stream, AsciiEncoding.getInstance());
        for (long i = 0; (i & 0xFFFFFFFFL) < (sectors.size()); i++) {
            writer.writeUInt32(getSector(i) & 0xFFFFFFFFL);
        }
        return stream;
    }

    public final void addSector(long sector) {
        sectors.addItem(sector);
    }

    public final long getSector(long index) {
        // Masks to unsigned 32 bits, so every result lies between 0 and 0xFFFFFFFF.
        return sectors.get_Item((int) index) & 0xFFFFFFFFL;
    }

    public final int count() {
        return (int) sectors.size();
    }

}
