/*
 * Models a whole-column reference in a formula, optionally tied to a sheet name. The stored index
 * is either an absolute 1-based column or, when not absolute, an offset added to the current
 * cell's column. resolve turns a relative reference into an absolute one, and linkTo produces the
 * cell in that column on the current cell's row. toFormulaString renders "$X:$X" or "X:X", and
 * toString renders the "C…" form.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class ColumnReference implements CellReference
{
	private final int columnIndex;
	private final boolean absolute;
	/**
	 * Stays null when the two-argument constructor is used; resolve and linkTo pass it on
	 * unchanged.
	 */
	private String sheetName;

	@Override
	public final String getSheetName()
	{
		return this.sheetName;
	}

	public final int getColumnIndex()
	{
		return this.columnIndex;
	}

	@Override
	public final boolean isAbsolute()
	{
		return this.absolute;
	}

	public ColumnReference(int columnIndex, boolean absolute)
	{
		this.columnIndex = columnIndex;
		this.absolute = absolute;
	}

	public ColumnReference(int columnIndex, boolean absolute, String sheetName)
	{
		this(columnIndex, absolute);
		this.sheetName = sheetName;
	}

	@Override
	public final CellReference resolve(CellReference2 currentCell)
	{
		// A relative offset is added to the current column, e.g. offset -2 on column 5 gives 3; on
		// column 2 it gives 0, which is rejected below.
		int result = this.isAbsolute() ? this.getColumnIndex() : currentCell.getColumn().getColumnIndex() + this.getColumnIndex();
		// Columns are 1-based here, so zero and negative results throw.
		if (result <= 0)
		{
			throw new CellInvalidFormulaException("Calculated column number of an absolute reference has invalid value.");
		}

		// The result is always absolute and keeps the sheet name, so resolving it again returns
		// the same column.
		return new ColumnReference(result, true, this.getSheetName());
	}

	@Override
	public final CellReference2 linkTo(CellReference2 currentCell)
	{
		// The linked cell shares the current cell's row, so a matching column would be the current
		// cell itself.
		if (this.getColumnIndex() == currentCell.getColumn().getColumnIndex())
		{
			throw new CellCircularReferenceException("", currentCell.toString());
		}

		return new CellReference2(currentCell.getRow().getRowIndex(), this.getColumnIndex(), this.getSheetName());
	}

	@Override
	public final boolean isSameColumn(CellReference2 cellReference)
	{
		return this.getColumnIndex() == cellReference.getColumn().getColumnIndex();
	}

	public final boolean isEqualTo(ColumnReference other)
	{
		return StringHelper.areEqual(this.getSheetName(), other.getSheetName()) && this.getColumnIndex() == other.getColumnIndex() && this.isAbsolute() == other.isAbsolute();
	}

	@Override
	public final String toFormulaString(CellReference2 currentCell)
	{
		if (this.isAbsolute())
		{
			// Absolute form pins both ends of the range, e.g. index 3 gives "$" + letters + ":$" +
			// letters.
			String col = ColumnNames.toLetters(this.getColumnIndex());
			return StringHelper.concat(new String[]{"$", col, ":$", col});
		}
		else
		{
			// The offset is applied to the current column before conversion, e.g. offset 1 from
			// column 2 converts column 3.
			String col = ColumnNames.toLetters(this.getColumnIndex() + currentCell.getColumn().getColumnIndex());
			return StringHelper.concat(new String[]{col, ":", col});
		}
	}

	@Override
	public final ReferenceExpression accept(ReferenceVisitor visitor)
	{
		return visitor.visit(this);
	}

	@Override
	public String toString()
	{
		// Absolute gives "C" plus the index, e.g. "C4"; relative gives "C[-2]" for offset -2, and
		// plain "C" when the offset is 0.
		String result = "C";
		if (this.isAbsolute())
		{
			result = StringHelper.appendInt(result, this.getColumnIndex());
		}
		else if (this.getColumnIndex() != 0)
		{
			result = StringHelper.concat(result, StringHelper.concat(new String[]{"[", Int32.toString(this.getColumnIndex()), "]"}));
		}
		return result;
	}

}
