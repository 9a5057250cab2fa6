/*
 * Keeps drawing state (transform, clip, color, hint and the indices of the pen, brush and font
 * last selected) and turns each drawing call into calls on a RecorderBase. initialize must run
 * first. It supplies the renderer and the DwgObject that turns pens, brushes, fonts and fill modes
 * into native objects, which the renderer registers by index. Most drawing methods first call
 * ensureTransform, which sends the transform and then the clip. Next they select a pen and a brush
 * by index, and only then record the primitive. Transform and clip changes only clear flags, so
 * they reach the renderer lazily on the next draw, and the applied* caches skip selections that
 * would repeat the current one.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.casting.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagecontent.RecorderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagecontent.DwgObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry3.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry3.ShapeGeometry;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.image.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Region2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.brushes.ColorSource;
import com.belvovio.parser.internal.c.a.p.internal.nativeobjects.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.nativeobjects.NativeObject;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.ImageWrapper;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;

/**
 * Subclasses supply createPen and createBrush; everything else is shared state handling.
 */
public abstract class GraphicsContext {
    /**
     * Final and mutated in place by CloneTo, so getColor hands out the live instance that later
     * setColor calls overwrite.
     */
    private final Color2 color = Color2.getEmpty();
    private RecorderBase renderer;
    private DwgObject source;
    private int defaultFillIndex;
    private int defaultStrokeIndex;
    private Matrix2 transform;
    private Region2 clip;
    /**
     * hintIndex is what subclasses request through setHintIndex; appliedHintIndex is what was last
     * sent to the renderer.
     */
    private int hintIndex = -1;
    private int appliedHintIndex = -1;
    /**
     * These caches hold what the renderer currently has selected, so a selectObject, setHint or
     * setFillMode call is skipped when the value is unchanged; -1 at construction, and clearState
     * sets brush, pen and font to -2.
     */
    private int appliedBrushIndex = -1;
    private int appliedPenIndex = -1;
    private int appliedFontIndex = -1;
    /**
     * Dirty flags: false means the renderer's transform or clip must be re-sent before the next
     * primitive.
     */
    private boolean transformApplied = false;
    private boolean clipApplied = false;
    private int appliedFillMode = -1;
    private Object tag;

    /**
     * Must be called before any other method, since every drawing and state method dereferences
     * renderer or source; the default fill and stroke indices are read once here.
     */
    public void initialize(RecorderBase renderer, DwgObject source) {
        this.renderer = renderer;
        this.source = source;
        this.defaultFillIndex = source.getDefaultFillIndex();
        this.defaultStrokeIndex = source.getDefaultStrokeIndex();
    }

    /**
     * Returns a deep copy so callers cannot change the stored clip; null means no clip is set.
     */
    public Region2 getClip() {
        return clip != null ? clip.deepClone() : null;
    }

    /**
     * Sends the region to the renderer at once, then stores a copy and clears clipApplied. The
     * next draw therefore sends it again, mapped through the current transform. The region must be
     * non-null because deepClone is called on it; use resetClip to clear.
     */
    public void setClip(Region2 clip) {
        renderer.setClip(clip);
        this.clip = clip.deepClone();
        invalidateClip();
    }

    /**
     * With no clip the bounds are effectively unlimited: x and y are -Float.MAX_VALUE and width
     * and height are Float.MAX_VALUE.
     */
    public RectangleF2 getClipBounds() {
        if (clip == null) {
            return new RectangleF2(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        }
        return ShapeGeometry.computeBounds(clip);
    }

    public Color2 getColor() {
        return color;
    }

    /**
     * The renderer only hears about a change in ARGB when the new color differs, but the value is
     * always copied into the field.
     */
    public void setColor(Color2 value) {
        if (Color2.op_Inequality(color, value)) {
            renderer.setColor(value.toArgb());
        }
        value.CloneTo(color);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    public RecorderBase getRenderer() {
        return renderer;
    }

    public abstract Size2 createPen();

    protected int getHintIndex() {
        return hintIndex;
    }

    protected void setHintIndex(int value) {
        hintIndex = value;
    }

    public void reset() {
        clearState();
    }

    /**
     * Shared sequence for stroked primitives: transform and clip, default stroke object, the pen
     * in the brush slot, flatness, then the record call.
     */
    public void drawImage(Pen2 pen, Rectangle2 bounds, float offsetX, float offsetY) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        setFlatness(offsetY);
        renderer.recordImage(bounds, offsetX, offsetY);
    }

    public void drawBezierCurve(Pen2 pen, Point2 start, Point2 control1, Point2 control2, Point2 end) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        renderer.recordPoints(new Point2[]{start, control1, control2, end});
    }

    /**
     * The count must be 3n+1: a start point plus three points per cubic segment. For example 7
     * passes (7 % 3 == 1, two segments), while 6 throws before any state is sent.
     */
    public void drawPolyCurve(Pen2 pen, Point2[] points) {
        if (points.length % 3 != 1) {
            throw new ArgumentOutOfRangeException("The number of points in the array should be a multiple of 3 plus 1, such as 4, 7, or 10.");
        }
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        renderer.recordPoints(points);
    }

    public void fillRect(Pen2 pen, Rectangle2 rectangle) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        renderer.recordRect(rectangle.Clone());
    }

    /**
     * Here the Brush2 goes through applyPen into the pen slot and the fill uses the default brush,
     * the reverse of the Pen2-based methods.
     */
    public void drawPatternRect(Brush2 pen, Rectangle2 rectangle) {
        ensureTransform();
        applyPen(pen);
        applyDefaultBrush();
        renderer.recordRect(rectangle);
    }

    /**
     * Draws the whole image at its own size with its top-left at point. For a 40x30 image at
     * (5,10), dest is (5,10,40,30) and src is (0,0,40,30), in unit 2.
     */
    public void drawImageAtPoint(RasterImage4 image, Point2 point) {
        Rectangle2 target = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
        drawImageRegion(image, new Rectangle2(point.getX(), point.getY(), image.getWidth(), image.getHeight()), target, 2);
    }

    /**
     * The renderer may accept the encoded bytes directly; if not, they are decoded and drawn with
     * bounds as the destination and the full bitmap as the source. The nested finally blocks
     * dispose the bitmap and then the stream even when drawing throws.
     */
    public final void drawEncodedImage(byte[] data, Rectangle2 bounds, int unit) {
        if (renderer.tryRecordEncoded(data, bounds)) {
            return;
        }

        MemoryStream2 stream = new MemoryStream2(data);
        try {
            RasterImage4 bitmap = (RasterImage4) Image2.loadFromDataStart(stream);
            try {
                drawImageRegion(bitmap, bounds, bitmap.getBounds(), unit);
            } finally {
                bitmap.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The unit check runs before the null check, so a null image with a non-pixel unit still
     * throws. Only transform and clip are applied; no pen or brush is selected.
     */
    public void drawImageRegion(RasterImage4 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        // only the pixel unit (2) is supported
        if (srcUnit != 2) {
            throw new ArgumentOutOfRangeException("srcUnit", "Support only Pixel unit");
        }
        if (image == null) {
            return;
        }

        ImageWrapper wrapper = ObjectItem.wrap(image);
        ensureTransform();
        renderer.recordImageRegion(wrapper, srcRect, destRect);
    }

    public void drawLine(Pen2 pen, Point2 start, Point2 end) {
        drawRectangle(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    /**
     * The Brush2 is selected as the pen and the Pen2 as the brush; applyFillMode sets the path
     * before fillPatternPath is recorded.
     */
    public void fillPathWithPattern(Pen2 pen, Brush2 brush, GraphicsPath2 path) {
        ensureTransform();
        applyPen(brush);
        applyBrushFromPaint(pen);
        applyFillMode(path);
        renderer.fillPatternPath();
    }

    /**
     * Fill mode comes from the path and is only re-sent when it differs from appliedFillMode.
     */
    public void fillPath(Pen2 pen, GraphicsPath2 path) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        applyFillMode(path);
        renderer.recordFill();
    }

    public void drawSegment(Pen2 pen, Rectangle2 bounds, float offsetX, float offsetY) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        setFlatness(offsetY);
        renderer.recordSegment(bounds, offsetX, offsetY);
    }

    /**
     * Brush-driven twin of drawSegment: the brush goes to the pen slot and the default fill is
     * selected.
     */
    public void fillSegment(Brush2 brush, Rectangle2 bounds, float offsetX, float offsetY) {
        ensureTransform();
        applyPen(brush);
        applyDefaultBrush();
        setFlatness(offsetY);
        renderer.recordSegment(bounds, offsetX, offsetY);
    }

    /**
     * Records the rectangle by setting the renderer's origin and size rather than through a record
     * call.
     */
    public void drawRectangle(Pen2 pen, int x, int y, int width, int height) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        renderer.setOrigin(x, y);
        renderer.setSize(width, height);
    }

    public void fillRectangle(Pen2 pen, int x, int y, int width, int height) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        renderer.recordFillRect(new Rectangle2(x, y, width, height));
    }

    public void fillRectangleRect(Pen2 pen, Rectangle2 rectangle) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        renderer.recordFillRect(rectangle);
    }

    /**
     * An empty rectangle is passed as the bounds argument.
     */
    public void drawPolygon(Pen2 pen, Point2[] points) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        renderer.recordPolygon(points, Rectangle2.getEmpty());
    }

    public void drawClosedCurve(Pen2 pen, Point2[] points) {
        ensureTransform();
        applyDefaultPen();
        applyBrushFromPaint(pen);
        renderer.recordPolyPoints(points, Rectangle2.getEmpty());
    }

    public void fillPolygonWithPattern(Brush2 brush, Point2[] points) {
        fillPolygonWithPatternMode(brush, points, 0);
    }

    /**
     * The fill mode is converted and set on every call directly, not through applyFillMode, so
     * appliedFillMode is not updated here.
     */
    public void fillPolygonWithPatternMode(Brush2 brush, Point2[] points, int fillMode) {
        ensureTransform();
        applyPen(brush);
        applyDefaultBrush();
        renderer.setFillMode(source.toNativeFillMode(fillMode));
        renderer.recordPolyPoints(points, Rectangle2.getEmpty());
    }

    public void fillRectWithPattern(Brush2 brush, Rectangle2 rectangle) {
        ensureTransform();
        applyPen(brush);
        applyDefaultBrush();
        renderer.recordFillRect(rectangle);
    }

    public void drawString(String text, Font2 font, Color2 brush, int x, int y) {
        drawString(text, font, brush, x, y, 0.0f);
    }

    /**
     * Text color is sent on every call. The font is converted and registered each time, but only
     * selected when its index differs from appliedFontIndex. Pen and brush selection is left
     * untouched.
     */
    public void drawString(String text, Font2 font, Color2 brush, int x, int y, float offset) {
        ensureTransform();
        renderer.setTextColor(brush.toArgb());
        NativeObject nativeFont = source.toNativeFont(font);
        GraphicsContext.this.setFontIndex(renderer.registerObject(nativeFont));
        renderer.recordString(text, new Point2(x, y), offset);
    }

    /**
     * With no clip yet, a new Region2 is created and the rectangle copy is excluded from it; the
     * change reaches the renderer on the next draw.
     */
    public void clipRect(Rectangle2 rect) {
        if (clip == null) {
            clip = new Region2();
        }
        clip.exclude(rect.Clone());
        invalidateClip();
    }

    public void excludeClipRegion(Region2 region) {
        if (clip == null) {
            clip = new Region2();
        }
        clip.exclude(region);
        invalidateClip();
    }

    /**
     * With no clip, the clip becomes a region built from a copy of bounds; otherwise the stored
     * clip is narrowed in place.
     */
    public void intersectClip(RectangleF2 bounds) {
        if (clip == null) {
            clip = new Region2(bounds.Clone());
        } else {
            clip.intersect(bounds.Clone());
        }
        invalidateClip();
    }

    /**
     * With no clip, the caller's region object itself becomes the clip, so later clip operations
     * modify that object.
     */
    public void intersectClipRegion(Region2 region) {
        if (clip == null) {
            clip = region;
        } else {
            clip.intersect(region);
        }
        invalidateClip();
    }

    /**
     * On the next draw, ensureClip sees null and records a clip reset.
     */
    public void resetClip() {
        clip = null;
        invalidateClip();
    }

    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    /**
     * A null matrix is ignored. The first matrix is cloned rather than stored, and order is passed
     * to Matrix2.multiply unchanged (the one-argument overload uses 0).
     */
    public void multiplyTransform(Matrix2 matrix, int order) {
        if (matrix == null) {
            return;
        }
        if (transform != null) {
            transform.multiply(matrix, order);
        } else {
            transform = AsciiString.cloneMatrix(matrix);
        }
        invalidateTransform();
    }

    /**
     * The transform is created on first use, so translate, rotate and scale all work with no prior
     * setTransform.
     */
    public void translate(float dx, float dy) {
        if (transform == null) {
            transform = new Matrix2();
        }
        transform.translate(dx, dy);
        invalidateTransform();
    }

    public void translateWithOrder(float dx, float dy, int order) {
        if (transform != null) {
            transform.translate(dx, dy, order);
        } else {
            transform = new Matrix2();
            transform.translate(dx, dy, order);
        }
        invalidateTransform();
    }

    public void rotate(float angle) {
        if (transform == null) {
            transform = new Matrix2();
        }
        transform.rotate(angle);
        invalidateTransform();
    }

    public void rotateAt(float angle, PointF2 center, int order) {
        if (transform == null) {
            transform = new Matrix2();
        }
        transform.rotateAt(angle, center, order);
        invalidateTransform();
    }

    public void scale(float sx, float sy) {
        if (transform == null) {
            transform = new Matrix2();
        }
        transform.scale(sx, sy);
        invalidateTransform();
    }

    public void scaleWithOrder(float sx, float sy, int order) {
        if (transform == null) {
            transform = new Matrix2();
        }
        transform.scale(sx, sy, order);
        invalidateTransform();
    }

    /**
     * Returns a copy; null means no transform has been set since construction or the last reset.
     */
    public Matrix2 getTransform() {
        return transform != null ? AsciiString.cloneMatrix(transform) : null;
    }

    public void setTransform(Matrix2 matrix) {
        transform = matrix != null ? AsciiString.cloneMatrix(matrix) : null;
        invalidateTransform();
    }

    /**
     * Empty in this class. drawImage, drawSegment and fillSegment pass their offsetY here, and the
     * method is public and non-final, so subclasses can override it.
     */
    public void setFlatness(float flatness) {
    }

    public abstract BrowsingContext createBrush();

    /**
     * Selects only when the index changes, and records it as the applied pen.
     */
    private void setPenIndex(int penIndex) {
        if (appliedPenIndex != penIndex) {
            appliedPenIndex = penIndex;
            renderer.selectObject(penIndex);
        }
    }
    /**
     * Negative values are treated as absent and skipped.
     */
    private void applyOptionalIndex(int value) {
        if (value > -1) {
            renderer.applyOption(value);
        }
    }
    /**
     * The brush is converted and registered on every call, and the resulting index is selected
     * only if it differs from the applied pen. Its color and hint are then synced by
     * applyPatternFill.
     */
    private void applyPen(Brush2 pen) {
        NativeObject converted = source.toNativeBrush(pen);
        int index = renderer.registerObject(converted);
        if (appliedPenIndex != index) {
            GraphicsContext.this.setPenIndex(index);
        }
        GraphicsContext.this.applyPatternFill(pen);
    }
    /**
     * Unlike applyPen, this sends applyOption for a changed index and leaves appliedPenIndex as it
     * was.
     */
    private void applyPenIfChanged(Brush2 pen) {
        NativeObject converted = source.toNativeBrush(pen);
        int index = renderer.registerObject(converted);
        if (appliedPenIndex != index) {
            renderer.applyOption(index);
        }
    }
    /**
     * Restores the stroke object read in initialize, skipping the call if it is already selected.
     */
    private void applyDefaultPen() {
        if (appliedPenIndex != defaultStrokeIndex) {
            appliedPenIndex = defaultStrokeIndex;
            renderer.selectObject(defaultStrokeIndex);
        }
    }
    private void setBrushIndex(int brushIndex) {
        if (appliedBrushIndex != brushIndex) {
            appliedBrushIndex = brushIndex;
            renderer.selectObject(brushIndex);
        }
    }
    private void applyBrushOption(int index) {
        if (index > -1) {
            renderer.applyOption(index);
        }
    }
    /**
     * A null pen falls back to the default fill. Otherwise the pen is converted with toNativePen
     * and its index goes into the brush slot, and its inner brush drives applyPatternFill.
     */
    private void applyBrushFromPaint(Pen2 pen) {
        if (pen != null) {
            NativeObject converted = source.toNativePen(pen);
            int index = renderer.registerObject(converted);
            if (appliedBrushIndex != index) {
                GraphicsContext.this.setBrushIndex(index);
            }
            GraphicsContext.this.applyPatternFill(pen.getBrush());
        } else {
            applyDefaultBrush();
        }
    }
    private void applyDefaultBrush() {
        if (appliedBrushIndex != defaultFillIndex) {
            appliedBrushIndex = defaultFillIndex;
            renderer.selectObject(defaultFillIndex);
        }
    }
    /**
     * The renderer is told first, then the cache is updated; nothing is sent when the index is
     * unchanged.
     */
    private void setFontIndex(int fontIndex) {
        if (appliedFontIndex != fontIndex) {
            renderer.selectObject(fontIndex);
            appliedFontIndex = fontIndex;
        }
    }
    private void applyFontOption(int value) {
        if (value > -1) {
            renderer.applyOption(value);
        }
    }
    /**
     * Acts only when the brush is a ColorSource (tryCast yields null otherwise). The color goes
     * through setColor, and the hint is sent only when hintIndex differs from what was last
     * applied.
     */
    private void applyPatternFill(Brush2 brush) {
        ColorSource colorSource = TypeUtils.tryCast(brush, ColorSource.class);
        if (colorSource != null) {
            if (Color2.op_Inequality(color, colorSource.getColor())) {
                setColor(colorSource.getColor());
            }
            if (appliedHintIndex != hintIndex) {
                appliedHintIndex = hintIndex;
                renderer.setHint(hintIndex);
            }
        }
    }
    /**
     * Fill mode is cached, but the path is set on every call because each fill records a different
     * path.
     */
    private void applyFillMode(GraphicsPath2 path) {
        int nativeMode = source.toNativeFillMode(path.getFillMode());
        if (nativeMode != appliedFillMode) {
            renderer.setFillMode(nativeMode);
            appliedFillMode = nativeMode;
        }
        renderer.setPath(path);
    }
    /**
     * When the transform is re-sent, clipApplied is cleared as well, because the clip sent to the
     * renderer is mapped through the transform. ensureClip always follows.
     */
    private void ensureTransform() {
        if (!transformApplied) {
            renderer.setTransform(transform);
            transformApplied = true;
            clipApplied = false;
        }
        ensureClip(transform);
    }
    /**
     * The stored clip stays in untransformed coordinates. A non-identity matrix is applied to a
     * deep copy, so repeated draws never compound the mapping. A null clip records a reset and
     * marks the clip applied.
     */
    private void ensureClip(Matrix2 matrix) {
        if (clipApplied) {
            return;
        }
        if (clip == null) {
            renderer.recordResetClip();
            clipApplied = true;
            return;
        }

        Region2 result = clip;
        if (matrix != null && !AsciiString.isIdentity(matrix)) {
            result = clip.deepClone();
            result.transform(matrix);
        }
        renderer.setClip(result);
    }
    private void invalidateClip() {
        clipApplied = false;
    }
    /**
     * Both flags are cleared, since a new transform also changes the mapped clip.
     */
    private void invalidateTransform() {
        transformApplied = false;
        clipApplied = false;
    }
    /**
     * Drops transform and clip, empties the color in place and clears every cache and flag, so the
     * next draw re-sends transform, clip, pen, brush, font and fill mode. Brush, pen and font
     * caches go to -2 rather than the initial -1. renderer.recordReset is the last step.
     */
    private void clearState() {
        transform = null;
        clip = null;
        Color2.getEmpty().CloneTo(color);
        appliedHintIndex = -1;
        appliedBrushIndex = -2;
        appliedPenIndex = -2;
        appliedFontIndex = -2;
        transformApplied = false;
        clipApplied = false;
        appliedFillMode = -1;
        renderer.recordReset();
    }
}
