/*
 * An immutable table cell holding its position, text, borders, spans and sheet index. The shorter
 * constructors chain to the full one, adding empty borders, spans of 1 and sheet 0. The full
 * constructor checks the spans and replaces null text or null borders with empty values.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.compat.net.ms.System.StringHelper;

public final class TableCell
{
	private final String text;
	private final TableCellBorders borders;

	private final int rowIndex;
	private final int columnIndex;
	private final int sheetIndex;
	private final int rowSpan;
	private final int columnSpan;

	public TableCell(int rowIndex, int columnIndex, String text)
	{
		this(rowIndex, columnIndex, text, TableCellBorders.EMPTY);
	}

	public TableCell(int rowIndex, int columnIndex, String text, TableCellBorders borders)
	{
		this(rowIndex, columnIndex, text, borders, 1, 1);
	}

	public TableCell(int rowIndex, int columnIndex, String text, TableCellBorders borders, int rowSpan, int columnSpan)
	{
		this(rowIndex, columnIndex, text, borders, rowSpan, columnSpan, 0);
	}

	public TableCell(int rowIndex, int columnIndex, String text, TableCellBorders borders, int rowSpan, int columnSpan, int sheetIndex)
	{
		// Both spans must be at least 1. When both are invalid, the exception names rowSpan,
		// because it is checked first.
		if (rowSpan < 1 || columnSpan < 1)
		{
			throw new ArgumentOutOfRangeException(rowSpan < 1 ? "rowSpan" : "columnSpan", "Span cannot be less than 1");
		}

		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		// Null text becomes the empty string, so getText never returns null.
		this.text = text == null ? StringHelper.Empty : text;
		// Null borders become EMPTY, so getBorders never returns null.
		this.borders = borders == null ? TableCellBorders.EMPTY : borders;
		this.rowSpan = rowSpan;
		this.columnSpan = columnSpan;
		this.sheetIndex = sheetIndex;
	}

	public String getText() { return text; }

	public TableCellBorders getBorders() { return borders; }

	public int getRowIndex() { return this.rowIndex; }

	public int getColumnIndex() { return this.columnIndex; }

	public int getSheetIndex() { return this.sheetIndex; }

	public int getRowSpan() { return this.rowSpan; }

	public int getColumnSpan() { return this.columnSpan; }
}
