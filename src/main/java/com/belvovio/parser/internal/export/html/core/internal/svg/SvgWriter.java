/*
 * Converts a parsed page tree into one SVG document string. The static entry points create a fresh
 * writer, set its options and render only the first page through renderDocument. renderDocument
 * passes each top-level Group to renderContainer, which recurses and hands each child to the
 * shape, path, polyline, text or image renderers. Those renderers return body markup inline, while
 * clip paths, masks, gradients, patterns and @font-face rules go into defsBuffer and styleBuffer,
 * which are written as a defs block ahead of the body after the walk. With a SaveCallback, images
 * and fonts are saved through it and referenced by href; without one they are embedded as base64
 * data URIs.
 */
package com.belvovio.parser.internal.export.html.core.internal.svg;

import com.belvovio.parser.internal.export.html.core.internal.graphics.Color;
import com.belvovio.parser.internal.export.html.core.internal.graphics.Font;
import com.belvovio.parser.internal.export.html.core.internal.graphics.GradientStop;
import com.belvovio.parser.internal.export.html.core.internal.graphics.ImageBrush;
import com.belvovio.parser.internal.export.html.core.internal.graphics.LinearGradientBrush;
import com.belvovio.parser.internal.export.html.core.internal.graphics.Matrix;
import com.belvovio.parser.internal.export.html.core.internal.graphics.SolidBrush;
import com.belvovio.parser.internal.export.html.core.internal.graphics.TextureBrush;
import com.belvovio.parser.internal.imaging3.ImageBounds;
import com.belvovio.parser.internal.imaging3.ImageHelper;
import com.belvovio.parser.internal.imaging3.RectangleInsets;
import com.belvovio.parser.internal.export.html.core.internal.content.BoundsCalculator;
import com.belvovio.parser.internal.export.html.core.internal.content.ContentElement;
import com.belvovio.parser.internal.export.html.core.internal.content.DictNode;
import com.belvovio.parser.internal.export.html.core.internal.content.Group;
import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PathNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PixelImage;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PolylineNode;
import com.belvovio.parser.internal.c.a.n.internal.content.Quadrilateral;
import com.belvovio.parser.internal.c.a.n.internal.content.ShapeVisitor;
import com.belvovio.parser.internal.c.a.n.internal.content.TextRun;
import com.belvovio.parser.internal.c.a.n.internal.content.TextWidths;
import com.belvovio.parser.internal.export.html.core.internal.web.UrlEncoder;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.export.html.core.internal.threading.ArrayHandler;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.export.html.core.internal.unsigned.CharCodes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.export.html.core.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.export.html.core.internal.rendering.Bitmap;
import com.belvovio.parser.internal.export.html.core.internal.rendering.PointF;
import com.belvovio.parser.internal.export.html.core.internal.rendering.RasterImage;
import com.belvovio.parser.internal.export.html.core.internal.rendering.RectangleF;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.export.html.core.internal.lang.Casts;
import com.belvovio.parser.internal.export.html.core.internal.lang.Ref;
import com.belvovio.parser.internal.export.html.core.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.export.html.core.internal.io.MemoryStream;
import com.belvovio.parser.internal.export.html.core.internal.io.Stream;
import com.belvovio.parser.internal.export.html.core.internal.fonts.ByteSource;
import com.belvovio.parser.internal.export.html.core.internal.raster.RasterMatrix;
import com.belvovio.parser.internal.export.html.core.internal.raster.RenderSource;
import com.belvovio.parser.internal.imaging.raster4.ColorMath;
import com.belvovio.parser.internal.export.html.core.internal.painting.MatrixFactory;
import com.belvovio.parser.internal.export.html.core.internal.painting.RasterBitmap;
import com.belvovio.parser.internal.export.html.core.internal.painting.RasterGraphics;
import com.belvovio.parser.internal.imaging.raster4.TextureBrushFactory;
import com.belvovio.parser.internal.export.html.core.internal.xml.CssRule;
import com.belvovio.parser.internal.export.html.core.internal.xml.CssWriter;
import com.belvovio.parser.internal.export.html.core.system.drawing.ImageFormat;
import com.belvovio.parser.internal.export.html.core.system.exceptions.ArgumentException;

import java.util.LinkedList;
import java.util.List;

public class SvgWriter {
    /**
     * Format argument passed to every FloatComparer.format call in this class.
     */
    private static BindingFlags EMPTY_TEXT = new BindingFlags("");
    /**
     * When set, image and font bytes are handed to it and the returned string is used as the href;
     * when null they are embedded inline as base64.
     */
    private SaveCallback callback = null;
    /**
     * When true the root element gets preserveAspectRatio and a viewBox instead of width and
     * height attributes.
     */
    private boolean useViewBox = false;
    /**
     * When true, each outermost container (indentLevel 0) gets an extra 1.3333 scale applied to
     * its transform.
     */
    private boolean fitToPage = true;
    /**
     * Numbers saved image files svg_img1.png, svg_img2.png and so on; renderImage and pattern
     * fills share it, so names never repeat within one writer.
     */
    private int imageCounter = 0;
    /**
     * Numbers font files passed to the callback as svg_font1, svg_font2 and so on.
     */
    private int fontCounter = 0;
    /**
     * Static, so it is shared by every writer: each rendered document gets the next body_N root id
     * until resetBodyIdCounter sets it back.
     */
    private static int bodyIdCounter = 0;
    /**
     * Source of mask ids; it grows for each dictionary of Type mask that renderContainer meets.
     */
    private int maskCounter = 0;
    /**
     * Mask id handed from a container's child loop to the next nested container, which wraps
     * itself in an element that carries the mask reference and then clears this field.
     */
    private String currentMask;
    private List<Font> declaredFonts = new LinkedList<Font>();
    /**
     * Id of the clipPath issued most recently; the clip-path attributes refer to its current
     * value, and it returns to 0 after each document.
     */
    private int clipIdCounter = 0;
    /**
     * Set when any container is written with a link; it adds a pointer-cursor CSS rule for
     * anchors.
     */
    private boolean hasLinks = false;
    /**
     * Collects everything that goes inside defs. Its current length also supplies gradient and
     * pattern ids, so those ids depend on how much was written before them.
     */
    private StringBuilder defsBuffer = new StringBuilder();
    /**
     * Collects CSS rules (font faces and the link cursor) that renderDocument wraps in a CDATA
     * style element inside defs.
     */
    private StringBuilder styleBuffer = new StringBuilder();

    /**
     * Renders one page with an empty page rectangle and the default options, so width and height
     * attributes are used, and passes the UTF-8 bytes to the callback with the "svg" extension. A
     * null callback is rejected before any rendering starts.
     */
    public static void writeToCallback(PointNode page, boolean flat, SaveCallback callback) {
        if (callback == null) {
            throw new ArgumentException("callback can't be null");
        }
        SvgWriter writer = new SvgWriter();
        writer.callback = callback;
        String doc = writer.renderDocument(page, flat, RectangleF.EMPTY.copy());
        callback.write(CodePages.getUtf8().encode(doc), "svg");
    }

    /**
     * Returns the SVG as a string with no callback, so all images and fonts are embedded as
     * base64; the page rectangle is empty and page scaling is on.
     */
    public static String convertToSvg(PointNode[] pages, boolean fip) {
        return convertToSvgWithPage(pages, fip, RectangleF.EMPTY.copy());
    }

    /**
     * Same as convertToSvg, but with a caller-supplied page rectangle; a non-empty one turns on
     * viewBox mode downstream.
     */
    public static String convertToSvgWithPage(PointNode[] pages, boolean fip, RectangleF pageDimesion) {
        return convertToSvgWithOptions(pages, fip, pageDimesion, true);
    }

    /**
     * Only pages[0] is rendered; further array entries are ignored, and an empty array fails on
     * the index.
     */
    public static String convertToSvgWithOptions(PointNode[] pages, boolean fip, RectangleF pageDimesion, boolean scalePage) {
        SvgWriter writer = new SvgWriter();
        writer.fitToPage = scalePage;
        // A non-empty rectangle is written verbatim as the viewBox, for example x 10, y 20, width
        // 300, height 400 gives viewBox="10 20 300 400".
        if (!pageDimesion.isEmpty()) {
            writer.useViewBox = true;
        }
        return writer.renderDocument(pages[0], fip, pageDimesion.copy());
    }

    /**
     * Callback variant that takes its options object but passes an empty page rectangle, so the
     * viewBox, if enabled, falls back to the page size.
     */
    public static void writeToCallbackDefault(PointNode[] pages, CallbackOptions options) {
        writeToCallbackWithPage(pages, options, RectangleF.EMPTY.copy());
    }

    /**
     * Callback, viewBox mode, page scaling and flipping all come from the options. The rectangle
     * takes effect only when the options enable useViewBox; it does not switch viewBox mode on by
     * itself.
     */
    public static void writeToCallbackWithPage(PointNode[] pages, CallbackOptions options, RectangleF pageDimesion) {
        if (options.getCallback() == null) {
            throw new ArgumentException("callback can't be null");
        }
        SvgWriter writer = new SvgWriter();
        writer.callback = options.getCallback();
        writer.useViewBox = options.isUseViewBox();
        writer.fitToPage = options.isFitToPage();
        String doc = writer.renderDocument(pages[0], options.isFlat(), pageDimesion.copy());
        options.getCallback().write(CodePages.getUtf8().encode(doc), "svg");
    }

    /**
     * Restarts the static body id sequence so the next document's root is body_1 again.
     */
    public static void resetBodyIdCounter() {
        bodyIdCounter = 0;
    }

    /**
     * Builds the XML prolog, the root element, then the body and the defs. The body is rendered
     * first because rendering fills defsBuffer and styleBuffer, and defs must come before the body
     * in the output.
     */
    private String renderDocument(PointNode page, boolean flat, RectangleF pageDimesion) {
        BindingFlags tempFlags = null;
        try {
            // Render with the default settings and restore the previous ones afterwards
            tempFlags = ArrayHandler.getInstance().acquire();
            ArrayHandler.getInstance().setFlags(BindingFlags.getDefault());
            // The flip visitor changes transforms and positions on the page's nodes in place, so
            // the page tree keeps those changes after this call.
            if (flat) {
                page.accept(new PageHeightFlipVisitor());
            }
            // Page size comes from getIntX and getIntY and feeds either the width and height
            // attributes or the default viewBox.
            float pageWidth = page.getIntX();
            float pageHeight = page.getIntY();
            TextBuffer docBuffer = new TextBuffer();
            docBuffer.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            docBuffer.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            docBuffer.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // Pre-increment, so the first document in the process gets id body_1.
            docBuffer.appendInt(++bodyIdCounter).append("\"");
            if (useViewBox) {
                if (!pageDimesion.isEmpty()) {
                    docBuffer.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"",
                            pageDimesion.getX(), pageDimesion.getY(), pageDimesion.getWidth(), pageDimesion.getHeight());
                } else {
                    // With no explicit rectangle the viewBox starts at the origin and spans the
                    // page, for example a 612 by 792 page gives viewBox="0 0 612 792".
                    docBuffer.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", pageWidth, pageHeight);
                }
            } else {
                docBuffer.appendFormat(" width=\"{0}\"", pageWidth);
                docBuffer.appendFormat(" height=\"{0}\"", pageHeight);
            }
            docBuffer.append(">\n");
            int indentLevel = 0;
            String imgBuffer = "";
            // Only Group children at page level produce output; any other child type directly
            // under the page is skipped.
            for (int i = 0; i < page.getChildCount(); i++) {
                Group container = page.getChild(i) instanceof Group ? (Group) page.getChild(i) : null;
                if (container != null) {
                    imgBuffer = imgBuffer + renderContainer(page, container, indentLevel);
                }
            }
            // The style rules are placed inside defs, so this check has to run before the defs
            // block is assembled.
            if (hasLinks) {
                styleBuffer.append("a { cursor: pointer; }\n");
            }
            if (styleBuffer.length() != 0) {
                defsBuffer.append("<style type=\"text/css\"><![CDATA[\n");
                defsBuffer.append(styleBuffer);
                defsBuffer.append("]]></style>\n");
            }
            // When no clip path, mask, gradient, pattern or style was registered, the defs element
            // is left out entirely.
            if (defsBuffer.length() != 0) {
                docBuffer.append("\n<defs>\n");
                docBuffer.appendBuilder(defsBuffer);
                docBuffer.append("</defs>\n");
            }
            docBuffer.append(imgBuffer);
            docBuffer.append("\n</svg>");
            return docBuffer.toString();
        } finally {
            // Runs on success and on failure, clearing defs and clip ids, and restoring the
            // previous flags only when acquire returned them.
            defsBuffer.setLength(0);
            clipIdCounter = 0;
            if (tempFlags != null) {
                ArrayHandler.getInstance().setFlags(tempFlags);
            }
        }
    }

    private static String indent(int indentLevel) {
        return "    ";
    }

    /**
     * Returns a new bitmap the size of newRect, with the source drawn shifted by minus the
     * rectangle's origin, so the source pixel at (newRect.x, newRect.y) lands at (0,0). For
     * example, a rectangle at (10,5) sized 100 by 50 gives a 100 by 50 bitmap with the source
     * drawn at (-10,-5). The caller owns and disposes the result.
     */
    public static Bitmap translateBitmap(Bitmap bitmap, RectangleF newRect) {
        Bitmap result = new Bitmap(ObjectConverter.toInt(newRect.getWidth()), ObjectConverter.toInt(newRect.getHeight()));

        float translateX = -newRect.getX();
        float translateY = -newRect.getY();
        RenderCanvas.forBitmap(result).drawAt(bitmap, translateX, translateY);
        return result;
    }

    /**
     * Applied to hrefs returned by the callback before they are written into an attribute; '&'
     * becomes the URL escape %26 rather than an XML entity.
     */
    static String escapeXml(String value) {
        StringBuilder returnValue = new StringBuilder();
        for (char chr : value.toCharArray()) {
            switch (chr) {
                case '<':
                    returnValue.append("");
                    break;
                case '>':
                    returnValue.append("");
                    break;
                case '&':
                    returnValue.append("%26");
                    break;
                default:
                    returnValue.append(chr);
                    break;
            }
        }
        return returnValue.toString();
    }

    /**
     * Replaces the five XML special characters with their entities so the value can sit inside a
     * double-quoted attribute; null is returned as null. Used for path ids taken from element
     * names.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder returnValue = new StringBuilder();
        for (char chr : value.toCharArray()) {
            switch (chr) {
                case '<':
                    returnValue.append("&lt;");
                    break;
                case '>':
                    returnValue.append("&gt;");
                    break;
                case '&':
                    returnValue.append("&amp;");
                    break;
                case '"':
                    returnValue.append("&quot;");
                    break;
                case '\'':
                    returnValue.append("&apos;");
                    break;
                default:
                    returnValue.append(chr);
                    break;
            }
        }
        return returnValue.toString();
    }

    /**
     * Each backslash, quote, angle bracket, ampersand, control character below 0x20 and DEL
     * becomes a backslash, its hex code and a space. The space ends the CSS escape so a following
     * hex-like character is not absorbed; for example A'B becomes A\27 B. Null is returned as
     * null.
     */
    private static String escapeCssString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder returnValue = new StringBuilder();
        for (char chr : value.toCharArray()) {
            if (chr == '\\' || chr == '\'' || chr == '"' || chr == '<' || chr == '>' || chr == '&' || chr < 0x20 || chr == 0x7f) {
                returnValue.append('\\').append(Integer.toHexString(chr)).append(' ');
            } else {
                returnValue.append(chr);
            }
        }
        return returnValue.toString();
    }

    /**
     * Decodes the element's bytes, works out which PNG bytes to reference, and writes one image
     * element positioned by the element's render settings and sized by its pixel format. Both the
     * decoded image and the input stream are disposed on every path.
     */
    private String renderImage(PixelImage element, int indentLevel) {
        MemoryStream memStream = new MemoryStream(element.getData());
        try {
            RasterImage srcImage = RasterImage.openStream(memStream);
            // WMF and EMF metafiles are rasterized into a Bitmap at their own size; other formats
            // are used directly as the decoded object.
            Bitmap image = ImageFormat.getWmf().equals(srcImage.getImageFormat()) || ImageFormat.getEmf().equals(srcImage.getImageFormat()) ?
                    new Bitmap(srcImage, srcImage.getWidth(), srcImage.getHeight()) :
                    (Bitmap) srcImage;
            try {
                StringBuilder result = new StringBuilder();
                result.append(StringHelper.format("\n{0}<image ", indent(indentLevel)));
                float width = element.getPixelFormat().getWidth();
                float height = element.getPixelFormat().getHeight();
                result.append(StringHelper.format(
                        "",
                        FloatComparer.format(element.getRenderSettings().getX(), EMPTY_TEXT),
                        FloatComparer.format(element.getRenderSettings().getY(), EMPTY_TEXT)));
                byte[] imgData;
                // Crop path: the source bounds are shrunk by the non-zero insets, translateBitmap
                // copies that region, and the copy is re-encoded as PNG.
                if (element.getLoadOptions() != null && !element.getLoadOptions().isZero()) {
                    RectangleInsets insets = element.getLoadOptions();
                    Ref<Integer> unit = new Ref<Integer>(2);
                    RectangleF targetSize = srcImage.getBounds(unit).copy();
                    ((Integer) unit.value).intValue();
                    insets.transform(targetSize.copy()).applyTo(targetSize);
                    Bitmap newImage = translateBitmap(image, targetSize.copy());
                    try {
                        MemoryStream imgStream = new MemoryStream();
                        try {
                            newImage.save(imgStream, ImageFormat.getPng());
                            imgData = imgStream.toArray();
                        } finally {
                            imgStream.dispose();
                        }
                    } finally {
                        if (newImage != null) {
                            newImage.dispose();
                        }
                    }
                } else if (ImageFormat.getPng().equals(srcImage.getImageFormat())) {
                    imgData = element.getData();
                } else {
                    MemoryStream imgStream = new MemoryStream();
                    try {
                        image.save(imgStream, ImageFormat.getPng());
                        imgData = imgStream.toArray();
                    } finally {
                        imgStream.dispose();
                    }
                }

                if (callback != null) {
                    // The counter is pre-incremented, so the first saved image is named
                    // svg_img1.png; whatever string the callback returns becomes the href.
                    String href = callback.save(imgData, 1, "svg_img" + (++imageCounter) + ".png");

                    result.append(" xlink:href=").append("\"").append(escapeXml(href)).append("\"");
                } else {
                    // Without a callback the PNG bytes are embedded as a base64 data URI in the
                    // href itself.
                    result.append(" xlink:href=\"data:image/");
                    result.append("png");
                    result.append(";base64,");
                    result.append(StringHelper.concat(ObjectConverter.toBase64(imgData), "\""));
                }
                result.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"", FloatComparer.format(width, EMPTY_TEXT), FloatComparer.format(height, EMPTY_TEXT)));

                result.append("/>");
                return result.toString();
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } finally {
            memStream.dispose();
        }
    }

    /**
     * Writes a container element for a Group and renders its children inside it. Clip paths and
     * masks go into defsBuffer, and a mask found among the children is applied through currentMask
     * to the Group children that follow it. Graphic-text shapes are rendered last.
     */
    private String renderContainer(PointNode pageNode, Group element, int indentLevel) {
        // A non-empty fill on a Group is treated as a clip shape: it gets a new id and is rendered
        // into defs as a clipPath with evenodd clip-rule and no styling.
        if (element.getFill() != null && element.getFill().getChildCount() != 0) {
            ++clipIdCounter;
            defsBuffer.append(StringHelper.format("{0}<clipPath  id=\"{1}\">\n", indent(indentLevel + 1), clipIdCounter));
            defsBuffer.append(renderShape(pageNode, element.getFill(), false, indentLevel + 2, true));
            defsBuffer.append(StringHelper.format("{0}</clipPath>\n", indent(indentLevel + 1)));
        }
        CssWriter wr = new CssWriter();
        wr.element().indent(indentLevel).open();
        // When an earlier sibling set a mask, this call writes an outer element that carries the
        // mask reference, clears currentMask so the inner call does not wrap again, and renders
        // the same Group one level deeper inside it.
        if (!StringHelper.isNullOrEmpty(currentMask)) {
            wr.append(StringHelper.format(" mask=\"url(#{0})\" ", currentMask)).newline();
            currentMask = StringHelper.EMPTY;
            wr.append(renderContainer(pageNode, element, indentLevel + 1));
            wr.element().indent(indentLevel).close();
            return wr.build();
        }
        // The extra scale applies only at depth 0. A missing transform is replaced by an identity
        // matrix and scaled on the node itself, so the scale stays on the tree. A masked re-render
        // runs at depth 1 and so is not scaled twice.
        if (indentLevel == 0 && fitToPage) {
            element.setTransform(element.getTransform() != null ? element.getTransform() : new Matrix());
            element.getTransform().scale(1.3333f, 1.3333f, 1);
            wr.appendTransform(element.getTransform());
        } else if (element.getTransform() != null) {
            wr.appendTransform(element.getTransform());
        }
        // Refers to the most recently issued clip id, which is this container's own when the block
        // at the top of the method ran.
        if (element.getFill() != null) {
            wr.append(StringHelper.format(" clip-path=\"url(#{0})\" ", clipIdCounter));
        }
        // An effect of type 0 with a URL turns the container into a link; the URL is encoded,
        // target is _parent, and hasLinks adds the cursor rule.
        if (element.getEffect() != null && element.getEffect().getType() == 0 && !StringHelper.isNullOrEmpty(element.getEffect().getUrl())) {
            hasLinks = true;
            wr.append(StringHelper.format(" xlink:href=\"{0}\" target=\"_parent\" ", UrlEncoder.encode(element.getEffect().getUrl())));
        }
        wr.newline();
        String maskId = StringHelper.EMPTY;
        // Graphic-text shapes found in child dictionaries are held here and rendered after all
        // other children, so they are painted on top.
        List<GroupNode> graphicTextNodes = new LinkedList<GroupNode>();
        for (int i = 0; i < element.getChildCount(); i++) {

            DictNode dict = element.getChild(i) instanceof DictNode ? (DictNode) element.getChild(i) : null;
            if (dict != null) {

                // The Type is compared without regard to case. Each child of the mask dictionary
                // is cast to Group and rendered into a mask element in defs.
                if (dict != null && dict.getDictionary().containsKey("Type") && dict.getDictionary().getString("Type").toLowerCase().equals("mask")) {
                    maskId = StringHelper.format("", ++maskCounter);
                    defsBuffer.append(StringHelper.format("<mask id=\"{0}\">\n", maskId));
                    for (int j = 0; j < dict.getChildCount(); j++) {
                        defsBuffer.append(renderContainer(pageNode, (Group) dict.getChild(j), indentLevel + 1));
                    }
                    defsBuffer.append("\n</mask>\n");
                }
                // Only GroupNode children of a graphic-text dictionary are collected; other child
                // types are skipped.
                if (dict.getDictionary().containsKey("Type") && StringHelper.normalize(dict.getDictionary().getString("Type")).equals("graphictext")) {
                    for (int j = 0; j < dict.getChildCount(); j++) {
                        if (dict.getChild(j) instanceof GroupNode) {
                            graphicTextNodes.add((GroupNode) dict.getChild(j));
                        }
                    }
                }
            }
            // Reassigned on every pass, so once a mask dictionary has been seen, each following
            // Group child in this container is wrapped with that mask, even after an inner call
            // has cleared the field.
            currentMask = maskId;
            // The type checks are independent, not else-if, and each match appends its own markup
            // at one level deeper.
            if (element.getChild(i) instanceof Quadrilateral) {
                wr.append(renderPath(i, pageNode, (Quadrilateral) element.getChild(i), indentLevel + 1));
            }
            if (element.getChild(i) instanceof GroupNode) {
                wr.append(renderShape(pageNode, (GroupNode) element.getChild(i), true, indentLevel + 1, false));
            }
            if (element.getChild(i) instanceof PolylineNode) {
                wr.append(renderPolyline(pageNode, (PolylineNode) element.getChild(i), indentLevel + 1));
            }
            if (element.getChild(i) instanceof TextRun) {
                wr.append(renderText(pageNode, (TextRun) element.getChild(i), indentLevel + 1));
            }
            if (element.getChild(i) instanceof Group) {
                wr.append(renderContainer(pageNode, (Group) element.getChild(i), indentLevel + 1));
            }
            if (element.getChild(i) instanceof PixelImage) {
                wr.append(renderImage((PixelImage) element.getChild(i), indentLevel + 1));
            }
        }
        // Cleared after the loop so a mask does not carry over to this container's siblings.
        currentMask = StringHelper.EMPTY;

        for (GroupNode graphicText : graphicTextNodes) {
            wr.append(renderShape(pageNode, graphicText, true, indentLevel + 1, false));
        }
        wr.element().indent(indentLevel).close();
        return wr.build();
    }

    /**
     * Writes a stand-alone path for one quadrilateral with a fixed black stroke 1 unit wide; the
     * index goes to pathData so it can tell the first segment from later ones.
     */
    private static String renderPath(int i, PointNode pageNode, Quadrilateral element, int indentLevel) {
        TextBuffer result = new TextBuffer(StringHelper.format("\n{0}<path d=\"", indent(indentLevel)));
        result.append(StringHelper.concat(pathData(i, pageNode, element), "\""));
        result.append(" stroke=\"black\" stroke-width=\"1\"");
        result.append(" />\n");
        return result.toString();
    }

    /**
     * Returns the value unchanged; y coordinates in pointsList and renderText pass through it.
     */
    private static float scaleValue(PointNode pageNode, float value) {
        return value;
    }

    /**
     * Passes the quadrilateral's four corners A to D to appendCurve, with the flag set for every
     * index except 0.
     */
    private static String pathData(int i, PointNode pageNode, Quadrilateral element) {
        CssWriter result = new CssWriter();
        result.appendCurve(element.getCorners().getA().getValue(),
                element.getCorners().getB().getValue(),
                element.getCorners().getC().getValue(),
                element.getCorners().getD().getValue(), i != 0);
        return result.build();
    }

    /**
     * Writes one path element for a GroupNode. It holds an escaped id, an optional clip-rule, a
     * transform, an optional nested clip path, path data from all segments, and, when renderStyle
     * is set, stroke, fill and opacity attributes. Clip shapes are rendered with renderStyle false
     * and isClipPathShape true.
     */
    private String renderShape(PointNode pageNode, GroupNode element, boolean renderStyle, int indentLevel, boolean isClipPathShape) {
        TextBuffer tmpElement = new TextBuffer("");
        tmpElement.append(StringHelper.format("\n{0}<path id=\"{1}\" ", indent(indentLevel), escapeAttribute(element.getName())));

        if (isClipPathShape) {
            tmpElement.append(" clip-rule=\"evenodd\"");
        }
        // A missing transform is replaced by an identity matrix on the node itself, so a matrix
        // attribute is always written.
        element.setTransform(element.getTransform() != null ? element.getTransform() : new Matrix());
        if (element.getTransform() != null) {
            tmpElement.append(StringHelper.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                    FloatComparer.format(element.getTransform().getA(), EMPTY_TEXT),
                    FloatComparer.format(element.getTransform().getB(), EMPTY_TEXT),
                    FloatComparer.format(element.getTransform().getC(), EMPTY_TEXT),
                    FloatComparer.format(element.getTransform().getD(), EMPTY_TEXT),
                    FloatComparer.format(element.getTransform().getE(), EMPTY_TEXT),
                    FloatComparer.format(element.getTransform().getF(), EMPTY_TEXT))
            );
        }

        // Unlike renderContainer, the clip-path attribute is written right after the id is issued.
        // The clip shape itself renders recursively into defs.
        if (element.getClipPath() != null && element.getClipPath().getChildCount() != 0) {
            ++clipIdCounter;
            tmpElement.append(StringHelper.format(" clip-path=\"url(#{0})\" ", clipIdCounter));
            defsBuffer.append(StringHelper.format("{0}<clipPath  id=\"{1}\">\n", indent(indentLevel + 1), clipIdCounter));
            defsBuffer.append(renderShape(pageNode, element.getClipPath(), false, indentLevel + 2, true));
            defsBuffer.append(StringHelper.format("{0}</clipPath>\n", indent(indentLevel + 1)));
        }

        tmpElement.append("");
        // PathNode children are subpaths whose segment indexes restart at 0, so each subpath's
        // first segment is treated as a start. Quadrilaterals and polylines placed directly under
        // the shape use the outer index instead.
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.getChild(i) instanceof PathNode) {
                PathNode tmpSubshape = (PathNode) element.getChild(i);
                PathNode prevTmpSubshape = null;
                if (i > 0) {
                    // Assumes the previous child is also a PathNode; any other type at i - 1 makes
                    // this cast throw.
                    prevTmpSubshape = (PathNode) element.getChild(i - 1);
                }
                boolean newSubShape = false;
                if (prevTmpSubshape != null) {
                    if (prevTmpSubshape.isClosed()) {
                        newSubShape = true;
                    }
                }
                for (int j = 0; j < tmpSubshape.getChildCount(); j++) {
                    if (tmpSubshape.getChild(j) instanceof Quadrilateral) {
                        tmpElement.append(pathData(j, pageNode, (Quadrilateral) tmpSubshape.getChild(j)));
                    }
                    if (tmpSubshape.getChild(j) instanceof PolylineNode) {
                        tmpElement.append(renderPathCommands(j, pageNode, (PolylineNode) tmpSubshape.getChild(j)));
                    }
                }
                if (tmpSubshape.isClosed()) {
                    tmpElement.append("");
                }
            } else {
                if (element.getChild(i) instanceof Quadrilateral) {
                    tmpElement.append(pathData(i, pageNode, (Quadrilateral) element.getChild(i)));
                }
                if (element.getChild(i) instanceof PolylineNode) {
                    tmpElement.append(renderPathCommands(i, pageNode, (PolylineNode) element.getChild(i)));
                }
            }
        }
        tmpElement.append("\"");
        if (renderStyle) {
            float strokeOpacity = 1f;
            float fillOpacity = 1f;

            // The stroke brush is cast to SolidBrush and its color written as #RRGGBB, one
            // ColorMath.toHex call per channel.
            if (element.getStroke() != null && element.getStroke().getBrush() != null && ((SolidBrush) element.getStroke().getBrush()).getColor() != null) {
                tmpElement.append(StringHelper.concat(" stroke=\"#", ColorMath.toHex(((SolidBrush) element.getStroke().getBrush()).getColor().getRed()), ColorMath.toHex(((SolidBrush) element.getStroke().getBrush()).getColor().getGreen()), ColorMath.toHex(((SolidBrush) element.getStroke().getBrush()).getColor().getBlue()), "\""));
                tmpElement.append(StringHelper.format(" stroke-width=\"{0}\"", element.getStroke().getWidth()));
                // Opacity is alpha over 255; for example alpha 128 gives about 0.502 and alpha 255
                // gives 1.0, which the merge step below treats as opaque.
                if (((SolidBrush) element.getStroke().getBrush()).getColor().getAlpha() != 1) {
                    strokeOpacity = ((SolidBrush) element.getStroke().getBrush()).getColor().getAlpha() / 255f;
                }

                // Cap style 2 maps to round and 1 to square; any other value writes nothing, so
                // the SVG default butt cap applies.
                switch (element.getStroke().getCapStyle()) {
                    case 2:
                        tmpElement.append(" stroke-linecap=\"round\"");
                        break;
                    case 1:
                        tmpElement.append(" stroke-linecap=\"square\"");
                        break;
                    default:
                        break;
                }
                // Dash lengths are joined with commas, for example a pattern of 3 and 2 gives
                // stroke-dasharray="3,2"; an empty pattern writes no attribute.
                if (Buffers.wrap(element.getStroke().getDashPattern()).length() > 0) {
                    tmpElement.append(" stroke-dasharray=\"");
                    for (int i = 0; i < Buffers.wrap(element.getStroke().getDashPattern()).length(); i++) {
                        if (i > 0) {
                            tmpElement.append(",");
                        }
                        tmpElement.append(ObjectConverter.toText(element.getStroke().getDashPattern()[i]));
                    }
                    tmpElement.append("\"");
                }
            } else {
                tmpElement.append(" stroke=\"none\"");
            }
            if (element.getFill() != null) {
                if (element.getFill() instanceof SolidBrush) {
                    tmpElement.append(StringHelper.format(
                            " fill=\"#{0}{1}{2}\"",
                            ColorMath.toHex(((SolidBrush) element.getFill()).getColor().getRed()),
                            ColorMath.toHex(((SolidBrush) element.getFill()).getColor().getGreen()),
                            ColorMath.toHex(((SolidBrush) element.getFill()).getColor().getBlue())
                    ));
                    if (((SolidBrush) element.getFill()).getColor().getAlpha() != 1) {
                        fillOpacity = ((SolidBrush) element.getFill()).getColor().getAlpha() / 255f;
                    }
                    // Depth 1 selects the nonzero fill rule and 0 selects evenodd; other values
                    // leave the SVG default in place.
                    switch (element.getDepth()) {
                        case 1:
                            tmpElement.append(" fill-rule=\"nonzero\"");
                            break;
                        case 0:
                            tmpElement.append(" fill-rule=\"evenodd\"");
                            break;
                        default:
                            break;
                    }
                } else if (element.getFill() instanceof LinearGradientBrush) {
                    LinearGradientBrush grad = Casts.as(element.getFill(), LinearGradientBrush.class);
                    // The id is defsBuffer's length plus one, which changes as soon as anything is
                    // appended, so each gradient gets its own id within the document.
                    String gradientId = IntFormatter.format(defsBuffer.length() + 1);
                    StringBuilder defs = new StringBuilder();
                    defs.append(indent(1)).append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");
                    if (grad.getTransform() != null) {
                        defs.append(StringHelper.format(" gradientTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                FloatComparer.format(grad.getTransform().getA(), EMPTY_TEXT),
                                FloatComparer.format(grad.getTransform().getB(), EMPTY_TEXT),
                                FloatComparer.format(grad.getTransform().getC(), EMPTY_TEXT),
                                FloatComparer.format(grad.getTransform().getD(), EMPTY_TEXT),
                                FloatComparer.format(grad.getTransform().getE(), EMPTY_TEXT),
                                FloatComparer.format(grad.getTransform().getF(), EMPTY_TEXT))
                        );
                    }

                    // When the start or end point is zero, the gradient coordinates come from the
                    // brush rectangle; otherwise from the start and end points.
                    if (grad.getStart().isZero() || grad.getEnd().isZero()) {
                        defs.append(StringHelper.format(
                                "",
                                gradientId,
                                FloatComparer.format(grad.getRect().getX(), EMPTY_TEXT),
                                FloatComparer.format(grad.getRect().getY(), EMPTY_TEXT),
                                FloatComparer.format(grad.getRect().getBottom(), EMPTY_TEXT),
                                FloatComparer.format(grad.getRect().getTop(), EMPTY_TEXT)
                        ));
                    } else {
                        defs.append(StringHelper.format(
                                "",
                                gradientId,
                                FloatComparer.format(grad.getStart().getX(), EMPTY_TEXT),
                                FloatComparer.format(grad.getStart().getY(), EMPTY_TEXT),
                                FloatComparer.format(grad.getEnd().getX(), EMPTY_TEXT),
                                FloatComparer.format(grad.getEnd().getY(), EMPTY_TEXT)
                        ));
                    }
                    // Without a stop list, two stops are made from the start and end colors at 0%
                    // and 100%. Otherwise each offset is scaled to a whole percent, for example
                    // 0.25 gives 25%. Stop alpha is not written.
                    if (grad.getStops() == null) {
                        defs.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"0%\"/>", colorToHex(grad.getStartColor())));
                        defs.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"100%\"/>", colorToHex(grad.getEndColor())));
                    } else {
                        for (GradientStop stop : grad.getStops()) {
                            defs.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"{1}%\"/>",
                                    colorToHex(stop.getColor()),
                                    (int) Math.round(stop.getOffset() * 100)));
                        }
                    }

                    defs.append(StringHelper.format("\n{0}</linearGradient>", indent(1)));
                    // The finished gradient goes into defs and the path's fill refers to it by id.
                    defsBuffer.append(StringHelper.concatObjects(defs, "\n"));
                    tmpElement.append(StringHelper.format(" fill=\"url(#{0})\"", gradientId));

                } else if (element.getFill() instanceof TextureBrush
                        || element.getFill() instanceof ImageBrush) {
                    // A TextureBrush is first rasterized into an ImageBrush over the shape's
                    // bounds; an ImageBrush is used as it is.
                    TextureBrush patternBrush = (element.getFill() instanceof TextureBrush) ? (TextureBrush) element.getFill() : null;
                    RectangleF bounds = (new BoundsCalculator()).computeBounds((ContentElement) element);
                    ImageBrush brush = patternBrush != null ?
                            rasterizePattern(patternBrush, bounds) :
                            (ImageBrush) element.getFill();
                    ImageBounds imageSize = ImageHelper.getImageSize(brush.getData());

                    RectangleF baseImageRect = new RectangleF(0, 0, imageSize.getWidth(), imageSize.getHeight());
                    // The pattern tile always has the image's own size; the image inside it is
                    // drawn at the shape's bounds size only for a rasterized texture brush in mode
                    // 4, and at the image size otherwise.
                    RectangleF optimalFillRect = patternBrush != null && brush.getMode() == 4 ?
                            bounds : baseImageRect;


                    String fillName = String.valueOf(defsBuffer.length() + 1);
                    StringBuilder fillDefs = new StringBuilder();
                    fillDefs.append(indent(1)).append("<pattern");

                    if (brush.getTransform() != null) {
                        fillDefs.append(StringHelper.format(" patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                FloatComparer.format(brush.getTransform().getA(), EMPTY_TEXT),
                                FloatComparer.format(brush.getTransform().getB(), EMPTY_TEXT),
                                FloatComparer.format(brush.getTransform().getC(), EMPTY_TEXT),
                                FloatComparer.format(brush.getTransform().getD(), EMPTY_TEXT),
                                FloatComparer.format(brush.getTransform().getE(), EMPTY_TEXT),
                                FloatComparer.format(brush.getTransform().getF(), EMPTY_TEXT)));
                    }
                    fillDefs.append(StringHelper.format(
                            " id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">",
                            fillName,
                            FloatComparer.format(baseImageRect.getWidth(), EMPTY_TEXT),
                            FloatComparer.format(baseImageRect.getHeight(), EMPTY_TEXT)));
                    fillDefs.append(StringHelper.format(
                            "\n{0}<image ", indent(2)));
                    fillDefs.append("");
                    fillDefs.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"",
                            FloatComparer.format(optimalFillRect.getWidth(), EMPTY_TEXT),
                            FloatComparer.format(optimalFillRect.getHeight(), EMPTY_TEXT)));

                    // Same save-or-embed choice as renderImage, sharing the same image counter.
                    if (callback != null) {
                        String href = callback.save(brush.getData(), 1, "svg_img" + (++imageCounter) + ".png");

                        fillDefs.append(" xlink:href=").append("\"").append(escapeXml(href)).append("\"");
                    } else {
                        fillDefs.append(" xlink:href=\"data:image/");
                        fillDefs.append("png");
                        fillDefs.append(";base64,");
                        fillDefs.append(ObjectConverter.toBase64(brush.getData()) + "\"");
                    }

                    fillDefs.append("/>");
                    fillDefs.append(StringHelper.format("\n{0}</pattern>", indent(1))).append("\n");

                    defsBuffer.append(fillDefs);

                    tmpElement.append(StringHelper.format(" fill=\"url(#{0})\"", fillName));
                }
            } else {
                tmpElement.append(" fill=\"none\"");
            }

            // When stroke and fill opacity are about equal and not 1, one opacity attribute covers
            // both, for example both 0.5 gives opacity="0.5". Otherwise each non-opaque value gets
            // its own attribute; with no stroke the stroke opacity stays 1.
            if (FloatComparer.approxEquals(strokeOpacity, fillOpacity) && !FloatComparer.approxEquals(fillOpacity, 1)) {
                tmpElement.append(StringHelper.format(" opacity=\"{0}\"", fillOpacity));
            } else {
                if (!FloatComparer.approxEquals(strokeOpacity, 1)) {
                    tmpElement.append(StringHelper.format(" stroke-opacity=\"{0}\"", FloatComparer.format(strokeOpacity, EMPTY_TEXT)));
                }
                if (!FloatComparer.approxEquals(fillOpacity, 1)) {
                    tmpElement.append(StringHelper.format(" fill-opacity=\"{0}\"", FloatComparer.format(fillOpacity, EMPTY_TEXT)));
                }
            }
        }
        tmpElement.append(" />");
        return tmpElement.toString();
    }

    /**
     * Writes each point as x,y followed by a comma, so the last pair also ends with a comma; for
     * example (1,2) and (3,4) give 1,2,3,4,.
     */
    private static String pointsList(PointNode pageNode, PolylineNode element) {
        TextBuffer result = new TextBuffer("");
        for (int i = 0; i < element.getPoints().size(); i++) {
            PointF value = ((PointF) element.getPoints().get(i)).getValue();
            result.append(StringHelper.format("{0},{1},",
                    FloatComparer.format(value.getX(), EMPTY_TEXT),
                    FloatComparer.format(scaleValue(pageNode, value.getY()), EMPTY_TEXT)));
        }
        return result.toString();
    }

    /**
     * Writes a polyline from the point list with a fixed black stroke 1 unit wide and no other
     * styling.
     */
    private static String renderPolyline(PointNode pageNode, PolylineNode element, int indentLevel) {
        String result = StringHelper.format("\n{0}<polyline points=\"{1}", indent(indentLevel), pointsList(pageNode, element));
        result = StringHelper.concatPair(result, "\"");
        result = StringHelper.concatPair(result, " stroke=\"black\" stroke-width=\"1\"");
        result = StringHelper.concatPair(result, " />\n");
        return result;
    }

    /**
     * Returns #RRGGBB; alpha is dropped.
     */
    private static String colorToHex(Color value) {
        String result = "#";
        result = StringHelper.concatPair(result, ColorMath.toHex(value.getRed()));
        result = StringHelper.concatPair(result, ColorMath.toHex(value.getGreen()));
        result = StringHelper.concatPair(result, ColorMath.toHex(value.getBlue()));
        return result;
    }

    /**
     * Allocates an array of the source's stated length, fills it with a single read call, and
     * disposes the stream even when the read fails.
     */
    private byte[] readBytes(ByteSource source) {
        byte[] binaryData = new byte[source.getLength()];
        Stream srcStream = source.getStream();
        try {
            srcStream.read(binaryData, 0, binaryData.length);
        } finally {
            if (srcStream != null) {
                srcStream.dispose();
            }
        }
        return binaryData;
    }

    /**
     * Rasterizes the pattern over the union of the pattern's bounds and the path's bounds, encodes
     * the bitmap, and returns an ImageBrush carrying the original transform plus an offset. Both
     * the bitmap and the fill source are disposed on every path.
     */
    private static ImageBrush rasterizePattern(TextureBrush brush, RectangleF pathBounds) {
        RectangleF rect = (new BoundsCalculator()).computeBounds((ContentElement) brush.getNode());
        RectangleF bounds = rect;
        bounds.union(pathBounds);

        // The bitmap size is rounded up, for example a width of 10.2 becomes 11 pixels.
        RasterBitmap bmp = new RasterBitmap((int) Math.ceil(bounds.getWidth()), (int) Math.ceil(bounds.getHeight()));
        try {
            RenderSource fillSource = (RenderSource) TextureBrushFactory.create(brush);
            try {
                // The original transform is kept for the result, while the fill source draws with
                // a plain translation that moves a positive left or top edge to 0. For example
                // left 12 and top -3 give a translation of (-12, 0).
                Matrix transform = MatrixFactory.fromRaster(fillSource.getTransform());

                fillSource.setTransform(new RasterMatrix(1, 0, 0, 1,
                        rect.getLeft() > 0 ? -rect.getLeft() : 0,
                        rect.getTop() > 0 ? -rect.getTop() : 0));

                RasterGraphics graphics = new RasterGraphics(bmp);
                try {
                    graphics.getCanvas().drawImage(fillSource, 0, 0, bmp.getWidth(), bmp.getHeight());
                } finally {
                    graphics.dispose();
                }


                byte[] patternData;

                MemoryStream stream = new MemoryStream();
                try {
                    bmp.saveToStream(stream, 5);
                    patternData = stream.toArray();
                } finally {
                    stream.dispose();
                }

                ImageBrush result = new ImageBrush(patternData);
                result.setTransform(transform);
                // Adds back the offset removed above, (12, 0) in the same example, so the image
                // sits at the pattern's position again.
                result.getTransform().insertTransform(new Matrix(1, 0, 0, 1,
                        rect.getLeft() > 0 ? rect.getLeft() : 0,
                        rect.getTop() > 0 ? rect.getTop() : 0
                ), 0);

                // Copies the brush flags unchanged onto the new brush.
                result.setFlags(brush.getFlags());
                return result;
            } finally {
                if (fillSource != null) {
                    fillSource.dispose();
                }
            }
        } finally {
            bmp.dispose();
        }
    }

    private String renderText(PointNode pageNode, TextRun element, int indentLevel) {
        if (!declaredFonts.contains(element.getFont())) {
            styleBuffer.append("@font-face {");
            styleBuffer.append(StringHelper.format("font-family:'{0}';\n", escapeCssString(element.getFont().getFamilyName())));

            if (callback != null) {
                String href = callback.saveFont(readBytes(element.getFont().getProgram().toBytes()), "svg_font" + (++fontCounter) + "");

                styleBuffer.append(StringHelper.format("src: url(\"{0}\");\n", href));
            } else {
                styleBuffer.append(StringHelper.format("src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n", ObjectConverter.toBase64(readBytes(element.getFont().getProgram().toBytes()))));
            }
            styleBuffer.append("}\n");

            declaredFonts.add(element.getFont());
        }
        String tmpString = element.getText();
        tmpString = StringHelper.trimStart(tmpString, new char[]{});


        CssWriter result = new CssWriter();

        result.element().indent(indentLevel).openRule();

        // Same identity fallback as renderShape, so the transform is always written and stays on
        // the node.
        element.setTransform(element.getTransform() != null ? element.getTransform() : new Matrix());
        if (element.getTransform() != null) {
            result.appendTransform(element.getTransform());
        }

        // With no shading, x is the single run position; with shading it is the per-character list
        // from buildTextPositions, trimmed. The y value passes through scaleValue.
        result.attribute("",
                element.getShading() == null ?
                        FloatComparer.format(element.getPosition().getX(), EMPTY_TEXT) :
                        StringHelper.trim(buildTextPositions(element), new char[]{}))
                .numericAttribute("", scaleValue(pageNode, element.getPosition().getY()));
        // The style takes the glyphs, family name, italic and bold flags from the font, and the
        // font size as a property.
        CssRule style = result.style();
        style.setText(element.getGlyphs());
        style.setFamily(element.getFont().getFamilyName());
        if (element.getFont().isItalic()) {
            style.setItalic("italic");
        }
        if (element.getFont().isBold()) {
            style.setBold("bold");
        }
        style.properties().put("font-size", element.getFont().getSize()).endProperty().beginText().text(StringHelper.trim(tmpString, new char[]{})).endText().indent(indentLevel).close();
        return result.build();
    }

    /**
     * Walks the trimmed text, moving x by each character's shading width, or by the glyph advance
     * where the shading width is about -1. A run of whitespace is skipped as one block that still
     * advances x. For example "ab" at x 10 with widths of 5 gives " 10 15", and "a b" gives " 10
     * 15 20".
     */
    private static String buildTextPositions(TextRun element) {
        String text = StringHelper.trim(element.getText(), new char[]{});
        float x = element.getPosition().getX();
        StringBuilder result = new StringBuilder();
        TextWidths widths = new TextWidths(element.getShading(), element.getText().length());

        int count = widths.getCount();
        // Stops at whichever runs out first, the widths or the trimmed text.
        for (int i = 0; i < count && i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                if (!result.toString().equalsIgnoreCase("")) {
                    result.append(" " + FloatComparer.format(x, EMPTY_TEXT));
                }
                // Advances past the whole whitespace run; the outer loop then writes the position
                // after it.
                while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                    float charWidth = element.getFont().getGlyph(CharCodes.toCode(text.charAt(i))).getAdvance();
                    float shadingWidth = widths.getWidth(i);
                    x += FloatComparer.approxEquals(shadingWidth, -1) ? charWidth : shadingWidth;
                    i++;
                }
            } else {
                if (result.toString().equalsIgnoreCase("")) {
                    result.append(" " + FloatComparer.format(x, EMPTY_TEXT));
                }
            }
            // Every index after the first writes its current x, which gives one position per
            // character in the non-whitespace case.
            if (i > 0) {
                result.append(" " + FloatComparer.format(x, EMPTY_TEXT));
            }
            if (i >= text.length()) {
                break;
            }

            float charWidth = element.getFont().getGlyph(CharCodes.toCode(text.charAt(i))).getAdvance();
            float shadingWidth = widths.getWidth(i);
            x += FloatComparer.approxEquals(shadingWidth, -1) ? charWidth : shadingWidth;
        }
        return result.toString();
    }

    /**
     * Only the first point of the first segment (i and j both 0) starts a new subpath with moveTo;
     * every other point is appended as it is, so later polylines continue the current subpath.
     */
    private static String renderPathCommands(int i, PointNode pageNode, PolylineNode element) {
        CssWriter result = new CssWriter();
        for (int j = 0; j < element.getPoints().size(); j++) {
            PointF value = ((PointF) element.getPoints().get(j)).getValue();
            if (i == 0 && j == 0) {
                result.moveTo(value.getValue());
            } else {
                result.appendRaw(value.getValue());
            }
        }
        return result.build();
    }

    /**
     * Flips the y axis of the page content using the page height.
     */
    public static class PageHeightFlipVisitor extends ShapeVisitor {
        /**
         * Page height recorded in leaveFrame; the other visit methods read it, and it is 0 until
         * leaveFrame has run.
         */
        private float pageHeight;

        @Override
        public void leaveFrame(PointNode page) {
            pageHeight = page.getY();
        }

        /**
         * Without a transform, y is mirrored as height minus y, for example height 800 and y 100
         * give 700. With a transform, a y flip is inserted at position 0 and a flip with a
         * page-height offset at position 1.
         */
        @Override
        public void visitPanel(TextRun textRun) {
            if (textRun.getTransform() == null) {
                textRun.setPosition(new PointF(textRun.getPosition().getX(), pageHeight - textRun.getPosition().getY()));
            } else {
                textRun.getTransform().insertTransform(new Matrix(1, 0, 0, -1, 0, 0), 0);
                textRun.getTransform().insertTransform(new Matrix(1, 0, 0, -1, 0, pageHeight), 1);
            }
        }

        /**
         * For an image whose pixel-format height is negative, the parent Group's transform is
         * multiplied by a y flip, with an identity created first when it is missing.
         */
        @Override
        public void visitCurve(PixelImage pixelImage) {
            if (pixelImage.getPixelFormat().getHeight() < 0) {
                Group gr = Casts.as(pixelImage.getParentNode(), Group.class);
                if (gr != null) {
                    if (gr.getTransform() == null) {
                        gr.setTransform(new Matrix());
                    }
                    gr.getTransform().multiply(new Matrix(1, 0, 0, -1, 0, 0));
                }
            }
        }

        /**
         * Gives each shape an identity transform when it has none, then inserts a y flip with a
         * page-height offset at position 1.
         */
        @Override
        public void visitStyle(GroupNode style) {
            if (style.getTransform() == null) {
                style.setTransform(new Matrix(1, 0, 0, 1, 0, 0));
            }
            style.getTransform().insertTransform(new Matrix(1, 0, 0, -1, 0, pageHeight), 1);
        }

        /**
         * Applies only to a Group with a transform and a single image child. It inserts at
         * position 0 a matrix scaling by 1/width and -1/height with a y offset of 1, for example a
         * 200 by 100 image gives 0.005 and -0.01, then the page flip at position 1.
         */
        @Override
        public void visitGroup(Group group) {
            if (group.getTransform() != null && group.getChildCount() == 1 && group.getChild(0) instanceof PixelImage) {

                PixelImage pixelImage = Casts.as(group.getChild(0), PixelImage.class);
                group.getTransform().insertTransform(new Matrix(1 / pixelImage.getPixelFormat().getWidth(), 0, 0, -1 / pixelImage.getPixelFormat().getHeight(), 0, 1), 0);
                group.getTransform().insertTransform(new Matrix(1, 0, 0, -1, 0, pageHeight), 1);
            }
        }
    }
}
