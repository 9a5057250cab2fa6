/*
 * Renders a cap by building an outline from the margin offsets with OffsetCalculator and replaying
 * its segments, translated to the segment start, into the given PathSink. drawBackward and
 * drawForward pass the margins either unchanged or with all four negated depending on the marker,
 * and the two methods use opposite choices. A wrapping sink forwards moveTo, lineTo3, quadTo3 and
 * curveTo3 with the translation but drops finish and closePath3.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.renderers.ShapeRenderer;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.offset.OffsetCalculator;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.offset.OffsetSource;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.outline.Outline;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.outline.OutlineSegment;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.geometry.Markers.DrawingMarker;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

public class OffsetPathRenderer implements ShapeRenderer {
    /**
     * Built once from pen width and transform and passed to every OffsetCalculator this renderer
     * creates.
     */
    private final OffsetSource offsetter;

    public OffsetPathRenderer(float penWidth, AffineTransform transformMatrix) {
        offsetter = new OffsetSource(penWidth, transformMatrix);
    }

    @Override
    public void drawBackward(PathSink sink, MarginData data, DrawingMarker drawingMarker) {
        // LEFT keeps the margins' signs when drawing backward; any other marker negates all four,
        // e.g. left=3 becomes -3.
        if (drawingMarker == DrawingMarker.LEFT) {
            drawOffsetSegment(
                    sink,
                    data.start.getX(),
                    data.start.getY(),
                    data.margins.left,
                    data.margins.top,
                    data.margins.right,
                    data.margins.bottom);
        } else {
            drawOffsetSegment(
                    sink,
                    data.start.getX(),
                    data.start.getY(),
                    -data.margins.left,
                    -data.margins.top,
                    -data.margins.right,
                    -data.margins.bottom);
        }
    }

    @Override
    public void drawForward(PathSink sink, MarginData data, DrawingMarker drawingMarker) {
        // Signs are the reverse of drawBackward: LEFT negates and any other marker keeps them, so
        // a forward LEFT draw passes the same offsets as a backward non-LEFT draw.
        if (drawingMarker == DrawingMarker.LEFT) {
            drawOffsetSegment(sink,
                    data.start.getX(),
                    data.start.getY(),
                    -data.margins.left,
                    -data.margins.top,
                    -data.margins.right,
                    -data.margins.bottom);
        } else {
            drawOffsetSegment(sink,
                    data.start.getX(),
                    data.start.getY(),
                    data.margins.left,
                    data.margins.top,
                    data.margins.right,
                    data.margins.bottom);
        }
    }

    /**
     * The calculator sees only the offsets; start_x and start_y are applied afterwards by
     * drawOutline as a plain translation.
     */
    protected void drawOffsetSegment(PathSink sink, float start_x, float start_y, float c1_x, float c1_y, float c2_x, float c2_y) {
        OffsetCalculator calculator = new OffsetCalculator(offsetter, c1_x, c1_y, c2_x, c2_y, false);
        // isReversed from the calculator decides whether the outline's segments are replayed in
        // reverse order.
        drawOutline(sink, start_x, start_y, calculator.isReversed(), calculator.getOutline());
    }

    private void drawOutline(final PathSink sink, final float offsetX, final float offsetY, boolean reverse, Outline outline) {
        // finish and closePath3 are left empty so that the outline segments never end or close the
        // wrapped sink's path.
        final PathSink offsetSink = new PathSink() { // Translates the curve to the offset position
            @Override
            public void finish() {
            }

            @Override
            public void moveTo(float x, float y) {
                sink.moveTo(offsetX + x, offsetY + y);
            }

            @Override
            public void lineTo3(float x, float y) {
                sink.lineTo3(offsetX + x, offsetY + y);
            }

            @Override
            public void quadTo3(float c_x, float c_y, float x, float y) {
                sink.quadTo3(offsetX + c_x, offsetY + c_y, offsetX + x, offsetY + y);
            }

            @Override
            public void curveTo3(float c_x1, float c_y1, float c_x2, float c_y2, float x, float y) {
                sink.curveTo3(offsetX + c_x1, offsetY + c_y1, offsetX + c_x2, offsetY + c_y2, offsetX + x, offsetY + y);
            }

            @Override
            public void closePath3() {
            }
        };

        // Each segment draws itself into the translating sink; an outline with no segments emits
        // nothing.
        Iterator<OutlineSegment> segments = reverse ? outline.getReversedSegments() : outline.getSegments();
        while (segments.hasNext())
            segments.next().drawTo(offsetSink);
    }
}
