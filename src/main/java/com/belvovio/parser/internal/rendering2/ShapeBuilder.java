/*
 * Builds styled chart shapes (polygons, half-arc pairs and ellipses) for one series and adds them
 * to the context's drawing group. The constructor takes two matrices from the plane: one chosen by
 * series and axis index, one by axis index alone. The transform helpers map packed points and
 * rectangles through either matrix, and the add methods then apply the point's series format
 * followed by a fill variant. Fill helpers replace solid fills with shaded colours, banded linear
 * gradients or tinted bubble textures, and leave other fill types unchanged.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Arc2;
import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Bitmap2;
import com.belvovio.parser.internal.chart.render.internal.Bitmap3;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ColorMatrix;
import com.belvovio.parser.internal.chart.render.internal.ColourLayer;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.chart.render.internal.GradientStop;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.ImageFilter;
import com.belvovio.parser.internal.chart.render.internal.ImageInfo;
import com.belvovio.parser.internal.chart.render.internal.LinearGradient;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.RenderUtil;
import com.belvovio.parser.internal.chart.render.internal.ResourceLoader;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

final class ShapeBuilder {
    private ChartContext context;
    private ChartSeries series;
    private Matrix2 seriesTransform;
    private Matrix2 axisTransform;

    public ShapeBuilder(Plane plane, ChartSeries series, ChartContext context, int seriesIndex, int axisIndex) {
        this.series = series;
        this.context = context;
        seriesTransform = plane.getSeriesTransform(seriesIndex, axisIndex);
        axisTransform = plane.getAxisTransform(axisIndex);
    }

    final long transformPoint(long point) {
        return seriesTransform.transformPoint(point);
    }

    final long transformAxisPoint(long point) {
        return axisTransform.transformPoint(point);
    }

    /**
     * Works on a copy, so the caller's array is never handed to the matrix and keeps its values.
     */
    final long[] transformPoints(long[] points) {
        long[] result = new long[points.length];
        System.arraycopy(points, 0, result, 0, points.length);
        seriesTransform.transformPoints(result);
        return result;
    }

    final long[] transformAxisPoints(long[] points) {
        long[] result = new long[points.length];
        System.arraycopy(points, 0, result, 0, points.length);
        axisTransform.transformPoints(result);
        return result;
    }

    final RectF transformRect(RectF rect) {
        return seriesTransform.transformRect(rect);
    }

    final RectF transformAxisRect(RectF rect) {
        return axisTransform.transformRect(rect);
    }

    /**
     * The order matters: the series format sets the fill first, and only then can shadeFill adjust
     * it. A null fill stays null.
     */
    final Canvas createShape(long[] points, boolean closed, int pointIndex, float shade) throws Exception {
        Canvas shape = Canvas.fromPoints(points, closed, true);
        ChartHelper.applySeriesFormat(shape, series.getPointFormat(pointIndex), getChartStyle(), series.getIndex());
        shape.setFill(shadeFill(shape.getFill(), shade));
        ChartHelper.finalizeShape(shape);
        return shape;
    }

    final void addShape(long[] points, boolean closed, int pointIndex, float shade) throws Exception {
        addShapeTo(points, closed, pointIndex, shade, context.getDrawingGroup());
    }

    final void addShapeTo(long[] points, boolean closed, int pointIndex, float shade, DrawingGroup group) throws Exception {
        group.add(createShape(points, closed, pointIndex, shade));
    }

    /**
     * Draws nothing when the union of both rectangles has zero width or height. A rectangle with
     * zero width or height but a non-empty size is drawn as the plain union rectangle, without
     * arcs.
     */
    final void addArcShape(RectF first, RectF second, int pointIndex, boolean vertical) throws Exception {
        RectF bounds = RectF.union(first, second);
        if (!FloatUtil.isZero(bounds.getWidth()) && !FloatUtil.isZero(bounds.getHeight())) {
            Canvas shape = new Canvas();
            boolean closed;
            if (isDegenerate(first)) {
                NodeUtils.addFigure(shape.getPath().getFigures(), CurveData.fromRect(bounds));
            } else if (isDegenerate(second)) {
                NodeUtils.addFigure(shape.getPath().getFigures(), CurveData.fromRect(bounds));
            } else {
                // The two arcs each sweep 180 degrees and start half a turn apart, so they form
                // opposite halves. For vertical the first runs from -90 to 90 and the second from
                // 90 to 270; otherwise they run from -180 to 0 and from 0 to 180.
                float startAngle = vertical ? -90.0F : -180.0F;
                closed = true;
                CurveData curve = new CurveData();
                Arc2 firstArc = new Arc2(first, startAngle, 180.0);
                Arc2 secondArc = new Arc2(second, startAngle + 180.0F, 180.0);
                if (!AngleChecks.isEmpty(firstArc.getSize())) {
                    curve.addArc(firstArc);
                }

                // An empty arc contributes only its centre to the connecting line.
                curve.addLine(AngleChecks.isEmpty(firstArc.getSize()) ? firstArc.getCenter() : firstArc.getEndPoint(), AngleChecks.isEmpty(secondArc.getSize()) ? secondArc.getCenter() : secondArc.getStartPoint());
                if (!AngleChecks.isEmpty(secondArc.getSize())) {
                    curve.addArc(secondArc);
                }

                curve.setClosed(closed);
                NodeUtils.addFigure(shape.getPath().getFigures(), curve);
            }

            ChartHelper.applySeriesFormat(shape, series.getPointFormat(pointIndex), getChartStyle(), series.getIndex());
            // The gradient runs across the arc's axis, so a vertical arc gets a non-horizontal
            // gradient.
            shape.setFill(createGradientFill(shape.getFill(), !vertical, bounds));
            context.getDrawingGroup().add(shape);
        }
    }

    private static boolean isDegenerate(RectF rect) {
        return !AngleChecks.isEmpty(rect.getSize()) && (FloatUtil.isZero(rect.getWidth()) || FloatUtil.isZero(rect.getHeight()));
    }

    final void addEllipse(RectF bounds, int pointIndex) throws Exception {
        if (!FloatUtil.isZero(bounds.getWidth()) && !FloatUtil.isZero(bounds.getHeight())) {
            Canvas shape = new Canvas();
            CurveData curve = new CurveData();
            curve.addArc(new Arc2(bounds));
            NodeUtils.addFigure(shape.getPath().getFigures(), curve);
            ChartHelper.applySeriesFormat(shape, series.getPointFormat(pointIndex), getChartStyle(), series.getIndex());
            // Ellipses always use a fixed shade of 50 rather than a value from the caller.
            shape.setFill(shadeFill(shape.getFill(), 50.0F));
            context.getDrawingGroup().add(shape);
        }
    }

    // Shade of each segment from its slope; the low 32 bits of a packed point hold the X value as float bits.
    static float[] computeSlopeShades(long[] points) {
        float[] shades = new float[points.length - 1];

        for(int i = 0; i < shades.length; ++i) {
            shades[i] = 50.0F * (1.0F - (float)Math.sin(Math.atan2(FixedPoint.getY(points[i]) - FixedPoint.getY(points[i + 1]), Float.intBitsToFloat((int)points[i]) - Float.intBitsToFloat((int)points[i + 1]))));
        }

        return shades;
    }

    // Replaces a solid fill (type 0) with a tinted bubble texture scaled to the bounds.
    static Fill2 createBubbleFill(Fill2 fill, RectF bounds, ImageCache<byte[]> imageCache) throws Exception {
        if (fill != null && fill.getFillType() == 0) {
            byte[] imageBytes = getBubbleImage(((ColourLayer)fill).getColor(), imageCache);
            ImageInfo imageInfo = GradientFormat.getImageInfo(imageBytes);
            Bitmap3 texture = new Bitmap3(imageBytes, 4);
            // Maps the full image rectangle onto a rectangle the size of the bounds at the origin,
            // and the translation then moves it to the bounds' position.
            texture.setTransform(Matrix2.fromRectToPoints(new RectF(0.0F, 0.0F, imageInfo.getWidth(), imageInfo.getHeight()), RenderUtil.toPoints(new RectF(0.0F, 0.0F, bounds.getWidth(), bounds.getHeight()))));
            texture.getTransform().translate(bounds.getX(), bounds.getY(), 1);
            return texture;
        } else {
            return fill;
        }
    }

    // Tinted copies of the bubble image are cached by colour.
    private static byte[] getBubbleImage(Color2 color, ImageCache<byte[]> imageCache) throws Exception {
        // The cache key is the packed ARGB value, so colours that differ only in alpha get
        // separate entries.
        int colorKey = color.toArgb();
        if (imageCache.get(colorKey) == null) {
            String resourceName = "Aspose.Words.Resources.3dBubble.jpg";
            ResourceStream stream = ResourceLoader.openResource(resourceName, Document.class);

            byte[] sourceBytes;
            try {
                sourceBytes = RenderUtil.readAllBytes(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }

            }

            Bitmap2 bitmap = new Bitmap2(sourceBytes);

            try {
                ImageFilter filter = new ImageFilter(bitmap);
                // R, G and B are each scaled by channel/127 and alpha by alpha/255. A red of 127
                // leaves red unchanged, 254 doubles it, and 0 removes it.
                float[][] matrix = new float[][]{{color.getRed() / 127.0F, 0.0F, 0.0F, 0.0F, 0.0F}, {0.0F, color.getGreen() / 127.0F, 0.0F, 0.0F, 0.0F}, {0.0F, 0.0F, color.getBlue() / 127.0F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F, color.getAlpha() / 255.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 0.0F, 1.0F}};
                filter.getAttributes().setColorMatrix(new ColorMatrix(matrix));
                filter.apply();
                // The cache is written only after the filter succeeds, so a failed call leaves no
                // entry and the next call tries again.
                imageCache.set(colorKey, filter.getImageBytes());
            } finally {
                // The source bitmap is disposed whether or not filtering throws.
                bitmap.dispose();
            }
        }

        return imageCache.get(colorKey);
    }

    static Fill2 shadeFill(Fill2 fill, float shade) {
        if (fill == null) {
            return null;
        } else {
            // The percentage becomes a fraction, so a shade of 50 gives 0.5.
            BrightnessTransform transform = new BrightnessTransform(shade / 100.0F);
            return fill.getFillType() == 0 ? new ColourLayer(transform.apply(((ColourLayer)fill).getColor())) : fill;
        }
    }

    static Fill2 createGradientFill(Fill2 fill, boolean horizontal, RectF bounds) {
        if (fill == null) {
            return null;
        } else {
            if (fill.getFillType() == 0) {
                Matrix2 rotation = new Matrix2();
                if (!horizontal) {
                    // For a vertical gradient the matrix rotates 90 degrees about the centre of
                    // the bounds.
                    rotation.rotateAt(90.0F, FixedPoint.pack((bounds.getX() + bounds.getRight()) / 2.0F, (bounds.getY() + bounds.getBottom()) / 2.0F), 0);
                }

                // The gradient is built on the rotated bounds and then given the same rotation as
                // its transform.
                bounds = rotation.transformRect(bounds);
                LinearGradient gradient;
                (gradient = new LinearGradient(bounds)).setStops(createGradientStops(((ColourLayer)fill).getColor()));
                gradient.setTransform(rotation);
                return gradient;
            } else {
                return fill;
            }
        }
    }

    private static GradientStop[] createGradientStops(Color2 color) {
        ColorTransform darkTransform = new BrightnessTransform(0.25);
        ColorTransform midTransform = new BrightnessTransform(0.6);
        // The stops are symmetric about the middle: the plain colour at 0.5, the 0.6-brightness
        // version at 0.1 and 0.9, and the 0.25-brightness version at both ends.
        return new GradientStop[]{new GradientStop(darkTransform.apply(color), 0.0F), new GradientStop(midTransform.apply(color), 0.1F), new GradientStop(color, 0.5F), new GradientStop(midTransform.apply(color), 0.9F), new GradientStop(darkTransform.apply(color), 1.0F)};
    }

    private ChartStyle getChartStyle() {
        return context.getChartData().getChartStyle();
    }
}
