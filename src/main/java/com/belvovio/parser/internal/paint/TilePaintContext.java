package com.belvovio.parser.internal.paint;

import com.belvovio.parser.internal.core.graphics.drawing.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.FloatBufferPair;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathData;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.DefaultBlendMultiColorExtractor;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.LineFilter;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.RenderContext2;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.RowExtractor;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.RowUpsampler;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.Segment;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.SegmentList;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.SegmentMode;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.SegmentType;
import com.belvovio.parser.internal.core.graphics.drawing.internal.gradient.TranslatedRowExtractor;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.HitTest;
import com.belvovio.parser.internal.hittest.HitTestable;
import com.belvovio.parser.internal.hittest.PathHitTester;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.core.graphics.drawing.internal.mapping.InversePointMapper;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

/**
 * PaintContext that computes the gradient color of every pixel using
 * polygon hit testing and inverse point mapping.
 */
public class TilePaintContext implements PaintContext {

    /** The color model of the produced rasters. */
    protected ColorModel colorModel;

    /**
     * Shared by all instances and guarded by the synchronized static methods; a cached raster is
     * reused only for the same color model instance.
     */
    private static ColorModel cachedColorModel;
    /**
     * Cached raster.
     */
    protected static WeakReference<WritableRaster> cachedRaster;
    /**
     * The current raster.
     */
    protected WritableRaster raster;
    private PathGradientBrush source;        // applied gradient brush paint
    private GraphicsPath2 shapeData;         //  flattened path data of the target polygon
    private PathData pathInfo;          // precomputed path geometry
    private PointF2 origin;      // center point transformed to device space
    /**
     * Selects the extractor in createPainter and is also passed to the hit tester.
     */
    private final boolean multiColor;     // true if surround colors vary across vertices
    private final boolean translated;       // true if a non-zero focus point is set
    private final HitTestable rasterizer;   // polygon hit tester
    private final InversePointMapper mapper;          // inverse point transform for device-to-brush mapping
    private final RowExtractor painter;         // color extraction strategy
    private DrawingColor[] colors;           // per-vertex colors mapped to every path point

    /**
     * Initializes a TilePaintContext backed by the polygon hit tester.
     *
     * @param source     the gradient brush
     * @param trnsfrm    the transform applied to the brush geometry
     * @param shapeData  flattened, transformed path data of the target shape polygon
     */
    TilePaintContext(PathGradientBrush source, TransformMatrix trnsfrm, GraphicsPath2 shapeData) {
        this.source = source;
        this.shapeData = shapeData;
        // The path is already flattened and transformed by the caller, so its points are in device
        // space.
        this.pathInfo = this.shapeData.getPathData();
        this.origin = GeometryUtil.transformPoint(source.getCenterPoint(), trnsfrm);
        this.multiColor = hasVaryingColors(this.source);
        this.translated = hasTranslation();
        // Colors must be built before the hit tester, which receives them.
        this.colors = buildColorArray(this.source, pathInfo);

        // Create hit-tester concrete class.
        this.rasterizer = new PathHitTester();
        // The hit tester works in the same space as the flattened path, with the center point
        // transformed by the same matrix.
        this.rasterizer.build(pathInfo, origin, source.getFocusPoint(),
                multiColor, translated, colors);

        // Create a transform that is used to map points to original space.
        this.mapper = new InversePointMapper(source, trnsfrm);

        // Create a color calculator that is used to interpolate between colors.
        this.painter = createPainter();

        // The default RGB model stores one packed ARGB int per pixel, which the int buffer and
        // sample model casts in getRaster depend on.
        this.colorModel = ColorModel.getRGBdefault();
    }

    /**
     * @return the raster containing the colors generated for the tile rectangle
     */
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = this.raster;
        // A larger raster is kept and reused; only the top-left w by h area is written, and the
        // scanline stride skips the rest of each row.
        if (raster == null || raster.getWidth() < w || raster.getHeight() < h) {
            raster = acquireRaster(colorModel, w, h);
            this.raster = raster;
        }

        DataBufferInt rasterBuffer = (DataBufferInt) raster.getDataBuffer();
        int[] data = rasterBuffer.getData(0);
        // Writing starts at the buffer offset, not at zero, since a cached raster may carry one.
        int index = rasterBuffer.getOffset();
        int scanlineStride = ((SinglePixelPackedSampleModel) raster.getSampleModel()).getScanlineStride();

        PointF2 point = new PointF2();

        // Assign pixels.
        for (int py = 0; py < h; py++) {
            for (int px = 0; px < w; px++) {
                // Get color for the X,Y point.
                point.setX(x + px);
                point.setY(y + py);
                // Device coordinates are the tile origin plus the pixel offset, so neighbouring
                // tiles line up.
                DrawingColor color = getPixel(point);

                // Assign pixel.
                data[index] = color.toArgb();
                index++;
            }
            // Jumps past the unused part of a row when the raster is wider than w; for example,
            // stride 256 and w 100 skip 156 ints.
            index += scanlineStride - w;
        }

        return raster;
    }

    /**
     * Acquires a cached raster of at least the specified size, reusing if possible.
     */
    private static synchronized WritableRaster acquireRaster(
            ColorModel colorModel, int width, int height) {
        if (colorModel == cachedColorModel && cachedRaster != null) {
            WritableRaster cached = cachedRaster.get();
            if (cached != null && cached.getWidth() >= width && cached.getHeight() >= height) {
                // The cache entry is cleared so two contexts never hold the same raster at once.
                cachedRaster = null;
                return cached;
            }
        }
        return colorModel.createCompatibleWritableRaster(width, height);
    }

    /**
     * Releases a raster back to the cache for reuse.
     */
    private static synchronized void releaseRaster(
            ColorModel colorModel, WritableRaster raster) {
        if (cachedRaster != null) {
            WritableRaster cached = cachedRaster.get();
            if (cached != null) {
                int cw = cached.getWidth();
                int ch = cached.getHeight();
                int rw = raster.getWidth();
                int rh = raster.getHeight();
                // An existing raster that is at least as large in both dimensions, or in total
                // area, is kept instead of the released one.
                if (cw >= rw && ch >= rh) return;
                if (cw * ch >= rw * rh) return;
            }
        }
        cachedColorModel = colorModel;
        cachedRaster = new WeakReference<>(raster);
    }

    /**
     * Disposes of the internal raster.
     */
    public final void dispose() {
        if (this.raster != null) {
            // The raster is handed to the shared cache and dropped here, so this context must not
            // use it afterwards.
            releaseRaster(colorModel, this.raster);
            this.raster = null;
        }
    }

    /**
     * @return the color model
     */
    public ColorModel getColorModel() {
        return colorModel;
    }

    /**
     * Computes the interpolated color at a device-space point: the point is
     * hit-tested against the device-space polygon, and its mapping through the
     * inverse transform to the brush's local coordinate system is used for
     * color extraction.
     *
     * @param p the device-space point
     * @return the computed drawing color
     */
    private DrawingColor getPixel(PointF2 p) {
        // Perform hit test and get output parameters after successful hit testing.
        HitTest hitTestInfo = rasterizer.hitTest(p.getX(), p.getY());
        // Points outside the polygon become fully transparent black.
        if (hitTestInfo == null) return DrawingColor.fromArgb(0);

        // Map the device point back into brush space.
        PointF2 p2 = mapper.map(p);
        // Calculate a color value if possible.
        DrawingColor result = painter.extract(p2.getX(), p2.getY(), hitTestInfo);
        if (result != null) {
            return result;
        }
        return DrawingColor.fromArgb(0);
    }

    /**
     * Checks if the surround colors vary across path points.
     *
     * @param source the brush to examine
     * @return true if any adjacent pair of surround colors differ
     */
    private boolean hasVaryingColors(PathGradientBrush source) {
        DrawingColor[] surroundColors = source.getSurroundColors();
        // Compare the color at the indices.
        int len = surroundColors.length;
        // An empty or single-element array has no adjacent pair and counts as uniform.
        for (int i = 0; i < len - 1; i++) {
            if (!surroundColors[i].equals(surroundColors[i + 1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the focus point is not at the origin.
     *
     * @return true if focus is at a non-zero position
     */
    private boolean hasTranslation() {
        // A focus point of exactly 0,0 counts as untranslated; any other value, however small,
        // selects the translated extractors.
        return source.getFocusPoint().getX() != 0 || source.getFocusPoint().getY() != 0;
    }

    /**
     * Builds a color array aligned to every path point; points beyond the
     * surround colors repeat the last surround color.
     *
     * @param source the gradient brush
     * @param pathInfo the precomputed path geometry
     * @return array of drawing colors, one per path point
     */
    private DrawingColor[] buildColorArray(PathGradientBrush source, PathData pathInfo) {
        DrawingColor[] result = new DrawingColor[pathInfo.getPoints().length];
        DrawingColor[] surroundColors = source.getSurroundColors();
        int len = surroundColors.length;
        for (int i = 0; i < result.length; i++) {
            if (i < len) {
                result[i] = surroundColors[i];
            } else {
                // Repeats the last surround color for extra path points; this needs at least one
                // surround color, as an empty array fails here.
                result[i] = result[len - 1];
            }
        }
        return result;
    }

    /**
     * Factory method choosing the appropriate color extract strategy
     * based on the brush configuration.
     *
     * @return a RowExtractor instance
     */
    private RowExtractor createPainter() {
        FloatBufferPair blend = source.getBlend();
        if (blend == null) {
            if (multiColor) {
                return new Segment(source);
            } else if (translated) {
                return new SegmentMode(source);
            } else {
                return new SegmentList(source);
            }
        } else if (blend.getSecond().length == 1 && blend.getSecond()[0] == 1 &&
                blend.getFirst().length == 1 && blend.getFirst()[0] == 0) {
            if (multiColor) {
                return new DefaultBlendMultiColorExtractor(source);
            } else if (translated) {
                return new RowUpsampler(source);
            } else {
                // Only this extractor receives the per-point color array; the others read colors
                // from the brush.
                return new RenderContext2(source, this.colors);
            }
        } else if (multiColor) {
            return new LineFilter(source);
        } else if (translated) {
            return new TranslatedRowExtractor(source);
        } else {
            return new SegmentType(source);
        }
    }
}
