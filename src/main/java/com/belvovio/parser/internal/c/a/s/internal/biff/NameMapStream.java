/*
 * Keeps an ordered list of PasswordRecord entries for one code page, either loaded from a
 * StreamEntry or built up with addEntry and removeEntry. The loading constructor reads records
 * until two bytes remain and then requires those two to be a zero terminator. serializeEntries
 * writes the same layout back, each entry in list order followed by a zero UInt16, and appends the
 * result to the target entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.compound.StreamEntry;

class NameMapStream {
    private final int codePage;
    private final List<PasswordRecord> entries = new List<PasswordRecord>();

    NameMapStream(int codePage)
    {
        this.codePage = codePage;
    }

    NameMapStream(StreamEntry stream, int codePage)
    {
        if (stream == null) throw new ArgumentNullException();
        this.codePage = codePage;

        byte[] data = stream.copyData();
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            StreamReader2 reader = new StreamReader2(ms);
            try {
                // Stops while two bytes are still unread, leaving them for the terminator; with 10
                // bytes of data, records are read while the position is below 8.
                while (ms.getPosition() < data.length - 2) {
                    PasswordRecord record = new PasswordRecord(this.codePage);
                    record.read(reader);
                    this.entries.addItem(record);
                }

                // must end with a null record
                int flags = reader.readUInt16() & 0xFFFF;
                if (flags != 0) {
                    throw new FormatException2();
                }
            } finally {
                reader.dispose();
            }
        } finally {
            ms.dispose();
        }
    }

    final void serializeEntries(StreamEntry nameMapEntry) {
        MemoryStream2 ms = new MemoryStream2();
        try {
            StreamWriter2 writer = new StreamWriter2(ms);
            try {
                // Entries are written in list order, so loading and then serializing keeps the
                // original order.
                for (PasswordRecord pass : this.entries) {
                    pass.write(writer);
                }
                // This is the zero terminator that the loading constructor checks for.
                writer.writeUInt16(0);
                nameMapEntry.appendBytes(ms.toArray());
            } finally {
                writer.dispose();
            }
        } finally {
            ms.dispose();
        }
    }

    final void addEntry(final String name) {
        // The name is encoded with the code page given at construction.
        PasswordRecord newPass = new PasswordRecord(this.codePage, name);
        this.entries.addItem(newPass);
    }

    final void removeEntry(final String name) {
        // Matches on exact string equality between the record's password and the name, and only
        // the first match is removed, so each duplicate needs its own call.
        PasswordRecord pass = this.entries.find(new Predicate2() {
            public boolean matches(PasswordRecord p) {
                return StringHelper.areEqual(p.getPassword(), name);
            }

            @Override
            public boolean invoke(Object o) {
                return matches((PasswordRecord) o);
            }
        });

        // A name with no entry raises ArgumentException instead of being ignored.
        if (pass == null) {
            throw new ArgumentException(StringHelper.format("NAMEMAP entry for module with name {0} is not exists", new Object[]{name}));
        }
        this.entries.removeItem(pass);
    }
}
