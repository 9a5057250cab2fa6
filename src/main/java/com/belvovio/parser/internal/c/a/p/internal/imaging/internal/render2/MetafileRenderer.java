/*
 * Draws a tree of shape nodes onto a Graphics2 surface by visiting it: text, filled and stroked
 * paths, and embedded images. renderNode is the entry point. transformPoint and fitScale first
 * build a device transform that places the drawing at an offset and scale, call renderNode, then
 * put the caller's transform back. The visit methods share the graphics field, a path builder that
 * collects figures between visitFill and endFill, and two stacks that saveState and restoreState
 * keep paired for nested transforms and clips. Fill brushes and images created while the surface
 * is inside an update batch are held in a list and disposed once the batch has been ended.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.IdHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Paintable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolylineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.StateStack;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sizes.FloatSize;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.units.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushes.BrushConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typography.FontStyleMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.imaging.internal.fonts.FontCache;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.image.FontStyle;
import com.belvovio.parser.internal.c.a.p.internal.image.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageAttributes;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.image.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Region;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.image.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.shapes.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

import java.util.ArrayList;
import java.util.List;

/**
 * The visit methods read the graphics field that renderNode sets; before the first renderNode call
 * it is null.
 */
class MetafileRenderer extends ElementVisitor {

    /**
     * Collects the current path across calls: visitFill starts it, visitStroke and endStroke open
     * and close figures, visitLine and visitClip append segments, and endFill reads the finished
     * path.
     */
    private final GraphicsPathBuilder pathState = new GraphicsPathBuilder();
    /**
     * Saved copies of the graphics transform, one pushed by each saveState whose paintable has a
     * transform and popped by the matching restoreState.
     */
    private final StateStack transformStack = new StateStack();
    /**
     * Saved clip regions, with null when the surface had no clip, pushed and popped in the same
     * pairing as transformStack.
     */
    private final StateStack clipStack = new StateStack();
    private Graphics2 graphics;
    private ResourceCache stateScope;

    /**
     * Fill brushes and images that were not disposed because the surface was inside an update
     * batch; disposePending releases and empties them after the batch is ended.
     */
    private final List<Disposable> disposables = new ArrayList<Disposable>();
    /**
     * String format passed to every drawString call and glyph figure; being static, it is shared
     * by all renderer instances.
     */
    private static final StringFormat2 defaultBrush = new StringFormat2();

    /**
     * Keeps the linear part of the current transform but passes its translation, and the extra
     * offset (x, y), through scaleToPageUnit, so both are in the same units before the offset is
     * appended with translate.
     */
    private static Matrix2 toDeviceTransform(Graphics2 graphics, float x, float y) {
        Matrix2 transform = graphics.getTransform();
        PointF2 origin = scaleToPageUnit(new PointF2(transform.getM31(), transform.getM32()), graphics);
        float[] m = transform.getElements();
        Matrix2 deviceTransform = new Matrix2(m[0], m[1], m[2], m[3], origin.getX(), origin.getY());
        PointF2 offset = scaleToPageUnit(new PointF2(x, y), graphics);
        deviceTransform.translate(offset.getX(), offset.getY(), 0);
        return deviceTransform;
    }

    /**
     * Converts a point for the current page unit and then multiplies by the page scale. The
     * argument is changed in place before a new point is returned, so callers pass a fresh point.
     * For units 0 and 3 only the page scale applies: with page scale 2, (5, 7) becomes (10, 14).
     */
    private static PointF2 scaleToPageUnit(PointF2 point, Graphics2 graphics) {
        switch (graphics.getPageUnit()) {
            case 1:
                // For unit 1 a fixed 100 replaces the device resolution once both axes reach 300
                // DPI; below that each axis uses its own DPI.
                if (graphics.getDpiX() >= 300 && graphics.getDpiY() >= 300) {
                    point.setX((float) MathHelper.convert(point.getX(), 100.0));
                    point.setY((float) MathHelper.convert(point.getY(), 100.0));
                } else {
                    point.setX((float) MathHelper.convert(point.getX(), graphics.getDpiX()));
                    point.setY((float) MathHelper.convert(point.getY(), graphics.getDpiY()));
                }
                break;

            case 0:
            case 3:
                break;

            case 2:
                point.setX((float) MathHelper.convert(point.getX(), graphics.getDpiX()));
                point.setY((float) MathHelper.convert(point.getY(), graphics.getDpiY()));
                break;

            case 4:
                point.setX((float) MathHelper.convertInches((point.getX())));
                point.setY((float) MathHelper.convertInches((point.getY())));
                break;


            case 5:
                point.setX((float) MathHelper.convert(point.getX(), 300.0));
                point.setY((float) MathHelper.convert(point.getY(), 300.0));
                break;

            case 6:
                point.setX((float) MathHelper.convertMillimeters((point.getX())));
                point.setY((float) MathHelper.convertMillimeters((point.getY())));
                break;

            // Any page unit outside 0 to 6 stops the conversion with an exception.
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        return new PointF2(point.getX() * graphics.getPageScale(), point.getY() * graphics.getPageScale());
    }

    /**
     * Reverses scaleToPageUnit by dividing by the factor it gives for (1, 1); with a factor of 2
     * on both axes, (10, 4) becomes (5, 2).
     */
    private static PointF2 unscaleFromPageUnit(PointF2 point, Graphics2 graphics) {
        PointF2 unit = scaleToPageUnit(new PointF2(1, 1), graphics);
        return new PointF2(point.getX() / unit.getX(), point.getY() / unit.getY());
    }

    /**
     * Switches to page unit 3 and page scale 1 for the visit and sets them back to the caller's
     * values afterwards. The font cache, the deferred resources and stateScope are released in
     * finally blocks.
     */
    public void renderNode(ChildItem node, Graphics2 graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        int pageUnit = graphics.getPageUnit();
        graphics.setPageUnit(3);
        float pageScale = graphics.getPageScale();
        graphics.setPageScale(1);

        this.graphics = graphics;

        if (this.graphics.getTransform() == null) {
            this.graphics.setTransform(new Matrix2());
        }

        this.stateScope = new ResourceCache();
        try {
            // The font cache is discarded and rebuilt so each render starts with a fresh instance;
            // the finally block below discards it again.
            FontCache.disposeInstance();
            try {
                FontCache.getInstance().initialize(true);
                // A node that reports itself as not renderable is skipped, so nothing is drawn for
                // it.
                if (node.isRenderable()) {
                    node.accept(this);
                }
            } finally {
                // When the caller has an update batch open, ending and at once restarting it
                // closes the batch that used the deferred brushes and images before disposePending
                // releases them, and still leaves a batch open for the caller.
                if (graphics.isInBeginUpdateCall()) {
                    graphics.endUpdate();
                    graphics.beginUpdate();
                }

                disposePending();
                FontCache.disposeInstance();
            }
        } finally {
            this.stateScope.dispose();
        }

        graphics.setPageScale(pageScale);
        graphics.setPageUnit(pageUnit);
    }

    /**
     * Disposes each deferred resource in insertion order and clears the list, so a second call
     * does nothing until more are deferred.
     */
    private void disposePending() {
        for (Disposable disposable : this.disposables) {
            disposable.dispose();
        }
        this.disposables.clear();
    }

    /**
     * Renders the node moved to (x, y) and scaled by scale on both axes, and returns size
     * converted back out of page units and multiplied by scale. Example: with a unit factor of 1
     * and scale 2, a size of (50, 30) returns (100, 60).
     */
    public SizeF2 transformPoint(ChildItem node, SizeF2 size, Graphics2 graphics, float x, float y, float scale) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        if (scale <= 0) {
            throw new ArgumentOutOfRangeException("scale");
        }

        // An already open batch is ended and its deferred resources disposed first, so this render
        // runs in its own batch; the finally block reopens a batch only in that case.
        boolean inBeginUpdateCall = graphics.isInBeginUpdateCall();
        if (inBeginUpdateCall) {
            graphics.endUpdate();
            disposePending();
        }

        graphics.beginUpdate();
        try {
            if (graphics.getTransform() == null) {
                graphics.setTransform(new Matrix2());
            }

            Matrix2 transformed = toDeviceTransform(graphics, x, y);
            transformed.scale(scale, scale, 0);

            Matrix2 transform = graphics.getTransform();
            graphics.setTransform(transformed);
            renderNode(node, graphics);
            graphics.setTransform(transform);

            PointF2 point = unscaleFromPageUnit(size.toPointF(), graphics);
            return new SizeF2(point.getX() * scale, point.getY() * scale);
        } finally {
            graphics.endUpdate();
            disposePending();

            if (inBeginUpdateCall) {
                graphics.beginUpdate();
            }
        }
    }

    /**
     * Stretches the node to fill a width by height box at (x, y), scaling each axis by its own
     * factor, and returns the smaller factor. Example: with a unit factor of 1, a 200 by 100 box
     * and a size of 100 by 100 give scaleX 2 and scaleY 1; the drawing is stretched 2:1 and 1 is
     * returned. Unlike transformPoint, it opens no update batch of its own.
     */
    public float fitScale(ChildItem node, SizeF2 size, Graphics2 graphics, float x, float y, float width, float height) {
        if (node == null) {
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

        if (graphics.getTransform() == null) {
            graphics.setTransform(new Matrix2());
        }

        Matrix2 transformed = toDeviceTransform(graphics, x, y);

        PointF2 point = scaleToPageUnit(new PointF2(width, height), graphics);
        float scaleX = point.getX() / size.getWidth();
        float scaleY = point.getY() / size.getHeight();

        float minScale = MathUtils.min(scaleX, scaleY);
        transformed.scale(scaleX, scaleY, 0);

        Matrix2 transform = graphics.getTransform();
        graphics.setTransform(transformed);
        renderNode(node, graphics);
        graphics.setTransform(transform);

        return minScale;
    }

    @Override
    public void visitText(TextShape text) {
        // Text with a font size below 0.1 is not drawn, and no state has been saved yet, so
        // nothing needs restoring.
        if (text.getFont().getSize() < (float) 0.1) {
            return;
        }

        saveState(text);
        PointF2 location = new PointF2(text.getX(), text.getY());
        // Bit 1 of the flags asks for filled text. A brush of type 0 is cast to ColorBrush and
        // drawn only when its colour differs from transparent; a brush of any other type is drawn.
        if ((text.getFlags() & 1) == 1)
        {
            if (text.getBrush() != null && (text.getBrush().getType() != 0 || Color2.isNotEqual(((ColorBrush) text.getBrush()).getColor(), Color2.TRANSPARENT)))
            {
                Brush2 brush = BrushConverter.convertBrush(text.getBrush());

                float fontSize = text.getFont().getSize();
                Font2 font = null;
                try {
                    font = new Font2(text.getFont().getFamilyName(), fontSize, FontStyleMapper.toFontStyle(text.getFont().getStyle()), 2);
                    // shift the text origin left by a font-size-relative offset
                    location.setX(location.getX() - (fontSize * 0.168F));
                    // Example: a font size of 10 moves x left by 1.68. location is shared with the
                    // outline branch below, so an outline drawn in the same call starts from the
                    // shifted point.
                    graphics.drawString(text.getText(), font, brush, location.Clone(), defaultBrush);
                    // The format indices follow the array order: {2} is the output font name, {3}
                    // and {4} the input and output styles, {5} and {6} the input and output italic
                    // flags.
                    ErrorLogger.log(StringUtils.format("DrawString, text=\"{0}\", input font=\"{1}\", input fontstyle=\"{3}\", input italic={5}, output font=\"{2}\", output fontstyle=\"{4}\", output italic={6}",
                            new Object[]{text.getText(), text.getFont().getFamilyName(), font.getName(), EnumNames.getEnumName(FontStyle.class, text.getFont().getStyle()), FontStyle.toString(FontStyle.class, font.getStyle()), Boolean.valueOf(text.getFont().isItalic()), Boolean.valueOf(font.getItalic())}));
                } finally {
                    // The brush is disposed at once only outside an update batch.
                    if (!graphics.isInBeginUpdateCall()) {
                        brush.dispose();
                    }
                }
            }
        }

        // Bit 2 asks for an outline and is tested apart from bit 1, so text with flags 3 is filled
        // and then outlined.
        if ((text.getFlags() & 2) == 2)
        {
            if (text.getText() != null && text.getOutline() != null)
            {
                if (text.getOutline().getBrush() != null && (text.getOutline().getBrush().getType() != 0 || Color2.isNotEqual(((ColorBrush) text.getOutline().getBrush()).getColor(), Color2.TRANSPARENT)))
                {
                    // Outlines whose alpha scale is 0.0001 or less are skipped.
                    if (text.getAlphaScale() > 0.0001F) {
                        GraphicsPath2 path = new GraphicsPath2();

                        Font2 font = new Font2(text.getFont().getFamilyName(), text.getFont().getSize(), FontStyleMapper.toFontStyle(text.getFont().getStyle()), 2);
                        RasterImageBase figure = new RasterImageBase();
                        // The glyph box is sized from the source font's own measurement of the
                        // text and placed at the current location; it is wrapped in a one-figure
                        // path so drawPath strokes the text shape with the outline pen.
                        FloatSize measured = text.getFont().measure(text.getText());
                        SizeF2 size = new SizeF2(measured.getWidth(), measured.getHeight());
                        figure.addShape(new GlyphInfo(text.getText(), new RectangleF2(location, size), font, defaultBrush));
                        path.addFigure(figure);
                        Pen2 pen = ColorConverter.convert(text.getOutline());
                        graphics.drawPath(pen, path);
                    }
                }
            }
        }

        restoreState(text);
    }

    /**
     * A canvas draws nothing itself; it only brackets its children with a saved and restored
     * transform and clip.
     */
    @Override
    public void visitPath(Canvas canvas) {
        saveState(canvas);
    }

    @Override
    public void endPath(Canvas canvas) {
        restoreState(canvas);
    }

    /**
     * State is saved before the path starts, so the paintable's transform and clip are active when
     * endFill fills and strokes.
     */
    @Override
    public void visitFill(PathShape fill) {
        saveState(fill);

        this.pathState.beginPath(fill);
    }

    @Override
    public void endFill(PathShape fill) {
        // The path is finished before any drawing; the fill is painted first and the pen second,
        // so the stroke lies over the fill.
        this.pathState.endPath(fill);

        if (fill.getBrush() != null) {
            Brush2 brush = BrushConverter.convertBrush(fill.getBrush());

            try {
                this.graphics.fillPath(brush, this.pathState.getPath());
            } finally {
                // Inside an update batch the brush is kept in disposables until the batch is ended
                // instead of being disposed now.
                if (brush != null) {
                    if (!this.graphics.isInBeginUpdateCall()) {
                        brush.dispose();
                    } else {
                        this.disposables.add(brush);
                    }
                }
            }
        }

        if (fill.getPen() != null) {
            Pen2 pen = ColorConverter.convert(fill.getPen());
            graphics.drawPath(pen, pathState.getPath());
        }

        // Restoring comes after all drawing for this fill and undoes the transform and clip that
        // visitFill applied.
        restoreState(fill);
    }

    /**
     * Figures and segments only feed pathState; nothing reaches the surface until endFill.
     */
    @Override
    public void visitStroke(PathFigure stroke) {
        this.pathState.beginFigure(stroke);
    }

    @Override
    public void endStroke(PathFigure stroke) {
        this.pathState.closeFigure(stroke);
    }

    @Override
    public void visitLine(PolylineSegment line) {
        this.pathState.addPolyline(line);
    }

    /**
     * Appends the Bezier segment to the figure being built in pathState.
     */
    @Override
    public void visitClip(BezierSegment2 bezier) {
        this.pathState.addBezier(bezier);
    }

    /**
     * If drawing the filter's data throws a runtime exception, the filter is rasterized and drawn
     * once more; a failure on that second attempt reaches the caller.
     */
    @Override
    public void visitImage(FilterElement filter) {
        try {
            drawImageNode(filter);
        } catch (RuntimeException e) {
            // repeat operation with rasterized image
            drawImageNode(FilterElement.rasterize(filter));
        }
    }

    private void drawImageNode(FilterElement filter) {
        // The image is decoded from the filter's data starting at offset 0, with caching turned on
        // for the source.
        ImageSource imageSource = new ImageSource();
        imageSource.setUseCache(true);
        Image2 image = Image2.loadFromDataAt(new MemoryStream2(filter.getData()), 0L, imageSource);
        try {
            IdHelper rectTransform = filter.getImageTransform();

            ImageAttributes imageAttributes = new ImageAttributes();
            if (filter.getColorKey() != null) {
                imageAttributes.setColorKey(ColorConverter.convert(filter.getColorKey().getLow()),
                        ColorConverter.convert(filter.getColorKey().getHigh()));
            }

            int unit = 2;
            RectangleF2 srcRect = RectangleF2.to_RectangleF(image.getBounds());

            RectangleF2 destRect = ColorConverter.convert(filter.getBounds());

            // The three points are the top-left, top-right and bottom-left corners of destRect, in
            // that order. Example: bounds at (10, 20) with size 30 by 40 give (10, 20), (40, 20)
            // and (10, 60).
            PointF2[] destPoints = new PointF2[] { destRect.getLocation(), new PointF2(destRect.getX() + destRect.getWidth(),
                    destRect.getY()), new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight()) };

            // A non-identity image transform changes the source rectangle, that is the part of the
            // image taken, while the destination corners stay as computed.
            if (!IdHelper.isIdentity(rectTransform)) {
                srcRect = ColorConverter.convert(rectTransform.transformRect(NamedClassItem.wrap(srcRect)));
            }

            graphics.drawImage(image, destPoints, srcRect, unit, imageAttributes);
        } finally {
            // The image is closed at once only outside an update batch; inside one it is deferred
            // to disposables.
            if (!this.graphics.isInBeginUpdateCall()) {
                image.close();
            } else {
                this.disposables.add(image);
            }
        }
    }

    /**
     * Applies a paintable's own transform and clip on top of the current ones and saves the
     * previous values on the stacks. restoreState must later get the same paintable so that pushes
     * and pops stay paired.
     */
    private void saveState(Paintable paintable) {
        if (DxfRecord.hasTransform(paintable)) {
            Matrix2 transform = this.graphics.getTransform();
            // The matrix is rebuilt from its elements so the stack holds its own matrix and not
            // the object returned by getTransform.
            transform = new Matrix2(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(),
                    transform.getM31(), transform.getM32());
            this.transformStack.push(transform);
            Matrix2 paintTransform = ColorConverter.convert(paintable.getTransform());
            graphics.multiplyTransform(paintTransform, 0);
        }
        if (DxfRecord.hasClip(paintable)) {
            // The previous clip is deep-cloned before the intersection below changes the clip in
            // place; null records that there was no clip.
            this.clipStack.push(graphics.getClip() != null ? graphics.getClip().deepClone() : null);

            ClipPathBuilder clipBuilder = new ClipPathBuilder();
            paintable.getClipElement().accept(clipBuilder);
            // The clip region is mapped through the current transform, which at this point already
            // includes the paintable's own transform.
            if (clipBuilder.getClipRegion() != null && graphics.getTransform() != null) {
                clipBuilder.getClipRegion().transform(graphics.getTransform());
            }
            // With no existing clip the new region becomes the clip; otherwise the clip is
            // narrowed to the overlap of both.
            if (graphics.getClip() == null) {
                graphics.setClip(clipBuilder.getClipRegion());
            } else {
                graphics.getClip().intersect(clipBuilder.getClipRegion());
            }
        }
    }

    /**
     * Pops in the reverse order of saveState, clip first and then transform; a null clip is put
     * back when none was set before.
     */
    private void restoreState(Paintable paintable) {
        if (DxfRecord.hasClip(paintable)) {
            graphics.setClip((Region) this.clipStack.pop());
        }

        if (DxfRecord.hasTransform(paintable)) {
            graphics.setTransform((Matrix2) this.transformStack.pop());
        }
    }
}
