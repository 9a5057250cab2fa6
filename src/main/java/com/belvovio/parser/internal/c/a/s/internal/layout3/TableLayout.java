package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.containers.ContainerLayout;
import com.belvovio.parser.internal.c.a.s.internal.containers.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Contour;
import com.belvovio.parser.internal.c.a.s.internal.layout5.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutAnchor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineBreak;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineItem;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineUtils;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutRecordBase;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TableLayout {
	private ContainerLayout tableModel;
	private List<LayoutRecordBase> items;
	private ListIterator2<LayoutRecordBase> itemIterator;
	private int endIndex;
	private int offsetAdjust;
	private int startPos;
	private int lastRowKey;
	private int leftOffset;
	private int topOffset;
	private int rowHeight;
	private int bottomOffset;
	private int leftEdge;
	private int topEdge;
	private int spacing;
	private int bottomSpacing;
	private boolean headerFlag;
	private LayoutAnchor borderStyle;
	private int pageIndex = 0;
	private LayoutStep lookahead;
	private LayoutStep current;
	private LayoutStep pending;

	/**
	 * Split elements report the length they had before the split, and padding adds nothing, so
	 * neither changes measured widths.
	 */
	public static int measure(LayoutElement element) {
		if (ObjectCasts.isInstanceOf(element, SplitElement.class)) {
			return ((SplitElement) element).width;
		}
		if (ObjectCasts.isInstanceOf(element, PaddingElement.class)) {
			return 0;
		}
		return element.getLength();
	}

	/**
	 * Initializes a new instance of the {@link TableLayout} class.
	 * 
	 * @param tableModel
	 *            The table model.
	 * @param context
	 *            The table context.
	 * @param endIndex
	 *            The end index of the table.
	 * @param offset
	 *            The layout offset.
	 * @param blockLayout
	 *            The current layout block.
	 */
	public TableLayout(ContainerLayout tableModel, LayoutContext context, int endIndex, int offset, BlockLayout blockLayout) {
		this.tableModel = tableModel;
		BoxMeasure boxMeasure = tableModel.getProperties().getBoxMeasure();
		InlineLayout inlineLayout = tableModel.getInlineLayout();
		this.leftOffset = boxMeasure.getBefore(false, inlineLayout);
		this.topOffset = boxMeasure.getBefore(true, inlineLayout);
		this.rowHeight = boxMeasure.getAfter(false, inlineLayout);
		this.bottomOffset = boxMeasure.getAfter(true, inlineLayout);
		this.leftEdge = this.leftOffset + tableModel.getBorderBefore(0, 0);
		this.topEdge = this.topOffset + tableModel.getBorderBefore(0, 2);
		this.spacing = this.rowHeight + tableModel.getBorderBottom(0);
		this.bottomSpacing = this.bottomOffset + tableModel.getBorderAfter(0, 2);
		this.items = tableModel.getItems();
		this.mergeBorderSpacing(tableModel.getProperties().getSpacing().resolve(blockLayout), context.getLineBounds());
		this.itemIterator = new ListCursor<LayoutRecordBase>(this.items);
		this.lastRowKey = -1;
		this.startPos = offset + LineUtils.sumWidthAll(this.items);
		this.endIndex = endIndex + tableModel.getProperties().getRowSpan() - 1;
		this.borderStyle = LayoutAnchor.DEFAULT;
		this.offsetAdjust = this.startPos - offset;
		this.pending = new LayoutStep(offset);
		this.lookahead = new LayoutStep(this.pending);
		// The first loadNextRow fills pending with the first cell; current then copies it, and a
		// second load moves pending one cell ahead, so pending always leads current by one cell
		// until the last item is reached.
		this.loadNextRow();
		this.current = new LayoutStep(this.pending);
		if (this.pending.end < this.items.size() - 1) {
			this.loadNextRow();
		}
	}

	// Splits the leading items up to the larger indent and pads the items up to the larger width.
	private void mergeBorderSpacing(LineBounds bounds, LineBounds contextBounds) {
		// The larger indent of the two bounds wins; nothing is split when it is zero or negative.
		int indent = MathHelper.max(bounds.getIndent(), contextBounds.getIndent());
		if (indent > 0) {
			ListIterator2<LayoutRecordBase> tempItmeIterator = new ListCursor<LayoutRecordBase>(this.items);
			int consumed = 0;
			boolean left = false;
			while (tempItmeIterator.hasNext() && consumed < indent) {
				LayoutElement next = (LayoutElement) tempItmeIterator.next();
				if (next.isBox()) {
					left = true;
					consumed += next.getLength();
				} else if (next.isSpace()) {
					if (left) {
						// A split element filling the rest of the indent is placed before the
						// space that follows a box; the insert shifts the space one index later.
						this.items.insertItem(tempItmeIterator.nextIndex() - 1, new SplitElement(indent - consumed));
					}
					left = false;
					consumed += next.getLength();
				} else {
					left = false;
					// A break that would still end before the indent is replaced by a split
					// element whose length is the remaining indent while keeping its own length in
					// width.
					if (consumed + next.getLength() < indent) {
						tempItmeIterator.set(new SplitElement((LineBreak) next, indent - consumed));
					}
				}
			}
		}
		int minWidth = MathHelper.max(indent, MathHelper.max(bounds.getWidth(), contextBounds.getWidth()));
		// Padding is appended only when the extent is below the largest of the indent and both
		// widths; for extent 80 and minWidth 100 it adds 20.
		if (this.tableModel.getExtent() < minWidth) {
			this.items.addItem(new PaddingElement(minWidth - this.tableModel.getExtent()));
		}
	}

	/**
	 * Gets the table model.
	 */
	public final ContainerLayout getTableModel() {
		return this.tableModel;
	}

	/**
	 * Determines whether the given index equals to {@link TableLayout#endIndex}.
	 * 
	 * @param endIndex
	 *            The end index.
	 */
	public final boolean isEndIndex(int endIndex) {
		return endIndex == this.endIndex;
	}

	/**
	 * Gets the cell end reference.
	 */
	public final int getCellEndOffset() {
		// A started cell that ends at the last item has no end offset.
		if (this.isCellStarted() && this.current.end == this.items.size() - 1) {
			return 0;
		}
		return this.topEdge + this.offsetAdjust + this.spacing;
	}

	private void loadNextRow() {
		this.pending.height = 0;
		this.pending.column = 0;
		this.pending.row = 0;
		this.pending.style = 9;
		if (this.pending.pendingElements != null) {
			this.pending.pendingElements.clear();
		}
		boolean endCell = false;
		boolean splitting = false;
		boolean headerFlag = false;
		while (!endCell && this.itemIterator.hasNext()) {
		    LayoutElement next = (LayoutElement) this.itemIterator.next();
		    if (next.isBreak()) {
				splitting = false;
				// Breaks with a value of 1000 or more are skipped unless their break type is 104;
				// only the remaining breaks end a cell.
				if (next.getValue() >= 1000 && ((LineBreak) next).getBreakType() != 104) {
					continue;
				}
				endCell = true;
				LineBreak lb = (LineBreak) next;
				this.pending.height = lb.getLength();
				this.pending.column = lb.getValue();
				if (lb.hasBreakType()) {
					this.pending.style = lb.getBreakType();
				}
			} else if (next.isSpace()) {
				// A space directly after a non-break, non-space item ends the cell, and that
				// space's length is not added to this cell.
				if (splitting) {
					endCell = true;
				} else {
					this.pending.length += next.getLength();
					// Row only accumulates space lengths seen before the first non-break,
					// non-space item of the cell; once headerFlag is set, spaces still add to
					// length but not to row.
					if (!headerFlag) {
						this.pending.row += next.getLength();
					}
				}
				splitting = false;
			} else {
				if (ObjectCasts.isInstanceOf(next, Contour.class) && ((Contour) next).hasDrawContexts()) {
					if (this.pending.pendingElements == null) {
						this.pending.pendingElements = new List<DrawContext>();
					}
					this.pending.pendingElements.addRange(((Contour) next).getDrawContexts());
				}
				splitting = true;
				headerFlag = true;
				this.pending.length += next.getLength();
			}
		}
		// End is the index of the last item consumed, or the last item in the list when the
		// iterator runs out.
		this.pending.end = this.itemIterator.nextIndex() - 1;
		// Worked example: leftEdge 10, length 200, height 15, bottomSpacing 5 gives top 230;
		// advanceTo compares this against the requested position.
		this.pending.top = this.leftEdge + this.pending.length + this.pending.height + this.bottomSpacing;
	}

	/**
	 * Gets the offset of the current step.
	 */
	public final int getCurrentOffset() {
		return this.current.top;
	}

	/**
	 * Gets the total height of the table.
	 */
	public final int getTotalHeight() {
		return this.leftEdge + this.startPos + this.rowHeight + this.tableModel.getBorderBottom(1);
	}

	private void advanceTo(int y) {
		if (this.current.end < this.items.size() - 1) {
			// Current only takes over pending while its style is 9; any other style stops the
			// advance, so a cell whose break type is not 9 is never skipped by position.
			while (this.pending.top <= y) {
				if (this.current.style == 9) {
					// The row estimate of current is kept across the copy, so it stays at the
					// value of the cell where the advance began.
					int row = this.current.row;
					this.current.copyFrom(this.pending);
					this.current.row = row;
					// Loading stops at the last item, so pending is not refilled from an exhausted
					// iterator.
					if (this.pending.end >= this.items.size() - 1) {
						break;
					}
					this.loadNextRow();
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Moves the current layout step to the specified position.
	 */
	public final void moveTo(int y) {
		this.advanceTo(y);
	}

	public final void moveUntil(int y) {
		this.advanceTo(y);
	}

	public final int nextCell() {
		if (this.isCellStarted()) {
			this.lookahead.copyFrom(this.current);
			// Past the last item, start is set to the item count, which makes buildCell take its
			// second branch.
			if (this.current.end >= this.items.size() - 1) {
				this.current.start = this.items.size();
				return -1;
			}
			this.current.copyFrom(this.pending);
			// The new cell starts right after the last item of the cell that lookahead now holds.
			this.current.start = this.lookahead.end + 1;
			this.pending.start = this.current.start;
			if (this.pending.end < this.items.size() - 1) {
				this.loadNextRow();
			}
		}
		return this.current.top;
	}

	private boolean isCellStarted() {
		// A cell counts as started only while current.length equals the key saved by startCellAt;
		// any step that changes current.length ends that state.
		return this.lastRowKey == this.current.length;
	}

	/**
	 * Reinitializes the current step at the specified position.
	 */
	public final int startCellAt(int y) {
		if (this.current.top <= y) {
			this.lastRowKey = this.current.length;
			// Worked example: startPos 500, key 120, pending row 30 gives offsetAdjust 350, which
			// getCellEndOffset adds to topEdge and spacing.
			this.offsetAdjust = this.startPos - this.lastRowKey - this.pending.row;
			return this.current.style;
		}
		// 9 is returned when the position is above the current step, matching the default style
		// that loadNextRow sets.
		return 9;
	}

	/**
	 * Advances to the next page.
	 */
	public final void advanceRowSpan() {
		this.pageIndex += 1;
		// The old bottom spacing is removed and the one for the new page index added, so top
		// values of current and pending stay consistent with bottomSpacing.
		this.current.top -= this.bottomSpacing;
		this.pending.top -= this.bottomSpacing;
		this.bottomSpacing = this.bottomOffset + this.tableModel.getBorderAfter(this.pageIndex, 2);
		this.current.top += this.bottomSpacing;
		this.pending.top += this.bottomSpacing;
	}

	/**
	 * Handles the page break.
	 */
	public final void handlePageBreak(int index) {
		// On the end index the bottom spacing switches to the row height plus the bottom border
		// and later cells are built with the header flag; otherwise only the top edge for the next
		// page changes.
		if (this.isEndIndex(index)) {
			this.current.top -= this.bottomSpacing;
			this.bottomSpacing = this.rowHeight + this.tableModel.getBorderBottom(1);
			this.current.top += this.bottomSpacing;
			this.headerFlag = true;
		} else {
			this.topEdge = this.topOffset + this.tableModel.getBorderBefore(this.pageIndex + 1, 2);
		}
	}

	/**
	 * Returns a value indicating whether the specified position matches the end of the last cell.
	 */
	public final boolean isLastCellAt(int y) {
		return this.current.top <= y && this.current.end == this.items.size() - 1;
	}

	/**
	 * Builds the cell item for the current step.
	 */
	public final CellItem buildCell() {
		if (this.current.end + 1 == this.items.size()) {
			this.borderStyle = this.tableModel.getAnchor();
		}
		// The first item uses the leading border and left offset; any later cell uses topEdge.
		int startPos = this.current.start == 0 ? this.tableModel.getBorderBefore(0, 1) + this.leftOffset
				: this.topEdge;
		// The width is the cell length less its leading row estimate and the length already laid
		// out in lookahead.
		int width = this.current.length - this.current.row - this.lookahead.length;
		if (this.isCellStarted() && this.current.start != this.items.size()) {
			return new CellItem(
					this.tableModel,
					this.current.start,
					this.current.end,
					this.headerFlag,
					this.current.row,
					width,
					this.current.height,
					this.leftEdge,
					startPos,
					this.spacing,
					this.bottomSpacing);
		}
		return new CellItem(
				this.tableModel,
				this.current.start,
				this.lookahead.end,
				this.headerFlag,
				0,
				0,
				this.lookahead.height,
				this.leftEdge,
				startPos,
				this.spacing,
				this.bottomSpacing);
	}

	public final void takePendingElements(List<DrawContext> elements) {
		// Draw contexts are moved only once: after the copy the list of current is cleared.
		if (this.isCellStarted() && this.current.pendingElements != null) {
			elements.addRange(this.current.pendingElements);
			this.current.pendingElements.clear();
		}
	}

	public final LayoutAnchor getBorderStyle() {
		return this.borderStyle;
	}

	/**
	 * Gets the column index of the current layout step.
	 */
	public final int getColumnIndex() {
		if (this.isCellStarted()) {
			return this.current.column;
		}
		return this.lookahead.column;
	}

	/**
	 * Returns a string that represents the current model.
	 */
	@Override
	public final String toString() {
		return StringHelper.concat(new String[]{"Cell ", Int32.toString(this.tableModel.getRowIndex() + 1), ".",
				Int32.toString(this.tableModel.getColumnIndex() + 1)});
	}

	private static class PaddingElement extends LineItem {
		/**
		 * Initializes a new instance of the {@link PaddingElement} class.
		 * 
		 * @param width
		 *            The width of the element.
		 */
		public PaddingElement(int width) {
			super(width, null, true);
		}
	}

	private static class SplitElement extends LineBreak {
		/**
		 * Gets the width of the original element.
		 */
		public int width;

		/**
		 * Initializes a new instance of the {@link SplitElement} class.
		 * 
		 * @param item
		 *            The source line break.
		 * @param width
		 *            The width of the element.
		 */
		public SplitElement(LineBreak item, int width) {
			super(width, item.getValue(), item.isFlagged(), item.getBreakType(), item.getAttributes(),
					item.getSource());
			this.width = item.getLength();
		}

		/**
		 * Initializes a new instance of the {@link SplitElement} class with the original width set to zero.
		 * 
		 * @param size
		 *            The width of the element.
		 */
		public SplitElement(int size) {
			super(size, 0, false, null, true);

			this.width = 0;
		}
	}

	private static class LayoutStep {
		/**
		 * Gets or sets the index of the first item for the current cell.
		 */
		public int start;
		/**
		 * Gets or sets the index of the last item for the current cell.
		 */
		public int end;
		/**
		 * Gets or sets the length of the current cell.
		 */
		public int length;
		/**
		 * Gets or sets the top reference of the current cell.
		 */
		public int top;
		/**
		 * Gets or sets the height of the current table row.
		 */
		public int height;
		/**
		 * Gets or sets the index of the current table cell.
		 */
		public int column;
		/**
		 * Gets or sets the delayed draw elements.
		 */
		public List<DrawContext> pendingElements;
		/**
		 * Gets or sets the current layout anchor style.
		 */
		public int style;
		/**
		 * Gets or sets the current row size estimate.
		 */
		public int row;

		/**
		 * Initializes a new instance of the {@link LayoutStep} class with setting the {@link #end} field to -1.
		 * 
		 * @param length
		 *            The initial length.
		 */
		public LayoutStep(int length) {
			this.length = length;
			this.end = -1;
		}

		/**
		 * Initializes a new instance of the {@link LayoutStep} class by copying the property values from the source
		 * step.
		 * 
		 * @param step
		 *            The source step.
		 */
		public LayoutStep(LayoutStep step) {
			this.copyFrom(step);
		}

		/**
		 * Copies properties from the source step.
		 * 
		 * @param other
		 *            The other step.
		 */
		public final void copyFrom(LayoutStep other) {
			this.start = other.start;
			this.end = other.end;
			this.length = other.length;
			this.top = other.top;
			this.height = other.height;
			this.column = other.column;
			// Pending elements are appended rather than replaced, so contexts already held by the
			// target are kept.
			if (other.pendingElements != null) {
				if (this.pendingElements == null) {
					this.pendingElements = new List<DrawContext>();
				}
				this.pendingElements.addRange(other.pendingElements);
			}
			this.row = other.row;
			this.style = other.style;
		}

		/**
		 * Returns a string that represents the current step.
		 */
		@Override
		public String toString() {
			// The printed length label shows the top field.
			return StringHelper.concat(new String[]{"Step: start=", Int32.toString(this.start),
					" end=", Int32.toString(this.end), " length=", Int32.toString(this.top)});
		}
	}
}
