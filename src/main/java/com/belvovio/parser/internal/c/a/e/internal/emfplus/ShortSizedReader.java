/*
 * Reads a point record as a 32-bit flags value followed by 16-bit x and y, 8 bytes in all.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.libs.imaging.metafile.internal.document.model.PointRecord;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Short Sized Reader
/// </summary>
class ShortSizedReader {
    public static PointRecord read(StreamReader2 reader) {
        PointRecord point = new PointRecord();
        point.setPointFlags(reader.readInt32());
        // x comes before y in the stream.
        point.setX(reader.readInt16());
        point.setY(reader.readInt16());

        return point;
    }
}
