/*
 * A CurveSink whose applyOffset does nothing, so any range handed to it keeps the corner points it
 * already has.
 */
package com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins;

import com.belvovio.parser.internal.core.graphics.drawing.internal.outline.SegmentMode;
import com.belvovio.parser.internal.core.graphics.drawing.internal.outline.WorkerRange;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.core.graphics.drawing.internal.vectors.Vector2;

public class NoOpOffsetter implements CurveSink
{

    @Override
    public void applyOffset(SegmentMode mode, WorkerRange range, PointF2 nextPoint, Vector2 nextLines, boolean isClosed) {
    	//EMPTY
    }
    
}
