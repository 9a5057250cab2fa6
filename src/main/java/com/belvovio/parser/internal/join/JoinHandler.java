/*
 * The single callback each join style implements to write corner geometry for one segment, given
 * the next segment's start point and offsets.
 */
package com.belvovio.parser.internal.join;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.margins.MarginRect;
import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSegment;

public interface JoinHandler {
    void applyJoin(StrokeOutline outline, StrokeSegment s1, PointF2 start, MarginRect inflation, boolean firstJoin);
}
