/*
 * Writes a font record: extra flags, the em size as a float, four uint32 fields for size unit,
 * style flags, reserved value and length, and finally the family name.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.FontObject;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class FontObjectRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        FontObject fontObject = (FontObject) record;
        RecordArrayWriter.writeFlags(fontObject.getExtraFlags(), output);
        output.writeFloat(fontObject.getEmSize());
        // Each uint32 field is masked with 0xFFFFFFFFL so a negative int keeps its 32-bit pattern.
        output.writeUInt32(fontObject.getSizeUnit() & 0xFFFFFFFFL);
        output.writeUInt32(fontObject.getFontStyleFlags() & 0xFFFFFFFFL);
        output.writeUInt32(fontObject.getReserved() & 0xFFFFFFFFL);
        // The stored length is written just before the family name string.
        output.writeUInt32(fontObject.getLength() & 0xFFFFFFFFL);
        PrimitiveArrayWriter.writeString(fontObject.getFamilyName(), output);
    }
}
