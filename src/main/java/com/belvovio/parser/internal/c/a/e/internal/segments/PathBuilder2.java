/*
 * Builds a stroke's capped outline in two passes. The start cap is laid out on the given outline,
 * then the end cap is laid out on the start pass's segments, read backward. Each pass picks a
 * layouter from the pen's cap type and optional custom cap. The curves, end points, tangents and
 * final segments are gathered into one PathResult.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.mapi.internal.paths.Outline;
import com.belvovio.parser.internal.mapi.internal.paths.PathResult;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;

public class PathBuilder2 {
    public PathResult buildPath(StrokeStyle strokeStyle, Outline outline) {
        PathResult result = new PathResult();
        Layouter.Result startResult = layoutStartCap(strokeStyle, outline);
        result.setStartCurve(startResult.curve);
        // The end pass receives the start pass's output, so it sees the outline already trimmed by
        // the start cap.
        Layouter.Result endResult = layoutEndCap(strokeStyle, startResult.segments);
        result.setEndCurve(endResult.curve);
        result.setOutline(endResult.segments);
        result.setStartPoint(startResult.start);
        result.setStartTangent(startResult.tangent);
        result.setEndPoint(endResult.start);
        result.setEndTangent(endResult.tangent);
        return result;
    }

    private Layouter.Result layoutStartCap(StrokeStyle strokeStyle, Outline outline) {
        CustomLineCap customCap = null;
        // 255 selects a custom line cap
        if (strokeStyle.getPen().getStartCapType() == 255) {
            try {
                customCap = strokeStyle.getPen().getCustomStartCap();
            } catch (ArgumentException e) {
                // A custom cap that throws ArgumentException is treated as absent, so
                // createLayouter returns null and no cap is laid out.
                customCap = null;
            }
        }
        return layoutCap(strokeStyle, strokeStyle.getPen().getStartCapType(), customCap, outline);
    }

    private Layouter.Result layoutEndCap(StrokeStyle strokeStyle, Outline outline) {
        // The end cap is laid out on the reversed outline, then flipped back.
        Outline reversed = outline.reversed();
        CustomLineCap customLineCap = null;
        if (strokeStyle.getPen().getEndCapType() == 255) {
            try {
                customLineCap = strokeStyle.getPen().getCustomEndCap();
            } catch (ArgumentException e) {
                customLineCap = null;
            }
        }
        Layouter.Result result = layoutCap(strokeStyle, strokeStyle.getPen().getEndCapType(), customLineCap, reversed);
        // Reversing restores the outline's original direction, and negating the tangent turns it
        // the opposite way to match.
        result.segments = result.segments.reversed();
        if (result.tangent != null) {
            result.tangent.setX(-result.tangent.getX());
            result.tangent.setY(-result.tangent.getY());
        }
        return result;
    }

    private Layouter.Result layoutCap(StrokeStyle strokeStyle, int capType, CustomLineCap customLineCap, Outline outline) {
        Layouter layouter = createLayouter(strokeStyle, capType, customLineCap);
        // Without a layouter the outline passes through as the segments, and no curve, start point
        // or tangent is set on the new Result.
        if (layouter == null) {
            Layouter.Result result = new Layouter.Result();
            result.segments = outline;
            return result;
        }
        return layouter.layout(outline);
    }

    private Layouter createLayouter(StrokeStyle strokeStyle, int capType, CustomLineCap customLineCap) {
        // Types 17 to 20 use the polygon layout. Type 255 with a cap uses LineSegment if the cap
        // has a fill path and LinePathLayout otherwise. Any other value yields null.
        if (capType == 20 || capType == 19 || capType == 18 || capType == 17) {
            return new PolygonSegment(strokeStyle, capType);
        }
        if (capType == 255 && customLineCap != null) {
            return customLineCap.hasFillPath() ? new LineSegment(strokeStyle, customLineCap) : new LinePathLayout(strokeStyle, customLineCap);
        }
        return null;
    }
}
