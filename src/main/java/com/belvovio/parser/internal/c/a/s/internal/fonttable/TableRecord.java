/*
 * Reads one table directory record: a four-character tag, then checksum, offset and length as
 * 32-bit integers.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.text.util.BinaryReader;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TableRecord {
    public String tag;
    public int checksum;
    public int offset;
    public int length;

    public TableRecord(BinaryReader reader) {
        this.tag = StringHelper.fromChars(reader.readChars(4));
        this.checksum = reader.readInt32();

        this.offset = reader.readInt32();
        this.length = reader.readInt32();
    }
}
