/*
 * Serializes a ChunkRecord to a StreamWriter2 as a fixed sequence: key, count, flags, marker, the
 * owner's points, one code byte per entry, then any raw data. The flags written early decide both
 * the point encoding and which record type the entries hold, so the order here is the record
 * layout.
 */
package com.belvovio.parser.internal.common.api.shared.internal.writers;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PointF2;
import com.belvovio.parser.internal.common.api.shared.internal.records.ChunkEntry;
import com.belvovio.parser.internal.layout2.ChunkRecord;
import com.belvovio.parser.internal.common.api.shared.internal.records.DocumentRecordStream;
import com.belvovio.parser.internal.common.api.shared.ms.System.ArrayHelper2;

public class ChunkRecordWriter {
    public static void write(ChunkRecord chunk, com.belvovio.parser.internal.common.api.shared.internal.io.StreamWriter2 stream)
    {
        LayoutRecordBase.write(chunk.getKey(), stream);
        // The casts pick the long and int overloads of write, fixing each field's type in the
        // output.
        stream.write((long) chunk.getCount());
        stream.write((int) chunk.getFlags());
        stream.write((int) chunk.getMarker());

        // 0x800 selects encoded-int pairs and wins when 0x4000 is also set; 0x4000 alone selects
        // shorts, and neither gives float pairs. Items must be Point2 for the first two and
        // PointF2 for the last, or the casts throw ClassCastException.
        if ((chunk.getFlags() & 0x800) > 0)
            ChunkRecordWriter.writePointPairs(chunk.getOwner(), stream);
        else if ((chunk.getFlags() & 0x4000) > 0)
            ChunkRecordWriter.writeShortPoints(chunk.getOwner(), stream);
        else
            ChunkRecordWriter.writeFloatPoints(chunk.getOwner(), stream);

        // 0x1000 marks the entries as DocumentRecordStream, otherwise ChunkEntry; either way only
        // the low 8 bits of each code are written.
        if ((chunk.getFlags() & 0x1000) > 0) {
            for (int i = 0; i < chunk.getEntries().length; i++) {
                stream.write((byte) ((DocumentRecordStream) chunk.getEntries()[i]).getCode());
            }
        } else {
            for (int i = 0; i < chunk.getEntries().length; i++) {
                stream.write((byte) ((ChunkEntry) chunk.getEntries()[i]).getCode());
            }
        }

        // Null and empty data both write nothing.
        if (chunk.getData() != null && chunk.getData().length > 0)
            stream.write(chunk.getData());
    }

    private static void writePointPairs(ArrayHelper2 points, com.belvovio.parser.internal.common.api.shared.internal.io.StreamWriter2 stream)
    {
        for (int i = 0; i < points.getCount(); i++)
        {
            Point2 point = (Point2) points.get_Item(i);
            stream.writeEncodedInt(point.getX());
            stream.writeEncodedInt(point.getY());
        }
    }

    /**
     * The short casts keep only the low 16 bits, so coordinates must lie within -32768 to 32767 to
     * survive.
     */
    private static void writeShortPoints(ArrayHelper2 points, com.belvovio.parser.internal.common.api.shared.internal.io.StreamWriter2 stream)
    {
        for (int i = 0; i < points.getCount(); i++)
        {
            Point2 point = (Point2) points.get_Item(i);
            stream.write((short) point.getX());
            stream.write((short) point.getY());
        }
    }

    private static void writeFloatPoints(ArrayHelper2 points, com.belvovio.parser.internal.common.api.shared.internal.io.StreamWriter2 stream)
    {
        for (int i = 0; i < points.getCount(); i++)
        {
            PointF2 point2f = (PointF2) points.get_Item(i);
            stream.write(point2f.getX());
            stream.write(point2f.getY());
        }
    }
}
