/*
 * Accumulates scaled relative path segments while tracking an absolute current point, and exposes
 * the segments by index or iteration. Each addSegment scales its relative offset, adds it to the
 * running point, and stores both the offset and the resulting absolute position. setCurrentPoint
 * moves the running point without recording a segment.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.comparison.MathHelper;

public class PathBuilder implements IGenericEnumerable<GlyphCoordinate> {
    private final List<GlyphCoordinate> segments = new List<GlyphCoordinate>();
    private final float scale;
    private int currentX;
    private int currentY;

    public PathBuilder() {
        this(1.f);
    }

    public PathBuilder(float scale) {
        this.scale = scale;
    }

    public final GlyphCoordinate getSegment(int index) {
        // Out-of-range indexes, including -1 when the list is empty, return null instead of
        // throwing.
        return (index >= 0 && index < segments.size()) ? segments.get_Item(index) : null;
    }


    public final void addSegment(int x, int y, boolean isCurve, boolean isClosing) {
        //  Coordinates in TrueType files are relative to the previous point.
        int sx = MathHelper.round(x * scale);
        // Each offset is rounded separately, so rounding differences accumulate in the running
        // point. For example, with scale 2, x = 5 gives sx = 10.
        int sy = MathHelper.round(y * scale);

        // The running point advances even if the segment is then dropped below, so later absolute
        // positions still include this offset.
        currentX += sx;
        currentY += sy;

        GlyphCoordinate emptySegment = new GlyphCoordinate(sx, sy, currentX, currentY, isCurve, isClosing);

        // When both the last stored segment and the new one report isDegenerate, the new one is
        // not stored, so consecutive degenerate segments collapse to one.
        if (getLastSegment() != null && getLastSegment().isDegenerate() && emptySegment.isDegenerate())
            return;

        segments.addItem(emptySegment);
    }

    public final int getSegmentCount() {
        return segments.size();
    }

    private GlyphCoordinate getLastSegment() {
        return getSegment(segments.size() - 1);
    }

    /**
     * Sets the absolute point directly with no scaling applied. Later relative offsets build from
     * here.
     */
    public final void setCurrentPoint(int x, int y) {
        currentX = x;
        currentY = y;
    }


    @Override
    public final IGenericEnumerator<GlyphCoordinate> iterator() {
        return segments.iterator();
    }
}
