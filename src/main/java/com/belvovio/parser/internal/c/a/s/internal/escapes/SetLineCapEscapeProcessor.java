/*
 * Converts an escape record into a line-cap record by reading one int and accepting it only if
 * EnumBase finds it defined in PostScriptCap. A ByteCount other than 4 is only logged and does not
 * stop the read. On success the new record replaces record[0] and true is returned. An undefined
 * value logs a warning, leaves record[0] unchanged and returns false, with the int already
 * consumed.
 */
package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.PostScriptCap;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.SetLineCapRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public class SetLineCapEscapeProcessor extends EscapeHandler {
    @Override
    protected boolean process(MinPointRecord[] record, StreamReader2 reader) {
        SetLineCapRecord record2 = new SetLineCapRecord(record[0]);
        if ((record2.getByteCount() & 65535) != 4) {
            Debug.writeLine("Warning: Invalid ByteCount for WmfSetLineCapEscape record. MUST be 0x0004");
        }
        int defaultCap = reader.readInt();
        if (EnumBase.isDefined(ObjectCasts.typeOf(PostScriptCap.class), defaultCap)) {
            record2.setCap(defaultCap);
            record[0] = record2;
            return true;
        }
        Debug.writeLine("Warning: Invalid Cap value for WmfSetLineCapEscape.");
        return false;
    }
}
