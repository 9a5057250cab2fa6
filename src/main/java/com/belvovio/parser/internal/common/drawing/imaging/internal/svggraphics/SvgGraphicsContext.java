/*
 * Records drawing calls as a tree of vector elements and serializes that tree to an SVG image.
 * Callers set the current pen, fill, text color and font through the setters, then call the draw
 * methods. Each draw method turns its geometry into a path, image or text element that takes the
 * current state, and passes it to addElement. addElement wraps every element in its own container
 * scaled by 72/dpi, so callers draw in pixels, while the pixel-size constructor sizes the root
 * container in points. toSvgImage serializes the root container and parses the text back into an
 * SvgImage.
 */
package com.belvovio.parser.internal.common.drawing.imaging.internal.svggraphics;

import com.belvovio.parser.internal.c.a.i.Brush;
import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.Figure;
import com.belvovio.parser.internal.c.a.i.Font;
import com.belvovio.parser.internal.c.a.i.GraphicsPath;
import com.belvovio.parser.internal.c.a.i.Pen;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.Shape;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.common.drawing.imaging.brushes.SolidBrush;
import com.belvovio.parser.internal.common.drawing.imaging.fileformats.svg.SvgImage;
import com.belvovio.parser.internal.common.drawing.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.common.drawing.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.common.drawing.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.common.drawing.imaging.internal.conversion.GeometryConverter;
import com.belvovio.parser.internal.common.drawing.imaging.internal.conversion.RasterImageEncoder;
import com.belvovio.parser.internal.common.drawing.imaging.internal.vector.ArcSegment;
import com.belvovio.parser.internal.common.drawing.imaging.internal.vector.BoundedContainer;
import com.belvovio.parser.internal.common.drawing.imaging.internal.vector.ElementContainer;
import com.belvovio.parser.internal.common.drawing.imaging.internal.vector.ImageNode;
import com.belvovio.parser.internal.common.drawing.imaging.internal.vector.PathElement;
import com.belvovio.parser.internal.common.drawing.imaging.internal.vector.SubPath;
import com.belvovio.parser.internal.common.drawing.imaging.internal.vector.TextElement;
import com.belvovio.parser.internal.common.drawing.imaging.internal.vector.VectorElement;
import com.belvovio.parser.internal.common.drawing.imaging.internal.fonts.FontProvider;
import com.belvovio.parser.internal.common.drawing.imaging.internal.paint.Background;
import com.belvovio.parser.internal.common.drawing.imaging.internal.paint.DeviceColor;
import com.belvovio.parser.internal.common.drawing.imaging.internal.paint.SolidBackground;
import com.belvovio.parser.internal.common.drawing.imaging.internal.paint.StrokePen;
import com.belvovio.parser.internal.common.drawing.imaging.internal.paint.TextFont;
import com.belvovio.parser.internal.common.drawing.imaging.internal.paint.TransformMatrix;
import com.belvovio.parser.internal.common.drawing.imaging.internal.layout.CropInsets;
import com.belvovio.parser.internal.common.drawing.imaging.internal.text.TextEncoding;
import com.belvovio.parser.internal.common.drawing.imaging.internal.mathutil.MathHelper;
import com.belvovio.parser.internal.common.drawing.imaging.internal.primitives.PointFValue;
import com.belvovio.parser.internal.common.drawing.imaging.internal.primitives.PointValue;
import com.belvovio.parser.internal.common.drawing.imaging.internal.primitives.RectangleFValue;
import com.belvovio.parser.internal.common.drawing.imaging.internal.primitives.SizeFValue;
import com.belvovio.parser.internal.common.drawing.imaging.internal.svgwriter.SvgSerializer;
import com.belvovio.parser.internal.common.drawing.imaging.shapes.ArcShape;
import com.belvovio.parser.internal.common.drawing.imaging.shapes.BezierShape;
import com.belvovio.parser.internal.common.drawing.imaging.shapes.PolygonShape;
import com.belvovio.parser.internal.common.drawing.imaging.shapes.RectangleShape;
import com.belvovio.parser.internal.common.drawing.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.common.drawing.imaging.system.io.Stream;
import com.belvovio.parser.internal.binary.io.UnitConverter;
import com.belvovio.parser.internal.common.drawing.imaging.internal.runtime.TypeUtils;

/**
 * An SVG image graphics context.
 */
public class SvgGraphicsContext {

    /**
     * Resolution in dots per inch: addElement divides 72 by it to get the pixel-to-point scale,
     * and setFont passes it to the unit conversion.
     */
    private final int dpi;
    /**
     * Root of the output tree, which toSvgImage serializes; both constructors give it
     * elementContainer as its only child.
     */
    private final BoundedContainer container;
    /**
     * Receives one scaled wrapper container per draw call, in call order.
     */
    private final ElementContainer elementContainer;
    /**
     * Current drawing state. Each field is null until its setter runs, and the setters only
     * reassign these fields without changing the objects, so elements already drawn keep the state
     * they were given.
     */
    private StrokePen pen;
    private Background background;
    private DeviceColor brush;
    private TextFont font;

    /**
     * Creates a new graphics context for the specified image size and resolution.
     * The image dimensions are in pixels.
     */
    public SvgGraphicsContext(int width, int height, int dpi) {

        // Converts the pixel size to points: at 96 dpi a 960 x 540 image becomes round(720.0) x
        // round(405.0) = 720 x 405.
        int width0 = TypeUtils.toInt(MathHelper.round(width * 72.0f / dpi));
        int height0 = TypeUtils.toInt(MathHelper.round(height * 72.0f / dpi));

        this.container = new BoundedContainer(width0, height0);
        this.elementContainer = new ElementContainer();
        this.container.add(this.elementContainer);
        this.dpi = dpi;
    }

    /**
     * Creates a new graphics context from the specified element container and resolution.
     */
    public SvgGraphicsContext(BoundedContainer container, int dpi) {
        // Copies the given container's children into a new element container; the width and height
        // are reused as they are, with no dpi conversion, unlike the pixel-size constructor.
        ElementContainer elementContainer = new ElementContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            elementContainer.add(container.getChild(i));
        }
        this.container = new BoundedContainer(container.getWidth(), container.getHeight());
        this.elementContainer = elementContainer;
        this.container.add(this.elementContainer);
        this.dpi = dpi;
    }

    /**
     * Converts a pen to a stroke pen; returns null when the pen has no brush.
     */
    private static StrokePen toPen(Pen pen) {
        // A pen without a brush gives a null stroke pen, so later shapes get no pen object; any
        // brush other than SolidBrush is rejected.
        if (pen.getBrush() == null) {
            return null;
        } else if (TypeUtils.isInstance(pen.getBrush(), SolidBrush.class)) {
            Color color = ((SolidBrush) pen.getBrush()).getColor();
            // The width is passed on unscaled; only the wrapper transform added in addElement
            // applies the dpi scale.
            DeviceColor brush = new DeviceColor(color.toArgb());
            return new StrokePen(brush, pen.getWidth());
        } else {
            throw new NotSupportedException("Only SolidBrush can be used as a pen brush at the moment.");
        }
    }

    /**
     * Converts a brush to a background.
     */
    private static Background toBackground(Brush brush) {
        // Only SolidBrush is accepted: its ARGB color becomes a solid fill, and any other brush
        // type throws NotSupportedException.
        if (TypeUtils.isInstance(brush, SolidBrush.class)) {
            Color color = ((SolidBrush) brush).getColor();
            DeviceColor brush2 = new DeviceColor(color.toArgb());
            return new SolidBackground(brush2);
        } else {
            throw new NotSupportedException("Only SolidBrush can be used at the moment.");
        }
    }

    /**
     * Creates a text font from the given font.
     */
    private static TextFont createFont(Font font, int dpi) {

        // The size is converted to points before the font provider builds the font, and the style
        // keeps only the bits that mapStyle copies.
        float fontSize = convertSize(font.getSize(), font.getUnit(), dpi);
        int fontStyle = mapStyle(font.getStyle());

        return FontProvider.getInstance().createFont(font.getName(), fontSize, fontStyle);
    }

    /**
     * Converts a font size in the given graphics unit to points.
     */
    private static float convertSize(float size, int graphicsUnit, int dpi) {

        // Unit codes 0 and 3 return the size unchanged, 1 converts using this context's dpi, 5
        // converts using a fixed 300 dpi, and 2, 4 and 6 use fixed converters; any other code
        // throws InvalidOperationException.
        switch (graphicsUnit) {
            case 0:
            case 3:
                return size;
            case 1:
                return (float) UnitConverter.toPoints(size, dpi);
            case 2:
                return (float) UnitConverter.pixelsToPoints(size);
            case 4:
                return (float) UnitConverter.inchesToPoints(size);
            case 5:
                return (float) UnitConverter.toPoints(size, 300.0);
            case 6:
                return (float) UnitConverter.millimetersToPoints(size);
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }
    }

    /**
     * Copies the supported font style bits.
     */
    private static int mapStyle(int style) {

        // Copies bits 1, 2, 4 and 8 and drops all others; for example a style of 0x13 becomes
        // 0x03, since bit 0x10 is not copied.
        int newStyle = 0;
        if ((style & 2) == 2) {
            newStyle |= 2;
        }
        if ((style & 1) == 1) {
            newStyle |= 1;
        }
        if ((style & 8) == 8) {
            newStyle |= 8;
        }
        if ((style & 4) == 4) {
            newStyle |= 4;
        }
        return newStyle;
    }

    /**
     * Converts a color to a device color.
     */
    private static DeviceColor toBrush(Color color) {
        // Masking with 0xff keeps each channel in 0 to 255 even if the getters return signed
        // bytes, where -1 would otherwise stay -1 instead of 255.
        return DeviceColor.fromArgb(color.getA() & 0xff, color.getR() & 0xff, color.getG() & 0xff, color.getB() & 0xff);
    }

    /**
     * Sets the shape pen.
     */
    public final void setPen(Pen pen) {
        this.pen = toPen(pen);
    }

    /**
     * Sets the shape background (fill).
     */
    public final void setBackground(Brush brush) {
        this.background = toBackground(brush);
    }

    /**
     * Sets the current color.
     */
    public final void setBrush(Color color) {
        // The converted color is used as both color arguments of the text elements built in
        // drawString.
        this.brush = toBrush(color.Clone());
    }

    /**
     * Sets the current font
     */
    public final void setFont(Font font) {
        // The context's dpi matters here only for unit code 1, the one conversion that depends on
        // resolution.
        this.font = createFont(font, dpi);
    }

    /**
     * Draws an image.
     */
    public final void drawImage(RectangleF sourceRectangle, RectangleF destinationRectangle, RasterImage loader) {
        // The raster image is encoded into a stream that the finally block disposes, even when
        // drawing fails.
        Stream pngStream = RasterImageEncoder.encode(loader);
        try {
            // Rewinds the stream before the copy in drawImageStream, so reading starts at the
            // first byte.
            pngStream.setPosition(0);
            drawImageStream(sourceRectangle, destinationRectangle, loader.getSize(), pngStream);

        } finally {
            pngStream.dispose();
        }
    }

    /**
     * Draws an image from an encoded image stream.
     */
    private void drawImageStream(RectangleF sourceRectangle, RectangleF destinationRectangle, Size imageSize, Stream pngStream) {

        // Reads the whole stream into one array with a single read call; the length is cast to
        // int, so the data must fit in an int-sized array.
        byte[] data = new byte[(int) pngStream.getLength()];
        pngStream.read(data, 0, data.length);

        drawImageBytes(sourceRectangle, destinationRectangle, imageSize, data);
    }

    /**
     * Draws an image from its encoded bytes, cropped to the source rectangle.
     */
    private void drawImageBytes(RectangleF sourceRectangle, RectangleF destinationRectangle, Size imageSize, byte[] data) {

        // The destination rectangle gives the element's position and size, and the encoded bytes
        // are embedded whole; a partial source rectangle becomes fractional crop insets instead of
        // cut bytes.
        ImageNode imageNode = new ImageNode(GeometryConverter.convert(destinationRectangle.getLocation()),
                GeometryConverter.convert(destinationRectangle.getSize()), data);

        // A crop is set only when the source rectangle differs from the full image bounds.
        if (sourceRectangle.getX() != 0 || sourceRectangle.getY() != 0 ||
                sourceRectangle.getWidth() != imageSize.getWidth() ||
                sourceRectangle.getHeight() != imageSize.getHeight()) {

            // Each inset is the fraction of the image cut off on that side: for a 200 x 100 image
            // and source (50, 0, 100, 100), left = 50/200 = 0.25, right = (200 - 150)/200 = 0.25,
            // top = 0 and bottom = (100 - 100)/100 = 0.
            float left = sourceRectangle.getX() / imageSize.getWidth();
            // A source reaching past an image edge gives a negative inset, which is clamped to 0.
            if (left < 0) {
                left = 0;
            }
            float right = (imageSize.getWidth() - (sourceRectangle.getX() + sourceRectangle.getWidth())) / imageSize.getWidth();
            if (right < 0) {
                right = 0;
            }
            float top = sourceRectangle.getY() / imageSize.getHeight();
            if (top < 0) {
                top = 0;
            }
            float bottom = (imageSize.getHeight() - (sourceRectangle.getY() + sourceRectangle.getHeight())) / imageSize.getHeight();
            if (bottom < 0) {
                bottom = 0;
            }
            imageNode.setCrop(new CropInsets(left, right, top, bottom));
        }
        addElement(imageNode);
    }

    /**
     * Draws arc (in degrees) inside the specified bounds.
     */
    public final void drawArc(Rectangle bounds, float startAngle, float sweepAngle, boolean fill) {
        // The arc is the only segment of a new sub-path; fill decides whether the current
        // background is applied.
        ArcSegment a1 = new ArcSegment(RectangleFValue.fromRectangle(GeometryConverter.convert(bounds)), startAngle, sweepAngle);

        SubPath subPath = new SubPath();
        subPath.addArc(a1);
        addSubPath(subPath, fill);
    }

    /**
     * Draws a Bezier spline.
     */
    public final void drawBezier(PointF[] points) {
        // Bezier curves and polygons are always added unfilled, with only the current pen.
        SubPath subPath = new SubPath();
        subPath.addBezier(GeometryConverter.convert(points));
        addSubPath(subPath, false);
    }

    /**
     * Draws a polygonal shape.
     */
    public final void drawPolygon(PointF[] points) {

        SubPath subPath = new SubPath();
        subPath.addLines(GeometryConverter.convert(points));
        addSubPath(subPath, false);
    }

    /**
     * Draws a rectangle.
     */
    public final void drawRectangle(RectangleF rectangle, boolean fill) {

        SubPath subPath = new SubPath();
        // The sub-path is marked closed and gets the corners top-left, top-right, bottom-right and
        // bottom-left, so the closing edge back to the start comes from the closed flag.
        subPath.setClosed(true);

        subPath.addLines(new PointFValue[] {
                new PointFValue(rectangle.getLeft(), rectangle.getTop()),
                new PointFValue(rectangle.getRight(), rectangle.getTop()),
                new PointFValue(rectangle.getRight(), rectangle.getBottom()),
                new PointFValue(rectangle.getLeft(), rectangle.getBottom())
        });
        addSubPath(subPath, fill);
    }

    /**
     * Draws a graphics path.
     */
    public final void drawPath(GraphicsPath path, boolean fill) {

        // The whole path becomes one element with one sub-path per figure; pen and fill follow the
        // same rules as in addSubPath.
        PathElement clip = createClip(path);
        clip.setPen(pen);
        if (fill) {
            clip.setBackground(this.background);
        }
        addElement(clip);
    }

    /**
     * Draws a string.
     */
    public final void drawString(String text, Point position) {

        // setFont must have been called first, because the current font measures the text; the
        // measured size is stored with the element.
        SizeFValue textSize = this.font.measureString(text);
        // The current brush is passed for both color arguments, and the integer pixel position is
        // converted to a point value.
        addElement(new TextElement(this.font, this.brush, this.brush,
                PointValue.fromPoint(GeometryConverter.convert(position)), text, textSize, 0, (byte) 3));
    }

    /**
     * Wraps one sub-path in a path element that takes the current pen, which may be null, and
     * takes the current background only when fill is true.
     */
    private void addSubPath(SubPath subPath, boolean fill) {

        PathElement clip = new PathElement();
        clip.setPen(this.pen);
        if (fill) {
            clip.setBackground(background);
        }
        clip.addSubPath(subPath);
        addElement(clip);
    }


    /**
     * Adds an element, scaled from pixels to points, to the element container.
     */
    private void addElement(VectorElement element) {

        // At 96 dpi the scale is 72/96 = 0.75, so a 100-pixel line is written as 75 points, which
        // matches the root size computed by the pixel-size constructor.
        float scale = 72.0f / this.dpi;
        // Each element gets its own wrapper carrying the scale, so the element's own coordinates
        // stay in pixels.
        ElementContainer clipContainer = new ElementContainer();
        clipContainer.setTransform(new TransformMatrix(scale, 0, 0, scale, 0, 0));
        clipContainer.add(element);
        this.elementContainer.add(clipContainer);
    }

    /**
     * Converts a graphics path to a path element.
     */
    private static PathElement createClip(GraphicsPath path) {
        // Each figure becomes one sub-path, closed when the figure is closed, and its shapes are
        // appended in order. Any shape type other than arc, Bezier, polygon or rectangle throws
        // NotImplementedException.
        PathElement clip = new PathElement();
        for (Figure figure : path.getFigures()) {
            SubPath subPath = new SubPath();
            // The sub-path is attached before it is filled; it is the same object, so the shapes
            // added below still end up in the element.
            clip.addSubPath(subPath);
            subPath.setClosed(figure.isClosed());
            for (Shape shape : figure.getShapes()) {
                if (TypeUtils.isInstance(shape, ArcShape.class)) {
                    ArcShape arc = (ArcShape) shape;
                    subPath.addArc(new ArcSegment(GeometryConverter.convert(arc.getBounds()),
                            arc.getStartAngle(),
                            arc.getSweepAngle()));
                } else if (TypeUtils.isInstance(shape, BezierShape.class)) {
                    subPath.addBezier(GeometryConverter.convert(((BezierShape) shape).getPoints()));
                } else if (TypeUtils.isInstance(shape, PolygonShape.class)) {
                    subPath.addLines(GeometryConverter.convert(((PolygonShape) shape).getPoints()));
                } else if (TypeUtils.isInstance(shape, RectangleShape.class)) {
                    subPath.addLines(GeometryConverter.convert(((RectangleShape) shape).getBounds()));
                } else {
                    throw new NotImplementedException();
                }
            }
        }
        return clip;
    }

    /**
     * Converts the current SVG graphics context to an SvgImage.
     */
    public final SvgImage toSvgImage() {

        // Serializes the root container to SVG text and encodes the text with the shared text
        // encoding.
        String content = SvgSerializer.serialize(this.container, false, null, false);

        byte[] bytes = TextEncoding.getEncoding().getBytes(content);

        // The bytes are written to a memory stream and rewound, so SvgImage.fromStream parses from
        // the start; the stream is disposed once the image is built.
        final MemoryStream src = new MemoryStream();
        try {
            src.write(bytes, 0, bytes.length);
            src.seek(0, 0);

            SvgImage image = SvgImage.fromStream(src);
            image.setDocument(image.getDocument());
            return image;
        } finally {
            src.dispose();
        }
    }
}
