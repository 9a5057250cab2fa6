/*
 * Renders a tree of drawing nodes onto a Graphics2 by acting as an ElementVisitor. renderNode
 * fixes the page settings, opens an update block and lets the node call back into the text, path
 * and image methods. Nodes carrying a transform or clip are wrapped by pushState and popState,
 * which share two stacks, so nested nodes restore the outer state in reverse order. Path callbacks
 * feed one shared GraphicsPathBuilder that renderPath fills and strokes. Brushes and images
 * created while drawing are collected and disposed once the update block has closed, and
 * scalePoint and computeFitScale wrap renderNode with a temporary offset-and-scale transform.
 */
package com.belvovio.parser.internal.imaging.internal.rendering2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2.ClipBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2.GraphicsPathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.SolidColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.IdHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Paintable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.nodes.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.nodes.PathShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.containers.PointSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.measure.TextExtent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.imaging.internal.fonts.FontCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushes.BrushConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.image.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.image.ColorKey;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.image.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.ClipRegion;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.image.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.shapes.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public class GraphicsNodeRenderer extends ElementVisitor {
    /**
     * One StringFormat2 is shared by every renderer instance and used both for drawString and for
     * laying out outlined text glyphs.
     */
    private static final StringFormat2 sharedInstance = new StringFormat2();

    private final Graphics2 graphics;
    /**
     * Transforms saved by pushState and popped by popState for the same node, so each pop returns
     * the transform that was current before the matching push.
     */
    private final PointSequence<Matrix2> transformStack;
    /**
     * Clips saved in the same push/pop pairing; a null entry stands for "no clip" and is restored
     * as such.
     */
    private final PointSequence<ClipRegion> clipStack;
    /**
     * Accumulates the geometry of the path currently being visited, from beginPathNode through
     * renderPath.
     */
    private final GraphicsPathBuilder paintState;
    /**
     * Brushes and images handed to the graphics during a render; they are disposed and cleared at
     * the end of renderNode.
     */
    private final ObjectList<Disposable> disposables;

    public GraphicsNodeRenderer(Graphics2 graphics) {
        if (graphics == null)
            throw new ArgumentNullException("Specified com.aspose.imaging.Graphics instance is null.");

        this.graphics = graphics;
        // Ensures a transform exists, since buildTransform and pushState read and copy it without
        // a null check.
        if (this.graphics.getTransform() == null) {
            this.graphics.setTransform(new Matrix2());
        }

        // setup various required stuff
        transformStack = new PointSequence<>();
        clipStack = new PointSequence<>();
        paintState = new GraphicsPathBuilder();
        disposables = new ObjectList<>();
    }

    //region Common methods
    public final void renderNode(ChildItem node) {
        if (node == null)
            throw new ArgumentNullException("Specified node is null.");

        // Page unit and scale are saved so they can be put back afterwards; during the visit unit
        // 3 with scale 1 is used, which toDeviceUnits passes through unchanged.
        int pageUnit = graphics.getPageUnit();
        float pageScale = graphics.getPageScale();

        graphics.setPageUnit(3);
        graphics.setPageScale(1F);

        // start rendering
        graphics.beginUpdate();
        ResourceCache resourceCache = new ResourceCache();
        try {
            // The font cache is discarded and rebuilt before the visit and discarded again
            // afterwards, so fonts from another render are not carried into or out of this one.
            FontCache.disposeInstance();
            try {
                FontCache.getInstance().initialize(true);
                if (node.isRenderable()) {
                    node.accept(this);
                }
            } finally {
                // If the visit left the update block open, it is ended and a new one begun, which
                // keeps the single endUpdate after the try blocks paired with an open beginUpdate.
                if (graphics.isInBeginUpdateCall()) {
                    graphics.endUpdate();
                    graphics.beginUpdate();
                }
                FontCache.disposeInstance();
            }
        } finally {
            resourceCache.dispose();
        }
        // Disposables are released only after endUpdate, so nothing drawn in this update is
        // disposed while the block is still open.
        graphics.endUpdate();

        // dispose created disposables and clear them
        Iterator iterator = disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ((Disposable) iterator.next()).dispose();
            }
        } finally {
            // The iterator itself is also disposed when it implements Disposable.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Clearing keeps already disposed objects from being disposed again on the next render.
        disposables.clear();

        // restore original settings
        graphics.setPageScale(pageScale);
        graphics.setPageUnit(pageUnit);
    }
    //endregion

    //region GrDocument graphics methods
    public final SizeF2 scalePoint(ChildItem node, SizeF2 size, float x, float y, float scale) {
        if (node == null)
            throw new ArgumentNullException("Specified node is null.");
        if (scale <= 0)
            throw new ArgumentOutOfRangeException("Specified scale is out of range.");

        // The new transform keeps the current linear part, moves the origin by (x, y) in device
        // units, and is then scaled uniformly.
        Matrix2 scaled = buildTransform(graphics, x, y);
        scaled.scale(scale, scale, 0);

        // temporally replace original transform
        Matrix2 transform = graphics.getTransform();
        graphics.setTransform(scaled);
        // renderNode draws with the temporary transform, and restoring it afterwards leaves the
        // caller's transform as it was.
        renderNode(node);
        graphics.setTransform(transform);

        // The size is converted from device units to page units using the settings renderNode
        // restored, then multiplied by scale; with unit 0, page scale 2 and scale 3, size (10, 14)
        // gives (15, 21).
        PointF2 point = toPageUnits(size.toPointF().Clone(), graphics).Clone();
        return new SizeF2(point.getX() * scale, point.getY() * scale);
    }

    public final float computeFitScale(ChildItem node, SizeF2 size, float x, float y, float width, float height) {
        if (node == null)
            throw new ArgumentNullException("Specified node is null.");
        if (width <= 0)
            throw new ArgumentOutOfRangeException(StringUtils.format("Specified width is out of range (" + "{" + 0 + "}).", new Object[]{width}));
        if (height <= 0)
            throw new ArgumentOutOfRangeException(StringUtils.format("Specified height is out of range (" + "{" + 0 + "}).", new Object[]{height}));

        Matrix2 scaled = buildTransform(this.graphics, x, y);

        // The target box is converted to device units and the smaller of the two ratios is taken,
        // so the node fits in both directions; a 200 by 100 box for a 400 by 100 size gives
        // min(0.5, 1.0) = 0.5 at unit 0 and page scale 1.
        PointF2 point = toDeviceUnits(new PointF2(width, height), this.graphics);
        float scale = MathUtils.min(point.getX() / size.getWidth(), point.getY() / size.getHeight());
        scaled.scale(scale, scale, 0);

        // temporally replace original transform
        Matrix2 transform = this.graphics.getTransform();
        this.graphics.setTransform(scaled);
        // Renders with the fitted transform, restores the caller's transform, and returns the
        // fitted scale.
        this.renderNode(node);
        this.graphics.setTransform(transform);

        return scale;
    }
    //endregion

    //region Document graphics methods
    @Override
    public void renderText(TextShape shape) {
        // Text smaller than 0.1 is skipped before any state is pushed, so no popState is needed on
        // this path.
        if (shape.getStyle().getSize() < 0.1f) {
            return;
        }

        pushState(shape);

        PointF2 location = new PointF2(shape.getX(), shape.getY());
        // Flag bit 1 enables filling; a brush of type 0 is cast to SolidColorBrush and drawn only
        // when its color differs from transparent.
        if ((shape.getFlags() & 1) == 1 && shape.getBrush() != null &&
                (shape.getBrush().getBrushType() != 0 || Color2.isNotEqual(((SolidColorBrush) shape.getBrush()).getColor(), Color2.TRANSPARENT))) {
            Brush2 brush = convertBrush(shape.getBrush());
            Font2 font = new Font2(shape.getStyle().getFamily(), shape.getStyle().getSize(), ObjectConverter.toFontStyle(shape.getStyle().getStyle()), 2);
            // The x position is moved left by 0.168 of the font size, for example by 1.68 for size
            // 10; this shifted location is also used by the outline below.
            location.setX(location.getX() - shape.getStyle().getSize() * 0.168f);

            graphics.drawString(shape.getText(), font, brush, location.Clone(), sharedInstance);
            disposables.addItem(brush);
        }

        // Flag bit 2 enables the outline, which also needs text, an outline whose brush is not a
        // transparent solid color, and a width above 0.0001.
        if ((shape.getFlags() & 2) == 2 && shape.getText() != null && shape.getOutline() != null &&
                shape.getOutline().getBrush() != null && (shape.getOutline().getBrush().getBrushType() != 0 || Color2.isNotEqual(((SolidColorBrush) shape.getOutline().getBrush()).getColor(), Color2.TRANSPARENT)) &&
                shape.getWidth() > 0.0001F) {
            GraphicsPath2 path = new GraphicsPath2();

            Font2 font = new Font2(shape.getStyle().getFamily(), shape.getStyle().getSize(), ObjectConverter.toFontStyle(shape.getStyle().getStyle()), 2);
            RasterImageBase imageBase = new RasterImageBase();
            // The glyphs are placed in a rectangle at the location, sized by the style's
            // measurement of the text, then turned into a path and stroked with the outline pen.
            TextExtent textSize = shape.getStyle().measure(shape.getText());
            SizeF2 size = new SizeF2(textSize.getWidth(), textSize.getHeight());
            imageBase.addShape(new GlyphInfo(shape.getText(), new RectangleF2(location, size), font, sharedInstance));
            path.addFigure(imageBase);
            Pen2 pen = ColorConverter.toPen(shape.getOutline());

            graphics.drawPath(pen, path);
        }

        // Pops the same node that was pushed so the transform and clip stacks stay balanced.
        popState(shape);
    }
    //endregion

    //region ContentTree methods
    @Override
    public void renderStateNode(Canvas canvas) {
        pushState(canvas);
    }

    @Override
    public void restoreStateNode(Canvas canvas) {
        popState(canvas);
    }
    //endregion

    //region Paint methods
    @Override
    public void beginPathNode(PathShape path) {
        // State pushed here is popped in renderPath, so the figures and segments in between are
        // built under this path's transform and clip.
        pushState(path);
        paintState.beginPath(path);
    }

    @Override
    public void renderPath(PathShape path) {
        // The path is finished before drawing; the fill is painted first and the pen stroke after,
        // so the stroke lies over the fill.
        paintState.endPath(path);

        if (path.getBrush() != null) {
            Brush2 brush = convertBrush(path.getBrush());
            graphics.fillPath(brush, paintState.getPath());
            disposables.addItem(brush);
        }
        if (path.getPen() != null) {
            Pen2 pen = ColorConverter.toPen(path.getPen());
            graphics.drawPath(pen, paintState.getPath());
        }

        popState(path);
    }

    @Override
    public void applyPaintState(PathFigure figure) {
        // Starts a figure in the path opened by beginPathNode; the segment callbacks below add to
        // it and restorePaintState closes it.
        paintState.beginFigure(figure);
    }

    @Override
    public void restorePaintState(PathFigure figure) {
        paintState.closeFigure(figure);
    }

    @Override
    public void applyStyle(PolyLineSegment segment) {
        paintState.addPolyline(segment);
    }

    @Override
    public void applyStrokeStyle(BezierSegment2 segment) {
        paintState.addBezier(segment);
    }
    //endregion

    //region Images methods
    @Override
    public void renderImage(FilterElement element) {
        // On a runtime exception the draw is tried once more with the element returned by
        // FilterElement.fromElement; an exception from that second try propagates.
        try {
            drawImageNode(element);
        } catch (RuntimeException e) {
            drawImageNode(FilterElement.fromElement(element));
        }
    }
    //endregion

    //region Private methods
    //region Common
    private static Matrix2 buildTransform(Graphics2 graphics, float x, float y) {
        // get current settings of transform
        Matrix2 transform = graphics.getTransform();

        // Only the translation is converted to device units; the four linear elements are copied
        // as they are.
        PointF2 origin = toDeviceUnits(new PointF2(transform.getM31(), transform.getM32()), graphics);
        float[] elements = transform.getElements();
        Matrix2 result = new Matrix2(elements[0], elements[1], elements[2], elements[3], origin.getX(), origin.getY());
        // The target offset is converted the same way and applied as a translation to the rebuilt
        // matrix.
        PointF2 offset = toDeviceUnits(new PointF2(x, y), graphics);

        // apply target offset
        result.translate(offset.getX(), offset.getY(), 0);

        return result;
    }

    /**
     * The passed point is modified in place before the scaled copy is returned, so callers pass
     * fresh or cloned points.
     */
    private static PointF2 toDeviceUnits(PointF2 point, Graphics2 graphics) {
        // Each page unit has its own conversion, then the page scale is applied; units 0 and 3
        // only get the scale, so (5, 7) at scale 2 becomes (10, 14), and an unknown unit throws
        // InvalidOperationException.
        switch (graphics.getPageUnit()) {
            case 0:
            case 3:
                // nothing to do
                break;
            case 1:
                // For unit 1, a fixed argument of 100 replaces the DPI when both DPI values are at
                // least 300.
                if (graphics.getDpiX() >= 300 && graphics.getDpiY() >= 300) {
                    point.setX((float) MathHelper.scale(point.getX(), 100));
                    point.setY((float) MathHelper.scale(point.getY(), 100));
                } else {
                    point.setX((float) MathHelper.scale(point.getX(), graphics.getDpiX()));
                    point.setY((float) MathHelper.scale(point.getY(), graphics.getDpiY()));
                }
                break;
            case 2:
                point.setX((float) MathHelper.scale(point.getX(), graphics.getDpiX()));
                point.setY((float) MathHelper.scale(point.getY(), graphics.getDpiY()));
                break;
            case 4:
                point.setX((float) MathHelper.inchScale(point.getX()));
                point.setY((float) MathHelper.inchScale(point.getY()));
                break;
            case 5:
                point.setX((float) MathHelper.scale(point.getX(), 300));
                point.setY((float) MathHelper.scale(point.getY(), 300));
                break;
            case 6:
                point.setX((float) MathHelper.millimeterScale(point.getX()));
                point.setY((float) MathHelper.millimeterScale(point.getY()));
                break;
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        return new PointF2(point.getX() * graphics.getPageScale(), point.getY() * graphics.getPageScale());
    }

    private static PointF2 toPageUnits(PointF2 point, Graphics2 graphics) {
        // Divides by the device size of one page unit, the inverse of toDeviceUnits; with unit 0
        // and scale 2 a unit maps to (2, 2), so (10, 14) becomes (5, 7).
        PointF2 unit = toDeviceUnits(new PointF2(1, 1), graphics);
        return new PointF2(point.getX() / unit.getX(), point.getY() / unit.getY());
    }

    private void pushState(Paintable node) {
        if (DxfRecord.hasTransform(node)) {
            // save current transform parameters
            Matrix2 transform = graphics.getTransform();
            // The current transform is copied into a new matrix so the multiplyTransform below
            // cannot change the saved value.
            Matrix2 saved = new Matrix2(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(), transform.getM31(), transform.getM32());
            transformStack.push(saved);

            // apply all specified transforms
            Matrix2 multiplier = ColorConverter.toMatrix(node.getTransform());
            // The node's transform is multiplied onto the current one, so nested transforms
            // compose.
            graphics.multiplyTransform(multiplier, 0);
        }

        if (DxfRecord.hasClip(node)) {
            // The current clip, if any, is saved as a deep clone. It is then narrowed to the node's
            // path, or replaced by that path when no clip is set.
            ClipRegion currentClip = graphics.getClip();
            // Null is pushed when there is no clip, so popState restores the no-clip state through
            // setClip(null).
            clipStack.push(currentClip != null ? currentClip.deepClone() : null);
            ClipBuilder builder = new ClipBuilder();
            node.getPath().accept(builder);
            if (graphics.getClip() != null) {
                graphics.getClip().intersect(builder.getClipRegion());
            } else {
                graphics.setClip(builder.getClipRegion());
            }
        }
    }

    private void popState(Paintable node) {
        if (DxfRecord.hasClip(node)) {
            // Clip is restored before transform, the reverse of pushState, and the same DxfRecord
            // tests decide both, so pushes and pops pair up.
            graphics.setClip(clipStack.pop());
        }

        if (DxfRecord.hasTransform(node)) {
            graphics.setTransform(transformStack.pop());
        }
    }
    //endregion

    //region Images
    private void drawImageNode(FilterElement element) {
        ImageSource source = new ImageSource();
        source.setAutoCache(true);
        // The buffer size hint is taken from the image behind the target graphics.
        source.setBufferSizeHint(graphics.getImage().getBufferSizeHint());

        Image2 image = Image2.load(new MemoryStream2(element.getStream()), 0L, source);

        // check if specific area should be used
        RectangleF2 bounds, destination;
        IdHelper id = element.getId();
        ColorKey colorKey = null;
        // A color key is built only when the element has one, from its first and second colors;
        // otherwise null goes to drawImage.
        if (element.getColorKey() != null) {
            colorKey = new ColorKey();
            colorKey.setColorKey(ColorConverter.toColor(element.getColorKey().getFirst()), ColorConverter.toColor(element.getColorKey().getSecond()));
        }

        int interpolation = 2;
        // The source rectangle defaults to the whole image bounds.
        bounds = RectangleF2.to_RectangleF(image.getBounds());

        // The three corners are the top-left, top-right and bottom-left of the destination; for
        // (10, 20, 100, 50) they are (10, 20), (110, 20) and (10, 70).
        RectangleF2 d = ColorConverter.toRectangle(element.getRectangle());
        destination = d;
        // specify target drawing area
        PointF2[] corners = new PointF2[]{d.getLocation(), new PointF2(destination.getX() + destination.getWidth(), destination.getY()), new PointF2(destination.getX(), destination.getY() + destination.getHeight())};

        // With a non-empty id, the id's value for the image bounds replaces the source rectangle,
        // copied into bounds in place.
        if (!IdHelper.isEmpty(id)) {
            ColorConverter.toRectangle(id.getValue(RectangleConverter.convert(bounds))).CloneTo(bounds);
        }

        // draw image on a screen
        graphics.drawImage(image, corners, bounds, interpolation, colorKey);
        // The loaded image is kept for disposal at the end of renderNode rather than disposed
        // here.
        disposables.addItem(image);
    }
    //endregion

    //region Brush
    private static Brush2 convertBrush(ColorBrush brush) {
        // When the brush is assignable to TextRenderer, the converted brush is cast to
        // RenderingContext and given the converted color of the source brush.
        Brush2 result = BrushConverter.convert(brush);
        if (TypeUtils.isAssignable(brush, TextRenderer.class)) {
            RenderingContext context = (RenderingContext) result;
            context.setColor(ColorConverter.toColor(((TextRenderer) brush).getColor()));
        }

        return result;
    }
    //endregion
    //endregion
}
