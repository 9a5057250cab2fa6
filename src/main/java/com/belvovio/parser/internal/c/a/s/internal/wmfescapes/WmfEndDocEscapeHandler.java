/*
 * Handles the end-document escape by checking that its ByteCount is zero, and it reports success
 * in every case.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfescapes;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class WmfEndDocEscapeHandler extends EscapeHandler
{
    @Override
    protected boolean handleRecord(MinPointRecord rec, StreamWriter2 writer)
    {
        if ((rec.getByteCount() & 0xffff) != 0)
        {
            Debug.writeLine("Warning: Invalid ByteCount for WmfEndDocEscape record. MUST be 0x0000");
            // A nonzero count, e.g. 0x0006, moves the writer's stream by 6 bytes with origin
            // argument 1 instead of failing.
            writer.getStream().seek(rec.getByteCount() & 0xffff, 1);
        }

        return true;
    }
}
