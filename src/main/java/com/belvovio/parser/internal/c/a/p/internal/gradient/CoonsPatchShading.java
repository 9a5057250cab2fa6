/*
 * Renders a Coons-patch mesh shading whose patch data is read bit by bit from a stream. The
 * constructor stores the bit widths and the Decode array. readBits, readPoint and readColor turn
 * raw bits into decoded coordinates and RGB colors, scaled by ranges taken from decode. render
 * fills each patch's four-curve outline with a single color, clipped to the pattern rectangle, or
 * hands render mode 1 to renderToImage. renderToImage reads the stream twice: first to find the
 * union of patch bounds, then to paint gradient fills into a bitmap of that size, which is drawn
 * into the pattern rectangle. Each pass rewinds the stream to 0 and reads every patch's flag,
 * points and four colors in the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.gradient;

import com.belvovio.parser.internal.c.a.p.internal.colorconversion.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.drawing.DrawingMatrix;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.c.a.p.internal.geometry.BoundsCalculator;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.GreenStream;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.BoundingBox;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.Matrix3x3;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.ShadingDefinition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.LongConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.l11t.RenderedPattern;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the decoding parameters and the stream position between calls, so one instance should not
 * be rendered from two threads at once.
 */
public class CoonsPatchShading extends Shading implements Cloneable {

    /**
     * The logger instance.
     */
    private static final Logger logger = LoggerFactory.getLogger(CoonsPatchShading.class.getName());

    /**
     * Number of bits read per x or y value in readPoint. The constructor rejects 0.
     */
    private final int bitsPerCoordinate;
    /**
     * Number of bits read per color component in readColor. The constructor rejects 0.
     */
    private final int bitsPerComponent;
    /**
     * Number of bits in the per-patch flag that starts every patch record.
     */
    private final int bitsPerFlag;
    /**
     * Entries 0 to 3 are the x and y min/max ranges. From index 4 on, each color component i uses
     * the pair at 4+2i and 5+2i.
     */
    private final GenericList<Double> decode;
    /**
     * Source of the packed patch records. Every render pass sets its position back to 0 before
     * reading.
     */
    private final PdfStream stream;
    /**
     * Gives the component count for readColor and is the source space for conversion to RGB.
     */
    private final TargetColorSpace colorSpace;
    private final ColorConverter colorConverter = new ColorConverter();
    /**
     * Caches the largest raw coordinate value. Zero means it has not been computed yet.
     */
    private long maxCoordinateValue;
    /**
     * Caches the largest raw component value. Zero means it has not been computed yet.
     */
    private long maxComponentValue;

    private long getMaxCoordinate() {
        if (maxCoordinateValue == 0) {
            // Largest value that fits in bitsPerCoordinate bits, for example 2^8 - 1 = 255 for 8
            // bits. For n >= 1 the result is never 0, so it is computed only once.
            maxCoordinateValue = Convert2.toInt64(Double.valueOf(MathHelper.pow((double) 2, bitsPerCoordinate) - (double) 1));
            return maxCoordinateValue;
        } else {
            return maxCoordinateValue;
        }
    }

    private long getMaxComponent() {
        if (maxComponentValue == 0) {
            // Same computation for component bits, for example 2^16 - 1 = 65535 for 16-bit
            // components.
            maxComponentValue = Convert2.toInt64(Double.valueOf(MathHelper.pow((double) 2, bitsPerComponent) - (double) 1));
            return maxComponentValue;
        } else {
            return maxComponentValue;
        }
    }

    private float getXMin() {
        // These four getters read decode entries 0 to 3 each time they are called, so decode must
        // hold at least four values.
        return decode.get_Item(0).floatValue();
    }

    private float getXMax() {
        return decode.get_Item(1).floatValue();
    }

    private float getYMin() {
        return decode.get_Item(2).floatValue();
    }

    private float getYMax() {
        return decode.get_Item(3).floatValue();
    }


    public CoonsPatchShading(FunctionEvaluator scanEncoder, Object[] functions, Object backgroundColor, BoundingBox boundingBox, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, GenericList<Double> decode, ShadingDefinition colorSpaceMatrix,
                             Matrix3x3 mapping, PdfStream stream) {
        super(scanEncoder, functions, backgroundColor, boundingBox, null, colorSpaceMatrix, mapping);
        if (bitsPerCoordinate == 0) {
            // A zero bit width could never read any data, so each width is checked before the
            // fields are set.
            throw new ArgumentNullException2("BitsPerCoordinate");
        }
        if (bitsPerComponent == 0) {
            throw new ArgumentNullException2("BitsPerComponent");
        }
        if (bitsPerFlag == 0) {
            throw new ArgumentNullException2("BitsPerFlag");
        }
        if (decode == null) {
            throw new ArgumentNullException2("Decode");
        }

        this.bitsPerCoordinate = bitsPerCoordinate;
        this.bitsPerComponent = bitsPerComponent;
        this.bitsPerFlag = bitsPerFlag;
        this.decode = decode;
        this.stream = stream;
        // Takes the color space from the scanEncoder the base class stored; readColor depends on
        // it for the component count and conversion.
        colorSpace = TypeHelper.safeCast(super.scanEncoder, TargetColorSpace.class);
    }

    /**
     * Set by render or renderToImage from computeMapping at the start of each call and read later
     * in the same call.
     */
    private Matrix3x3 mapping;


    /**
     * Packs the flags into a number, the first flag being the most significant bit.
     */
    public static long readBits(boolean[] flags) {
        // Worked example: flags {true, false, true} have length 3. Index 0 sets bit 2 (value 4)
        // and index 2 sets bit 0 (value 1), so the result is 5. An empty array gives 0.
        long result = 0;
        for (int i = 0; i < SystemArray.wrap(flags).getLength(); i++) {
            if (flags[i]) {
                result = TypeHelper.castTo(TypeHelper.castTo(result, 10)
                        | TypeHelper.castTo(TypeHelper.castTo(TypeHelper.castTo(1, 9), 10) << SystemArray.wrap(flags).getLength() - 1 - i, 10), 10);
            }
        }
        return result;
    }

    private Color2 readColor() {
        // Reads bitsPerComponent bits per component, in component order, straight after the
        // patch's points or the previous color.
        int components = colorSpace.getComponentCount();
        double[] colors = new double[components];
        boolean[] bytes = new boolean[bitsPerComponent];
        for (int i = 0; i < components; i++) {
            stream.read(bytes);
            // Decode pairs are converted to int before use, so the component range is
            // whole-numbered. With 8 bits and range [0,1], a raw value of 255 maps to 1.
            colors[i] = interpolate(readBits(bytes), getMaxComponent(), Convert2.toInt32(decode.get_Item(4 + 2 * i)), Convert2.toInt32(decode.get_Item(4 + 2 * i + 1)));
        }
        ColorSpace2 color = PdfObjectFactory.createColor(colors, colorSpace);
        // The color is first built in the shading's own space, then converted, and its red, green
        // and blue values are scaled by 255 for Color2.fromRgb.
        ColorValue color2 = (ColorValue) colorConverter.convert(color, colorSpace);
        return Color2.fromRgb(Convert2.toInt32(Double.valueOf(color2.getRed() * 255.0)), Convert2.toInt32(Double.valueOf(color2.getGreen() * 255.0)), Convert2.toInt32(Double.valueOf(color2.getBlue() * 255.0)));
    }

    /**
     * Maps a raw value in the range [0, maxValue] onto the range [minValue, maxValue1].
     */
    private float interpolate(long bits, long maxValue, float minValue, float maxValue1) {
        // Example: bits = 128, maxValue = 255, range [0, 100] gives 0 + 128 * 100 / 255 ≈ 50.2. A
        // raw value of 0 gives minValue and maxValue gives maxValue1.
        return minValue + TypeHelper.castToFloat(bits, 10) * (maxValue1 - minValue) / maxValue;
    }

    private PointF2 readPoint() {
        // One buffer is reused for x and y, because both have the same width. x is always read
        // before y.
        boolean[] bytes = new boolean[bitsPerCoordinate];
        PointF2 p = new PointF2();
        stream.read(bytes);
        p.setX(interpolate(readBits(bytes), getMaxCoordinate(), getXMin(), getXMax()));
        stream.read(bytes);
        p.setY(interpolate(readBits(bytes), getMaxCoordinate(), getYMin(), getYMax()));
        return p;
    }

    public buildParagraphIcon renderToImage(RenderedPattern pattern, boolean shadingPattern) {
        // The mapping must be set before the Matrix2 copy below is built from it.
        mapping = computeMapping(pattern, shadingPattern);
        getResult().clear();

        // In this path the points themselves are transformed, instead of transforming a finished
        // path.
        Matrix2 m = new Matrix2(mapping.getM11(), mapping.getM12(), mapping.getM21(), mapping.getM22(), mapping.getOffsetX(), mapping.getOffsetY());

        // First pass: collect the bounds of all patches.
        BoundsCalculator calculator = new BoundsCalculator();
        // EMPTY marks that no patch has been seen yet, so the first patch's bounds replace it
        // instead of being unioned with it.
        RectangleF2 patternBounds = RectangleF2.EMPTY.copy();
        stream.setPosition(0);
        while (stream.getPosition() != stream.getLength()) {
            boolean[] flagValue = new boolean[bitsPerFlag];
            stream.read(flagValue);
            long flag = readBits(flagValue);
            // Only flag 0, a patch with all its own points and colors, is accepted. Any other flag
            // throws and stops rendering.
            if (TypeHelper.castTo(Long.valueOf(flag), 10) != 0) {
                throw new PdfEncryptionException(StringHelper.concat(new String[]{"Flag should be 0, but current values is ", LongConverter.toString(flag)}));
            }

            PointF2[] points = (PointF2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 16));
            for (int i = 0; i < 16; i++) {
                readPoint().copy().copyTo(points[i]);
            }

            // The colors are read and discarded only to move the stream past them, so the next
            // patch record starts at the right bit.
            readColor().copy();
            readColor().copy();
            readColor().copy();
            readColor().copy();

            m.transformPoints(points);

            PathElement patternPath = new PathElement();
            ObjectPool pointPool = new ObjectPool();
            patternPath.add(pointPool);
            pointPool.setPoints(points);

            // The bounds come from the transformed control points, so they enclose the Bezier
            // curves they control.
            RectangleF2 bb = calculator.getBounds((Element2) patternPath).copy();

            (RectangleF2.areEqual(patternBounds, RectangleF2.EMPTY)
                    ? bb
                    : RectangleF2.union(patternBounds.copy(), bb.copy())).copyTo(patternBounds);
        }
        // Clips the union to the pattern area, so the bitmap is never larger than the pattern.
        patternBounds.intersect(new RectangleF2(0, 0, pattern.getWidth(), pattern.getHeight()));

        // A zero-sized area has nothing to paint, so the method returns before any bitmap is
        // created.
        if (FloatParser.areEqual(patternBounds.getWidth(), 0) || FloatParser.areEqual(patternBounds.getHeight(), 0)) {
            return renderer;
        }

        // Make size of content equal to patternBounds.
        m.multiply(new Matrix2(1, 0, 0, 1, -patternBounds.getX(), -patternBounds.getY()), 1);
        // Rounds the size up so partial pixels are kept, for example a width of 12.3 gives a
        // 13-pixel bitmap.
        Bitmap3 bmp = new Bitmap3(TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling((double) patternBounds.getWidth())), 14), TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling((double) patternBounds.getHeight())), 14));
        FontRun img;
        try {
            // Second pass: paint each patch as triangles with gradient brushes.
            Canvas g = Canvas.fromImage(bmp);
            try {
                // The second pass rewinds and reads the same records as the first, so its
                // transformed points match the bounds computed there.
                stream.setPosition(0);
                while (stream.getPosition() != stream.getLength()) {
                    boolean[] flagValue = new boolean[bitsPerFlag];
                    stream.read(flagValue);
                    long flag = readBits(flagValue);
                    if (TypeHelper.castTo(Long.valueOf(flag), 10) != 0) {
                        throw new PdfEncryptionException(StringHelper.concat(new String[]{"Flag should be 0, but current values is ", LongConverter.toString(flag)}));
                    }

                    PointF2[] points = (PointF2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 16));
                    for (int i = 0; i < 16; i++) {
                        readPoint().copy().copyTo(points[i]);
                    }

                    Color2 c0;
                    Color2 c1;
                    Color2 c2;
                    Color2 c3;

                    c0 = readColor().copy();
                    c1 = readColor().copy();
                    c2 = readColor().copy();
                    c3 = readColor().copy();

                    // Uses the same Matrix2 as the first pass, now with the bounds offset added,
                    // so the points land in bitmap coordinates.
                    m.transformPoints(points);

                    GraphicsPath2 path = new GraphicsPath2();
                    // The outline joins corners 0, 3, 6 and 9 with control points 1-2, 4-5, 7-8
                    // and 10-11. Colors c0 to c3 belong to those corners in that order.
                    path.addBezier(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy());
                    path.addBezier(points[3].copy(), points[4].copy(), points[5].copy(), points[6].copy());
                    path.addBezier(points[6].copy(), points[7].copy(), points[8].copy(), points[9].copy());
                    path.addBezier(points[9].copy(), points[10].copy(), points[11].copy(), points[0].copy());

                    Object shading_01 = null;
                    Object shading_12 = null;
                    GreenStream tensorShading = null;

                    // Each edge gets two triangles, built from its start corner, one control point
                    // and its end corner. Every fill uses the whole patch outline as its shape.
                    if (isNotDegenerate(points[0].copy(), points[1].copy(), points[3].copy())) {
                        Dispatcher s0 = new Dispatcher(new PointF2[]{points[0], points[1], points[3]});
                        // Vertex colors follow the corners: points[0] and points[1] take c0 and
                        // points[3] takes c1, so color changes along the edge toward corner 3.
                        s0.setSurroundColors(new Color2[]{c0, c0, c1});
                        s0.setCenterPoint(points[0].copy());
                        s0.setCenterColor(c0.copy());
                        g.fillPath(s0, path);
                    }

                    // The second triangle of the first edge is centered on corner 3 with c1, so
                    // the two halves together blend c0 into c1.
                    if (isNotDegenerate(points[0].copy(), points[2].copy(), points[3].copy())) {
                        Dispatcher s0 = new Dispatcher(new PointF2[]{points[0], points[2], points[3]});
                        s0.setSurroundColors(new Color2[]{c0, c1, c1});
                        s0.setCenterPoint(points[3].copy());
                        s0.setCenterColor(c1.copy());
                        g.fillPath(s0, path);
                    }

                    // Same pattern on the edge from corner 3 to corner 6, blending c1 into c2.
                    if (isNotDegenerate(points[3].copy(), points[4].copy(), points[6].copy())) {
                        Dispatcher s0 = new Dispatcher(new PointF2[]{points[3], points[4], points[6]});
                        s0.setSurroundColors(new Color2[]{c1, c1, c2});
                        s0.setCenterPoint(points[3].copy());
                        s0.setCenterColor(c1.copy());
                        g.fillPath(s0, path);
                    }

                    if (isNotDegenerate(points[3].copy(), points[5].copy(), points[6].copy())) {
                        Dispatcher s0 = new Dispatcher(new PointF2[]{points[3], points[5], points[6]});
                        s0.setSurroundColors(new Color2[]{c1, c2, c2});
                        s0.setCenterPoint(points[6].copy());
                        s0.setCenterColor(c2.copy());
                        g.fillPath(s0, path);
                    }

                    // Same pattern on the edge from corner 6 to corner 9, blending c2 into c3.
                    if (isNotDegenerate(points[6].copy(), points[7].copy(), points[9].copy())) {
                        Dispatcher s0 = new Dispatcher(new PointF2[]{points[6], points[7], points[9]});
                        s0.setSurroundColors(new Color2[]{c2, c2, c3});
                        s0.setCenterPoint(points[6].copy());
                        s0.setCenterColor(c2.copy());
                        g.fillPath(s0, path);
                    }

                    if (isNotDegenerate(points[6].copy(), points[8].copy(), points[9].copy())) {
                        Dispatcher s0 = new Dispatcher(new PointF2[]{points[6], points[8], points[9]});
                        s0.setSurroundColors(new Color2[]{c2, c3, c3});
                        s0.setCenterPoint(points[9].copy());
                        s0.setCenterColor(c3.copy());
                        g.fillPath(s0, path);
                    }


                    // The closing edge runs from corner 9 back to corner 0, blending c3 into c0.
                    if (isNotDegenerate(points[9].copy(), points[10].copy(), points[0].copy())) {
                        Dispatcher s0 = new Dispatcher(new PointF2[]{points[9], points[10], points[0]});
                        s0.setSurroundColors(new Color2[]{c3, c3, c0});
                        s0.setCenterPoint(points[9].copy());
                        s0.setCenterColor(c3.copy());
                        g.fillPath(s0, path);
                    }

                    if (isNotDegenerate(points[9].copy(), points[11].copy(), points[0].copy())) {
                        Dispatcher s0 = new Dispatcher(new PointF2[]{points[9], points[11], points[0]});
                        s0.setSurroundColors(new Color2[]{c3, c0, c0});
                        s0.setCenterPoint(points[0].copy());
                        s0.setCenterColor(c0.copy());
                        g.fillPath(s0, path);
                    }

                    // Paints the interior with a four-color fill across the corners. If the
                    // corners all share an x or a y value, a solid c0 fill is used instead.
                    if (isNotDegenerateQuad(points[0].copy(), points[3].copy(), points[6].copy(), points[9].copy())) {
                        Dispatcher s0 = new Dispatcher(new PointF2[]{points[0], points[3], points[6], points[9]});
                        s0.setSurroundColors(new Color2[]{c0, c1, c2, c3});
                        s0.setCenterPoint(points[0].copy());
                        s0.setCenterColor(c0.copy());
                        g.fillPath(s0, path);
                        tensorShading = s0;
                    } else {
                        LazyValue horizonalShading = new LazyValue(c0.copy());
                        g.fillPath(horizonalShading, path);
                        tensorShading = horizonalShading;

                    }

                    // tensorShading is always set by one of the two branches above before this
                    // last fill.
                    g.fillPath(new Bitmap2(tensorShading), path);
                }
            } finally {
                if (g != null) {
                    // Disposes the canvas even when a flag check throws partway through the
                    // stream.
                    g.dispose();
                }
            }

            // Inside this block, stream is a local memory stream and hides the shading data field.
            MemoryStream2 stream = new MemoryStream2();
            byte[] bytes;
            try {
                // The painted bitmap is encoded as PNG bytes, and those bytes become the image
                // drawn into the pattern.
                bmp.save(stream, ImageFormat2.getPng());
                bytes = stream.toArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            img = new FontRun(bytes, 4);

            // Places the image back at the bounds' top-left corner, undoing the translation
            // applied to the points.
            img.setTransform(new Matrix2(1, 0, 0, 1, patternBounds.getX(), patternBounds.getY()));
        } finally {
            if (bmp != null) {
                bmp.dispose();
            }
        }

        if (img == null) {
            return renderer;
        }

        // Builds a path over the whole pattern rectangle, from (0, 0) to (width, height), for the
        // image to be drawn into.
        Pcl6PdfComposer path = ColorFactory.createPathBuilder(pattern.getRenderMode());
        path.moveTo(0, 0);
        path.lineTo(0, pattern.getHeight());
        path.lineTo(pattern.getWidth(), pattern.getHeight());
        path.lineTo(pattern.getWidth(), 0);

        renderer.drawImage((AnnotationNode) path.getPath(), img);

        return renderer;
    }

    /**
     * Returns true unless all points share the same x or all share the same y coordinate.
     */
    private boolean isNotDegenerate(PointF2 p0, PointF2 p1, PointF2 p2) {
        // Example: (0,0), (1,0), (2,0) all have y = 0, so the result is false. (0,0), (1,0), (1,1)
        // differ in both x and y, so it is true.
        return (p0.getY() != p1.getY() || p1.getY() != p2.getY())
                && (p0.getX() != p1.getX() || p1.getX() != p2.getX());
    }

    /**
     * Returns true unless all four points share the same x or all share the same y coordinate.
     */
    private boolean isNotDegenerateQuad(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {
        // Same test over four points: false if all four share one y, or all four share one x.
        return (p0.getY() != p1.getY() || p1.getY() != p2.getY() || p2.getY() != p3.getY())
                && (p0.getX() != p1.getX() || p1.getX() != p2.getX() || p2.getX() != p3.getX());
    }

    @Override
    public buildParagraphIcon render(RenderedPattern pattern, boolean shadingPatternPdf32Returning) {
        // Render mode 1 takes the bitmap route. Every other mode fills each patch as a separate
        // region.
        if (pattern.getRenderMode() == 1) {
            return renderToImage(pattern, shadingPatternPdf32Returning);
        }

        mapping = computeMapping(pattern, shadingPatternPdf32Returning);
        getResult().clear();
        stream.setPosition(0);
        // Each loop iteration reads one full patch record. A flag other than 0 throws, and the
        // rest of the stream is not read.
        while (stream.getPosition() != stream.getLength()) {
            boolean[] flagValue = new boolean[bitsPerFlag];
            stream.read(flagValue);
            long flag = readBits(flagValue);
            if (TypeHelper.castTo(Long.valueOf(flag), 10) != 0) {
                throw new PdfEncryptionException(StringHelper.concat(new String[]{"Flag should be 0, but current values is ", LongConverter.toString(flag)}));
            }

            PointF2[] points = new PointF2[16];
            for (int i = 0; i < 16; i++) {
                // The points stay in pattern space here. The mapping is applied to the finished
                // path further down.
                points[i] = readPoint().copy();
            }

            // Only the third corner color is used to fill the patch.
            readColor().copy();
            readColor().copy();
            Color2 c2 = readColor().copy();
            readColor().copy();

            GraphicsPath2 path = new GraphicsPath2();
            path.addBezier(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy());
            path.addBezier(points[3].copy(), points[4].copy(), points[5].copy(), points[6].copy());
            path.addBezier(points[6].copy(), points[7].copy(), points[8].copy(), points[9].copy());
            path.addBezier(points[9].copy(), points[10].copy(), points[11].copy(), points[0].copy());
            LazyValue s = null;
            try {
                // If creating the fill fails, the error is logged and the patch is skipped. Its
                // data has already been read, so the next iteration starts at the next record.
                s = new LazyValue(c2.copy());
            } catch (PdfEncryptionException e) {
                logger.log(Level.INFO, "Exception occur", e);
                EngineDictReader.report(e);
            } catch (SystemException2 exception) {
                logger.log(Level.INFO, "Exception occur", exception);
            }
            if (s == null) {
                continue;
            }
            // The transform must come before the clip, so that the patch and the pattern rectangle
            // are in the same space.
            path.transform((DrawingMatrix) mapping.toDrawingMatrix());

            Pcl6PdfComposer patternMatrix = ColorFactory.createPathBuilder(pattern.getRenderMode());
            patternMatrix.moveTo(0, 0);
            patternMatrix.lineTo(0, pattern.getHeight());
            patternMatrix.lineTo(pattern.getWidth(), pattern.getHeight());
            patternMatrix.lineTo(pattern.getWidth(), 0);

            // Each patch is clipped to the pattern rectangle on its own and filled as its own
            // region.
            LineLayout clipping = new LineLayout((GraphicsPath2) patternMatrix.getPath());
            clipping.intersect(path);

            renderer.fillRegion(clipping, s);
        }
        return getResult();
    }

    @Override
    public ShadingDefinition copyShading() {
        // Returns the result of clone, cast to the definition type the base class expects.
        return (ShadingDefinition) copy();
    }

    protected Object copy() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // CloneNotSupportedException is wrapped in an unchecked exception, so callers of copy
            // do not have to handle it.
            throw new IllegalStateException(e);
        }
    }
}
