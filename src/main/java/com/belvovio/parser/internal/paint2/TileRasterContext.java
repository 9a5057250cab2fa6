/*
 * Paints a Drawing pixel by pixel as a java.awt PaintContext. The constructor prepares the drawing
 * once. It takes the path's cached point data, maps the start point, expands the colours to one
 * per point, builds a hit-test edge list over them and picks a gradient sampler. getRaster then
 * maps each device pixel, finds the edge that contains it and asks the sampler for its colour.
 * Rasters are pooled through one static, weakly referenced slot shared by all instances, and
 * dispose refills that slot.
 */
package com.belvovio.parser.internal.paint2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Edge;
import com.belvovio.parser.internal.c.a.s.internal.gradient.ArrayGradient;
import com.belvovio.parser.internal.c.a.s.internal.gradient.CenteredGradient;
import com.belvovio.parser.internal.core.lib.shared.internal.gradient.GeneralGradient;
import com.belvovio.parser.internal.core.lib.shared.internal.gradient.Gradient;
import com.belvovio.parser.internal.c.a.s.internal.gradient.LinearBandGradient;
import com.belvovio.parser.internal.core.lib.shared.internal.gradient.LinearGradient;
import com.belvovio.parser.internal.c.a.s.internal.gradient.ListedGradient;
import com.belvovio.parser.internal.c.a.s.internal.gradient.ReflectedGradient;
import com.belvovio.parser.internal.c.a.s.internal.gradient.ThreePointGradient;
import com.belvovio.parser.internal.c.a.s.internal.gradient.TriangleGradient;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.PathData;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.geometry.edges.ContourSource;
import com.belvovio.parser.internal.geometry.edges.HitTestEdgeList;
import com.belvovio.parser.internal.core.lib.shared.internal.mapping.PointMapper;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

public  class TileRasterContext implements PaintContext
{
    protected ColorModel colorModel;

    private Drawing source;
    private GraphicsPath2 shape;
    private PathData stops;
    private PointF2 startPoint;
    private final boolean hasVaryingColors;
    private final boolean hasAlpha;
    private final ContourSource colorResolver;
    private final PointMapper pointMapper;
    private final Gradient sampler;
    private Color2[] colors;
    protected WritableRaster raster;
    /**
     * These two static fields are read and written only inside the two synchronized static
     * methods, so all instances share one pooled raster and its colour model.
     */
    private static ColorModel cachedColorModel;
    protected static WeakReference<WritableRaster> cachedRaster;

    TileRasterContext(Drawing source, Matrix2 transform, GraphicsPath2 shape)
    {
        this.source = source;
        this.shape = shape;
        stops = this.shape.getCache();

        startPoint = AngleCalculator.transformPoint(source.getPoint(), transform);
        hasVaryingColors = hasVaryingColors(this.source);
        hasAlpha = hasAlpha();
        colors = buildColorArray(this.source, stops);
        colorResolver =
                new HitTestEdgeList();
        colorResolver.build(stops,
                startPoint,
                source.getOffset(),
                hasVaryingColors,
                hasAlpha,
                colors);
        pointMapper = new PointMapper(source, transform);
        sampler = createColorSampler();
        colorModel = ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h)
    {
        // Check if there is a previous reusable raster
        WritableRaster raster = this.raster;
        // A raster kept from an earlier call is reused if it is at least w by h. It may then be
        // larger than the request, which is why rows are advanced by the scanline stride.
        if (raster == null || raster.getWidth() < w || raster.getHeight() < h)
        {
            // Create or reuse a cached raster
            raster = acquireRaster(colorModel, w, h);
            this.raster = raster;
        }

        DataBufferInt intDB = (DataBufferInt) raster.getDataBuffer();
        final int[] data = intDB.getData(0);
        int off = intDB.getOffset();
        // The gap between the end of one written row and the start of the next. With a 300-pixel
        // stride and a w of 256, 44 entries are skipped per row.
        final int loff = ((SinglePixelPackedSampleModel) raster.getSampleModel()).getScanlineStride() - w;
        PointF2 p = new PointF2();
        for (int j = 0; j < h; j++)
        {
            for (int i = 0; i < w; i++)
            {
                p.setX(x + i);
                p.setY(y + j);
                final Color2 color = sampleColor(p);
                data[off++] = color.toArgb();
            }

            off += loff;
        }

        return raster;
    }

    /**
     * Takes the pooled raster only if it was made for the same colour model object and is at least
     * w by h. It then empties the pool so that no other context receives the same raster.
     * Otherwise, or if the weak reference has been cleared, it creates a new compatible raster.
     */
    private static synchronized WritableRaster acquireRaster(ColorModel cm, int w, int h)
    {
        WritableRaster result = null;

        // Check if we have already created a raster suitable for reusing
        if (cm == cachedColorModel && cachedRaster != null)
        {
            WritableRaster cacheRaster = cachedRaster.get();

            if (cacheRaster != null && cacheRaster.getWidth() >= w && cacheRaster.getHeight() >= h)
            {
                result = cacheRaster;
                cachedRaster = null;
            }
        }

        if (result == null)
        {
            result = cm.createCompatibleWritableRaster(w, h);
        }

        return result;
    }

    /**
     * The pooled raster stays if it covers the released one in both dimensions or has at least its
     * area; for example, a pooled 200x200 beats a released 300x100. In every other case, including
     * an empty or cleared pool, the released raster and its colour model replace it.
     */
    private static synchronized void releaseRaster(ColorModel cm, WritableRaster raster)
    {
        if (cachedRaster != null)
        {
            // Cache if this raster is bigger than the previously cached one
            WritableRaster currentCache = cachedRaster.get();
            if (currentCache != null)
            {
                int currentWidth = currentCache.getWidth();
                int currentHeight = currentCache.getHeight();
                int rasterWidth = raster.getWidth();
                int rasterHeight = raster.getHeight();
                if (currentWidth >= rasterWidth && currentHeight >= rasterHeight)
                {
                    return;
                }
                if (currentWidth * currentHeight >= rasterWidth * rasterHeight)
                {
                    return;
                }
            }
        }

        cachedColorModel = cm;
        cachedRaster = new WeakReference<WritableRaster>(raster);
    }

    /**
     * Hands the raster back to the pool and drops this context's reference, so a later getRaster
     * on this instance acquires a raster again.
     */
    @Override
    public final void dispose()
    {
        // If raster exists - we cache it to reuse later
        if (raster != null)
        {
            releaseRaster(colorModel, raster);
            raster = null;
        }
    }

    @Override
    public ColorModel getColorModel()
    {
        return colorModel;
    }

    /**
     * Pixels outside every contour, and points where the sampler yields null, come out fully
     * transparent (ARGB 0).
     */
    private Color2 sampleColor(PointF2 p)
    {
        p = pointMapper.mapPoint(p);

        // Find the contour that includes the point
        Edge hit = colorResolver.pick(p.getX(), p.getY());
        if (hit == null)
        {
            return Color2.fromArgb(0);
        }

        // Sample the pixel inside the contour
        Color2 color = sampler.colorAt(p.getX(), p.getY(), hit);
        if (color != null)
        {
            return color;
        }

        // Invalid sample
        return Color2.fromArgb(0);
    }

    /**
     * True when any two neighbouring colours differ. Arrays of zero or one colour count as
     * uniform.
     */
    private boolean hasVaryingColors(Drawing source)
    {
        Color2[] colors = source.getColors();
        int cc = colors.length;

        for (int i = 0; i < cc - 1; i++)
        {
            if (!colors[i].equals(colors[i + 1]))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the source offset is non-zero in either coordinate.
     */
    private boolean hasAlpha()
    {
        return source.getOffset().getX() != 0 || source.getOffset().getY() != 0;
    }

    /**
     * Produces one colour per stop point, repeating the last source colour. Two source colours
     * over five points give c0, c1, c1, c1, c1. At least one source colour is needed whenever
     * there are points, since the fallback reads index scc - 1.
     */
    private Color2[] buildColorArray(Drawing source, PathData stops)
    {
        Color2[] colors = new Color2[stops.getPoints().length];

        // Copy the source colors and repeat the last one for the remaining points
        Color2[] srcColors = source.getColors();
        int scc = srcColors.length;

        for (int i = 0; i < colors.length; i++)
        {
            if (i < scc)
            {
                colors[i] = srcColors[i];
            }
            else
            {
                colors[i] = colors[scc - 1];
            }
        }

        return colors;
    }

    /**
     * Three kinds of gradient stops are distinguished: none, a single stop with scale 1 and offset
     * 0, or anything else. Each kind maps to three samplers. Varying colours take precedence over
     * a non-zero offset, and a non-zero offset takes precedence over the plain case.
     */
    private Gradient createColorSampler()
    {
        Gradient result;

        FloatArrayPair gs = source.getGradientStops();
        if (gs == null)
        {
            if (hasVaryingColors)
            {
                result = new LinearGradient(source);
            }
            else if (hasAlpha)
            {
                result = new ReflectedGradient(source);
            }
            else
            {
                result = new ListedGradient(source);
            }
        }
        else
        {
            float[] tScales = gs.getSecondary();
            float[] tOffsets = gs.getPrimary();

            if (tScales.length == 1 &&
                    tScales[0] == 1 &&
                    tOffsets.length == 1 &&
                    tOffsets[0] == 0)
            {
                if (hasVaryingColors)
                {
                    result = new ThreePointGradient(source);
                }
                else if (hasAlpha)
                {
                    result = new CenteredGradient(source);
                }
                else
                {
                    result = new ArrayGradient(source, colors);
                }
            }
            else
            {
                if (hasVaryingColors)
                {
                    result = new TriangleGradient(source);
                }
                else if (hasAlpha)
                {
                    result = new LinearBandGradient(source);
                }
                else
                {
                    result = new GeneralGradient(source);
                }
            }
        }

        return result;
    }
}
