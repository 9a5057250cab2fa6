/*
 * Upgrades a generic escape record to a pair-kern-table record whose ByteCount should be zero. A
 * nonzero count is logged and that many bytes are skipped. The upgraded record always replaces
 * record[0], and the method always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.PairKernTableRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class GetPairKernTableEscapeProcessor extends EscapeHandler {
    @Override
    protected boolean process(MinPointRecord[] record, StreamReader2 reader) {
        PairKernTableRecord record2 = new PairKernTableRecord(record[0]);
        // The mask keeps the low 16 bits, so the count is treated as unsigned, from 0 to 65535.
        if ((record2.getByteCount() & 65535) != 0) {
            Debug.writeLine("Warning: Invalid ByteCount for WmfGetPairKernTableEscape record. MUST be 0x0000");
            // skip the unexpected payload
            reader.getStream().seek(record2.getByteCount() & 65535, 1);
        }
        record[0] = record2;
        return true;
    }
}
