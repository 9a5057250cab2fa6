/*
 * Base for caps whose shape depends on where a line from the origin toward a segment's end meets
 * an outline computed by TransformHelper from pen width and transform. drawBackward sends each
 * segment to drawCurve with mirror false and drawForward with mirror true. Both split compound
 * margin data into children only when a subclass turns supportsCompound on. Subclasses call
 * computeTangent inside drawCurve to get the intersection on the side that matches the mirror
 * flag.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.renderers.ShapeRenderer;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.geometry.Line2;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.geometry.TransformHelper;
import com.belvovio.parser.internal.graphics.vector.rendering.internal.geometry.Markers.DrawingMarker;

import java.awt.geom.AffineTransform;

public abstract class RotatableShape implements ShapeRenderer {
    /**
     * Created once from pen width and transform; computeTangent asks it for candidate
     * intersections.
     */
    private final TransformHelper converter;

    protected RotatableShape(float penWidth, AffineTransform transformMatrix) {
        converter = TransformHelper.create(penWidth, transformMatrix);
    }

    @Override
    public void drawBackward(PathSink sink, MarginData data, DrawingMarker drawingMarker) {
        // With supportsCompound false, compound data is drawn as a single segment from its own
        // start, end and margins.
        if (supportsCompound() && data.isCompound()) {
            for (MarginData segment : data.getChildren()) {
                drawSegment(sink, segment);
            }
        } else {
            drawSegment(sink, data);
        }
    }

    @Override
    public void drawForward(PathSink sink, MarginData data, DrawingMarker drawingMarker) {
        if (supportsCompound() && data.isCompound()) {
            for (MarginData segment : data.getChildren()) {
                drawMirroredSegment(sink, segment);
            }
        } else {
            drawMirroredSegment(sink, data);
        }
    }

    /**
     * Subclasses override this to return true when they want compound data drawn per child.
     */
    protected boolean supportsCompound() {
        return false;
    }

    private void drawSegment(PathSink sink, MarginData segment) {
        drawCurve(sink,
                segment.start.getX(),
                segment.start.getY(),
                segment.margins.left,
                segment.margins.top,
                segment.margins.right,
                segment.margins.bottom,
                segment.end.getX(),
                segment.end.getY(),
                false);
    }

    /**
     * Same arguments as drawSegment except mirror is true, which flips the angle test in
     * computeTangent.
     */
    private void drawMirroredSegment(PathSink sink, MarginData segment) {
        drawCurve(sink,
                segment.start.getX(),
                segment.start.getY(),
                segment.margins.left,
                segment.margins.top,
                segment.margins.right,
                segment.margins.bottom,
                segment.end.getX(),
                segment.end.getY(),
                true);
    }

    /**
     * The tangentEnd pair is the segment end point, used only as a direction from the origin in
     * computeTangent.
     */
    protected abstract void drawCurve(
            PathSink sink,
            float start_x,
            float start_y,
            float c1_x,
            float c1_y,
            float c2_x,
            float c2_y,
            float tangentEnd_x,
            float tangentEnd_y,
            boolean mirror);

    /**
     * Calculates the tangent intersection point
     */
    protected PointF2 computeTangent(float tangentEnd_x, float tangentEnd_y, boolean mirror) {
        // The line passes through the origin, so the chosen intersection is an offset that
        // subclasses add to the segment start.
        Line2 tangentLine = new Line2(new PointF2(0, 0), new PointF2(tangentEnd_x, tangentEnd_y));
        PointF2[] tangentCandidates = converter.computeIntersections(tangentLine);
        // Candidate 0 is tested first; index 1 is read when it fails the test, so the helper must
        // return at least two points.
        PointF2 tangent = tangentCandidates[0];

        /* If the correct intersection has not been picked, use the second one */
        float angle = (float) Math.toDegrees(FloatComparer.angle(tangent.getX(), tangent.getY(), tangentEnd_x, tangentEnd_y));
        // Mirror keeps angles at or beyond ±90 degrees; non-mirror keeps the open range between
        // -90 and 90. When the matching test is false, the second candidate is used.
        boolean correctTangent =
                mirror && (-90 >= angle || angle >= 90)
            || !mirror && -90 < angle && angle < 90;
        // Angles are in degrees from FloatComparer.angle. E.g. a candidate at 180 is rejected when
        // mirror is false and kept when it is true. An angle of exactly 90 or -90 counts as
        // mirrored.
        if (!correctTangent) tangent = tangentCandidates[1];
        return tangent;
    }
}
