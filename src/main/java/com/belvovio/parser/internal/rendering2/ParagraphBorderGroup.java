/*
 * Collects the paragraphs and at most one table that share a border state, and then applies group
 * borders to them. Groups form a chain through parentGroup. addNode hands a node to the nearest
 * group whose state has group borders, and apply must run after the nodes are added. apply chooses
 * one of three paths: a table path that adds the group's borders to every row, a single-paragraph
 * path that also passes the paragraph up to the parent group, or a multi-paragraph path. The
 * multi-paragraph path merges borders only when all paragraphs are adjacent, in the same list
 * level and have matching border positions.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class ParagraphBorderGroup
{
	private ParagraphBorderGroup parentGroup;
	private BorderEntryFormat borderState;
	private ArrayList<GroupEntry> entries;

	/**
	 * The first table added is kept. A later table with a different style only sets mixedTables
	 * and never replaces it.
	 */
	private Table table;
	private BorderEntryFormat tableState;
	private boolean mixedTables;

	ParagraphBorderGroup(ParagraphBorderGroup parentGroup, BorderEntryFormat borderState)
	{
		this.parentGroup = parentGroup;
		this.borderState = borderState;
		this.entries = new ArrayList<GroupEntry>();
	}

	/**
	 * Adds a paragraph or table with the specified border state to the nearest group
	 * in the hierarchy that is set to display group borders.
	 */
	final void addNode(CompositeNode node, BorderEntryFormat borderState)
	{
		ParagraphBorderGroup target = this;
		// Groups without group borders are skipped upward. If no ancestor has them, the node is
		// dropped. Nodes that are neither a Paragraph nor a Table are also ignored.
		while (target != null && !target.borderState.hasGroupBorders())
			target = target.parentGroup;
		if (target == null)
			return;

		Paragraph paragraph = NodeUtils.<Paragraph>castNode(node, Paragraph.class);
		if (paragraph != null)
		{
			target.addParagraph(paragraph, borderState);
			return;
		}

		Table table = NodeUtils.<Table>castNode(node, Table.class);
		if (table != null)
		{
			target.addTable(table, borderState);
			return;
		}
	}

	final void apply() throws Exception
	{
		if (!borderState.hasGroupBorders())
			return;
		if (table == null && entries.size() == 0)
			return;

		// A single table is handled only while no other-styled table was seen. With mixed tables,
		// the paragraphs gathered before the first table decide the path.
		if (table != null && !mixedTables)
			applyTableBorders();
		else if (entries.size() == 1)
			applySingleParagraph();
		else if (entries.size() > 1)
			applyParagraphGroup();
	}

	private void addParagraph(Paragraph paragraph, BorderEntryFormat format)
	{
		// Once a table is recorded, paragraphs are no longer collected.
		if (this.table != null)
			return;

		GroupEntry entry = new GroupEntry(paragraph, format);
		int index;

		// The match is by reference. A paragraph added again loses its old entry and moves to the
		// end with its newest format.
		for (index = 0; index < entries.size() && (entries.get(index)).paragraph != entry.paragraph; index++);
		if (index < entries.size())
			entries.remove(index);

		ListHelper.<GroupEntry>add(entries, entry);
	}

	private void addTable(Table table, BorderEntryFormat tableState)
	{
		if (this.table == null)
		{
			this.table = table;
			this.tableState = tableState;
		}
		else if (
			!mixedTables &&
			(!table.hasSameStyle(this.table)))
		{
			mixedTables = true;
		}
	}

	private void applyTableBorders() throws Exception
	{
		// Row borders are added only when this state is visible and the table is exactly 100
		// percent wide. The first paragraph must also not be in a floating frame, and the table's
		// own state must be invisible.
		if (!borderState.isVisible())
			return;
		else if (!table.getPreferredWidth().equals(PreferredWidth.fromPercent(100)))
			return;
		else if (!(entries.size() > 0 && this.getParagraph(0).getFloatingFrame() != null))
		{
			if (!tableState.isVisible())
			{
				for (int rowIndex = 0; rowIndex < table.getRows().getCount(); rowIndex++)
				{
					Row row = table.getRows().get(rowIndex);
					borderState.addBorders(row.getRowFormat().getBorders());
				}
			}
		}
	}

	private void applySingleParagraph() throws Exception
	{
		BorderEntryFormat format;
		Paragraph paragraph = this.getParagraph(0);

		// The group borders are taken over only when the paragraph's own format is invisible, and
		// either the paragraph has child nodes from getChildNodes(0, false) or no mixed tables
		// were seen.
		if (!(format = this.getFormat(0)).isVisible() &&
			(paragraph.getChildNodes(0, false).getCount() > 0 || !mixedTables))
		{
			borderState.addBorders(paragraph.getParagraphFormat().getBorders());
			borderState.updateBorders(paragraph.getParagraphFormat().getBorders());
		}

		// The paragraph is handed up together with this group's state, so an outer group can
		// include it.
		if (parentGroup != null)
			parentGroup.addNode(paragraph, borderState);
	}

	private void applyParagraphGroup() throws Exception
	{
		if (!borderState.isVisible())
			return;

		BorderEntryFormat format;
		Paragraph paragraph = this.getParagraph(0);
		format = this.getFormat(0);
		BorderEntryFormat lastFormat = this.getFormat(entries.size() - 1);

		boolean joinParagraphBorders = true;
		boolean lineIsVisible = format.line.isVisible();
		BorderLineFormat lineFormat = null;
		double topPos = format.top.getPosition();
		double bottomPos = lastFormat.line.getPosition();
		double linePos = lineIsVisible ? format.line.getPosition() - topPos : format.line.getPosition();
		if (lineIsVisible)
			lineFormat = format.line;

		// Each paragraph must be directly followed by the next entry; any gap stops the join.
		for (int entryIndex = 0; entryIndex < entries.size(); entryIndex++)
		{
			if (entryIndex == entries.size() - 1 || this.getParagraph(entryIndex).getNextParagraph() == this.getParagraph(entryIndex + 1))
				continue;
			joinParagraphBorders = false;
			break;
		}
		if (!joinParagraphBorders)
			return;

		for (int entryIndex = 1; entryIndex < entries.size(); entryIndex++)
		{
			Paragraph current = this.getParagraph(entryIndex);
			if (current.getListFormat().getListId() != paragraph.getListFormat().getListId() ||
				current.getListFormat().getLevelIndex() != paragraph.getListFormat().getLevelIndex())
			{
				joinParagraphBorders = false;
				break;
			}
		}
		if (!joinParagraphBorders)
			return;

		for (int entryIndex = 0; entryIndex < entries.size(); entryIndex++)
		{
			format = this.getFormat(entryIndex);
			if (format.top.isVisible() || format.left.isVisible() || format.right.isVisible())
			{
				joinParagraphBorders = false;
				break;
			}
			if (entryIndex != 0)
			{
				if (entryIndex != entries.size() - 1 && lineIsVisible &&
					(!format.line.isVisible() || lineFormat.getLineStyle() != format.line.getLineStyle()))
				{
					joinParagraphBorders = false;
					break;
				}
				double currentTopPos = format.top.getPosition();
				double currentLinePos = format.line.getPosition();
				if (entryIndex == entries.size() - 1)
				{
					if (lineIsVisible && !FloatUtil.almostEquals(currentTopPos, topPos))
						joinParagraphBorders = false;
					if (!FloatUtil.almostEquals(currentLinePos, bottomPos))
						joinParagraphBorders = false;
				}
				else
				{
					if (!lineIsVisible)
					{
						if (!FloatUtil.almostEquals(currentLinePos, linePos))
							joinParagraphBorders = false;
					}
					else
					{
						if (!FloatUtil.almostEquals(currentTopPos, topPos))
							joinParagraphBorders = false;
						if (!FloatUtil.almostEquals(currentLinePos, linePos + topPos))
							joinParagraphBorders = false;
					}
				}
				if (!joinParagraphBorders)
					break;
			}
		}
		if (!joinParagraphBorders)
			return;

		// Every paragraph gets the shared top and bottom positions, plus a copy of the first
		// entry's line as its horizontal border when that line is visible.
		for (int entryIndex = 0; entryIndex < entries.size(); entryIndex++)
		{
			Paragraph current = this.getParagraph(entryIndex);
			ParagraphFormat currentFormat = current.getParagraphFormat();

			if (lineIsVisible)
			{
				lineFormat.copyTo(currentFormat.getBorders().getHorizontal());
				currentFormat.getBorders().getHorizontal().setPosition(topPos);
			}

			borderState.addBorders(currentFormat.getBorders());
			currentFormat.getBorders().getTop().setPosition(topPos);
			currentFormat.getBorders().getBottom().setPosition(bottomPos);
		}
	}

	private Paragraph getParagraph(int index)
	{
		return entries.get(index).paragraph;
	}

	private BorderEntryFormat getFormat(int index)
	{
		return entries.get(index).format;
	}

}
