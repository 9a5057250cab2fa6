/*
 * Join style that writes nothing, so segments using it keep whatever join points and outlines they
 * already hold.
 */
package com.belvovio.parser.internal.join;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.margins.MarginRect;
import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSegment;

public class NullJoin implements JoinHandler {
    @Override
    public void applyJoin(StrokeOutline outline, StrokeSegment s1, PointF2 start, MarginRect inflation, boolean firstJoin) {
    }
}
