/*
 * Reads a SegmentList whose sizes come from the GlyphRun given at construction, not from the
 * stream. Its version is the number of float weights, and its font id the number of segments, each
 * read with PairReader.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.GlyphRun;
import com.belvovio.parser.internal.document.model.Range2;
import com.belvovio.parser.internal.document.model.SegmentList;
import com.belvovio.parser.internal.c.a.e.internal.readers.PrimitiveArrayReader;

class PathReader2 {
    private final GlyphRun header;

    public PathReader2(GlyphRun header) {
        this.header = header;
    }

    public final SegmentList read(StreamReader2 reader) {
        SegmentList list = new SegmentList();
        if (this.header.getVersion() > 0) {
            list.setWeights(PrimitiveArrayReader.readFloats(this.header.getVersion(), reader));
        }
        // A count of zero or below skips its array and leaves it unset, which also keeps a
        // negative count away from the array allocation.
        if (this.header.getFontId() > 0) {
            Range2[] segments = new Range2[this.header.getFontId()];
            for (int i = 0; i < segments.length; i++) {
                segments[i] = PairReader.read(reader);
            }
            list.setSegments(segments);
        }
        return list;
    }
}
