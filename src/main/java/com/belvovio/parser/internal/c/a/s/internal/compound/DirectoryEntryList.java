/*
 * Keeps directory entries in index order, where the index is the value stored in sibling and child
 * links. getSibling resolves such a link to an entry. toStream writes every entry back to back,
 * then pads with empty records until the output fills whole 512-byte sectors.
 */
package com.belvovio.parser.internal.c.a.s.internal.compound;

import com.belvovio.parser.internal.shared.runtime.port.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamWriter2;

/**
 * A collection of directory entries.
 */
public class DirectoryEntryList {

    private final List<DirectoryEntry> entries = new List<DirectoryEntry>();

    public final DirectoryEntry getEntry(long index) {
        return entries.get_Item((int) index);
    }

    public final int count() {
        return entries.size();
    }

    public final void add(DirectoryEntry item) {
        entries.addItem(item);
    }

    public final DirectoryEntry getSibling(DirectoryEntry owner, long sibling) {
        // Returns null for the no-link value 0xFFFFFFFF and for any index at or past the list
        // size, so a bad link ends a walk instead of throwing.
        if ((sibling & 0xFFFFFFFFL) == 0xFFFFFFFFL || (sibling & 0xFFFFFFFFL) < 0 || (sibling & 0xFFFFFFFFL) >= entries.size()) {
            return null;
        }
        // A link pointing back at its own owner also yields null.
        if (owner == getEntry(sibling)) {
            return null;
        }
        return getEntry(sibling);
    }

    public final MemoryStream2 toStream() {
        MemoryStream2 stream = new MemoryStream2();
        StreamWriter2 writer = new StreamWriter2(stream, AsciiEncoding.getInstance());
        for (long i = 0; (i & 0xFFFFFFFFL) < (entries.size()); i++) {
            getEntry(i).write(writer);
        }
        // Pad with empty entries up to a whole sector.
        DirectoryEntry entry = new DirectoryEntry();
        // Records are 128 bytes, so at most three padding records are added. For example, five
        // entries (640 bytes) get three more to reach 1024.
        while ((stream.getLength() % 512L) != 0) {
            entry.write(writer);
        }
        return stream;
    }

}
