/*
 * Tagged record with type code 0x31 that holds two unsigned 32-bit values; only the second is
 * exposed, as the cookie.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

class ProjectCookieRecord extends TaggedRecord {
    private long firstValue;
    private long cookie;

    @Override
    public int getTypeCode() {
        return 0x31;
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        firstValue = reader.readUInt32();
        cookie = reader.readUInt32();
    }

    @Override
    protected void writeContent(StreamWriter2 writer) {
        // Writes the constants 4 and 0 whatever values were read.
        writer.writeUInt32(4L);
        writer.writeUInt32(0L);
    }

    public final long getCookie() {
        return cookie;
    }
}
