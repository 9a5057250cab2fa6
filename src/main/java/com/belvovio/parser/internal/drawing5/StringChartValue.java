package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/// <summary>
/// Represents chart value with data specified by string object.
/// It could be strings literals or text from cells.
/// </summary>
public class StringChartValue extends BaseChartValue implements IStringChartValue
{
	/// <summary>
	/// Gets or sets chart cells with some text.
	/// This property is actual when property <see cref="BaseChartValue.getDataSourceType()" /> equal to DataSourceType.Worksheet
	/// 
	/// </summary>
	public final IChartCellCollection getAsCells()
	{
		// Type code 0 is the Worksheet source; any other type makes the cell collection unusable,
		// so reading it fails fast.
		if (getDataSourceType() != 0)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[] { "DataSourceType property value is not DataSourceType.Worksheet. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary." }));
		}

		// The owning chart's workbook must be loaded before the cells are handed out, since their
		// contents come from it.
		UriHelper.findAncestor(ChartData.class, parentImmediate).getWorkbookSource().ensureLoaded();
		return cells;
	}
	public final void setAsCells(IChartCellCollection value)
	{
		if (getDataSourceType() != 0)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[] { "DataSourceType property value is not DataSourceType.Worksheet. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary." }));
		}
		if (value == null)
		{
			throw new ArgumentNullException();
		}

		// Loading happens only after both checks pass, so a rejected call never triggers a
		// workbook load.
		UriHelper.findAncestor(ChartData.class, parentImmediate).getWorkbookSource().ensureLoaded();
		// The cast requires the concrete ChartCellCollection; any other IChartCellCollection
		// implementation fails here with a ClassCastException.
		cells = (ChartCellCollection)value;
	}

	/// <summary>
	/// Gets or sets the string literals.
	/// This property is actual when property <see cref="BaseChartValue.getDataSourceType()" /> equal to DataSourceType.StringLiterals
	/// 
	/// </summary>
	public final String getAsLiteralString()
	{
		// Type code 1 is the StringLiterals source; the literal is reachable only in that mode.
		if (getDataSourceType() != 1)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[] { "DataSourceType property value is not DataSourceType.StringLiterals. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary." }));
		}
		return literalString;
	}
	public final void setAsLiteralString(String value)
	{
		if (getDataSourceType() != 1)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[] { "DataSourceType property value is not DataSourceType.StringLiterals. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary." }));
		}
		// Null is accepted here, unlike setAsCells, so a literal may be cleared.
		literalString = value;
	}

    /// <summary>
    /// Gets or sets the data stored in chart value according to <see cref="BaseChartValue.getDataSourceType()" /> value.
    /// </summary>
    /// <exception cref="InvalidOperationException">The data source type is neither Worksheet nor StringLiterals.</exception>
    /// <exception cref="ArgumentNullException">Assigned value is null.</exception>
    /// <exception cref="ArgumentException">Assigned value is not appropriate to <see cref="BaseChartValue.getDataSourceType()" />.</exception>
    public Object getData()
	{
		switch (getDataSourceType())
		{
			case 0:
				// This goes through getAsCells so that the workbook load happens, whereas the
				// literal branch reads the field directly.
				return getAsCells();
			case 1:
				return literalString;
			default:
				throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}
	}
	public void setData(Object value)
	{
		switch (getDataSourceType())
		{
			case 0:
				// In Worksheet mode null is rejected, so cells cannot be cleared through setData.
				if (value == null)
				{
					throw new ArgumentNullException();
				}
				// A single cell is checked first and wrapped in a new one-element collection; a
				// whole collection replaces the current one.
				if (ObjectCasts.isInstanceOf(value, IChartDataCell.class))
				{
					setFromOneCell((IChartDataCell)value);
				}
				else if (ObjectCasts.isInstanceOf(value, IChartCellCollection.class))
				{
					setAsCells((ChartCellCollection)value);
				}
				else
				{
					throw new ArgumentException("Assigned value is not appropriate to DataSourceType.");
				}
				break;
			case 1:
				// A null literal fails this instance check and raises ArgumentException, while
				// setAsLiteralString accepts null.
				if (ObjectCasts.isInstanceOf(value, String.class))
				{
					literalString = (String)value;
				}
				else
				{
					throw new ArgumentException("Assigned value is not appropriate to DataSourceType.");
				}
				break;
			default:
				throw new InvalidOperationException();
		}
	}

    /// <summary>
    /// Returns a <see cref="System.String"/> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="System.String"/> that represents this instance.
    /// </returns>
    /// <exception cref="InvalidEnumArgumentException">Unknown value of <see cref="BaseChartValue.getDataSourceType()"/> property.</exception>
    public String toString()
	{
		switch (getDataSourceType())
		{
			case 0:
				// In Worksheet mode the text is the cell values joined together, and reading it
				// may load the workbook.
				return getAsCells().getConcatenatedValuesFromCells();
			case 1:
				return literalString;
			default:
				throw new InvalidEnumArgumentException();
		}
	}

    /// <summary>
    /// Replaces the cells with a new collection that contains the given cell.
    /// </summary>
    /// <param name="cell">The cell.</param>
    public final void setFromOneCell(IChartDataCell cell)
	{
		if (getDataSourceType() != 0)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[] { "DataSourceType property value is not DataSourceType.Worksheet. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary." }));
		}

		// The collection is rebuilt rather than cleared, so any earlier cells are dropped and
		// exactly one remains.
		setAsCells(new ChartCellCollection(this));
		getAsCells().add(cell);
	}

	/// <summary>
	/// Gets the address of proper cells in workbook if <see cref="BaseChartValue.getDataSourceType()" /> equal to DataSourceType.Worksheet,
	/// otherwise an empty string.
	/// </summary>
	public final String getCellsAddressInWorkbook()
	{
		// Every type other than Worksheet yields an empty string instead of throwing.
		if (getDataSourceType() == 0)
		{
			return getAsCells().getCellsAddress();
		}
		else
		{
			return "";
		}
	}

	private String literalString;
	/**
	 * The collection is created eagerly, so getAsCells never returns null unless a caller assigns
	 * one.
	 */
	private ChartCellCollection cells = new ChartCellCollection(this);

	StringChartValue(ParentContainer parentImmediate, DataSourceTypeHolder dataSourceTypeHolder, boolean centralizedTypeChangingRestriction)
	{
		super(parentImmediate, dataSourceTypeHolder, centralizedTypeChangingRestriction);
	}
}
