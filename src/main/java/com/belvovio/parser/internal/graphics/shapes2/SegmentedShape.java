/*
 * Base for caps drawn per segment, where every child of compound data is drawn against its
 * parent's margins. drawBackward gives drawCurve the parent's right/bottom margin plus each
 * segment's right/bottom and then left/top offsets. drawForward uses the parent's left/top and
 * swaps the segment's pairs. Non-compound data acts as its own parent.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.renderers.ShapeRenderer;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.geometry.Markers.DrawingMarker;

abstract class SegmentedShape implements ShapeRenderer {
    @Override
    public void drawBackward(PathSink sink, MarginData data, DrawingMarker drawingMarker) {
        // Unlike RotatableShape, splitting compound data needs no opt-in from a subclass.
        if (data.isCompound()) {
            for (MarginData segment : data.getChildren()) {
                drawSegment(sink, data, segment);
            }
        } else {
            drawSegment(sink, data, data);
        }
    }

    @Override
    public void drawForward(PathSink sink, MarginData data, DrawingMarker drawingMarker) {
        if (data.isCompound()) {
            for (MarginData segment : data.getChildren()) {
                drawMirroredSegment(sink, data, segment);
            }
        } else {
            drawMirroredSegment(sink, data, data);
        }
    }

    private void drawSegment(PathSink sink, MarginData top, MarginData segment) {
        // Despite the parameter names, drawCurve's start_x/start_y receive the parent's
        // right/bottom margin and m_x/m_y receive the segment's start point.
        drawCurve(sink,
                top.margins.right,
                top.margins.bottom,
                segment.start.getX(),
                segment.start.getY(),
                segment.margins.right,
                segment.margins.bottom,
                segment.margins.left,
                segment.margins.top);
    }

    /**
     * Draws the segment with reversed margins
     */
    private void drawMirroredSegment(PathSink sink, MarginData top, MarginData segment) {
        // Pairs the parent's left/top with the segment's left/top as c1, the mirror image of
        // drawSegment's choice.
        drawCurve(sink,
                top.margins.left,
                top.margins.top,
                segment.start.getX(),
                segment.start.getY(),
                segment.margins.left,
                segment.margins.top,
                segment.margins.right,
                segment.margins.bottom);
    }

    /**
     * m_x/m_y is where the shape is placed; start_x/start_y is an offset taken from the parent's
     * margins.
     */
    protected abstract void drawCurve(
            PathSink sink,
            float start_x, float start_y,
            float m_x, float m_y,
            float c1_x, float c1_y,
            float c2_x, float c2_y);
}
