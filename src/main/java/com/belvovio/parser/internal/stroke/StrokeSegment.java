/*
 * Working record for one alignment during stroking. It holds the alignment and its join handler,
 * offset vectors, left and right outline buffers, side markers, and the join points that join
 * handlers write.
 */
package com.belvovio.parser.internal.stroke;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.outline.Outline;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.Orientation.DrawingMarker;
import com.belvovio.parser.internal.c.a.e.internal.pathalign.PathAlignment;
import com.belvovio.parser.internal.join.JoinHandler;
import com.belvovio.parser.internal.margins.MarginRect;

public class StrokeSegment {
    public final PathAlignment segment;
    public final JoinHandler joinHandler;

    public final MarginRect leftOffset = new MarginRect();
    /**
     * Join code reads its left/top pair as the left-side offset vector and its right/bottom pair
     * as the right-side offset vector.
     */
    public final MarginRect rightOffset = new MarginRect();

    public final Outline leftPath = new Outline();
    public final Outline rightPath = new Outline();

    public DrawingMarker leftSide;
    public DrawingMarker rightSide;

    /**
     * These stay null until a join handler assigns them.
     */
    public PointF2 leftJoinStart;
    public PointF2 leftJoinEnd;
    public PointF2 rightJoinStart;
    public PointF2 rightJoinEnd;

    public StrokeSegment(PathAlignment segment, JoinHandler joinHandler) {
        this.segment = segment;
        this.joinHandler = joinHandler;
    }
}
