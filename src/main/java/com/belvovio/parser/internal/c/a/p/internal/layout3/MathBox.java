/*
 * Lays out a math element as one box inside a line of text. Then it turns that box into render
 * nodes. initialize copies sizes, spacing and mode from the MathElement. layoutLines then works
 * out the box height and width. It runs a nested LineBreaker over the children and returns one
 * line: an opening edge segment, the content segment, a closing edge segment, and a marker at each
 * end. The LineBreaker's breakLines calls measure and arrange, which set topSpace and scanEncoder
 * for buildBox to read. processItems later replays positions through the children, or resumes the
 * breaker. createRender must run before addChild, because it creates outerBox.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.core.shared.engine.internal.drawing.BoundsF;
import com.belvovio.parser.internal.core.shared.engine.internal.geometry.Region;
import com.belvovio.parser.internal.core.shared.engine.internal.interop.TypeHelper;
import com.belvovio.parser.internal.core.shared.engine.internal.items.LayoutEntry;
import com.belvovio.parser.internal.core.shared.engine.internal.items.ListEnumerable;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.DefaultLayoutLine;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.LayoutLine;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.LayoutNode;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.LayoutRoot;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.LayoutUtil;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.LineBreakerBase;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.LineMarker;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.LineSegment;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.NodePosition;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.Position;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.PositionEnumerator;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.RenderStyles;
import com.belvovio.parser.internal.linebreak.Spacing;
import com.belvovio.parser.internal.core.shared.engine.internal.layout.SubBreakerPosition;
import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.l13p;
import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.l5if;
import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.core.shared.engine.internal.nodes.MathElement;
import com.belvovio.parser.internal.core.shared.engine.internal.render.RenderBox;
import com.belvovio.parser.internal.core.shared.engine.internal.render.RenderContent;
import com.belvovio.parser.internal.core.shared.engine.internal.render.RenderElement;
import com.belvovio.parser.internal.core.shared.engine.internal.rendering.RenderNode;
import com.belvovio.parser.internal.core.shared.engine.internal.rendering.RenderNodeList;
import com.belvovio.parser.internal.core.shared.engine.internal.rendering.RenderProperty;
import com.belvovio.parser.internal.core.shared.engine.internal.styles.Annotation;
import com.belvovio.parser.internal.core.shared.engine.internal.styles.ContentBox;
import com.belvovio.parser.internal.core.shared.engine.internal.styles.Dimensions;
import com.belvovio.parser.internal.core.shared.engine.internal.styles.Positioning;
import com.belvovio.parser.internal.core.shared.engine.internal.styles.ScriptSet;
import com.belvovio.parser.internal.core.shared.engine.internal.styles.SegmentBox;
import com.belvovio.parser.internal.core.shared.engine.internal.tracking.HeightTracker;
import com.belvovio.parser.internal.core.shared.engine.internal.units.Length;
import com.belvovio.parser.internal.core.shared.engine.internal.units.Size;

import java.util.Iterator;

public class MathBox extends buildHelpIcon implements Spacing
{
	/**
	 * Set by initialize and read by the edge, measure, arrange and height code. Some paths check
	 * it for null and others read it directly.
	 */
	private ScriptSet scripts = null;
	private Length leftBox;
	/**
	 * Holds 12 only until initialize copies the element's own font size.
	 */
	private int fontSize = 12;
	private Length rightBox;
	private int baseline;
	private ContentBox contentBox;
	private int mirrored;

	/**
	 * Positions queued for a second pass. processItems copies them out and clears this list before
	 * it processes them.
	 */
	private List<Position> children = new List<Position>();

	private Positioning context;
	private SegmentBox segmentBox = null;

	/**
	 * Resolved height to use; getHeight falls back to the laid-out height when its unit code is 9.
	 * After rotation it comes from the horizontal dimensions instead.
	 */
	protected Length topBox;
	protected Dimensions bottomBox;
	/**
	 * Lower bound applied to a height that had to be measured from content.
	 */
	private Length minBox;
	private boolean isEmpty;
	private boolean isBreakable;
	private int width;
	private int height;
	/**
	 * Layout position captured at the start of layoutLines. It is the fallback region width and
	 * the render content width.
	 */
	private int lineStart;
	private boolean flagged = false;

	public boolean getFlagged() {
		return flagged;
	}
	public void setFlagged(boolean value) {
		flagged = value;
	}

	private int mode;

	private RenderBox renderBox;
	private RenderElement renderStyle;
	private RenderNodeList outerBox;
	private int left, top;

	protected boolean isEmpty()
	{
		return isEmpty;
	}

	protected boolean isBreakable()
	{
		return isBreakable;
	}

	protected RenderBox getRenderBox()
	{
		return this.renderBox;
	}

	protected void setRenderBox(RenderBox value)
	{
		this.renderBox = value;
	}

	protected RenderElement getRenderStyle()
	{
		return this.renderStyle;
	}

	protected void setRenderStyle(RenderElement value)
	{
		this.renderStyle = value;
	}

	protected RenderNodeList getOuterBox()
	{
		return this.outerBox;
	}

	protected void setOuterBox(RenderNodeList value)
	{
		this.outerBox = value;
	}

	protected int getLeft()
	{
		return this.left;
	}

	protected void setLeft(int value)
	{
		this.left = value;
	}

	protected int getTop()
	{
		return this.top;
	}

	protected void setTop(int value)
	{
		this.top = value;
	}

	protected Length getLeftBox()
	{
		return this.leftBox;
	}

	protected Length getRightBox()
	{
		return this.rightBox;
	}

	protected int getFontSize()
	{
		return this.fontSize;
	}

	protected int getBaseline()
	{
		return this.baseline;
	}

	private LayoutNode breakerPosition = null;

	private int weight;
	public int getWeight()
	{
		return this.weight;
	}
	public void setWeight(int value)
	{
		this.weight = value;
	}
	private int spacing;
	public int getSpacing()
	{
		return this.spacing;
	}
	public void setSpacing(int value)
	{
		this.spacing = value;
	}

	public MathBox(MathElement macroBlockEncoder)
	{
		super(macroBlockEncoder);
	}

	/**
	 * Must run before layoutLines and createRender, since those dereference the fields set here.
	 */
	@Override
	public void initialize() {
		MathElement macroBlockEncoder = (MathElement) this.element;

		this.context = macroBlockEncoder.getPositioning();
		this.scripts = macroBlockEncoder.getScripts();
		this.leftBox = macroBlockEncoder.getLeftBox();
		this.fontSize = macroBlockEncoder.getFontSize();
		this.rightBox = macroBlockEncoder.getRightBox();
		this.baseline = macroBlockEncoder.getBaseline();
		this.segmentBox = macroBlockEncoder.getSegmentBox();

		this.mode = macroBlockEncoder.getMode();
		this.mirrored = macroBlockEncoder.getMirrored();

		// Rotated content swaps the horizontal and vertical dimension sets.
		boolean isRotated = (macroBlockEncoder.getRotation() % 180) != 0;
		if (isRotated)
		{
			topBox = macroBlockEncoder.getHorizontalDimensions().getSize(this).normalize();
			minBox = macroBlockEncoder.getHorizontalDimensions().getProperty(3072).normalize();
			bottomBox = macroBlockEncoder.getVerticalDimensions();
		}
		else
		{
			// Starts from the preferred height and takes the maximum height if that is smaller.
			// For example, a preferred 40 and a maximum 30 leave topBox at 30.
			topBox = macroBlockEncoder.getVerticalDimensions().getProperty(3584).normalize();
			minBox = macroBlockEncoder.getVerticalDimensions().getProperty(3072).normalize();
			Length boxQ = macroBlockEncoder.getVerticalDimensions().getMaxSize(this).normalize();
			if(boxQ.resolve(this) < topBox.resolve(this))
				topBox = boxQ;
			bottomBox = macroBlockEncoder.getHorizontalDimensions();
		}

		contentBox = macroBlockEncoder.getContentStyle().getBox(this);
	}

	protected void setWidth(int value)
	{
		this.width = value;
	}

	/**
	 * Builds the closing edge of the line from the right padding, right border and right segment
	 * spacing. For example, 2 + 1 + 3 gives a 6-unit segment appended after the content.
	 */
	@Override
	protected void collectSegments(List<LayoutEntry> items)
	{
		int size = 0;
		if (this.scripts != null)
		{
			size += scripts.rightPadding(false) + scripts.rightBorder(false, this);
		}

		if (this.segmentBox != null)
		{
			size += segmentBox.right.resolve(this);
		}
		items.addItem(new BoxSegment(size, this.lineBox, new NodePosition(this, null), true));
	}

	/**
	 * Mirrors collectSegments for the left side. The segment goes in at index 0, so it stays ahead
	 * of the content segment.
	 */
	@Override
	protected void insertSegments(List<LayoutEntry> items)
	{
		int num = 0;
		if (this.scripts != null)
		{
			num += scripts.leftPadding(false) + scripts.leftBorder(false, this);
		}
		if (this.segmentBox != null)
		{
			num += segmentBox.left.resolve(this);
		}
		items.insertItem(0, new BoxSegment(num, this.lineBox, new NodePosition(this, null), true));
	}

	protected SegmentBox getSegmentBox()
	{
		return this.segmentBox;
	}

	/**
	 * Sets topSpace to the first child's leading offset plus top padding, top border and top
	 * segment spacing. Padding and border count only when positive. For example, an offset of 4
	 * with padding 2, border 1 and spacing 3 gives 10.
	 */
	@Override
	public void measure(int contentWidth)
	{
		this.topSpace = contentWidth;
		if (this.scripts != null)
		{
			if (scripts.topPadding(false) > 0)
			{
				this.topSpace += scripts.topPadding(false);
			}
			if (scripts.topBorder(false, this) > 0)
			{
				this.topSpace += scripts.topBorder(false, this);
			}
		}
		if (this.segmentBox != null)
		{
			this.topSpace += segmentBox.top.resolve(this);
		}
	}

	/**
	 * The trailing offset of the last child plus bottom padding, border and segment spacing make
	 * up the bottom space. The border is added only when the bottom border is positive.
	 */
	@Override
	public void arrange(int right)
	{
		this.scanEncoder = right;
		if (this.scripts != null)
		{
			if (scripts.bottomPadding(false) > 0)
			{
				this.scanEncoder += scripts.bottomPadding(false);
			}
			if (scripts.bottomBorder(false, this) > 0)
			{
				this.scanEncoder += scripts.bottomBorder(false, this);
			}
		}
		if (this.segmentBox != null)
		{
			this.scanEncoder += segmentBox.bottom.resolve(this);
		}
	}

	/**
	 * Returns a list that always holds exactly one line. The content segment is added only when
	 * the nested breaker produced something.
	 */
	@Override
	public List<LayoutEntry> layoutLines(LayoutContext layoutContext, int reverseIndex)
	{
		HeightTracker height = LayoutRoot.of(this).getHeightTracker();
		// The shared tracker is reset here and given this box's height at the end. Children laid
		// out in between start from a clean minimum.
		height.reset();
		boolean isRotated = (((MathElement) element).getRotation() % 180) != 0;
		isEmpty = false;

		// Exclusions from outer content are dropped, so children of this box are not pushed around
		// by them.
		layoutContext.getExclusions().clear();

		lineStart = layoutContext.getPosition();

		int lineHeight;
		// A usable fixed height needs a unit code other than 9, and either an explicit value or
		// positive top space. For example, topBox 50 with vertical space 6 gives lineHeight 56,
		// and height then becomes 50 again. This branch reads scripts directly, so it expects the
		// element to supply a ScriptSet.
		if (topBox.getUnit() != 9 && (topBox.isExplicit() || getTopSpace() > 0))
		{
			lineHeight = topBox.resolve(this) + scripts.verticalSpace(false, this);
		}
		else
		{
			lineHeight = 0;
			isEmpty = true;
		}

		// Any relative width bound makes the box take the captured line position as its width and
		// report a pending break.
		if (bottomBox.getSize(this).isRelative() || bottomBox.getMinSize(this).isRelative() || bottomBox.getMaxSize(this).isRelative())
		{
			setWidth(lineStart);
			isBreakable = true;
		}

		if (!isEmpty)
		{
			this.height = lineHeight - scripts.verticalSpace(false, this);
		}
		else
		{
			this.height = lineHeight;
		}

		resetState();

		List<LayoutEntry> lines = new List<LayoutEntry>();
		LayoutLine line = new DefaultLayoutLine();

		insertSegments(line);

		// Inserting at 0 after insertSegments puts the marker before the opening edge.
		line.insertItem(0, new LineMarker(0, 0, 0, new NodePosition(this, null), false));

		Region segments;
		// In mode 220 the region excludes horizontal padding and borders. A negative X produced by
		// that shrink is pulled back to 0.
		if (mode == 220)
		{
			segments = (bottomBox.getMaxSize(this).getUnit() != 9) ? bottomBox.getBounds(this).shrink(scripts.horizontalSpace(false, this)) : Region.create(0, 0, this.lineStart);

			if (segments.getX() < 0)
			{
				segments = segments.withX(0);
			}
		}
		else
		{
			segments = (bottomBox.getMaxSize(this).getUnit() != 9) ? bottomBox.getBounds(this) : Region.create(0, 0, this.lineStart);
		}

		LineBreaker lineBreaker = new LineBreaker(this, segments, layoutContext);
		lineBreaker.run(this.topBox.resolve(this), this.isEmpty, layoutContext);

		// A blank breaker means no children produced content, so the size recalculation and the
		// content segment are both skipped.
		if (!lineBreaker.isBlank())
		{
			setTop((isRotated) ? l13p.lt(layoutContext.getRegion().getRight(), layoutContext.getPosition()) : lineBreaker.getExtent());

			// A height measured from content combines the breaker extent with the tracker's
			// minimum through l13p.lf, and is then raised to minBox if lower. Rotation sends that
			// value to width instead of height.
			if (isEmpty)
			{
				int minHeight = l13p.lf(lineBreaker.getExtent(), height.getMinHeight(this));

				if (minHeight < this.minBox.resolve(this))
				{
					minHeight = this.minBox.resolve(this);
				}
				if (isRotated)
				{
					this.setWidth(minHeight);
				}
				else
				{
					this.height = minHeight;
				}
				resetState();
			}
			if (isBreakable)
			{
				if(this.bottomBox.getMaxSize(this).getUnit() == 9)
					this.setWidth(l13p.lt(layoutContext.getRegion().getRight(), layoutContext.getPosition()));
				else
					this.setWidth(l13p.lt(layoutContext.getRegion().getRight(), bottomBox.getBounds(this).getWidth()));
			}
			else
			{
				// In mode 220 the width excludes horizontal spacing and is clamped at zero. For
				// example, a size of 100 with spacing 8 gives 92, and a size of 5 with spacing 8
				// gives 0.
				if (mode == 220)
				{
					int totalWidth = this.bottomBox.getSize(this).normalize().resolve(this) - scripts.horizontalSpace(false, this);
					if (totalWidth < 0)
					{
						totalWidth = 0;
					}
					this.setWidth(totalWidth);
				}
				else
				{
					this.setWidth(this.bottomBox.getSize(this).normalize().resolve(this));
				}
			}

			SubBreakerPosition breakerPosition = new SubBreakerPosition(this, lineBreaker);

			// The anchor wraps a SubBreakerPosition, so processItems later receives it and resumes
			// this breaker instead of replaying inlines.
			line.addItem(new BoxSegment(getSegmentWidth(layoutContext), buildBox(layoutContext), createAnchor(breakerPosition), false));
		}

		collectSegments(line);

		line.addItem(new LineMarker(0, 0, 0, new NodePosition(this, null), false));
		lines.addItem(line);
		this.setLaidOut(true);
		height.setMinHeight(this.height);
		return lines;
	}

	/**
	 * A breakable box claims everything up to the right edge of the context region rather than its
	 * own width.
	 */
	protected int getSegmentWidth(LayoutContext layoutContext)
	{
		if (this.isBreakable)
		{
			return layoutContext.getRegion().getRight();
		}
		return this.width;
	}

	/**
	 * Relies on createRender having created outerBox. The cast means only RenderNodeList children
	 * are accepted.
	 */
	@Override
	public void addChild(RenderNode child)
	{
		getOuterBox().add((RenderNodeList) child);
	}

	/**
	 * Does nothing until a render box exists.
	 */
	public void updateCursor(int space)
	{
		if (this.getRenderBox() != null)
		{
			this.getRenderBox().setCursor(l13p.lf(this.getRenderBox().getCursor(), space));
		}
	}

	/**
	 * Sorts the incoming positions into at most one SubBreakerPosition and a list of unwrapped
	 * inline positions. Null positions and terminators are dropped. A second SubBreakerPosition
	 * throws l5if.
	 */
	@Override
	public <T> void processItems(PositionEnumerator<T> input, LayoutContext layoutContext)
	{
		List<Position> inlines = new List<Position>();
		LayoutNode firstNode = null;
		LayoutNode node;
		Position lastInline = null;
		SubBreakerPosition breakerPosition = null;

		while (input.hasNext())
		{
			Position item = input.next();

			Position item1 = item;
			if (TypeHelper.isInstance(item, NodePosition.class))
				item1 = item.unwrap();

			if (TypeHelper.isInstance(item, SubBreakerPosition.class))
			{
				if (breakerPosition != null)
					throw new l5if("Only one SubBreakerPosition allowed");
				breakerPosition = (SubBreakerPosition) item;
			}
			else if (item1 != null && !TypeHelper.isInstance(item1, LayoutUtil.Terminator.class))
			{
				inlines.addItem(item1);
				LayoutNode node1 = item1.getNode();
				firstNode = node1;
				lastInline = item1;
			}
		}

		prepareLayout();
		setEdgeFlags(true, true, lastInline == null || isBlockedBy(lastInline));

		LayoutNode lastNode = null;
		layoutContext.setWidth(this.width);

		// Without a breaker position, each inline node processes its own run of positions. Flag
		// 128 is raised only for the first node at a line start, and flag 256 is set once any node
		// has run.
		if (breakerPosition == null)
		{
			PositionEnumerator<Position> inlineEnumerator = new PositionEnumerator<Position>(new ListEnumerable<Position>(inlines));
			while ((node = inlineEnumerator.nextNode()) != null)
			{
				layoutContext.setFlag(128, layoutContext.isLineStart() && node == firstNode);
				node.processItems(inlineEnumerator, layoutContext);
				layoutContext.apply(layoutContext.getPending());
				layoutContext.setFlag(256, true);
				lastNode = node;
			}
			// The render box is placed under the render parent only after the inlines have been
			// processed.
			if (getRenderBox() != null)
			{
				getRenderBox().setContent(getRenderStyle());
				getRenderParent().add(getRenderBox());
			}

			if (children.size() > 0)
			{
				// Positions are copied and children is cleared before they are processed. Nested
				// calls can then queue new positions without disturbing this loop.
				List<Position> listQ = new List<Position>();

				Iterator inEnum = children.iterator();
				try
				{
					while (inEnum.hasNext())
					{
						listQ.addItem((Position) inEnum.next());
					}
				}
				finally
				{
					if (TypeHelper.isInstance(inEnum, IDisposable.class))
						((IDisposable) inEnum).dispose();
				}
				children.clear();

				PositionEnumerator<Position> ChildEnum = new PositionEnumerator<Position>(new ListEnumerable<Position>(listQ));

				while ((node = ChildEnum.nextNode()) != null)
				{
					node.setParent(this);
					layoutContext.setFlag(128, layoutContext.isLineStart() && node == firstNode);
					node.processItems(ChildEnum, layoutContext);
				}
			}
		}
		else
		{
			((LineBreakerBase) breakerPosition.getBreaker()).resume();
		}
		setEdgeFlags(false, true, lastInline == null || isBlockedBy(lastInline));

		// Compares against the breakerPosition field, not the local of the same name declared
		// above.
		layoutContext.setFlag(128, layoutContext.isLineStart() && lastNode == this.breakerPosition);
	}

	/**
	 * Lays out the owner's children one after another inside the region chosen by layoutLines. It
	 * tells the owner its edge offsets once all children are done.
	 */
	private static class LineBreaker extends LineBreakerBase
	{
		private Region segmentBox;
		private MathBox owner;
		private LayoutContext context;

		public LineBreaker(MathBox outer, Region segments, LayoutContext layoutContext)
		{
			super(outer, segments);
			this.context = layoutContext;
			this.owner = outer;
			this.segmentBox = segments;
		}

		/**
		 * A break is requested only when there is content and the current line already holds more
		 * than one segment.
		 */
		@Override
		public boolean needsBreak()
		{
			return !this.isBlank() && this.currentLine.getSegments().size() > 1;
		}

		@Override
		public int getPenalty()
		{
			return 0;
		}

		@Override
		protected LayoutContext prepare(LayoutContext layoutContext)
		{
			LayoutContext context = super.prepare(layoutContext);
			context.apply(((MathElement) this.owner.element).getLayoutFlags());
			return context;
		}

		/**
		 * Each child gets a fresh context carrying the outer exclusions, the region width and the
		 * element's layout flags. Skipped children add nothing. Output from the others is
		 * flattened into lines by appendSegments.
		 */
		@Override
		protected List<LayoutEntry> breakLines(LayoutContext layoutContext, int reverseIndex)
		{
			List<LayoutEntry> lines = new List<LayoutEntry>();
			LayoutNode node;
			while ((node = this.owner.nextChild()) != null)
			{
				LayoutContext lineContext = new LayoutContext(0, layoutContext);

				lineContext.apply(layoutContext.getExclusions());
				lineContext.setWidth(this.segmentBox.getWidth());
				lineContext.apply(((MathElement) this.owner.element).getLayoutFlags());

				List<LayoutEntry> nodes = null;
				if (!node.isSkipped())
					nodes = node.layoutLines(lineContext, reverseIndex);

				if (nodes != null)
					this.owner.appendSegments(nodes, lines);

				this.context.getRegion();
				// The child's resulting region is copied into the breaker's context, so the next
				// child continues from where this one ended.
				Region box = lineContext.getRegion();
				this.context.setRegion(box);
			}

			// The first and last child supply the break flags and the offsets passed to measure
			// and arrange. With no children, both receive 0.
			List nodes = this.owner.getChildNodes();
			if (nodes.size() != 0)
			{
				this.owner.startsWithBreak = ((LayoutNode) nodes.get_Item(0)).startsWithBreak();
				this.owner.endsWithBreak = ((LayoutNode) nodes.get_Item(nodes.size() - 1)).endsWithBreak();
				this.owner.measure(((LayoutNode) nodes.get_Item(0)).getLeadingOffset());
				this.owner.arrange(((LayoutNode) nodes.get_Item(nodes.size() - 1)).getTrailingOffset());
			}
			else
			{
				this.owner.measure(0);
				this.owner.arrange(0);
			}

			LayoutUtil.normalize(lines);
			this.owner.setLaidOut(true);

			return lines;
		}

		@Override
		protected <T> void layoutItems(PositionEnumerator<T> input, LayoutContext layoutContext)
		{
			getOwner().processItems(input, layoutContext);
		}

		@Override
		protected int getMaxWidth()
		{
			return ((MathElement) this.owner.element).getMaxWidth();
		}
	}

	@Override
	public int getWidth()
	{
		return this.width;
	}

	protected ScriptSet getScripts()
	{
		return scripts;
	}

	/**
	 * A topBox unit code of 9 means the laid-out height is used. Any other unit resolves topBox
	 * directly.
	 */
	@Override
	public int getHeight()
	{
		return this.topBox.getUnit() == 9 ? this.height : this.topBox.resolve(this);
	}

	/**
	 * Builds the render tree only once. Later calls return the cached RenderContent. Reads
	 * segmentBox without a null check, so the element must supply one.
	 */
	@Override
	public RenderNode createRender(RenderNode parentRender)
	{
		if (this.getRenderStyle() == null)
		{
			this.setRenderBox(new RenderBox(parentRender));

			// In mode 110 the box is offset relative to its position. A set left wins over right,
			// and a set top wins over bottom. Right and bottom are negated; for example, a right
			// of 10 gives an X offset of -10.
			if (context.mode == 110)
			{
				getRenderBox().setRelative(true);
				if (context.left.getUnit() != 9)
				{
					getRenderBox().setOffsetX(context.left.resolve(this));
				}
				else if (context.right.getUnit() != 9)
				{
					getRenderBox().setOffsetX(-context.right.resolve(this));
				}

				if (context.top.getUnit() != 9)
				{
					getRenderBox().setOffsetY(context.top.resolve(this));
				}
				else if (context.bottom.getUnit() != 9)
				{
					getRenderBox().setOffsetY(-context.bottom.resolve(this));
				}
			}

			getRenderBox().setProperty(RenderProperty.CONTAINER_FLAG, TypeHelper.box(Boolean.valueOf(true)));
			getRenderBox().setWidth(this.getWidth());
			getRenderBox().setHeight(this.getHeight());
			RenderStyles.applyBackground(getRenderBox(), this.element.getBackground());
			RenderStyles.applyForeground(getRenderBox(), this.element.getForeground());
			RenderStyles.applyBorders(getRenderBox(), scripts, false, false, false, false, this);
			RenderStyles.applyBorderStyles(getRenderBox(), scripts, false, false, false, false, this);

			RenderStyles.applyInsets(getRenderBox(), scripts, this);

			RenderStyles.applyHorizontalSpacing(getRenderBox(), scripts, segmentBox.left.resolve(this), segmentBox.right.resolve(this), this);

			RenderStyles.applyVerticalSpacing(getRenderBox()
				, 0.0
				, Region.fromWidth(segmentBox.top.resolve(this))
				, Region.fromWidth(segmentBox.bottom.resolve(this)));

			RenderStyles.applyOptions(getRenderBox(), ((MathElement) element).getRenderOptions());

			getRenderBox().setDisplayStyle(isDisplayStyle());
			getRenderBox().setBounds(new BoundsF(0.0F, 0.0F, this.getWidth(), this.getHeight()));
			// The box baseline is copied from lineBox only when leftBox is present and its unit
			// code is not 14. lineBox is assigned in buildBox.
			if(leftBox != null && leftBox.getUnit() != 14)
				getRenderBox().setBaselineOffset(lineBox.getBaseline());

			setRenderStyle(new RenderContent());

			getRenderStyle().setBaselineOffset(this.scripts.topBorder(false, this));

			getRenderStyle().setProperty(RenderProperty.CONTENT_FLAG, TypeHelper.box(Boolean.valueOf(true)));
			RenderStyles.applyBackground(getRenderStyle(), this.element.getBackground());
			RenderStyles.applyForeground(getRenderStyle(), this.element.getForeground());

			getRenderParent().attach(getRenderStyle());

			getRenderStyle().setWidth(this.lineStart);

			// Children added later through addChild go into this list, which hangs under the
			// content node.
			setOuterBox(new RenderNodeList());
			getRenderStyle().setChildren(getOuterBox());

			((buildHelpIcon) this).attachRender((RenderElement) getRenderBox());
		}
		return getRenderStyle();
	}

	/**
	 * True only for style kinds 57 and 42.
	 */
	protected boolean isDisplayStyle()
	{
		int mathStyle = ((MathElement) element).getStyleKind();
		return mathStyle == 57 || mathStyle == 42;
	}

	/**
	 * Outer height q is the content height plus vertical spacing and the top and bottom segment
	 * spacing. For example, 20 + 4 + 2 + 2 = 28. When the last child ends with a break and the
	 * style kind is not 57, the first two arguments shift by scanEncoder. A scanEncoder of 5 gives
	 * (23, -5, 28, 28).
	 */
	@Override
	protected LineBox buildBox(LayoutContext layoutContext)
	{
		int q = this.height;
		if(scripts != null)
			q += scripts.verticalSpace(false, this);
		if(segmentBox != null)
		{
			q += segmentBox.top.resolve(this) + segmentBox.bottom.resolve(this);
		}
		if(endsWithBreak && ((MathElement) element).getStyleKind() != 57)
		{
			lineBox = new LineBox(q - this.scanEncoder, -this.scanEncoder, q, q, this.leftBox, this.fontSize, this.rightBox, this.baseline, layoutContext.getWritingMode(), 0, 0);
		}
		else
		{
			lineBox = new LineBox(q, 0, q, q, this.leftBox, this.fontSize, this.rightBox, this.baseline, layoutContext.getWritingMode(), 0, 0);
		}
		return this.lineBox;
	}

	/**
	 * Ignores the position and always uses the metrics width.
	 */
	@Override
	protected Region getBoxFor(int position)
	{
		return Region.fromWidth(metrics.getWidth());
	}

	private void appendSegments(List<LayoutEntry> source, List<LayoutEntry> target)
	{
		appendSegments(source, target, false);
	}

	/**
	 * Recursively flattens grouped entries so that target receives only plain segments. Entries
	 * that are neither groups nor segments are dropped.
	 */
	private void appendSegments(List<LayoutEntry> source, List<LayoutEntry> target, boolean applyEmptyText)
	{
		Iterator inlineEnumerator = source.iterator();
		try
		{
			while (inlineEnumerator.hasNext())
			{
				LayoutEntry inline = (LayoutEntry) inlineEnumerator.next();
				if (inline.isGroup())
				{
					appendSegments(inline.getChildren(), target, applyEmptyText);
				}
				else if (inline.isSegment())
				{
					appendSegment(inline.getSegment(), target, applyEmptyText);
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(inlineEnumerator, IDisposable.class))
				((IDisposable) inlineEnumerator).dispose();
		}
	}

	/**
	 * Segments owned by another node, or any segment when the flag is set, are re-anchored to a
	 * NodePosition on this box that keeps the segment's source. Positions coming back from them
	 * then pass through this box first.
	 */
	private void appendSegment(LineSegment segment, List<LayoutEntry> target, boolean isChildSegment)
	{
		if (isChildSegment || segment.getOwner() != this)
		{
			segment.setAnchor(createAnchor(new NodePosition(this, segment.getSource())));
		}
		target.addItem(segment);
	}

	@Override
	public boolean hasPendingBreak()
	{
		return this.isBreakable;
	}

	/**
	 * Returns false even when the element's rotation is not a multiple of 180. The layout code
	 * reads rotation from the element itself.
	 */
	public boolean isRotated()
	{
		return false;
	}

	private void resetState()
	{
	}

	public Positioning getContext()
	{
		return context;
	}

	/**
	 * Returns a new Size on each call, built from the current width and height.
	 */
	public Size getMetrics()
	{
		return new Size(this.width, this.height);
	}

	public List<Position> getChildren()
	{
		return this.children;
	}

	public ScriptSet getScriptSet()
	{
		return this.scripts;
	}

	public Annotation getAnnotation()
	{
		return null;
	}

	/**
	 * Returns the resolved top segment spacing. It throws if segmentBox was never set.
	 */
	public int getOffsetWidth()
	{
		return segmentBox.top.resolve(this);
	}
}
