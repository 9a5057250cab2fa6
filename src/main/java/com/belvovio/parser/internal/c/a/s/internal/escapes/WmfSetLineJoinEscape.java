package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.ms.System.mq;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.SetLineJoinRecord;
import com.belvovio.parser.internal.c.a.s.internal.enums.LineJoinType;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * The SetLineJoinEscape type represents a META_ESCAPE record corresponding to the Escape
 * function with Escape value SETLINEJOIN.
 * SETLINEJOIN specifies the join value that the playback device MUST use during playback.
 */
public class WmfSetLineJoinEscape extends EscapeHandler
{
    /**
     * Processes escape
     */
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        SetLineJoinRecord record = new SetLineJoinRecord(data[0]);
        // A wrong ByteCount is only reported. The 4-byte join value is read regardless.
        if ((record.getByteCount() & 0xffff) != 4)
        {
            Debug.writeLine("Warning: Invalid ByteCount for WmfSetLineJoinEscape record. MUST be 0x0004");
        }

        // Unlike the other handlers, this one reads a signed 32-bit value.
        int value = reader.readInt32();
        // Only values defined in LineJoinType are accepted. Otherwise the method returns false,
        // data[0] keeps the generic header, and 4 bytes are already consumed.
        if (mq.isDefined(ObjectCasts.typeOf(LineJoinType.class), value))
        {
            record.setJoin(value);
            data[0] = record;

            return true;
        }

        Debug.writeLine("Invalid Join value for WmfSetLineJoinEscape.");

        return false;
    }
}
