/*
 * Builds a GraphicsPath2 from a ChunkRecord: the record's owner supplies the points through
 * PointsFactory, bit 0x800 of the flags becomes the isSymbol argument, and the entries are reduced
 * to one byte each as the path's second argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplus;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PointsFactory;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ChunkEntry;
import com.belvovio.parser.internal.layout2.ChunkRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout2.DocumentRecordStream;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ValueChunkEntry;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class FontConverter
{
    public static GraphicsPath2 convertFont(ChunkRecord font)
    {
        byte[] source = toBytes(font.getEntries());
        ArrayHelper2 owner = font.getOwner();
        // (flags & 0x800) is either 0 or 0x800, so the > 0 test reads that single bit.
        boolean isSymbol = (font.getFlags() & 0x800) > 0;
        return new GraphicsPath2(PointsFactory.createPoints(owner, isSymbol, false), source);
    }

    private static byte[] toBytes(ChunkEntry[] entries)
    {
        // One byte per entry, in the same order. Entries that are not ValueChunkEntry are cast to
        // DocumentRecordStream, so an entry of any other class throws ClassCastException.
        byte[] result = new byte[entries.length];

        // only the low byte of each entry's value is kept
        int idx = 0;
        for (ChunkEntry entry : entries)
        {
            if (entry instanceof ValueChunkEntry)
            {
                // For example, a value of 0x1234 is stored as 0x34.
                result[idx] = (byte) (((ValueChunkEntry) entries[idx]).getValue() & 0x000000FF);
            }
            else
            {
                result[idx] = (byte) (((DocumentRecordStream) entries[idx]).getValue() & 0x000000FF);
            }
            idx++;
        }

        return result;
    }
}
