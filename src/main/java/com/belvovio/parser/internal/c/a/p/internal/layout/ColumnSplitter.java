/*
 * Builds the layout for a range of extracted pages into a shared style sheet, one column block per
 * group of pages, and then finishes the sheet. buildLayout wraps each page in range in a container
 * and passes it to appendPageLayout. That method either starts a new block or folds the page's
 * rows, columns and markers into the last block. When a page's section differs from the current
 * one, linkBlock ends the earlier section on the previous page. After the loop, formats without
 * column support get merged cells and a closing section mark, other formats get list linking, and
 * every format then gets formatting applied.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.SectionInfo;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.core.document.LayoutOptions;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.table.CellMerger;
import com.belvovio.parser.internal.xaml.path.PageText;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;

public class ColumnSplitter extends ObjectBase
{
	public static double factor = 1.24d;

	public ColumnSplitter(Context context)
	{
	}

	public ColumnSplitter()
	{
		initialize(this);
	}

	protected static void initialize(ColumnSplitter instance)
	{
	}

	/**
	 * pageNumber is 1-based and counts skipped entries too. With startIndex 3, the first two
	 * entries are skipped and the third becomes page 3. An endIndex of -1 means no upper bound.
	 */
	public static void buildLayout(ItemList<PageText> pages, LayoutOptions options, StyleSheet styleSheet)
	{
		boolean columnsSupported = supportsColumns(options.format);
		SectionInfo section = null;
		PageContainer previousPage = null;
		int pageNumber = 1;
		for (int pageIndex = 0; pageIndex < pages.count; pageIndex++)
		{
			PageText pageText = pages.get(pageIndex);
			if (pageNumber < options.startIndex)
			{
				pageNumber += 1;
				continue;
			}
			if (options.endIndex != -1 && pageNumber > options.endIndex)
			{
				break;
			}

			// Creating bean for page
			PageContainer page = new PageContainer(pageText, pageNumber, styleSheet);

			page.setFirstPage(pageNumber == options.startIndex);
			// The last-page flag is set either at the end of the list or at the end of the
			// requested range.
			page.setLastPage(pageNumber == pages.count || pageNumber == options.endIndex);

			// Splitting page into columns
			appendPageLayout(page, options, columnsSupported, styleSheet);

			// The section is captured on the first page in range; on any later page section is
			// already non-null before matches is called.
			if (previousPage == null)
			{
				section = page.getSection();
			}
			else
			{
				if (!section.matches(page))
				{
					// The break carries the old section and is attached to the previous page, and
					// the new page's section becomes the current one.
					section = linkBlock(page, previousPage, section);
				}
			}
			pageNumber += 1;
			appendCommonPrefix(page, previousPage);
			previousPage = page;
		}
		// In the branch without column support, cells are merged before the closing section mark
		// is appended. Formatting runs last in both branches.
		if (!columnsSupported)
		{
			CellMerger.mergeCells(styleSheet);
			markPageEnd(styleSheet);
		}
		else
		{
			ListLinker.link(styleSheet);
		}
		TextLayoutFormatter.applyFormattingToAll(styleSheet);
	}

	/**
	 * Tops must be equal within a tolerance of 1 and the texts must be the same value. Texts are
	 * only compared when the tops pass.
	 */
	public static boolean fragmentsMatch(TextFragment2 first, TextFragment2 second)
	{
		return DecimalFormatter.isEqualWithin(first.top, second.top, Integer.valueOf(1)) ? Convert2.sameValue(first.getText(), second.getText()) : false;
	}

	/**
	 * Compares fragments position by position with the previous page and stops at the first
	 * mismatch. Positions past the end of the previous page's list are skipped rather than ending
	 * the loop. The first page in range returns at once.
	 */
	public static void appendCommonPrefix(PageContainer page, PageContainer previousPage)
	{
		if (previousPage == null)
		{
			return;
		}
		String prefix = "";
		int matchedCount = 0;
		ItemList<TextFragment2> fragments = page.getFragments();
		for (int index = 0; index < fragments.count; index++)
		{
			if (previousPage.getFragments().count <= index)
			{
				continue;
			}
			if (!fragmentsMatch(page.getFragments().get(index), previousPage.getFragments().get(index)))
			{
				break;
			}
			prefix += page.getFragments().get(index).getText();
			matchedCount += 1;
		}
		boolean	hasCommonPrefix = matchedCount > 0;
	}

	public static SectionInfo linkBlock(PageContainer page, PageContainer previousPage, SectionInfo section)
	{
		// The break is built in the previous page's styles, so it closes the section that page
		// belonged to.
		TextSection sectionBreak = new TextSection(previousPage.styles);
		sectionBreak.sectionMark = section;
		previousPage.styles.macroBlockEncoder.add(sectionBreak);
		return page.getSection();
	}

	/**
	 * Requires at least one block in the layouts list. The last block gets a section mark whose
	 * section info is flagged as the last section.
	 */
	public static void markPageEnd(StyleSheet styleSheet)
	{
		TextSection pageEnd = new TextSection(styleSheet.getLayouts().get(styleSheet.getLayouts().count - 1));
		pageEnd.sectionMark = styleSheet.getLayouts().get(styleSheet.getLayouts().count - 1).getSectionInfo();
		pageEnd.sectionMark.isLastSection = true;
		styleSheet.getLayouts().get(styleSheet.getLayouts().count - 1).macroBlockEncoder.add(pageEnd);
	}

	public static boolean supportsColumns(DocumentFormat format)
	{
		// Returns false for DOCX, HTML and CSV, and true for every other format.
		return format == DocumentFormat.DOCX || format == DocumentFormat.HTML || format == DocumentFormat.CSV ? false : true;
	}

	public static void appendPageLayout(PageContainer page, LayoutOptions options, boolean columnsSupported, StyleSheet styleSheet)
	{
		styleSheet.pages.add(page);
		ColumnBlock block = ColumnFactory.createColumnBlock(page, columnsSupported, options.format);
		// rowCounts already includes the new block's rows when the limits are checked. For
		// example, with XMLSpreadSheet2003 and a running total of 65535, the page starts a new
		// block instead of merging. A page span of 1 also always starts a new block.
		styleSheet.rowCounts += block.rows.count;
		int rowOffset = 0;
		// Merge into the previous block unless the spreadsheet row limit of the target format is reached
		if (page.getPageSpan() != 1 && options.allowMerge && (styleSheet.rowCounts < 65535 || options.format != DocumentFormat.XMLSpreadSheet2003) && (styleSheet.rowCounts < 1048575 || (options.format != DocumentFormat.XLSX && options.format != DocumentFormat.XLSM)))
		{
			ColumnBlock lastBlock = styleSheet.getLayouts().get(styleSheet.getLayouts().count - 1);
			// Appended rows are shifted past the rows already in the last block. If the last block
			// has 10 rows, a row with offset 2 becomes 12.
			rowOffset += lastBlock.rows.count;
			for (int rowIndex = 0; rowIndex < block.rows.count; rowIndex++)
			{
				TableRow row = block.rows.get(rowIndex);
				lastBlock.rows.add(row);
				row.parent = lastBlock;
				row.rowOffset += rowOffset;
			}
			// Columns beyond the last block's count are appended as they are.
			if (block.columns.count > lastBlock.columns.count)
			{
				for (int extraIndex = lastBlock.columns.count; extraIndex < block.columns.count; ++extraIndex)
				{
					lastBlock.columns.add(block.columns.get(extraIndex));
				}
			}
			// Each shared column position keeps the larger maxWidth and the larger width. For
			// example, widths 50 and 70 give 70.
			int columnIndex = 0;
			for (int position = 0; position < lastBlock.columns.count; position++)
			{
				ColumnBounds column = lastBlock.columns.get(position);
				if (block.columns.count > columnIndex)
				{
					column.maxWidth = Math.max(column.maxWidth, block.columns.get(columnIndex).maxWidth);
					column.width = Math.max(column.width, block.columns.get(columnIndex).width);
				}
				columnIndex += 1;
			}
			ItemList primaryMarkers = block.markers.getPrimary();
			for (int markerIndex = 0; markerIndex < primaryMarkers.count; markerIndex++)
			{
				Object marker = primaryMarkers.get(markerIndex);
				lastBlock.markers.getPrimary().add(marker);
			}
			ItemList secondaryMarkers = block.markers.getSecondary();
			for (int markerIndex = 0; markerIndex < secondaryMarkers.count; markerIndex++)
			{
				Object marker = secondaryMarkers.get(markerIndex);
				lastBlock.markers.getSecondary().add(marker);
			}
		}
		else
		{
			// A new block resets the running total to its own rows, so the row limits apply per
			// block.
			rowOffset = 0;
			styleSheet.getLayouts().add(block);
			styleSheet.rowCounts = block.rows.count;
		}
	}
}
