package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.ms.System.mq;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.QueryEscSupportRecord;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.MetafileEscapeType;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * The QueryEscSupportEscape type represents a META_ESCAPE record corresponding to the Escape
 * function with Escape value QUERYESCSUPPORT (0x0008). QUERYESCSUPPORT queries for support
 * of a particular escape function.
 */
public class WmfQueryEscSupportEscape extends EscapeHandler
{
    /**
     * Processes escape
     */
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        QueryEscSupportRecord record = new QueryEscSupportRecord(data[0]);
        // The queried escape code is a 16-bit value.
        int value = reader.readUInt16();

        // The query is accepted only if MetafileEscapeType defines it. Otherwise the method
        // returns false, data[0] keeps the generic header, and the 2 bytes are already consumed.
        if (mq.isDefined(ObjectCasts.typeOf(MetafileEscapeType.class), value))
        {
            // The mask keeps the low 16 bits.
            record.setQuery(value & 0xffff);
            data[0] = record;
            return true;
        }

        Debug.writeLine("Warning: Invalid Query value for WmfQueryEscSupportEscape.");
        return false;
    }
}
