/*
 * Receives the flattened stroke segments of one subpath and adds decorations and joins at stroke
 * boundaries. The segment methods only track positions. The first segment sets the marker once,
 * and each subpath records a MarginData for its start and for its latest end. endStroke and finish
 * then decide whether to draw start and end decorations into startSink and endSink, and joins into
 * the main sink. They decide from the cap values, the closed flag, the join flag and a comparison
 * with the start and end styles fixed in the constructor. segmentIndex counts finished strokes, so
 * the first stroke is handled differently from later ones.
 */
package com.belvovio.parser.internal.core.api.engine.internal.stroke;

import com.belvovio.parser.internal.c.a.e.internal.pathalign.PathAlignment;
import com.belvovio.parser.internal.c.a.e.internal.pathalign.PathAlignmentFactory;
import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.core.api.mapi.internal.renderers.ShapeRenderer;
import com.belvovio.parser.internal.core.api.mapi.internal.renderers.ShapeRendererFactory;
import com.belvovio.parser.internal.core.api.engine.internal.effect.PathEffectFactory;
import com.belvovio.parser.internal.core.api.engine.internal.geometry.DrawingMarkers.DrawingMarker;
import com.belvovio.parser.internal.core.api.engine.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.margins.ForwardMarginBuilder;
import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.margins.ReverseMarginBuilder;
import com.belvovio.parser.internal.margins.VectorCalculator;
import com.belvovio.parser.internal.stroke.StrokeSink;
import com.belvovio.parser.internal.core.api.engine.internal.pathdata.DefaultPathBuilder;
import com.belvovio.parser.internal.core.api.engine.internal.pathdata.Outline;
import com.belvovio.parser.internal.core.api.engine.internal.pathdata.PathResult;
import com.belvovio.parser.internal.c.a.e.internal.render.path.PathRenderer;

/**
 * Connect stroke segments and optionally place end markers
 */
public class PathDecorator implements StrokeSink
{
    private final PathState source;
    private final int startCap;
    private final int endCap;
    /**
     * Holds the pen's dash style value, not its line join. Any nonzero value allows joins, and on
     * a closed path this value alone decides needsJoin.
     */
    private final int joinFlag;
    private final boolean closedPath;
    private final PathSink startSink;
    private final PathSink endSink;
    private final PathSink sink;

    /**
     * Number of endStroke calls so far. While it is zero, finish still draws the start decoration.
     */
    private int segmentIndex = 0;
    /**
     * Set by the first segment that gets past its checks, and never cleared, not even by moveTo,
     * so every later decoration and join reuses it.
     */
    public DrawingMarker marker = null;

    /**
     * Decoration anchors for the whole path, fixed in the constructor. startStyle.start and
     * endStyle.start are compared with exact float equality against the stroke's start point and
     * last point.
     */
    private MarginData startStyle;
    private MarginData endStyle;
    private PathAlignment path;
    private final PathRenderer lineRenderer;
    private VectorCalculator flattener = new VectorCalculator();

    /**
     * Margins at the first segment and at the latest segment end of the current subpath; moveTo
     * clears both.
     */
    private MarginData startPoint;
    private MarginData endPoint;
    /**
     * The value endPoint had at the last endStroke, used to join the end of the previous stroke.
     */
    private MarginData lastEndPoint;

    /**
     * startX/startY hold the last moveTo point, currentX/currentY the current position, and
     * lastX/lastY the position at the last endStroke.
     */
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private float lastX;
    private float lastY;


    public PathDecorator(
            PathState source,
            GraphicsPath2 areaPath,
            boolean closedPath,
            PathResult result,
            PathSink startSink,
            PathSink endSink,
            PathSink sink)
    {
        this.source = source;

        Pen2 pen = source.getStyle().getState();
        this.startCap = pen.getStartCap();
        this.endCap = pen.getEndCap();
        this.joinFlag = source.getStyle().getState().getDashStyle();
        this.closedPath = closedPath;
        this.startSink = startSink;
        this.endSink = endSink;
        this.sink = sink;

        // An outline with at most one segment is replaced by one that DefaultPathBuilder builds
        // from areaPath. The replacement is used only to derive the styles below.
        Outline outline = result.getOutline();
        if (outline.getSegmentCount() <= 1)
        {
            outline = DefaultPathBuilder.buildOutline(areaPath);
        }

        PathAlignment startAlignment = PathAlignmentFactory.createLeft(source.getStyle(), areaPath);
        // A direction supplied by the path result takes precedence. Only when there is none is the
        // start style derived from the outline with ForwardMarginBuilder.
        if (result.getStartDirection() != null)
        {
            this.startStyle = MarginData.create(startAlignment, result.getStartPoint(), result.getStartDirection());
        }
        else
        {
            this.startStyle = createStyle(startAlignment, outline);
        }

        // Makes the same choice for the end, using the right alignment and ReverseMarginBuilder.
        PathAlignment endAlignment = PathAlignmentFactory.createRight(source.getStyle(), areaPath);
        if (result.getEndDirection() != null)
        {
            this.endStyle = MarginData.create(endAlignment, result.getEndPoint(), result.getEndDirection());
        }
        else
        {
            this.endStyle = createAlternateStyle(endAlignment, outline);
        }

        this.path = PathAlignmentFactory.createDefault(source.getStyle(), areaPath);
        // lineRenderer draws the joins. When it is null, both join methods do nothing.
        this.lineRenderer = PathEffectFactory.create(pen, this.path);
    }


    /**
     * Starts a new subpath. Clearing startPoint and endPoint lets the next segment record a fresh
     * start margin, while the marker and segmentIndex carry over.
     */
    @Override
    public void moveTo(float x, float y)
    {
        currentX = x;
        startX = x;
        currentY = y;
        startY = y;
        startPoint = null;
        endPoint = null;
    }

    @Override
    public void lineTo3(float x, float y)
    {
        // Points within 0.001 of each other, as isNear judges it, are ignored, so a zero-length
        // line sets no direction vectors and does not move the position.
        if (GeometryUtils.isNear(currentX, currentY, x, y, 0.001F))
        {
            return;
        }

        // Elements 0 and 1 of the returned array are used as the direction at the segment start,
        // and elements 2 and 3 as the direction at its end.
        float[] vectors = flattener.getLineVectors(currentX, currentY, x, y);

        if (marker == null)
        {
            marker = path.getMarkerBuilder(vectors[0], vectors[1]).build(currentX, currentY, vectors[0], vectors[1]);
        }

        if (startPoint == null)
        {
            // Only the first segment after moveTo gets here, and at that point currentX/currentY
            // still equal startX/startY.
            startPoint = MarginData.create(path, startX, startY, vectors[0], vectors[1]);
        }

        // Every segment overwrites this, so after the last one it holds the subpath's final point
        // and end direction.
        endPoint = MarginData.create(path, x, y, vectors[2], vectors[3]);

        currentX = x;
        currentY = y;

    }

    @Override
    public void quadTo3(float cx, float cy, float x, float y)
    {
        // Does the same bookkeeping as lineTo3, with the direction vectors taken from
        // getQuadVectors; this method has no zero-length check.
        float[] vectors = flattener.getQuadVectors(currentX, currentY, cx, cy, x, y);

        if (marker == null)
        {
            marker = path.getMarkerBuilder(vectors[0], vectors[1]).build(currentX, currentY, vectors[0], vectors[1]);
        }

        if (startPoint == null)
        {
            startPoint = MarginData.create(path, startX, startY, vectors[0], vectors[1]);
        }

        endPoint = MarginData.create(path, x, y, vectors[2], vectors[3]);

        currentX = x;
        currentY = y;
    }

    @Override
    public void curveTo3(float cx1, float cy1, float cx2, float cy2, float x, float y)
    {
        // Works as quadTo3 does, using getCurveVectors for the cubic.
        float[] vectors = flattener.getCurveVectors(currentX, currentY, cx1, cy1, cx2, cy2, x, y);

        if (marker == null)
        {
            marker = path.getMarkerBuilder(vectors[0], vectors[1]).build(currentX, currentY, vectors[0], vectors[1]);
        }

        if (startPoint == null)
        {
            startPoint = MarginData.create(path, startX, startY, vectors[0], vectors[1]);
        }

        endPoint = MarginData.create(path, x, y, vectors[2], vectors[3]);

        currentX = x;
        currentY = y;
    }

    /**
     * Leaves the position where the last segment ended, so endPoint stays at the last drawn vertex
     * rather than the subpath start.
     */
    @Override
    public void closePath3()
    {
    }

    /**
     * Runs once after all segments. The start decoration is drawn here only if no endStroke came
     * first, because endStroke draws it for stroke zero. The end join uses lastEndPoint, which
     * only endStroke sets, so with no endStroke no end join is emitted.
     */
    @Override
    public void finish()
    {
        if (segmentIndex == 0 && shouldDrawStart())
        {
            drawStartDecoration();
        }

        if (shouldDrawEnd())
        {
            drawEndDecoration();
        }

        if (needsEndJoin())
        {
            emitEndJoin();
        }
    }

    /**
     * For the first stroke, draws the start decoration and the start join. For each later stroke,
     * emits that stroke's start join, then the previous stroke's end join while lastEndPoint still
     * refers to it. Example with strokes A and B: A's endStroke draws A's start, B's endStroke
     * joins B's start and A's end, and finish handles B's end.
     */
    @Override
    public void endStroke()
    {
        if (segmentIndex == 0)
        {
            if (shouldDrawStart())
            {
                drawStartDecoration();
            }
            if (needsStartJoin())
            {
                emitStartJoin();
            }
        }
        else
        {
            emitStartJoin();
            emitEndJoin();
        }

        // Records this stroke's end for the next endStroke and for finish.
        lastEndPoint = endPoint;
        lastX = currentX;
        lastY = currentY;
        segmentIndex++;
    }

    /**
     * Returns true when any of bits 4 to 7 of startCap is set, as with 16 or 255, or when
     * startStyle's anchor equals the moveTo point exactly.
     */
    private boolean shouldDrawStart()
    {
        if ((startCap & 0xf0) != 0)
        {
            return true;
        }
        if (startStyle != null && startStyle.start.getX() == startX && startStyle.start.getY() == startY)
        {
            return true;
        }
        return false;
    }

    /**
     * Makes the same test for the end cap, against the position recorded at the last endStroke.
     */
    private boolean shouldDrawEnd()
    {
        if ((endCap & 0xf0) != 0)
        {
            return true;
        }
        if (endStyle != null && endStyle.start.getX() == lastX && endStyle.start.getY() == lastY)
        {
            return true;
        }
        return false;
    }

    private boolean needsStartJoin()
    {
        return needsJoin(startCap, startStyle, startX, startY);
    }

    private boolean needsEndJoin()
    {
        return needsJoin(endCap, endStyle, lastX, lastY);
    }

    /**
     * On a closed path only the join flag counts. Otherwise a cap of exactly 16 forces a join, and
     * so does a style anchor that differs from the given point. With cap 0, anchor (10, 5) and
     * point (10, 5) the result is false; with point (10, 6) it is true.
     */
    private boolean needsJoin(int cap, MarginData style, float x, float y)
    {
        if (closedPath)
        {
            return (joinFlag != 0);
        }
        return (cap == 16 || (style != null && (style.start.getX() != x || style.start.getY() != y)));
    }

    /**
     * createRenderer receives true for the start side. A null renderer or a missing style means no
     * decoration; otherwise the output goes backward into startSink.
     */
    private void drawStartDecoration()
    {
        ShapeRenderer renderer = ShapeRendererFactory.createRenderer(source, closedPath, true);
        if (renderer != null && startStyle != null)
        {
            renderer.drawBackward(startSink, startStyle, marker);
        }
    }

    /**
     * Mirrors drawStartDecoration for the end, drawing forward into endSink.
     */
    private void drawEndDecoration()
    {
        ShapeRenderer renderer = ShapeRendererFactory.createRenderer(source, closedPath, false);
        if (renderer != null && endStyle != null)
        {
            renderer.drawForward(endSink, endStyle, marker);
        }
    }

    /**
     * Joins go into the main sink. They need a join renderer, a recorded start margin, and either
     * a nonzero join flag or a cap of 16.
     */
    private void emitStartJoin()
    {
        if (lineRenderer != null && startPoint != null && (joinFlag != 0 || (startCap == 16)))
        {
            lineRenderer.drawBackward(sink, startPoint, marker);
        }
    }

    /**
     * Uses lastEndPoint, so it joins the end of the stroke recorded by the last endStroke.
     */
    private void emitEndJoin()
    {
        if (lineRenderer != null && lastEndPoint != null && (joinFlag != 0 || (endCap == 16)))
        {
            lineRenderer.drawForward(sink, lastEndPoint, marker);
        }
    }

    /**
     * The start style uses the forward builder and the end style the reverse builder, both over
     * the same outline.
     */
    private MarginData createStyle(PathAlignment alignment, Outline outline)
    {
        return new ForwardMarginBuilder(alignment).build(outline);
    }

    private MarginData createAlternateStyle(PathAlignment alignment, Outline outline)
    {
        return new ReverseMarginBuilder(alignment).build(outline);
    }
}
