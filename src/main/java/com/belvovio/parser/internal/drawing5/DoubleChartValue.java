/*
 * Stores one numeric chart value that comes either from a worksheet cell or from a literal double,
 * with the inherited data source type choosing the mode. Each accessor first checks that type and
 * throws on a mismatch, so callers must set the data source type before reading or writing.
 * Worksheet mode keeps the cell in a lazily built holder and also registers assigned cells in the
 * parent chart's cell collection. Literal mode keeps a double in which NaN means no value. Static
 * helpers format, convert and test such values for emptiness on behalf of other chart code.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

/**
 Represents chart value which holds {@link Double} data.
*/
public class DoubleChartValue extends BaseChartValue implements IDoubleChartValue
{
    private ChartDataCellHolder cellHolder;
    private double literalDouble = Double.NaN;

    /**
     Gets a value as a cell reference. Throws if the data source type is 
     not {@link DataSourceType#Worksheet}.
    */
    public final IChartDataCell getAsCell()
    {
        if (getDataSourceType() != DataSourceType.Worksheet)
        {
            throw new InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{"DataSourceType property value is not DataSourceType.Worksheet. ",
                    "And so this property is not actual. See BaseChartValue.DataSourceType property summary."}));
        }

        return getCellHolder().getCell2();
    }

    /**
     Sets a value as a cell reference. Throws if the data source type is 
     not {@link DataSourceType#Worksheet}.
     <p>The cell is also set in the parent chart's data.</p>
    */
    public final void setAsCell(IChartDataCell value)
    {
        if (getDataSourceType() != DataSourceType.Worksheet)
        {
            throw new InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{"DataSourceType property value is not DataSourceType.Worksheet. ",
                    "And so this property is not actual. See BaseChartValue.DataSourceType property summary."}));
        }

        ((com.belvovio.parser.internal.drawing5.ChartData)getChart().getChartData()).getCells().setCell((ChartDataCell)value);
        // The cell goes into the chart data's cell collection first and is then stored in the
        // holder, so the chart data and this value hold the same cell object.
        getCellHolder().setCell((ChartDataCell)value);
    }

    /**
     Gets a literal double.
     In case a current data source type is not DoubleLiterals the invalid operation exception will be thrown.
    */
    public final double getAsLiteralDouble()
    {
        if (getDataSourceType() != DataSourceType.DoubleLiterals)
        {
            throw new InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{"DataSourceType property value is not DataSourceType.DoubleLiterals. ",
                    "And so this property is not actual. See BaseChartValue.DataSourceType property summary."}));
        }

        // Returns NaN when no literal has been set.
        return literalDouble;
    }

    /**
     Sets a literal double.
     In case a current data source type is not DoubleLiterals the invalid operation exception will be thrown.
    */
    public final void setAsLiteralDouble(double value)
    {
        if (getDataSourceType() != DataSourceType.DoubleLiterals)
        {
            throw new InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{"DataSourceType property value is not DataSourceType.DoubleLiterals. ",
                    "And so this property is not actual. See BaseChartValue.DataSourceType property summary."}));
        }

        literalDouble = value;
    }

    public Object getData()
    {
        switch (getDataSourceType())
        {
            case DataSourceType.Worksheet:
                // A missing cell yields null rather than an exception.
                return getCellHolder().getCell2() == null ? (Object)null : getCellHolder().getCell2().getValue();
            case DataSourceType.DoubleLiterals:
                // NaN is reported as null, so a literal that was never set or has been cleared
                // reads as null.
                if (com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(literalDouble))
                {
                    return (Object)null;
                }
                else
                {
                    return literalDouble;
                }

            default:
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }

    }

    public void setData(Object value)
    {
        switch (getDataSourceType())
        {
            case DataSourceType.Worksheet:
                // A ChartDataCell replaces the referenced cell in both the chart data and the
                // holder; any other object is written as the content of the cell currently
                // referenced.
                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value, com.belvovio.parser.internal.drawing5.ChartDataCell.class))
                {
                    ((ChartData)getChart().getChartData()).getCells().setCell((ChartDataCell)value);
                    getCellHolder().setCell((ChartDataCell)value);
                }
                else
                {
                    ((ChartDataCell)getCellHolder().getCell2()).setValue(value);
                }

                break;
            case DataSourceType.DoubleLiterals:
                // Null clears the literal by storing NaN. Only Double is accepted, so an Integer
                // such as 5 falls through to the ArgumentException.
                if (value == null)
                {
                    literalDouble = Double.NaN;
                }
                else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value, Double.class))
                {
                    literalDouble = (Double)com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(value, double.class);
                }
                else
                {
                    throw new ArgumentException("Assigned value is not appropriate to DataSourceType.");
                }

                break;
            default:
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }
    }

    /**
     * Casts to DoubleChartValue, so another IDoubleChartValue implementation fails with a
     * ClassCastException. Missing cells and NaN literals give an empty string; other values are
     * formatted with the invariant culture.
     */
    static String formatValue(IDoubleChartValue value)
    {
        com.belvovio.parser.internal.drawing5.DoubleChartValue toDouble = (com.belvovio.parser.internal.drawing5.DoubleChartValue)value;
        switch (toDouble.getDataSourceType())
        {
            case DataSourceType.Worksheet:
                return toDouble.getCellHolder().getCell2() == null ? com.belvovio.parser.internal.drawing5.ms.System.StringHelper.empty : com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter.formatObject(toDouble.getCellHolder().getCell2().getValue(), com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture());
            case DataSourceType.DoubleLiterals:
                return com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(toDouble.literalDouble) ? com.belvovio.parser.internal.drawing5.ms.System.StringHelper.empty : com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter.formatValue(toDouble.literalDouble, com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture());
            default:
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }
    }

    static double toDoubleOrZero(IDoubleChartValue value)
    {
        return toDoubleOrDefault(value, 0);
    }

    /**
     * Resolves a numeric value and falls back to defaultValue when nothing usable is there. For a
     * cell, boxed numeric types convert directly, and any other content is turned into text and
     * parsed with the invariant culture. For example, the text 3.5 gives 3.5 and abc gives
     * defaultValue, while an empty string gives 0, not defaultValue.
     */
    static double toDoubleOrDefault(IDoubleChartValue value, double defaultValue)
    {
        com.belvovio.parser.internal.drawing5.DoubleChartValue toDouble = (com.belvovio.parser.internal.drawing5.DoubleChartValue)value;
        switch (toDouble.getDataSourceType())
        {
            case DataSourceType.Worksheet:
                if (toDouble.getCellHolder().getCell2() != null && toDouble.getCellHolder().getCell2().getValue() != null)
                {
                    if (isNumericValue(toDouble.getCellHolder().getCell2().getValue()))
                    {
                        return com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter.toDouble(toDouble.getCellHolder().getCell2().getValue(), com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture());
                    }

                    // Content that is not a String, such as a Boolean, is parsed from its toString
                    // form instead.
                    String valueAsString = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(toDouble.getCellHolder().getCell2().getValue(), String.class);
                    if (valueAsString == null)
                    {
                        valueAsString = toDouble.getCellHolder().getCell2().getValue().toString();
                    }

                    if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isEqual(valueAsString, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.empty))
                    {
                        return 0;
                    }

                    double tempVar = 0;
                    double[] tempVar2 = new double[1];
                    // 511: number style flags for parsing
                    boolean tempVar3 = com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.tryParse(valueAsString, 511, com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture(), tempVar2);
                    tempVar = tempVar2[0];
                    if (tempVar3)
                    {
                        return tempVar;
                    }

                    return defaultValue;
                }

                // Reached when there is no cell or the cell holds null.
                return defaultValue;
            case DataSourceType.DoubleLiterals:
                // A NaN literal counts as missing and returns defaultValue.
                return com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(toDouble.literalDouble) ? defaultValue : toDouble.literalDouble;
            default:
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }
    }

    static boolean isEmptyCell(ISingleCellChartValue value)
    {
        // Passes true, so blank text also counts as empty.
        return isEmptyCellOrBlank(value, true);
    }

    /**
     * Uses a checked cast, so a value of any other class is reported as not empty instead of
     * throwing. With considerBlank set, a cell whose text StringHelper.isBlank accepts also counts
     * as empty.
     */
    static boolean isEmptyCellOrBlank(ISingleCellChartValue value, boolean considerBlank)
    {
        com.belvovio.parser.internal.drawing5.DoubleChartValue toDouble = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(value, com.belvovio.parser.internal.drawing5.DoubleChartValue.class);
        if (toDouble == null)
        {
            return false;
        }

        switch (toDouble.getDataSourceType())
        {
            case DataSourceType.Worksheet:
                if (toDouble.getCellHolder().getCell2() == null || toDouble.getCellHolder().getCell2().getValue() == null)
                {
                    return true;
                }

                if (considerBlank && com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isBlank(toDouble.getCellHolder().getCell2().getValue().toString()))
                {
                    return true;
                }

                return false;
            case DataSourceType.DoubleLiterals:
                return com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(toDouble.literalDouble);
            default:
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }
    }

    /**
     Returns double representation of the current value.
     @return The double.
    */
    public final double toDouble()
    {
        // With NaN as the default, a missing or unparsable value comes back as NaN, but an empty
        // cell string still comes back as 0.
        return com.belvovio.parser.internal.drawing5.DoubleChartValue.toDoubleOrDefault(this, Double.NaN);
    }

    DoubleChartValue(ParentContainer parentImmediate, DataSourceTypeHolder dataSourceTypeHolder, boolean centralizedTypeChangingRestriction)
    {
        super(parentImmediate, dataSourceTypeHolder, centralizedTypeChangingRestriction);
    }

    private static boolean isNumericValue(Object value)
    {
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value, Byte.class) || com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value, Integer.class) || com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value, Long.class) || com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value, Short.class) || com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value, com.belvovio.parser.internal.drawing5.ms.System.DecimalType.class) || com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value, Double.class) || com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value, Float.class))
        {
            return true;
        }

        return false;
    }

    private ChartDataCellHolder getCellHolder()
    {
        // Built on first use; only the worksheet paths call this, so literal-mode values never
        // allocate a holder.
        if (cellHolder == null)
        {
            cellHolder = new ChartDataCellHolder(parentImmediate);
        }

        return cellHolder;
    }
}
