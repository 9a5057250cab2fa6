/*
 * Reads a rectangle, a 32-bit length and that many bytes into a BufferState built from the
 * incoming record, which is returned through record[0]. The rectangle is stored via setColorSpace
 * and the length via setFlags. readData reads the bytes in chunks of at most 65536 and ends early
 * if the stream runs short.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import java.io.ByteArrayOutputStream;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.BufferState;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class FontRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        BufferState reference = new BufferState(record[0]);
        BinaryReader reader = new BinaryReader(dataStream);
        
        reference.setColorSpace((Rectangle) (new ObjectFactory2()).read(reader));
        reference.setFlags(reader.readUInt32());
        // The flags value doubles as the byte count, so it must be read first; a value that casts
        // to a negative int raises ArgumentOutOfRangeException.
        reference.setData(readData(reader, (int) reference.getFlags()));
        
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
            // A short chunk means the reader returned fewer bytes than requested, so the returned
            // array can be shorter than the requested count.
            if (chunk.length < requested)
            {
                break;
            }
            remaining -= chunk.length;
        }
        return buffer.toByteArray();
    }
}
