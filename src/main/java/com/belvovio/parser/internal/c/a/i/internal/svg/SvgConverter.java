/*
 * Converts a parsed SVG tree into a display-list container sized for output. renderDocument runs a
 * fixed series of passes over the same mutable node tree: it gathers style text, pushes
 * inheritable attributes down to children, builds selector sheets, registers font faces and fills
 * in default attributes, then walks the tree and dispatches each node by tag to the shape, text,
 * image and reference renderers. State is shared across passes and instances: lengthContext holds
 * the reference width and height that svg and viewBox processing overwrite, the style applier's id
 * registry collects definitions for later use and filter lookups, and useReferences and
 * filterResults carry data between nodes. The resulting container is finally scaled from document
 * units and wrapped in a bounded container.
 */
package com.belvovio.parser.internal.c.a.i.internal.svg;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.attributes.AttributeMap;
import com.belvovio.parser.internal.c.a.i.internal.attributes.Entry;
import com.belvovio.parser.internal.cascade.CssSelectorNode;
import com.belvovio.parser.internal.cascade.CssSelectorParser;
import com.belvovio.parser.internal.cascade.LoaderContext;
import com.belvovio.parser.internal.c.a.i.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.c.a.i.internal.displaylist.BoundedContainer;
import com.belvovio.parser.internal.c.a.i.internal.displaylist.BoundsCalculator;
import com.belvovio.parser.internal.c.a.i.internal.displaylist.ElementContainer;
import com.belvovio.parser.internal.c.a.i.internal.displaylist.ImageNode;
import com.belvovio.parser.internal.c.a.i.internal.dom.ShapeNode;
import com.belvovio.parser.internal.c.a.i.internal.dom.SvgSection;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.Size2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.internal.elements.ElementHandlerFactory;
import com.belvovio.parser.internal.c.a.i.internal.fonts.FontProvider;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.i.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.i.internal.handlers.ElementHandler;
import com.belvovio.parser.internal.c.a.i.internal.imaging.ImageSizeReader;
import com.belvovio.parser.internal.c.a.i.internal.parsing.SvgParser;
import com.belvovio.parser.internal.c.a.i.internal.rendering.SvgRenderer;
import com.belvovio.parser.internal.c.a.i.internal.resources.Resource;
import com.belvovio.parser.internal.c.a.i.internal.resources.ResourceLocator;
import com.belvovio.parser.internal.c.a.i.internal.runtime.ElementTypeTable;
import com.belvovio.parser.internal.c.a.i.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.styling.DefaultAttributes;
import com.belvovio.parser.internal.c.a.i.internal.styling.ElementAttributes;
import com.belvovio.parser.internal.c.a.i.internal.styling.FontFaceLoader;
import com.belvovio.parser.internal.binary.io.AttributeFilter;
import com.belvovio.parser.internal.binary.io.UnitConverter;
import com.belvovio.parser.internal.c.a.i.internal.text.CssParser;
import com.belvovio.parser.internal.c.a.i.internal.text.TextBuilder2;
import com.belvovio.parser.internal.imaging.raster3.TransformMatrix;
import com.belvovio.parser.internal.c.a.i.internal.util.Base64;
import com.belvovio.parser.internal.c.a.i.internal.util.FloatFormatter;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implements conversion of visual elements of SVG to display list elements
 */
public class SvgConverter implements SvgRenderer, IDisposable {
    /**
     * The position of a name in this table is the case label used for it: renderByType switches on
     * indexes 0 ("a") to 15 ("symbol"), collectFilterResults tests for 16 ("feBlend"), and
     * renderImage switches on 17 to 22 for image attributes, so inserting or reordering an entry
     * shifts every case number in all three places.
     */
    private static final ElementTypeTable SUPPORTED_ELEMENTS = new ElementTypeTable(
            "a",
            "circle",
            "ellipse",
            "image",
            "line",
            "foreignObject",
            "path",
            "polygon",
            "polyline",
            "rect",
            "rawText",
            "text",
            "tspan",
            "altGlyph",
            "use",
            "symbol",
            "feBlend",
            "x",
            "y",
            "width",
            "height",
            "href",
            "xlink:href");
    /**
     * Default font size
     */
    static float defaultFontSize = 16f;
    /**
     * Comma-delimited with commas at both ends; callers look a key up as ",key," so, with this
     * layout, a name is matched as a whole entry rather than as part of a longer one such as
     * "stroke-width".
     */
    private static final String INHERITED_ATTRIBUTES = ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y," +
            "glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";

    /**
     * Current viewport
     */
    private final SizeF2 viewport;
    /**
     * Collection of unresolved references
     */
    private final Dictionary<String, AttributeMap> useReferences;
    /**
     * Cache of element handlers for applyDefaultAttributes, keyed by the name
     * ElementHandlerFactory reports through its out parameter.
     */
    private final Dictionary<String, ElementHandler> elementHandlers;
    private final StyleSheetHolder styleSheetHolder;
    /**
     * Maps a filter primitive's "result" name to its node; filled by collectFilterResults and read
     * by applyFilterInputs, and nothing in this class removes entries.
     */
    private final Dictionary<String, ShapeNode> filterResults = new Dictionary<String, ShapeNode>();
    /**
     * Shared with transformResolver, shapeRenderer and textRenderer; its width and height are the
     * reference size for length parsing and are overwritten when renderElementTree meets svg
     * elements and viewBox attributes.
     */
    private final LengthContext lengthContext;
    private final TransformResolver transformResolver;
    /**
     * Filled with the text of style elements by collectStyles and queried per class name in
     * resolveAttributes.
     */
    private final CssStyleCollector cssStyles = new CssStyleCollector();
    private final SvgElementConverter shapeRenderer;
    private final SvgTextConverter textRenderer;
    private final FontProvider fontResolver;
    /**
     * Incremented once per filter input rendered; the value before the increment becomes the order
     * of an "in2" input.
     */
    private int filterCounter = 0;
    /**
     * Used for linked stylesheets, image data and the selector parser's loader context; the same
     * loader is handed to textRenderer in the constructor.
     */
    private ResourceLoader resourceLoader;

    /**
     * Creates an instance
     */
    public SvgConverter() {
        // Delegates to the main constructor with a DefaultResourceLoader.
        this(new DefaultResourceLoader());
    }

    public SvgConverter(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
        // setViewport writes into this instance in place through copyFrom, which is why the field
        // starts from a clone instead of the shared EMPTY value itself.
        this.viewport = SizeF2.EMPTY.deepClone();
        this.useReferences = new Dictionary<String, AttributeMap>();
        this.styleSheetHolder = new StyleSheetHolder();
        this.lengthContext = new LengthContext();
        // Construction order matters: transformResolver needs lengthContext, shapeRenderer needs
        // both plus this converter as its callback, and textRenderer needs shapeRenderer, the
        // loader, the style holder and fontResolver.
        this.transformResolver = new TransformResolver(lengthContext);
        this.shapeRenderer = new SvgElementConverter(this, lengthContext, transformResolver);
        this.fontResolver = new FontProvider(FontProvider.createDefault());
        this.textRenderer = new SvgTextConverter(shapeRenderer, lengthContext, transformResolver, resourceLoader, styleSheetHolder, fontResolver);
        this.elementHandlers = new Dictionary<String, ElementHandler>();
    }

    /**
     * Copies one attribute of element onto each direct child only; deeper descendants receive it
     * because resolveAttributes recurses and each child then pushes its own values on. Transforms
     * are prepended, x and y flow only out of g, svg, symbol and image, clip-path never flows, and
     * other keys fill gaps unless overrideAttributes forces replacement.
     */
    private static void applyAttribute(ShapeNode element, String key, String value, boolean overrideAttributes) {

        {
            // Iterators from these collections may be disposable, so each walk in this class
            // disposes its iterator in a finally block, even when the loop body throws.
            Iterator<Entry> childIterator = element.children.iterator();
            try {
                while (childIterator.hasNext()) {
                    Entry item = childIterator.next();
                    ShapeNode itemValue = (ShapeNode) item.getValue();
                    if ("transform".equals(key)) {
                        AttributeMap attr = itemValue.getAttributes();
                        if (attr.containsKey("transform")) {
                            String currentValue = attr.getItem("transform").toString();
                            // The parent transform goes in front so it acts as the outer
                            // transform; a parent "scale(2)" over a child "translate(5 5)" gives
                            // the child "scale(2) translate(5 5)".
                            attr.setItem(key, StringUtils.concat(new String[]{value, " ", currentValue}));
                        } else {
                            attr.setItem(key, value);
                        }
                    } else if ("x".equals(key) || "y".equals(key)) {
                        // For other element types the parent's x and y are not passed on, and a
                        // child that already has its own x or y keeps it.
                        if (("g".equals(element.tagName) || "svg".equals(element.tagName) || "symbol".equals(element.tagName) || "image".equals(element.tagName))
                                && !((ShapeNode) item.getValue()).getAttributes().containsKey(key)) {
                            ((ShapeNode) item.getValue()).getAttributes().add(key, value);
                        }
                    } else if (!"clip-path".equals(key) && (!((((ShapeNode) item.getValue()).getAttributes().containsKey(key)) || overrideAttributes))) {
                        // With overrideAttributes the child's existing entry is removed first, so
                        // the following add leaves the parent's value as the only entry.
                        if (overrideAttributes && ((ShapeNode) item.getValue()).getAttributes().containsKey(key)) {
                            ((ShapeNode) item.getValue()).getAttributes().remove(key);
                        }
                        ((ShapeNode) item.getValue()).getAttributes().add(key, value);
                    }
                    // Bounding-box sizes are written with setItem after the branch above, so they
                    // overwrite whatever the child held, even when overrideAttributes is false.
                    if ("bounding-box-width".equals(key)) {
                        ((ShapeNode) item.getValue()).getAttributes().setItem("bounding-box-width", value);
                    }
                    if ("bounding-box-height".equals(key)) {
                        ((ShapeNode) item.getValue()).getAttributes().setItem("bounding-box-height", value);
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(childIterator, IDisposable.class)) {
                    ((IDisposable) childIterator).dispose();
                }
            }
        }

    }

    /**
     * Fills the one-element width and height arrays with the image's intrinsic size. Decoding
     * through Bitmap2 is tried first and the bitmap is disposed before returning; any exception
     * from that attempt is dropped and the size is read with ImageSizeReader instead.
     */
    private static void readImageSize(byte[] source, float[] width, float[] height) {
        try {
            Bitmap2 bitmap = new Bitmap2(new MemoryStream(source));
            try {
                width[0] = bitmap.getWidth14();
                height[0] = bitmap.getHeight10();
                return;
            } finally {
                bitmap.dispose();
            }
        } catch (Exception ignored) {
        }

        try {
            ImageSizeReader.readSize(new ByteArrayInputStream(source), width, height);
        } catch (IOException e) {
            // An IOException from the fallback reader is rethrown as the library's own IOException
            // type with the original as cause.
            throw new com.belvovio.parser.internal.c.a.i.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    /**
     * Gets the viewport of vector document
     *
     * @return The viewport
     */
    public SizeF2 getViewport() {
        // Returns the field itself, so changes a caller makes to the returned object change the
        // converter's viewport.
        return viewport;
    }

    /**
     * Sets the viewport of vector document
     */
    public void setViewport(SizeF2 value) {
        // Copies the values into the existing viewport object; a zero width or height makes
        // renderElementTree fall back to the size passed to renderElement for that axis.
        viewport.copyFrom(value);
    }

    /**
     * Walks the whole tree; for every style element it joins the cssText of its children into one
     * string and adds it to cssStyles, then still recurses into that element's children.
     */
    private void collectStyles(ShapeNode element) {
        if ("style".equals(element.tagName)) {
            String sb = StringUtils.EMPTY;
            Iterator<Entry> styleIterator = element.children.iterator();
            try {
                while (styleIterator.hasNext()) {
                    sb = StringUtils.concat(sb, ((ShapeNode) styleIterator.next().getValue()).cssText);
                }
            } finally {
                if (TypeUtils.isInstanceOf(styleIterator, IDisposable.class)) {
                    ((IDisposable) styleIterator).dispose();
                }
            }
            // One entry per style element; class lookups in resolveAttributes read from everything
            // gathered here, so this must run before resolveAttributes.
            cssStyles.add(sb);
        }
        {
            Iterator<Entry> childIterator = element.children.iterator();
            try {
                while (childIterator.hasNext()) {
                    collectStyles((ShapeNode) childIterator.next().getValue());
                }
            } finally {
                if (TypeUtils.isInstanceOf(childIterator, IDisposable.class)) {
                    ((IDisposable) childIterator).dispose();
                }
            }
        }

    }

    /**
     * Builds selector-based style sheets into styleSheetHolder, which textRenderer shares. Style
     * elements and matching link elements end the descent at that node; any other node is searched
     * through its children.
     */
    private void loadStyleSheets(ShapeNode element) {
        if ("style".equals(element.tagName)) {
            TextBuilder2 styleText = new TextBuilder2();
            {
                Iterator<Entry> iterator = element.children.iterator();
                try {
                    while (iterator.hasNext()) {
                        styleText.append(((ShapeNode) iterator.next().getValue()).cssText);
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

            // A fresh selector parser is made for each sheet with a loader context over
            // resourceLoader, and the sheet it parses from the joined text is added to the holder.
            CssSelectorNode selector = new CssSelectorParser().parse(null, new LoaderContext(resourceLoader));
            styleSheetHolder.add(selector.parse(styleText.toString()));
        } else if ("link".equals(element.tagName)) {
            // A link counts only when type is exactly "text/css", rel is exactly "stylesheet" and
            // an href is present; other link elements are neither loaded nor searched.
            if (element.getAttributes().containsKey("type") &&
                    "text/css".equals(element.getAttributes().getItem("type")) && element.getAttributes().containsKey("rel") &&
                    "stylesheet".equals(element.getAttributes().getItem("rel")) && element.getAttributes().containsKey("href")) {

                // The href is cast to String and fetched through resourceLoader; CssParser turns
                // the returned bytes into style text.
                Resource resource = resourceLoader.load(this, new ResourceLocator((String) element.getAttributes().getItem("href")));
                String styleText = CssParser.getInstance().parse(resource.getData());

                CssSelectorNode selector = new CssSelectorParser().parse(null, new LoaderContext(resourceLoader));
                styleSheetHolder.add(selector.parse(styleText));
            }
        } else {
            Iterator<Entry> iterator = element.children.iterator();
            try {
                while (iterator.hasNext()) {
                    ShapeNode child = (ShapeNode) (iterator.next().getValue());
                    // Null children are skipped in this walk.
                    if (child != null) {
                        loadStyleSheets(child);
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Resolves inheritance and references for a subtree before rendering: it records use
     * references, merges referring attributes into targets, derives bounding-box sizes, applies
     * class rules and inline styles, pushes inheritable values to children and then recurses. Defs
     * subtrees are left out here; clones taken from definitions are resolved later, during
     * rendering.
     */
    private void resolveAttributes(ShapeNode element, boolean overrideAttributes) {
        // Skip defs at all
        if ("defs".equals(element.tagName)) {
            return;
        }
        String[] supportedUseElements = {"svg", "g", "use"};
        List<String> supportedUseElementsList = Arrays.asList(supportedUseElements);

        AttributeMap attrs = element.getAttributes();

        // Collect use references
        if (attrs.containsKey("xlink:href")) {
            String useHref = attrs.getItem("xlink:href").toString();
            if (supportedUseElementsList.contains(element.tagName) && StringUtils.startsWith(useHref, "#")) {
                String useId = useHref.substring(1);
                // set_Item replaces any earlier mapping, so when several elements point at one id
                // the last one visited supplies the attributes.
                useReferences.set_Item(useId, attrs);
            }
        }

        // Resolve used reference
        if (attrs.containsKey("id")) {
            String id = attrs.getItem("id").toString();
            if (useReferences.containsKey(id)) {
                Iterator<Entry> referenceIterator = useReferences.get_Item(id).iterator();
                try {
                    while (referenceIterator.hasNext()) {
                        Entry item = referenceIterator.next();
                        if (!attrs.containsKey(item.getKey())) {
                            attrs.setItem(item.getKey(), item.getValue());
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(referenceIterator, IDisposable.class)) {
                        ((IDisposable) referenceIterator).dispose();
                    }
                }
            }

        }

        // For svg, g and use the width and height are copied to bounding-box keys, which are
        // inheritable and so reach the children in the push loop below.
        if (attrs.containsKey("width") && supportedUseElementsList.contains(element.tagName)) {
            attrs.setItem("bounding-box-width", attrs.getItem("width").toString());
        }

        if (attrs.containsKey("height") && supportedUseElementsList.contains(element.tagName)) {
            attrs.setItem("bounding-box-height", attrs.getItem("height").toString());
        }

        // Runs before the push loop, so the black fill of a text element without id, fill or
        // stroke also reaches its children such as tspan.
        if ("text".equals(element.tagName) && !attrs.containsKey("id") && !attrs.containsKey("fill") && !attrs.containsKey("stroke")) {
            attrs.add("fill", "#000000");
        }

        // The class rule text is split on ";" and each declaration on ":"; declarations without a
        // value are ignored. Each one overwrites the element's own attribute through setItem, so a
        // fill="blue" attribute with a class rule "fill:red" ends up red.
        if (attrs.containsKey("class")) {
            String[] styleProperties = StringUtils.split(cssStyles.getClassRules((String) attrs.getItem("class")), new String[]{";"}, 1);
            {
                for (String styleProperty : styleProperties) {
                    String[] propertyKeyValue = StringUtils.split(styleProperty, new String[]{":"}, 1);
                    if (propertyKeyValue.length >= 2) {
                        String key = StringUtils.trim(propertyKeyValue[0]);
                        String value = StringUtils.trim(propertyKeyValue[1]);
                        attrs.setItem(key, value);
                        // Only keys listed in INHERITED_ATTRIBUTES are pushed to the children; the
                        // others stay on this element.
                        if (AttributeFilter.isAllowed(INHERITED_ATTRIBUTES, StringUtils.concat(new String[]{",", key, ","}), true)) {
                            applyAttribute(element, key, value, overrideAttributes);
                        }
                    }
                }
            }
        }

        {
            // Every attribute is visited, including any just set from class rules; applyAttribute
            // skips keys the child already has unless overrideAttributes is true.
            Iterator<Entry> iterator = attrs.iterator();
            try {
                while (iterator.hasNext()) {
                    Entry attr = iterator.next();
                    String key = attr.getKey().toString();
                    String value = attr.getValue().toString();
                    // support for inline style
                    if ("style".equals(attr.getKey().toString())) {
                        // Inline style declarations are pushed to children when inheritable but
                        // are not written onto the element itself here.
                        String[] styleProperties = StringUtils.split(value, new String[]{";"}, 1);
                        {
                            for (String styleProperty : styleProperties) {
                                String[] propertyKeyValue = StringUtils.split(styleProperty, new String[]{":"}, 1);
                                if (propertyKeyValue.length >= 2) {
                                    String styleKey = StringUtils.trim(propertyKeyValue[0]);
                                    String styleValue = StringUtils.trim(propertyKeyValue[1]);
                                    if (AttributeFilter.isAllowed(INHERITED_ATTRIBUTES, StringUtils.concat(new String[]{",", styleKey, ","}), true)) {
                                        applyAttribute(element, styleKey, styleValue, overrideAttributes);
                                    }
                                }
                            }
                        }

                    } else {
                        if (AttributeFilter.isAllowed(INHERITED_ATTRIBUTES, StringUtils.concat(new String[]{",", attr.getKey().toString(), ","}), true)) {
                            applyAttribute(element, key, value, overrideAttributes);
                        }
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        {
            // Children are recursed into after this element has pushed its values, so each level
            // sees its parent's values before passing them on further down.
            Iterator<Entry> childIterator = element.children.iterator();
            try {
                while (childIterator.hasNext()) {
                    resolveAttributes((ShapeNode) childIterator.next().getValue(), overrideAttributes);
                }
            } finally {
                if (TypeUtils.isInstanceOf(childIterator, IDisposable.class)) {
                    ((IDisposable) childIterator).dispose();
                }
            }
        }

    }

    /**
     * Looks up or creates the handler for the element's tag, then adds every attribute the handler
     * supports that the element still lacks, taking the value from DefaultAttributes.defaults.
     * Because it runs after resolveAttributes, defaults fill only what inheritance and styles left
     * empty; the walk then continues into all children.
     */
    private void applyDefaultAttributes(ShapeNode element) {
        String tagName = element.tagName;
        ElementHandler[] handler = {null};
        boolean get = !elementHandlers.tryGetValue(tagName, handler);
        if (get) {
            String[] namespaceClassName = {null};
            // The factory reports a name through the one-element array, and the new handler is
            // cached under that name if it is not already present.
            handler[0] = ElementHandlerFactory.create(element.tagName, namespaceClassName);
            String namespaceClassName1 = namespaceClassName[0];
            if (!elementHandlers.containsKey(namespaceClassName1)) {
                elementHandlers.addItem(namespaceClassName1, handler[0]);
            }
        }

        Dictionary<String, Object> defaults = DefaultAttributes.defaults;
        IGenericList<String> supported = handler[0].getSupportedAttributes();

        AttributeMap attributes = element.getAttributes();
        for (String key : supported) {
            if (!attributes.contains(key)) {
                attributes.add(key, defaults.get_Item(key));
            }
        }
        Iterator<Entry> childIterator = element.children.iterator();
        try {
            while (childIterator.hasNext()) {
                applyDefaultAttributes((ShapeNode) childIterator.next().getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }

    }

    /**
     * Registers the direct children of a defs element. Fonts go to textRenderer, g elements
     * without an id are searched in place, clipPath elements with an id go to the renderer's
     * definitions, other elements with an id go to the style applier's id registry, and an
     * altGlyphDef with an id is mapped to its glyph reference.
     */
    private void registerDefinitions(ShapeNode element) {
        try {
            {
                Iterator<Entry> iterator = element.children.iterator();
                try {
                    while (iterator.hasNext()) {
                        Entry child = iterator.next();
                        ShapeNode childValue = (ShapeNode) child.getValue();
                        // The font check comes first, so a font element is never placed in the id
                        // registry even when it has an id.
                        if ("font".equals(childValue.tagName)) {
                            textRenderer.loadFontFace(childValue);
                        } else if ("g".equals(childValue.tagName) && !childValue.getAttributes().containsKey("id")) {
                            registerDefinitions(childValue);
                        } else if (!childValue.getAttributes().containsKey("id") || !"altGlyphDef".equals(childValue.tagName)) {
                            if (childValue.getAttributes().containsKey("id")) {
                                if ("clipPath".equals(childValue.tagName)) {
                                    shapeRenderer.getDefinitions().addItem(childValue.getAttributes().getItem("id").toString(), (ShapeNode) child.getValue());
                                } else {
                                    shapeRenderer.getStyleApplier().getIds().addItem(childValue.getAttributes().getItem("id").toString(), (ShapeNode) child.getValue());
                                }
                            }
                        } else {
                            {
                                Iterator<Entry> glyphIterator = childValue.children.iterator();
                                try {
                                    while (glyphIterator.hasNext()) {
                                        ShapeNode altDef = (ShapeNode) glyphIterator.next().getValue();
                                        // Only glyphRef children are read, and the leading "#" is
                                        // removed from the reference before it is stored.
                                        if ("glyphRef".equals(altDef.tagName)) {
                                            String glyphRef = altDef.getAttributes().getItem("xlink:href").toString();
                                            if (StringUtils.startsWith(glyphRef, "#")) {
                                                glyphRef = glyphRef.substring(1);
                                            }
                                            if (altDef.getAttributes().containsKey("xlink:href")) {
                                                // The containsKey test keeps the first glyphRef of
                                                // an altGlyphDef; later ones for the same id are
                                                // ignored.
                                                if (!textRenderer.getSymbolIds().containsKey(childValue.getAttributes().getItem("id").toString())) {
                                                    textRenderer.getSymbolIds().addItem(childValue.getAttributes().getItem("id").toString(), glyphRef);
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    if (TypeUtils.isInstanceOf(glyphIterator, IDisposable.class)) {
                                        ((IDisposable) glyphIterator).dispose();
                                    }
                                }
                            }

                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

        } catch (RuntimeException ex) {
        }

    }

    /**
     * Parses the SVG text with SvgParser and renders the resulting section.
     */
    public BoundedContainer render(String content, Size2 size) {
        return renderDocument(SvgParser.parse(content), size);
    }

    /**
     * Renders the SVG element to the display list container
     *
     * @param size The size of the target element
     */
    public BoundedContainer renderDocument(SvgSection svgDocument, Size2 size) {
        // Only the section is checked here; a null size fails later in renderElement.
        if (svgDocument == null) {
            throw new ArgumentNullException("svgSection");
        }

        // The order of these passes is required: class lookups in resolveAttributes read what
        // collectStyles gathered, and defaults are applied last so they only fill gaps left by
        // inheritance and styles.
        collectStyles(svgDocument.getRoot());
        ElementContainer container = new ElementContainer();
        SizeF2 documentSize = new SizeF2(0f, 0f);
        resolveAttributes(svgDocument.getRoot(), false);
        loadStyleSheets(svgDocument.getRoot());
        loadFontFaces(svgDocument.getRoot(), svgDocument.getName());
        applyDefaultAttributes(svgDocument.getRoot());
        // The one-element array lets renderElementTree set the document size from the root svg.
        SizeF2[] documentSizeRef = {documentSize};
        renderElement(svgDocument.getRoot(), container, size, documentSizeRef);
        documentSize = documentSizeRef[0];
        // Each axis still at zero after rendering takes the width or height of the rendered
        // content's bounds, as computed by BoundsCalculator.
        if (documentSize.getWidth() == 0 || documentSize.getHeight() == 0) {
            BoundsCalculator calculator = new BoundsCalculator();
            RectangleF2 bounds = calculator.calculate(container);
            if (documentSize.getWidth() == 0) {
                documentSize.setWidth(bounds.getWidth());
            }
            if (documentSize.getHeight() == 0) {
                documentSize.setHeight(bounds.getHeight());
            }
        }

        // Both dimensions are converted with UnitConverter.toPixels at 96.0, and the bounded
        // container takes the converted size.
        float width = (float) UnitConverter.toPixels(documentSize.getWidth(), 96.0);
        float height = (float) UnitConverter.toPixels(documentSize.getHeight(), 96.0);

        BoundedContainer boundedContainer = new BoundedContainer(width, height);

        if (container.getTransform() == null) {
            container.setTransform(new Matrix2());
        }

        // The ratio of converted to document size scales the content; when the conversion leaves a
        // value unchanged the factor on that axis is 1.
        float scaleX = width / documentSize.getWidth();
        float scaleY = height / documentSize.getHeight();

        // The scale factors are read before the pixel scaling so the section's own matrix is
        // multiplied in only when no viewBox or other transform had already scaled the root
        // container.
        float transformScaleX = container.getTransform().getScaleX();
        float transformScaleY = container.getTransform().getScaleY();
        container.getTransform().scale(scaleX, scaleY, 1);
        if (svgDocument.getMatrix() != null && transformScaleX == 1.0F && transformScaleY == 1.0F) {
            container.getTransform().multiply(svgDocument.getMatrix(), 1);
        }

        boundedContainer.setContent(container);

        return boundedContainer;
    }

    private void loadFontFaces(ShapeNode item, String baseUrl) {
        Iterator<Entry> childIterator = item.children.iterator();
        try {
            while (childIterator.hasNext()) {
                ShapeNode child = (ShapeNode) childIterator.next().getValue();
                if ("style".equals(child.tagName)) {
                    Iterator<Entry> iterator = child.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            ShapeNode style = (ShapeNode) iterator.next().getValue();
                            if (StringUtils.indexOf(StringUtils.toLowerCase(StringUtils.trim(style.cssText)), "@font-face") > -1) {
                                FontFaceLoader.load(style.cssText, baseUrl, fontResolver);
                            }
                        }
                    } finally {
                        if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
                loadFontFaces(child, baseUrl);
            }
        } finally {
            if (TypeUtils.isInstanceOf(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }

    }

    @Override
    public final void renderElement(ShapeNode element, ElementContainer result, Size2 size, SizeF2[] documentSize) {
        // Works on a clone so the caller's size is left as it was; a width or height of zero or
        // less is replaced by the SvgDefaults value for that axis.
        Size2 rootSize = size.deepClone();
        if (rootSize.getWidth() <= 0) {
            rootSize.setWidth(TypeUtils.toFloat(SvgDefaults.defaultWidth()));
        }
        if (rootSize.getHeight() <= 0) {
            rootSize.setHeight(TypeUtils.toFloat(SvgDefaults.defaultHeight()));
        }

        // Process element's children
        renderElementTree(element, result, rootSize, documentSize, this, false);
    }

    /**
     * Renders the children of shapeNode into result and recurses into each rendered child. An svg
     * node first sets up lengths, document size and any viewBox transform; children are then
     * filtered, use references expanded into clones, definitions registered instead of drawn, and
     * clipped groups wrapped in their own container. The nested flag marks that the outermost svg
     * has been handled, so only that one sizes the document.
     */
    private void renderElementTree(ShapeNode shapeNode, ElementContainer result, Size2 size, SizeF2[] documentSize, SvgRenderer converter, boolean nested) {
        // Render child nodes
        try {
            if ("svg".equals(shapeNode.tagName)) {
                boolean isRoot = false;
                // Only the first svg reached sizes the document. With an empty viewport and a size
                // of 800 by 600, an svg with width "200" and no height gives a document size of
                // 200 by 600 when both started at zero.
                if (!nested) {
                    isRoot = true;
                    nested = true;

                    // A viewport axis equal to zero falls back to the size passed in, so
                    // setViewport values win only when nonzero.
                    lengthContext.setWidth(FloatFormatter.isEqual(viewport.getWidth(), 0.0F) ? size.getWidth() : viewport.getWidth());
                    lengthContext.setHeight(FloatFormatter.isEqual(viewport.getHeight(), 0.0F) ? size.getHeight() : viewport.getHeight());

                    if (shapeNode.getAttributes().containsKey("width")) {
                        float width = lengthContext.parseLength(shapeNode.getAttributes().getItem("width").toString(), "width", shapeNode);
                        if (width > documentSize[0].getWidth()) {
                            documentSize[0].setWidth(width);
                        }
                    }
                    if (documentSize[0].getWidth() <= 0) {
                        documentSize[0].setWidth(lengthContext.getWidth());
                    }

                    if (shapeNode.getAttributes().containsKey("height")) {
                        float height = lengthContext.parseLength(shapeNode.getAttributes().getItem("height").toString(), "height", shapeNode);
                        if (height > documentSize[0].getHeight()) {
                            documentSize[0].setHeight(height);
                        }
                    }
                    if (documentSize[0].getHeight() <= 0) {
                        documentSize[0].setHeight(lengthContext.getHeight());
                    }
                }
                // "xMidYMid" is used when preserveAspectRatio is absent, and the attribute is only
                // consulted when a viewBox is present.
                String svgPresentation = "xMidYMid";
                if (shapeNode.getAttributes().containsKey("viewBox")) {
                    if (shapeNode.getAttributes().containsKey("preserveAspectRatio")) {
                        svgPresentation = (String) shapeNode.getAttributes().getItem("preserveAspectRatio");
                    }
                    // The viewBox is split on spaces or commas and used only when it gives exactly
                    // four parts, read as min-x, min-y, width and height.
                    String[] viewBox = StringUtils.split(shapeNode.getAttributes().getItem("viewBox").toString(), new String[]{" ", ","}, 1);
                    if (viewBox.length == 4) {
                        float minX = TypeUtils.toFloat(lengthContext.parseLength(viewBox[0], StringUtils.EMPTY, shapeNode));
                        float minY = TypeUtils.toFloat(lengthContext.parseLength(viewBox[1], StringUtils.EMPTY, shapeNode));
                        // The viewBox size replaces the reference size in lengthContext, so later
                        // lengths in the subtree are parsed against it; nothing here restores the
                        // earlier values after the subtree.
                        lengthContext.setWidth(lengthContext.parseLength(viewBox[2], "viewBox", shapeNode));
                        lengthContext.setHeight(lengthContext.parseLength(viewBox[3], "viewBox", shapeNode));

                        float itemWidth = lengthContext.getWidth();
                        float itemHeight = lengthContext.getHeight();

                        // The root svg maps its viewBox onto the document size; a nested svg uses
                        // its own width and height, and without them keeps the viewBox size for
                        // that axis.
                        if (isRoot) {
                            itemWidth = documentSize[0].getWidth();
                        } else if (shapeNode.getAttributes().containsKey("width")) {
                            itemWidth = lengthContext.parseLength(shapeNode.getAttributes().getItem("width").toString(), "width", shapeNode);
                        }
                        if (isRoot) {
                            itemHeight = documentSize[0].getHeight();
                        } else if (shapeNode.getAttributes().containsKey("height")) {
                            itemHeight = lengthContext.parseLength(shapeNode.getAttributes().getItem("height").toString(), "height", shapeNode);
                        }

                        Matrix2 viewBoxTransform = TransformResolver.viewBoxMatrix(new float[]{minX, minY, lengthContext.getWidth(), lengthContext.getHeight()}, itemWidth, itemHeight, svgPresentation);

                        if (result.getTransform() == null) {
                            result.setTransform(new Matrix2());
                        }

                        // The viewBox matrix is folded into the transform of the container this
                        // subtree renders into, creating an identity matrix first when there is
                        // none.
                        result.getTransform().multiply(viewBoxTransform, 1);
                    }
                }

                // Inline style on an svg is parsed into the styles map only while that map is
                // empty, after whitespace is stripped; keys already present are not replaced.
                if (shapeNode.getAttributes().containsKey("style") && shapeNode.styles.size() == 0) {
                    String[] styleProperties = StringUtils.split(SvgTextConverter.stripWhitespace(shapeNode.getAttributes().getItem("style").toString()), new String[]{";"}, 1);
                    {
                        for (String styleProperty : styleProperties) {
                            String[] propertyKeyValue = StringUtils.split(styleProperty, ':');
                            if (!shapeNode.styles.containsKey(StringUtils.trim(propertyKeyValue[0]))) {
                                shapeNode.styles.add(StringUtils.trim(propertyKeyValue[0]), StringUtils.trim(propertyKeyValue[1]));
                            }
                        }
                    }

                    if (shapeNode.styles.containsKey("position") && "absolute".equals(shapeNode.styles.getItem("position").toString())) {
                        if (shapeNode.styles.containsKey("left")) {
                            lengthContext.parseLength(shapeNode.styles.getItem("left").toString(), "left", shapeNode);
                        }
                        if (shapeNode.styles.containsKey("top")) {
                            lengthContext.parseLength(shapeNode.styles.getItem("top").toString(), "top", shapeNode);
                        }
                    }
                }
            }

            {
                // Process element's children
                for (int i = 0; i < shapeNode.children.size(); ++i) {
                    // Set when the child is replaced by a clone of a referenced definition, and
                    // passed to renderByType as asDefs.
                    boolean applyDefinitionProperties = false;
                    ShapeNode child = (ShapeNode) shapeNode.children.get(Integer.valueOf(i));
                    // Pattern elements and children whose visibility, passed through
                    // Base64.getNamespace, is "hidden" or "collapse" are skipped together with
                    // their whole subtree.
                    if ("pattern".equals(child.tagName) || (child.getAttributes().containsKey("visibility")
                            && ("hidden".equals(Base64.getNamespace(child.getAttributes().getItem("visibility"))) || "collapse".equals(Base64.getNamespace(child.getAttributes().getItem("visibility")))))) {
                        continue;
                    }
                    // A use whose reference, with every "#" removed, names a registered id is
                    // expanded: a clone of the registered node is made, adjusted and rendered in
                    // place of the use element.
                    if ("use".equals(child.tagName) &&
                            child.getAttributes().containsKey("xlink:href") && shapeRenderer.getStyleApplier().getIds().
                            containsKey(StringUtils.replace(child.getAttributes().getItem("xlink:href").toString(), "#", StringUtils.EMPTY))) {
                        String id = StringUtils.replace(child.getAttributes().getItem("xlink:href").toString(), "#", StringUtils.EMPTY);
                        ShapeNode newChild = (ShapeNode) ((ShapeNode) shapeRenderer.getStyleApplier().
                                getIds().get_Item(id)).cloneNode();

                        // A rect clone without x or y gets "0", so the use element's x and y,
                        // which are not copied below, cannot move it twice.
                        if ("rect".equals(newChild.tagName) && !newChild.getAttributes().containsKey("x")) {
                            newChild.getAttributes().add("x", "0");
                        }
                        if ("rect".equals(newChild.tagName) && !newChild.getAttributes().containsKey("y")) {
                            newChild.getAttributes().add("y", "0");
                        }

                        // The clone is appended as the last child of the use element.
                        child.children.insert(Integer.valueOf(child.children.size()), newChild);

                        if (child.getAttributes().containsKey("width") && !child.getAttributes().containsKey("bounding-box-width")) {
                            child.getAttributes().add("bounding-box-width", child.getAttributes().getItem("width").toString());
                        }

                        if (child.getAttributes().containsKey("height") && !child.getAttributes().containsKey("bounding-box-height")) {
                            child.getAttributes().add("bounding-box-width", child.getAttributes().getItem("height").toString());
                        }

                        // The use element's x and y are parsed against the parent node and turned
                        // into a translate below, instead of being copied to the clone.
                        float x = 0;
                        float y = 0;
                        if (child.getAttributes().containsKey("x")) {
                            x = lengthContext.parseLength(child.getAttributes().getItem("x").toString(), StringUtils.EMPTY, shapeNode);
                        }
                        if (child.getAttributes().containsKey("y")) {
                            y = lengthContext.parseLength(child.getAttributes().getItem("y").toString(), StringUtils.EMPTY, shapeNode);
                        }
                        // Only a nonzero offset adds a transform, appended after any existing one;
                        // x="10" y="5" on a use with "rotate(45)" gives "rotate(45) translate(10
                        // 5)".
                        if (x != 0.0f || y != 0.0f) {
                            String transform = StringUtils.concat(new String[]{" translate(",
                                    FloatFormatter.format(x, Culture.getInvariant()), " ", FloatFormatter.format(y, Culture.getInvariant()), ")"});
                            if (child.getAttributes().containsKey("transform")) {
                                child.getAttributes().setItem("transform", child.getAttributes().getItem("transform") + transform);
                            } else {
                                child.getAttributes().add("transform", transform);
                            }
                        }
                        {
                            Iterator<Entry> attributeIterator = child.getAttributes().iterator();
                            try {
                                while (attributeIterator.hasNext()) {
                                    Entry attr = attributeIterator.next();
                                    // Apart from fill and stroke, the use element's attributes
                                    // only fill keys the clone lacks, so the clone keeps its own
                                    // values for those.
                                    if (!"x".equals(attr.getKey().toString()) && !"y".equals(attr.getKey().toString())) {
                                        // The styling attributes are in the initial <use> element take precedence over the styling attributes in the referenced object.
                                        if ("fill".equals(attr.getKey().toString()) && newChild.getAttributes().containsKey(attr.getKey().toString())) {
                                            newChild.getAttributes().remove(attr.getKey().toString());
                                        }
                                        if ("stroke".equals(attr.getKey().toString()) && newChild.getAttributes().containsKey(attr.getKey().toString())) {
                                            newChild.getAttributes().remove(attr.getKey().toString());
                                        }
                                        if (!newChild.getAttributes().containsKey(attr.getKey().toString())) {
                                            newChild.getAttributes().add(attr.getKey().toString(), attr.getValue().toString());
                                        }
                                    }
                                }
                            } finally {
                                if (TypeUtils.isInstanceOf(attributeIterator, IDisposable.class)) {
                                    ((IDisposable) attributeIterator).dispose();
                                }
                            }
                        }

                        // From here the clone stands in for the use element; resolveAttributes
                        // pushes its merged attributes down to the clone's children without
                        // overriding theirs.
                        child = newChild;
                        applyDefinitionProperties = true;
                        resolveAttributes(child, false);
                    }

                    // A tref whose target is known is skipped.
                    if ("tref".equals(child.tagName) &&
                            child.getAttributes().containsKey("xlink:href") && shapeRenderer.getStyleApplier().getIds().
                            containsKey(StringUtils.replace(child.getAttributes().getItem("xlink:href").toString(), "#", StringUtils.EMPTY))) {
                        continue;
                    }

                    // clipPath elements, in exact or all-lowercase spelling, are registered under
                    // their id and not drawn.
                    if ("clipPath".equals(child.tagName) || StringUtils.areEqual(child.tagName, StringUtils.toLowerCase("clipPath"))) {
                        shapeRenderer.getDefinitions().addItem((String) child.getAttributes().getItem("id"), child);
                    } else if ("defs".equals(child.tagName)) {
                        // Definitions are registered but not drawn; their entries become available
                        // to later use elements, references and clip paths.
                        registerDefinitions(child);
                    } else if ("style".equals(child.tagName)) {
                        // style elements are not rendered
                    } else {
                        ElementContainer parent = result;
                        // A g with clip-path gets a new container holding the clip built by
                        // shapeRenderer, added to result; the group's transform is also set on
                        // that clip, and the child and its subtree render into this container
                        // until result is restored.
                        if (child.getAttributes().containsKey("clip-path") && "g".equals(child.tagName)) {
                            AttributeMap attrs = child.getAttributes();
                            ElementContainer parentElement = new ElementContainer();
                            parentElement.addChild(shapeRenderer.getClip(documentSize[0].deepClone(), child));
                            result.addChild(parentElement);
                            if (parentElement.getClip() != null && attrs.containsKey("transform")) {
                                Matrix2 transform = TransformMatrix.toMatrix(transformResolver.resolve(attrs.getItem("transform").toString(), documentSize[0]));
                                parentElement.getClip().setTransform(transform);
                            }
                            ElementAttributes.apply(parentElement, child);
                            result = parentElement;
                        } else if ("g".equals(child.tagName)) {
                            ElementContainer parentElement = new ElementContainer();
                            ElementAttributes.apply(parentElement, child);
                            if (!parentElement.isVisible()) {
                                continue;
                            }
                        }
                        // The child itself is drawn first, then its descendants are rendered into
                        // the same container.
                        renderByType(child, result, documentSize[0], applyDefinitionProperties, true, converter);
                        renderElementTree(child, result, size, documentSize, converter, nested);
                        // Restores the outer container after a clipped group so later siblings are
                        // not placed inside its clip.
                        result = parent;
                    }
                }
            }

        } catch (RuntimeException ex) {
            DiagnosticLog.log(ex);
        }
    }

    /**
     * Returns false only when the inline style has a "media" declaration whose value is none of
     * "all", "print" or "screen", compared ignoring case; "media:handheld" gives false,
     * "media:Print" and a style without media give true.
     */
    private static boolean isMediaApplicable(ShapeNode child) {
        if (!child.getAttributes().containsKey("style")) {
            return true;
        }

        String[] styleProperties = StringUtils.split(child.getAttributes().getItem("style").toString(), new String[]{";"}, 1);
        {
            for (String stylePropertyStr : styleProperties) {
                String[] stuleProperty = StringUtils.split(stylePropertyStr, new String[]{":"}, 1);
                String key = StringUtils.trim(stuleProperty[0]);
                String value = StringUtils.EMPTY;
                if (stuleProperty.length > 1) {
                    value = StringUtils.trim(stuleProperty[1]);
                }

                if ("media".equals(key) && !(StringUtils.equalsIgnoreCase(value, "all") || StringUtils.equalsIgnoreCase(value, "print") || StringUtils.equalsIgnoreCase(value, "screen"))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Renders SVG element of different types
     *
     * @param element  SVG element being processed
     * @param container The display list container
     * @param viewport Current viewport of an element
     * @param asDefs   Is true if the element was taken from a referenced definition
     * @param nested   Is true if object is nested within another object
     */
    void renderByType(ShapeNode element, ElementContainer container, SizeF2 viewport, boolean asDefs, boolean nested, SvgRenderer converter) {
        // Registers the element's id with every "#" removed before anything else, so even elements
        // filtered out by media are registered; the first element registered for an id keeps it.
        try {
            if (element.getAttributes().containsKey("id")) {
                String id = StringUtils.replace(element.getAttributes().getItem("id").toString(), "#", StringUtils.EMPTY);
                if (!shapeRenderer.getStyleApplier().getIds().containsKey(id)) {
                    shapeRenderer.getStyleApplier().getIds().addItem(id, element);
                }
            }

            if (!isMediaApplicable(element)) {
                return;
            }

            // Names not in the table, and "feBlend" and the attribute names past "symbol", fall to
            // the default case and draw nothing.
            int elementTypeIndex = SUPPORTED_ELEMENTS.indexOf(element.tagName);
            switch (elementTypeIndex) {
                case 0:
                    // An "a" element draws nothing itself; its children are drawn by
                    // renderElementTree.
                    renderPlaceholder(element, converter);
                    break;
                case 1:
                    // Most cases pass a clone of the viewport so a renderer's changes to it stay
                    // local; the polyline case passes it as it is.
                    shapeRenderer.renderElement(element, container, viewport.deepClone(), asDefs, converter);
                    break;
                case 2:
                    shapeRenderer.renderDrawable(element, container, viewport.deepClone(), converter);
                    break;
                case 3:
                    renderImage(element, container, viewport.deepClone());
                    break;
                case 4:
                    shapeRenderer.renderLineElement(element, container, viewport.deepClone(), converter);
                    break;
                case 5:
                    renderEmpty(element);
                    break;
                case 6:
                    shapeRenderer.renderShape(element, container, viewport.deepClone(), converter);
                    break;
                case 7:
                    // Polygon and polyline share renderContainer and differ only in the boolean,
                    // true for polygon.
                    shapeRenderer.renderContainer(element, container, viewport.deepClone(), true, converter);
                    break;
                case 8:
                    shapeRenderer.renderContainer(element, container, viewport, false, converter);
                    break;
                case 9:
                    AttributeMap styleMap = element.getStyles();
                    // A stroke-width of "-1" in the styles map is replaced by "1" before the rect
                    // is drawn.
                    if (styleMap.containsKey("stroke-width") && "-1".equals(styleMap.getItem("stroke-width"))) {
                        styleMap.remove("stroke-width");
                        styleMap.add("stroke-width", "1");
                    }
                    shapeRenderer.renderPrimitive(element, container, viewport.deepClone(), nested, converter);
                    break;
                case 10:
                    // Raw text is drawn according to its parent: under text or altGlyph it is
                    // added as text, under tspan as positioned text, and under any other parent
                    // nothing is drawn.
                    if ("text".equals(element.getParent().tagName) || "altGlyph".equals(element.getParent().tagName)) {
                        textRenderer.addText(element, container, viewport, converter);
                    }
                    if ("tspan".equals(element.getParent().tagName)) {
                        textRenderer.addPositionedText(element, container, viewport, converter);
                    }
                    break;
                case 11:
                    // A text element resets the use offset and reads its position; its characters
                    // are drawn when its rawText children are reached.
                    textRenderer.setUseOffset(0.0F);
                    textRenderer.readPosition(element, viewport.deepClone());
                    break;
                case 12:
                    textRenderer.addPositionedText(element, container, viewport.deepClone(), converter);
                    break;
                case 13:
                    textRenderer.addUseElement(element, container, viewport.deepClone(), converter);
                    break;
                case 14:
                    renderReference(element, container, viewport.deepClone(), converter);
                    break;
                case 15:
                    // A symbol's children are dispatched here with the same flags and viewport.
                    Iterator<Entry> iterator = element.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            renderByType((ShapeNode) iterator.next().getValue(), container, viewport, asDefs, nested, converter);
                        }
                    } finally {
                        if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }

                    break;
                default:
                    break;
            }
        } catch (RuntimeException ex) {
        }

    }

    /**
     * Copies each listed attribute that the source has and the target lacks; the target's own
     * values are kept.
     */
    private static void copyAttributes(ShapeNode source, ShapeNode target, String[] attributesToCopy) {
        for (String attr : attributesToCopy) {
            if (source.getAttributes().containsKey(attr) && !target.getAttributes().containsKey(attr)) {
                target.getAttributes().add(attr, source.getAttributes().getItem(attr));
            }
        }
    }

    /**
     * Two passes so every named result is registered before any blend reads its inputs, which lets
     * a blend refer to a result defined after it. An feImage with a result also takes the filter's
     * x, y, width and height unless it has its own.
     */
    private void collectFilterResults(ShapeNode element, ElementContainer container, SizeF2 documentSize) {
        {
            for (int i = 0; i < element.children.size(); ++i) {
                ShapeNode currentElement = (ShapeNode) element.children.get(Integer.valueOf(i));
                if (currentElement.getAttributes().containsKey("result")) {
                    if ("feImage".equals(currentElement.tagName)) {
                        String[] attributesToCopy = {"x", "y", "width", "height"};
                        copyAttributes(element, currentElement, attributesToCopy);
                    }
                    filterResults.addItem((String) currentElement.getAttributes().getItem("result"), currentElement);
                }
            }
        }

        {
            for (int i = 0; i < element.children.size(); ++i) {
                ShapeNode currentElement = (ShapeNode) element.children.get(Integer.valueOf(i));
                // Index 16 in SUPPORTED_ELEMENTS is "feBlend", so only blend primitives have their
                // inputs rendered.
                if (SUPPORTED_ELEMENTS.indexOf(currentElement.tagName) == 16) {
                    applyFilterInputs(currentElement, container, documentSize.deepClone());
                }
            }
        }
    }

    /**
     * Renders the primitives named by "in" and then "in2" as images, in that order; an input
     * without image data adds nothing, because renderImage adds a node only when data was loaded.
     */
    private void applyFilterInputs(ShapeNode element, ElementContainer container, SizeF2 viewport) {
        if (element.getAttributes().containsKey("in") && filterResults.containsKey((String) element.getAttributes().getItem("in"))) {
            ShapeNode filter = (ShapeNode) filterResults.get_Item(element.getAttributes().getItem("in").toString());
            // The blend's mode is added to the input node, which renderImage then applies with the
            // node's other attributes.
            if (element.getAttributes().containsKey("mode")) {
                filter.getAttributes().add("mode", element.getAttributes().getItem("mode").toString());
            }
            filterCounter++;
            renderImage(filter, container, viewport.deepClone());
        }
        if (element.getAttributes().containsKey("in2") && filterResults.containsKey((String) element.getAttributes().getItem("in2"))) {
            ShapeNode filter = (ShapeNode) filterResults.get_Item(element.getAttributes().getItem("in2").toString());
            if (element.getAttributes().containsKey("mode")) {
                filter.getAttributes().add("mode", element.getAttributes().getItem("mode").toString());
            }
            // The "in2" input takes the counter value before the increment as its order; starting
            // from 0, "in" is drawn, the counter becomes 1, "in2" gets order 1, and the counter
            // ends at 2.
            filter.order = filterCounter;
            filterCounter++;
            renderImage(filter, container, viewport.deepClone());
        }
    }

    /**
     * Renders the 'use' element type
     *
     * @param element The SVG element being processed
     * @param container  The display list container
     * @param viewport Current viewport of the nested SVG
     */
    void renderReference(ShapeNode element, ElementContainer container, SizeF2 viewport, SvgRenderer converter) {
        try {
            String useId = StringUtils.EMPTY;
            if (element.getAttributes().containsKey("xlink:href")) {
                useId = StringUtils.replace(element.getAttributes().getItem("xlink:href").toString(), "#", StringUtils.EMPTY);
            }
            if (shapeRenderer.getStyleApplier().getIds().containsKey(useId)) {
                ShapeNode definition = (ShapeNode) shapeRenderer.getStyleApplier().getIds().get_Item(useId);
                renderByType(definition, container, viewport.deepClone(), false, true, converter);
            }

            if (element.getAttributes().containsKey("filter")) {
                // The filter id is extracted from the attribute by SvgElementConverter.extractId
                // and looked up in the same id registry as other definitions.
                String filterId = SvgElementConverter.extractId(element.getAttributes().getItem("filter").toString());
                ShapeNode filter = (ShapeNode) shapeRenderer.getStyleApplier().getIds().get_Item(filterId);
                collectFilterResults(filter, container, viewport.deepClone());
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Renders nothing
     *
     * @param element The SVG element being processed
     */
    void renderPlaceholder(ShapeNode element, SvgRenderer converter) {
        // Do nothing
    }

    /**
     * Renders the SVG image element
     *
     * @param element The SVG element being processed
     * @param container  Display list container
     * @param viewport Current viewport of the nested SVG
     */
    void renderImage(ShapeNode element, ElementContainer container, SizeF2 viewport) {
        try {
            float x = 0;
            float y = 0;
            float width = 0.0f;
            float height = 0.0f;
            byte[] imageData = new byte[0];

            Iterator<Entry> propertyIterator = element.getAttributes().iterator();
            try {
                while (propertyIterator.hasNext()) {
                    Entry property = propertyIterator.next();
                    // Parse length parameters for viewport and load the referenced image data
                    switch (SUPPORTED_ELEMENTS.indexOf(property.getKey().toString())) {
                        case 17: {
                            x = lengthContext.parseLength(element.getAttributes().getItem("x").toString(),
                                    "x", element, viewport);
                            break;
                        }
                        case 18: {
                            y = lengthContext.parseLength(element.getAttributes().getItem("y").toString(),
                                    "y", element, viewport);
                            break;
                        }
                        case 19: {
                            width = lengthContext.parseLength(element.getAttributes().getItem("width").toString(),
                                    "width", element, viewport);
                            break;
                        }
                        case 20: {
                            height = lengthContext.parseLength(element.getAttributes().getItem("height").toString(),
                                    "height", element, viewport);
                            break;
                        }
                        case 21:
                        // Either href form is loaded as a DataResource through resourceLoader;
                        // when both are present the one iterated later replaces the earlier data.
                        case 22: {
                            Resource resource = resourceLoader.load(this,
                                    new DataResource(element.getAttributes().getItem(property.getKey().toString()).toString()));
                            imageData = resource.getData();
                            break;
                        }
                        default:
                            break;
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(propertyIterator, IDisposable.class)) {
                    ((IDisposable) propertyIterator).dispose();
                }
            }

            if (imageData.length > 0) {
                ElementContainer outer = new ElementContainer();
                // The element's transform is resolved against the viewport and set on a wrapping
                // container, not on the image node.
                if (element.getAttributes().containsKey("transform")) {
                    outer.setTransform(TransformMatrix.toMatrix(transformResolver.resolve(element.getAttributes().get("transform").toString(), viewport)));
                }

                float rawWidth = 0f;
                float rawHeight = 0f;
                float[] widthRef = {rawWidth};
                float[] heightRef = {rawHeight};
                // The intrinsic size comes from decoding the bytes, with the header reader as
                // fallback.
                readImageSize(imageData, widthRef, heightRef);
                rawWidth = widthRef[0];
                rawHeight = heightRef[0];

                RectangleF2 imageBounds = new RectangleF2(x, y, width, height);
                // Default alignment "xMidYMid" is used when the element has no preserveAspectRatio
                // of its own.
                RectangleF2 target = TransformResolver.aspectRect(rawWidth, rawHeight,
                        imageBounds,
                        element.getAttributes().containsKey("preserveAspectRatio") ?
                                (String) element.getAttributes().getItem("preserveAspectRatio") : "xMidYMid");


                // The placement rectangle is fitted into the declared box and only its position is
                // given to the ImageNode, together with the raw bytes.
                RectangleF2 image = target.fit(imageBounds);
                outer.addChild(new ImageNode(image.getX(), image.getY(), imageData));

                // Element attributes are applied to the wrapping container, which is then added to
                // the target container.
                ElementAttributes.apply(outer, element);
                container.addChild(outer);
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Used for foreignObject elements, which produce no display-list output.
     */
    void renderEmpty(ShapeNode element) {
    }

    @Override
    public void dispose() {
        // Releases the font provider, including faces registered from font elements and @font-face
        // rules.
        fontResolver.release();
    }

}
