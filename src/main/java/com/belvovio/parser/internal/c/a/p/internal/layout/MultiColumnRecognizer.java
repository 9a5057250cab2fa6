/*
 * Finds runs of sections on a page whose columns look like evenly sized text columns, and marks
 * those runs with continuous section breaks. recognizeMultiColumns walks the page's section list
 * and tests each entry with isMultiColumn, which applies isAlignedColumn to each adjacent column
 * pair. At the start and end of a run, insertColumnBlock inserts a break into the same list at the
 * tracked position. Multi-column sections record their column count and spacing before being
 * split.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.SectionInfo;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.table.TableRebuilder;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.util.Log;

public class MultiColumnRecognizer extends ObjectBase
{
	public MultiColumnRecognizer(Context context)
	{
	}

	public MultiColumnRecognizer()
	{
		initialize(this);
	}

	protected static void initialize(MultiColumnRecognizer instance)
	{
	}

	public static void recognizeMultiColumns(PageContainer page)
	{
	    Log.start("---- recognize multi-columns ");
		// position counts visited entries plus inserted breaks, and is where the next break is
		// inserted.
		int position = 0;
		TextSection previousSection = null;
		boolean inColumns = false;
	    
		ItemList<TextSection> sections = page.styles.macroBlockEncoder;
		// The list grows while iterating, so it is walked by index
		for (int sectionIndex = 0; sectionIndex < sections.count; sectionIndex++)
		{
			TextSection section = sections.get(sectionIndex);
			// Existing section marks are counted but never tested.
			if (section.isSectionMark())
			{
				position += 1;
				continue;
			}
			if (!isMultiColumn(section))
			{
				// Leaving a run inserts a break that uses the last multi-column section's count
				// and spacing.
				if (inColumns)
				{
					insertColumnBlock(page, previousSection, position);
					position += 1;
					inColumns = false;
				}
				previousSection = section;
				position += 1;
				continue;
			}
			// Entering a run inserts a break that uses the preceding section's values. A run that
			// starts at the first section gets no opening break.
			if (!inColumns && previousSection != null)
			{
				insertColumnBlock(page, previousSection, position);
				position += 1;
				inColumns = true;
			}
			section.textColumnCount = section.columns.count;
			// Spacing is the second column's right edge minus the first column's left edge.
			// Columns at 0–200 and 220–420 give 420.
			section.spaceBetweenColumns = section.columns.get(1).right - section.columns.get(0).left;
			TableRebuilder.splitColumns(section);
			previousSection = section;
			position += 1;
		}
		// The page's column count comes from the last section visited.
		page.sectionColumnCount = previousSection.textColumnCount;

		Log.stop();
	}

	/**
	 * There are three tests. First, the previous width times the column count must reach 70% of
	 * the section width: with a width of 600, two columns of 200 give 400, which is below 420, so
	 * the result is false. Second, the widths must be nearly equal within 10. Third, no marker may
	 * overlap the span from the previous left edge to this right edge over the vertical range the
	 * two columns share.
	 */
	public static boolean isAlignedColumn(TextSection section, ColumnBounds column, ColumnBounds previousColumn)
	{
		if (previousColumn.width * section.columns.count < section.parent.getSectionInfo().width * 0.7d)
		{
			return false;
		}
		if (DecimalFormatter.isNearlyEqual(previousColumn.width, column.width, 10.0d) == false)
		{
			return false;
		}
		return section.parent.markers.overlaps(previousColumn.left, column.right, Math.max(previousColumn.top, column.top), Math.min(previousColumn.bottom, column.bottom)) == false;
	}

	public static boolean isMultiColumn(TextSection section)
	{
		// Paragraphs and single-column sections are never multi-column. Otherwise every adjacent
		// pair of columns must pass isAlignedColumn.
		if (section.isParagraph() || section.columns.count == 1)
		{
			return false;
		}
		boolean first = true;
		ColumnBounds previousColumn = null;
		for (int columnIndex = 0; columnIndex < section.columns.count; columnIndex++)
		{
			ColumnBounds column = section.columns.get(columnIndex);
			if (first)
			{
				first = false;
			}
			else
			{
				if (!isAlignedColumn(section, column, previousColumn))
				{
					return false;
				}
			}
			previousColumn = column;
		}
		return true;
	}

	/**
	 * Marks the page's section info as continuous, copies the spacing from the given section,
	 * inserts a break carrying that section info at the given index, and returns the section info.
	 */
	public static SectionInfo insertColumnBlock(PageContainer page, TextSection section, int position)
	{
		page.sectionColumnCount = section.textColumnCount;
		SectionInfo sectionInfo = page.getSection();
		sectionInfo.isContinuous = true;
		sectionInfo.spaceBetweenColumns = section.spaceBetweenColumns;
		TextSection sectionBreak = new TextSection(page.styles);
		sectionBreak.sectionMark = sectionInfo;
		page.styles.macroBlockEncoder.insert(position, sectionBreak);
		return sectionInfo;
	}
}
