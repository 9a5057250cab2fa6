/*
 * Builds a graphics path from a path record by pairing converted points with one type byte per
 * point record. Bit 0x0800 of the flags selects the enhanced point conversion.
 */
package com.belvovio.parser.internal.c.a.e.internal.converters;

import com.belvovio.parser.internal.document.model.ColorPair;
import com.belvovio.parser.internal.document.model.Cursor;
import com.belvovio.parser.internal.document.model.PathDataRecord;
import com.belvovio.parser.internal.bundled.imaging.core.internal.emfplus.PathPointRecord;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.bundled.imaging.core.system.Array;

/**
 * Converts path data.
 */
public class PathConverter {

    public static GraphicsPath2 convertPath(PathDataRecord path) {

        byte[] types = PathConverter.getPointTypes(path.getPoints());
        Array points = path.getDataArray();
        // True when bit 0x0800 is set. For example, flags 0x0801 give true and 0x0001 gives false.
        boolean enhanced = (path.getFlags() & 0x0800) > 0;

        return new GraphicsPath2(PointConverter.toPoints(points, enhanced, false), types);
    }

    /**
     * Converts point record type to graphics point type.
     */
    private static byte[] getPointTypes(PathPointRecord[] items) {
        // Keeps only the low 8 bits of the packed value or index. Any record that is not a
        // ColorPair must be a Cursor, or the cast fails. The counter i keeps result and items
        // aligned.
        byte[] result = new byte[items.length];
        int i = 0;

        for (PathPointRecord item : items) {
            if (item instanceof ColorPair)
                result[i] = (byte) (((ColorPair) items[i]).getPackedValue() & 0xff);
            else
                result[i] = (byte) (((Cursor) items[i]).getIndex() & 0xff);
            i++;
        }

        return result;
    }
}
