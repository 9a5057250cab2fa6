/*
 * Reads an index, a byte count and that many data bytes into an IndexedBlockRecord built from the
 * incoming record, and hands it back through record[0]. The readData helper pulls the bytes in
 * chunks of at most 65536 and stops at a short read.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import java.io.ByteArrayOutputStream;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.IndexedBlockRecord;

public class ColorRecordReader2
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        IndexedBlockRecord reference = new IndexedBlockRecord(record[0]);
        BinaryReader reader = new BinaryReader(dataStream);
        
        // only the low 16 bits of the first value are kept
        reference.setIndex((int) (reader.readUInt32() & 0xFFFFL));
        // This count, cast to int, sets how many bytes readData consumes next; a value at or above
        // 2^31 casts to a negative int and raises ArgumentOutOfRangeException.
        reference.setCount(reader.readUInt32());
        reference.setData(readData(reader, (int) reference.getCount()));
        record[0] = reference;
        return true;
    }

    private static byte[] readData(BinaryReader reader, int count)
    {
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count");
        }
        // Initial capacity is capped at 65536, so a large declared count does not preallocate its
        // full size; for example, count 150000 is read as 65536, 65536, then 18928 bytes.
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
