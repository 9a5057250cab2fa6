/*
 * A key and value pair that reads and writes itself as two 2-byte fields and sorts by key. It also
 * carries a package-level link back to an owning TabStopCollection.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;

public final class IndexedItem
        implements
        Comparable {
    private short key;
    private int value;

    public IndexedItem(short key, int value) {
        this.key = key;
        this.value = value;
    }

    public final short getKey() {
        return key;
    }

    TabStopCollection parent;

    final TabStopCollection getParent() {
        return parent;
    }

    final void setParent(TabStopCollection value) {
        parent = value;
    }

    public final int getValue() {
        return value;
    }

    IndexedItem(StreamReader2 r) {
        read(r);
    }

    final void read(StreamReader2 r) {
        key = r.readInt16();
        // Masking keeps the value between 0 and 65535, matching the unsigned field that write puts
        // back.
        value = r.readUInt16() & 0x0000FFFF;
    }

    final void write(StreamWriter2 w) {
        w.writeInt16(key);
        w.writeUInt16(value & 0x0000FFFF);
    }

    public final int compareKey(IndexedItem other) {
        return ShortHexFormatter.compare(getKey(), other.getKey());
    }

    @Override
    public int compareTo(Object obj) {
        // An argument that is not an IndexedItem fails the cast with ClassCastException.
        return compareKey((IndexedItem) obj);
    }
}
