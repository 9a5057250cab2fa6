/*
 * Tracks the layout items of one owner node and works out where text may flow around the items
 * already placed. The owner is treated as page level when its type is 1 and is otherwise cast to a
 * math group. collectRuns and findGap start from one horizontal span covering the available
 * rectangle and carve it through splitRun and subtractRuns for each intersecting item, while
 * tracking the lowest usable y. layoutEntry and measureFit test item bounds through fitsInParent,
 * which appends matched child nodes to pendingNodes. flushPending later sets state 3 on those
 * nodes and empties the list. The processed flag makes layoutAll do nothing until resetProcessing
 * clears it.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.rendering2.internal.IntRect;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.rendering2.internal.UnitConverter;
import com.belvovio.parser.internal.rendering2.ref.RefInt;

import java.util.ArrayList;

final class LayoutContainer
{
	/**
	 * Child nodes matched by fitsInParent. The list grows across calls and is emptied only by
	 * flushPending or clearPending.
	 */
	private ArrayList<LayoutNode2> pendingNodes;
	private CharsetConverter owner;
	/**
	 * Set by layoutAll and cleared by resetProcessing; while it is true, canSkip reports true.
	 */
	private boolean processed;

	LayoutContainer(CharsetConverter node)
	{
		pendingNodes = new ArrayList<LayoutNode2>();
		owner = node;
	}

	final CharsetConverter getOwner() { return owner; }

	/**
	 * Only a type-16 owner can report true, by reading the display-mode flag of its MathProperties
	 * payload.
	 */
	final boolean hasFlaggedInline()
	{
		if (owner.getType() == 16)
		{
			MathProperties props = (MathProperties)((MathGroupNode)owner).getPayload();
			return props.isDisplayMode();
		}
		return false;
	}

	/**
	 * processed is set before the page-level test, so a non-page owner is also marked done. Items
	 * are visited up to the first stopped one, and those with a wrapped parent are skipped.
	 * Returns true only if the final flush marked at least one pending node, and with a null
	 * container every pending node counts.
	 */
	final boolean layoutAll() throws Exception
	{
		if (canSkip())
		{
			return false;
		}

		processed = true;
		boolean isPageLevel = isPageLevel();
		isPageLevel = isPageLevel();
		if (!isPageLevel)
		{
			return false;
		}

		int pendingCount = pendingNodes.size();

		for (LayoutItem child : getItems())
		{
			if (child.isStopped())
			{
				break;
			}

			if (Constraint.isWrapped(child.getParent()))
			{
				continue;
			}

			boolean isLast = false;
			layoutEntry(child, isLast, true);
		}

		if (flushPending(null) > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns false only while the container is unprocessed and flow settings are disabled, so
	 * enabled flow always allows skipping.
	 */
	final boolean canSkip()
	{
		if (!processed && !owner.getFlowSettings().isEnabled())
		{
			return false;
		}

		return true;
	}

	final void resetProcessing() { processed = false; }

	/**
	 * Runs the same loop as layoutAll, but without the skip checks or the wrapped-parent filter,
	 * then marks every pending node.
	 */
	final void processAll() throws Exception
	{
		for (LayoutItem child : getItems())
		{
			if (child.isStopped())
			{
				break;
			}

			boolean isLast = false;
			layoutEntry(child, isLast, true);
		}

		flushPending(null);
	}

	/**
	 * A non-page owner that is not a MathGroupNode fails this cast with ClassCastException.
	 */
	final ElementStack getItems()
	{

		if (isPageLevel())
		{
			return ((AnimationTiming)owner).getChildren();
		}
		else
		{
			return ((MathGroupNode)owner).getChildren();
		}
	}

	/**
	 * Gives the start index for the scans in collectRuns and findGap. If no item is acceptable,
	 * the count is returned and those loops run zero times.
	 */
	final int indexOfFirstCandidate()
	{
		if (canSkip())
			
		{
			return 0;
		}

		for (int i = 0; i < getItems().getCount(); ++i)
		{
			LayoutItem child = getItems().elementAt(i);
			if (isAcceptable(child))
			{
				return i;
			}
		}

		return getItems().getCount();
	}

	final void applyItem(Object obj) throws Exception
	{
		// When removeUntil reports true, every pending node is flushed to state 3.
		if (getItems().removeUntil(obj, this))
		{
			flushPending(null);
		}
	}

	/**
	 * Each pending node not found in the block chain above container gets state 3 and is counted.
	 * The list is cleared either way, so nodes under container are dropped unmarked.
	 */
	final int flushPending(LayoutBlock container) throws Exception
	{
		int flushed = 0;

		for (int i = 0; i < pendingNodes.size(); ++i)
		{
			LayoutNode2 node = pendingNodes.get(i);
			if (!isDescendantOf(node, container))
			{
				node.setState(3);
				++flushed;
			}
		}

		pendingNodes.clear();
		return flushed;
	}

	private static boolean isDescendantOf(LayoutNode2 node, LayoutBlock ancestor)
	{
		if (ancestor == null)
		{
			return false;
		}

		// The loop advances before comparing, so the starting block itself never matches; only
		// blocks reached through getNext do. For example, if property 2 holds B1 and B1.getNext()
		// is ancestor, the result is true.
		LayoutBlock parent = (LayoutBlock)node.getProperty(2);
		while (parent != null && (parent = (LayoutBlock)parent.getNext()) != ancestor);
		return (parent == ancestor);
	}

	final void clearPending()
	{
		pendingNodes.clear();
	}

	/**
	 * spans begins as one span from x to right, and runTo begins at the full height. Each
	 * candidate that intersects its band lowers bottom through narrowLimit and cuts spans through
	 * splitRun, using wrapMargin as the threshold. The result carries the spans, top y, runTo,
	 * bottom, whether any floating item adjusted them, and how many items did.
	 */
	final LayoutResult collectRuns(IntRect availableSpace, int topLevelMargin, int topLevelHeight, int floatingMargin, int floatingHeight, int wrapMargin, MathContainer formatContainer) throws Exception
	{
		ArrayList<Span> spans = new ArrayList<Span>();
		Span starterSpan = new Span(availableSpace.getX(), availableSpace.getRight());
		ListHelper.add(spans, starterSpan);

		// 1073741823 is 2^30−1 and acts as the no-limit start that Math.min can only lower.
		int bottom = 1073741823;
		int runTo = availableSpace.getIntHeight();
		PolygonRegion topLevelRegion = new PolygonRegion(availableSpace.getX(), topLevelMargin, availableSpace.getIntWidth(), topLevelHeight);
		PolygonRegion floatingRegion = new PolygonRegion(availableSpace.getX(), floatingMargin, availableSpace.getIntWidth(), floatingHeight);
		boolean hasFloated = false;
		int adjustments = 0;

		for (int i = indexOfFirstCandidate(); i < getItems().getCount(); ++i)
		{
			LayoutItem child = getItems().elementAt(i);
			child.prepare();
			if (!isCandidate(child, starterSpan, formatContainer))
			{
				continue;
			}

			PolygonRegion childRegion = child.computeRegion(availableSpace.getX(), availableSpace.getIntWidth());
			// Floating items collide with the floating band, and all others collide with the
			// top-level band.
			PolygonRegion collisionShape = child.getFormat().isFloating() ? floatingRegion : topLevelRegion;
			PolygonRegion[] intersection = GeometryUtils.intersect(childRegion, collisionShape);
			if (intersection == null || intersection.length <= 0)
			{
				continue;
			}

			// RefInt lets narrowLimit write back the lowered bottom.
			RefInt refBottom = new RefInt(bottom);
			narrowLimit(child, childRegion, intersection, refBottom);
			bottom = refBottom.get();
			// runTo only decreases, because splitRun starts from it and only ever assigns smaller
			// values.
			runTo = splitRun(spans, availableSpace.getY(), runTo, intersection, child.getLayoutIndex(), wrapMargin);
			hasFloated |= child.getFormat().isFloating();
			++adjustments;
		}

		LayoutResult layoutResult = new LayoutResult(spans, availableSpace.getY(), runTo, bottom, hasFloated, adjustments);
		return layoutResult;
	}

	/**
	 * A floating item with a non-rectangular region uses the largest center y among its
	 * intersection pieces; any other item uses its own center y. For example, with bottom 500 and
	 * pieces centered at 120 and 180, bottom becomes 180.
	 */
	private static void narrowLimit(LayoutItem child, PolygonRegion childRegion, PolygonRegion[] collisionRegions, RefInt bottom)
	{
		int intersectionBottom = 0;

		if (child.getFormat().isFloating() && !childRegion.isRectangular())
		{
			for (PolygonRegion intersection : collisionRegions)
			{
				if (intersectionBottom < intersection.getCenterY())
				{
					intersectionBottom = intersection.getCenterY();
				}
			}
		}
		else
		{
			intersectionBottom = childRegion.getCenterY();
		}

		bottom.set(Math.min(bottom.get(), intersectionBottom));
	}

	/**
	 * The horizontal test rejects an item only when its right edge is before the span start or its
	 * left edge is at or past the span end. With a span of 100 to 400, a rect with left 400 is
	 * rejected, but one with right exactly 100 is kept.
	 */
	private boolean isCandidate(LayoutItem child, Span starterSpan, MathContainer formatContainer) throws Exception
	{
		if (child.isSkipped())
		{
			return false;
		}

		if (!child.isPlaced())
		{
			return false;
		}

		IntRect childRect = child.getRect();
		if (formatContainer.getType() == 2 && childRect.getTop() > getLimit())
		{
			return false;
		}

		if (isSkippedBy(formatContainer, child))
		{
			return false;
		}

		if (childRect.getRight() < starterSpan.getBegin() || starterSpan.getEnd() <= childRect.getLeft())
		{
			return false;
		}

		return true;
	}

	/**
	 * Applies only to a type-1024 container: the child is skipped when its container's property
	 * 1024 is a different object.
	 */
	private static boolean isSkippedBy(MathContainer formatContainer, LayoutItem child)
	{
		if (formatContainer.getType() == 1024)
		{
			if (child.getContainer().getProperty(1024) != formatContainer)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Works like collectRuns, but the single collision band is the whole available rectangle. For
	 * a page-level owner, items outside the owner block's rectangle are also ignored. Only the
	 * runs and the smallest accepted center y are returned.
	 */
	final GapResult findGap(IntRect availableSpace, int bottom, MathContainer formatContainer) throws Exception
	{
		IntRect currentSpan = new IntRect(availableSpace.getX(), availableSpace.getY(), availableSpace.getIntWidth(), availableSpace.getIntHeight());
		int gapPosition = 1073741823;
		IntRect container = IntRect.EMPTY;
		ArrayList<Span> runs = new ArrayList<Span>();
		ListHelper.add(runs, new Span(availableSpace.getX(), availableSpace.getRight()));
		int clearance = availableSpace.getIntHeight();
		// Because the threshold is one below the starting clearance, any piece that passes
		// splitRun's y < clearance test carves the runs. For example, with height 600 a piece at y
		// 599 carves, a piece at y 600 is ignored, and clearance stays 600.
		int clearanceLimit = clearance - 1;
		PolygonRegion currentSpanRegion = new PolygonRegion(availableSpace);
		boolean isPageLevel = isPageLevel();

		if (isPageLevel)
		{
			AnimationTiming block = (AnimationTiming)owner;
			int top;
			int bottomLimit;

			// A type-1024 container measures from 0 down to the given bottom; otherwise the
			// block's own start and limit bound the rectangle.
			if (formatContainer.getType() == 1024)
			{
				top = 0;
				bottomLimit = bottom;
			}
			else
			{
				top = block.getStart();
				bottomLimit = Math.min(block.getLimit(), bottom);
			}

			container = new IntRect(block.getLeft(), top, block.getRightEdge() - block.getLeft(), bottomLimit - top);
		}

		for (int i = indexOfFirstCandidate(); i < getItems().getCount(); ++i)
		{
			LayoutItem child = getItems().elementAt(i);
			child.prepare();
			if (child.isSkipped() || !child.isPlaced() || isSkippedBy(formatContainer, child))
			{
				continue;
			}

			PolygonRegion intersections = child.computeRegion(currentSpanRegion.getX(), currentSpanRegion.getIntWidth());
			PolygonRegion[] intersection = GeometryUtils.intersect(intersections, currentSpanRegion);
			if (intersection == null || intersection.length <= 0)
			{
				continue;
			}

			if (isPageLevel && !container.containsRect(child.getBounds().getBounds()))
			{
				continue;
			}

			boolean isAbove = intersections.getY() < currentSpan.getY();
			// A floating item counts only if it starts above the current span or flow is enabled;
			// non-floating items always count.
			boolean isAcceptable = !child.getFormat().isFloating() || isAbove || owner.getFlowSettings().isEnabled();
			if (isAcceptable)
			{
				gapPosition = Math.min(gapPosition, intersections.getCenterY());
				clearance = splitRun(runs, availableSpace.getY(), clearance, intersection, child.getLayoutIndex(), clearanceLimit);
			}
		}

		GapResult result = new GapResult(runs, gapPosition);
		return result;
	}

	/**
	 * Capacity is twice the item count because each item can add two values. Only values strictly
	 * between limit and search are kept: with limit 100 and search 300, centers 150 and 300 leave
	 * only 150.
	 */
	final IntList getBoundaries(int limit, int search) throws Exception
	{
		IntList boundaries = new IntList(getItems().getCount() << 1);

		for (LayoutItem item : getItems())
		{
			item.prepare();
			if (item.isSkipped() || !item.isPlaced())
			{
				continue;
			}

			addBoundaryIfInside(boundaries, item.getBounds().getCenterX(), limit, search);
			addBoundaryIfInside(boundaries, item.getBounds().getCenterY(), limit, search);
		}

		removeDuplicates(boundaries);
		return boundaries;
	}

	private static void addBoundaryIfInside(IntList boundaries, int point, int searchStart, int targetPosition)
	{
		if (searchStart < point && point < targetPosition)
		{
			boundaries.add(point);
		}
	}

	/**
	 * Sorting puts equal values next to each other, and walking backwards keeps indices valid
	 * after removeAt. For example, [7,5,5] becomes [5,7].
	 */
	private static void removeDuplicates(IntList values)
	{
		values.sort();
		for (int i = values.getCount() - 1; i > 0; --i)
		{
			if (values.get(i) == values.get(i - 1))
			{
				values.removeAt(i);
			}
		}
	}

	/**
	 * A type-16 end container, or a flow with no entries, yields false. Words whose container now
	 * belongs to another flow are recorded as first and last moved, and the owners of their
	 * floating shapes are restricted. Words still in this flow that need layout are relocated and
	 * have their flags reset. Returns true if anything moved or overflowed.
	 */
	final boolean updateFlow(MathContainer endContainer) throws Exception
	{
		if (endContainer.getType() == 16)
		{
			return false;
		}

		LayoutBlock block = (LayoutBlock)endContainer;
		AnimationTiming flow = block.getTiming();

		if (flow.getEntries(false) == null)
		{
			return false;
		}

		LayoutItem firstMoved = null;
		LayoutItem lastMoved = null;
		boolean overflow = false;

		for (Object t : flow.getChildren())
		{
			LayoutItem word = (LayoutItem)t;
			if (word.isDone())
			{
				continue;
			}

			if (word.isSkipped())
			{
				continue;
			}

			if (flow != word.getContainer().getTiming())
			{
				lastMoved = word;
				if (firstMoved == null)
				{
					firstMoved = word;
				}

				if (word.getContent() instanceof FloatingShape)
				{
					FloatingShape shape = (FloatingShape)word.getContent();
					((Container)shape.getOwner()).setRestricted(true);
				}

				continue;
			}

			if (word.needsLayout())
			{
				relocate(block, word);
				word.resetFlags();
				if (word.isOverflowing())
				{
					overflow = true;
				}
			}
		}

		boolean wordsMoved = firstMoved != null;
		if (wordsMoved)
		{
			// The last moved word is relocated, then applyItem acts on the first moved word's
			// content.
			relocate(block, lastMoved);
			applyItem(firstMoved.getContent());
		}

		if (!wordsMoved && !overflow)
		{
			return false;
		}

		return true;
	}

	/**
	 * A word with an anchor goes to that anchor when it shares the block's owner, or else to the
	 * block's owner cast to AnimationTiming; a word without an anchor goes to the block. A
	 * container with no property-16 group adds the word itself; otherwise the word's parent node
	 * and its payload are added.
	 */
	static void relocate(LayoutBlock block, LayoutItem word)
	{
		CharsetConverter target;
		if (word.getAnchor() != null)
		{
			target = word.getAnchor().getOwner() == block.getOwner()
					? word.getAnchor() : (AnimationTiming)block.getOwner();
		}
		else
		{
			target = block;
		}

		word.getState();
		MathGroupNode group = (MathGroupNode)word.getContainer().getProperty(16);

		if (group == null)
		{
			target.addItem(word);
			return;
		}

		block.containsNode(group);

		MathParent node = word.getParent();

		target.addPayload(node.getPayload());
		target.addChild(node);
	}

	/**
	 * The owner must be a MathGroupNode. The break after the first hit means at most one foreign
	 * item is moved into the group before it is normalized and applied.
	 */
	final boolean relayoutFirst() throws Exception
	{
		isPageLevel();
		MathGroupNode group = (MathGroupNode)owner;
		LayoutItem foreign = null;

		for (LayoutItem item : getItems())
		{
			if (foreign != null)
			{
				break;
			}

			if (item.getContainer().getProperty(16) == group)
			{
				continue;
			}

			foreign = item;
			group.addItem(foreign);
		}

		boolean result = foreign != null;
		if (result)
		{
			group.normalize();
			applyItem(foreign.getContent());
		}

		return result;
	}

	/**
	 * Runs only when the group's grand-owner is an open type-2 LayoutBlock. Every non-skipped item
	 * of the group is laid out with inflated bounds and flagged, after which the paragraph's end
	 * payload goes to the anchor. If no item was processed, the first skipped item, cast to
	 * DeferredItem, is applied instead.
	 */
	final void handleNested(MathGroupNode group) throws Exception
	{
		isPageLevel();

		if (group.getOwner().getOwner().getType() != 2)
		{
			return;
		}

		LayoutBlock anchor = (LayoutBlock)group.getOwner().getOwner();
		if (!anchor.isOpen())
		{
			return;
		}

		boolean processed = false;
		DeferredItem stub = null;
		for (LayoutItem item : getItems())
		{
			if (!group.containsNode(item.getContainer()))
			{
				continue;
			}

			if (item.isSkipped())
			{
				if (stub == null)
				{
					stub = (DeferredItem)item;
				}
			}
			else
			{
				layoutEntry(item, true, true);
				item.setFlagged(true);
				processed = true;
			}
		}

		if (processed)
		{
			MathParent last = ((AnchorParagraph)group.getOwner()).getEnd();
			if (last != null)
			{
				anchor.addPayload(last.getPayload());
			}

			return;
		}

		if (stub != null)
		{
			stub.isSkipped();
			applyItem(stub.getContent());
		}
	}

	/**
	 * At page level an item needs state 3 plus either canSkip or a stopped item; otherwise it
	 * needs state 4.
	 */
	final boolean isAcceptable(LayoutItem item)
	{
		if (isPageLevel())
		{
			if (item.getState() == 3 && (canSkip() || item.isStopped()))
			{
				return true;
			}

			return false;
		}
		else
		{
			if (item.getState() == 4)
			{
				return true;
			}

			return false;
		}
	}

	/**
	 * Returns the tallest size among kind-25604 items, or 0 if there are none.
	 */
	final int maxHeight() throws Exception
	{
		isPageLevel();

		int maxHeight = 0;
		for (LayoutItem item : getItems())
		{
			if (item.getKind() != 25604)
			{
				continue;
			}

			item.isPlaced();
			maxHeight = Math.max(maxHeight, item.getSize().getIntHeight());
		}

		return maxHeight;
	}

	final int getPendingCount() { return pendingNodes.size(); }

	/**
	 * Inflation grows the bounds by getInset(10) on all four sides. A constraint is passed only
	 * for a page-level owner with flow enabled and constrain set. The fit result is not used; the
	 * call matters because fitsInParent fills pendingNodes.
	 */
	final void layoutEntry(LayoutItem item, boolean inflate, boolean constrain) throws Exception
	{
		if (item.isSkipped() || !item.isPlaced())
		{
			return;
		}

		PolygonRegion bounds = item.getBounds();
		if (inflate)
		{
			int inflateBy = UnitConverter.getInset(10);
			bounds = bounds.inflate(inflateBy, inflateBy, inflateBy, inflateBy);
		}

		Object[] args = new Object[] { item, inflate ? "inflated " : "", inflate ? bounds : item.getBounds() };
		if (!isPageLevel())
		{
			item.getState();
		}
		boolean useFlow = isPageLevel() && owner.getFlowSettings().isEnabled();

		Constraint container = constrain && useFlow ? (Constraint)item.getContainer().getProperty(1024) : null;
		measureFit(bounds, null, container);
	}

	/**
	 * The result is a bit set. Bit 1 means some positioned, non-empty child block inside region
	 * fits. Bit 2 means the constraint fits. The value 4 is used for a fitting non-page owner.
	 */
	final int measureFit(PolygonRegion region, LayoutNode2 avoid, Constraint increasedBy) throws Exception
	{
		int result = 0;

		if (isPageLevel())
		{
			AnimationTiming block = (AnimationTiming)owner;
			LayoutBlock boundaryRef = (LayoutBlock)(avoid != null ? avoid.getProperty(2) : null);
			LayoutBlock boundary = boundaryRef;

			// The walk stops right after visiting the block in avoid's property 2, or runs to the
			// end when avoid is null.
			for (LayoutBlock child = (LayoutBlock)block.getFirstChild(); child != null; child = child == boundary ? null : (LayoutBlock)child.getNext())
			{
				if (child.isEmpty())
				{
					continue;
				}

				// -2147483648 is Integer.MIN_VALUE and marks a coordinate that is not set.
				boolean hasPosition = child.getX() != -2147483648 && child.getY() != -2147483648;
				if (!hasPosition)
				{
					if (child.getX() == -2147483648)
					{
						child.getY();
					}
				}
				else if (region.containsRect(new IntRect(child.getExtentLong(), child.getPackedSize())) && fitsInParent(child, region, avoid))
				{
					result |= 1;
				}
			}

			if (increasedBy != null)
			{
				if (fitsInParent(increasedBy, region, avoid))
				{
					result |= 2;
				}
			}

		}
		else
		{
			if (fitsInParent(owner, region, avoid))
			{
				result = 4;
			}
		}

		return result;
	}

	private boolean isPageLevel() { return owner.getType() == 1; }

	final int getLimit() throws Exception
	{
		if (isPageLevel())
		{
			return ((AnimationTiming)owner).getLimit();
		}
		else
		{
			return 1073741823;
		}
	}

	/**
	 * The parent strip has height 2^30−1 and is intersected with region. Every qualifying child
	 * inside a piece is appended to pendingNodes, even if the method then returns false.
	 * matchCount becomes -1 when avoid is reached before any match and stays -1 afterwards; it is
	 * then resolved by whether avoid's bottom lies below the region top.
	 */
	private boolean fitsInParent(CharsetConverter parent, PolygonRegion region, LayoutNode2 avoid) throws Exception
	{
		IntRect containerRect = offsetRect(parent, new IntRect(parent.getLeft(), parent.getTop(), parent.getLayoutWidth(), 1073741823));
		PolygonRegion[] regions = GeometryUtils.intersect(region, new PolygonRegion(containerRect));

		int matchCount = 0;

		for (LayoutNode2 child = parent.getFirstChild(); child != null; child = child.getNext())
		{
			if (GeometryUtils.isFixed(child))
			{
				continue;
			}

			if (!child.isVisible() || isHidden(child))
			{
				continue;
			}

			IntRect childRect = toRectFor(child, parent);

			if (regions != null)
			{
				for (PolygonRegion r : regions)
				{
					if (r.containsRect(childRect))
					{
						Object[] args = new Object[] { child, childRect.getLeft(), childRect.getTop(), childRect.getRight(), childRect.getBottom(), r };
						ListHelper.add(pendingNodes, child);
						matchCount = matchCount >= 0 ? 1 : matchCount;
						break;
					}
				}
			}

			if (child == avoid && matchCount <= 0)
			{
				matchCount = -1;
			}
		}

		if (matchCount < 0)
		{
			IntRect avoidRect = toRectFor(avoid, parent);
			if (avoidRect.getBottom() > region.getY())
			{
				matchCount = 1;
			}
		}

		if (matchCount > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Only type-32 nodes can be hidden: trailing ones, or those isTrailingEmpty accepts.
	 */
	static boolean isHidden(LayoutNode2 node) throws Exception
	{
		if (node.getType() != 32)
		{
			return false;
		}

		Container cont = (Container)node;
		if (cont.isTrailing())
		{
			return true;
		}

		if (isTrailingEmpty(cont))
		{
			return true;
		}

		return false;
	}

	/**
	 * Requires a type-2 owner, a multi-column section, a block first in its row, and format id
	 * 21858. Once those tests pass, cont.clear() runs before the content check, so the call
	 * changes cont even when it returns false.
	 */
	private static boolean isTrailingEmpty(Container cont) throws Exception
	{
		if (cont.getOwner().getType() != 2)
		{
			return false;
		}

		LayoutBlock block = (LayoutBlock)cont.getOwner();
		LayoutBlock parent = block;

		SectionHolder sectionHolder = (SectionHolder)block.getPayload();
		SectionProperties props = (SectionProperties)sectionHolder.getProperties();

		if (props.getColumnsCount() == 1)
		{
			return false;
		}

		if (!parent.isFirstInRow())
		{
			return false;
		}

		if (cont.getFormatFor(true, true).getFormatId() != 21858)
		{
			return false;
		}

		cont.clear();

		boolean hasContent = hasMeaningfulContent(parent);
		if (!hasContent)
		{
			return true;
		}

		return false;
	}

	/**
	 * Siblings are followed while they stay owned by block, and the walk stops with false on
	 * reaching the last child without examining it. Any non-fixed child, or a fixed one in mode 2
	 * with a negative offset, gives true.
	 */
	private static boolean hasMeaningfulContent(LayoutBlock block)
	{
		boolean result = false;
		MathParent other = (MathParent)block.getFirstChild();

		do
		{
			if (other == (MathParent)block.getLastChild())
			{
				return result;
			}

			if (!GeometryUtils.isFixed(other))
			{
				result = true;
				return result;
			}

			ShapeFormat fmt = other.getStyle().getFormat();
			boolean isAnchor = fmt.getMode() == 2 && fmt.getOffsetValue() < 0;

			if (isAnchor)
			{
				result = true;
				return result;
			}
		}
		while ((other = (MathParent)other.getStyle().getSiblings().getNext()) != null && other.getOwner() == block);

		return result;
	}

	/**
	 * Builds a full-width strip of container that starts at the node's top offset and is stretched
	 * by delta. An indented paragraph at y 200 with indent 15 gets topOffset 185 and delta 15, so
	 * the strip is 15 taller than the node.
	 */
	private IntRect toRectFor(LayoutNode2 node, CharsetConverter container) throws Exception
	{
		int topOffset;
		switch (node.getType())
		{
			case 32:
				Container cont = (Container)node;
				topOffset = GeometryUtils.getOffset(cont);
				break;
			case 8:
				AnchorParagraph paragraph = (AnchorParagraph)node;
				if (paragraph.isIndented())
				{
					ParagraphFlags node1 = (ParagraphFlags)paragraph.getPayload();
					ParagraphFormat fmt = (ParagraphFormat)node1.getPayload();
					topOffset = node.getY() - fmt.getIndent();
				}
				else
				{
					topOffset = node.getY();
				}
				break;
			default:
				topOffset = node.getY();
				break;
		}

		int delta = node.getY() - topOffset;
		return offsetRect(container, new IntRect(container.getLeft(), container.getTop() + topOffset, container.getLayoutWidth(), node.getIntHeight() + delta));
	}

	/**
	 * Non-page owners keep the rect unchanged.
	 */
	private IntRect offsetRect(CharsetConverter node, IntRect rect) throws Exception
	{
		if (!isPageLevel())
		{
			return rect;
		}

		// x is packed in the low and y in the high 32 bits
		long dx = node.getExtentLong();
		long dy = dx;
		// For example, an extent with 10 in the high half and 20 in the low half shifts the rect
		// by 20 in x and 10 in y.
		return new IntRect(rect.getX() + (int)(dx >> 0), rect.getY() + (int)(dy >> 32), rect.getIntWidth(), rect.getIntHeight());
	}

	/**
	 * Each piece is compared with every run it overlaps horizontally, using y relative to the
	 * available top. A y above threshold only lowers the result, while a smaller y carves the
	 * piece out of the run. With runs [0,500) and threshold 50, a piece from 200 to 300 at y 20
	 * leaves [0,200) and [300,500), and one at y 80 sets the result to 80.
	 */
	private static int splitRun(ArrayList<Span> runs, int availableSpaceY, int runTo, PolygonRegion[] collisionRegions, int layoutIndex, int threshold)
	{
		int result = runTo;
		for (PolygonRegion s : collisionRegions)
		{
			for (int i = 0; i < runs.size(); ++i)
			{
				Span run = runs.get(i);
				int y = s.getY() - availableSpaceY;
				if (y < result && s.getRight() > run.getStart() && run.getEnd() > s.getX())
				{
					if (y > threshold)
					{
						if (y < result)
						{
							result = y;
						}
					}
					else
					{
						// Adding subtractRuns' return keeps i aligned: after a removal the same
						// index is checked again, and after a split the new right half is skipped.
						i += subtractRuns(runs, i, s.getX(), s.getRight(), layoutIndex);
					}
				}
			}
		}

		return result;
	}

	/**
	 * A remainder is kept only if it is wider than layoutIndex. For run [0,500) and a piece from
	 * 200 to 300, layoutIndex 50 keeps both sides and returns 1, while layoutIndex 250 drops both,
	 * removes the run, and returns -1.
	 */
	private static int subtractRuns(ArrayList<Span> runs, int index, int bbLeft, int bbRight, int layoutIndex)
	{
		Span current = runs.get(index);
		if (!(current.getEnd() > bbLeft && bbRight > current.getStart()))
		{
			return 0;
		}

		Span left = Span.EMPTY;
		if (bbLeft - current.getStart() > layoutIndex)
		{
			left = new Span(current.getStart(), bbLeft);
		}

		Span right = Span.EMPTY;
		if (current.getEnd() - bbRight > layoutIndex)
		{
			right = new Span(bbRight, current.getEnd());
		}

		int added;
		if (left.isEmpty() && right.isEmpty())
		{
			runs.remove(index);
			added = -1;
		}
		else if (!left.isEmpty() && !right.isEmpty())
		{
			runs.set(index, left);
			runs.add(index + 1, right);
			added = 1;
		}
		else
		{
			runs.set(index, left.isEmpty() ? right : left);
			runs.get(index).isEmpty();
			added = 0;
		}
		return added;
	}
}
