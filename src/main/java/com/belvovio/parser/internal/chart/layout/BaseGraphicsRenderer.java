/*
 * Records chart drawing calls as a tree of vector graphics layers instead of painting directly:
 * each draw or fill call becomes a path object that is appended to the current layer. Every path
 * gets a clone of the current transform, its coordinates passed through the subclass's
 * scaleToDevice, and a stroke from PenStyle and/or a fill from prepareLayer. Pens with a cap value
 * of 255 are cloned without those caps and routed to the ShapeDrawer, which calls back into this
 * renderer. save and restore keep a render-state stack and a layer stack in step, so each save
 * nests a new child layer. Text measuring, clip bounds and disposal are delegated to the
 * DrawingCanvas, which must be set through setCanvas before those calls.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.Stack;

import com.belvovio.parser.internal.chart.layout.graphics.system.common.StringHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.chart.layout.graphics.system.common.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.chart.layout.graphics.system.common.drawing.RasterImage;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.Region2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.layout.graphics.system.common.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.graphics.system.common.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.chart.layout.graphics.system.common.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.chart.layout.graphics.system.common.imaging.CanvasInfo;
import com.belvovio.parser.internal.chart.layout.graphics.vector.elements.AlphaLayer;
import com.belvovio.parser.internal.emfplus.CubicSegment;
import com.belvovio.parser.internal.chart.layout.graphics.vector.elements.GraphicsLayer;
import com.belvovio.parser.internal.emfplus.LineSegment;
import com.belvovio.parser.internal.chart.layout.graphics.vector.elements.NamedPath;
import com.belvovio.parser.internal.emfplus.Path2;
import com.belvovio.parser.internal.emfplus.PathConsumer;
import com.belvovio.parser.internal.emfplus.PathContext;
import com.belvovio.parser.internal.emfplus.PathSegment;
import com.belvovio.parser.internal.emfplus.PathSegmentSet;
import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.graphics.vector.elements.PenStyle;

/**
 * Subclasses supply unit scaling, image and text output and clipping; the shared drawing calls all
 * go through the helpers below.
 */
abstract class BaseGraphicsRenderer implements Canvas
{
    protected final int lineCapLevel = 1;

    public boolean isClipping() {
        return clipping;
    }

    public void setClipping(boolean clipping) {
        this.clipping = clipping;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Default of 96 is kept only by the no-argument constructor; the full constructor overwrites
     * both values with UnitConverter.getResolution().
     */
    protected float horizontalResolution = 96;
    protected float verticalResolution = 96;

    /**
     * Holds the transform, clip and render mode used for every new path; save replaces it with a
     * clone so changes after a save do not reach the saved copy.
     */
    protected RenderState graphicsState;
    /**
     * Raw stack of RenderState objects pushed by save and popped by restore; it always grows and
     * shrinks together with layerStack.
     */
    protected Stack stateStack;
    /**
     * Raw stack of GraphicsLayer parents; restore pops it to return drawing to the layer that was
     * current before the matching save.
     */
    protected Stack layerStack;
    /**
     * Top of the layer tree; built once by ensureLayers and holds the first currentLayer as its
     * child.
     */
    protected GraphicsLayer rootLayer;
    /**
     * Receives every path created by the add helpers; it is null until ensureLayers runs, so the
     * no-argument constructor leaves drawing unusable until then.
     */
    protected GraphicsLayer currentLayer;
    protected int lineCap;
    protected float lineWidth;
    protected int miterLimit;
    protected int dashPhase;
    protected int width;
    protected int height;

    /**
     * When true, filled rectangles, ellipses, pies and paths also get clip bounds equal to their
     * own device-space rectangle.
     */
    private boolean clipping = false;
    /**
     * Copied into AlphaLayer fills by prepareLayer; 1.0f until setAlpha changes it.
     */
    private float alpha = 1.0f;

    protected ImageFormat format;
    protected ImageOrPrintOptions options;
    protected CanvasInfo canvasInfo;
    protected RendererListener listener;
    /**
     * Null until setCanvas is called; dispose, measureString and getClipBounds dereference it and
     * throw NullPointerException while it is unset.
     */
    protected DrawingCanvas canvas = null;
    /**
     * Handles any line, arc, curve or path whose pen has a cap value of 255.
     */
    protected ShapeDrawer drawer = new DefaultShapeDrawer();

    /**
     * Snapshot of a fresh RenderState's transform taken in the full constructor; resetTransform
     * restores a clone of it so the snapshot itself is never changed.
     */
    private Matrix2 initialMatrix;
    protected PathContext resourceContext;

    BaseGraphicsRenderer() {
    }

    /**
     * Initializes a new instance of the BaseGraphicsRenderer class.
     */
    public BaseGraphicsRenderer(int width, int height, ImageFormat format, ImageOrPrintOptions options,
                                CanvasInfo canvasInfo, RendererListener listener, PathContext resourceContext)

    {
        // A null options argument is replaced by a default ImageOrPrintOptions, so getOptions
        // never returns null after this constructor.
        if (options == null) {
            this.options = new ImageOrPrintOptions();
        } else {
            this.options = options;
        }
        this.width = width;
        this.height = height;
        this.format = format;
        this.canvasInfo = canvasInfo;
        this.listener = listener;
        this.resourceContext = resourceContext;

        graphicsState = new RenderState();
        // Taken before any transform call, so resetTransform returns to the state's starting
        // transform.
        initialMatrix = graphicsState.getTransform().clone();

        // Stroke defaults: cap 2, width 1, miter limit 4, dash phase 0.
        lineCap = 2;
        lineWidth = 1;
        miterLimit = 4;
        dashPhase = 0;

        // Both resolutions come from the same source, so getDpiX and getDpiY are equal after
        // construction.
        horizontalResolution = verticalResolution = UnitConverter.getResolution();

        stateStack = new Stack();
        layerStack = new Stack();
        // Layers must exist before any draw call, since every helper appends to currentLayer.
        ensureLayers();

        // Attached last, after state, stacks and layers are set up.
        if (listener != null)
            listener.attach(this);
    }

    public int getWidth() {
        return width;
    }


    public int getHeight() {
        return height;
    }

    public void ensureLayers() {
        // Only the first call builds the tree; later calls keep the existing root and current
        // layer.
        if (rootLayer == null) {
            rootLayer = new GraphicsLayer();
            Matrix2 m = new Matrix2();
            m.scale(1, 1);
            rootLayer.setTransform(m);
            currentLayer = new GraphicsLayer();
            rootLayer.add(currentLayer);
        }
    }

    @Override
    public DrawingCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(DrawingCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void addNamedArea(RectangleF2 bounds, String elementName) {
        // Each named area gets its own child layer carrying a clone of the current transform, so
        // later transform changes do not move it.
        GraphicsLayer layer = new GraphicsLayer();
        layer.setTransform(graphicsState.getTransform().clone());
        // The rectangle is scaled to device units, and the name is passed through
        // StringHelper.replace with backslash and forward slash arguments.
        NamedPath namedPath = new NamedPath(new RectangleF2(
                scaleToDevice(bounds.getX()),
                scaleToDevice(bounds.getY()),
                scaleToDevice(bounds.getWidth()),
                scaleToDevice(bounds.getHeight())),
                StringHelper.replace(elementName, "\\", "/"));
        layer.add(namedPath);
        currentLayer.add(layer);
    }

    @Override
    public void dispose() throws Exception {
        disposeCanvas();
    }

    public void disposeCanvas() throws Exception {
        // Throws NullPointerException if no canvas has been set.
        canvas.dispose();
    }

    @Override
    public void drawArc(Pen2 pen, RectangleF2 rect, float arcWidth, float arcHeight) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), arcWidth, arcHeight);
    }

    @Override
    public void drawArc(Pen2 pen, float x, float y, float width, float height, float arcWidth, float arcHeight) {
        // The pen must not be null here, since hasCustomCap reads its caps.
        if (hasCustomCap(pen)) {
            ResourceState resourceState = extractCustomCaps(pen);
            drawer.drawArc(this, resourceState.getCustomStartCap(), resourceState.getCustomEndCap(), resourceState.getPen(), x, y, width, height, arcWidth, arcHeight);
        } else {
            // Without custom caps the arc is recorded as a stroke-only path with no fill.
            addArcPath(pen, (Brush2) null, x, y, width, height, arcWidth, arcHeight);
        }
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points) {
        // A tension of 0.5 is used when none is given.
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, float tension) {
        // Covers the whole array, from index 0 to the last point.
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, int startIndex, int endIndex, float tension) {
        if (hasCustomCap(pen)) {
            ResourceState resourceState = extractCustomCaps(pen);
            drawer.drawCurve(this, resourceState.getCustomStartCap(), resourceState.getCustomEndCap(), resourceState.getPen(), points, startIndex, endIndex, tension);
        } else {
            // The segment count is endIndex - startIndex; with start 0 and end 3 there are three
            // Bezier segments through four points, and the path is not closed.
            addCurvePath(pen, points, startIndex, endIndex - startIndex, tension, false);
        }
    }

    @Override
    public void drawEllipse(Pen2 pen, RectangleF2 rect) {
        // Recorded as an ellipse path that fits the given rectangle, stroked only.
        addRectLayer(pen, (Brush2) null, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen2 pen, float x, float y, float width, float height) {
        addRectLayer(pen, (Brush2) null, x, y, width, height);
    }

    @Override
    public void drawImage(RasterImage rasterImage, int x, int y) {
        // Draws the image at its own pixel size.
        drawImage(rasterImage, x, y, rasterImage.getWidth(), rasterImage.getHeight());
    }

    @Override
    public void drawImage(RasterImage rasterImage, Bounds bounds, float x, float y, float w, float h, int units) {
        // Float coordinates are truncated toward zero by the int casts, so 2.9 becomes 2 and -1.5
        // becomes -1.
        drawImage(rasterImage, bounds, (int) x, (int) y, (int) w, (int) h, units);
    }

    public abstract void drawImage(RasterImage rasterImage, Bounds bounds, int x, int y, int w, int h, int units);

    @Override
    public void drawImage(RasterImage rasterImage, RectangleF2 bounds, RectangleF2 targetBounds, int units) {
        // The source rectangle is truncated to an integer Bounds, while the target rectangle keeps
        // its float values until the overload above truncates them.
        drawImage(rasterImage, new Bounds((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight()),
                targetBounds.getX(), targetBounds.getY(),
                targetBounds.getWidth(), targetBounds.getHeight(), units);
    }

    @Override
    public void drawImage(RasterImage rasterImage, int x, int y, int width, int height) {
        // Image placement is handled entirely by the subclass's drawRect.
        drawRect(x, y, width, height, rasterImage);
    }

    @Override
    public void drawImage(RasterImage rasterImage, float x, float y, float width, float height) {
        drawRect(x, y, width, height, rasterImage);
    }

    @Override
    public void drawLine(Pen2 pen, PointF2 p1, PointF2 p2) {
        drawLine(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void drawLine(Pen2 pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * The last two values are taken as the line's second point, not as a size, as the int and
     * PointF2 overloads show.
     */
    @Override
    public void drawLine(Pen2 pen, float x, float y, float w, float h) {
        if (hasCustomCap(pen)) {
            ResourceState resourceState = extractCustomCaps(pen);
            drawer.drawLine(this, resourceState.getCustomStartCap(), resourceState.getCustomEndCap(), resourceState.getPen(), x, y, w, h);
        } else {
            // Without custom caps the line becomes a single stroked line path; this branch always
            // sets a stroke, so the pen is required.
            addFilledRect(pen, x, y, w, h);
        }
    }

    @Override
    public void drawLines(Pen2 pen, PointF2[] points) {
        // Points are joined into one open polyline and drawn through drawPath, so custom caps
        // apply to the whole polyline.
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addLines(points);
        drawPath(pen, gp);
    }

    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        if (hasCustomCap(pen)) {
            ResourceState resourceState = extractCustomCaps(pen);
            drawer.drawPath(this, resourceState.getCustomStartCap(), resourceState.getCustomEndCap(), resourceState.getPen(), path);
        } else {
            addPathLayer(pen, null, path);
        }
    }

    public void drawPie(Pen2 pen,RectangleF2 rect, float arcWidth, float arcHeight) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), arcWidth, arcHeight);
    }

    @Override
    public void drawPie(Pen2 pen, float x, float y, float w, float h, float arcWidth, float arcHeight) {
        // Uses the same arc-sized segment set as addArcPath, but fills also get clip bounds when
        // clipping is on.
        addStrokedRectPath(pen, null, x, y, w, h, arcWidth, arcHeight);
    }

    @Override
    public void drawPolygon(Pen2 pen, PointF2[] points) {
        if (points == null || points.length == 0)
            return;
        // Points are flattened to an interleaved x,y array; for example (1,2),(3,4) becomes
        // {1,2,3,4}.
        float[] ps = new float[2 * points.length];
        for (int i = 0; i < points.length; i++) {
            ps[2 * i] = points[i].getX();
            ps[2 * i + 1] = points[i].getY();
        }
        // Outlines use fill mode 0; the mode only matters when a brush is present.
        addPolygonPath(pen, (Brush2) null, ps, 0);
    }

    @Override
    public void drawRectangle(Pen2 pen, Bounds bounds) {
        // A negative width draws nothing, because addRectanglePath returns early.
        addRectanglePath(pen, null, bounds.getX(), bounds.getY(),
                bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void drawRectangle(Pen2 pen, int x, int y, int width, int height) {
        addRectanglePath(pen, (Brush2) null, x, y, width, height);
    }

    @Override
    public void drawRectangle(Pen2 pen, float x, float y, float width, float height) {
        addRectanglePath(pen, (Brush2) null, x, y, width, height);
    }

    /**
     * Each rectangle goes through the float overload, so one with a negative width is skipped
     * without stopping the rest.
     */
    @Override
    public void drawRectangles(Pen2 pen, RectangleF2[] rectangleFS) {
        for (RectangleF2 rect : rectangleFS) {
            drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawString(String text, Font2 font, Brush2 brush, PointF2 origin) {
        // Infinite width and height mean no layout box limits the text.
        drawString(text, font, brush, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, Font2 font, Brush2 brush, RectangleF2 origin) {
        // Width and height are passed as given, so a zero size here stays zero, unlike the
        // overload that takes a layout range.
        drawString(text, font, brush, origin.getX(), origin.getY(), origin.getWidth(), origin.getHeight(), null);
    }

    @Override
    public void drawString(String text, Font2 font, Brush2 brush, PointF2 origin, Range2 layoutRange) {
        drawString(text, font, brush, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, layoutRange);
    }

    @Override
    public void drawString(String text, Font2 font, Brush2 brush, RectangleF2 origin, Range2 layoutRange) {
        // A zero width or height means no limit in that direction and is turned into positive
        // infinity.
        drawString(text, font, brush, origin.getX(), origin.getY(),
                origin.getWidth() == 0 ? Float.POSITIVE_INFINITY : origin.getWidth(),
                origin.getHeight() == 0 ? Float.POSITIVE_INFINITY : origin.getHeight(),
                layoutRange);
    }

    @Override
    public void drawString(String text, Font2 font, Brush2 brush, float x, float y) {
        drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, Font2 font, Brush2 brush, float x, float y, Range2 layoutRange) {
        drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, layoutRange);
    }

    @Override
    public void drawString(String text, Font2 font, Brush2 brush, Bounds bounds, Range2 layoutRange) {
        // Goes through the RectangleF2 overload with a layout range, so a zero-sized Bounds is
        // treated as unlimited.
        drawString(text, font, brush, new RectangleF2(bounds.getX(), bounds.getY(),
                bounds.getWidth(), bounds.getHeight()), layoutRange);
    }

    /**
     * Every drawString overload ends here; when width or height is positive infinity, that
     * dimension is unbounded.
     */
    protected abstract void drawString(String text, Font2 font, Brush2 brush, float x, float y, float w, float h, Range2 layoutRange);

    @Override
    public void fillEllipse(Brush2 brush, RectangleF2 rect) {
        // Fill-only ellipse; when clipping is on, its clip bounds equal its device rectangle.
        addRectLayer((Pen2) null, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush2 brush, float x, float y, float w, float h) {
        addRectLayer((Pen2) null, brush, x, y, w, h);
    }

    @Override
    public void fillPath(Brush2 brush, GraphicsPath2 path) {
        addPathLayer((Pen2) null, brush, path);
    }

    @Override
    public void fillPie(Brush2 brush, float x, float y, float w, float h, float arcWidth, float arcHeight) {
        // Fill-only pie; clip bounds are the pie's device bounding rectangle when clipping is on.
        addStrokedRectPath((Pen2) null, brush, x, y, w, h, arcWidth, arcHeight);
    }

    @Override
    public void fillPolygon(Brush2 brush, PointF2[] points) {
        fillPolygon(brush, points, 0);
    }

    public void fillPolygon(Brush2 brush, PointF2[] points, int fillMode) {
        // Null or empty input draws nothing; the fill mode is passed through to the path
        // unchanged.
        if (points == null || points.length == 0)
            return;
        float[] ps = new float[2 * points.length];
        for (int i = 0; i < points.length; i++) {
            ps[2 * i] = points[i].getX();
            ps[2 * i + 1] = points[i].getY();
        }
        addPolygonPath((Pen2) null, brush, ps, fillMode);
    }

    @Override
    public void fillRectangle(Brush2 brush, Bounds bounds) {
        addRectanglePath((Pen2) null, brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, RectangleF2 rect) {
        addRectanglePath((Pen2) null, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, int x, int y, int width, int height) {
        addRectanglePath((Pen2) null, brush, x, y, width, height);
    }

    @Override
    public void fillRectangle(Brush2 brush, float x, float y, float width, float height) {
        addRectanglePath((Pen2) null, brush, x, y, width, height);
    }

    /**
     * Each rectangle is filled separately, so a negative-width one is skipped without stopping the
     * rest.
     */
    public void fillRectangles(Brush2 brush, RectangleF2[] rectangleFS) {
        for (RectangleF2 rect : rectangleFS) {
            fillRectangle(brush, rect);
        }
    }

    @Override
    public SizeF2 measureString(String text, Font2 font) {
        // Measurement depends entirely on the canvas and fails while no canvas is set.
        return canvas.measureString(text, font);
    }

    @Override
    public SizeF2 measureString(String text, Font2 font, PointF2 origin, Range2 layoutRange) {
        return canvas.measureString(text, font, origin, layoutRange);
    }

    @Override
    public SizeF2 measureString(String text, Font2 font, SizeF2 layoutArea, Range2 layoutRange) {
        return this.canvas.measureString(text, font, layoutArea, layoutRange);
    }

    @Override
    public SizeF2 measureString(String text, Font2 font, int unit, Range2 layoutRange) {
        return this.canvas.measureString(text, font, unit, layoutRange);
    }

    @Override
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    @Override
    public void multiplyTransform(Matrix2 matrix, int order) {
        // Only the translation elements (indexes 4 and 5) are scaled to device units; the linear
        // elements are unitless and kept as they are.
        float[] elements = matrix.getElements();
        Matrix2 newMatrix = new Matrix2(elements[0], elements[1], elements[2], elements[3],
                scaleToDevice(elements[4]), scaleToDevice(elements[5]));
        graphicsState.getTransform().multiply(newMatrix, order);
    }

    @Override
    public void resetTransform() {
        // The no-argument constructor leaves initialMatrix null, in which case this call does
        // nothing.
        if (initialMatrix != null) {
            graphicsState.setTransform(initialMatrix.clone());
        }
    }

    @Override
    public void restore(GraphicsState2 state) {
        // Both stacks must hold an entry; restore without a matching save throws
        // IllegalStateException. The state argument is not read, so the most recent save is always
        // the one undone.
        if (stateStack.size() == 0 || layerStack.size() == 0)
            throw new IllegalStateException();

        // The popped state replaces the working clone, so every transform or render mode change
        // made since the save is dropped.
        graphicsState = (RenderState) stateStack.pop();
        currentLayer = (GraphicsLayer) layerStack.pop();
    }

    @Override
    public void rotateTransform(float angle) {
        rotateTransform(angle, 0);
    }

    @Override
    public void rotateTransform(float angle, int order) {
        // The angle is applied as given; rotation is unitless, so unlike translation it needs no
        // device scaling.
        graphicsState.getTransform().rotate(angle, order);
    }

    @Override
    public GraphicsState2 save() {
        // The new layer is attached to the current one before the switch, so everything drawn
        // until restore nests inside it.
        GraphicsLayer newLayer = new GraphicsLayer();
        currentLayer.add(newLayer);
        layerStack.push(currentLayer);
        currentLayer = newLayer;
        stateStack.push(graphicsState);
        // Work continues on a clone, leaving the pushed state as it was for restore.
        graphicsState = graphicsState.clone();
        return null;
    }

    @Override
    public void scaleTransform(float sx, float sy) {
        // Scale factors are unitless and not passed through scaleToDevice.
        graphicsState.getTransform().scale(sx, sy);
    }

    @Override
    public void scaleTransform(float sx, float sy, int order) {
        graphicsState.getTransform().scale(sx, sy, order);
    }

    @Override
    public void setClip(Bounds bounds) {
        // Bounds and rectangle clips are turned into a one-rectangle path and set with order 0
        // through the subclass's path clip.
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addRectangle(bounds);
        setClip(gp, 0);
    }

    @Override
    public void setClip(RectangleF2 clipRect) {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addRectangle(clipRect);
        setClip(gp, 0);
    }

    public abstract void setClip(GraphicsPath2 clipPath, int order);

    /**
     * Region clips go straight to the subclass through setClipRegion.
     */
    public void setClip(Region2 clip, int order) {
        setClipRegion(clip, order);
    }

    @Override
    public void translateTransform(float x, float y) {
        translateTransform(x, y, 0);
    }

    @Override
    public void translateTransform(float x, float y, int order) {
        // Offsets are caller units, converted here so the stored transform's translation is always
        // in device units.
        graphicsState.getTransform().translate(scaleToDevice(x), scaleToDevice(y), order);
    }

    @Override
    public void setClip(Region2 region) {
        setClip(region, 0);
    }

    /**
     * This class ignores interpolation and text rendering settings and records nothing for them.
     */
    @Override
    public void setInterpolation(int interpolationMode, boolean pixelOffsetMode) {

    }

    @Override
    public void setTextRendering(int textRenderingHint, boolean isUnicode) {

    }

    @Override
    public RectangleF2 getClipBounds() {
        // The canvas works out the rectangle from the clip held by the current render state.
        return canvas.getClipBounds(graphicsState.getClip());
    }

    @Override
    public float getDpiX() {
        // Passed to PenStyle.create for every stroke, so pen widths are converted using the
        // horizontal resolution only.
        return horizontalResolution;
    }

    @Override
    public float getDpiY() {
        return verticalResolution;
    }

    @Override
    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int lineCap) {
        if (lineCap == 2
                || lineCap == 3
                || lineCap == 1) {
            this.lineCap = lineCap;
        } else {
            this.lineCap = lineCap;
        }
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void setRenderMode(int value) {
        graphicsState.setRenderMode(value);
    }

    @Override
    public int getRenderMode() {
        return graphicsState.getRenderMode();
    }

    public void setRenderHint(int renderHint) {
        graphicsState.setRenderHint(renderHint);
    }

    @Override
    public ImageOrPrintOptions getOptions() {
        return options;
    }

    @Override
    public Matrix2 getTransform() {
        float[] elems = graphicsState.getTransform().getElements();
        // Dividing the translation by the device size of one unit undoes the scaling applied when
        // it was stored; for example, if scaleToDevice(1) is 2, a stored offset of 10 is returned
        // as 5.
        return new Matrix2(elems[0], elems[1], elems[2], elems[3],
                elems[4] / scaleToDevice(1), elems[5] / scaleToDevice(1));
    }

    @Override
    public void setTransform(Matrix2 matrix2) {
        float[] elements = matrix2.getElements();
        // The incoming matrix replaces the current transform, with its translation converted to
        // device units as in multiplyTransform.
        graphicsState.setTransform(new Matrix2(elements[0], elements[1], elements[2], elements[3],
                scaleToDevice(elements[4]), scaleToDevice(elements[5])));
    }

    private void addArcPath(Pen2 pen, Brush2 basicLayer, float x, float y,
                            float width, float height, float arcWidth, float arcHeight) {
        // Location and size go to device units, but arcWidth and arcHeight are stored unscaled.
        Path2 path = new Path2();
        path.setTransform(graphicsState.getTransform().clone());
        PathConsumer pathConsumer = new PathConsumer();
        PathSegmentSet pathSegments = new PathSegmentSet();
        pathSegments.setLocation(new PointF2(scaleToDevice(x), scaleToDevice(y)));
        pathSegments.setSize(new SizeF2(scaleToDevice(width), scaleToDevice(height)));
        pathSegments.setArcWidth(arcWidth);
        pathSegments.setArcHeight(arcHeight);
        pathConsumer.add(pathSegments);
        path.add(pathConsumer);
        // Stroke and fill are each optional; a call with neither still adds an empty path to the
        // layer.
        if (pen != null)
            path.setStroke(PenStyle.create(pen, getDpiX()));
        // Unlike the other filled shapes, no clip bounds are set here even when clipping is on.
        if (basicLayer != null) {
            path.setFill(prepareLayer(basicLayer));
        }
        currentLayer.add(path);
    }

    private void addStrokedRectPath(Pen2 pen, Brush2 brush, float x, float y,
                                    float width, float height, float arcWidth, float arcHeight) {
        Path2 path = new Path2();
        path.setTransform(graphicsState.getTransform().clone());
        PathConsumer pathConsumer = new PathConsumer();
        PathSegmentSet pathSegments = new PathSegmentSet();
        pathSegments.setLocation(new PointF2(scaleToDevice(x), scaleToDevice(y)));
        pathSegments.setSize(new SizeF2(scaleToDevice(width), scaleToDevice(height)));
        pathSegments.setArcWidth(arcWidth);
        pathSegments.setArcHeight(arcHeight);
        pathConsumer.add(pathSegments);
        path.add(pathConsumer);
        if (pen != null)
            path.setStroke(PenStyle.create(pen, getDpiX()));
        if ( brush != null )
        {
            path.setFill(prepareLayer(brush));
            // The clip rectangle is the shape's own device-space box, recomputed from the same
            // inputs.
            if (clipping){
                path.setClipBounds(new RectangleF2(scaleToDevice(x), scaleToDevice(y),
                        scaleToDevice(width), scaleToDevice(height)));
            }
        }
        currentLayer.add(path);
    }


    private void addFilledRect(Pen2 pen,
                               float x, float y, float width, float height) {
        // The two points are the line's ends, (x, y) and (width, height), both scaled to device
        // units.
        Path2 filledRectPath = Path2.createLine(
                new PointF2(this.scaleToDevice(x), this.scaleToDevice(y)),
                new PointF2(this.scaleToDevice(width), this.scaleToDevice(height)));
        filledRectPath.setTransform(graphicsState.getTransform().clone());
        filledRectPath.setStroke(PenStyle.create(pen, getDpiX()));
        currentLayer.add(filledRectPath);
    }

    private void addRectLayer(Pen2 pen, Brush2 brush, float x, float y,
                              float width, float height) {
        // The rectangle is built in device units once and used both for the ellipse and for its
        // clip bounds.
        RectangleF2 rect = new RectangleF2(this.scaleToDevice(x),
                this.scaleToDevice(y),
                this.scaleToDevice(width),
                this.scaleToDevice(height));
        Path2 path = Path2.createEllipse(rect);
        path.setTransform(graphicsState.getTransform().clone());
        if (pen != null)
            path.setStroke(PenStyle.create(pen, getDpiX()));
        if (brush != null) {
            path.setFill(prepareLayer(brush));
            if (clipping){
                path.setClipBounds(rect);
            }
        }
        currentLayer.add(path);
    }

    private void addPathLayer(Pen2 pen, Brush2 brush, GraphicsPath2 gp) {
        // PathConverter receives this renderer, so path coordinates come out in the renderer's
        // device units.
        Path2 glyphPath = PathConverter.convert(gp, this);
        glyphPath.setTransform(graphicsState.getTransform().clone());
        if (pen != null)
            glyphPath.setStroke(PenStyle.create(pen, getDpiX()));
        if (brush != null) {
            glyphPath.setFill(prepareLayer(brush));
            if (clipping){
                // Bounds are taken with an identity matrix, so they are in the path's own
                // coordinates and are scaled to device units here; the current transform is not
                // applied to them.
                RectangleF2 bounds = gp.getBounds(new Matrix2());
                glyphPath.setClipBounds(new RectangleF2(scaleToDevice(bounds.getX()),
                        scaleToDevice(bounds.getY()),
                        scaleToDevice(bounds.getWidth()),
                        scaleToDevice(bounds.getHeight())));
            }
        }
        currentLayer.add(glyphPath);
    }

    private void addPolygonPath(Pen2 pen, Brush2 brush, float[] points, int fillMode) {
        // Fewer than two floats means not even one point, so nothing is drawn.
        if (points == null || points.length < 2)
            return;
        // Scales the array in place; callers in this class always pass a freshly built array, so
        // the caller's point objects are untouched.
        for (int i = 0; i < points.length; i++) {
            points[i] = scaleToDevice(points[i]);
        }
        Path2 path = new Path2();
        path.setTransform(graphicsState.getTransform().clone());
        if (pen != null)
            path.setStroke(PenStyle.create(pen, getDpiX()));
        if (brush != null) {
            path.setFill(prepareLayer(brush));
            path.setFillMode(fillMode);
        }
        PathConsumer pathConsumer = new PathConsumer();
        // The polygon is always closed, so the last point joins back to the first.
        pathConsumer.setClosed(true);
        pathConsumer.add(new LineSegment(points));
        path.add(pathConsumer);
        currentLayer.add(path);
    }

    private void addRectanglePath(Pen2 pen, Brush2 brush, float x,
                                  float y, float width, float height) {
        // Only a negative width is rejected; a negative height is passed through to the rectangle.
        if (width < 0)
            return;
        RectangleF2 rect = new RectangleF2(scaleToDevice(x),
                scaleToDevice(y),
                scaleToDevice(width),
                scaleToDevice(height));
        Path2 path = Path2.createRectangle(rect);
        path.setTransform(graphicsState.getTransform().clone());
        if (pen != null)
            path.setStroke(PenStyle.create(pen, getDpiX()));
        if (brush != null)
        {
            path.setFill(prepareLayer(brush));
            // The clip rectangle is the same device rectangle the path was built from.
            if (clipping){
                path.setClipBounds(rect);
            }
        }
        currentLayer.add(path);
    }

    // Copies the curve points from the end backwards, repeating the boundary points so each segment has neighbours.
    private void addCurvePath(Pen2 pen,PointF2[] points,int offset, int count, float tension, boolean isBezier) {
        // Holds count+1 curve points plus one neighbour on each side, as x,y pairs.
        float[] data = new float[2 * (count + 1) + 4];
        // Starts one past endIndex, so the point after the range becomes the trailing neighbour
        // when it exists.
        int p = offset + count + 1;
        int coordIndex = data.length;
        // When the range ends at the last point there is no following point, so the last point is
        // written twice.
        if (p == points.length) {
            coordIndex--;
            data[coordIndex] = points[--p].getY();
            coordIndex--;
            data[coordIndex] = points[p].getX();
        }
        // Copies down to index 0 or until the array is full; for 4 points with start 1 and end 2,
        // the data becomes p0,p1,p2,p3 with real neighbours on both sides.
        for (; coordIndex > 0 && p >= 0; p--) {
            coordIndex--;
            data[coordIndex] = points[p].getY();
            coordIndex--;
            data[coordIndex] = points[p].getX();
        }
        // Space left at the front means there was no point before the range, so the first point is
        // repeated; for 4 points with start 0 and end 3, the data becomes p0,p0,p1,p2,p3,p3.
        if (coordIndex > 0) {
            data[1] = points[0].getY();
            data[0] = points[0].getX();
        }
        // The data is still in caller units; addBezierPath scales each control point to device
        // units as it builds the segments.
        addBezierPath(pen, data, tension, isBezier);
    }

    protected void addBezierPath(Pen2 pen, float[] data, float tension, boolean isClosed) {
        Path2 bezierPath = new Path2();
        bezierPath.setTransform(graphicsState.getTransform().clone());
        if (pen != null)
            bezierPath.setStroke(PenStyle.create(pen, getDpiX()));
        currentLayer.add(bezierPath);

        PathConsumer pathConsumer = new PathConsumer();
        pathConsumer.setClosed(isClosed);
        bezierPath.add(pathConsumer);

        // data[0..1] and the last pair are only neighbours used for tangents; the curve starts at
        // the point in data[2..3].
        float p1x = data[2];
        float p1y = data[3];
        // Each tangent is the vector from the previous point to the next one, scaled by tension/3;
        // a tension of 0.5 gives 1/6.
        float r = tension / 3;
        float dx = data[4] - data[0];
        float dy = data[5] - data[1];
        float p2x = data[2] + r * dx;
        float p2y = data[3] + r * dy;
        // Looping while x < data.length - 4 makes one segment per pair of neighbouring interior
        // points; a 12-float array gives x = 2, 4 and 6, so three segments.
        int count = data.length - 4;
        for (int x = 2; x < count; x += 2) {
            int i2 = x;
            float p0x = data[i2++];
            float p0y = data[i2++];
            float p3x = data[i2++];
            float p3y = data[i2++];
            // The tangent at the segment's end point p3 runs from p0 to the point after p3.
            dx = data[i2++] - p0x;
            dy = data[i2++] - p0y;
            // The second control point steps back from p3 along that tangent; for the segment
            // (0,0) to (3,0) with previous point (0,0), next point (6,6) and r = 1/6, the controls
            // are (0.5,0) and (2,-1).
            float p4x = p3x - r * dx;
            float p4y = p3y - r * dy;
            PathSegment pathSegment = new PathSegment();
            pathSegment.setStart(new PointF2(scaleToDevice(p1x), scaleToDevice(p1y)));
            pathSegment.setFirstControl(new PointF2(scaleToDevice(p2x), scaleToDevice(p2y)));
            pathSegment.setSecondControl(new PointF2(scaleToDevice(p4x), scaleToDevice(p4y)));
            pathSegment.setEnd(new PointF2(scaleToDevice(p3x),
                    scaleToDevice(p3y)));
            pathConsumer.add(new CubicSegment(pathSegment));
            // The end point becomes the next segment's start.
            p1x = p3x;
            p1y = p3y;
            // The next segment's first control point steps forward along the same tangent, so
            // neighbouring segments meet with matching direction.
            p2x = p3x + r * dx;
            p2y = p3y + r * dy;
        }
    }


    protected abstract void drawRect(float x, float y, float w, float h, RasterImage rasterImage);

    /**
     * Turns caller units into device units; used on every coordinate and on transform
     * translations, and getTransform divides by scaleToDevice(1) to reverse it.
     */
    abstract float scaleToDevice(float value);
    protected abstract void setClipRegion(Region2 region, int order);

    // Pens with a cap style of 255 are rendered through the shape drawer.
    private boolean hasCustomCap(Pen2 pen) {
        if (pen.getStartCap() == 255 || pen.getEndCap() == 255) {
            return true;
        } else return false;
    }

    /**
     * Custom caps are moved into the returned state and the caps of a clone of the pen are reset
     * to 0, so the pen passed in keeps its caps after this call.
     */
    private ResourceState extractCustomCaps(Pen2 pen) {
        ResourceState resourceState = new ResourceState();
        // The clone gets its caps reset while the original pen keeps the caps that the returned
        // state refers to.
        Pen2 capFreePen = (Pen2) pen.clone();
        if (pen.getStartCap() == 255) {
            resourceState.setCustomStartCap(pen.getCustomStartCap());
            capFreePen.setStartCap(0);
        }
        if (pen.getEndCap() == 255) {
            resourceState.setCustomEndCap(pen.getCustomEndCap());
            capFreePen.setEndCap(0);
        }
        resourceState.setPen(capFreePen);
        return resourceState;
    }

    protected Brush2 prepareLayer(Brush2 basicLayer) {
        // The brush is cloned so the shared brush never takes on this renderer's alpha; only
        // AlphaLayer fills get the current alpha value.
        Brush2 result = (Brush2) basicLayer.clone();
        if (basicLayer instanceof AlphaLayer) {
            ((AlphaLayer) result).setAlpha(alpha);
        }
        return result;
    }

}
