/*
 * Parses a text-output record into a StyleRecord built from record[0]. Four 16-bit fields are read
 * first, and two bits of the handle field decide whether a Header follows. The style value serves
 * as the character count: the payload is read padded to an even length, and its first style bytes
 * are decoded as ASCII into the name. A trailing short array is read only when the bytes left in
 * the record hold exactly one short per character.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.HeaderReader;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.objects.Header;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.StyleRecord;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class TextOutRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        StyleRecord styleRecord = new StyleRecord(record[0]);
        StreamReader2 reader =  new StreamReader2(stream);

        styleRecord.setMode(reader.readInt16());
        styleRecord.setLevel(reader.readInt16());
        styleRecord.setStyle(reader.readInt16());
        // The handle is read unsigned, so the bit tests below see the raw 16-bit value.
        styleRecord.setHandle(reader.readUInt16());

        // Either bit 0x0004 or bit 0x0002 being set is enough to read the Header before the
        // payload.
        if ((styleRecord.getHandle() & 0x0004) != 0 || (styleRecord.getHandle() & 0x0002) != 0)
        {
            styleRecord.setPalette((Header) new HeaderReader().read(reader));
        }

        // Odd counts are padded by one byte to keep the stream 16-bit aligned; for example, a
        // style of 5 reads 6 bytes and 4 reads 4.
        styleRecord.setPayload(reader.readData(styleRecord.getStyle() + styleRecord.getStyle() % 2));
        // The decode uses only the first style bytes, so any padding byte is left out of the name.
        styleRecord.setName(AsciiEncoding.getInstance().getString(styleRecord.getPayload(), 0, styleRecord.getStyle()));

        // Bytes left in the record; a trailing short array is read when it holds one value per character
        long delta = ((styleRecord.getPosition() & 0xffffffffL) * 2L & 0xffffffffL) - (stream.getPosition() - (styleRecord.getLength() & 0xffffffffL));
        // delta is twice the position minus how far the stream has moved past the record length.
        // For example, a position of 20, a length of 100 and a stream at 120 give 40 - 20 = 20, so
        // 10 shorts are read only if style is 10.
        if (delta > 0 && delta / 2 == styleRecord.getStyle())
        {
            styleRecord.setEntries(PrimitiveArrayReader.readShortArray(styleRecord.getStyle(), reader));
        }
        // The record is stored whether or not the trailing array was present.
        record[0] = styleRecord;
        return true;
    }
}
