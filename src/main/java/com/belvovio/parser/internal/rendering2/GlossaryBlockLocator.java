/*
 * Holds two separate jobs: static helpers that place the portions of a laid-out line horizontally,
 * and an instance that searches glossaries for a named building block. alignElements drives the
 * line work. It first rebuilds positions: packed rightward from the right edge for right-to-left
 * lines, or from zero otherwise. computeOffset then measures the leftover width, and the line is
 * either spread by its spacing mode, justified, or shifted by an offset chosen from its alignment.
 * The instance part builds its glossary list once, on first lookup, then searches it in a fixed
 * order.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Positions the portions of a line according to its alignment, and locates building blocks by name
/// in the document, its attached template and the built-in templates.
/// </summary>
class GlossaryBlockLocator
{
	/// <summary>
	/// Layout summary for a contiguous run of portions.
	/// </summary>
	static final class LayoutResult
	{
		/**
		 * Space-bearing text portions counted before the last break point of the run; items after
		 * that point are left out.
		 */
		private IdSet<TextPortion> items;
		/**
		 * Summed spacing width of the committed items, up to the last break point.
		 */
		private int width;
		private int height;

		/// <summary>
		/// Constructs a result.
		/// </summary>
		LayoutResult(IdSet<TextPortion> items, int width, int height)
		{
			this.items = items;
			this.width = width;
			this.height = height;
		}

		final IdSet<TextPortion> getItems()
		{
			return this.items;
		}

		final int getWidth()
		{
			return this.width;
		}

		final int getHeight()
		{
			return this.height;
		}
	}

	private Document document;
	/**
	 * Null until ensureLoaded runs; then holds the glossaries in search order: the document's own,
	 * the attached template's, then one per built-in template path.
	 */
	private ArrayList<GlossaryDocument> glossaryDocuments;


	/// <summary>
	/// Positions the portions of a line according to its alignment and the remaining horizontal space.
	/// </summary>
	static void alignElements(Container2 line) throws Exception
	{
		FormatHolder format = (FormatHolder)line.getFormatNode();

		// For owner node types that skip alignment, the method returns before anything is moved,
		// so every portion keeps its current left position.
		int value = line.getOwnerNode(true, true).getNodeType();
		if (NodeTypes.skipsAlignment(value))
		{
			return;
		}
		boolean isRtl = line.isRightToLeft();

		// Positions are rebuilt before any shift, so every later offset applies to a fresh layout
		// rather than adding to an earlier one.
		if (isRtl)
		{
			arrangeLeading(line);
		}
		else
		{
			resetPositions(line);
		}

		int remainingSpace = computeOffset(line);
		// A non-zero spacing mode takes precedence over alignment: the slack is spread over the
		// space-bearing items of the run.
		if (line.getSpacingMode() != 0)
		{
			LayoutResult layout = collectRun((Portion)line.getStartPortion(), (Portion)line.getEndPortion(), line.getSpacingMode());
			distributeSpacing(line, remainingSpace, layout.getItems(), layout.getWidth());
			return;
		}
		// With no slack the mode becomes 0. Mode 0 still shifts a float-aligned line that has a
		// negative indent.
		int justification = remainingSpace <= 0 ? 0 : getAlignmentMode(line);
		if (justification == 3 || justification == 9 || (justification == 4 && isRtl))
		{
			LineJustifier.justify(line, remainingSpace);
		}
		else if (justification == 4)
		{
			justifyLine(line, remainingSpace);
		}
		else
		{
			int leftInsetTwips = LineMetrics.getIndent(line);
			boolean floatAlign = Container2.isFloatAligned(line);
			// For a float-aligned line with a negative indent, the indent is folded into the
			// offset. Example: slack 200, indent -40. Mode 2 gives 240 and mode 1 gives 140. Mode
			// 10 gives 100, but never less than 40. Any other mode shifts by the raw slack.
			if (floatAlign && leftInsetTwips < 0)
			{
				switch (justification)
				{
					case 2:
						remainingSpace -= leftInsetTwips;
						break;
					case 1:
						remainingSpace = remainingSpace / 2 - leftInsetTwips;
						break;
					case 10:
						remainingSpace = remainingSpace / 2;
						if (remainingSpace < -leftInsetTwips)
						{
							remainingSpace = -leftInsetTwips;
						}
						break;
					case 0:
						remainingSpace = -leftInsetTwips;
						break;
					default:
						break;
				}
				shiftElements((Portion)line.getStartPortion(), remainingSpace);
			}
			else
			{
				switch (justification)
				{
					case 2:
						// On a right-to-left line the offset is negated, so the portions move left
						// from the right edge where arrangeLeading packed them.
						remainingSpace = isRtl ? -remainingSpace : remainingSpace;
						shiftElements((Portion)line.getStartPortion(), remainingSpace);
						break;
					case 1:
					case 10:
						remainingSpace = isRtl ? -remainingSpace : remainingSpace;
						// Integer division rounds toward zero: a slack of 101 shifts by 50, and
						// -101 shifts by -50. Modes not listed leave the reset positions as they
						// are.
						int halfGap = remainingSpace / 2;
						shiftElements((Portion)line.getStartPortion(), halfGap);
						break;
				}
			}
		}
	}

	/// <summary>
	/// Shifts all portions from the given start by the given offset.
	/// </summary>
	private static void shiftElements(Portion startNode, int offset)
	{
		// Follows sibling links until null, so hidden portions are moved as well.
		for (Portion cur = startNode; cur != null; cur = (Portion)cur.getNextSibling())
		{
			cur.setLeft(cur.getLeft() + offset);
		}
	}

	/// <summary>
	/// Returns the remaining horizontal space for block alignment.
	/// </summary>
	private static int computeOffset(Container2 line) throws Exception
	{
		FormatHolder lineFmt = (FormatHolder)line.getFormatNode();
		if (lineFmt != null)
		{
			ParagraphProperties2 props = (ParagraphProperties2)((FormatHolder)line.getFormatNode()).getProperties();
		}

		boolean isRtl = line.isRightToLeft();
		Portion alignAnchor = null;

		// When the line ends in a mark-type portion, a leading mark whose direction differs from
		// the line's can also become the anchor.
		boolean centerMode = NodeTypes.isMarkType(((Portion)line.getEndPortion()).getNodeType());
		// The first breakable portion from the lead portion onward marks where the aligned content
		// ends.
		for (Portion cur = line.getLeadPortion(); cur != null; cur = cur.getNextInLine())
		{
			if (canBreakAt(cur))
			{
				alignAnchor = cur;
				break;
			}
			else if (centerMode && cur.isLeadingMark() && cur.isRightToLeft() != isRtl)
			{
				alignAnchor = cur;
				break;
			}
		}

		int anchorPos;
		if (alignAnchor == null)
		{
			// With no anchor the line counts as full: both directions give a slack of 0.
			anchorPos = isRtl ? 0 : line.getWidth();
		}
		else
		{
			// Example for a left-to-right line: width 1000 and anchor right edge 700 give a slack
			// of 300. A justified line first removes the anchor's last character width from this
			// value.
			anchorPos = isRtl ? alignAnchor.getLeft() : alignAnchor.getRight();
			if (line.isJustified())
			{
				anchorPos -= alignAnchor.getCharWidth(alignAnchor.getTextLength() - 1);
			}
		}
		Portion leadPortion = line.getLeadPortion();
		// A lead portion of type 11799 adds its leading offset to the anchor position.
		if (leadPortion.getNodeType() == 11799)
		{
			anchorPos += ((LeadingPortion)leadPortion).getLeadingOffset();
		}
		return isRtl ? anchorPos : line.getWidth() - anchorPos;
	}

	/// <summary>
	/// Returns the width of a run of portions.
	/// </summary>
	static int measureWidth(Portion firstNode, Portion lastNode, int paintMode) throws Exception
	{
		return collectRun(firstNode, lastNode, paintMode).getWidth();
	}

	/// <summary>
	/// Returns the height of a run of portions.
	/// </summary>
	static int measureHeight(Portion firstNode, Portion lastNode) throws Exception
	{
		return collectRun(firstNode, lastNode, 1).getHeight();
	}

	/// <summary>
	/// Collects layout items from a portion range, returning the items, width, and height.
	/// </summary>
	private static LayoutResult collectRun(Portion startNode, Portion endNode, int paintMode) throws Exception
	{
		// accWidth and accHeight grow from the last break, while maxWidth and breakHeight keep the
		// totals committed at that break.
		int accWidth = 0;
		int maxWidth = 0;
		IdSet<TextPortion> itemSet = new IdSet<TextPortion>();
		ArrayList<TextPortion> pendingItems = new ArrayList<TextPortion>();
		boolean spaceSeen = false;
		int accHeight = 0;
		int breakHeight = 0;

		Portion cur = startNode;
		while (true)
		{
			if (!spaceSeen)
			{
				// Counting starts only after a run-start type or start marker is seen; the portion
				// that starts the run is not itself counted.
				spaceSeen = NodeTypes.isRunStartType(cur.getNodeType()) || cur.isStartMarker();
			}
			else
			{
				switch (cur.getNodeType())
				{
					case 10754:
						// Only type-10754 portions without an owner add spacing, and they stay
						// pending until a later break commits them.
						if (cur.getOwner() == null)
						{
							TextPortion item = (TextPortion)cur;
							accWidth += item.getSpacingWidth(paintMode);
							accHeight += item.getSpacingHeight(paintMode);
							pendingItems.add(item);
						}
						break;
					case 12803:
						// Type 12803 discards everything gathered so far and waits for a new
						// start.
						accWidth = 0;
						accHeight = 0;
						breakHeight = 0;
						pendingItems.clear();
						maxWidth = 0;
						itemSet.clear();
						spaceSeen = false;
						break;
					default:
						if (canBreakAt(cur))
						{
							// Example: pending widths 10 and 20, then a break, then 30. The result
							// is width 30 with two items, because the trailing 30 is never
							// committed.
							maxWidth = accWidth;
							breakHeight = accHeight;
							for (TextPortion item : pendingItems)
							{
								itemSet.add(item);
							}
							pendingItems.clear();
						}
						break;
				}
			}

			// The walk ends after endNode is processed or when no next node exists.
			if (cur != endNode)
			{
				cur = (Portion)cur.getNextNode();
				if (cur != null)
				{
					continue;
				}
			}

			return new GlossaryBlockLocator.LayoutResult(itemSet, maxWidth, breakHeight);
		}
	}

	/// <summary>
	/// Lays out the visible portions of a line left to right with no extra spacing.
	/// </summary>
	static void resetPositions(Container2 line) throws Exception
	{
		Portion curNode = line.getFirstPortion();
		// Layout starts at x = 0 from the first portion.
		int x = line.getFirstPortion() == curNode ? 0 : ((Portion)curNode.getPrevious()).getRight();
		for (Portion cur = curNode; cur != null; cur = cur.getNext())
		{
			// Hidden portions keep their old left position and extra spacing, and they do not
			// advance x.
			if (!cur.isHidden())
			{
				cur.setLeft(x);
				cur.setExtraSpacing(0);
				x = cur.getRight();
			}
		}
	}

	/// <summary>
	/// Lays out the visible portions of a right-to-left line from its right edge; leading marked
	/// portions are placed left to right afterwards.
	/// </summary>
	private static void arrangeLeading(Container2 line) throws Exception
	{
		Portion tail = null;
		boolean hasContent = false;
		boolean needTail = NodeTypes.isMarkType(((Portion)line.getEndPortion()).getNodeType());
		// x starts at the line width and moves leftward by each portion's width.
		int x = line.getRight() - line.getLeft();
		for (Portion cur = line.getFirstPortion(); cur != null; cur = cur.getNext())
		{
			if (!cur.isHidden())
			{
				// While no content has been placed, each leading mark is held back as the tail,
				// and only the last one is kept. This is skipped when the line ends in a mark.
				if (!needTail && !hasContent && cur.isLeadingMark())
				{
					tail = cur;
				}
				else
				{
					// Type-0 portions do not count as content, so marks after them can still
					// become the tail.
					if (cur.getNodeType() != 0)
					{
						hasContent = true;
					}
					cur.setLeft(x - cur.getWidth());
					cur.setExtraSpacing(0);
					x = cur.getLeft();
				}
			}
		}

		if (tail == null)
		{
			return;
		}

		x = line.getRight() - line.getLeft();
		// The tail and the portions after it are placed rightward, starting at the line width.
		for (Portion cur = tail; cur != null; cur = cur.getNextInLine())
		{
			if (!cur.isHidden())
			{
				cur.setLeft(x);
				x += cur.getWidth();
			}
		}
	}

	/// <summary>
	/// Distributes spacing among space-bearing items.
	/// </summary>
	private static void distributeSpacing(Container2 line, int remainingWidth, IdSet<TextPortion> spaceItems, int totalSpaceWidth) throws Exception
	{
		int spaceCount = spaceItems.getCount();
		// The start is the first portion's right edge on a right-to-left line, or its left edge
		// otherwise. Every portion is then repositioned, but only members of the set gain spacing.
		int x = line.isRightToLeft() ? line.getFirstPortion().getRight() : line.getFirstPortion().getLeft();
		for (Portion cur = line.getFirstPortion(); cur != null; cur = cur.getNext())
		{
			if (cur.getNodeType() == 10754 && spaceItems.contains((TextPortion)cur))
			{
				spaceItem(line.getSpacingMode(), remainingWidth, totalSpaceWidth, (TextPortion)cur);
			}

			if (line.isRightToLeft())
			{
				cur.setLeft(x - cur.getWidth());
				x = cur.getLeft();
			}
			else
			{
				cur.setLeft(x);
				x = LineMetrics.getEndPosition(cur);
			}
		}
	}

	/// <summary>
	/// Sets an item's extra spacing in proportion to its share of the measured spacing.
	/// </summary>
	private static void spaceItem(int paintMode, int remainingWidth, int totalSpaceWidth, TextPortion item) throws Exception
	{
		int origWidth = item.getSpacingWidth(paintMode);
		if (origWidth == 0)
		{
			return;
		}

		// The result is truncated to an int. Example: remaining 60, total 30, length 2 and own
		// width 10 give 60/30/2*10 = 10.
		item.setExtraSpacing((int)((float)remainingWidth / totalSpaceWidth / item.getLength() * origWidth));
	}

	/// <summary>
	/// Justifies a line so its text fills the available width.
	/// </summary>
	private static void justifyLine(Container2 line, int remainingWidth) throws Exception
	{
		Portion first = line.getFirstPortion();
		// Extra width added to each text-bearing, non-mark portion as it is placed.
		int nSpaces = countSpaces(line, first, remainingWidth);
		int x = first.getLeft();
		Portion lastSpace = null;
		Portion cur = first;
		while (true)
		{
			if (cur == null)
			{
				break;
			}
			cur.setLeft(x);
			if (StringHelper.hasText(cur.getText()) && !NodeTypes.isMarkType(cur.getNodeType()))
			{
				cur.setExtraSpacing(nSpaces);
				lastSpace = cur;
			}
			x = LineMetrics.getEndPosition(cur);
			cur = cur.getNext();
		}

		if (lastSpace != null)
		{
			// The last spaced portion gives back one unit of the per-gap extra from its trailing
			// width.
			lastSpace.setTrailingWidth(lastSpace.getTrailingWidth() - nSpaces);
		}
	}

	/// <summary>
	/// Returns the extra width for each gap between the characters of a line.
	/// </summary>
	private static int countSpaces(Container2 line, Portion startNode, int remainingWidth) throws Exception
	{
		int numSpaces = 0;
		Portion cur = PortionWalker.firstInRange(startNode, (Portion)line.getEndPortion());
		while (cur != null)
		{
			if (StringHelper.hasText(cur.getText()) && !NodeTypes.isMarkType(cur.getNodeType()))
			{
				// A type-10754 portion that is the line's end portion adds no characters.
				boolean isLast = cur.getNodeType() == 10754 && line.getEndPortion() == cur;
				if (!isLast)
				{
					numSpaces += cur.getText().length();
				}
			}
			cur = cur.getNext();
		}

		// n characters leave n-1 gaps. Example: slack 300 over 7 characters gives 50. Fewer than
		// two characters give 0.
		if (numSpaces > 1)
		{
			return remainingWidth / (numSpaces - 1);
		}

		return 0;
	}

	/// <summary>
	/// Whether the line can be broken at the specified position.
	/// </summary>
	static boolean canBreakAt(Portion node) throws Exception
	{
		// Reads the node's paragraph properties first, so the node must have a format.
		boolean wordWrap = ((ParagraphProperties2)node.getFormat().getProperties()).getWordWrap();
		// The line can break at any portion that is none of these: a word part while word wrap is
		// on, a mark type, a hidden portion, or type 0 or 10528.
		if (!(node.isWordPart() && wordWrap || NodeTypes.isMarkType(node.getNodeType()) || node.isHidden() || node.getNodeType() == 0 || node.getNodeType() == 10528))
		{
			return true;
		}

		return false;
	}

	/// <summary>
	/// Returns the alignment of a line, taken from its floating shape or from its paragraph properties.
	/// </summary>
	static int getAlignmentMode(Container2 line) throws Exception
	{
		// Float-aligned lines take the alignment of their floating shape's wrapper; otherwise
		// justified lines report 3, and all others use the paragraph alignment.
		if (Container2.isFloatAligned(line))
		{
			FloatingShape shape = NodeUtils.castTo(line.getOwnerNode(true, true), FloatingShape.class);
			return ((ShapeWrapper)shape.getShapeWrapper()).getAlignment();
		}

		if (line.isJustified())
		{
			return 3;
		}

		return ((ParagraphProperties2)((FormatHolder)line.getFormatNode()).getProperties()).getAlignment();
	}

	/// <summary>
	/// Creates a locator for the given document.
	/// </summary>
	GlossaryBlockLocator(Document document)
	{
		this.document = document;
	}

	/// <summary>
	/// Finds a building block by name across all glossary documents.
	/// </summary>
	BuildingBlock findBuildingBlock(String name) throws Exception
	{
		// Glossaries are searched in the order they were loaded, and the first match wins.
		ensureLoaded();
		for (GlossaryDocument glossary : glossaryDocuments)
		{
			BuildingBlock block = findBlockIn(glossary, name);
			if (block != null)
			{
				return block;
			}
		}

		return null;
	}

	private static BuildingBlock findBlockIn(GlossaryDocument glossary, String name)
	{
		Iterator iterator = glossary.getBuildingBlocks().iterator();
		while (iterator.hasNext())
		{
			BuildingBlock block = (BuildingBlock)iterator.next();
			// Blocks in gallery 24 are never returned.
			if (block.getGallery() != 24 && StringHelper.areEqual(block.getName(), name))
			{
				return block;
			}
		}
		return null;
	}

	private void ensureLoaded() throws Exception
	{
		if (glossaryDocuments != null)
		{
			return;
		}

		// Capacity leaves one slot per built-in path plus two, for the document and the attached
		// template.
		glossaryDocuments = new ArrayList<GlossaryDocument>(document.getFieldOptions().getBuiltInTemplatesPaths().length + 2);
		addGlossary(document);

		loadTemplate(document.getAttachedTemplate());
		for (String path : document.getFieldOptions().getBuiltInTemplatesPaths())
		{
			loadTemplate(path);
		}
	}

	private void loadTemplate(String path) throws Exception
	{
		// A null or empty path adds no glossary.
		if (!StringHelper.hasText(path))
		{
			return;
		}

		try
		{
			// Any failure to open or parse a template is swallowed, so that template contributes
			// nothing; the stream is closed either way.
			ResourceStream stream = Document.openStream(path, document.getResourceLoadingCallback());
			try
			{
				Document templateDoc = new Document(stream, null, false);
				addGlossary(templateDoc);
			}
			finally
			{
				if (stream != null)
				{
					stream.close();
				}
			}
		}
		catch (Exception ignored)
		{
		}
	}

	private void addGlossary(Document doc)
	{
		// A document without a glossary adds nothing to the list.
		if (doc.getGlossaryDocument() != null)
		{
			ListHelper.addItem(glossaryDocuments, (Object)doc.getGlossaryDocument());
		}
	}
}
