/*
 * Renders parsed SVG markup into a tree of layout blocks. It returns a page whose size comes from
 * the root's declared size, or from the bounds of the rendered content where that size is zero.
 * render parses the markup and resolves fonts, inherited attributes and CSS over the whole tree
 * first. renderSvgContent then walks the children recursively: it applies the root viewBox
 * transform, expands use references into cloned targets and gives clipped groups their own block.
 * It hands each node to renderElement, which dispatches on the tag name to the shape, text, image
 * and reference renderers. The unit converter, style registry and resource source built in the
 * constructor are shared by all of them. Runtime errors are rethrown unless the debug flag is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TransformVisitor;
import com.belvovio.parser.internal.c.a.s.internal.text.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.text2.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.svg3.SvgImageElement;
import com.belvovio.parser.internal.svg3.SvgRootElement;
import com.belvovio.parser.internal.svg3.SvgUseElement;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.parsing.DataUri;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.c.a.s.internal.svg4.SvgParser;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg2.ResourceLoader;
import com.belvovio.parser.internal.svg2.ResourceSource;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg2.TransformParser;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svg2.UriDataLoader;

import java.util.Iterator;

public class SvgRenderer
{
	/**
	 * Filter primitives keyed by their result attribute, filled by applyFilterPrimitives and read
	 * by applyFilterInputs. Nothing here removes entries, so a later primitive with the same
	 * result name replaces the earlier one through set_Item.
	 */
	private Dictionary<String, SvgNode> mesh = new Dictionary<String, SvgNode>();
	
	private TextTransformApplier styleResolver;
	private SvgShapeRenderer path;
	private StyleRegistry elementIndex;
	private SvgTextRenderer sheet;
	private ResourceSource cssContext;
	private ResourceLoader resourceLoader;
	/**
	 * Class styles passed to applyInheritedAttributes both when the whole document is prepared and
	 * again for each cloned use target.
	 */
	private Dictionary<String, IGenericDictionary<String, String>> cssClasses = new Dictionary<String, IGenericDictionary<String, String>>();
	private UnitConverter lengthParser;
	private TransformParser transformParser;

	/**
	 * Counts filter inputs rendered so far. An in2 input takes the value from before its increment
	 * as its documentIndex. For example, a first feBlend with both in and in2 raises it to 1 for
	 * in, gives the in2 node index 1 and leaves the counter at 2.
	 */
	private int counter = 0;

	/**
	 * Element and attribute names used for switch dispatch.
	 */
	private static final NameTable knownElements = new NameTable("a", "circle", "ellipse", "image", "line",
			"foreignObject", "path", "polygon", "polyline", "rect", "rawText", "text", "tspan", "use", "symbol",
			"feBlend", "x", "y", "width", "height", "transform", "xlink:href", "href");

	public SvgRenderer()
	{
		// Uses a UriDataLoader as the resource loader when none is supplied.
		this(new UriDataLoader());
	}

	public SvgRenderer(ResourceLoader resourceLoader)
	{
		this.resourceLoader = resourceLoader;
		this.elementIndex = new StyleRegistry();
		this.cssContext = new ResourceSource();
		this.lengthParser = new UnitConverter();
		// Construction order matters here. The transform parser needs the unit converter and the
		// transform applier needs the transform parser. The shape renderer receives this instance
		// and the applier, and the text renderer receives the shape renderer, so each must exist
		// before the next line.
		this.transformParser = new TransformParser(this.lengthParser);
		this.styleResolver = new TextTransformApplier(this.transformParser);
		this.path = new SvgShapeRenderer(this, this.elementIndex, this.lengthParser, this.cssContext, this.styleResolver);
		this.sheet = new SvgTextRenderer(this.path, this.styleResolver, this.elementIndex, this.lengthParser,
				this.cssContext, this.resourceLoader);
	}

	public final AnchoredPoint render(String svgData)
	{
		SvgNode rootNode = SvgParser.parseSvg(svgData).root;
		// Fonts, inherited attributes and CSS content are resolved over the entire tree before any
		// element is rendered.
		SvgHelper.collectEmbeddedFonts(rootNode, this.elementIndex, resourceLoader);

		SvgHelper.applyInheritedAttributes(rootNode, false, this.cssClasses);
		SvgHelper.writeCssContent(rootNode, this.resourceLoader, this.cssContext);

		SizeF2 size = new SizeF2(0, 0);
		BlockElement block = new BlockElement();
		// The size travels in a one-element array so that renderSvgContent and updateSize can
		// replace it and the caller sees the result.
		SizeF2[] temp22 = new SizeF2[1];
		temp22[0] = size;
		this.renderSvgContent(rootNode, block, temp22);
		size = temp22[0];

		// Each dimension left at zero falls back to the content bounds separately. With a width of
		// 0 and a height of 100, only the width is taken from the bounds of the transformed block
		// and the height stays 100.
		if (size.getWidth() == 0 || size.getHeight() == 0)
		{
			RectangleF2 bounds = new TransformVisitor().accept((BaseItem) block).getBounds();
			if (size.getWidth() == 0)
				size.setWidth(bounds.getWidth());
			if (size.getHeight() == 0)
				size.setHeight(bounds.getHeight());
		}

		AnchoredPoint page = new AnchoredPoint(size.getWidth(), size.getHeight());
		// The page expects a border matrix. A viewBox may already have created one; otherwise an
		// identity matrix is set here.
		if (block.getBorder() == null)
			block.setBorder(new Matrix2());

		page.setLocation(block);

		return page;
	}

	/**
	 * Renders every renderable child of the node into the block and then recurses into that child.
	 * An svg element first sets its size and folds its viewBox mapping into the block's border
	 * matrix. Descendants share the same size array, so updates made by a nested svg element stay
	 * visible to later siblings.
	 */
	private void renderSvgContent(SvgNode rootNode, BlockElement block, SizeF2[] size)
	{
		try
		{
			if ("svg".equals(rootNode.tagName))
			{
				// The split parts are assigned and read only when a viewBox attribute exists, so
				// they are never read while still null.
				String[] viewBoxParts = null;
				if (rootNode.attributes.containsKey("viewBox"))
				{
					viewBoxParts = StringHelper.split(rootNode.attributes.get_Item("viewBox"), new String[] { " ", "," }, 1);
				}
				
				// The size is settled before the viewBox transform, because that transform maps
				// the viewBox onto this width and height.
				SvgHelper.updateSize(rootNode, this.lengthParser, size, ((SvgRootElement) rootNode).getViewBox());
				if (rootNode.attributes.containsKey("viewBox"))
				{
					// Without preserveAspectRatio, the alignment string xMidYMid is passed to the
					// viewBox transform.
					String alignAndMeetOrSlice = "xMidYMid";
					if (rootNode.attributes.containsKey("preserveAspectRatio"))
						alignAndMeetOrSlice = rootNode.attributes.get_Item("preserveAspectRatio");

					// A viewBox is applied only when it splits into exactly four parts; any other
					// count leaves the block untransformed.
					if (viewBoxParts.length == 4)
					{
						float x = ObjectCasts.changeType(Float.valueOf(this.lengthParser.getLength(viewBoxParts[0], StringHelper.EMPTY, rootNode)), 13);
						float y = ObjectCasts.changeType(Float.valueOf(this.lengthParser.getLength(viewBoxParts[1], StringHelper.EMPTY, rootNode)), 13);

						// The viewBox width and height are stored on the shared unit converter,
						// which the shape and text renderers also hold.
						this.lengthParser.setViewportWidth(this.lengthParser.getLength(viewBoxParts[2], "viewBox", rootNode));
						this.lengthParser.setViewportHeight(this.lengthParser.getLength(viewBoxParts[3], "viewBox", rootNode));

						float[] viewBox = new float[] { x, y, this.lengthParser.getViewportWidth(), this.lengthParser.getViewportHeight() };
						Matrix2 tempMatrix = this.transformParser.computeViewBoxTransform(viewBox, size[0].getWidth(), size[0].getHeight(),
								alignAndMeetOrSlice);
						if (block.getBorder() == null)
							block.setBorder(new Matrix2());
						// The viewBox mapping is multiplied into the block's existing border
						// matrix rather than replacing it.
						block.getBorder().multiply(tempMatrix, 1);
					}
				}
			}

			for (int i = 0; i < rootNode.getChildren().getCount(); i++)
			{
				SvgNode node = rootNode.getChildren().get(i);
				if (SvgHelper.isRenderable(node))
				{
					// expand <use> references into their target content
					if (ObjectCasts.isInstanceOf(node, SvgUseElement.class))
						node = instantiateUse(rootNode, node, size[0].copy(), this.elementIndex, this.lengthParser, this.cssClasses, true);
					if (node == null)
						continue;

					BlockElement parentBlock = block;
					// Only a g element that has clip-path gets its own child block. That block
					// receives this node and all its descendants, and the original block is
					// restored once the subtree is done.
					if (node.attributes.containsKey("clip-path") && "g".equals(node.tagName))
					{
						BlockElement clipBlock = new BlockElement();
						clipBlock.setClipPath(this.path.createClipPath(size[0].copy(), node));
						block.addChild(clipBlock);

						// The group's transform is applied to the clip block only when that block
						// already has a matrix.
						if (clipBlock.getMatrix() != null && node.attributes.containsKey("transform"))
							clipBlock.getMatrix().transform(
									MatrixHelper.copyMatrix(this.transformParser.parseTransform(node.attributes.get_Item("transform").toString(), size[0].copy())));
						block = clipBlock;
					}

					// The element is drawn first and its children after it, into the same block,
					// so children land on top in document order.
					this.renderElement(node, block, size[0].copy(), true);
					this.renderSvgContent(node, block, size);
					block = parentBlock;
				}
			}
		}
		catch (RuntimeException e)
		{
			// In debug mode the exception is swallowed and the remaining siblings are skipped.
			if (!DebugFlags.debug)
				throw e;
		}

	}

	/**
	 * Resolves the use element's href through the style registry and appends a clone of the target
	 * as the last child of the use node, so each call appends another clone. The use's x and y
	 * become a translate on the clone, its other attributes are merged in, and inheritance is
	 * reapplied. Returns null when the reference is not found.
	 */
	public static SvgNode instantiateUse(SvgNode svgNode, SvgNode node, SizeF2 size, StyleRegistry elementIndex, UnitConverter lengthParser,
			Dictionary<String, IGenericDictionary<String, String>> cssClasses, boolean isRootNode)
	{
		SvgNode referenced = elementIndex.findElement(((SvgUseElement) node).getHref());
		if (referenced != null)
		{
			SvgNode root = referenced.clone();
			// A referenced rect gets explicit x and y of 0 when it has none; the use's own x and y
			// are never copied onto the clone.
			if ("rect".equals(root.tagName) && !root.attributes.containsKey("x"))
				root.attributes.addItem("x", "0");
			if ("rect".equals(root.tagName) && !root.attributes.containsKey("y"))
				root.attributes.addItem("y", "0");

			node.getChildren().insert(node.getChildren().getCount(), root);
			// The use's width and height are recorded once as bounding-box-width and
			// bounding-box-height on the use node itself.
			if (node.attributes.containsKey("width") && !node.attributes.containsKey("bounding-box-width"))
				node.attributes.addItem("bounding-box-width", node.attributes.get_Item("width"));
			if (node.attributes.containsKey("height") && !node.attributes.containsKey("bounding-box-height"))
				node.attributes.addItem("bounding-box-height", node.attributes.get_Item("height"));

			float x = 0;
			float y = 0;
			if (node.attributes.containsKey("x"))
				x = lengthParser.getLength(node.attributes.get_Item("x"), StringHelper.EMPTY, svgNode);
			if (node.attributes.containsKey("y"))
				y = lengthParser.getLength(node.attributes.get_Item("y"), StringHelper.EMPTY, svgNode);
			// The translate sits after the use's transform and before the target's own transform.
			// For example, use x=10, y=5 and transform rotate(45) with target transform scale(2)
			// give rotate(45) translate(10.0,5.0) scale(2). When both offsets are zero, no
			// transform is composed here.
			if (x != 0 || y != 0)
			{
				String offset = "translate(" + x + "," + y + ")";
				if (root.attributes.containsKey("transform"))
				{
					offset = offset + " " + root.attributes.get_Item("transform");
					root.attributes.remove("transform");
				}
				if (node.attributes.containsKey("transform"))
					offset = node.attributes.get_Item("transform") + " " + offset;
				root.attributes.addItem("transform", offset);
			}


			Iterator iterator = node.attributes.iterator();
			try
			{
				while (iterator.hasNext())
				{
					KeyValuePair<String, String> keyValuePair = (KeyValuePair<String, String>) iterator.next();
					// fill and stroke from the use element replace the target's values. Every
					// other attribute is copied only when the clone lacks it, so the target's own
					// values win, including a transform composed above.
					if (!"x".equals(keyValuePair.getKey()) && !"y".equals(keyValuePair.getKey()))
					{
						if ("fill".equals(keyValuePair.getKey()) && root.attributes.containsKey((String) keyValuePair.getKey()))
							root.attributes.remove((String) keyValuePair.getKey());
						if ("stroke".equals(keyValuePair.getKey()) && root.attributes.containsKey((String) keyValuePair.getKey()))
							root.attributes.remove((String) keyValuePair.getKey());
						if (!root.attributes.containsKey((String) keyValuePair.getKey()))
							root.attributes.addItem((String) keyValuePair.getKey(), (String) keyValuePair.getValue());
					}
				}
			}
			finally
			{
				// The iterator is disposed in finally whenever it implements IDisposable, even if
				// copying throws.
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
					((IDisposable) iterator).dispose();
			}

			SvgNode result = root;

			// Inheritance is applied to the clone with the flag set to true, unlike the false used
			// for the whole document in render.
			SvgHelper.applyInheritedAttributes(result, true, cssClasses);
			return result;
		}

		return null;
	}

	public final void renderElement(SvgNode node, BlockElement block, SizeF2 size, boolean isRootNode)
	{
		// Elements hidden by visibility, by display none or by an inapplicable media condition
		// produce no output.
		String visibility = node.attributes.get_Item("visibility");
		if (StringHelper.equals("hidden", visibility, (short) 3) || StringHelper.equals("collapse", visibility, (short) 3))
			return;

		if (StringHelper.equals("none", node.attributes.get_Item("display"), (short) 3))
			return;

		if (!SvgHelper.isMediaApplicable(node))
			return;

		// The text renderer is pointed at the current block before dispatch so text output lands
		// in the same block as shapes.
		this.sheet.setBlock(block);

		try
		{
			// renderElement itself does not recurse into children, except for symbol; descendants
			// are reached through renderSvgContent.
			switch (knownElements.indexOf(node.tagName))
			{
				case 0: // a
					this.skipElement(node);
					break;
				case 1: // circle
					this.path.renderCircle(node, block, size.copy());
					break;
				case 2: // ellipse
					this.path.renderEllipse(node, block, size.copy());
					break;
				case 3: // image
					this.renderImage(node, block, size.copy());
					break;
				case 4: // line
					// Only line resolves its styles here before drawing.
					node.resolveStyles();
					this.path.renderLine(node, block, size.copy());
					break;
				case 5: // foreignObject
					this.checkRequiredExtensions(node);
					break;
				case 6: // path
					this.path.renderPath(node, block, size.copy());
					break;
				case 7: // polygon
					this.path.renderGroupWithFlag(node, block, size.copy(), true);
					break;
				case 8: // polyline
					this.path.renderGroupWithFlag(node, block, size.copy(), false);
					break;
				case 9: // rect
					IGenericDictionary<String, String> defaultAttributes = node.defaultAttributes;
					// A rect whose default stroke-width is the value -1 has it reset to 1 before
					// drawing. The default is removed first and then added again.
					if (defaultAttributes.containsKey("stroke-width") && "-1".equals(defaultAttributes.get_Item("stroke-width")))
					{
						defaultAttributes.removeItemByKey("stroke-width");
						defaultAttributes.addItem("stroke-width", "1");
					}
					this.path.renderShapeWithFlag(node, block, size.copy(), isRootNode);
					break;
				// Raw text outside a text, altGlyph or tspan parent renders nothing.
				case 10: // rawText, only inside text containers
					if (!"text".equals(node.parentNode.tagName) && !"altGlyph".equals(node.parentNode.tagName)
							&& !"tspan".equals(node.parentNode.tagName))
						break;
					this.sheet.renderRawText((TextElement) node, size.copy());
					break;
				case 11: // text
					// A text element resets the text offset to zero, while tspan continues from
					// the offset left by earlier text.
					this.sheet.setTextOffset(0);
					this.sheet.renderStyledText((TextStyle) node, size.copy());
					break;
				case 12: // tspan
					this.sheet.renderStyledText((TextStyle) node, size.copy());
					break;
				case 13: // use
					this.renderReferenced(node, block, size.copy(), true);
					break;
				case 14: // symbol
					// Only the symbol's direct children are passed to renderElement. A grouping
					// child's own children are not reached here, because renderElement does not
					// recurse.
					Iterator iterator = ((iterator = node.getChildren().iterator()));
					try
					{
						while (iterator.hasNext())
						{
							KeyValuePair<String, SvgNode> keyValuePair = (KeyValuePair<String, SvgNode>) iterator.next();
							SvgNode child = (SvgNode) keyValuePair.getValue();
							this.renderElement(child, block, size.copy(), isRootNode);
						}
					}
					finally
					{
						if (ObjectCasts.isDisposable(iterator, IDisposable.class))
							((IDisposable) iterator).dispose();
					}
					break;
				default:
					break;
			}
		}
		catch (RuntimeException e)
		{
			if (!DebugFlags.debug)
				throw e;
		}
	}

	/**
	 * Copies each listed attribute from the node to the copy only where the copy does not already
	 * define it, so the copy's own values are kept.
	 */
	private void copyAttributes(SvgNode node, SvgNode copy, String[] filterAttributes)
	{
		for (String attribute : filterAttributes)
		{
			if (node.attributes.containsKey(attribute))
			{
				if (!copy.attributes.containsKey(attribute))
					copy.attributes.addItem(attribute, node.attributes.get_Item(attribute));
			}
		}
	}

	/**
	 * Runs in two passes. The first registers every primitive that has a result name, so an
	 * feBlend can refer to a primitive defined after it. feImage primitives inherit the filter's
	 * x, y, width and height when they lack their own. The second pass acts only on feBlend.
	 */
	private void applyFilterPrimitives(SvgNode filterNode, BlockElement block, SizeF2 size)
	{
		for (int i = 0; i < filterNode.getChildren().getCount(); i++)
		{
			SvgNode child = filterNode.getChildren().get(i);
			if (child.attributes.containsKey("result"))
			{
				if ("feImage".equals(child.tagName))
					copyAttributes(filterNode, child, new String[] { "x", "y", "width", "height" });
				mesh.set_Item(child.attributes.get_Item("result"), child);
			}
		}

		for (int i = 0; i < filterNode.getChildren().getCount(); i++)
		{
			SvgNode child = filterNode.getChildren().get(i);
			switch (knownElements.indexOf(child.tagName))
			{
				case 15: // feBlend
					applyFilterInputs(child, block, size.copy());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Each of in and in2 that names a registered result is rendered as an image into the block. in
	 * is drawn before in2. Names with no registered primitive are ignored.
	 */
	private void applyFilterInputs(SvgNode childNode, BlockElement block, SizeF2 size)
	{
		if (childNode.attributes.containsKey("in"))
		{
			if (mesh.containsKey(childNode.attributes.get_Item("in")))
			{
				SvgNode node = mesh.get_Item(childNode.attributes.get_Item("in").toString());
				if (childNode.attributes.containsKey("mode"))
					node.attributes.addItem("mode", childNode.attributes.get_Item("mode").toString());
				this.counter++;
				this.renderImage(node, block, size.copy());
			}
		}

		if (childNode.attributes.containsKey("in2"))
		{
			if (mesh.containsKey(childNode.attributes.get_Item("in2")))
			{
				SvgNode node = mesh.get_Item(childNode.attributes.get_Item("in2").toString());
				if (childNode.attributes.containsKey("mode"))
					node.attributes.addItem("mode", childNode.attributes.get_Item("mode").toString());
				// The in2 input is tagged with the counter value before it is incremented.
				node.documentIndex = this.counter;

				this.counter++;
				this.renderImage(node, block, size.copy());
			}
		}
	}

	public final void renderReferenced(SvgNode node, BlockElement block, SizeF2 size, boolean useDefaultUse)
	{
		try
		{
			String identifier;
			identifier = StringHelper.EMPTY;
			if (node.attributes.containsKey("xlink:href"))
				identifier = StringHelper.replace(node.attributes.get_Item("xlink:href").toString(), "#", StringHelper.EMPTY);
			// A target that is not registered is simply not drawn, but a filter attribute is still
			// processed.
			if (this.elementIndex.getStyles().containsKey(identifier))
				this.renderElement((SvgNode) this.elementIndex.getStyles().get_Item(identifier), block, size.copy(), true);
			if (node.attributes.containsKey("filter"))
			{
				String filterId;
				// The id is taken from the filter's url reference and its primitives are looked up
				// in the same style registry.
				filterId = SvgHelper.extractUrlId(node.attributes.get_Item("filter").toString());
				applyFilterPrimitives((SvgNode) this.elementIndex.getStyles().get_Item(filterId), block, size.copy());
			}
		}
		catch (RuntimeException e)
		{
			if (!DebugFlags.debug)
				throw e;
		}
	}

	public final void skipElement(SvgNode node)
	{
	}

	/**
	 * Reads position, size, transform and image bytes from the node's attributes. It fits the
	 * image's intrinsic size into the target box with the preserveAspectRatio rule and adds a
	 * child block carrying the raw bytes. No block is added when no image data is found.
	 */
	public final void renderImage(SvgNode node, BlockElement block, SizeF2 size)
	{
		try
		{
			float x = 0;
			float y = 0;
			float width = 0;
			float height = 0;
			Matrix2 transform = new Matrix2();
			// Starts empty so that a missing href leaves nothing to draw.
			byte[] rawData = new byte[0];
			Iterator iterator = ((iterator = node.attributes.iterator()));
			try
			{
				while (iterator.hasNext())
				{
					KeyValuePair<String, String> keyValuePair = (KeyValuePair<String, String>) iterator.next();
					// Attributes are handled in iteration order. If both xlink:href and href are
					// present, whichever comes last supplies the data.
					switch (knownElements.indexOf((String) keyValuePair.getKey()))
					{
						case 16: // x
							x = this.lengthParser.getLength(node.attributes.get_Item("x").toString(), "x", node);
							break;
						case 17: // y
							y = this.lengthParser.getLength(node.attributes.get_Item("y").toString(), "y", node);
							break;
						case 18: // width
							width = this.lengthParser.getLength(node.attributes.get_Item("width").toString(), "width", node);
							break;
						case 19: // height
							height = this.lengthParser.getLength(node.attributes.get_Item("height").toString(), "height", node);
							break;
						case 20: // transform
							transform = MatrixHelper.copyMatrix(
									this.transformParser.parseTransform(node.attributes.get_Item("transform"), size.copy()));
							break;
						case 21: // xlink:href
							rawData = this.resourceLoader.load(this, new DataUri(node.attributes.get_Item("xlink:href").toString())).getData();
							break;
						case 22: // href
							rawData = ((SvgImageElement) node).getImageData(this.resourceLoader);
							break;
						default:
							break;
					}
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
					((IDisposable) iterator).dispose();
			}

			if (rawData.length > 0)
			{
				BlockElement child = new BlockElement();
				child.setBorder(new Matrix2());

				// Despite their names, these take the intrinsic pixel width and height read from
				// the encoded image.
				float stubX = 0;
				float stubY = 0;

				float[] ref_stubWidth = new float[] { 0 };
				float[] ref_stubHeight = new float[] { 0 };
				readImageSize(rawData, ref_stubWidth, ref_stubHeight);
				stubX = ref_stubWidth[0];
				stubY = ref_stubHeight[0];

				SizeF2 imageSize = new SizeF2(stubX, stubY);
				float[] imgRect = new float[] { 0, 0, stubX, stubY };

				// The target box uses the larger of the attribute and the available size. A width
				// of 50 inside a 200-wide area gives 200, and a missing width (0) also gives the
				// available width.
				float imgWidth = MathHelper.max(width, size.getWidth());
				float imgHeight = MathHelper.max(height, size.getHeight());

				String aspectRatio = "xMidYMid";
				if (node.attributes.containsKey("preserveAspectRatio"))
					aspectRatio = node.attributes.get_Item("preserveAspectRatio");
				// The intrinsic image rectangle acts as a viewBox that is mapped into the target
				// box with the chosen alignment.
				Matrix2 m = this.transformParser.computeViewBoxTransform(imgRect, imgWidth, imgHeight, aspectRatio);

				// The bounds of the intrinsic rectangle after mapping give the drawn position and
				// size.
				RectangleF2 bounds = m.transformRect(new RectangleF2(new PointF2(0, 0), imageSize.copy())).getBounds();

				if (!transform.isIdentity())
					transform.transformRect(
							new RectangleF2(new PointF2(x + bounds.getX(), y + bounds.getY()), bounds.getSize().copy()))
							.setBounds(bounds);

				// The child block's graphics state carries the mapped origin, the mapped size and
				// the undecoded image bytes.
				child.setState(new GraphicsState2(new PointF2(bounds.getX(), bounds.getY()), bounds.getSize().copy(), rawData));
				block.addChild(child);
			}
		}
		catch (RuntimeException e)
		{
			if (!DebugFlags.debug)
				throw e;
		}
	}

	/**
	 * Reads image width and height from encoded image data.
	 * 
	 * @param pixels Encoded image bytes.
	 * @param width Returns width.
	 * @param height Returns height.
	 */
	private static void readImageSize(byte[] pixels, float[] width, float[] height)
	{
		// Only the dimensions are read from the decoded bitmap, which is disposed in finally even
		// if reading them throws.
		Bitmap2 size = new Bitmap2(new MemoryStream2(pixels));
		try
		{
			width[0] = size.getWidth();
			height[0] = size.getHeight();
		}
		finally
		{
			if (size != null)
				size.dispose();
		}

	}

	public final void checkRequiredExtensions(SvgNode node)
	{
		try
		{
			String extensions = StringHelper.EMPTY;
			// Without a requiredExtensions attribute the value stays the empty string.
			if (node.attributes.containsKey("requiredExtensions"))
				extensions = node.attributes.get_Item("requiredExtensions").toString();
			switch (knownElements.indexOf(extensions))
			{
				default:
					break;
			}
		}
		catch (RuntimeException e)
		{
			if (!DebugFlags.debug)
				throw e;
		}
	}
}
