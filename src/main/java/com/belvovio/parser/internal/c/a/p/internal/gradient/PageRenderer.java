/*
 * PageRenderer draws page content either onto a bitmap it creates or onto a canvas supplied by a
 * CanvasTarget, and all painting goes through one ImageCompositor built in the constructor. Each
 * drawing method moves its geometry from page space to device space with the current matrix and
 * flipMatrix. It then narrows the compositor clip to the shape bounds grown by 5 units, paints,
 * and restores the clip from the graphics state in a finally block. The glyph paths depend on
 * setRenderingOptions having created fontCache and glyphCache first. getImage builds a possibly
 * cropped copy of the bitmap once and caches it, and savePng may stamp text before writing the
 * bitmap as a PNG under outputDirectory. startPending and flushPending keep a matrix stack in step
 * with the base class's pending state.
 */
package com.belvovio.parser.internal.c.a.p.internal.gradient;

import com.belvovio.parser.internal.c.a.p.ADocument;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.MemoryExtender;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.RenderingOptions;
import com.belvovio.parser.internal.c.a.p.exceptions.DrawStringException;
import com.belvovio.parser.internal.c.a.p.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.cache.GlyphCache;
import com.belvovio.parser.internal.c.a.p.internal.cache.LruCache;
import com.belvovio.parser.internal.c.a.p.internal.blending.ImageCompositor;
import com.belvovio.parser.internal.c.a.p.internal.content.ResourceProvider;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PathData;
import com.belvovio.parser.internal.c.a.p.internal.engine.BrushHolder;
import com.belvovio.parser.internal.c.a.p.internal.engine.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.engine.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.engine.GraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.engine.GroupState;
import com.belvovio.parser.internal.c.a.p.internal.engine.ImageHandle;
import com.belvovio.parser.internal.c.a.p.internal.engine.Matrix3x3;
import com.belvovio.parser.internal.c.a.p.internal.engine.PageSize;
import com.belvovio.parser.internal.c.a.p.internal.engine.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.engine.PathHandle;
import com.belvovio.parser.internal.c.a.p.internal.engine.TextPoint;
import com.belvovio.parser.internal.c.a.p.internal.engine.TextRunResult;
import com.belvovio.parser.internal.c.a.p.internal.fonthelpers.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyCache;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ParagraphOptions;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imageio.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.options.DocumentHolder;
import com.belvovio.parser.internal.c.a.p.internal.options.RenderFlags;
import com.belvovio.parser.internal.c.a.p.internal.options.ResolutionHolder;
import com.belvovio.parser.internal.c.a.p.internal.release.DefaultReleaseNotifier;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ContentWriter;
import com.belvovio.parser.internal.c.a.p.internal.l11t.FontProvider;
import com.belvovio.parser.internal.c.a.p.internal.render.RendererBase;
import com.belvovio.parser.internal.c.a.p.internal.resources.BitmapTarget;
import com.belvovio.parser.internal.c.a.p.internal.resources.CanvasTarget;
import com.belvovio.parser.internal.c.a.p.internal.resources.ResourceDictionary;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontMatrix;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphPainter;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NamedGlyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NonEmbeddedFont;
import com.belvovio.parser.internal.c.a.p.internal.truetype.RenderException;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.text.FontResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageRenderer extends RendererBase implements FontProvider {
    private final static Logger logger = LoggerFactory.getLogger(PageRenderer.class.getName());
    /**
     * Holds a horizontal and vertical resolution, not page dimensions. The constructor copies the
     * ResolutionHolder value into it, which is 72 by 72 when none is supplied, and it is then
     * passed to setResolution on bitmaps and to GraphicsState.applyTo.
     */
    private PageSize size = new PageSize();
    /**
     * Copy of the state matrix taken at the end of the constructor, so later changes to the state
     * do not reach it; drawImage multiplies texture transforms by it.
     */
    final Matrix3x3 pageMatrix;
    /**
     * Starts as a y-axis mirror; the constructor then adds a translation by minus the page height,
     * so the value depends on the page this renderer was built for. Paths, images, groups and
     * glyphs are all transformed by it after the current matrix.
     */
    final Matrix3x3 flipMatrix = ColorFactory.createMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0);
    /**
     * Same values as flipMatrix but never translated; only drawTiledPattern uses it, as the last
     * factor of the tile transform.
     */
    final Matrix3x3 mirrorMatrix = ColorFactory.createMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0);

    /**
     * Filled at most once by getImage under cacheLock; volatile so the unlocked first null check
     * in getImage sees a fully built handle.
     */
    private volatile ImageHandle cachedImage;

    private final Object cacheLock = new Object();

    public Matrix3x3 getFlipMatrix() {
        return flipMatrix;
    }

    /**
     * Releases the image built by getImage, if any; the compositor and its bitmap are not touched
     * here.
     */
    public void disposeCachedImage() {
        if (cachedImage != null) {
            cachedImage.dispose();
        }
    }

    public PageRenderer(ResourceProvider resources) {
        this(resources, ColorFactory.createDefaultMatrix(0));
    }

    /**
     * The same object passed to the constructor, cast to ResourceDictionary; keys 3 (document
     * holder), 12 (render flags) and 13 (resolution) are read from it.
     */
    private ResourceDictionary resources;
    private RenderFlags options;
    /**
     * These static modes are shared by all instances and are read whenever a canvas is configured,
     * in the constructor and in getImage, so changing one affects every renderer configured
     * afterwards. textRenderMode is replaced by 7 when high quality text is requested.
     */
    static int hintingMode = 2;
    static int cacheMode = 0;
    static int blendMode = 0;
    static int textRenderMode = 3;
    static int antialiasMode = 0;
    static int clipMode = 0;
    /**
     * Wraps either the bitmap made in the constructor or the canvas of a CanvasTarget, and every
     * drawing, clipping and layer call of this class goes through it.
     */
    private ImageCompositor canvas;
    /**
     * Keyed by font. Each value is an LRU of measured glyph metrics; the outer capacity is the
     * font limit and each inner one the symbol limit. It stays null until setRenderingOptions
     * runs.
     */
    private LruCache<FontFormat, LruCache<Glyph, GlyphMetrics2>> fontCache;
    private RenderingOptions renderingOptions;
    private GlyphCache glyphCache;

    /**
     * When resources is neither a BitmapTarget nor a CanvasTarget, both frame and drawContext stay
     * null and the compositor is built with two nulls.
     */
    public PageRenderer(ResourceProvider resources, Matrix3x3 startMatrix) {
        super(0, resources, startMatrix);
        this.resources = (ResourceDictionary) resources;
        Bitmap3 frame = null;
        Canvas drawContext = null;
        // A 72 by 72 default is stored when key 13 is absent, because the copy into size below
        // casts get(13) with no check.
        if (!this.resources.containsKey(13)) {
            this.resources.put(13, new ResolutionHolder(new PageSize(72f, 72f)));
        }
        if (this.resources.containsKey(16)) {
        }
        // Without key 12, every flag is false and every number zero, so high quality text and high
        // quality images are both off.
        if (this.resources.containsKey(12)) {
            this.options = (RenderFlags) this.resources.get(12);
        } else {
            this.options = new RenderFlags(false, false, false, 0f, 0f, false, false);
        }
        ((ResolutionHolder) this.resources.get(13)).getResolution().copyTo(this.size);
        // Fill and stroke both start as opaque black RGB.
        getState().setNonStrokingColor(new RgbColor((byte) (0 & 0xFF), (byte) (0 & 0xFF), (byte) (0 & 0xFF)));
        getState().setStrokingColor(new RgbColor((byte) (0 & 0xFF), (byte) (0 & 0xFF), (byte) (0 & 0xFF)));
        BitmapTarget appearance;
        // For a bitmap target, the renderer owns a bitmap of the page's width and height at the
        // stored resolution. The bitmap is cleared to white with alpha 0, so it starts fully
        // transparent, and its pixel size is recorded in the base class.
        if ((appearance = TypeHelper.tryCast(resources, BitmapTarget.class)) != null) {
            frame = ImageFactory.createBitmap(getPageWidth(), getPageHeight(), 2498570);
            frame.setResolution(size.getWidth(), size.getHeight());
            drawContext = Canvas.fromImage(frame);
            drawContext.clear(Color2.fromArgb(0, 255, 255, 255).getSolidColor());
            drawContext.setHintingMode(hintingMode);
            drawContext.setTextRenderingHint(this.options.isHighQualityText() ? 7 : textRenderMode);
            drawContext.setClipMode(clipMode);
            drawContext.setBlendMode(blendMode);
            drawContext.setCacheMode(cacheMode);
            drawContext.setAntialiasMode(antialiasMode);
            setPixelHeight(frame.getHeight());
            setPixelWidth(frame.getWidth());
        } else {
            // For a canvas target, drawing goes onto the caller's canvas, and frame stays null,
            // which also selects render mode 1 below.
            CanvasTarget renderer;
            if ((renderer = TypeHelper.tryCast(resources, CanvasTarget.class)) != null) {
                drawContext = renderer.getCanvas();
            }
        }
        canvas = new ImageCompositor(this, frame, drawContext);
        if (frame == null) {
            canvas.setRenderMode(1);
        }
        // Taken after the colors are set but before any content is drawn, so it reflects the
        // starting matrix passed to the constructor.
        this.pageMatrix = getState().getMatrix().copy();
        // Each renderer gets a fresh stack here; startPending pushes onto it and flushPending pops
        // from it.
        setMatrixStack(new Stack<Matrix3x3>());
        // Done last, because getPageHeight must already describe this page; flipMatrix carries the
        // result for the whole renderer's life.
        flipMatrix.translate(0f, -getPageHeight());
    }

    /**
     * Returns the live field, so a caller that changes it changes the resolution used by later
     * drawing.
     */
    public PageSize getSize() {
        return size;
    }

    /**
     * Copies values into the existing field rather than replacing it, so references handed out by
     * getSize see the new values.
     */
    protected void copyPageSize(PageSize pageSize) {
        pageSize.copyTo(this.size);
    }

    @Override
    public ResourceProvider getResources() {
        return resources;
    }

    public Canvas getCanvasState() {
        return canvas.getCanvas();
    }

    /**
     * A null argument becomes a default RenderingOptions. A zero limit is written back into the
     * options object as 10 fonts or 100 symbols, so the caller's instance is changed too. Both
     * caches are recreated, which drops every cached glyph metric. Example: fonts 0 and symbols 50
     * give a font cache of 10 entries whose inner caches hold 50 glyphs each.
     */
    public void setRenderingOptions(RenderingOptions renderOptions) {
        if (renderOptions == null) {
            renderOptions = new RenderingOptions();
        }
        this.renderingOptions = renderOptions;
        if (renderOptions.getMaxFontsCacheSize() == 0) {
            renderOptions.setMaxFontsCacheSize(10);
        }
        if (renderOptions.getMaxSymbolsCacheSize() == 0) {
            renderOptions.setMaxSymbolsCacheSize(100);
        }
        fontCache = new LruCache<>(renderOptions.getMaxFontsCacheSize());
        glyphCache = new GlyphCache(renderOptions.getMaxFontsCacheSize(), renderOptions.getMaxSymbolsCacheSize());
    }

    /**
     * Strokes one path element in device space with a pen built from the line state, and applies
     * dash, cap, join and miter settings before drawing.
     */
    @Override
    protected void drawElement(GraphicsState state, PathElement element) {
        state.applyTo(element, getSize().getWidth(), getSize().getHeight());
        element.transform(flipMatrix);

        GraphicsPath2 path = (GraphicsPath2) element.getPath();
        // The clip is the path bounds grown by 5 units on each side, so wide strokes and caps near
        // the edge are not cut.
        RectangleF2 bounds = new RectangleF2(path.getBounds());
        bounds.inflate(5.0f, 5.0f);

        // The line width in device units is both the pen width and the unit that dash lengths are
        // divided by.
        float scale = (float) toDeviceUnits(getState().getLineWidth());


        Bitmap2 brush;
        // With no pen, the state must be a PatternState, and its pattern makes a pen for the clip
        // bounds. Otherwise the state's pen is deep-cloned, so the dash and cap settings below do
        // not alter it; either pen is disposed in finally.
        if (state.getPen() == null) {
            PatternState shading = TypeHelper.tryCast(state, PatternState.class);
            brush = shading.getPattern().createPen(bounds.toRectangle());
        } else {
            brush = (Bitmap2) ((Bitmap2) state.getPen()).deepClone();
        }
        canvas.setClipBounds(bounds.toRectangle());

        int brushPos;
        try {

            // toRenderMode maps line cap 0 to 0, 1 to 2, 2 to 1, and anything else to 1, and the
            // result serves as both start and end cap.
            brushPos = toRenderMode(getState().getLineCap());
            if (getState().getDashArray() != null) {
                // the last element of the dash array is the phase
                int lw = getState().getDashArray().length;

                // Dashing is applied only with at least two entries and a second entry whose
                // absolute value exceeds 0.01; otherwise the line is solid.
                if ((lw > 1) && (MathHelper.abs(getState().getDashArray()[1]) > 0.01f)) {
                    // A width of positive zero becomes 1 so the divisions below do not produce
                    // infinity; a negative zero still fails this bit test.
                    if (Float.floatToRawIntBits(scale) == 0) scale = 1.0f;
                    // The phase is converted to device units and expressed in pen widths. Example:
                    // a phase of 3 device units with width 2 gives an offset of 1.5.
                    brush.setDashOffset((float) toDeviceUnits(getState().getDashArray()[lw - 1]) / scale);

                    // Every entry but the last is copied, converted to device units, and divided
                    // by the width. Example: [6, 3, 0] with a width of 3, treating units as equal,
                    // gives a phase of 0 and dashes [2, 1].
                    float[] lowed = new float[lw - 1];
                    SystemArray.copy(SystemArray.wrap(getState().getDashArray()), 0, SystemArray.wrap(lowed), 0, lw - 1);
                    for (int i = 0; i < lowed.length; i++) {
                        lowed[i] = (float) toDeviceUnits(lowed[i]) / scale;
                    }

                    // With a round or square cap, the first dash grows by one width and the first
                    // gap shrinks by one, so the cap drawn on both ends eats into the gap.
                    // Example: [2, 1] becomes [3, 0].
                    if (brushPos != 0) {
                        lowed[0] = lowed[0] + 1.0f;
                        // A two-entry array gives one dash length here and no gap, so the gap
                        // is only shortened when one exists.
                        if (lowed.length > 1) lowed[1] = lowed[1] - 1.0f;
                    }

                    // Every length is clamped to at least 1, so the example [3, 0] ends as [3, 1].
                    for (int i = 0; i < lowed.length; i++) {
                        if (lowed[i] < 1f) lowed[i] = 1f;
                    }

                    brush.setDashPattern(lowed);
                    // toBlendMode maps line cap 1 to 2 and every other cap to 0.
                    brush.setDashCap(toBlendMode(getState().getLineCap()));
                }
            }

            brush.setWidth(scale);
            brush.setStartCap(brushPos);
            // toClipMode maps line join 0 to 0, 1 to 2, 2 to 1, and anything else to 0.
            brush.setLineJoin(toClipMode(getState().getLineJoin()));
            brush.setMiterLimit(getState().getMiterLimit());
            brush.setEndCap(brushPos);


            // Repeated consecutive line points are dropped before drawing; see
            // removeDuplicatePoints.
            path = removeDuplicatePoints(path);
            // brushPos is 0, 1 or 2, so padding happens only for the two non-flat caps.
            // Zero-length segments are nudged so those caps still show as dots.
            if ((brush.getStartCap() == 0 || brush.getStartCap() == 16) && (brush.getEndCap() == 0 || brush.getEndCap() == 16)) {
                // do nothing
            } else {
                path = padDegenerateSegments(path);
            }

            try {
                // When heavy content may be skipped, drawing runs on its own thread with a time
                // limit. A timeout arrives as a PdfException, which is logged along with
                // interruptions, and the element is simply left out.
                if (MemoryExtender.isSkipHeavyContentEnabled()) {
                    try {
                        TimeoutExecutor timeoutExec = new TimeoutExecutor(MemoryExtender.getElementRenderingTimeout());
                        // Final copies are needed because the anonymous Runnable can only capture
                        // effectively final locals, and path is reassigned above.
                        final GraphicsPath2 pathCopy = path;
                        final ImageCompositor compositor = this.canvas;
                        timeoutExec.runWithTimeout(new Runnable() {
                            @Override
                            public void run() {
                                compositor.getGraphics().drawPath(brush, pathCopy);
                            }
                        });
                    } catch (InterruptedException e) {
                        LoggerFactory.logException(e);
                    } catch (PdfException e) {
                        LoggerFactory.logException(e);
                    }
                } else {
                    this.canvas.getGraphics().drawPath(brush, path);
                }
            } catch (OutOfMemoryException oom) {
                logger.log(Level.INFO, "Exception occur", oom);
                PointF2[] points = path.getPoints();
                byte[] types = path.getPointTypes();
                PointF2 currentPoint = new PointF2(0.0f, 0.0f);
                int updated = -1;

                for (int j = 0; j < types.length; j++) {
                    if (types[j] == 0) {
                        updated = j;
                        points[j].copyTo(currentPoint);
                    } else if (types[j] == 1) {
                        if (j == updated + 1) {
                            if ((Float.compare(points[j].getX(), currentPoint.getX()) == 0)
                                    && (Float.compare(points[j].getY(), currentPoint.getY()) == 0)) {
                                points[j] = new PointF2((float) (points[j].getX() + 0.5), (float) (points[j].getY() + 0.5));
                            }
                        }
                    }
                }

                GraphicsPath2 corrected = new GraphicsPath2(points, types);
                this.canvas.getGraphics().drawPath(brush, corrected);
            }
        } catch (OutOfMemoryError e) {
            logger.log(Level.INFO, "Exception occur", e);
            if (!MemoryExtender.isSkipHeavyContentEnabled()) {
                throw e;
            }
        } catch (InternalError e) {
            logger.log(Level.INFO, "Exception occur", e);
            this.canvas.getGraphics().drawPath(brush, path);
        } finally {
            brush.dispose();
            canvas.setClipBounds(getState().getStrokeClip());
        }
    }

    /**
     * Fills a path element with an image brush or, when the fill paint is a Shading, lets the
     * shading paint the path. For textures, it first rebuilds the texture transform in device
     * space.
     */
    @Override
    protected void drawImage(BrushHolder imgf, PathElement gst) {
        gst.transform(flipMatrix);
        Brush2 brush = (Brush2) imgf.getBrush();
        boolean shadingOperator = TypeHelper.isInstanceOf(getState().getFillPaint(), Shading.class);
        // Only a texture outside a shading fill gets its transform adjusted. The transform is
        // multiplied by pageMatrix and translated by the mapped point (0, pageHeight minus twice
        // element 5).
        if (brush instanceof ImageWrapper) {
            ImageWrapper tex = (ImageWrapper) brush;
            if (!shadingOperator) {
                AffineMatrix mtx = new AffineMatrix(tex.getTransform().toArray());
                mtx.multiplyOrdered(pageMatrix, 1);
                float[] xx = new float[1];
                float[] yy = new float[1];
                xx[0] = 0;
                yy[0] = 0;
                float i_dx = 0F;
                float dx_i = getPageHeight() - mtx.getElements()[5] * 2.0F;
                mtx.transformPoint(i_dx, dx_i, xx, yy);
                mtx.translate(xx[0], yy[0]);
                // A rotation or skew term above 0.001 triggers a correction. Element 0 is read as
                // radians and turned into degrees subtracted from 90. Example: a = 1 gives about
                // 32.7, so the rotation branch runs; a = 0 gives 90, so a half turn is applied.
                if (MathHelper.abs(mtx.getElements()[1]) > 0.001) {
                    double angle = 90 - mtx.getElements()[0] * 180 / Math.PI;
                    if (angle <= 0 || angle >= 90) {
                        mtx.multiply(new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
                    } else {
                        // The angle of elements 2 and 3 in degrees is folded into 0 to 90, and the
                        // transform is rotated by twice it. Example: c = 1, d = 0 gives 90 and a
                        // 180-degree turn; cosine -1 and sine rounded to 14 places becomes 0.
                        double _value = MathHelper.atan2(mtx.getElements()[2], mtx.getElements()[3]) * 180 / Math.PI;

                        if (_value >= 90) {
                            _value = 180 - _value;
                        }

                        float cos_value = TypeHelper.roundToFloat(MathHelper.cos(_value * 2 * Math.PI / 180), 14);
                        float sin_value = TypeHelper.roundToFloat(MathHelper.sin(_value * 2 * Math.PI / 180), 14);
                        mtx.multiply(new AffineMatrix(cos_value, sin_value, -sin_value, cos_value, 0.0F, 0.0F));
                    }
                }
                tex.setTransform((Matrix2) mtx.toMatrix2());
            }
        }


        GraphicsPath2 path = (GraphicsPath2) gst.getPath();
        RectangleF2 bounds = path.computeBounds();
        bounds.inflate(5.0f, 5.0f);

        // With a shading and an existing layer, the layer is active for the paint and switched off
        // again in finally.
        if (shadingOperator && canvas.getLayer() != null) {
            canvas.setLayerActive(true);
        }

        canvas.setClipBounds(bounds.toRectangle());

        // Compositing quality is raised to 3 only when high quality images are on and the element
        // has a soft mask. The previous value is put back after a successful fill.
        boolean changedAccu = false;
        int curAccu = 0;
        try {
            curAccu = canvas.getGraphics().getCompositingQuality();
            if (!options.isHighQualityImages() || !gst.hasSoftMask()) {
                // do nothing
            } else {
                changedAccu = true;
                canvas.getGraphics().setCompositingQuality(3);
            }

            if (shadingOperator) {
                // Requires imgf to be a byteWriter whenever the fill paint is a Shading.
                Shading sh = ((byteWriter) imgf).getShading();
                sh.paint(canvas.getGraphics(), path);
            } else {
                canvas.getGraphics().fillPath(brush, path);
            }

            if (!options.isHighQualityImages() || !changedAccu) {
                // do nothing
            } else {
                canvas.getGraphics().setCompositingQuality(curAccu);
            }
        } catch (OutOfMemoryError e) {
            logger.log(Level.INFO, "Exception occur", e);
            if (!MemoryExtender.isSkipHeavyContentEnabled()) {
                throw e;
            }
        } finally {
            canvas.setClipBounds(getState().getClip());
            if (brush != null) {
                brush.dispose();
            }
            if (path != null) {
                path.dispose();
            }
            if (canvas.isLayerActive()) {
                canvas.setLayerActive(false);
            }
        }
    }

    /**
     * Text runs always go through the per-glyph path, so drawTextGlyphs and drawTextAsString are
     * not reached from here.
     */
    @Override
    protected void drawTextRuns(TextRunResult glyphs, PathElement[] oState) {
        oState[0] = null;
        drawGlyphsIndividually(glyphs, oState);
    }

    /**
     * Fills the whole rectangle bounding the current clip with the pattern, using the layer if one
     * exists, then restores the state's clip.
     */
    @Override
    public void paint(PatternFill pf) {
        if (canvas.getLayer() != null) {
            canvas.setLayerActive(true);
        }
        canvas.setClipBounds(canvas.getGraphics().getClip().getBounds());
        try {
            GraphicsPath2 texturePath = new GraphicsPath2();
            texturePath.addRectangle(canvas.getGraphics().getClip().getBounds());
            pf.fill(canvas.getGraphics(), texturePath);
        } finally {
            canvas.setClipBounds(getState().getClip());
        }
    }

    /**
     * Draws a tile bitmap over the current clip with a transform built from the current matrix.
     * The handle must be a Pcl6PdfComposer; its bitmap is not disposed here because disposeFrame
     * stays false.
     */
    @Override
    public void drawTiledPattern(ImageHandle bitmap) {
        Bitmap3 frame = ((Pcl6PdfComposer) bitmap).getBitmap();
        boolean disposeFrame = false;
        MemoryStream2 ms = null;
        try {
            frame.setResolution(getSize().getWidth(), getSize().getHeight());
            Matrix2 ctm = (Matrix2) getState().getMatrix().toMatrix2();
            // The current matrix is flipped to device space: elements 1 and 2 are negated and the
            // y translation becomes page height minus element 5.
            Matrix2 invm = new Matrix2(ctm.getElements()[0], -ctm.getElements()[1], -ctm.getElements()[2], ctm.getElements()[3], ctm
                    .getElements()[4], getPageHeight() - ctm.getElements()[5]);
            try {
                int defaultWidth = frame.getWidth();
                int defaultHeight = frame.getHeight();
                // This maps the bitmap's pixel extent onto a unit square with y reversed. Example:
                // a 4 by 2 tile gives (0.25, 0, 0, -0.5, 0, 1).
                Matrix2 mScale = new Matrix2((TypeHelper.roundNumberToFloat((Integer) 1, 9) / defaultWidth), 0.0F, 0.0F, (TypeHelper.roundNumberToFloat((Integer) (-1), 9) / defaultHeight), 0.0F, 1.0F);
                invm.multiply(mScale);
                invm.multiply((Matrix2) mirrorMatrix.toMatrix2());
                RectangleF2 bounds = canvas.getGraphics().getClip().getBounds();
                bounds.inflate(5.0f, 5.0f);
                canvas.setClipBounds(bounds.toRectangle());
                // Transparency groups are opened before drawing and closed in the inner finally,
                // so begin and end stay paired even on failure.
                if (bitmap.isTransparencyGroup()) {
                    canvas.beginGroup();
                }
                canvas.getGraphics().setTransform(invm);
                try {
                    ImageTransform attr = new ImageTransform();
                    // Wrap mode 3 is set only when not drawing onto a caller's canvas.
                    if (!(resources instanceof CanvasTarget)) {
                        attr.setWrapMode(3);
                    }
                    // The target starts at minus twice the height. A one-pixel-high tile gets a
                    // destination height of 2.
                    Rectangle2 drawRect = new Rectangle2(0, -defaultHeight * 2, defaultWidth, (defaultHeight == 1) ? 2 : defaultHeight);
                    try {
                        canvas.getGraphics().drawImage(frame, drawRect, 0, 0, defaultWidth, defaultHeight, 2, attr);
                    } catch (OutOfMemoryError exce) {
                        throwDrawError(exce);
                    }
                } finally {
                    // The graphics transform is reset to identity rather than to its earlier
                    // value. The clip falls back to the bitmap handle's clip bounds when the state
                    // has none.
                    canvas.getGraphics().setTransform(new Matrix2());
                    canvas.setClipBounds((getState().getClip() != null) ? getState().getClip() : bitmap.getClipBounds());
                    if (bitmap.isTransparencyGroup()) {
                        canvas.endGroup();
                    }
                }
            } finally {
                if (invm != null) {
                    invm.dispose();
                }
            }
        } finally {
            try {
                if (!disposeFrame || frame == null) {
                    // do nothing
                } else {
                    frame.dispose();
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }
    }

    /**
     * Empty elements are ignored. A copy is transformed by the current matrix and flipMatrix, so
     * the caller's element keeps page coordinates.
     */
    @Override
    protected void drawGroup(PathElement attr, int gSize) {
        if (!attr.isEmpty()) {
            PathElement newAttr = attr.copy();
            newAttr.transform(getState().getMatrix());
            newAttr.transform(flipMatrix);
            renderGroupItem(newAttr, gSize);
        }
    }

    /**
     * The group size is stored on the element, applied to the state's group state, and that
     * state's region becomes the compositor's line layout.
     */
    private void renderGroupItem(PathElement attr, int gSize) {
        attr.setGroupSize(gSize);
        GroupState attr_copy = getState().getGroupState();
        attr_copy.apply(attr);
        canvas.setLineLayout((LineLayout) attr_copy.getRegion());
    }

    @Override
    public void resetState() {
        super.resetState();
    }

    /**
     * After the base class syncs, the compositor takes the group region and soft-mask bounds of
     * the state, unless there is no state.
     */
    @Override
    public void syncState() {
        super.syncState();
        if (getState() == null) {
            // do nothing
        } else {
            canvas.setLineLayout((LineLayout) getState().getGroupState().getRegion());
            canvas.setClipBounds(getState().getSoftMaskBounds());
        }
    }

    @Override
    public void setClipPath(PathHandle path) {
        canvas.clipToPath(path);
    }

    @Override
    public void fillPath(PathHandle path) {
        canvas.fillPathHandle(path);
    }

    /**
     * A null color and a pure black one both attach the shared black color; any other keeps its
     * own value. Alpha is not part of the black test.
     */
    @Override
    public void setFillColor(PathHandle path, ColorValue colorSpaceType) {
        if (colorSpaceType != null) {
            Color2 clr = TypeHelper.cast(colorSpaceType.getColor(), Color2.class).getSolidColor();
            if (((clr.getRed() & 0xFF) == 0) && ((clr.getGreen() & 0xFF) == 0) && ((clr.getBlue() & 0xFF) == 0)) {
                canvas.attachLayer(path, Color2.getBlack().getSolidColor());
            } else {
                canvas.attachLayer(path, clr.getSolidColor());
            }
        } else {
            canvas.attachLayer(path, Color2.getBlack().getSolidColor());
        }
    }

    /**
     * Strokes through the compositor and records the path as the state's current path; resetColors
     * clears both again.
     */
    @Override
    public void setStrokeColor(PathHandle path) {
        canvas.strokePathHandle(path);
        getState().setCurrentPath(path);
    }

    @Override
    public void resetColors() {
        canvas.setCurrentPath((PathHandle) null);
        getState().setCurrentPath((PathHandle) null);
    }

    /**
     * A shared state is left alone because another renderer still uses it. The cached image is not
     * released here; disposeCachedImage does that.
     */
    @Override
    public void dispose() {
        if (!isStateShared()) {
            getState().release();
        }

        if (canvas != null) {
            canvas.dispose();
        }
    }

    public ImageHandle createBitmapHandle() {
        return new Pcl6PdfComposer(canvas.getBitmap());
    }

    /**
     * Double-checked locking builds the image once. The size comes from ImageFactory.computeSize
     * for the bitmap's size with mode 3. On the library's out-of-memory or argument failures,
     * nextAttempt decides: 1 rethrows wrapped, 2 gives up and leaves the cache null, and any other
     * value retries with a new size.
     */
    @Override
    public ImageHandle getImage() {
        if (cachedImage == null) {
            synchronized (cacheLock) {
                if (cachedImage == null) {
                    ImageFactory proc = ImageFactory.create(new DefaultReleaseNotifier());
                    proc.begin();
                    try {
                        boolean cropScaled = false;
                        for (; ; ) {
                            try {
                                int[] pWidth = new int[1];
                                float[] pScale = new float[1];
                                int[] pHeight = new int[1];

                                proc.computeSize(canvas.getBitmap().getWidth(), canvas.getBitmap().getHeight(), 3, pWidth, pHeight, pScale);
                                int nWidth = pWidth[0];
                                int nHeight = pHeight[0];
                                float nScale = pScale[0];

                                Bitmap3 frame;

                                // Without a crop box, the new bitmap uses the computed size; with
                                // one, it takes the crop box's truncated width and height.
                                if (getCropBox() == null) {
                                    frame = ImageFactory.createBitmap(nWidth, nHeight, 139273);
                                } else {
                                    //scale crop box
                                    getState().getMatrix().getA();
                                    Rectangle crop = getCropBox();

                                    // The crop box is scaled by the matrix's a and d only once
                                    // across retries, and it is stored back, so getCropBox returns
                                    // the scaled box afterwards. Example: 0,0,100,50 with a = d =
                                    // 2 becomes 0,0,200,100, giving a 200 by 100 bitmap.
                                    if (!cropScaled) {
                                        crop.setLLX(crop.getLLX() * getState().getMatrix().getA());
                                        crop.setLLY(crop.getLLY() * getState().getMatrix().getD());
                                        crop.setURX(crop.getURX() * getState().getMatrix().getA());
                                        crop.setURY(crop.getURY() * getState().getMatrix().getD());
                                        cropScaled = true;
                                    }
                                    setCropBox(crop);

                                    frame = ImageFactory.createBitmap((int) getCropBox().getWidth(), (int) getCropBox().getHeight(), 139273);
                                }

                                // The resolution is multiplied by the scale only when it differs
                                // from 1.
                                if (Float.compare(nScale, 1.0f) != 0) {
                                    frame.setResolution(canvas.getBitmap().getHorizontalResolution() * nScale, canvas.getBitmap().getVerticalResolution() * nScale);
                                } else {
                                    frame.setResolution(canvas.getBitmap().getHorizontalResolution(), canvas.getBitmap().getVerticalResolution());
                                }
                                Canvas drawContext = Canvas.fromImage(frame);
                                drawContext.fillRectangle(LazyCache.getBackground(), 0, 0, nWidth, nHeight);
                                drawContext.setHintingMode(0);
                                drawContext.setTextRenderingHint(this.options.isHighQualityText() ? 7 : textRenderMode);
                                drawContext.setCacheMode(cacheMode);

                                // The page is drawn shifted by minus the scaled lower-left corner.
                                // Example: LLX 10 after scaling becomes 20, so the page starts at
                                // x = -20. Without a crop, it is drawn from (1,1) at the size less
                                // 1.
                                if (getCropBox() != null) {
                                    int neg_crop_LLX = (int) -getCropBox().getLLX();
                                    int neg_crop_LLY = (int) -getCropBox().getLLY();
                                    drawContext.drawImage(canvas.getBitmap(), neg_crop_LLX, neg_crop_LLY, nWidth, nHeight);
                                } else {
                                    drawContext.drawImage(canvas.getBitmap(), 1, 1, frame.getWidth() - 1, frame.getHeight() - 1);
                                }

                                cachedImage = new Pcl6PdfComposer(frame);
                            } catch (OutOfMemoryException e) {
                                int nextState = proc.nextAttempt();
                                if (nextState == 1) {
                                    throw new RuntimeException(e);
                                }
                                if (nextState == 2) {
                                    break;
                                }
                                continue;
                            } catch (ArgumentException e) {
                                int nextState = proc.nextAttempt();
                                if (nextState == 1) {
                                    throw new RuntimeException(e);
                                }
                                if (nextState == 2) {
                                    break;
                                }
                                continue;
                            }
                            break;
                        }

                    } finally {
                        proc.end();
                    }
                }

            }
        }

        return cachedImage;
    }


    /**
     * Clears the bitmap to transparent white, as the constructor does for a new bitmap.
     */
    public void paintWhiteBackground() {
        Canvas acc = Canvas.fromImage(canvas.getBitmap());
        acc.clear(Color2.fromArgb(0, 255, 255, 255).getSolidColor());
    }

    /**
     * Counts pages that received the stamp; it is incremented before the limit check, so the first
     * such page is checked as 1.
     */
    private int pageCounter = 0;

    /**
     * Key 3 decides the stamp. It is skipped when the document is licensed or the holder returns a
     * null document. It is drawn when the document is not licensed or key 3 is absent, and in the
     * last case a null document reaches the limit check.
     */
    public void savePng(String filename) {
        boolean isBlankPage = false;
        Document document = null;
        if (resources.containsKey(3)) {
            document = (Document) ((DocumentHolder) this.resources.get(3)).getDocument();
            if (document != null) {
                if (!InternalHelper.isLicensed(document)) {
                    isBlankPage = false;
                } else {
                    isBlankPage = true;
                }
            } else {
                isBlankPage = true;
            }
        }

        if (isBlankPage == false) {

            if (InternalHelper.isPageLimitExceeded((ADocument) document, ++pageCounter)) {
                throw new IndexOutOfRangeException(EngineDictReader.getLimitMessage());
            }

            // Text size scales with bitmap width: 8 points per 400 pixels. Example: 800 pixels
            // give size 16, placed 20 units from the left and 30 units below the bitmap height.
            float widthOfPage = canvas.getBitmap().getWidth();
            // A second font name is tried when the first is not found.
            FontRequest arial = FontNames.getInstance().findFont("Arial");
            if (arial == null) {
                arial = FontNames.getInstance().findFont("DejaVu Serif");
            }
            FontFormat arialFont = PdfObjectFactory.loadFont(arial);

            double multiPage = widthOfPage / 400f;
            double sizeF = 8.0 * multiPage;

            // The state is saved and reset so the stamp uses a plain matrix and its own color,
            // then restored and synced so later drawing sees the caller's state.
            saveState();
            resetState();

            getTextState().setFont(arialFont);
            getTextState().setFontSize(sizeF);
            getState().setNonStrokingColor(new RgbColor((byte) (255 & 0xFF), (byte) (0 & 0xFF), (byte) (100 & 0xFF)));
            getState().setStrokingColor(new RgbColor((byte) (255 & 0xFF), (byte) (0 & 0xFF), (byte) (100 & 0xFF)));
            getTextState().getTextMatrix().assign(ColorFactory.createMatrix(1F, 0F, 0F, 1F, 20F, (float) (canvas.getBitmap().getHeight() - (15.0 * multiPage)), 0));


            showText(ColorFactory.createTextRun(this,
                    EngineDictReader.getWatermarkText(), arialFont, sizeF));

            restoreState();
            syncState();
        }

        // outputDirectory must be set first; a null path makes the File constructor throw
        // NullPointerException. Missing directories are created, and a failure raises
        // PdfException.
        File TestNamedir = new File(this.outputDirectory);
        File TestName = new File(TestNamedir.getAbsolutePath());
        if (!TestName.exists()) {
            if (!TestName.mkdirs()) {
                throw new PdfException("The path (" + TestName.getAbsolutePath() + ") cannot be created.");
            }
        }


        // The file is the directory, a slash, the given name, and the png extension.
        canvas.getBitmap().save(TestName.getAbsolutePath() + "/" + filename + ".png");
    }

    String outputDirectory = null;

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public void setOutputDirectory(String targetOutputDirectory) {
        outputDirectory = targetOutputDirectory;
    }

    @Override
    public void drawAtPosition(float x, float y) {
        // Paints a single 1 by 1 rectangle at the given device position with the current fill
        // brush.
        Brush2 brush1 = (Brush2) ColorFactory.createBrush(getState().getFillPaint(), getState().getFillColorSpace(), getRenderContext()).getBrush();
        canvas.getGraphics().fillRectangle(brush1, new RectangleF2(x, y, 1.0F, 1.0F));
    }

    @Override
    public GlyphCache getGlyphCache() {
        return glyphCache;
    }

    /**
     * Keeps the text after the last plus sign. Example: "ABCDEF+Name" gives "Name". A name without
     * a plus sign is returned unchanged, and null or empty is returned as given.
     */
    private String stripSubsetPrefix(String fontName) {
        if (StringHelper.isNullOrEmpty(fontName)) {
            return fontName;
        }
        String[] parts = StringHelper.split(fontName, '+');
        return parts[parts.length - 1];
    }

    /**
     * Draws each glyph as a one-character string in a style named after the run's font with its
     * subset prefix removed. The style's flags come from fontStyleFlags.
     */
    private void drawTextAsString(TextRunResult textRun) {
        Brush2 brush = (Brush2) ColorFactory.createBrush(getState()
                .getFillPaint(), getState().getFillColorSpace(), getRenderContext()).getBrush();
        ColorFactory.createPen(getState()
                .getStrokePaint(), getState().getPen(), getRenderContext(), this).getBrush();
        GraphicsPath2 textPath = (GraphicsPath2) ColorFactory.createPathElement(getRenderContext()).getPath();

        String strippedName = stripSubsetPrefix(textRun.getFont().getFontName());
        float renderSize = (float) getTextState().getFontSize();
        int flags = fontStyleFlags(textRun.getFont());

        TextStyle glyphStyle =
                new TextStyle(strippedName, renderSize, flags, 2);

        double cursorX = 0.0;
        double cursorY = 0.0;

        for (GlyphInfo glyph : textRun.getGlyphRun()
                .getGlyphs()) {
            textRun.getFont().getGlyphMetrics().measure(glyph.getGlyph());
            TextPoint origin =
                    ColorFactory.createPoint(getRenderContext(),
                            (float) (cursorX - glyph.getMetrics().getOffsetX()),
                            (float) (cursorY - glyph.getMetrics().getOffsetY()));

            // The cursor moves before the invisible-space check, so skipped spaces still push
            // later glyphs along; horizontal runs add spacing, vertical runs do not.
            if (textRun.isHorizontal()) {
                cursorX += glyph.getMetrics().getAdvanceX() + glyph.getSpacing();
            } else {
                cursorY += glyph.getMetrics().getAdvanceY();
            }

            boolean skipChar = (textRun.getRenderFlags() & 0x4) != 0;
            if (skipChar
                    && ((glyph.getGlyph() instanceof GlyphChar
                    && glyph.getGlyph() == GlyphChar
                    .getSpace())
                    || (glyph.getGlyph() instanceof NamedGlyph
                    && glyph.getGlyph() == NamedGlyph
                    .getSpaceGlyph()))) {
                continue;
            }

            // Each glyph gets the current matrix times the text matrix, flipped as in
            // drawTiledPattern. The previous transform is put back after the glyph.
            Matrix2 savedMtx = canvas.getGraphics().getTransform();
            Matrix2 combined =
                    new Matrix2();

            combined.multiply((Matrix2) getState()
                    .getMatrix().toMatrix2());
            combined.multiply(new Matrix2(getTextState()
                    .getTextMatrix().getA(), getTextState().getTextMatrix().getB(), getTextState().getTextMatrix().getC(),
                    getTextState().getTextMatrix().getD(), getTextState().getTextMatrix().getE(), getTextState().getTextMatrix().getF()));

            canvas.getGraphics().setTransform(new Matrix2(
                    combined.getElements()[0],
                    -1f * combined.getElements()[1],
                    -1f * combined.getElements()[2],
                    combined.getElements()[3],
                    combined.getElements()[4],
                    getPageHeight() - combined.getElements()[5]));

            String text = StringHelper.repeat(glyph.getCharCode(), 1);
            int renderFlags = getTextState().getRenderingMode();

            // Only rendering mode 0 draws, lifted by the font's ascent over units per em times the
            // font size. Modes 1 to 5 draw nothing and any other mode throws.
            switch (renderFlags) {
                case 0: {
                    PointF2 pos = new PointF2(origin.getX(),
                            origin.getY()
                                    - (float) (textRun.getFont().getFontBox().getAscent()
                                    / textRun.getFont().getFontBox().getUnitsPerEm()
                                    * getTextState().getFontSize()));
                    canvas.getGraphics().drawString(text, glyphStyle,
                            brush, pos,
                            ParagraphOptions.getDefault());
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            canvas.getGraphics().setTransform(savedMtx);
        }
    }

    /**
     * Builds one outline for the whole run, then transforms a copy by the text matrix, the current
     * matrix and flipMatrix, and paints it once. oState[0] receives the glyph outlines before the
     * text matrix is applied.
     */
    public void drawTextGlyphs(TextRunResult txt, PathElement[] oState) {
        oState[0] = null;

        if (txt.getFont() == null) {
            throw new ArgumentException("Text has not font information.");
        }
        FontFormat font = null;
        double xPdf = 0d;
        double yPdf = 0d;
        // For a non-embedded font, a substitute is loaded by the normalized base font name. Glyphs
        // then come from its character map using the run's character at each glyph's index.
        if (txt.getFont() instanceof NonEmbeddedFont) {
            String fontName = FontHelper2.normalizeFontName(
                    txt.getFont().getBaseFont(), false);
            font = PdfObjectFactory.loadFont(FontResolver.resolve(fontName));
        }
        BrushHolder frame = ColorFactory.createBrushHolder(
                getState().getFillPaint(), getState().getFillColorSpace(), getRenderContext(), this);
        try {
            Brush2 br = (Brush2) frame.getBrush();
            Bitmap2 clipBrush = (Bitmap2) ColorFactory.createPen(getState()
                    .getStrokePaint(), getState().getPen(), getRenderContext(), this).getBrush();

            oState[0] = ColorFactory.createPathElement(getRenderContext());
            for (GlyphInfo glyph : txt.getGlyphRun()
                    .getGlyphs()) {
                PathElement clip = ColorFactory.createPathElement(getRenderContext());
                Glyph g = glyph.getGlyph();
                TextPoint gPos = ColorFactory.createPoint(
                        getRenderContext(),
                        (float) (xPdf - glyph.getMetrics().getOffsetX()), (float) (yPdf - glyph.getMetrics().getOffsetY()));
                if (txt.isHorizontal()) {
                    xPdf += glyph.getMetrics().getAdvanceX() + glyph.getSpacing();
                } else {
                    yPdf += glyph.getMetrics().getAdvanceY();
                }
                // Bit 0x4 of the run's flags hides space glyphs; they still advance the position
                // above.
                boolean invisible = (txt.getRenderFlags()
                        & 0x4)
                        != 0;
                if (invisible && ((glyph.getGlyph() instanceof GlyphChar && glyph.getGlyph() == GlyphChar.getSpace()) || (glyph.getGlyph() instanceof NamedGlyph && glyph.getGlyph() == NamedGlyph.getSpaceGlyph()))) {
                    continue;
                }
                // Horizontal scaling is a percentage applied to x only. Example: size 10 at 50
                // percent gives a = 5 and d = 10, with the translation at the glyph origin.
                FontMatrix fontMat = new FontMatrix(new double[]{getTextState().getFontSize() * getTextState().getHorizontalScaling() / 100.0,
                        0.0, 0.0, getTextState().getFontSize(), gPos.getX(), gPos.getY()});
                ContentWriter tap = new ContentWriter(clip);
                GlyphPainter pen = new GlyphRenderer(tap);
                if (font == null) {
                    pen.render(txt.getFont(), g, fontMat);
                } else {
                    pen.render(font, font.getCharMap().getGlyph(
                            txt.getText().charAt(glyph.getCharIndex())), fontMat);
                }
                oState[0].append(clip.copy());
            }

            PathElement clip = oState[0].copy();
            GraphicsPath2 gp = (GraphicsPath2) clip.getPath();
            clip.transform(getTextState().getTextMatrix());
            clip.transform(getState().getMatrix());
            clip.transform(flipMatrix);

            Matrix2 ctm = new Matrix2();

            GraphicsPath2 mpath = (GraphicsPath2) clip.getPath();

            RectangleF2 bounds = (RectangleF2) mpath.getBounds().clone();
            bounds.inflate(5.0f, 5.0f);

            canvas.setClipBounds(bounds.toRectangle());

            Matrix2 ctmom = canvas.getGraphics().getTransform();
            try {
                // The path is already in device space, so an identity transform is used while
                // painting; the previous transform is restored in finally.
                canvas.getGraphics().setTransform(ctm);
                // Modes: 0 fills, or lets a shading paint; 1 and 5 stroke; 2 and 6 fill then
                // stroke; 3 and 7 draw nothing; 4 fills; any other value throws.
                switch (getTextState().getRenderingMode()) {
                    case 0: {
                        if (getState().getFillPaint() instanceof Shading) {
                            Shading sh = ((byteWriter) frame).getShading();
                            sh.paint(canvas.getGraphics(), mpath);
                            break;
                        }
                        canvas.getGraphics().fillPath(br, gp);
                        break;
                    }
                    case 1: {
                        canvas.getGraphics().drawPath(clipBrush, gp);
                        break;
                    }
                    case 2: {
                        canvas.getGraphics().fillPath(br, gp);
                        canvas.getGraphics().drawPath(clipBrush, gp);
                        break;
                    }
                    case 3:
                    case 7: {
                        break;
                    }
                    case 4: {
                        canvas.getGraphics().fillPath(br, gp);
                        break;
                    }
                    case 5: {
                        canvas.getGraphics().drawPath(clipBrush, gp);
                        break;
                    }
                    case 6: {
                        canvas.getGraphics().fillPath(br, gp);
                        canvas.getGraphics().drawPath(clipBrush, gp);
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException();
                    }
                }
            } catch (OutOfMemoryError e) {
                logger.log(Level.INFO, "Exception occur", e);
                if (!MemoryExtender.isSkipHeavyContentEnabled()) {
                    throw e;
                }
            } finally {
                canvas.getGraphics().setTransform(ctmom);
                canvas.setClipBounds(getState().getClip());
            }
        } finally {
            if (frame != null) {
                frame.dispose();
            }
        }
    }

    /**
     * Same steps as drawTextGlyphs, but each glyph is outlined, clipped and painted on its own,
     * and glyph metrics are cached per font. Requires setRenderingOptions first, since fontCache
     * and renderingOptions are read.
     */
    public void drawGlyphsIndividually(TextRunResult txt, PathElement[] oState) {
        oState[0] = null;

        double xPdf = 0d;
        double yPdf = 0d;

        if (txt.getFont() == null) {
            throw new ArgumentException("Text has not font information.");
        }

        FontFormat font = null;
        if (txt.getFont() instanceof NonEmbeddedFont) {
            String fontName = FontHelper2.normalizeFontName(
                    txt.getFont().getBaseFont(), false);
            FontRequest fontRequest = FontResolver.resolve(fontName);
            font = PdfObjectFactory.loadFont(fontRequest);
        }

        BrushHolder frame = ColorFactory.createBrushHolder(
                getState().getFillPaint(), getState().getFillColorSpace(), getRenderContext(), this);
        try {
            Brush2 br = (Brush2) frame.getBrush();
            Bitmap2 clipBrush = (Bitmap2) ColorFactory.createPen(getState()
                    .getStrokePaint(), getState().getPen(), getRenderContext(), this).getBrush();

            oState[0] = ColorFactory.createPathElement(getRenderContext());

            // Each new font gets an inner cache sized to the symbol limit; the outer LRU may evict
            // older fonts.
            if (!fontCache.getMap().containsKey(txt.getFont())) {
                fontCache.put(txt.getFont(),
                        new LruCache(renderingOptions.getMaxSymbolsCacheSize()));
            }

            for (GlyphInfo glyph : txt.getGlyphRun()
                    .getGlyphs()) {
                PathElement clip = ColorFactory.createPathElement(getRenderContext());
                GraphicsPath2 glyphPath = (GraphicsPath2) clip.getPath();
                Glyph g = glyph.getGlyph();
                // Positions are rounded to 14 decimal places before building the point.
                TextPoint gPos = ColorFactory.createPoint(
                        getRenderContext(),
                        TypeHelper.roundNumberToFloat(Double.valueOf(xPdf - glyph.getMetrics().getOffsetX()), 14),
                        TypeHelper.roundNumberToFloat(Double.valueOf(yPdf - glyph.getMetrics().getOffsetY()), 14));
                if (txt.isHorizontal()) {
                    xPdf += glyph.getMetrics().getAdvanceX() + glyph.getSpacing();
                } else {
                    yPdf += glyph.getMetrics().getAdvanceY();
                }
                boolean invisible = (txt.getRenderFlags()
                        & 0x4)
                        != 0;
                if (invisible && ((TypeHelper.isInstanceOf(glyph.getGlyph(), GlyphChar.class) && Glyph.areEqual(glyph.getGlyph(), GlyphChar.getSpace()))
                        || (TypeHelper.isInstanceOf(glyph.getGlyph(), NamedGlyph.class) && Glyph.areEqual(glyph.getGlyph(), NamedGlyph.getSpaceGlyph())))) {
                    continue;
                }
                FontMatrix fontMat = new FontMatrix(new double[]{getTextState().getFontSize() * getTextState().getHorizontalScaling() / 100.0,
                        0.0, 0.0, getTextState().getFontSize(), gPos.getX(), gPos.getY()});
                ContentWriter tap = new ContentWriter(clip);
                GlyphPainter pen = new GlyphRenderer(tap);
                try {
                    if (font == null) {
                        // A null glyph is rendered without the cache, since it cannot serve as a
                        // key. Otherwise metrics are measured once per glyph and font, then
                        // reused.
                        if (g != null) {
                            // reuse cached glyph metrics of this font
                            LruCache entry = (LruCache) this.fontCache.getMap().get(txt.getFont());
                            GlyphMetrics2 metrix;
                            if (!entry.getMap().containsKey(g)) {
                                metrix = txt.getFont().getGlyphMetrics().measure(g);
                                entry.put(g, metrix);
                            } else {
                                metrix = (GlyphMetrics2) entry.getMap().get(g);
                            }

                            pen.renderWithMetrics(txt.getFont(), g, metrix,
                                    fontMat);
                        } else {
                            pen.render(txt.getFont(), g, fontMat);
                        }
                    } else {
                        pen.render(font, font.getCharMap().getGlyph(
                                txt.getText().charAt(glyph.getCharIndex())), fontMat);
                    }
                } catch (RenderException exc) {
                    logger.log(Level.INFO, "Exception occur, something is wrong.", exc);
                }

                GraphicsPath2 mpath = (GraphicsPath2) clip.getPath();

                // The copy for oState[0] is taken after the text matrix but before the current
                // matrix and flip, unlike drawTextGlyphs.
                clip.transform(getTextState().getTextMatrix());
                oState[0].append(clip.copy());
                clip.transform(getState().getMatrix());
                clip.transform(flipMatrix);

                // Fill mode 1 is set on the glyph path before its bounds are taken and it is
                // filled.
                mpath.setFillMode(1);
                RectangleF2 bounds = new RectangleF2(mpath.getBounds());
                bounds.inflate(5.0f, 5.0f);

                canvas.setClipBounds(bounds.toRectangle());

                try {
                    switch (getTextState().getRenderingMode()) {
                        case 0: {
                            if (getState().getFillPaint() instanceof Shading) {
                                Shading sh = ((byteWriter) frame).getShading();
                                sh.paint(canvas.getGraphics(), mpath);
                                break;
                            }
                            canvas.getGraphics().fillPath(br, glyphPath);
                            break;
                        }
                        case 1: {
                            canvas.getGraphics().drawPath(clipBrush, glyphPath);
                            break;
                        }
                        case 2: {
                            canvas.getGraphics().fillPath(br, glyphPath);
                            canvas.getGraphics().drawPath(clipBrush, glyphPath);
                            break;
                        }
                        case 3:
                        case 7: {
                            break;
                        }
                        case 4: {
                            canvas.getGraphics().fillPath(br, glyphPath);
                            break;
                        }
                        case 5: {
                            canvas.getGraphics().drawPath(clipBrush, glyphPath);
                            break;
                        }
                        case 6: {
                            canvas.getGraphics().fillPath(br, glyphPath);
                            canvas.getGraphics().drawPath(clipBrush, glyphPath);
                            break;
                        }
                        default: {
                            throw new ArgumentOutOfRangeException();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    logger.log(Level.INFO, "Exception occur", e);
                    if (!MemoryExtender.isSkipHeavyContentEnabled()) {
                        throw e;
                    }
                } finally {
                    // The clip returns to the state's clip after every glyph, even when the
                    // OutOfMemoryError is swallowed.
                    canvas.setClipBounds(getState().getClip());
                }
            }
        } finally {
            if (frame != null) {
                frame.dispose();
            }
        }
    }

    /**
     * Style bit 0x2 sets flag 1 and bit 0x4 sets flag 2. Example: style flags 6 give 3.
     */
    private int fontStyleFlags(FontFormat font) {
        int flags = 0;
        if ((font.getStyleFlags() & 0x00000002) == 0x00000002) {
            flags |= 1;
        }
        if ((font.getStyleFlags() & 0x00000004) == 0x00000004) {
            flags |= 2;
        }

        if (flags == 0) {
            flags |= 0;
        }
        return flags;
    }

    /**
     * Used for line caps in drawElement: 0 stays 0, 1 and 2 swap, and unknown values become 1.
     */
    public static int toRenderMode(int pdfTextRenderMode) {
        int paintMode;

        switch (pdfTextRenderMode) {
            case 0:
                paintMode = 0;
                break;
            case 1:
                paintMode = 2;
                break;
            case 2:
                paintMode = 1;
                break;
            default:
                paintMode = 1;
                break;
        }
        return paintMode;
    }

    /**
     * Used for line joins: 0 stays 0, 1 and 2 swap, and unknown values become 0.
     */
    public static int toClipMode(int pdfClipMode) {
        int paintMode;

        switch (pdfClipMode) {
            case 0:
                paintMode = 0;
                break;
            case 1:
                paintMode = 2;
                break;
            case 2:
                paintMode = 1;
                break;
            default:
                paintMode = 0;
                break;
        }

        return paintMode;
    }

    /**
     * Used for dash caps: only 1 maps to 2, every other value to 0.
     */
    public static int toBlendMode(int pdfBlendMode) {
        int paintMode;

        switch (pdfBlendMode) {
            case 0:
                paintMode = 0;
                break;
            case 1:
                paintMode = 2;
                break;
            case 2:
                paintMode = 0;
                break;
            default:
                paintMode = 0;
                break;
        }
        return paintMode;
    }

    /**
     * Only a line point directly after its move point is tested. When the two coincide, it moves
     * by 0.05 in x and y. Example: move (10,10), line (10,10) becomes a line to (10.05,10.05). A
     * new path is built only when a point moved.
     */
    private GraphicsPath2 padDegenerateSegments(GraphicsPath2 path) {
        boolean needPadding = false;
        PathData pathDat = path.getPathData();

        if (SystemArray.wrap((Object) pathDat.getPoints()).getLength() > 0) {
            PointF2[] points = path.getPoints();
            byte[] types = path.getPointTypes();

            PointF2 currentPoint = new PointF2(0.0f, 0.0f);
            int updated = -1;
            for (int j = 0; j < SystemArray.wrap(types).getLength(); j++) {
                if (types[j] == 0) {
                    updated = j;
                    points[j].copyTo(currentPoint);
                } else if (types[j] == 1) {
                    if (j == updated + 1) {
                        if ((Float.compare(points[j].getX(), currentPoint.getX()) == 0) && (Float.compare(points[j].getY(), currentPoint.getY()) == 0)) {
                            double d = (points[j].getX() + 0.05);
                            double f = (points[j].getY() + 0.05);
                            points[j] = new PointF2((float) d, (float) f);
                            needPadding = true;
                        }
                    }
                }
            }
            // padding with epsilon if needed
            if (needPadding) {
                path = new GraphicsPath2(points, types);
            }
        }

        return path;
    }

    /**
     * Null means no crop; getImage scales and stores it back.
     */
    private Rectangle cropBox;

    public Rectangle getCropBox() {
        return cropBox;
    }

    public void setCropBox(Rectangle crop) {
        cropBox = crop;
    }

    /**
     * Wraps the error so drawTiledPattern reports an out-of-memory draw as a DrawStringException.
     */
    private static void throwDrawError(OutOfMemoryError p0) {
        throw new DrawStringException(p0);
    }

    // drops line points that repeat the previous line point
    private GraphicsPath2 removeDuplicatePoints(GraphicsPath2 path) {
        // Each point is compared with the previous input point, even a dropped one, so a run of
        // equal line points collapses to one. Example: types 0,1,1,1 with points A,B,B,C keep
        // A,B,C. The first point is always kept, and an empty path comes back unchanged.
        PathData data = path.getPathData();
        if (data.getPoints().length > 0) {
            List<PointF2> shrinkPoints = new ArrayList<PointF2>();
            List<Byte> shrinkTypes = new ArrayList<Byte>();
            byte lastType = 0;
            PointF2 lastPoint = null;


            for (int j = 0; j < ((data.getTypes()).length); j++) {
                PointF2 pointData = (data.getPoints())[j];
                byte typeData = (data.getTypes())[j];
                boolean contain = (lastPoint == null) ? false : isRedundantPoint(pointData, typeData, lastPoint, lastType);
                if (contain != true) {
                    shrinkPoints.add(pointData);
                    shrinkTypes.add(typeData);
                }
                lastPoint = pointData;
                lastType = typeData;
            }
            return new GraphicsPath2((PointF2[]) shrinkPoints.toArray(new PointF2[0]), toByteArray(shrinkTypes));
        }
        return path;
    }

    private byte[] toByteArray(List<Byte> array) {
        byte[] retByte = new byte[array.size()];
        for (int j = 0; j < retByte.length; j++) {
            retByte[j] = array.get(j);
        }
        return retByte;
    }

    /**
     * Both types must be 1, for a line point, and the points must be equal by equals; moves and
     * curve points are never dropped.
     */
    private boolean isRedundantPoint(PointF2 prev, byte prevState, PointF2 current, byte currentState) {
        return (1 == prevState) && (1 == currentState) && prev.equals(current);
    }

    /**
     * Runs a task on a new thread and stops it once the counted time reaches the limit.
     */
    public static class TimeoutExecutor {
        private final long timeoutMillis;
        private long pollInterval = 100L;
        public TimeoutExecutor(long timeoutMilis) {
            this.timeoutMillis = timeoutMilis;
        }

        /**
         * Time is counted as the sum of poll intervals, not measured. Example: a limit of 250 with
         * polls of 100 lets the worker run about 300 ms before it is stopped and a PdfException is
         * thrown. A limit of 0 stops it before the first sleep. Exceptions thrown inside the
         * worker stay on its thread.
         */
        public void runWithTimeout(Runnable worker) throws InterruptedException {
            long lastWorkMillis = 0L;
            Thread thread = new Thread(worker);
            thread.start();
            while (true) {
                if (lastWorkMillis >= timeoutMillis) {
                    thread.stop();
                    throw new PdfException("<<<<<<<<<<****>>>>>>>>>>> TimeoutBlock Execution Time Exceeded In " + timeoutMillis + " Milli Seconds. Thread Block Terminated.");
                }
                lastWorkMillis = lastWorkMillis + pollInterval;
                Thread.sleep(pollInterval);
                if (!thread.isAlive()) {
                    break;
                }
            }

            LoggerFactory.logMessage("<<<<<<<<<<####>>>>>>>>>>> TimeoutBlock Executed Within " + lastWorkMillis + " Milli Seconds.");
        }

        public long getPollInterval() {
            return pollInterval;
        }

        /**
         * With an interval of 0, the counted time never grows, so only a timeout of 0 ends the
         * wait early.
         */
        public void setPollInterval(long pollInterval) {
            this.pollInterval = pollInterval;
        }
    }

    @Override
    public void startPending() {
        super.startPending();
        // Pairs with flushPending, which pops only when the stack is non-empty, so an extra flush
        // does no harm.
        getMatrixStack().push(getState().getMatrix());
    }

    @Override
    public void flushPending() {
        super.flushPending();
        if (getMatrixStack().size() > 0) {
            getMatrixStack().pop();
        }
    }

}
