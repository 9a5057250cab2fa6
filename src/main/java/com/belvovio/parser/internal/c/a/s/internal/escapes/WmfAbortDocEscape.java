package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.AbortDocRecord;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * A WmfAbortDocEscape type represents a META_ESCAPE record corresponding to the ABORTDOC
 * Escape function and Escape value 0x0002. Any data in the record is skipped.
 */
public class WmfAbortDocEscape extends EscapeHandler
{

    /**
     * Processes escape
     */
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        // The typed record is built from the generic header in data[0] and written back into that
        // slot, which is how the caller receives it.
        AbortDocRecord record = new AbortDocRecord(data[0]);

        // ByteCount is masked to unsigned 16 bits. A non-zero count only logs a warning, and those
        // bytes are then skipped so the next record is read from the right place.
        if ((record.getByteCount() & 0xffff) != 0x0)
        {
            Debug.writeLine("Warning: Invalid ByteCount for WmfAbortDocEscape record. MUST be 0x0000");
            reader.getBaseStream().seek(record.getByteCount() & 0xffff, 1);
        }

        data[0] = record;
        return true;
    }
}
