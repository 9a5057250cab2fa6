/*
 * Per-trace data filled by AbstractSegmentTracer: the flipped path, its segment groups with
 * matching start flags, the reversed flag, half width and latest circle intersection.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;

import java.util.List;

class TraceContext extends TraceState {

    public List<GraphicsPath2> segments;

    public List<List<LineSegment2>> segmentGroups;

    public boolean reversed = false;

    public List<Boolean> startFlags;

    public GraphicsPath2 path;

    public float halfWidth;

    public PointF2 intersection = null;
}
