/*
 * Reads an optional color, then up to two entries whose presence and reader depend on flag bits 4,
 * 8 and 16. The returned list always holds a two-slot array, and slots that are not read stay
 * null.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.internal.layout2.ResourceEntry;
import com.belvovio.parser.internal.layout2.ResourceList;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

class DrawingRecordReader {
    private final int flags;

    public DrawingRecordReader(int flags) {
        this.flags = flags;
    }

    public final ResourceList read(StreamReader2 reader) {
        ResourceList list = new ResourceList();
        if ((this.flags & 2) > 0) {
            list.setOwner(ColorParser.read(reader));
        }

        // flag bits 4, 8 and 16 select which of the two entries follow
        ResourceEntry[] entries = new ResourceEntry[2];
        // With bit 4 clear, bit 16 fills slot 0 and bit 8 fills slot 1, both through EntryReader.
        // With bit 4 set and bit 8 clear, slot 0 is filled by NameEntryReader or, when bit 16 is
        // set, by EntryReader. Bits 4 and 8 together read nothing. Example: flags 26 (2+8+16)
        // reads a color and both slots.
        if ((this.flags & 4) == 0) {
            if ((this.flags & 8) == 0) {
                if ((this.flags & 16) != 0) {
                    entries[0] = EntryReader.read(reader);
                }
            } else if ((this.flags & 16) == 0) {
                entries[1] = EntryReader.read(reader);
            } else {
                entries[0] = EntryReader.read(reader);
                entries[1] = EntryReader.read(reader);
            }
        } else if ((this.flags & 8) == 0) {
            if ((this.flags & 16) == 0) {
                entries[0] = NameEntryReader.read(reader);
            } else {
                entries[0] = EntryReader.read(reader);
            }
        }

        list.setEntries(entries);
        return list;
    }
}
