/*
 * Turns PCL drawing calls into render nodes: arcs, polylines, polygons, rectangles, rounded
 * rectangles, sectors, chords and glyph runs. Most entry points first build the page setup through
 * setPageMode when it has not been done since the last getElements call. Path calls collect
 * segments in pendingElements or pendingPaths; closePath and endSubpath group them into annotation
 * nodes stored in the shared PclGraphicsState, and commit styles those nodes and attaches them to
 * the render list. Glyphs are either rendered at once or stored in the graphics state so that
 * commit can give them a brush later.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierCurve;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.EllipticArc;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6PdfComposer;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.pcl.document.PclPaintMode;
import com.belvovio.parser.internal.pcl.document.PclText;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.SoftFontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PageCursor;
import com.belvovio.parser.internal.c.a.p.internal.pclstate.PclGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclRenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclTextDirection;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws vector paths and text glyphs of the current font.
 */
public class PclPathPainter extends HpglGraphicsState implements FontHelperProvider {
    /**
     * Helper whose font size drawGlyphs sets before laying out glyphs; it is also what
     * getFontHelper returns.
     */
    SoftFontHelper softFontHelper;
    /**
     * Cached graphics state of the composer, fetched again at the start of most methods so that
     * they read whatever state the composer holds now.
     */
    private PclGraphicsState graphicsState;
    /**
     * True once setPageMode has built the base matrix and render list; getElements resets it so
     * the next drawing call rebuilds them.
     */
    private boolean initialized;

    /**
     * Initializes a new instance of the {@link PclPathPainter} class.
     *
     * @param composer The composer.
     */
    public PclPathPainter(CommandVisitor composer, SoftFontHelper softFontHelper) {
        super(composer);
        // The composer must be a Pcl6PdfComposer whose graphics state is a PclGraphicsState,
        // otherwise these casts throw ClassCastException.
        this.graphicsState = ((PclGraphicsState) ((Pcl6PdfComposer) composer).getGraphicsState());
        this.textLayout = new TextLayout2(this);

        // The current position starts at the origin and is moved by the add and draw methods.
        position = new Point2D.Float(0, 0);
        this.softFontHelper = softFontHelper;
    }

    /**
     * Moves the current active position to beginning a new subpath.
     */
    @Override
    public void beginPath() {
        // Builds the page setup lazily, so a path begun before any other drawing still gets a base
        // matrix and render list.
        if (!initialized)
            setPageMode(0);
        graphicsState = ((PclGraphicsState) ((Pcl6PdfComposer) getComposer()).getGraphicsState());
        pendingElements.clear();
        pathOpen = true;
        pathClosed = false;
        pendingPaths.clear();
        // Drops the annotation nodes left from an earlier path so that commit only renders what
        // this path adds.
        graphicsState.setPendingNodes(null);
    }

    /**
     * Closes the current active subpath.
     */
    @Override
    public void closePath() {
        // The path counts as closed even when nothing is pending and the method returns early.
        pathClosed = true;
        if (pendingElements.size() < 1)
            return;

        // Walks the pending elements in order: loose segments accumulate in one figure, and each
        // ready-made PathFigure first flushes that figure (marked closed) and is then queued
        // itself; for example segment, segment, figure, segment gives a closed two-segment figure,
        // the figure, then a one-segment figure.
        PathFigure path = new PathFigure();
        for (ApsNode node : pendingElements) {
            if (node instanceof PathFigure) {
                if (path.getSegmentCount() > 0) {
                    path.setClosed(true);
                    pendingPaths.add(path);
                    path = new PathFigure();
                }
                pendingPaths.add((PathFigure) node);

            } else
                path.addItem(node);
        }

        // The last group of loose segments is queued without being marked closed.
        if (path.getSegmentCount() > 0) {
            pendingPaths.add(path);
        }

        // Cleared so a later closePath does not queue the same segments twice.
        pendingElements.clear();
    }

    /**
     * Ends the subpath according to the specified ending operation.
     */
    @Override
    public void endSubpath() {
        graphicsState = ((PclGraphicsState) ((Pcl6PdfComposer) getComposer()).getGraphicsState());

        // pathOpen is cleared before closePath runs, so commit will not end this subpath a second
        // time.
        pathOpen = false;
        closePath();
        AnnotationNode pathNode = new AnnotationNode();
        for (PathFigure path : pendingPaths) {
            pathNode.addNode(path);
        }
        pendingPaths.clear();
        // Only non-empty groups are stored; the pending list in the graphics state is created on
        // first use.
        if (pathNode.getCount() > 0) {
            if (graphicsState.getPendingNodes() == null) {
                graphicsState.setPendingNodes(new ArrayList<>());
            }
            graphicsState.getPendingNodes().add(pathNode);
        }
    }

    /**
     * Draws the path specified in the current active path with the current pen.
     */
    public void commit() {
        graphicsState = ((PclGraphicsState) ((Pcl6PdfComposer) getComposer()).getGraphicsState());
        // An open path is finished first so that its node is part of the pending nodes rendered
        // below.
        if (pathOpen)
            endSubpath();
        // When the state is hidden nothing is rendered and the pending nodes and stored glyphs
        // stay untouched.
        if (graphicsState.isHidden())
            return;
        // Each pending node gets its rotation, paint and pen nodes from applyGraphicsState before
        // it is attached.
        for (AnnotationNode node : graphicsState.getPendingNodes()) {
            applyGraphicsState(node);
            if (renderNodes.getCurrent() != null) {
                renderNodes.addNode(node);

            } else {
                // With no current render node, the node takes the top of the render stack as a
                // child and is attached to the composer's current node instead.
                node.addNode(renderNodes.getStack().peek());
                ((Pcl6PdfComposer) getComposer()).getCurrentNode().addNode(node);
            }
        }
        // Glyphs stored by linked drawGlyphs calls get their brush and font style only here, from
        // the fill and stroke in effect at commit time.
        if (graphicsState.getGlyphs().size() > 0) {
            for (Glyphs glyphs : graphicsState.getGlyphs()) {
                glyphs.setBrush(PaintFactory.createPaint(graphicsState.getFill(),
                        graphicsState.getStroke(), getScaleX() * getStretchX(), getScaleY() * getStretchY()));
                glyphs.setTag(createFontStyle(graphicsState.getStroke()));
            }
        }
    }

    /**
     * Defines text glyphs of the current font.
     *
     * @param chars     Array of characters.
     * @param advancesX Advances of the glyphs for horizontal text.
     * @param advancesY Advances of the glyphs for vertical text.
     * @param linked    If set to true the glyphs are stored in the graphics state instead of being rendered.
     */
    public void drawGlyphs(char[] chars, int[] advancesX, int[] advancesY, boolean linked) {
        if (!initialized)
            setPageMode(0);
        // The text state is fetched before the layout so that size and font reflect the latest
        // text settings.
        textState = getComposer().getTextState(true);
        graphicsState = ((PclGraphicsState) ((Pcl6PdfComposer) getComposer()).getGraphicsState());

        // A negative vertical scale mirrors the text: the horizontal layout scale is negated, for
        // example x 1.5 with y below zero gives -1.5 times the cursor factor.
        if (graphicsState.getScaleVector().y < 0)
            textLayout.setScale(-graphicsState.getScaleVector().x * graphicsState.getPageCursor().initPosition());
        else
            textLayout.setScale(graphicsState.getScaleVector().x * graphicsState.getPageCursor().initPosition());

        // Font size is the text size times the vertical scale and the cursor layout factor, for
        // example 10 times 2 times 1 gives 20.
        float size = textState.getSize() * graphicsState.getScaleVector().y * graphicsState.getPageCursor().updateLayout();

        softFontHelper.setFontSize(size, true);
        if (graphicsState.getTextDirection() == PclTextDirection.Vertical)
            textLayout.setDirection(Direction2.UP);
        else
            textLayout.setDirection(Direction2.RIGHT);
        // The layout works on a copy of the font so that per-glyph changes do not alter the text
        // state.
        PclFont font = textState.copy();

        float xPos = position.x;
        float yPos = position.y;

        // Explicit advances are used only when the array for the current direction is given; each
        // must hold at least chars.length entries.
        if ((graphicsState.getTextDirection() == PclTextDirection.Horizontal && advancesX != null) ||
                (graphicsState.getTextDirection() == PclTextDirection.Vertical && advancesY != null)) {
            for (int i = 0; i < chars.length; i++) {
                PclText text = ((TextLayout2) textLayout).layoutChar(chars[i], xPos, yPos, font);
                if (text != null) {
                    // Each glyph is skewed by the negated sum of the page rotation and the base
                    // offset.
                    text.setSkew(-(rotation + graphicsState.getBaseOffset()));
                    // Linked glyphs are kept in the graphics state for commit to style; other
                    // glyphs get their paint now and go straight into the render list.
                    if (linked) {
                        Glyphs glyphs = text.render(this, true);
                        graphicsState.getGlyphs().add(glyphs);
                    } else {
                        applyPaint(text.getFont());
                        Glyphs glyphs = text.render(this, true);
                        renderNodes.addNode(glyphs);
                    }
                    // The layout angle is set to the negated rotation only while the pen is
                    // advanced, then restored so the next glyph is laid out with the original
                    // angle.
                    float angle = textLayout.getAngle();
                    textLayout.setAngle(-rotation);
                    Point2D.Float currentPoint = null;
                    // For vertical text the coordinates are passed swapped and the advance is
                    // scaled by scaleY; for horizontal text by scaleX.
                    if (graphicsState.getTextDirection() == PclTextDirection.Vertical)
                        currentPoint = textLayout.offsetPoint(yPos, xPos, advancesY[i] * scaleY, 0);
                    else
                        currentPoint = textLayout.offsetPoint(xPos, yPos, advancesX[i] * scaleX, 0);
                    // A character for which layoutChar returns null neither renders nor moves the
                    // position.
                    xPos = currentPoint.x;
                    yPos = currentPoint.y;
                    textLayout.setAngle(angle);
                }
            }
            // The advanced position is kept so that the next call continues where these glyphs
            // ended.
            position.x = xPos;
            position.y = yPos;
        } else {
            // Without usable advances the whole run is laid out at once, with the layout angle set
            // to the rotation itself rather than its negation.
            List<PclText> texts = ((TextLayout2) textLayout).layoutText(chars, xPos, yPos, font);
            float angle = textLayout.getAngle();
            textLayout.setAngle(rotation);
            if (texts.size() > 0) {
                if (linked) {
                    for (PclText text : texts) {
                        // Here the skew is the page rotation from the cursor, unlike the per-glyph
                        // branch which also adds the base offset.
                        text.setSkew(graphicsState.getPageCursor().initPageBounds());
                        Glyphs glyphs = text.render(this, true);
                        graphicsState.getGlyphs().add(glyphs);
                    }

                } else {
                    for (PclText text : texts) {
                        text.setSkew(graphicsState.getPageCursor().initPageBounds());
                        applyPaint(text.getFont());
                        Glyphs glyphs = text.render(this, true);
                        renderNodes.addNode(glyphs);
                    }
                }
            }
            textLayout.setAngle(angle);
            // syncPosition moves the current position after the run, since this branch does not
            // advance it glyph by glyph.
            syncPosition();
        }
    }

    /**
     * Appends an elliptical arc inside rectangle to the pending segments and leaves the current
     * position at endPoint.
     */
    public void addArc(Rectangle2D.Float rectangle, Point2D.Float
            startPoint, Point2D.Float endPoint, boolean isCcw) {
        if (!initialized)
            setPageMode(0);
        if (!pathOpen)
            pathOpen = true;

        RectangleF2 bounds = new RectangleF2(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        EllipticArc arc = null;

        // Equal start and end points give the full ellipse, and the path is then marked closed.
        if (startPoint.equals(endPoint)) {
            arc = new EllipticArc(bounds);
            pathClosed = true;
        } else {
            Point2D.Float center = new Point2D.Float(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
            // The angle of a point equal to the center is undefined, so such arcs are refused with
            // IllegalArgumentException.
            if (center.equals(startPoint) || center.equals(endPoint))
                throw new IllegalArgumentException("Neither start point of arc" +
                        " nor end point of arc must not be equal to center of the arc.");

            float startAngle = PCLCalculator.calculateAngle(center.x, center.y, startPoint.x, startPoint.y);
            float endAngle = PCLCalculator.calculateAngle(center.x, center.y, endPoint.x, endPoint.y);
            // A clockwise arc adds 180 to both angles before normalising; for example -90 becomes
            // 90 and 0 becomes 180.
            if (!isCcw) {
                startAngle += 180;
                endAngle += 180;
            }
            // Both angles are normalised; for example -90 becomes 270.
            if (startAngle < 0)
                startAngle += 360;
            if (endAngle < 0)
                endAngle += 360;

            // The sweep is the absolute gap between the angles, for example start 90 and end 180
            // give 90, regardless of direction.
            float sweepAngle = Math.abs(endAngle - startAngle);
            arc = new EllipticArc(bounds, startAngle, sweepAngle);
        }

        // The arc is approximated by Bezier curves, each queued as a separate pending segment.
        BezierCurve[] bezierCurves = arc.toDefaultBezierCurves();
        for (BezierCurve curve : bezierCurves) {
            BezierSegment segment = new BezierSegment(curve);
            pendingElements.add(segment);
        }
        position.x = endPoint.x;
        position.y = endPoint.y;
    }

    @Override
    public void drawPolyline(float[] points, boolean close) {
        if (!initialized)
            setPageMode(0);
        if (!pathOpen)
            pathOpen = true;

        // The base class works on the position divided by the scale, so it is scaled down for the
        // call and back up after; a position of 200 with scaleX 2 is seen as 100.
        position = new Point2D.Float(position.x / scaleX, position.y / scaleY);
        super.drawPolyline(points, close);
        position = new Point2D.Float(position.x * scaleX, position.y * scaleY);
    }

    public void addPolygon(float[] vertices, boolean clipOnly) {
        if (!initialized)
            setPageMode(0);
        if (!pathOpen)
            pathOpen = true;
        // Clip mode is set only for this polygon and restored afterwards, while invertedFill stays
        // set for later calls.
        boolean oldClip = clipMode;
        clipMode = clipOnly;
        invertedFill = true;
        position = new Point2D.Float(position.x / scaleX, position.y / scaleY);
        super.setPolygon(vertices);
        position = new Point2D.Float(position.x * scaleX, position.y * scaleY);
        clipMode = oldClip;
    }

    /**
     * Builds a closed figure of an elliptical arc and, unless the points are equal, the straight
     * line from startPoint to endPoint; equal points give a full ellipse.
     */
    public void addArcSector(Rectangle2D.Float rectangle, Point2D.Float startPoint, Point2D.Float endPoint, boolean subpath) {
        if (!initialized)
            setPageMode(0);
        PathFigure path = new PathFigure();
        path.setClosed(true);
        RectangleF2 bounds = new RectangleF2(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        BezierCurve[] bezierCurves;

        if (startPoint.equals(endPoint)) {
            EllipticArc arc = new EllipticArc(bounds);
            bezierCurves = arc.toDefaultBezierCurves();
            for (BezierCurve curve : bezierCurves) {
                BezierSegment segment = new BezierSegment(curve);
                path.addItem(segment);
            }
        } else {
            Point2D.Float center = new Point2D.Float(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
            if (center.equals(startPoint) || center.equals(endPoint))
                throw new IllegalArgumentException("Neither start point of arc" +
                        " nor end point of arc must not be equal to center of the arc.");

            float startAngle = PCLCalculator.calculateAngle(center.x, center.y, startPoint.x, startPoint.y);
            float endAngle = PCLCalculator.calculateAngle(center.x, center.y, endPoint.x, endPoint.y);
            // Both angles are normalised to 0 to 360, so -30 becomes 330.
            if (endAngle < 0)
                endAngle += 360;

            if (startAngle < 0)
                startAngle += 360;
            float arcEnd = endAngle;
            float arcStart = startAngle;
            // When the start angle is smaller, the values are rearranged: start 30 and end 120
            // give 30 and -240 as the second and third arguments; start 120 and end 30 pass 30 and
            // 120 unchanged.
            if (startAngle < endAngle) {
                arcEnd = startAngle;
                arcStart = endAngle - 360f;
            }
            EllipticArc arc = new EllipticArc(bounds, arcEnd, arcStart);
            bezierCurves = arc.toDefaultBezierCurves();
            for (BezierCurve curve : bezierCurves) {
                BezierSegment segment = new BezierSegment(curve);
                path.addItem(segment);
            }
            PolyLineSegment line = new PolyLineSegment(
                    new float[]{
                            startPoint.x, startPoint.y,
                            endPoint.x, endPoint.y});
            path.addItem(line);
        }
        // With subpath set the figure is queued on the current path and the position moves to the
        // rectangle's top-left corner; otherwise it is rendered at once with its own styling.
        if (subpath) {
            if (!pathOpen)
                pathOpen = true;
            addSegment(path);
            position.x = rectangle.x;
            position.y = rectangle.y;
        } else
            addSubpath(path);
    }

    /**
     * Plain delegate; both names build the same closed rectangle figure.
     */
    public void addRectangle(Rectangle2D.Float rectangle, boolean subpath) {
        addRectangleFast(rectangle, subpath);
    }

    public void addRectangleFast(Rectangle2D.Float rectangle, boolean subpath) {
        if (!initialized)
            setPageMode(0);
        // The figure comes from the rectangle bounds and is marked closed before being queued or
        // rendered.
        PathFigure path = PathFigure.fromBounds(
                new RectangleF2(rectangle.x, rectangle.y, rectangle.width, rectangle.height));
        path.setClosed(true);

        if (subpath) {
            addSegment(path);
            position.x = rectangle.x;
            position.y = rectangle.y;

        } else {
            addSubpath(path);
        }
    }

    /**
     * Builds a closed rounded rectangle from four straight edges and four cubic Bezier corners,
     * arcw and arch being the corner extents along x and y.
     */
    public void addRoundRect(Rectangle2D.Float rectangle, float arcw, float arch, boolean subpath) {
        if (!initialized)
            setPageMode(0);
        PathFigure path = new PathFigure();
        path.setClosed(true);
        // Control point factor of the Bezier curves forming the rounded corners.
        float pointFactor = 0.4477f;
        // Each straight edge stops arcw or arch short of the corners; for x 0, width 100 and arcw
        // 10 the top edge runs from 10 to 90.
        PolyLineSegment topLine = new PolyLineSegment(
                new float[]{
                        rectangle.x + arcw, rectangle.y,
                        rectangle.x + rectangle.width - arcw, rectangle.y});
        path.addItem(topLine);

        // The inner control points sit pointFactor of the corner extent from the corner; with
        // width 100 and arcw 10 the first one is at x 95.523.
        BezierSegment topRight = new BezierSegment(
                new PointF2[]{new PointF2(rectangle.x + rectangle.width - arcw, rectangle.y),
                        new PointF2(rectangle.x + rectangle.width - arcw * pointFactor, rectangle.y),
                        new PointF2(rectangle.x + rectangle.width, rectangle.y + arch * pointFactor),
                        new PointF2(rectangle.x + rectangle.width, rectangle.y + arch)});
        path.addItem(topRight);

        PolyLineSegment rightLine = new PolyLineSegment(
                new float[]{
                        rectangle.x + rectangle.width, rectangle.y + arch,
                        rectangle.x + rectangle.width, rectangle.y + rectangle.height - arch});
        path.addItem(rightLine);

        BezierSegment bottomRight = new BezierSegment(new PointF2[]{
                new PointF2(rectangle.x + rectangle.width, rectangle.y + rectangle.height - arch),
                new PointF2(rectangle.x + rectangle.width, rectangle.y + rectangle.height - arch * pointFactor),
                new PointF2(rectangle.x + rectangle.width - arcw * pointFactor, rectangle.y + rectangle.height),
                new PointF2(rectangle.x + rectangle.width - arcw, rectangle.y + rectangle.height)});
        path.addItem(bottomRight);

        PolyLineSegment bottomLine = new PolyLineSegment(
                new float[]{rectangle.x + rectangle.width - arcw, rectangle.y + rectangle.height,
                        rectangle.x + arcw, rectangle.y + rectangle.height});
        path.addItem(bottomLine);

        BezierSegment bottomLeft = new BezierSegment(new PointF2[]{
                new PointF2(rectangle.x + arcw, rectangle.y + rectangle.height),
                new PointF2(rectangle.x + arcw * pointFactor, rectangle.y + rectangle.height),
                new PointF2(rectangle.x, rectangle.y + rectangle.height - arch * pointFactor),
                new PointF2(rectangle.x, rectangle.y + rectangle.height - arch)});
        path.addItem(bottomLeft);

        PolyLineSegment leftLine = new PolyLineSegment(
                new float[]{rectangle.x, rectangle.y + rectangle.height - arch,
                        rectangle.x, rectangle.y + arch});
        path.addItem(leftLine);

        BezierSegment topLeft = new BezierSegment(new PointF2[]{new PointF2(rectangle.x, rectangle.y + arch),
                new PointF2(rectangle.x, rectangle.y + arch * pointFactor),
                new PointF2(rectangle.x + arcw * pointFactor, rectangle.y),
                new PointF2(rectangle.x + arcw, rectangle.y)});
        path.addItem(topLeft);

        // As with the other shapes, subpath queues the figure and moves the position to the
        // top-left corner; otherwise it is rendered at once.
        if (subpath) {
            addSegment(path);
            position.x = rectangle.x;
            position.y = rectangle.y;
        } else
            addSubpath(path);
    }

    /**
     * Appends a pie to the current active path.
     *
     * @param rectangle  The rectangle.
     * @param startPoint Start point.
     * @param endPoint   End point.
     * @param subpath    If set to true the pie is added as a segment of the current path.
     */
    public void addChord(Rectangle2D.Float rectangle, Point2D.Float startPoint, Point2D.Float endPoint, boolean subpath) {
        // Builds a line from startPoint to the center, an elliptical arc, and a line from the
        // center to endPoint; unlike addArcSector there is no full-ellipse case for equal points.
        if (!initialized)
            setPageMode(0);
        PathFigure path = new PathFigure();

        RectangleF2 bounds = new RectangleF2(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        BezierCurve[] bezierCurves;
        // A start or end point on the center is refused, since its angle is undefined.
        Point2D.Float center = new Point2D.Float(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
        if (center.equals(startPoint) || center.equals(endPoint))
            throw new IllegalArgumentException("Neither start point of arc" +
                    " nor end point of arc must not be equal to center of the arc.");

        float startAngle = PCLCalculator.calculateAngle(center.x, center.y, startPoint.x, startPoint.y);
        float endAngle = PCLCalculator.calculateAngle(center.x, center.y, endPoint.x, endPoint.y);
        PolyLineSegment endLine = new PolyLineSegment(
                new float[]{
                        center.x, center.y,
                        endPoint.x, endPoint.y});

        PolyLineSegment startLine = new PolyLineSegment(
                new float[]{
                        startPoint.x, startPoint.y,
                        center.x, center.y});

        if (endAngle < 0)
            endAngle += 360;

        if (startAngle < 0)
            startAngle += 360;
        float arcEnd = endAngle;
        float arcStart = startAngle;
        // Same rearrangement as addArcSector: start 30 and end 120 give 30 and -240, otherwise the
        // normalised angles pass through in the order end, start.
        if (startAngle < endAngle) {
            arcEnd = startAngle;
            arcStart = endAngle - 360f;
        }

        EllipticArc arc = new EllipticArc(bounds, arcEnd, arcStart);
        bezierCurves = arc.toDefaultBezierCurves();
        // Items are added in drawing order: the line into the center comes first and the line out
        // of it last.
        path.addItem(startLine);
        for (BezierCurve curve : bezierCurves) {
            BezierSegment segment = new BezierSegment(curve);
            path.addItem(segment);
        }
        path.addItem(endLine);
        if (subpath) {
            addSegment(path);
            position.x = rectangle.x;
            position.y = rectangle.y;
        } else
            addSubpath(path);
    }

    /**
     * Initializes the scale, the page size and the base transformation of the page.
     */
    @Override
    public void setPageMode(int pageMode) {
        // Fetches the graphics state first because the scale, rotation and carried-over nodes all
        // come from its page cursor.
        this.graphicsState = ((PclGraphicsState) ((Pcl6PdfComposer) getComposer()).getGraphicsState());

        // Each axis scale is the logical page scale times a cursor factor, for example 0.5 times 2
        // gives 1.
        scaleX = ((PageCursor) getComposer().getLogicalPage()).getScale() * this.graphicsState.getPageCursor().initPosition();
        scaleY = ((PageCursor) getComposer().getLogicalPage()).getScale() * this.graphicsState.getPageCursor().updateLayout();

        setLogicalWidth(getComposer().getLogicalPage().getPageModel().getWidth());
        setLogicalHeight(getComposer().getLogicalPage().getPageModel().getHeight());

        // The rotation read here is also used by drawGlyphs for glyph skew and advance direction.
        rotation = this.graphicsState.getPageCursor().initPageBounds();

        // Discards the previous render list, so anything not yet taken through getElements is
        // lost.
        elements.clear();
        renderNodes = new RenderNodeList();

        // The base matrix translates to the cursor position in scaled units and is then multiplied
        // by the scale matrix; it heads the new render list.
        Matrix2 matrix = new Matrix2();
        matrix.translate(this.graphicsState.getPageCursor().getPosition().x * scaleX,
                this.graphicsState.getPageCursor().getPosition().y * scaleY);


        Matrix2 matrix3 = new Matrix2();
        matrix3.rotate(-rotation, new PointF2(position.x, position.y));

        Matrix2 matrix2 = new Matrix2();
        matrix2.scale(scaleX, scaleY);

        matrix.multiply(matrix2);
        renderNodes.addNode(matrix);
        baseMatrix = matrix;

        // Nodes left in the graphics state are carried into the new page: a single node is added
        // as it is, while any other count is merged into one group.
        if (this.graphicsState.getRenderNodes() != null &&
                (((PclRenderNodeList) this.graphicsState.getRenderNodes()).getNodes().size() > 0 ||
                        ((PclRenderNodeList) this.graphicsState.getRenderNodes()).getPaths().size() > 0)) {
            List<AnnotationNode> nodes = ((PclRenderNodeList) this.graphicsState.getRenderNodes()).getNodes();

            if (nodes.size() == 1)
                renderNodes.addNode(nodes.get(0));
            else {
                // Every child of every carried-over node is cast to PathFigure and moved into the
                // group, so the nodes must hold only figures.
                AnnotationNode group = new AnnotationNode();
                for (AnnotationNode node : nodes) {
                    for (int i = 0; i < node.getCount(); i++) {
                        PathFigure pathFigure = (PathFigure) node.getNode(i);
                        group.addNode(pathFigure);
                    }
                }
                renderNodes.addNode(group);
            }
        }

        // The new render list is registered in elements so that getElements returns it.
        elements.add(renderNodes);

        initialized = true;
    }

    @Override
    public List<RenderNodeList> getElements() {
        // Clearing the flag makes the next drawing call rebuild the page setup with a fresh render
        // list.
        initialized = false;
        return super.getElements();
    }

    /**
     * Sets the clip rectangle.
     *
     * @param rect The rect.
     */
    @Override
    public void setClipRect(float[] rect) {
        // The rectangle values are not read; the state is reset and the page setup rebuilt.
        resetState();
        setPageMode(0);
    }

    public void applyPaint2(PclFont font) {
        applyPaint(font);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public SoftFontHelper getSoftFontHelper() {
        return softFontHelper;
    }

    /**
     * Adds a rotation matrix, a fill paint with line cap, and a stroke pen to parent, each only
     * when its source value is present.
     */
    protected void applyGraphicsState(AnnotationNode parent) {
        graphicsState = ((PclGraphicsState) ((Pcl6PdfComposer) getComposer()).getGraphicsState());

        this.rotation = graphicsState.getPageCursor().initPageBounds();

        // The rotation is read again from the cursor so the node reflects the page rotation now in
        // effect.
        if (rotation != 0) {
            Matrix2 matrix3 = new Matrix2();
            matrix3.rotate(-rotation);
            parent.addNode(matrix3);
        }

        // The fill paint combines fill and stroke and is scaled by scale times stretch on each
        // axis; the line cap is added as its ordinal.
        if (graphicsState.getFill() != null) {
            if (graphicsState.getStroke() != null && patternFill != null)
                patternFill.setFillStyle(graphicsState.getStroke());
            parent.addNode(PaintFactory.createPaint(graphicsState.getFill(),
                    graphicsState.getStroke(), getScaleX() * getStretchX(), getScaleY() * getStretchY()));
            if (graphicsState.getLineCap() != null)
                parent.addNode(graphicsState.getLineCap().ordinal());
        }

        if (graphicsState.getStroke() != null) {
            // The stroke width is divided by the absolute line scale, for example 4 with
            // lineScaleX -2 gives 2.
            float width = graphicsState.getStrokeWidth() / Math.abs(lineScaleX);
            Pen2 pen = new Pen2(PaintFactory.createPaint(graphicsState.getStroke(), null, lineScaleX, lineScaleY), width);
            pen.setDashOffset(graphicsState.getPenParams().getDashOffset());
            pen.setDashLength(pen.getLength());
            pen.setLineJoinStyle(graphicsState.getLineJoin().getStyleC());
            pen.setRenderMode(graphicsState.getPaintMode());
            // A pattern matrix, when present, is handed to the pen through its scale(1, 1) result.
            if (graphicsState.getPatternMatrix() != null) {
                pen.setTransform(graphicsState.getPatternMatrix().scale(1, 1));
            }
            parent.addNode(pen);
        }
    }

    @Override
    protected void applyPaint(PclFont font) {
        // Colours and paint mode come from the current fill and stroke: fill only fills, stroke
        // only strokes, both do both, and neither makes the text invisible.
        graphicsState = ((PclGraphicsState) ((Pcl6PdfComposer) getComposer()).getGraphicsState());

        font.setForeground(graphicsState.getFill());
        font.setBackground(graphicsState.getStroke());
        if (graphicsState.getFill() != null && graphicsState.getStroke() == null)
            font.setPaintMode(PclPaintMode.FILL);
        else if (graphicsState.getFill() == null && graphicsState.getStroke() != null)
            font.setPaintMode(PclPaintMode.STROKE);
        else if (graphicsState.getFill() != null && graphicsState.getStroke() != null)
            font.setPaintMode(PclPaintMode.FILL_STROKE);
        else
            font.setPaintMode(PclPaintMode.INVISIBLE);
        float lineWidth = graphicsState.getStrokeWidth();
        // A non-zero stroke scale ties the outline width to the font size, for example size 12 and
        // scale 0.05 give 0.6, before division by the absolute line scale.
        if (graphicsState.getStrokeScale() != 0)
            lineWidth = font.getSize() * graphicsState.getStrokeScale();
        font.setLineWidth(lineWidth / Math.abs(lineScaleX));
    }

    private void addSegment(PathFigure path) {
        // Queues a finished figure on the current path and marks the path closed, leaving styling
        // to endSubpath and commit.
        pendingPaths.add(path);
        pathClosed = true;
    }

    private void addSubpath(PathFigure path) {
        // Renders the figure on its own at once; pending unclosed segments are dropped first.
        pendingElements.clear();
        AnnotationNode pathNode = new AnnotationNode();
        pathNode.addNode(path);
        applyGraphicsState(pathNode);
        // Same attachment rule as commit: without a current render node the figure goes under the
        // composer's current node with the top of the render stack.
        if (renderNodes.getCurrent() != null) {
            renderNodes.addNode(pathNode);

        } else {
            pathNode.addNode(renderNodes.getStack().peek());
            ((Pcl6PdfComposer) getComposer()).getCurrentNode().addNode(pathNode);
        }
    }

    @Override
    public FontHelper getFontHelper() {
        // The soft font helper given to the constructor serves as this provider's font helper.
        return getSoftFontHelper();
    }
}
