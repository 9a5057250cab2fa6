/*
 * Reads seven 32-bit fields, an optional rectangle and a block of text bytes into a TextElement
 * built from the incoming record, which is returned through record[0]. The fourth field decides
 * whether the rectangle is present and the third sets the text length. readData pulls the bytes in
 * chunks of at most 65536, and they are then decoded with the shared Encoding instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import java.io.ByteArrayOutputStream;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.text.Encoding;

public class ExtTextRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        BinaryReader reader = new BinaryReader(dataStream);
        
        TextElement reference = new TextElement(record[0]);
        reference.setFontId(reader.readInt32());
        reference.setFontSize(reader.readInt32());
        reference.setStartOffset(reader.readUInt32());
        // This value is kept in data because the bounds test below reads it after the following
        // fields.
        long data = reader.readUInt32() & 0xFFFFFFFFL;
        reference.setEndOffset(data);
        reference.setBaseOffset(reader.readUInt32() & 0xFFFFFFFFL);
        // The unsigned values are converted numerically to float, not reinterpreted as float bits,
        // so a stored 5 becomes 5.0f.
        reference.setCharSpacing((float) (reader.readUInt32() & 0xFFFFFFFFL));
        reference.setWordSpacing((float) (reader.readUInt32() & 0xFFFFFFFFL));

        // The bounds rectangle is present unless the end offset has the 0x0100 bit set, so this test
        // decides how many bytes come before the text.
        if ((data & 0x0100) == 0)
        {
            reference.setTextBounds((Rectangle) (new ObjectFactory2()).read(reader));
        }

        // two bytes per character
        byte[] temp = readData(reader, (int) reference.getStartOffset() << 1);

        String str = Encoding.getInstance().getString(temp);
        reference.setContent(str);
        // The content bytes are re-encoded from the decoded string rather than copied from temp,
        // so they reflect the Encoding round trip.
        reference.setContentBytes(Encoding.getInstance().getBytes(str));
        
        record[0] = reference;
        return true;
    }

    private static byte[] readData(BinaryReader reader, int count)
    {
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count");
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(count, 65536));
        int remaining = count;
        while (remaining > 0)
        {
            int requested = Math.min(remaining, 65536);
            byte[] chunk = reader.readBytes(requested);
            buffer.write(chunk, 0, chunk.length);
            if (chunk.length < requested)
            {
                break;
            }
            remaining -= chunk.length;
        }
        return buffer.toByteArray();
    }
}
