/*
 * Turns a Group2 drawing into SVG markup text by walking its Canvas children and emitting nested
 * g, path, polyline, image and text elements through SvgElementBuilder and string concatenation.
 * Gradients, patterns, masks and clip paths go into the shared defsBuffer while the body is built,
 * and exported fonts go into a StyleSheet. For that reason renderDocument writes the style and
 * defs blocks only after the body is finished, and places the body after them. An optional
 * DescriptorItem handler decides whether images and fonts are inlined as base64 or stored
 * externally, and it can wrap the finished document. When flipping is requested, SvgFlipVisitor
 * first rewrites positions and transforms of the input drawing in place, and the invariant culture
 * is set on the current thread during rendering so numeric formatting does not depend on the
 * caller's culture.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svg;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgwriter.SvgElementBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgwriter.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgwriter.StyleBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.RadialGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.IdHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.ImageUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.NumberFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ThreadStatic;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.generics.PointSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.threading.ManagedThread;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Renders a drawing group as an SVG document.
 */
public class SvgRenderer {
    
    /**
     * Start of an inline image reference; callers complete it with "png", ";base64," and the
     * encoded bytes plus a closing quote.
     */
    private static final String xlinkHrefPrefix = " xlink:href=\"data:image/";
    /**
     * When null, every image is embedded as a base64 data URI and no font is exported; when set,
     * it stores images, exports fonts and wraps the document.
     */
    private DescriptorItem externalImageHandler = null;
    private static final boolean enabled = false;
    /**
     * Incremented before each image is handed to the handler, so stored names are svg_img plus
     * generateId(n) plus .png, with n starting at 1 for each renderer.
     */
    private int imageCounter = 0;

    /**
     * Per-thread counter behind the root element's body_ id; each thread starts at 0.
     */
    @ThreadStatic
    private static final ThreadLocal<Integer> idCounter = new ThreadLocal<Integer>() {

        protected Integer defaultValue() {
            return 0;
        }

        @Override
        protected Integer initialValue() {
            return this.defaultValue();
        }
    };

    /**
     * Index 0 is ttf and index 1 is woff; renderTextElement uses the woff label only when a font's
     * extension resolves to index 1.
     */
    private static final KeyIndex fontFormats = new KeyIndex("ttf", "woff");

    public static int currentIdCounter() {
        return idCounter.get();
    }

    public static void setIdCounter(int value) {
        idCounter.set(value);
    }
    
    /**
     * Renders with a fresh renderer that uses the handler for images and fonts. It then passes the
     * UTF-8 bytes of the whole document to wrapElement and returns that result instead of the raw
     * markup.
     */
    public static String exportSvg(Group2 drawing, boolean flipXY, DescriptorItem externalImageHandler, boolean fontEmission) {
        SvgRenderer renderer = new SvgRenderer();
        renderer.externalImageHandler = externalImageHandler;
        String svg = renderer.renderDocument(drawing, flipXY, fontEmission);

        if (externalImageHandler != null) {
            return externalImageHandler.wrapElement(Encoding2.getUtf8().getBytes(svg), "svg");
        }

        return svg;
    }

    /**
     * Same rendering without a handler, so all images are inlined as base64 and fonts are
     * referenced only by name.
     */
    public static String exportSvg(Group2 drawing, boolean flipXY, boolean fontEmission) {
        SvgRenderer renderer = new SvgRenderer();
        return renderer.renderDocument(drawing, flipXY, fontEmission);
    }

    public static void resetIdCounter() {
        setIdCounter(0);
    }

    /**
     * Builds the whole document: XML prolog and DOCTYPE, a root svg with a numbered id and the
     * drawing's width and height, then an optional style block, optional defs, and the rendered
     * canvases. Only direct Canvas children that hold at least one child are rendered; other child
     * types at this level produce no output.
     */
    private String renderDocument(Group2 drawing, boolean flipXY, boolean fontEmission) {
        CultureInfo2 nativeCulture = null;
        try {
            // The caller's culture is saved before switching to invariant, so the finally block
            // can restore it even if rendering throws.
            nativeCulture = ManagedThread.currentThread().getCurrentCulture();
            ManagedThread.currentThread().setCurrentCulture(CultureInfo2.getInvariant());

            if (flipXY) {
                // The visitor changes the drawing itself, so positions and transforms stay flipped
                // after this call returns.
                drawing.accept(new SvgFlipVisitor());
            }
            float width = drawing.getWidth();
            float height = drawing.getHeight();
            // Ratio of the output size to the drawing's scale. For example, width 200 and
            // getScaleX 100 give a scaleX of 2, which is applied to the first rendered canvas
            // only.
            float scaleX = drawing.getWidth() / drawing.getScaleX();
            float scaleY = drawing.getHeight() / drawing.getScaleY();
            StringAccumulator sb = new StringAccumulator();

            sb.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            sb.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // Because the finally block sets the counter back to 0, a thread that has not called
            // setIdCounter writes body_1 on every export.
            int id = currentIdCounter() + 1;
            setIdCounter(id);
            sb.appendNumber(id).append("\"");
            sb.append(" width=\"{0}\"", new Object[] { width });
            sb.append(" height=\"{0}\"", new Object[] { height });
            sb.append(">\n");

            SvgElementBuilder render = new SvgElementBuilder();
            int ident = 0;
            StyleSheet styleSheet = new StyleSheet();
            boolean first = true;

            int childCount = drawing.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (!(drawing.getChild(i) instanceof Canvas)) {
                    continue;
                }
                Canvas canvas = (Canvas) drawing.getChild(i);
                if (canvas.getChildCount() != 0) {
                    Matrix2 transform = null;
                    // Only the first non-empty canvas gets the scaled transform; later canvases
                    // receive null, so renderGroup falls back to their own matrix.
                    if (first) {
                        if (canvas.getTransform() == null) {
                            // A canvas without a transform is given an identity matrix here, and
                            // that matrix stays on the input drawing.
                            canvas.setTransform(new Matrix2());
                        }
                        // Scaling a copy keeps scaleX and scaleY off the canvas's own matrix, so
                        // the drawing's transform is not multiplied.
                        transform = canvas.getTransform().copy();
                        transform.scale(scaleX, scaleY, 1);
                        first = false;
                    }
                    render.append(renderGroup(drawing, canvas, ident, fontEmission, styleSheet, transform));
                }
            }

            // The body is built before the header sections are written because rendering fills
            // defsBuffer and styleSheet as side effects.
            String svgCode = render.build();
            String svgStyle = styleSheet.build();

            if (!StringUtils.isNullOrEmpty(svgStyle)) {
                sb.appendTag("<style>");
                sb.append(svgStyle);
                sb.appendTag("</style>");
            }

            if (!StringUtils.isNullOrEmpty(this.defsBuffer)) {
                sb.append("\n<defs>\n");
                sb.append(this.defsBuffer);
                sb.append("</defs>\n");
            }

            sb.append(svgCode);
            sb.append("\n</svg>");

            return sb.toString();
        } finally {
            // Per-document state is cleared even on failure, so defs and clip ids never carry into
            // a later render by this instance; the id counter is also reset to 0.
            this.defsBuffer = StringUtils.EMPTY;
            this.clipPathCounter = 0;

            if (nativeCulture != null) {
                ManagedThread.currentThread().setCurrentCulture(nativeCulture);
            }
            setIdCounter(0);
        }
    }

    /**
     * Four spaces per level: depth 2 gives eight spaces, and depth 0 or less gives an empty
     * string.
     */
    private static String indent(int depth) {
        String res = StringUtils.EMPTY;
        for (int i = 0; i < depth; i++) {
            res = StringUtils.concat(res, "    ");
        }

        return res;
    }

    /**
     * Creates a new bitmap sized to the bounds, with width and height converted to int, and hands
     * the source to the context with the negated bounds origin as offset. For bounds at (10, 5)
     * sized 20 by 30, the result is 20 by 30 and the offset is (-10, -5). The caller owns the
     * result and must dispose it.
     */
    static Bitmap2 rotateBitmap(Bitmap2 bitmap, RectangleF2 bounds) {
        Bitmap2 clipped = new Bitmap2(Base64.toInt32(Float.valueOf(bounds.getWidth())),
                Base64.toInt32(Float.valueOf(bounds.getHeight())));
        GraphicsContext ctx = GraphicsContext.createPrimary(clipped);
        ctx.transform(bitmap, -bounds.getX(), -bounds.getY());

        return clipped;
    }
    
    /**
     * Emits one image element at the element's location and size, always referencing PNG data.
     * JPEG and the redraw format are decoded into a new Bitmap2 first; other types use the decoded
     * image directly. In both cases that bitmap is disposed in finally.
     */
    private String renderImage(FilterElement image, int depth) {
        byte[] imageData = null;
        RasterImage2 rasterImage = RasterImage2.fromStream(new MemoryStream2(image.getData()));
        Bitmap2 converted = null;

        try {
            if (EncoderOptions.getRedrawFormat().equals(rasterImage.getFileType())
                    || EncoderOptions.getJpeg().equals(rasterImage.getFileType())) {

                converted = new Bitmap2(rasterImage, rasterImage.getWidth(), rasterImage.getHeight());
            } else {
                converted = (Bitmap2) rasterImage;
            }

            StringAccumulator imageStr = new StringAccumulator(StringUtils.format("\n{0}<image ", new Object[] { indent(depth) }));
            float width = image.getSize().getWidth();
            float height = image.getSize().getHeight();
            imageStr.append(StringUtils.format(" x=\"{0:G}\" y=\"{1:G}\"",
                    new Object[] { image.getLocation().getX(), image.getLocation().getY() }));

            IdHelper idHelper = image.getIdHelper();
            if (idHelper != null && !idHelper.isEmpty()) {
                // When an IdHelper is present, the image is cropped to these bounds and re-encoded
                // as PNG instead of reusing the source bytes.
                RectangleF2 bounds = rasterImage.getBounds(new int[] { 2 });
                idHelper.getTransform(bounds).setBounds(bounds);
                Bitmap2 clipped = rotateBitmap(converted, bounds);
                try {
                    MemoryStream2 pngStream = new MemoryStream2();
                    clipped.save(pngStream, EncoderOptions.getPng());
                    imageData = pngStream.toArray();
                } finally {
                    clipped.dispose();
                }
            } else if (EncoderOptions.getPng().equals(rasterImage.getFileType())) {
                imageData = image.getData();
            } else {
                MemoryStream2 pngStream = new MemoryStream2();
                converted.save(pngStream, EncoderOptions.getPng());
                imageData = pngStream.toArray();
            }

            // Out-parameter for storeImage: it starts true, and the handler can set it to false to
            // ask for an external URI reference instead of inline data.
            boolean[] resultIsInnerData = new boolean[] { true };

            if (this.externalImageHandler != null) {
                String extImageUri = this.externalImageHandler.storeImage(imageData, 1, StringUtils
                        .concatAll(new String[] { "svg_img", GroupCodeFactory.generateId(++this.imageCounter), ".png" }),
                        resultIsInnerData);

                // If the handler leaves the flag true, the data is still inlined and extImageUri
                // is ignored.
                if (resultIsInnerData[0]) {
                    imageStr.append(SvgRenderer.xlinkHrefPrefix);
                    imageStr.append("png");
                    imageStr.append(";base64,");
                    imageStr.append(StringUtils.concatAll(new String[] { Base64.encode(imageData), "\"" }));
                } else {
                    imageStr.append(" xlink:href=").append("\"").append(extImageUri).append("\"");
                }
            } else {
                imageStr.append(SvgRenderer.xlinkHrefPrefix);
                imageStr.append("png");
                imageStr.append(";base64,");
                imageStr.append(StringUtils.concatAll(new String[] { Base64.encode(imageData), "\"" }));
            }

            imageStr.append(StringUtils.format(" width=\"{0:G}\" height=\"{1:G}\"", new Object[] { width, height }));
            imageStr.append("/>");

            return imageStr.toString();
        } finally {
            if (converted != null) {
                converted.dispose();
            }
        }
    }

    /**
     * Accumulates every gradient, pattern, mask and clip path definition for the current document;
     * renderDocument writes it inside defs and then clears it.
     */
    private String defsBuffer = StringUtils.EMPTY;
    /**
     * Last clip path id handed out; ids are plain numbers 1, 2, 3 and so on, in the order the
     * clips are met.
     */
    private int clipPathCounter = 0;

    /**
     * Appends a clipPath definition whose id is the newly incremented counter, drawing the clip
     * shape in clip mode without fill or stroke. Callers read clipPathCounter right after this
     * call to reference the new id.
     */
    private void renderClipPath(int depth, Group2 drawing, GraphicsPath2 clip) {
        this.clipPathCounter++;

        this.defsBuffer = StringUtils.concat(this.defsBuffer, StringUtils.format("{0}<clipPath  id=\"{1}\">\n",
                new Object[] { indent(depth + 1), this.clipPathCounter }));
        this.defsBuffer = StringUtils.concat(this.defsBuffer, this.renderShapeElement(drawing, clip, false, depth + 2, true, null));
        this.defsBuffer = StringUtils.concat(this.defsBuffer, StringUtils.format("{0}</clipPath>\n", new Object[] { indent(depth + 1) }));
    }

    /**
     * Emits a g element for a canvas, with its transform and clip, then renders each child one
     * level deeper. A canvas without children returns an empty string. A non-null transform
     * argument takes precedence over the canvas's own matrix.
     */
    private String renderGroup(Group2 drawing, Canvas group, int depth, boolean fontEmission, StyleSheet styleSheet, Matrix2 transform) {
        if ((group.getChildCount() == 0)) {
            return StringUtils.EMPTY;
        }
        // The clip definition is added before the g tag opens, so clipPathCounter already holds
        // this clip's id when the attribute is written.
        if (group.getClip() != null) {
            this.renderClipPath(depth, drawing, group.getClip());
        }
        SvgElementBuilder builder = new SvgElementBuilder();
        builder.tag().depth(depth).open();
        if (transform != null) {
            builder.appendTransform(transform);
        } else if (group.getTransform() != null) {
            builder.appendTransform(group.getTransform());
        }
        if (group.getClip() != null) {
            builder.append(StringUtils.format(" clip-path=\"url(#{0})\" ", new Object[] { this.clipPathCounter }));
        }
        builder.closeAttributes();

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The type checks below are separate ifs, not else-ifs; each check whose type matches
            // appends its own output.
            ChildItem child = group.getChild(i);
            if ((child instanceof BezierSegment2)) {
                builder.append(SvgRenderer.pathCommand(i, (BezierSegment2) child, depth + 1));
            }
            if ((child instanceof GraphicsPath2)) {
                GraphicsPath2 shape = (GraphicsPath2) child;
                builder.append(this.renderShapeElement(drawing, shape, true, depth + 1, false, styleSheet));
            }
            if ((child instanceof PolyLineSegment)) {
                builder.append(SvgRenderer.polylineElement((PolyLineSegment) child, depth + 1));
            }
            if ((child instanceof TextShape)) {
                TextShape textShape = (TextShape) child;
                // With fontEmission, the text is converted into outline paths, so the output needs
                // no font; otherwise a text element with font styling is written.
                if (fontEmission) {
                    GraphicsPath2 textPaths = GraphicsPath2.fromText(textShape.getText(), textShape.getFont(), textShape.getAnchor(),
                            textShape.getFormat());
                    int count = textPaths.getSegmentCount();
                    for (int k = 0; k < count; k++) {
                        ChildItem textSegment = textPaths.getSegment(k);
                        if (TypeUtils.isInstance(textSegment, GraphicsPath2.class)) {
                            GraphicsPath2 textPath = (GraphicsPath2) textSegment;
                            // Moves each outline to the text position. The vertical offset adds
                            // the font descent and subtracts the path's current Dy, so a Dy of 3
                            // with descent 2 at y 100 translates by 99.
                            textPath.getTransform().translate(textShape.getPosition().getX(),
                                    textShape.getPosition().getY() + textShape.getFont().getDescent() - textPath.getTransform().getDy(),
                                    1);
                            builder.append(this.renderShapeElement(drawing, textPath, true, depth + 1, false, styleSheet));
                        }
                    }
                } else {
                    builder.append(SvgRenderer.renderTextElement(textShape, depth + 1, this.externalImageHandler, styleSheet));
                }
            }
            if ((child instanceof Canvas)) {
                // Nested canvases recurse with a null transform, so only their own matrix applies,
                // and they inherit the fontEmission flag.
                builder.append(this.renderGroup(drawing, (Canvas) group.getChild(i), depth + 1, fontEmission, styleSheet, null));
            }
            if ((child instanceof FilterElement)) {
                FilterElement element = (FilterElement) child;
                builder.append(this.renderImage(element, depth + 1));
            }
        }
        builder.tag().depth(depth).close();

        return builder.build();
    }

    /**
     * Wraps one bezier segment as a standalone path with a fixed black stroke of width 1 and no
     * fill attribute.
     */
    private static String pathCommand(int startFigure, BezierSegment2 segment, int depth) {
        StringAccumulator data = new StringAccumulator(StringUtils.format("\n{0}<path d=\"", new Object[] { indent(depth) }));
        data.append(StringUtils.concatAll(new String[] { SvgRenderer.pathCommand(startFigure, segment), "\"" }));
        data.append(" stroke=\"black\" stroke-width=\"1\"");

        data.append(" />\n");

        return data.toString();
    }

    private static float identity(float x) {
        return x;
    }

    /**
     * Produces only the path data for one cubic curve; the flag passed to appendCurve is false
     * only for index 0.
     */
    private static String pathCommand(int startFigure, BezierSegment2 segment) {
        SvgElementBuilder data = new SvgElementBuilder();
        BezierSegment points = segment.getPoints();
        data.appendCurve(points.getStartPoint(), points.getControlPoint1(), points.getControlPoint2(), points.getEndPoint(), startFigure != 0);

        return data.build();
    }

    /**
     * Builds the d attribute for a shape. For PathFigure children, the segment's index inside the
     * figure is passed on, and z is appended after a closed figure. Bare segments use their index
     * in the shape instead. Segments of other types, such as nested paths, add nothing here.
     */
    private static String buildPathData(GraphicsPath2 shape) {
        StringAccumulator data = new StringAccumulator(StringUtils.EMPTY);
        data.append(" d=\"");
        int num3 = shape.getSegmentCount();
        for (int figureIndex = 0; figureIndex < num3; figureIndex++) {
            ChildItem segment = shape.getSegment(figureIndex);
            if (TypeUtils.isInstance(segment, PathFigure.class)) {
                PathFigure figure = (PathFigure) segment;
                int num5 = figure.getSegmentCount();
                for (int segmentIndex = 0; segmentIndex < num5; segmentIndex++) {
                    if (TypeUtils.isInstance(figure.getSegment(segmentIndex), BezierSegment2.class)) {
                        data.append(SvgRenderer.pathCommand(segmentIndex, (BezierSegment2) figure.getSegment(segmentIndex)));
                    }
                    if (TypeUtils.isInstance(figure.getSegment(segmentIndex), PolyLineSegment.class)) {
                        data.append(SvgRenderer.polylinePathData(segmentIndex, (PolyLineSegment) figure.getSegment(segmentIndex)));
                    }
                }
                if (figure.isClosed()) {
                    data.append("z");
                }
            } else {
                if (TypeUtils.isInstance(segment, BezierSegment2.class)) {
                    data.append(SvgRenderer.pathCommand(figureIndex, (BezierSegment2) segment));
                }
                if (TypeUtils.isInstance(segment, PolyLineSegment.class)) {
                    data.append(SvgRenderer.polylinePathData(figureIndex, (PolyLineSegment) segment));
                }
            }
        }
        data.append("\"");

        return data.toString();
    }

    /**
     * True when the shape holds a nested path, canvas, image or text. That makes
     * renderShapeElement wrap the path in a g element and render those children after it.
     */
    private static boolean hasNestedShapes(GraphicsPath2 shape) {
        int segmentCount = shape.getSegmentCount();
        for (int i = 0; i < segmentCount; i++) {
            ChildItem segment = shape.getSegment(i);
            if ((segment instanceof GraphicsPath2)
                    || (segment instanceof Canvas)
                    || (segment instanceof FilterElement)
                    || (segment instanceof TextShape)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the matrix as the transform attribute; see matrixAttribute.
     */
    private static String transformAttribute(Matrix2 path) {
        return matrixAttribute("transform", path);
    }

    /**
     * Writes the matrix as the named attribute, in SVG order a b c d e f, taken from M11 M12 M21
     * M22 Dx Dy; a null matrix yields an empty string.
     */
    private static String matrixAttribute(String name, Matrix2 matrix) {
        if (matrix == null) {
            return StringUtils.EMPTY;
        }
        return StringUtils.format(" " + name + "=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ",
                new Object[] { matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(),
                matrix.getDx(), matrix.getDy() });
    }

    /**
     * Assumes the brush is a ColorBrush, which paintAttribute checks before calling. The colour is
     * written from red, green and blue via formatHexUpper2, and alpha is dropped. Fill mode 0 adds
     * evenodd, 1 adds nonzero, and any other value leaves the attribute out.
     */
    private static String solidFillAttribute(GraphicsPath2 shape) {
        StringAccumulator attr = new StringAccumulator(StringUtils.EMPTY);
        ColorBrush brush = ((ColorBrush) shape.getBrush());
        Color2 color = brush.getColor();
        attr.append(StringUtils.format(" fill=\"#{0}{1}{2}\"", new Object[] {
                NumberFormatter.formatHexUpper2(color.getRed()),
                NumberFormatter.formatHexUpper2(color.getGreen()),
                NumberFormatter.formatHexUpper2(color.getBlue()) }));

        switch (shape.getFillMode()) {
            case 0:
                attr.append(" fill-rule=\"evenodd\"");
                break;

            case 1:
                attr.append(" fill-rule=\"nonzero\"");
                break;

            default:
                break;
        }

        return attr.toString();
    }

    /**
     * Adds a linearGradient definition with two stops, the start colour at 0% and the end colour
     * at 100%, and returns a fill that references it. Returns an empty string when the brush is
     * not a NamedClassItem.
     */
    private String linearGradientFill(GraphicsPath2 shape) {
        StringAccumulator fillAttr = new StringAccumulator(StringUtils.EMPTY);
        NamedClassItem brush = TypeUtils.cast(shape.getBrush(), NamedClassItem.class);
        if (brush == null) {
            return StringUtils.EMPTY;
        }

        // The id comes from the current defs length plus one; each definition appended afterwards
        // lengthens the buffer, so later ids are computed from a larger length.
        String gradient = GroupCodeFactory.generateId(this.defsBuffer.length() + 1);
        String elemStr = StringUtils.concatAll(new String[] { indent(1), "<linearGradient" });
        if (brush.getTransform() != null) {
            elemStr = StringUtils.concat(elemStr, matrixAttribute("gradientTransform", brush.getTransform()));
        }
        // Explicit start and end points are used only when both are non-empty; otherwise the
        // gradient line runs between the corners of the brush bounds.
        if (!brush.getStart().isEmpty() && !brush.getEnd().isEmpty()) {
            elemStr = StringUtils.concat(elemStr,
                    StringUtils.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">",
                            new Object[] { gradient, brush.getStart().getX(), brush.getStart().getY(),
                            brush.getEnd().getX(), brush.getEnd().getY() }));
        } else {
            elemStr = StringUtils.concat(elemStr,
                    StringUtils.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">",
                            new Object[] { gradient, brush.getBounds().getX1(), brush.getBounds().getY1(),
                            brush.getBounds().getX2(), brush.getBounds().getY2() }));
        }

        elemStr = StringUtils.concat(elemStr, StringUtils.format("\n{0}<stop stop-color=\"{1}\" offset=\"0%\"/>",
                new Object[] { indent(2), colorHex(brush.getStartColor()) }));
        elemStr = StringUtils.concat(elemStr, StringUtils.format("\n{0}<stop stop-color=\"{1}\" offset=\"100%\"/>",
                new Object[] { indent(2), colorHex(brush.getEndColor()) }));
        elemStr = StringUtils.concat(elemStr, StringUtils.format("\n{0}</linearGradient>", new Object[] { indent(1) }));

        this.defsBuffer = StringUtils.concat(this.defsBuffer, StringUtils.concatAll(new String[] { elemStr, "\n" }));
        fillAttr.append(StringUtils.format(" fill=\"url(#{0})\"", new Object[] { gradient }));

        return fillAttr.toString();
    }

    /**
     * Adds a pattern definition tiled at the image's own size in user space, holding one image at
     * the origin, and returns a fill that references it. Returns an empty string when the brush is
     * not a TextLine.
     */
    private String patternFill(GraphicsPath2 shape) {
        StringAccumulator fillAttr = new StringAccumulator(StringUtils.EMPTY);
        TextLine brush = TypeUtils.cast(shape.getBrush(), TextLine.class);
        if (brush == null) {
            return StringUtils.EMPTY;
        }

        // Only the image dimensions are read here; the raw brush bytes are what gets embedded or
        // stored below.
        ImageInfo imageInfo = ImageUtils.getImageInfo(brush.getImage());
        RectangleF2 bounds = new RectangleF2(0.0F, 0.0F, imageInfo.getWidth(), imageInfo.getHeight());
        String pattern = GroupCodeFactory.generateId(this.defsBuffer.length() + 1);

        StringAccumulator elemStr = new StringAccumulator();
        elemStr.append(indent(1)).append("<pattern");
        if (brush.getTransform() != null) {
            elemStr.append(" patternTransform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ",
                    brush.getTransform().getM11(),
                    brush.getTransform().getM12(),
                    brush.getTransform().getM21(),
                    brush.getTransform().getM22(),
                    brush.getTransform().getDx(),
                    brush.getTransform().getDy());
        }
        elemStr.append(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1:G}\" height=\"{2:G}\" patternUnits=\"userSpaceOnUse\">",
                new Object[] { pattern, bounds.getWidth(), bounds.getHeight() });

        elemStr.append("\n{0}<image ", new Object[] { indent(2) });
        elemStr.append(" x=\"0\" y=\"0\"");
        elemStr.append(StringUtils.format(" width=\"{0:G}\" height=\"{1:G}\"",
                new Object[] { bounds.getWidth(), bounds.getHeight() }));

        // Same inline-or-external choice as in renderImage, applied to the brush image bytes.
        boolean[] resultIsInnerData = new boolean[] { true };

        if (this.externalImageHandler != null) {
            String extImageUri = this.externalImageHandler.storeImage(brush.getImage(), 1, StringUtils
                    .concatAll(new String[] { "svg_img", GroupCodeFactory.generateId(++this.imageCounter), ".png" }),
                    resultIsInnerData);

            if (resultIsInnerData[0]) {
                elemStr.append(SvgRenderer.xlinkHrefPrefix);
                elemStr.append("png");
                elemStr.append(";base64,");
                elemStr.append(StringUtils.concatAll(new String[] { Base64.encode(brush.getImage()), "\"" }));
            } else {
                elemStr.append(" xlink:href=").append("\"").append(extImageUri).append("\"");
            }
        } else {
            elemStr.append(SvgRenderer.xlinkHrefPrefix);
            elemStr.append("png");
            elemStr.append(";base64,");
            elemStr.append(StringUtils.concatAll(new String[] { Base64.encode(brush.getImage()), "\"" }));
        }
        elemStr.append("/>");
        elemStr.append("\n{0}</pattern>", new Object[] { indent(1) }).append("\n");
        this.defsBuffer = StringUtils.concat(this.defsBuffer, elemStr.toString());

        fillAttr.append(" fill=\"url(#{0})\"", new Object[] { pattern });
        return fillAttr.toString();
    }

    /**
     * Adds a radialGradient in bounding-box units plus a mask shaped like the brush path, and
     * returns both references as mask and fill attributes. Returns an empty string when the brush
     * is not a RadialGradientBrush.
     */
    private String radialGradientFill(GraphicsPath2 shape) {
        StringAccumulator fillAttr = new StringAccumulator(StringUtils.EMPTY);
        RadialGradientBrush brush = TypeUtils.cast(shape.getBrush(), RadialGradientBrush.class);
        if (brush == null) {
            return StringUtils.EMPTY;
        }

        PointF3 min = new PointF3(0.0F, 0.0F);
        PointF3 max = new PointF3(0.0F, 0.0F);
        // Single-element arrays act as out-parameters for getBounds; the results are copied back
        // into min and max afterwards.
        PointF3[] refMin = new PointF3[] { min };
        PointF3[] refMax = new PointF3[] { max };
        brush.getPath().getBounds(refMin, refMax, new Matrix2());
        refMin[0].copyTo(min);
        refMax[0].copyTo(max);

        String gradient = GroupCodeFactory.generateId(this.defsBuffer.length() + 1);

        // Percentages come from the path bounds. For bounds from (0,0) to (100,50) and centre
        // (50,25), the diagonal is about 111.8, r is 50/111.8*100 (about 44.7), and cx and cy are
        // both 50.
        float realRadius = MathUtils.hypot(max.getX() - min.getX(), max.getY() - min.getY());
        float r = (max.getX() - brush.getCenter().getX()) / realRadius * 100.0f;
        // A non-positive max coordinate gives 0% instead of being used as a divisor.
        float cx = (max.getX() > 0 ? brush.getCenter().getX() / max.getX() : 0) * 100.0f;
        float cy = (max.getY() > 0 ? brush.getCenter().getY() / max.getY() : 0) * 100.0f;
        float fx = (max.getX() > 0 ? brush.getFocus().getX() / max.getX() : 0) * 100.0f;
        float fy = (max.getY() > 0 ? brush.getFocus().getY() / max.getY() : 0) * 100.0f;

        String elemStr = StringUtils.format("{0}<radialGradient cx=\"{1}%\" cy=\"{2}%\" r=\"{3:G}%\"",
                new Object[] { indent(1), cx, cy, r });
        // Focus coordinates are written only when non-zero; otherwise the focus is left to its SVG
        // default.
        if (fx != 0) {
            elemStr = StringUtils.concat(elemStr, StringUtils.format(" fx=\"{0}%\"", new Object[] { fx }));
        }
        if (fy != 0) {
            elemStr = StringUtils.concat(elemStr, StringUtils.format(" fy=\"{0}%\"", new Object[] { fy }));
        }

        elemStr = StringUtils.concat(elemStr, StringUtils.format(" gradientUnits=\"objectBoundingBox\"", new Object[0]));
        elemStr = StringUtils.concat(elemStr, StringUtils.format(" id=\"{0}\"", new Object[] { gradient }));
        elemStr = StringUtils.concat(elemStr, ">");
        ColorStop[] itemColorStops = brush.getStops();
        if (itemColorStops != null) {
            // Offsets are taken from the stops in their given order, while colour and opacity come
            // from the stop at the mirrored position. With three stops, the first offset is paired
            // with the third stop's colour.
            for (int i = 0; i < itemColorStops.length; ++i) {
                ColorStop itemColorStop = itemColorStops[itemColorStops.length - i - 1];
                ColorStop k = itemColorStops[i];
                // Opacity is written as the alpha scaled by 255; an alpha of 0 writes 0.
                float ke = itemColorStop.getColor().getAlpha() / 255.0f;
                elemStr = StringUtils.concat(elemStr,
                        StringUtils.format("\n{0}<stop offset=\"{1:G}%\" stop-color=\"{2}\" stop-opacity=\"{3}\"/>",
                                new Object[] { indent(2), k.getPosition() * 100.0F, colorHex(itemColorStop.getColor()), ke }));
            }
        }
        elemStr = StringUtils.concat(elemStr, StringUtils.format("\n{0}</radialGradient>", new Object[] { indent(1) }));
        this.defsBuffer = StringUtils.concat(this.defsBuffer, StringUtils.concatAll(new String[] { elemStr, "\n" }));

        // Generated after the gradient is appended, so the mask id comes from the longer buffer.
        String mask = GroupCodeFactory.generateId(this.defsBuffer.length() + 1);
        elemStr = StringUtils.concat(
                StringUtils.concat(StringUtils.format("<mask id=\"{0}\">", new Object[] { mask }),
                        StringUtils.format("\n<path {0} {1} fill=\"white\"/>", new Object[] { transformAttribute(brush.getTransform()),
                                buildPathData(brush.getPath()) })),
                "\n</mask>");
        this.defsBuffer = StringUtils.concat(this.defsBuffer, StringUtils.concatAll(new String[] { elemStr, "\n" }));
        // The white-filled mask limits the gradient to the brush path, with the brush transform
        // applied to that path.
        fillAttr.append(StringUtils.format(" mask=\"url(#{0})\" fill=\"url(#{1})\" ", new Object[] { mask, gradient }));

        return fillAttr.toString();
    }

    /**
     * Returns the fill attribute for the shape's brush and reports fill opacity through alpha[0],
     * which stays 1 for every brush that is not a ColorBrush. A null or unrecognised brush gives
     * fill none.
     */
    private String paintAttribute(GraphicsPath2 shape, float[] alpha) {
        StringAccumulator fillAttr = new StringAccumulator(StringUtils.EMPTY);
        alpha[0] = 1.0f;
        String paintAttr = " fill=\"none\"";
        if (shape.getBrush() == null) {
            fillAttr.append(paintAttr);
        } else if (TypeUtils.isInstance(shape.getBrush(), ColorBrush.class)) {
            int alphaPrec = ((ColorBrush) shape.getBrush()).getColor().getAlpha();
            // For example, an alpha of 128 gives a fill opacity of about 0.502.
            if (alphaPrec != 1) {
                alpha[0] = (float) alphaPrec / 255.0f;
            }
            fillAttr.append(SvgRenderer.solidFillAttribute(shape));
        } else if (TypeUtils.isInstance(shape.getBrush(), NamedClassItem.class)) {
            fillAttr.append(this.linearGradientFill(shape));
        } else if (TypeUtils.isInstance(shape.getBrush(), TextLine.class)) {
            fillAttr.append(this.patternFill(shape));
        } else if (TypeUtils.isInstance(shape.getBrush(), RadialGradientBrush.class)) {
            fillAttr.append(this.radialGradientFill(shape));
        } else {
            fillAttr.append(paintAttr);
        }

        return fillAttr.toString();
    }

    /**
     * Returns stroke colour, width, cap and dash attributes and reports stroke opacity through
     * alpha[0]. With no pen, no pen brush or no colour, it returns only stroke none, and alpha
     * stays 1.
     */
    private static String strokeAttribute(GraphicsPath2 shape, float[] alpha) {
        StringAccumulator strokeAttr = new StringAccumulator(StringUtils.EMPTY);
        alpha[0] = 1.0f;

        Pen2 pen = shape.getPen();
        if (pen == null || pen.getBrush() == null || ((ColorBrush) pen.getBrush()).getColor() == null) {
            strokeAttr.append(" stroke=\"none\"");
        } else {
            Color2 color = ((ColorBrush) pen.getBrush()).getColor();
            strokeAttr.append(StringUtils.concatAll(new String[] { " stroke=\"#", NumberFormatter.formatHexUpper2(color.getRed()),
                    NumberFormatter.formatHexUpper2(color.getGreen()), NumberFormatter.formatHexUpper2(color.getBlue()),
                    "\"" }));
            float width = pen.getWidth();
            // A positive scaled width is divided by the square root of the combined transform's
            // scale. Scaled width 4 under a transform that stretches x by 4, with no translation,
            // gives scale 4 and a width of 2.
            if (pen.getScaledWidth() > 0f) {
                Matrix2 transform = collectTransform(shape);
                float scale = transformScale(transform);
                if (scale > 0) {
                    width = pen.getScaledWidth() / (float) MathHelper.safeSqrt(scale);
                }
            }

            strokeAttr.append(StringUtils.format(" stroke-width=\"{0}\"", new Object[] { width }));
            if (color.getAlpha() != 1) {
                alpha[0] = (float) color.getAlpha() / 255.0f;
            }
            // Cap style 1 writes square and 2 writes round; other values add no attribute.
            switch (pen.getCapStyle()) {
                case 1:
                    strokeAttr.append(" stroke-linecap=\"square\"");
                    break;

                case 2:
                    strokeAttr.append(" stroke-linecap=\"round\"");
                    break;

                default:
                    break;
            }

            // Dash lengths are multiples of the plain pen width, not the scaled width: dashes 3
            // and 1 with width 2 give "6,2".
            float[] dashes = pen.getDashes();
            if (dashes.length > 0) {
                strokeAttr.append(" stroke-dasharray=\"");
                float patternWidth = pen.getWidth();
                for (int index = 0; index < dashes.length; ++index) {
                    if (index > 0) {
                        strokeAttr.append(",");
                    }

                    strokeAttr.append(Base64.toInvariantString(dashes[index] * patternWidth));
                }

                strokeAttr.append("\"");
            }
        }
        return strokeAttr.toString();
    }

    /**
     * Combines the shape's own matrix with the matrices of each Canvas ancestor into one new
     * matrix. The shape's matrix is collected first, then the ancestors' from nearest outward, and
     * each is inserted at position 0 of a fresh identity matrix in that order. A shape with no
     * transforms anywhere yields the identity.
     */
    private static Matrix2 collectTransform(GraphicsPath2 shape) {
        PointSequence<Matrix2> transforms = new PointSequence<Matrix2>();
        if (shape.getTransform() != null) {
            transforms.add(shape.getTransform());
        }
        for (ChildItem parent = shape.getParent(); parent != null; parent = parent.getParent()) {
            Canvas item = TypeUtils.cast(parent, Canvas.class);
            if (item != null && (item).getTransform() != null) {
                transforms.add((item).getTransform());
            }
        }
        Matrix2 transform = new Matrix2();
        while (transforms.size() > 0) {
            transform.insert((Matrix2) transforms.removeFirst(), 0);
        }
        return transform;
    }

    /**
     * Length of the transformed unit x vector; an identity matrix gives 1.
     */
    private static float transformScale(Matrix2 matrix) {
        PointF3 vector = matrix.transform(new PointF3(1.0f, 0.0f));

        return (float) MathUtils.sqrt(vector.getX() * vector.getX() + vector.getY() * vector.getY());
    }

    /**
     * Writes a single opacity when stroke and fill share a value other than 1; otherwise it writes
     * stroke-opacity and fill-opacity for whichever differs from 1. Values 0.5 and 0.5 give
     * opacity 0.5, values 1 and 0.5 give only fill-opacity 0.5, and 1 and 1 give nothing.
     */
    private static String opacityAttribute(float strokeAlpha, float fillAlpha) {
        StringAccumulator sb = new StringAccumulator(StringUtils.EMPTY);
        if (strokeAlpha == fillAlpha && fillAlpha != 1) {
            sb.append(StringUtils.format(" opacity=\"{0:G}\"", new Object[] { fillAlpha }));
        } else {
            if (strokeAlpha != 1) {
                sb.append(StringUtils.format(" stroke-opacity=\"{0:G}\"", new Object[] { strokeAlpha }));
            }
            if (fillAlpha != 1) {
                sb.append(StringUtils.format(" fill-opacity=\"{0:G}\"", new Object[] { fillAlpha }));
            }
        }
        return sb.toString();
    }

    /**
     * Writes one path element for the shape, wrapped in a g when it has nested shapes and clip
     * mode is off. When fill is false, as for clip definitions, the stroke, fill and opacity
     * attributes are omitted. clipMode adds an evenodd clip rule and disables wrapping.
     */
    private String renderShapeElement(Group2 drawing, GraphicsPath2 shape, boolean fill, int depth, boolean clipMode, StyleSheet styleSheet)
    {
        boolean wrap = !clipMode && (SvgRenderer.hasNestedShapes(shape));

        StringAccumulator body = new StringAccumulator(StringUtils.EMPTY);

        if (wrap) {
            // depth is post-incremented so the path is indented one level below the g; the closing
            // tag below uses depth - 1 to line up with the opening one.
            body.append(StringUtils.format("\n{0}<g", new Object[] { indent(depth++) }));
            // When wrapped, the transform goes on the g so the nested children share it, and the
            // path itself gets none.
            if (shape.getTransform() != null) {
                body.append(transformAttribute(shape.getTransform()));
            }
            body.append(" >");
        }
        body.append(StringUtils.format("\n{0}<path", new Object[] { indent(depth) }));

        if (clipMode) {
            body.append(" clip-rule=\"evenodd\"");
        }
        if (!wrap && shape.getTransform() != null) {
            body.append(transformAttribute(shape.getTransform()));
        }
        if (shape.getClip() != null) {
            this.renderClipPath(depth, drawing, shape.getClip());
            body.append(StringUtils.format(" clip-path=\"url(#{0})\" ", new Object[] { this.clipPathCounter }));
        }
        body.append(SvgRenderer.buildPathData(shape));
        if (fill) {
            float weight = 0.0F;
            float alphaStroke = 0.0F;
            float[] strokeAlpha = new float[] { 0.0F };
            // Stroke is evaluated before fill; each reports its opacity through a one-element
            // array, and opacityAttribute combines the two.
            body.append(SvgRenderer.strokeAttribute(shape, strokeAlpha));
            float strokeOpacity = strokeAlpha[0];
            float[] fillAlpha = new float[] { 0.0F };
            body.append(this.paintAttribute(shape, fillAlpha));
            body.append(SvgRenderer.opacityAttribute(strokeOpacity, fillAlpha[0]));
        }
        body.append(" />");

        if (wrap) {
            int count = shape.getSegmentCount();
            for (int i = 0; i < count; i++) {
                ChildItem segment = shape.getSegment(i);
                if (TypeUtils.isInstance(segment, Canvas.class)) {
                    // Nested canvases are rendered with font emission off and a null transform.
                    body.append(this.renderGroup(drawing, (Canvas) segment, depth + 1, false, styleSheet, null));
                } else if (TypeUtils.isInstance(segment, GraphicsPath2.class)) {
                    body.append(this.renderShapeElement(drawing, (GraphicsPath2) segment, fill, depth + 1, false, styleSheet));
                } else if (TypeUtils.isInstance(segment, FilterElement.class)) {
                    body.append(this.renderImage(TypeUtils.cast(segment, FilterElement.class), depth + 1));
                } else if (segment instanceof TextShape) {
                    body.append(SvgRenderer.renderTextElement((TextShape) segment, depth + 1, this.externalImageHandler, styleSheet));
                }
            }
            body.append(StringUtils.format("\n{0}</g>", new Object[] { indent(depth - 1) }));
        }

        return body.toString();
    }

    /**
     * Writes each point as "x,y," including a trailing comma, so points (1,2) and (3,4) give
     * "1,2,3,4,".
     */
    private static String polylinePoints(PolyLineSegment segment) {
        StringAccumulator points = new StringAccumulator(StringUtils.EMPTY);

        ObjectList pointItems = segment.getPoints();
        int pointsCount = pointItems.size();

        for (int i = 0; i < pointsCount; i++) {
            PointF3 pt = (PointF3) pointItems.get_Item(i);
            points.append(StringUtils.format("{0:G},{1:G},", new Object[] { pt.getX(), identity(pt.getY()) }));
        }

        return points.toString();
    }

    /**
     * Standalone polyline with a fixed black stroke of width 1 and no fill attribute.
     */
    private static String polylineElement(PolyLineSegment path, int depth) {
        String data = StringUtils.format("\n{0}<polyline points=\"{1}",
                new Object[] { indent(depth), SvgRenderer.polylinePoints(path) });
        data = StringUtils.concat(data, "\"");

        data = StringUtils.concat(data, " stroke=\"black\" stroke-width=\"1\"");

        data = StringUtils.concat(data, " />\n");

        return data;
    }

    /**
     * Hex colour built from red, green and blue behind a leading hash; alpha is not included.
     */
    private static String colorHex(Color2 color) {
        return StringUtils.concat(StringUtils.concat(StringUtils
                        .concat("#", NumberFormatter.formatHexUpper2(color.getRed())),
                NumberFormatter.formatHexUpper2(color.getGreen())),
                NumberFormatter.formatHexUpper2(color.getBlue()));
    }

    /**
     * Writes one text element with an optional transform, position, decoration, font family, name,
     * style, weight and size, followed by the text with characters of category 29 removed. When a
     * handler is present, each font name is exported once per stylesheet; later text with the same
     * font name finds it already registered and skips the export.
     */
    private static String renderTextElement(TextShape textItem, int depth, DescriptorItem imageHandler, StyleSheet styleSheet) {
        String text = stripControlChars(textItem.getText());
        SvgElementBuilder buff = new SvgElementBuilder();
        buff.tag().depth(depth).begin();
        if (textItem.getTransform() != null) {
            buff.appendTransform(textItem.getTransform());
        }

        buff.attribute("x", textItem.getPosition().getX())
                .attribute("y", identity(textItem.getPosition().getY()));
        TextMeasurer2 font = textItem.getFont();

        // bit 8 is strike-out, bit 4 is underline
        int decoration = font.getStyle() & 0xc;
        if (decoration != 0) {
            String textDecoration = StringUtils.EMPTY;
            if ((decoration & 8) != 0) {
                textDecoration = "line-through";
            }
            if ((decoration & 4) != 0) {
                textDecoration = textDecoration + (textDecoration.isEmpty() ? "underline" : " underline");
            }
            buff.attribute("text-decoration", textDecoration);
        }

        StyleBuilder stylebuff = buff.fontStyle();
        stylebuff.setFontFamily(textItem.getFontFamily());
        stylebuff.setFontName(font.getFontName());

        // Skipped without a handler, so the text then refers to the font only by name.
        if (imageHandler != null && !styleSheet.contains(font.getFontName())) {
            BooleanItem data = new BooleanItem();
            data.setFontFile(font.getFont().getFontKind());
            data.setFontFileName(font.getFont().getFamilyName().getName());

            try {
                imageHandler.exportFont(data);
                // Kind 2 embeds the returned font data as a base64 data URI under the font name.
                // Kind 1 registers an external URI, first copying the data into the handler's
                // stream if one was supplied. Other kinds add nothing to the stylesheet.
                if (data.getKind() == 2) {
                    String format = FileNameUtils.getExtension(font.getFont().getFontKind());
                    String fontInfo = fontFormats.indexOf(format) == 1
                            ? "woff"
                            : "truetype";
                    String fontDesignator = StringUtils
                            .concat(StringUtils.concatAll(new String[] { "data:application/", fontInfo, ";charset=utf-8;base64," }),
                                    styleSheet.encode(data.getData()));

                    styleSheet.add(font.getFontName(), fontDesignator);
                } else if (data.getKind() == 1) {
                    // A URI that is null or blank after trimming is rejected with
                    // ArgumentException before anything is copied or registered.
                    if (StringUtils.isNullOrEmpty(StringUtils.trim(data.getUri()))) {
                        throw new ArgumentException("FontFileUri is not valid argument");
                    }

                    if (data.getStream() != null) {
                        try {
                            SvgRenderer.copyStream(data.getData(), data.getStream());
                        } finally {
                            // The handler's stream is disposed here only when the data marks it as
                            // owned; otherwise the handler stays responsible for it.
                            if (data.isOwned()) {
                                data.getStream().dispose();
                            }
                        }
                    }

                    styleSheet.add(font.getFontName(), data.getUri());
                }
            } finally {
                data.getData().dispose();
                data.setStream((DataStream) null);
            }
        }

        boolean isItalic = font.isItalic();
        if (isItalic) {
            stylebuff.setFontStyle("italic");
        }

        boolean isBold = font.isBold();
        if (isBold) {
            stylebuff.setFontWeight("bold");
        }

        // The font size goes into the style; then the style, start tag, text and closing tag are
        // finished in one chain.
        stylebuff.properties().set("font-size", font.getSize()).close().end().text(text).tag().depth(depth).close();

        return buff.build();
    }

    /**
     * Writes a move to the first point only when this segment has index 0; otherwise every point,
     * including the first, becomes a line from the current position, so a polyline that follows a
     * curve continues the same figure. An empty point list writes nothing.
     */
    private static String polylinePathData(int startFigure, PolyLineSegment segment) {
        SvgElementBuilder data = new SvgElementBuilder();

        ObjectList points = segment.getPoints();
        int pointsCount = points.size();

        for (int i = 0; i < pointsCount; i++) {
            PointF3 point = (PointF3) points.get_Item(i);
            if (startFigure == 0 && i == 0) {
                data.moveTo(point);
            } else {
                data.lineTo(point);
            }
        }

        return data.build();
    }

    /**
     * Copies in chunks of 32768 bytes until read returns 0 or less, then flushes the output;
     * neither stream is closed here.
     */
    private static void copyStream(DataStream inStream, DataStream outStream) {
        byte[] buf = new byte[4096 * 8];
        int num;
        while ((num = inStream.read(buf, 0, buf.length)) > 0) {
            outStream.write(buf, 0, num);
        }
        outStream.flush();
    }

    /**
     * Keeps every character whose Unicode category value is not 29, in their original order; an
     * empty input returns an empty string.
     */
    private static String stripControlChars(String text) {
        String result = StringUtils.EMPTY;
        int idx = 0;
        int len = text.length();
        while (idx < len) {
            char c = text.charAt(idx++);
            if (CharHelper.getUnicodeCategory(c) != 29) {
                result = StringUtils.appendChar(result, c);
            }
        }

        return result;
    }

    /**
     * Mirrors the drawing vertically about the page height before rendering, by changing text
     * positions and inserting flip matrices into existing transforms. Every flip method reads
     * pageHeight, which stays 0 until captureHeight sets it.
     */
    static class SvgFlipVisitor extends ElementVisitor {
        private float pageHeight;

        @Override
        public void captureHeight(Group2 group) {
            // The page height is taken from the group's vertical scale, not its height.
            this.pageHeight = group.getScaleY();
        }

        @Override
        public void flipText(TextShape text) {
            Matrix2 m = text.getTransform();
            if (m == null) {
                // Without a transform, only the position is mirrored: with pageHeight 800, a y of
                // 100 becomes 700.
                text.setPosition(new PointF3(text.getPosition().getX(), pageHeight - text.getPosition().getY()));
            } else {
                // With a transform, a plain vertical flip goes in at position 0, and a flip that
                // also shifts by pageHeight goes in at position 1.
                m.insert(new Matrix2(1, 0, 0, -1, 0, 0), 0);
                m.insert(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
            }
        }

        @Override
        public void flipImage(FilterElement image) {
            // Only images with a negative height are affected; their parent canvas's matrix is set
            // to a plain vertical flip.
            if (image.getSize().getHeight() < 0) {
                Canvas gr = TypeUtils.cast(image.getParent(), Canvas.class);
                if (gr != null) {
                    if (gr.getTransform() == null) {
                        gr.setTransform(new Matrix2());
                    }
                    gr.getTransform().setMatrix(new Matrix2(1, 0, 0, -1, 0, 0));
                }
            }
        }

        @Override
        public void flipPath(GraphicsPath2 path) {
            // A missing transform is first replaced by an identity matrix, so the flip always has
            // a matrix to be inserted into.
            if (path.getTransform() == null) {
                path.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));
            }

            Matrix2 m = path.getTransform();
            // The flip with a shift by pageHeight maps y to pageHeight - y, so with pageHeight 800
            // a y of 100 lands at 700 and the page range 0 to 800 maps onto itself.
            m.insert(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
        }

        @Override
        public void flipGroup(Canvas group) {
            Matrix2 m = group.getTransform();
            // Only a canvas with a transform and exactly one image child is changed. The first
            // matrix scales by the inverse image width and the negative inverse image height and
            // shifts by 1; the second mirrors about pageHeight. For a 50 by 20 image, the first
            // matrix scales by 0.02 and -0.05.
            if (m != null && group.getChildCount() == 1 && (group.getChild(0) instanceof FilterElement)) {
                SizeF2 size = ((FilterElement) group.getChild(0)).getSize();
                m.insert(new Matrix2(1.0F / size.getWidth(), 0, 0, -1.0F / size.getHeight(), 0, 1), 0);
                m.insert(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
            }
        }
    }
}
