/*
 * Writes an SVG document straight to an output stream as drawing calls arrive. The constructor
 * emits the prolog, the doctype, the svg root with a viewBox of the given size, and an outer g;
 * each shape call then writes one complete element styled by applyStyle. Positioning uses nested g
 * elements: applyTransform opens one for each non-identity transform and counts it in openGroups,
 * and flushTransform closes the latest one. closeGroup closes every remaining group, then the
 * outer g and the root, and then the writer. Fill and stroke arguments are cast to the Fill2 and
 * StrokePen types made by createCanvas and createPen.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.shaded.vendor.barcode.internal.collections.IntQueue;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.xml.validation.XmlWriterSettings;

public class SvgCanvas implements Canvas, Disposable {

    /**
     * Resolution at which font sizes pass through unchanged; scaleFont multiplies sizes by dpi
     * divided by this.
     */
    private static final float DEFAULT_DPI = 96;
    private final float dpi;
    private final RenderOptions style;
    private final Size2 bounds;
    private final XmlWriter xmlWriter;
    /**
     * Hold the arguments of the last moveTo only, not the sum of the translations in the groups
     * still open.
     */
    private float cursorX, cursorY;
    private float scale = 1;
    /**
     * Set by closeGroup; lets close skip a second closing, since closeGroup throws when the canvas
     * is already closed.
     */
    private boolean closed;
    /**
     * Every applied transform is pushed, identity ones too, so flushTransform inspects the one
     * from the latest applyTransform; entries are removed only by closeGroup.
     */
    private IntQueue<SvgTransform> transformStack = new IntQueue<SvgTransform>();
    /**
     * Number of transform g elements currently open, not counting the outer g from the
     * constructor.
     */
    private int openGroups;

    public SvgCanvas(int width, int height, AbstractStream output, float dpi, RenderOptions options) {
        Debug.assertTrue(output != null);
        this.dpi = dpi;
        // getStyle returns this new RenderOptions built from options, not the options object
        // itself.
        style = new RenderOptions(options);
        bounds = new Size2(width, height);

        XmlWriterSettings settings = new XmlWriterSettings();
        settings.setIndent(true);
        settings.setEncoding(Encoding2.getUTF8());
        settings.setNewLineOnAttributes(false);
        xmlWriter = XmlWriter.create(output, settings);
        // The prolog and doctype must be written before the root element.
        xmlWriter.writeStartDocument(true);
        xmlWriter.writeDocType(
            "svg",
            "-//W3C//DTD SVG 1.1//EN",
            "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd",
            null
        );
        String svgUri = "http://www.w3.org/2000/svg";
        xmlWriter.startElementNs("svg", svgUri);
        xmlWriter.writeAttributeNs("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
        // The viewBox uses the integer size, so 200 by 100 gives "0 0 200 100", the same values
        // getBounds returns.
        xmlWriter.writeAttribute("viewBox", StringUtils.format("0 0 {0} {1}",
                new Object[]{TypeUtils.boxInt(width), TypeUtils.boxInt(height)}));

        xmlWriter.writeAttribute("class", "barcode-canvas");
        xmlWriter.writeAttribute("version", "1.1");
        xmlWriter.writeAttribute("style", "shape-rendering:crispEdges;");
        // This outer g stays open for the whole drawing and is closed in closeGroup after all
        // transform groups.
        xmlWriter.startElement("g");
        xmlWriter.writeAttribute("text-rendering", "geometricPrecision");
    }

    // Disposable support

    @Override
    public void close() {
        // Calling close after closeGroup does nothing, so the document is ended only once.
        if (!closed) {
            closeGroup();
        }
    }

    // Canvas support

    @Override
    public void setScale(float newValue) {
        this.scale = newValue;
    }

    @Override
    public void moveTo(float x, float y) {
        this.cursorX = x;
        this.cursorY = y;
        // The translation group stays open until closeGroup, so successive moves nest and add up.
        // moveTo(10, 0) followed by moveTo(5, 0) places later elements 15 units right, while
        // getCursorX returns 5.
        applyTransform(SvgTransform.translation(x, y));
    }

    @Override
    public void rotate(float alpha) {
        // Rotates about the current origin, which earlier moveTo groups have already shifted. Its
        // group also stays open until closeGroup, and a multiple of 360 opens no group.
        applyTransform(SvgTransform.rotation(alpha, 0, 0));
    }

    public void scale(float x, float y) {
        applyTransform(SvgTransform.scaling(x, y));
    }

    // Closes the group opened by the current transform, if it is not the identity
    public void flushTransform() {
        // Closes a group only when the latest transform opened one, mirroring applyTransform; the
        // stack entry itself stays.
        if (transformStack.size() > 0) {
            if (!transformStack.peek().isIdentity()) {
                xmlWriter.writeEndElement();
                openGroups--;
            }
        }
    }

    @Override
    public float getCursorX() {
        return cursorX;
    }

    @Override
    public float getCursorY() {
        return cursorY;
    }

    @Override
    public Size2 getBounds() {
        return bounds;
    }

    @Override
    public RenderOptions getStyle() {
        return style;
    }

    @Override
    public void drawBackground(DrawingColor color) {
        // Covers 0,0 to the canvas bounds with no stroke, inside whatever transform groups are
        // open at the time.
        Fill2 fill = TypeUtils.cast(createCanvas(color.copy()), Fill2.class);
        drawRectangleFill(0, 0, getBounds().getWidth(), getBounds().getHeight(), fill);
    }

    @Override
    public CanvasSurface createCanvas(DrawingColor color) {
        return new Fill2(color.copy());
    }

    @Override
    public Pen2 createPen(DrawingColor color, float width) {
        return new StrokePen(color.copy(), width);
    }

    @Override
    public void drawPolygon(CanvasSurface surface, IntPoint[] points) {
        drawPolygon(TypeUtils.cast(surface, Fill2.class), points);
    }

    @Override
    public void fillRectangle(CanvasSurface surface, Extent rect) {
        Fill2 fill = TypeUtils.cast(surface, Fill2.class);
        drawRectangleFill(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), fill);
    }

    @Override
    public void fillRectangle(CanvasSurface surface, Rectangle2 rect) {
        Fill2 fill = TypeUtils.cast(surface, Fill2.class);
        drawRectangleFill(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), fill);
    }

    @Override
    public void drawEllipse(CanvasSurface surface, Extent rect) {
        Fill2 fill = TypeUtils.cast(surface, Fill2.class);
        drawEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), fill);
    }

    @Override
    public void strokeRectangle(Pen2 pen, Extent rect) {
        StrokePen stroke = TypeUtils.cast(pen, StrokePen.class);
        drawRectangleStroke(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), stroke);
    }

    @Override
    public void strokeRectangle(Pen2 pen, Rectangle2 rect) {
        StrokePen stroke = TypeUtils.cast(pen, StrokePen.class);
        drawRectangleStroke(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), stroke);
    }

    @Override
    public void drawLine(Pen2 pen, PointF2 point1, PointF2 point2) {
        StrokePen stroke = TypeUtils.cast(pen, StrokePen.class);
        drawLine(point1.getX(), point1.getY(), point2.getX(), point2.getY(), stroke);
    }

    @Override
    public void drawLine(Pen2 pen, IntPoint point1, IntPoint point2) {
        StrokePen stroke = TypeUtils.cast(pen, StrokePen.class);
        drawLine(point1.getX(), point1.getY(), point2.getX(), point2.getY(), stroke);
    }

    @Override
    public void drawText(String text, FontWrapper font, CanvasSurface surface, PointF2 point) {
        drawText(text, font, surface, point.getX(), point.getY());
    }

    @Override
    public void drawText(String text, FontWrapper font, CanvasSurface surface, float x, float y) {
        // Lays the text out in a 10000 by 10000 box whose corner is at x, y.
        drawText(text, font, surface, new Extent(x, y, 10000, 10000).normalize());
    }

    @Override
    public void drawText(String text, FontWrapper font, CanvasSurface surface, Extent rect) {
        Fill2 fill = TypeUtils.cast(surface, Fill2.class);
        // Always uses a new default TextAlignment2, since this overload takes no alignment
        // parameter.
        drawText(text, rect.normalize(), font, fill, new TextAlignment2());
    }

    // Public members

    public void closeGroup() {
        if (closed) {
            throw new InvalidOperationException2("Svg canvas is already closed");
        }
        closed = true;

        // Transform groups are the innermost open elements, so they must be ended before the outer
        // g and svg.
        for (int i = 0; i < openGroups; i++) {
            xmlWriter.writeEndElement();
        }
        // After this, further flushTransform calls find an empty stack and write nothing.
        openGroups = 0;
        transformStack.clear();
        xmlWriter.writeEndElement();  // g

        xmlWriter.writeEndElement();  // svg
        xmlWriter.close();
    }

    // Underlying implementation

    private void drawLine(float x1, float y1, float x2, float y2, StrokePen stroke) {
        xmlWriter.startElement("line");
        xmlWriter.writeAttribute("x1", SvgNumberFormat.format(x1));
        xmlWriter.writeAttribute("y1", SvgNumberFormat.format(y1));
        xmlWriter.writeAttribute("x2", SvgNumberFormat.format(x2));
        xmlWriter.writeAttribute("y2", SvgNumberFormat.format(y2));

        // Lines pass no fill, so applyStyle writes fill="none" after the stroke attributes.
        applyStyle(stroke, (Fill2) null);

        xmlWriter.writeEndElement();
    }

    private void drawRectangleStroke(float x, float y, float width, float height, StrokePen stroke) {
        drawRectangle(x, y, width, height, stroke, null);
    }

    private void drawRectangleFill(float x, float y, float width, float height, Fill2 fill) {
        drawRectangle(x, y, width, height, null, fill);
    }

    /**
     * A null stroke writes no stroke attributes at all, while a null fill writes fill="none".
     */
    private void drawRectangle(float x, float y, float width, float height, StrokePen stroke, Fill2 fill) {
        xmlWriter.startElement("rect");
        xmlWriter.writeAttribute("x", SvgNumberFormat.format(x));
        xmlWriter.writeAttribute("y", SvgNumberFormat.format(y));
        xmlWriter.writeAttribute("width", SvgNumberFormat.format(width));
        xmlWriter.writeAttribute("height", SvgNumberFormat.format(height));

        applyStyle(stroke, fill);

        xmlWriter.writeEndElement();
    }

    private void drawText(String text, Extent rect, FontWrapper font, Fill2 fill, TextAlignment2 alignment) {
        // Null or empty text writes nothing and applies no transform.
        if (StringUtils.isNullOrEmpty(text)) {
            return;
        }
        SvgPathWriter pathWriter =
            new SvgPathWriter(scaleFont(font), alignment);
        // A translation group positions the text, so the path writer lays it out at 0,0 within the
        // rectangle's size, and flushTransform closes that group at once. A rectangle at 0,0 gives
        // the identity, which opens and closes nothing.
        applyTransform(SvgTransform.translation(rect.getX(), rect.getY()));

        pathWriter.writePath(xmlWriter, text, fill, new Extent(0, 0, rect.getWidth(), rect.getHeight()));
        flushTransform();
    }

    private FontWrapper scaleFont(FontWrapper font) {
        // At 300 dpi a 12-unit font becomes 12 * 300 / 96 = 37.5; at 96 dpi the same object is
        // returned.
        if (DEFAULT_DPI != dpi) {
            return new FontWrapper(font.getFamily(), font.getSize() * (dpi / DEFAULT_DPI), font.getStyle(), font.getUnit());
        }
        return font;
    }

    private void drawEllipse(float x, float y, float width, float height, Fill2 fill) {
        xmlWriter.startElement("ellipse");
        // SVG ellipses take a center and radii: the box (10, 20, 40, 30) gives cx 30, cy 35, rx 20
        // and ry 15.
        xmlWriter.writeAttribute("cx", SvgNumberFormat.format(x + (width / 2)));
        xmlWriter.writeAttribute("cy", SvgNumberFormat.format(y + (height / 2)));
        xmlWriter.writeAttribute("rx", SvgNumberFormat.format(width / 2));
        xmlWriter.writeAttribute("ry", SvgNumberFormat.format(height / 2));

        applyStyle(null, fill);

        xmlWriter.writeEndElement();
    }

    /**
     * Produces "x,y " for each point, so pairs are space-separated with a trailing space,
     * formatted with the invariant culture.
     */
    private static String formatPoints(IntPoint[] points) {
        BitStringBuilder sb = new BitStringBuilder();
        for (int i = 0; i < points.length; i++) {
            sb.appendFormat(
                    CultureInfo2.getInvariantCulture(),
                    "{0},{1} ",
                    new Object[]{
                            SvgNumberFormat.format((float) points[i].getX()),
                            SvgNumberFormat.format((float) points[i].getY())
                    }
            );
        }
        return sb.toString();
    }

    private void drawPolygon(Fill2 fill, IntPoint[] points) {
        xmlWriter.startElement("polygon");
        // An empty array leaves out the points attribute, giving a polygon element with only fill.
        if (points.length > 0) {
            xmlWriter.writeAttribute("points", formatPoints(points));
        }
        // Polygons take their fill directly and get no stroke attributes.
        xmlWriter.writeAttribute("fill", fill.getFill().toHex());
        if (fill.getFill().hasTransparency()) {
            xmlWriter.writeAttribute("fill-opacity", fill.getFill().getOpacity());
        }
        xmlWriter.writeEndElement();
    }

    private void applyStyle(StrokePen stroke, Fill2 fill) {
        if (stroke != null) {
            // A width of zero, or one smaller in magnitude than the least positive float, is
            // written as 1.
            float width = MathUtil.abs(stroke.getWidth()) <= Float.MIN_VALUE ? 1f : stroke.getWidth();

            float dashPattern[] = stroke.getDashPattern();
            if (dashPattern != null && dashPattern.length > 0) {
                // Dash lengths are multiples of the stroke width: a pattern of 3 and 1 at width 2
                // gives dashes of 6 and gaps of 2, joined by commas.
                BitStringBuilder value = new BitStringBuilder(SvgNumberFormat.format((double) (dashPattern[0] * width)));
                for (int i = 1; i < dashPattern.length; i++) {
                    value.append(StringUtils.concat(new Object[]{
                        TypeUtils.box(','),
                        SvgNumberFormat.format((double) (dashPattern[i] * width))
                    }));
                }
                xmlWriter.writeAttribute("stroke-dasharray", value.toString());
            }
            xmlWriter.writeAttribute("stroke-width", SvgNumberFormat.format((double) width));
            applyPaint(stroke.getBrush(), "stroke", "stroke-opacity");
        }

        // A null fill writes fill="none", so stroke-only rectangles are not filled with the SVG
        // default black.
        applyPaint(fill == null ? null : fill.getFill(), "fill", "fill-opacity");
    }

    private void applyPaint(ColorInfo colorInfo, String paintMode, String paintOpacityMode) {
        // A null color writes "none"; an opacity attribute is added only for colors with
        // transparency.
        if (colorInfo == null) {
            xmlWriter.writeAttribute(paintMode, "none");
        } else {
            xmlWriter.writeAttribute(paintMode, colorInfo.toHex());
            if (colorInfo.hasTransparency()) {
                xmlWriter.writeAttribute(paintOpacityMode, colorInfo.getOpacity());
            }
        }
    }

    private void applyTransform(SvgTransform transform) {
        // Pushed before the identity check so flushTransform sees this transform even when no
        // group was opened.
        transformStack.push(transform);
        if (transform.isIdentity()) {
            return;
        }
        // Non-identity transforms wrap all later elements in a new g until flushTransform or
        // closeGroup ends it.
        xmlWriter.startElement("g");
        openGroups++;
        xmlWriter.writeAttribute("transform", transform.toSvgString());
    }

}
