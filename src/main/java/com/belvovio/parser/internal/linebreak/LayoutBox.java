/*
 * An abstract block-level layout node that turns its children into a flat list of CellLayout
 * entries, adding indents, borders, padding, spacing before and after, and break entries. layout()
 * takes its width from the context, removes the indents, and may emit a single break and stop on
 * the first call. Otherwise it adds the opening spacer and borders, lays out each child from
 * nextChild() in a child context, widens itself when canGrow() allows, joins neighbouring
 * children's output with BreakEntry separators, and stops at the first break a child returns.
 * collectEntries() later regroups the entries by owning node and wraps them in float glue built
 * from leftFloatWidth and rightFloatWidth, which measureFloatOffset() and onGlue() keep up to
 * date. initialized and started carry state between calls until reset() clears them.
 */
package com.belvovio.parser.internal.linebreak;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.layout2.PropertyOwner;
import com.belvovio.parser.internal.c.a.p.internal.boxes.AttributeWriter;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.BoxChild;
import com.belvovio.parser.internal.layout.floats.FloatPlacer;
import com.belvovio.parser.internal.c.a.p.internal.properties.Spacing;
import com.belvovio.parser.internal.borders.CellMargins;
import com.belvovio.parser.internal.borders.EdgeSpacing;
import com.belvovio.parser.internal.borders.StyleInfo;
import com.belvovio.parser.internal.borders.PercentWidth;
import com.belvovio.parser.internal.c.a.p.internal.properties.CellBorderLayout;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BlockNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BlockContainerNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ListBlockNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ListItemNode;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableNode;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableCaptionNode;
import com.belvovio.parser.internal.c.a.p.internal.tables.GridCell;
import com.belvovio.parser.internal.table.layout.TableRow;
import com.belvovio.parser.internal.table.layout.TextLineLayout;
import com.belvovio.parser.internal.c.a.p.internal.elements.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementIterator;
import com.belvovio.parser.internal.c.a.p.internal.elements.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.layout3.LineLayouter;
import com.belvovio.parser.internal.c.a.p.internal.inline.InlineLayout;
import com.belvovio.parser.internal.c.a.p.internal.inline.InlineBlockLayout;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.helpers.LengthHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.CollectionHelper;
import com.belvovio.parser.internal.c.a.p.internal.extents.Extent;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.units.Units;

import java.util.Iterator;

/**
 * Subclasses must override leftSpacing, topSpacing and bottomSpacing, because the base versions
 * throw and every presence query depends on them. As an Adjuster, a parent can call
 * measureFloatOffset, onGlue, collectEntries and the presence checks on it.
 */
public abstract class LayoutBox extends LayoutBase implements Adjuster
{
	/**
	 * SpaceMeasure.measureWidth converts the point value against the column extent, and a child
	 * Box is added only when that size is non-zero, so zero spacing leaves children unchanged.
	 */
	public void AddSpacing(double points, Extent colWidth)
	{
		int size = SpaceMeasure.measureWidth(points, colWidth);
		if (size != 0)
		{
			Box child = new Box();
			child.setValue(size);
			children.add(child);
		}
	}
	
	/**
	 * Child box that write() fills through AddChild and that flushBoxChild() appends to children
	 * when it is not null.
	 */
	protected BoxChild boxChild;
	
	/**
	 * Created on first use by getFloatPlacer().
	 */
	private FloatPlacer floatPlacer = null;
	
	/**
	 * toUnits divides by this value, and measureFloatOffset multiplies by it again, so a float
	 * offset becomes a whole multiple of scale.
	 */
	protected int scale;
	
	/**
	 * setHeight() writes this value, and propagatePending() passes it upward as a maximum.
	 */
	protected int pendingHeight = 0;
	
	/**
	 * measureFloatOffset adds to this width for START glue that has no float owner, and onGlue
	 * resets it to zero. When it is non-zero, collectEntries emits a START Glue of this width
	 * ahead of the entries.
	 */
	protected int leftFloatWidth;
	
	/**
	 * This is the END-side counterpart of leftFloatWidth, and collectEntries emits it as a
	 * trailing END Glue.
	 */
	protected int rightFloatWidth;
	
	/**
	 * Entries addressed by the inclusive start and end positions of a LayoutBox_IndexedOwner in
	 * measureFloatOffset.
	 */
	protected GenericList<Entry> items;
	
	/**
	 * Set on the first tryInitialize call so that the break-piece check runs only once per
	 * reset().
	 */
	protected boolean initialized;
	
	/**
	 * After the first beginLayout this is true, so the leading spacer and leading presence are
	 * added only once. In layout(), a local variable with the same name hides this field.
	 */
	protected boolean started;
	
	/**
	 * Width taken from the layout context on each layout() call. Widening steps may raise it, and
	 * resolveEndIndent subtracts the indents from it into the layout width.
	 */
	protected int availableWidth;
	
	public int leftIndent;
	
	public int rightIndent;
	
	protected int lineIndex;
	
	/**
	 * createChildContext records the parent context's position here before it offsets the child
	 * context.
	 */
	public int savedX;
	
	public int savedY;
	
	protected void setBoxChild(BoxChild value)
	{
		this.boxChild = value;
	}
	
	public BoxChild getBoxChild()
	{
		return this.boxChild;
	}	
	
	/**
	 * writer is cast to Box, so it must be a Box. After the box is added to child, flushBoxChild
	 * appends the current box child to children.
	 */
	protected void AddChild(AttributeWriter writer, BoxChild child)
	{
		child.add((Box) writer);
		flushBoxChild();
	}
	
	/**
	 * Marks every instance as block-level at construction.
	 */
	public LayoutBox(PropertyOwner blockLayout)
	{
		super(blockLayout);
		setBlockLevel(true);
	}
	
	/**
	 * Adds the writer to the current box child and then appends that child to children.
	 */
	@Override
	public void write(AttributeWriter writer)
	{
		this.AddChild(writer,getBoxChild());
	}
	
	protected void flushBoxChild()
	{
		if (getBoxChild() != null)
		{
			children.add(getBoxChild());
		}
	}
	
	private LayoutOwner _owner;
	
	/**
	 * Creates a LayoutBox_ChildOwner with no inner owner once and caches it, so all border,
	 * padding and spacer entries of this node share one owner.
	 */
	protected LayoutOwner getOwner()
	{
		LayoutOwner owner = _owner;
		if (owner == null)
		{
			_owner = new LayoutBox_ChildOwner(this, null);
			owner = _owner;
		}
		
		return owner;
	}
	
	/**
	 * The division is done in float before rounding. For example, size 1000 with scale 250 gives 4
	 * units, and measureFloatOffset turns that back into 1000.
	 */
	protected int toUnits(int size)
	{
		return TypeHelper.castToInt(MathHelper.round((double)((float)size / scale)), 14);
	}
	
	/**
	 * The result is stored through setAvailableWidth, which sets the layout width returned by
	 * getWidth and leaves the availableWidth field as it was. For example, available 100 with
	 * indents 30 and 90 gives -20, which is reported as an overconstrained event and clamped to 0.
	 */
	protected int resolveEndIndent()
	{
		int newWidth = availableWidth - (leftIndent + rightIndent);
		if (newWidth < 0)
		{			
			BlockLevelEvents.get(getContext().getUserAgent().getEventBroadcaster()).overconstrainedAdjustEndIndent(this, getContext().getName(), newWidth, getContext().getLocator());
			newWidth = 0;
		}
		
		setAvailableWidth(newWidth);
		return newWidth;
	}
	
	protected int resolveIndent(int newWidth)
	{
		return resolveIndent(newWidth, false);
	}
	
	/**
	 * delta is the room left after the requested width and both indents. For example, available
	 * 200, newWidth 150, left 30 and right 40 give a delta of -20. In strict mode this is
	 * reported, rightIndent drops to 20 and the width stays 150. In tolerant mode no event is
	 * raised and the width becomes 130.
	 */
	protected int resolveIndent(int newWidth, boolean tolerant)
	{
		int delta = availableWidth - newWidth - leftIndent - rightIndent;
		if (delta < 0)
		{
			if (tolerant)
			{
				int width = availableWidth - leftIndent - rightIndent;
				setAvailableWidth(width);
				return width;
			}
			
			BlockLevelEvents.get(getContext().getUserAgent().getEventBroadcaster()).overconstrainedAdjustEndIndent(this, getContext().getName(), delta, getContext().getLocator());
			rightIndent += delta;
		}
		
		setAvailableWidth(newWidth);
		return newWidth;
	}
	
	/**
	 * The second argument is passed through as the stage, and the null pending list makes this a
	 * fresh layout with nothing to resume.
	 */
	@Override
	public GenericList<CellLayout> layout(LayoutContext ctx, int width)
	{
		return layout(ctx, width, null, null, null);
	}
	
	/**
	 * Stores the given top in t and adds the before-side border width and padding, but only the
	 * values that are positive.
	 */
	@Override
	public void SetTop(int top)
	{
		t = top;
		
		CellMargins borders = getBorders();
		if (borders != null)
		{
			if (borders.getBorderBefore(false) > 0)
				t += borders.getBorderBefore(false);
			
			if (borders.getPaddingBefore(false, this) > 0)
				t += borders.getPaddingBefore(false, this);
		}
	}
	
	/**
	 * Stores the given value in b and adds the after-side border width and padding, again only the
	 * positive values.
	 */
	@Override
	public void SetLeft(int left)
	{
		b = left;
		
		CellMargins borders = getBorders();
		if (borders != null)
		{
			if (borders.getBorderAfter(false) > 0)
				b += borders.getBorderAfter(false);
			
			if (borders.getPaddingAfter(false, this) > 0)
				b += borders.getPaddingAfter(false, this);
		}
	}
	
	/**
	 * Lays out the children from the current position, or resumes from pendingItems or start, and
	 * returns the entries. The early returns for a child that ends or consists of a break skip
	 * endLayout, the trailing break and setFinished.
	 */
	@Override
	public GenericList<CellLayout> layout(LayoutContext ctx, int stage, ItemList pendingItems, LayoutOwner owner, LineNode start)
	{
		// The width is re-read from the context on every call, so widening from an earlier call
		// does not carry over.
		availableWidth = ctx.getWidth();
		resolveEndIndent();
		
		// Resuming is signalled only by a non-null pending list. empty is also true when no resume
		// is taking place.
		boolean started = (pendingItems != null);
		boolean empty = (!started || pendingItems.size() == 0);
		
		GenericList<CellLayout> list = new GenericList<CellLayout>();
		GenericList<CellLayout> result = new GenericList<CellLayout>();
		
		// On the first call tryInitialize may place a single break entry in result and return
		// false. The caller then receives only that entry.
		if (!tryInitialize(ctx, result)){
			return result;
		}
		
		beginLayout(result, ctx, stage);
		
		BreakEntry breakItem = null;
		LineNode next;
		
		// When resuming, continue with the pending item or the given start node.
		if (started)
		{
			if (empty)
			{
				next = start;
			}
			else
			{
				next = (LineNode) pendingItems.first();
			}
			
			attachFirst(next);
		}
		else
		{
			next = nextChild();
		}
		
		while (next != null)
		{
			LayoutContext childCtx = createChildContext(ctx);
			GenericList<CellLayout> childItems;
			
			// Only the first child of a resumed layout receives the pending items. Setting empty
			// afterwards sends every later child through the fresh-layout branch.
			if (started && !empty)
			{
				// Continue the pending item.
				childItems = layoutItem(next, ctx, childCtx, stage, pendingItems, owner, start);
				empty = true;
			}
			else
			{
				// When resuming, children after the first are reset before a fresh layout so that
				// state from an earlier pass is not reused.
				if (started){
					next.reset();
				}
				
				// Fresh layout on this item.
				childItems = layoutItem(next, ctx, childCtx, stage, null, null, null);
			}
			
			int childWidth = childCtx.getWidth();
			// The parent extent loses the child's base and gains the child's delta.
			Extent extent = ctx.getExtent().subtract(childCtx.getExtent().getBase()).add(childCtx.getExtent().getDelta());
			
			// If the child reports -1 and the combined value is 0, the child's extent is used as
			// it is.
			if (childCtx.getExtent().value() == -1 && extent.value() == 0)
			{
				extent = childCtx.getExtent();
			}
			
			ctx.setExtent(extent);
			
			// For table rows, the width needed comes from the row's cells and not from the child
			// context.
			TableRow row = TypeHelper.asType(next,  TableRow.class);
			if (row != null)
			{
				int padding;
				if (row.isSplittable())
				{
					boolean withSpacing = row.getTable().isSingleRun();
					int cellCount = row.getFrame().count();
					
					// Frame cells are read from 1 to count inclusive.
					Extent composite = Extent.ZERO;
					for (int i = 1; i <= cellCount; i++)
					{
						GridCell cell = row.getFrame().get(i);
						Extent w = cell.getExtent();
						
						if (w != null)
						{
							composite = composite.plus(w);
						}
						
						// With a single-run table, each cell's start and end border and padding
						// are subtracted. Otherwise half the cell separation is subtracted, for
						// example 5 for a separation of 10.
						if (withSpacing)
						{
							composite = composite.minus(0 + cell.getBorderPadding().getBorderStart(false)
							+ cell.getBorderPadding().getPaddingStart(false, Units.getDefault())
							+ cell.getBorderPadding().getBorderEnd(false)
							+ cell.getBorderPadding().getPaddingEnd(false, Units.getDefault()));
						}
						else
						{
							composite = composite.minus(cell.separation / 2);
						}
					}
					
					padding = composite.getDelta();
					
					// For a percentage column width, an enclosing TextLineLayout is used, or its
					// parent when its own width is 0. If that width lies strictly between the
					// composite base and value, the base plus the row's indents is used instead.
					if (TypeHelper.asType(row.getTable().getColumnWidth().resolve(this), PercentWidth.class) != null)
					{
						LineNode ownerLayout = TypeHelper.asType(getParent(), TextLineLayout.class);
						if (ownerLayout != null && ownerLayout.getWidth() == 0)
						{
							ownerLayout = ownerLayout.getParent();
						}
						
						if (ownerLayout != null && ownerLayout.getWidth() != 0 && ownerLayout.getWidth() < composite.value() && ownerLayout.getWidth() > composite.getBase())
						{
							padding = composite.getBase() + row.getTotalIndent();
						}
					}
					
					if (row.getTable().isSingleRun())
					{
						padding = padding + row.getTable().getBorderPadding().getBorderStart(false) + row.getTable().getBorderPadding().getBorderEnd(false);
					}
				}
				else
				{
					// A row that cannot be split uses its last cell, found at index count, and
					// takes the row width minus that cell's separation.
					GridCell cell = row.getFrame().get(row.getFrame().count());
					padding = row.getWidth() - cell.separation;
				}
				
				// Width only ever grows here, and only when canGrow() allows it.
				if (canGrow() && getWidth() < padding)
				{
					availableWidth = padding;
					resolveEndIndent();
					ctx.setWidth(availableWidth);
				}
			}
			else if (TypeHelper.isType(next, LineLayouter.class))
			{
				// The indents are added back in this branch so that after resolveEndIndent the
				// layout width equals childWidth. For example, left 10, right 5 and childWidth 200
				// give an available width of 215 and a layout width of 200.
				if (getWidth() < childWidth && canGrow())
				{
					availableWidth = leftIndent + childWidth + rightIndent;
					resolveEndIndent();
					ctx.setWidth(availableWidth);
				}
			}
			else if (availableWidth < childWidth && canGrow())
			{
				// Widening is allowed, shrinking is not.
				availableWidth = childWidth;
				// Here the indents are subtracted from childWidth itself, so non-zero indents
				// leave the layout width below childWidth.
				resolveEndIndent();
				ctx.setWidth(availableWidth);
			}
			
			// Leading presence is taken from each child until the first entries reach list.
			if (list.size() == 0)
			{
				ctx.updateLeading(childCtx.getLeading());
			}
			
			if (childItems != null && childItems.size() != 0)
			{
				// A separator is needed only between children: list must already hold entries, and
				// the new output must not start with its own break. A single zero-width PlainPiece
				// from an open ContainerBoxLayout gets no separator.
				if (list.size() != 0 && !ListHelpers.startsWithBreak(childItems))
				{
					boolean canMerge = true;
					
					if (childItems.size() == 1)
					{
						PlainPiece first = TypeHelper.asType(childItems.get_Item(0), PlainPiece.class);
						if (first != null && first.getWidth() == 0)
						{
							ContainerBoxLayout lb = TypeHelper.asType(first.getNode(), ContainerBoxLayout.class);
							if (lb != null && lb.isOpen())
							{
								canMerge = false;
							}
						}
					}
					
					if (canMerge)
					{
						mergeEdges(list, ctx, childCtx);
					}
				}
				
				// If a child's whole output is one break and the child is atomic while this node
				// is not inline-atomic, the break is kept for the end and the loop stops so that
				// closing borders are still added. Otherwise the entries so far are returned
				// immediately, with a glue entry first if list was empty.
				if (childItems.size() == 1 && ListHelpers.startsWithBreak(childItems))
				{
					if (next.isAtomic() && !isInlineAtomic())
					{
						breakItem = (BreakEntry) childItems.get_Item(0);
						ctx.stop();
						break;
					}
					
					if (list.size() == 0)
					{
						result.addItem(glueEntry());
					}
					
					// Spacer extents are folded before the child's items are appended to list.
					EdgeTracker.collapse(list, childItems);
					moveItems(list, result);
					return result;
				}
				
				EdgeTracker.collapse(list, childItems);
				
				// In the atomic case the break is the last item that collapse appended to list, so
				// it is taken back out of list and appended after the closing entries.
				if (ListHelpers.endsWithBreak(childItems))
				{
					if (next.isAtomic() && !isInlineAtomic())
					{
						breakItem = (BreakEntry) CollectionHelper.removeLast(list);
						ctx.stop();
						break;
					}
					
					moveItems(list, result);
					return result;
				}
				
				// The trailing presence is updated only for children that produced entries and did
				// not end in a break.
				ctx.updateTrailing(childCtx.getTrailing());
			}
			
			next = nextChild();
		}
		
		// firstIndex and lastIndex come from the first and last line, and the top and bottom edges
		// are recomputed from them.
		if (lines.size() != 0)
		{
			firstIndex = lines.get_Item(0).getValue();
			lastIndex = lines.get_Item(lines.size() - 1).getStart();
			
			SetTop(lines.get_Item(0).getEndTop());
			SetLeft(lines.get_Item(lines.size() - 1).getEndLeft());
		}
		else
		{
			// Empty layout.
			SetTop(0);
			SetLeft(0);
		}
		
		// An empty list still gives a glue entry, unless a captured break will be the output.
		if (list.size() == 0)
		{
			if (breakItem == null)
			{
				result.addItem(glueEntry());
			}
		}
		else
		{
			moveItems(list, result);
		}
		
		endLayout(result, ctx, stage);
		
		// A captured break is appended last with its pending marks cleared. The trailing break
		// from addTrailingBreakIfAllowed is tried only when no break was captured.
		if (breakItem == null)
		{
			addTrailingBreakIfAllowed(result, ctx);
		}
		else
		{
			breakItem.clearPendingMarks();
			result.addItem(breakItem);
		}
		
		ctx.updateTrailing(bottomPresence());
		
		setFinished(true);
		return result;
	}
	
	/**
	 * Builds the context for one child. Its x grows by the parent x, the start border and padding,
	 * and the start indent, while its y grows by the parent y, the end border and padding, and the
	 * end indent. For example, parent x 10, border 1, padding 4 and indent 20 add 35 to x. The
	 * child width is availableWidth, not the indent-reduced layout width.
	 */
	protected LayoutContext createChildContext(LayoutContext ctx)
	{
		LayoutContext childCtx = new LayoutContext(0, ctx);
		savedX = ctx.x;
		savedY = ctx.y;
		
		childCtx.x += ctx.x;
		childCtx.y += ctx.y;
		
		if (getBorders() != null)
		{
			childCtx.x += getBorders().getBorderStart(false) + getBorders().getPaddingStart(false, this);
			childCtx.y += getBorders().getBorderEnd(false) + getBorders().getPaddingEnd(false, this);
		}
		
		StyleInfo spacing = getStyleInfo();
		if (spacing != null)
		{
			childCtx.x += spacing.startIndent.getValue(this);
			childCtx.y += spacing.endIndent.getValue(this);
		}
		
		childCtx.mergeFrom(ctx);
		childCtx.setStart(ctx.getStart());
		childCtx.setWidth(availableWidth);
		return childCtx;
	}
	
	/**
	 * The started field is read before it is set, so only the first pass adds the leading spacer
	 * and presence and marks the start borders with trail set to true. Later passes still repeat
	 * the start borders and register the pending borders.
	 */
	protected void beginLayout(GenericList<CellLayout> list, LayoutContext ctx, int stage)
	{
		if (started == false)
		{
			addLeadingSpacer(list, stage);
			ctx.updateLeading(topPresence());
		}
		
		addStartBorders(list, started == false);
		started = true;
		addBorders(ctx);
	}
	
	/**
	 * Closing order is end padding, then end border, then the trailing spacer, and the context is
	 * then stopped so that later siblings do not continue on it.
	 */
	protected void endLayout(GenericList<CellLayout> list, LayoutContext ctx, int stage)
	{
		addEndBorders(list, true);
		addTrailingSpacer(list, stage);
		ctx.stop();
	}
	
	/**
	 * The flag is set before the break check, so a second call returns true even if the first call
	 * emitted a break.
	 */
	protected boolean tryInitialize(LayoutContext ctx, GenericList<CellLayout> result)
	{
		if (initialized == false)
		{
			initialized = true;
			if (!ctx.isFlowing() && addBreakPieceIfAllowed(result, ctx))
			{
				return false;
			}
		}
		
		return initialized;
	}
	
	/**
	 * A zero-width piece with a fresh child owner, used as padding around float glue. glueEntry
	 * differs because its third argument is true and its owner goes through notifyPosition.
	 */
	private PlainPiece emptyPiece()
	{
		return new PlainPiece(0, new LayoutBox_ChildOwner(this, null), false);
	}
	
	private PlainPiece glueEntry()
	{
		return new PlainPiece(0, notifyPosition(new LayoutOwner(this)), true);
	}
	
	private LayoutFlags flagEntry(int mode)
	{
		return new LayoutFlags(0, mode, false, new LayoutBox_ChildOwner(this, null), false);
	}
	
	private Glue floatEntry(int width, BreakKind type, boolean strict)
	{
		return new Glue(width, 0, 0, type, new LayoutBox_ChildOwner(this, null), strict);
	}
	
	/**
	 * The item that equals the first of lines gets context flag 16. Pending items decide whether
	 * the item resumes or lays out from the start.
	 */
	protected GenericList<CellLayout> layoutItem(LineNode item, LayoutContext parentCtx, LayoutContext ctx, int laystage, ItemList pendingItems, LayoutOwner floatOwner, LineNode skipTo)
	{
		if (item == lines.get_Item(0))
		{
			ctx.setFlags(16);
		}
		
		if (pendingItems == null)
		{
			return item.layout(ctx, laystage);
		}
		
		return item.layout(ctx, laystage, pendingItems, floatOwner, skipTo);
	}
	
	/**
	 * Adds one BreakEntry between the previous and the next child output. If leading presence
	 * exists, the parent is not suppressed and the child is not stopped, a fixed break is added
	 * unless the last entry (inside a nested list if there is one) is glue or a break is already
	 * needed. Otherwise the combined presence is used.
	 */
	protected void mergeEdges(GenericList<CellLayout> result, LayoutContext parentContext, LayoutContext lastContext)
	{
		if (!hasNoLeading() && !parentContext.isSuppressed() && !lastContext.isStopped())
		{
			ListEntry last = null;
			try
			{
				CellLayout lastObj = CollectionHelper.getLast(result);
				if (lastObj instanceof GenericList)
				{
					last = (ListEntry)CollectionHelper.getLast((GenericList) lastObj);
				}
				else
				{
					last = (ListEntry)CollectionHelper.getLast(result);
				}
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			
			if (!last.isGlue() && !ListHelpers.needsBreak(result))
			{
				result.addItem(new BreakEntry(new LayoutOwner(this), 0, 9, parentContext));
			}
			
			return;
		}
		
		// The trailing presence of the parent and the leading presence of the child are merged and
		// then cleared, so neither side is counted again.
		Presence edge = leadingPresence().combine(parentContext.getTrailing());
		parentContext.clearTrailing();
		Presence merged = edge.combine(lastContext.getLeading());
		lastContext.clearLeading();
		
		result.addItem(new BreakEntry(new LayoutOwner(this), merged.getStart(), merged.getEnd(), parentContext));
	}
	
	/**
	 * Returns the float offset for one glue or flag entry. There are four cases: plain glue adds
	 * to the float widths, an indexed owner sums or delegates over its range, an owner from
	 * another layout delegates to it, and anything else gives 0.
	 */
	public int measureFloatOffset(int size1, Entry item)
	{
		LayoutOwner body = item.getOwner().getFloat();
		
		// The glue kind decides the side: START glue adds to leftFloatWidth and any other kind
		// adds to rightFloatWidth.
		if (body == null && item.isGlue())
		{
			if (((Glue)item).getKind() == BreakKind.START)
			{
				leftFloatWidth += size1;
			}
			else
			{
				rightFloatWidth += size1;
			}
			
			return size1;
		}
		
		if (TypeHelper.isType(body, LayoutBox_IndexedOwner.class))
		{
			LayoutBox_IndexedOwner indexed = (LayoutBox_IndexedOwner)body;
			
			if (item.isGlue())
			{
				// Walks items from start to end inclusive and asks each glue entry's node for its
				// share of the width still unassigned, size1 minus the running sum.
				ElementIterator iterator = new ArrayIterator<Entry>(items, indexed.getStart());
				int accumulator = 0;
				while (iterator.nextIndex() <= indexed.getEnd())
				{
					Entry element = (Entry)iterator.next();
					if (element.isGlue())
					{
						accumulator += ((Adjuster)element.getNode()).measureFloatOffset(size1 - accumulator, element);
					}
				}
				
				// Rounds to a multiple of scale through its magnitude and then restores the sign.
				// For example, -1000 with scale 250 gives -1000.
				return accumulator > 0 ? scale * toUnits(accumulator) : -scale * toUnits(-accumulator);
			}
			
			// The entry at the end index must be a LayoutFlags. Its width is delegated only when
			// positive, and otherwise size1 is returned as it is.
			LayoutFlags endItem = (LayoutFlags)items.get_Item(indexed.getEnd());
			
			if (endItem.getWidth() > 0)
			{
				return ((Adjuster)endItem.getNode()).measureFloatOffset(endItem.getWidth(), endItem);
			}
			
			return size1;
		}
		
		// The owner is swapped to the float owner only for the nested call and then restored, and
		// the cast requires the current owner to be a LayoutBox_ChildOwner.
		if (body != null && body.getLayout() != this)
		{
			LayoutBox_ChildOwner child = (LayoutBox_ChildOwner)item.getOwner();
			
			// Measure with the inner owner, then restore.
			item.setOwner(body);
			
			int v = ((Adjuster)item.getNode()).measureFloatOffset(size1, item);
			item.setOwner(child);
			return v;
		}
		
		return 0;
	}
	
	/**
	 * Glue owned by a float of another layout is passed to that node under a temporarily swapped
	 * owner. Otherwise the float width for the glue's side is reset to 0.
	 */
	public void onGlue(Glue item)
	{
		LayoutOwner body = item.getOwner().getFloat();
		if (body != null && body.getLayout() != this)
		{
			LayoutBox_ChildOwner child = (LayoutBox_ChildOwner)item.getOwner();
			item.setOwner(body);
			((Adjuster)item.getNode()).onGlue(item);
			item.setOwner(child);
		}
		else if (item.getKind() == BreakKind.START)
		{
			leftFloatWidth = 0;
		}
		else
		{
			rightFloatWidth = 0;
		}
	}
	
	/**
	 * Regroups the entries in three steps. Owners are rewritten, each run of consecutive entries
	 * with the same node is passed to that node's collectEntries, and the results are wrapped with
	 * float glue.
	 */
	@Override
	public GenericList<CellLayout> collectEntries(GenericList<CellLayout> items, int pass)
	{
		ElementIterator iterator = new ArrayIterator<CellLayout>(items);
		Entry last = null;
		Entry prev = null;
		GenericList<CellLayout> result = new GenericList<CellLayout>();
		GenericList<CellLayout> floats = new GenericList<CellLayout>();
		int mark = 0;
		
		while (iterator.hasNext())
		{
			Entry item = (Entry)iterator.next();
			
			// Entries with a float owner take that owner, and all others are owned directly by
			// this node for the grouping pass.
			LayoutOwner body = item.getOwner().getFloat();
			if (body != null)
			{
				item.setOwner(body);
				continue;
			}
			
			item.setOwner(new LayoutOwner(this));
		}
		
		ElementIterator entries = new ArrayIterator<CellLayout>(items);
		while (entries.hasNext())
		{
			last = (Entry)entries.next();
			
			// When the node changes, the run from mark up to the entry before last goes to the
			// previous node. For example, with nodes A, A, B, indexes 0 and 1 go to A and mark
			// moves to 2.
			if (prev != null && prev.getNode() != last.getNode())
			{
				Adjuster node = (Adjuster)prev.getNode();
				Adjuster part = (Adjuster)last.getNode();
				boolean hadItems = false;
				
				if (node != this)
				{
					Iterator nodeItems = node.collectEntries(items.getRange(mark, entries.previousIndex() - mark), pass).iterator();
					try
					{
						while (nodeItems.hasNext())
						{
							result.addItem((CellLayout) nodeItems.next());
						}
					}
					finally
					{
						if (TypeHelper.isType(nodeItems, Disposable.class))
						{
							((Disposable) nodeItems).dispose();
						}
					}
					
					hadItems = true;
				}
				
				mark = entries.previousIndex();
				
				// After a delegated run, an INFINITE flag entry separates it from the next run
				// when the leading, bottom or trailing presence is missing, or when the last
				// result entry is not glue.
				if (hadItems && (hasNoLeading() || node.hasNoBottom() || part.hasNoTrailing()))
				{
					result.addItem(flagEntry(LayoutFlags.INFINITE));
				}
				else if (hadItems && !((Entry) CollectionHelper.getLast(result)).isGlue())
				{
					result.addItem(flagEntry(LayoutFlags.INFINITE));
				}
			}
			
			prev = last;
		}
		
		if (last != null)
		{
			LineNode part = last.getNode();
			
			// The last run is delegated like the others. If it belongs to this node, the last
			// result entry is dropped instead.
			if (part != this)
			{
				Iterator nodeItems = part.collectEntries(items.getRange(mark, items.size() - mark), pass).iterator();
				try
				{
					while (nodeItems.hasNext())
					{
						result.addItem((CellLayout) nodeItems.next());
					}
				}
				finally
				{
					if (TypeHelper.isType(nodeItems, Disposable.class))
					{
						((Disposable) nodeItems).dispose();
					}
				}
			}
			else if (result.size() != 0)
			{
				CollectionHelper.removeLast(result);
			}
		}
		
		// first defaults to true, and only a BlockNode checks its start edge.
		boolean first = true;
		if (TypeHelper.isType(blockLayout, BlockNode.class))
		{
			first = getStartEdge().isFirst();
		}
		
		// A non-zero left float width becomes a leading START Glue. When the edge is not first, an
		// empty piece and an INFINITE flag come before it.
		if (leftFloatWidth != 0)
		{
			if (!first)
			{
				floats.addItem(emptyPiece());
				floats.addItem(flagEntry(LayoutFlags.INFINITE));
			}
			
			floats.addItem(floatEntry(leftFloatWidth, BreakKind.START, false));
		}
		
		// Wrap the owners of the collected entries.
		Iterator collected = result.iterator();
		try
		{
			while (collected.hasNext())
			{
				Entry w = (Entry) collected.next();
				w.setOwner(new LayoutBox_ChildOwner(this, w.getOwner()));
				floats.addItem(w);
			}
		}
		finally
		{
			if (TypeHelper.isType(collected, Disposable.class))
			{
				((Disposable) collected).dispose();
			}
		}
		
		first = true;
		if (TypeHelper.isType(blockLayout, BlockNode.class))
		{
			first = getEndEdge().isFirst();
		}
		
		// A non-zero right float width becomes a trailing END Glue, with an INFINITE flag before
		// it and an empty piece after it when the end edge is not first.
		if (rightFloatWidth != 0)
		{
			if (!first)
			{
				floats.addItem(flagEntry(LayoutFlags.INFINITE));
			}
			
			floats.addItem(floatEntry(rightFloatWidth, BreakKind.END, first));
			if (!first)
			{
				floats.addItem(emptyPiece());
			}
		}
		
		return floats;
	}
	
	/**
	 * An Adjuster parent passes on its own leading presence, a block-level InlineLayout parent
	 * gives ALWAYS, and any other parent gives DEFAULT.
	 */
	protected Presence computeLeadingPresence()
	{
		Presence presence = Presence.DEFAULT;
		if (TypeHelper.isType(getParent(), Adjuster.class))
		{
			presence = ((Adjuster)getParent()).leadingPresence();
		}
		else if (TypeHelper.isType(getParent(), InlineLayout.class) && ((InlineLayout)getParent()).isBlockLevel())
		{
			presence = Presence.ALWAYS;
		}
		
		return presence;
	}
	
	public boolean hasNoLeading()
	{
		return !leadingPresence().isPresent();
	}
	
	/**
	 * True when topPresence is not present.
	 */
	public boolean hasNoTrailing()
	{
		return !topPresence().isPresent();
	}
	
	public boolean hasNoBottom()
	{
		return !bottomPresence().isPresent();
	}
	
	/**
	 * Combines this node's left spacing with the presence from the parent, so the result depends
	 * on every Adjuster ancestor.
	 */
	public Presence leadingPresence()
	{
		return Presence.from(leftSpacing()).combine(computeLeadingPresence());
	}
	
	public Presence topPresence()
	{
		return Presence.from(topSpacing());
	}
	
	public Presence bottomPresence()
	{
		return Presence.from(bottomSpacing());
	}
	
	/**
	 * Base versions throw ArgumentException2, so subclasses must override them before any presence
	 * query is made.
	 */
	public Spacing leftSpacing()
	{
		throw new ArgumentException2();
	}

	
	public Spacing topSpacing()
	{
		throw new ArgumentException2();
	}

	
	public Spacing bottomSpacing()
	{
		throw new ArgumentException2();
	}

	
	/**
	 * Registers the border and padding on the context as pending entries for each side with a
	 * positive width, using index 0 for before and 1 for after.
	 */
	protected void addBorders(LayoutContext result)
	{
		CellMargins borders = getBorders();
		if (borders != null)
		{
			if (borders.getBorderBefore(false) > 0)
			{
				result.addPendingBefore(new BorderLine(getOwner(), borders.getBorderInfo(0).getWidth(), Side.START, false, false, this));
			}
			
			if (borders.getPaddingBefore(false, this) > 0)
			{
				result.addPendingBefore(new ShapeBox(getOwner(), borders.getPadding(0), Side.START, false, false, this));
			}
			
			if (borders.getBorderAfter(false) > 0)
			{
				result.addPendingAfter(new BorderLine(getOwner(), borders.getBorderInfo(1).getWidth(), Side.END, false, false, this));
			}
			
			if (borders.getPaddingAfter(false, this) > 0)
			{
				result.addPendingAfter(new ShapeBox(getOwner(), borders.getPadding(1), Side.END, false, false, this));
			}
		}
	}
	
	/**
	 * Returns the border and padding of the first of six node types that matches. Any other type
	 * gives null, and callers then skip all border handling.
	 */
	private CellMargins getBorders()
	{
		if (TypeHelper.isType(blockLayout, BlockNode.class))
		{
			return ((BlockNode)blockLayout).getBorderPadding();
		}
		
		if (TypeHelper.isType(blockLayout, BlockContainerNode.class))
		{
			return ((BlockContainerNode)blockLayout).getBorderPadding();
		}
		
		if (TypeHelper.isType(blockLayout, ListBlockNode.class))
		{
			return ((ListBlockNode)blockLayout).getBorderPadding();
		}
		
		if (TypeHelper.isType(blockLayout, ListItemNode.class))
		{
			return ((ListItemNode)blockLayout).getBorderPadding();
		}
		
		if (TypeHelper.isType(blockLayout, TableNode.class))
		{
			return ((TableNode)blockLayout).getBorderPadding();
		}
		
		if (TypeHelper.isType(blockLayout, TableCaptionNode.class))
		{
			return ((TableCaptionNode)blockLayout).getBorderPadding();
		}
		
		return null;
	}
	
	/**
	 * Space-before of the same six node types, or null for any other type.
	 */
	protected EdgeSpacing getStartEdge()
	{
		if (TypeHelper.isType(blockLayout, BlockNode.class))
		{
			return ((BlockNode)blockLayout).getMargins().spaceBefore;
		}
		
		if (TypeHelper.isType(blockLayout, BlockContainerNode.class))
		{
			return ((BlockContainerNode)blockLayout).getMargins().spaceBefore;
		}
		
		if (TypeHelper.isType(blockLayout, ListBlockNode.class))
		{
			return ((ListBlockNode)blockLayout).getMargins().spaceBefore;
		}
		
		if (TypeHelper.isType(blockLayout, ListItemNode.class))
		{
			return ((ListItemNode)blockLayout).getMargins().spaceBefore;
		}
		
		if (TypeHelper.isType(blockLayout, TableNode.class))
		{
			return ((TableNode)blockLayout).getMargins().spaceBefore;
		}
		
		if (TypeHelper.isType(blockLayout, TableCaptionNode.class))
		{
			return ((TableCaptionNode)blockLayout).getMargins().spaceBefore;
		}
		
		return null;
	}
	
	private StyleInfo getStyleInfo()
	{
		if (TypeHelper.isType(blockLayout, BlockNode.class))
		{
			return ((BlockNode)blockLayout).getMargins();
		}
		
		if (TypeHelper.isType(blockLayout, BlockContainerNode.class))
		{
			return ((BlockContainerNode)blockLayout).getMargins();
		}
		
		if (TypeHelper.isType(blockLayout, ListBlockNode.class))
		{
			return ((ListBlockNode)blockLayout).getMargins();
		}
		
		if (TypeHelper.isType(blockLayout, ListItemNode.class))
		{
			return ((ListItemNode)blockLayout).getMargins();
		}
		
		if (TypeHelper.isType(blockLayout, TableNode.class))
		{
			return ((TableNode)blockLayout).getMargins();
		}
		
		if (TypeHelper.isType(blockLayout, TableCaptionNode.class))
		{
			return ((TableCaptionNode)blockLayout).getMargins();
		}
		
		return null;
	}
	
	/**
	 * Space-after of the same six node types, or null for any other type.
	 */
	protected EdgeSpacing getEndEdge()
	{
		if (TypeHelper.isType(blockLayout, BlockNode.class))
		{
			return ((BlockNode)blockLayout).getMargins().spaceAfter;
		}
		
		if (TypeHelper.isType(blockLayout, BlockContainerNode.class))
		{
			return ((BlockContainerNode)blockLayout).getMargins().spaceAfter;
		}
		
		if (TypeHelper.isType(blockLayout, ListBlockNode.class))
		{
			return ((ListBlockNode)blockLayout).getMargins().spaceAfter;
		}
		
		if (TypeHelper.isType(blockLayout, ListItemNode.class))
		{
			return ((ListItemNode)blockLayout).getMargins().spaceAfter;
		}
		
		if (TypeHelper.isType(blockLayout, TableNode.class))
		{
			return ((TableNode)blockLayout).getMargins().spaceAfter;
		}
		
		if (TypeHelper.isType(blockLayout, TableCaptionNode.class))
		{
			return ((TableCaptionNode)blockLayout).getMargins().spaceAfter;
		}
		
		return null;
	}
	
	/**
	 * The border goes in before the padding, and trail is passed in the first flag position.
	 */
	protected void addStartBorders(GenericList<CellLayout> result, boolean trail)
	{
		CellMargins borders = getBorders();
		if (borders == null){
			return;
		}
		
		if (borders.getBorderBefore(false) > 0)
		{
			result.addItem(new BorderLine(getOwner(), borders.getBorderInfo(0).getWidth(), Side.START, trail, false, this));
		}
		
		if (borders.getPaddingBefore(false, this) > 0)
		{
			result.addItem(new ShapeBox(getOwner(), borders.getPadding(0), Side.START, trail, false, this));
		}
	}
	
	/**
	 * Padding goes in before the border, the reverse of the start side, so the border sits on the
	 * outside at both ends.
	 */
	protected void addEndBorders(GenericList<CellLayout> result, boolean trail)
	{
		CellMargins borders = getBorders();
		if (borders == null){
			return;
		}
		
		if (borders.getPaddingAfter(false, this) > 0)
		{
			result.addItem(new ShapeBox(getOwner(), borders.getPadding(1), Side.END, false, trail, this));
		}
		
		if (borders.getBorderAfter(false) > 0)
		{
			result.addItem(new BorderLine(getOwner(), borders.getBorderInfo(1).getWidth(), Side.END, false, trail, this));
		}
	}
	
	/**
	 * Only four particular mode values produce a leading break entry with -Entry.INFINITE, and
	 * every other mode adds nothing.
	 */
	protected boolean addBreakPieceIfAllowed(GenericList<CellLayout> result, LayoutContext ctx)
	{
		int mode = getBreakMode();
		
		if (mode != 104 && mode != 28 && mode != 44 && mode != 100)
		{
			return false;
		}
		
		result.addItem(new BreakEntry(getOwner(), 0, -Entry.INFINITE, mode, ctx));
		return true;
	}
	
	/**
	 * Starts at 9, takes the mode of a CellBorderLayout when there is one, and then the larger of
	 * that and the next LayoutBox child's mode, recursively.
	 */
	public int getBreakMode()
	{
		int mode = 9;
		if (TypeHelper.isType(blockLayout, CellBorderLayout.class))
		{
			mode = ((CellBorderLayout)blockLayout).getMode();
		}
		
		LayoutBox child = TypeHelper.asType(nextChild(), LayoutBox.class);
		if (child != null)
		{
			mode = LengthHelper.max(mode, child.getBreakMode());
		}
		
		return mode;
	}
	
	/**
	 * The mode starts at -1, so only a CellBorderLayout can produce a trailing break.
	 */
	protected boolean addTrailingBreakIfAllowed(GenericList<CellLayout> result, LayoutContext ctx)
	{
		int mode = -1;
		if (TypeHelper.isType(blockLayout, CellBorderLayout.class))
		{
			mode = ((CellBorderLayout)blockLayout).getLastMode();
		}
		
		if (mode != 104 && mode != 28 && mode != 44 && mode != 100)
		{
			return false;
		}
		
		result.addItem(new BreakEntry(getOwner(), 0, -Entry.INFINITE, mode, ctx));
		return true;
	}
	
	/**
	 * A spacer is added only when the minimum or maximum space length is non-zero.
	 */
	protected void addLeadingSpacer(GenericList<CellLayout> result, int pass)
	{
		EdgeSpacing edge = getStartEdge();
		if (edge != null && (edge.getMinimum(this).getLength().getValue(this) != 0 || edge.getMaximum(this).getLength().getValue(this) != 0))
		{
			result.addItem(new TextBox(getOwner(), edge, Side.START, true, false, this));
		}
	}
	
	protected void addTrailingSpacer(GenericList<CellLayout> result, int pass)
	{
		EdgeSpacing edge = getEndEdge();
		if (edge != null && (edge.getMinimum(this).getLength().getValue(this) != 0 || edge.getMaximum(this).getLength().getValue(this) != 0))
		{
			result.addItem(new TextBox(getOwner(), edge, Side.END, false, true, this));
		}
	}
	
	protected void moveItems(GenericList<CellLayout> source, GenericList<CellLayout> dest)
	{
		moveItems(source, dest, false);
	}
	
	/**
	 * Only entries and boxes are moved through addEntry, and any other item is left out of dest.
	 */
	protected void moveItems(GenericList<CellLayout> source, GenericList<CellLayout> dest, boolean isSameNode)
	{
		Iterator iterator = source.iterator();
		try
		{
			while (iterator.hasNext())
			{
				CellLayout item = (CellLayout) iterator.next();
				if (item.isEntry())
				{
					addEntry(item.getEntry(), dest, isSameNode);
					continue;
				}
				
				if (item.isBox())
				{
					addEntry(item.getBox(), dest, isSameNode);
				}
			}
		}
		finally
		{
			if (TypeHelper.isType(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
	
	/**
	 * The owner of an item from another node, or of any item when fill is true, is wrapped in a
	 * child owner of this node.
	 */
	protected void addEntry(ListEntry item, GenericList<CellLayout> result, boolean fill)
	{
		// Entries of other nodes get their owner wrapped.
		if (fill || item.getNode() != this)
		{
			item.setOwner(notifyPosition(new LayoutBox_ChildOwner(this, item.getOwner())));
		}
		
		result.addItem(item);
	}
	
	public int getTotalIndent()
	{
		return leftIndent + rightIndent;
	}
	
	/**
	 * Returns the indent-reduced width set by setAvailableWidth, not the availableWidth field.
	 */
	@Override
	public int getWidth()
	{
		return getLayoutWidth();
	}
	
	private int layoutWidth;
	
	private int getLayoutWidth()
	{
		return layoutWidth;
	}
	
	private void setLayoutWidth(int value)
	{
		layoutWidth = value;
	}
	
	protected void setAvailableWidth(int value)
	{
		setLayoutWidth(value);
	}

	@Override
	public int getIndex()
	{
		return -1;
	}	
	
	/**
	 * Clearing both flags makes the next layout repeat the initial break check, the leading spacer
	 * and the leading presence.
	 */
	@Override
	public void reset()
	{
		super.reset();
		initialized = false;
		started = false;
	}

	/**
	 * Returns the nearest ancestor acting as a container, or null if there is none. A
	 * ContainerBoxLayout qualifies by kind, by being an InlineBlockLayout, or by having a
	 * FlowContainer parent. A block-container style returns its grandparent, and TextLineLayout,
	 * FlowContainer and InlineContainer ancestors qualify as well.
	 */
	public static LayoutBox findContainer(LineNode child)
	{
		for (LineNode node = child.getParent(); node != null; node = node.getParent())
		{
			ContainerBoxLayout bc = TypeHelper.asType(node, ContainerBoxLayout.class);
			if (bc != null)
			{
				int kind = bc.getKind().value;
				// For kind 215, the container is accepted only when its start indent and
				// space-before enums are not both 9.
				boolean nonBlock = bc.getBlockStyle().startIndent.getEnum() == 9 && bc.getBlockStyle().spaceBefore.getEnum() == 9;
				
				if (kind == 1 || (kind == 215 && !nonBlock) || kind == 110 || TypeHelper.isType(bc, InlineBlockLayout.class))
				{
					return bc;
				}
				
				if (bc.getStyle().isBlockContainer())
				{
					return TypeHelper.asType(bc.getParent().getParent(), ContainerBoxLayout.class);
				}
				
				if (TypeHelper.isType(node.getParent(), FlowContainer.class))
				{
					return bc;
				}
			}
			
			TextLineLayout line = TypeHelper.asType(node, TextLineLayout.class);
			if (line != null)
			{
				return line;
			}
			
			if (TypeHelper.isType(node, FlowContainer.class))
			{
				return TypeHelper.asType(node, FlowContainer.class);
			}
			
			if (TypeHelper.isType(node, InlineContainer.class))
			{
				return TypeHelper.asType(node, InlineContainer.class);
			}
		}
		
		return null;
	}
	
	public FloatPlacer getFloatPlacer()
	{
		if (floatPlacer == null)
		{
			floatPlacer = new FloatPlacer(this);
		}
		
		return floatPlacer;
	}	
	
	protected void setPendingHeight(int value)
	{
		pendingHeight = value;
	}
	
	public int getPendingHeight()
	{
		return pendingHeight;
	}
	
	public void setHeight(int value)
	{
		setPendingHeight(value);
	}
	
	/**
	 * Raises the direct parent's pending height to this node's value if that is larger, and does
	 * not go beyond the direct parent.
	 */
	protected void propagatePending()
	{
		LayoutBox parent = TypeHelper.asType(getParent(), LayoutBox.class);
		if (parent != null)
		{
			parent.setHeight(MathHelper.max(parent.getPendingHeight(), pendingHeight));
		}
	}
	
	/**
	 * An owner over an inclusive index range of items, for which measureFloatOffset iterates
	 * through end and reads the entry at end.
	 */
	public static class LayoutBox_IndexedOwner extends LayoutOwner
	{
		private int start;
		
		private int end;
		
		public LayoutBox_IndexedOwner(LineNode owner, int start, int end)
		{
			super(owner);
			this.start = start;
			this.end = end;
		}
		
		public int getStart()
		{
			return start;
		}
		
		public int getEnd()
		{
			return end;
		}
	}
	
	/**
	 * Records the first START TextBox of a list and the last END TextBox not followed by a
	 * PlainPiece, and notes whether every PlainPiece has zero width.
	 */
	private static class EdgeTracker
	{
		private TextBox first;
		
		private TextBox last;
		
		private boolean allBlank = true;
		
		private EdgeTracker(GenericList<CellLayout> result)
		{
			ArrayIterator iterator = new ArrayIterator<CellLayout>(result);
			while (iterator.hasNext())
			{
				Object item = iterator.next();
				
				TextBox box = TypeHelper.asType(item, TextBox.class);
				if (box != null)
				{
					if (box.getSide().equals(Side.START))
					{
						if (first == null)
						{
							first = box;
						}
						
						continue;
					}
					
					if (box.getSide().equals(Side.END))
					{
						last = box;
					}
					
					continue;
				}
				
				PlainPiece piece = TypeHelper.asType(item, PlainPiece.class);
				if (piece != null)
				{
					if (allBlank && piece.getWidth() != 0)
					{
						allBlank = false;
					}
					
					// A PlainPiece after an END spacer means that spacer no longer ends the list,
					// so it is forgotten.
					last = null;
				}
			}
		}
		
		/**
		 * When the child items are complete, their START spacer is zeroed and their END spacer
		 * takes the larger extent. If result also ends with a spacer, that extent is folded in as
		 * well, so only one spacer keeps it. For example, first 6, last 4 and a result end of 10
		 * leave the child's last at 10 and the others at 0.
		 */
		public static void collapse(GenericList<CellLayout> result, GenericList<CellLayout> items)
		{
			EdgeTracker original = new EdgeTracker(items);
			EdgeTracker assigned = new EdgeTracker(result);
			
			if (original.isComplete())
			{
				if (assigned.isComplete())
				{
					Extent extent = original.first.getExtent();
					Extent last = original.last.getExtent();
					
					if (extent.value() < last.value())
					{
						extent = last;
					}
					
					original.first.setExtent(Extent.ZERO);
					original.last.setExtent(extent);
					
					last = assigned.last.getExtent();
					extent = original.last.getExtent();
					
					if (last.value() < extent.value())
					{
						last = extent;
					}
					
					assigned.last.setExtent(Extent.ZERO);
					original.last.setExtent(last);
				}
				else if (assigned.last != null)
				{
					Extent extent = assigned.last.getExtent();
					Extent last = original.first.getExtent();
					if (extent.value() < last.value())
					{
						extent = last;
					}
					
					last = original.last.getExtent();
					if (extent.value() < last.value())
					{
						extent = last;
					}
					
					assigned.last.setExtent(Extent.ZERO);
					original.first.setExtent(Extent.ZERO);
					original.last.setExtent(extent);
				}
				else
				{
					Extent extent = original.first.getExtent();
					Extent last = original.last.getExtent();
					
					if (extent.value() < last.value())
					{
						extent = last;
					}
					
					original.first.setExtent(Extent.ZERO);
					original.last.setExtent(extent);
				}
			}
			
			// The items are appended whether or not any extents were folded.
			CollectionHelper.addAll(result, items);
		}
		
		/**
		 * Complete means all pieces are blank and both a START and an END spacer were found.
		 */
		private boolean isComplete()
		{
			return allBlank && (first != null) && (last != null);
		}
	}
	
}
