/*
 * Turns a metafile playback into a tree of Canvas nodes. load creates a record player for the
 * metadata and hands it this recorder, and the player's play call invokes the overridden
 * callbacks. Those callbacks append paths, text and image canvases to the current canvas, using
 * the pen, brush, fill mode and transform that the player's RenderSettings hold at that moment.
 * Between beginBatch and endBatch, figures collect in a pending path that a fill, stroke or
 * end-path callback emits. pushLayer and popLayer keep a stack of canvases, and clipping swaps the
 * current canvas for a fresh sibling.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ColorTableReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GroupShape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.StateStack;

/**
 * Captures a metafile playback as a hierarchical vector canvas model.
 */
class MetafileRecorder extends RenderStateBase {
    /**
     * Reference position for text output; a run given at this point while the position is updated
     * is placed at the current position instead.
     */
    private final PointF3 imageState = PointF3.ZERO.copy();
    /**
     * Player that drives the callbacks. Its settings supply pen, brush, font, transform and clip,
     * and text and line calls read its last point and position.
     */
    private final BaseRecordPlayer context;
    /**
     * Path that collects committed figures from beginBatch until a fill, stroke or end-path call.
     * It is null once it has been emitted.
     */
    private GraphicsPath2 pendingPath;
    /**
     * True between beginBatch and endBatch. While set, line and polygon callbacks append to the
     * batch figure instead of painting at once.
     */
    private boolean batching;
    /**
     * Open figure under construction. ensureBatch creates it lazily and commitBatch moves it into
     * pendingPath.
     */
    private PathFigure batch;
    /**
     * Root returned to callers. Its first child is the scaled canvas where drawing starts.
     */
    private final Canvas result;
    /**
     * Canvas that receives new children. pushLayer, popLayer and clipping replace it.
     */
    private Canvas current;
    /**
     * Canvases saved by pushLayer and restored in LIFO order by popLayer, so each pop must match
     * an earlier push.
     */
    private final StateStack savedStates = new StateStack();

    /**
     * Loads a metafile with explicit canvas dimensions.
     */
    public static Canvas loadFromBytes(byte[] data, SizeF2 size, RenderFlag flag) {
        // Wraps the raw bytes in ImageMetadata and delegates to load, so both entry points build
        // the same tree.
        return load(new ImageMetadata(data), size, flag);
    }

    /**
     * Loads a metafile from image metadata.
     */
    public static Canvas load(ImageMetadata metadata, SizeF2 size, RenderFlag flag) {
        // The player is chosen from the metadata's reader. The result is returned straight after
        // play, so the tree is complete once play returns.
        BaseRecordPlayer player = BaseRecordPlayer.create(metadata.getReader());
        MetafileRecorder recorder = new MetafileRecorder(metadata, player, size);
        player.play(metadata, recorder, flag);
        return recorder.result;
    }

    /**
     * The result root holds one child canvas whose matrix maps the metafile bounds onto the
     * requested size. Every later drawing lands under this canvas or one derived from it.
     */
    private MetafileRecorder(ImageMetadata metadata, BaseRecordPlayer context, SizeF2 size) {
        this.context = context;
        this.result = new Canvas();
        Canvas canvas = new Canvas();
        this.result.addChild(canvas);
        this.current = canvas;
        RectangleF2 bounds = metadata.getBounds();
        // Example: bounds 200 by 100 at (50, 20) with a requested size of 100 by 100 give scaleX
        // 0.5 and scaleY 1.0. A zero bounds width makes the float division yield infinity or NaN
        // rather than throw.
        float scaleX = size.getWidth() / bounds.getWidth();
        float scaleY = size.getHeight() / bounds.getHeight();
        this.current.setMatrix(new Matrix2(scaleX, 0, 0, scaleY, 0, 0));
        // Adds the negated bounds origin, (-50, -20) in the example, as an offset to the scaling
        // matrix.
        this.current.getMatrix().translate(-bounds.getLeft(), -bounds.getTop(), 0);
    }

    @Override
    void flush() {
        // Copies the header size into both the player and its settings, so the two canvas sizes
        // stay equal.
        SizeF2 size = this.context.getHeader().getSize();
        this.context.setCanvasSize(size);
        this.context.getSettings().setCanvasSize(size);
    }

    @Override
    void drawText(PointF3 point, String text) {
        drawTextInternal(point, text);
    }

    @Override
    void drawTextAligned(PointF3 point, String text) {
        drawTextInternal(point, text);
    }

    private void drawTextInternal(PointF3 point, String text) {
        // Bit 0 of the settings flags turns on position tracking: a point at the reference
        // position is replaced by the last point, and the position advances after the text.
        boolean flagged = (this.context.getSettings().getFlags() & 1) != 0;
        // If the point equals the reference position, it is moved to the last point. This mutates
        // the caller's point.
        if (flagged && PointF3.areEqual(point, this.imageState)) {
            point.setLocation(this.context.getLastPoint());
        }
        RenderSettings settings = this.context.getSettings();
        SizeF2 textSize = settings.measureText(text);
        TextShape textShape = new TextShape(settings.getFontName(), settings.getFontSize(), Color2.preset142, point, text, textSize, settings.getFontStyle());
        // The one-element array is read back after layoutText, so any location layoutText stores
        // there becomes the shape's location. The copy keeps the caller's point out of that step.
        PointF3[] points = new PointF3[1];
        points[0] = point.copy();
        textShape.setLayout(settings.layoutText(points, textSize, textShape.getFont()));
        textShape.setLocation(points[0]);
        // addPath adds the text's backing rectangle before the text shape, so the rectangle comes
        // earlier among the canvas children.
        addPath(textShape);
        this.current.addChild(textShape);
        if (flagged) {
            // Advances the position by the measured width only: text at (10, 5) with width 35
            // moves the position to (45, 5).
            this.context.setPosition(new PointF3(point.getX() + textSize.getWidth(), point.getY()));
        }
    }

    @Override
    void drawImage(PointF3 point, Color2 color) {
        // A zero-length line at the point, stroked with a pen made from the color and drawn with
        // no brush.
        GraphicsPath2 path = GraphicsPath2.fromLine(point, point);
        submitPaint(path, new ArrowTip(color), null);
    }

    @Override
    void fillPath(PointF3 point) {
        // In batch mode the segment from the last point to this point joins the open figure.
        // Otherwise it is painted at once as a stroked line with no fill. Neither branch moves the
        // last point.
        if (this.batching) {
            ensureBatch();
            PointF3[] points = new PointF3[2];
            points[0] = this.context.getLastPoint().copy();
            points[1] = point.copy();
            this.batch.addPolyLine(points);
        } else {
            applyPaint(GraphicsPath2.fromLine(this.context.getLastPoint(), point), true, false);
        }
    }

    @Override
    void fillRectangle(RectangleF2 rect) {
        applyPaint(GraphicsPath2.fromRectangle(rect), true, true);
    }

    void strokeRectangle(RectangleF2 rect) {
        applyPaint(GraphicsPath2.fromRectangle(rect), true, false);
    }

    @Override
    void fillEllipse(RectangleF2 rect) {
        applyPaint(GraphicsPath2.fromRectangle(rect), false, true);
    }

    @Override
    void strokeEllipse(RectangleF2 rect) {
        // Passes useTextColor, so a set background brush is replaced by a solid brush in the text
        // color. With no background, nothing is filled.
        applyPaintOptions(GraphicsPath2.fromRectangle(rect), false, true, true);
    }

    @Override
    void drawNodes(DrawState state, ArrowTip pen, Background brush) {
        GraphicsPath2 path = new GraphicsPath2();
        for (int i = 0; i < state.getItems().size(); i++) {
            // Each item is cast to RectangleF2, so a non-rectangle item throws ClassCastException.
            // Each rectangle becomes its own figure in one path, painted with the given pen and
            // brush.
            path.addFigure(PathFigure.fromRectangle((RectangleF2) state.getItems().get_Item(i)));
        }
        submitPaint(path, pen, brush);
    }

    @Override
    void drawPoints(PointF3[] points) {
        // An empty array produces nothing in either mode.
        if (points.length > 0) {
            if (this.batching) {
                ensureBatch();
                this.batch.addPolyLine(points);
            } else {
                applyPaint(PathFactory.polyline(points, false), true, false);
            }
        }
    }

    @Override
    void drawPolyline(PointF3[] points) {
        if (points.length > 0) {
            if (this.batching) {
                ensureBatch();
                // Batch mode appends the points as Bézier segments, while immediate mode paints
                // them as a polygon.
                this.batch.addBeziers(points);
            } else {
                applyPaint(PathFactory.polygon(points), true, false);
            }
        }
    }

    @Override
    void drawPolygons(PointF3[][] polygons) {
        // A null array is ignored and an empty one adds nothing.
        if (polygons != null) {
            if (this.batching) {
                // Each polygon becomes its own open figure and is committed before the next one
                // starts.
                for (PointF3[] polygon : polygons) {
                    ensureBatch();
                    this.batch.addPolyLine(polygon);
                    commitBatch(false);
                }
            } else {
                applyPaint(PathFactory.polylines(polygons, false), true, false);
            }
        }
    }

    @Override
    void fillPolygon(PointF3[] points) {
        if (points.length > 0) {
            if (this.batching) {
                ensureBatch();
                this.batch.addPolyLine(points);
                // Closes the figure at once, so points added later start a new figure.
                commitBatch(true);
            } else {
                applyPaint(PathFactory.polyline(points, true), true, true);
            }
        }
    }

    void strokePoints(PointF3[] points) {
        if (points.length > 0) {
            // Paints the closed polyline with the background brush only, with no pen.
            applyPaint(PathFactory.polyline(points, true), false, true);
        }
    }

    void fillPoints(PointF3[] points) {
        if (points.length > 0) {
            // Paints the closed polyline with the pen only, with no fill.
            applyPaint(PathFactory.polyline(points, true), true, false);
        }
    }

    @Override
    void fillPolygons(PointF3[][] polygons) {
        if (polygons.length > 0) {
            if (this.batching) {
                // Each polygon is committed as a separate closed figure.
                for (PointF3[] polygon : polygons) {
                    ensureBatch();
                    this.batch.addPolyLine(polygon);
                    commitBatch(true);
                }
            } else {
                applyPaint(PathFactory.polylines(polygons, true), true, true);
            }
        }
    }

    @Override
    void drawArc(RectangleF2 rect, PointF3 start, PointF3 end) {
        applyPaint(PathFactory.curve(rect, start, end), true, false);
    }

    @Override
    void drawEllipse(RectangleF2 rect) {
        applyPaint(PathFactory.ellipseInRectangle(rect), true, true);
    }

    void drawEllipseOutline(RectangleF2 rect) {
        applyPaint(PathFactory.ellipseInRectangle(rect), true, false);
    }

    void drawEllipseInterior(RectangleF2 rect) {
        applyPaint(PathFactory.ellipseInRectangle(rect), false, true);
    }

    @Override
    void drawBezier(RectangleF2 rect, PointF3 start, PointF3 end) {
        applyPaint(PathFactory.curveWithEnds(rect, start, end), true, true);
    }

    void drawArcWithAngles(RectangleF2 rect, float startAngle, float sweepAngle) {
        applyPaint(PathFactory.curveWithAngles(rect, startAngle, sweepAngle), true, false);
    }

    @Override
    void fillBezier(RectangleF2 rect, PointF3 start, PointF3 end) {
        applyPaint(PathFactory.curveWithStart(rect, start, end), true, true);
    }

    @Override
    void drawPathAt(RectangleF2 rect, SizeF2 size) {
        applyPaint(PathFactory.ellipse(rect, size), true, true);
    }

    @Override
    void drawImageBytes(RectangleF2 rect, RectangleF2 srcRect, byte[] data) {
        // The image sits in its own canvas that carries the current transform, and it is placed at
        // the source rectangle's position and size.
        Canvas imageCanvas = new Canvas();
        PointF3 location = new PointF3(srcRect.getX(), srcRect.getY());
        SizeF2 size = new SizeF2(srcRect.getWidth(), srcRect.getHeight());
        imageCanvas.addChild(new FilterElement(location, size, data));
        imageCanvas.setMatrix(this.context.getSettings().getTransformState().getMatrix());
        this.current.addChild(imageCanvas);
    }

    @Override
    void drawImageWithMatrix(RectangleF2 rect, RectangleF2 srcRect, Matrix2 matrix, Color2 color, int flags, byte[] data) {
        Canvas imageCanvas = new Canvas();
        PointF3 location = new PointF3(srcRect.getX(), srcRect.getY());
        SizeF2 size = new SizeF2(srcRect.getWidth(), srcRect.getHeight());
        imageCanvas.addChild(new FilterElement(location, size, data));
        imageCanvas.setMatrix(this.context.getSettings().getTransformState().getMatrix());
        // Also applies the record's own matrix to the image canvas matrix.
        imageCanvas.getMatrix().applyTransform(matrix, 0);
        this.current.addChild(imageCanvas);
    }

    private void applyPaint(GraphicsPath2 path, boolean stroke, boolean fill) {
        applyPaintOptions(path, stroke, fill, false);
    }

    /**
     * The stroke and fill switches select the current pen and background. A switch set to false,
     * or a null setting, leaves that part out.
     */
    private void applyPaintOptions(GraphicsPath2 path, boolean stroke, boolean fill, boolean useTextColor) {
        RenderSettings settings = this.context.getSettings();
        ArrowTip pen = stroke ? settings.getPen() : null;
        Background background = fill ? settings.getBackground() : null;
        if (useTextColor && background != null) {
            background = new ColorBrush(settings.getTextColor());
        }
        submitPaint(path, pen, background);
    }

    private void submitPaint(GraphicsPath2 path, ArrowTip pen, Background background) {
        // When both pen and brush are null the path is dropped, so nothing is added to the canvas.
        if (pen != null || background != null) {
            path.setPen(pen);
            path.setBrush(background);
            RenderSettings settings = this.context.getSettings();
            path.setFillMode(BaseRecordPlayer.toFillMode(settings.getFillMode()));
            // The path keeps the transform as a separate matrix; addEntry instead applies the
            // matrix to the points.
            path.setMatrix(settings.getTransformState().getMatrix());
            this.current.addChild((ChildItem) path);
        }
    }

    @Override
    void restoreState(int flags) {
        // Refreshes only the pending path's fill mode, and only during a batch.
        if (this.batching) {
            this.pendingPath.setFillMode(BaseRecordPlayer.toFillMode(this.context.getSettings().getFillMode()));
        }
    }

    /**
     * Backs the text with a rectangle at its origin and extent, filled in the text color, with the
     * text's matrix shifted up by the font size. A 12-point font, for example, gives translate(0,
     * -12).
     */
    private void addPath(TextShape text) {
        GraphicsPath2 path = GraphicsPath2.fromRectangle(new RectangleF2(text.getOrigin(), text.getExtent()));
        path.setBrush(new ColorBrush(this.context.getSettings().getTextColor()));
        path.setMatrix(text.getMatrix().copy());
        path.getMatrix().translate(0, -text.getFont().getSize(), 0);
        this.current.addChild((ChildItem) path);
    }

    Canvas getResult() {
        return this.result;
    }

    private void ensureBatch() {
        // Reuses an open figure, so consecutive segments join it until commitBatch runs.
        if (this.batch == null) {
            this.batch = new PathFigure();
        }
    }

    @Override
    void endPath() {
        // Ending a path closes the open figure.
        commitBatch(true);
    }

    @Override
    void beginBatch() {
        this.batching = true;
        // Every batch starts with an empty pending path, which replaces any path not yet emitted.
        this.pendingPath = new GraphicsPath2();
    }

    @Override
    void endBatch() {
        // Commits any open figure as unclosed and gives the pending path the transform before
        // leaving batch mode. The pending path is not added to the canvas here.
        commitBatch(false);
        ensureBrush();
        this.batching = false;
    }

    @Override
    void flushBatch() {
        ensureBrush();
    }

    private void ensureBrush() {
        // Sets the matrix only while it is still null, so the transform in effect at the first
        // call applies to the whole path.
        if (this.batching && this.pendingPath.getMatrix() == null) {
            this.pendingPath.setMatrix(this.context.getSettings().getTransformState().getMatrix());
        }
    }

    @Override
    public void commitBatch(boolean fill) {
        // When batch is non-null, pendingPath must be non-null. With no open figure this does
        // nothing, so repeated calls are harmless.
        if (this.batch != null) {
            this.batch.setClosed(fill);
            this.pendingPath.addFigure(this.batch);
            this.batch = null;
        }
    }

    @Override
    void fillWithBrush() {
        Background background = this.context.getSettings().getBackground();
        // Without a pending path or a background nothing happens, and the path stays pending.
        if (this.pendingPath != null && background != null) {
            commitBatch(true);
            this.pendingPath.setBrush(background);
            finishPending();
        }
    }

    @Override
    void strokeWithPen() {
        ArrowTip pen = this.context.getSettings().getPen();
        if (this.pendingPath != null && pen != null) {
            // A stroke-only path commits its open figure unclosed.
            commitBatch(false);
            this.pendingPath.setPen(pen);
            finishPending();
        }
    }

    @Override
    void fillAndStroke() {
        Background background = this.context.getSettings().getBackground();
        ArrowTip pen = this.context.getSettings().getPen();
        if (this.pendingPath != null && (background != null || pen != null)) {
            // Unlike fillWithBrush, this commits the figure unclosed. Either the brush or the pen
            // may be null here.
            commitBatch(false);
            this.pendingPath.setBrush(background);
            this.pendingPath.setPen(pen);
            finishPending();
        }
    }

    private void finishPending() {
        // Adds the path with its matrix kept and clears pendingPath, so later fill or stroke calls
        // do nothing until the next beginBatch.
        this.current.addChild((ChildItem) this.pendingPath);
        this.pendingPath = null;
    }

    @Override
    void endPendingPath(int flags) {
        // Closes the pending figure and adds the path through addEntry, which applies the matrix
        // to the points.
        if (this.pendingPath != null) {
            commitBatch(true);
            addEntry(this.pendingPath);
            this.pendingPath = null;
        }
    }

    @Override
    void pushLayer() {
        // Saves the current canvas and nests a new canvas inside it, so drawing until popLayer
        // goes into the nested canvas.
        this.savedStates.push(this.current);
        Canvas next = new Canvas();
        this.current.addChild(next);
        this.current = next;
    }

    @Override
    void clipRectangle(RectangleF2 rect) {
        // The canvas switches before the clip is intersected, so earlier drawing stays in the
        // previous canvas while later drawing goes to the fresh one.
        beginLayerCommit();
        this.context.getSettings().getClip().intersectRectangle(rect);
    }

    @Override
    void clipRegion(RectangleF2 rect) {
        beginLayerCommit();
        this.context.getSettings().getClip().intersectRegion(rect);
    }

    @Override
    void beginLayerCommit() {
        ensureStyle();
        rotateBuffer();
    }

    @Override
    void popLayer() {
        // Before leaving, an empty canvas receives the clip shape when a style is set.
        ensureStyle();
        this.current = (Canvas) this.savedStates.pop();
    }

    private void addEntry(GraphicsPath2 path) {
        // Applies the matrix to the path's points and clears it, so the path carries no separate
        // transform. A path without a matrix is added unchanged.
        if (path.getMatrix() != null) {
            path.applyTransform(path.getMatrix());
            path.setMatrix((Matrix2) null);
        }
        this.current.addChild(path);
    }

    private void ensureStyle() {
        RenderSettings settings = this.context.getSettings();
        // Only an empty canvas gets the converted clip, so a canvas that already holds drawings is
        // left as it is.
        if (settings.isStyleSet() && ((this.current.getChildren() == null || this.current.getChildren().getCount() == 0))) {
            addEntry(ColorTableReader.convertColors(settings.getClip()));
        }
    }

    private void rotateBuffer() {
        // Starts a sibling canvas with the same parent and matrix, so later drawing sits beside
        // the previous canvas rather than inside it. The stack from pushLayer is untouched, so
        // popLayer still returns to the saved canvas.
        Canvas next = new Canvas();
        GroupShape2 parent = (GroupShape2) this.current.getParent();
        next.setMatrix(this.current.getMatrix());
        if (parent != null) {
            parent.addChild(next);
        }
        this.current = next;
    }
}
