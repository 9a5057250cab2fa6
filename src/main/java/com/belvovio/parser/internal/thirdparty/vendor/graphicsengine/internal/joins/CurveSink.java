/*
 * Callback for offsetters that emit curved offset geometry into an outline context. It receives
 * the offset state, a control point, the normals there and whether the path runs in reverse.
 */
package com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins;

import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.outline.OffsetState;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.outline.OutlineContext;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.vectors.Vector2;
import com.belvovio.parser.internal.text.sst.PointF2;

public interface CurveSink
{
	void emitCurve(OutlineContext context, OffsetState state, PointF2 control, Vector2 controlVector, boolean useReverse);
}
