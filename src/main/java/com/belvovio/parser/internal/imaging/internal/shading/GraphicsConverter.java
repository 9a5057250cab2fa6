/*
 * Converts fill and line style records from a parsed drawing document into rendering objects:
 * solid, gradient or image-pattern backgrounds, pens with dash arrays, clip paths and bitmap byte
 * arrays. convertShading is the entry point for fills; it dispatches on the style's type code to
 * convertGradient or convertImagePattern, which rely on toColor, createClipPath and the
 * encodeImage and encodeRaw helpers. Point conversion scales by 96 and negates Y. Every member is
 * static and the class keeps no state, though convertGradient normalises the bounds rectangle
 * passed to it in place.
 */
package com.belvovio.parser.internal.imaging.internal.shading;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.color.ColorParser;
import com.belvovio.parser.internal.bundled.engine.core.internal.imaging.internal.color.DoubleItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.GradientBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.bundled.engine.core.internal.imaging.internal.brushes.NamedClassItem;
import com.belvovio.parser.internal.bundled.engine.core.internal.imaging.internal.brushes.RawBytesItem;
import com.belvovio.parser.internal.bundled.engine.core.internal.imaging.internal.brushes.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Arc2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.bundled.engine.core.internal.imaging.internal.helpers.GroupCodeFactory;
import com.belvovio.parser.internal.bundled.engine.core.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.bundled.engine.core.internal.imaging.internal.dashes.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p73.BmpEncoder;
import com.belvovio.parser.internal.bundled.engine.core.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.PageDrawer;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageContainerBase;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.bundled.engine.core.internal.model.BrushItem;
import com.belvovio.parser.internal.bundled.engine.core.internal.model.DxfValueList;
import com.belvovio.parser.internal.bundled.engine.core.internal.model.FillStyle;
import com.belvovio.parser.internal.bundled.engine.core.internal.model.ImageStream;
import com.belvovio.parser.internal.bundled.engine.core.internal.model.RasterImage;
import com.belvovio.parser.internal.bundled.engine.core.internal.model.buildCommentIcon;
import com.belvovio.parser.internal.bundled.engine.core.internal.elements.BrowsingContext;
import com.belvovio.parser.internal.bundled.engine.core.internal.elements.ColorEntry;
import com.belvovio.parser.internal.bundled.engine.core.internal.elements.ImageRef;
import com.belvovio.parser.internal.bundled.engine.core.internal.elements.Point2D2;
import com.belvovio.parser.internal.bundled.engine.core.internal.elements.byteWriter;
import com.belvovio.parser.internal.bundled.engine.core.internal.options.RenderSettings;
import com.belvovio.parser.internal.bundled.engine.core.internal.streams.DataStream;
import com.belvovio.parser.internal.bundled.engine.core.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.bundled.engine.core.internal.collections.ObjectList;

import java.util.Arrays;

public final class GraphicsConverter {
    /**
     * One radian = 57.29577951308232 degrees.
     */
    public static final double DEGREES_PER_RADIAN = 57.29577951308232;

    private GraphicsConverter() {
    }

    /**
     * Converts the {@code points} parameter to pixels.
     *
     * @param points The points to convert.
     */
    public static float toPixels(double points) {
        // Scales by a fixed factor of 96 with no offset, so 0.5 gives 48.0; the double product is
        // narrowed to float.
        return (float) (points * 96);
    }

    /**
     * Converts point to pixels.
     *
     * @param point The point.
     */
    public static PointF2 toPoint(Point2D2 point) {
        // Y is negated after scaling, so (1, 2) becomes (96, -192), flipping the vertical axis
        // between the source space and pixel space.
        return new PointF2(toPixels(point.getX()), -toPixels(point.getY()));
    }

    /**
     * Converts the array of points to array of pixels.
     *
     * @param points The points.
     */
    public static PointF2[] toPoints(Point2D2[] points) {
        PointF2[] result = new PointF2[points.length];
        int i = 0;
        for (Point2D2 point : points) {
            result[i++] = toPoint(point);
        }
        return result;
    }

    /**
     * Converts the {@link FillStyle}.
     *
     * @param shading         The vmlShading object.
     * @param bounds          The bounds.
     * @param natureTransform The transform that will be applied to image in case when shading represents image.
     */
    public static Background convertShading(FillStyle shading, RectangleF2 bounds,
                                            Matrix2 natureTransform) {
        // A missing style and type 0 both yield no background, so callers treat null as nothing to
        // fill.
        if (shading == null) return null;

        switch (shading.getType()) {
            case 0:
                return null;
            case 2:
                return convertGradient(shading, bounds);
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return convertImagePattern(shading, bounds, natureTransform);
            default:

                // Every type not listed above becomes a solid brush; the foreground color is
                // preferred, the background color is the fallback, and with neither present the
                // result is null.
                ColorEntry color = shading.getForeColor();
                if (color == null) {
                    color = shading.getBackColor();
                }

                if (color == null) {
                    return null;
                }

                return new ColorBrush(toColor(color.getArgb()));
        }
    }

    /**
     * Converts {@link BrushItem} to {@link ArrowTip}.
     */
    public static ArrowTip convertPen(BrushItem lineStyle, Matrix2 nature) {
        // Type 1 and any width of zero or less produce no pen; otherwise the width goes through
        // the same 96 scaling as coordinates, so width 0.25 becomes 24.
        if (lineStyle.getType() == 1 || lineStyle.getWidth() <= 0) return null;
        ArrowTip result = new ArrowTip(toColor(lineStyle.getColor().getArgb()),
                toPixels(lineStyle.getWidth()));

        BitmapMask bitmapMask = lineStyle.getMask();
        // A dash array is set only for a non-empty mask, and each mask value is copied into it by
        // index without scaling.
        if (bitmapMask != null && bitmapMask.isEmpty() == false) {
            int n = bitmapMask.getLength();
            float[] dashPattern = new float[n];
            result.setDashArray(dashPattern);
            for (int i = 0; i < n; i++) {
                dashPattern[i] = bitmapMask.getValue(i);
            }
        }

        return result;
    }

    /**
     * Converts the color defined as int to color.
     */
    public static Color2 toColor(int color) {
        return Color2.fromArgb(color);
    }

    /**
     * Converts the string into {@link int}.
     * <p/>
     * If {@code val} cannot be parsed as int, {@code alternative} is returned instead.
     *
     * @param val         The number.
     * @param alternative If tryParseInt attempt fails, return this instead.
     */
    public static int parseIntOrDefault(String val, int alternative) {
        // The one-element array serves as an out parameter for tryParseInt; its value is read only
        // when parsing succeeds, so "abc" with alternative 5 gives 5.
        int[] result = {0};
        boolean hasFailed = !GroupCodeFactory.tryParseInt(val, result);
        return hasFailed ? alternative : result[0];
    }

    /**
     * Encodes the image.
     */
    public static byte[] encodeImage(RasterImage image, RasterImage mask, DoubleItem palette, float alpha) {
        // Picks the alpha source: a mask with pixel data wins; without one, an alpha below 1
        // builds a uniform 8-bit alpha plane of width times height bytes; otherwise there is no
        // alpha source.
        RasterImage alphaImage = null;
        if (mask != null && mask.getPixels() != null) {
            alphaImage = mask;
        } else if (alpha < 1) {
            alphaImage = new RasterImage();
            alphaImage.setKind(99);
            alphaImage.setBitDepth(8);
            alphaImage.setWidth(image.getWidth());
            alphaImage.setHeight(image.getHeight());
            alphaImage.setBitsPerPixel(image.getWidth());

            // The pixel count is multiplied in long, so a large width times height does not
            // overflow int before allocation.
            long[] pixelCount = new long[]{(long) (image.getWidth()) * image.getHeight()};
            final byte[] value = (byte[]) ArrayFactory.forElementSize(1).allocate(byte.class, (long) pixelCount[0]);
            alphaImage.setPixels(value);
            // Every byte holds the same value, alpha times 255 converted by TypeUtils.toByte;
            // alpha 0.5 gives a product of 127.5.
            Arrays.fill(value, TypeUtils.toByte(alpha * 255));
        }
        // Color type 1 without any alpha source skips pixel conversion and writes the source
        // pixels at the image's own bit depth.
        if (image.getColorType() == 1 && alphaImage == null) {
            return BmpEncoder.buildBitmapFile
                    ((short) (image.getWidth()), (short) (image.getHeight()),
                            image.getBitsPerPixel(), null,
                            image.getPixels());
        }

        // Every other case turns the image into pixel bytes through the palette, then
        // copyPixelsToRgba combines them with the alpha source; its boolean result chooses between
        // convertPixels and a 32-bit bitmap file.
        byte[] pixels = ColorParser.getPixelBytes(image, palette);

        if (TextLayoutUtils.copyPixelsToRgba(pixels, alphaImage)) {
            return BmpEncoder.convertPixels(image.getWidth(), image.getHeight(),
                    pixels);
        }

        return BmpEncoder.buildBitmapFile
                ((short) (image.getWidth()), (short) (image.getHeight()), 32, null, pixels);
    }

    /**
     * Writes the icon as a 1-bit-per-pixel bitmap with no palette; convertImagePattern supplies
     * the colors separately through the TextLine.
     */
    public static byte[] encodeRaw(buildCommentIcon image) {
        return BmpEncoder.buildBitmapFile
                ((short) (image.getWidth()), (short) (image.getHeight()), 1, null, image.getPixels());
    }

    /**
     * Creates the clipping path.
     *
     * @param bounds The path bounds.
     * @return New {@link GraphicsPath2}.
     */
    public static GraphicsPath2 createClipPath(RectangleF2 bounds) {
        // The bounds become a single Arc2 segment inside one figure, giving a path with exactly
        // one figure.
        Arc2 segments = new Arc2(ObjectConverter.convert(bounds));
        PathFigure figure = new PathFigure();
        figure.addSegments(segments);

        GraphicsPath2 result = new GraphicsPath2(null);
        result.addFigure(figure);

        return result;
    }

    /**
     * Converts {@link FillStyle} to {@link Background}.
     */
    private static Background convertGradient(FillStyle shading, RectangleF2 path) {
        byteWriter gradient = shading.getGradient();
        if (gradient == null) {
            return null;
        }

        double angle = gradient.getAngle();

        // Negative extents are normalised on the caller's own rectangle: left 10 with width -4
        // becomes left 6 with width 4, and top and height are treated the same way.
        if (path.getWidth() < 0) {
            float width = path.getWidth();
            path.setLeft(path.getLeft() + width);
            path.setWidth(MathUtils.abs(width));
        }

        if (path.getHeight() < 0) {
            float height = path.getHeight();
            path.setTop(path.getTop() + height);
            path.setHeight(MathUtils.abs(height));
        }

        // The focus fraction applies to both axes, so focus 0.5 on a 30 by 40 rectangle at the
        // origin gives (15, 20).
        PointF2 focus = new PointF2((float) (path.getX() + path.getWidth() * gradient.getFocus())
                , (float) (path.getY() + path.getHeight() * gradient.getFocus()));

        GradientBase gradientBase;
        switch (gradient.getType()) {
            // Type 1 is built from the rectangle and the gradient's angle; types 2 to 4 are path
            // gradients around a centre point, and any other type yields no background.
            case 1:
                gradientBase
                        = new NamedClassItem(ObjectConverter.convert(path), angle, false);
                break;
            case 2:
            case 3:

                // The rectangle is enlarged around its centre: for 30 by 40, ar is 0.75 and the
                // diagonal is 50, giving a rectangle 50 wide and about 66.7 high at x minus 10, y
                // minus 13.3. newHeight is used as the width and newWidth as the height.
                float ar = path.getWidth() / path.getHeight();
                float newHeight = (float) MathUtils.sqrt(path.getWidth() * path.getWidth() + path.getHeight() * path.getHeight());
                float newWidth = newHeight / ar;

                float x = path.getX() - (newHeight - path.getWidth()) / 2;
                float y = path.getY() - (newWidth - path.getHeight()) / 2;

                RectangleF2 boundsForPath = new RectangleF2(x, y, newHeight, newWidth);
                // The centre comes from the enlarged rectangle, not the original, using the same
                // focus fraction.
                PointF2 ChCenter = new PointF2((float) (boundsForPath.getX() + boundsForPath.getWidth() * gradient.getFocus())
                        , (float) (boundsForPath.getY() + boundsForPath.getHeight() * gradient.getFocus()));
                gradientBase = new RawBytesItem(createClipPath(boundsForPath), ObjectConverter.convert(ChCenter));
                gradientBase.setBlendFactors(ObjectConverter.createFloatArray(4));
                break;
            case 4:
                gradientBase = new RawBytesItem(GraphicsPath2.fromRectangleWithPen(ObjectConverter.convert(path)
                        , null), ObjectConverter.convert(focus));
                gradientBase.setBlendFactors(ObjectConverter.createFloatArray(4));
                break;
            default:
                return null;
        }

        ObjectList vmlgradientStops = gradient.getStops();
        ColorStop[] gradientStops = new ColorStop[vmlgradientStops.size()];

        for (int i = 0; i < gradientStops.length; i++) {
            BrowsingContext vmlgradientStop = (BrowsingContext) vmlgradientStops.get_Item(i);
            gradientStops[i] = new ColorStop(toColor(vmlgradientStop.getColor().getArgb()), (float) vmlgradientStop.getPosition());
        }

        // The last stop is forced to position 1, so stops at 0, 0.4 and 0.8 become 0, 0.4 and 1;
        // at least one stop is required here.
        if (gradientStops[gradientStops.length - 1].getPosition() != 1) {
            gradientStops[gradientStops.length - 1].setPosition(1);
        }

        gradientBase.setColorStops(gradientStops);

        return gradientBase;
    }

    private static TextLine convertImagePattern(FillStyle shading, RectangleF2 bounds,
                                                Matrix2 naturalTransform) {

        // A missing image reference leaves nothing to draw, so no background is produced.
        ImageRef imageRef = shading.getImageRef();
        if (imageRef == null) {
            return null;
        }

        int imageRefId = imageRef.getId();
        byte[] imageData = null;
        Color2[] colors = null;
        Matrix2 imageTransform = new Matrix2();
        short type = shading.getType();
        DxfValueList doc = shading.getDocument();
        // Types 9 and 11 encode a raster image at full opacity, with the mask of the same id if
        // there is one, then shift it by bounds height minus image height: a 60-high image in
        // 100-high bounds moves by 40.
        if ((type == 9 || type == 11)
                && doc.getRasterImages().contains(imageRefId)) {
            RasterImage image = (RasterImage) doc.getRasterImages().get(imageRefId);
            imageData = encodeImage(image,
                    doc.getMasks().contains(imageRefId)
                            ? (RasterImage) doc.getMasks().get(imageRefId)
                            : null,
                    doc.buildParagraphIcon(), 1);
            imageTransform.translate(0, bounds.getHeight() - image.getHeight(), 1);
        } else if ((type == 7 || type == 8)
                && doc.getCommentIcons().contains(imageRefId)) {
            imageData = encodeRaw((buildCommentIcon) doc.getCommentIcons().get(imageRefId));
            colors = new Color2[] {Color2.preset8, toColor(shading.getForeColor().getArgb())
                    , Color2.preset137, toColor(shading.getBackColor().getArgb())};
        } else if ((type == 10) && doc.getImageStreams().contains(imageRefId)) {
            ImageStream stream = (ImageStream) doc.getImageStreams().get(imageRefId);

            DataStream memoryStream2 = new MemoryStream2(stream.getData());
            try {
                // The nested try blocks release the output stream, settings, image and input
                // stream in reverse order of creation, even if rendering throws.
                final Image2 image = Image2.loadFromDataStart(memoryStream2);
                try {
                    try (RenderSettings renderSettings = new RenderSettings()) {
                        renderSettings.setPositioning(2);
                        renderSettings.setSmoothingMode(4);

                        if (!image.isCached()) {
                            image.cacheData();
                        }
                        final MemoryStream2 memoryStream = new MemoryStream2();
                        try {
                            PageDrawer.render((ImageContainerBase) image, renderSettings, memoryStream);
                            imageData = memoryStream.toArray();
                        } finally {
                            memoryStream.dispose();
                        }

                        imageTransform = new Matrix2
                                (naturalTransform.getA(), naturalTransform.getB()
                                        , naturalTransform.getC(), naturalTransform.getD()
                                        , naturalTransform.getE(), naturalTransform.getF());
                        imageTransform.translate(0, bounds.getHeight() - image.getHeight(), 1);
                    }
                } finally {
                    image.close();
                }
            } finally {
                memoryStream2.close();
            }
        } else {
            // A type outside 7 to 11, or an id absent from the matching collection, yields no
            // background.
            return null;
        }

        // All three sources share this TextLine shape; colors stays null except for types 7 and 8,
        // which keep the default Matrix2.
        TextLine result = new TextLine(imageData, ObjectConverter.createFloatArray(0));
        result.setTransform(imageTransform);
        result.setColors(colors);

        return result;
    }
}
