/*
 * Paints a path with a Brush2 one device pixel at a time. The constructor fans the path into
 * regions, one per edge, joining the transformed brush origin to each pair of neighbouring points.
 * It pads the brush colors so that every point has a color and picks one color mapper from the
 * brush's gradient, color variation and shear. getRaster then maps each device pixel through the
 * sampler into brush space, finds the region holding it and asks the mapper for its color. Any
 * point that no region contains is left transparent.
 */
package com.belvovio.parser.internal.c.a.e.internal.paint.rendering;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.c.a.e.internal.gradient.ColorBlendPaintContext;
import com.belvovio.parser.internal.c.a.e.internal.gradient.ColorMapper;
import com.belvovio.parser.internal.c.a.e.internal.gradient.CyclicStopMapper;
import com.belvovio.parser.internal.c.a.e.internal.gradient.InnerRampMapper;
import com.belvovio.parser.internal.c.a.e.internal.gradient.ListRampMapper;
import com.belvovio.parser.internal.c.a.e.internal.gradient.ListStopMapper;
import com.belvovio.parser.internal.c.a.e.internal.gradient.OuterBandMapper;
import com.belvovio.parser.internal.c.a.e.internal.gradient.SingleColorMapper;
import com.belvovio.parser.internal.c.a.e.internal.gradient.TriChannelMapper;
import com.belvovio.parser.internal.c.a.e.internal.gradient.TriStopMapper;
import com.belvovio.parser.internal.shaded.drawing.core.internal.gradient2.Brush2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Gradient;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.PathData;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.ComplexRegion;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.Region2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.shaded.drawing.core.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.texture.SampleSource;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ShapePaintContext implements PaintContext {
    private Brush2 source;
    private GraphicsPath2 shape;
    private PathData path;
    private PointF2 origin;
    /**
     * True when any two neighbouring brush colors differ; buildSegments and chooseColorizer both
     * read it.
     */
    private boolean hasVaryingColors = false;
    private SampleSource sampler;
    private ColorMapper colorizer;
    /**
     * One region per path edge, in point order; findSegment searches them from last to first.
     */
    private List<Region2> segments;
    /**
     * One color per path point, filled from the brush colors.
     */
    private ArgbColor[] segmentColors;

    ShapePaintContext(Brush2 source, GraphicsPath2 originalShape, Matrix2 xform, GraphicsPath2 canvasShape) {
        this.source = source;
        this.shape = canvasShape;
        this.path = this.shape.getData();
        // The origin is carried through the same xform that callers use to produce canvasShape, so
        // the regions and the path share one space.
        this.origin = FloatComparer.transformPoint(source.getOrigin(), xform);
        // Order matters here: hasVaryingColors must be set before buildSegments and
        // chooseColorizer read it, and segmentColors must exist before buildSegments and the
        // SingleColorMapper use them.
        this.hasVaryingColors = this.hasDistinctColors(this.source);
        this.segmentColors = this.expandColors(this.source, this.path);
        this.segments = this.buildSegments(this.source, this.path, this.segmentColors);
        this.sampler = new SampleSource(source, originalShape, xform);
        this.colorizer = this.chooseColorizer();
    }

    @Override
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        // data holds four ints per pixel in R, G, B, A order, which matches the band order of the
        // raster built for the default RGB color model.
        WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
        int[] data = new int[w * h * 4];
        PointF2 point = new PointF2();
        for (int sy = 0; sy < h; ++sy) {
            for (int sx = 0; sx < w; ++sx) {
                // Each pixel is sampled at its integer device coordinate, with no half-pixel
                // offset.
                point.setX(x + sx);
                point.setY(y + sy);
                ArgbColor col = this.sampleColor(point);
                int r = col.getRed() & 0xff;
                int g = col.getGreen() & 0xff;
                int b = col.getBlue() & 0xff;
                int a = col.getAlpha() & 0xff;
                // Example: with w = 2, pixel (1,1) starts at ((1*2)+1)*4 = 12.
                int idx = ((sy * w) + sx) * 4;
                data[idx + 0] = r;
                data[idx + 1] = g;
                data[idx + 2] = b;
                data[idx + 3] = a;
            }
        }
        raster.setPixels(0, 0, w, h, data);
        return raster;
    }

    @Override
    public void dispose() {
    }

    /**
     * A point outside every region, or a null color from the mapper, gives ARGB 0, which is fully
     * transparent.
     */
    private ArgbColor sampleColor(PointF2 point) {
        PointF2 samplePoint = this.sampler.sample(point);
        Region2 region = this.findSegment(samplePoint.getX(), samplePoint.getY());
        if (region == null)
            return ArgbColor.fromArgb(0);

        ArgbColor col = this.colorizer.colorAt(samplePoint.getX(), samplePoint.getY(), region);

        if (col == null)
            return ArgbColor.fromArgb(0);

        return col;
    }

    /**
     * Compares each color with the next one; an empty or single-entry array gives false.
     */
    private boolean hasDistinctColors(Brush2 paintSource) {
        ArgbColor[] colors = paintSource.getColors();
        int colorsCount = colors.length;
        for (int i = 0; i < colorsCount - 1; ++i) {
            if (!colors[i].equals(colors[i + 1]))
                return true;
        }
        return false;
    }

    /**
     * Brush colors are copied by index and the last one repeats for the remaining points, so three
     * points with {red, blue} give {red, blue, blue}. Extra brush colors are dropped. A non-empty
     * path needs at least one brush color, or indexing count - 1 throws.
     */
    private ArgbColor[] expandColors(Brush2 paintSource, PathData pathData) {
        ArgbColor[] result = new ArgbColor[pathData.getPoints().length];
        ArgbColor[] source = paintSource.getColors();
        int count = source.length;
        for (int i = 0; i < result.length; ++i) {
            if (i < count)
                result[i] = source[i];
            else
                result[i] = result[count - 1];
        }
        return result;
    }

    private List<Region2> buildSegments(Brush2 paintSource, PathData pathData, ArgbColor[] colors) {
        PointF2[] points = pathData.getPoints();
        List<Region2> result = new ArrayList<Region2>();
        for (int i = 0; i < points.length; ++i) {
            // The last point wraps to point 0, which closes the outline: four points give the
            // edges 0-1, 1-2, 2-3 and 3-0.
            final int nextIndex = i < (points.length - 1) ? i + 1 : 0;

            PointF2 ptA = points[i];
            PointF2 ptB = points[nextIndex];

            // A shear-aware ComplexRegion is used only when the colors are uniform and the brush
            // has shear; every other case gets a TriangleRegion.
            if (this.hasVaryingColors || !this.hasShear()) {
                result.add(new TriangleRegion(this.origin, ptA, ptB, colors[i], colors[nextIndex]));
            } else {
                result.add(new ComplexRegion(this.origin, ptA, ptB, colors[i], colors[nextIndex], paintSource.getShear()));
            }
        }
        return result;
    }

    /**
     * Three groups of mappers: no gradient, the exact one-entry gradient with position 1 and value
     * 0, or any other gradient. Within each group, varying colors take priority over shear, and
     * the third mapper covers neither.
     */
    private ColorMapper chooseColorizer() {
        Gradient gradient = this.source.getGradient();
        ColorMapper colorizer;
        if (gradient == null) {
            if (this.hasVaryingColors)
                colorizer = new ListRampMapper(this.source);
            else if (this.hasShear())
                colorizer = new InnerRampMapper(this.source);
            else
                colorizer = new ListStopMapper(this.source);
        } else {
            float[] positions = gradient.getPositions();
            float[] values = gradient.getValues();
            // A gradient with more entries, or any other single position or value, goes to the
            // last group.
            if ((positions.length == 1) && (positions[0] == 1) && (values.length == 1) && (values[0] == 0)) {
                if (this.hasVaryingColors)
                    colorizer = new TriChannelMapper(this.source);
                else if (this.hasShear())
                    colorizer = new ColorBlendPaintContext(this.source);
                else
                    colorizer = new SingleColorMapper(this.source, this.segmentColors);
            } else {
                if (this.hasVaryingColors)
                    colorizer = new TriStopMapper(this.source);
                else if (this.hasShear())
                    colorizer = new OuterBandMapper(this.source);
                else
                    colorizer = new CyclicStopMapper(this.source);
            }
        }

        return colorizer;
    }

    private boolean hasShear() {
        // Exact comparison, so any non-zero component, however small, counts as shear.
        return this.source.getShear().getX() != 0 || this.source.getShear().getY() != 0;
    }

    /**
     * Two passes, each from the last segment to the first: first a segment that contains the
     * point, and only if none does, a segment whose isExcluded accepts it. Later segments win
     * where regions overlap, and null comes back when both passes fail.
     */
    private Region2 findSegment(double x, double y) {
        Region2 result;
        {
            ListIterator<Region2> iter = this.segments.listIterator(this.segments.size());
            while (iter.hasPrevious()) {
                result = iter.previous();
                if (result.containsPoint(x, y))
                    return result;
            }
        }
        {
            ListIterator<Region2> iter = this.segments.listIterator(this.segments.size());
            while (iter.hasPrevious()) {
                result = iter.previous();
                if (result.isExcluded(x, y))
                    return result;
            }
        }
        return null;
    }
}
