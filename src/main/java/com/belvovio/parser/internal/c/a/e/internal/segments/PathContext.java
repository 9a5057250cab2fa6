/*
 * Per-layout state for cap-based layouts. It holds the flattened cap path, its subpaths, line
 * segments and closed flags, a scale used for offsets, and any solved intersection point.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.geometry.LineSegment;

import java.util.List;

class PathContext extends PathState {
    public List<GraphicsPath2> paths;
    public List<List<LineSegment>> segmentLists;
    public List<Boolean> closedFlags;
    public GraphicsPath2 workPath;
    public float scale;

    public boolean reversed = false;
    public PointF2 intersection = null;
}
