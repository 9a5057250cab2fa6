package com.belvovio.parser.internal.imaging.internal.emfplus.convert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.PointConverter;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PathData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PathPointTypeRle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PathPointTypeEntry;

/// <summary>
/// Utility class for converting of EMF+ paths
/// </summary>
public class PathConverter {
    /// <summary>
    /// Converts EMF+ data to a <see cref="GraphicsPath2" />
    /// </summary>
    /// <param name="source">The EMF+ path data</param>
    /// <returns>The <see cref="GraphicsPath2" /></returns>
    public static GraphicsPath2 toPath(PathData source) {
        byte[] types = toPathTypes(source.getPointTypes());
        ArrayHelper2 points = source.getPoints();
        // bit 0x800 of the path flags is handed to the point conversion
        boolean flag = (source.getFlags() & 0x800) > 0;
        return new GraphicsPath2(PointConverter.toPointArray(points, flag, false), types);
    }

    private static byte[] toPathTypes(PathPointTypeEntry[] source) {
        // Produces one type byte per entry, keeping the same order as the entries.
        byte[] types = new byte[source.length];
        int i = 0;
        for (PathPointTypeEntry item : source) {
            // Every entry that is not a TextStyle is cast to PathPointTypeRle. The source is
            // indexed by i, which stays equal to the current item.
            if (item instanceof TextStyle) {
                // Masking with 0xFF keeps the low 8 bits only.
                types[i] = (byte) ((((TextStyle) source[i]).getType()) & 0xFF);
            } else {
                types[i] = (byte) ((((PathPointTypeRle) source[i]).getType()) & 0xFF);
            }
            ++i;
        }
        return types;
    }

}
