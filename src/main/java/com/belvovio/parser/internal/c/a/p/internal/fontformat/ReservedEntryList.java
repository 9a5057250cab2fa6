/*
 * A 16-bit byte length followed by ReservedEntry records packed into that span. read keeps loading
 * entries until the stream reaches the end of the span. write computes the length again from each
 * entry's size before it writes the entries.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class ReservedEntryList extends Operand {
    private List<ReservedEntry> entries = new ArrayList<ReservedEntry>();

    public List<ReservedEntry> getEntries() {
        return entries;
    }

    @Override
    protected void read(BinaryReader reader) {
        int entriesLength = BitUtils.readUInt16(reader);

        // The loop stops by position, not by count. An entry that starts before the limit is read
        // in full even if it runs past it, and a length of zero gives no entries. Entries are
        // appended to the existing list.
        long maxPosition = reader.getBaseStream().getPosition() + entriesLength;
        while (reader.getBaseStream().getPosition() < maxPosition) {
            ReservedEntry entry = new ReservedEntry();
            entry.load(reader);
            entries.add(entry);
        }
    }

    @Override
    protected void write(BinaryWriter writer) {
        int entriesLength = 0;
        for (ReservedEntry entry : entries) {
            // Each size already includes the entry's two-byte spec word; for example, entries of 3
            // and 6 bytes give a length of 9.
            entriesLength += entry.size();
        }
        BitUtils.writeUInt16(writer, entriesLength);
        for (ReservedEntry entry : entries) {
            entry.save(writer);
        }
    }

    @Override
    public boolean equals(Object obj) {
        ReservedEntryList other = TypeHelper.tryCast(obj, ReservedEntryList.class);
        if (other == null) {
            return false;
        }
        if (entries.size() != other.entries.size()) {
            return false;
        }
        for (int index = 0; index < entries.size(); index++) {
            if (!entries.get(index).equals(other.entries.get(index))) {
                return false;
            }
        }
        return true;
    }
}
