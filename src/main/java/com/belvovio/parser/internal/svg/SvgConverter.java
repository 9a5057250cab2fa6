/*
 * Converts a tree of Page2 nodes into SVG markup, returned as a string or handed to a
 * BrowsingContext. The static entry points and renderPage all go through renderDocument, which
 * walks the page's top-level RenderNodeList containers. renderContainer recurses through them and
 * sends each child by runtime type to renderPath, renderGlyphs, renderImage, renderPolyline or
 * renderBezier. While rendering, clip paths, masks, gradients and patterns collect in defsBuffer
 * and @font-face rules in styleBuffer; both are written in a defs block ahead of the body once the
 * body is done. Image and font bytes go to the callback when one is set and are inlined as base64
 * data URIs otherwise. When flipY is requested, FlipYVisitor first rewrites transforms and origins
 * in the tree in place.
 */
package com.belvovio.parser.internal.svg;

import com.belvovio.parser.internal.c.a.p.internal.common.MutableValue;
import com.belvovio.parser.internal.c.a.p.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.drawing.NativeBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing.NativeMatrix;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontData2;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.DxfValueList;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.GlyphAdjustments;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.GroupNode;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.options;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.imagedata.CropRect;
import com.belvovio.parser.internal.c.a.p.internal.imagedata.ImageHelper;
import com.belvovio.parser.internal.c.a.p.internal.imagedata.ImageSize;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.locale.CultureManager;
import com.belvovio.parser.internal.c.a.p.internal.markup.SvgBuilder;
import com.belvovio.parser.internal.c.a.p.internal.markup.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ThreadStatic;
import com.belvovio.parser.internal.c.a.p.internal.raster.BrushConverter;
import com.belvovio.parser.internal.imaging4.ColorParser;
import com.belvovio.parser.internal.c.a.p.internal.raster.ImageCanvas;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.raster.TransformConverter;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.LinearGradient;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.web.UriHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SvgConverter {
    /**
     * One static Culture shared by every converter and passed to each FloatParser.formatFloat
     * call, so numbers in all output are formatted the same way.
     */
    private static Culture culture = new Culture("");
    /**
     * When non-null, image and font bytes are handed to this object and referenced by the URL it
     * returns; when null they are embedded as base64 data URIs.
     */
    private BrowsingContext callback = null;
    /**
     * True makes the root element carry preserveAspectRatio and a viewBox instead of width and
     * height attributes.
     */
    private boolean clipToViewport = false;
    /**
     * When true, each top-level container (level 0) has its transform scaled by 1.3333 in both
     * axes before rendering.
     */
    private boolean scaleFirstCanvas = true;
    /**
     * Viewport kept for renderPage; the list-taking constructor overwrites it through CloneTo, and
     * an empty rectangle means no viewport was requested.
     */
    private RectangleF viewport = RectangleF.fromRectangle(Rectangle2.EMPTY).Clone();
    private boolean flipY = false;
    /**
     * Set only by the list-taking constructor; the no-argument constructor leaves it null, so
     * renderPage and indexAnnotations need a converter built with a page list.
     */
    private final List<Page2> pages;
    private final String baseName;
    /**
     * Index of the page being rendered. resolveLink uses it to choose an in-document anchor or a
     * link to another file, and renderContainer uses it to pick that page's annotations.
     */
    private int pageIndex = 0;
    /**
     * Numbers the image file names passed to callback.saveImage; renderImage and the pattern fills
     * in renderPath share it, so names stay distinct across every page one converter renders.
     */
    private int imageCounter = 0;
    private int fontCounter = 0;

    /**
     * Static counter for the root element id body_N, shared by all converters; it is incremented
     * before use, so the first document after a reset gets body_1.
     */
    @ThreadStatic
    private static int bodyCounter = 0;

    /**
     * Incremented for each mask group found in renderContainer and passed to StringHelper.format
     * to build the mask id.
     */
    private int maskCounter = 0;

    /**
     * Id of a mask waiting to be applied; renderContainer wraps the next container it enters in a
     * group with this mask and then clears the field.
     */
    private String currentMask;

    private List<FontMetrics2> registeredFonts = new LinkedList<FontMetrics2>();

    /**
     * Maps a page index to the options nodes found directly under that page; filled by
     * indexAnnotations and read when a level-0 container finishes.
     */
    private Dictionary<Integer, List<options>> annotationsByPage = new Dictionary<Integer, List<options>>();

    /**
     * Maps an annotation id to the index of its page, so resolveLink can turn a numeric link into
     * a same-page anchor or a link into another page's file.
     */
    private Dictionary<String, Integer> pageByAnnotation = new Dictionary<String, Integer>();

    /**
     * Source of clipPath ids; reset to 0 after each document, so ids restart at 1 on every page.
     */
    private int clipPathCounter = 0;

    /**
     * Set whenever a link element is emitted; renderDocument then adds an "a { cursor: pointer; }"
     * style rule.
     */
    private boolean needsCursorStyle = false;
    /**
     * Definitions collected during rendering and emitted inside defs; gradient and pattern ids are
     * derived from its length at the time they are added.
     */
    private StringBuilder defsBuffer = new StringBuilder();
    private StringBuilder styleBuffer = new StringBuilder();

    /**
     * Used by the static entry points, which set callback and flags directly; pages and baseName
     * stay null, so annotation indexing and cross-page links are not available.
     */
    public SvgConverter() {
        pages = null;
        baseName = null;
    }

    /**
     * Builds a converter for rendering several pages one at a time through renderPage, recording
     * the rendering options once and indexing annotations straight away, so pages must be
     * non-null.
     */
    public SvgConverter(List<Page2> pages, String baseName, boolean flipY, RectangleF viewport,
                        boolean scaleFirstCanvas) {
        this.baseName = baseName;
        this.pages = pages;
        this.scaleFirstCanvas = scaleFirstCanvas;
        // CloneTo writes the argument's values into this.viewport, and a non-empty viewport alone
        // switches clipping on.
        viewport.CloneTo(this.viewport);
        if (!this.viewport.isEmpty()) {
            this.clipToViewport = true;
        }

        this.flipY = flipY;
        this.indexAnnotations();
    }

    /**
     * Looks only at the direct children of each page: any child that casts to options is listed
     * under its page index and recorded by id. Annotations nested deeper in the tree are not
     * indexed.
     */
    private void indexAnnotations() {
        for (int i = 0; i < pages.size(); i++) {
            Page2 page = pages.get(i);

            for (int i1 = 0; i1 < page.getChildCount(); i1++) {
                options annotation = TypeHelper.cast(page.getChild(i1), options.class);
                if (annotation != null) {
                    // One-element array used as the out parameter of tryGetValue; when no list
                    // exists yet for page i, a new one is created and stored before the annotation
                    // is added.
                    List[] found = {null};
                    boolean missing = !annotationsByPage.tryGetValue(Integer.valueOf(i), found);
                    List annotationsOnPage = found[0];
                    if (missing) {
                        annotationsOnPage = new ArrayList<options>();
                        annotationsByPage.addItem(Integer.valueOf(i), annotationsOnPage);
                    }
                    annotationsOnPage.add(annotation);
                    // The id-to-page map is what resolveLink later reads for numeric links, so
                    // each annotation's id must be set before the converter is built.
                    pageByAnnotation.addItem(annotation.getId(), Integer.valueOf(i));
                }
            }
        }
    }

    /**
     * Renders one page and hands its UTF-8 bytes to callback.saveDocument with the extension
     * "svg". The callback is required because the document, images and fonts all go through it.
     */
    public static void convertPage(Page2 page, boolean flipY, BrowsingContext callback) {
        if (callback == null) {
            throw new ArgumentException("callback can't be null");
        }

        SvgConverter converter = new SvgConverter();
        converter.callback = callback;
        // clipToViewport stays false on this path, so the empty viewport is never read and the
        // root gets width and height attributes.
        String svgBody = converter.renderDocument(page, flipY, RectangleF.EMPTY.Clone());
        callback.saveDocument(EncodingHelper.getUtf8().getBytes(svgBody), "svg");
    }

    /**
     * Returns the SVG for the first page as a string; with no callback set, images and fonts are
     * embedded inline.
     */
    public static String convertPages(final Page2[] pages, boolean flipY) {
        return convertPagesWithViewport(pages, flipY, RectangleF.EMPTY.Clone());
    }

    /**
     * Same as convertPages but passes a viewport through, keeping top-level canvas scaling on.
     */
    public static String convertPagesWithViewport(final Page2[] pages, boolean flipY, RectangleF viewport) {
        return convertPagesWithOptions(pages, flipY, viewport, true);
    }

    /**
     * Only pages[0] is rendered, and an empty array fails with ArrayIndexOutOfBoundsException. A
     * non-empty viewport turns on the viewBox taken from that rectangle; an empty one leaves width
     * and height attributes.
     */
    public static String convertPagesWithOptions(Page2[] pages, boolean flipY, RectangleF viewport,
                                                 boolean scaleFirstCanvas) {
        SvgConverter converter = new SvgConverter();
        converter.scaleFirstCanvas = scaleFirstCanvas;
        if (!viewport.isEmpty()) {
            converter.clipToViewport = true;
        }

        // The viewport is cloned so renderDocument never works on the caller's rectangle object.
        return converter.renderDocument(pages[0], flipY, viewport.Clone());
    }

    /**
     * Callback variant with no viewport; the flags come from the writer.
     */
    public static void convertPagesToCallback(final Page2[] pages, byteWriter writer) {
        convertPagesToCallbackWithViewport(pages, writer, RectangleF.EMPTY.Clone());
    }

    /**
     * Unlike convertPagesWithOptions, clipping here comes from writer.isClipToViewport() and not
     * from the viewport, so a writer that enables clipping with an empty viewport gets viewBox "0
     * 0 width height".
     */
    public static void convertPagesToCallbackWithViewport(final Page2[] pages, byteWriter writer, RectangleF viewport) {
        if (writer.getCallback() == null) {
            throw new ArgumentException("callback can't be null");
        }
        SvgConverter converter = new SvgConverter();
        converter.callback = writer.getCallback();
        converter.clipToViewport = writer.isClipToViewport();
        converter.scaleFirstCanvas = writer.isScaleFirstCanvas();
        String svgBody = converter.renderDocument(pages[0], writer.isFlipY(), viewport.Clone());
        writer.getCallback().saveDocument(EncodingHelper.getUtf8().getBytes(svgBody), "svg");
    }

    /**
     * Sets the shared root-id counter back to 0, so the next document's root id is body_1 again.
     */
    public static void resetBodyCounter() {
        bodyCounter = 0;
    }

    /**
     * Stores the index before rendering, because resolveLink and the level-0 annotation step both
     * read pageIndex during the render; flipY and viewport come from the constructor.
     */
    public String renderPage(int pageIndex) {
        this.pageIndex = pageIndex;
        return renderDocument(pages.get(this.pageIndex), flipY, viewport.Clone());
    }

    /**
     * Builds the whole document. The body is rendered first into a separate string because
     * rendering fills defsBuffer and styleBuffer, which must come out before the body; then the
     * header, root element, defs and body are joined.
     */
    private String renderDocument(Page2 page, boolean flipY, RectangleF viewport) {
        Culture savedCulture = null;
        try {
            try {
                // The current culture is saved and replaced with the invariant one for the
                // duration, so the numbers formatted by appendFormat and StringHelper.format don't
                // depend on the caller's locale; the outer finally puts it back even if rendering
                // throws.
                savedCulture = CultureManager.getInstance().getCurrent();
                CultureManager.getInstance().setCurrent(Culture.getInvariant());
                // The visitor changes the page's nodes in place, so each call with flipY set
                // applies the flip again to the same objects.
                if (flipY) {
                    page.accept(new FlipYVisitor());
                }
                // Pixel dimensions supply the width and height attributes, or the default viewBox
                // when clipping with no viewport.
                float width = page.getPixelWidth();
                float height = page.getPixelHeight();
                TextBuilder2 builder = new TextBuilder2();
                builder.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
                builder.append(
                        "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
                builder.append(
                        "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
                // Pre-increment of the shared counter, so the first document after a reset is
                // body_1.
                builder.appendInt(++bodyCounter).append("\"");
                // Three outcomes: with clipping and viewport (10, 20, 300, 400) the root gets
                // viewBox="10 20 300 400"; with clipping and an empty viewport it gets viewBox="0
                // 0 W H" from the pixel size; without clipping it gets width and height instead.
                if (clipToViewport) {
                    if (!viewport.isEmpty()) {
                        builder.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"",
                                viewport.getLeft(), viewport.getTop(), viewport.getWidth(), viewport.getHeight());
                    } else {
                        builder.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"",
                                new Object[]{width, height});
                    }
                } else {
                    builder.appendFormat(" width=\"{0}\"", new Object[]{width});
                    builder.appendFormat(" height=\"{0}\"", new Object[]{height});
                }

                builder.append(">\n");
                int depth = 0;
                String body = "";
                // Only the page's direct RenderNodeList children are rendered, each starting at
                // depth 0; other direct children, such as annotations, reach the output only
                // through renderContainer's level-0 annotation step.
                for (int i1 = 0; i1 < page.getChildCount(); i1++) {
                    if (page.getChild(i1) instanceof RenderNodeList) {
                        RenderNodeList container = (RenderNodeList) page.getChild(i1);
                        body += this.renderContainer(page, container, depth);
                    }
                }

                // Checked after the body is built because renderPath, renderContainer and
                // renderGlyphs set the flag while rendering.
                if (needsCursorStyle) {
                    styleBuffer.append("a { cursor: pointer; }\n");
                }
                // Style rules go in a CDATA section inside defs, so characters in @font-face rules
                // such as data URIs don't need XML escaping.
                if (styleBuffer.length() != 0) {
                    defsBuffer.append("<style type=\"text/css\"><![CDATA[\n");
                    defsBuffer.append(styleBuffer);
                    defsBuffer.append("]]></style>\n");
                }
                // The defs block is emitted only when something was collected, and always ahead of
                // the body that references it.
                if (defsBuffer.length() != 0) {
                    builder.append("\n<defs>\n");
                    builder.append(defsBuffer);
                    builder.append("</defs>\n");
                }

                builder.append(body);
                builder.append("\n</svg>");
                return builder.toString();
            }

            finally {
                // Clears the definitions and restarts clip ids even when rendering throws.
                // styleBuffer, registeredFonts and the image, font and mask counters are not
                // touched here, so they carry over between pages rendered by one converter.
                this.defsBuffer.setLength(0);
                this.clipPathCounter = 0;
            }
        } finally {
            if (savedCulture != null) {
                CultureManager.getInstance().setCurrent(savedCulture);
            }
        }
    }

    /**
     * Returns the same four spaces for every level.
     */
    private static String indent(int level) {
        return "    ";
    }

    /**
     * Cuts the viewport region out of source: a bitmap the size of the viewport (floats converted
     * through Convert2.toInt32) is created and source is drawn at the negated left and top. For
     * viewport (50, 30, 100, 80), a 100x80 bitmap is made and source pixel (50, 30) lands at (0,
     * 0). The caller owns the returned bitmap and must dispose it.
     */
    public static Bitmap3 translateToViewport(Bitmap3 source, RectangleF viewport) {
        Bitmap3 destination = new Bitmap3(
                Convert2.toInt32(Float.valueOf(viewport.getWidth())), Convert2.toInt32(Float.valueOf(viewport.getHeight())));
        Canvas.createCanvas(destination).drawImage(source, -viewport.getLeft(), -viewport.getTop());
        return destination;
    }

    /**
     * Used on URLs returned by the callback before they go into an href: '&' becomes "%26", '<'
     * and '>' are dropped, and every other character is copied. For example "a&b<c" becomes
     * "a%26bc".
     */
    static String escapeText(String uri) {
        StringBuilder result = new StringBuilder();
        for (char c : uri.toCharArray()) {
            switch (c)
            {
                case '&':
                    result.append("%26");
                    break;
                case '<':
                    result.append("");
                    break;
                case '>':
                    result.append("");
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        return result.toString();
    }

    /**
     * Replaces the five XML special characters with entities so the value can sit inside a
     * double-quoted attribute, e.g. id a"b becomes a&quot;b; null is returned as null.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': result.append("&amp;"); break;
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '"': result.append("&quot;"); break;
                case '\'': result.append("&apos;"); break;
                default: result.append(c); break;
            }
        }
        return result.toString();
    }

    private static String escapeCssString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': result.append("\\\\"); break;
                case '\'': result.append("\\'"); break;
                case '"': result.append("\\\""); break;
                case '<': result.append("\\3c "); break;
                case '>': result.append("\\3e "); break;
                case '&': result.append("\\26 "); break;
                case '\n': result.append("\\a "); break;
                case '\r': result.append("\\d "); break;
                default: result.append(c); break;
            }
        }
        return result.toString();
    }

    /**
     * Decodes the image bytes, turns them into PNG data (cropped, passed through or re-encoded)
     * and emits an image element whose href is either a callback URL or a base64 data URI. The
     * stream, the bitmap and any cropped copy are each disposed in their own finally block.
     */
    private String renderImage(ImageSource image, int level) {
        MemoryStream2 imageDataStream = new MemoryStream2(image.getData());
        String result;
        try {
            ImageBase decodedImage = ImageBase.openStream(imageDataStream);
            Bitmap3 bitmap;
            // metafiles are rasterized before being embedded
            if (!ImageFormat2.getWmf().equals(decodedImage.getRawFormat()) && !ImageFormat2.getEmf().equals(
                    decodedImage.getRawFormat())) {
                // For formats other than WMF and EMF the decoded image is used directly as the
                // bitmap, so disposing bitmap later also disposes decodedImage.
                bitmap = (Bitmap3) decodedImage;
            } else {
                bitmap = new Bitmap3(decodedImage, decodedImage.getWidth(), decodedImage.getHeight());
            }

            try {
                StringBuilder builder = new StringBuilder();
                builder.append(StringHelper.format("\n{0}<image ", new Object[]{indent(level)}));
                // Width and height come from the node's size, not from the decoded pixel
                // dimensions, so the image is scaled to the layout box.
                float imageWidth = image.getSize().getWidth();
                float imageHeight = image.getSize().getHeight();
                builder.append(StringHelper.format("",
                        new Object[]{
                                FloatParser.formatFloat(image.getLocation().getX(), culture),
                                FloatParser.formatFloat(image.getLocation().getY(), culture)
                        }));

                byte[] encodedData;
                // The bytes are produced in one of three ways: a non-empty crop rectangle cuts the
                // region out and re-encodes it as PNG; an uncropped PNG keeps its original bytes;
                // anything else is re-encoded as PNG.
                if (image.getCropRect() != null && !image.getCropRect().isEmpty()) {
                    CropRect crop = image.getCropRect();
                    // The MutableValue starts at 2 and is passed to getSizeInUnits, which returns
                    // the image bounds in units and writes the unit back into it.
                    MutableValue<Integer> source = new MutableValue<>(2);
                    RectangleF sourceRect = decodedImage.getSizeInUnits(source).Clone();
                    int sourceUnit = source.value;
                    // setFrame returns the crop applied to the image bounds; that result is copied
                    // into sourceRect and becomes the region translateToViewport cuts out.
                    crop.setFrame(sourceRect.Clone()).CloneTo(sourceRect);
                    Bitmap3 transformedImage = translateToViewport(bitmap, sourceRect.Clone());

                    try {
                        MemoryStream2 memoryStream = new MemoryStream2();
                        try {
                            transformedImage.saveAs(memoryStream, ImageFormat2.getPng());
                            encodedData = memoryStream.toByteArray();
                        } finally {
                            if (memoryStream != null) {
                                memoryStream.dispose();
                            }

                        }
                    } finally {
                        if (transformedImage != null) {
                            transformedImage.dispose();
                        }

                    }
                } else if (ImageFormat2.getPng().equals(decodedImage.getRawFormat())) {
                    // An uncropped PNG is embedded unchanged, which avoids a decode and re-encode
                    // cycle.
                    encodedData = image.getData();
                } else {
                    MemoryStream2 memoryStream = new MemoryStream2();
                    try {
                        bitmap.saveAs(memoryStream, ImageFormat2.getPng());
                        encodedData = memoryStream.toByteArray();
                    } finally {
                        if (memoryStream != null) {
                            memoryStream.dispose();
                        }

                    }
                }

                // The image is saved as svg_img<N>.png with N pre-incremented, so the first image
                // is svg_img1.png; the returned URL goes through escapeText before it is written
                // into the attribute.
                if (this.callback != null) {
                    String imageUrl = this.callback.saveImage(encodedData, 1,
                            "svg_img" + ++imageCounter + ".png");
                    builder.append(" xlink:href=").append("\"")
                            .append(escapeText(imageUrl)).append("\"");
                } else {
                    // With no callback the PNG bytes are embedded as a base64 data URI in the
                    // href.
                    builder.append(" xlink:href=\"data:image/");
                    builder.append("png");
                    builder.append(";base64,");
                    builder.append(StringHelper
                            .concat(new String[]{Convert2.toBase64String(encodedData), "\""}));
                }

                builder.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"",
                        new Object[]{
                                FloatParser.formatFloat(imageWidth, culture),
                                FloatParser.formatFloat(imageHeight, culture)
                        }));
                builder.append("/>");
                result = builder.toString();
            } finally {
                // The bitmap is disposed after the markup is built; for metafiles this is the
                // rasterized copy, otherwise it is the decoded image itself.
                if (bitmap != null) {
                    bitmap.dispose();
                }

            }
        } finally {
            if (imageDataStream != null) {
                imageDataStream.dispose();
            }

        }
        return result;
    }

    /**
     * Renders one container as a group element and recurses into its children. Clip-path and mask
     * definitions go to defsBuffer, a pending mask can wrap the whole container, and on the top
     * level the current page's annotations are appended.
     */
    private String renderContainer(Page2 page, RenderNodeList container, int level) {
        // A clip path with children is written into defsBuffer as a new clipPath before the group
        // opens; the clip-path attribute further down reuses clipPathCounter as it stands at that
        // point.
        if (container.getClipPath() != null && container.getClipPath().getChildCount() != 0) {
            ++clipPathCounter;
            defsBuffer.append(
                    StringHelper.format("{0}<clipPath  id=\"{1}\">\n",
                            new Object[]{indent(level + 1), clipPathCounter}));
            // Clip geometry is rendered with stroke off and isClip on, so it gets
            // clip-rule="evenodd" and no paint attributes.
            defsBuffer.append(renderPath(container.getClipPath(), false, level + 2, true));
            defsBuffer.append(
                    StringHelper.format("{0}</clipPath>\n", new Object[]{indent(level + 1)}));
        }

        SvgBuilder svg = new SvgBuilder();
        svg.getIndentation().setLevel(level).open();
        // A mask set by an earlier sibling wraps this container in an extra group that carries the
        // mask. currentMask is cleared before the recursive call, so the inner call renders the
        // container normally; the result is returned without running the rest of this method.
        if (!StringHelper.isNullOrEmpty(currentMask)) {
            svg.append(StringHelper.format(" mask=\"url(#{0})\" ", new Object[]{currentMask}))
                    .closeOpenTag();
            currentMask = StringHelper.EMPTY;
            svg.append(renderContainer(page, container, level + 1));
            svg.getIndentation().setLevel(level).close();
            return svg.build();
        }

        // On the top level with scaling on, the container's own transform is created if missing
        // and scaled by 1.3333 on both axes. This changes the node, so rendering the same tree
        // again scales it again.
        if (level == 0 && this.scaleFirstCanvas) {
            container.setTransform(
                    container.getTransform() != null ? container.getTransform() : new Matrix2());
            container.getTransform().scale(1.3333F, 1.3333F, 1);
            svg.appendTransform(container.getTransform());
        } else if (container.getTransform() != null) {
            svg.appendTransform(container.getTransform());
        }

        // Nothing between the definition above and this line changes clipPathCounter, so the id
        // matches the clipPath written for this container whenever its clip path had children.
        if (container.getClipPath() != null) {
            svg.append(StringHelper.format(" clip-path=\"url(#{0})\" ",
                    new Object[]{clipPathCounter}));
        }

        // Only a link of kind 0 with non-empty text becomes an xlink:href; the text is URI-escaped
        // and the target is _parent.
        if (container.getLink() != null && container.getLink().getKind() == 0
                && !StringHelper.isNullOrEmpty(container.getLink().getText())) {
            needsCursorStyle = true;
            svg.append(StringHelper.format(" xlink:href=\"{0}\" target=\"_parent\" ",
                    new Object[]{UriHelper.escape(container.getLink().getText())}));
        }

        // Ends the group's start tag; everything appended after this is group content.
        svg.closeOpenTag();
        // maskId starts empty for each container and keeps the id of the last mask group seen,
        // applying it to the container siblings that follow.
        String maskId = StringHelper.EMPTY;
        // AnnotationNodes found inside "graphictext" groups are kept aside and rendered after all
        // other children, so they come later in document order.
        List<AnnotationNode> shapes = new LinkedList<AnnotationNode>();
        for (int i = 0; i < container.getChildCount(); i++) {
            GroupNode group = container.getChild(i) instanceof GroupNode
                    ? (GroupNode) container.getChild(i) : null;
            if (group != null) {
                // The Type attribute is compared in lower case, so "Mask" and "MASK" also match.
                // Each child of a mask group is cast to RenderNodeList, and any other child type
                // throws ClassCastException.
                if (group != null && group.getAttributes().containsKey("Type")
                        && group.getAttributes().get("Type").toLowerCase().equals("mask")) {
                    maskId = StringHelper.format("", new Object[]{++this.maskCounter});
                    defsBuffer.append(
                            StringHelper.format("<mask id=\"{0}\">\n",
                                    new Object[]{maskId}));
                    for (int j = 0; j < group.getChildCount(); j++) {
                        defsBuffer.append(
                                renderContainer(page, (RenderNodeList) group.getChild(j), level + 1));
                    }

                    defsBuffer.append("\n</mask>\n");
                }

                if (group.getAttributes().containsKey("Type")
                        && StringHelper.toLower(group.getAttributes().get("Type")).equals("graphictext")) {
                    for (int j = 0; j < group.getChildCount(); j++) {
                        if (group.getChild(j) instanceof AnnotationNode) {
                            shapes.add((AnnotationNode) group.getChild(j));
                        }
                    }
                }
            }

            // Set before every child is dispatched. A nested container clears currentMask once it
            // has used it, and the next pass sets it again, so every later RenderNodeList sibling
            // after a mask group is wrapped in that mask.
            currentMask = maskId;
            // Children are dispatched by runtime type through independent checks; types not listed
            // here produce no output of their own.
            if (container.getChild(i) instanceof BezierSegment) {
                svg.append(renderBezier(i, (BezierSegment) container.getChild(i), level + 1));
            }

            if (container.getChild(i) instanceof AnnotationNode) {
                svg.append(this.renderPath((AnnotationNode) container.getChild(i), true, level + 1, false));
            }

            if (container.getChild(i) instanceof PolyLineSegment) {
                svg.append(renderPolyline(page, (PolyLineSegment) container.getChild(i), level + 1));
            }

            if (container.getChild(i) instanceof Glyphs) {
                svg.append(this.renderGlyphs(page, (Glyphs) container.getChild(i), level + 1));
            }

            if (container.getChild(i) instanceof RenderNodeList) {
                svg.append(this.renderContainer(page, (RenderNodeList) container.getChild(i), level + 1));
            }

            if (container.getChild(i) instanceof ImageSource) {
                svg.append(this.renderImage((ImageSource) container.getChild(i), level + 1));
            }
        }

        // Cleared before the deferred shapes are rendered so the pending mask does not carry over.
        currentMask = StringHelper.EMPTY;
        for (AnnotationNode shape : shapes) {
            svg.append(this.renderPath(shape, true, level + 1, false));
        }

        // Annotations are added only by top-level containers and only when the map is non-empty;
        // converters from the static entry points never fill the map and skip this step.
        if (level == 0 && this.annotationsByPage.size() > 0) {
            List[] found = {null};
            boolean hasAnnotations = this.annotationsByPage.tryGetValue(this.pageIndex, found);
            Iterable annotations = found[0];
            if (hasAnnotations) {
                // Each annotation is rendered at level + 1, and renderAnnotation adds one more
                // level.
                for (options annotation : (Iterable<options>) annotations) {
                    svg.append(this.renderAnnotation(annotation, level + 1));
                }
            }
        }

        svg.getIndentation().setLevel(level).close();
        return svg.build();
    }

    /**
     * Emits a bezier child as its own path element with a fixed black stroke one unit wide; the
     * index passed on tells buildPathData whether this is the container's first child.
     */
    private static String renderBezier(int index, BezierSegment bezier, int level) {
        TextBuilder2 builder = new TextBuilder2(StringHelper
                .format("\n{0}<path d=\"", new Object[]{indent(level)}));
        builder.append(StringHelper.concat(new String[]{buildPathData(index, bezier), "\""}));
        builder.append(" stroke=\"black\" stroke-width=\"1\"");
        builder.append(" />\n");
        return builder.toString();
    }

    /**
     * Returns y unchanged; page is not used. The polyline points and the glyph origin y both go
     * through it.
     */
    private static float passThrough(Page2 page, float y) {
        return y;
    }

    /**
     * Passes the curve's four control points to SvgBuilder.appendCurve; the final flag is false
     * only when index is 0.
     */
    private static String buildPathData(int index, BezierSegment bezier) {
        SvgBuilder builder = new SvgBuilder();
        builder.appendCurve(bezier.getCurve().getPoint1().toPoint(), bezier.getCurve().getPoint2().toPoint(),
                bezier.getCurve().getPoint3().toPoint(), bezier.getCurve().getPoint4().toPoint(), index != 0);
        return builder.build();
    }

    /**
     * Builds the href for a path link. Non-numeric links are returned URI-escaped. Numeric links
     * look up their page in pageByAnnotation: on the current page the result is "#id"; otherwise
     * it is the baseName prefix, '-', the page number counted from 1, the baseName suffix, '#',
     * and the id. An id on page index 2 gives prefix-3suffix#id.
     */
    private String resolveLink(Anchor link) {
        if (!link.isNumeric()) {
            return UriHelper.escape(link.getText());
        } else {
            int page = this.pageByAnnotation.get_Item(link.getText()).intValue();
            if (page == this.pageIndex) {
                return StringHelper.concatObjects(new Object[]{
                        TypeHelper.toText(Character.valueOf('#')),
                        UriHelper.escape(link.getText())
                });
            } else {
                return StringHelper.concatObjects(new Object[]{
                        PathHelper.getPrefix(this.baseName),
                        TypeHelper.toText(Character.valueOf('-')),
                        IntParser.toText(page + 1),
                        PathHelper.getSuffix(this.baseName),
                        TypeHelper.toText(Character.valueOf('#')),
                        UriHelper.escape(link.getText())
                });
            }
        }
    }

    /**
     * Emits one path element: an optional link wrapper, the id, a transform, an optional clip
     * path, the path data from its figures and segments, and, when stroke is true, stroke, fill
     * and opacity attributes.
     */
    private String renderPath(AnnotationNode path, boolean stroke, int level, boolean isClip) {
        TextBuilder2 builder = new TextBuilder2("");
        // Same link rule as containers (kind 0, non-empty text), but here the href goes through
        // resolveLink so numeric links can point at annotation anchors.
        boolean isLinked = path.getLink() != null && path.getLink().getKind() == 0 && !StringHelper.isNullOrEmpty(path.getLink().getText());
        if (isLinked) {
            this.needsCursorStyle = true;
            builder.append(StringHelper.format("\n{0}<a xlink:href=\"{1}\" target=\"_parent\" >",
                    new Object[]{indent(level), resolveLink(path.getLink())}));
        }

        // The id is escaped because it comes from the node and is written inside a double-quoted
        // attribute.
        builder.append(StringHelper.format("\n{0}<path id=\"{1}\" ",
                new Object[]{indent(level), escapeAttribute(path.getId())}));
        // Only paths rendered as clip geometry get the evenodd clip rule.
        if (isClip) {
            builder.append(" clip-rule=\"evenodd\"");
        }

        // A missing transform is replaced by an identity Matrix2 stored on the node itself before
        // the matrix attribute is written.
        path.setTransform(path.getTransform() != null ?
                path.getTransform() : new Matrix2());
        if (path.getTransform() != null) {
            // The six components A to F are written in SVG matrix(a b c d e f) order with the
            // shared culture.
            builder.append(StringHelper.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                    new Object[]{
                            FloatParser.formatFloat(path.getTransform().getA(), culture),
                            FloatParser.formatFloat(path.getTransform().getB(), culture),
                            FloatParser.formatFloat(path.getTransform().getC(), culture),
                            FloatParser.formatFloat(path.getTransform().getD(), culture),
                            FloatParser.formatFloat(path.getTransform().getE(), culture),
                            FloatParser.formatFloat(path.getTransform().getF(), culture)
                    }));
        }

        // Unlike containers, the clip-path attribute is written right after the increment, so it
        // names this path's own clipPath even if rendering the clip geometry raises the counter
        // again for nested clips.
        if (path.getClipPath() != null && path.getClipPath().getChildCount() != 0) {
            ++clipPathCounter;
            builder.append(StringHelper.format(" clip-path=\"url(#{0})\" ",
                    new Object[]{clipPathCounter}));
            defsBuffer.append(
                    StringHelper.format("{0}<clipPath  id=\"{1}\">\n",
                            new Object[]{indent(level + 1), clipPathCounter}));
            defsBuffer.append(renderPath(path.getClipPath(),
                    false, level + 2, true));
            defsBuffer.append(
                    StringHelper.format("{0}</clipPath>\n", new Object[]{indent(level + 1)}));
        }

        builder.append("");
        // A PathFigure's segments are numbered from 0 within the figure, while loose segments use
        // their index among the path's children. Index 0 is what makes buildPolylinePathData start
        // with a move, so each figure's first polyline segment begins a new subpath.
        for (int i = 0; i < path.getChildCount(); i++) {
            PathFigure figure = TypeHelper.cast(path.getChild(i), PathFigure.class);
            if (figure != null) {
                for (int j = 0; j < figure.getSegmentCount(); j++) {
                    if (figure.getSegment(j) instanceof BezierSegment) {
                        builder.append(buildPathData(j, (BezierSegment) figure.getSegment(j)));
                    }

                    if (figure.getSegment(j) instanceof PolyLineSegment) {
                        builder.append(buildPolylinePathData(j, (PolyLineSegment) figure.getSegment(j)));
                    }
                }

                if (figure.isClosed()) {
                    builder.append("");
                }
            } else {
                if (path.getChild(i) instanceof BezierSegment) {
                    builder.append(buildPathData(i, (BezierSegment) path.getChild(i)));
                }

                if (path.getChild(i) instanceof PolyLineSegment) {
                    builder.append(buildPolylinePathData(i, (PolyLineSegment) path.getChild(i)));
                }
            }
        }

        // Closes the path data attribute.
        builder.append("\"");
        // With stroke off (clip geometry and annotation markers) no stroke, fill or opacity
        // attributes are written.
        if (stroke) {
            float strokeOpacity = 1.0F;
            float fillOpacity = 1.0F;
            // A stroke is painted only when its paint is a ValueWrapper holding a colour; the RGB
            // channels become a hex colour and the width is written with StringHelper.format
            // rather than formatFloat.
            if (path.getStroke() != null && path.getStroke().getPaint() != null && ((ValueWrapper) path.getStroke().getPaint()).getValue() != null) {
                builder.append(StringHelper.concat(new String[]{
                        " stroke=\"#", ColorParser.toHex(((ValueWrapper) path.getStroke().getPaint()).getValue().getR()),
                        ColorParser.toHex(((ValueWrapper) path.getStroke().getPaint()).getValue().getG()),
                        ColorParser.toHex(((ValueWrapper) path.getStroke().getPaint()).getValue().getB()), "\""
                }));
                builder.append(StringHelper.format(" stroke-width=\"{0}\"",
                        new Object[]{path.getStroke().getWidth()}));
                // Any alpha other than exactly 1 becomes A / 255, so 128 gives about 0.502 and 255
                // gives 1.0; an alpha of 1 leaves the default of 1.0.
                if (((ValueWrapper) path.getStroke().getPaint()).getValue().getA() != 1) {
                    strokeOpacity = ((ValueWrapper) path.getStroke().getPaint()).getValue().getA() / 255.0F;
                }

                // Line cap 1 maps to square and 2 to round; any other value writes nothing,
                // leaving the SVG default butt cap.
                switch (path.getStroke().getLineCap())
                {
                    case 1:
                        builder.append(" stroke-linecap=\"square\"");
                        break;
                    case 2:
                        builder.append(" stroke-linecap=\"round\"");
                        break;
                    default:
                        break;
                }

                // A non-empty dash array is written as comma-separated values converted with
                // Convert2.convertToString, not the culture-based formatFloat.
                if (SystemArray.wrap(path.getStroke().getDashArray()).getLength() > 0) {
                    builder.append(" stroke-dasharray=\"");

                    for (int i = 0; i < SystemArray.wrap(path.getStroke().getDashArray()).getLength(); ++i) {
                        if (i > 0) {
                            builder.append(",");
                        }

                        builder.append(Convert2.convertToString(Float.valueOf(path.getStroke().getDashArray()[i])));
                    }

                    builder.append("\"");
                }
            } else {
                builder.append(" stroke=\"none\"");
            }

            // Three fill kinds are handled: a solid ValueWrapper colour, a LinearGradient and an
            // image pattern from Brush2 or FontRun. A fill of any other type writes no fill
            // attribute, and a null fill writes fill="none".
            if (path.getFill() != null) {
                String resourceId;
                StringBuilder localBuffer;
                if (path.getFill() instanceof ValueWrapper) {
                    builder.append(StringHelper.format(" fill=\"#{0}{1}{2}\"",
                            new Object[]{
                                    ColorParser.toHex(((ValueWrapper) path.getFill()).getValue().getR()),
                                    ColorParser.toHex(((ValueWrapper) path.getFill()).getValue().getG()),
                                    ColorParser.toHex(((ValueWrapper) path.getFill()).getValue().getB())
                            }));
                    if (((ValueWrapper) path.getFill()).getValue().getA() != 1) {
                        fillOpacity = ((ValueWrapper) path.getFill()).getValue().getA() / 255.0F;
                    }

                    // Fill rule 0 writes evenodd and 1 writes nonzero; other values write nothing.
                    switch (path.getFillRule()) {
                        case 0: // evenodd
                        {
                            builder.append(" fill-rule=\"evenodd\"");
                            break;
                        }

                        case 1: // nonzero
                        {
                            builder.append(" fill-rule=\"nonzero\"");
                            break;
                        }

                        default:
                            break;
                    }

                } else if (path.getFill() instanceof LinearGradient) {
                    LinearGradient linearGradient = TypeHelper.cast(path.getFill(), LinearGradient.class);
                    // The gradient id is defsBuffer's current length plus one, e.g. "121" when 120
                    // characters have been collected; each definition adds text, so later
                    // definitions in the same document get larger ids.
                    resourceId = IntParser.toText(defsBuffer.length() + 1);
                    localBuffer = new StringBuilder();
                    // userSpaceOnUse makes the gradient coordinates use the path's user space
                    // instead of its bounding box.
                    localBuffer.append(indent(1))
                            .append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");
                    if (linearGradient.getTransform() != null) {
                        localBuffer.append(StringHelper.format(" gradientTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                new Object[]{
                                        FloatParser.formatFloat(linearGradient.getTransform().getA(), culture),
                                        FloatParser.formatFloat(linearGradient.getTransform().getB(), culture),
                                        FloatParser.formatFloat(linearGradient.getTransform().getC(), culture),
                                        FloatParser.formatFloat(linearGradient.getTransform().getD(), culture),
                                        FloatParser.formatFloat(linearGradient.getTransform().getE(), culture),
                                        FloatParser.formatFloat(linearGradient.getTransform().getF(), culture)
                                }));
                    }

                    // If either endpoint is empty, the gradient runs across the bounds' left, top,
                    // right and bottom values instead.
                    if (linearGradient.getStart().isEmpty() || linearGradient.getEnd().isEmpty()) {
                        localBuffer.append(StringHelper.format(
                                "",
                                new Object[]{
                                        resourceId,
                                        FloatParser.formatFloat(linearGradient.getBounds().getLeft(), culture),
                                        FloatParser.formatFloat(linearGradient.getBounds().getTop(), culture),
                                        FloatParser.formatFloat(linearGradient.getBounds().getRight(), culture),
                                        FloatParser.formatFloat(linearGradient.getBounds().getBottom(), culture)
                                }));
                    } else {
                        localBuffer.append(StringHelper.format(
                                "",
                                new Object[]{
                                        resourceId,
                                        FloatParser.formatFloat(linearGradient.getStart().getX(), culture),
                                        FloatParser.formatFloat(linearGradient.getStart().getY(), culture),
                                        FloatParser.formatFloat(linearGradient.getEnd().getX(), culture),
                                        FloatParser.formatFloat(linearGradient.getEnd().getY(), culture)
                                }));
                    }

                    // Without a stop list, two stops are built from the start and end colours at
                    // 0% and 100%. Otherwise each offset is multiplied by 100 and rounded, so
                    // 0.375 gives 38.
                    if (linearGradient.getStops() == null) {
                        localBuffer.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"0%\"/>",
                                new Object[] {
                                        toHexColor(linearGradient.getStartColor())
                                }));
                        localBuffer.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"100%\"/>",
                                new Object[] {
                                        toHexColor(linearGradient.getEndColor())
                                }));
                    } else {
                        for (GradientStop gradientStop : linearGradient.getStops())
                        {
                            localBuffer.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"{1}%\"/>",
                                    new Object[] {
                                            toHexColor(gradientStop.getColor()),
                                            Math.round(gradientStop.getOffset() * 100.0F)
                                    }));
                        }
                    }
                    localBuffer.append(StringHelper.format("\n{0}</linearGradient>",
                            new Object[] { indent(1)}));
                    // The gradient goes into defsBuffer, and the fill refers to it by url(#id).
                    defsBuffer.append(
                            StringHelper.concatObjects(new Object[] { localBuffer, "\n"}));
                    builder.append(
                            StringHelper.format(" fill=\"url(#{0})\"", new Object[] { resourceId }));
                } else if (path.getFill() instanceof Brush2 || path.getFill() instanceof FontRun) {
                    // A Brush2 is first rasterized over the path's bounds by rasterizeBrush; a
                    // FontRun fill already holds image data and is used as it is.
                    Brush2 brush = path.getFill() instanceof Brush2 ? (Brush2) path.getFill() : null;
                    RectangleF clip = (new DxfValueList()).getBounds(path);
                    FontRun fill = brush != null
                            ? rasterizeBrush(brush, clip) : (FontRun) path.getFill();
                    // The pattern tile size is the pixel size read from the image data.
                    ImageSize imageSize = ImageHelper.getImageSize(fill.getData());
                    RectangleF bounds = new RectangleF(0.0F, 0.0F, imageSize.getWidth(),
                            imageSize.getHeight());
                    // A rasterized brush whose spread is 4 draws its image at the path-bounds
                    // size; every other case draws it at the image's pixel size.
                    RectangleF rect = brush != null && fill.getSpread() == 4 ? clip : bounds;

                    // Same length-based id scheme as gradients, taken from the buffer before the
                    // pattern is added.
                    resourceId = String.valueOf(defsBuffer.length() + 1);
                    localBuffer = new StringBuilder();
                    localBuffer.append(indent(1)).append("<pattern");
                    if (fill.getTransforms() != null) {
                        localBuffer.append(
                                StringHelper.format(" patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                        new Object[]{
                                                FloatParser.formatFloat(fill.getTransforms().getA(), culture),
                                                FloatParser.formatFloat(fill.getTransforms().getB(), culture),
                                                FloatParser.formatFloat(fill.getTransforms().getC(), culture),
                                                FloatParser.formatFloat(fill.getTransforms().getD(), culture),
                                                FloatParser.formatFloat(fill.getTransforms().getE(), culture),
                                                FloatParser.formatFloat(fill.getTransforms().getF(), culture)
                                        }));
                    }

                    // The tile starts at 0,0 and is exactly the image's pixel size in user space;
                    // any offset and scaling comes from patternTransform.
                    localBuffer.append(
                            StringHelper.format(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">",
                                    new Object[]{
                                            resourceId,
                                            FloatParser.formatFloat(bounds.getWidth(), culture),
                                            FloatParser.formatFloat(bounds.getHeight(), culture)
                                    }));
                    localBuffer.append(StringHelper.format("\n{0}<image ",
                            new Object[] { indent(2)}));
                    localBuffer.append("");
                    localBuffer.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"",
                            new Object[]{
                                    FloatParser.formatFloat(rect.getWidth(), culture),
                                    FloatParser.formatFloat(rect.getHeight(), culture)
                            }));
                    // Same output as renderImage: a callback URL using the shared imageCounter, or
                    // an inline base64 data URI.
                    if (this.callback != null) {
                        String imageUrl = this.callback
                                .saveImage(fill.getData(), 1, "svg_img" + ++this.imageCounter + ".png");
                        localBuffer.append(" xlink:href=").append("\"")
                                .append(escapeText(imageUrl)).append("\"");
                    } else {
                        localBuffer.append(" xlink:href=\"data:image/");
                        localBuffer.append("png");
                        localBuffer.append(";base64,");
                        localBuffer.append(Convert2.toBase64String(fill.getData()) + "\"");
                    }

                    localBuffer.append("/>");
                    localBuffer.append(StringHelper.format("\n{0}</pattern>",
                            new Object[] { indent(1)})).append("\n");
                    defsBuffer.append(localBuffer);
                    builder.append(
                            StringHelper.format(" fill=\"url(#{0})\"", new Object[]{resourceId}));
                }
            } else {
                builder.append(" fill=\"none\"");
            }

            // Equal stroke and fill opacities below 1 collapse into a single opacity attribute,
            // e.g. both 0.5 give opacity="0.5". Otherwise each one not equal to 1 is written on
            // its own, so stroke 1 with fill 0.5 gives only fill-opacity.
            if (FloatParser.nearlyEquals(strokeOpacity, fillOpacity) && !FloatParser.nearlyEquals(fillOpacity, 1.0F)) {
                builder.append(StringHelper.format(" opacity=\"{0}\"",
                        new Object[]{fillOpacity}));
            } else {
                if (!FloatParser.nearlyEquals(strokeOpacity, 1.0F)) {
                    builder.append(StringHelper.format(" stroke-opacity=\"{0}\"",
                            new Object[]{FloatParser.formatFloat(strokeOpacity, culture)}));
                }

                if (!FloatParser.nearlyEquals(fillOpacity, 1.0F)) {
                    builder.append(StringHelper.format(" fill-opacity=\"{0}\"",
                            new Object[]{FloatParser.formatFloat(fillOpacity, culture)}));
                }
            }
        }

        builder.append(" />");
        // Linked paths get the text that closes the link wrapper opened at the start.
        if (isLinked) {
            builder.append(StringHelper.format("", new Object[]{indent(level)}));
        }

        return builder.toString();
    }

    /**
     * Writes each point as "x,y," with the y value sent through passThrough, so the list ends with
     * a trailing comma.
     */
    private static String buildPolylineCommands(Page2 page, PolyLineSegment polyline) {
        TextBuilder2 builder = new TextBuilder2("");
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            PointF point = ((PointF) polyline.getPoints().get(i)).toPoint();
            builder.append(StringHelper.format("{0},{1},",
                    new Object[]{
                            FloatParser.formatFloat(point.getX(), culture),
                            FloatParser.formatFloat(passThrough(page, point.getY()), culture)
                    }));
        }

        return builder.toString();
    }

    /**
     * Emits a standalone polyline child with a fixed black stroke one unit wide.
     */
    private static String renderPolyline(Page2 page, PolyLineSegment polyline, int level) {
        return StringHelper
                .concat(StringHelper.concat(StringHelper.concat(StringHelper.format(
                        "\n{0}<polyline points=\"{1}",
                        new Object[]{indent(level), buildPolylineCommands(page, polyline)}),
                        "\""), " stroke=\"black\" stroke-width=\"1\""), " />\n");
    }

    /**
     * Builds "#RRGGBB" from the colour's channels; alpha is dropped.
     */
    private static String toHexColor(Color2 color) {
        return StringHelper
                .concat(StringHelper.concat(StringHelper.concat("#", ColorParser.toHex(color.getR())),
                        ColorParser.toHex(color.getG())), ColorParser.toHex(color.getB()));
    }

    /**
     * Allocates getLength() bytes and fills them with a single read call; the stream is disposed
     * in finally whether or not the read succeeds.
     */
    private byte[] readStream(FontData2 data) {
        byte[] buffer = new byte[data.getLength()];
        Stream stream = data.getStream();
        try {
            stream.read(buffer, 0, buffer.length);
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }
        return buffer;
    }

    /**
     * Draws a brush into a bitmap covering its paint bounds clipped to canvasRect, and returns the
     * encoded image as a FontRun. The brush's own transform is moved onto the FontRun together
     * with an offset that puts the bitmap back at its original position.
     */
    private static FontRun rasterizeBrush(Brush2 paint, RectangleF canvasRect) {
        RectangleF rect = (new DxfValueList()).getBounds(paint.getPaint());
        // clip and rect are the same object, so whatever intersect does to clip is also seen
        // through rect in the offsets below.
        RectangleF clip = rect;
        clip.intersect(canvasRect);

        // The bitmap is sized by rounding the clipped size up, so 10.2 by 5.5 gives 11 by 6
        // pixels.
        RasterImage2 mask = new RasterImage2((int) Math.ceil(clip.getWidth()),
                (int) Math.ceil(clip.getHeight()));

        FontRun localFontRun;

        try {
            NativeBrush drawing = (NativeBrush) BrushConverter.convert(paint);
            try {
                // The brush transform is saved as a Matrix2 and replaced by a pure translation by
                // the negated positive origin; a negative coordinate gives 0. For rect x = 40 and
                // y = -5 the translation is (-40, 0).
                Matrix2 transform = TransformConverter.convert(drawing.getTransform());
                drawing.setTransform(new NativeMatrix(1.0F, 0.0F, 0.0F, 1.0F, rect.getX() > 0.0F
                        ? -rect.getX() : 0.0F, rect.getY() > 0.0F ? -rect.getY() : 0.0F));
                ImageCanvas canvas = new ImageCanvas(mask);
                try {
                    // The brush is drawn over the whole bitmap.
                    canvas.getGraphics().drawImage(drawing, 0.0F, 0.0F, mask.getWidth(), mask.getHeight());
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }

                }
                MemoryStream2 stream = new MemoryStream2();
                byte[] data;
                try {
                    mask.saveAs(stream, 5);
                    data = stream.toByteArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }

                // The saved brush transform is set on the FontRun, and a translation by the same
                // positive offsets, (40, 0) in the example, is inserted at position 0 of its
                // transforms.
                FontRun fill = new FontRun(data);
                fill.setMatrix(transform);
                fill.getTransforms()
                        .insert(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F,
                                rect.getX() > 0.0F ? rect.getX() : 0.0F, rect.getY() > 0.0F ? rect.getY() : 0.0F), 0);
                // The spread is copied so renderPath can check for the value 4 when choosing the
                // drawn image size.
                fill.setSpread(paint.getSpread());

                // Both the native brush and the bitmap are disposed in the finally blocks; the
                // returned FontRun holds only the encoded bytes.
                localFontRun = fill;
            } finally {
                if (drawing != null) {
                    drawing.dispose();
                }

            }
        } finally {
            if (mask != null) {
                mask.dispose();
            }

        }
        return localFontRun;
    }

    /**
     * Registers the font on first use, then emits a text element with a transform, x and y
     * positions, font attributes and the text, wrapped in a link element when the brush carries a
     * link.
     */
    private String renderGlyphs(Page2 page, Glyphs glyphs, int level) {
        boolean isLinked = false;
        // The first time a font is seen, an @font-face rule is added to styleBuffer, with the font
        // bytes saved through the callback as svg_font<N> or embedded as a base64 truetype data
        // URI.
        if (!this.registeredFonts.contains(glyphs.getFont())) {
            styleBuffer.append("@font-face {");
            styleBuffer.append(StringHelper.format("font-family:'{0}';\n",
                    new Object[]{escapeCssString(glyphs.getFont().getFamilyName())}));
            if (callback != null) {
                String fontUrl = callback.saveFont(readStream(glyphs.getFont().getFontSource().getFontData()),
                        "svg_font" + ++fontCounter + "");
                styleBuffer.append(StringHelper.format("src: url(\"{0}\");\n",
                        new Object[]{fontUrl}));
            } else {
                styleBuffer.append(StringHelper.format("src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n",
                        new Object[]{Convert2.toBase64String(readStream(glyphs.getFont().getFontSource().getFontData()))}));
            }
            styleBuffer.append("}\n");
            this.registeredFonts.add(glyphs.getFont());
        }

        String text = StringHelper.trimEnd(glyphs.getText(), new char[] { });
        SvgBuilder svg = new SvgBuilder();
        svg.getIndentation().setLevel(level);
        // A kind 7 brush with text becomes a link with target _parent. When the text equals the
        // brush's number written as text, the escaped value is placed in the
        // "$targetFileName$_{0}.svg" template, so number 3 with text "3" gives
        // "$targetFileName$_3.svg".
        if (glyphs.getBrush() != null && glyphs.getBrush().getKind() == 7
                && !StringHelper.isNullOrEmpty(glyphs.getBrush().getText())) {
            isLinked = true;
            String resolvedLink = UriHelper.escape(glyphs.getBrush().getText());
            if (StringHelper.isSameText(glyphs.getBrush().getText(), IntParser.toText(glyphs.getBrush().getNumber()))) {
                resolvedLink = StringHelper.format("$targetFileName$_{0}.svg", new Object[]{resolvedLink});
            }

            // The level is raised so the text element nests one step inside the link; it is
            // lowered again after the text is closed.
            ++level;
            svg.open("");
            svg.append(StringHelper.format(" xlink:href=\"{0}\" target=\"_parent\" ", new Object[]{resolvedLink}));
            svg.closeOpenTag().getIndentation().setLevel(level);
        }

        // A kind 0 brush with text becomes an external link with target _blank and the URI-escaped
        // text.
        if (glyphs.getBrush() != null && glyphs.getBrush().getKind() == 0
                && !StringHelper.isNullOrEmpty(glyphs.getBrush().getText())) {
            isLinked = true;
            ++level;
            svg.open("");
            svg.append(StringHelper.format(" xlink:href=\"{0}\" target=\"_blank\" ",
                    new Object[]{UriHelper.escape(glyphs.getBrush().getText())}));
            svg.closeOpenTag().getIndentation().setLevel(level);
        }

        svg.beginContent();
        // As with paths, a missing transform is replaced by an identity Matrix2 stored on the node
        // before it is written.
        glyphs.setTransform(
                glyphs.getTransform() != null ? glyphs.getTransform() : new Matrix2());
        if (glyphs.getTransform() != null) {
            svg.appendTransform(glyphs.getTransform());
        }

        // Without adjustments a single x from the origin is written; with them, a list of
        // per-character positions from buildGlyphPositions. y is the origin's y through
        // passThrough.
        svg.append("",
                glyphs.getAdjustments() == null
                        ? FloatParser.formatFloat(glyphs.getOrigin().getX(), culture)
                        : StringHelper.trim(buildGlyphPositions(glyphs), new char[] { }))
                .append("", passThrough(page, glyphs.getOrigin().getY()));
        TextStyle attributes = svg.attributes();
        attributes.setFill(glyphs.getFontDescriptor());
        attributes.setFamily(glyphs.getFont().getFamilyName());
        // Italic and bold come from the font flags; family and size are taken from the same font.
        if (glyphs.getFont().isItalic()) {
            attributes.setStyle("italic");
        }

        if (glyphs.getFont().isBold()) {
            attributes.setWeight("bold");
        }

        // Ends the start tag by way of the style map, writes the trimmed text as element content
        // and closes the element at the current level.
        attributes.getStyles().put("font-size", glyphs.getFont().getSize()).end().getIndentation()
                .writeText(StringHelper.trim(text, new char[] { })).getIndentation().setLevel(level).close();
        if (isLinked) {
            --level;
            svg.getIndentation().setLevel(level).append("");
        }

        return svg.build();
    }

    /**
     * Computes a space-separated x position for each character of the trimmed text, starting at
     * the origin. Each step adds the character's adjustment, or the font advance when the
     * adjustment is about -1. Text "ab" at origin 10 with a 6-pixel advance for 'a' and both
     * adjustments -1 gives " 10 16", which the caller trims.
     */
    private static String buildGlyphPositions(Glyphs glyphs) {
        String text = StringHelper.trim(glyphs.getText(), new char[] { });
        float startX = glyphs.getOrigin().getX();
        float currentX = startX;
        StringBuilder script = new StringBuilder();
        // Adjustments are sized by the untrimmed text length, while the positions are indexed over
        // the trimmed text.
        GlyphAdjustments adjustments = new GlyphAdjustments(
                glyphs.getAdjustments(), glyphs.getText().length());
        int count = adjustments.getCount();

        // Stops at whichever is shorter, the adjustment count or the text.
        for (int i = 0; i < count && i < text.length(); ++i) {
            // A whitespace run writes the position where it starts, unless nothing has been
            // written yet, and then consumes the whole run. For "a b" with advances 6 and 3 from
            // origin 10 the result is " 10 16 19": the space is at 16 and 'b' at 19.
            if (Character.isWhitespace(text.charAt(i))) {
                if (!script.toString().equalsIgnoreCase("")) {
                    script.append(" " + FloatParser.formatFloat(currentX, culture));
                }

                // a run of whitespace only advances the position
                while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                    // Each whitespace character advances x by its adjustment, or by the font
                    // advance when the adjustment is about -1.
                    float advanceXOverride = glyphs.getFont()
                            .charWidthPixels(CharHelper.toCodePoint(text.charAt(i))).getAdvance();
                    float adjustment = adjustments.getAdjustment(i);
                    currentX += FloatParser.nearlyEquals(adjustment, -1.0F)
                            ? advanceXOverride : adjustment;
                    ++i;
                }
            } else if (script.toString().equalsIgnoreCase("")) {
                script.append(" " + FloatParser.formatFloat(currentX, culture));
            }

            // After the first character, the current x is written for the character now at index
            // i.
            if (i > 0) {
                script.append(" " + FloatParser.formatFloat(currentX, culture));
            }

            // Needed when a whitespace run reaches the end of the text, since there is no
            // character left to measure.
            if (i >= text.length()) {
                break;
            }

            // Advances past the character at i so the next pass writes the following position.
            float advanceX = glyphs.getFont()
                    .charWidthPixels(CharHelper.toCodePoint(text.charAt(i))).getAdvance();
            float adjustmentx = adjustments.getAdjustment(i);
            currentX += FloatParser.nearlyEquals(adjustmentx, -1.0F)
                    ? advanceX : adjustmentx;
        }
        return script.toString();
    }

    /**
     * Only the first point of a segment with index 0 starts with a move; every other point,
     * including the first point of later segments, is a line-to that continues from the previous
     * point.
     */
    private static String buildPolylinePathData(int index, PolyLineSegment polyline) {
        SvgBuilder builder = new SvgBuilder();

        for (int i = 0; i < polyline.getPoints().size(); ++i) {
            PointF point = ((PointF) polyline.getPoints().get(i)).toPoint();
            if (index == 0 && i == 0) {
                builder.moveTo(point);
            } else {
                builder.lineTo(point);
            }
        }

        return builder.build();
    }

    /**
     * Creates a path that has the annotation's id and a one-point polyline at its position, and
     * renders it without paint. Links that resolveLink turns into "#id" therefore point at this
     * element.
     */
    private String renderAnnotation(options annotation, int level) {
        AnnotationNode path = new AnnotationNode();
        path.setId(annotation.getId());
        PathFigure figure = new PathFigure();
        path.addChild((ApsNode) figure);
        figure.addPolyline(new PointF[] { annotation.getPosition() });
        return this.renderPath(path, false, level + 1, false);
    }

    /**
     * Mirrors the page vertically before rendering by editing transforms and origins in place,
     * using the page height captured at page start.
     */
    public static class FlipYVisitor extends ElementVisitor {
        private float pageHeight;

        @Override
        public void visitPageStart(Page2 page) {
            // Uses getHeight, which may differ from the getPixelHeight used for the root element's
            // size.
            this.pageHeight = page.getHeight();
        }

        @Override
        public void visitGlyphs(Glyphs glyphs) {
            // Glyphs without a transform have their origin mirrored: y becomes pageHeight - y, so
            // 100 on an 800-high page becomes 700. Glyphs with a transform get a y-negation matrix
            // at position 0 and a mirror about the page height at position 1 instead.
            if (glyphs.getTransform() == null) {
                glyphs.setOrigin(new PointF(glyphs.getOrigin().getX(), this.pageHeight - glyphs.getOrigin().getY()));
            } else {
                glyphs.getTransform().insert(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F), 0);
                glyphs.getTransform()
                        .insert(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
            }
        }

        @Override
        public void visitImage(ImageSource image) {
            // Only images with a negative height are handled, and only when their parent is a
            // RenderNodeList; that container's transform, created if missing, is flipped with a
            // y-negation matrix.
            if (image.getSize().getHeight() < 0.0F) {
                RenderNodeList container = TypeHelper.cast(image.getParent(), RenderNodeList.class);
                if (container != null) {
                    if (container.getTransform() == null) {
                        container.setTransform(new Matrix2());
                    }

                    container.getTransform()
                            .flipY(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
                }
            }
        }

        @Override
        public void visitPathStart(AnnotationNode path) {
            // A missing path transform is set to identity, and the matrix (1, 0, 0, -1, 0,
            // pageHeight) is inserted at position 1; on an 800-high page, y = 100 maps to 700.
            if (path.getTransform() == null) {
                path.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            }

            path.getTransform().insert(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
        }

        @Override
        public void visitCanvasStart(RenderNodeList canvas) {
            // Only a container with a transform and exactly one child that is an image is changed.
            // The first matrix maps the image box to a flipped unit square: for a 200x100 image,
            // (0, 0) goes to (0, 1) and (200, 100) goes to (1, 0). The page mirror is then
            // inserted at position 1.
            if (canvas.getTransform() != null && canvas.getChildCount() == 1 && canvas.getChild(0) instanceof ImageSource) {
                ImageSource image = TypeHelper.cast(canvas.getChild(0), ImageSource.class);
                canvas.getTransform().insert(
                        new Matrix2(
                                1.0F / image.getSize().getWidth(), 0.0F, 0.0F,
                                -1.0F / image.getSize().getHeight(), 0.0F,
                                1.0F), 0);
                canvas.getTransform()
                        .insert(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
            }
        }
    }
}
