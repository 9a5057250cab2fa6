/*
 * Decodes a PathSegment from fixed-width fields: three 16-bit coordinates, a 32-bit enable value,
 * three 32-bit values, two 16-bit values, then start and end point pairs.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.PathSegment;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Header Reader
/// </summary>
class HeaderReader2 {

    /// <summary>
    /// Reades next bytes and transforms it into Positioned Axes Segment.
    /// </summary>
    /// <param name="reader">StreamReader where bytes are stored.</param>
    public static PathSegment read(StreamReader2 reader) {
        PathSegment pathSegment = new PathSegment();
        pathSegment.setX(reader.readInt16());
        pathSegment.setY(reader.readInt16());
        pathSegment.setZ(reader.readInt16());
        // Only strictly positive values enable the segment, so 0 and negatives such as -1 give
        // false.
        pathSegment.setEnabled(reader.readInt32() > 0);

        pathSegment.setMode(reader.readInt32());
        pathSegment.setId(reader.readInt32());
        pathSegment.setGroup(reader.readInt32());

        pathSegment.setThreshold(reader.readInt16());
        pathSegment.setRatio(reader.readInt16());

        // Start is read before end, so the first pair in the stream becomes the start.
        pathSegment.copyStartTo(PointArrayReader.readPair(reader).getSegment());
        pathSegment.copyEndTo(PointArrayReader.readPair(reader).getSegment());

        return pathSegment;
    }

}
