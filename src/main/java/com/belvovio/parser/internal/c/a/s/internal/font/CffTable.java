/*
 * Parses a CFF table just far enough to find its char strings. It skips the four header bytes,
 * reads and discards the name index, reads the top dict index, and builds CffCharStrings from a
 * reader over that dict's data. Writing is refused with NotImplementedException.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.imaging.io.BinaryWriter;

public class CffTable extends FontTable {
    private CffReader reader;

    private final CffIndex topDictIndex;

    private final CffCharStrings charStrings;

    public CffTable(BinaryReader reader) {
        this.reader = new CffReader(reader);
        skipHeaderIndexes();

        // Name index
        this.reader.readIndex();

        // The name index must be read first, since indexes sit back to back and only the reader's
        // position locates the top dict index.
        topDictIndex = this.reader.readIndex();
        CffDataReader topDictReader = new CffDataReader(topDictIndex.getData());

        charStrings = new CffCharStrings(topDictReader.getReader());
    }

    public final boolean hasCharStrings() {
        return charStrings.getData() != null;
    }

    private void skipHeaderIndexes() {
        // Major version
        reader.readUInt8();
        // Minor version
        reader.readUInt8();
        // Header size
        reader.readUInt8();
        // Offset size
        reader.readOffSize();
    }

    @Override
    public void write(BinaryWriter writer) {
        throw new NotImplementedException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
