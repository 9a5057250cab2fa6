package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.slides.ms.System.IDisposable;

import java.awt.Color;
import java.util.Iterator;

/**
 * Labels are not stored here. Each one belongs to a data point of the parent series and is read
 * through the series. Only the default label format, the leader-line format, the cell address and
 * the callout shape are held here.
 */
public class DataLabelCollection extends DomObject<ChartSeries> implements IDataLabelCollection {

    /**
     * Returns value to indicate whether chart data labels are visible or not.
     * 
     * @return Whether data labels are visible or not.
     */
    @Override
    public final boolean isVisible() {
        // Any show flag on the default format makes the whole collection visible, without looking
        // at individual points.
        if(this.dataLabelFormat.getShowLegendKey() || this.dataLabelFormat.getShowValue() || this.dataLabelFormat.getShowCategoryName() || this.dataLabelFormat.getShowSeriesName() || this.dataLabelFormat.getShowPercentage() || this.dataLabelFormat.getShowBubbleSize() || this.dataLabelFormat.getShowLabelValueFromCell())
        {
            return true;
        }

        // Otherwise the collection is visible only if at least one point's own label is visible. A
        // series with no points gives false.
        Iterator iterator = iterator();
        try
        {
            while (iterator.hasNext())
            {
                if (((IDataLabel)iterator.next()).isVisible())
                {
                    return true;
                }
            }
        }
        finally
        {
            // The enumerator is disposed in finally, so it is released even on the early return.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        return false;
    }

    /**
     * Hides the data labels.
     */
    @Override
    public final void hide() {
        // Only the default format changes. A point's own label may still be visible, so isVisible
        // can return true afterwards.
        this.dataLabelFormat.setShowLegendKey(false);
        this.dataLabelFormat.setShowValue(false);
        this.dataLabelFormat.setShowCategoryName(false);
        this.dataLabelFormat.setShowSeriesName(false);
        this.dataLabelFormat.setShowPercentage(false);
        this.dataLabelFormat.setShowBubbleSize(false);
        this.dataLabelFormat.setShowLabelValueFromCell(false);
    }
    /**
     * Gets the count of the visible data labels of chart.
     * 
     * @return The count of the visible data label of chart.
     */
    @Override
    public final int getCountOfVisibleDataLabels() {
        // Counts per-point labels only; the default format's flags are not consulted.
        int count = 0;
        for (int i = 0; i < getParentSeries().getDataPoints().size(); i++)
        {
            if (getParentSeries().getDataPoints().get_Item(i).getLabel().isVisible())
            {
                count++;
            }
        }
        return count;
    }
    /**
     * Gets the count of data labels.
     * 
     * @return The count of the data labels.
     */
    @Override
    public final int getCount() {
        // There is one label per data point, so the count always follows the series.
        return getParentSeries().getDataPoints().size();
    }
    /**
     * Provides access to default data label format.
     * 
     * @return Default data label format instance.
     */
    @Override
    public final IDataLabelFormat getDefaultDataLabelFormat() {
        return this.dataLabelFormat;
    }
    /**
     * Provides access to the marker line format of data label.
     * 
     * @return leaderLineFormat
     */
    final IFormat getLeaderLineFormat() {
        return  this.leaderLineFormat;
    }

    /**
     * Gets the marker leader line color of chart.
     * 
     * @return The leaderLinesColor
     */
    @Override
    public final Color getLeaderLinesColor() {
        return Color2.toJava(getLeaderLinesColorValue());
    }

    Color2 getLeaderLinesColorValue() {
        // The solid fill color must be a ColorFormat, or the cast throws ClassCastException.
        return ((ColorFormat)this.leaderLineFormat.getLine().getFillFormat().getSolidFillColor()).getColorValue();
    }

    /**
     * Sets the marker leader line color of chart.
     * 
     * @param value leaderLinesColor
     */
    @Override
    public final void setLeaderLinesColor(Color value) {
        setLeaderLinesColorValue(Color2.fromJava(value));
    }

    void setLeaderLinesColorValue(Color2 value) {
        ((ColorFormat)this.leaderLineFormat.getLine().getFillFormat().getSolidFillColor()).setColorValue(value.copy());
    }
    /**
     * Returns the parent of this collection object.
     * 
     * @return The parent of this collection object.
     */
    @Override
    public final IChartSeries getParentSeries() {
        return this.parent;
    }

    /// <summary>
    /// Gets the chart index of data labels.
    /// </summary>
    /// <param name="value">The data labels instance.</param>
    /// <returns>The index of the data labels object. Return value is -1 if the item is not found.</returns>
    @Override
    public final int indexOf(IDataLabel value) {
        // Compares by reference, so only the exact label instance of a point matches. The cost
        // grows linearly with the point count.
        for(int i = 0; i < getParentSeries().getDataPoints().size(); i++) {
            if (get_Item(i) == value) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final IDataLabel get_Item(int index) {
        // No bounds check is done here; out-of-range indexes are left to the data-point
        // collection.
        return getParentSeries().getDataPoints().get_Item(index).getLabel();
    }

    /**
     * Creates the instance of the DataLabelCollection class.
     * 
     * @param series ChartSeries.
     */
    DataLabelCollection(ChartSeries series) {
        super(series);
        // Both formats take this collection as their parent.
        this.dataLabelFormat = new DataLabelFormat(this);
        this.leaderLineFormat = new Format(this);
    }

    final String getCellsAddress() {
        return this.cellsAddress;
    }

    final void setCellsAddress(String value) {
        this.cellsAddress = value;
    }

    final LabelCache getLabelCache() {
        return this.labelCache;
    }

    /**
     * Returns an enumerator of the labels of the ChartSeries.DataPoints.
     * 
     * @return The enumerator of customized user elements collection.
     */
    @Override
    public final IGenericEnumerator<IDataLabel> iterator() {
        return new ChartDataLabelEnumerator(getParentSeries().getDataPoints());
    }

    /**
     * Returns an enumerator of the labels of the ChartSeries.DataPoints.
     * 
     * @return The enumerator that iterates through the ChartSeries.DataPoints.
     */
    public final IGenericEnumerator<IDataLabel> iteratorJava() {
        return new ChartDataPointLabelEnumerator(getParentSeries().getDataPoints());
    }

    /**
     * Returns the chart object.
     * 
     * @return The chart object.
     */
    @Override
    public final IChart getChart() {
        return getParentSeries().getChart();
    }

    final String buildCellsAddress() {
        ChartCellCollection chartCells = new ChartCellCollection(this);
        Iterator iterator = iterator();
        try
        {
            while (iterator.hasNext())
            {
                DataLabel dataLabel = (DataLabel)iterator.next();
                // Only labels that take their value from a cell add to the address.
                if (null != dataLabel.getValueFromCell())
                    chartCells.add(dataLabel.getValueFromCell());
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        return chartCells.getCellsAddress();
    }

    final GeometryShape getDataCallout() {

        // No callout shape exists unless the default format shows labels as data callouts.
        if (!getDefaultDataLabelFormat().getShowLabelAsDataCallout())
        {
            return null;
        }

        // The shape is created once and cached. Later calls return the same instance with any
        // changes made to it, even after the flag is toggled.
        if ((this.dataCallout == null))
        {
            this.dataCallout = new AutoShape(this);
            this.dataCallout.setShapeType(117);
        }

        return this.dataCallout;
    }

    @Override
    public final IBaseSlide getSlide()
    {
        return getParentSeries().getSlide();
    }

    @Override
    public final IPresentation getPresentation()
    {
        return getParentSeries().getPresentation();
    }

    private final DataLabelFormat dataLabelFormat;
    private final IFormat leaderLineFormat;
    private final LabelCache labelCache = new LabelCache();
    private GeometryShape dataCallout;
    private String cellsAddress;
}
