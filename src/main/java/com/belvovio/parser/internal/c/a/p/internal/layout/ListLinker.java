/*
 * Detects page-number labels in table cells and keeps them only where no other column block has a
 * matching cell. linkLists first calls hasListStructure, which scans every cell, records the
 * document's decimal and digit-grouping symbols on the StyleSheet, and reports whether they were
 * consistent. linkBlocks then gives cells a NumberFormat through tryParseLabel. When the sheet has
 * more than one page, it also collects cells whose integer value equals their block's page number
 * into that block's cells list. Finally, it prunes those cells against every other block with
 * removeDuplicateLabels.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.IntegerFormatter;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.model.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.layout.table.NumberFormat;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.text.TextChecks;

public class ListLinker extends ObjectBase
{
	public ListLinker(Context context)
	{
	}

	public ListLinker()
	{
		initialize(this);
	}

	protected static void initialize(ListLinker thisInstance)
	{
	}

	/**
	 * Reads the number formats of all table cells; full formats are parsed
	 * only when the document uses consistent number symbols.
	 */
	public static void linkLists(StyleSheet styleSheet)
	{
		// The scan result only decides whether tryParseLabel may build full number formats; cells
		// whose text passes TextChecks.isLabel get an integer format either way.
		if (hasListStructure(styleSheet))
			linkBlocks(styleSheet, true);
		else
			linkBlocks(styleSheet, false);
	}

	public static void applyListLabel(TableCell cell, ColumnBlock block)
	{
		// Only integer formats are compared, as text, against the block's page number formatted by
		// IntegerFormatter; for example on page 3 a cell whose format value equals the formatted 3
		// is added, while a float format is ignored.
		if (cell.format != null && cell.format.isInteger
			&& Convert.stringEquals(cell.format.value,
				IntegerFormatter.format(Integer.valueOf(block.getPage().getPageNumber()))))
			block.cells.add(cell);
	}

	public static void removeDuplicateLabels(ColumnBlock block1, ColumnBlock block2)
	{
		int itemCount = 0;
		ItemList cells1 = block1.cells;
		for (int index1 = 0; index1 < cells1.count; index1++)
		{
			TableCell c1 = (TableCell) cells1.get(index1);
			// The count is reset for each c1 and only serves as a flag for whether c1 matches any
			// cell of block2.
			itemCount = 0;
			ItemList cells2 = block2.cells;
			for (int index2 = 0; index2 < cells2.count; index2++)
			{
				TableCell c2 = (TableCell) cells2.get(index2);
				if (c1.matchesCell((LayoutItem) c2))
					itemCount++;
			}

			// Cells of the first block that match anything in the second are removed from the
			// first block's cells.
			if (itemCount != 0)
			{
				cells1.remove(c1);
				// Stepping the index back keeps the cell that shifted into this slot after the
				// removal from being skipped.
				index1--;
			}
		}
	}

	public static boolean hasListStructure(StyleSheet styleSheet)
	{
		// Walks every cell of every section of every block. The symbols found are written to the
		// StyleSheet as a side effect and stay there even when false is returned; symbols already
		// set before the call are compared rather than replaced.
		ItemList layouts = styleSheet.getLayouts();
		for (int blockIndex = 0; blockIndex < layouts.count; blockIndex++)
		{
			ColumnBlock block = (ColumnBlock) layouts.get(blockIndex);
			ItemList sections = block.sections;
			for (int tableIndex = 0; tableIndex < sections.count; tableIndex++)
			{
				TextSection table = (TextSection) sections.get(tableIndex);
				ItemList rows = table.rows;
				for (int rowIndex = 0; rowIndex < rows.count; rowIndex++)
				{
					TableRow row = (TableRow) rows.get(rowIndex);
					ItemList cells = row.getCells();
					for (int cellIndex = 0; cellIndex < cells.count; cellIndex++)
					{
						TableCell cell = (TableCell) cells.get(cellIndex);
						NumberFormat format = NumberFormat.parse(cell.getText());
						if (format != null)
						{
							if (styleSheet.recognizedDecimalSymbol == null)
							{
								// The first parsed format fixes the decimal symbol only when the
								// cell below is not skipped text; otherwise this cell is passed
								// over entirely, including its grouping symbol.
								if (cell.cellOnBottom != null && TextChecks.isSkippedText(cell.cellOnBottom.getText()))
									continue;
								styleSheet.recognizedDecimalSymbol = format.decimalSymbol;
							}
							else if (!Convert.stringEquals(styleSheet.recognizedDecimalSymbol, format.decimalSymbol))
								return false;

							// A grouping symbol is optional per format; only two differing
							// non-null grouping symbols make the structure inconsistent, as two
							// differing decimal symbols do above.
							if (format.digitGroupingSymbol != null)
								if (styleSheet.recognizedDigitGroupingSymbol == null)
								{
									styleSheet.recognizedDigitGroupingSymbol = format.digitGroupingSymbol;
								}
								else if (!Convert.stringEquals(styleSheet.recognizedDigitGroupingSymbol, format.digitGroupingSymbol))
									return false;
						}
					}
				}
			}
		}
		// With no parsable number anywhere there is no decimal symbol, so the structure counts as
		// absent.
		if (styleSheet.recognizedDecimalSymbol == null)
			return false;
		return true;
	}

	public static void tryParseLabel(TableCell cell, String decimalSymbol,
		String digitGroupingSymbol, boolean assignPageIdsFromPages)
	{
		// Only a non-empty cell with exactly one paragraph holding exactly one run is considered;
		// any other cell keeps its current format.
		if (cell.isEmpty)
			return;

		if (cell.paragraphs.count != 1)
			return;

		if (cell.paragraphs.get(0).runs.count != 1)
			return;

		String text = ((String) cell.paragraphs.get(0).runs.get(0).getValue()).trim();

		// Label text gets a default integer format holding the trimmed text, without consulting
		// the recognized symbols.
		if (TextChecks.isLabel(text))
		{
			cell.format = new NumberFormat();
			cell.format.isInteger = true;
			cell.format.isDefault = true;
			cell.format.value = text;
		}
		else if (assignPageIdsFromPages)
		{
			NumberFormat format = NumberFormat.buildFormat(text,
				decimalSymbol, digitGroupingSymbol);

			// A built format is kept only if it is float or integer; null or any other kind leaves
			// the cell unchanged.
			if (format != null && (format.isFloat || format.isInteger))
				cell.format = format;
		}
	}

	public static void linkBlocks(StyleSheet styleSheet, boolean assignPageIdsFromPages)
	{
		// Page-number collection runs only when the style sheet has more than one page.
		boolean multiplePages = styleSheet.pages.count > 1;
		ItemList layouts = styleSheet.getLayouts();
		for (int columnIndex = 0; columnIndex < layouts.count; columnIndex++)
		{
			ColumnBlock column = (ColumnBlock) layouts.get(columnIndex);
			ItemList rows = column.rows;
			for (int rowIndex = 0; rowIndex < rows.count; rowIndex++)
			{
				TableRow row = (TableRow) rows.get(rowIndex);
				ItemList cells = row.getCells();
				for (int cellIndex = 0; cellIndex < cells.count; cellIndex++)
				{
					TableCell cell = (TableCell) cells.get(cellIndex);
					tryParseLabel(cell, styleSheet.recognizedDecimalSymbol,
						styleSheet.recognizedDigitGroupingSymbol, assignPageIdsFromPages);
					if (multiplePages)
						applyListLabel(cell, column);
				}
			}

			// After this column's cells are parsed, its collected cells are pruned against every
			// other column's collected cells, so it keeps only those matching none of them at this
			// point.
			ItemList otherLayouts = styleSheet.getLayouts();
			for (int otherIndex = 0; otherIndex < otherLayouts.count; otherIndex++)
			{
				ColumnBlock otherColumn = (ColumnBlock) otherLayouts.get(otherIndex);
				if (otherColumn != column)
					removeDuplicateLabels(column, otherColumn);
			}
		}
	}
}
