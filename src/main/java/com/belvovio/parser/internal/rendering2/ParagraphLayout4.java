/*
 * Builds the geometry and formatting view of one paragraph for rendering, starting from its first
 * line container and reading the shared format holder's properties. accept walks every following
 * container that shares the same format holder, hands each to a TextLayout, and records where the
 * next element starts. The border, bounds, clip, offset, tab and outline getters compute their
 * values on first use and cache them in fields, so later calls reuse the first result. Most of
 * them measure the first line through node and the last line through getLastNode, and they scale
 * integer layout units by 1000 into floats.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.engine.document.layout.internal.CommonHelper;
import com.belvovio.parser.internal.engine.document.layout.internal.ConvertHelper;
import com.belvovio.parser.internal.engine.document.layout.internal.IntRect;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.engine.document.layout.internal.RectFList;

import java.util.ArrayList;

/// <summary>
/// Represents paragraph layout element.
/// </summary>
final class ParagraphLayout4 extends LayoutElement
{
	/**
	 * Cached last line of the paragraph, filled by getLastNode and used for the right border, the
	 * bottom edge and length adjustment.
	 */
	private Container2 lastNode;
	// The offset is lazily initialized.
	private float offset = -Float.MAX_VALUE;

	/**
	 * The empty rectangle is the "not computed" marker for getBounds.
	 */
	private RectF bounds = RectF.EMPTY;
	/**
	 * An empty list is the "not computed" marker for getClipRegions, so an empty result is
	 * recomputed on every call.
	 */
	private RectFList clipRegions = new RectFList();
	// Borders are lazily created.
	private Border topBorder;
	private Border bottomBorder;
	private Border leftBorder;
	private Border rightBorder;
	// 0 - not initialized, 1 - list state, -1 - not a list state
	private int listState;
	/**
	 * Null until getOutlineEntries builds it.
	 */
	private ArrayList<OutlineEntry> outlineEntries;
	/**
	 * Null until getTabPositions builds it.
	 */
	private ArrayList<TabPosition> tabPositions;

	ParagraphLayout4(LayoutNode node)
	{
		super(node);
	}

	@Override
	final void accept(NodeVisitor visitor) throws Exception
	{
		visitor.visitStart(this);
		long textEnd = ((Container2)node).getTextEnd();
		Container2 c;
		// The loop stops at the first container whose format holder differs by reference from this
		// paragraph's, or at the end of the chain.
		for (c = (Container2)node; (c != null) && (c.getFormatHolder() == (FormatHolder)((Container2)node).getFormatHolder()); c = (Container2)c.getNext())
		{
			// Every line gets the paragraph's text end, not its own.
			TextLayout element = new TextLayout(c, textEnd);
			element.accept(visitor);
		}
		// Stores the first container past this paragraph, which may be null, so the caller resumes
		// from there.
		nextNode = c;
		visitor.visitEnd(this);
	}

	final Shading getShading() {
	    return BorderShapeBuilder.toShading(((ParagraphProperties)((FormatHolder)((Container2)node).getFormatHolder()).getProperties()).getShadingFormat());
    }

	/**
	 * When no names exist, null is returned without caching, so the lookup is repeated on the next
	 * call.
	 */
	final ArrayList<OutlineEntry> getOutlineEntries() throws Exception {
	    if (outlineEntries == null && hasOutlineEntries()) {
	        ArrayList<String> namedEntries = ((FormatHolder)((Container2)node).getFormatHolder()).getOutlineProvider().getEntryNames((FormatHolder)((Container2)node).getFormatHolder());
	        if (namedEntries == null || namedEntries.size() == 0) return null;

			outlineEntries = new ArrayList<OutlineEntry>();
			// Level 9 pairs every name with the level list from index 0. Otherwise names 1..n pair
			// with levels 0..n-1. For names [A,B,C] that gives (levels[0],B), (levels[1],C), and
			// the statement after the loop then adds (own level,A).
			boolean isVisibleTOC = ((ParagraphProperties)((FormatHolder)((Container2)node).getFormatHolder()).getProperties()).getOutlineLevel() == 9;
			int start = isVisibleTOC ? 0 : 1;

			for (int i = start; i < namedEntries.size(); i++)
				CommonHelper.addItem(outlineEntries, new OutlineEntry((Integer)((FormatHolder)((Container2)node).getFormatHolder()).getOutlineLevels().get(i - start), namedEntries.get(i)));

				// This runs once after the loop, because the loop body is only the single addItem
				// call.
				if (!isVisibleTOC && namedEntries.size() > 0)
					CommonHelper.addItem(outlineEntries, new OutlineEntry(((ParagraphProperties)((FormatHolder)((Container2)node).getFormatHolder()).getProperties()).getOutlineLevel(), namedEntries.get(0)));
		}

	    return outlineEntries;
    }

	/**
	 * The top, bottom and left edges come from the first line, while the right edge comes from the
	 * last line.
	 */
	final boolean hasVisibleBorder() throws Exception {
		if (((FormatHolder)((Container2)node).getFormatHolder()).isBorderSuppressed()) return false;

		if (((Container2)node).getFrame().getTopEdge().isVisible()) return true;
		if (((Container2)node).getFrame().getBottomEdge().isVisible()) return true;
		if (((Container2)node).getFrame().getLeftEdge().isVisible()) return true;
	    return getLastNode().getFrame().getRightEdge().isVisible();
    }

	final boolean hasOwnBorders() throws Exception {
	    return getLastNode().getFrame().hasBorders(true);
    }

	private TabStopCollection getTabStops() {
		TabStopCollection col = new TabStopCollection();
		ParagraphProperties props = (ParagraphProperties)((FormatHolder)((Container2)node).getFormatHolder()).getProperties();
		// Positions are divided by 1000. The alignments and leaders arrays are indexed by position
		// count, so they must be at least as long as the positions array.
		if (0 < props.getTabStopArray().getPositions().length) {
			float[] positions = new float[props.getTabStopArray().getPositions().length];
			for (int i = 0; i < positions.length; i++) {
			    positions[i] = props.getTabStopArray().getPositions()[i] / 1000.0F;
            }
			int[] types = props.getTabStopArray().getAlignments();
			int[] leaders = props.getTabStopArray().getLeaders();
			for (int i = 0; i < props.getTabStopArray().getPositions().length; i++)
				col.add(positions[i], leaders[i], types[i]);
		}
		return col;
	}

	final boolean isListItem() throws Exception {
	    // The result is computed once: 1 if the first portion found contains a portion of type 13,
	    // otherwise -1.
	    if (listState == 0) {
			Portion portion = ((Container2)node).findPortion(true, false);
			listState = portion != null && portion.findByType(false, new int[]{13}) != null ? 1 : -1;
		}

	    return listState > 0;
    }

	final Border getTopBorder() throws Exception {
	    if (topBorder == null)
			topBorder = BorderShapeBuilder.toBorder(((Container2)node).getFrame().getTopEdge());
	    return topBorder;
    }

	final Border getBottomBorder() throws Exception {
	    if (bottomBorder == null)
			bottomBorder = BorderShapeBuilder.toBorder(((Container2)node).getFrame().getBottomEdge());
        return bottomBorder;
    }

	final Border getLeftBorder() throws Exception {
	    if (leftBorder == null)
			leftBorder = BorderShapeBuilder.toBorder(((Container2)node).getFrame().getLeftEdge());
        return leftBorder;
    }

	final Border getRightBorder() throws Exception {
	    if (rightBorder == null)
			rightBorder = BorderShapeBuilder.toBorder(getLastNode().getFrame().getRightEdge());
        return rightBorder;
    }

	final RectF getCellBounds() throws Exception {
		// Left, baseline position, width and height are all in scaled units.
		return new RectF(computeLeft(), computeEnd(), computeWidth(), computeOffset());
	}

	private float computeOffset() throws Exception {
		if (isOffsetUnset()) {
			// The height runs from the first line's top to the bottom of the last line. For
			// example, a first line at Y 10000 and a last line at Y 40000 with height 12000 give
			// 42.0.
			int offset = getLastNode().getY() + getLastNode().getMetrics().getHeight();
			this.offset = (offset - ((Container2)node).getY()) / 1000F;
		}
		return offset;
	}

	private boolean isOffsetUnset() {
		return offset < 0;
	}

	private float computeLeft() throws Exception {
		int left = ((Container2)node).getX();
		// Without an explicit X, left is the paragraph's left indent plus the parent's indent. For
		// example, 36000 + 0 with a border space of 1.5 gives 34.5, so the rectangle includes the
		// left border.
		if (!((Container2)node).hasExplicitLeft())
			left = ((FormatHolder)((Container2)node).getFormatHolder()).getLeftIndent() + ((Container2)node).getParent().getIndent();

		return left / 1000.0F - getLeftBorder().getTotalSpace();
	}

	private float computeEnd() throws Exception {
		int end = ((Container2)node).getY() + ((Container2)node).getMetrics().baseline;
	    return end / 1000.0F;
    }

	private float computeWidth() throws Exception {
        // The larger right edge of the first line and the paragraph's last container sets the
        // right side, and the right border space is added so the width covers that border.
        int right = Math.max(((Container2)node).getRight(), ((FormatHolder)((Container2)node).getFormatHolder()).getLastContainer().getRight());
		return right / 1000.0F - computeLeft() + getRightBorder().getTotalSpace();
    }

	final RectFList getClipRegions() throws Exception {
		if (clipRegions.getCount() == 0)
			clipRegions = computeClipRegions();
	    return clipRegions;
    }

	final RectF getBounds() throws Exception {
		if (bounds.isEmpty())
			bounds = computeBounds();
	    return bounds;
    }

	final ArrayList<TabPosition> getTabPositions() throws Exception {
		if (tabPositions == null)
			tabPositions = computeTabPositions();
	    return tabPositions;
    }

	private Container2 getLastNode() {
		if (lastNode == null)
			lastNode = ((Container2)node).getLastLine();
	    return lastNode;
    }

	final int getOutlineLevel() {
		return ((ParagraphProperties)((FormatHolder)((Container2)this.node).getFormatHolder()).getProperties()).getOutlineLevel();
	}

	final int getListLevel() {
		return ((ParagraphProperties)((FormatHolder)((Container2)this.node).getFormatHolder()).getProperties()).getListFormat().getLevel();
	}

	final boolean hasNumbering() {
		return ((ParagraphProperties)((FormatHolder)((Container2)this.node).getFormatHolder()).getProperties()).isNumbered();
	}

	final int getNumberStyle2() {
		return ((ParagraphProperties)((FormatHolder)((Container2)node).getFormatHolder()).getProperties()).getListFormat().getNumberStyle();
    }

	final int getItemHashCode() {
		return ((FormatHolder)((Container2)node).getFormatHolder()).hashCode();
	}

	final boolean isRightToLeft() {
		return ((ParagraphProperties)((FormatHolder)((Container2)node).getFormatHolder()).getProperties()).isBidi();
	}

	private boolean hasOutlineEntries() throws Exception {
		if (((Container2)node).isExcluded()) return false;
	    if (!((Container2)node).isOutlineCandidate() && !((Container2)node).isOutlineTarget()) return false;
		if (getOutlineLevel() == 9)
			if (((FormatHolder)((Container2)node).getFormatHolder()).getOutlineLevels().size() <= 0)
				return false;

		return true;
	}

	final FormatHolder getParagraph() {
	    return (FormatHolder)((Container2)node).getFormatHolder();
    }

	private RectF computeBounds() throws Exception {
		// The result is the union of the first and last lines' outer bounds: leftmost left,
		// rightmost right, top of the first line, and bottom of the (possibly extended) last line.
		IntRect firstMargins = ((Container2)node).getFrame().getOuterBounds();
		IntRect first = offsetBounds(((Container2)node).getX(), ((Container2)node).getY(), firstMargins);

		IntRect lastMargins = getLastNode().getFrame().getOuterBounds();
		IntRect last = offsetBounds(getLastNode().getX(), getLastNode().getY(), lastMargins);
		last = new IntRect(last.getX(), last.getY(), last.getWidth(), adjustLength(last.getY(), last.getHeight(), getLastNode()));

		int left = Math.min(first.getLeft(), last.getLeft());
		int top = first.getTop();
		int right = Math.max(first.getRight(), last.getRight());
		int bottom = last.getBottom();

		// Both edges are shifted by the first line's vertical shift only.
		return ConvertHelper.toRectF(IntRect.fromLTRB(left, top + ((Container2)node).getVerticalShift(), right, bottom + ((Container2)node).getVerticalShift()));
	}

	private RectFList computeClipRegions() throws Exception {
		RectFList clipRegions = new RectFList();

		// The loop adds one rectangle per line, from the first line up to the last, stopping early
		// at getLastNode. The null check ends the walk if the chain runs out first.
		for (Container2 current = (Container2)node; current != null; current = (Container2)current.getNextLine()) {
            IntRect margins = current.getFrame().getClipBounds();
            IntRect bounds = offsetBounds(current.getX(), current.getY(), margins);

			bounds = new IntRect(bounds.getX(), bounds.getY(), bounds.getWidth(), adjustLength(bounds.getY(), bounds. getHeight(), current));
			
			// Each line is shifted by its own vertical shift, unlike computeBounds.
			bounds = IntRect.fromLTRB(bounds.getLeft(), bounds.getTop() + current.getVerticalShift(), bounds.getRight(), bounds.getBottom() + current.getVerticalShift());

			clipRegions.add(ConvertHelper.toRectF(bounds));

			if (current == getLastNode())
				break;
		}

		return clipRegions;
	}

	private ArrayList<TabPosition> computeTabPositions() throws Exception {
		ArrayList<TabPosition> positions = new ArrayList<TabPosition>();
		float[] stops = getTabStops().getPositionArray();
		if (stops.length == 0) return positions;

		float absIndent = 0.0F;
		// An absolute indent adds the parent's indent to every tab stop.
		if (((Container2)node).hasAbsoluteIndent())
			absIndent = ((IndentedContainer)((Container2)node).getParent()).getIndent() / 1000F;

		for (Container2 current = (Container2)node; current != null; current = (Container2)current.getNextLine()) {
            // A marker line that follows a suppressed paragraph gets no tab positions.
            if (current.hasField() && NodeTypes.isMarker(current.getLastPortion(true, true).getType())) {
                FormatHolder paragraph = ConvertHelper.asType(getParagraph().getPreviousSibling(), FormatHolder.class);
                if (paragraph != null && paragraph.getFormat().isSuppressed()) {
                    if (current == getLastNode())
                        break;
                    continue;
                }
            }

            IntRange textRange = current.getFrame().getTextRange();
            IntRange range = offsetRange(current.getY(), textRange);

            // The range is extended toward the content edge only when there is no visible shading
            // and no visible right edge.
            final boolean print = !getShading().isVisible() && !current.getFrame().getRightEdge().isVisible();
            if (print) {
                int length = adjustLength(range.getStart(), range.getLength(), current);
                range = new IntRange(range.getStart(), range.getStart() + length);
            }

            float bottom = (range.getStart() + current.getVerticalShift()) / 1000F;
            float length = range.getLength() / 1000F;

            // Each line contributes one position per stop. In a right-to-left paragraph the stop
            // is mirrored, so a 400.0 wide line with a stop at 50.0 gives 350.0.
            for (int i = 0; i < stops.length; i++) {
                float stop = stops[i];
                if (((ParagraphProperties)((FormatHolder)current.getFormatHolder()).getProperties()).isBidi())
                    stop = current.getWidth() / 1000F - stop;

                CommonHelper.addItem(positions, new TabPosition(stop + absIndent, bottom, length));
            }

            if (current == getLastNode())
                break;
        }

		return positions;
	}

	private static IntRect offsetBounds(int horizontal, int vertical, IntRect bounds) {
		return new IntRect(bounds.getX() + horizontal, bounds.getY() + vertical, bounds.getWidth(), bounds.getHeight());
	}

	private static IntRange offsetRange(int offset, IntRange range) {
		return new IntRange(range.getStart() + offset, range.getEnd() + offset);
	}

	/**
	 * The length is extended only for a paragraph-ending line whose parent has kind 2048 and whose
	 * parent's next sibling is missing or empty, with no shared border. If begin plus length plus
	 * the last line's trailing space stays within the column's content right, the length reaches
	 * that edge. For example, 10000+50000+2000 ≤ 80000 gives 70000.
	 */
	private int adjustLength(int begin, int length, Container2 current) throws Exception {
		int adjusted = length;
		
		if (current.endsParagraph() && (current.getParent().getKind() == 2048) && ((LayoutContainer)current.getParent().getNextSibling() == null || ((LayoutContainer)current.getParent().getNextSibling()).isEmpty()) && !hasSharedBorder(current))
		{
			// The column edge and trailing space always come from the last line, whichever line is
			// being adjusted.
			int pageRight = ((ColumnContainer)getLastNode().getParent()).getContentRight();
			int pageEnd = begin + length + getLastNode().getMetrics().trailingSpace;
			if (pageEnd <= pageRight)
				adjusted = pageRight - begin;
		}

		return adjusted;
	}

	private static boolean hasSharedBorder(Container2 node) throws Exception {
		boolean hasShared = false;
		// The walk goes backward from the paragraph's start node while portions keep the first
		// portion's owner id. The first marker found decides the result, and false is returned if
		// the owner changes or no earlier portion remains.
		NodeIterator chain = node.getDocument().getContent().createIterator();
		chain.moveTo(((FormatHolder)node.getFormatHolder()).getStartNode());

        while (chain.movePrevious()) {
			Portion current = (Portion)chain.getCurrent();
			if (((Portion)node.getFirstPortion()).getOwnerId() != current.getOwnerId())
				break;

			if (NodeTypes.isMarker(current.getType())) {
				hasShared = current.isShared();
				break;
			}
		}

		return hasShared;
	}
}
