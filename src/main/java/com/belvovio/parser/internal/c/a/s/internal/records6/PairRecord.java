/*
 * Record of type 51 made of two consecutive 4-byte integers, read into start and then end.
 */
package com.belvovio.parser.internal.c.a.s.internal.records6;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.TableRecord;
import java.io.IOException;

public final class PairRecord extends TableRecord {
    int start;
    int end;

    @Override
    public void read(byte[] data, int offset, int count) throws ParseException2, IOException {
        // start comes from offset and end from offset + 4, so eight bytes are read whatever count
        // is.
        this.start = ByteReader.readInt(data, offset);
        offset += 4;
        this.end = ByteReader.readInt(data, offset);
    }

    @Override
    public int getRecordType() {
        return 51;
    }
}
