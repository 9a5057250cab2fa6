/*
 * Walks a text frame's path elements as a visitor and reports whether its contours join up end to
 * start, so callers can decide whether the frame may take a fill. The polyline and Bézier segment
 * callbacks keep three points. startPoint is the first point after a frame start, endPoint is the
 * last point of the latest segment, and currentPoint is a segment start used in the comparisons.
 * Two flags choose which comparison the next segment triggers: frameStarted is set by endFrame and
 * pathPending by visitNote. The closed result is only ever ANDed, so one mismatch keeps it false
 * for the rest of the walk.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;

public class FillBoundsProbe extends ElementVisitor {
    /**
     * Starts true and is only narrowed with &=; a frame with no segments stays closed.
     */
    private boolean closed = true;
    /**
     * Set by visitNote and cleared by the next non-empty segment. While it is set, that segment's
     * start is compared with the previous endPoint.
     */
    private boolean pathPending;
    /**
     * Set by endFrame so the next segment records its first point as the contour start instead of
     * comparing it.
     */
    private boolean frameStarted;
    private PointF2 startPoint = new PointF2();
    private PointF2 currentPoint = new PointF2();
    private PointF2 endPoint = new PointF2();

    /**
     * Instances come only from isFillable. State is never reset, so each walk needs a fresh probe.
     */
    private FillBoundsProbe() {
    }

    public static boolean isFillable(TextPath textFrame) {
        FillBoundsProbe visitor = new FillBoundsProbe();
        visitor.accept((BaseItem) textFrame);
        // A frame counts as fillable if its contours close or it has visible text.
        return visitor.closed || textFrame.hasVisibleText();
    }

    @Override
    public void endFrame(TextPath textFrame) {
        frameStarted = true;
    }

    @Override
    public void visitNote(GraphicsPath2 graphicsPath) {
        pathPending = true;
    }

    @Override
    public void visitGroup(PolylinePath polylinePath) {
        // An empty polyline is skipped without clearing either flag, so the next segment still
        // sees them.
        if (polylinePath.getPoints().size() <= 0) {
            return;
        }
        if (frameStarted) {
            ((PointF2) polylinePath.getPoints().get_Item(0)).copyTo(startPoint);
            startPoint.copyTo(currentPoint);
        }
        if (pathPending) {
            if (!frameStarted) {
                ((PointF2) polylinePath.getPoints().get_Item(0)).copyTo(currentPoint);
                // Runs only when a path is pending and no frame just started. Each flag set leads
                // to at most one of the two branches.
                closed &= endPoint.equals(currentPoint.copy());
            }
        }
        // Both flags apply only to the first segment after they are set.
        frameStarted = false;
        pathPending = false;
        ((PointF2) polylinePath.getPoints().get_Item(polylinePath.getPoints().size() - 1)).copyTo(endPoint);
    }

    @Override
    public void visitShape(BezierPath bezierPath) {
        if (frameStarted) {
            bezierPath.getCurve().getStartPoint().copyTo(startPoint);
            startPoint.copyTo(currentPoint);
        }
        if (pathPending) {
            if (!frameStarted) {
                bezierPath.getCurve().getStartPoint().copyTo(currentPoint);
                closed &= endPoint.equals(currentPoint.copy());
            }
        }
        frameStarted = false;
        pathPending = false;
        // The curve's end point becomes the reference for the next comparison.
        bezierPath.getCurve().getEndPoint().copyTo(endPoint);
    }

    @Override
    public void endNote(GraphicsPath2 graphicsPath) {
        // For a closed path, endPoint is pulled back to the recorded segment start before the
        // frame-level check.
        if (graphicsPath.getClosed()) {
            currentPoint.copyTo(endPoint);
        }
    }

    @Override
    public void visitFrame(TextPath textFrame) {
        // For example, a polyline (0,0)→(5,0)→(0,0) right after a frame start sets startPoint and
        // endPoint to (0,0), so closed stays true.
        closed &= endPoint.equals(startPoint.copy());
    }
}
