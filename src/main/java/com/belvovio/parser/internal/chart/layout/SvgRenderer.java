/*
 * Turns a parsed SVG tree into a DrawingGroup hierarchy and returns it wrapped in a LocatedNode
 * sized to the drawn area. render first gathers CSS from style elements and linked stylesheets,
 * then rewrites attributes in place: it applies class rules, copies attributes to elements
 * referenced through xlink:href, and pushes presentation attributes down to children. It then
 * loads @font-face rules, fills per-element defaults, and walks the tree with renderTree, which
 * dispatches each element through renderElement to the shape, text and image helpers while growing
 * a shared bounds rectangle. The style sheet, the href and id maps, the filter results and the
 * defaults cache live on the instance and fill up during a call. Styles must be collected before
 * attributes are resolved, because class lookups read the style sheet.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.HashMap;
import com.belvovio.parser.internal.imaging.engine.svg.port.system.Drawable;
import com.belvovio.parser.internal.imaging.engine.svg.port.system.Graphics2;
import com.belvovio.parser.internal.imaging.engine.svg.port.system.AngleConverter;
import com.belvovio.parser.internal.imaging.engine.svg.port.system.FloatConverter;
import com.belvovio.parser.internal.imaging.engine.svg.port.system.StringHelper;
import com.belvovio.parser.internal.imaging.engine.svg.port.system.io.BiffStream;
import com.belvovio.parser.internal.imaging.engine.svg.port.system.globalization.NumberFormats;
import com.belvovio.parser.internal.imaging.engine.svg.port.runtime.switching.AttributeNameSet;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.imaging.engine.svg.port.system.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.emfplus.LocatedNode;
import com.belvovio.parser.internal.emfplus.DrawingGroup;
import com.belvovio.parser.internal.emfplus.ShapeElement;
import com.belvovio.parser.internal.emfplus.ImageData2;
import com.belvovio.parser.internal.emfplus.FontFaceCollector;
import com.belvovio.parser.internal.emfplus.NumericHelper;

/**
 * Passes itself to SvgShapeRenderer and as the default handler to renderTree, so the shape and
 * text helpers can call back into renderElement.
 */
class SvgRenderer implements Drawable, SvgElementRenderer {
	/**
	 * Set to 10 by the static initializer.
	 */
	static float defaultFontSize;
	/**
	 * Maps a filter primitive's result name to its node; applyFilterPrimitives fills it and
	 * applyFilterInput reads it.
	 */
	private HashMap filterResults;
	private CssRuleSet styleSheet;
	/**
	 * Counts filter inputs rendered so far; an in2 input takes the current value as its sequence
	 * before the count is raised.
	 */
	private int filterIndex;
	private LengthResolver lengthResolver;
	private TransformParser transformParser;
	private SvgShapeRenderer referenceHandler;
	private SvgTextRenderer textRenderer;
	private FontRegistry2 fontRegistry;
	private ResourceLoader resourceLoader;
	/**
	 * Maps an id named by a container's local xlink:href to that container's attribute map, so
	 * resolveAttributes can copy missing attributes onto the element with that id.
	 */
	private HashMap hrefTargets;
	/**
	 * Fallback viewport size, used when the root svg gives no usable width or height.
	 */
	private SizeF2 defaultViewport;
	private String documentBaseUrl;
	private final FontFaceCollector fontFaceCollector;
	/**
	 * The zero-based position of each name is the case number in the switch statements: 0 to 15
	 * are element names for renderElement, 16 is feBlend for filters, and 17 to 21 are the image
	 * attributes read by renderImage.
	 */
	private static final AttributeNameSet knownElements = new AttributeNameSet("a", "circle", "ellipse", "image",
			"line", "foreignObject", "path", "polygon", "polyline", "rect", "rawText", "text", "tspan", "altGlyph",
			"use", "symbol", "feBlend", "x", "y", "width", "height", "xlink:href");
	/**
	 * Comma-delimited, with a comma at each end, so looking up ",name," matches whole names only:
	 * ",fill," is found but ",fil," is not.
	 */
	private static String presentationAttributes;

	/**
	 * Construction order matters: the length resolver is built first and shared by the transform
	 * parser, the shape renderer and the text renderer. The text renderer also gets the same
	 * resource loader, font registry and font-face collector as this class.
	 */
	public SvgRenderer() {
		filterResults = new HashMap();
		styleSheet = new CssRuleSet();
		filterIndex = 0;
		resourceLoader = new DefaultResourceLoader();
		hrefTargets = new HashMap();
		defaultViewport = SizeF2.empty();
		fontRegistry = new FontRegistry2();
		lengthResolver = new LengthResolver();
		transformParser = new TransformParser(lengthResolver);
		referenceHandler = new SvgShapeRenderer(this, lengthResolver, transformParser);
		fontFaceCollector = new FontFaceCollector();
		textRenderer = new SvgTextRenderer(referenceHandler, lengthResolver, transformParser, resourceLoader,
				fontRegistry, fontFaceCollector);
		elementDefaults = new HashMap();
	}

	/**
	 * Depth-first. For each style element, the text of its children is joined in key order and
	 * parsed as one CSS block into styleSheet. The walk still descends into the style element
	 * afterwards.
	 */
	private void collectStyles(SvgNode node, boolean override) {
		if ("style".equals(node.getName())) {
			String cssText = "";
			for (Object key : node.getChildren().keySet()) {
				SvgNode child = (SvgNode) node.getChildren().get(key);
				cssText += child.getText();
			}
			styleSheet.parseRules(cssText);
		}
		for (Object key : node.getChildren().keySet()) {
			SvgNode child = (SvgNode) node.getChildren().get(key);
			collectStyles(child, override);
		}
	}

	/**
	 * Loads stylesheets referenced by link elements whose type is exactly text/css and whose rel
	 * is exactly stylesheet. The href is fetched through resourceLoader and its bytes are parsed
	 * as ASCII CSS. The walk does not descend into style or link elements, and it skips null
	 * children.
	 */
	private void loadExternalStyles(SvgNode node) {
		if ("style".equals(node.getName())) {
			StringBuilder builder = new StringBuilder();
			for (Object key : node.getChildren().keySet()) {
				SvgNode child = (SvgNode) node.getChildren().get(key);
				builder.append(child.getText());
			}
			return;
		}
		if ("link".equals(node.getName())) {
			if (node.getAttributes().containsKey("type")
					&& "text/css".equals((String) node.getAttributes().get("type"))) {
				if (node.getAttributes().containsKey("rel")
						&& "stylesheet".equals((String) node.getAttributes().get("rel"))) {
					if (node.getAttributes().containsKey("href")) {
						ResourceData resource = resourceLoader.load(this,
								new ResourceUri((String) node.getAttributes().get("href")));
						// A link without an href is ignored.
						styleSheet.parseRules(Encoding.getASCII().a(resource.getBytes()));
					}
				}
			}
			return;
		}
		for (Object key : node.getChildren().keySet()) {
			SvgNode child = (SvgNode) node.getChildren().get(key);
			if (child != null)
				loadExternalStyles(child);
		}
	}

	/**
	 * Rewrites attributes in place, depth-first, and skips the whole subtree under defs. The
	 * node's own attributes are settled and pushed to its direct children before the recursion, so
	 * each level passes on what it inherited. For example, a transform combined into a child is
	 * prepended again onto the grandchild.
	 */
	private void resolveAttributes(SvgNode node, SizeF2[] viewport, boolean force) {
		if ("defs".equals(node.getName()))
			return;
		String referencedId = "";
		// Only svg, g and use elements with a reference of the form "#id" are recorded, under the
		// id without the hash.
		if (node.getAttributes().containsKey("xlink:href")) {
			referencedId = Graphics2.toText(node.getAttributes().get("xlink:href"));
			if (isContainer(node.getName()) && referencedId.startsWith("#")) {
				String targetId = referencedId.substring(1);
				hrefTargets.put(targetId, node.getAttributes());
			}
		}
		// Copies each attribute this element lacks from the container that referenced it. Only
		// containers already visited in tree order are found. For example, a use with fill red
		// that comes before a circle with id c, which has no fill, gives that circle a red fill.
		if (node.getAttributes().containsKey("id")) {
			String nodeId = Graphics2.toText(node.getAttributes().get("id"));
			if (hrefTargets.containsKey(nodeId)) {
				HashMap inheritedAttributes = (HashMap) hrefTargets.get(nodeId);
				for (Object key : inheritedAttributes.keySet()) {
					String value = (String) inheritedAttributes.get(key);
					if (!node.getAttributes().containsKey(Graphics2.toText(key))) {
						node.getAttributes().put(Graphics2.toText(key), value);
					}
				}
			}
		}
		// Mirrored so that applyAttribute can hand the container's size down to its children under
		// the bounding-box names.
		if (node.getAttributes().containsKey("width") && isContainer(node.getName())) {
			node.getAttributes().put("bounding-box-width",
					Graphics2.toText(node.getAttributes().get("width")));
		}
		if (node.getAttributes().containsKey("height") && isContainer(node.getName())) {
			node.getAttributes().put("bounding-box-height",
					Graphics2.toText(node.getAttributes().get("height")));
		}
		// A text element with no id, fill or stroke gets a black fill.
		if ("text".equals(node.getName()) && !node.getAttributes().containsKey("id")
				&& !node.getAttributes().containsKey("fill") && !node.getAttributes().containsKey("stroke")) {
			node.getAttributes().put("fill", "#000000");
		}
		// Declarations from matching class rules are split on ";" and then ":". Each one is
		// written onto the node only if the node lacks that attribute, so explicit attributes win
		// over class rules. Presentation properties are also pushed to the children.
		if (node.getAttributes().containsKey("class")) {
			String className = (String) node.getAttributes().get("class");
			String classRules = styleSheet.matchClassRules(className);
			String[] styleEntries = StringSplitter.split(classRules, new String[] { ";" });
			for (String entry : styleEntries) {
				String[] pair = StringSplitter.split(entry, new String[] { ":" });
				if (pair.length >= 2) {
					String name = pair[0].trim();
					String value = pair[1].trim();
					if (!node.getAttributes().containsKey(name)) {
						node.getAttributes().put(name, value);
					}
					if (NumericHelper.containsText(presentationAttributes, "," + name + ",", true)) {
						applyAttribute(node, name, value, viewport, force);
					}
				}
			}
		}
		// Declarations inside a style attribute are pushed to the children only; they are not
		// written onto the node itself. Other attributes are pushed when they are presentation
		// attributes.
		for (Object key : node.getAttributes().keySet()) {
			String name = Graphics2.toText(key);
			String value = (String) node.getAttributes().get(key);
			if ("style".equals(name)) {
				String[] styleEntries = StringSplitter.split(value, new String[] { ";" });
				for (String entry : styleEntries) {
					String[] pair = StringSplitter.split(entry, new String[] { ":" });
					if (pair.length >= 2) {
						String prop = pair[0].trim();
						String propVal = pair[1].trim();
						if (NumericHelper.containsText(presentationAttributes, "," + prop + ",", true)) {
							applyAttribute(node, prop, propVal, viewport, force);
						}
					}
				}
			} else if (NumericHelper.containsText(presentationAttributes, "," + name + ",", true)) {
				applyAttribute(node, name, value, viewport, force);
			}
		}
		for (Object key : node.getChildren().keySet()) {
			SvgNode child = (SvgNode) node.getChildren().get(key);
			resolveAttributes(child, viewport, force);
		}
	}

	/**
	 * Pushes one attribute to each direct child. A transform is prepended to the child's own, so a
	 * parent value of "translate(5 0)" and a child value of "scale(2)" become "translate(5 0)
	 * scale(2)". x and y are inherited only from g, svg, symbol and image parents, and only when
	 * the child lacks them. clip-path is never copied. Other attributes are copied when the child
	 * lacks them, or replace the child's value when force is set.
	 */
	private static void applyAttribute(SvgNode node, String name, String value, SizeF2[] viewport, boolean force) {
		for (Object key : node.getChildren().keySet()) {
			SvgNode child = (SvgNode) node.getChildren().get(key);
			if ("transform".equals(name)) {
				if (child.getAttributes().containsKey("transform")) {
					String childTransform = Graphics2.toText(child.getAttributes().get("transform"));
					child.getAttributes().put(name, value + " " + childTransform);
				} else {
					child.getAttributes().put(name, value);
				}
			} else if ("x".equals(name) || "y".equals(name)) {
				if (("g".equals(node.getName()) || "svg".equals(node.getName()) || "symbol".equals(node.getName())
						|| "image".equals(node.getName())) && !child.getAttributes().containsKey(name)) {
					child.getAttributes().put(name, value);
				}
			} else if (!"clip-path".equals(name)
					&& (!child.getAttributes().containsKey(name) || force)) {
				if (force && child.getAttributes().containsKey(name)) {
					child.getAttributes().remove(name);
				}
				child.getAttributes().put(name, value);
			}
			// Bounding-box sizes are written whether or not the child already has them, so the
			// nearest container's size always wins.
			if ("bounding-box-width".equals(name)) {
				child.getAttributes().put("bounding-box-width", value);
			}
			if ("bounding-box-height".equals(name)) {
				child.getAttributes().put("bounding-box-height", value);
			}
		}
	}

	/**
	 * Cache of ElementDefaults keyed by the tag name that DefaultsFactory reports back.
	 */
	private HashMap elementDefaults;

	/**
	 * Walks the whole tree and, for each attribute name the element's defaults list, adds the
	 * value from a fresh DefaultAttributes map when the node has none. It runs after
	 * resolveAttributes, so defaults fill only what attributes, classes and parents left empty.
	 * The cache is read by node name but written under the tag the factory reports through
	 * param[0], so a tag that resolves to a different name calls the factory every time.
	 */
	private void applyDefaultAttributes(SvgNode node) {
		String tagName = null;
		SvgNodeContext context = new SvgNodeContext();
		String nodeName = node.getName();
		ElementDefaults defaults;
		if (!elementDefaults.containsKey(nodeName)) {
			String[] param = new String[] { tagName };
			defaults = DefaultsFactory.create(node.getName(), param);
			String resolvedTag = (String) param[0];
			if (!elementDefaults.containsKey(resolvedTag)) {
				elementDefaults.put(resolvedTag, defaults);
			}
		} else {
			defaults = (ElementDefaults) elementDefaults.get(nodeName);
		}
		HashMap defaultValues = DefaultAttributes.createDefaults();
		Iterable defaultAttributes = defaults.getAttributeNames();
		HashMap nodeAttributes = node.getAttributes();
		for (String attr : (Iterable<String>) defaultAttributes) {
			if (!nodeAttributes.containsKey(attr)) {
				nodeAttributes.put(attr, defaultValues.get(attr));
			}
		}
		for (Object key : node.getChildren().keySet()) {
			SvgNode child = (SvgNode) node.getChildren().get(key);
			applyDefaultAttributes(child);
		}
	}

	/**
	 * Registers only the direct children of a defs element. Fonts go to the text renderer. An
	 * altGlyphDef maps its id to the target of the first glyphRef that has an xlink:href, with the
	 * leading "#" removed. A clipPath goes to the clip path map, and any other element with an id
	 * goes to the element map that use, tref and renderReference look up.
	 */
	private void registerDefinitions(SvgNode node) {
		for (Object key : node.getChildren().keySet()) {
			SvgNode child = (SvgNode) node.getChildren().get(key);
			if ("font".equals(child.getName())) {
				textRenderer.loadFontFaces(child);
			} else if (child.getAttributes().containsKey("id") && "altGlyphDef".equals(child.getName())) {
				// altGlyphDef: alternative glyph definitions
				for (Object childKey : child.getChildren().keySet()) {
					SvgNode glyphRef = (SvgNode) child.getChildren().get(childKey);
					if ("glyphRef".equals(glyphRef.getName())) {
						String glyphTarget = Graphics2.toText(glyphRef.getAttributes().get("xlink:href"));
						if (glyphTarget.startsWith("#")) {
							glyphTarget = glyphTarget.substring(1);
						}
						if (glyphRef.getAttributes().containsKey("xlink:href") && !textRenderer.getSymbolRefs()
								.containsKey(Graphics2.toText(child.getAttributes().get("id")))) {
							textRenderer.getSymbolRefs().put(Graphics2.toText(child.getAttributes().get("id")),
									glyphTarget);
						}
					}
				}
			} else if (child.getAttributes().containsKey("id")) {
				if ("clipPath".equals(child.getName())) {
					referenceHandler.getClipPaths().put(Graphics2.toText(child.getAttributes().get("id")), child);
				} else {
					referenceHandler.getStyleApplier().getElements().put(Graphics2.toText(child.getAttributes().get("id")), child);
				}
			}
		}
	}

	/**
	 * Parses the raw bytes and renders the resulting document.
	 */
	public LocatedNode render(byte[] svgData, LayoutBounds context) throws Exception {
		return render(SvgReader.parse(svgData), context);
	}

	/**
	 * Returns null for a null document, or when the drawn bounds end with zero width or height.
	 */
	public LocatedNode render(SvgDocument document, LayoutBounds context) throws Exception {
		if (document == null)
			return null;
		documentBaseUrl = document.getBaseUrl();
		// Style collection must come before resolveAttributes, which reads class rules from
		// styleSheet. Defaults are applied last so that they never override resolved values.
		collectStyles(document.getRoot(), false);
		loadExternalStyles(document.getRoot());
		DrawingGroup rootGroup = new DrawingGroup();
		SizeF2 viewport = new SizeF2(0.0f, 0.0f);
		RectangleF2 bounds = new RectangleF2();
		SizeF2[] viewportHolder = new SizeF2[] { viewport };
		resolveAttributes(document.getRoot(), viewportHolder, false);
		viewport = viewportHolder[0];
		loadFontFaces(document.getRoot(), document.getBaseUrl());
		applyDefaultAttributes(document.getRoot());
		viewportHolder[0] = viewport;
		RectangleF2[] boundsHolder = new RectangleF2[] { bounds };
		renderTree(document.getRoot(), rootGroup, context, viewportHolder, boundsHolder);
		viewport = viewportHolder[0];
		RectangleF2 finalBounds = boundsHolder[0];
		if (finalBounds.getWidth() == 0.0f || finalBounds.getHeight() == 0.0f) {
			return null;
		}
		LocatedNode result = new LocatedNode(finalBounds.getWidth(), finalBounds.getHeight());
		if (rootGroup.getMatrix() == null) {
			rootGroup.setMatrix(new Matrix2());
		}
		// Shifts the content so the top-left of its bounds lands at the origin. For example,
		// bounds at (10, 20) sized 100 by 50 give a 100 by 50 node whose content is moved by (-10,
		// -20).
		rootGroup.getMatrix().translate(-finalBounds.getX(), -finalBounds.getY(), 1);
		result.setContent((ShapeElement) rootGroup);
		return result;
	}

	private void loadFontFaces(SvgNode node, String baseUrl) throws Exception {
		for (Object key : node.getChildren().keySet()) {
			SvgNode child = (SvgNode) node.getChildren().get(key);
			if ("style".equals(child.getName())) {
				for (Object childKey : child.getChildren().keySet()) {
					SvgNode styleChild = (SvgNode) child.getChildren().get(childKey);
					if (styleChild.getText().trim().toLowerCase().indexOf("@font-face") > -1) {
						FontFaceParser.parse(styleChild.getText(), baseUrl, fontFaceCollector);
					}
				}
			}
			loadFontFaces(child, baseUrl);
		}
	}

	/**
	 * Uses this renderer as the handler.
	 */
	private void renderTree(SvgNode parentNode, DrawingGroup parentGroup, LayoutBounds context, SizeF2[] viewport,
			RectangleF2[] bounds) throws Exception {
		renderTree(parentNode, parentGroup, context, viewport, bounds, this);
	}

	/**
	 * Renders each visible child and then its subtree into parentGroup. Once all children are
	 * done, it settles the viewport, applies the viewBox and maps the bounds through the group
	 * matrix when parentNode is an svg element.
	 */
	@Override
	public void renderTree(SvgNode parentNode, DrawingGroup parentGroup, LayoutBounds context, SizeF2[] viewport,
			RectangleF2[] bounds, SvgElementRenderer handler) throws Exception {
		// The inline style of an svg is parsed only once, while its styles map is still empty.
		// Whitespace is removed first and the first occurrence of each property wins. With
		// position absolute, left and top are resolved through lengthResolver.
		if ("svg".equals(parentNode.getName()) && parentNode.getAttributes().containsKey("style")
				&& parentNode.getStyles().size() == 0) {
			String cleaned = SvgTextRenderer
					.removeWhitespace(Graphics2.toText(parentNode.getAttributes().get("style")));
			String[] entries = StringSplitter.split(cleaned, new String[] { ";" });
			for (String entry : entries) {
				String[] pair = StringHelper.splitOnChar(entry, ':');
				if (!parentNode.getStyles().containsKey(pair[0].trim())) {
					parentNode.getStyles().put(pair[0].trim(), pair[1].trim());
				}
			}
			if (parentNode.getStyles().containsKey("position")
					&& "absolute".equals(Graphics2.toText(parentNode.getStyles().get("position")))) {
				if (parentNode.getStyles().containsKey("left")) {
					lengthResolver.resolve(Graphics2.toText(parentNode.getStyles().get("left")), "left",
							parentNode);
				}
				if (parentNode.getStyles().containsKey("top")) {
					lengthResolver.resolve(Graphics2.toText(parentNode.getStyles().get("top")), "top",
							parentNode);
				}
			}
		}
		int index = 0;
		// Children are fetched by integer key from 0 to size - 1.
		for (int i = 0; i < parentNode.getChildren().size(); ++i) {
			boolean forceReRender = false;
			SvgNode child = (SvgNode) parentNode.getChildren().get(i);
			// Pattern elements, and elements whose normalized visibility is hidden or collapse,
			// are skipped together with their whole subtree.
			if (!"pattern".equals(child.getName())) {
				if (!child.getAttributes().containsKey("visibility")
						|| (!"hidden".equals(AngleConverter.normalize(child.getAttributes().get("visibility")))
								&& !"collapse"
										.equals(AngleConverter.normalize(child.getAttributes().get("visibility"))))) {
					// A use whose reference is registered is replaced by a copy of the referenced
					// element, appended as the use's last child. A rect copy gets x and y of 0
					// when missing. The use's x and y become a translate appended after its
					// existing transform, and only when one of them is non-zero. The use's other
					// attributes then go onto the copy: fill and stroke replace the copy's own
					// values, and the rest fill only gaps.
					if ("use".equals(child.getName()) && child.getAttributes().containsKey("xlink:href")
							&& referenceHandler.getStyleApplier().getElements()
									.containsKey(StringHelper
											.replace(Graphics2.toText(child.getAttributes().get("xlink:href")), "#", ""))) {
						String referenceKey = StringHelper
								.replace(Graphics2.toText(child.getAttributes().get("xlink:href")), "#", "")
								;
						SvgNode referenceNode = (SvgNode) ((SvgNode) referenceHandler.getStyleApplier()
								.getElements().get(referenceKey)).copy();
						if ("rect".equals(referenceNode.getName()) && !referenceNode.getAttributes().containsKey("x")) {
							referenceNode.getAttributes().put("x", "0");
						}
						if ("rect".equals(referenceNode.getName()) && !referenceNode.getAttributes().containsKey("y")) {
							referenceNode.getAttributes().put("y", "0");
						}
						child.getChildren().put(child.getChildren().size(), referenceNode);
						if (child.getAttributes().containsKey("width")
								&& !child.getAttributes().containsKey("bounding-box-width")) {
							child.getAttributes().put("bounding-box-width",
									Graphics2.toText(child.getAttributes().get("width")));
						}
						if (child.getAttributes().containsKey("height")
								&& !child.getAttributes().containsKey("bounding-box-height")) {
							child.getAttributes().put("bounding-box-height",
									Graphics2.toText(child.getAttributes().get("height")));
						}
						float offsetX = 0.0f;
						float offsetY = 0.0f;
						if (child.getAttributes().containsKey("x")) {
							offsetX = lengthResolver.resolve(
									Graphics2.toText(child.getAttributes().get("x")), "", parentNode);
						}
						if (child.getAttributes().containsKey("y")) {
							offsetY = lengthResolver.resolve(
									Graphics2.toText(child.getAttributes().get("y")), "", parentNode);
						}
						if (offsetX != 0.0f || offsetY != 0.0f) {
							String translate = " translate(" + FloatConverter.format(offsetX, NumberFormats.defaultFormat()) + " "
									+ FloatConverter.format(offsetY, NumberFormats.defaultFormat()) + ")";
							if (child.getAttributes().containsKey("transform")) {
								translate = child.getAttributes().get("transform") + translate;
								child.getAttributes().put("transform", translate);
							} else {
								child.getAttributes().put("transform", translate);
							}
						}
						for (Object attrKey : child.getAttributes().keySet()) {
							String key = Graphics2.toText(attrKey);
							String value = (String) child.getAttributes().get(attrKey);
							if ("x".equals(key) || "y".equals(key)) {
								continue;
							}
							if ("fill".equals(key) && referenceNode.getAttributes().containsKey(key)) {
								referenceNode.getAttributes().remove(key);
							}
							if ("stroke".equals(key) && referenceNode.getAttributes().containsKey(key)) {
								referenceNode.getAttributes().remove(key);
							}
							if (!referenceNode.getAttributes().containsKey(key)) {
								referenceNode.getAttributes().put(key, value);
							}
						}
						// The copy is drawn in place of the use, with forceReRender set, and its
						// attributes are resolved again so its children inherit what it just
						// received.
						child = referenceNode;
						forceReRender = true;
						resolveAttributes(child, viewport, false);
					}
					// A tref whose target is registered is skipped with its subtree.
					if ("tref".equals(child.getName()) && child.getAttributes().containsKey("xlink:href")
							&& referenceHandler.getStyleApplier().getElements()
									.containsKey(StringHelper
											.replace(Graphics2.toText(child.getAttributes().get("xlink:href")), "#", ""))) {
						continue;
					}
					// Clip paths are only registered under their id, not drawn; the name check
					// ignores case.
					if ("clipPath".equals(child.getName())
							|| StringHelper.matchesIgnoreCase(child.getName(), "clipPath".toLowerCase())) {
						referenceHandler.getClipPaths().put((String) child.getAttributes().get("id"), child);
						continue;
					}
					// Definitions are registered but not drawn; style elements are skipped because
					// their CSS was already collected.
					if ("defs".equals(child.getName())) {
						registerDefinitions(child);
						continue;
					}
					if ("style".equals(child.getName())) {
						continue;
					}
					SizeF2 viewportPortion = viewport[0];
					// parentGroup may be swapped for a clip group while this child and its subtree
					// render; it is restored afterwards so later siblings go back to the original
					// group.
					DrawingGroup saveParent = parentGroup;
					// A g with clip-path gets a new group holding the clip shape, and that group
					// is attached to the parent. The g's transform is multiplied into the group's
					// transform only when the group already has one. Everything under the g then
					// renders inside this group.
					if (child.getAttributes().containsKey("clip-path") && "g".equals(child.getName())) {
						HashMap attrs = child.getAttributes();
						DrawingGroup clipGroup = new DrawingGroup();
						clipGroup.addChild(referenceHandler.buildClipShape(viewportPortion, child));
						parentGroup.addChild((ShapeElement) clipGroup);
						if (clipGroup.getTransform() != null && attrs.containsKey("transform")) {
							Matrix2 matrix = transformParser
									.parse(Graphics2.toText(attrs.get("transform")), viewportPortion);
							clipGroup.getTransform().multiply(matrix);
						}
						ElementStyler.applyStyle(clipGroup, child);
						parentGroup = clipGroup;
					} else if ("g".equals(child.getName())) {
						DrawingGroup childGroup = new DrawingGroup();
						ElementStyler.applyStyle(childGroup, child);
						if (!childGroup.hasContent()) {
							continue;
						}
					}
					renderElement(child, parentGroup, viewportPortion, bounds, forceReRender, true, handler);
					renderTree(child, parentGroup, context, viewport, bounds, handler);
					parentGroup = saveParent;
				}
			}
		}
		// The viewport grows to a declared width or height only when that size is larger than the
		// current one. Otherwise a non-positive size falls back to defaultViewport, or, when that
		// is zero, to the far edge of the bounds drawn so far. For example, with no width, a zero
		// viewport and a zero default, bounds reaching x = 300 give a width of 300.
		if ("svg".equals(parentNode.getName())) {
			if (parentNode.getAttributes().containsKey("width")
					&& lengthResolver.resolve(Graphics2.toText(parentNode.getAttributes().get("width")), "width", parentNode) > viewport[0].getWidth()) {
				viewport[0].setWidth(lengthResolver.resolve(Graphics2.toText(parentNode.getAttributes().get("width")),
						"width", parentNode));
			} else if (viewport[0].getWidth() <= 0.0f) {
				if (0.0f != defaultViewport.getWidth()) {
					viewport[0].setWidth(defaultViewport.getWidth());
				} else {
					viewport[0].setWidth(bounds[0].getMaxX());
				}
			}
			if (parentNode.getAttributes().containsKey("height")
					&& lengthResolver.resolve(Graphics2.toText(parentNode.getAttributes().get("height")), "height", parentNode) > viewport[0].getHeight()) {
				viewport[0].setHeight(lengthResolver.resolve(Graphics2.toText(parentNode.getAttributes().get("height")),
						"height", parentNode));
			} else if (viewport[0].getHeight() <= 0.0f) {
				if (0.0f != defaultViewport.getHeight()) {
					viewport[0].setHeight(defaultViewport.getHeight());
				} else {
					viewport[0].setHeight(bounds[0].getMaxY());
				}
			}
			// Needs exactly four numbers, split on spaces and commas, and the origin is truncated
			// to whole numbers. The viewBox matrix is applied only when the viewBox's right or
			// bottom edge falls short of the viewport. For example, "0 0 100 50" in a 200 by 100
			// viewport is scaled up, while "0 0 400 200" is left as is.
			if (parentNode.getAttributes().containsKey("viewBox")) {
				String preserveAspectRatio = "xMidYMid";
				if (parentNode.getAttributes().containsKey("preserveAspectRatio")) {
					preserveAspectRatio = (String) parentNode.getAttributes().get("preserveAspectRatio");
				}
				String[] viewBoxParts = StringSplitter
						.split(Graphics2.toText(parentNode.getAttributes().get("viewBox")), new String[] { " ", "," });
				if (viewBoxParts.length == 4) {
					float viewBoxX = (int) lengthResolver.resolve(viewBoxParts[0], "", parentNode);
					float viewBoxY = (int) lengthResolver.resolve(viewBoxParts[1], "", parentNode);
					lengthResolver.setViewportWidth(lengthResolver.resolve(viewBoxParts[2], "viewBox", parentNode));
					lengthResolver.setViewportHeight(lengthResolver.resolve(viewBoxParts[3], "viewBox", parentNode));
					RectangleF2 viewBoxRect = new RectangleF2(viewBoxX, viewBoxY, lengthResolver.getViewportWidth(),
							lengthResolver.getViewportHeight());
					if (viewBoxRect.getMaxX() < viewport[0].getWidth()
							|| viewBoxRect.getMaxY() < viewport[0].getHeight()) {
						float[] vbContext = new float[] { viewBoxX, viewBoxY, lengthResolver.getViewportWidth(),
								lengthResolver.getViewportHeight() };
						Matrix2 transform = transformParser.viewBoxMatrix(vbContext, viewport[0].getWidth(),
								viewport[0].getHeight(), preserveAspectRatio);
						if (parentGroup.getMatrix() == null) {
							parentGroup.setMatrix(new Matrix2());
						}
						Matrix2 groupMatrix = parentGroup.getMatrix();
						groupMatrix.multiply(transform, 1);
					}
				}
			}
			// Transforms all four corners and takes their enclosing rectangle, so rotated content
			// still gets a box that contains it.
			if (null != parentGroup.getMatrix()) {
				PointF2[] corners = new PointF2[] {
						new PointF2(bounds[0].getX(), bounds[0].getY()),
						new PointF2(bounds[0].getMaxX(), bounds[0].getY()),
						new PointF2(bounds[0].getMaxX(), bounds[0].getMaxY()),
						new PointF2(bounds[0].getX(), bounds[0].getMaxY()) };
				Matrix2 groupMatrix = parentGroup.getMatrix();
				groupMatrix.transformPoints(corners);
				PointF2[] transformedCorners = corners;
				bounds[0] = StringSplitter.boundsOf(transformedCorners);
			}
		}
	}

	/**
	 * Returns false only when the style attribute holds a media declaration whose value contains
	 * none of "all", "print" or "screen" as a substring. For example, "media:handheld" hides the
	 * element, while "media:screen and (color)" keeps it. Without a style attribute the element is
	 * visible.
	 */
	private boolean isVisibleMedia(SvgNode node) {
		if (!node.getAttributes().containsKey("style")) {
			return true;
		}
		String styleValue = Graphics2.toText(node.getAttributes().get("style"));
		String[] styles = StringSplitter.split(styleValue, new String[] { ";" });
		for (String styleEntry : styles) {
			String[] pair = StringSplitter.split(styleEntry, new String[] { ":" });
			String key = pair[0].trim();
			String mediaValue = "";
			if (pair.length > 1) {
				mediaValue = pair[1].trim();
			}
			if ("media".equals(key)) {
				if (!mediaValue.contains("all") && !mediaValue.contains("print")
						&& !mediaValue.contains("screen")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Registers the node's id, with "#" removed, before any other check, and the first node
	 * registered under an id keeps it. It then dispatches on the element name. Names outside
	 * positions 0 to 15, such as g or svg, draw nothing here, and renderTree handles their
	 * children.
	 */
	void renderElement(SvgNode node, DrawingGroup parentGroup, SizeF2 viewport, RectangleF2[] bounds,
			boolean forceReRender, boolean includeClipPath, SvgElementRenderer handler) throws Exception {
		if (node == null)
			return;
		if (node.getAttributes().containsKey("id")) {
			String rawId = Graphics2.toText(node.getAttributes().get("id"));
			String elementId = StringHelper.replace(rawId, "#", "");
			if (!referenceHandler.getStyleApplier().getElements().containsKey(elementId)) {
				referenceHandler.getStyleApplier().getElements().put(elementId, node);
			}
		}
		if (!isVisibleMedia(node)) {
			return;
		}
		String elementName = node.getName();
		switch (knownElements.indexOf(elementName)) {
		// An anchor draws nothing itself; renderTree draws its children.
		case 0:
			ignoreElement(node, handler);
			break;
		case 1:
			referenceHandler.renderGeometry(node, parentGroup, viewport, bounds, forceReRender, handler);
			break;
		case 2:
			referenceHandler.renderPrimitive(node, parentGroup, viewport, bounds, handler);
			break;
		case 3:
			renderImage(node, parentGroup, viewport, bounds);
			break;
		case 4:
			referenceHandler.renderLine(node, parentGroup, viewport, bounds, handler);
			break;
		// For foreignObject, only requiredExtensions is read.
		case 5:
			checkRequiredExtensions(node);
			break;
		case 6:
			referenceHandler.renderShapeElement(node, parentGroup, viewport, bounds, handler);
			break;
		case 7:
			// Polygon and polyline share renderGroup and differ only in the boolean passed.
			referenceHandler.renderGroup(node, parentGroup, viewport, bounds, true, handler);
			break;
		case 8:
			referenceHandler.renderGroup(node, parentGroup, viewport, bounds, false, handler);
			break;
		// For a rect, a stroke-width of "-1" is replaced with "1" before the path is rendered.
		case 9: {
			HashMap presAttrs = node.getPresentationAttributes();
			if (presAttrs.containsKey("stroke-width") && "-1".equals((String) presAttrs.get("stroke-width"))) {
				presAttrs.remove("stroke-width");
				presAttrs.put("stroke-width", "1");
			}
			referenceHandler.renderPathData(node, parentGroup, viewport, bounds, includeClipPath, handler);
			break;
		}
		// Raw text is drawn only under a text, altGlyph or tspan parent; under any other parent it
		// produces nothing.
		case 10: {
			SvgNode parentNode = node.getParent();
			if ("text".equals(parentNode.getName()) || "altGlyph".equals(parentNode.getName())) {
				textRenderer.renderText(node, parentGroup, viewport, bounds, handler);
			} else if ("tspan".equals(parentNode.getName())) {
				textRenderer.renderTextSimple(node, parentGroup, viewport, bounds, handler);
			}
			break;
		}
		// A text element resets the advance to zero and reads its start position; its glyphs are
		// drawn later from its rawText children.
		case 11:
			textRenderer.setAdvance(0.0f);
			textRenderer.readPosition(node, viewport);
			break;
		case 12:
			textRenderer.readOptionalPosition(node, viewport);
			break;
		case 13:
			textRenderer.renderUseGlyph(node, parentGroup, viewport, bounds, handler);
			break;
		case 14:
			renderReference(node, parentGroup, viewport, bounds, true, handler);
			break;
		// A symbol renders its direct children with the same flags.
		case 15:
			for (Object key : node.getChildren().keySet()) {
				SvgNode child = (SvgNode) node.getChildren().get(key);
				renderElement(child, parentGroup, viewport, bounds, forceReRender, includeClipPath, handler);
			}
			break;
		}
	}

	/**
	 * Copies each named attribute that the source has and the target lacks.
	 */
	private void copyAttributes(SvgNode source, SvgNode target, String[] attributeNames) {
		for (String name : attributeNames) {
			if (source.getAttributes().containsKey(name) && !target.getAttributes().containsKey(name)) {
				target.getAttributes().put(name, source.getAttributes().get(name));
			}
		}
	}

	/**
	 * Uses two passes over the filter children. The first registers every child with a result
	 * name, and an feImage also takes any missing x, y, width and height from the filter element.
	 * The second runs each feBlend, so a blend can name a result defined after it. A null filter
	 * does nothing.
	 */
	private void applyFilterPrimitives(SvgNode filterNode, DrawingGroup targetGroup, SizeF2 viewport,
			RectangleF2[] bounds) throws Exception {
		if (filterNode == null)
			return;
		for (int i = 0; i < filterNode.getChildren().size(); ++i) {
			SvgNode child = (SvgNode) filterNode.getChildren().get(i);
			if (child.getAttributes().containsKey("result")) {
				String resultName = (String) child.getAttributes().get("result");
				if ("feImage".equals(child.getName())) {
					copyAttributes(filterNode, child, new String[] { "x", "y", "width", "height" });
				}
				filterResults.put(resultName, child);
			}
		}
		for (int i = 0; i < filterNode.getChildren().size(); ++i) {
			SvgNode child = (SvgNode) filterNode.getChildren().get(i);
			switch (knownElements.indexOf(child.getName())) {
			case 16:
				applyFilterInput(child, targetGroup, viewport, bounds);
			}
		}
	}

	/**
	 * Renders the in input and then the in2 input, each only when its name is a registered result.
	 * The filter's mode is copied onto the input node first. For example, starting from a count of
	 * 0, in raises filterIndex to 1, then in2 takes sequence 1 and raises it to 2.
	 */
	private void applyFilterInput(SvgNode filterNode, DrawingGroup targetGroup, SizeF2 viewport,
			RectangleF2[] bounds) throws Exception {
		if (filterNode.getAttributes().containsKey("in")
				&& filterResults.containsKey((String) filterNode.getAttributes().get("in"))) {
			SvgNode input = (SvgNode) filterResults
					.get(Graphics2.toText(filterNode.getAttributes().get("in")));
			if (filterNode.getAttributes().containsKey("mode")) {
				input.getAttributes().put("mode",
						Graphics2.toText(filterNode.getAttributes().get("mode")));
			}
			++filterIndex;
			renderImage(input, targetGroup, viewport, bounds);
		}
		if (filterNode.getAttributes().containsKey("in2")
				&& filterResults.containsKey((String) filterNode.getAttributes().get("in2"))) {
			SvgNode input2 = (SvgNode) filterResults
					.get(Graphics2.toText(filterNode.getAttributes().get("in2")));
			if (filterNode.getAttributes().containsKey("mode")) {
				input2.getAttributes().put("mode",
						Graphics2.toText(filterNode.getAttributes().get("mode")));
			}
			input2.setSequence(filterIndex);
			++filterIndex;
			renderImage(input2, targetGroup, viewport, bounds);
		}
	}

	/**
	 * Removes every "#" from xlink:href and renders the registered element with that id. Only that
	 * element is rendered, not its subtree. A filter reference is then resolved by its url id; an
	 * unknown id gives null, and applyFilterPrimitives ignores null.
	 */
	void renderReference(SvgNode node, DrawingGroup parentGroup, SizeF2 viewport, RectangleF2[] bounds,
			boolean forceReRender, SvgElementRenderer handler) throws Exception {
		String refId = "";
		if (node.getAttributes().containsKey("xlink:href")) {
			refId = StringHelper
					.replace(Graphics2.toText(node.getAttributes().get("xlink:href")), "#", "");
		}
		if (referenceHandler.getStyleApplier().getElements().containsKey(refId)) {
			SvgNode referenced = (SvgNode) referenceHandler.getStyleApplier().getElements().get(refId);
			renderElement(referenced, parentGroup, viewport, bounds, false, true, handler);
		}
		if (node.getAttributes().containsKey("filter")) {
			String filterUrl = Graphics2.toText(node.getAttributes().get("filter"));
			String filterId = referenceHandler.extractUrlId(filterUrl);
			SvgNode filterNode = (SvgNode) referenceHandler.getStyleApplier().getElements().get(filterId);
			applyFilterPrimitives(filterNode, parentGroup, viewport, bounds);
		}
	}

	void ignoreElement(SvgNode node, SvgElementRenderer handler) {
	}

	/**
	 * Reads x, y, width, height and xlink:href by matching attribute names against positions 17 to
	 * 21 of knownElements, and loads the image bytes through resourceLoader. Nothing is drawn when
	 * no bytes were loaded.
	 */
	private void renderImage(SvgNode node, DrawingGroup parentGroup, SizeF2 viewport, RectangleF2[] bounds)
			throws Exception {
		float imageX = 0.0f;
		float imageY = 0.0f;
		float imageWidth = 0.0f;
		float imageHeight = 0.0f;
		byte[] imageBytes = new byte[0];
		for (Object key : node.getAttributes().keySet()) {
			String name = Graphics2.toText(key);
			switch (knownElements.indexOf(name)) {
			case 17:
				imageX = lengthResolver.resolve(Graphics2.toText(node.getAttributes().get("x")), "x",
						node);
				break;
			case 18:
				imageY = lengthResolver.resolve(Graphics2.toText(node.getAttributes().get("y")), "y",
						node);
				break;
			case 19:
				imageWidth = lengthResolver.resolve(Graphics2.toText(node.getAttributes().get("width")),
						"width", node);
				break;
			case 20:
				imageHeight = lengthResolver.resolve(Graphics2.toText(node.getAttributes().get("height")), "height",
						node);
				break;
			case 21: {
				ResourceUri imageUri = new ResourceUri(Graphics2.toText(node.getAttributes().get("xlink:href")));
				ResourceData imageData = resourceLoader.load(this, imageUri);
				imageBytes = imageData.getBytes();
				break;
			}
			}
		}
		if (imageBytes.length > 0) {
			DrawingGroup imageGroup = new DrawingGroup();
			if (node.getAttributes().containsKey("transform")) {
				String transformAttr = Graphics2.toText(node.getAttributes().get("transform"));
				imageGroup.setMatrix(transformParser.parse(transformAttr, viewport));
			}
			float boundsX = 0.0f;
			float boundsY = 0.0f;
			float[] widthOut = new float[] { 0.0f };
			float[] heightOut = new float[] { 0.0f };
			// The image's natural pixel size becomes the source box for preserveAspectRatio.
			readImageSize(imageBytes, widthOut, heightOut);
			float actualWidth = widthOut[0];
			float actualHeight = heightOut[0];
			float[] boundsArray = new float[] { boundsX, boundsY, actualWidth, actualHeight };
			float targetX = imageWidth;
			float targetY = imageHeight;
			RectangleF2 imageRect = new RectangleF2(imageX, imageY, imageWidth, imageHeight);
			// The declared rectangle's two corners are mapped through the matrix that fits the
			// natural size into the declared width and height, and the rectangle is rebuilt from
			// them. Without preserveAspectRatio the declared rectangle is used as given.
			if (node.getAttributes().containsKey("preserveAspectRatio")) {
				String preserveAspectRatio = (String) node.getAttributes().get("preserveAspectRatio");
				Matrix2 imageMatrix = transformParser.viewBoxMatrix(boundsArray, targetX, targetY,
						preserveAspectRatio);
				PointF2[] imageCorners = new PointF2[] {
						new PointF2(imageRect.getMinX(), imageRect.getMinY()),
						new PointF2(imageRect.getMaxX(), imageRect.getMaxY()) };
				imageMatrix.transformPoints(imageCorners);
				float cornerX = imageCorners[0].getX();
				float cornerY = imageCorners[0].getY();
				float cornerX2 = imageCorners[1].getX();
				float cornerY2 = imageCorners[1].getY();
				imageRect = RectangleF2.fromCorners(cornerX, cornerY, cornerX2, cornerY2);
			}
			// The image is placed at the rectangle's left and top. The bounds are then grown by
			// that rectangle under the group's transform.
			imageGroup.addChild(new ImageData2(imageRect.getLeft(), imageRect.getTop(), imageBytes));
			ElementStyler.applyStyle(imageGroup, node);
			parentGroup.addChild((ShapeElement) imageGroup);
			StringSplitter.applyBounds(imageGroup.getMatrix(), imageRect, bounds);
		}
	}

	/**
	 * Decodes the bytes as a bitmap only to read its pixel width and height into the one-element
	 * out arrays. The bitmap is disposed in the finally block even if reading the size fails.
	 */
	private static void readImageSize(byte[] imageData, float[] width, float[] height) throws Exception {
		BiffStream bitmapStream = new BiffStream(imageData);
		Bitmap2 bitmap = new Bitmap2(bitmapStream);
		try {
			width[0] = bitmap.getWidth();
			height[0] = bitmap.getHeight();
		} finally {
			if (bitmap != null) {
				bitmap.dispose();
			}
		}
	}

	/**
	 * A missing requiredExtensions attribute is read as the empty string.
	 */
	void checkRequiredExtensions(SvgNode node) {
		String requiredExtensionsValue = "";
		if (node.getAttributes().containsKey("requiredExtensions")) {
			requiredExtensionsValue = Graphics2
					.toText(node.getAttributes().get("requiredExtensions"));
		}
		String key = requiredExtensionsValue;
		switch (knownElements.indexOf(key)) {
		default:
		}
	}

	@Override
	public void dispose() {
	}

	/**
	 * True only for svg, g and use. Only these elements record href targets and pass their size on
	 * under the bounding-box names.
	 */
	private boolean isContainer(String name) {
		if (!"svg".equals(name) && !"g".equals(name) && !"use".equals(name)) {
			return false;
		}
		return true;
	}

	static {
		defaultFontSize = 10.0f;
		// Names are matched by containment with a comma on each side, so the repeated x and y
		// entries change nothing.
		presentationAttributes = ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
	}
}
