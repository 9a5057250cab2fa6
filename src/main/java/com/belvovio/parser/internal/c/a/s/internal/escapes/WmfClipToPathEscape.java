package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.ms.System.mq;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.ClipToPathRecord;
import com.belvovio.parser.internal.c.a.s.internal.enums.ClipFunctionType;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * ClipToPathEscape.
 * A ClipToPathEscape type represents a META_ESCAPE record corresponding to the Escape function
 * with Escape value CLIPTOPATH. CLIPTOPATH specifies that the current path MUST be selected
 * as a clipping region, combined according to the ClipFunction value.
 */
public class WmfClipToPathEscape extends EscapeHandler
{
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        // Wraps the generic header in data[0]. The slot is replaced only when the value is valid.
        ClipToPathRecord record = new ClipToPathRecord(data[0]);

        // The ClipFunction is a 16-bit value read straight after the header.
        int value = reader.readUInt16();

        // Only values defined in ClipFunctionType are accepted. Otherwise the method returns
        // false, data[0] keeps the original header, and the 2 bytes stay consumed.
        if (mq.isDefined(ObjectCasts.typeOf(ClipFunctionType.class), value))
        {
            record.setClipFunction(value & 0xffff);
            data[0] = record;
            return true;
        }

        Debug.writeLine("Invalid ClipFunction for WmfClipToPathEscape");
        return false;
    }
}
