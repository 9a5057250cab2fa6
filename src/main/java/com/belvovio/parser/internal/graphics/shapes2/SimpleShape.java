/*
 * Base for caps drawn once at the data's start point from its two margin offsets, ignoring
 * compound children and the drawing marker. drawForward passes left/top as c1 and right/bottom as
 * c2. drawBackward swaps the pairs, so a backward draw is the forward shape with c1 and c2
 * exchanged.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.renderers.ShapeRenderer;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.geometry.Markers.DrawingMarker;

abstract class SimpleShape implements ShapeRenderer {
    @Override
    public void drawBackward(PathSink sink, MarginData data, DrawingMarker drawingMarker) {
        drawCurve(sink,
                data.start.getX(),
                data.start.getY(),
                data.margins.right,
                data.margins.bottom,
                data.margins.left,
                data.margins.top);
    }

    @Override
    public void drawForward(PathSink sink, MarginData data, DrawingMarker drawingMarker) {
        drawCurve(sink,
                data.start.getX(),
                data.start.getY(),
                data.margins.left,
                data.margins.top,
                data.margins.right,
                data.margins.bottom);
    }

    /**
     * Both c1 and c2 are offsets from start_x/start_y, not absolute points.
     */
    protected abstract void drawCurve(
            PathSink sink,
            float start_x,
            float start_y,
            float c1_x,
            float c1_y,
            float c2_x,
            float c2_y);
}
