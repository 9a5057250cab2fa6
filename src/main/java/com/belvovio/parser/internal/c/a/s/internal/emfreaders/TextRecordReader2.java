/*
 * Reads a rectangle and a 32-bit length into a BitmapDataRecord built from the incoming record,
 * then reads that many bytes via readData when the length is non-zero. The length is also stored
 * as the bitmap handle, and the record is returned through record[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import java.io.ByteArrayOutputStream;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.BitmapDataRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class TextRecordReader2
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        BitmapDataRecord reference = new BitmapDataRecord(record[0]);
        
        BinaryReader reader = new BinaryReader(dataStream);
        reference.setPattern((Rectangle) (new ObjectFactory2()).read(reader));
        long data = reader.readUInt32();
        reference.setBitmapHandle(data);
        // A zero length skips the read entirely and leaves the bitmap data unset; lengths whose
        // int cast is negative reach readData and raise ArgumentOutOfRangeException.
        if ((data & 0xFFFFFFFFL) > 0)
        {
            reference.setBitmapData(readData(reader, (int) data));
        }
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
            // Requests are capped at 65536 bytes, so a length of 70000 is read as 65536 bytes and
            // then 4464.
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
