/*
 * Keeps a stack of frames that mirrors the open HTML elements during rendering. As each element is
 * pushed, it resolves that element's computed style, block flag, level, writing mode, visibility
 * and size. Every frame added by addFrame also pushes onto the parallel state holders: layout
 * context, float contexts, inline states, float tracker, shape tracker, position tracker and, for
 * some frames, the depth flags. popFrame unwinds the same set, so pushes and pops must stay
 * paired. Callers query the top frame through the getters, and the implicit-wrapper methods insert
 * a p or span around loose content and later restore what they closed. At construction, selector
 * styles are merged per key and a numbered style table is filled.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;

final class LayoutTreeBuilder2
{
	/**
	 * Read at construction to build selectorStyles and the numbered styles, and handed out
	 * unchanged by getRules.
	 */
	private java.util.ArrayList<CssRule> rules;
	/**
	 * Searched in order by findNamedStyle; the first rule whose selector matches wins.
	 */
	private java.util.ArrayList<PageRule> namedStyles;
	/**
	 * Inline style text given to the html and body stubs when initStyles derives style 0.
	 */
	private String htmlStyle;
	private String bodyStyle;
	private HtmlWriter output;
	private PropertyInheritance propertyHelper;
	private LayoutContext3 layoutContext;
	private StyleFactory styleFactory;
	private StyleConverter2 styleConverter;
	/**
	 * Open frames, bottom first; the last entry is the current frame, and getFrame(n) counts down
	 * from it.
	 */
	private java.util.ArrayList<Frame> frames;
	private ElementStack<FloatContext> floatStack;
	private ElementStack<InlineState> inlineStack;
	private TextHandler textHandler;
	private ContextStack floatTracker;
	/**
	 * One flag is pushed for each frame entered where readUnicodeBidi returned 1: the flag is 1
	 * when that frame's direction is 2, else 0.
	 */
	private IntList depthFlags;
	private ShapeTracker2 shapeTracker;
	private PositionTracker positionTracker;
	/**
	 * Style table keyed by number: 0 holds the body style, 1 to 6 the headings, and other keys
	 * come from -aw-style-name values in the rules.
	 */
	private ImageCache<ShapeStyles> styles = new ImageCache<ShapeStyles>();
	/**
	 * True while a p or span from openImplicitParagraph or openImplicitSpan is open; it blocks a
	 * second wrapper until closeImplicitWrapper runs.
	 */
	private boolean wrapperOpen;
	/**
	 * Element popped to make room for an implicit paragraph; closeImplicitWrapper pushes it again.
	 */
	private HtmlElement2 pendingElement;
	/**
	 * Open count unwound by openImplicitParagraph and handed back to closeTo when the wrapper
	 * closes; 0 means nothing to restore.
	 */
	private int pendingIndex;
	private boolean compatMode;
	/**
	 * Style per selector key, merged across every rule sharing the key and then converted; filled
	 * by buildSelectorMap.
	 */
	private java.util.HashMap<String, ShapeStyles> selectorStyles = new java.util.HashMap<String, ShapeStyles>();
	private boolean cssEnabled;
	/**
	 * Holds block and inline tag names alike; isBlockTag accepts every name listed here.
	 */
	private static final NameIndex blockTags = new NameIndex("div", "li", "p", "h1", "h2", "h3", "h4", "h5", "h6", "center", "pre", "blockquote", "a", "b", "big", "em", "i", "s", "small", "strike", "strong", "sub", "sup", "tt", "u", "span", "font");

	LayoutTreeBuilder2(java.util.ArrayList<CssRule> rules, java.util.ArrayList<PageRule> namedStyles, String htmlStyle, String bodyStyle, HtmlWriter output, PropertyInheritance propertyHelper, LayoutContext3 layoutContext, StyleFactory styleFactory, StyleConverter2 styleConverter, TextHandler textHandler, boolean compatMode, boolean cssEnabled)
	{
		this.rules = rules;
		this.namedStyles = namedStyles;
		this.htmlStyle = htmlStyle;
		this.bodyStyle = bodyStyle;
		this.output = output;
		this.propertyHelper = propertyHelper;
		this.layoutContext = layoutContext;
		this.styleFactory = styleFactory;
		this.styleConverter = styleConverter;
		this.textHandler = textHandler;
		this.frames = new java.util.ArrayList<Frame>();
		this.floatStack = new ElementStack<FloatContext>();
		this.inlineStack = new ElementStack<InlineState>();
		this.floatTracker = new ContextStack();
		this.depthFlags = new IntList();
		this.shapeTracker = new ShapeTracker2();
		this.positionTracker = new PositionTracker();
		this.compatMode = compatMode;
		this.cssEnabled = cssEnabled;
		// Must run before initStyles, because the heading defaults there call findStyle and so
		// read selectorStyles.
		this.buildSelectorMap();
		this.initStyles();
	}

	final ShapeStyles getStyle(int key)
	{
		return this.styles.get(key);
	}

	/**
	 * Opens the element on the output first so its computed style can be read back, then builds
	 * the frame from that style plus the output's styles at depths 1 and 2. Image styles are
	 * adjusted before the frame is built, so the frame stores the adjusted style. The style is
	 * applied to the position tracker's box only when block is true.
	 */
	final void pushElement(HtmlElement2 element, boolean block)
	{
		boolean textNode = element.isTextNode();

		this.output.openElement(element);
		ShapeStyles style = this.output.currentStyle();

		if ("img".equals(element.getTagName()))
		{
			style = this.applyPositionStyle(element, style);
			style = this.applyFloat(element, style);
		}

		Frame frame = new ElementEntry(element, style, this.output.getStyleAt(1), this.output.getStyleAt(2));
		this.addFrame(frame);
		if (block)
		{
			this.applyStyleToBox(style);
		}

		this.getOpenCount();
	}

	/**
	 * closeTo(0, false) pops the top frame only when its open count is nonzero, and it adds no
	 * wrapper because the target is 0; popFrame then pops one more, so one or two frames go.
	 */
	final void flushPending()
	{
		int end = this.getOpenCount();
		this.closeTo(0, false);

		this.popFrame();
	}

	/**
	 * Does nothing while a wrapper is open, inside a text node, or when the current element is a
	 * listed tag on a block frame. If the current element is a listed tag on a non-block frame, it
	 * is taken off first. With an open count of 0, the element is remembered in pendingElement and
	 * popped; otherwise the count is remembered in pendingIndex and closeTo(0) unwinds. The p is
	 * then pushed as non-block.
	 */
	final void openImplicitParagraph()
	{
		if (this.wrapperOpen)
		{
			return;
		}

		Frame currentFrame = this.getCurrentFrame();
		if (currentFrame.element.isTextNode())
		{
			return;
		}

		if (this.shouldOpenSpan())
		{
			return;
		}

		this.pendingElement = null;
		this.pendingIndex = 0;

		if (this.shouldOpenParagraph())
		{
			if (this.getOpenCount() == 0)
			{
				currentFrame = this.getCurrentFrame();
				this.pendingElement = currentFrame.element;
				this.flushPending();
			}
			else
			{
				this.pendingIndex = this.getOpenCount();
				this.closeTo(0, false);
			}
		}

		HtmlElement2 p = new HtmlElement3("p", true);
		this.pushElement(p, false);
		this.wrapperOpen = true;
	}

	/**
	 * Declines wherever a paragraph would have closed the current element; otherwise it pushes a
	 * span without closing anything, so nothing is pending to restore.
	 */
	final void openImplicitSpan()
	{
		if (this.wrapperOpen)
		{
			return;
		}

		Frame currentFrame = this.getCurrentFrame();
		if (currentFrame.element.isTextNode())
		{
			return;
		}

		if (this.shouldOpenParagraph())
		{
			return;
		}

		HtmlElement2 span = new HtmlElement3("span", true);
		this.pushElement(span, false);
		this.wrapperOpen = true;

		this.pendingElement = null;
		this.pendingIndex = 0;
	}

	/**
	 * Pops the wrapper through flushPending, then restores whatever openImplicitParagraph closed:
	 * the remembered element is pushed again, or closeTo is called with the remembered open count.
	 * Pending state is then cleared so a later wrapper starts fresh.
	 */
	final void closeImplicitWrapper()
	{
		if (!this.wrapperOpen)
		{
			return;
		}

		Frame currentFrame = this.getCurrentFrame();
		currentFrame.element.isTextNode();

		this.flushPending();

		if (this.pendingElement != null)
		{
			this.pushElement(this.pendingElement, false);
		}
		else if (this.pendingIndex != 0)
		{
			this.closeTo(this.pendingIndex, false);
		}

		this.wrapperOpen = false;
		this.pendingElement = null;
		this.pendingIndex = 0;
	}

	/**
	 * Reads writing-mode from the current style; when MessageFormatter.isSame reports a match with
	 * the empty string, the result is 0 without parsing.
	 */
	final int getWritingMode()
	{
		ShapeStyles style = this.getCurrentStyle();
		String value = style.getStyleValue("writing-mode");

		if (!MessageFormatter.isSame(value, ""))
		{
			return CssLengthConverter.parseWritingMode(value);
		}

		return 0;
	}

	/**
	 * Tests the writingMode that addFrame stored, which is the frame's own direction for block
	 * frames and the block ancestor's direction for inline ones.
	 */
	final boolean isFloated()
	{
		Frame currentFrame = this.getCurrentFrame();
		if (currentFrame.writingMode == 2)
		{
			return true;
		}

		return false;
	}

	/**
	 * Wraps a snapshot array of the flags pushed by updateDepth.
	 */
	final AngleChecks getListState()
	{
		int[] values = this.depthFlags.toArray();
		AngleChecks state = new AngleChecks(values);
		return state;
	}

	/**
	 * True only when white-space on the current style is pre.
	 */
	final boolean isPreserveSpace()
	{
		ShapeStyles style = this.getCurrentStyle();
		StyleProperty prop = style.getProperty("white-space");

		if (prop != null && prop.getValue().isEqualTo(CssKeyword.pre))
		{
			return true;
		}

		return false;
	}

	/**
	 * True only when white-space is pre-line; any other value, including pre, gives false.
	 */
	final boolean isCollapseSpace()
	{
		ShapeStyles style = this.getCurrentStyle();
		StyleProperty prop = style.getProperty("white-space");

		if (prop != null && prop.getValue().isEqualTo(CssKeyword.preLine))
		{
			return true;
		}

		return false;
	}

	/**
	 * True only when white-space is pre-wrap.
	 */
	final boolean isNoWrap()
	{
		ShapeStyles style = this.getCurrentStyle();
		StyleProperty prop = style.getProperty("white-space");

		if (prop != null && prop.getValue().isEqualTo(CssKeyword.preWrap))
		{
			return true;
		}

		return false;
	}

	final boolean isBlock()
	{
		Frame currentFrame = this.getCurrentFrame();
		return currentFrame.block;
	}

	final boolean isParentBlock()
	{
		Frame current = this.getFrame(1);
		if (current != null)
		{
			return current.block;
		}

		return false;
	}

	/**
	 * Returns 15 when there are fewer than two frames, the same default that addFrame uses for the
	 * parent level of the first frame.
	 */
	final int getParentLevel()
	{
		Frame current = this.getFrame(1);
		if (current != null)
		{
			return current.level;
		}

		return 15;
	}

	/**
	 * Pops the current frame when it reports a nonzero open count. For a nonzero target, it then
	 * reads the current frame's style at that depth and, if that style has a parsable content
	 * property, pushes a span InlineWrapper frame carrying that content. A wrapper whose
	 * visibility comes out 2 is popped at once; otherwise, with autoClose, its style is applied to
	 * the box and the earlier frame is marked as having content. Returns whether the top frame's
	 * open count now equals the target.
	 */
	final boolean closeTo(int openCount, boolean autoClose)
	{
		if (this.getOpenCount() != 0)
		{
			this.popFrame();
		}

		// the frame that was current before any wrapper gets added
		Frame currentFrame = this.getCurrentFrame();

		if (openCount != 0)
		{
			ShapeStyles style = this.getCurrentFrame().styleAt(openCount);

			StyleProperty contentProperty = style.getProperty("content");
			CssValue contentValue = contentProperty != null ? CssValue.parse(contentProperty.getValue()) : null;

			if (contentValue != null)
			{
				HtmlElement2 span = new HtmlElement3("span", true);

				Frame wrapperFrame = new InlineWrapper(span, style, openCount, contentValue);
				this.addFrame(wrapperFrame);

				if (this.getCurrentFrame().visibility == 2)
				{
					this.popFrame();
				}
				else if (autoClose)
				{
					this.applyStyleToBox(style);
					currentFrame.hasContent = true;
				}
			}
		}

		int remaining = this.getOpenCount();

		if (remaining == openCount)
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns null rather than an empty style when no rule used this selector key.
	 */
	final ShapeStyles findStyle(Selector2 selector)
	{
		String key = selector.getKey();
		com.belvovio.parser.internal.rendering2.ref.Ref<ShapeStyles> tempRef_style = new com.belvovio.parser.internal.rendering2.ref.Ref<ShapeStyles>(null);
		boolean found = NodeUtils.tryGet(this.selectorStyles, key, tempRef_style);
		ShapeStyles style = tempRef_style.get();
		if (found)
		{
			return style;
		}

		return null;
	}

	/**
	 * When the current frame has content, its element parent is taken from the frame below, which
	 * must then exist; with no content the result is an empty string.
	 */
	final String getContentString()
	{
		Frame currentFrame = this.getCurrentFrame();
		CssValue content = currentFrame.contentValue();

		if (content != null)
		{
			Frame parentFrame = this.getFrame(1);
			HtmlElement2 parent = parentFrame.element;

			String result = ContentResolver.resolve(content, this.positionTracker, parent);
			return result;
		}

		return "";
	}

	/**
	 * Same lookup as getContentString, but counted through CounterResolver; gives 0 without
	 * content.
	 */
	final int getContentCount()
	{
		Frame currentFrame = this.getCurrentFrame();
		CssValue content = currentFrame.contentValue();
		if (content != null)
		{
			Frame parentFrame = this.getFrame(1);
			HtmlElement2 parent = parentFrame.element;
			int count = CounterResolver.resolve(content, this.positionTracker, parent);
			return count;
		}

		return 0;
	}

	/**
	 * Passes the digit limits through to CounterValueResolver; gives null without content.
	 */
	final CounterValue getContentCounter(int minDigits, int maxDigits)
	{
		Frame currentFrame = this.getCurrentFrame();
		CssValue content = currentFrame.contentValue();

		if (content != null)
		{
			Frame parentFrame = this.getFrame(1);
			HtmlElement2 parent = parentFrame.element;

			CounterValue counter = CounterValueResolver.resolve(content, this.positionTracker, parent, minDigits, maxDigits);
			return counter;
		}

		return null;
	}

	/**
	 * Starts one below the top, so the current frame's own bounds are skipped: with four frames it
	 * checks indices 2, 1 and 0 and returns the first non-null renderBounds.
	 */
	final RenderBounds getLastSize()
	{
		for (int n = this.frames.size() - 2; n >= 0; n--)
		{
			Frame frame = this.frames.get(n);
			if (frame.renderBounds != null)
			{
				return frame.renderBounds;
			}
		}

		return null;
	}

	final Iterable<CssRule> getRules()
	{
		return this.rules;
	}

	final java.util.ArrayList<Selector2> getAttributeList()
	{
		return this.output.getAttributes();
	}

	final boolean isEmpty()
	{
		if (this.frames.size() == 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Depth 0 of the current frame's style chain; getParentStyle reads depth 1 of the same frame.
	 */
	final ShapeStyles getCurrentStyle()
	{
		Frame currentFrame = this.getCurrentFrame();
		ShapeStyles style = currentFrame.styleAt(0);
		return style;
	}

	final ShapeStyles getParentStyle()
	{
		Frame currentFrame = this.getCurrentFrame();
		ShapeStyles style = currentFrame.styleAt(1);
		return style;
	}

	final Revision getPageMetrics()
	{
		return this.layoutContext.getPageRevision();
	}

	final Revision getPrintMetrics()
	{
		return this.layoutContext.getPrintRevision();
	}

	final int getVisibility()
	{
		Frame currentFrame = this.getCurrentFrame();
		return currentFrame.visibility;
	}

	final TextHandler getTextHandler()
	{
		return this.textHandler;
	}

	final HtmlElement2 getCurrentElement()
	{
		Frame currentFrame = this.getCurrentFrame();
		return currentFrame.element;
	}

	final boolean hasContent()
	{
		Frame currentFrame = this.getCurrentFrame();
		return currentFrame.hasContent;
	}

	/**
	 * Null when no frame is open, so the getters that dereference it need at least one frame.
	 */
	final Frame getCurrentFrame()
	{
		return this.getFrame(0);
	}

	final int getCurrentLevel()
	{
		Frame currentFrame = this.getCurrentFrame();
		return currentFrame.level;
	}

	final FloatContext getFloatContext()
	{
		return this.floatStack.peek();
	}

	final InlineState getInlineState()
	{
		return this.inlineStack.peek();
	}

	final FloatTracker getFloatTracker()
	{
		return this.floatTracker.currentContext();
	}

	final ShapeInfo getShapeInfo()
	{
		ShapeInfo current = this.shapeTracker.current();
		return current;
	}

	final int getLocaleId()
	{
		return this.layoutContext.getLocaleId();
	}

	final int getLocaleIdBi()
	{
		return this.layoutContext.getLocaleIdBi();
	}

	final int getLocaleIdFarEast()
	{
		return this.layoutContext.getLocaleIdFarEast();
	}

	/**
	 * Fills the numbered table in three passes, and the later passes only fill keys still empty,
	 * so a rule carrying a matching -aw-style-name takes precedence over the built defaults.
	 */
	private void initStyles()
	{
		for (CssRule rule : this.rules)
		{
			int styleName;

			CssRule rule1 = rule;
			StyleProperty prop = rule1.getStyle().getProperty("-aw-style-name");

			// Rules whose name reads as 12287 are skipped and leave no entry.
			if (prop != null && (styleName = CssLengthConverter.readLanguageId(prop.getValue())) != 12287)
			{
				styles.set(styleName, this.styleConverter.convert(rule1.getStyle()));
			}
		}

		// default heading styles h1..h6 when no rule supplied them
		for (int i = 1; i <= 6; i++)
		{
			if (!styles.containsKey(i))
			{
				// Starts from the tag's default style and merges on top any style stored for the
				// same heading selector.
				DeclarationsBuilder headerBuilder = new DeclarationsBuilder();

				String tag = MessageFormatter.format("h{0}", Integer.valueOf(i));
				ShapeStyles tagStyle = this.parseStyle(tag);
				headerBuilder.merge(tagStyle);

				ShapeStyles classStyle = this.findStyle(Selector2.of(new StringBuilder("h").append(NumberFormatter.format(i)).toString()));
				if (classStyle != null)
				{
					headerBuilder.merge(classStyle);
				}

				styles.set(i, headerBuilder.build());
			}
		}

		// Body style is read from the output while both stubs are open, with html opened first so
		// body is created as its child. background-color is then removed, and the two closes
		// balance the two opens.
		if (!styles.containsKey(0))
		{
			HtmlElementStub html = HtmlElementStub.create("html");
			html.setAttribute("style", this.htmlStyle);

			this.output.openElement(html);

			HtmlElementStub body = HtmlElementStub.createChild("body", html);
			body.setAttribute("style", this.bodyStyle);

			this.output.openElement(body);

			ShapeStyles style = this.output.currentStyle();

			DeclarationsBuilder bodyStyle = new DeclarationsBuilder(style);
			bodyStyle.remove("background-color");

			styles.set(0, bodyStyle.build());

			this.output.closeElement();
			this.output.closeElement();
		}
	}

	/**
	 * Fields are computed before the frame is added, so findBlockAncestor and the inherited
	 * visibility see the previous top frame. hasContent starts true when the element has an id or
	 * a non-empty class name.
	 */
	private void addFrame(Frame newFrame)
	{
		HtmlElement2 element = newFrame.element;
		Frame parentFrame;

		if (this.frames.size() > 0 && this.getCurrentElement().isTextNode())
		{
			element.isTextNode();
		}

		newFrame.hasContent = element.getId() != null || element.getClassName().length() > 0;
		newFrame.block = PropertyInheritance.inheritsFrom(element, newFrame.styleAt(0)) || "body".equals(element.getTagName());
		newFrame.level = PropertyInheritance.computeLevel(newFrame.styleAt(0));
		// Taken before the add, so it is the top frame when that frame is block, or else the top
		// frame's recorded block ancestor.
		newFrame.parent = this.findBlockAncestor();

		// Inline frames take the writing mode from their block ancestor; with no ancestor the
		// field keeps its initial value.
		if (newFrame.block)
		{
			newFrame.writingMode = CssLengthConverter.readDirection(newFrame.styleAt(0));
		}
		else if (newFrame.parent != null)
		{
			parentFrame = newFrame.parent;
			newFrame.writingMode = CssLengthConverter.readDirection(parentFrame.styleAt(0));
		}

		newFrame.direction = CssLengthConverter.readDirection(newFrame.styleAt(0));

		boolean isBlock = false;
		if (this.cssEnabled)
		{
			String tagName = newFrame.element.getTagName();
			isBlock = CssLengthConverter.isBlockElement(tagName, newFrame.styleAt(0), this.compatMode);
		}

		if (!element.isTextNode())
		{
			int parentLevel = 15;
			if (!this.isEmpty())
			{
				parentFrame = this.getCurrentFrame();
				parentLevel = parentFrame.level;
			}

			this.textHandler.startElement(element, newFrame.styleAt(0), newFrame.level, parentLevel, isBlock);
		}

		// Visibility is inherited from the current frame. A value of 2 sticks once set, and level
		// 15 forces 2; otherwise hidden or collapse give 1, and visible resets an inherited 1 to
		// 0.
		int visibility = 0;
		if (this.frames.size() != 0)
		{
			visibility = this.getVisibility();
		}

		if (visibility != 2 && newFrame.level == 15)
		{
			visibility = 2;
		}

		if (visibility != 2)
		{
			StyleProperty visibleProperty = newFrame.styleAt(0).getProperty("visibility");

			if (visibleProperty != null)
			{
				if (visibleProperty.getValue().isEqualTo(CssKeyword.hidden) || visibleProperty.getValue().isEqualTo(CssKeyword.collapse))
				{
					visibility = 1;
				}
				else if (visibleProperty.getValue().isEqualTo(CssKeyword.visible))
				{
					visibility = 0;
				}
			}
		}

		newFrame.visibility = visibility;

		LayoutTreeBuilder2.computeSize(newFrame);

		this.layoutContext.applyLayout(element, newFrame.styleAt(0));

		// The frame becomes current here; every call after this reads getCurrentFrame and so acts
		// on the new frame.
		ListHelper.add(this.frames, newFrame);

		parentFrame = this.getCurrentFrame();
		this.updateDepth(parentFrame, true);

		// Each addFrame pushes exactly one float context and one inline state, matching the single
		// pops in popFrame.
		this.pushFloat();
		this.pushInlineState(isBlock);

		this.floatTracker.pushContext(this.getCurrentFrame());
		this.shapeTracker.track(newFrame);

		this.positionTracker.updatePosition();
	}

	/**
	 * Takes the larger of each size and its minimum, so width 100 with min-width 150 gives 150.
	 * Bounds are set only when both results pass FloatUtil's check, and Math.max yields NaN if
	 * either input is NaN.
	 */
	private static void computeSize(Frame frame)
	{
		double width = frame.styleAt(0).getNumber("width");
		double minWidth = frame.styleAt(0).getNumber("min-width");
		double height = frame.styleAt(0).getNumber("height");
		double minHeight = frame.styleAt(0).getNumber("min-height");

		width = Math.max(minWidth, width);
		height = Math.max(minHeight, height);

		if (!FloatUtil.isInvalid(width) && !FloatUtil.isInvalid(height))
		{
			frame.renderBounds = new RenderBounds(width, height);
		}
	}

	/**
	 * Unwinds everything addFrame pushed, reading the frame before removing it. updateDepth needs
	 * the same style and block flag so that it decides to pop a flag exactly as it decided to push
	 * one.
	 */
	private void popFrame()
	{
		int count = this.frames.size();
		Frame frame = this.getCurrentFrame();
		HtmlElement2 element = frame.element;

		if (!element.isTextNode())
		{
			this.textHandler.endElement();
		}

		this.updateDepth(frame, false);

		int openCount = this.getOpenCount();

		// The output element is closed only for frames with an open count of 0; the wrapper frames
		// added by closeTo were never opened on the output.
		if (openCount == 0)
		{
			this.output.closeElement();
		}

		this.frames.remove(this.frames.size() - 1);
		this.layoutContext.pop();
		this.floatStack.pop();
		this.inlineStack.pop();
		this.floatTracker.popContext();
		this.shapeTracker.reset();
		this.positionTracker.resetPosition();
	}

	// an image inside a positioned span (optionally wrapped in a link) takes over the span's placement
	private ShapeStyles applyPositionStyle(HtmlElement2 element, ShapeStyles style)
	{
		String currentTag = element.getTagName();
		ShapeStyles result = style;

		// A positioned link is looked through to the frame below it, so an image in a link inside
		// a span still reaches the span.
		Frame current = this.getCurrentFrame();
		if (current != null && "a".equals(current.element.getTagName()) && current.element.isPositioned())
		{
			current = this.getFrame(1);
		}

		if (current != null && "span".equals(current.element.getTagName()) && current.element.isPositioned())
		{
			Frame spanFrame = current;
			StyleProperty position = spanFrame.styleAt(0).getProperty("position");

			// Only position absolute qualifies; the image then receives exactly position, z-index,
			// margin-left, margin-right, margin-top and left from the span.
			if (position != null && position.getValue().isEqualTo(CssKeyword.absolute))
			{
				DeclarationsBuilder imgStyle = new DeclarationsBuilder(style);
				imgStyle.set(position);

				spanFrame = current;
				imgStyle.set(spanFrame.styleAt(0).getProperty("z-index"));

				spanFrame = current;
				imgStyle.set(spanFrame.styleAt(0).getProperty("margin-left"));

				spanFrame = current;
				imgStyle.set(spanFrame.styleAt(0).getProperty("margin-right"));

				spanFrame = current;
				imgStyle.set(spanFrame.styleAt(0).getProperty("margin-top"));

				spanFrame = current;
				imgStyle.set(spanFrame.styleAt(0).getProperty("left"));

				result = imgStyle.build();
			}
		}

		return result;
	}

	/**
	 * True when the current element is a listed tag and its frame is not block.
	 */
	private boolean shouldOpenParagraph()
	{
		Frame currentFrame = this.getCurrentFrame();
		HtmlElement2 element = currentFrame.element;

		if (isBlockTag(element))
		{
			if (!this.isBlock())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * True when the current element is a listed tag on a block frame; openImplicitParagraph then
	 * declines.
	 */
	private boolean shouldOpenSpan()
	{
		Frame currentFrame = this.getCurrentFrame();
		HtmlElement2 element = currentFrame.element;

		if (isBlockTag(element))
		{
			if (this.isBlock())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Cases 0 to 26 give one index per name in blockTags, 27 in all, so every listed tag returns
	 * true and anything else takes the default.
	 */
	private static boolean isBlockTag(HtmlElement2 element)
	{
		String tagName = element.getTagName();
		switch (blockTags.indexOf(tagName))
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Follows the chain in one step by using the parent already stored on the top frame; null when
	 * no frames exist.
	 */
	private Frame findBlockAncestor()
	{
		Frame ancestor = null;
		if (this.frames.size() > 0)
		{
			ancestor = this.frames.get(this.frames.size() - 1);
			if (ancestor.block)
			{
				return ancestor;
			}

			return ancestor.parent;
		}

		return ancestor;
	}

	/**
	 * A frame with a float property, or the first frame, starts a fresh FloatContext; any other
	 * frame continues the context on top. Either way the context enters with the new frame's
	 * style, and the context returned by enter is what gets pushed.
	 */
	private void pushFloat()
	{
		FloatContext floatContext;
		if (this.floatStack.size() > 0 && this.getCurrentFrame().styleAt(0).getProperty("float") == null)
		{
			floatContext = this.floatStack.peek();
		}
		else
		{
			floatContext = new FloatContext();
		}

		floatContext = floatContext.enter(this.getCurrentFrame().styleAt(0), this.compatMode);
		this.floatStack.push(floatContext);
	}

	/**
	 * Block frames get a root state, whether they are block through frame.block or through the
	 * CSS-based flag from addFrame. A span-like inline state is replaced by the state on top, so
	 * it shares its parent's state.
	 */
	private void pushInlineState(boolean block)
	{
		InlineState state;
		if (this.getCurrentFrame().block || block)
		{
			this.inlineStack.push(InlineState.root());
		}
		else
		{
			state = InlineState.create(this.getCurrentFrame().styleAt(0));

			if (state.isSpanLike() && this.inlineStack.size() > 0)
			{
				state = this.inlineStack.peek();
			}

			this.inlineStack.push(state);
		}
	}

	/**
	 * n counts down from the top: with three frames, n of 0 gives index 2 and n of 1 gives index
	 * 1; out-of-range indices give null.
	 */
	private Frame getFrame(int n)
	{
		int index = this.frames.size() - n - 1;
		if (index >= 0 && index < this.frames.size())
		{
			return this.frames.get(index);
		}

		return null;
	}

	// pushes a direction flag when entering an embedding frame, pops it when leaving
	private void updateDepth(Frame frame, boolean isIndent)
	{
		// Only frames for which readUnicodeBidi returns 1 touch the flags; on entry the flag
		// pushed is 1 when the frame's direction is 2, else 0.
		int unicodeBidi = CssLengthConverter.readUnicodeBidi(frame.styleAt(0), frame.block);
		if (unicodeBidi == 1)
		{
			if (isIndent)
			{
				if (frame.direction == 2)
				{
					this.depthFlags.add(1);
				}
				else
				{
					this.depthFlags.add(0);
				}
			}
			else
			{
				int count = this.depthFlags.getCount();
				this.depthFlags.removeAt(this.depthFlags.getCount() - 1);
			}
		}
	}

	/**
	 * Builds a BoxStyleApplier from the style and applies it to the position tracker shared by all
	 * frames.
	 */
	private void applyStyleToBox(ShapeStyles style)
	{
		BoxStyleApplier applier = BoxStyleApplier.of(style);
		applier.apply(this.positionTracker);
	}

	/**
	 * Gives 0 with no frames, which closeTo and flushPending treat as nothing to pop.
	 */
	private int getOpenCount()
	{
		Frame current = this.getFrame(0);
		if (current != null)
		{
			return current.openCount();
		}

		return 0;
	}

	/**
	 * Converts the first matching rule's style anew on each call, with no caching; returns
	 * ShapeStyles.EMPTY when nothing matches.
	 */
	final ShapeStyles findNamedStyle(String selector)
	{
		for (PageRule rule : this.namedStyles)
		{
			PageRule localRule = rule;
			if (localRule.getSelector().matches(selector))
			{
				ShapeStyles style = this.styleConverter.convert(localRule.getStyle());
				return style;
			}
		}

		return ShapeStyles.EMPTY;
	}

	/**
	 * Reads text-align from the frame just below the top; null with fewer than two frames or when
	 * the property is unset there.
	 */
	final StyleProperty getParentTextAlign()
	{
		if (this.frames.size() > 1)
		{
			Frame parentFrame = this.frames.get(this.frames.size() - 2);
			StyleProperty textAlign = parentFrame.styleAt(0).getProperty("text-align");
			return textAlign;
		}

		return null;
	}

	/**
	 * Builds a stub element with only the tag name so the style factory yields that tag's default
	 * style, then converts it like every stored style.
	 */
	private ShapeStyles parseStyle(String tag)
	{
		HtmlElementStub element = new HtmlElementStub(tag);
		ShapeStyles style = this.styleFactory.create(element);
		ShapeStyles converted = this.styleConverter.convert(style);

		return converted;
	}

	/**
	 * A rule with several selectors adds its declarations under each key. Rules sharing a key are
	 * gathered into one builder in rule order, and each builder is then built and converted once.
	 */
	private void buildSelectorMap()
	{
		java.util.HashMap<String, DeclarationsBuilder> map = new java.util.HashMap<String, DeclarationsBuilder>();

		for (CssRule rule : this.rules)
		{
			CssRule localRule = rule;

			Selector2[] selectors = localRule.getSelectors();
			for (Selector2 selector : selectors)
			{
				Selector2 localSelector = selector;
				String key = localSelector.getKey();

				com.belvovio.parser.internal.rendering2.ref.Ref<DeclarationsBuilder> tempRef_declarations = new com.belvovio.parser.internal.rendering2.ref.Ref<DeclarationsBuilder>(null);
				boolean newKey = !NodeUtils.tryGet(map, key, tempRef_declarations);
				DeclarationsBuilder declarations = tempRef_declarations.get();

				if (newKey)
				{
					declarations = new DeclarationsBuilder();
					NodeUtils.put(map, key, declarations);
				}

				declarations.putAll(localRule.getStyle());
			}
		}

		// Cleared before refilling, so only keys from the current rules remain.
		this.selectorStyles.clear();

		for (java.util.Map.Entry<String, DeclarationsBuilder> entry : map.entrySet())
		{
			java.util.Map.Entry<String, DeclarationsBuilder> localEntry = entry;
			String key = localEntry.getKey();

			DeclarationsBuilder builder = localEntry.getValue();
			ShapeStyles style = builder.build();

			style = this.styleConverter.convert(style);
			NodeUtils.put(this.selectorStyles, key, style);
		}
	}

	/**
	 * Keeps an image's own float; only when the image has none does it borrow the nearest float
	 * from the open frames.
	 */
	private ShapeStyles applyFloat(HtmlElement2 element, ShapeStyles style)
	{
		String currentTag = element.getTagName();
		ShapeStyles result = style;

		StyleProperty floatProperty = style.getProperty("float");
		if (floatProperty == null)
		{
			floatProperty = this.findFloatAncestor();

			if (floatProperty != null)
			{
				DeclarationsBuilder builder = new DeclarationsBuilder(style);
				builder.add(floatProperty);

				result = builder.build();
			}
		}

		return result;
	}

	/**
	 * Scans from the top frame down to index 2, so the two bottom frames are never read: with five
	 * frames it checks 4, 3 and 2. A frame with more than one class name ends the search with null
	 * before its float is checked.
	 */
	private StyleProperty findFloatAncestor()
	{
		for (int i = this.frames.size() - 1; i >= 2; i--)
		{
			Frame frame = this.frames.get(i);
			if (frame.element.getClassNames().length > 1)
			{
				return null;
			}

			StyleProperty property = frame.styleAt(0).getProperty("float");
			if (property != null)
			{
				return property;
			}
		}

		return null;
	}
}
