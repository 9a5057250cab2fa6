/*
 * Reads an EMF+ path: a header int, a point count and two 16-bit flag words, then the point
 * coordinates, one type byte per point, and padding to a 4-byte stream boundary. The first flag
 * word picks both the coordinate encoding and the record class used for the type bytes. The point
 * count read early sizes every later array.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.ColorPair;
import com.belvovio.parser.internal.document.model.Cursor;
import com.belvovio.parser.internal.document.model.MetafileVersion;
import com.belvovio.parser.internal.document.model.PathDataRecord;
import com.belvovio.parser.internal.document.model.Record;
import com.belvovio.parser.internal.mapi.internal.emfplus.EmfPlusFlags;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.ported.shared.graphics.internal.diagnostics.Assert;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.ported.shared.graphics.system.Array;
import com.belvovio.parser.internal.ported.shared.graphics.system.Enum;

public class PathReader
{

    /**
     Reads a path record: header, point data, point types and alignment padding.

     @param reader Stream reader.
     @return Path record.*/

    public static PathDataRecord read(StreamReader2 reader)
    {

        PathDataRecord value = new PathDataRecord();
        MetafileVersion header = new MetafileVersion();
        header.assignValue(Integer.valueOf(reader.readInt()));
        value.setHeader(header);
        value.setPointCount(reader.readInt());
        short flags = reader.readShort();
        value.setFlags(flags);
        value.setExtraFlags(reader.readShort());
        // Any bit outside 0x1a only logs a warning, and reading continues with the same flags.
        if ((int)(flags & ~0x1a) > 0)
        {
            Assert.warn(StringHelper.concat(new String[]{"Damage EmfPlusPath flags = ", Enum.getName(EmfPlusFlags.class, flags)}));
        }

        Array array;
        // Bit 2048 wins over bit 16384: int pairs are read if 2048 is set, 16-bit pairs if only
        // 16384 is set, and float pairs otherwise.
        if ((flags & 2048) > 0)
        {
            array = Array.boxing(IntPointArrayReader.readPoints(value.getPointCount(), reader));
        }
        else if ((flags & 16384) > 0)
        {
            array = Array.boxing(FloatPointArrayReader.readPoints(value.getPointCount(), reader));
        }
        else
        {
            array = Array.boxing(PointArrayReader.readPairs(value.getPointCount(), reader));
        }
        value.setPointData(array);

        Record[] points;
        // Bit 4096 picks Cursor records over ColorPair records; either way, one byte is read per
        // point and passed through TypeHelper.extractBits with 6.
        if ((flags & 4096) > 0)
        {
            points = new Cursor[value.getPointCount()];
            for (int i = 0; i < points.length; i++)
            {

                Cursor point = new Cursor();
                point.setIndex(TypeHelper.extractBits(Byte.valueOf(reader.readByte()), 6));
                points[i] = point;
            }
        }
        else
        {
            points = new ColorPair[value.getPointCount()];
            for (int i = 0; i < points.length; i++)
            {

                ColorPair point = new ColorPair();
                point.setPackedValue(TypeHelper.extractBits(Byte.valueOf(reader.readByte()), 6));
                points[i] = point;
            }
        }

        value.setPoints(points);
        // pad to a 4-byte boundary
        int padding = (int)(4 - reader.getStream().getPosition()) & 3;
        if (padding > 0)
        {
            value.setPadding(reader.readBytes(padding));
        }

        return value;
    }
}
