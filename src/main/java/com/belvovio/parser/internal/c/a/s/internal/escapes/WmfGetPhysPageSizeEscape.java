package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.GetPhysPageSizeRecord;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * The GetPhysPageSizeEscape type represents a META_ESCAPE record corresponding to the Escape
 * function with Escape value GETPHYSPAGESIZE. Any data in the record is skipped.
 */
public class WmfGetPhysPageSizeEscape extends EscapeHandler
{
     /**
     * Processes escape
     */
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        // Always succeeds. The typed record replaces the generic header in data[0].
        GetPhysPageSizeRecord record = new GetPhysPageSizeRecord(data[0]);

        // The count is read as unsigned 16 bits. Any non-zero count logs a warning, and exactly
        // that many bytes are skipped so the following record starts at the right offset.
        if ((record.getByteCount() & 0xffff) != 0x0)
        {
            Debug.writeLine("Warning: Invalid ByteCount for WmfGetPhysPageSizeEscape record. MUST be 0x0000");
            reader.getBaseStream().seek(record.getByteCount() & 0xffff, 1);
        }

        data[0] = record;
        return true;
    }
}
