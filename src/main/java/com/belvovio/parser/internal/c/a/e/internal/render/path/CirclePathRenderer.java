/*
 * Emits a closed outline of two cubic Bezier curves around a start point into a path sink, using
 * the margin offsets as radius vectors; the backward direction negates every offset, which mirrors
 * the same shape through the start point.
 */
package com.belvovio.parser.internal.c.a.e.internal.render.path;

import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.drawing.Markers.DrawingMarker;

public class CirclePathRenderer implements PathRenderer {
    @Override
    public void drawBackward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        drawCurves(pathSink, marginData.start.getX(), marginData.start.getY(), -marginData.margins.dx1, -marginData.margins.dy1, -marginData.margins.dx2, -marginData.margins.dy2);
    }

    @Override
    public void drawForward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        drawCurves(pathSink, marginData.start.getX(), marginData.start.getY(), marginData.margins.dx1, marginData.margins.dy1, marginData.margins.dx2, marginData.margins.dy2);
    }

    // 0.5522848 is the Bezier control-point factor for approximating a quarter circle.
    private void drawCurves(PathSink pathSink, float x, float y, float dx1, float dy1, float dx2, float dy2) {
        // Starts at the first offset; for example x=y=0, dx1=1, dy1=0 starts at (1,0).
        pathSink.moveTo(x + dx1, y + dy1);
        // Quarter arc from the first offset to that offset turned 90 degrees, (-dy1, dx1); in the
        // example the controls are (1,0.552) and (0.552,1), and the arc ends at (0,1).
        pathSink.curveTo3((x + dx1) - (0.5522848f * dy1), (y + dy1) + (0.5522848f * dx1), (x - dy1) + (0.5522848f * dx1), (y + dx1) + (0.5522848f * dy1), x - dy1, y + dx1);
        // Ends at the second offset; with dx2=-1, dy2=0 the controls are (-0.552,1) and
        // (-1,0.552), and the end is (-1,0), which completes a half circle.
        pathSink.curveTo3((x + dy2) + (0.5522848f * dx2), (y - dx2) + (0.5522848f * dy2), (x + dx2) + (0.5522848f * dy2), (y + dy2) - (0.5522848f * dx2), x + dx2, y + dy2);
        pathSink.closePath3();
    }
}
