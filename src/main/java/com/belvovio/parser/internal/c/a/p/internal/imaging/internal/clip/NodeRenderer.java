/*
 * Draws a tree of nodes onto a GraphicsContext by acting as an ElementVisitor; the nodes include
 * text, containers, paths built from figures and segments, and embedded images. renderNode is the
 * entry point, and measureNode and fitNodeScale wrap it with an extra offset and scale. renderNode
 * stores the context and a per-call ResourceCache in fields, then lets the node tree call back
 * into the visit methods below. Each node whose transform or clip flag is set is bracketed by
 * applyLayer and releaseLayer, which keep a stack of saved transforms and one saved origin. Path
 * nodes gather geometry in a shared PathRecorder between pushState and popState, and images are
 * drawn either through drawImage or, for three raster operations, merged pixel by pixel into the
 * bitmap given to setCanvas.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.IdHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.BrushConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ImageSettingsConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ResourceFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Paintable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.StateFlags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ValueHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ResourceHandle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.loaders.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ContextPreparer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.units.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;
import java.util.ArrayList;

/**
 * Renders a tree of shape nodes onto a graphics context.
 */
public class NodeRenderer extends ElementVisitor {
    /**
     * Top of a linked chain of StateNode values, one per open path node, so a nested path inherits
     * the pen and brush of its nearest enclosing path when it sets none itself; it is null outside
     * any path.
     */
    private StateNode stateStack;
    /**
     * Pixel target used only by drawMaskedPixels; while it is null, images with the three
     * combining raster operations are not drawn at all.
     */
    private Bitmap2 canvas;

    /**
     * Shared string format used for every filled text draw and for building outline paths;
     * drawShape clones it before changing it, so the shared instance keeps the flags set in the
     * static block.
     */
    private static final StringFormat2 defaultParams = new StringFormat2(StringFormat2.genericTypographicFormat());
    /**
     * Collects the geometry of the current path as beginFigure, endFigure and the segment visits
     * arrive, so popState can fill and stroke the finished path.
     */
    private final PathRecorder clipState;

    /**
     * Stack of transforms saved by applyLayer, popped in reverse order by releaseLayer.
     */
    private final ArrayList<Matrix2> savedTransforms = new ArrayList<Matrix2>();
    /**
     * Holds one origin saved by applyLayer when a clip is applied, and read back by releaseLayer.
     */
    private final ValueHolder savedOpacities;

    /**
     * Context of the current renderNode call; the visit methods draw through it, so they assume
     * renderNode has set it.
     */
    private GraphicsContext graphics;
    /**
     * Per-render cache passed to ResourceFactory when font resources are created; renderNode
     * replaces it on each call and disposes it when the visit ends.
     */
    private ResourceCache tempSurface;

    static {
        // Adds bit 0x800 to the shared format's flags once, when the class loads, so that both the
        // underlined clones and the outline path builder see it.
        defaultParams.setFormatFlags(defaultParams.getFormatFlags() | 0x800);
    }

    public NodeRenderer() {
        clipState = new PathRecorder();
        savedOpacities = new ValueHolder();
    }

    /**
     * @param canvas the canvas to set
     */
    public void setCanvas(Bitmap2 canvas) {
        this.canvas = canvas;
    }

    /**
     * Builds a fresh matrix with the linear part of the context's current transform and its offset
     * converted to device units, then translates it by (x, y) converted the same way; callers add
     * their own scale before installing it.
     */
    private static Matrix2 computeTransform(GraphicsContext graphics, float x, float y) {
        Matrix2 matrix = graphics.getTransform();
        PointF3 origin = convertUnits(new PointF3(matrix.getOffsetX(), matrix.getOffsetY()), graphics);

        float[] elements = matrix.getElements();
        Matrix2 result = new Matrix2(elements[0], elements[1], elements[2], elements[3], origin.getX(),
                origin.getY());

        PointF3 offset = convertUnits(new PointF3(x, y), graphics);
        result.translateOrdered(offset.getX(), offset.getY(), 0);
        return result;
    }

    // Converts a point from the graphics unit to device space and applies the graphics scale.
    private static PointF3 convertUnits(PointF3 point, GraphicsContext graphics) {
        // The point passed in is changed in place by the unit cases, and a new point multiplied by
        // the context scale is returned; callers pass freshly built points, so the change stays
        // local. Units 0 and 3 leave the coordinates as they are, and any value outside 0 to 6
        // throws.
        switch (graphics.getUnit()) {
            case 0:
            case 3:
                // Do nothing
                break;
            case 1:
                // For unit 1, when both resolutions are at least 300 the fixed value 100 is used
                // instead of the device resolution; for example, at 600 by 600 dpi the point is
                // scaled with 100, while at 96 by 96 dpi it is scaled with 96 on each axis.
                if (graphics.getResolutionX() >= 300.0F
                        && graphics.getResolutionY() >= 300.0F) {
                    point.setX((float) MathHelper.scaleByDpi(point.getX(), 100.0));
                    point.setY((float) MathHelper.scaleByDpi(point.getY(), 100.0));
                } else {
                    point.setX((float) MathHelper.scaleByDpi(point.getX(), (double) graphics.getResolutionX()));
                    point.setY((float) MathHelper.scaleByDpi(point.getY(), (double) graphics.getResolutionY()));
                }
                break;
            case 2:
                point.setX((float) MathHelper.scaleByDpi(point.getX(), (double) graphics.getResolutionX()));
                point.setY((float) MathHelper.scaleByDpi(point.getY(), (double) graphics.getResolutionY()));
                break;
            case 4:
                point.setX((float) MathHelper.inchesToPixels(point.getX()));
                point.setY((float) MathHelper.inchesToPixels(point.getY()));
                break;
            case 5:
                point.setX((float) MathHelper.scaleByDpi(point.getX(), 300.0));
                point.setY((float) MathHelper.scaleByDpi(point.getY(), 300.0));
                break;
            case 6:
                point.setX((float) MathHelper.millimetersToPixels(point.getX()));
                point.setY((float) MathHelper.millimetersToPixels(point.getY()));
                break;
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        return new PointF3(
                point.getX() * graphics.getScale(),
                point.getY() * graphics.getScale());
    }

    /**
     * Takes the conversion of (1, 1) as the per-axis factor and divides by it; for example, if (1,
     * 1) converts to (2, 4), the point (10, 20) comes back as (5, 5).
     */
    private static PointF3 unconvertUnits(PointF3 point, GraphicsContext graphics) {
        PointF3 scaled = convertUnits(new PointF3(1, 1), graphics);
        return new PointF3(point.getX() / scaled.getX(), point.getY() / scaled.getY());
    }

    /**
     * Draws the node at (x, y) with a uniform scale on top of the context's own transform,
     * restores that transform, and returns the given size converted out of device units and
     * multiplied by scale. For example, if (1, 1) converts to (2, 2), size (100, 50) at scale 1.5
     * gives (75, 37.5).
     */
    public SizeF2 measureNode(ChildItem aps, SizeF2 size, GraphicsContext graphics, float x, float y, float scale) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        if (scale <= 0) {
            throw new ArgumentOutOfRangeException("scale");
        }

        // The offset is applied before the scale, so x and y are not affected by scale.
        Matrix2 transform = computeTransform(graphics, x, y);
        transform.scaleOrdered(scale, scale, 0);
        Matrix2 saved = graphics.getTransform();
        graphics.setTransform(transform);
        renderNode(aps, graphics);
        graphics.setTransform(saved);

        // renderNode has already put back the unit and scale it changed, so this conversion uses
        // the caller's settings.
        PointF3 converted = unconvertUnits(size.toPointF(), graphics);
        return new SizeF2(converted.getX() * scale, converted.getY() * scale);
    }

    // Renders the node scaled to fit the given area and returns the scale used.
    public float fitNodeScale(ChildItem aps, SizeF2 size, GraphicsContext graphics, float x, float y, float width,
                              float height) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }

        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        Matrix2 transform = computeTransform(graphics, x, y);

        PointF3 scaledSize = convertUnits(new PointF3(width, height), graphics);
        float scale = MathUtils.min(scaledSize.getX() / size.getWidth(), scaledSize.getY() / size.getHeight());
        transform.scaleOrdered(scale, scale, 0);
        Matrix2 saved = graphics.getTransform();
        graphics.setTransform(transform);
        renderNode(aps, graphics);
        graphics.setTransform(saved);
        return scale;
    }

    /**
     * Forces unit 3 and scale 1 while the tree is visited, so the conversion code sees neither
     * during drawing. It stores the context in a field for the visit methods and creates a fresh
     * resource cache, which is disposed even if the visit throws. The unit and scale are then put
     * back.
     */
    public void renderNode(ChildItem aps, GraphicsContext graphics) {
        if (aps == null) {
            throw new ArgumentNullException("node");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        int savedUnit = graphics.getUnit();
        graphics.setUnit(3);

        float savedScale = graphics.getScale();
        graphics.setScale(1);

        this.graphics = graphics;
        tempSurface = new ResourceCache();
        try {
            // The node drives the traversal and calls back into drawShape, the container and path
            // hooks, the segment visits and renderSafely.
            aps.accept(this);
        } finally {
            tempSurface.dispose();
        }

        graphics.setScale(savedScale);
        graphics.setUnit(savedUnit);
    }

    @Override
    public void drawShape(TextShape aps) {
        // Text whose font size is below 0.1 is skipped before applyLayer, so no matching
        // releaseLayer is needed on this path.
        if (aps.getFont().getSize() < 0.1) {
            return; // Skip text whose font is too small
        }

        applyLayer(aps);
        ContextPreparer.prepare(graphics);

        PointF3 location = new PointF3(aps.getX(), aps.getY());
        if (aps.getBrush() != null) {
            // The cast to ColorBrush happens only when the brush type is 0, because of
            // short-circuit evaluation; a solid brush that is exactly transparent draws nothing,
            // and any other brush type is always drawn.
            if (aps.getBrush().getBrushType() != 0
                    || Color2.isNotEqual(((ColorBrush) aps.getBrush()).getColor(), Color2.TRANSPARENT)) {

                Brush2 brush = BrushConverter.convert(aps.getBrush());
                try {
                    ResourceHandle handle = ResourceFactory.createResource(aps.getFont(), tempSurface);
                    try {
                        StringFormat2 format = NodeRenderer.defaultParams;
                        if (aps.isUnderlined()) {
                            // The format is cloned so the shared default stays unchanged. Bit 1 is
                            // added, and the alignment is mirrored through |a - 2|, which turns 0
                            // into 2, 2 into 0, and leaves 1 as 1.
                            format = (StringFormat2) format.deepClone();
                            format.setFormatFlags(format.getFormatFlags() | 1);
                            format.setAlignment(Math.abs(format.getAlignment() - 2));
                        }
                        // The brush and font handle are disposed in nested finally blocks, so each
                        // is released even if drawString throws.
                        graphics.drawString(aps.getText(), handle, brush, location, format);
                    } finally {
                        handle.dispose();
                    }
                } finally {
                    if (brush != null) brush.dispose();
                }
            }
        }

         // The outline follows the same visibility test as the fill, but it is drawn by turning
         // the text into a path with the font's family, style and size at the same location, then
         // stroking that path. It is drawn after the fill, so it sits on top.
         if ((aps.getOutline() != null) && (aps.getOutline().getBrush() != null))
         {
             if ((aps.getOutline().getBrush().getBrushType() != 0) ||
                     (Color2.isNotEqual(((ColorBrush)aps.getOutline().getBrush()).getColor(), Color2.TRANSPARENT)))
             {
                 GraphicsPath2 path = new GraphicsPath2();
                 ResourceHandle handle = ResourceFactory.createResource(aps.getFont(), tempSurface);
                 try {
                     path.addString(aps.getText(), handle.getFamily(), handle.getStyle(), aps.getFont().getSize(),
                             location, defaultParams);
                 } finally {
                     handle.dispose();
                 }

                 // The pen is built against the current transform, which includes any layer
                 // transform that applyLayer added.
                 Pen2 pen = ImageSettingsConverter.createSettings(aps.getOutline(), graphics.getTransform());
                 try {
                     graphics.strokePath(pen, path);
                 } finally {
                     pen.dispose();
                 }
             }
         }

        // Must mirror the applyLayer call at the top with the same node, so the transform stack
        // and saved origin are restored.
        releaseLayer(aps);
    }

    @Override
    public void beginContainer(Canvas aps) {
        // Containers draw nothing themselves; they only set up the layer that their children are
        // drawn inside until endContainer.
        applyLayer(aps);
    }

    @Override
    public void endContainer(Canvas aps) {
        releaseLayer(aps);
    }

    @Override
    public void pushState(PathShape aps) {
        // The recorder starts a new path before the layer is applied, and popState ends it before
        // anything is drawn.
        clipState.beginPath(aps);
        applyLayer(aps);
        if (stateStack != null) {
            StateNode node = new StateNode();
            // A node's pen is stored as fill and its brush as clip; a null on the node means the
            // value of the enclosing path is inherited. For example, a child with a brush but no
            // pen is filled with its own brush and stroked with its parent's pen.
            node.setFill(aps.getPen() == null ? stateStack.getFill() : aps.getPen());
            node.setClip(aps.getBrush() == null ? stateStack.getClip() : aps.getBrush());
            node.setParent(stateStack);
            stateStack = node;
        } else {
            stateStack = new StateNode();
            stateStack.setParent(null);
            stateStack.setClip(aps.getBrush());
            stateStack.setFill(aps.getPen());
        }
    }

    @Override
    public void popState(PathShape aps) {
        clipState.endPath(aps);
        ArrowTip fill = stateStack.getFill();
        Background clip = stateStack.getClip();
        if (clip != null) {
            Brush2 brush = BrushConverter.convert(clip);
            try {
                graphics.fillPath(brush, clipState.getPath());
            } finally {
                brush.dispose();
            }
        }

        if (fill != null) {
            Pen2 pen = ImageSettingsConverter.createSettings(fill, graphics.getTransform());
            try {
                graphics.strokePath(pen, clipState.getPath());
            } catch (OutOfMemoryError out_ex_Unused) {
                // just skip path
            } finally {
                pen.dispose();
            }
        }

        releaseLayer(aps);
        // The state is popped only after drawing, so the values inherited by this path stay
        // available to its own fill and stroke.
        stateStack = stateStack.getParent();
    }

    @Override
    public void beginFigure(PathFigure aps) {
        // Figure and segment events go straight to the recorder; nothing is drawn until popState.
        clipState.beginFigure(aps);
    }

    @Override
    public void endFigure(PathFigure aps) {
        clipState.endFigure(aps);
    }

    @Override
    public void visit(PolyLineSegment aps) {
        clipState.visit(aps);
    }

    @Override
    public void visit(BezierSegment2 aps) {
        clipState.visit(aps);
    }

    @Override
    public void renderSafely(FilterElement aps) {
        try {
            this.renderRaw(aps);
        } catch (Throwable fefex) {
            this.renderRaw(FilterElement.fallback(aps));
        }
    }

    /**
     * Decodes the image bytes and draws them either through a per-pixel merge or through drawImage
     * into the node's bounds. The image is always disposed once it has been decoded.
     */
    private void renderRaw(FilterElement aps) {
        IdHelper transform = aps.getTransform();
        RectangleF2 bounds = aps.getBounds();

        MemoryStream2 stream = new MemoryStream2(aps.getData());
        RasterImage2 image;
        try {
            try {
                image = RasterImage2.loadFromStream(stream);
            } catch (Exception flex) {
                stream.setPosition(0);
                if (!IdHelper.isIdentity(transform)) {
                    image = ImageLoader.load(stream);
                } else {
                    image = ImageLoader.load(stream, this.toDeviceRect(bounds));
                }
            }
        } finally {
            // The stream is closed as soon as decoding ends, whether or not it succeeded, since
            // the image is no longer read from it afterwards.
            stream.close();
        }

        try {
            // A one-element array is passed to getBounds, and whatever value it holds afterwards
            // is passed to drawImage as the frame argument.
            int[] count = {2};
            RectangleF2 sourceRect = image.getBounds(count);
            int frame = count[0];

               // Raster operations that combine source and destination pixels
               if ((aps.getRasterOperation() == 8913094)
                   || (aps.getRasterOperation() == 6684742)
                   || (aps.getRasterOperation() == 15597702))
                {
                    // These three raster operations combine source and canvas pixels, so they
                    // bypass the context and write into the bitmap given to setCanvas.
                    this.drawMaskedPixels(image, transform, toDeviceRect(bounds), aps.getRasterOperation());
                } else {
                GraphicsState2 state = new GraphicsState2();
                try {
                    if (aps.getScale() != null) {
                        state.setScale(aps.getScale().getX().getValue(), aps.getScale().getY().getValue());
                    }

                    // The three points give the destination upper-left, upper-right and lower-left
                    // corners, which drawImage takes as a parallelogram spanning the bounds.
                    PointF3[] points = {
                            bounds.getLocation(),
                            new PointF3(bounds.getX() + bounds.getWidth(), bounds.getY()),
                            new PointF3(bounds.getX(), bounds.getY() + bounds.getHeight())};
                    if (!IdHelper.isIdentity(transform)) {
                        // A non-identity transform maps the source rectangle, so only the mapped
                        // part of the image is drawn into the destination.
                        sourceRect = transform.transform(sourceRect);
                    }

                    graphics.drawImage(image, points, sourceRect, frame, state);
                } finally {
                    state.dispose();
                }
            }
        } finally {
            image.dispose();
        }
    }

    // Combines the source image with the canvas pixel by pixel using the given raster operation.
    private void drawMaskedPixels(RasterImage2 source, IdHelper transform, RectangleF2 deviceBounds, int rop) {
        if (canvas == null) {
            return;
        }

        // Negative extents, which toDeviceRect produces under a mirroring transform, are
        // normalised; for example, x 50 with width -20 becomes x 30 with width 20. The same is
        // done for y and height.
        if (deviceBounds.getWidth() < 0) {
            deviceBounds.setX(deviceBounds.getX() + deviceBounds.getWidth());
            deviceBounds.setWidth(-deviceBounds.getWidth());
        }

        if (deviceBounds.getHeight() < 0) {
            deviceBounds.setY(deviceBounds.getY() + deviceBounds.getHeight());
            deviceBounds.setHeight(-deviceBounds.getHeight());
        }

        if ((deviceBounds.getX() > canvas.getWidth()) || (deviceBounds.getY() > canvas.getHeight())) {
            return;
        }

        if ((deviceBounds.getRight() < 0) || (deviceBounds.getBottom() < 0)) {
            return;
        }

        // The loop below reads the source at canvas-aligned offsets, so the source must be a
        // Bitmap2 of exactly the device size; otherwise it is redrawn at that size first.
        if ((source.getWidth() != TypeUtils.toInt(deviceBounds.getWidth()))
                || (source.getHeight() != TypeUtils.toInt(deviceBounds.getHeight()))
                || (!TypeUtils.isInstanceOf(source, Bitmap2.class))) {
            source = NodeRenderer.createMask(source, transform, TypeUtils.toInt(deviceBounds.getWidth()),
                    TypeUtils.toInt(deviceBounds.getHeight()));
        }

        Bitmap2 sourceBitmap = (Bitmap2) source;

        Bitmap2 target = canvas;

            // The start is clamped to the canvas edge, and the offset skips the part of the source
            // lying left of or above the canvas. For example, x = -10 gives startX 0 and offsetX
            // 10, while x = 5 gives startX 5 and offsetX 0.
            int startX = TypeUtils.toInt(deviceBounds.getX() >= 0 ? deviceBounds.getX() : 0);
            int startY = TypeUtils.toInt(deviceBounds.getY() >= 0 ? deviceBounds.getY() : 0);
            int offsetX = TypeUtils.toInt(deviceBounds.getX() > 0 ? 0 : MathUtils.absolute(deviceBounds.getX()));
            int offsetY = TypeUtils.toInt(deviceBounds.getY() > 0 ? 0 : MathUtils.absolute(deviceBounds.getY()));

            // The loop runs only over the intersection of the canvas and the bounds, so the writes
            // stay on the canvas.
            RectangleF2 commonRect = RectangleF2.intersect(target.getBounds(new int[]{2}), deviceBounds);

            boolean transparent = false;

            for (int y = 0, h = TypeUtils.toInt(commonRect.getHeight()); y < h; y++, startY++, offsetY++) {
                for (int x = 0, sx = startX, ox = offsetX, w = TypeUtils.toInt(commonRect.getWidth());
                     x < w;
                     x++, sx++, ox++) {
                    ArgbColor color = sourceBitmap.getPixel(ox, offsetY);

                    ArgbColor value;
                    ArgbColor targetColor = target.getPixel(sx, startY);
                    // Where the canvas pixel is fully transparent, the source colour is copied
                    // with alpha forced to 255 instead of being combined, and the case is noted so
                    // a single warning can be logged after the loop.
                    if ((targetColor.getAlphaValue() & 0xFF) == 0) {
                        transparent = true;

                        value = ArgbColor.fromArgbChannels(
                                (int) 0xff,
                                (int) (color.getRed() & 0xFF),
                                (int) (color.getGreen() & 0xFF),
                                (int) (color.getBlue() & 0xFF));
                    } else {
                        switch (rop) {
                            case 8913094: // source AND destination
                                // The combinations work on the whole packed ARGB integer, so the
                                // alpha channel is combined bitwise along with the colour
                                // channels.
                                value = ArgbColor.fromArgb(color.toArgb() & targetColor.toArgb());
                                break;
                            case 6684742: // source XOR destination
                                value = ArgbColor.fromArgb(color.toArgb() ^ targetColor.toArgb());
                                break;
                            case 15597702: // source OR destination
                                value = ArgbColor.fromArgb(color.toArgb() | targetColor.toArgb());
                                break;
                            default:
                                value = color;
                                break;
                        }
                    }

                    target.setPixel(sx, startY, value);
                }
            }

            if (transparent) {
                ErrorLogger.logWarning("In places where there is a transparent background. srcCopy method was used.");
            }
    }

    // Redraws the source image into a new bitmap of the requested size.
    private static Bitmap2 createMask(RasterImage2 src, IdHelper transform, int width, int height) {
        Rectangle2 rect = new Rectangle2(0, 0, width, height);

        Bitmap2 mask = new Bitmap2(width, height);
        mask.setResolution(src.getHorizontalResolution(), src.getVerticalResolution());

        GraphicsContext context = GraphicsContext.createFromBitmap(mask);
        try {
            context.setCompositingMode(1);
            context.setInterpolationMode(2);
            context.setAntialiasing(7);
            context.setTextQuality(2);
            context.setPixelOffsetMode(2);

            GraphicsState2 state = new GraphicsState2();
            try {
                state.setTextRenderingHint(3);

                RectangleF2 drawRect = new RectangleF2(0, 0, src.getWidth(), src.getHeight());
                // The source area starts as the full image, and a non-identity transform maps it,
                // so only that part of the source fills the mask.
                if (!IdHelper.isIdentity(transform)) {
                    drawRect = transform.transform(drawRect);
                }

                context.drawRaster(src, rect, drawRect.getX(), drawRect.getY(), drawRect.getWidth(), drawRect.getHeight(),
                        2, state);
            } finally {
                state.dispose();
            }
        } finally {
            context.dispose();
        }

        return mask;
    }

    /**
     * Maps the top-left and bottom-right corners through the current transform and passes each
     * mapped coordinate through MathHelper.roundDown. Width and height are taken as differences,
     * so they can be negative; for example, mapped corners (40, 10) and (10, 30) that rounding
     * leaves unchanged give width -30 and height 20.
     */
    private RectangleF2 toDeviceRect(RectangleF2 rect) {
        PointF3[] points = {rect.getLocation(), new PointF3(rect.getRight(), rect.getBottom())};
        graphics.getTransform().transformPoints(points);

        float x1 = (float) MathHelper.roundDown(points[0].getX());
        float y1 = (float) MathHelper.roundDown(points[0].getY());
        float x2 = (float) MathHelper.roundDown(points[1].getX());
        float y2 = (float) MathHelper.roundDown(points[1].getY());

        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Applies a node's own transform and clip on top of the current context state. Each call must
     * be matched by releaseLayer with the same node, so the two flag checks agree and the stack
     * stays balanced.
     */
    private void applyLayer(Paintable aps) {
        Matrix2 transform = graphics.getTransform();
        if (StateFlags.hasTransform(aps)) {
            // Saved transforms are stacked so nested layers restore in order. Only one saved
            // origin is held, and a nested layer overwrites it.
            savedTransforms.add(transform.copy());

            Matrix2 layerMatrix = MatrixUtils.toMatrixData(aps.getTransformData());
            try {
                // The layer matrix is multiplied into the current transform, so child coordinates
                // are relative to the parent layer; the temporary matrix is disposed even if
                // multiplication throws.
                graphics.multiplyTransform(layerMatrix, 0);
            } finally {
                layerMatrix.dispose();
            }
        }

        if (StateFlags.hasClip(aps)) {
            savedOpacities.setValue(graphics.getState().getOrigin());
            // The node's clip geometry is visited by a ClipOperation to build a region, which is
            // then applied to the context with mode 1.
            ClipOperation clip = new ClipOperation();
            aps.getClip().accept(clip);

            graphics.applyClip(clip.getClipRegion(), 1);
        }
    }

    /**
     * Undoes applyLayer: the clip's saved origin is restored first, and then the saved transform
     * is popped from the top of the stack.
     */
    private void releaseLayer(Paintable aps) {
        if (StateFlags.hasClip(aps)) {
            graphics.setOrigin((PointF2) savedOpacities.getValue());
        }

        if (StateFlags.hasTransform(aps)) {
            graphics.setTransform(savedTransforms.remove(savedTransforms.size() - 1));
        }
    }

    /**
     * Links a path's effective pen, stored as fill, and brush, stored as clip, to the entry of the
     * enclosing path, so popState can walk back up one level after each path.
     */
    private static class StateNode {
        private ArrowTip fill;
        private Background clip;
        private StateNode parent;

        /**
         * @return the fill
         */
        public final ArrowTip getFill() {
            return fill;
        }

        /**
         * @param value the fill to set
         */
        public final void setFill(ArrowTip value) {
            fill = value;
        }

        /**
         * @return the clip
         */
        public final Background getClip() {
            return clip;
        }

        /**
         * @param value the clip to set
         */
        public final void setClip(Background value) {
            clip = value;
        }

        /**
         * @return the parent
         */
        public final StateNode getParent() {
            return parent;
        }

        /**
         * @param value the parent to set
         */
        public final void setParent(StateNode value) {
            parent = value;
        }
    }
}
