/*
 * A field holding an unsigned 32-bit count followed by that many moniker entries. readFrom fills
 * both from the stream, writeTo writes them back, getOffset computes their byte length, and
 * getDescription joins the entries' display names.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

import java.util.ArrayList;

public final class EntityListRecord extends RecordField {
    private long count;
    private MonikerStream[] entries;

    public final long getCount() {
        return this.count;
    }

    public final void setCount(long value) {
        this.count = value;
    }

    public final MonikerStream[] getEntries() {
        return this.entries;
    }

    public final void setEntries(MonikerStream[] value) {
        this.entries = value;
    }

    @Override
    public Guid getType() {
        return Monikers.POINT_MONIKER_ID;
    }

    @Override
    public long getOffset() {
        // With a zero count, only the 4-byte count is counted and entries is not read.
        if ((this.count & 0xffffffffL) == 0) {
            return 4;
        }
        long res = 4;
        for (MonikerStream entr : this.entries) {
            // Each sum is kept in unsigned 32-bit form by masking; for two entries of 10 and 20
            // bytes the result is 34.
            res = (res & 0xffffffffL) + (entr.getSize() & 0xffffffffL);
        }
        return res & 0xffffffffL;
    }

    @Override
    public void readFrom(StreamReader2 reader) {
        this.count = reader.readUInt32();
        ArrayList<MonikerStream> items = new ArrayList<MonikerStream>();
        // The count is compared as unsigned, so a stored 0x80000000 is treated as a large positive
        // count, not a negative one.
        for (long i = 0; i < (this.count & 0xffffffffL); i++) {
            items.add(new MonikerStream(reader));
        }
        this.entries = items.toArray(new MonikerStream[items.size()]);
    }

    @Override
    public void writeTo(StreamWriter2 writer) {
        // The count is written as stored, even when entries is null and no entries follow it.
        writer.writeInt32((int) this.getCount());

        if (this.getEntries() != null) {
            for (MonikerStream e : this.getEntries()) {
                e.writeMoniker(writer);
            }
        }
    }

    @Override
    public String getDescription() {
        if ((this.entries == null) || (this.entries.length == 0)) {
            return "";
        }

        TextBuilder2 sb = new TextBuilder2();

        for (MonikerStream moniker : this.entries) {
            // The names are appended with no separator between them.
            sb.append(moniker.getMoniker().getDisplayName());
        }

        return sb.toString();
    }
}
