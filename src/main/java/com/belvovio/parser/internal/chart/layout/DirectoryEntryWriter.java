/*
 * Builds a record of type 48 from a directory entry. Bytes 0–3 hold the entry id, byte 4 holds a
 * flag set when the base name is found by lookupIndex, byte 6 holds that index, byte 7 holds a
 * numeric suffix parsed from the name, and the full name follows from byte 8.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.platform.system.IntParser;

class DirectoryEntryWriter extends BiffRecord {
    DirectoryEntryWriter() {
        this.recordType = 48;
    }

    void fillEntry(DirectoryEntry entry) throws Exception {
        String name = entry.name;
        this.data = new byte[12 + (name.length() * 2)];
        int typeCode = 0;
        // A short numeric suffix after the last underscore is split off as the type code.
        int underscoreIndex = name.lastIndexOf(95);
        // An underscore at index 0 never splits, so "_5" stays whole. For "Total_12", the suffix
        // "12" is fewer than 4 characters, numeric and has no '.', so typeCode becomes 12 and
        // "Total" is looked up.
        if (underscoreIndex != -1 && underscoreIndex != 0) {
            String suffix = name.substring(underscoreIndex + 1);
            if (name.length() - underscoreIndex - 1 < 4 && FiniteChecker.isNumber(suffix) && suffix.indexOf(46) == -1) {
                typeCode = IntParser.parse(suffix);
                name = name.substring(0, 0 + underscoreIndex);
            }
        }
        int index = IntConverter.lookupIndex(name);
        System.arraycopy(ByteConverter2.getBytes(entry.id), 0, this.data, 0, 4);
        int flags = 0;
        if (index != -1) {
            flags = 0 | 1;
        }
        // The casts keep only the low eight bits of the flags, index and type code; byte 5 stays
        // zero.
        this.data[4] = (byte) flags;
        if (index != -1) {
            this.data[6] = (byte) index;
        }
        this.data[7] = (byte) typeCode;
        BiffStrings.writeUnicode(this.data, 8, entry.name);
    }
}
