/*
 * Writes one table into the WriterContext's shared builder, as HTML tags when
 * context.useHtmlTables() is set and as pipe-delimited Markdown rows otherwise. A caller is
 * expected to call beginTable, then for each row beginRow, then beginCell, addBlock and endCell
 * per cell, then endRow, and finally endTable. Cell content is queued by addBlock and written when
 * the cell ends or around a nested table. startNestedTable closes the current Markdown row and
 * returns a fresh writer for the inner table, and finishNestedTable reopens the outer row
 * afterwards.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.Iterator;
import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.rendering2.internal.StringBuilderUtil;

final class TableWriter2
{
	private Table table;
	private WriterContext context;
	/**
	 * Content of the current cell, held back so several blocks can be wrapped in <p> tags; emptied
	 * by every flush.
	 */
	private ArrayList<ContentBlock> pendingBlocks = new ArrayList<ContentBlock>();
	private Cell currentCell;
	/**
	 * Cell that held the most recent nested table; once set, getFirstRow returns that cell's row
	 * instead of the table's first row.
	 */
	private Cell lastCell;
	/**
	 * -1 means not yet computed; getColumnCount fills it once and then reuses it.
	 */
	private int columnCount = -1;
	
	TableWriter2(Table table, WriterContext context)
	{
		this.context = context;
		this.table = table;
	}	
	
	final void beginTable()
	{
		// A table that is not its parent's first child is set apart from the preceding content by
		// a paragraph break.
		if ( !table.isFirstChild() )
			StringBuilderUtil.append(this.context.getBuilder(), getParagraphBreak());

		if (this.context.useHtmlTables())
			StringBuilderUtil.append(this.context.getBuilder(), "<table>");
	}

	final void endTable()
	{
		if (this.context.useHtmlTables())
		{
			StringBuilderUtil.append(this.context.getBuilder(), "</table>");
			StringBuilderUtil.append(this.context.getBuilder(), getParagraphBreak());
		}
	}

	final TableWriter2 startNestedTable(Table table) throws Exception
	{
		flushPendingBlocks();

		// Closes the current Markdown row before the inner table: with 4 columns and the current
		// cell at index 1, three '|' are added. Max(0) keeps the count from going negative.
		StringBuilderUtil.appendRepeated(this.context.getBuilder(), '|', Math.max(0, getColumnCount() - getCurrentCell().getColumnIndex()));
		StringBuilderUtil.append(this.context.getBuilder(), getParagraphBreak());

		// A header row still needs its alignment row, because endRow will not be reached before
		// the inner table's text.
		if (getCurrentCell().getParentRow() == getFirstRow())
		{
			writeAlignmentRow(getFirstRow());
			StringBuilderUtil.append(this.context.getBuilder(), getParagraphBreak());
		}

		StringBuilderUtil.append(this.context.getBuilder(), getParagraphBreak());

		// Remembered so that finishNestedTable knows how many columns to reopen.
		lastCell = getCurrentCell();
		return new TableWriter2(table, this.context);
	}

	final void finishNestedTable() throws Exception
	{
		StringBuilderUtil.append(this.context.getBuilder(), getParagraphBreak());
		// Reopens the outer row up to the interrupted cell: a cell at index 2 gives "|||".
		StringBuilderUtil.appendRepeated(this.context.getBuilder(), '|', lastCell.getColumnIndex() + 1);

		flushPendingBlocks();
	}

	final void beginRow()
	{
		if (this.context.useHtmlTables())
			StringBuilderUtil.append(this.context.getBuilder(), "<tr>");
	}

	final void endRow(Row row)
	{
		if (this.context.useHtmlTables())
		{
			StringBuilderUtil.append(this.context.getBuilder(), "</tr>");
			StringBuilderUtil.append(this.context.getBuilder(), getParagraphBreak());
		}
		else
		{
			// Every beginCell wrote one leading '|', so this closes the row and pads any missing
			// cells. With 3 columns and the last cell at index 0, "|a" becomes "|a|||". At least
			// one '|' is always written.
			StringBuilderUtil.appendRepeated(this.context.getBuilder(), '|', Math.max(1, getColumnCount() - getCurrentCell().getColumnIndex()));
			StringBuilderUtil.append(this.context.getBuilder(), getParagraphBreak());

			if (row == getFirstRow())
			{
				writeAlignmentRow(row);
				StringBuilderUtil.append(this.context.getBuilder(), getParagraphBreak());
			}
		}
	}

	final void beginCell(Cell cell)
	{
		this.currentCell = cell;

		if (this.context.useHtmlTables())
		{
			// Continuation cells of a merged range produce no tag, because the first cell's
			// colspan or rowspan already covers them.
			if (cell.getCellProperties().isMerged()) return;

			// Cells of the first row become header cells.
			String tag = cell.getParentRow() == getFirstRow() ? "th" : "td";
			String rowspan = "";
			String colspan = "";

			// 1: first cell of a merged range; key 3900 holds an explicit column span
			if (cell.getCellProperties().getHorizontalMerge() == 1 || cell.getCellProperties().get(3900) != null)
				colspan = MessageFormatter.format(" colspan=\"{0}\"", Integer.valueOf(getColspan(cell)));

			if (cell.getCellProperties().getVerticalMerge() == 1)
				rowspan = MessageFormatter.format(" rowspan=\"{0}\"", Integer.valueOf(getRowspan(cell)));

			StringBuilderUtil.append(this.context.getBuilder(), MessageFormatter.format("<{0}{1}{2}{3}>", tag, colspan, rowspan, getValignAttribute()));
		}
		else
		{
			this.context.getBuilder().append('|');
		}
	}


	final void endCell(Cell cell) throws Exception
	{
		flushPendingBlocks();

		if (this.context.useHtmlTables() && !cell.getCellProperties().isMerged())
		{
			String tag = cell.getParentRow() == getFirstRow() ? "th" : "td";
			StringBuilderUtil.appendFormat(this.context.getBuilder(), "</{0}>", new Object[]{tag});
		}
	}

	
	final void addBlock(ContentBlock block)
	{
		ListHelper.add(pendingBlocks, block);
	}	
	
	private void flushPendingBlocks() throws Exception
	{
		for (final ContentBlock block : pendingBlocks)
		{
			if (pendingBlocks.size() > 1)
				StringBuilderUtil.append(this.context.getBuilder(), "<p>");

			block.write();

			if (pendingBlocks.size() > 1)
				StringBuilderUtil.append(this.context.getBuilder(), "</p>");
		}

		pendingBlocks.clear();
	}
	
	// Writes the separator row below the header, with ':' marks for the column alignment.
	private void writeAlignmentRow(Row row)
	{
		// Each column adds " x |" after this leading pipe: alignment 0 gives ":-", 1 gives ":-:",
		// 2 gives "-:", and any other value gives "-".
		this.context.getBuilder().append('|');

		for (int i = 0; i < getColumnCount(); i++)
		{
			this.context.getBuilder().append(' ');

			int align = 0;

			// Columns beyond the row's cell count, or cells without a paragraph, keep the default
			// alignment 0.
			if (i < row.getCells().getCount() && row.getCells().get(i).getFirstParagraph() != null)
				align = getCellAlignment(row.getCells().get(i).getFirstParagraph());

			if (align == 0 || align == 1)
				this.context.getBuilder().append(':');

			this.context.getBuilder().append('-');

			if (align == 2 || align == 1)
				this.context.getBuilder().append(':');

			this.context.getBuilder().append(' ');
			this.context.getBuilder().append('|');
		}
	}
	
	// Maps the table content alignment option to a paragraph alignment (0 left, 1 center, 2 right).
	private int getCellAlignment(Paragraph paragraph)
	{
		// Any option value other than 1, 2 or 3 falls back to the paragraph's own alignment.
		switch (this.context.getOptions().getTableContentAlignment())
		{
			case 1:
				return 0;
			case 2:
				return 1;
			case 3:
				return 2;
			default:
				return paragraph.getParagraphProperties().getAlignment();
		}
	}
	
	private String getValignAttribute()
	{
		// 1: vertically centered, no attribute needed
		if (currentCell.getCellProperties().getVerticalAlignment() == 1)
			return "";

		// Any value other than 0 and 1 is written as bottom.
		return MessageFormatter.format(" valign=\"{0}\"", (currentCell.getCellProperties().getVerticalAlignment() == 0)
												? "top"
												: "bottom");
	}
	
	private static int getColspan(Cell cell)
	{
		int colspan = 1;

		// An explicit span wins over counting merged neighbours.
		if (cell.getCellProperties().get(3900) != null)
			return (Integer)cell.getCellProperties().get(3900);

		// 2: cell merged with the previous one
		for (Cell nextCell = (Cell)cell.getNextNode(); nextCell != null && nextCell.getCellProperties().getHorizontalMerge() == 2; nextCell = (Cell)nextCell.getNextNode())
			colspan++;

		return colspan;
	}

	private static int getRowspan(Cell cell)
	{
		int rowspan = 1;
		int cellIndex = cell.getColumnIndex();

		// Walks down the following rows at the same column index while the cell there has vertical
		// merge value 2. Two such rows below give rowspan 3.
		for (Row nextRow = (Row)cell.getParentRow().getNextNode(); nextRow != null &&  nextRow.getCells().get(cellIndex) != null  && nextRow.getCells().get(cellIndex).getCellProperties().getVerticalMerge() == 2; nextRow = (Row)nextRow.getNextNode())
			rowspan++;

		return rowspan;
	}

	private boolean hasMergedCell()
	{
		Iterator rowIterator = table.getRows().iterator();

		while (rowIterator.hasNext())
		{
			Row row = (Row)rowIterator.next();
			Iterator cellIterator = row.getCells().iterator();

			while (cellIterator.hasNext())
			{
				Cell cell = (Cell)cellIterator.next();

				if (cell.getCellProperties().isMerged()) return true;
			}
		}

		return false;
	}
	
	private int getColumnCount()
	{
		if (columnCount == -1)
		{
			IntList widths;

			// table format key 5103 holds one entry per column
			if ((widths = (IntList)table.getTableFormat().get(5103)) != null)
				columnCount = widths.getCount();
			else if (getFirstRow() != null)
				columnCount = getFirstRow().getCells().getCount();

			// If neither source gives a count, the value falls back to 0, so the loops that use it
			// run no times.
			if (columnCount < 0)
				columnCount = 0;
		}

		return columnCount;
	}
	
	final boolean requiresHtml()
	{
		// 5: table node type
		boolean hasNestedTables = table.getChild(5, 0, true) != null;

		// HTML is required only for tables with merged cells and no nested table.
		if (hasMergedCell() && !hasNestedTables)
			return true;

		return false;
	}	
	
	private Row getFirstRow()
	{
		return (lastCell == null) ? table.getFirstRow() : lastCell.getParentRow();
	}
	
	private Cell getCurrentCell()
	{
		// Falls back to the first row's first cell when no cell has begun yet.
		return (currentCell == null) ? getFirstRow().getFirstCell() : currentCell;
	}
	
	private String getParagraphBreak()
	{
		return this.context.getOptions().getParagraphBreak();
	}
	
}
