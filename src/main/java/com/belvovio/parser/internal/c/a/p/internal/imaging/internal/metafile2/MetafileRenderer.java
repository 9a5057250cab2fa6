/*
 * Collects drawing calls into a tree of vector shapes and turns that tree into a raster image by
 * way of SVG. Callers first set the current pen, brush, text color and font. Each setter converts
 * its argument once into the vector library's own type and keeps it in a field. Every later draw
 * call builds a shape from its arguments plus those current values. Each shape is wrapped in its
 * own scaling container and appended to the shared commands container, which the root group owns.
 * getImage exports the root group as SVG text and loads that text back as an image.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.units.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.IdHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Arc2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svg.SvgRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Point3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ImageStreams;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.image.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.image.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.ShapeElement;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.brushes.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.loaders.RasterImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ArcShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.PolygonShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.PolylineShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.RectangleShape;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

/**
 * Wraps the processing of all the metafile commands to render them in a Bitmap.
 */
public class MetafileRenderer {
    /**
     * Divisor of the 72-based scale applied to the first constructor's page size and to every
     * appended item; with 96 the scale is 72/96 = 0.75.
     */
    private final int resolution;
    /**
     * Root group exported by getImage; its canvas is the commands container, so anything added to
     * commands ends up in the export.
     */
    private final Group2 canvas;
    private final Canvas commands;
    /**
     * Current pen; null when the last Pen2 passed to setPen had no brush, and shapes drawn after
     * that get a null pen.
     */
    private ArrowTip pen;
    private Background brush;
    /**
     * Text color and font are set by setColor and setFont, and drawString reads both, so they must
     * be set before any text is drawn.
     */
    private com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.Color2 color;
    private TextMeasurer2 font;

    /**
     * Initializes a new instance of the MetafileRenderer class.
     *
     * @param width  Width in px.
     * @param height Height in px.
     */
    public MetafileRenderer(final int width, final int height, final int resolution) {
        // The page size is scaled by 72/resolution and rounded, e.g. width 1000 at resolution 96
        // gives 1000*72/96 = 750.
        int scaledWidth = TypeUtils.toInt(MathUtils.roundValue(width * 72.0f / resolution));
        int scaledHeight = TypeUtils.toInt(MathUtils.roundValue(height * 72.0f / resolution));
        this.canvas = new Group2(scaledWidth, scaledHeight);
        this.commands = new Canvas();
        this.canvas.setCanvas(this.commands);
        this.resolution = resolution;
    }

    /**
     * Initializes a new instance of the MetafileRenderer class.
     *
     * @param group A group to get rendered.
     */
    public MetafileRenderer(final Group2 group, final int resolution) {
        // Children of the given group are added one by one to a fresh container. The new root
        // keeps the group's width and height without scaling, while items drawn later still get
        // the scaling wrapper from appendRecord.
        final Canvas container = new Canvas();
        for (int i = 0; i < group.getChildCount(); i++) {
            final ChildItem element = group.getChild(i);
            container.add(element);
        }
        this.canvas = new Group2(group.getWidth(), group.getHeight());
        this.commands = container;
        this.canvas.setCanvas(this.commands);
        this.resolution = resolution;
    }

    /**
     * Creates a pen with specific pen width.
     *
     * @param value Pen width.
     * @return ArrowTip instance.
     */
    private static ArrowTip createPen(final Pen2 value) {
        // A pen whose brush is null yields no pen at all rather than an error, so setPen leaves
        // the field null.
        if (null == value.getBrush()) {
            return null;
        }
        // Only DxfValueList brushes are accepted, and the color passes through its packed ARGB
        // int; any other brush type throws NotSupportedException.
        if (TypeUtils.isOfType(value.getBrush(), DxfValueList.class)) {
            final Color2 argb = ((DxfValueList) value.getBrush()).getColor();
            final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.Color2 color = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.Color2(argb.toArgb());
            return new ArrowTip(color, value.getWidth());
        } else {
            throw new NotSupportedException("Only SolidBrush can be used as a pen brush at the moment.");
        }
    }

    /**
     * Create a new brush with specific color.
     *
     * @param value Brush color.
     * @return ColorBrush instance.
     */
    private static Background createBrush(final Brush2 value) {
        // Same rule as createPen: a DxfValueList gives a solid ColorBrush built from its ARGB
        // value, and any other brush type throws NotSupportedException.
        if (TypeUtils.isOfType(value, DxfValueList.class)) {
            final Color2 source = ((DxfValueList) value).getColor();
            final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.Color2 color = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.Color2(source.toArgb());
            return new ColorBrush(color);
        } else {
            throw new NotSupportedException("Only SolidBrush can be used at the moment.");
        }
    }

    /**
     * Create a font using specific font option.
     *
     * @param font       Name and font properties.
     * @param resolution Resolution used to convert pixel sizes.
     * @return Text measurer instance.
     */
    private static TextMeasurer2 createFont(final Font2 font, final int resolution) {
        // The size is first converted by unit code, then only the known style bits are kept, and
        // the shared FontFactory builds the measurer from name, size and style.
        float emSize = convertUnits(font.getSize(), font.getUnit(), resolution);
        int style = maskFontStyle((font.getStyle()));
        TextMeasurer2 textMeasurer = FontFactory.getInstance().createTextMeasurer(font.getName(), emSize, style);
        return textMeasurer;
    }

    private static float convertUnits(float fontEmSize, final int fontUnit, final int resolution) {
        // Unit codes 0 and 3 keep the size as is, and code 1 scales by this renderer's resolution
        // while code 5 scales by a fixed 300. Codes 2, 4 and 6 go through the pixel, inch and
        // millimetre helpers, and any other code throws InvalidOperationException.
        switch (fontUnit) {
            case 2:
                fontEmSize = (float) MathHelper.fromPixels(fontEmSize);
                return fontEmSize;
            case 6:
                fontEmSize = (float) MathHelper.fromMillimeters(fontEmSize);
                return fontEmSize;
            case 3:
            case 0:
                return fontEmSize;
            case 1:
                fontEmSize = (float) MathHelper.scaleByDpi(fontEmSize, resolution);
                return fontEmSize;
            case 4:
                fontEmSize = (float) MathHelper.fromInches(fontEmSize);
                return fontEmSize;
            case 5:
                fontEmSize = (float) MathHelper.scaleByDpi(fontEmSize, 300.0);
                return fontEmSize;
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }
    }

    /**
     * Keeps only bits 1, 2, 4 and 8 of the raw style and drops the rest, e.g. 19 (16+2+1) becomes
     * 3.
     */
    private static int maskFontStyle(final int rawStyle) {
        int style = 0;
        if ((rawStyle & 2) ==  2) {
            style |= 2;
        }
        if ((rawStyle & 1) ==  1) {
            style |= 1;
        }
        if ((rawStyle & 8) ==  8) {
            style |= 8;
        }
        if ((rawStyle & 4) ==  4) {
            style |= 4;
        }
        return style;
    }

    /**
     * Each channel is masked with 0xFF so it lands in 0..255 before the color is built, e.g. a
     * channel read as -1 becomes 255.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.Color2 toColor(final Color2 color) {
        return com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.Color2.fromArgbChannels(color.getA() & 0xFF, color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
    }

    /**
     * Set a specific pen using color and width.
     *
     * @param value pen.
     */
    public final void setPen(final Pen2 value) {
        this.pen = MetafileRenderer.createPen(value);
    }

    /**
     * Set a specific brush using color.
     *
     * @param value brush.
     */
    public final void setBrush(final Brush2 value) {
        this.brush = MetafileRenderer.createBrush(value);
    }

    /**
     * Set a specific text color.
     *
     * @param value Text color.
     */
    public final void setColor(final Color2 value) {
        this.color = MetafileRenderer.toColor(value.Clone());
    }

    /**
     * Set a specific font.
     *
     * @param value Name and properties of a font.
     */
    public final void setFont(final Font2 value) {
        // The font size is converted with this renderer's resolution at the moment of the call.
        this.font = MetafileRenderer.createFont(value, this.resolution);
    }

    /**
     * Draws a specified portion of an image at a specified location
     *
     * @param rectangle Portion of the image to draw.
     * @param rect      Destination location and size.
     * @param image     Image to draw.
     */
    public final void drawImage(final RectangleF2 rectangle, final RectangleF2 rect, final RasterImage4 image) {
        // The stream is rewound to position 0 before reading, and it is disposed in finally even
        // when drawing throws.
        final DataStream stream = ImageStreams.openStream(image);
        try {
            stream.setPosition(0L);
            this.drawImageFromStream(rectangle, rect, image.getSize(), stream);
        } finally {
            stream.dispose();
        }
    }

    private void drawImageFromStream(final RectangleF2 rectangle, final RectangleF2 rect, final Size2 size, final DataStream stream) {
        // The buffer is sized from the full stream length cast to int, and a single read call
        // fills it starting at offset 0.
        final byte[] rawBytes = new byte[(int) stream.getLength()];
        stream.read(rawBytes, 0, rawBytes.length);
        this.drawImageBytes(rectangle, rect, size, rawBytes);
    }

    private void drawImageBytes(final RectangleF2 rectangle, final RectangleF2 rect, final Size2 size, final byte[] imageData) {
        // The image is placed at the destination rectangle. A crop is set only when the source
        // rectangle differs from the whole image at origin 0,0.
        final FilterElement img = new FilterElement(ObjectConverter.toPointF3(rect.getLocation()), ObjectConverter.toSizeF3(rect.getSize()), imageData);
        if (rectangle.getX() != 0.0f || rectangle.getY() != 0.0f || rectangle.getWidth() != size.getWidth() || rectangle.getHeight() != size.getHeight()) {
            // Each crop edge is the share of the image cut off on that side, clamped at 0. For a
            // 200x100 image with source x=50, y=0, width=100, height=100, left is 50/200 = 0.25,
            // right is (200-150)/200 = 0.25, top is 0 and bottom is (100-100)/100 = 0.
            float leftRatio = rectangle.getX() / size.getWidth();
            if (leftRatio < 0.0f) {
                leftRatio = 0.0f;
            }
            float rightRatio = (size.getWidth() - (rectangle.getX() + rectangle.getWidth())) / size.getWidth();
            if (rightRatio < 0.0f) {
                rightRatio = 0.0f;
            }
            float topRatio = rectangle.getY() / size.getHeight();
            if (topRatio < 0.0f) {
                topRatio = 0.0f;
            }
            float bottomRatio = (size.getHeight() - (rectangle.getY() + rectangle.getHeight())) / size.getHeight();
            if (bottomRatio < 0.0f) {
                bottomRatio = 0.0f;
            }
            // IdHelper receives the ratios in the order left, right, top, bottom.
            img.setCrop(new IdHelper(leftRatio, rightRatio, topRatio, bottomRatio));
        }
        this.appendRecord(img);
    }

    /**
     * Draws an arc at a specified location using specified rectangle pen.
     *
     * @param rect       The rectangle that bounds the ellipse.
     * @param startAngle Start angle.
     * @param sweepAngle Sweep angle.
     * @param extrude    Whether to fill the arc with the current brush.
     */
    public final void drawPointAt(final Rectangle2 rect, final float startAngle, final float sweepAngle, final boolean extrude) {
        // The bounds are normalized before the arc is built, and extrude decides whether
        // renderShape also attaches the current brush.
        final Arc2 arc = new Arc2(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2.normalizeRectangle(ObjectConverter.toRectangleF3(rect)), startAngle, sweepAngle);
        PathFigure path = new PathFigure();
        path.addSegments(arc);
        this.renderShape(path, extrude);
    }

    /**
     * Draws lines at specified points using specified rectangle pen.
     *
     * @param points Array of Point structure that represent the points to connect.
     */
    public final void drawPolyline(final PointF2[] points) {
        final PathFigure path = new PathFigure();
        path.addBeziers(ObjectConverter.toPointF3Array(points));
        this.renderShape(path, false);
    }

    /**
     * Fills a specified pointsF2 array.
     *
     * @param points Points of the polygon.
     */
    public final void fillPolygon(final PointF2[] points) {
        final PathFigure path = new PathFigure();
        path.addPolyLine(ObjectConverter.toPointF3Array(points));
        this.renderShape(path, false);
    }

    /**
     * Draws a rectangle at a specified location using the specified rectangle pen.
     *
     * @param rectangle The rectangle that bounds the rectangle.
     * @param extrude   Whether to fill the rectangle with the current brush.
     */
    public final void drawRectangle(final RectangleF2 rectangle, final boolean extrude) {
        final PathFigure path = new PathFigure();
        // Builds a closed figure through the four corners in the order top-left, top-right,
        // bottom-right, bottom-left.
        path.setClosed(true);
        path.addPolyLine(new PointF3[]{new PointF3(rectangle.getLeft(), rectangle.getTop()), new PointF3(rectangle.getRight(), rectangle.getTop()), new PointF3(rectangle.getRight(), rectangle.getBottom()), new PointF3(rectangle.getLeft(), rectangle.getBottom())});
        this.renderShape(path, extrude);
    }

    /**
     * Draws a path at a specified location using the current pen.
     * @param path Source path.
     * @param extrude Whether to fill the path with the current brush.
     */
    public final void drawPath(final GraphicsPath2 path, final boolean extrude) {
        // The converted path keeps all of its source figures. Pen and brush are attached as in
        // renderShape, with the brush only when extrude is true.
        final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2 gPath = MetafileRenderer.convertPath(path);
        gPath.setPen(this.pen);
        if (extrude) {
            gPath.setBrush(this.brush);
        }
        this.appendRecord(gPath);
    }

    /**
     * Draws a text at a specified location.
     *
     * @param s Text to draw.
     * @param point Position where to draw the text.
     */
    public final void drawString(final String s, final Point2 point) {
        // The current font is used for both measuring and drawing, and the current text color
        // fills two color arguments. setFont must have run first, since the font is dereferenced
        // here.
        final SizeF2 size = this.font.measureSize(s);
        this.appendRecord(new TextShape(this.font, this.color, this.color, Point3.fromPointF(ObjectConverter.toPointF3(point)), s, size, 0.0f, (byte) 3));
    }

    private void renderShape(final PathFigure shape, final boolean extrude) {
        // Pen and brush are read from the fields now. A later setPen or setBrush puts a new object
        // into the field, so it does not change shapes already recorded.
        final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2();
        path.setPen(this.pen);
        if (extrude) {
            path.setBrush(this.brush);
        }
        path.addFigure(shape);
        this.appendRecord(path);
    }

    private void appendRecord(final ChildItem path) {
        // Each item gets its own container with a uniform scale of 72/resolution and no offset,
        // e.g. at resolution 96 a point at (96, 48) ends at (72, 36). The division is done in
        // float, so resolution 0 yields an infinite scale rather than an exception.
        final float scale = 72.0f / this.resolution;
        final Canvas scalingContainer = new Canvas();
        scalingContainer.setMatrix(new Matrix2(scale, 0.0f, 0.0f, scale, 0.0f, 0.0f));
        scalingContainer.add(path);
        this.commands.add(scalingContainer);
    }

    private static com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2 convertPath(final GraphicsPath2 path) {
        final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2 gPath = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2();
        // Creates one PathFigure per source figure, keeping its closed flag, and adds it to gPath
        // before its segments are filled in.
        for (RasterImageBase rasterImageBase : path.getFigures()) {

            PathFigure pathFigure = new PathFigure();
            gPath.addFigure(pathFigure);
            pathFigure.setClosed(rasterImageBase.isClosed());
            for (ShapeElement element : rasterImageBase.getShapes()) {
                // Arcs, polylines, polygons and rectangles are mapped. Any other shape throws
                // NotImplementedException, and the whole conversion fails.
                if (TypeUtils.isOfType(element, ArcShape.class)) {
                    pathFigure.addSegments(new Arc2(ObjectConverter.toRectangleF3(((ArcShape) element).getBounds()), ((ArcShape) element).getStartAngle(), ((ArcShape) element).getSweepAngle()));
                } else if (TypeUtils.isOfType(element, PolylineShape.class)) {
                    pathFigure.addBeziers(ObjectConverter.toPointF3Array(((PolylineShape) element).getPoints()));
                } else if (TypeUtils.isOfType(element, PolygonShape.class)) {
                    pathFigure.addPolyLine(ObjectConverter.toPointF3Array(((PolygonShape) element).getPoints()));
                } else if (TypeUtils.isOfType(element, RectangleShape.class)) {
                    pathFigure.addRectangle(ObjectConverter.toRectangleF3(((RectangleShape) element).getBounds()));
                } else {
                    throw new NotImplementedException();
                }
            }
        }
        return gPath;
    }

    /**
     * Renders the collected commands into an image loaded from an intermediate SVG.
     *
     * @return The loaded image.
     */
    public final RasterImageLoader getImage() {
        // The root group, including every recorded item, is exported as SVG text and encoded with
        // the default encoding.
        final String svg = SvgRenderer.exportSvg(this.canvas, false, null,  false);
        final byte[] svgBytes = Encoding2.getDefault().getBytes(svg);
        final MemoryStream2 stream = new MemoryStream2();
        try {
            stream.write(svgBytes, 0, svgBytes.length);
            // Rewinds to the start after writing so the loader reads the whole SVG; the stream is
            // disposed in finally once loading ends.
            stream.seek(0L, 0);
            final RasterImageLoader image = RasterImageLoader.load(stream);
            image.setActiveFrame(image.getActiveFrame());
            return image;
        } finally {
            stream.dispose();
        }
    }
}
