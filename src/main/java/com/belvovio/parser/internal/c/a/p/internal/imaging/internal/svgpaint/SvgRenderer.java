package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgpaint;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleEngine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleEngineFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathScaler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TransformCalculator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.VisualElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageinfo.ImageSizeReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.SvgParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p548.PathRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.defaults.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.presentation.FontFaceParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.presentation.PresentationDefaults;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.presentation.StyleApplier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.SvgDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.FontDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.elements.ElementStyle;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.LoadResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.LoadSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * SVG rendering core — coordinates style resolution, shape rendering, and text rendering.
 */
public class SvgRenderer implements PathRenderer, Disposable {
	// Element and attribute names; their index selects the case in the switch statements
	private static final KeyIndex elementTypes = new KeyIndex("a", "circle", "ellipse", "image", "line", "foreignObject",
			"path", "polygon", "polyline", "rect", "rawText", "text", "tspan", "altGlyph", "use", "symbol", "feBlend",
			"x", "y", "width", "height", "href", "xlink:href");
	private static final String boundingBoxWidthAttr = "bounding-box-width";
	private static final String boundingBoxHeightAttr = "bounding-box-height";
	// Comma-delimited list of presentation attributes that cascade to child elements;
	// a name is looked up with ',' on each side.
	private static final String presentationAttrs = ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
	static float defaultFontSize = 16.0f;

	// Filter primitives keyed by their result name
	private final DictionaryMap<String, Graphics2> filterResults = new DictionaryMap<String, Graphics2>();
	private final CssParser cssParser = new CssParser();
	private static final String styleAttr = "style";
	private static final String viewBoxAttr = "viewBox";
	private static final String visibilityAttr = "visibility";
	private static final String strokeWidthAttr = "stroke-width";
	private int filterCounter = 0;
	private final LengthResolver lengthResolver;
	private final BooleanItem transformParser;
	private final SvgRenderer2 shapeRenderer;
	private final SvgTextRenderer textRenderer;
	private final StyleSheet styleSheet;
	private DataLoader resourceLoader;
	private final DictionaryMap<String, FontDictionary> useReferences = new DictionaryMap<String, FontDictionary>();
	private final SizeF2 defaultViewport = SizeF2.EMPTY.copy();
	private final DictionaryMap<String, ElementStyle> fontsByFamily;
	private final FontFactory fontManager;
	private float clipOpacity = Float.POSITIVE_INFINITY;

	/**
	 * Initializes a new instance of the class.
	 */
	public SvgRenderer() {
		this(new DataUriLoader());
	}

	/**
	 * Initializes a new instance of the {@link SvgRenderer}
	 *             class with a specified resource loader. <param name="resourceLoader">The
	 *             resource loader that is used to load external
	 *             resources (for example, external fonts).</param>
	 */
	public SvgRenderer(DataLoader resourceLoader) {
		this.resourceLoader = resourceLoader;
		this.styleSheet = new StyleSheet();
		this.lengthResolver = new LengthResolver();
		this.transformParser = new BooleanItem(this.lengthResolver);
		this.shapeRenderer = new SvgRenderer2(this, this.lengthResolver, this.transformParser);
		this.fontManager = new FontFactory(FontFactory.getDefault());
		this.textRenderer = new SvgTextRenderer(this.shapeRenderer, this.lengthResolver, this.transformParser,
				this.resourceLoader, this.styleSheet, this.fontManager);
		this.fontsByFamily = new DictionaryMap<String, ElementStyle>();
	}

	/**
	 * Propagates a presentation attribute from a container element down to its direct children. {@code transform}
	 * values are composed (outer-to-inner); {@code x}/{@code y} are only passed on from g/svg/symbol/image elements
	 * and only when the child has no own value; {@code clip-path} is never passed on.
	 */
	private static void applyStyleProperty(Graphics2 element, String name, String value, boolean override) {
		Iterator<FontDictionaryEntry> tempEnumerator;
		tempEnumerator = element.children.iterator();
		try {
			while (tempEnumerator.hasNext()) {
				FontDictionaryEntry child = tempEnumerator.next();
				FontDictionary attrs = ((Graphics2) child.getValue()).getAttributes();
				if ("transform".equals(name)) {
					// The inherited transform is applied before the child's own transform (outer-to-inner ordering).
					if (attrs.containsKey("transform")) {
						String existing = attrs.lookup("transform").toString();
						// The inherited value is placed first. A parent "translate(5 0)" over a
						// child "scale(2)" gives "translate(5 0) scale(2)".
						attrs.set(name, StringUtils.concat(value, " ", existing));
					} else {
						attrs.set(name, value);
					}
				} else if ("x".equals(name) || "y".equals(name)) {
					// Only positioning containers pass their coordinates on.
					if (("g".equals(element.tagName) || "svg".equals(element.tagName)
							|| "symbol".equals(element.tagName) || "image".equals(element.tagName))
							&& !attrs.containsKey(name)) {
						attrs.add(name, value);
					}
				} else if ("clip-path".equals(name)) {
					// skip
				} else if (!attrs.containsKey(name) || override) {
					// Remove-then-add ensures replacement semantics when an existing value is overridden.
					if (override && attrs.containsKey(name)) {
						attrs.remove(name);
					}
					attrs.add(name, value);
				}
				// Bounding-box sizes always overwrite the child's value.
				if (boundingBoxWidthAttr.equals(name)) {
					attrs.set(boundingBoxWidthAttr, value);
				}
				if (boundingBoxHeightAttr.equals(name)) {
					attrs.set(boundingBoxHeightAttr, value);
				}
			}
		} finally {
			if (TypeUtils.isInstance(tempEnumerator, Disposable.class))
				((Disposable) tempEnumerator).dispose();
		}

	}

	/**
	 * Reads the pixel dimensions from a raster image byte array. Tries a {@link Bitmap2} first and falls back
	 * to {@link ImageSizeReader} when the bitmap cannot be loaded.
	 */
	private static void readImageSize(byte[] imageData, float[] width, float[] height) {
		try {
			// Any failure while decoding the bitmap, not only an I/O error, sends the size lookup
			// to the header reader below.
			Bitmap2 bitmap = new Bitmap2(new MemoryStream2(imageData));
			try {
				width[0] = bitmap.getWidth();
				height[0] = bitmap.getHeight();
			} finally {
				// The bitmap is disposed even when reading its size throws.
				bitmap.dispose();
			}
			// Returning here keeps the header reader from overwriting the sizes the bitmap gave.
			return;
		} catch (Exception ignored) {
			// Fall through to the header-byte path.
		}
		try {
			ImageSizeReader.readSize(new ByteArrayInputStream(imageData), width, height);
		} catch (IOException exception) {
			// A checked I/O failure from the header reader is rethrown as the library's unchecked
			// IO exception, keeping the original as the cause.
			throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.IOException(
					exception.getMessage(), exception);
		}
	}

	/**
	 * Gets viewport size used when building the output template.
	 */
	public SizeF2 getViewport() {
		return defaultViewport;
	}

	/**
	 * Sets viewport size used when building the output template.
	 */
	public void setViewport(SizeF2 value) {
		SizeF2 tempVar = value;
		// The value's fields are copied into the held instance, so a later change to the caller's
		// object does not reach the renderer.
		tempVar.copyTo(defaultViewport);
	}

	/**
	 * Recursively walks all {@code <style>} elements and registers their text in the CSS parser.
	 * Each {@code <style>} element's text content is combined and passed to the CSS parser.
	 */
	private void parseStyleElements(Graphics2 node) {
		if ("style".equals(node.tagName)) {
			// Collect all text content from the style element's children
			String cssText = StringUtils.EMPTY;
			Iterator<FontDictionaryEntry> tempEnumerator;
			tempEnumerator = node.children.iterator();
			try {
				while (tempEnumerator.hasNext()) {
					FontDictionaryEntry child = tempEnumerator.next();
					// Concatenate all raw text content from style element children
					cssText = StringUtils.concat(cssText, ((Graphics2) child.getValue()).text);
				}
			} finally {
				if (TypeUtils.isInstance(tempEnumerator, Disposable.class))
					((Disposable) tempEnumerator).dispose();
			}
			// Parse the collected CSS text for class-based styling
			cssParser.parse(cssText);
		}

		Iterator<FontDictionaryEntry> tempEnumerator2;
		tempEnumerator2 = node.children.iterator();
		try {
			while (tempEnumerator2.hasNext()) {
				FontDictionaryEntry child = tempEnumerator2.next();
				// Process child elements
				parseStyleElements((Graphics2) child.getValue());
			}
		} finally {
			if (TypeUtils.isInstance(tempEnumerator2, Disposable.class))
				((Disposable) tempEnumerator2).dispose();
		}
	}

	/**
	 * Processes {@code <style>} elements that contain CSS rules and registers them in the style sheet.
	 * Also processes {@code <link rel="stylesheet">} elements by loading the referenced CSS file.
	 */
	private void processStyleElement(Graphics2 node) {
		// Check if this is a style element with CSS text content
		if ("style".equals(node.tagName)) {
			// Build CSS text content from all child text elements
			StringAccumulator cssContent = new StringAccumulator();
			Iterator<FontDictionaryEntry> tempEnumerator;
			tempEnumerator = node.children.iterator();
			try {
				while (tempEnumerator.hasNext()) {
					FontDictionaryEntry child = tempEnumerator.next();
					cssContent.append(((Graphics2) child.getValue()).text);
				}
			} finally {
				if (TypeUtils.isInstance(tempEnumerator, Disposable.class))
					((Disposable) tempEnumerator).dispose();
			}
			// Parse the collected text as CSS and merge into the style sheet
			StyleEngine parser = new StyleEngineFactory().create(null, new StyleContext(resourceLoader));
			styleSheet.add(parser.parse(cssContent.toString()));
			return;
		}

		// Check if this is a link element with stylesheet reference
		if ("link".equals(node.tagName)) {
			// Only process text/css stylesheets
			if (node.getAttributes().containsKey("type")
					&& "text/css".equals(node.getAttributes().lookup("type"))) {
				// Check for stylesheet relation
				if (node.getAttributes().containsKey("rel")
						&& "stylesheet".equals(node.getAttributes().lookup("rel"))) {
					// Get the CSS file URL from the href attribute
					if (node.getAttributes().containsKey("href")) {
						String cssUrl = (String) node.getAttributes().lookup("href");

						// Load CSS content using the resource loader
						LoadResult loadResult = resourceLoader.load(this, new LoadSource(cssUrl));
						// The loaded bytes are decoded with the default encoding, whatever charset
						// the stylesheet declares.
						String cssContent = Encoding2.getDefault().decode(loadResult.getData());

						// Parse the loaded CSS and merge into the style sheet
						StyleEngine parser = new StyleEngineFactory().create(null, new StyleContext(resourceLoader));
						styleSheet.add(parser.parse(cssContent));
					}
				}
			}
			// A link element's children are never visited, whether or not it was loaded.
			return;
		}

		// Process child elements
		Iterator<FontDictionaryEntry> tempEnumerator2;
		tempEnumerator2 = node.children.iterator();
		try {
			while (tempEnumerator2.hasNext()) {
				FontDictionaryEntry child = tempEnumerator2.next();
				// Null children are skipped here only; the other tree walks cast every child and
				// would fail on a null.
				if (child.getValue() == null)
					continue;
				processStyleElement((Graphics2) child.getValue());
			}
		} finally {
			if (TypeUtils.isInstance(tempEnumerator2, Disposable.class))
				((Disposable) tempEnumerator2).dispose();
		}
	}

	/**
	 * Prepares the element tree for rendering: resolves {@code xlink:href}, applies CSS class
	 * styling and cascades supported presentation attributes to child elements.
	 */
	private void preprocessElement(Graphics2 element, boolean setStyle) {
		// Skip <defs> subtree: definitions are collected separately by collectDefinitions.
		if ("defs".equals(element.tagName)) {
			// Elements under defs get no cascading or class styling in this pass.
			return;
		}

		// Container elements whose width/height become bounding-box sizes.
		List<String> boundingBoxElements = Arrays.asList("svg", "g", "use");

		FontDictionary attrs = element.getAttributes();
		// A container referencing "#id" records its attributes under the referenced id.
		if (attrs.containsKey("xlink:href")) {
			String refKey = attrs.lookup("xlink:href").toString();
			if (boundingBoxElements.contains(element.tagName) && StringUtils.startsWith(refKey, "#")) {
				// Only "#id" references on svg, g or use elements are recorded; the map value is
				// this element's own attribute dictionary, not a copy, so later edits to it are
				// seen through the map.
				useReferences.set_Item(StringUtils.substringFrom(refKey, 1), attrs);
			}
		}

		// An element whose id was referenced receives the referencing element's attributes it lacks.
		if (attrs.containsKey("id")) {
			String idKey = attrs.lookup("id").toString();
			// The referenced element must come later in document order than the referencing one,
			// since the map is filled while walking the tree top-down.
			if (useReferences.containsKey(idKey)) {
				Iterator<FontDictionaryEntry> tempEnumerator;
				tempEnumerator = useReferences.get_Item(idKey).iterator();
				try {
					while (tempEnumerator.hasNext()) {
						FontDictionaryEntry item = tempEnumerator.next();
						// Attributes the element already has take precedence; only missing keys
						// are taken from the referencing element.
						if (!attrs.containsKey(item.getKey())) {
							attrs.set(item.getKey(), item.getValue());
						}
					}
				} finally {
					if (TypeUtils.isInstance(tempEnumerator, Disposable.class))
						((Disposable) tempEnumerator).dispose();
				}
			}
		}

		if (attrs.containsKey("width") && boundingBoxElements.contains(element.tagName)) {
			attrs.set(boundingBoxWidthAttr, attrs.lookup("width").toString());
		}

		if (attrs.containsKey("height") && boundingBoxElements.contains(element.tagName)) {
			attrs.set(boundingBoxHeightAttr, attrs.lookup("height").toString());
		}

		// A text element with no id, fill or stroke gets a black fill before class styles are
		// applied, so a class rule can still replace it.
		if ("text".equals(element.tagName) && !attrs.containsKey("id") && !attrs.containsKey("fill")
				&& !attrs.containsKey("stroke")) {
			attrs.add("fill", "#000000");
		}

		// CSS class: each "property: value" pair of the matching rule is stored on the element
		// and presentation attributes are also cascaded to the children.
		if (attrs.containsKey("class")) {
			// The class is resolved through the CSS parser filled by parseStyleElements, which
			// therefore has to run before this method.
			String[] properties = StringUtils.split(cssParser.resolveClass((String) attrs.lookup("class")),
					new String[] { ";" }, 1);
			for (String property : properties) {
				String[] pair = StringUtils.split(property, new String[] { ":" }, 1);
				if (pair.length < 2) {
					continue;
				}
				String key = StringUtils.trim(pair[0]);
				String value = StringUtils.trim(pair[1]);
				attrs.set(key, value);
				// The key is wrapped in commas before the lookup so that a name matches only a
				// whole entry of the list, not part of a longer name.
				if (ArgumentValidator.containsItem(presentationAttrs, StringUtils.concat(",", key, ","), true)) {
					applyStyleProperty(element, key, value, setStyle);
				}
			}
		}

		// Presentation attributes are cascaded to the children.
		Iterator<FontDictionaryEntry> tempEnumerator2;
		tempEnumerator2 = attrs.iterator();
		try {
			while (tempEnumerator2.hasNext()) {
				FontDictionaryEntry entry = tempEnumerator2.next();
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();
				// Inline style entries are handled apart from plain attributes; any other
				// attribute named in the presentation list is cascaded as it stands.
				if (styleAttr.equals(entry.getKey().toString())) {
					String[] properties = StringUtils.split(value, new String[] { ";" }, 1);
					for (String property : properties) {
						String[] pair = StringUtils.split(property, new String[] { ":" }, 1);
						if (pair.length < 2) {
							continue;
						}
						String propKey = StringUtils.trim(pair[0]);
						String propValue = StringUtils.trim(pair[1]);
						if (ArgumentValidator.containsItem(presentationAttrs, StringUtils.concat(",", propKey, ","),
								true)) {
							applyStyleProperty(element, propKey, propValue, setStyle);
						}
					}
				} else if (ArgumentValidator.containsItem(presentationAttrs,
						StringUtils.concat(",", entry.getKey().toString(), ","), true)) {
					applyStyleProperty(element, key, value, setStyle);
				}
			}
		} finally {
			if (TypeUtils.isInstance(tempEnumerator2, Disposable.class))
				((Disposable) tempEnumerator2).dispose();
		}

		// Recurse into descendants.
		Iterator<FontDictionaryEntry> tempEnumerator3;
		tempEnumerator3 = element.children.iterator();
		try {
			while (tempEnumerator3.hasNext()) {
				FontDictionaryEntry child = tempEnumerator3.next();
				preprocessElement((Graphics2) child.getValue(), setStyle);
			}
		} finally {
			if (TypeUtils.isInstance(tempEnumerator3, Disposable.class))
				((Disposable) tempEnumerator3).dispose();
		}
	}

	/**
	 * Adds the default value of every presentation attribute an element lacks, then recurses into its children.
	 */
	private void applyDefaultAttributes(Graphics2 node) {
		String nodeName = node.tagName;
		String[] defaultAttributeName = { null };
		ElementStyle[] tempRefObj = { null };
		// Defaults are cached by the name StyleResolver hands back, which can differ from the tag
		// name, so a tag whose resolved name differs is resolved again on each call.
		boolean isMissing = !fontsByFamily.tryGetValue(nodeName, tempRefObj);
		ElementStyle defaultAttributes = tempRefObj[0];
		if (isMissing) {
			defaultAttributes = StyleResolver.resolve(node.tagName, defaultAttributeName);
			String tempName = defaultAttributeName[0];
			if (!fontsByFamily.containsKey(tempName)) {
				fontsByFamily.addItem(tempName, defaultAttributes);
			}
		}
		DictionaryMap sysDefs = PresentationDefaults.defaults;
		ElementList attrsProp = defaultAttributes.getProperties();
		FontDictionary attrs = node.getAttributes();
		Iterator<String> sysprop_enumerator = attrsProp.iterator();
		while (sysprop_enumerator.hasNext()) {
			String prop = sysprop_enumerator.next();
			// Only missing properties are added; values set by attributes, classes or the cascade
			// are left untouched.
			if (!attrs.hasKey(prop)) {
				attrs.add(prop, sysDefs.get_Item(prop));
			}
		}
		Iterator<FontDictionaryEntry> childNodes;
		childNodes = node.children.iterator();
		try {
			while (childNodes.hasNext()) {
				FontDictionaryEntry child = childNodes.next();
				applyDefaultAttributes((Graphics2) child.getValue());
			}
		} finally {
			if (TypeUtils.isInstance(childNodes, Disposable.class))
				((Disposable) childNodes).dispose();
		}
	}

	/**
	 * Collects definition elements ({@code defs}) for later reference: font definitions, glyph IDs, clip paths, and
	 * identified shapes.
	 */
	private void collectDefinitions(Graphics2 defNode) {
		// Errors are swallowed: definitions collected so far are kept.
		try {
			Iterator<FontDictionaryEntry> tempEnumerator;
			tempEnumerator = defNode.children.iterator();
			try {
				while (tempEnumerator.hasNext()) {
					FontDictionaryEntry child = tempEnumerator.next();
					Graphics2 defChild = (Graphics2) child.getValue();
					// Register font definition for glyph lookup: <font> elements hold glyph path data
					// that will be reused to render individual glyphs.
					if ("font".equals(defChild.tagName)) {
						textRenderer.loadFontDefinitions(defChild);
						continue;
					}

					// Recurse into nested groups that carry no identifier (a wrapper that
					// itself doesn't define anything new but may contain defs that do).
					if ("g".equals(defChild.tagName) && !defChild.getAttributes().containsKey("id")) {
						// A g without an id is taken as a plain wrapper and flattened; a g with an
						// id is stored as a whole in the id map below.
						collectDefinitions(defChild);
						continue;
					}

					// Process alternative glyph definitions with XLink references.
					if (defChild.getAttributes().containsKey("id") && "altGlyphDef".equals(defChild.tagName)) {
						Iterator<FontDictionaryEntry> tempEnumerator2;
						tempEnumerator2 = defChild.children.iterator();
						try {
							while (tempEnumerator2.hasNext()) {
								FontDictionaryEntry glyphChild = tempEnumerator2.next();
								Graphics2 glyphElement = (Graphics2) glyphChild.getValue();
								if ("glyphRef".equals(glyphElement.tagName)) {
									// The href is read before its presence is tested, so a
									// glyphRef without xlink:href throws and the catch below stops
									// collecting the remaining definitions.
									String glyphRef = glyphElement.getAttributes().lookup("xlink:href").toString();
									if (StringUtils.startsWith(glyphRef, "#")) {
										glyphRef = glyphRef.substring(1);
									}
									if (glyphElement.getAttributes().containsKey("xlink:href")
											&& !textRenderer.getGlyphIdMap().containsKey(
													defChild.getAttributes().lookup("id").toString())) {
										// The first glyphRef for an altGlyphDef id wins; later
										// ones are ignored.
										textRenderer.getGlyphIdMap().addItem(
												defChild.getAttributes().lookup("id").toString(), glyphRef);
									}
								}
							}
						} finally {
							if (TypeUtils.isInstance(tempEnumerator2, Disposable.class))
								((Disposable) tempEnumerator2).dispose();
						}
						continue;
					}

					// Elements with IDs go into the clip path definitions or the id→element map.
					if (defChild.getAttributes().containsKey("id")) {
						if ("clipPath".equals(defChild.tagName)) {
							// clipPath definitions → shapeRenderer.getDefinitions() map (lookup at clip application time).
							shapeRenderer.getDefinitions().addItem(defChild.getAttributes().lookup("id").toString(),
									(Graphics2) child.getValue());
						} else {
							// Other elements with IDs → idMap (consumed by `<use href="#id">` and by filter references).
							shapeRenderer.getStyleApplier().getIdMap()
									.addItem(defChild.getAttributes().lookup("id").toString(),
											(Graphics2) child.getValue());
						}
					}
				}
			} finally {
				if (TypeUtils.isInstance(tempEnumerator, Disposable.class))
					((Disposable) tempEnumerator).dispose();
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Renders SVG content as a group.
	 */
	public Group2 renderSvgText(String data, Size2 size) {
		return renderSection(SvgParser.parse(data), size);
	}

	/**
	 * Renders SVG section.
	 */
	public Group2 renderSection(SvgDocument svgSection, Size2 size) {
		if (svgSection == null) {
			throw new ArgumentNullException("svgSection");
		}

		// Pre-pass: parse all <style> elements to register CSS class styles.
		parseStyleElements(svgSection.getRoot());

		Canvas resultCanvas = null;
		resultCanvas = new Canvas();
		SizeF2 renderSize = new SizeF2(0, 0);

		// Prepare the document: preprocess classes & inline styles; build the CSS style sheet;
		// register embedded @font-face; apply default attributes.
		preprocessElement(svgSection.getRoot(), false);
		processStyleElement(svgSection.getRoot());
		collectFontFaces(svgSection.getRoot(), svgSection.getName());
		applyDefaultAttributes(svgSection.getRoot());

		// Render the tree into the canvas and measure its size.
		SizeF2[] tempRefObj = { renderSize };
		drawPath(svgSection.getRoot(), resultCanvas, size, tempRefObj);
		renderSize = tempRefObj[0];

		// A side that is still zero after drawing is taken from the bounds of what was drawn.
		if (renderSize.getWidth() == 0 || renderSize.getHeight() == 0) {
			RectangleF2 rPos = new TransformCalculator().computeTransform((VisualElement) resultCanvas);
			if (renderSize.getWidth() == 0) {
				renderSize.setWidth(rPos.getWidth());
			}
			if (renderSize.getHeight() == 0) {
				renderSize.setHeight(rPos.getHeight());
			}

		}

		// Sizes are treated as 96-per-inch pixels; a 960 by 480 render gives a 10 by 5 inch group.
		float w = (float) MathHelper.toInches(renderSize.getWidth(), 96.0);
		float h = (float) MathHelper.toInches(renderSize.getHeight(), 96.0);
		Group2 tempResult = new Group2(w, h);
		if (resultCanvas.getTransform() == null) {
			resultCanvas.setTransform(new Matrix2());
		}
		// The ratios scale the drawn content from pixel units to the group's units; with the 96
		// base both are 1/96.
		float ratioX = w / renderSize.getWidth();
		float ratioY = h / renderSize.getHeight();
		float resx = resultCanvas.getTransform().getScaleX();
		float resy = resultCanvas.getTransform().getScaleY();
		resultCanvas.getTransform().scale(ratioX, ratioY, 1);
		// The scale factors are read before the ratio scaling, so the section transform is added
		// only when the canvas carried no scaling of its own.
		if (svgSection.getTransform() != null && resx == 1 && resy == 1) {
			resultCanvas.getTransform().multiply(svgSection.getTransform(), 1);
		}
		tempResult.addCanvas(resultCanvas);
		return tempResult;
	}

	/**
	 * Collects font_face declarations.
	 */
	private void collectFontFaces(Graphics2 node, String docName) {
		// Walk every embedded <style> element in the document, searching for @font-face
		// declarations and registering them with the font manager.
		Iterator<FontDictionaryEntry> tempEnumerator;
		tempEnumerator = node.children.iterator();
		try {
			while (tempEnumerator.hasNext()) {
				FontDictionaryEntry child = tempEnumerator.next();
				Graphics2 childNode = (Graphics2) child.getValue();
				if ("style".equals(childNode.tagName)) {
					// Scan each text node inside <style> for @font-face rules.
					Iterator<FontDictionaryEntry> tempEnumerator2;
					tempEnumerator2 = childNode.children.iterator();
					try {
						while (tempEnumerator2.hasNext()) {
							FontDictionaryEntry styleChild = tempEnumerator2.next();
							Graphics2 styleChildNode = (Graphics2) styleChild.getValue();
							if (StringUtils
									.indexOf(StringUtils.toLowerCase(StringUtils.trim(styleChildNode.text)),
											"@font-face") > -1) {
								FontFaceParser.registerFontFaces(styleChildNode.text, docName, fontManager);
							}
						}
					} finally {
						if (TypeUtils.isInstance(tempEnumerator2, Disposable.class))
							((Disposable) tempEnumerator2).dispose();
					}
				}
				collectFontFaces(childNode, docName);
			}
		} finally {
			if (TypeUtils.isInstance(tempEnumerator, Disposable.class))
				((Disposable) tempEnumerator).dispose();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void drawPath(Graphics2 element, Canvas canvas, Size2 viewBoxSize, SizeF2[] renderSize) {
		// Fall back to the default size when the viewport has no size.
		Size2 viewport = viewBoxSize.copy();
		if (viewport.getWidth() <= 0) {
			viewport.setWidth(TypeUtils.toInt(TextLine.getDefaultWidth()));
		}

		if (viewport.getHeight() <= 0) {
			viewport.setHeight(TypeUtils.toInt(TextLine.getDefaultHeight()));
		}

		renderNode(element, canvas, viewport, renderSize, this, false);
	}

	/**
	 * Rendering
	 */
	private void renderNode(Graphics2 node, Canvas canvas, Size2 viewBoxSize, SizeF2[] renderedSize,
			PathRenderer pathRenderer, boolean isRootNodePassed) {
		// Errors are logged; rendering of this subtree stops.
		try {
			// Set dimensions if it is <svg>.
			if ("svg".equals(node.tagName)) {
				boolean s = false;

				// Only the first svg reached sets the base lengths and the output size; nested svg
				// elements only add their viewBox transform.
				if (!isRootNodePassed) {
					isRootNodePassed = true;
					s = true;

					// The initial size comes from the configured viewport or, when it has no width, the requested size.
					lengthResolver.setWidth(FloatFormatter.isEqual(defaultViewport.getWidth(), 0f)
							? viewBoxSize.getWidth() : defaultViewport.getWidth());
					lengthResolver.setHeight(FloatFormatter.isEqual(defaultViewport.getWidth(), 0f)
							? viewBoxSize.getHeight() : defaultViewport.getHeight());

					if (node.getAttributes().containsKey("width")) {
						float sizeWidth = lengthResolver.resolveLength(node.getAttributes().lookup("width").toString(),
								"width", node);
						// The output size only grows: a declared width below the current value is
						// ignored.
						if (sizeWidth > renderedSize[0].getWidth()) {
							renderedSize[0].setWidth(sizeWidth);
						}
					}

					if (renderedSize[0].getWidth() <= 0) {
						renderedSize[0].setWidth(lengthResolver.getWidth());
					}

					if (node.getAttributes().containsKey("height")) {
						float sizeHeight = lengthResolver.resolveLength(
								node.getAttributes().lookup("height").toString(), "height", node);
						if (sizeHeight > renderedSize[0].getHeight()) {
							renderedSize[0].setHeight(sizeHeight);
						}
					}

					if (renderedSize[0].getHeight() <= 0) {
						renderedSize[0].setHeight(lengthResolver.getHeight());
					}
				}

				if (node.getAttributes().containsKey(viewBoxAttr)) {
					String aspectRatio = "xMidYMid";
					if (node.getAttributes().containsKey("preserveAspectRatio")) {
						aspectRatio = (String) node.getAttributes().lookup("preserveAspectRatio");
					}

					String[] viewBox = StringUtils.split(node.getAttributes().lookup(viewBoxAttr).toString(),
							new String[] { " ", "," }, 1);
					// Any other number of parts leaves the viewBox unapplied.
					if (viewBox.length == 4) {
						// The origin is truncated to whole units, so "0.5 0.5 100 100" maps from
						// 0,0.
						int minX = TypeUtils.toInt(lengthResolver.resolveLength(viewBox[0], StringUtils.EMPTY, node));
						int minY = TypeUtils.toInt(lengthResolver.resolveLength(viewBox[1], StringUtils.EMPTY, node));
						// From here on, lengths resolve against the viewBox size rather than the
						// viewport.
						lengthResolver.setWidth(lengthResolver.resolveLength(viewBox[2], viewBoxAttr, node));
						lengthResolver.setHeight(lengthResolver.resolveLength(viewBox[3], viewBoxAttr, node));

						float width = lengthResolver.getWidth();
						float height = lengthResolver.getHeight();

						// The outermost svg is fitted to the output size; a nested svg is fitted
						// to its own width and height, or to the viewBox size when they are
						// absent.
						if (s) {
							width = renderedSize[0].getWidth();
						} else if (node.getAttributes().containsKey("width"))
						{
							width = lengthResolver.resolveLength(node.getAttributes().lookup("width").toString(), "width",
									node);
						}

						if (s) {
							height = renderedSize[0].getHeight();
						} else if (node.getAttributes().containsKey("height")) {
							height = lengthResolver.resolveLength(node.getAttributes().lookup("height").toString(),
									"height", node);
						}

						float[] viewBoxParams = new float[] { minX, minY, lengthResolver.getWidth(),
								lengthResolver.getHeight() };
						Matrix2 vbox = BooleanItem.computeViewBox(viewBoxParams, width, height, aspectRatio);

						if (canvas.getTransform() == null) {
							canvas.setTransform(new Matrix2());
						}

						// The viewBox mapping is multiplied onto any transform the canvas already
						// has.
						canvas.getTransform().multiply(vbox, 1);
					}
				}

				// Process svg's style attributes
				if (node.getAttributes().containsKey(styleAttr) && node.styles.size() == 0) {
					String strippedStyle = SvgTextRenderer
							.stripWhitespace(node.getAttributes().lookup(styleAttr).toString());
					String[] styles = StringUtils.split(strippedStyle, new String[] { ";" }, 1);
					for (String styleItem : styles) {
						// An entry without a colon has no second part, so reading it throws and
						// the whole subtree is abandoned by the catch at the end.
						String[] styleParams = StringUtils.split(styleItem, ':');
						if (!node.styles.containsKey(StringUtils.trim(styleParams[0])))
							node.styles.add(StringUtils.trim(styleParams[0]), StringUtils.trim(styleParams[1]));
					}

					String position;
					String strLeft;
					String strTop;

					if (node.styles.containsKey("position")) {
						position = node.styles.lookup("position").toString();

						if ("absolute".equals(position)) {
							if (node.styles.containsKey("left")) {
								strLeft = node.styles.lookup("left").toString();
								// The resolved left and top values are discarded.
								lengthResolver.resolveLength(strLeft, "left", node);
							}

							if (node.styles.containsKey("top")) {
								strTop = node.styles.lookup("top").toString();
								lengthResolver.resolveLength(strTop, "top", node);
							}
						}
					}
				}
			}

			// Render child elements
			for (int i = 0; i < node.children.size(); i++) {
				boolean isUse = false;

				Graphics2 item = (Graphics2) node.children.lookup(i);
				if ("pattern".equals(item.tagName)) {
					continue;
				}

				// A hidden or collapsed element is skipped with its whole subtree.
				if (item.getAttributes().containsKey(visibilityAttr)
						&& ("hidden".equals(Base64.normalizeValue(item.getAttributes().lookup(visibilityAttr)))
								|| "collapse"
										.equals(Base64.normalizeValue(item.getAttributes().lookup(visibilityAttr))))) {
					continue;
				}

				// The use is handled here only if its target is already in the id map; others
				// reach the use case of dispatchElement.
				if ("use".equals(item.tagName) && item.getAttributes().containsKey("xlink:href")
						&& shapeRenderer.getStyleApplier().getIdMap().containsKey(StringUtils
								.replace(item.getAttributes().lookup("xlink:href").toString(), "#", StringUtils.EMPTY))) {

					// "#elem" → "elem" — index key into the idMap.
					String href = StringUtils.replace(item.getAttributes().lookup("xlink:href").toString(), "#",
							StringUtils.EMPTY);
					Graphics2 sourceValue = (Graphics2) shapeRenderer.getStyleApplier().getIdMap()
							.get_Item(href);

					// A copy is made so the defaults and inherited attributes below do not change
					// the shared definition.
					Graphics2 atts = (Graphics2) sourceValue.copy();

					// A referenced <rect> without x/y gets 0.
					if ("rect".equals(atts.tagName) && !atts.getAttributes().containsKey("x")) {
						atts.getAttributes().add("x", "0");
					}

					if ("rect".equals(atts.tagName) && !atts.getAttributes().containsKey("y")) {
						atts.getAttributes().add("y", "0");
					}

					// Append the copy as a child of the <use> element.
					item.children.add(item.children.size(), atts);
					if (item.getAttributes().containsKey("width")
							&& !item.getAttributes().containsKey(boundingBoxWidthAttr)) {
						item.getAttributes().add(boundingBoxWidthAttr, item.getAttributes().lookup("width").toString());
					}

					if (item.getAttributes().containsKey("height")
							&& !item.getAttributes().containsKey(boundingBoxHeightAttr)) {
						item.getAttributes().add(boundingBoxHeightAttr, item.getAttributes().lookup("height").toString());
					}

					float transformX = 0.0f;
					float transformY = 0.0f;

					if (item.getAttributes().containsKey("x")) {
						transformX = lengthResolver.resolveLength(item.getAttributes().lookup("x").toString(),
								StringUtils.EMPTY, node);
					}

					if (item.getAttributes().containsKey("y")) {
						transformY = lengthResolver.resolveLength(item.getAttributes().lookup("y").toString(),
								StringUtils.EMPTY, node);
					}

					// The use offset is appended after any existing transform, so it is applied
					// inside it.
					if (transformX != 0.0f || transformY != 0.0f) {
						String translate = StringUtils.concat(" translate(",
								FloatFormatter.format(transformX, CultureInfo2.getNumberFormat()), " ",
								FloatFormatter.format(transformY, CultureInfo2.getNumberFormat()), ")");
						if (item.getAttributes().containsKey("transform")) {
							item.getAttributes().set("transform",
									item.getAttributes().lookup("transform") + translate);
						} else {
							item.getAttributes().add("transform", translate);
						}
					}

					Iterator<FontDictionaryEntry> tempEnumerator2;
					tempEnumerator2 = item.getAttributes().iterator();
					try {
						while (tempEnumerator2.hasNext()) {
							FontDictionaryEntry ia = tempEnumerator2.next();
							// x and y already went into the translate and are not passed on; the
							// use element's fill and stroke replace the target's, and every other
							// attribute is added only when the target lacks it.
							if (!"x".equals(ia.getKey().toString()) && !"y".equals(ia.getKey().toString())) {
								if ("fill".equals(ia.getKey().toString())
										&& atts.getAttributes().containsKey(ia.getKey().toString())) {
									atts.getAttributes().remove(ia.getKey().toString());
								}

								if ("stroke".equals(ia.getKey().toString())
										&& atts.getAttributes().containsKey(ia.getKey().toString())) {
									atts.getAttributes().remove(ia.getKey().toString());
								}

								if (!atts.getAttributes().containsKey(ia.getKey().toString())) {
									atts.getAttributes().add(ia.getKey().toString(), ia.getValue().toString());
								}
							}
						}
					} finally {
						if (TypeUtils.isInstance(tempEnumerator2, Disposable.class))
							((Disposable) tempEnumerator2).dispose();
					}

					item = atts;
					isUse = true;
					// The copy replaces the use for this pass and is cascaded again with its
					// merged attributes.
					preprocessElement(item, false);
				}

				// A <tref> that resolves to a known element is skipped.
				if ("tref".equals(item.tagName) && item.getAttributes().containsKey("xlink:href")
						&& shapeRenderer.getStyleApplier().getIdMap().containsKey(
								StringUtils.replace(item.getAttributes().lookup("xlink:href").toString(), "#", StringUtils.EMPTY))) {
					continue;
				}

				if ("clipPath".equals(item.tagName)
						|| StringUtils.equalsIgnoreCase(item.tagName, StringUtils.toLowerCase("clipPath"))) {
					// Clip paths met outside defs are registered by id and never drawn themselves.
					shapeRenderer.getDefinitions().addItem((String) item.getAttributes().lookup("id"), item);
					continue;
				}

				if ("defs".equals(item.tagName)) {
					collectDefinitions(item);
					continue;
				}
				
				if ("style".equals(item.tagName)) {
					continue;
				}

				Canvas savedCanvas = canvas;
				Canvas resultCanvas;
				if (item.getAttributes().containsKey("clip-path") && "g".equals(item.tagName)) {
					// A <g> with a clip-path renders its children into a new clipped canvas.
					FontDictionary attrs = item.getAttributes();
					resultCanvas = new Canvas();
					GraphicsPath2 tempTag = shapeRenderer.buildClipPath(renderedSize[0], item);
					resultCanvas.addChild(tempTag);
					if (canvas.getTransform() != null && !canvas.getTransform().isIdentity() && tempTag != null) {
						// The measured factor is cached in a field, so the first clipped group
						// measured sets it for every later clipped group drawn by this renderer.
						if (clipOpacity == Float.POSITIVE_INFINITY) {
							clipOpacity = measureSize(attrs);
						}

						if (clipOpacity != Float.POSITIVE_INFINITY && clipOpacity != 1.0f) {
							new PathScaler().scale(tempTag, clipOpacity);
						}
					}

					// The clipped canvas is added before the transform and styles are set on it;
					// its children are then drawn into it and not into the parent.
					canvas.addChild(resultCanvas);
					if (tempTag != null && attrs.containsKey("transform")) {
						tempTag.setTransform(MatrixUtils.toMatrixData(
								transformParser.parseTransform(attrs.lookup("transform").toString(), renderedSize[0])));
					}

					StyleApplier.applyStyle(resultCanvas, item);
					canvas = resultCanvas;
				} else if ("g".equals(item.tagName)) {
					// Skip groups whose styling produces no content
					Canvas tempVar = new Canvas();
					StyleApplier.applyStyle(tempVar, item);
					// A group whose styling gives the probe canvas no content is skipped along
					// with its whole subtree.
					if (!tempVar.hasContent()) {
						continue;
					}
				}

				// Start Rendering
				dispatchElement(item, canvas, renderedSize[0], isUse, true, pathRenderer);
				renderNode(item, canvas, viewBoxSize, renderedSize, pathRenderer, isRootNodePassed);

				// The parent canvas is restored, so a clip redirect applies only to that group's
				// own subtree.
				canvas = savedCanvas;
			}
		} catch (RuntimeException ex) {
			// The error is logged and this node's remaining children are left undrawn; the caller
			// carries on with its own siblings.
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Returns the resolved size of one unit of the width or height suffix, the smaller of the two
	 * when both are known. For "20mm" the last two characters give "1mm"; a percentage or an
	 * absent value stays at positive infinity.
	 */
	private float measureSize(FontDictionary attrs) {
		Object width = attrs.lookup("width");

		Object height = attrs.lookup("height");

		float widthf = Float.POSITIVE_INFINITY;
		float heightf = Float.POSITIVE_INFINITY;
		if (width != null) {
			String w = width.toString();
			if (!w.endsWith("%")) {
				// The last two characters are kept as the unit when the value ends in a letter;
				// a unitless value such as "200" gives "1".
				String t = Character.isLetter(w.charAt(w.length() - 1))
						? StringUtils.substringFrom(w, w.length() - 2) : StringUtils.EMPTY;
				widthf = lengthResolver.resolveLength(StringUtils.concat("1", t), StringUtils.EMPTY, null);
			}
		}

		if (height != null) {
			String h = height.toString();
			if (!h.endsWith("%"))

			{
				String t = Character.isLetter(h.charAt(h.length() - 1))
						? StringUtils.substringFrom(h, h.length() - 2) : StringUtils.EMPTY;
				heightf = lengthResolver.resolveLength(StringUtils.concat("1", t), StringUtils.EMPTY, null);
			}
		}

		if (widthf != Float.POSITIVE_INFINITY && heightf != Float.POSITIVE_INFINITY) {
			widthf = MathUtils.min(widthf, heightf);
		} else if (heightf != Float.POSITIVE_INFINITY) {
			widthf = heightf;
		}

		return widthf;
	}

	/**
	 * Returns whether an element should be rendered based on its {@code media} style declaration.
	 * Only renders when the media is {@code all}, {@code print}, or {@code screen}.
	 */
	private static boolean isMediaVisible(Graphics2 element) {
		// If no style attribute is present, render by default
		if (!element.getAttributes().containsKey("style")) {
			return true;
		}

		// Parse the style string into individual property declarations
		String[] mediaArray = StringUtils.split(element.getAttributes().lookup("style").toString(), new String[] { ";" }, 1);
		for (String mediaValues : mediaArray) {
			String[] parameters = StringUtils.split(mediaValues, new String[] { ":" }, 1);
			// A media list counts as visible when it names all, print or screen as a whole word;
			// any other media hides the element.
			String key = StringUtils.trim(parameters[0]);
			String value = StringUtils.EMPTY;
			// Extract the value if present
			if (parameters.length > 1) {
				value = StringUtils.trim(parameters[1]);
			}
			// Only render for "all", "print", or "screen" media
			if ("media".equals(key) && !(StringUtils.containsWord(value, "all")
					|| StringUtils.containsWord(value, "print") || StringUtils.containsWord(value, "screen"))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Registers the element's id and renders the element according to its tag name.
	 */
	void dispatchElement(Graphics2 element, Canvas canvas, SizeF2 renderSize, boolean isUse,
			boolean renderInlineClip, PathRenderer pathRenderer) {
		try {
			// Saves an element with an id into the identifiers list for `use` processing.
			if (element.getAttributes().containsKey("id")) {
				// Any "#" is removed from the id, and the first element registered under an id is
				// kept.
				String id = StringUtils.replace(element.getAttributes().lookup("id").toString(), "#", StringUtils.EMPTY);
				if (!shapeRenderer.getStyleApplier().getIdMap().containsKey(id)) {
					shapeRenderer.getStyleApplier().getIdMap().addItem(id, element);
				}
			}

			// Only render visible elements (e.g., skip media queries that aren't for all/print/screen)
			if (!isMediaVisible(element)) {
				return;
			}

			switch (elementTypes.indexOf(element.tagName)) {
			case 0: // "a"
				visitElement(element, pathRenderer);
				break;
			case 1: // "circle"
				shapeRenderer.renderSimple(element, canvas, renderSize.copy(), isUse, pathRenderer);
				break;
			case 2: // "ellipse"
				shapeRenderer.renderEllipse(element, canvas, renderSize.copy(), pathRenderer);
				break;
			case 3: // "image"
				renderImage(element, canvas, renderSize.copy());
				break;
			case 4: // "line"
				shapeRenderer.renderLine(element, canvas, renderSize.copy(), pathRenderer);
				break;
			case 5: // "foreignObject"
				visitLeaf(element);
				break;
			case 6: // "path"
				shapeRenderer.renderElement(element, canvas, renderSize.copy(), pathRenderer);
				break;
			case 7: // "polygon"
				shapeRenderer.renderComposite(element, canvas, renderSize.copy(), true, pathRenderer);
				break;
			case 8: // "polyline"
				// Unlike the other shapes, polyline and rect get the shared size object itself
				// rather than a copy.
				shapeRenderer.renderComposite(element, canvas, renderSize, false, pathRenderer);
				break;
			case 9: // "rect"
					// A stroke-width of "-1" is replaced by "1".
				FontDictionary attrs = element.getRenderAttributes();
				if (attrs.containsKey(strokeWidthAttr) && "-1".equals(attrs.lookup(strokeWidthAttr))) {
					attrs.remove(strokeWidthAttr);
					attrs.add(strokeWidthAttr, "1");
				}
				this.shapeRenderer.renderWithClip(element, canvas, renderSize, renderInlineClip,
						pathRenderer);
				break;
			case 10: // "rawText"
				// Raw text is rendered according to its parent element
				if ("text".equals(element.getParent().tagName) || "altGlyph".equals(element.getParent().tagName)) {
					textRenderer.renderText(element, canvas, renderSize, pathRenderer);
				}
				if (("tspan").equals(element.getParent().tagName)) {
					textRenderer.renderPositionedText(element, canvas, renderSize, pathRenderer);
				}
				break;
			case 11: // "text"
				// The glyph offset is reset at each text element, so offsets do not carry over
				// from the text before it.
				textRenderer.setGlyphOffset(0.0f);
				textRenderer.updateCurrentPosition(element, renderSize.copy());
				break;
			case 12: // "tspan"
				textRenderer.renderPositionedText(element, canvas, renderSize.copy(), pathRenderer);
				break;
			case 13: // "altGlyph"
				textRenderer.renderAltGlyph(element, canvas, renderSize.copy(), pathRenderer);
				break;
			case 14: // "use"
				renderReferencedElement(element, canvas, renderSize.copy(), pathRenderer);
				break;
			case 15: // "symbol"
				Iterator<FontDictionaryEntry> tempEnumerator;
				tempEnumerator = element.children.iterator();
				try {
					while (tempEnumerator.hasNext()) {
						FontDictionaryEntry child = tempEnumerator.next();
						// Symbol children are drawn directly, bypassing the visibility and clip
						// handling of renderNode.
						dispatchElement((Graphics2) child.getValue(), canvas, renderSize, isUse, renderInlineClip,
								pathRenderer);
					}
				} finally {
					if (TypeUtils.isInstance(tempEnumerator, Disposable.class))
						((Disposable) tempEnumerator).dispose();
				}
				break;
			default:
				break;
			}
		} // Execute the rest of the nodes even if the exception occurred.
		catch (RuntimeException ex) {
		}
	}

	/**
	 * Copies the named attributes from one element to another where the destination lacks them.
	 */
	private static void copyAttributes(Graphics2 source, Graphics2 destination, String[] names) {
		for (String i : names) {
			if (source.getAttributes().containsKey(i) && !destination.getAttributes().containsKey(i)) {
				destination.getAttributes().add(i, source.getAttributes().lookup(i));
			}
		}
	}

	/**
	 * Registers the filter's primitives by their result name and renders the inputs of its feBlend primitives.
	 */
	private void applyFilterPrimitives(Graphics2 node, Canvas canvas, SizeF2 viewBoxSize) {
		// Stage 1: register primitives producing named outputs; feImage takes the filter's region.
		for (int i = 0; i < node.children.size(); i++) {
			Graphics2 child = (Graphics2) node.children.lookup(i);
			if (child.getAttributes().containsKey("result")) {
				if ("feImage".equals(child.tagName)) {
					// feImage takes its x, y, width and height from the filter element when it
					// lacks them.
					copyAttributes(node, child, new String[] { "x", "y", "width", "height" });
				}
				// Results are kept for the renderer's lifetime; a result name reused in another
				// filter replaces the earlier entry.
				filterResults.set_Item((String) child.getAttributes().lookup("result"), child);
			}
		}

		// Stage 2: render it.
		for (int i = 0; i < node.children.size(); i++) {
			Graphics2 child = (Graphics2) node.children.lookup(i);
			switch (elementTypes.indexOf(child.tagName)) {
			case 16: // "feBlend"
				this.applyFilterInputs(child, canvas, viewBoxSize.copy());
				break;
			}
		}
	}

	/**
	 * Renders the primitives named by the {@code in} and {@code in2} inputs of a blend primitive as images.
	 */
	private void applyFilterInputs(Graphics2 node, Canvas canvas, SizeF2 renderSize) {
		FontDictionary attrs = node.getAttributes();
		if (attrs.containsKey("in") && this.filterResults.containsKey((String) attrs.lookup("in"))) {
			Graphics2 result = this.filterResults.get_Item(attrs.lookup("in").toString());
			if (attrs.containsKey("mode")) {
				// The mode is added to the shared primitive, so a primitive used by several blends
				// receives it more than once.
				result.getAttributes().add("mode", attrs.lookup("mode").toString());
			}
			this.filterCounter++;
			renderImage(result, canvas, renderSize.copy());
		}

		if (attrs.containsKey("in2") && this.filterResults.containsKey((String) attrs.lookup("in2"))) {
			Graphics2 result = this.filterResults.get_Item(attrs.lookup("in2").toString());
			if (attrs.containsKey("mode")) {
				result.getAttributes().add("mode", attrs.lookup("mode").toString());
			}
			// The in2 input is given the current counter as its index before the counter moves on;
			// the in input is drawn without setting one.
			result.setIndex(this.filterCounter);
			this.filterCounter++;
			renderImage(result, canvas, renderSize.copy());
		}
	}

	/**
	 * Renders the element referenced by {@code xlink:href} and applies the element's filter.
	 */
	void renderReferencedElement(Graphics2 element, Canvas canvas, SizeF2 renderSize, PathRenderer pathRenderer) {
		// Guards against the element's exception paths interrupting.
		try {
			String key = StringUtils.EMPTY;

			if (element.getAttributes().containsKey("xlink:href")) {
				// Every "#" is removed, not only a leading one.
				key = StringUtils.replace(element.getAttributes().lookup("xlink:href").toString(), "#", StringUtils.EMPTY);
			}

			// Resolve the referenced element and dispatch it.
			if (shapeRenderer.getStyleApplier().getIdMap().containsKey(key)) {
				this.dispatchElement(
						(Graphics2) shapeRenderer.getStyleApplier().getIdMap().get_Item(key), canvas,
						renderSize.copy(), false, true, pathRenderer);
			}

			// Apply filter primitives if present.
			if (element.getAttributes().containsKey("filter")) {
				// The filter id is looked up in the same id map; a missing entry fails and is
				// dropped by the catch below.
				String filterKey = SvgRenderer2.extractUrlId(element.getAttributes().lookup("filter").toString());
				this.applyFilterPrimitives((Graphics2) shapeRenderer.getStyleApplier().getIdMap().get_Item(filterKey), canvas,
						renderSize.copy());
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Does nothing for this element.
	 */
	void visitElement(Graphics2 element, PathRenderer pathRenderer) {
	}

	/**
	 * Render a <b>Image</b> element.
	 *             
	 */
	void renderImage(Graphics2 node, Canvas canvas, SizeF2 viewBoxSize) {
		// Guard against the Image drawing exceptions (e.g. invalid size) that might skip drawing nodes.
		try {
			float x = 0;
			float y = 0;
			float width = 0;
			float height = 0;
			byte[] svgString = new byte[0];
			Iterator<FontDictionaryEntry> tempEnumerator;
			tempEnumerator = node.getAttributes().iterator();
			try {
				while (tempEnumerator.hasNext()) {
					FontDictionaryEntry entry = tempEnumerator.next();
					// Attribute names are matched through the shared index table; entries 17 to 22
					// cover the image's position, size and source.
					switch (elementTypes.indexOf(entry.getKey().toString())) {
					case 17: // "x"
						x = lengthResolver.resolveLength(node.getAttributes().lookup("x").toString(), "x", node,
								viewBoxSize);
						break;
					case 18: // "y"
						y = lengthResolver.resolveLength(node.getAttributes().lookup("y").toString(), "y", node,
								viewBoxSize);
						break;
					case 19: // "width"
						width = lengthResolver.resolveLength(node.getAttributes().lookup("width").toString(), "width",
								node, viewBoxSize);
						break;
					case 20: // "height"
						height = lengthResolver.resolveLength(node.getAttributes().lookup("height").toString(), "height",
								node, viewBoxSize);
						break;

					case 21: // "href"
					case 22: // "xlink:href"
								// Load the image data through the resource loader.
						svgString = resourceLoader.load(this,
								new DataUriSource(node.getAttributes().lookup(entry.getKey().toString()).toString()))
								.getData();
						break;

					}
				}
			} finally {
				if (TypeUtils.isInstance(tempEnumerator, Disposable.class))
					((Disposable) tempEnumerator).dispose();
			}

			// If any valid image data: Insert image
			if (svgString.length > 0) {
				Canvas resultCanvas;
				resultCanvas = new Canvas();
				if (node.getAttributes().containsKey("transform")) {
					resultCanvas.setTransform(MatrixUtils.toMatrixData(transformParser
							.parseTransform(node.getAttributes().get("transform").toString(), viewBoxSize)));
				}

				float bitmapWidth = 0;
				float bitmapHeight = 0;

				float[] tempRefObj = { bitmapWidth };
				float[] tempRefObj2 = { bitmapHeight };
				readImageSize(svgString, tempRefObj, tempRefObj2);
				bitmapHeight = tempRefObj2[0];
				bitmapWidth = tempRefObj[0];

				// Fit the image into its box according to preserveAspectRatio.
				RectangleF2 clip = new RectangleF2(x, y, width, height);
				// Without preserveAspectRatio, the image is centered in its box as xMidYMid.
				RectangleF2 tempFitRect = BooleanItem.aspectFit(bitmapWidth, bitmapHeight, clip,
						(node.getAttributes().containsKey("preserveAspectRatio")
								? (String) node.getAttributes().lookup("preserveAspectRatio") : "xMidYMid"))
										.fit(clip);

				// Only the position of the fitted rectangle is passed on, not its size.
				resultCanvas.addChild(new FilterElement(tempFitRect.getX(), tempFitRect.getY(), svgString));
				StyleApplier.applyStyle(resultCanvas, node);
				canvas.addChild(resultCanvas);
			}
		} // Run the rest of the nodes even if the exception has occurred.
		catch (RuntimeException ex) {
		}
	}

	/**
	 * Does nothing for this element.
	 */
	void visitLeaf(Graphics2 element) {
	}

	/**
	 * Releases the resources used by the {@link SvgRenderer} object.
	 */
	@Override
	public void dispose() {
		fontManager.dispose();
	}
}
