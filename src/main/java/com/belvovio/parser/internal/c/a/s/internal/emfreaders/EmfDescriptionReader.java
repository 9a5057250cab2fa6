/*
 * Fills a StringBlockRecord from three 32-bit header fields, an ASCII text block and a trailing
 * data block, then stores it in record[0] and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.StringBlockRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class EmfDescriptionReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        StringBlockRecord emfDesc = new StringBlockRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);

        // Only the low 16 bits of the first field are kept, so 0x00020005 is stored as 5.
        emfDesc.setShortOffset(((int)reader.readUInt32() & 0xFFFF));
        emfDesc.setOffset2(reader.readUInt32());
        emfDesc.setLength(reader.readUInt32());

        // The text byte count comes from getOffset3 rather than from one of the fields set just
        // above.
        byte[] txtBytes = reader.readBytes((int) emfDesc.getOffset3());
        AsciiEncoding enc = AsciiEncoding.getInstance();
        emfDesc.setText(enc.getString(txtBytes));

        // The data block follows the text directly, and its length is the third header field.
        emfDesc.setData(reader.readBytes((int)emfDesc.getLength()));

        record[0] = emfDesc;
        return true;
    }
}
