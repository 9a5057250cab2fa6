/*
 * Lays out a box whose children are a line box and block boxes, merging their render boxes into
 * one result list. layout gives each child its own context, merges that context's padding back
 * into the parent, and resizes the available width from a block's tracks or from the line box's
 * width. Output is gathered in a leading list, then either returned early or framed by opening and
 * closing boxes plus trailing items or an end marker. layoutContent gathers wrapped boxes from a
 * listener and lays them out again inside a lazily created BoxStyle2. It then applies borders
 * using the edge spacings stored by setEdgeSpace and drops the style again.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.common.Checksum;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.BoxEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxListUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout.Edge;
import com.belvovio.parser.internal.c.a.p.internal.layout.EndMarker;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutEvent;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutListener;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutOwner;
import com.belvovio.parser.internal.c.a.p.internal.layout.PendingBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Spacer;
import com.belvovio.parser.internal.c.a.p.internal.layout.TextBox;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.layout5.ReplacedBox;
import com.belvovio.parser.internal.c.a.p.internal.source.BoxSource;
import com.belvovio.parser.internal.c.a.p.internal.source.TrackInfo;
import com.belvovio.parser.internal.c.a.p.internal.spec.EdgeMarker;
import com.belvovio.parser.internal.c.a.p.internal.spec.SpacingSpec;
import com.belvovio.parser.internal.c.a.p.internal.spec.TextSpec;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.ListOps;
import com.belvovio.parser.internal.c.a.p.internal.util.MathUtils;

import java.util.Iterator;

public class ParagraphLayout extends LayoutBox implements LayoutOwner {
	public BoxStyle2 lineBox;

	/**
	 * Set by layout and read by getBaseline and insertByAlignment: headerPart is the line-box
	 * child, and tailPart is the block child whose text specs supply the edge text boxes.
	 */
	private LineBoxLayout headerPart = null;
	private BlockBox tailPart = null;
	private boolean leftBorderNone;
	private boolean rightBorderNone;
	private boolean leftPaddingNone;
	private boolean rightPaddingNone;
	/**
	 * Stored by setEdgeSpace and passed to BorderUtils.apply at the end of layoutContent.
	 */
	private Thickness leftSpacing;
	private Thickness rightSpacing;

	public ParagraphLayout(BoxSource source) {
		super(source);
	}

	public BoxSource getBoxSource() {
		return (BoxSource) macroBlockEncoder;
	}

	@Override
	public void init() {

	}

	private Spacer newSpacerItem() {
		return new Spacer(0, wrapBox(new BoxWrapper(this)), true);
	}

	@Override
	public int getBaseline() {
		int height = macroBlockEncoder.getHeightLimit();
		if (tailPart != null)
			height = MathUtils.min(height, tailPart.getBaseline());
		return height;
	}

	@Override
	public GenericList<RenderBox> layout(LayoutContext parentContext, int layoutMode) {
		setAvailableSpace(parentContext.getWidth());
		resolveAvailableSpace();
		GenericList<RenderBox> result = null;
		GenericList<RenderBox> leading = new GenericList<RenderBox>();
		result = new GenericList<RenderBox>();
		initSpacing();
		GenericList<LayoutNode> children = this.collectChildren();
		if (this.hasMarkers()) {
			children = this.collectChildren();
			// With markers present, at least two children are expected; index 1 is initialised
			// before the roles are assigned.
			children.get_Item(1).init();
			if (TypeHelper.isInstance(children.get_Item(0), LineBoxLayout.class)) {
				headerPart = TypeHelper.cast(children.get_Item(0), LineBoxLayout.class);
				tailPart = TypeHelper.cast(children.get_Item(1), BlockBox.class);
				// Reversing puts the block child ahead of the line box, matching the order of the
				// else branch, so the block is always laid out first and can resize the width
				// before the line box uses it.
				children.reverse();
			} else {
				headerPart = TypeHelper.cast(children.get_Item(1), LineBoxLayout.class);
				tailPart = TypeHelper.cast(children.get_Item(0), BlockBox.class);
			}
		}
		// When content cannot start in the parent context, the still-empty result is returned and
		// no child is laid out.
		if (!tryStartContent(parentContext, result)) {
			return result;
		}
		this.emitBoxes(result, parentContext, layoutMode);
		EndMarker endContent = null;
		// The line box starts without a break by default; a fixed-size block found later turns the
		// break back on.
		if (tailPart != null && headerPart != null) {
			headerPart.setStartsWithBreak(false);
		}
		Iterator<LayoutNode> iterator = children.iterator();
		try {
			while (iterator.hasNext()) {
				LayoutNode child = iterator.next();
				int width;
				LayoutContext context;
				GenericList<RenderBox> layout;
				{
					context = this.createChildContext(parentContext);
					layout = this.layoutChild(child, parentContext, context, layoutMode, null, null, null);
					width = context.getWidth();
				}
				// Keeps the parent's top and bottom padding but takes start and end from the
				// child's context; when the child reports a top of -1 and the merged top is 0, the
				// child's padding is used unchanged.
				Thickness padding = parentContext.getPadding().withStart(context.getPadding().getStart())
						.withEnd(context.getPadding().getEnd());
				if (context.getPadding().getTop() == -1 && padding.getTop() == 0)
					padding = context.getPadding();
				parentContext.setPadding(padding);
				BlockBox block = TypeHelper.cast(child, BlockBox.class);
				if (block != null) {
					if (block.isFixedSize()) {
						if (headerPart != null)
							headerPart.setStartsWithBreak(true);
						parentContext.setWidth(block.getComputedWidth());
					} else {
						this.tailPart = block;
						int cw;
						if (block.hasPercentChild()) {
							boolean hasBorder = block.newEndOfLineItem().hasBorder();
							int trackCount = block.getTracks().size();
							Thickness ds = Thickness.ZERO;
							// Track indices run from 1 to size inclusive; each track adds its
							// spacing, then widens the sum by its four margins when bordered or by
							// half its width otherwise.
							for (int i = 1; i <= trackCount; i++) {
								TrackInfo track = block.getTracks().getTrack(i);
								Thickness ts = track.getSpacingSpec();
								if (ts != null)
									ds = ds.add(ts);
								if (hasBorder)
									ds = ds.extend(0 + track.getMarginSpec().getLeftMargin(false)
											+ track.getMarginSpec().getLeftMarginFor(false, Checksum.getDefault())
											+ track.getMarginSpec().getRightMargin(false)
											+ track.getMarginSpec().getRightMarginFor(false, Checksum.getDefault()));
								else
									ds = ds.extend(track.width / 2);
							}
							cw = ds.getEnd();
							if (TypeHelper.cast(block.newEndOfLineItem().getStyleSpec().getSpacing(this),
									EdgeMarker.class) != null)
								cw = block.getWidth();
							// A bordered end-of-line item also adds its own left and right margins
							// to the computed width.
							if (block.newEndOfLineItem().hasBorder())
								cw = cw + block.newEndOfLineItem().getMarginSpec().getLeftMargin(false)
										+ block.newEndOfLineItem().getMarginSpec().getRightMargin(false);
						} else {
							TrackInfo track = block.getTracks().getTrack(block.getTracks().size());
							// Without percentage children the width is the block's width minus its
							// last track, e.g. 300 - 50 = 250.
							cw = block.getWidth() - track.width;
						}
						// When the layout root belongs to a replaced box, the computed width is
						// also written as the parent's top padding.
						if (TypeHelper.isInstance(this.layoutRoot.getOwner(), ReplacedBox.class))
							parentContext.setPadding(parentContext.getPadding().withTop(cw));
						this.setAvailableSpace(cw);
						resolveAvailableSpace();
						parentContext.setWidth(getBlockSpacing());
						this.setContentWidth(tailPart.getWidth());
						this.registerContainingBlock();
					}
				} else if (TypeHelper.isInstance(child, LineBoxLayout.class)) {
					this.headerPart = TypeHelper.cast(child, LineBoxLayout.class);
					// Grows the available space only for a limited box narrower than the line
					// box's width, adding the leading and trailing space around it.
					if (this.getWidth() < width && this.isLimited()) {
						this.setAvailableSpace(this.leadingSpace + width + this.trailingSpace);
						resolveAvailableSpace();
						parentContext.setWidth(getBlockSpacing());
					}
				}
				// Until any box has been collected, the parent takes the child's leading padding
				// instead of the merged value.
				if (leading.size() == 0)
					parentContext.setPadding(context.getLeadingPadding());
				if (layout == null || layout.size() == 0)
					;
				else if (layout.size() == 1 && BoxListUtils.isLeaf(layout)) {
					if (TypeHelper.isInstance(child, LineBoxLayout.class)) {
						endContent = (EndMarker) layout.get_Item(0);
						parentContext.markEnded();
						break;
					}
					if (leading.size() == 0)
						result.addItem(newSpacerItem());
					ListOps.addAll(leading, layout);
					appendBoxes(leading, result);
					return result;
				} else {
					// Line-box output is placed by the header's start value through
					// insertByAlignment; other children's output is simply appended.
					if (TypeHelper.isInstance(child, LineBoxLayout.class)) {
						insertByAlignment(leading, layout, (headerPart != null ? headerPart.getStart() : 0));
					} else {
						ListOps.addAll(leading, layout);
					}
					// A terminal at the end of the collected boxes ends the paragraph: it becomes
					// the end marker, and later children are not laid out.
					if (TypeHelper.isInstance(child, LineBoxLayout.class) && BoxListUtils.endsWithTerminal(leading)) {
						endContent = (EndMarker) ListOps.last(leading);
						parentContext.markEnded();
						break;
					}
					parentContext.setSpacing(context.getSpacing());
				}
			}
		} finally {
			// The iterator is disposed on every exit path, including the break statements and
			// exceptions.
			if (TypeHelper.isInstance(iterator, Disposable.class)) {final Disposable
				disposableObject = (Disposable) iterator;
				disposableObject.dispose();
			}
		}
		this.flushPending();
		// With nothing collected and no end marker, a spacer with a false flag is emitted so the
		// result is never empty.
		if (leading.size() == 0) {
			if (endContent == null)
				result.addItem(new Spacer(0, wrapBox(new BoxWrapper(this)), false));
		} else {
			appendBoxes(leading, result);
		}
		this.emitClosingBoxes(result, parentContext, layoutMode);
		// An end marker replaces the trailing items; it is marked final and added last, after the
		// closing boxes.
		if (endContent == null)
			this.addTrailingItems(result, parentContext);
		else {
			endContent.markFinal();
			result.addItem(endContent);
		}
		parentContext.setSpacing(this.getOuterSpacing());
		this.markLayoutDone(true);
		return result;
	}

	/**
	 * Merges a line box's boxes into the collected list. With 20, when the list ends in a text
	 * box, [A, T] plus [R1, R2] becomes [A, R1, R2, spacer, endText], and an end marker at the
	 * tail stays last. With 145, a leading text box is replaced, so [T, B] plus [R1] becomes
	 * [startText, spacer, R1, B]. An empty list just takes all the boxes.
	 */
	private void insertByAlignment(GenericList<RenderBox> leading, GenericList<RenderBox> result, int alignment) {
		if (leading.size() == 0)
			ListOps.addAll(leading, result);
		else
			switch (alignment) {
				case 20:
					if (TypeHelper.isInstance(leading.get_Item(leading.size() - 1), TextBox.class)) {
						leading.insertRange(leading.size() - 1, result);
						leading.removeAt(leading.size() - 1);
						leading.addItem(newSpacerItem());
						leading.addItem(createTextBox(tailPart.getTextSpec(Edge.END), Edge.END));
					} else if (TypeHelper.isInstance(leading.get_Item(leading.size() - 1), EndMarker.class)) {
						// Here the list ends in an end marker, so the same swap is done one slot
						// earlier and the marker stays last.
						if (TypeHelper.isInstance(leading.get_Item(leading.size() - 2), TextBox.class)) {
							leading.insertRange(leading.size() - 2, result);
							leading.removeAt(leading.size() - 2);
							leading.insertItem(leading.size() - 1, newSpacerItem());
							leading.insertItem(leading.size() - 1, createTextBox(tailPart.getTextSpec(Edge.END), Edge.END));
						} else {
							leading.insertRange(leading.size() - 1, result);
						}
					} else {
						ListOps.addAll(leading, result);
					}
					break;
				case 145:
					if (TypeHelper.isInstance(leading.get_Item(0), TextBox.class)) {
						leading.removeAt(0);
						leading.insertItem(0, createTextBox(tailPart.getTextSpec(Edge.START), Edge.START));
						leading.insertRange(1, result);
						leading.insertItem(1, newSpacerItem());
					} else {
						leading.insertRange(0, result);
					}
					break;

			}
	}

	/**
	 * The text box takes its spec from the block child and its side from the given edge; it is
	 * built on this layout's empty reference.
	 */
	protected TextBox createTextBox(TextSpec location, Edge margin) {
		return new TextBox(getEmptyReference(), location, margin, true, false, this);
	}

	@Override
	public <T> void layoutContent(LayoutListener<T> listener, LayoutContext containerContext) {
		ensureStyle(null);
		// A positive container spacing value is added as uniform spacing before the children are
		// collected.
		if (containerContext.getSpacingValue() > 0)
			addSpacing(0.0, Thickness.of(containerContext.getSpacingValue()));
		LayoutNode lastOwner = null;
		LayoutContext context = new LayoutContext(0, containerContext);
		context.setBounds(containerContext.getBounds());
		if (containerContext.getIndent() > 0)
			context.setIndent(containerContext.getIndent());
		GenericList<BoxWrapper> nodes = new GenericList<BoxWrapper>();
		BoxWrapper first = null;
		BoxWrapper last = null;
		while (listener.hasNext()) {
			{
				BoxWrapper box = listener.next();
				// Only boxes with a non-negative level count as the first and last boxes whose
				// offsets bound the edges.
				if (box.getLevel() >= 0) {
					if (first == null)
						first = box;
					last = box;
				}
				BoxWrapper node = box;
				// A pending box is replaced by its parent. A null node, or one owned by this
				// layout that is not a line-box marker, is skipped, so this layout does not lay
				// itself out again.
				if (TypeHelper.isInstance(box, PendingBox.class))
					node = box.getParent();
				if (node == null ||
						(node.getOwner() == this && !TypeHelper.isInstance(node, LayoutBox.LineBoxMarker.class)))
					;
				else {
					nodes.addItem(node);
					lastOwner = node.getOwner();
				}
			}
		}
		resetLayoutState();
		updateEdges(true, getStartOffset(first), getEndOffset(last));
		BoxEnumerator<BoxWrapper> enumerator = new BoxEnumerator<BoxWrapper>(nodes);
		LayoutListener<BoxWrapper> nodeListener = new LayoutListener<BoxWrapper>(enumerator);
		{
			LayoutNode item;
			while ((item = nodeListener.nextNode()) != null) {
				// Flag 128 is true only for the last collected owner, and only when the container
				// is top level.
				context.setFlag(128,
						containerContext.isTopLevel() && item == lastOwner);
				context.setFlags(containerContext.getFlags());
				item.layoutContent(nodeListener, context);
			}
		}
		// Centres the line box for font size 251 by halving the space left after the last child's
		// top, height and bottom, e.g. (400 - 10 - 300 - 10) / 2 = 40. This needs the line box to
		// have at least one child.
		if (this.layoutRoot.getComputedStyle().getFontSize() == 251) {
			GenericList<StyleBase> children = this.lineBox.getChildren();
			StyleBase lastChild = (StyleBase) children.get_Item(children.size() - 1);
			this.lineBox.setOffset(
					(containerContext.getWidth() - lastChild.getTop() - lastChild.getHeight() - lastChild.getBottom())
							/ 2,
					false, true);
		}
		updateEdges(false, getStartOffset(first), getEndOffset(last));
		BorderUtils.apply(lineBox, containerContext.getBounds(), leftSpacing, rightSpacing);
		completeStyling();
		// Cleared after borders and styling are applied, so the next ensureStyle call builds a new
		// style box.
		this.lineBox = null;
		finishWith(last);
	}

	@Override
	public StyleBase ensureStyle(StyleBase style) {
		if (this.lineBox == null) {
			this.lineBox = new BoxStyle2();
			this.lineBox.setWidth(super.getWidth());
			this.layoutRoot.registerStyle(this.lineBox);
			addStyleBox(this.lineBox);
		}
		return this.lineBox;
	}

	@Override
	public void setStyleFrom(StyleBase container) {
		// Does nothing before ensureStyle has run; the container is cast to BoxStyle2, so any
		// other style type throws ClassCastException.
		if (this.lineBox != null) {
			this.lineBox.setStyleFrom((BoxStyle2) container);
		}
	}

	@Override
	public int adjustOffset(int position, BoxItem item) {
		return 0;
	}

	@Override
	public void clearOverflow(LayoutEvent clearance) {
	}

	@Override
	public SpacingSpec getStartSpacingSpec() {
		return this.getBoxSource().getStartSpacing();
	}

	@Override
	public SpacingSpec getEndSpacingSpec() {
		return this.getBoxSource().getEndSpacing();
	}

	@Override
	public SpacingSpec getBlockSpacingSpec() {
		return this.getBoxSource().getBlockSpacing();
	}

	@Override
	public void setEdgeSpace(Edge edge, Thickness space) {
		// Any edge other than START is stored as the right spacing.
		if (Edge.START == edge)
			this.leftSpacing = space;
		else
			this.rightSpacing = space;
	}

	@Override
	public void markEdgeUnset(Edge edge, Thickness unset) {
		// Only a null value sets a flag; nothing in this class sets these flags back to false, not
		// even reset.
		if (unset == null) {
			if (Edge.START == edge)
				this.leftBorderNone = true;
			else
				this.rightBorderNone = true;
		}
	}

	@Override
	public void markEdgeAuto(Edge edge, Thickness pad) {
		if (pad == null) {
			if (Edge.START == edge)
				this.leftPaddingNone = true;
			else
				this.rightPaddingNone = true;
		}
	}

	@Override
	public void reset() {
		// Dropping the line box makes the next ensureStyle call create and register a new one.
		super.reset();
		this.lineBox = null;
	}
}
