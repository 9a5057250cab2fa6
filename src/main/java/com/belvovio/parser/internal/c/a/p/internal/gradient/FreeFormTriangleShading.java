/*
 * Rasterizes a shading whose data is a bit-packed stream of triangles. Each record starts with a
 * flag, followed by vertices that each carry two coordinate values and one value per color
 * component, all at fixed bit widths. The constructor checks those widths and the decode ranges.
 * readBits, readVertex and readColor then turn raw bits from the shared BitReader into points
 * mapped into the decode range and into RGB colors. render fills each triangle through a gradient
 * Dispatcher, but hands pattern type 1 to paintTriangles, which draws every triangle into a bitmap
 * at five times scale and paints the PNG back over the pattern area.
 */
package com.belvovio.parser.internal.c.a.p.internal.gradient;

import com.belvovio.parser.internal.c.a.p.internal.colorconversion.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.l11t.RenderedPattern;
import com.belvovio.parser.internal.c.a.p.internal.painting.BoundingBox;
import com.belvovio.parser.internal.c.a.p.internal.painting.Matrix3x3;
import com.belvovio.parser.internal.c.a.p.internal.painting.Paint;
import com.belvovio.parser.internal.c.a.p.internal.painting.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Dispatcher;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidPathException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NumberHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each render call rewinds the shared dataReader and reassigns renderContext, so two calls running
 * at once on one instance would interleave their reads.
 */
public class FreeFormTriangleShading extends Shading implements Cloneable {
    private static final Logger logger = LoggerFactory.getLogger(FreeFormTriangleShading.class.getName());
    private final int bitsPerCoordinate;
    private final int bitsPerComponent;
    private final int bitsPerFlag;
    private final GenericList<Double> decodeArray;
    private final BitReader dataReader;
    private final TargetColorSpace colorSpace;
    private Matrix3x3 renderContext;
    /**
     * Zero means not yet computed; for any width from 1 to 32 the power of two is nonzero, so the
     * value is computed once per instance.
     */
    private long maxCoordinateCache;
    /**
     * Used only by readColor, to convert the normalized component values of colorSpace into an RGB
     * ColorValue.
     */
    private final ColorConverter functionEvaluator = new ColorConverter();

    private long getMaxCoordinateValue() {
        // Example: bitsPerCoordinate 8 caches 256; the largest width, 32, gives 4294967296, which
        // still fits in a long.
        if (maxCoordinateCache == 0L) {
            maxCoordinateCache = Convert2.toInt64(Double.valueOf(MathHelper.pow(2.0, bitsPerCoordinate)));
        }
        return maxCoordinateCache;
    }

    private int getDecodeXMin() {
        return Convert2.toInt32(decodeArray.get_Item(0));
    }

    private int getDecodeXMax() {
        return Convert2.toInt32(decodeArray.get_Item(1));
    }

    private int getDecodeYMin() {
        return Convert2.toInt32(decodeArray.get_Item(2));
    }

    private int getDecodeYMax() {
        return Convert2.toInt32(decodeArray.get_Item(3));
    }

    public FreeFormTriangleShading(FunctionEvaluator evaluator, Object[] functions, Object function, BoundingBox boundingBox, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, GenericList<Double> decodeArray, Paint paint, Matrix3x3 matrix, BitReader dataReader) {
        super(evaluator, functions, function, boundingBox, null, paint, matrix);
        // A zero width is reported as a missing argument here, before checkBitWidth runs, so
        // checkBitWidth only ever sees nonzero values from this constructor.
        if (bitsPerCoordinate == 0) {
            throw new ArgumentNullException2("BitsPerCoordinate");
        }
        if (bitsPerComponent == 0) {
            throw new ArgumentNullException2("BitsPerComponent");
        }
        if (bitsPerFlag == 0) {
            throw new ArgumentNullException2("BitsPerFlag");
        }
        if (decodeArray == null) {
            throw new ArgumentNullException2("Decode");
        }
        checkBitWidth("BitsPerCoordinate", bitsPerCoordinate);
        checkBitWidth("BitsPerComponent", bitsPerComponent);
        checkBitWidth("BitsPerFlag", bitsPerFlag);
        // Only the first four entries are read: x minimum and maximum, then y minimum and maximum;
        // readColor normalizes by bit width alone and never reads further entries.
        if (decodeArray.size() < 4) {
            throw new PdfEncryptionException(StringHelper.concat(new Object[]{"Decode should contain at least 4 values, but current count is ", Integer.valueOf(decodeArray.size())}));
        }
        this.bitsPerCoordinate = bitsPerCoordinate;
        this.bitsPerComponent = bitsPerComponent;
        this.bitsPerFlag = bitsPerFlag;
        this.decodeArray = decodeArray;
        this.dataReader = dataReader;
        // readColor relies on this cast of the inherited scanEncoder for the component count and
        // for the color conversion.
        colorSpace = TypeHelper.cast(scanEncoder, TargetColorSpace.class);
    }

    private static void checkBitWidth(String name, int value) {
        // Zero is already rejected by the constructor, so the accepted range is 1 to 32, which
        // keeps the shift in readBits and the 1L shift in readColor in range.
        if (value < 0 || value > 32) {
            throw new PdfEncryptionException(StringHelper.concat(new Object[]{name, " should be between 1 and 32, but current value is ", Integer.valueOf(value)}));
        }
    }

    // Packs the bits into an int, first bit most significant.
    public static int readBits(boolean[] bits) {
        // Example: {true, false, true} sets bits 2 and 0 and returns 5. With 32 bits and the first
        // one set, the result is negative, which is why callers mask it with 0xffffffffL.
        int i = 0;
        for (int j = 0; j < bits.length; j++) {
            if (bits[j]) {
                i = (int) (i & 0xffffffffL | 1 << (bits.length - 1 - j & 0x1f) & 0xffffffffL);
            }
        }
        return i;
    }

    private Color2 readColor() {
        // Components are read back to back, one bitsPerComponent field per component, in the order
        // the color space declares them.
        int componentCount = colorSpace.getComponentCount();
        double[] components = new double[componentCount];
        boolean[] bits = new boolean[bitsPerComponent];
        for (int i = 0; i < componentCount; i++) {
            dataReader.read(bits);
            // The packed value is masked to read it as unsigned and then divided by the largest
            // code for the bit width, so an 8-bit component of 255 becomes 1.0 and 0 stays 0.0.
            components[i] = readBits(bits) & 0xffffffffL;
            components[i] /= (double) ((1L << bitsPerComponent) - 1);
        }
        ColorSpace2 colorSpace2 = PdfObjectFactory.createColorSpace(components, colorSpace);
        ColorValue value = (ColorValue) functionEvaluator.convert(colorSpace2, colorSpace);
        // The converted RGB channels are in the 0 to 1 range and are scaled to 0 to 255 before
        // building the Color2.
        return Color2.fromRgb(Convert2.toInt32(Double.valueOf(value.getR() * 255.0)), Convert2.toInt32(Double.valueOf(value.getG() * 255.0)), Convert2.toInt32(Double.valueOf(value.getB() * 255.0)));
    }

    private float interpolateCoordinate(long coordinate, float min, float max) {
        // The code is divided by 2 to the power of the width. Example: 8 bits, code 128, range 0
        // to 100 gives 0 + 128 * 100 / 256 = 50.
        return min + (coordinate & 0xffffffffL) * (max - min) / getMaxCoordinateValue();
    }

    private PointF2 readVertex() {
        boolean[] bits = new boolean[bitsPerCoordinate];
        PointF2 point = new PointF2();
        dataReader.read(bits);
        // x is read first and mapped through decode entries 0 and 1, then y through entries 2 and
        // 3, so the order of these two reads must match the stream layout.
        point.setX(interpolateCoordinate(readBits(bits), decodeArray.get_Item(0).floatValue(), decodeArray.get_Item(1).floatValue()));
        dataReader.read(bits);
        point.setY(interpolateCoordinate(readBits(bits), decodeArray.get_Item(2).floatValue(), decodeArray.get_Item(3).floatValue()));
        return point;
    }

    @Override
    public buildParagraphIcon render(RenderedPattern pattern, boolean flag) {
        // Pattern type 1 takes the bitmap path; every other type is filled triangle by triangle
        // below.
        if (pattern.getType() == 1) {
            return paintTriangles(pattern, flag);
        }
        renderContext = createRenderContext(pattern, flag);
        getOutput().clear();
        PathBuilder pathBuilder = ColorFactory.createPathBuilder(pattern.getType());
        // Outlines the decode rectangle; the loop below uses this builder only to apply
        // renderContext to it.
        pathBuilder.moveTo(getDecodeXMin(), getDecodeYMin());
        pathBuilder.lineTo(getDecodeXMin(), getDecodeYMax());
        pathBuilder.lineTo(getDecodeXMax(), getDecodeYMax());
        pathBuilder.lineTo(getDecodeXMax(), getDecodeYMin());
        // Rewinds so each call decodes the stream from its first record, whatever an earlier call
        // consumed.
        dataReader.setPosition(0L);
        // The three vertex slots and three color slots persist across loop passes, so a flag-2
        // record can reuse values from the triangle before it.
        PointF2[] vertices = (PointF2[]) (PointF2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 3));
        Color2[] colors = (Color2[]) (Color2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.typeOf(Color2.class), 3));
        // Decoding continues until the position equals the length exactly; each pass consumes one
        // whole record.
        while (dataReader.getPosition() != dataReader.getLength()) {
            // The same flag-sized buffer is reused in case 0 to skip the flags that precede the
            // second and third vertices.
            boolean[] bits = new boolean[bitsPerFlag];
            dataReader.read(bits);
            int edgeFlag = readBits(bits);
            switch (edgeFlag) {
                // Flag 0 starts a new triangle with three fresh vertex and color pairs; each color
                // is read right after its vertex.
                case 0: {
                    readVertex().copyFrom(vertices[0]);
                    readColor().copyFrom(colors[0]);
                    // The flag in front of the second vertex is read and not checked; the same
                    // happens before the third vertex.
                    dataReader.read(bits);
                    readVertex().copyFrom(vertices[1]);
                    readColor().copyFrom(colors[1]);
                    dataReader.read(bits);
                    readVertex().copyFrom(vertices[2]);
                    readColor().copyFrom(colors[2]);
                    break;
                }
                // Flag 2 moves slot 1 data into slot 2 and reads one new vertex and color, so only
                // one vertex is read from the stream.
                case 2: {
                    vertices[2].copyFrom(vertices[1]);
                    colors[2].copyFrom(colors[1]);
                    readVertex().copyFrom(vertices[2]);
                    readColor().copyFrom(colors[2]);
                    break;
                }
                default:
                    // Any other flag, including 1, stops rendering with an exception, unlike
                    // paintTriangles, which accepts flag 1.
                    throw new PdfEncryptionException(StringHelper.concat(new Object[]{"Flag should be 0, but current values is ", Long.valueOf(edgeFlag & 0xffffffffL)}));
            }
            GraphicsPath2 path = new GraphicsPath2();
            path.addLine(vertices[0].toPoint(), vertices[1].toPoint());
            path.addLine(vertices[1].toPoint(), vertices[2].toPoint());
            path.addLine(vertices[2].toPoint(), vertices[0].toPoint());
            Dispatcher dispatcher = null;
            try {
                // If building the dispatcher throws one of the two caught errors, the failure is
                // logged and the triangle is skipped by the continue below.
                dispatcher = new Dispatcher(path);
            } catch (PdfEncryptionException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                EngineDictReader.logException(ex);
            } catch (OutOfMemoryError e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
            if (dispatcher == null) {
                continue;
            }
            // The plain color is the first vertex's color, and all three vertex colors are passed
            // on for blending.
            dispatcher.setColor(colors[0].toNative());
            dispatcher.setColors(new Color2[]{colors[0], colors[1], colors[2]});
            pathBuilder.applyTransform(renderContext);
            dispatcher.setMatrix((com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix2) renderContext.getMatrix());
            // The fill area is the whole pattern rectangle; the triangle reaches painting only
            // through the dispatcher built from its path.
            PathBuilder trianglePath = ColorFactory.createPathBuilder(pattern.getType());
            trianglePath.moveTo(0.0F, 0.0F);
            trianglePath.lineTo(0.0F, pattern.getHeight());
            trianglePath.lineTo(pattern.getWidth(), pattern.getHeight());
            trianglePath.lineTo(pattern.getWidth(), 0.0F);
            FreeFormTriangleShading.painter.fill((GraphicsPath2) trianglePath.getPath(), dispatcher);
        }
        return getOutput();
    }

    public final buildParagraphIcon paintTriangles(RenderedPattern pattern, boolean flag) {
        // Bitmap pixels per pattern unit; the FontRun matrix below divides by the same value to
        // map the image back.
        float scale = 5.0F;
        // Unlike render, the context comes from the shading held by the pattern, not from
        // createRenderContext.
        renderContext = pattern.getPattern().getShading().getRenderContext();
        getOutput().clear();
        // The translate and scale applied later go to this copy, which also maps every stored
        // vertex.
        Matrix2 matrix = ((Matrix2) renderContext.getMatrix()).copy();
        // Starts as the factory rectangle, which the isEmpty test at the end of each pass treats
        // as empty, so the first triangle's bounds are taken as they are.
        RectangleF2 bounds = RectangleF2.factory.copy();
        GenericList vertexSets = new GenericList<>();
        GenericList colorSets = new GenericList<>();
        dataReader.setPosition(0L);
        while (dataReader.getPosition() != dataReader.getLength()) {
            boolean[] bits = new boolean[bitsPerFlag];
            dataReader.read(bits);
            // A triple is added before the flag is checked, so size already counts the triangle
            // being read; a size below 2 therefore means this is the first triangle.
            vertexSets.addItem((PointF2[]) (PointF2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 3)));
            colorSets.addItem((Color2[]) (Color2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.typeOf(Color2.class), 3)));
            long flag2 = readBits(bits);
            if ((flag2 == 1 || flag2 == 2) && vertexSets.size() < 2) {
                throw new PdfEncryptionException(StringHelper.concat(new String[]{"Flag should be 0 for the first triangle, but current values is ", NumberHelper.format(flag2)}));
            }
            switch ((int) flag2) {
                case 0: {
                    // Flag 0 reads three fresh vertex and color pairs into the newest triple.
                    readVertex().copyFrom(((PointF2[]) vertexSets.get_Item(vertexSets.size() - 1))[0]);
                    readColor().copyFrom(((Color2[]) colorSets.get_Item(colorSets.size() - 1))[0]);
                    dataReader.read(bits);
                    readVertex().copyFrom(((PointF2[]) vertexSets.get_Item(vertexSets.size() - 1))[1]);
                    readColor().copyFrom(((Color2[]) colorSets.get_Item(colorSets.size() - 1))[1]);
                    dataReader.read(bits);
                    readVertex().copyFrom(((PointF2[]) vertexSets.get_Item(vertexSets.size() - 1))[2]);
                    readColor().copyFrom(((Color2[]) colorSets.get_Item(colorSets.size() - 1))[2]);
                    break;
                }
                // Flag 1 shares an edge with the previous triangle: its slots 1 and 2 are paired
                // with the new triangle's slots 0 and 1, then one new vertex fills slot 2.
                case 1: {
                    ((PointF2[]) vertexSets.get_Item(vertexSets.size() - 2))[1].copyFrom(((PointF2[]) vertexSets.get_Item(vertexSets.size() - 1))[0]);
                    ((Color2[]) colorSets.get_Item(colorSets.size() - 2))[1].copyFrom(((Color2[]) colorSets.get_Item(colorSets.size() - 1))[0]);
                    ((PointF2[]) vertexSets.get_Item(vertexSets.size() - 2))[2].copyFrom(((PointF2[]) vertexSets.get_Item(vertexSets.size() - 1))[1]);
                    ((Color2[]) colorSets.get_Item(colorSets.size() - 2))[2].copyFrom(((Color2[]) colorSets.get_Item(colorSets.size() - 1))[1]);
                    readVertex().copyFrom(((PointF2[]) vertexSets.get_Item(vertexSets.size() - 1))[2]);
                    readColor().copyFrom(((Color2[]) colorSets.get_Item(colorSets.size() - 1))[2]);
                    break;
                }
                // Flag 2 shares the other edge: the previous slots 0 and 2 are paired with the new
                // slots 0 and 1, then one new vertex fills slot 2.
                case 2: {
                    ((PointF2[]) vertexSets.get_Item(vertexSets.size() - 2))[0].copyFrom(((PointF2[]) vertexSets.get_Item(vertexSets.size() - 1))[0]);
                    ((Color2[]) colorSets.get_Item(colorSets.size() - 2))[0].copyFrom(((Color2[]) colorSets.get_Item(colorSets.size() - 1))[0]);
                    ((PointF2[]) vertexSets.get_Item(vertexSets.size() - 2))[2].copyFrom(((PointF2[]) vertexSets.get_Item(vertexSets.size() - 1))[1]);
                    ((Color2[]) colorSets.get_Item(colorSets.size() - 2))[2].copyFrom(((Color2[]) colorSets.get_Item(colorSets.size() - 1))[1]);
                    readVertex().copyFrom(((PointF2[]) vertexSets.get_Item(vertexSets.size() - 1))[2]);
                    readColor().copyFrom(((Color2[]) colorSets.get_Item(colorSets.size() - 1))[2]);
                    break;
                }
                default:
                    throw new PdfEncryptionException(StringHelper.concat(new String[]{"Flag should be 0, but current values is ", NumberHelper.format(flag2)}));
            }
            // A deep clone is transformed here so the stored vertices stay in pattern space; the
            // drawing loop transforms them once with the final matrix.
            PointF2[] vertices = TypeHelper.toType(SystemArray.wrap(vertexSets.get_Item(vertexSets.size() - 1)).deepClone(), PointF2[].class);
            matrix.transform(vertices);
            RectangleF2 localBounds = computeBounds(vertices).copy();
            // Grow the overall bounds by the transformed triangle's bounds.
            (RectangleF2.isEmpty(bounds, RectangleF2.factory) ? localBounds : RectangleF2.union(bounds.copy(), localBounds.copy())).assign(bounds);
        }
        // Clips the combined bounds to the pattern rectangle, so the bitmap never covers more than
        // the pattern area.
        bounds.intersect(new RectangleF2(0.0F, 0.0F, pattern.getWidth(), pattern.getHeight()));
        Object placeholder = null;
        // After this, the clipped bounds' origin maps to pixel (0, 0), with five pixels per unit.
        matrix.translate(-bounds.getX(), -bounds.getY(), 1);
        matrix.scale(scale, scale, 1);
        // Example: clipped bounds 40 wide and 20 high give a bitmap of round(200) by round(100)
        // pixels.
        Bitmap3 bitmap = new Bitmap3(TypeHelper.toFixed(Double.valueOf(MathHelper.round((double) (bounds.getWidth() * scale))), 14), TypeHelper.toFixed(Double.valueOf(MathHelper.round((double) (bounds.getHeight() * scale))), 14));
        FontRun fontRun;
        try {
            Canvas canvas = Canvas.createCanvas(bitmap);
            try {
                for (int i = 0; i < vertexSets.size(); i++) {
                    // Transforms the stored triangle in place, so the lists hold bitmap
                    // coordinates from this point on.
                    matrix.transform((PointF2[]) vertexSets.get_Item(i));
                    GraphicsPath2 path = new GraphicsPath2();
                    path.addPolygon(new PointF2[]{((PointF2[]) vertexSets.get_Item(i))[0], ((PointF2[]) vertexSets.get_Item(i))[1], ((PointF2[]) vertexSets.get_Item(i))[2]});
                    path.closeIfNonEmpty();
                    Dispatcher dispatcher = null;
                    try {
                        dispatcher = new Dispatcher((PointF2[]) vertexSets.get_Item(i));
                    } catch (InvalidPathException ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                    } catch (RuntimeException e) {
                        logger.log(Level.INFO, "Exception occur", e);
                        EngineDictReader.logException(e);
                    }
                    // In the fallback, each edge is drawn in the color of the vertex it starts
                    // from.
                    if (dispatcher == null) {
                        // No gradient brush for this triangle: draw its edges only.
                        canvas.drawEdge(new Bitmap2(((Color2[]) colorSets.get_Item(i))[0].toNative()), ((PointF2[]) vertexSets.get_Item(i))[0].toPoint(), ((PointF2[]) vertexSets.get_Item(i))[1].toPoint());
                        canvas.drawEdge(new Bitmap2(((Color2[]) colorSets.get_Item(i))[1].toNative()), ((PointF2[]) vertexSets.get_Item(i))[1].toPoint(), ((PointF2[]) vertexSets.get_Item(i))[2].toPoint());
                        canvas.drawEdge(new Bitmap2(((Color2[]) colorSets.get_Item(i))[2].toNative()), ((PointF2[]) vertexSets.get_Item(i))[2].toPoint(), ((PointF2[]) vertexSets.get_Item(i))[0].toPoint());
                    } else {
                        // The plain color is the per-channel mean of the three vertex colors,
                        // masked to 0 to 255 and truncated. Example: reds 255, 0 and 30 give 285 /
                        // 3 = 95.
                        dispatcher.setColor(Color2.fromRgb(((((Color2[]) colorSets.get_Item(i))[0].getRed() & 0xFF) + (((Color2[]) colorSets.get_Item(i))[1].getRed() & 0xFF) + (((Color2[]) colorSets.get_Item(i))[2].getRed() & 0xFF)) / 3, ((((Color2[]) colorSets.get_Item(i))[0].getGreen() & 0xFF) + (((Color2[]) colorSets.get_Item(i))[1].getGreen() & 0xFF) + (((Color2[]) colorSets.get_Item(i))[2].getGreen() & 0xFF)) / 3, ((((Color2[]) colorSets.get_Item(i))[0].getBlue() & 0xFF) + (((Color2[]) colorSets.get_Item(i))[1].getBlue() & 0xFF) + (((Color2[]) colorSets.get_Item(i))[2].getBlue() & 0xFF)) / 3).toNative());
                        dispatcher.setColors(new Color2[]{((Color2[]) colorSets.get_Item(i))[0], ((Color2[]) colorSets.get_Item(i))[1], ((Color2[]) colorSets.get_Item(i))[2]});
                        // The shape is drawn with the dispatcher directly and again through a
                        // Bitmap2 that wraps it.
                        canvas.drawShape(dispatcher, path);
                        canvas.drawShape(new Bitmap2(dispatcher), path);
                    }
                }
            } catch (ArgumentException3 ex) {
                // An ArgumentException3 ends the loop for all remaining triangles; what was drawn
                // so far is still encoded below.
                LoggerFactory.logException(ex);
            } finally {
                if (canvas != null) {
                    // The canvas is released before the bitmap is encoded, including when the loop
                    // ends early.
                    canvas.dispose();
                }
            }
            MemoryStream2 memoryStream = new MemoryStream2();
            byte[] bytes;
            try {
                // The bitmap is encoded as PNG into memory, and the bytes are kept after the
                // stream is disposed.
                bitmap.saveAs(memoryStream, ImageFormat2.getPng());
                bytes = memoryStream.toArray();
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
            fontRun = new FontRun(bytes, 4);
            // Inverts the earlier translate and scale. Example: with bounds at (10, 5), pixel
            // (200, 100) lands at (40 + 10, 20 + 5) in pattern space.
            fontRun.setMatrix(new Matrix2(1.0F / scale, 0.0F, 0.0F, 1.0F / scale, bounds.getX(), bounds.getY()));
        } finally {
            if (bitmap != null) {
                // The bitmap is released whether or not encoding succeeded; only the PNG bytes
                // live on in fontRun.
                bitmap.dispose();
            }
        }
        if (fontRun == null) {
            return getOutput();
        }
        // Fills the full pattern rectangle with the image run; the image itself covers only the
        // clipped triangle bounds.
        PathBuilder clipPath = ColorFactory.createPathBuilder(pattern.getType());
        clipPath.moveTo(0.0F, 0.0F);
        clipPath.lineTo(0.0F, pattern.getHeight());
        clipPath.lineTo(pattern.getWidth(), pattern.getHeight());
        clipPath.lineTo(pattern.getWidth(), 0.0F);
        painter.fill((AnnotationNode) clipPath.getPath(), fontRun);
        return getOutput();
    }

    /**
     * Expects at least one point, since it seeds the minimum and maximum from points[0]; both
     * callers pass three-vertex triangles.
     */
    private RectangleF2 computeBounds(PointF2[] points) {
        float minX = points[0].getX();
        float minY = points[0].getY();
        float maxX = points[0].getX();
        float maxY = points[0].getY();
        for (int i = 1; i < points.length; i++) {
            minX = MathHelper.min(minX, points[i].getX());
            minY = MathHelper.min(minY, points[i].getY());
            maxX = MathHelper.max(maxX, points[i].getX());
            maxY = MathHelper.max(maxY, points[i].getY());
        }
        return RectangleF2.fromBounds(minX, minY, maxX, maxY);
    }

    @Override
    public Paint getCopy() {
        return (Paint) copy();
    }

    /**
     * Turns the checked CloneNotSupportedException into an unchecked IllegalStateException, so
     * callers need no handler.
     */
    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
