package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.words.internal.GuidHelper;
import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.words.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import java.util.Iterator;

/**
 * Keeps a stack of open lists with a matching shading stack while content is built. Every push and
 * pop touches both stacks, so they stay the same depth.
 */
final class ParagraphListState
{

	private ElementContext context;
	private DocumentBuilder builder;

	private ListDefinition currentList;
	private Paragraph lastParagraph;
	private boolean disabled;
	private boolean fixedMode;
	private ElementStack<ListDefinition> listStack = new ElementStack<ListDefinition>();
	private ElementStack<ListShading> shadingStack = new ElementStack<ListShading>();
	private ImageCache<Object> usedListIds = new ImageCache<Object>();
	private IdSet<Paragraph> cellParagraphs = new IdSet<Paragraph>();

	/**
	 * Allowed border widths in eighths of a point, ascending; roundBorderWidth relies on this
	 * order.
	 */
	private static int[] borderWidths = {2, 4, 6, 8, 12, 18, 24, 36, 48};
	private static int[] borderSides = {3, 2, 0, 1}; // Top, Right, Bottom, Left
	private static final NameIndex topLevelTags = new NameIndex("body", "blockquote");

	ParagraphListState(boolean disabled, boolean fixedMode)
	{
		this.disabled = disabled;
		this.fixedMode = fixedMode;
	}

	final void startListing(DocumentBuilder builder, ElementContext context)
	{
		this.builder = builder;
		this.context = context;

		this.builder.getCurrentParagraph();
		Paragraph para = this.builder.getCurrentParagraph();

		boolean soleParagraphInStory = isSoleParagraphInStory();

		// If there is only a single paragraph inside this story and this paragraph is the first paragraph in the first section
		// and fixed mode is off then don't start a new list
		if (soleParagraphInStory && para.getParentSection() == this.builder.getDocument().getFirstSection()
			&& !this.fixedMode)
		{
			return;
		}

		lastParagraph = para;

		if (disabled)
		{
			return;
		}

		// Build map of list used in the imported source document
		// so we can use any unique ID for own lists that won't clash with the imported ones.
		for (int i = 0; i < lastParagraph.getDocument().getListDefinitions().getCount(); i++)
		{
			usedListIds.put(this.builder.getDocument().getListDefinitions().getByIndex(i).getId(), null);
		}
		if (!this.fixedMode)
		{
			currentList = createList();

			boolean emtyParentStory = lastParagraph.getCount() == 0 && lastParagraph.getParentStory() != null
				&& lastParagraph.getParentStory().getNodeType() == 4 && lastParagraph.getParentStory().getCount() == 1;

			if (lastParagraph.isInCell() || soleParagraphInStory || emtyParentStory)
			{
				// Paragraphs in cells, sole paragraphs and empty paragraphs in a single-paragraph story
				// get the default list type
				currentList.setListType(2);
			}
			else
			{
				// Nest the new list under the list of this paragraph
				currentList.setParentListId(lastParagraph.getParagraphProperties().getListId());
			}

			// We can apply the new list to the current paragraph if we are standing at the start of it.
			if (this.builder.isAtStartOfParagraph())
			{
				lastParagraph.getParagraphProperties().setListId(currentList.getId());
			}
		}

		// In fixed mode nothing is pushed onto the list stack.
		if (fixedMode)
		{
			lastParagraph = null;
			return;
		}

		// Push our new list to be the current one
		pushList(currentList, new ListShading((StyleProperty)null));
	}

	final boolean tryStartList()
	{
		if (!checkStyleAllowed(context.getElement().getTagName(), context.getStyles()))
		{
			return false;
		}

		ListDefinition list = createList();

		list.setListType(mapTagToType(context.getElement().getTagName()));
		if (hasOpenList())
		{
			// We have both current and a new list, so link them
			ListDefinition parentList = listStack.peek();

			list.setParentListId(parentList.getId());

			// A list of type 2 replaces the open list instead of nesting under it. It takes the
			// open list's parent and the open list is popped.
			if (list.getListType() == 2)
			{
				list.setParentListId(parentList.getParentListId());

				popList();
				currentList = null;
				// Type 2 inside a type-2 ancestor chain is downgraded to type 0.
				if (hasNumberedAncestor())
				{
					list.setListType(0);
				}
			}
		}
		pushList(list, new ListShading(context.getStyles()));
		applyBorders(context.getStyles(), list.getParagraphProperties());
		applyMargins(context.getStyles(), list.getParagraphProperties());

		if (context.getListMode() == 1)
		{
			builder.getCurrentParagraph().getParagraphProperties().setListId(list.getId());
			// The current paragraph now belongs to the new list, so it is no longer treated as the
			// already-handled last paragraph.
			if (lastParagraph == builder.getCurrentParagraph())
			{
				lastParagraph = null;
			}
		}
		return true;
	}

	final void removeEmptyListItems(RenderedContent renderedSet)
	{
		if (!checkStyleAllowed(context.getElement().getTagName(), context.getStyles()))
		{
			return;
		}

		// Assumes a list is open. popList on an empty stack is handled by ElementStack, not here.
		hasOpenList();
		ListDefinition list = popList();

		// Walk back over the paragraphs of this list; empty ones are unlinked from it,
		// any other one keeps the list.
		Paragraph para = builder.getCurrentParagraph();
		boolean keepParagraph = false;
		// The walk stops at the first paragraph of another list or at a previous sibling that is
		// not of node type 8. A previous sibling of type 5 keeps the paragraph in the list.
		while (para.getParagraphProperties().getListId() == list.getId())
		{
			if (!para.isEmptyParagraph() || !renderedSet.isEmpty()
				|| (para.getPreviousSibling() != null && para.getPreviousSibling().getNodeType() == 5)
				|| cellParagraphs.contains(para))
			{
				keepParagraph = true;
			}
			else
			{
				para.getParagraphProperties().remove(1585);
			}

			if (para.getPreviousSibling() == null || para.getPreviousSibling().getNodeType() != 8)
			{
				break;
			}

			para = (Paragraph)para.getPreviousSibling();
		}

		if (keepParagraph)
		{
			removeList(list);

			if (list.getParentListId() != 0)
			{
				cleanupOrphanedLists(list);
			}
		}
	}

	final void updateParagraph(boolean preserveListsOnFormatting)
	{
		// A list created by startListing that was never used is committed and dropped before the
		// next paragraph.
		if (currentList != null && !fixedMode)
		{
			removeList(currentList);
			currentList = null;
		}

		Paragraph paragraph = builder.getCurrentParagraph();

		// Lists are not used in cells
		if (paragraph.isInCell())
		{
			return;
		}

		// The paragraph handled by startListing is not linked a second time.
		if (paragraph == lastParagraph)
		{
			return;
		}

		if (disabled && lastParagraph != null && lastParagraph.getParagraphProperties().getListId() != 0)
		{
			// When lists are disabled, continue the list of the previous paragraph
			paragraph.getParagraphProperties().setListId(lastParagraph.getParagraphProperties().getListId());
		}

		if (disabled)
		{
			return;
		}

		if (hasOpenList())
		{
			// Link the paragraph to the current list
			linkParagraphToList(paragraph, listStack.peek(), preserveListsOnFormatting);
			applyShading(paragraph);
		}
		else
		{
			// The paragraph is not in list, make sure to remove link to previous list
			paragraph.getParagraphProperties().remove(1585);
		}
	}

	final void trackCellParagraph(Paragraph paragraph)
	{
		if (disabled)
		{
			return;
		}

		cellParagraphs.add(paragraph);
	}

	final void linkTableToList(Table table)
	{
		if (disabled)
		{
			return;
		}

		if (hasOpenList())
		{
			// Tables with no rows are left unlinked.
			if (table.getFirstRow() == null)
			{
				return;
			}

			ListDefinition list = listStack.peek();
			Iterator iterator = table.getRows().iterator();
			while (iterator.hasNext())
			{
				Row row = (Row)iterator.next();
				row.getRowProperties().setListId(list.getId());
			}

			// If this table is followed by a paragraph, link it to the list as well
			Paragraph nextPara = NodeUtils.safeCast(table.getNextSibling(), Paragraph.class);
			if (nextPara != null)
			{
				linkParagraphToList(nextPara, list, false);
			}
		}
	}

	final void insertSeparatorParagraph(Table table)
	{
		if (table == null)
		{
			return;
		}

		// If the previous sibling of this table is also a table, insert an empty paragraph between them.
		Table prevTable = NodeUtils.safeCast(table.getPreviousBlock(), Table.class);
		if (prevTable == null)
		{
			return;
		}

		if (!shouldMergeTables(prevTable, table))
		{
			return;
		}

		Paragraph separatorParagraph = new Paragraph(builder.getDocument());
		separatorParagraph.getBreakRunProperties().applyPreset(FormattingPresets.SEPARATOR);
		prevTable.getParentNode().insertAfter(separatorParagraph, prevTable);

		// Apply the same list as the one for the contained rows.
		int listId = table.getFirstRow() != null ? table.getFirstRow().getRowProperties().getListId() : 0;
		if (listId != 0)
		{
			separatorParagraph.getParagraphProperties().setListId(listId);
		}
	}

	private boolean checkStyleAllowed(String name, ShapeStyles style)
	{
		if (disabled)
		{
			return false;
		}

		return CssLengthConverter.allowsList(name, style, fixedMode);
	}

	private boolean hasOpenList()
	{
		return listStack.size() > 0;
	}

	private boolean isSoleParagraphInStory()
	{
		return builder.getCurrentParagraph().isEmptyParagraph() && builder.getCurrentParagraph().getParentStory() != null
			&& builder.getCurrentParagraph().getParentStory().getNodeType() == 3
			&& builder.getCurrentParagraph().getParentStory().getCount() == 1;
	}

	private ListDefinition createList()
	{
		return new ListDefinition(generateListId());
	}

	/**
	 * With resetFormatting, border attributes and two further pairs are removed so list formatting
	 * wins. The last pair is kept on existing list items.
	 */
	private static void linkParagraphToList(Paragraph paragraph, ListDefinition list, boolean resetFormatting)
	{
		paragraph.getParagraphProperties().setAttr(1585, Integer.valueOf(list.getId()));
		if (resetFormatting)
		{
			paragraph.getParagraphProperties().remove(1360);
			paragraph.getParagraphProperties().remove(1380);
			paragraph.getParagraphProperties().remove(1350);
			paragraph.getParagraphProperties().remove(1370);

			paragraph.getParagraphProperties().remove(1160);
			paragraph.getParagraphProperties().remove(1150);

			if (!paragraph.isListItem())
			{
				paragraph.getParagraphProperties().remove(1200);
				paragraph.getParagraphProperties().remove(1220);
			}
		}
	}

	private int generateListId()
	{
		// Pick a non-zero ID that is not used yet
		int id;
		do
		{
			// Random GUID hash; Math.abs keeps it non-negative. Math.abs(Integer.MIN_VALUE) stays
			// negative, but the value is still non-zero and unique.
			int listNameHash = GuidHelper.newGuid().hashCode();
			id = Math.abs(listNameHash);
		}
		while (id == 0 || usedListIds.containsKey(id));

		usedListIds.put(id, null);
		return id;
	}

	private void cleanupOrphanedLists(ListDefinition list)
	{
		ListDefinition nextList = list;
		if (nextList.getParentListId() != 0)
		{
			// Walks the stack from its iteration start and commits lists not yet in the document.
			// It stops at the first root list, where the parent ID is 0.
			for (ListDefinition remainingList : listStack)
			{
				if (findList(remainingList.getId()) == null)
				{
					removeList(remainingList);
				}
				if (remainingList.getParentListId() == 0)
				{
					return;
				}
			}
		}
	}

	private boolean hasNumberedAncestor()
	{
		if (lastParagraph == null || lastParagraph.getParagraphProperties().getListId() == 0)
		{
			return false;
		}
		ListDefinition list = findList(lastParagraph.getParagraphProperties().getListId());
		while (list != null)
		{
			if (list.getListType() == 2)
			{
				return true;
			}

			list = findList(list.getParentListId());
		}

		return false;
	}

	private ListDefinition findList(int id)
	{
		return builder.getDocument().getListDefinitions().findById(id);
	}

	private void removeList(ListDefinition list)
	{
		builder.getDocument().getListDefinitions().commit(list);
	}

	/**
	 * Returns list IDs from the first row's list up to the root. The last entry is the root; a
	 * table with no rows gives an empty result.
	 */
	private IntList collectListIds(Table table)
	{
		IntList listHierarchy = new IntList();

		int listIndexId = table.getFirstRow() != null ? table.getFirstRow().getRowProperties().getListId() : 0;
		ListDefinition list;
		while ((list = findListById(listIndexId)) != null)
		{
			listHierarchy.add(listIndexId);
			listIndexId = list.getParentListId();
		}
		return listHierarchy;
	}

	private boolean shouldMergeTables(Table table1, Table table2)
	{
		IntList listIds1 = collectListIds(table1);
		IntList listIds2 = collectListIds(table2);

		if (listIds1.getCount() == 0 && listIds2.getCount() == 0)
		{
			return true;
		}

		// Tables are separated when both have no list, or when the second table's chain is deeper
		// than the first's. Chains of equal length are separated only if they share a root.
		boolean sameRoot = listIds1.getCount() > 0 && listIds2.getCount() > 0 && listIds1.getLast() == listIds2.getLast();
		if (listIds2.getCount() <= listIds1.getCount() && (listIds2.getCount() != listIds1.getCount() || !sameRoot))
		{
			return false;
		}

		return true;
	}

	private ListDefinition findListById(int listIndexId)
	{
		if (listIndexId == 0)
		{
			return null;
		}

		ListDefinition list = findList(listIndexId);
		if (list != null)
		{
			return list;
		}

		for (ListDefinition remainingList : listStack)
		{
			if (remainingList.getId() == listIndexId)
			{
				return remainingList;
			}
		}
		return null;
	}

	private void applyShading(Paragraph para)
	{
		// Assumes an open list. peek supplies the shading pushed with the list now on top.
		shadingStack.size();

		ListShading shading = shadingStack.peek();
		shading.applyTo(para.getParagraphFormat().getShading());
	}

	private static void applyBorders(ShapeStyles style, ParagraphProperties props)
	{
		for (int side : borderSides)
		{
			applyBorderSide(style, props, side);
		}
	}

	private static void applyBorderSide(ShapeStyles style, ParagraphProperties props, int side)
	{
		// Get border style from ParagraphFormatting, assume coordinated borders (to make it easier to
		// account for border thickness).
		BorderStyle borderStyle = BorderStyle.fromStyles(style, side);

		// A visible border gets its style copied and padding applied. Otherwise only a border
		// color, if one is given, is set.
		if (borderStyle.getLineStyle() != 0 && !Color2.areEqual(borderStyle.getColor(), Color2.EMPTY))
		{
			applyPadding(style, props, borderStyle, side);
			return;
		}

		String cssColorPropertyName = null;
		switch (side)
		{
			case 0:
				cssColorPropertyName = "border-bottom-color";
				break;
			case 1:
				cssColorPropertyName = "border-left-color";
				break;
			case 2:
				cssColorPropertyName = "border-right-color";
				break;
			case 3:
				cssColorPropertyName = "border-top-color";
				break;
			default:
				return;
		}

		// Without a line style only the border color is taken from the style
		StyleProperty cssColor = style.getProperty(cssColorPropertyName);
		if (cssColor != null)
		{
			StyleValue tempVar = cssColor.getStyleValue();
			if (tempVar.getValueItem().getValueType() == 2)
			{
				Color2 color = ((ColorValue)tempVar.getValueItem()).toColor();
				Border border = new Border();
				border.setInternalColor(color);
				setBorderSide(props, border, side);
			}
		}
	}

	private static void setBorderSide(ParagraphProperties props, Border border, int side)
	{
		switch (side)
		{
			case 0:
				props.setAttr(1370, border);
				break;
			case 1:
				props.setAttr(1360, border);
				break;
			case 2:
				props.setAttr(1380, border);
				break;
			case 3:
				props.setAttr(1350, border);
				break;
			default:
				break;
		}
	}

	private static void applyPadding(ShapeStyles style, ParagraphProperties props, BorderStyle borderStyle, int side)
	{
		Border border = null;
		String cssPropertyName = null;

		switch (side)
		{
			case 0:
				border = props.getBottomBorder();
				cssPropertyName = "padding-bottom";
				break;
			case 1:
				border = props.getLeftBorder();
				cssPropertyName = "padding-left";
				break;
			case 2:
				border = props.getRightBorder();
				cssPropertyName = "padding-right";
				break;
			case 3:
				border = props.getTopBorder();
				cssPropertyName = "padding-top";
				break;
			default:
				return;
		}

		// An empty border is replaced by a new one stored on the side, so the setters below do not
		// change the shared EMPTY instance.
		if (Border.EMPTY.equals(border))
		{
			border = new Border();
			setBorderSide(props, border, side);
		}

		border.setLineStyleRaw(borderStyle.getLineStyle());
		border.setInternalColor(borderStyle.getColor());
		border.setLineWidthRaw(roundBorderWidth(borderStyle.getLineWidth()));
		// Padding only applies to borders that have a line style
		if (border.getLineStyle() != 0)
		{
			StyleProperty padding = style.getProperty(cssPropertyName);
			if (padding == null)
			{
				return;
			}

			StyleValue tempVar = padding.getStyleValue();
			if (tempVar.getValueItem().getValueType() == 4)
			{
				// Padding is set only for length values; other value types are ignored.
				border.setDistanceFromText((int)Math.round(((PageDimension)tempVar.getValueItem()).convertTo(4)));
			}
		}
	}

	private static void applyMargins(ShapeStyles style, ParagraphProperties props)
	{
		applyMargin(style, "margin-left", 1592, props);
		applyMargin(style, "margin-right", 1593, props);
		applyMargin(style, "margin-top", 1594, props);
		applyMargin(style, "margin-bottom", 1595, props);
	}

	private static void applyMargin(ShapeStyles style, String cssProperty, int winwordProperty, ParagraphProperties props)
	{
		double marginTwips = 0;
		String autoStr = style.getRawValue(cssProperty);
		if ("auto".equals(autoStr))
		{
			// Auto margins mean zero margins
			marginTwips = 0;
		}
		else
		{
			double sizePoints = style.getLengthPoints(cssProperty);
			if (FloatUtil.isNaN(sizePoints))
			{
				// A size without a fixed length (e.g. a percentage) is parsed from the style
				// and capped at a plausible value.
				sizePoints = style.getPercentLength(cssProperty);
				// Non-absolute margins are used as-is, without conversion to twips, and capped at
				// 500.
				marginTwips = Math.min(500, sizePoints);
			}
			else
			{
				marginTwips = NodeUtils.toTwips(sizePoints);
			}
		}

		if (!FloatUtil.isNaN(marginTwips))
		{
			boolean canApplyNegative = !"margin-top".equals(cssProperty) && !"margin-bottom".equals(cssProperty);
			// Negative margins are only applied to the left and right sides.
			if (!FloatUtil.isGreaterOrEqual(marginTwips, 0) && !canApplyNegative)
			{
				return;
			}

			// Clamp the margin if it is too large; top and bottom margins are clamped to a smaller amount.
			int clampMarginTwips = !"margin-left".equals(cssProperty) && !"margin-right".equals(cssProperty) ? 18928 : 21600;

			props.setAttr(winwordProperty, Integer.valueOf(Math.min(clampMarginTwips, FloatUtil.roundToInt(marginTwips))));
		}
	}

	/**
	 * "body" maps to type 2, "blockquote" to type 1, and every other tag to type 0.
	 */
	private static int mapTagToType(String tagName)
	{
		switch (topLevelTags.indexOf(tagName))
		{
			case 0:
				return 2;
			case 1:
				return 1;
			default:
				return 0;
		}
	}

	/**
	 * Border element Width attribute only accepts values granularity by eighth of a point.
	 */
	private static double roundBorderWidth(double points)
	{
		int wordPoints = NodeUtils.toEighthPoints(points);
		if (wordPoints <= borderWidths[0])
		{
			// Round it up to the lowest available border
			return borderWidths[0] / 8.0;
		}

		// Picks the lower width while the value is below the midpoint of two neighbours. With 10
		// eighths, the midpoint of 8 and 12 is 10, which is not below it, so the value rounds up
		// to 12, i.e. 1.5pt. Values of 42 or more give 6pt.
		for (int i = 0; i < borderWidths.length - 1; ++i)
		{
			// Find a border using rounding-up-to-nearest technique
			if (wordPoints < (borderWidths[i] + borderWidths[i + 1]) / 2)
			{
				return borderWidths[i] / 8.0;
			}
		}
		return borderWidths[borderWidths.length - 1] / 8.0;
	}

	private void pushList(ListDefinition list, ListShading listShading)
	{
		listStack.push(list);
		shadingStack.push(listShading);
	}

	private ListDefinition popList()
	{
		ListDefinition list = listStack.pop();
		shadingStack.pop();
		return list;
	}
}
