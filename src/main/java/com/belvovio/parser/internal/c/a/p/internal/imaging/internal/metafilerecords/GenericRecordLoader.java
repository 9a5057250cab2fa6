/*
 * Keeps a comment record it does not interpret as raw bytes. The identifier the caller already
 * consumed is put back as the first four bytes, followed by the remaining size minus 4 bytes from
 * the stream, read in chunks of at most 8192.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.records.RawCommentRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;

import java.io.ByteArrayOutputStream;

public final class GenericRecordLoader {
    private GenericRecordLoader() {
    }

    /**
     * Loads generic record.
     *
     * @param record        the record.
     * @param binaryReader  the binary reader.
     * @param size          the size.
     * @param function      the comment identifier, stored as the first four bytes.
     * @return true if loaded successfully, false otherwise.
     */
    public static boolean loadGenericRecord(DataBlock2[] record, BinaryReader binaryReader, int size, int function) {
        // The size includes the 4-byte identifier, so any size below 4 cannot hold it and is
        // rejected.
        if (size < 4) {
            throw new ArgumentOutOfRangeException("size");
        }
        RawCommentRecord lines = new RawCommentRecord(record[0]);
        lines.setSize(size);
        byte[] rawFill = readRecordData(binaryReader, size, function);
        lines.setData(rawFill);
        record[0] = lines;
        return true;
    }

    private static byte[] readRecordData(BinaryReader binaryReader, int size, int function) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Bytes go lowest first, so identifier 0x01020304 is stored as 04 03 02 01.
        // ByteArrayOutputStream.write keeps only the low 8 bits of each shifted value.
        buffer.write(function & 0xff);
        buffer.write(function >> 8);
        buffer.write(function >> 16);
        buffer.write(function >> 24);
        int remaining = size - 4;
        // Example: size 4 gives remaining 0 and an empty chunk, and the loop never runs. Size
        // 20000 uses an 8192-byte chunk and reads 19996 bytes over three or more reads.
        byte[] chunk = new byte[Math.min(remaining, 8192)];
        while (remaining > 0) {
            int count = binaryReader.getBaseStream().read(chunk, 0, Math.min(chunk.length, remaining));
            // A read returning zero or less means the stream ended early. That is reported as an
            // out-of-range size instead of returning a short array.
            if (count <= 0) {
                throw new ArgumentOutOfRangeException("size");
            }
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }
}
