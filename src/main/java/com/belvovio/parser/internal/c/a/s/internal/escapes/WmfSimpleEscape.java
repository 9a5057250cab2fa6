/*
 * Wraps data[0] in a SimpleRecord for an escape that should carry no payload, and skips any bytes
 * that ByteCount announces.
 */
package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.SimpleRecord;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * A simple escape record that carries no data; any data in the record is skipped.
 */
public class WmfSimpleEscape extends EscapeHandler
{
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        SimpleRecord record = new SimpleRecord(data[0]);

        // A nonzero ByteCount is tolerated. After the warning, the stream seeks past those bytes
        // so the next read starts after this escape's payload, and the handler still returns true.
        if ((record.getByteCount() & 0xffff) != 0x0)
        {
            Debug.writeLine("Warning: Invalid ByteCount for WmfDownloadHeaderEscape record. MUST be 0x0000");
            reader.getBaseStream().seek(record.getByteCount() & 0xffff, 1);
        }

        data[0] = record;
        return true;
    }
}
