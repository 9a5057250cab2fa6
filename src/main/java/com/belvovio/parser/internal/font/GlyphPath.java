/*
 * Builds a glyph outline from relative offsets, scaling each one and keeping a running absolute
 * pen position, so each segment stores both its offset and its end point.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.fonts.UnitConverter;
import com.belvovio.parser.internal.engine.common.base.internal.generic.Collection2;
import com.belvovio.parser.internal.engine.common.base.internal.generic.Cursor;
import com.belvovio.parser.internal.engine.common.base.internal.generic.ObjectList;

import java.util.Iterator;

public class GlyphPath implements Collection2<GlyphSegment> {
    /**
     * Scaled absolute position; every addSegment call advances it, even when the segment is then
     * dropped, and setPen overwrites it.
     */
    private int penX, penY;

    private final ObjectList<GlyphSegment> segments = new ObjectList<GlyphSegment>();
    private final float scale;

    public GlyphPath() {
        this(1);
    }

    public GlyphPath(float scale) {
        this.scale = scale;
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public final GlyphSegment getSegment(int index) {
        return (index < 0 || index >= segments.size()) ? null : segments.getAt(index);
    }

    public final void addSegment(int dx, int dy, boolean moveTo, boolean closed) {
        // Each offset is scaled and rounded on its own, so rounding differences add up in the pen
        // position.
        int x = UnitConverter.roundToInt(dx * scale);
        int y = UnitConverter.roundToInt(dy * scale);
        penX += x;
        penY += y;

        GlyphSegment segment = new GlyphSegment(x, y, penX, penY, moveTo, closed);

        // consecutive move segments are collapsed into the first one
        if ((this.getLastSegment() != null) && (
                (this.getLastSegment().isMoveTo() && segment.isMoveTo())
        ))
            return;

        // A dropped move still moved the pen, so the segments that follow continue from the last
        // move's position.
        this.segments.append(segment);
    }

    public final int getSegmentCount() {
        return segments.size();
    }

    private GlyphSegment getLastSegment() {
        return getSegment(segments.size() - 1);
    }

    public final void setPen(int x, int y) {
        penX = x;
        penY = y;
    }

    public final Cursor<GlyphSegment> getSegmentEnumerator() {
        return segments.getCursor();
    }

    public Enumerator getEnumerator() {
        return getSegmentEnumerator();
    }

    public Iterator iterator() {
        return getSegmentEnumerator();
    }


}
