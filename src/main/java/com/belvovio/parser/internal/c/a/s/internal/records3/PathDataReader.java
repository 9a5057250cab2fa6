/*
 * Reads the path data that follows a text style header. Its rank gives a byte count for the
 * points, and its outline gives a segment count.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.PathData;
import com.belvovio.parser.internal.layout2.PathSegment;
import com.belvovio.parser.internal.layout2.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.util.ChecksumHelper;

class PathDataReader {
    private final TextStyle header;

    public PathDataReader(TextStyle header) {
        this.header = header;
    }

    public final PathData readPathData(IGenericReader reader) {
        PathData result = new PathData();

        // A zero or negative rank leaves the points unset and consumes no bytes.
        if (header.getRank() > 0) {
            result.setPoints(ChecksumHelper.readBytes(header.getRank(), reader));
        }

        // A zero or negative outline leaves the segments unset. Otherwise exactly that many
        // segments are read in sequence.
        if (header.getOutline() > 0) {
            PathSegment[] segments = new PathSegment[header.getOutline()];

            for (int i = 0; i < segments.length; i++) {
                segments[i] = ExtensionHolder.read(reader);
            }

            result.setSegments(segments);
        }

        return result;
    }
}
