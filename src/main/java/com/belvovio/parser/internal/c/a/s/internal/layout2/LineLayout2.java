/*
 * Lays out a block's children as lines and later renders those lines as boxes. layoutLines gathers
 * groups from each child host in layoutRows, merging runs of special-break groups into LineBuilder
 * lines, and measures minimum and maximum widths over all groups. layoutItems then runs a LinePass
 * on each builder line to get per-column PositionIndex metrics, and buildItems turns those into
 * Contour, Space and span items. renderItems later maps each GlyphMetrics2 back to a slice of a
 * line, lays the slice out in a new LineBox, places pending floating rows and adds the box to the
 * container. lines, rowMetrics (one entry per line, same order) and the cached LayoutRun are
 * shared by all steps, so layoutLines or layoutFrom must run before getElementOffset,
 * layoutSegmentsFor or renderItems.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutTarget;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutPosition;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutScope;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNodeList;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ScanlineList;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineBreak;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContainer;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Fragment;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineItem;
import com.belvovio.parser.internal.c.a.s.internal.layout5.SpacingInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Space;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Contour;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutSpan;
import com.belvovio.parser.internal.c.a.s.internal.layout5.GlueKind;
import com.belvovio.parser.internal.c.a.s.internal.layout5.MathRow;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutRoot;
import com.belvovio.parser.internal.c.a.s.internal.layout5.FlowContainer;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ListItem;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.layout4.LayoutProcessor;
import com.belvovio.parser.internal.c.a.s.internal.properties.FontInfo;
import com.belvovio.parser.internal.c.a.s.internal.units.LengthSpec;
import com.belvovio.parser.internal.c.a.s.internal.units.BorderSpec;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.metrics.TextMetricsProvider;
import com.belvovio.parser.internal.xslfo.elements.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.boxes.LineBox;
import com.belvovio.parser.internal.c.a.s.internal.boxes.BoxNode;
import com.belvovio.parser.internal.c.a.s.internal.boxes.ContentBox;
import com.belvovio.parser.internal.c.a.s.internal.boxes.GroupBox;
import com.belvovio.parser.internal.c.a.s.internal.layout6.ReferenceElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutSequence;
import com.belvovio.parser.internal.c.a.s.internal.references.LayoutSequenceBase;
import com.belvovio.parser.internal.c.a.s.internal.blocks.BlockLayout;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Container queries such as getSpacing and isFlowEnabled are delegated to the parent element,
 * which must therefore be a LayoutContainer.
 */
public class LineLayout2 extends ZebraPatternTable implements LayoutContainer
{
	/**
	 * Marks where one host's items begin inside a LineBuilder: collectSegments records the host
	 * and the cursor index at which that owner first appears, and applySegments treats each start
	 * as running up to the next range's start.
	 */
	private static class ElementRange
	{
		public LayoutHost element;
		public int start;
		
		public ElementRange(LayoutHost element, int start)
		{
			this.element = element;
			this.start = start;
		}
	}
	
	/**
	 * Metrics for one column of a laid-out line. The index field selects the group in lines, start
	 * is the column's first item and the inherited getIndex() is used as its last item; origin,
	 * baseline, width, height and spacing feed the bounds built in buildItems and
	 * layoutSegmentsFor.
	 */
	public static class GlyphMetrics2 extends LayoutPosition
	{
		public int index;
		public int start;
		public int width;
		public int height;
		public int baseline;
		public double scaleX;
		public double scaleY;
		public int spacing;
		public int gap;
		public int inset;
		public int origin;
		public int extra;
		public int limit;
		public int flag;
		
		/**
		 * scaleY comes before scaleX in this parameter list, the reverse of the field order, so
		 * callers must pass them in this order.
		 */
		public GlyphMetrics2(Element2 element, int index, int start, int position, int width, int height,
				int baseline, double scaleY, double scaleX, int spacing, int gap, int inset, int origin, int extra, int limit,
				int flag)
		{
			super(element, position);
			this.width = width;
			this.height = height;
			this.baseline = baseline;
			this.index = index;
			this.start = start;
			this.scaleY = scaleY;
			this.scaleX = scaleX;
			this.spacing = spacing;
			this.gap = gap;
			this.inset = inset;
			this.origin = origin;
			this.extra = extra;
			this.limit = limit;
			this.flag = flag;
		}
	}
	
	/**
	 * Collects the items of one line made from consecutive special-break groups. Items added by
	 * prepare before the content are counted in leadingCount and items appended by buildLine in
	 * itemCount, so renderLine and applySegments can skip both ends and reach the content alone.
	 */
	public static class LineBuilder extends LayoutSpan
	{
		/**
		 * Compared with size() in buildLine: a builder holding no more than these leading items
		 * counts as empty and is discarded.
		 */
		public int leadingCount = 0;
		/**
		 * Set by buildLine to 2, 3 or 1 depending on the branch taken; renderLine subtracts it
		 * from a column's last index and applySegments from the end of the final range.
		 */
		public int itemCount = 0;
		public LineBounds bounds;
		
		private int pageWidth;
		private int pageHeight;
		private int leftMargin;
		private int rightMargin;
		private LineLayout2 outer;
		private LineLayout2 owner;
		/**
		 * -1 means no explicit content width; layoutRows copies a paragraph's width here, and
		 * finish passes it on as the group's groupIndex, which layoutRowCell uses to cap the pass
		 * index.
		 */
		public int lineIndex = -1;
		
		public LineBuilder(LineLayout2 outer, int pageWidth, int pageHeight, int leftMargin, int rightMargin, LineLayout2 owner)
		{
			this.outer = outer;
			this.pageWidth = pageWidth;
			this.pageHeight = pageHeight;
			this.leftMargin = leftMargin;
			this.rightMargin = rightMargin;
			this.owner = owner;
		}
		
		/**
		 * Builds bounds first, then leading items; each leading item bumps leadingCount so that
		 * buildLine can tell whether any content followed. With pageWidth 23 the bounds carry only
		 * rightMargin, otherwise rightMargin twice plus the outer layout's current lineCount.
		 */
		@Override
		public void prepare()
		{
			if (pageWidth == 23)
			{
				bounds = LineBounds.create(rightMargin);
			}
			else
			{
				bounds = LineBounds.create(rightMargin, rightMargin, outer.lineCount);
			}
			// This leading LayoutVisitor matches the one buildLine appends under the same
			// condition.
			if (pageWidth == 23 && pageHeight != 70)
			{
				addItem(new LayoutVisitor(0, 10008, 0, null, false));
				leadingCount++;
			}
			// The indent TextItem is added only while building the first line of the first child
			// (lines still empty) and only for a non-zero left margin.
			if (owner.isFirstLine && owner.lines.size() == 0 && leftMargin != 0)
			{
				addItem(new TextItem(leftMargin, null, null, false));
				leadingCount++;
			}
		}
		
		/**
		 * buildLine returns this builder itself, so the group appended to owner.lines is the
		 * LineBuilder; layoutItems relies on that when it casts special-break groups back to
		 * LineBuilder. A builder with only leading items is dropped here.
		 */
		public final void finish()
		{
			LayoutGroup group = buildLine();
			if (group != null)
			{
				group.groupIndex = lineIndex;
				owner.lines.addItem(group);
			}
		}
		
		// Appends the closing items of the line; returns null and empties the builder when it holds only leading items.
		@Override
		public LayoutGroup buildLine()
		{
			// Each branch ends with a LineBreak carrying -1000 at the bounds start. Example:
			// pageWidth 70 and pageHeight 0 take the middle branch, adding a break with 1000, a
			// visitor with the bounds' stretch and shrink, then the closing break, so itemCount
			// becomes 3.
			if (size() > leadingCount)
			{
				if (pageWidth == 23 && pageHeight != 70)
				{
					addItem(new LayoutVisitor(0, 10008, 0, null, false));
					addItem(new LineBreak(bounds.getStart(), -1000, false, null, false));
					itemCount = 2;
				}
				else if (pageHeight != 70)
				{
					addItem(new LineBreak(0, 1000, false, null, false));
					addItem(new LayoutVisitor(0, bounds.getStretch(), bounds.getShrink(), null, false));
					addItem(new LineBreak(bounds.getStart(), -1000, false, null, false));
					itemCount = 3;
				}
				else
				{
					addItem(new LineBreak(bounds.getStart(), -1000, false, null, false));
					itemCount = 1;
				}
				return this;
			}
			clear();
			return null;
		}
		
		/**
		 * Checks every item, leading ones included, and returns true at the first whose isContent
		 * is true; layoutRows adds a filler visitor to a line before finishing it when this is
		 * false.
		 */
		public final boolean hasBreak()
		{
			for (int i = 0; i < size(); i++)
			{
				if (((LayoutElement) get_Item(i)).isContent())
				{
					return true;
				}
			}
			return false;
		}
	}
	
	public BlockElement settings;
	public boolean isFirstLine;
	private Fragment stateHolder;
	public int pageIndex = -1;
	private int startPage = -1;
	/**
	 * Holds 70 until initialize reads the start indent; computeIndent, LineBuilder and renderLine
	 * compare it and pageHeight with 23 and 70.
	 */
	private int pageWidth = 70;
	private int pageHeight;
	private int textDirection;
	private LengthSpec leftMargin;
	private LengthSpec rightMargin;
	private FontInfo fontStyle;
	private BorderSpec lineSpacing;
	/**
	 * Compared with 93 in layoutLines and layoutRowCell: any other value enables the TextItem
	 * width runs and pass mode 1.
	 */
	public int lineHeight = 161;
	private int alignment;
	private LengthSpec widthBox;
	private int column;
	private int row;
	/**
	 * Created on the first layoutLines call and reused afterwards, including by renderLine and
	 * renderScope, so later passes keep the first measured metrics and widths.
	 */
	private LayoutRun cache;
	/**
	 * Null until the first layoutLines call. Holds plain groups from hosts and finished
	 * LineBuilder groups, in the order they were completed.
	 */
	public List<LayoutGroup> lines;
	/**
	 * Replaced at the start of each layoutRowCell call and returned as that line's metrics once
	 * the passes finish.
	 */
	public PositionIndex currentRow;
	/**
	 * Rebuilt by every layoutItems call with one PositionIndex per entry of lines, at the same
	 * index.
	 */
	private PositionIndex[] rowMetrics;
	/**
	 * Reset from the context position in layoutLines and layoutFrom, and advanced in layoutRows by
	 * each collected item's width while collecting.
	 */
	public int lineCount = 0;
	/**
	 * collectSegments runs before a line's pass while this is false; it is then set to that call's
	 * last flag, so segments are collected for each line up to the last one and not again
	 * afterwards.
	 */
	private boolean wrapped;
	/**
	 * Converts between column counts and length units in layoutSpan and getElementOffset; 2
	 * columns become 24000 with the default.
	 */
	public int scale = 12000;
	private int offset = 0;
	/**
	 * When true, renderLine leaves the box's left offset unchanged.
	 */
	public boolean forceBreak = false;
	
	public final int getColumn()
	{
		return column;
	}
	
	public final int getRow()
	{
		return row;
	}
	
	/**
	 * The parent field is cleared here; initialize later resolves properties and whether this is
	 * the parent's first child.
	 */
	public LineLayout2(BlockElement settings, LengthSpec widthBox, int column, int row)
	{
		super(settings);
		this.settings = settings;
		parent = null;
		this.widthBox = widthBox;
		this.column = column;
		this.row = row;
	}
	
	/**
	 * pageWidth and pageHeight must be assigned before computeIndent runs, since it reads the
	 * fields rather than its argument. isFirstLine compares identity with the parent's first
	 * child, so it is false for any other position.
	 */
	@Override
	public void initialize()
	{
		startPage = settings.getLineHeightSpec();
		pageWidth = settings.getStartIndent();
		pageHeight = settings.getEndIndent();
		leftMargin = settings.getBreakAfter();
		rightMargin = settings.getKeepTogether();
		fontStyle = settings.getPropertySetRef();
		lineSpacing = settings.getKeepRule();
		lineHeight = settings.getZIndex();
		alignment = settings.getOrphans();
		textDirection = computeIndent(pageWidth);
		isFirstLine = this == getParentElement().getChildren().get_Item(0);
		stateHolder = new Fragment(this);
	}
	
	/**
	 * Example: pageWidth 23 with pageHeight 70 gives 0, while pageWidth 23 with pageHeight 0 gives
	 * 23; the width parameter is not read.
	 */
	private int computeIndent(int width)
	{
		if (pageWidth != 70 && pageHeight == 70)
		{
			return 0;
		}
		else
		{
			return pageWidth;
		}
	}
	
	/**
	 * Returns the item list from layoutItems, fed with context.getRest(); along the way it records
	 * on the context the narrowest and widest widths the lines allow.
	 */
	@Override
	public List<ListItem> layoutLines(LayoutContext context, int pass)
	{
		// The metrics are built from the first measured value of the settings' sequence and its
		// resolved style; widthBox and the context's maximum width are read only on this first
		// call.
		if (cache == null)
		{
			TextMetricsProvider provider = settings.getContext().getMetricsProvider();
			TextMetrics metrics = provider.createMetrics(
					settings.getSequence().measure(provider)[0],
					settings.getSequence().style.resolve(this), settings.getSequence().getCount());
			cache = new LayoutRun(metrics, widthBox.resolve(this), context.getMaxWidth());
		}
		context.setRun(cache);
		lineCount = context.getPosition();
		// Lines are collected only once; later calls reuse the same groups, possibly trimmed by
		// layoutFrom.
		if (lines == null)
		{
			lines = new List<LayoutGroup>();
			layoutRows(context);
		}
		// With no lines, pending output is flushed and null returned, so callers must handle a
		// null list.
		if (lines.size() == 0)
		{
			flushLines(true);
			return null;
		}
		// leftWidth tracks the minimum width and rightWidth the sum of all counted item widths,
		// the maximum.
		int leftWidth = 0;
		int rightWidth = 0;
		ListIterator2 outerIt = new ListCursor<LayoutGroup>(lines);
		// With lineFlag 0 (lineHeight equal to 93) the TextItem runs below are skipped and the
		// minimum is later set equal to the maximum.
		int lineFlag = lineHeight != 93 ? 1 : 0;
		while (outerIt.hasNext())
		{
			LayoutGroup group = (LayoutGroup)outerIt.next();
			ListIterator2 innerIt = new ListCursor<LayoutNode>(group);
			while (innerIt.hasNext())
			{
				LayoutNode node = (LayoutNode)innerIt.next();
				if (ObjectCasts.isInstanceOf(node, Contour.class))
				{
					LineBounds bounds = ((Contour)node).getBounds();
					if (bounds != null)
					{
						rightWidth += bounds.getMaximum();
					}
				}
				else if (ObjectCasts.isInstanceOf(node, LayoutElement.class))
				{
					rightWidth += ((LayoutElement)node).getWidthValue();
				}
				else if (ObjectCasts.isInstanceOf(node, Rgba.class))
				{
					rightWidth += ((Rgba)node).getLength().getAmount();
				}
				if (lineFlag != 0)
				{
					// The first TextItem sets leftWidth and later ones raise it only when wider.
					// The inner loop then consumes the following items: a TextItem adds its
					// leading width to both totals, a breakable LineBreak followed by a
					// LayoutVisitor adds both widths to rightWidth only, and a break followed by a
					// TextItem steps back so the TextItem is read next. Anything else steps back
					// and ends the run, leaving it to the outer loop.
					if (ObjectCasts.isInstanceOf(node, TextItem.class))
					{
						if (leftWidth == 0)
						{
							leftWidth = ((TextItem)node).getLeadingWidth();
						}
						else
						{
							leftWidth = MathHelper.max(leftWidth, ((TextItem)node).getLeadingWidth());
						}
						// Items consumed by this loop are not seen by the outer Contour,
						// LayoutElement and Rgba checks, so each is counted only as described
						// here.
						while (innerIt.hasNext())
						{
							ListItem item = (ListItem)innerIt.next();
							if (ObjectCasts.isInstanceOf(item, TextItem.class))
							{
								TextItem text1 = ObjectCasts.castTo(item, TextItem.class);
								leftWidth += text1.getLeadingWidth();
								rightWidth += text1.getLeadingWidth();
							}
							else if (ObjectCasts.isInstanceOf(item, LineBreak.class)
									&& ((LineBreak)item).isBreakable()
									&& innerIt.hasNext())
							{
								rightWidth += ((LineBreak)item).getWidth();
								ListItem item2 = (ListItem)innerIt.next();
								if (ObjectCasts.isInstanceOf(item2, LayoutVisitor.class))
								{
									rightWidth += ((LayoutVisitor)item2).getWidth();
								}
								else if (ObjectCasts.isInstanceOf(item2, TextItem.class))
								{
									innerIt.previous();
								}
								else
								{
									innerIt.previous();
									break;
								}
							}
							else
							{
								innerIt.previous();
								break;
							}
						}
					}
				}
			}
		}
		if (lineFlag == 0)
		{
			leftWidth = rightWidth;
		}
		// Keeps the maximum at least the minimum. Example: leftWidth 900 and rightWidth 600 both
		// become 900.
		if (rightWidth < leftWidth)
		{
			rightWidth = leftWidth;
		}
		// Existing bounds are scaled by the minimum and extended by the maximum; otherwise new
		// bounds are made, e.g. leftWidth 300 and rightWidth 1200 give create(300, 1200, 1200).
		LineBounds bounds1 = context.getBounds();
		LineBounds bounds2;
		if (bounds1 != null)
		{
			bounds2 = bounds1.scale(leftWidth).extend(rightWidth);
		}
		else
		{
			bounds2 = LineBounds.create(leftWidth, rightWidth, rightWidth);
		}
		context.setBounds(bounds2);
		return layoutItems(context.getRest(), context);
	}
	
	/**
	 * Resumes after a break inside line position.getIndex(): items up to and including
	 * position.getOffset() are removed, e.g. offset 4 removes items 0 to 4, then non-content items
	 * at the front are dropped until a content item is read. The line is removed from lines when
	 * the cursor has nothing after that scan, and the remaining lines are laid out again.
	 */
	public final List<ListItem> layoutFrom(LayoutContext context, int pass, LayoutPosition position)
	{
		int index = position.getIndex();
		LayoutGroup group = lines.get_Item(index);
		group.removeRange(0, position.getOffset() + 1);
		ListNavigator nav = new ListCursor<LayoutElement>(group);
		while (nav.hasNext() && !((LayoutElement)((ListItem)nav.next()).getSelf()).isContent())
		{
			nav.remove();
		}
		if (!nav.hasNext())
		{
			lines.removeAt(index);
		}
		if (lines.size() == 0)
		{
			flushLines(true);
			return null;
		}
		lineCount = context.getPosition();
		return layoutItems(context.getRest(), context);
	}
	
	/**
	 * Pulls each child host in turn and lays it out into a copy of the context. Groups that are
	 * not special breaks go straight into lines; runs of special-break groups are merged into one
	 * LineBuilder until a leading forced break, a host whose first group is a plain group, or a
	 * host with an explicit width closes it.
	 */
	private void layoutRows(LayoutContext context)
	{
		// The copy is reused for every host, so its bounds accumulate across hosts and are
		// combined into the caller's context after each one.
		LayoutContext copy = new LayoutContext(context);
		int leftIndex = 0;
		LineBuilder builder = null;
		int lastFlag = -1;
		int count = this.lineCount;
		LayoutHost host;
		while ((host = (LayoutHost)nextHost()) != null)
		{
			GridItem item = ObjectCasts.castTo(host, GridItem.class);
			if (item != null)
			{
				// For a GridItem while tracking, pending tracking is flushed first; if the current
				// node was a GridLayout, the item takes this layout's column and row.
				if (isTracking())
				{
					GridLayout grid = ObjectCasts.castTo(currentNode(), GridLayout.class);
					flushTracking();
					if (grid != null)
					{
						item.setColumn(column);
						item.setRow(row);
					}
				}
			}
			List list = host.layout(copy, textDirection);
			LineBounds bounds1 = context.getBounds();
			LineBounds bounds2;
			if (bounds1 != null)
			{
				// Without existing bounds on the caller's context, the empty bounds of
				// FloatingLayout are used instead of the copy's.
				bounds2 = bounds1.scale(copy.getBounds().getMinimum()).extend(copy.getBounds().getMaximum());
			}
			else
			{
				bounds2 = FloatingLayout.emptyBounds();
			}
			context.setBounds(bounds2);
			if (list == null || list.size() == 0)
			{
				continue;
			}
			// Stays -1 unless the host is a ParagraphLayout with a content width whose unit is not
			// 9; that value is converted to an int.
			int lineWidth = -1;
			ParagraphLayout para = ObjectCasts.castTo(host,
					ParagraphLayout.class);
			if (para != null)
			{
				LengthSpec spec = para.getContentWidth();
				if (spec != null)
				{
					if (spec.getUnit() != 9)
					{
						lineWidth = ObjectCasts.toInt32(
								Double.valueOf(spec.getValue()), 14);
					}
				}
			}
			// An open builder is finished before this host when its first group is not a special
			// break or the host has an explicit width. Otherwise, if the previous group led with
			// visible content of nonzero width (leftIndex 1) and this one also starts with visible
			// content, the builder's pending items are flushed.
			if (builder != null)
			{
				LayoutGroup first = (LayoutGroup)list.get_Item(0);
				if (!first.isSpecialBreak() || lineWidth != -1)
				{
					builder.finish();
					builder = null;
					leftIndex = 0;
				}
				if (builder != null)
				{
					LayoutElement element = (LayoutElement)first.get_Item(0);
					if (element.isContent() && !element.isHidden())
					{
						if (leftIndex != 0)
						{
							builder.flushPending();
						}
					}
				}
			}
			ListIterator2 listIt = new ListCursor<LayoutGroup>(list);
			// runCount starts from the lineCount seen on entry to layoutRows, so each host's run
			// is measured from the same base.
			int runCount = count;
			while (listIt.hasNext())
			{
				LayoutGroup group = ((ListItem)listIt.next()).getGroup();
				// While collecting, each item's width is added both to lineCount and to this
				// host's run.
				if (isCollecting())
				{
					ListIterator2 groupIt = new ListCursor<LayoutNode>(group);
					while (groupIt.hasNext())
					{
						LayoutNode node = ((ListItem)groupIt.next()).getSelf();
						int step = 0;
						if (ObjectCasts.isInstanceOf(node, LayoutElement.class))
						{
							step = ((LayoutElement)node).getWidthValue();
						}
						else if (ObjectCasts.isInstanceOf(node, Rgba.class))
						{
							step = ((Rgba)node).getLength().getAmount();
						}
						this.lineCount += step;
						runCount += step;
					}
				}
				if (!group.isSpecialBreak())
				{
					lines.addItem(group);
					continue;
				}
				// leftIndex becomes 1 only when the group's leading node is visible content with a
				// nonzero width; it drives the flushPending check for the next host.
				LayoutNode node1 = group.getLeadingNode();
				if (!node1.isContent() || ((LayoutElement)node1).isHidden() || ((LayoutElement)node1).getWidthValue() == 0)
				{
					leftIndex = 0;
				}
				else
				{
					leftIndex = 1;
				}
				// A new builder takes the host's explicit width as its lineIndex before prepare
				// adds its leading items.
				if (builder == null)
				{
					builder = new LineBuilder(this, pageWidth, pageHeight,
							leftMargin.resolve(this),
							rightMargin.resolve(this), this);
					builder.lineIndex = lineWidth;
					builder.prepare();
				}
				// A floating host contributes no items; its row only records the builder size at
				// which it would start.
				FloatingLayout floating = ObjectCasts.castTo(host, FloatingLayout.class);
				if (floating != null)
				{
					floating.getRow().setStartIndex(builder.size());
				}
				else
				{
					builder.addRange(group);
				}
				// A leading LineBreak glue with penalty -1000 ends the line, except for floating
				// hosts. If nothing in the builder is content, a LayoutVisitor built from
				// lineCount is added before finish.
				if (node1.isGlue() && ((LineBreak)node1).getPenalty() == -1000 && floating == null)
				{
					builder.markComplete();
					if (!builder.hasBreak())
					{
						builder.addItem(new LayoutVisitor(this.lineCount, 0, this.lineCount, null, true));
					}
					builder.finish();
					builder = null;
					leftIndex = 0;
				}
			}
			// lastFlag keeps the largest explicit width or, without one, the largest run; it
			// becomes the context's minimum width once all hosts are done.
			if (isCollecting())
			{
				if (lineWidth != -1)
				{
					lastFlag = MathHelper.max(lastFlag, lineWidth);
				}
				else
				{
					lastFlag = MathHelper.max(lastFlag, runCount);
				}
			}
		}
		if (builder != null)
		{
			builder.finish();
		}
		if (isCollecting())
		{
			context.setMinWidth(lastFlag);
		}
	}
	
	/**
	 * Fills rowMetrics in the order of lines: plain groups get an empty PositionIndex and builder
	 * lines run through layoutRowCell, told whether they are the final group. Both callers pass
	 * context.getRest() as pass.
	 */
	private List<ListItem> layoutItems(int pass, LayoutContext context)
	{
		ListNavigator nav = new ListCursor<LayoutGroup>(lines);
		rowMetrics = new PositionIndex[lines.size()];
		int index = 0;
		while (nav.hasNext())
		{
			LayoutGroup group = (LayoutGroup)nav.next();
			PositionIndex rowIndex;
			if (!group.isSpecialBreak())
			{
				rowIndex = new PositionIndex();
			}
			else
			{
				rowIndex = layoutRowCell(context, pass, (LineBuilder)group, !nav.hasNext(),
						group.groupIndex);
			}
			rowMetrics[index] = rowIndex;
			index++;
		}
		flushLines(true);
		return buildItems(pass, context);
	}
	
	/**
	 * Runs up to three LinePass attempts on one builder line. The first uses scale 1.0 and mode 1
	 * when lineHeight is not 93, mode 2 otherwise. When it returns 0, or always when pass is 70, a
	 * second attempt follows with scale 5.0, except with needRetry in mode 1, where the scale
	 * stays 1.0 and mode drops to 0. If that also returns 0, a last attempt uses 20.0 with the
	 * flag forced true.
	 */
	private PositionIndex layoutRowCell(LayoutContext context, int pass, LineBuilder builder, boolean last, int index)
	{
		currentRow = new PositionIndex();
		double scaleFactor = 1.0;
		LinePass pass2 = new LinePass(pass, pageWidth, pageHeight,
				leftMargin.resolve(this), builder.bounds.getStart(),
				widthBox.resolve(this), column, row,
				lines.indexOf(builder) == 0,
				lineSpacing.getUnit() == 89 ? 0 : lineSpacing.getValue(), this,
				stateHolder);
		pass2.context = context;
		// The pass index is lineCount, capped by the line's own width when one was recorded.
		pass2.setIndex(index != -1 ? MathHelper.min(lineCount, index) : lineCount);
		int isText = lineHeight != 93 ? 1 : 0;
		// needRetry holds only when lineHeight is not 93 and the font encoding's type is 149; it
		// also triggers collectSegments before the first pass.
		int needRetry = isText != 0 && fontStyle.encoding.getType() == 149 ? 1 : 0;
		if (needRetry != 0 && !wrapped)
		{
			wrapped = last;
			collectSegments(builder);
		}
		int mode = isText != 0 ? 1 : 2;
		boolean flag = getPage().getDocument().isEnabled();
		int result = pass2.layoutBuilder(builder, scaleFactor, flag,
				mode);
		if (result == 0 || pass == 70)
		{
			// A positive result reaches here only when pass is 70; the pass position is reset and
			// the row's entries swapped before the rerun.
			if (result > 0)
			{
				pass2.resetPosition();
				currentRow.swapEntries(false);
			}
			if (needRetry == 0 || mode == 2)
			{
				scaleFactor = 5.0;
			}
			else
			{
				mode = 0;
			}
			if (pass2.layoutBuilder(builder, scaleFactor, flag, mode) == 0)
			{
				pass2.layoutBuilder(builder, 20.0, true, mode);
			}
			currentRow.rebuildIndex();
		}
		return currentRow;
	}
	
	/**
	 * Builds the output list line by line, inserting a Space from the parent's spacing between
	 * consecutive lines. Plain groups are copied node by node, re-owning nodes through a
	 * LayoutScope when their owner is not this; builder lines become a span layout when pass is 70
	 * and one Contour per column otherwise.
	 */
	private List<ListItem> buildItems(int pass, LayoutContext context)
	{
		List list = new List<ListItem>();
		int lastIndex = -1;
		for (int i = 0; i < lines.size(); i++)
		{
			if (i > 0)
			{
				SpacingInfo gap = getSpacing();
				list.addItem(new Space(new Position2(this),
						gap.getStart(), gap.getEnd(), context));
			}
			PositionIndex rowIndex = rowMetrics[i];
			LayoutGroup group = lines.get_Item(i);
			if (!group.isSpecialBreak())
			{
				List list1 = new List<LayoutNode>();
				ListIterator2 nodeIt = new ListCursor<LayoutNode>(group);
				while (nodeIt.hasNext())
				{
					LayoutNode node = ((ListItem)nodeIt.next()).getSelf();
					if (node.getOwner() != this)
					{
						node.setOwner(wrapScope(new LayoutScope(this, node.getPosition())));
					}
					list1.addItem(node);
				}
				list.addRange(list1);
			}
			else if (group.isSpecialBreak() && pass == 70)
			{
				layoutSpan(list, rowIndex, new LayoutPosition(this, i));
			}
			else
			{
				// One contour per column, with spacing between the inner columns.
				int startCol = 0;
				for (int col = 0; col < rowIndex.getCount(); col++)
				{
					// A Space goes before a column only after earlier output, and only for columns
					// from getLeftCount() up to getCount() minus getRightCount(). Example: 5
					// columns with left and right counts 1 get spaces before columns 1 through 4.
					if (list.size() > 0 && col > 0 && col >= settings.getLeftCount() && col <= rowIndex.getCount()
							- settings.getRightCount())
					{
						SpacingInfo gap2 = getSpacing();
						list.addItem(new Space(new LayoutPosition(this, i, lastIndex), gap2.getStart(),
								gap2.getEnd(), context));
					}
					// The Space above uses the previous column's lastIndex; this column covers
					// items from startCol through the new lastIndex.
					lastIndex = ((GlyphMetrics2)rowIndex.getValue(col)).getIndex();
					List list1 = new List<Object>();
					List list2 = new List<Object>();
					ListIterator2 nav = new ListCursor<LayoutElement>(group, startCol);
					// Placeholder TextItems give their leading or trailing item and Contours give
					// both lists, so nested contours are flattened into this column's two lists.
					while (nav.getPosition() <= lastIndex)
					{
						LayoutElement element = (LayoutElement)nav.next();
						if (ObjectCasts.isInstanceOf(element, TextItem.class)
								&& ((TextItem)element).isPlaceholder())
						{
							if (((TextItem)element).isLeading())
							{
								list1.addItem(((TextItem)element).getLeadingItem());
							}
							else
							{
								list2.addItem(((TextItem)element).getTrailingItem());
							}
						}
						else if (ObjectCasts.isInstanceOf(element, Contour.class))
						{
							list1.addRange(((Contour)element).getLeading());
							list2.addRange(((Contour)element).getTrailing());
						}
					}
					startCol = lastIndex + 1;
					GlyphMetrics2 metrics = (GlyphMetrics2)rowIndex.getValue(col);
					LineBounds bounds;
					// Bounds depend on pass. Example with origin 1000, baseline 200, spacing 50:
					// pass 23 gives 900, pass 39 gives 950 and any other pass except 70 gives 850;
					// pass 70 gives three values running from origin minus baseline minus width to
					// origin minus baseline plus height.
					if (pass == 70)
					{
						bounds = LineBounds.create(metrics.origin - metrics.baseline - metrics.width, metrics.origin
								- metrics.baseline, metrics.origin - metrics.baseline + metrics.height);
					}
					else if (pass == 23)
					{
						bounds = LineBounds.create(metrics.origin - 2 * metrics.spacing);
					}
					else if (pass == 39)
					{
						bounds = LineBounds.create(metrics.origin - metrics.spacing);
					}
					else
					{
						bounds = LineBounds.create(metrics.origin - metrics.baseline + metrics.spacing);
					}
					// The contour's width is inset plus extra plus limit.
					Contour contour = new Contour(
							metrics.inset + metrics.extra + metrics.limit, list1,
							list2, metrics, false);
					contour.setBounds(bounds);
					list.addItem(contour);
				}
			}
		}
		return list;
	}
	
	/**
	 * Emits glue items for a span line, splitting columns by comparing S, the sum of the settings'
	 * left and right counts, with the row's start, mid and end. Example: left and right counts 1
	 * (S 2), start 3, mid 5, end 6 take the first branch: leftCount 1, midCount 1, rightGap 2, no
	 * gaps; the list then holds a 12000 LineItem, one mid segment, two right-gap segments, one
	 * scale LineItem and a closing 12000 LineItem flagged true.
	 */
	private void layoutSpan(List<ListItem> list, PositionIndex rowIndex, Position2 position)
	{
		int leftCount = 0;
		int midCount = 0;
		int leftGap = 0;
		int rightGap = 0;
		int innerGap = 0;
		int widthSum = settings.getLeftCount();
		int spanTotal = settings.getRightCount();
		List list1 = new List<ListItem>();
		// Branches are tried in order, so S at or below start uses the first, then mid, then end;
		// when S exceeds end, widthSum becomes mid and spanTotal 0, so no closing item is written.
		if (settings.getLeftCount() + settings.getRightCount() <= rowIndex.getStart())
		{
			leftCount = rowIndex.getStart() - (settings.getLeftCount() + settings.getRightCount());
			midCount = rowIndex.getEnd() - rowIndex.getMid();
			rightGap = rowIndex.getMid() - rowIndex.getStart();
		}
		else if (settings.getLeftCount() + settings.getRightCount() <= rowIndex.getMid())
		{
			midCount = rowIndex.getEnd() - rowIndex.getMid();
			rightGap = rowIndex.getMid() - (settings.getLeftCount() + settings.getRightCount());
			innerGap = settings.getLeftCount() + settings.getRightCount() - rowIndex.getStart();
		}
		else if (settings.getLeftCount() + settings.getRightCount() <= rowIndex.getEnd())
		{
			midCount = rowIndex.getEnd() - (settings.getLeftCount() + settings.getRightCount());
			leftGap = settings.getLeftCount() + settings.getRightCount() - rowIndex.getMid();
			innerGap = rowIndex.getMid() - rowIndex.getStart();
			widthSum -= leftGap;
		}
		else
		{
			leftGap = rowIndex.getEnd() - rowIndex.getMid();
			innerGap = rowIndex.getMid() - rowIndex.getStart();
			widthSum = rowIndex.getMid();
			spanTotal = 0;
		}
		// list1 is the prefix written before every later segment: with gaps, a LineBreak with
		// 1000, a LayoutVisitor with negated gap amounts, a LineBreak built from leftGap times
		// scale and a LayoutVisitor with positive amounts; without gaps, a single zero LineBreak;
		// empty when spanTotal is 0.
		if (spanTotal != 0 && (leftGap > 0 || innerGap > 0))
		{
			list1.addItem(new LineBreak(0, 1000, false, position, false));
			list1.addItem(new LayoutVisitor(0, -leftGap * scale, -innerGap * scale, GlueKind.DEFAULT,
					position, false));
			list1.addItem(new LineBreak(leftGap * scale, 0, false, position, false));
			list1.addItem(new LayoutVisitor(0, leftGap * scale, innerGap * scale, GlueKind.DEFAULT,
					position, false));
		}
		else if (spanTotal != 0)
		{
			list1.addItem(new LineBreak(0, 0, false, position, false));
		}
		// The first item is flagged true only in the final case with no gaps at all.
		list.addItem(new LineItem(widthSum * scale, position, spanTotal == 0 && leftGap == 0 && innerGap == 0));
		if (leftGap > 0 || innerGap > 0)
		{
			list.addItem(new LineBreak(0, 1000, false, position, false));
			list.addItem(new LayoutVisitor(0, leftGap * scale, innerGap * scale, GlueKind.DEFAULT,
					position, false));
			list.addItem(new LineItem(0, position, spanTotal == 0));
		}
		// Each mid segment's visitor takes scale as its second amount, while each right-gap
		// segment below starts with a scale LineItem and puts scale in the third amount.
		for (int k = 0; k < midCount; k++)
		{
			list.addRange(list1);
			list.addItem(new LineItem(0, position, false));
			list.addItem(new LineBreak(0, 1000, false, position, false));
			list.addItem(new LayoutVisitor(0, scale, 0, GlueKind.DEFAULT, position, false));
			list.addItem(new LineItem(0, position, false));
		}
		for (int k = 0; k < rightGap; k++)
		{
			list.addRange(list1);
			list.addItem(new LineItem(scale, position, false));
			list.addItem(new LineBreak(0, 1000, false, position, false));
			list.addItem(new LayoutVisitor(0, 0, scale, GlueKind.DEFAULT, position, false));
			list.addItem(new LineItem(0, position, false));
		}
		for (int k = 0; k < leftCount; k++)
		{
			list.addRange(list1);
			list.addItem(new LineItem(scale, position, false));
		}
		if (spanTotal > 0)
		{
			list.addRange(list1);
			list.addItem(new LineItem(spanTotal * scale, position, true));
		}
	}
	
	@Override
	public final boolean isFlowEnabled()
	{
		return ((LayoutContainer)this.getParentElement()).isFlowEnabled();
	}
	
	@Override
	public final SpacingInfo getSpacing()
	{
		return ((LayoutContainer)this.getParentElement()).getSpacing();
	}
	
	@Override
	public final boolean hasPendingContent()
	{
		return !getNoneMarker().isEmpty();
	}
	
	@Override
	public final boolean hasTrailingContent()
	{
		return !getEmptyMarker().isEmpty();
	}
	
	public final SpacingInfo getEmptyMarker()
	{
		return SpacingInfo.EMPTY;
	}
	
	public final SpacingInfo getNoneMarker()
	{
		return SpacingInfo.EMPTY;
	}
	
	/**
	 * Maps a length to a column boundary of its line. The value is divided by scale and biased 0.4
	 * toward zero before rounding, e.g. 30000 with scale 12000 gives 2.5 - 0.4 = 2.1, rounded to
	 * 2; the line's PositionIndex maps that column and the result is multiplied back by scale.
	 */
	@Override
	public final int getElementOffset(int value, LayoutElement element)
	{
		LayoutPosition position = (LayoutPosition)element.getPosition();
		int scaled = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(
				(double)value / scale + (value > 0 ? -0.4 : 0.4))),
				14);
		return rowMetrics[position.getIndex()].mapIndex(scaled) * scale;
	}
	
	@Override
	public final void visit(LayoutVisitor visitor)
	{
	}
	
	@Override
	public List<ListItem> layoutSegments(List<ListItem> list, int pass, int flags)
	{
		return layoutSegmentsFor(list, pass);
	}
	
	/**
	 * Rebuilds a Contour per column of every line from rowMetrics, with the same pass-dependent
	 * bounds as buildItems. When the container is not flow-enabled, a zero LineBreak precedes
	 * columns getLeftCount() through getCount() minus getRightCount(). The contour's offset is
	 * origin minus baseline when scaleY is nonzero, else 0.
	 */
	@Override
	public List<ListItem> layoutSegmentsFor(List<ListItem> list, int pass)
	{
		List list1 = new List<ListItem>();
		for (int i = 0; i < lines.size(); i++)
		{
			PositionIndex rowIndex = rowMetrics[i];
			for (int j = 0; j < rowIndex.getCount(); j++)
			{
				if (!((LayoutContainer)container).isFlowEnabled())
				{
					if (j >= settings.getLeftCount() && j <= rowIndex.getCount()
							- settings.getRightCount())
					{
						list1.addItem(new LineBreak(0, 0, false, new Position2(
								this), false));
					}
				}
				GlyphMetrics2 metrics = (GlyphMetrics2)rowIndex.getValue(j);
				LineBounds bounds;
				if (pass == 70)
				{
					bounds = LineBounds.create(metrics.origin - metrics.baseline - metrics.width,
							metrics.origin - metrics.baseline, metrics.origin - metrics.baseline
									+ metrics.height);
				}
				else if (pass == 23)
				{
					bounds = LineBounds.create(metrics.origin - 2 * metrics.spacing);
				}
				else if (pass == 39)
				{
					bounds = LineBounds.create(metrics.origin - metrics.spacing);
				}
				else
				{
					bounds = LineBounds.create(metrics.origin - metrics.baseline + metrics.spacing);
				}
				list1.addItem(new Contour(metrics.inset, bounds, metrics.scaleY != 0.0 ? metrics.origin
						- metrics.baseline : 0, metrics, false));
			}
		}
		return list1;
	}
	
	/**
	 * Walks the line's items after its leading ones, recording an ElementRange whenever the owning
	 * host changes, and stops at the first item without an owner. For each visible content item it
	 * gathers the following visible content (run) and hidden items (gap) up to the next visible
	 * non-content item, passing each content item's segment to a TextBuilder2. When resolveBreak
	 * yields a state, the cursor rewinds over run plus gap and the state is applied to each
	 * visible content item through its owner; applySegments then lets each host split its range.
	 */
	private void collectSegments(LineBuilder builder)
	{
		ListIterator2 it = new ListCursor<LayoutNode>(builder, builder.leadingCount);
		List list = new List<ElementRange>();
		LayoutHost current = null;
		while (it.hasNext())
		{
			LayoutElement element = (LayoutElement)it.next();
			if (element.getOwner() != current)
			{
				current = (LayoutHost)element.getOwner();
				if (current == null)
				{
					break;
				}
				list.addItem(new ElementRange(current, it.getIndex()));
			}
			else if (current == null)
			{
				break;
			}
			if (!element.isContent() || element.isHidden())
			{
				continue;
			}
			int run = 1;
			int gap = 0;
			TextBuilder2 tb = new TextBuilder2();
			tb.setText(current.getSegment(element.getPosition()));
			while (it.hasNext())
			{
				LayoutElement element2 = (LayoutElement)it.next();
				if (element2.isContent() && !element2.isHidden())
				{
					if (current != element2.getOwner())
					{
						current = (LayoutHost)element2.getOwner();
						list.addItem(new ElementRange(current, it.getIndex()));
					}
					run++;
					tb.setText(current.getSegment(element2.getPosition()));
				}
				else if (!element2.isHidden())
				{
					it.previous();
					break;
				}
				else
				{
					if (current != element2.getOwner())
					{
						current = (LayoutHost)element2.getOwner();
						list.addItem(new ElementRange(current, it.getIndex()));
					}
					gap++;
				}
			}
			Object o = null;
			PassState p = resolveBreak(tb);
			if (p != null)
			{
				for (int i2 = 0; i2 < run + gap; i2++)
				{
					it.previous();
				}
				for (int i2 = 0; i2 < run + gap; i2++)
				{
					LayoutElement element2 = (LayoutElement)it.next();
					if (element2.isContent() && !element2.isHidden())
					{
						((LayoutHost)element2.getOwner()).applyPart(element2.getPosition(), p);
					}
				}
			}
		}
		applySegments(builder, list);
	}
	
	/**
	 * Range starts were recorded before any split, so shift tracks how much earlier splits grew or
	 * shrank the builder. Example: a range from 5 to 9 split into 6 items gives shift 2, so a next
	 * range starting at 9 is read from 11. The last range ends at the current size minus
	 * itemCount, turned back into old positions by subtracting shift; the list is cleared
	 * afterwards.
	 */
	private void applySegments(LineBuilder builder, List<ElementRange> list)
	{
		ListIterator2 it = new ListCursor<ElementRange>(list);
		int shift = 0;
		while (it.hasNext())
		{
			ElementRange range1 = (ElementRange)it.next();
			int startIdx = range1.start;
			int endIdx;
			if (it.hasNext())
			{
				endIdx = ((ElementRange)it.next()).start;
				it.previous();
			}
			else
			{
				endIdx = builder.size() - builder.itemCount - shift;
			}
			List range = builder.getRange(startIdx + shift, endIdx - startIdx);
			if (range1.element.needsSplit(range))
			{
				List list1 = range1.element.split(range, textDirection);
				builder.getRange(startIdx + shift, endIdx - startIdx).clear();
				builder.insertRange(startIdx + shift, list1);
				shift += list1.size() - (endIdx - startIdx);
			}
		}
		list.clear();
	}
	
	@Override
	protected boolean canBreakBefore(boolean flag)
	{
		return true;
	}

	@Override
	protected boolean canBreakAfter(boolean flag)
	{
		return true;
	}
	
	private PassState resolveBreak(TextBuilder2 builder)
	{
		return null;
	}
	
	/**
	 * GlyphMetrics2 positions become full line boxes, deferred LayoutScope positions are rendered
	 * alone, and any other position is skipped; last is true only for the final position. The
	 * current box is cleared at the end.
	 */
	@Override
	public void renderItems(ListNavigator<Position2> enumerator, LayoutContext context)
	{
		while (enumerator.hasNext())
		{
			Position2 position = enumerator.next();
			boolean last = !enumerator.hasNext();
			if (ObjectCasts.isInstanceOf(position, GlyphMetrics2.class))
			{
				renderLine(context, (GlyphMetrics2)position, last);
			}
			else if (ObjectCasts.isInstanceOf(position, LayoutScope.class) && position.isDeferred())
			{
				renderScope(context, position, last);
			}
		}
		setCurrentBox((BoxNode)null);
	}
	
	/**
	 * Builds the LineBox for one column of one line and lays out that column's items into it.
	 */
	private void renderLine(LayoutContext context, GlyphMetrics2 metrics, boolean last)
	{
		LayoutGroup group = lines.get_Item(metrics.index);
		int startIdx = metrics.start;
		int endIdx = metrics.getIndex();
		// The first argument is pageWidth unless the column ends at the group's last item, in
		// which case pageHeight is used.
		LineBox box = new LineBox(
				metrics.getIndex() < group.size() - 1 ? pageWidth : pageHeight,
				metrics.baseline, metrics.height, metrics.width);
		if (metrics.spacing != 0)
		{
			// Properties 27 and 28 are set only when non-zero, while 29 and 30 are always set.
			box.setProperty(27, Integer.valueOf(metrics.spacing));
		}
		if (metrics.gap != 0)
		{
			box.setProperty(28, Integer.valueOf(metrics.gap));
		}
		box.setStart(metrics.inset);
		box.setWidth(metrics.origin);
		box.setDepth(startPage);
		box.setProperty(29, Integer.valueOf(metrics.extra));
		box.setProperty(30, Integer.valueOf(metrics.limit));
		cache.setRun(metrics.inset, metrics.flag);
		// For a builder line, a column starting at 0 skips the leading items, and one ending at
		// the last item drops the closing items and loses the right margin from its width.
		// Example: size 12, leadingCount 1, itemCount 3 turns range 0 to 11 into 1 to 8.
		if (ObjectCasts.isInstanceOf(group, LineBuilder.class))
		{
			LineBuilder builder = (LineBuilder)group;
			startIdx += startIdx == 0 ? builder.leadingCount : 0;
			if (endIdx == builder.size() - 1)
			{
				endIdx -= builder.itemCount;
				box.setWidth(box.getWidth() - rightMargin.resolve(this));
			}
		}
		ListIterator2 it = new ListCursor<LayoutElement>(group, endIdx);
		LayoutElement element = (LayoutElement)it.next();
		Element2 head = element.getOwner();
		// With alignment 63, 60 or 62 a trailing line-end item is left out, and head moves to the
		// owner of the item before it; the first previous() only undoes the next() above.
		if (element.isLineEnd() && (alignment == 63 || alignment == 60 || alignment == 62))
		{
			endIdx--;
			it.previous();
			if (it.hasPrevious())
			{
				head = ((LayoutElement)it.previous()).getOwner();
			}
		}
		// With alignment 63, 60 or 61 leading non-content items are skipped as well.
		if (alignment == 63 || alignment == 60 || alignment == 61)
		{
			ListIterator2 it2 = new ListCursor<LayoutElement>(group, startIdx);
			while (it2.hasNext() && !((LayoutElement)it2.next()).isContent())
			{
				startIdx++;
			}
		}
		// The end bound is exclusive, so items startIdx through endIdx are laid out.
		LayoutTarget nodeList = new LayoutNodeList<>(group, startIdx, endIdx + 1);
		LayoutContext layoutCtx = new LayoutContext(0);
		layoutCtx.setRun(cache);
		layoutCtx.setScaleX(metrics.scaleX);
		layoutCtx.setScaleY(metrics.scaleY);
		layoutCtx.setStartState(new ScanlineList(true));
		layoutCtx.setEndState(new ScanlineList(false));
		layoutCtx.setFlag(256, true);
		setCurrentBox(box);
		prepareContext(layoutCtx);
		Element2 current;
		// Flag 128 marks only the head element; each element's end state becomes the next
		// element's start state.
		while ((current = nodeList.next()) != null)
		{
			layoutCtx.setFlag(128, current == head);
			current.layout(nodeList, layoutCtx);
			layoutCtx.setStartState(layoutCtx.getEndState());
			layoutCtx.setEndState(new ScanlineList(false));
		}
		LayoutRoot root = ObjectCasts.castTo(container, LayoutRoot.class);
		int depth = 0;
		if (root != null)
		{
			depth = root.getLevel();
		}
		// applyPositions runs first and registers each row it places, so the scan below also sees
		// rows added by this call.
		applyPositions(box, depth - 1);
		int maxWidth = 0;
		Iterator iterator = LayoutRegistry.getInstance().getEntries().iterator();
		try
		{
			while (iterator.hasNext())
			{
				MathRow row1 = (MathRow)iterator.next();
				// Unwrapped large-operator rows with a positive offset widen maxWidth to indent
				// plus descent and, when the box has children, count their offset down by one.
				if (row1 != null && row1.isLargeOperator() && !row1.isWrapped() && row1.getOffset() > 0)
				{
					maxWidth = MathHelper.max(maxWidth, row1.getIndent() + row1.getDescent());
					if (box.getChildren().size() > 0)
					{
						row1.setOffset(row1.getOffset() - 1);
					}
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		// The left offset is applied unless forceBreak is set, the first child is a reference to a
		// LayoutSequence, or the nearest enclosing BlockLayout has a nonzero break code.
		if (box.getChildren().size() > 0 && !forceBreak)
		{
			ReferenceElement2 ref = ObjectCasts.castTo(box.getChildren().get_Item(0), ReferenceElement2.class);
			if (ref == null || !ObjectCasts.isInstanceOf(ref.getTarget(), LayoutSequence.class))
			{
				BlockLayout block = findBlockLayout(this);
				if (block == null || block.getBreakCode() == 0)
				{
					box.setLeftOffset(maxWidth);
				}
			}
		}
		// A minimum width shifts the start of every line except the last one while the context is
		// at the top.
		if (context.getMinWidth() > 0)
		{
			if (!context.isAtTop() || !last)
			{
				box.setStart(box.getStart() + context.getMinWidth());
			}
		}
		box.finish();
		// Only boxes with a non-negative end are processed, but the box is added to the container
		// in either case.
		if (box.getEnd() >= 0)
		{
			LayoutProcessor.process(box);
		}
		container.add(box);
	}
	
	/**
	 * Searches from the given element up through its parents, the element included, and returns
	 * the nearest BlockLayout or null at the top.
	 */
	private BlockLayout findBlockLayout(Element2 element)
	{
		if (element == null)
		{
			return null;
		}
		BlockLayout block = ObjectCasts.castTo(element, BlockLayout.class);
		if (block != null)
		{
			return block;
		}
		return findBlockLayout(element.getParentElement());
	}
	
	/**
	 * Places the floating rows collected under stateHolder into this line box. A row is skipped
	 * when it has no target, is sealed to another page, or, if unwrapped, has a nonzero index
	 * above level or a parent that is neither this, a FlowContainer nor visited; wrapped rows are
	 * kept only when their parent is the nearest BlockLayout. Each kept row has its element
	 * cleared afterwards.
	 */
	private void applyPositions(LineBox box, int level)
	{
		List list = stateHolder.getChildren();
		if (list == null)
		{
			return;
		}
		Iterator iterator = list.iterator();
		try
		{
			while (iterator.hasNext())
			{
				FloatingLayout floating = (FloatingLayout)iterator.next();
				MathRow row1 = floating.getRow();
				if (row1 != null && row1.getTarget() != null)
				{
					if (row1.isSealed() && getPage() != row1.getContainer())
					{
						continue;
					}
					if (!row1.isWrapped())
					{
						if (row1.getIndex() != 0 && level < row1.getIndex())
						{
							continue;
						}
						if (floating.getParentElement() != this
								&& !ObjectCasts.isInstanceOf(floating.getParentElement(), FlowContainer.class)
								&& !floating.isVisited())
						{
							continue;
						}
					}
					else if (findBlockLayout(this) != floating.getParentElement())
					{
						continue;
					}
					ContentBox content = ObjectCasts.castTo(row1.getTarget(), ContentBox.class);
					if (content != null)
					{
						LayoutSequenceBase sequence = new LayoutSequence();
						if (ObjectCasts.isInstanceOf(row1.getTarget(), ContentBox.class))
						{
							sequence.setTarget(row1.getTarget());
						}
						LayoutRegistry.getInstance().getEntries().addItem(row1);
						// For a GroupBox the first child receives the level and indent, not the
						// group itself.
						ContentBox target = ObjectCasts.isInstanceOf(content, GroupBox.class)
								? ObjectCasts.castTo(content.getChildren().get_Item(0), ContentBox.class) : content;
						int indent = row1.getIndent();
						if (row1.isWrapped())
						{
							indent -= row1.getDescent();
						}
						// shift is the row's indent, less its descent when wrapped, minus the
						// content height. Example: indent 500, descent 100 and wrapped gives 400;
						// content from 0 to 300 then gives shift 100.
						int shift = indent - (content.getEnd() - content.getStart());
						target.setLevel(shift, true, true);
						target.setIndent(row1.getLeftOffset(), true, true);
						if (row1.isLargeOperator() || row1.isPrime())
						{
							target.setHanging(true);
							target.setHangingWidth(row1.getDescent());
						}
						// When the content merges, the children of its last LineBox are moved down
						// by the same shift.
						if (content.merging)
						{
							List list1 = content.getChildren();
							LineBox lastBox = ObjectCasts.castTo(list1.get_Item(list1.size() - 1),
									LineBox.class);
							if (lastBox != null)
							{
								Iterator iterator1 = lastBox.getChildren().iterator();
								try
								{
									while (iterator1.hasNext())
									{
										ContentBox child = ((LayoutSequence)iterator1.next()).getNode();
										child.setOffsetY(child.getOffsetY() + shift);
									}
								}
								finally
								{
									if (ObjectCasts.isDisposable(iterator1, IDisposable.class))
									{
										((IDisposable)iterator1).dispose();
									}
								}
							}
						}
						box.add(sequence);
					}
					row1.setElement((BoxNode)null);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}
	
	/**
	 * Lays out the source of a deferred scope on its own LineBox. head is set only for the last
	 * position, and flag 128 is raised only when the context is also at the top; each element
	 * starts from the caller's start state.
	 */
	private void renderScope(LayoutContext context, Position2 position, boolean last)
	{
		List list = new List<Position2>(1);
		Position2 source = position.getSource();
		list.addItem(source);
		Element2 head = null;
		if (last)
		{
			head = source.getElement();
		}
		LineBox box = new LineBox();
		setCurrentBox(box);
		LayoutContext ctx = new LayoutContext(0);
		ctx.setRun(cache);
		prepareContext(ctx);
		LayoutTarget target = new LayoutTarget<>(new ListCursor<>(list));
		LayoutContext ctx3 = new LayoutContext(0);
		ctx3.setStartState(new ScanlineList(true));
		ctx3.setEndState(new ScanlineList(false));
		ctx3.setFlag(256, true);
		Element2 current;
		while ((current = target.next()) != null)
		{
			ctx3.setFlag(128, context.isAtTop() && current == head);
			ctx3.setStartState(context.getStartState());
			current.layout(target, ctx3);
			ctx3.setStartState(ctx3.getEndState());
			ctx3.setEndState(new ScanlineList(false));
		}
		box.finishLine();
		if (box.getEnd() >= 0)
		{
			LayoutProcessor.process(box);
		}
		container.add(box);
	}
	
	/**
	 * Only LayoutSequenceBase nodes are attached, to the container box, after any pending flow
	 * content is appended; other nodes are ignored.
	 */
	@Override
	public void attachChild(BoxNode node)
	{
		if (ObjectCasts.isInstanceOf(node, LayoutSequenceBase.class))
		{
			BoxNode parentBox = getContainerBox();
			if (getFlowState().hasPending())
			{
				appendTrailing(parentBox, getFlowState().getPending().take(false), getFlowState().getMode());
			}
			parentBox.add(node);
		}
	}
	
	@Override
	public boolean isSplittable()
	{
		return true;
	}

	@Override
	public boolean isWrappable()
	{
		return true;
	}

	@Override
	public boolean isMergeable()
	{
		return true;
	}
}
