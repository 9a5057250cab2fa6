/*
 * Read-only pair of bytes plus an int, each entry with its own CloneableSettings state. Entries
 * come either from a flat int array in three-slot groups or as a fixed default. toString shows the
 * first byte as a CodeType name followed by the int.
 */
package com.belvovio.parser.internal.c.a.s.internal.codec;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.codes.CodeType;
import com.belvovio.parser.internal.streams2.CloneableSettings;

public class TableEntry {
    private final CloneableSettings state = new CloneableSettings();
    private byte first;
    private byte second;
    private int extra;

    private TableEntry(byte first, byte second, int extra, CloneableSettings settings) {
        this.first = first;
        this.second = second;
        this.extra = extra;
        // The settings are transferred through copyTo into the entry's own state instance rather
        // than being kept as given.
        settings.copyTo(this.state);
    }

    public static TableEntry createDefault() {
        CloneableSettings settings = new CloneableSettings();
        settings.enabled = true;
        settings.name = null;
        // Default entry: first byte 12, second byte and extra 0, settings enabled with no name.
        return new TableEntry((byte) 12, (byte) 0, 0, settings.copy());
    }

    public final byte getFirst() {
        return this.first;
    }

    public final byte getSecond() {
        return this.second;
    }

    public final int getExtra() {
        return this.extra;
    }

    public static TableEntry fromTable(int[] table, int index) {
        int offset = index * 3;
        // The casts keep only the low 8 bits, so a table value of 300 becomes 44.
        byte first = (byte) table[offset];
        byte second = (byte) table[offset + 1];
        int extra = table[offset + 2];
        CloneableSettings settings = new CloneableSettings();
        settings.enabled = true;
        return new TableEntry(first, second, extra, settings.copy());
    }

    @Override
    public String toString() {
        // The second byte is left out of the text, and the two parts are joined with no separator.
        return StringHelper.concat(new String[]{EnumHelper.format(CodeType.class, this.first), Int32.toString(this.extra)});
    }
}
