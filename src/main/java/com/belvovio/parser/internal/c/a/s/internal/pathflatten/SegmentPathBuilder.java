/*
 * Builds a GraphicsState2 for a stroke in two passes. The path is first converted by a converter
 * chosen from the pen's start cap. That output, after toAbsolute, is converted again by a
 * converter chosen from the end cap. The state takes the fill style and points of the first pass,
 * and the fill style, path and points of the second pass. A cap code with no converter leaves the
 * path unchanged for that pass.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathflatten;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.paths3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;

public class SegmentPathBuilder {
    public GraphicsState2 buildPath(StrokeInfo strokeInfo, Path2 strokePath) {
        GraphicsState2 state = new GraphicsState2();

        PathConverter.Result start = buildForward(strokeInfo, strokePath);
        state.setFillStyle(start.fillStyle);

        // The second pass consumes the first pass's output, so the end cap is applied to a path
        // whose start is already capped.
        PathConverter.Result end = buildReverse(strokeInfo, start.path);
        state.setStrokeStyle(end.fillStyle);
        state.setPath(end.path);
        state.setStartPoint(start.startPoint);
        state.setCurrentPoint(start.endPoint);
        state.setControlPoint(end.startPoint);
        state.setEndPoint(end.endPoint);

        return state;
    }

    private PathConverter.Result buildForward(StrokeInfo strokeInfo, Path2 strokePath) {
        FillStrokePath customCap = null;
        // Code 255 selects a custom cap; if fetching it throws ArgumentException, the cap stays
        // null and this pass makes no change.
        if (strokeInfo.getPen().getStartCap() == 255) {
            try {
                customCap = strokeInfo.getPen().getCustomStartCap();
            } catch (ArgumentException ae) {
                // ignore
            }
        }

        return buildSegment(strokeInfo, strokeInfo.getPen().getStartCap(), customCap, strokePath);
    }

    private PathConverter.Result buildReverse(StrokeInfo strokeInfo, Path2 strokePath) {
        Path2 tmp = strokePath.toAbsolute();

        FillStrokePath customCap = null;
        if (strokeInfo.getPen().getEndCap() == 255) {
            try {
                customCap = strokeInfo.getPen().getCustomEndCap();
            } catch (ArgumentException ae) {
                // ignore
            }
        }

        PathConverter.Result result = buildSegment(strokeInfo, strokeInfo.getPen().getEndCap(), customCap, tmp);
        result.path = result.path.toAbsolute();
        // The end point is negated in place, and only when one was set.
        if (result.endPoint != null) {
            result.endPoint.setX(-result.endPoint.getX());
            result.endPoint.setY(-result.endPoint.getY());
        }

        return result;
    }

    private PathConverter.Result buildSegment(StrokeInfo strokeInfo, int lineCap, FillStrokePath customCap, Path2 strokePath) {
        PathConverter converter = createSegmentConverter(strokeInfo, lineCap, customCap);
        if (converter == null) {
            // The path is returned unchanged, and no other Result field is set here.
            PathConverter.Result result = new PathConverter.Result();
            result.path = strokePath;
            return result;
        }

        return converter.convertPath(strokePath);
    }

    private PathConverter createSegmentConverter(StrokeInfo strokeInfo, int lineCap, FillStrokePath customCap) {
        switch (lineCap) {
        case 17:
        case 18:
        case 19:
        // Codes 17 to 20 share one converter class, which keeps the code to choose its cut
        // distance.
        case 20: return new ArcPathSegment(strokeInfo, lineCap);
        case 255:
            if (customCap == null) {
                return null;
            }
            // A custom cap with a stroke path gets ExtensionHolder and one without gets
            // FillOnlyConverter; any other code gets no converter.
            if (customCap.hasStrokePath()) {
                return new ExtensionHolder(strokeInfo, customCap);
            }
            return new FillOnlyConverter(strokeInfo, customCap);
        default: return null;
        }
    }
}
