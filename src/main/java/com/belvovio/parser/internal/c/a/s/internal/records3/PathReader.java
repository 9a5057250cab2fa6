/*
 * Reads one path record: a key, a count, a flags word and a marker, then count points in one of
 * three encodings chosen by the flags, then count one-byte entries, then padding to a four-byte
 * boundary. The same count sizes both the point and the entry arrays, so a count of zero reads
 * neither. Unexpected flag bits only log a debug message, and reading goes on.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.enums.PathFlags;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ByteDataEntry;
import com.belvovio.parser.internal.layout2.ChunkRecord;
import com.belvovio.parser.internal.layout2.CompositeKey;
import com.belvovio.parser.internal.c.a.s.internal.layout2.DataEntry;
import com.belvovio.parser.internal.c.a.s.internal.layout2.FixedDataEntry;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PathReader {
    public static ChunkRecord readPath(StreamReader2 reader) {
        ChunkRecord path = new ChunkRecord();
        CompositeKey key = new CompositeKey();
        key.setValue(reader.readInt32());
        path.setKey(key);
        path.setCount(reader.readInt32());
        short flags = reader.readInt16();
        path.setFlags(flags);
        path.setMarker(reader.readInt16());
        // The mask -27 clears the bits worth 2, 8 and 16, so any other set bit logs a message.
        // Since the short is sign-extended, a value with its top bit set gives a negative result
        // and logs nothing.
        if ((flags & -27) > 0) {
            Debug.writeRaw(StringHelper.concat(new String[]{"Damage EmfPlusPath flags = ",
                    EnumBase.getName(PathFlags.class, flags)}));
        }

        Object placeholder = null;
        ArrayHelper2 points;
        // Bit 2048 wins over 16384; with neither set, plain points are read.
        if ((flags & 2048) > 0) {
            points = ArrayHelper2.wrap((Object) MatrixReader.readMatrices(path.getCount(), reader));
        } else if ((flags & 16384) > 0) {
            points = ArrayHelper2.wrap((Object) ListParser.readLists(path.getCount(), reader));
        } else {
            points = ArrayHelper2.wrap((Object) PointReader.readPoints(path.getCount(), reader));
        }

        path.setPayload(points);
        DataEntry[] entries;
        // Both branches read one byte per entry in the same way; bit 4096 only changes which entry
        // type is stored.
        if ((flags & 4096) > 0) {
            entries = new FixedDataEntry[path.getCount()];

            for (int i = 0; i < entries.length; ++i) {
                FixedDataEntry entry = new FixedDataEntry();
                entry.setValue(ObjectCasts.toInt32(Byte.valueOf(reader.readByte()), 6));
                entries[i] = entry;
            }
        } else {
            entries = new ByteDataEntry[path.getCount()];

            for (int i = 0; i < entries.length; ++i) {
                ByteDataEntry entry = new ByteDataEntry();
                entry.setValue(ObjectCasts.toInt32(Byte.valueOf(reader.readByte()), 6));
                entries[i] = entry;
            }
        }

        path.setEntries(entries);
        // pad the record to a 4-byte boundary
        int padding = 4 - (int) reader.getStream().getPosition() & 3;
        if (padding > 0) {
            path.setData(reader.readBytes(padding));
        }

        return path;
    }
}
