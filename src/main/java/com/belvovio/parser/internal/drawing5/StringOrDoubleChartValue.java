package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/// <summary>
/// Represents chart value with data specified by string or double objects object.
/// It could be strings literals, double literal or text from cells.
/// </summary>
public class StringOrDoubleChartValue extends BaseChartValue implements IStringOrDoubleChartValue
{
	/// <summary>
	/// Gets or sets chart data cell with some text or double value.
	/// This property is actual when property <see cref="BaseChartValue.getDataSourceType()" /> equal to DataSourceType.Worksheet
	/// </summary>
	/// <seealso cref="BaseChartValue.getDataSourceType()" />
	public final IChartDataCell getAsCell()
	{
		if (getDataSourceType() != 0)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[] { "DataSourceType property value is not DataSourceType.Worksheet. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary." }));
		}

		// The holder is created lazily, so this never fails for lack of a holder, but the cell
		// itself may be null.
		return getCellHolder().getCell();
	}
	public final void setAsCell(IChartDataCell value)
	{
		if (getDataSourceType() != 0)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[] { "DataSourceType property value is not DataSourceType.Worksheet. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary." }));
		}

		// The cast requires the concrete ChartDataCell; null passes straight through to the
		// holder.
		getCellHolder().setCell((ChartDataCell)value);
	}

	/// <summary>
	/// Gets or sets the string literals.
	/// This property is actual when property <see cref="BaseChartValue.getDataSourceType()" /> equal to DataSourceType.StringLiterals
	/// </summary>
	/// <seealso cref="BaseChartValue.getDataSourceType()" />
	public final String getAsLiteralString()
	{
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
		literalString = value;
	}

	/// <summary>
	/// Gets or sets the double literal.
	/// This property is actual when property <see cref="BaseChartValue.getDataSourceType()" /> equal to DataSourceType.DoubleLiterals
	/// </summary>
	/// <seealso cref="BaseChartValue.getDataSourceType()" />
	public final double getAsLiteralDouble()
	{
		// Type code 2 is the DoubleLiterals source.
		if (getDataSourceType() != 2)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[] { "DataSourceType property value is not DataSourceType.DoubleLiterals. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary." }));
		}
		return doubleLiteral;
	}
	public final void setAsLiteralDouble(double value)
	{
		if (getDataSourceType() != 2)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[] { "DataSourceType property value is not DataSourceType.DoubleLiterals. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary." }));
		}
		doubleLiteral = value;
	}

    /// <summary>
    /// Gets or sets the data stored in chart value according to <see cref="BaseChartValue.getDataSourceType()" /> value.
    /// Depends of the type of the value the return value will be
    /// the cell value, <see cref="System.String" /> or <see cref="Double" />; a NaN double literal is returned as null.
    /// </summary>
    /// <exception cref="InvalidOperationException">
    /// Thrown on assignment if <see cref="BaseChartValue.getDataSourceType()" /> is not Worksheet, StringLiterals or DoubleLiterals.
    /// </exception>
    /// <exception cref="ArgumentException">Assigned value is not appropriate to <see cref="BaseChartValue.getDataSourceType()" />.</exception>
    public Object getData()
	{
		switch (getDataSourceType())
		{
			case 0:
				// A missing cell produces null rather than an exception.
				return (getCellHolder().getCell() != null) ? getCellHolder().getCell().getValue() : null;
			case 1:
				return literalString;
			case 2:
				// NaN means no value is set, so it is reported as null; any other double is boxed.
				return DoubleHelper.isNaN(doubleLiteral) ? null : doubleLiteral;
			default:
				throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}
	}
	public void setData(Object value)
	{
		switch (getDataSourceType())
		{
			case 0:
				if (ObjectCasts.isInstanceOf(value, ChartDataCell.class))
				{
					// A ChartDataCell replaces the held cell; anything else is treated as the new
					// value of the current cell.
					getCellHolder().setCell((ChartDataCell)value);
				}
				else
				{
					((ChartDataCell)getCellHolder().getCell()).assignValue(value);
				}
				break;
			case 1:
				if (ObjectCasts.isInstanceOf(value, String.class))
				{
					literalString = (String)value;
				}
				else
				{
					throw new ArgumentException("Assigned value is not appropriate to DataSourceType.");
				}
				break;
			case 2:
				// Null is stored as NaN, which getData and isBlank read back as empty.
				if (value == null)
				{
					doubleLiteral = Double.NaN;
				}
				else if (ObjectCasts.isInstanceOf(value, Double.class))
				{
					double v = ObjectCasts.requireNonNull(value, double.class).doubleValue();
					doubleLiteral = v;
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

	private ChartDataCellHolder cellHolder;
	private String literalString = null;
	/**
	 * NaN starts the literal off as unset, so a new value counts as blank in DoubleLiterals mode.
	 */
	private double doubleLiteral = Double.NaN;

	StringOrDoubleChartValue(ParentContainer parentImmediate, DataSourceTypeHolder dataSourceTypeHolder, boolean centralizedTypeChangingRestriction)
	{
		super(parentImmediate, dataSourceTypeHolder, centralizedTypeChangingRestriction);
	}

	static String getStringValue(IStringOrDoubleChartValue value)
	{
		StringOrDoubleChartValue v = (StringOrDoubleChartValue)value;
		switch (v.getDataSourceType())
		{
			case 0:
				// Cell values are formatted with the invariant culture, so the text does not
				// depend on the current locale.
				return v.getCellHolder().getCell() == null ? StringHelper.EMPTY : EnumValueConverter.convertToString(v.getCellHolder().getCell().getValue(), CultureProvider.getInvariantCulture());
			case 1:
				return v.literalString == null ? StringHelper.EMPTY : v.literalString;
			case 2:
				// NaN becomes an empty string; other numbers use invariant formatting, with "." as
				// the decimal separator.
				return DoubleHelper.isNaN(v.doubleLiteral) ? StringHelper.EMPTY : EnumValueConverter.doubleToString(Double.valueOf(v.doubleLiteral), CultureProvider.getInvariantCulture());
			default:
				throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}
	}
	static double getDoubleValueOrDefault(IStringOrDoubleChartValue value, double defaultValue)
	{
		StringOrDoubleChartValue v = (StringOrDoubleChartValue)value;
		switch (v.getDataSourceType())
		{
			case 0:
				// Cells of data type 3 are not converted to a number
				if (v.getCellHolder().getCell() == null || v.getCellHolder().getCell().getValue() == null || ((ChartDataCell)(v.getCellHolder().getCell())).getCellDataType() == 3)
				{
					return defaultValue;
				}

				return EnumValueConverter.toDouble(v.getCellHolder().getCell().getValue(), CultureProvider.getInvariantCulture());
			case 1:
				return EnumValueConverter.toDouble(v.literalString, CultureProvider.getInvariantCulture());
			case 2:
				return DoubleHelper.isNaN(v.doubleLiteral) ? defaultValue : v.doubleLiteral;
			default:
				throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}
	}
	static boolean isBlank(ISingleCellChartValue value)
	{
		return isBlank(value, true);
	}
	static boolean isBlank(ISingleCellChartValue value, boolean checkOnLessThanTwoSymbolsString)
	{
		// A value of any other implementation is never blank.
		StringOrDoubleChartValue v = ObjectCasts.castTo(value, StringOrDoubleChartValue.class);
		if (v == null)
		{
			return false;
		}

		switch (v.getDataSourceType())
		{
			case 0:
				if (v.getCellHolder().getCell() == null || v.getCellHolder().getCell().getValue() == null)
				{
					return true;
				}

				// With the flag set, a value whose text is empty also counts as blank; without it,
				// only null counts.
				if (checkOnLessThanTwoSymbolsString && (StringHelper.isNullOrEmpty(v.getCellHolder().getCell().getValue().toString())))
				{
					return true;
				}

				return false;
			case 1:
				return checkOnLessThanTwoSymbolsString ? StringHelper.isNullOrEmpty(v.literalString) : v.literalString == null;
			case 2:
				// For double literals the flag is ignored and only NaN counts as blank.
				return DoubleHelper.isNaN(v.doubleLiteral);
			default:
				throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}
	}

	private ChartDataCellHolder getCellHolder()
	{
		if (cellHolder == null)
		{
			// The holder is created on first use, so a value that never touches its cell does not
			// allocate one.
			cellHolder = new ChartDataCellHolder(parentImmediate);
		}
		return cellHolder;
	}

    /// <summary>
    /// Returns a <see cref="Double"/> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="Double"/> that represents this instance, or <see cref="Double.NaN"/> if there is no numeric value.
    /// </returns>
    public final double toDouble()
	{
		// NaN as the default lets a caller tell "no number" apart from a real zero.
		return getDoubleValueOrDefault(this, Double.NaN);
	}
}
