/*
 * Emits a closed three-corner outline around a start point from the margin offsets; the backward
 * direction negates all offsets, which mirrors the triangle through the start point.
 */
package com.belvovio.parser.internal.c.a.e.internal.render.path;

import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.drawing.Markers.DrawingMarker;

public class TrianglePathRenderer implements PathRenderer {
    @Override
    public void drawBackward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        drawTriangle(pathSink, marginData.start.getX(), marginData.start.getY(), -marginData.margins.dx1, -marginData.margins.dy1, -marginData.margins.dx2, -marginData.margins.dy2);
    }

    @Override
    public void drawForward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        drawTriangle(pathSink, marginData.start.getX(), marginData.start.getY(), marginData.margins.dx1, marginData.margins.dy1, marginData.margins.dx2, marginData.margins.dy2);
    }

    /**
     * The corners are the first offset, that offset turned 90 degrees, and the second offset; for
     * x=y=0, dx1=1, dy1=0, dx2=-1, dy2=0 they are (1,0), (0,1) and (-1,0), and the close adds the
     * base edge.
     */
    private void drawTriangle(PathSink pathSink, float x, float y, float dx1, float dy1, float dx2, float dy2) {
        pathSink.moveTo(x + dx1, y + dy1);
        pathSink.lineTo3(x - dy1, y + dx1);
        pathSink.lineTo3(x + dx2, y + dy2);
        pathSink.closePath3();
    }
}
