package com.belvovio.parser.internal.stroke;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.Orientation.DrawingMarker;
import com.belvovio.parser.internal.c.a.e.internal.pathalign.PathAlignment;

/**
 * Mutable stroke state/container used to accumulate geometry and intermediate values while stroking a path.
 * <p>
 * Holds join information, end points, and temporary buffers used during stroke computation.
 *
 * @see StrokeOutline
 * @see StrokeSegment
 */
public class StrokeState {
    /**
     * Shared by every segment of one StrokeOutline and overwritten as stroking proceeds, so values
     * do not survive from one segment to the next.
     */
    public DrawingMarker joinSide = null;
    public PathAlignment segment = null;
    public final PointF2 leftStart = new PointF2();
    public final PointF2 rightStart = new PointF2();
    public final PointF2 leftEnd = new PointF2();
    public final PointF2 rightEnd = new PointF2();

    public final JoinData joinData = new JoinData();
    /**
     * Fixed-size scratch buffers of 16 and 10 floats reused between calls to avoid allocation.
     */
    public final float[] matrix = new float[16];
    public final float[] curveCoords = new float[10];
}
