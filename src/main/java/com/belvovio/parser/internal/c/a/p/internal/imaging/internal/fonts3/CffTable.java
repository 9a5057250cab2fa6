package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.FontReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.FontWriter;

/**
 * Compact Font Format table, present in PostScript-based OpenType fonts.
 * Writing it is not supported because no subsetting for CFF is implemented.
 */
public class CffTable extends FontTable {

    private final CffReader reader;
    private final CffCharStrings charStrings;
    private final CffPrivateDict privateDict;

    /**
     * Every read advances the shared reader, so the order of these steps decides which INDEX lands
     * where.
     */
    public CffTable(FontReader fontReader) {
        reader = new CffReader(fontReader);
        skipHeaderSections();

        // This INDEX is read only to move past it, and its contents are dropped.
        reader.readIndex();

        charStrings = reader.readIndex();

        // The second INDEX's bytes are parsed as a DICT to build the private dictionary.
        CffDictParser dictParser = new CffDictParser(charStrings.getData());
        privateDict = new CffPrivateDict(dictParser.parse());
    }

    public final boolean hasPrivateDict() {
        return privateDict.getEntries() != null;
    }

    // Reads the three leading header bytes and the offset size.
    private void skipHeaderSections() {
        reader.skipByte();
        reader.skipByte();
        reader.skipByte();

        // The offset size is read only to advance the reader.
        reader.readOffSize();
    }

    @Override
    public void write(FontWriter writer) {
        throw new NotImplementedException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
