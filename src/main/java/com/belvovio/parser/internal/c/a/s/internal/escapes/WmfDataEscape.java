package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.escaperecords.DataRecord;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * A DataEscape type represents a META_ESCAPE record whose ByteCount bytes are kept as raw data.
 */
public class WmfDataEscape extends EscapeHandler
{

    /**
     * Processes escape
     */
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        DataRecord record = new DataRecord(data[0]);

        // ByteCount is masked to unsigned 16 bits, so the payload is at most 65535 bytes. It is
        // read whole, without checks.
        record.setData(reader.readBytes(record.getByteCount() & 0xffff));

        data[0] = record;

        return true;
    }
}
