/*
 * Converts SVG markup text into a tree of render nodes, and from that tree into a measured size, a
 * node group placed inside a rectangle, or a page. Every public entry point follows the same
 * sequence. It reads the document, feeds the text of each style element to the CSS processor,
 * pushes class rules and inheritable attributes down the tree with applyStyles, collects
 * stylesheets, and then walks the tree with renderChildren. That walk sizes svg viewports, expands
 * use references, stores clip paths and definitions, and hands each element to renderNode, which
 * dispatches to SvgNodeConverter, SvgTextRenderer or the local image and filter methods. The id
 * map, definitions, useTargets, filterResults and the filter counter live on the instance and
 * persist across calls, while the static scale is shared by all instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.c.a.p.internal.browsing.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.browsing.ResourceOptions;
import com.belvovio.parser.internal.c.a.p.internal.collections.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.dom.SvgDocument;
import com.belvovio.parser.internal.c.a.p.internal.dom.SvgElement;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.DxfValueList;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging4.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Uri;
import com.belvovio.parser.internal.c.a.p.internal.resources.Resource;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.svg.SvgReader;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SvgParser {

    /**
     * Static, so every SvgParser instance shares it. applyStyles sets it to the ratio of the
     * target size to an integer width, so target width 200 over width="100" gives 2. A height
     * ratio is only computed while it still equals 1.
     */
    private static double scale = 1;
    public static float defaultSize = 10;
    /**
     * Written with a comma at each end because lookups wrap the candidate name in commas, so
     * ",fill," can match here while "fill-rule" cannot match inside another entry.
     */
    private static String inheritableAttributes = ",fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,stroke-linejoin,cap-height,rotate,text-anchor,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
    /**
     * Maps each filter primitive's result name to its element, filled by renderFilter and read by
     * applyFilterInputs. It is never cleared, so a later primitive with the same result name
     * replaces the earlier one for the rest of the parser's life.
     */
    private Map<String, SvgElement> filterResults = new HashMap<String, SvgElement>();
    /**
     * Receives the concatenated text of every style element before applyStyles runs, so
     * resolveClass can answer for class attributes.
     */
    private CssProcessor cssProcessor = new CssProcessor();
    /**
     * Counts blend inputs rendered by applyFilterInputs and is never reset, so its value keeps
     * growing across filters and documents.
     */
    private int filterInputCounter = 0;
    private LengthResolver lengthResolver;
    private ViewBoxTransformer viewBoxTransformer;
    /**
     * Owns the id map and the clip path definitions map that renderChildren, collectDefinitions,
     * renderNode and renderUse all read and fill.
     */
    private SvgNodeConverter renderContext;
    private SvgTextRenderer fontHandler;
    private LazyStyleSheet cssStyles;
    /**
     * Stays null until parseDocument sets it, and is then kept for later measure and
     * renderWithRect calls, which resolve image and stylesheet references against it.
     */
    private Uri baseUri;
    private BrowsingContext resourceLoader;
    /**
     * Used by renderChildren as the viewport for an svg element whose width or height does not
     * enlarge the current size while that size is still zero or less.
     */
    private SizeF2 defaultViewport = SizeF2.EMPTY.copy();
    /**
     * Keyed by an id without its leading '#'. The value is the attribute map of the svg, g or use
     * element that referenced it, which applyStyles later merges into the element carrying that
     * id.
     */
    private Map<String, Map<String, String>> useTargets = new HashMap<String, Map<String, String>>();
    private List<String> xAttributes = new LinkedList<String>(Arrays.asList("x", "width"));
    private List<String> yAttributes = new LinkedList<String>(Arrays.asList("y", "height"));
    private List<String> xyAttributes = new LinkedList<String>(Arrays.asList("xy"));
    /**
     * The switches in renderNode, renderFilter and renderImage branch on the value indexOf returns
     * for a name, and their case numbers follow the order of this list. Inserting or reordering
     * entries changes which branch each name takes; for example, "transform" is the 89th entry and
     * handled as case 88.
     */
    private static final AttributeNames knownNames = new AttributeNames("circle",
            "ellipse",
            "path",
            "polygon",
            "polyline",
            "rect",
            "a",
            "image",
            "line",
            "foreignObject",
            "rawText",
            "text",
            "altGlyph",
            "use",
            "symbol",
            "feBlend",
            "xMinYMin",
            "xMinYMid",
            "xMinYMax",
            "xMidYMin",
            "xMidYMid",
            "xMidYMax",
            "xMaxYMin",
            "xMaxYMid",
            "x",
            "y",
            "width",
            "height",
            "xlink:href",
            "rotate",
            "translate",
            "scale",
            "shear",
            "skew",
            "M",
            "m",
            "Z",
            "z",
            "L",
            "l",
            "H",
            "h",
            "V",
            "v",
            "C",
            "c",
            "S",
            "s",
            "Q",
            "q",
            "T",
            "t",
            "A",
            "x1",
            "y1",
            "x2",
            "y2",
            "butt",
            "round",
            "square",
            "miter",
            "bevel",
            "fill",
            "fill-opacity",
            "fill-rule",
            "opacity",
            "stroke",
            "stroke-dasharray",
            "stroke-dashoffset",
            "stroke-linecap",
            "stroke-linejoin",
            "stroke-opacity",
            "stroke-width",
            "cx",
            "cy",
            "r",
            "rx",
            "ry",
            "", "pt", "em", "ex", "%", "px", "in", "cm", "mm", "pc", "transform");

    public SvgParser(BrowsingContext resourceLoader) {
        cssStyles = new LazyStyleSheet();
        lengthResolver = new LengthResolver();
        viewBoxTransformer = new ViewBoxTransformer(lengthResolver);
        renderContext = new SvgNodeConverter(this, lengthResolver, viewBoxTransformer);
        this.resourceLoader = resourceLoader;
        // baseUri is still null at this point, which is why parseDocument builds a new
        // SvgTextRenderer once the base address is known.
        fontHandler = new SvgTextRenderer(renderContext, lengthResolver, viewBoxTransformer, resourceLoader, cssStyles, baseUri);
    }

    /**
     * Depth-first walk that concatenates the text of every child of each style element and hands
     * it to the CSS processor. The walk also descends into style elements themselves.
     */
    private void applyStyleElements(SvgElement element, boolean overwrite) {
        if ("style".equals(element.name)) {
            StringBuilder builder = new StringBuilder();
            for (SvgElement childNode : element.getChildren()) {
                builder = builder.append(childNode.text);
            }
            cssProcessor.process(builder.toString());
        }
        for (SvgElement childNode : element.getChildren()) {
            applyStyleElements(childNode, overwrite);
        }
    }

    /**
     * Passes style text, or a linked stylesheet's decoded bytes, to cssStyles.setName in document
     * order. It does not descend below a style or link element, and null children are skipped.
     */
    private void collectStylesheets(SvgElement element) {
        if ("style".equals(element.name)) {
            TextBuilder2 builder = new TextBuilder2();
            for (SvgElement textNode : element.getChildren()) {
                builder.append(textNode.text);
            }
            cssStyles.setName(builder.toString());
            return;
        } else if ("link".equals(element.name)) {
            // A link only counts when type is exactly "text/css" and rel is exactly "stylesheet".
            // Its href is loaded relative to baseUri and decoded with the default encoding.
            if (element.attributes.containsKey("type") && "text/css".equals(element.attributes.get("type")) && element.attributes.containsKey("rel")) {
                if ("stylesheet".equals(element.attributes.get("rel")) && element.attributes.containsKey("href")) {
                    Resource resource = resourceLoader.getResource(baseUri, element.attributes.get("href"), new ResourceOptions());
                    cssStyles.setName(EncodingHelper.getDefault().decode(resource.getBytes()));
                }
            }
            return;
        }
        for (SvgElement childNode : element.getChildren()) {
            if (childNode != null) {
                collectStylesheets(childNode);
            }
        }
    }

    /**
     * Pre-order walk that prepares attributes before rendering. It records use references, merges
     * referencing attributes into their targets, rescales sizes and applies class and style
     * declarations. It then pushes inheritable values one level down, and because that happens
     * before the recursion, values cascade through every level.
     */
    private void applyStyles(SvgElement element, SizeF2 size, boolean overwrite) {
        // The whole defs subtree is skipped, so elements inside defs never receive referencing
        // attributes, default fills or pushed-down values here.
        if ("defs".equals(element.name)) {
            return;
        }
        List<String> useElements = new LinkedList<String>();
        useElements.addAll(Arrays.asList("svg", "g", "use"));
        // Only svg, g and use elements with a '#' reference are recorded. Because the walk is
        // pre-order, only a reference visited before its target affects that target.
        if (element.attributes.containsKey("xlink:href")) {
            String reference = element.attributes.get("xlink:href");
            if (useElements.contains(element.name) && StringHelper.startsWith(reference, "#")) {
                useTargets.put(reference.substring(1), element.attributes);
            }
        }
        // Attributes from the referencing element are added only where the target lacks them, so
        // the target's own values win.
        if (element.attributes.containsKey("id")) {
            String identifier = element.attributes.get("id");
            if (useTargets.containsKey(identifier)) {
                for (Map.Entry<String, String> entry : useTargets.get(identifier).entrySet()) {
                    if (!element.attributes.containsKey(entry.getKey())) {
                        element.attributes.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        // With a positive target width, the width attribute is replaced by the target width, and
        // scale is updated if the old value parses as an integer. In the public pipelines the size
        // passed is (0, 0), so only the bounding-box copy happens there.
        if (element.attributes.containsKey("width") && useElements.contains(element.name)) {
            if (size.getWidth() > 0) {
                int[] parsedWidth = { 0 };
                boolean parsed = IntParser.tryParse(element.attributes.get("width"), parsedWidth);
                int width = parsedWidth[0];
                if (parsed) {
                    scale = size.getWidth() / width;
                }
                element.attributes.put("width", FloatParser.format(size.getWidth()));
            }
            element.attributes.put("bounding-box-width", element.attributes.get("width"));
        }
        if (element.attributes.containsKey("height") && useElements.contains(element.name)) {
            if (size.getHeight() > 0) {
                if (DoubleParser.isEqual(scale, 1)) {
                    int[] parsedHeight = { 0 };
                    boolean parsed = IntParser.tryParse(element.attributes.get("height"), parsedHeight);
                    int height = parsedHeight[0];
                    if (parsed) {
                        scale = size.getWidth() / height;
                    }
                }
                element.attributes.put("height", FloatParser.format(size.getHeight()));
            }
            element.attributes.put("bounding-box-height", element.attributes.get("height"));
        }
        // A text element with no id, fill or stroke gets an explicit black fill, which then
        // cascades to its children.
        if ("text".equals(element.name) && !element.attributes.containsKey("id") && !element.attributes.containsKey("fill") && !element.attributes.containsKey("stroke")) {
            element.attributes.put("fill", "#000000");
        }
        // A class declaration becomes an attribute only when the element lacks that attribute.
        // Otherwise, if the declaration is inheritable, it is pushed to the children instead of
        // replacing the element's own value.
        if (element.attributes.containsKey("class")) {
            String[] styleSheetRules = StringHelper.split(cssProcessor.resolveClass(element.name, element.attributes.get("class")), new String[] { ";" }, 1);
            for (String styleSheetRule : styleSheetRules) {
                String[] items = StringHelper.split(styleSheetRule, new String[] { ":" }, 1);
                if (items.length >= 2) {
                    String localName = StringHelper.trim(items[0]);
                    String value = StringHelper.trim(items[1]);
                    if (!element.attributes.containsKey(localName)) {
                        element.attributes.put(localName, value);
                    } else if (EmptyArrays.contains(inheritableAttributes, StringHelper.concat(new String[] { ",", localName, "," }), true)) {
                        applyAttribute(element, localName, value, size.copy(), overwrite);
                    }
                }
            }
        }
        // Declarations inside a style attribute are not stored on the element. Only the
        // inheritable ones are pushed to the children, as are plain inheritable attributes.
        for (Map.Entry<String, String> entry : element.attributes.entrySet()) {
            String localName = entry.getKey();
            String value = entry.getValue();
            if ("style".equals(entry.getKey())) {
                String[] styles = StringHelper.split(value, new String[] { ";" }, 1);
                for (String style : styles) {
                    String[] items = StringHelper.split(style, new String[] { ":" }, 1);
                    if (items.length >= 2) {
                        localName = StringHelper.trim(items[0]);
                        value = StringHelper.trim(items[1]);
                        if (EmptyArrays.contains(inheritableAttributes, StringHelper.concat(new String[] { ",", localName, "," }), true)) {
                            applyAttribute(element, localName, value, size.copy(), overwrite);
                        }
                    }
                }
            } else if (EmptyArrays.contains(inheritableAttributes, StringHelper.concat(new String[] { ",",  entry.getKey(), "," }), true)) {
                applyAttribute(element, localName, value, size.copy(), overwrite);
            }
        }
        for (SvgElement childNode : element.getChildren()) {
            applyStyles(childNode, size.copy(), overwrite);
        }
    }

    /**
     * Copies one attribute onto each direct child under per-key rules. Only direct children are
     * touched, because applyStyles recurses and repeats the push at every level.
     */
    private static void applyAttribute(SvgElement element, String key, String value, SizeF2 size, boolean overwrite) {
        for (SvgElement childNode : element.getChildren()) {
            // The parent transform is placed before the child's, so "translate(10 0)" over a
            // child's "scale(2)" becomes "translate(10 0) scale(2)".
            if ("transform".equals(key)) {
                if (childNode.attributes.containsKey("transform")) {
                    childNode.attributes.put(key, value + " " + childNode.attributes.get("transform"));
                } else {
                    childNode.attributes.put(key, value);
                }
                continue;
            }
            // x and y pass down only from g, svg, symbol and image parents, and never replace a
            // child's own value even when overwrite is set.
            if (("x".equals(key) || "y".equals(key))) {
                if (("g".equals(element.name) || "svg".equals(element.name) || "symbol".equals(element.name) || "image".equals(element.name)) && !childNode.attributes.containsKey(key)) {
                    childNode.attributes.put(key, value);
                }
            } else if (!"clip-path".equals(key) && (!childNode.attributes.containsKey(key) || overwrite)) {
                if (overwrite) {
                    if (childNode.attributes.containsKey(key)) {
                        childNode.attributes.remove(key);
                    }
                }
                childNode.attributes.put(key, value);
            }
            // The bounding-box keys are written unconditionally after the normal copy, so they
            // reach every child even when the child already had them.
            if ("bounding-box-width".equals(key)) {
                childNode.attributes.put("bounding-box-width", value);
            }
            if ("bounding-box-height".equals(key)) {
                childNode.attributes.put("bounding-box-height", value);
            }
        }
    }

    /**
     * Registers font faces, glyph aliases and id-bearing elements found inside a defs element,
     * descending only through g children. A PdfEncryptionException stops the scan silently.
     */
    private void collectDefinitions(SvgElement element) {
        try {
            for (SvgElement childNode : element.getChildren()) {
                if ("font".equals(childNode.name)) {
                    fontHandler.loadFontFace(childNode);
                } else if (childNode.attributes.containsKey("id") && "altGlyphDef".equals(childNode.name)) {
                    for (SvgElement grandChild : childNode.getChildren()) {
                        if (!"glyphRef".equals(grandChild.name)) {
                            continue;
                        }
                        String attribute = grandChild.attributes.get("xlink:href");
                        if (StringHelper.startsWith(attribute, "#")) {
                            attribute = attribute.substring(1);
                        }
                        // The containsKey check keeps the first glyphRef alias for each
                        // altGlyphDef id, so later glyphRefs are ignored.
                        if (grandChild.attributes.containsKey("xlink:href") && !fontHandler.getFontAliases().containsKey(childNode.attributes.get("id"))) {
                            fontHandler.getFontAliases().put(childNode.attributes.get("id"), attribute);
                        }
                    }
                } else if (childNode.name.equals("g")) {
                    collectDefinitions(childNode);
                }
                else if(childNode.attributes.containsKey("id")) {
	                if ("clipPath".equals(childNode.name)) {
	                    renderContext.getDefinitions().put(childNode.attributes.get("id"), childNode);
	                } else {
	                    renderContext.getStyleApplier().getIdMap().put(childNode.attributes.get("id"), childNode);
	                }
                }
            }
        } catch (PdfEncryptionException ignored) {
        }
    }

    /**
     * Runs the full render pipeline only to learn the document size, then discards the rendered
     * nodes.
     */
    public SizeF2 measure(String input) {
        SvgDocument document = SvgReader.read(input);
        applyStyleElements(document.root, false);
        RenderNodeList group = new RenderNodeList();
        SizeF2 size = new SizeF2(0, 0);
        // applyStyleElements must run first so that class attributes resolved in applyStyles find
        // their rules.
        applyStyles(document.root, size.copy(), false);
        collectStylesheets(document.root);
        // The single-element array holds the same object as size, so the width and height set
        // inside renderChildren land in size.
        SizeF2[] sizes = new SizeF2[] { size };
        renderChildren(document.root, group, sizes);
        sizes[0].copyFrom(size);
        // A dimension still zero after rendering is taken from the bounds of the rendered nodes,
        // so a document without any svg sizing can still report a size.
        if (size.getWidth() == 0 || size.getHeight() == 0) {
            DxfValueList dxfvalueList = new DxfValueList();
            RectangleF2 bounds = dxfvalueList.calculate(group).getBounds();
            if (FloatParser.isEqual(size.getWidth(), 0)) {
                size.setWidth(bounds.getWidth());
            }
            if (FloatParser.isEqual(size.getHeight(), 0)) {
                size.setHeight(bounds.getHeight());
            }
        }
        return size;
    }

    /**
     * Renders the document and maps it into rect: it translates by the rect position plus offset
     * and scales the document size to the rect's source size. All rect values and offset are
     * divided by 1000 first.
     */
    public RenderNodeList renderWithRect(String input, RectangleF2 rect, float offset) {
        SvgDocument document = SvgReader.read(input);
        applyStyleElements(document.root, false);
        RenderNodeList group = new RenderNodeList();
        SizeF2 size = new SizeF2(0, 0);
        applyStyles(document.root, size.copy(), false);
        collectStylesheets(document.root);
        SizeF2[] sizes = new SizeF2[] { size };
        renderChildren(document.root, group, sizes);
        sizes[0].copyFrom(size);
        if (group.getTransform() == null) {
            group.setTransform(new Matrix2());
        }
        // For example, rect x 5000, offset 500 and rect y 2000 translate by (5.5, 2).
        group.getTransform().translate(rect.getX() / 1000f + (offset / 1000f), rect.getY() / 1000f);
        // For example, source width 20000 over a document width of 100 scales x by 20000 / 1000 /
        // 100 = 0.2. The scale is appended after the translation on the same matrix.
        group.getTransform().scale(
                rect.getSourceWidth() / 1000f / size.getWidth(),
                rect.getSourceHeight() / 1000f / size.getHeight());
        return group;
    }

    /**
     * Same pipeline as measure, but it keeps the nodes and wraps them in a page of the resolved
     * size. It also stores baseUri for relative resources.
     */
    public Page2 parseDocument(String input, Uri baseUri) {
        this.baseUri = baseUri;
        // Rebuilt so that text rendering resolves font and other resources against the new baseUri
        // rather than the one it was constructed with.
        fontHandler = new SvgTextRenderer(renderContext, lengthResolver, viewBoxTransformer, resourceLoader, cssStyles, baseUri);
        SvgDocument document = SvgReader.read(input);
        applyStyleElements(document.root, false);
        RenderNodeList group = new RenderNodeList();
        SizeF2 size = new SizeF2(0, 0);
        applyStyles(document.root, size.copy(), false);
        collectStylesheets(document.root);
        SizeF2[] sizes = new SizeF2[] { size };
        renderChildren(document.root, group, sizes);
        sizes[0].copyFrom(size);
        if (FloatParser.isEqual(size.getWidth(), 0) || FloatParser.isEqual(size.getHeight(), 0)) {
           DxfValueList dxfvalueList = new DxfValueList();
           RectangleF2 bounds = dxfvalueList.calculate(group).getBounds();
            if (FloatParser.isEqual(size.getWidth(), 0)) {
                size.setWidth(bounds.getWidth());
            }
            if (FloatParser.isEqual(size.getHeight(), 0)) {
                size.setHeight(bounds.getHeight());
            }
        }
        Page2 svg = new Page2(size.getWidth(), size.getHeight());
        if (group.getTransform() == null) {
            group.setTransform(new Matrix2());
        }
        // The page root is always given a transform, an identity matrix when no viewBox supplied
        // one.
        svg.setRoot((ApsNode) group);
        return svg;
    }

    public SizeF2 getViewport() {
        return defaultViewport;
    }

    public void setViewport(SizeF2 size) {
        defaultViewport.copyFrom(size);
    }

    /**
     * Walks the children of context, rendering each into group, recursing into it and registering
     * definitions. The single shared size object in parentSize is resized in place by svg
     * elements, so a resize is visible to the caller and to later siblings.
     */
    private void renderChildren(SvgElement context, RenderNodeList group, SizeF2[] parentSize) {
    	try {
            // display="none" drops the element together with its whole subtree.
            if (context.attributes.containsKey("display") && "none".equals(context.attributes.get("display"))) {
                return;
            }
            if ("svg".equals(context.name)) {
            	// set when the default viewport size is used for a length that is missing or not a percentage
            	boolean fixedWidth = false;
            	boolean fixedHeight = false;
                // An explicit width is adopted only when it exceeds the current width. For
                // example, a current width of 0 and width="400" give 400, while a current width of
                // 500 keeps 500.
                if (context.attributes.containsKey("width") && lengthResolver.parseLength(context.attributes.get("width"), "width", context) > parentSize[0].getWidth()) {
                	parentSize[0].setWidth(lengthResolver.parseLength(context.attributes.get("width"), "width", context));
                } else if (parentSize[0].getWidth() <= 0) {
                    if (!FloatParser.isEqual(defaultViewport.getWidth(), 0)) {
                        if (!context.attributes.containsKey("width") || !context.attributes.get("width").endsWith("%")) {
                            fixedWidth = true;
                        }
                        parentSize[0].setWidth(defaultViewport.getWidth());
                    } else {
                        parentSize[0].setWidth(SvgDocument.DEFAULT_WIDTH);
                    }
                }
                // Height follows the same rules as width, with defaultViewport height and
                // SvgDocument.DEFAULT_HEIGHT as the fallbacks.
                if (context.attributes.containsKey("height") && lengthResolver.parseLength(context.attributes.get("height"), "height", context) > parentSize[0].getHeight()) {
                    parentSize[0].setHeight(lengthResolver.parseLength(context.attributes.get("height"), "height", context));
                } else if (parentSize[0].getHeight() <= 0) {
                    if (!FloatParser.isEqual(defaultViewport.getHeight(), 0)) {
                        if (!context.attributes.containsKey("height") || !context.attributes.get("height").endsWith("%")) {
                            fixedHeight = true;
                        }
                        parentSize[0].setHeight(defaultViewport.getHeight());
                    } else {
                        parentSize[0].setHeight(SvgDocument.DEFAULT_HEIGHT);
                    }
                }
                // viewBox is split on spaces and commas and used only when exactly four values
                // result. The aspect ratio defaults to "xMidYMid".
                if (context.attributes.containsKey("viewBox")) {
                    String aspectRatio = "xMidYMid";
                    if (context.attributes.containsKey("preserveAspectRatio")) {
                        aspectRatio = context.attributes.get("preserveAspectRatio");
                    }
                    String[] dimensions = StringHelper.split(context.attributes.get("viewBox"), new String[] { " ", "," }, 1);
                    if (dimensions.length == 4) {
                        // The origin is truncated to an integer, so "0.5 1.7 100 50" gives x 0 and
                        // y 1.
                        float x = (int) lengthResolver.parseLength(dimensions[0], "", context);
                        float y = (int) lengthResolver.parseLength(dimensions[1], "", context);
                        if (fixedWidth && !fixedHeight) {
                            lengthResolver.setWidth(lengthResolver.parseLength(dimensions[3], "viewBox", context));
                        } else {
                            lengthResolver.setWidth(lengthResolver.parseLength(dimensions[2], "viewBox", context));
                        }
                        if (fixedHeight) {
                            lengthResolver.setHeight(lengthResolver.parseLength(dimensions[2], "viewBox", context));
                        } else {
                            lengthResolver.setHeight(lengthResolver.parseLength(dimensions[3], "viewBox", context));
                        }
                        float[] values = { x, y, lengthResolver.getWidth(), lengthResolver.getHeight() };
                        // The view box matrix maps the view box onto the current size and is
                        // appended to the group transform, so it applies to everything later added
                        // to this group.
                        Matrix2 translationMatrix = viewBoxTransformer.createViewBoxMatrix(values, parentSize[0].getWidth(), parentSize[0].getHeight(), aspectRatio);
                        if (group.getTransform() == null) {
                            group.setTransform(new Matrix2());
                        }
                        group.getTransform().append(translationMatrix, 1);
                    }
                }
                // Style declarations are parsed into the styles map only while it is empty, so
                // this runs once per element and keeps the first value of a repeated key.
                if (context.attributes.containsKey("style") && context.styles.size() == 0) {
                    String[] styles = StringHelper.split(SvgTextRenderer.cleanText(context.attributes.get("style")), new String[] { ";" }, 1);
                    for (String style : styles) {
                        String[] keyValue = StringHelper.split(style, ':');
                        if (!context.styles.containsKey(StringHelper.trim(keyValue[0]))) {
                            context.styles.put(StringHelper.trim(keyValue[0]), StringHelper.trim(keyValue[1]));
                        }
                    }
                    if (context.styles.containsKey("position") && "absolute".equals(context.styles.get("position"))) {
                        if (context.styles.containsKey("left")) {
                            lengthResolver.parseLength(context.styles.get("left"), "left", context);
                        }
                        if (context.styles.containsKey("top")) {
                            lengthResolver.parseLength(context.styles.get("top"), "top", context);
                        }
                    }
                }
            }
            // Indexed loop, because use expansion appends to a node's own children list while the
            // tree is being walked.
            for (int i = 0; i < context.getChildren().size(); i++) {
                boolean applyXY = false;
                SvgElement node = (SvgElement)context.getChildren().get(i);
                // Nested svg elements are rendered only when their parent is the root, and pattern
                // elements are never rendered here.
                if (node.equals(context) || (node.name.equals("svg") && !context.name.equals("root")) || "pattern".equals(node.name)) {
                    continue;
                }
                // visibility hidden or collapse skips the child and its whole subtree.
                if (node.attributes.containsKey("visibility") && ("hidden".equals(node.attributes.get("visibility")) || "collapse".equals(node.attributes.get("visibility")))) {
                    continue;
                }
                // a "use" element is replaced by a copy of the referenced element that inherits its attributes
                if ("use".equals(node.name) && node.attributes.containsKey("xlink:href") && renderContext.getStyleApplier().getIdMap().containsKey(StringHelper.replace(node.attributes.get("xlink:href"), "#", ""))) {
                	String targetId = StringHelper.replace(node.attributes.get("xlink:href"), "#", "");
                    // The target is copied, so merging the use attributes does not alter the
                    // original element that other references share.
                    SvgElement element = (SvgElement) ((SvgElement) renderContext.getStyleApplier().getIdMap().get(targetId)).copy();
                    element.prepare();
                    // A rect target without x or y gets "0", so the translate added below is the
                    // only offset applied.
                    if ("rect".equals(element.name) && !element.attributes.containsKey("x")) {
                        element.attributes.put("x", "0");
                    }
                    if ("rect".equals(element.name) && !element.attributes.containsKey("y")) {
                        element.attributes.put("y", "0");
                    }
                    // The copy is added under the use node each time it is expanded, but rendering
                    // continues with the copy itself, because node is reassigned below.
                    node.getChildren().add(element);
                    if (node.attributes.containsKey("width") && !node.attributes.containsKey("bounding-box-width")) {
                        node.attributes.put("bounding-box-width", node.attributes.get("width"));
                    }
                    if (node.attributes.containsKey("height") && !node.attributes.containsKey("bounding-box-height")) {
                        node.attributes.put("bounding-box-height", node.attributes.get("height"));
                    }
                    // The use element's x and y become a translate appended to its own transform
                    // and are removed, so x="10" y="5" with no transform yields " translate(10
                    // 5)".
                    float xOffset = 0;
                    float yOffset = 0;
                    if (node.attributes.containsKey("x")) {
                        xOffset = lengthResolver.parseLength(node.attributes.get("x"), "x", node);
                        node.attributes.remove("x");
                    }
                    if (node.attributes.containsKey("y")) {
                        yOffset = lengthResolver.parseLength(node.attributes.get("y"), "y", node);
                        node.attributes.remove("y");
                    }
                    if (xOffset != 0 || yOffset != 0) {
                    	String translate = StringHelper.concat(new String[] { " translate(",
                                                      FloatParser.format(xOffset, Culture.getInvariant()),
                                                      " ",
                                                      FloatParser.format(yOffset, Culture.getInvariant()),
                                                      ")" });
                        if (node.attributes.containsKey("transform")) {
                            node.attributes.put("transform", node.attributes.get("transform") + translate);
                        } else {
                            node.attributes.put("transform", translate);
                        }
                    }
                    // Merges the use element's attributes into the copy. fill and stroke from the
                    // use replace the copy's own, the use transform is placed before the copy's,
                    // and every other key fills only gaps.
                    for (Map.Entry<String, String> entry : node.attributes.entrySet()) {
                    	if ("x".equals(entry.getKey()) || "y".equals(entry.getKey())) {
                            continue;
                        }
                        if ("fill".equals(entry.getKey()) && element.attributes.containsKey(entry.getKey())) {
                            element.attributes.remove(entry.getKey());
                        }
                        if ("transform".equals(entry.getKey()) && element.attributes.containsKey(entry.getKey())) {
                            element.attributes.put("transform", entry.getValue() + " " + element.attributes.get("transform"));
                        }
                        if ("stroke".equals(entry.getKey()) && element.attributes.containsKey(entry.getKey())) {
                            element.attributes.remove(entry.getKey());
                        }
                        if (!element.attributes.containsKey(entry.getKey())) {
                            element.attributes.put(entry.getKey(), entry.getValue());
                        }
                    }
                    node = element;
                    applyXY = true;
                    // overwrite is true here, so inheritable values on the copy replace those of
                    // its children.
                    applyStyles(node, parentSize[0].copy(), true);
                }
                // A tref whose reference resolves is neither rendered nor descended into.
                if ("tref".equals(node.name) && node.attributes.containsKey("xlink:href") && renderContext.getStyleApplier().getIdMap().containsKey(StringHelper.replace(node.attributes.get("xlink:href"), "#", ""))) {
                    continue;
                }
                // Clip paths, including any element whose name contains "clipPath", are stored by
                // id for later clip-path lookups and are not rendered.
                if ("clipPath".equals(node.name) || StringHelper.containsAny(node.name, StringHelper.toArray("clipPath"))) {
                    renderContext.getDefinitions().put(node.attributes.get("id"), node);
                    continue;
                } else if ("defs".equals(node.name)) {
                    collectDefinitions(node);
                    continue;
                } else if ("style".equals(node.name)) {
                    continue;
                }
                RenderNodeList targetGroup = group;
                // A g with clip-path gets its own child group carrying the clip. The g and all its
                // descendants render into that group, and the g's transform is also set on the
                // clip.
                if (node.attributes.containsKey("clip-path") && "g".equals(node.name)) {
                    RenderNodeList childGroup = new RenderNodeList();
                    childGroup.setClip(renderContext.buildClipPath(parentSize[0].copy(), node));
                    group.add((ApsNode) childGroup);
                    if (childGroup.getClip() != null && node.attributes.containsKey("transform")) {
                        childGroup.getClip().setTransform(MatrixConverter.convert(viewBoxTransformer.parseTransform(node.attributes.get("transform"), parentSize[0].copy())));
                    }
                    targetGroup = childGroup;
                }
                // applyXY is passed as renderNode's applyStyles argument, so it is true only for
                // expanded use copies.
                renderNode(node, targetGroup, parentSize[0].copy(), applyXY, true);
                // The same parentSize array is passed on, so a size change deeper in the tree
                // persists after the recursion returns.
                renderChildren(node, targetGroup, parentSize);
            }
        } catch (PdfEncryptionException ignored) {
        }
    }

	/**
	 * Returns false when the style attribute holds a media declaration other than all, print or
	 * screen, compared case-insensitively. For example, "media: speech", or "media:" with an empty
	 * value, both return false.
	 */
	private boolean isMediaAllowed(SvgElement context) {
        if (!context.attributes.containsKey("style")) {
            return true;
        }
        String[] styleElements = StringHelper.split(context.attributes.get("style"), new String[] { ";" }, 1);
        for (String style : styleElements) {
            String[] keyValue = StringHelper.split(style, new String[] { ":" }, 1);
            String key = StringHelper.trim(keyValue[0]);
            String value = "";
            if (keyValue.length > 1) {
                value = StringHelper.trim(keyValue[1]);
            }
            if ("media".equals(key) && !StringHelper.equalsIgnoreCase(value, "all") && !StringHelper.equalsIgnoreCase(value, "print") && !StringHelper.equalsIgnoreCase(value, "screen")) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Registers the element's id, checks the media rule, then dispatches on the element name's
	 * position in knownNames. Names without a case produce no output. A PdfEncryptionException
	 * ends the call silently.
	 */
	public void renderNode(SvgElement svgElement, RenderNodeList group, SizeF2 size, boolean applyStyles, boolean transform) {
    	try
    	{
    		// The id is stored with every '#' removed, and only if not already present, so the
    		// first element registered under an id wins.
    		if (svgElement.attributes.containsKey("id")) {
	            String attrName = StringHelper.replace(svgElement.attributes.get("id"), "#", "");
	            if (!renderContext.getStyleApplier().getIdMap().containsKey(attrName)) {
	                renderContext.getStyleApplier().getIdMap().put(attrName, svgElement);
	            }
        	}
        	if (!isMediaAllowed(svgElement)) {
            	return;
        	}
        	switch (knownNames.indexOf(svgElement.name))
        	{
            	case 0:
                	renderContext.renderPathElement(svgElement, group, size.copy(), applyStyles);
                	break;
            	case 1:
                	renderContext.renderUseElement(svgElement, group, size.copy());
                	break;
            	case 2:
                	renderContext.renderElement(svgElement, group, size.copy());
                    break;
            	case 7:
                	renderImage(svgElement, group, size.copy());
                	break;
            	case 8:
                	renderContext.renderLineElement(svgElement, group, size.copy());
                	break;
            	case 3:
                	renderContext.renderShapeGroup(svgElement, group, size.copy(), true);
                	break;
            	case 4:
                	renderContext.renderShapeGroup(svgElement, group, size.copy(), false);
                	break;
            	case 9:
                	processRequiredExtensions(svgElement);
                	break;
            	case 5:
                	{
                    	// A stroke-width override of "-1" is replaced by "1" before rendering.
                    	Map<String, String> overrides = svgElement.overrides;
                    	if (overrides.containsKey("stroke-width") && "-1".equals(overrides.get("stroke-width"))) {
                        	overrides.remove("stroke-width");
                        	overrides.put("stroke-width", "1");
                   		}
                    	renderContext.renderPolyline(svgElement, group, size.copy(), transform);
                	}
                	break;
            	// Raw text is drawn as text when its parent is text or altGlyph, and as a span
            	// when its parent is tspan. Any other parent draws nothing.
            	case 10:
            		if ("text".equals(svgElement.parent.name) || "altGlyph".equals(svgElement.parent.name))
            		{
                    	fontHandler.drawText(svgElement, group, size.copy());
                	}
                	if ("tspan".equals(svgElement.parent.name))
                	{
                    	fontHandler.drawTextSpan(svgElement, group, size.copy());
                	}
                	break;
            	case 11:
                	// The text advance is reset to zero before reading the position, so each text
                	// element starts its layout from its own position.
                	fontHandler.setTextAdvance(0f);
                	fontHandler.readPosition(svgElement, size.copy());
                	break;
            	case 12:
                	fontHandler.drawUseText(svgElement, group, size.copy());
                	break;
            	case 13:
                	renderUse(svgElement, group, size.copy(), true);
                	break;
            	case 6:
               		processElement(svgElement);
               		break;
	
            	case 14:
                	// Renders every child except path children directly, passing the same flags.
                	// No new group is created, so the children land in the caller's group.
                	for (SvgElement childNode : svgElement.getChildren())
                	{
                    	if (!childNode.name.equals("path"))
                    	{
                        	renderNode(childNode, group, size.copy(), applyStyles, transform);
                    	}
                	}
                	break;
            	default:
               		break;
        	}
    	}catch (PdfEncryptionException ignored)
    	{
    	}	
	}

	/**
	 * Copies each named attribute from context to node only where node lacks it, so node's own
	 * values win.
	 */
	private void copyAttributes(SvgElement context, SvgElement node, String[] attributeNames) {
    	for (String attributeName : attributeNames)
    	{
        	if (context.attributes.containsKey(attributeName) && !node.attributes.containsKey(attributeName))
        	{
            node.attributes.put(attributeName, context.attributes.get(attributeName));
        	}
    	}
	}

	/**
	 * Two passes: the first registers every child that has a result name, and the second renders
	 * the blend children. The split lets a blend refer to a result defined after it.
	 */
	private void renderFilter(SvgElement element, RenderNodeList group, SizeF2 size) {
        // store inner nodes
        for (int i = 0; i < element.getChildren().size(); i++)
        {
            SvgElement node = (SvgElement)element.getChildren().get(i);
            if (!node.attributes.containsKey("result")) {
                continue;
            }
            // feImage primitives inherit x, y, width and height from the filter element, which
            // renderImage then uses for placement.
            if ("feImage".equals(node.name)) {
                copyAttributes(element, node, new String[] { "x", "y", "width", "height" });
            }
            filterResults.put(node.attributes.get("result"), node);
        }
        // apply blend inputs
        for (int i = 0; i < element.getChildren().size(); i++) {
        	SvgElement node = (SvgElement)element.getChildren().get(i);
        	// Only the knownNames entry at position 15 is handled, through applyFilterInputs.
        	// Other primitives are only stored as results.
        	switch (knownNames.indexOf(node.name)) {
            	case 15:
                	applyFilterInputs(node, group, size.copy());
                	break;
            	default:
                	break;
        	}
    	}
	}

	/**
	 * Renders the result element named by in, then the one named by in2, each as an image. A mode
	 * attribute is copied onto the result element, and unknown names are skipped.
	 */
	private void applyFilterInputs(SvgElement context, RenderNodeList group, SizeF2 parentSize) {
        if (context.attributes.containsKey("in") && filterResults.containsKey(context.attributes.get("in"))) {
            SvgElement element = filterResults.get(context.attributes.get("in"));
            if (context.attributes.containsKey("mode")) {
                element.attributes.put("mode", context.attributes.get("mode"));
            }
            filterInputCounter++;
            renderImage(element, group, parentSize.copy());
        }
        if (context.attributes.containsKey("in2") && filterResults.containsKey(context.attributes.get("in2"))) {
            SvgElement element = filterResults.get(context.attributes.get("in2"));
            if (context.attributes.containsKey("mode")) {
                element.attributes.put("mode", context.attributes.get("mode"));
            }
            // The in2 image gets the counter value before the increment. For example, with both
            // inputs resolved on a fresh parser, in moves the counter from 0 to 1, in2 gets
            // siblingIndex 1, and the counter ends at 2.
            element.siblingIndex = filterInputCounter;
            filterInputCounter++;
            renderImage(element, group, parentSize.copy());
        }
	}

    public void renderUse(SvgElement element, RenderNodeList group, SizeF2 parentSize, boolean applyStyles) {
        try {
            // With no xlink:href the key stays the empty string. With one, every '#' is removed
            // before the id map lookup.
            String key = "";
            if (element.attributes.containsKey("xlink:href")) {
                key = StringHelper.replace(element.attributes.get("xlink:href"), "#", "");
            }
            if (renderContext.getStyleApplier().getIdMap().containsKey(key)) {
                // The referenced element is rendered directly with applyStyles false, without the
                // attribute merging that renderChildren does for use copies.
                renderNode((SvgElement) renderContext.getStyleApplier().getIdMap().get(key), group, parentSize.copy(), false, true);
            }
            
            // render filter
            if (element.attributes.containsKey("filter")) {
                // The filter reference is resolved through parseUrlReference and looked up in the
                // id map. Any exception from here on is caught and ends the call silently.
                String filterid = renderContext.parseUrlReference(element.attributes.get("filter"));
                SvgElement filterNode = (SvgElement) renderContext.getStyleApplier().getIdMap().get(filterid);
                renderFilter(filterNode, group, parentSize.copy());
            }
        } catch (Exception ignored) {
        }
    }

	public void processElement(SvgElement element){

	}

	/**
	 * Reads placement, source bytes and transform from the element's attributes, then adds a group
	 * holding one image. Nothing is added when no bytes were loaded or when any step throws.
	 */
	public void renderImage(SvgElement element, RenderNodeList group, SizeF2 parentSize) {
        try {
            float left = 0;
            float top = 0;
            float width = 0;
            float height = 0;
            byte data [] = new byte[0];
            Matrix2 transformMatrix = new Matrix2();

            // Only attributes present on the element are read, by their position in knownNames. An
            // absent x, y, width or height stays 0.
            for (Map.Entry<String, String> entry : element.attributes.entrySet()) {
                switch (knownNames.indexOf(entry.getKey().toString())) {
                    case 24:
                        left = lengthResolver.parseLength(element.attributes.get("x"), "x", element);
                        break;
                    case 25:
                        top = lengthResolver.parseLength(element.attributes.get("y"), "y", element);
                        break;
                    case 26:
                        width = lengthResolver.parseLength(element.attributes.get("width"), "width", element);
                        break;
                    case 27:
                        height = lengthResolver.parseLength(element.attributes.get("height"), "height", element);
                        break;
                    case 28:
                        // Image bytes come from the resource loader, resolved against baseUri.
                        data = resourceLoader.getResource(baseUri, element.attributes.get("xlink:href"), new ResourceOptions()).getBytes();
                        break;
                    case 88:
                        transformMatrix = MatrixConverter.convert(viewBoxTransformer.parseTransform(element.attributes.get("transform"), parentSize));
                        break;
                    default:
                        break;
                }
            }

            // With no xlink:href the byte array stays empty, so nothing is added.
            if (data.length > 0) {
                RenderNodeList group2 = new RenderNodeList();
                group2.setTransform(transformMatrix);
                float imageWidth = 0;
                float imageHeight = 0;
                float w[] = { 0 };
                float h[] = { 0 };
                // The intrinsic pixel size is decoded from the bytes and becomes the view box that
                // is fitted into the width and height attributes.
                readImageSize(data, w, h);
                imageWidth = w[0];
                imageHeight = h[0]; 
                SizeF2 size = new SizeF2(imageWidth, imageHeight);
                float values[] = { 0, 0, imageWidth, imageHeight };
                RectangleF2 r = new RectangleF2(0, 0, size.getWidth(), size.getHeight());
                String aspectRatio = "xMidYMid";
                if(element.attributes.containsKey("preserveAspectRatio")) {
                	aspectRatio = element.attributes.get("preserveAspectRatio");
                }
                // The aspect ratio defaults to "xMidYMid", as for svg viewBox handling.
                Matrix2 translationMatrix = viewBoxTransformer.createViewBoxMatrix(values, width, height, aspectRatio);
                translationMatrix.append(r.toMatrix()).fitInto(r);
                // The image is positioned at the x and y attributes plus the rectangle's origin,
                // with the rectangle's size. The group transform applies on top.
                group2.add(new ImageSource(new PointF2(left + r.getX(), top + r.getY()), r.getSize().copy(), data));
                group.add((ApsNode) group2);
            }
        } catch (Exception ignored) {
        }
	}

	/**
	 * Decodes the bytes only to read their pixel size into the first slot of each array, disposing
	 * the bitmap in all cases once it has been constructed.
	 */
	private static void readImageSize(byte[] bytes, float[] imageWidth, float[] imageHeight) {
			Bitmap3 bitmap = new Bitmap3( new MemoryStream2(bytes));
		try
    	{
			imageWidth[0] = bitmap.getWidth();
			imageHeight[0] = bitmap.getHeight();
    	}
    	finally {
    		if(bitmap != null) {
    			bitmap.dispose();
    		}
		}
	}

	public void processRequiredExtensions(SvgElement element)
    {
    	try{
        	String requiredExtensions = "";
        	if (element.attributes.containsKey("requiredExtensions"))
        	{
            	requiredExtensions = element.attributes.get("requiredExtensions");
        	}
        	switch (knownNames.indexOf(requiredExtensions))
        	{
            	default:
                	break;
        	}
    	}catch (PdfEncryptionException ignored){
    	}
	}
}
