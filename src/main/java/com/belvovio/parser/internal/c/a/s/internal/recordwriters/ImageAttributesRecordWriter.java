/*
 * Writes image attributes: extra flags, an int32 flags field, a uint32 wrap mode, the clamp color,
 * and then the object clamp and reserved int32 fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.ImageAttributes2;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class ImageAttributesRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        ImageAttributes2 obj = (ImageAttributes2) record;
        RecordArrayWriter.writeFlags(obj.getExtraFlags(), output);
        output.writeInt32(obj.getFlags());
        output.writeUInt32(obj.getWrapMode() & 0xFFFFFFFFL);
        // The clamp color goes through ArgbColorDataRecordWriter, so its four bytes are in blue,
        // green, red, alpha order.
        new ArgbColorDataRecordWriter().write(obj.getClampColor(), output);
        output.writeInt32(obj.getObjectClamp());
        output.writeInt32(obj.getReserved());
    }
}
