/*
 * Receives path commands as a PathConsumer and relays each to two places: the current path walker,
 * then the secondary consumer unchanged. Three walkers form a state machine. moveTo switches to
 * the offset walker, any line or curve switches to the closing walker, and closePath4 or done
 * returns to the idle walker; the switch happens after the old walker has handled the command. The
 * walkers call back into the add and apply methods, which build a primary and a secondary Path2
 * for each offset style inside PathSegment objects. render replays those paths into the primary
 * consumer and clears them.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths4;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;
import com.belvovio.parser.internal.c.a.s.internal.pathwalk.ClosingPathWalker;
import com.belvovio.parser.internal.c.a.s.internal.pathwalk.IdlePathWalker;
import com.belvovio.parser.internal.c.a.s.internal.pathwalk.OffsetPathWalker;
import com.belvovio.parser.internal.c.a.s.internal.pathwalk.PathHandler;
import com.belvovio.parser.internal.c.a.s.internal.renderers.BorderRenderer;
import com.belvovio.parser.internal.vendor.common.core.internal.offsets.OffsetFactory;
import com.belvovio.parser.internal.c.a.s.internal.offsets.OffsetStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathWriter2
        implements PathWriter, PathConsumer {
    private final Pen2 source;
    private final float tolerance;
    private final boolean outlineOnly;
    private final PathConsumer primary;
    private final PathConsumer secondary;
    private final PathListener listener;
    private final PathContext state;
    private final List<PathSegment> segments;
    private final boolean single;

    /**
     * The walker that receives the next command. Each command method replaces it after forwarding.
     */
    private PathHandler currentHandler;
    private final IdlePathWalker idleState;
    private final OffsetPathWalker moveState;
    private final ClosingPathWalker drawState;

    public PathWriter2(
            StrokeInfo strokeInfo, boolean outlineOnly, PathConsumer primary, PathConsumer secondary,
            PathListener listener, List<OffsetStyle> offsetStyles, List<BorderRenderer> borderRenderers) {
        this.source = strokeInfo.getPen();
        // The tolerance is the pen width.
        this.tolerance = strokeInfo.getPen().getWidth();
        this.outlineOnly = outlineOnly;
        this.primary = primary;
        this.secondary = secondary;
        this.listener = listener;
        this.state = new PathContext();
        this.segments = new ArrayList<PathSegment>(offsetStyles.size());
        // Styles and renderers are paired by index, one PathSegment per pair, so both lists must
        // have the same length.
        assert offsetStyles.size() == borderRenderers.size();
        for (int i = 0; i < offsetStyles.size(); ++i) {
            OffsetStyle offsetStyle = offsetStyles.get(i);
            BorderRenderer borderRenderer = borderRenderers.get(i);
            this.segments.add(new PathSegment(offsetStyle, borderRenderer));
        }
        // With exactly one style the context uses that style directly. With none or several, it
        // gets an offset built from the stroke info.
        this.single = this.segments.size() == 1;
        if (this.single) {
            this.state.offsetStyle = offsetStyles.get(0);
        } else {
            this.state.offsetStyle = OffsetFactory.createOffsetFromPath(strokeInfo);
        }
        // Each walker receives this writer to call back into. Writing starts in the idle walker.
        this.idleState = new IdlePathWalker(this);
        this.moveState = new OffsetPathWalker(this);
        this.drawState = new ClosingPathWalker(this);
        this.currentHandler = this.idleState;
    }

    @Override
    public void moveTo(float x, float y) {
        // The walker sees the command before the state switches, so it handles the command that
        // ends its phase.
        currentHandler.moveTo(x, y);
        currentHandler = moveState;
        this.secondary.moveTo(x, y);
    }

    @Override
    public void lineTo4(float x, float y) {
        // Lines, quadratics and cubics all switch to the closing walker.
        currentHandler.lineTo(x, y);
        currentHandler = drawState;
        this.secondary.lineTo4(x, y);
    }

    @Override
    public void quadTo4(float x1, float y1, float x2, float y2) {
        currentHandler.quadTo(x1, y1, x2, y2);
        currentHandler = drawState;
        this.secondary.quadTo4(x1, y1, x2, y2);
    }

    @Override
    public void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3) {
        currentHandler.curveTo(x1, y1, x2, y2, x3, y3);
        currentHandler = drawState;
        this.secondary.curveTo4(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void closePath4() {
        // closePath4 and done both return to the idle walker, but done calls reset on the walker
        // instead of close.
        currentHandler.close();
        currentHandler = idleState;
        this.secondary.closePath4();
    }

    @Override
    public void done() {
        currentHandler.reset();
        currentHandler = idleState;
        this.secondary.done();
    }

    public float getTolerance() {
        return tolerance;
    }

    public boolean isSingle() {
        return single;
    }

    public boolean isOutlineOnly() {
        return outlineOnly;
    }

    public PathContext getState() {
        return state;
    }

    public List<PathSegment> getSegments() {
        return segments;
    }

    /**
     * The apply methods without End move the first item's point, and the End variants move the
     * last item's end point. An empty path is left unchanged.
     */
    public void applyToPrimary(PathSegment segment, PointF2 point) {
        applyFirst(segment.primaryPath, point);
    }

    public void applyToSecondary(PathSegment segment, PointF2 point) {
        applyFirst(segment.secondaryPath, point);
    }

    public void applyToPrimaryEnd(PathSegment segment, PointF2 point) {
        applyLast(segment.primaryPath, point);
    }

    public void applyToSecondaryEnd(PathSegment segment, PointF2 point) {
        applyLast(segment.secondaryPath, point);
    }

    private void applyFirst(Path2 path, PointF2 point) {
        Iterator<PathItem> iterator = path.iterator();
        if (iterator.hasNext()) {
            iterator.next().setPoint(point);
        }
    }

    private void applyLast(Path2 path, PointF2 point) {
        Iterator<PathItem> iterator = path.reverseIterator();
        if (iterator.hasNext()) {
            iterator.next().setEndPoint(point);
        }
    }

    @Override
    public boolean isPendingCurve() {
        // Uses only the first segment. segments.get(0) throws IndexOutOfBoundsException when no
        // styles were given.
        return isCurveSegment(segments.get(0));
    }

    public boolean isCurveSegment(PathSegment segment) {
        // Compares the first primary item's type code with 2. An empty path gives false without
        // calling first().
        return segment.primaryPath.size() > 0 &&
                segment.primaryPath.first().getType() == 2;
    }

    public void addPrimaryMove(PathSegment segment, float x, float y) {
        segment.primaryPath.append(PathItem.moveTo(x, y));
    }

    @Override
    public void addLine(float x, float y) {
        // This and the other overrides without a segment argument all target the first segment.
        addPrimaryLine(segments.get(0), x, y);
    }

    public void addPrimaryLine(PathSegment segment, float x, float y) {
        segment.primaryPath.append(PathItem.lineTo(x, y));
    }

    public void addSecondaryLine(PathSegment segment, float x, float y) {
        segment.secondaryPath.append(PathItem.lineTo(x, y));
    }

    @Override
    public void addMove(float x, float y) {
        addSecondaryMove(segments.get(0), x, y);
    }

    public void addSecondaryMove(PathSegment segment, float x, float y) {
        // The item is inserted at the front of the secondary path, before items appended earlier,
        // as addSecondaryCurveEnd also does.
        segment.secondaryPath.prepend(PathItem.lineTo(x, y));
    }

    public void addPoint(PathSegment segment, float x, float y, boolean secondaryOnly) {
        // secondaryOnly picks which of the segment's two paths receives the item; addQuad and
        // addCurve choose the same way.
        if (secondaryOnly) {
            addSecondaryLine(segment, x, y);
        } else {
            addPrimaryLine(segment, x, y);
        }
    }

    public void addPrimaryQuad(PathSegment segment, float x1, float y1, float x2, float y2) {
        segment.primaryPath.append(PathItem.quadTo(x1, y1, x2, y2));
    }

    public void addQuad(PathSegment segment, float x1, float y1, float x2, float y2, boolean secondaryOnly) {
        if (secondaryOnly) {
            addSecondaryQuad(segment, x1, y1, x2, y2);
        } else {
            addPrimaryQuad(segment, x1, y1, x2, y2);
        }
    }

    public void addSecondaryQuad(PathSegment segment, float x1, float y1, float x2, float y2) {
        segment.secondaryPath.append(PathItem.quadTo(x1, y1, x2, y2));
    }

    @Override
    public void addPrimaryCurve(float x1, float y1, float x2, float y2, float x3, float y3) {
        addPrimaryCurve(segments.get(0), x1, y1, x2, y2, x3, y3);
    }

    public void addPrimaryCurve(PathSegment segment, float x1, float y1, float x2, float y2, float x3, float y3) {
        segment.primaryPath.append(PathItem.curveTo(x1, y1, x2, y2, x3, y3));
    }

    public void addSecondaryCurve(PathSegment segment, float x1, float y1, float x2, float y2, float x3, float y3) {
        segment.secondaryPath.append(PathItem.curveTo(x1, y1, x2, y2, x3, y3));
    }

    @Override
    public void addSecondaryCurveEnd(float x1, float y1, float x2, float y2, float x3, float y3) {
        addSecondaryCurveEnd(segments.get(0), x1, y1, x2, y2, x3, y3);
    }

    public void addSecondaryCurveEnd(PathSegment segment, float x1, float y1, float x2, float y2, float x3, float y3) {
        segment.secondaryPath.prepend(PathItem.curveTo(x1, y1, x2, y2, x3, y3));
    }

    public void addCurve(PathSegment segment, float x1, float y1, float x2, float y2, float x3, float y3, boolean secondaryOnly) {
        if (secondaryOnly) {
            addSecondaryCurve(segment, x1, y1, x2, y2, x3, y3);
        } else {
            addPrimaryCurve(segment, x1, y1, x2, y2, x3, y3);
        }
    }

    public void addPrimaryClose(PathSegment segment) {
        segment.primaryPath.append(PathItem.close());
    }

    public void finishPath() {
        // Only tells the primary consumer it is done. The stored segment paths stay until render
        // drains them.
        primary.done();
    }

    public void render(boolean outline) {
        // The outline argument goes only to the listener; what gets drawn depends on the
        // outlineOnly field.
        listener.onRender(this, outline);
        for (PathSegment segment : segments) {
            // For each segment: the primary path, then the secondary path and a closePath4 on the
            // primary consumer, the last two unless outlineOnly.
            drawPrimary(segment);
            drawSecondary(segment);
            closeOutline();
        }
    }

    private void drawPrimary(PathSegment segment) {
        PathSink.drawAll(segment.primaryPath, primary);
        // Because the path is cleared after drawing, a second render draws no segment geometry
        // until new items arrive.
        segment.primaryPath.clear();
    }

    private void drawSecondary(PathSegment segment) {
        if (!outlineOnly) {
            // Secondary items reach the primary consumer through drawSegments rather than drawAll.
            // With outlineOnly they are never sent, but they are still cleared.
            PathSink.drawSegments(segment.secondaryPath, primary);
        }
        segment.secondaryPath.clear();
    }

    private void closeOutline() {
        if (!outlineOnly) {
            primary.closePath4();
        }
    }
}
