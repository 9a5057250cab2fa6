package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Represents a data point collection of a chart.
/// </summary>
public class ChartDataPointCollection extends DomObject<ChartSeries> implements IChartDataPointCollection {
    /// <summary>
    /// Gets a data point with the specified index.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <returns>The data point with the specified index.</returns>
    @Override
    public final IChartDataPoint get_Item(int index) {
        return points.get_Item(index);
    }

    /// <summary>
    /// Gets the position of the specified data point in the collection.
    /// </summary>
    /// <param name="pt">The specified data point.</param>
    /// <returns>The position of the specified data point in the collection.</returns>
    @Override
    public final int get_Item(IChartDataPoint pt) {
        // Returns the list position, or whatever indexOf reports for a point not in this
        // collection.
        return points.indexOf(pt);
    }

    private String xReference;
    private String yReference;
    private String bubbleSizeReference;
    private String colorReference;
    private String labelReference;
    private String categoryReference;
    private String seriesReference;
    private String valueReference;
    private String sizeReference;
    private String nameReference;
    private boolean expanded;
    private long orderIndex;

    /// <summary>
    /// Returns the DataSourceType that determines the data source type for the values of x-axis.
    /// </summary>
    @Override
    public final int getDataSourceTypeForXValues() {
        return xValuesType.getValue();
    }

    /// <summary>
    /// Sets the DataSourceType that determines the data source type for the values of x-axis.
    /// </summary>
    @Override
    public final void setDataSourceTypeForXValues(int value) {
        // No range check here, unlike the Y, bubble-size and value setters. X values may also be
        // 1, which the string overloads require.
        xValuesType.setValue(value);
    }

    /// <summary>
    /// Returns the DataSourceType that determines the data source type for the values of y-axis.
    /// </summary>
    @Override
    public final int getDataSourceTypeForYValues() {
        return yValuesType.getValue();
    }

    /// <summary>
    /// Sets the DataSourceType that determines the data source type for the values of y-axis.
    /// </summary>
    /// <value>The value can be either DataSourceType.Worksheet or DataSourceType.DoubleLiterals.</value>
    @Override
    public final void setDataSourceTypeForYValues(int value) {
        // Y values accept only 0 (Worksheet) and 2 (DoubleLiterals). The string-literal type 1,
        // allowed for X, is rejected here.
        if (value != 0 && value != 2) {
            throw new InvalidOperationException(StringHelper.concat(new String[]{"DataSourceTypeForYValues can be ",
                    "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"}));
        }

        yValuesType.setValue(value);
    }

    /// <summary>
    /// Returns the DataSourceType that determines the data source type for the bubble sizes.
    /// </summary>
    @Override
    public final int getDataSourceTypeForBubbleSizes() {
        return bubbleSizesType.getValue();
    }

    /// <summary>
    /// Sets the DataSourceType that determines the data source type for the bubble sizes.
    /// </summary>
    /// <value>The value can be either DataSourceType.Worksheet or DataSourceType.DoubleLiterals.</value>
    @Override
    public final void setDataSourceTypeForBubbleSizes(int value) {
        // Bubble sizes accept only 0 (Worksheet) and 2 (DoubleLiterals).
        if (value != 0 && value != 2) {
            throw new InvalidOperationException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes can be ",
                    "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"}));
        }

        bubbleSizesType.setValue(value);
    }

    /// <summary>
    /// Returns the DataSourceType that determines the data source type for the values.
    /// </summary>
    @Override
    public final int getDataSourceTypeForValues() {
        return valuesType.getValue();
    }

    /// <summary>
    /// Sets the DataSourceType that determines the data source type for the values.
    /// </summary>
    /// <value>The value can be either DataSourceType.Worksheet or DataSourceType.DoubleLiterals.</value>
    @Override
    public final void setDataSourceTypeForValues(int value) {
        // Plain values accept only 0 (Worksheet) and 2 (DoubleLiterals).
        if (value != 0 && value != 2) {
            throw new InvalidOperationException(StringHelper.concat(new String[]{"DataSourceTypeForValues can be ",
                    "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"}));
        }

        valuesType.setValue(value);
    }



    /// <summary>
    /// Returns the custom error bars values data source settings for this series.
    /// </summary>
    /// <returns>
    /// Returns null if there are no custom error bars set.</returns>
    @Override
    public final IDataSourceTypeForErrorBarsCustomValues getDataSourceTypeForErrorBarsCustomValues() {
        // The custom values are exposed only while an X or Y error-bars format exists with value
        // type 0. Otherwise the caller gets null even though the holder always exists.
        if (getSeries().getErrorBarsXFormat() != null &&
                getSeries().getErrorBarsXFormat().getValueType() == 0 ||
                getSeries().getErrorBarsYFormat() != null &&
                        getSeries().getErrorBarsYFormat().getValueType() == 0) {
            return this.errorBarsCustomValues;
        }

        return null;
    }

    /// <summary>
    /// Gets or creates a data point with the specified index.
    /// Creates and fills absent data points (if any) with default values from current not filled index to the specified index.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <returns>The data point.</returns>
    @Override
    public final IChartDataPoint getOrCreateDataPointByIdx(long index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException();
        }

        // Pads the list with default points until the requested position exists. For example, with
        // 2 points and index 5 it appends four points at 2, 3, 4 and 5. With index below the size
        // it appends nothing.
        while (points.size() <= (index & 0xFFFFFFFFL))
            appendDataPoint(new ChartDataPoint(this));

        // After the loop, position index is present, so this lookup stays within the list.
        return points.get_Item((int) index);
    }

    /**
     * Appends a default point with no type or source checks, unlike the public add methods.
     */
    final IChartDataPoint addEmptyDataPoint() {
        ChartDataPoint point = new ChartDataPoint(this);
        appendDataPoint(point);
        return point;
    }

    /// <summary>
    /// Gets actual data points count.
    /// </summary>
    /// <returns>The number of data points.</returns>
    @Override
    public final int size() {
        return points.size();
    }

    /// <summary>
    /// Copies the elements of collection to an array, starting at a particular array index.
    /// </summary>
    /// <param name="array">Destination array.</param>
    /// <param name="arrayIndex">A zero-based relative index in array at which copying begins.</param>
    @Override
    public final void copyTo(ArrayHelper2 array, int arrayIndex) {
        points.copyTo(array, arrayIndex);
    }

    /// <summary>
    /// Gets a value indicating whether access to collection is synchronized (thread safe).
    /// </summary>
    /// <value>Always <c>false</c>.</value>
    @Override
    public final boolean isSynchronized() {
        return false;
    }

    /// <summary>
    /// Gets an object that can be used to synchronize access to collection.
    /// </summary>
    /// <value>An object that can be used to synchronize access to collection.</value>
    @Override
    public final Object getSyncRoot() {
        // The collection itself is the sync root, while clear() locks the inner list. Holding this
        // object does not block clear().
        return this;
    }

    /// <summary>
    /// Returns an enumerator that iterates through the points.
    /// </summary>
    /// <returns>Enumerator that iterates through the points.</returns>
    @Override
    public final IGenericEnumerator<IChartDataPoint> iterator() {
        return points.iterator();
    }

    /// <summary>
    /// Returns an enumerator that iterates through the points.
    /// </summary>
    /// <returns>Enumerator that iterates through the points.</returns>
    @Override
    public final IGenericEnumerator<IChartDataPoint> iteratorJava() {
        return points.iteratorJava();
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Stock series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForStockSeries(IChartDataCell value) {
        // The series type is read on every call, so changing the series type later changes which
        // add methods are allowed.
        if (!ChartTypeCharacterizer.isChartTypeStock(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Stock series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on a literal double value. Used only in Stock series.
    /// </summary>
    /// <param name="value">The literal double value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForStockSeries(double value) {
        if (!ChartTypeCharacterizer.isChartTypeStock(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Stock series.");
        }

        return addLiteralDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Line series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForLineSeries(IChartDataCell value) {
        if (!ChartTypeCharacterizer.isChartTypeLine(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Line series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on a literal double value. Used only in Line series.
    /// </summary>
    /// <param name="value">The literal double value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForLineSeries(double value) {
        if (!ChartTypeCharacterizer.isChartTypeLine(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Line series.");
        }

        return addLiteralDataPoint(value);
    }

    /// <summary>
    /// Adds new data point. Used only in Scatter series.
    /// </summary>
    /// <param name="xValue">The data cell with a value for X axis.</param>
    /// <param name="yValue">The data cell with a value for Y axis.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForScatterSeries(IChartDataCell xValue, IChartDataCell yValue) {
        if (!ChartTypeCharacterizer.isChartTypeScatter(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Scatter series.");
        }

        // Each coordinate must match the collection-wide source type set beforehand. Here X and Y
        // must both be 0 (Worksheet) for cell arguments.
        if (getDataSourceTypeForXValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.Worksheet and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.Worksheet and so ",
                    "yValue cannot be of ", ObjectUtils.getType(yValue).getFullName(), " type."}));
        }

        // All checks run before the point is built, so a rejected call leaves the collection
        // unchanged.
        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsCell(xValue);
        point.getYValue().setAsCell(yValue);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Scatter series.
    /// </summary>
    /// <param name="xValue">The literal double value for X axis.</param>
    /// <param name="yValue">The data cell with a value for Y axis.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForScatterSeries(double xValue, IChartDataCell yValue) {
        if (!ChartTypeCharacterizer.isChartTypeScatter(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Scatter series.");
        }

        // A double X requires type 2 (DoubleLiterals). Switch the source type before adding points
        // of a different kind.
        if (getDataSourceTypeForXValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.DoubleLiterals and so ",
                    "xValue cannot be of System.Double type."}));
        }

        if (getDataSourceTypeForYValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.Worksheet and so ",
                    "yValue cannot be of ", ObjectUtils.getType(yValue).getFullName(), " type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralDouble(xValue);
        point.getYValue().setAsCell(yValue);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Scatter series.
    /// </summary>
    /// <param name="xValue">The literal string value for X axis.</param>
    /// <param name="yValue">The data cell with a value for Y axis.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForScatterSeries(String xValue, IChartDataCell yValue) {
        if (!ChartTypeCharacterizer.isChartTypeScatter(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Scatter series.");
        }

        // A string X requires type 1 (StringLiterals). This overload is the only path besides the
        // bubble ones that stores a literal string.
        if (getDataSourceTypeForXValues() != 1) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.StringLiterals and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.Worksheet and so ",
                    "yValue cannot be of ", ObjectUtils.getType(yValue).getFullName(), " type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralString(xValue);
        point.getYValue().setAsCell(yValue);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Scatter series.
    /// </summary>
    /// <param name="xValue">The data cell with a value for X axis.</param>
    /// <param name="yValue">The literal value for Y axis.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForScatterSeries(IChartDataCell xValue, double yValue) {
        if (!ChartTypeCharacterizer.isChartTypeScatter(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Scatter series.");
        }

        if (getDataSourceTypeForXValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.Worksheet and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.DoubleLiterals and so ",
                    "yValue cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsCell(xValue);
        point.getYValue().setAsLiteralDouble(yValue);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Scatter series.
    /// </summary>
    /// <param name="xValue">The literal double value for X axis.</param>
    /// <param name="yValue">The literal double value for Y axis.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForScatterSeries(double xValue, double yValue) {
        if (!ChartTypeCharacterizer.isChartTypeScatter(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Scatter series.");
        }

        if (getDataSourceTypeForXValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.DoubleLiterals and so ",
                    "xValue cannot be of System.Double type."}));
        }

        if (getDataSourceTypeForYValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.DoubleLiterals and so ",
                    "yValue cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralDouble(xValue);
        point.getYValue().setAsLiteralDouble(yValue);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Scatter series.
    /// </summary>
    /// <param name="xValue">The literal string value for X axis.</param>
    /// <param name="yValue">The literal double value for Y axis.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForScatterSeries(String xValue, double yValue) {
        if (!ChartTypeCharacterizer.isChartTypeScatter(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Scatter series.");
        }

        if (getDataSourceTypeForXValues() != 1) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.StringLiterals and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.DoubleLiterals and so ",
                    "yValue cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralString(xValue);
        point.getYValue().setAsLiteralDouble(yValue);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Radar series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForRadarSeries(IChartDataCell value) {
        if (!ChartTypeCharacterizer.isChartTypeRadar(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Radar series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on a literal double value. Used only in Radar series.
    /// </summary>
    /// <param name="value">The literal double value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForRadarSeries(double value) {
        if (!ChartTypeCharacterizer.isChartTypeRadar(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Radar series.");
        }

        return addLiteralDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Column or Bar series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBarSeries(IChartDataCell value) {
        // Either the Column family or the Bar family is accepted.
        if (!ChartTypeCharacterizer.isChartTypeColumn(getSeries().getType()) &&
                !ChartTypeCharacterizer.isChartTypeBar(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Column or Bar series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on a literal double value. Used only in Column or Bar series.
    /// </summary>
    /// <param name="value">The literal double value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBarSeries(double value) {
        if (!ChartTypeCharacterizer.isChartTypeColumn(getSeries().getType()) &&
                !ChartTypeCharacterizer.isChartTypeBar(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Column or Bar series.");
        }

        return addLiteralDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Area series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForAreaSeries(IChartDataCell value) {
        if (!ChartTypeCharacterizer.isChartTypeArea(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Area series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on a literal double value. Used only in Area series.
    /// </summary>
    /// <param name="value">The literal double value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForAreaSeries(double value) {
        if (!ChartTypeCharacterizer.isChartTypeArea(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Area series.");
        }

        return addLiteralDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Pie series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForPieSeries(IChartDataCell value) {
        if (!ChartTypeCharacterizer.isChartTypePie(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Pie series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on a literal double value. Used only in Pie series.
    /// </summary>
    /// <param name="value">The literal double value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForPieSeries(double value) {
        if (!ChartTypeCharacterizer.isChartTypePie(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Pie series.");
        }

        return addLiteralDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Doughnut series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForDoughnutSeries(IChartDataCell value) {
        if (!ChartTypeCharacterizer.isChartTypeDoughnut(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Doughnut series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on a literal double value. Used only in Doughnut series.
    /// </summary>
    /// <param name="value">The literal double value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForDoughnutSeries(double value) {
        if (!ChartTypeCharacterizer.isChartTypeDoughnut(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Doughnut series.");
        }

        return addLiteralDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Bubble series.
    /// </summary>
    /// <param name="xValue">The data cell with a value for X axis.</param>
    /// <param name="yValue">The data cell with a value for Y axis.</param>
    /// <param name="bubbleSize">The data cell with a value of bubble size.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBubbleSeries(IChartDataCell xValue, IChartDataCell yValue, IChartDataCell bubbleSize) {
        if (!ChartTypeCharacterizer.isChartTypeBubble(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Bubble series.");
        }

        // Bubble points check three independent source types: X, Y and bubble size. Each must
        // match its argument's kind.
        if (getDataSourceTypeForXValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.Worksheet and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.Worksheet and so ",
                    "yValue cannot be of ", ObjectUtils.getType(yValue).getFullName(), " type."}));
        }

        // The bubble size has its own source type, separate from the Y values.
        if (getDataSourceTypeForBubbleSizes() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes != DataSourceType.Worksheet and so ",
                    "bubbleSize cannot be of ", ObjectUtils.getType(bubbleSize).getFullName(), " type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsCell(xValue);
        point.getYValue().setAsCell(yValue);
        point.getBubbleSize().setAsCell(bubbleSize);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Bubble series.
    /// </summary>
    /// <param name="xValue">The literal double value for X axis.</param>
    /// <param name="yValue">The data cell with a value for Y axis.</param>
    /// <param name="bubbleSize">The data cell with a value of bubble size.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBubbleSeries(double xValue, IChartDataCell yValue, IChartDataCell bubbleSize) {
        if (!ChartTypeCharacterizer.isChartTypeBubble(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Bubble series.");
        }

        if (getDataSourceTypeForXValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.DoubleLiterals and so ",
                    "xValue cannot be of System.Double type."}));
        }

        if (getDataSourceTypeForYValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.Worksheet and so ",
                    "yValue cannot be of ", ObjectUtils.getType(yValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForBubbleSizes() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes != DataSourceType.Worksheet and so ",
                    "bubbleSize cannot be of ", ObjectUtils.getType(bubbleSize).getFullName(), " type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralDouble(xValue);
        point.getYValue().setAsCell(yValue);
        point.getBubbleSize().setAsCell(bubbleSize);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Bubble series.
    /// </summary>
    /// <param name="xValue">The literal string value for X axis.</param>
    /// <param name="yValue">The data cell with a value for Y axis.</param>
    /// <param name="bubbleSize">The data cell with a value of bubble size.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBubbleSeries(String xValue, IChartDataCell yValue, IChartDataCell bubbleSize) {
        if (!ChartTypeCharacterizer.isChartTypeBubble(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Bubble series.");
        }

        if (getDataSourceTypeForXValues() != 1) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.StringLiterals and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.Worksheet and so ",
                    "yValue cannot be of ", ObjectUtils.getType(yValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForBubbleSizes() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes != DataSourceType.Worksheet and so ",
                    "bubbleSize cannot be of ", ObjectUtils.getType(bubbleSize).getFullName(), " type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralString(xValue);
        point.getYValue().setAsCell(yValue);
        point.getBubbleSize().setAsCell(bubbleSize);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Bubble series.
    /// </summary>
    /// <param name="xValue">The data cell with a value for X axis.</param>
    /// <param name="yValue">The data cell with a value for Y axis.</param>
    /// <param name="bubbleSize">The literal double value for bubble size.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBubbleSeries(IChartDataCell xValue, IChartDataCell yValue, double bubbleSize) {
        if (!ChartTypeCharacterizer.isChartTypeBubble(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Bubble series.");
        }

        if (getDataSourceTypeForXValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.Worksheet and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.Worksheet and so ",
                    "yValue cannot be of ", ObjectUtils.getType(yValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForBubbleSizes() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes != DataSourceType.DoubleLiterals and so ",
                    "bubbleSize cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsCell(xValue);
        point.getYValue().setAsCell(yValue);
        point.getBubbleSize().setAsLiteralDouble(bubbleSize);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Bubble series.
    /// </summary>
    /// <param name="xValue">The literal double value for X axis.</param>
    /// <param name="yValue">The data cell with a value for Y axis.</param>
    /// <param name="bubbleSize">The literal double value for bubble size.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBubbleSeries(double xValue, IChartDataCell yValue, double bubbleSize) {
        if (!ChartTypeCharacterizer.isChartTypeBubble(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Bubble series.");
        }

        if (getDataSourceTypeForXValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.DoubleLiterals and so ",
                    "xValue cannot be of System.Double type."}));
        }

        if (getDataSourceTypeForYValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.Worksheet and so ",
                    "yValue cannot be of ", ObjectUtils.getType(yValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForBubbleSizes() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes != DataSourceType.DoubleLiterals and so ",
                    "bubbleSize cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralDouble(xValue);
        point.getYValue().setAsCell(yValue);
        point.getBubbleSize().setAsLiteralDouble(bubbleSize);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Bubble series.
    /// </summary>
    /// <param name="xValue">The literal string value for X axis.</param>
    /// <param name="yValue">The data cell with a value for Y axis.</param>
    /// <param name="bubbleSize">The literal double value for bubble size.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBubbleSeries(String xValue, IChartDataCell yValue, double bubbleSize) {
        if (!ChartTypeCharacterizer.isChartTypeBubble(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Bubble series.");
        }

        if (getDataSourceTypeForXValues() != 1) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.StringLiterals and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.Worksheet and so ",
                    "yValue cannot be of ", ObjectUtils.getType(yValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForBubbleSizes() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes != DataSourceType.DoubleLiterals and so ",
                    "bubbleSize cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralString(xValue);
        point.getYValue().setAsCell(yValue);
        point.getBubbleSize().setAsLiteralDouble(bubbleSize);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Bubble series.
    /// </summary>
    /// <param name="xValue">The data cell with a value for X axis.</param>
    /// <param name="yValue">The literal double value for Y axis.</param>
    /// <param name="bubbleSize">The literal double value for bubble size.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBubbleSeries(IChartDataCell xValue, double yValue, double bubbleSize) {
        if (!ChartTypeCharacterizer.isChartTypeBubble(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Bubble series.");
        }

        if (getDataSourceTypeForXValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.Worksheet and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.DoubleLiterals and so ",
                    "yValue cannot be of System.Double type."}));
        }

        if (getDataSourceTypeForBubbleSizes() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes != DataSourceType.DoubleLiterals and so ",
                    "bubbleSize cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsCell(xValue);
        point.getYValue().setAsLiteralDouble(yValue);
        point.getBubbleSize().setAsLiteralDouble(bubbleSize);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Bubble series.
    /// </summary>
    /// <param name="xValue">The literal double value for X axis.</param>
    /// <param name="yValue">The literal double value for Y axis.</param>
    /// <param name="bubbleSize">The literal double value for bubble size.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBubbleSeries(double xValue, double yValue, double bubbleSize) {
        if (!ChartTypeCharacterizer.isChartTypeBubble(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Bubble series.");
        }

        if (getDataSourceTypeForXValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.DoubleLiterals and so ",
                    "xValue cannot be of System.Double type."}));
        }

        if (getDataSourceTypeForYValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.DoubleLiterals and so ",
                    "yValue cannot be of System.Double type."}));
        }

        if (getDataSourceTypeForBubbleSizes() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes != DataSourceType.DoubleLiterals and so ",
                    "bubbleSize cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralDouble(xValue);
        point.getYValue().setAsLiteralDouble(yValue);
        point.getBubbleSize().setAsLiteralDouble(bubbleSize);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point. Used only in Bubble series.
    /// </summary>
    /// <param name="xValue">The literal string value for X axis.</param>
    /// <param name="yValue">The literal double value for Y axis.</param>
    /// <param name="bubbleSize">The literal double value for bubble size.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBubbleSeries(String xValue, double yValue, double bubbleSize) {
        if (!ChartTypeCharacterizer.isChartTypeBubble(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Bubble series.");
        }

        if (getDataSourceTypeForXValues() != 1) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForXValues != DataSourceType.StringLiterals and so ",
                    "xValue cannot be of ", ObjectUtils.getType(xValue).getFullName(), " type."}));
        }

        if (getDataSourceTypeForYValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForYValues != DataSourceType.DoubleLiterals and so ",
                    "yValue cannot be of System.Double type."}));
        }

        if (getDataSourceTypeForBubbleSizes() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForBubbleSizes != DataSourceType.DoubleLiterals and so ",
                    "bubbleSize cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getXValue().setAsLiteralString(xValue);
        point.getYValue().setAsLiteralDouble(yValue);
        point.getBubbleSize().setAsLiteralDouble(bubbleSize);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Surface series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForSurfaceSeries(IChartDataCell value) {
        if (!ChartTypeCharacterizer.isChartTypeSurface(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Surface series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on a literal double value. Used only in Surface series.
    /// </summary>
    /// <param name="value">The literal double value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForSurfaceSeries(double value) {
        if (!ChartTypeCharacterizer.isChartTypeSurface(getSeries().getType())) {
            throw new InvalidOperationException("Parent series is not Surface series.");
        }

        return addLiteralDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Sunburst series.
    /// </summary>
    /// <param name="sizeValue">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForSunburstSeries(IChartDataCell sizeValue) {
        // Only series type 75 passes. The check compares the exact type, not a family test through
        // ChartTypeCharacterizer.
        if (getSeries().getType() != 75) {
            throw new InvalidOperationException("Parent series is not Sunburst series.");
        }

        return addSizeDataPoint(sizeValue);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Treemap series.
    /// </summary>
    /// <param name="sizeValue">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForTreemapSeries(IChartDataCell sizeValue) {
        // Only series type 74 passes.
        if (getSeries().getType() != 74) {
            throw new InvalidOperationException("Parent series is not Treemap series.");
        }

        return addSizeDataPoint(sizeValue);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in BoxAndWhisker series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForBoxAndWhiskerSeries(IChartDataCell value) {
        // Only series type 78 passes.
        if (getSeries().getType() != 78) {
            throw new InvalidOperationException("Parent series is not BoxAndWhisker series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Waterfall series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForWaterfallSeries(IChartDataCell value) {
        // Only series type 79 passes.
        if (getSeries().getType() != 79) {
            throw new InvalidOperationException("Parent series is not Waterfall series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Histogram series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForHistogramSeries(IChartDataCell value) {
        // Only series type 76 passes.
        if (getSeries().getType() != 76) {
            throw new InvalidOperationException("Parent series is not Histogram series.");
        }

        return addCellDataPoint(value);
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Funnel series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForFunnelSeries(IChartDataCell value) {
        // Only series type 80 passes.
        if (getSeries().getType() != 80) {
            throw new InvalidOperationException("Parent series is not Funnel series.");
        }

        return addCellDataPoint(value);
    }

    /**
     * Shared by the single-value overloads. It requires the values source to be 0 (Worksheet) and
     * stores the cell as the point's main value.
     */
    final IChartDataPoint addCellDataPoint(IChartDataCell cell) {
        if (getDataSourceTypeForValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForValues != DataSourceType.Worksheet and so ",
                    "value cannot be of ", ObjectUtils.getType(cell).getFullName(), " type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getValue().setAsCell(cell);
        appendDataPoint(point);

        return point;
    }

    /**
     * Shared by the single-value double overloads. It requires the values source to be 2
     * (DoubleLiterals).
     */
    final IChartDataPoint addLiteralDataPoint(double value) {
        if (getDataSourceTypeForValues() != 2) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForValues != DataSourceType.DoubleLiterals and so ",
                    "value cannot be of System.Double type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getValue().setAsLiteralDouble(value);
        appendDataPoint(point);

        return point;
    }

    /**
     * Stores the cell as the point's size value, but validates against the main values source
     * type, not the size one.
     */
    final IChartDataPoint addSizeDataPoint(IChartDataCell cell) {
        if (getDataSourceTypeForValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForValues != DataSourceType.Worksheet and so ",
                    "value cannot be of ", ObjectUtils.getType(cell).getFullName(), " type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getSizeValue().setAsCell(cell);
        appendDataPoint(point);

        return point;
    }

    /**
     * Stores the cell as the point's color value. The check reads the main values source type
     * while the message names the color one.
     */
    final IChartDataPoint addColorDataPoint(IChartDataCell cell) {
        if (getDataSourceTypeForValues() != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"DataSourceTypeForColorValues != DataSourceType.Worksheet and so ",
                    "value cannot be of ", ObjectUtils.getType(cell).getFullName(), " type."}));
        }

        ChartDataPoint point = new ChartDataPoint(this);
        point.getColorValue().setAsCell(cell);
        appendDataPoint(point);

        return point;
    }

    /// <summary>
    /// Adds new data point based on cells. Used only in Map series.
    /// </summary>
    /// <param name="value">The data cell with a value.</param>
    /// <returns>The data point added.</returns>
    @Override
    public final IChartDataPoint addDataPointForMapSeries(IChartDataCell value) {
        // Only series type 81 passes. The point's cell goes to the color value, not the main
        // value.
        if (getSeries().getType() != 81) {
            throw new InvalidOperationException("Parent series is not Map series.");
        }

        return addColorDataPoint(value);
    }

    /// <summary>
    /// Removes all items from the collection.
    /// </summary>
    @Override
    public final void clear() {
        // Holds the list's monitor for the whole clear, so other code synchronizing on points sees
        // either all points or none.
        synchronized (points) {
            // Iterates a snapshot because each point's remove() takes itself out of points.
            // Walking the live list would skip elements or fail mid-loop.
            Iterator<IChartDataPoint> iterator = new List<IChartDataPoint>(points).iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().remove();
                }
            } finally {
                // The snapshot's iterator may hold resources, so it is disposed even when a remove
                // throws partway.
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /// <summary>
    /// Removes the specified data point.
    /// </summary>
    /// <param name="value">The data point.</param>
    @Override
    public final void remove(IChartDataPoint value) {
        // Delegates to the point, which is expected to call back into removeDataPoint. Passing
        // null throws before anything changes.
        value.remove();
    }

    /// <summary>
    /// Removes a data point with the specified index.
    /// </summary>
    /// <param name="index">The index.</param>
    @Override
    public final void removeAt(int index) {
        // An out-of-range index fails in the lookup, so nothing is removed.
        get_Item(index).remove();
    }

    /**
     * Throws when the point is not in this collection, for example when it is removed twice.
     */
    final void removeDataPoint(ChartDataPoint point) {
        if (!points.removeItem(point)) {
            throw new ArgumentException("The value parameter was not found in the collection.");
        }
    }

    final IChartDataPointLevel getDataPointLevel(int level) {
        ChartCategoryCollection categories = (ChartCategoryCollection) getSeries().getChart().getChartData().getCategories();
        // With a single grouping level, or no categories, a level maps straight to a point. The
        // result is that point's first level, or null if no point exists at that position.
        if (categories.getGroupingLevelCount() == 1 || categories.size() == 0) {
            // level + 1 is the smallest size that contains position level. For example, level 2
            // needs at least 3 points.
            return points.size() < level + 1 ? null : points.get_Item(level).getDataPointLevels().get_Item(0);
        } else {
            // Starts at -1 so the first label found raises it to 0, making groupIndex a zero-based
            // count of distinct groups seen.
            int groupIndex = -1;
            String[] previousLabels = new String[categories.getGroupingLevelCount()];

            for (int categoryIndex = 0; categoryIndex < categories.size(); categoryIndex++) {
                // Walks levels from the outermost index down to 0, so within one category the
                // higher level is counted before the lower ones.
                for (int levelIndex = categories.getGroupingLevelCount() - 1; levelIndex >= 0; levelIndex--) {
                    if (((ChartCategory) categories.get_Item(categoryIndex)).getGroupingLevel(levelIndex) != null) {
                        String label = ((ChartCategory) categories.get_Item(categoryIndex)).getGroupingLevel(levelIndex).toString();
                        // The first category seeds the previous label of every level it has. Each
                        // of those labels opens a new group.
                        if (categoryIndex == 0) {
                            previousLabels[levelIndex] = label;
                            groupIndex++;
                        } else {
                            // Later categories open a group only when the label differs from the
                            // last one at that level and is not null or empty. Repeated or blank
                            // labels continue the current group.
                            if (!StringHelper.areEqual(label, previousLabels[levelIndex]) &&
                                    !StringHelper.isNullOrEmpty(label)) {
                                previousLabels[levelIndex] = label;
                                groupIndex++;
                            }
                        }

                        // Returns on the first match. The point is taken at this category's
                        // position and the level at this level's position, or null when there are
                        // fewer points than categories.
                        if (groupIndex == level) {
                            return points.size() < categoryIndex + 1 ?
                                    null : points.get_Item(categoryIndex).getDataPointLevels().get_Item(levelIndex);
                        }
                    }
                }
            }
        }

        // Reached when level is beyond the number of groups found, or no category has any grouping
        // label.
        return null;
    }

    /**
     * The parent set at construction, and the only source of the series type used by the add
     * checks.
     */
    final ChartSeries getSeries() {
        return this.parentImmediate;
    }

    private void appendDataPoint(ChartDataPoint point) {
        if (point == null) {
            throw new ArgumentNullException("dataPoint");
        }

        // The new point's index is the list size before the add, so indices run 0..n-1 in
        // insertion order. For example, with three points stored the next one gets index 3. The
        // mask widens the int size to a non-negative long.
        point.setIndex(points.size() & 0xFFFFFFFFL);
        // Append only after the index is set, so the point never sits in the list with a stale
        // index.
        points.addItem(point);
    }

    ChartDataPointCollection(ChartSeries parentImmediate) {
        super(parentImmediate);
        // The point list is bound to the chart's data object, so the series must already be
        // attached to a chart when this runs.
        points = new ChartDataPointList<IChartDataPoint>(parentImmediate.getChart().getChartData());
    }

    private final FormatState formatState = new FormatState();

    final FormatState getFormatState2() {
        return formatState;
    }

    private final DataSourceTypeHolder xValuesType = new DataSourceTypeHolder();
    private final DataSourceTypeHolder yValuesType = new DataSourceTypeHolder();
    private final DataSourceTypeHolder bubbleSizesType = new DataSourceTypeHolder();
    private final DataSourceTypeHolder valuesType = new DataSourceTypeHolder();
    private final DataSourceTypeHolder colorValuesType = new DataSourceTypeHolder();
    private final DataSourceTypeHolder sizeValuesType = new DataSourceTypeHolder();
    private final ChartDataPointList<IChartDataPoint> points;
    private final DataSourceTypeForErrorBarsCustomValues errorBarsCustomValues = new DataSourceTypeForErrorBarsCustomValues();

    final DataSourceTypeHolder getXValuesType() {
        return xValuesType;
    }

    final DataSourceTypeHolder getYValuesType() {
        return yValuesType;
    }

    final DataSourceTypeHolder getBubbleSizesType() {
        return bubbleSizesType;
    }

    final DataSourceTypeHolder getColorValuesType() {
        return colorValuesType;
    }

    final DataSourceTypeHolder getValuesType() {
        return valuesType;
    }

    final DataSourceTypeHolder getSizeValuesType() {
        return sizeValuesType;
    }

    final int indexOfDataPoint(IChartDataPoint point) {
        return points.indexOf(point);
    }

    final IChartDataPoint findDataPoint(com.belvovio.parser.internal.drawing5.ms.System.Predicate2<IChartDataPoint> x) {
        // A null predicate is rejected here instead of being passed on to the list.
        if (x == null) {
            throw new ArgumentNullException("match");
        }

        return points.find(x);
    }

    final String getXReference() {
        return xReference;
    }

    final void setXReference(String xReference) {
        this.xReference = xReference;
    }

    final String getYReference() {
        return yReference;
    }

    final void setYReference(String yReference) {
        this.yReference = yReference;
    }

    final String getBubbleSizeReference() {
        return bubbleSizeReference;
    }

    final void setBubbleSizeReference(String bubbleSizeReference) {
        this.bubbleSizeReference = bubbleSizeReference;
    }

    final String getColorReference() {
        return colorReference;
    }

    final void setColorReference(String colorReference) {
        this.colorReference = colorReference;
    }

    final String getLabelReference() {
        return labelReference;
    }

    final void setLabelReference(String labelReference) {
        this.labelReference = labelReference;
    }

    final String getCategoryReference() {
        return categoryReference;
    }

    final void setCategoryReference(String categoryReference) {
        this.categoryReference = categoryReference;
    }

    final String getSeriesReference() {
        return seriesReference;
    }

    final void setSeriesReference(String seriesReference) {
        this.seriesReference = seriesReference;
    }

    final String getValueReference() {
        return valueReference;
    }

    final void setValueReference(String valueReference) {
        this.valueReference = valueReference;
    }

    final String getSizeReference() {
        return sizeReference;
    }

    final void setSizeReference(String sizeReference) {
        this.sizeReference = sizeReference;
    }

    final String getNameReference() {
        return nameReference;
    }

    final void setNameReference(String nameReference) {
        this.nameReference = nameReference;
    }

    final boolean isExpanded() {
        return expanded;
    }

    final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    final long getOrderIndex() {
        return orderIndex;
    }

    final void setOrderIndex(long orderIndex) {
        this.orderIndex = orderIndex;
    }
}
