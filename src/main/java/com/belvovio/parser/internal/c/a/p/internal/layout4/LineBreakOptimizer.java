/*
 * Chooses line breaks with a penalty-and-badness cost model, and tracks left and right exclusion
 * areas that narrow the lines they share. Each break node stores snapshots of both
 * ExclusionTracker states, so any break candidate can restore how much of each exclusion was
 * already placed. The inherited breaker calls the item hooks, which update the trackers and a
 * pending break that opens when the block kind changes to 28 or 104. The width, ratio and cost
 * hooks then score the candidates, and selectBreaks keeps the best one. An optional
 * LineWidthProvider marks overflowing positions; those positions steer node choice and break
 * permission and supply lineCount and bestBreak. emitLine turns each chosen node into a LineInfo
 * that is put at the front of lines.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout4;

import com.belvovio.parser.internal.delegating.StyleContext;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.layout6.PlacementResult;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class LineBreakOptimizer extends LineBreakerBase {
	private LineSource source;
	private LineWidthProvider lineWidths;
	private LineBreakOptimizer.LineCallback callback;
	private GenericList<LineRecords.LineInfo> lines = null;
	private ExclusionTracker leftExclusion;
	private ExclusionTracker rightExclusion;
	/**
	 * Added in computeCost when the left tracker reports isFull, on top of the per-exclusion
	 * penalties below.
	 */
	private int leftFloatPenalty = 5000;
	private int leftExclusionPenalty = 10000;
	private int rightExclusionPenalty = 10000;
	/**
	 * Cache for isRangeClear; -1 means nothing has been computed yet.
	 */
	private int cachedStart = -1;
	private int cachedEnd = -1;
	private boolean cachedResult = false;
	/**
	 * When set, a negative remaining width is clamped to 0 and emitLine does not report overflow
	 * to the callback.
	 */
	private boolean ignoreOverflow = false;
	/**
	 * When set, selectBreaks stops weighing later nodes once the current best has abs(slack) below
	 * its stretch.
	 */
	private boolean singleLineLast = false;
	private int lineCount;
	/**
	 * Lowest-cost node seen by onBreakAdded while lineCount was nonzero; finishLayout needs it to
	 * be non-null.
	 */
	private LineBreakerBase.LineNode bestBreak;
	// Kind of the last block item seen (9, 28 or 104)
	private int previousKind = 9;
	/**
	 * Set when the block kind changes to 28 or 104, and consumed once by chooseFirst.
	 */
	private LineBreakerBase.LineNode pendingBreak;

	public LineBreakOptimizer(LineSource source, LineWidthProvider lineWidths, LineBreakOptimizer.LineCallback callback, int width, int tolerance, Thickness leftThickness, Thickness rightThickness, boolean justified, boolean ignoreOverflow, boolean singleLineLast) {
		super(width, tolerance, true, justified, 0);
		this.source = source;
		this.lineWidths = lineWidths;
		this.callback = callback;
		// Replaces the inherited state with one that also saves exclusion snapshots per fitness
		// class.
		this.breakState = new LineBreakOptimizer.LineBreakState(this);
		// Each tracker starts from its own clone of the given thickness.
		this.leftExclusion = new ExclusionTracker((Thickness)leftThickness.clone());
		this.rightExclusion = new ExclusionTracker((Thickness)rightThickness.clone());
		this.ignoreOverflow = ignoreOverflow;
		this.singleLineLast = singleLineLast;
	}

	@Override
	protected void resetExclusions() {
		super.resetExclusions();
		this.leftExclusion.reset();
		this.rightExclusion.reset();
	}

	@Override
	protected LineBreakerBase.LineNode chooseFirst(LineBreakerBase.LineNode node) {
		LineBreakerBase.LineNode pending;
		// The pending break is used only while the last block kind is 28 or 104, and it is cleared
		// so it is taken at most once.
		if (this.pendingBreak != null && this.previousKind != 9) {
			pending = this.pendingBreak;
			this.pendingBreak = null;

			// Moves the break forward one item at a time until the item before it overflows; for
			// example, breakIndex 5 with no overflow at 4 becomes 6, and then 5 is checked. If
			// lineWidths is null, the pending node is returned unchanged.
			while(this.lineWidths != null && !this.lineWidths.isOverflowing(pending.breakIndex - 1)) {
				pending = this.createNode(pending.start, pending.breakIndex + 1, 1, 0, 0, 0, 0.0D, 0, 0, 0, 0.0D, pending);
			}

			return pending;
		} else {
			return super.chooseFirst(node);
		}
	}

	@Override
	protected LineBreakerBase.LineNode chooseBetter(LineBreakerBase.LineNode first, LineBreakerBase.LineNode second) {
		// A node whose preceding item overflows wins over one whose preceding item does not;
		// otherwise the base comparison decides. A null argument yields the other argument.
		if (first != null && second != null) {
			if (this.lineWidths != null) {
				if (this.lineWidths.isOverflowing(first.breakIndex - 1) && !this.lineWidths.isOverflowing(second.breakIndex - 1)) {
					return first;
				}

				if (this.lineWidths.isOverflowing(second.breakIndex - 1) && !this.lineWidths.isOverflowing(first.breakIndex - 1)) {
					return second;
				}
			}

			return super.chooseBetter(first, second);
		} else {
			return first == null ? second : first;
		}
	}

	@Override
	public LineBreakerBase.LineNode createNode(int start, int breakIndex, int fitness, int lineIndex, int width, int stretch, double ratio, int startWidth, int endWidth, int offset, double cost, LineBreakerBase.LineNode previous) {
		// New nodes capture the trackers' current positions.
		return new LineBreakOptimizer.BreakNode(start, breakIndex, fitness, lineIndex, width, stretch, this.leftExclusion.snapshot(), this.rightExclusion.snapshot(), ratio, startWidth, endWidth, offset, cost, previous);
	}

	@Override
	protected LineBreakerBase.LineNode createStartNode(int start, int breakIndex, int fitness, int lineIndex, int width, int stretch) {
		// Start nodes take the exclusion states that LineBreakState saved for the same fitness
		// class.
		return new LineBreakOptimizer.BreakNode(start, breakIndex, fitness, lineIndex, width, stretch, ((LineBreakOptimizer.LineBreakState)this.breakState).getLeftState(fitness), ((LineBreakOptimizer.LineBreakState)this.breakState).getRightState(fitness), this.breakState.getRatio(fitness), this.breakState.getStartWidth(fitness), this.breakState.getEndWidth(fitness), this.breakState.getOffset(fitness), this.breakState.getCost(fitness), this.breakState.getPrevious(fitness));
	}

	@Override
	protected void onFrame(Spacer spacer) {
		super.onFrame(spacer);
		ExclusionMarker marker = TypeHelper.safeCast(spacer, ExclusionMarker.class);
		if (marker != null && marker.isLeft()) {
			GenericList leftItems = marker.getLeftItems();
			// The marker's list is copied and then emptied, so a later call on the same marker
			// passes nothing on.
			GenericList copy = new GenericList();
			copy.addRange(leftItems);
			leftItems.clear();
			this.leftExclusion.setExclusions(copy);
		}

	}

	@Override
	protected void onCharacter(BlockItem item, int index, int position) {
		super.onCharacter(item, index, position);
		// Only items at the penalty limit with kind 104 or 28 reach onItem, where they can open a
		// pending break; onItem also advances both trackers.
		if (item.getPenalty() == BlockItem.PENALTY_LIMIT) {
			int kind = item.getKind();
			if (kind == 104 || kind == 28) {
				this.onItem(item, index);
			}
		}

	}

	@Override
	protected int fitExclusions(LineBreakerBase.LineNode node, int index) {
		int result = super.fitExclusions(node, index);
		// Both trackers advance once for each fit, whatever the result of the base call.
		this.leftExclusion.advance();
		this.rightExclusion.advance();
		if (this.leftExclusion.isActive() || this.rightExclusion.isActive()) {
			// Walks back from index to the node's start and gathers the items of every left and
			// right marker; one marker can add to both sides.
			for(int i = index; i >= node.start; --i) {
				BoxItem item = this.getItemAt(i);
				if (TypeHelper.isInstanceOf(item, ExclusionMarker.class) && ((ExclusionMarker)item).isLeft()) {
					this.leftExclusion.addAll(((ExclusionMarker)item).getLeftItems());
				}

				ExclusionMarker marker = TypeHelper.safeCast(item, ExclusionMarker.class);
				if (marker != null && marker.isRight()) {
					this.rightExclusion.addAll(marker.getRightItems());
				}
			}
		}

		return result;
	}

	@Override
	protected void onItem(BoxItem item, int index) {
		if (item.isBlockItem()) {
			int kind = ((BlockItem)item).getKind();
			// A pendingBreak is opened only on a change of kind; for example, the kinds 9, 28, 28
			// open one at the first 28 only.
			switch(kind) {
			case 9:
				this.previousKind = kind;
				break;
			case 28:
				if (this.previousKind != kind) {
					this.pendingBreak = this.getCurrentBreak();
				}

				this.previousKind = kind;
				break;
			case 104:
				if (this.previousKind != kind) {
					this.pendingBreak = this.getCurrentBreak();
				}

				this.previousKind = kind;
			}
		}

		super.onItem(item, index);
		this.leftExclusion.advance();
		this.rightExclusion.advance();
	}

	@Override
	protected boolean isBreakAllowed(BoxItem item, int index, int end) {
		// Non-block items, and any item when there is no LineWidthProvider, always allow a break,
		// as does a non-positive penalty.
		if (item.isBlockItem() && this.lineWidths != null) {
			BlockItem block = (BlockItem)item;
			if (block.getPenalty() <= 0) {
				return true;
			} else {
				switch(block.getKind()) {
				case 9:
					return true;
				case 28:
				case 75:
					return block.getPenalty() < BlockItem.PENALTY_LIMIT;
				case 104:
					// Kind 104 at or above the limit still allows a break, but only where the item
					// before it does not overflow.
					return block.getPenalty() < BlockItem.PENALTY_LIMIT ? true : !this.lineWidths.isOverflowing(index - 1);
				default:
					if (block.getPenalty() < BlockItem.PENALTY_LIMIT) {
						return true;
					} else {
						return false;
					}
				}
			}
		} else {
			return true;
		}
	}

	@Override
	protected int remainingWidth(LineBreakerBase.LineNode node, BoxItem item, int index, int lineWidth) {
		// Width used since the node's offset, plus the item's own width when the item is a block.
		// For example, scanEncoder 120, offset 20 and a block of width 10 give 110.
		int width = this.scanEncoder - node.offset;
		if (item.isBlockItem()) {
			width += item.getWidth();
		}

		int amount;
		if (this.leftExclusion.isActive()) {
			BreakNode breakNode = (BreakNode)node;
			this.leftExclusion.apply(breakNode.leftState);
			// Left exclusion width not yet placed at this node. For example, total 50, state 10
			// and margin start 5 with width 110 give amount 115; 115 + 40 = 155 fits a lineWidth
			// of 200, so 45 is left.
			if (this.leftExclusion.getTotalWidth() - breakNode.leftState.getWidth() > 0) {
				amount = width + this.leftExclusion.getMargins().start;
				if (amount + this.leftExclusion.getTotalWidth() - breakNode.leftState.getWidth() <= lineWidth) {
					width = amount + this.leftExclusion.getTotalWidth() - breakNode.leftState.getWidth();
					this.leftExclusion.consume();
				} else {
					// If it does not fit and cannot be placed here, and the tracker reports no
					// overflow, the whole rest is still charged; otherwise a partial placement
					// within the available width is tried, with the whole rest charged when
					// nothing is placed.
					boolean canPlace = this.canPlaceExclusion(this.leftExclusion, breakNode.start, index);
					if (!canPlace && !this.leftExclusion.hasOverflow()) {
						width = amount + this.leftExclusion.getTotalWidth() - breakNode.leftState.getWidth();
						this.leftExclusion.consume();
					} else {
						int placed = this.leftExclusion.placeExclusion(breakNode.leftState, this.getAvailableWidth() - amount, canPlace);
						if (placed > 0) {
							width = amount + placed;
						} else {
							width = amount + this.leftExclusion.getTotalWidth() - breakNode.leftState.getWidth();
							this.leftExclusion.consume();
						}
					}
				}
			}
		}

		if (this.rightExclusion.isActive()) {
			BreakNode breakNode = (BreakNode)node;
			this.rightExclusion.apply(breakNode.rightState);
			// The right exclusion is only tried when unplaced width remains and room is left after
			// the current width and its start margin; a placement of 0 adds nothing.
			if (this.rightExclusion.getTotalWidth() - breakNode.rightState.getWidth() > 0 && this.getAvailableWidth() - width - this.rightExclusion.getMargins().start > 0) {
				amount = this.rightExclusion.placeExclusion(breakNode.rightState, this.getAvailableWidth() - width - this.rightExclusion.getMargins().start);
				if (amount > 0) {
					width += this.rightExclusion.getMargins().start + amount;
				}
			}
		}

		amount = lineWidth - width;
		if (this.ignoreOverflow && amount < 0) {
			amount = 0;
		}

		return amount;
	}

	private boolean canPlaceExclusion(ExclusionTracker tracker, int start, int end) {
		return this.isRangeClear(start, end) && tracker.hasRemaining();
	}

	// Cached check whether no break opportunity lies between the first box after start and end
	private boolean isRangeClear(int start, int end) {
		// Reuses the cache in two cases: when it held true for the same end and start is not
		// earlier, or when it held false for a range that this range covers. Otherwise it
		// recomputes.
		if (this.cachedStart == -1 || (start < this.cachedStart || end != this.cachedEnd || !this.cachedResult) && (start > this.cachedStart || end < this.cachedEnd || this.cachedResult)) {
			int i = start + 1;

			// Skips to the first box after start; a box must exist further on.
			while(!this.items.get(i).isBox()) {
				++i;
			}

			// Stops at glue that follows a box, or at a block item whose penalty is below the
			// limit; the result is true only when the scan reaches end.
			while(i < end && (!this.items.get(i).isGlue() || !this.items.get(i - 1).isBox()) && (!this.items.get(i).isBlockItem() || ((BoxItem)this.items.get(i)).getPenalty() >= BoxItem.PENALTY_LIMIT)) {
				++i;
			}

			this.cachedStart = start;
			this.cachedEnd = end;
			this.cachedResult = i == end;
		}

		return this.cachedResult;
	}

	@Override
	protected double getRatio(LineBreakerBase.LineNode node, int difference) {
		BreakNode breakNode = (BreakNode)node;
		int available;
		if (difference > 0) {
			// Stretch case: available is maxWidth minus startWidth, adjusted by the margins of any
			// exclusion not yet fully placed. For example, difference 10 with 60 - 20 = 40 gives
			// 0.25.
			available = this.maxWidth - node.startWidth;
			if (breakNode.leftState.getWidth() < this.leftExclusion.getTotalWidth()) {
				available += this.leftExclusion.getMargins().end - this.leftExclusion.getMargins().start;
			}

			if (breakNode.rightState.getWidth() < this.rightExclusion.getTotalWidth()) {
				available += this.rightExclusion.getMargins().end - this.rightExclusion.getMargins().start;
			}

			// When nothing is available, dctTransform is used in place of the ratio, with a
			// negative sign for shrinking.
			return available > 0 ? (double)difference / (double)available : this.dctTransform;
		} else if (difference < 0) {
			available = this.minWidth - node.endWidth;
			if (breakNode.leftState.getWidth() < this.leftExclusion.getTotalWidth()) {
				available += this.leftExclusion.getMargins().start - this.leftExclusion.getMargins().inset;
			}

			if (breakNode.rightState.getWidth() < this.rightExclusion.getTotalWidth()) {
				available += this.rightExclusion.getMargins().start - this.rightExclusion.getMargins().inset;
			}

			return available > 0 ? (double)difference / (double)available : -this.dctTransform;
		} else {
			return 0.0D;
		}
	}

	@Override
	protected double computeCost(LineBreakerBase.LineNode node, BoxItem item, int index, double ratio) {
		double cost = 0.0D;
		// Uses the magnitude of the ratio, capped at 1, so badness runs from 1 to 101; for
		// example, a ratio of 0.5 gives 13.5.
		ratio = MathHelper.abs(ratio);
		if (ratio > 1.0D) {
			ratio = 1.0D;
		}

		double badness = 1.0D + 100.0D * ratio * ratio * ratio;
		if (item.isBlockItem()) {
			double penalty = item.getPenalty();
			if (penalty >= 0.0D) {
				// A non-negative penalty is added before squaring; for example, badness 13.5 with
				// penalty 50 gives 63.5², or 4032.25.
				cost = (badness + penalty) * (badness + penalty);
			} else if (!item.isFlexible()) {
				// A negative penalty on a non-flexible item lowers the cost by its square;
				// flexible items ignore it.
				cost = badness * badness - penalty * penalty;
			} else {
				cost = badness * badness;
			}
		} else {
			cost = badness * badness;
		}

		// Extra cost when both this break and the line's start item are spaces.
		if (item.isBlockItem() && ((BlockItem)item).isSpace() && this.getItemAt(node.start).isBlockItem() && ((BlockItem)this.getItemAt(node.start)).isSpace()) {
			cost += (double)this.options;
		}

		// Extra cost when the break is more than one position from node.position.
		if (MathHelper.abs(index - node.position) > 1) {
			cost += (double)this.lineBreakPenalty;
		}

		if (this.leftExclusion.isActive()) {
			// Each active left exclusion adds 10000 and each right one adds 10000, plus 5000 when
			// the left tracker is full.
			cost += (double)(this.leftExclusion.getCount() * this.leftExclusionPenalty);
			if (this.leftExclusion.isFull()) {
				cost += (double)this.leftFloatPenalty;
			}
		}

		if (this.rightExclusion.isActive()) {
			cost += (double)(this.rightExclusion.getCount() * this.rightExclusionPenalty);
		}

		// Costs accumulate along the chain through the node's own cost.
		return cost + node.cost;
	}

	@Override
	protected void updateExclusions() {
		for(int index = this.getStartIndex(); index < this.itemCount; ++index) {
			for(BreakNode node = (BreakNode)this.getNodeAt(index); node != null; node = (BreakNode)node.nextNode) {
				// Only nodes that have not yet placed all of a side's exclusion width get that
				// side updated.
				if (node.leftState.getWidth() < this.leftExclusion.getTotalWidth()) {
					this.leftExclusion.applyTo(node, this, this.getAvailableWidth());
				}

				if (node.rightState.getWidth() < this.rightExclusion.getTotalWidth()) {
					this.rightExclusion.applyAll(node, this, this.getAvailableWidth());
				}
			}
		}

	}

	public GenericList<LineRecords.LineInfo> getLines() {
		return this.lines;
	}

	public void addLine(LineRecords.LineInfo line) {
		if (this.lines == null) {
			this.lines = new GenericList();
		}

		// Each new line goes to the front, so the list holds lines in reverse order of the addLine
		// calls.
		this.lines.insertItem(0, line);
	}

	public void clearLines() {
		if (this.lines != null && this.lines.size() != 0) {
			this.lines.removeRange(0, this.lines.size() - 1);
		}
	}

	@Override
	public void onProgress(int index, double value) {
	}

	@Override
	public void emitLine(LineBreakerBase.LineNode node, LineBuilder builder, int firstLines) {
		int slack = node.slack;
		// Reports the overflow amount -slack for the item before the break when even full stretch
		// cannot absorb it.
		if (slack + node.stretch < 0 && !this.ignoreOverflow && this.callback != null) {
			this.callback.onLine(node.breakIndex - 1, -slack, this.getLayoutContext());
		}

		boolean first = node.breakIndex < firstLines;
		int kind = first ? this.firstKind : this.otherKind;
		double ratio = node.ratio;
		// A shrinking line, or a line at or before firstLines with ratio at most 1, keeps no
		// slack. A ratio above 1 is capped at 1 and loses the shrink. Otherwise kind 70 drops the
		// slack and other kinds drop the ratio.
		if (ratio < 0.0D) {
			slack = 0;
		} else if (ratio <= 1.0D && first) {
			slack = 0;
		} else if (ratio > 1.0D) {
			ratio = 1.0D;
			slack -= node.shrink;
		} else if (kind != 70) {
			ratio = 0.0D;
		} else {
			slack = 0;
		}

		BreakNode current = (BreakNode)node;
		// The previous node must exist and be a BreakNode, because its exclusion states fix where
		// this line's exclusions begin.
		BreakNode previous = (BreakNode)node.previous;
		int leftLine = previous.leftState.getLine();
		int leftIndex = previous.leftState.getIndex();
		if (leftLine == -1) {
			++leftLine;
			leftIndex = 0;
		} else if (this.leftExclusion.getExclusions(leftLine) != null && leftIndex == this.leftExclusion.getExclusions(leftLine).size() - 1) {
			++leftLine;
			leftIndex = 0;
		} else {
			++leftIndex;
		}

		int rightLine = previous.rightState.getLine() + 1;
		this.addLine(new LineRecords.LineInfo(this.source, node.start, leftLine, leftIndex, current.leftState.getLine(), current.leftState.getIndex(), rightLine, current.rightState.getLine(), ratio, slack));
	}

	@Override
	protected int selectBreaks() {
		LineBreakerBase.LineNode best = null;

		for(int index = this.getStartIndex(); index < this.itemCount; ++index) {
			for(LineBreakerBase.LineNode node = this.getNodeAt(index); node != null; node = node.nextNode) {
				// With singleLineLast, nodes beyond breakIndex 1 are only compared while the best
				// so far has abs(slack) at least its stretch.
				if (!this.singleLineLast || node.breakIndex <= 1 || best == null || MathHelper.abs(best.slack) >= best.stretch) {
					best = this.chooseBetter(best, node);
				}

				// Nodes that are not best at their own turn are recorded; a node that was best
				// then but is replaced later is not.
				if (node != best) {
					this.recordNode(index, node);
				}
			}
		}

		// Returns 0 when no node exists.
		return best != null ? best.breakIndex : 0;
	}

	public GenericList<LayoutBox> getLeftExclusions(int line) {
		return this.leftExclusion.getExclusions(line);
	}

	public GenericList<LayoutBox> getRightExclusions(int line) {
		return this.rightExclusion.getExclusions(line);
	}

	public StyleContext getLayoutContext() {
		return this.source.getStyleContext();
	}

	@Override
	protected PlacementResult createWidthProvider(int index) {
		return this.lineWidths != null ? new PlacementResult(this.lineWidths.getPlacement(index)) : super.createWidthProvider(index);
	}

	@Override
	public int getLineCount() {
		return this.lineCount;
	}

	@Override
	protected int finishLayout() {
		// Needs bestBreak to be set by onBreakAdded; the node is finalized with items up to
		// breakIndex + 1, and the last node is cleared.
		this.finalizeNode(this.bestBreak, this.items, this.bestBreak.breakIndex + 1);
		this.lastNode = null;
		return this.bestBreak.breakIndex;
	}

	@Override
	public void onBreakAdded(int index, LineBreakerBase.LineNode node) {
		// With a nonzero width at index - 1, only the cheapest node is kept and the base call is
		// skipped. A node starting at the last item resets lineCount to 0 before the base call.
		if (node.start < this.items.size() - 1 && index > 0) {
			this.lineCount = this.getLineWidth(index - 1);
			if (this.lineCount != 0) {
				if (this.bestBreak == null || node.cost < this.bestBreak.cost) {
					this.bestBreak = node;
				}

				return;
			}
		} else if (node.start == this.items.size() - 1) {
			this.lineCount = 0;
		}

		super.onBreakAdded(index, node);
	}

	public LineBreakerBase.LineNode getBestBreak() {
		return this.bestBreak;
	}

	private int getLineWidth(int index) {
		return this.lineWidths == null ? 0 : this.lineWidths.getWidth(index);
	}

	protected static class LineBreakState extends LineBreakerBase.BaseState {
		private LineBreakOptimizer owner;
		/**
		 * Both arrays hold 4 entries indexed by fitness, so fitness must be between 0 and 3.
		 */
		private ExclusionTracker.ExclusionState[] leftStates = new ExclusionTracker.ExclusionState[4];
		private ExclusionTracker.ExclusionState[] rightStates = new ExclusionTracker.ExclusionState[4];

		public LineBreakState(LineBreakOptimizer owner) {
			this.owner = owner;
		}

		@Override
		public void onNodeAdded(double ratio, LineBreakerBase.LineNode node, double cost, int startWidth, int endWidth, int offset, int fitness) {
			super.onNodeAdded(ratio, node, cost, startWidth, endWidth, offset, fitness);
			// Stores a snapshot of a snapshot for each fitness class; createStartNode reads these
			// back.
			this.leftStates[fitness] = this.owner.leftExclusion.snapshot().snapshot();
			this.rightStates[fitness] = this.owner.rightExclusion.snapshot().snapshot();
		}

		public ExclusionTracker.ExclusionState getLeftState(int fitness) {
			return this.leftStates[fitness];
		}

		public ExclusionTracker.ExclusionState getRightState(int fitness) {
			return this.rightStates[fitness];
		}
	}

	public interface LineCallback {
		void onLine(int lineIndex, int overflow, StyleContext context);
	}

	public static class BreakNode extends LineBreakerBase.LineNode {
		public ExclusionTracker.ExclusionState leftState;
		public ExclusionTracker.ExclusionState rightState;

		public BreakNode(int start, int breakIndex, int fitness, int lineIndex, int width, int stretch, ExclusionTracker.ExclusionState leftState, ExclusionTracker.ExclusionState rightState, double ratio, int startWidth, int endWidth, int offset, double cost, LineBreakerBase.LineNode previous) {
			super(start, breakIndex, fitness, lineIndex, width, stretch, ratio, startWidth, endWidth, offset, cost, previous);
			// Each node keeps its own snapshot of both states passed in.
			this.leftState = leftState.snapshot();
			this.rightState = rightState.snapshot();
		}
	}
}
