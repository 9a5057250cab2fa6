package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/**
 • Represents format of the data labels on chart series or point.
 */
public class DataLabelFormat extends PVIObject implements IDataLabelFormat {
    /**
     * Series that owns these labels, taken from the parent at construction; setPosition checks
     * positions against it.
     */
    private IChartSeries parentSeries;
    private DataLabelCollection labelCollection;
    private Format format;
    private ChartTextFormat textFormat;

    /**
     * The parent must be a DataLabelCollection (series-wide format) or a DataLabel (single label);
     * any other parent throws NotImplementedException.
     */
    DataLabelFormat(ParentContainer parentImmediate) {
        super(parentImmediate);
        if (ObjectCasts.isInstanceOf(parentImmediate, DataLabelCollection.class)) {
            this.parentSeries = ((DataLabelCollection) parentImmediate).getParentSeries();
        } else if (ObjectCasts.isInstanceOf(parentImmediate, DataLabel.class))
            this.parentSeries = ((DataLabel) parentImmediate).getParentSeries();
        else throw new NotImplementedException("Unknown parent type for DataLabelFormat.");
        // Holds the collection only when the parent is one; for a single-label parent the setters
        // find it null and push nothing down.
        labelCollection = ObjectCasts.castTo(parentImmediate, DataLabelCollection.class);
    }

    @Override
    void onInitialize() {
        // format and textFormat exist only after initialization, so the public getters call
        // initialize() before returning them.
        this.format = new Format(this);
        this.textFormat = new ChartTextFormat(this);
    }

    @Override
    Object createRealObject() {
        // The backing state is built on demand and shares the format and textFormat objects
        // created during initialization.
        return new DataLabelFormatState(this.getParent_Immediate(), format, textFormat);
    }

    final DataLabelFormatState getState() {
        return (DataLabelFormatState) this.getRealObject();
    }

    /**
     • Checks if number format is linked to source. This property is of the Boolean type. The default value is
     • true.
     */
    @Override
    public final boolean isNumberFormatLinkedToSource() {
        // Without backing state the getter returns the default, true. This matches the default the
        // setter passes to updateIfChanged.
        if (this.hasRealObject())
            return getState().isNumberFormatLinkedToSource();
        return true;
    }

    /**
     • Sets number format link to source status.
     */
    @Override
    public final void setNumberFormatLinkedToSource(boolean value) {
        // The default (true) is passed with the new value, matching the getter's fallback.
        this.updateIfChanged(true, value);
        if (this.hasRealObject())
            getState().setNumberFormatLinkedToSource(value);

        // A series-wide format pushes the value to every label in the collection, so the
        // individual labels agree with it.
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setNumberFormatLinkedToSource(value);
                }
            } finally {
                // The iterator is disposed in finally, so it is also released when a label setter
                // throws partway through.
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
    }

    /**
     • Gets number format. The string that represents formatting properties of numbers and dates shown in the
     • data labels of all the points in the series or just one point in the series. This property is of the String type.
     • The default value is an empty string.
     */
    @Override
    public final String getNumberFormat() {
        if (this.hasRealObject()) {
            return getState().getNumberFormat();
        }
        // The empty string is the unset default, the same value the setter passes to
        // updateIfChanged.
        return "";
    }

    /**
     • Sets number format. The string that represents formatting properties of numbers and dates shown in the
     • data labels of all the points in the series or just one point in the series. This property is of the String type.
     */
    @Override
    public final void setNumberFormat(String value) {
        // The default "" matches the getter's fallback.
        this.updateIfChanged("", value);
        if (this.hasRealObject()) {
            getState().setNumberFormat(value);
        }

        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setNumberFormat(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
    }

    /**
     • Gets the format object that represents the formatting of a shape associated with data shown on the current
     • label for chart point.
     */
    @Override
    public final IFormat getFormat() {
        // Initialization creates the format object; without it this would return null.
        this.initialize();
        return this.format;
    }

    /**
     • Gets position of the data label. This property is of the {@link ChartDataLabelPosition} type. The default value
     • is -1.
     */
    @Override
    public final int getPosition() {
        if (this.hasRealObject()) {
            return getState().getPosition();
        }
        // -1 means no position has been set, and it is also the default given to updateIfChanged.
        return -1;
    }

    /**
     • Sets position of the data label. This property is of the {@link ChartDataLabelPosition} type.
     */
    @Override
    public final void setPosition(int value) {
        // checkPosition returns an empty string when the value suits the series type. Otherwise it
        // returns the allowed values, which go into the exception message.
        String possiblePositions = DataLabel.checkPosition(this.parentSeries, value);
        if ("".equals(possiblePositions)) {
            this.updateIfChanged(-1, value);
            if (this.hasRealObject()) {
                getState().setPosition(value);
            }
            if (labelCollection != null) {
                Iterator<IDataLabel> it = labelCollection.iterator();
                try {
                    while (it.hasNext()) {
                        IDataLabel label = it.next();
                        label.getDataLabelFormat().setPosition(value);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                        ((IDisposable) it).dispose();
                    }
                }
            }
        } else throw new InvalidOperationException(StringHelper.concat(new String[]{"Wrong label position for this type of series. Possible values: ", possiblePositions}));
    }

    /**
     * Same propagation as setPosition, but an unsuitable position is ignored silently instead of
     * throwing.
     */
    final void setPositionInternal(int value) {
        String possiblePositions = DataLabel.checkPosition(this.parentSeries, value);
        if ("".equals(possiblePositions)) {
            this.updateIfChanged(-1, value);
            if (this.hasRealObject()) {
                getState().setPosition(value);
            }
            if (labelCollection != null) {
                Iterator<IDataLabel> it = labelCollection.iterator();
                try {
                    while (it.hasNext()) {
                        IDataLabel label = it.next();
                        label.getDataLabelFormat().setPosition(value);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                        ((IDisposable) it).dispose();
                    }
                }
            }
        }
    }

    /**
     • Indicates whether data label includes the legend key. This property is of the Boolean type.
     */
    @Override
    public final boolean getShowLegendKey() {
        if (this.hasRealObject()) {
            return getState().getShowLegendKey();
        }
        // Like the other Show* flags, this defaults to false when no backing state exists.
        return false;
    }

    /**
     • Indicates whether data label includes the legend key. This property is of the Boolean type.
     */
    @Override
    public final void setShowLegendKey(boolean value) {
        this.updateIfChanged(false, value);
        if (this.hasRealObject()) {
            getState().setShowLegendKey(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setShowLegendKey(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
    }

    /**
     • Determines whether the data label value should display. This property is of the Boolean type.
     */
    @Override
    public final boolean getShowValue() {
        if (this.hasRealObject()) {
            return getState().getShowValue();
        }
        return false;
    }

    /**
     • Determines whether the data label value should display. This property is of the Boolean type.
     */
    @Override
    public final void setShowValue(boolean value) {
        this.updateIfChanged(false, value);
        if (this.hasRealObject()) {
            getState().setShowValue(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setShowValue(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            // For series types with aggregated points, every sub-point's label is updated as well.
            // This step is skipped when the series has no point list.
            if (ChartTypeCharacterizer.hasAggregatedPoints(labelCollection.getParentSeries().getType()) && ((ChartSeries) labelCollection.getParentSeries()).getPoints() != null) {
                Iterator<AggregatedPoint> it2 = ((ChartSeries) labelCollection.getParentSeries()).getPoints().iterator();
                try {
                    while (it2.hasNext()) {
                        AggregatedPoint point = it2.next();
                        point.getPointA().getDataLabelFormat().setShowValue(value);
                        point.getPointB().getDataLabelFormat().setShowValue(value);
                        point.getPointC().getDataLabelFormat().setShowValue(value);
                        point.getPointD().getDataLabelFormat().setShowValue(value);
                        point.getPointC().getDataLabelFormat().setShowValue(value);
                        point.getPointE().getDataLabelFormat().setShowValue(value);
                        point.getPointF().getDataLabelFormat().setShowValue(value);
                        point.getPointG().getDataLabelFormat().setShowValue(value);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                        ((IDisposable) it2).dispose();
                    }
                }
            }
        }
    }

    /**
     • Indicates whether final data label displays values from the Categories range. This property is of the
     • Boolean type.
     */
    @Override
    public final boolean getShowCategoryName() {
        if (this.hasRealObject()) {
            return getState().getShowCategoryName();
        }
        return false;
    }

    /**
     • Indicates whether final data label displays values from the Categories range. This property is of the
     • Boolean type.
     */
    @Override
    public final void setShowCategoryName(boolean value) {
        this.updateIfChanged(false, value);
        if (this.hasRealObject()) {
            getState().setShowCategoryName(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setShowCategoryName(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            // Aggregated points receive the category-name flag in the same way as the show-value
            // flag.
            if (ChartTypeCharacterizer.hasAggregatedPoints(labelCollection.getParentSeries().getType()) && ((ChartSeries) labelCollection.getParentSeries()).getPoints() != null) {
                Iterator<AggregatedPoint> it2 = ((ChartSeries) labelCollection.getParentSeries()).getPoints().iterator();
                try {
                    while (it2.hasNext()) {
                        AggregatedPoint point = it2.next();
                        point.getPointA().getDataLabelFormat().setShowCategoryName(value);
                        point.getPointB().getDataLabelFormat().setShowCategoryName(value);
                        point.getPointC().getDataLabelFormat().setShowCategoryName(value);
                        point.getPointD().getDataLabelFormat().setShowCategoryName(value);
                        point.getPointC().getDataLabelFormat().setShowCategoryName(value);
                        point.getPointE().getDataLabelFormat().setShowCategoryName(value);
                        point.getPointF().getDataLabelFormat().setShowCategoryName(value);
                        point.getPointG().getDataLabelFormat().setShowCategoryName(value);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                        ((IDisposable) it2).dispose();
                    }
                }
            }
        }
    }

    /**
     • Indicates whether final data label displays values from the series name in the legend range. This property
     • is of the Boolean type.
     */
    @Override
    public final boolean getShowSeriesName() {
        if (this.hasRealObject()) {
            return getState().getShowSeriesName();
        }
        return false;
    }

    /**
     • Indicates whether final data label displays values from the series name in the legend range. This property
     • is of the Boolean type.
     */
    @Override
    public final void setShowSeriesName(boolean value) {
        this.updateIfChanged(false, value);
        if (this.hasRealObject()) {
            getState().setShowSeriesName(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setShowSeriesName(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            // Aggregated points receive the series-name flag in the same way as the show-value
            // flag.
            if (ChartTypeCharacterizer.hasAggregatedPoints(labelCollection.getParentSeries().getType()) && ((ChartSeries) labelCollection.getParentSeries()).getPoints() != null) {
                Iterator<AggregatedPoint> it2 = ((ChartSeries) labelCollection.getParentSeries()).getPoints().iterator();
                try {
                    while (it2.hasNext()) {
                        AggregatedPoint point = it2.next();
                        point.getPointA().getDataLabelFormat().setShowSeriesName(value);
                        point.getPointB().getDataLabelFormat().setShowSeriesName(value);
                        point.getPointC().getDataLabelFormat().setShowSeriesName(value);
                        point.getPointD().getDataLabelFormat().setShowSeriesName(value);
                        point.getPointC().getDataLabelFormat().setShowSeriesName(value);
                        point.getPointE().getDataLabelFormat().setShowSeriesName(value);
                        point.getPointF().getDataLabelFormat().setShowSeriesName(value);
                        point.getPointG().getDataLabelFormat().setShowSeriesName(value);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                        ((IDisposable) it2).dispose();
                    }
                }
            }
        }
    }

    /**
     • Indicates whether final data label displays values from the percent of the total. This property is of the
     • Boolean type.
     */
    @Override
    public final boolean getShowPercentage() {
        if (this.hasRealObject()) {
            return getState().getShowPercentage();
        }
        return false;
    }

    /**
     • Indicates whether final data label displays values from the percent of the total. This property is of the
     • Boolean type.
     */
    @Override
    public final void setShowPercentage(boolean value) {
        this.updateIfChanged(false, value);
        if (this.hasRealObject()) {
            getState().setShowPercentage(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setShowPercentage(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
    }

    /**
     • Indicates whether final data label displays values from the Bubble sizes range. This property is of the
     • Boolean type. The default value is false.
     */
    @Override
    public final boolean getShowBubbleSize() {
        if (this.hasRealObject()) {
            return getState().getShowBubbleSize();
        }
        return false;
    }

    /**
     • Indicates whether final data label displays values from the Bubble sizes range. This property is of the
     • Boolean type. The default value is false.
     */
    @Override
    public final void setShowBubbleSize(boolean value) {
        this.updateIfChanged(false, value);
        if (this.hasRealObject()) {
            getState().setShowBubbleSize(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setShowBubbleSize(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
    }

    /**
     • Indicates whether final data label displays leader lines to original point. This property is of the
     • Boolean type.
     */
    @Override
    public final boolean getShowLeaderLines() {
        if (this.hasRealObject()) {
            return getState().getShowLeaderLines();
        }
        return false;
    }

    /**
     • Indicates whether final data label displays leader lines to original point. This property is of the
     • Boolean type.
     */
    @Override
    public final void setShowLeaderLines(boolean value) {
        this.updateIfChanged(false, value);
        if (this.hasRealObject()) {
            getState().setShowLeaderLines(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setShowLeaderLines(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
    }

    /**
     • Indicates whether final data label displays values from the cell range. This property is of the Boolean
     • type.
     */
    @Override
    public final boolean getShowLabelValueFromCell() {
        if (this.hasRealObject()) {
            return getState().getShowLabelValueFromCell();
        }
        return false;
    }

    /**
     • Indicates whether final data label displays values from the cell range. This property is of the Boolean
     • type.
     */
    @Override
    public final void setShowLabelValueFromCell(boolean value) {
        // The default false matches the getter's fallback.
        this.updateIfChanged(false, value);
        if (this.hasRealObject()) {
            getState().setShowLabelValueFromCell(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setShowLabelValueFromCell(value);
                    // Keeps each label's CELLRANGE text portion in step with the flag.
                    this.updateCellRangePortion(value, label);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        } else
            this.updateCellRangePortion(value, ObjectCasts.castTo(this.getParentComponent(), DataLabel.class));
    }

    /**
     * Does nothing when the label has no CELLRANGE portion. Hiding removes the portion from the
     * first paragraph; showing resets its text to "[CELLRANGE]".
     */
    private void updateCellRangePortion(boolean show, IDataLabel label) {
        IPortion cellRangePortion = this.findCellRangePortion(label.getTextFrameForOverriding());
        if (cellRangePortion != null) {
            if (!show) {
                label.getTextFrameForOverriding().getParagraphs().get_Item(0).getPortions().remove(cellRangePortion);
            } else {
                cellRangePortion.setText("[CELLRANGE]");
            }
        }
    }

    /**
     * Looks only in the first paragraph. Returns null for a frame with no paragraphs or when no
     * portion carries a CELLRANGE field.
     */
    private IPortion findCellRangePortion(ITextFrame textFrame) {
        if (textFrame.getParagraphs().getCount() == 0) {
            return null;
        }
        Iterator<IPortion> it = textFrame.getParagraphs().get_Item(0).getPortions().iterator();
        try {
            while (it.hasNext()) {
                IPortion portion = it.next();
                // Portions without a field are skipped before their type is read.
                if (portion.getField() != null && "CELLRANGE".equals(portion.getField().getType().getInternalString())) {
                    return portion;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        return null;
    }

    /**
     • Specifies whether to use Data Callout for Text Box be default.
     */
    @Override
    public final boolean getShowLabelAsDataCallout() {
        if (this.hasRealObject()) {
            return getState().getShowLabelAsDataCallout();
        }
        return false;
    }

    /**
     • Specifies whether to use Data Callout for Text Box be default.
     */
    @Override
    public final void setShowLabelAsDataCallout(boolean value) {
        this.updateIfChanged(false, value);
        if (this.hasRealObject()) {
            getState().setShowLabelAsDataCallout(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setShowLabelAsDataCallout(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
    }

    /**
     • Gets data label separator.
     */
    @Override
    public final String getSeparator() {
        if (this.hasRealObject()) {
            return getState().getSeparator();
        }
        // The separator defaults to an empty string until a value is stored.
        return "";
    }

    /**
     • Sets data label separator.
     */
    @Override
    public final void setSeparator(String value) {
        this.updateIfChanged("", value);
        if (this.hasRealObject()) {
            getState().setSeparator(value);
        }
        if (labelCollection != null) {
            Iterator<IDataLabel> it = labelCollection.iterator();
            try {
                while (it.hasNext()) {
                    IDataLabel label = it.next();
                    label.getDataLabelFormat().setSeparator(value);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
    }

    final void copyFrom(IDataLabelFormat labelFormat) {
        // Copying happens only when either side has backing state. Two untouched formats are both
        // at their defaults, so there is nothing to copy.
        if (this.hasRealObject() || ((PVIObject) labelFormat).hasRealObject()) {
            // This format's own state must exist before it can receive copied values.
            this.ensureInitialized();
            getState().copyFrom(labelFormat);
        }
    }

    /**
     • Gets data label text formatting.
     */
    @Override
    public final IChartTextFormat getTextFormat() {
        // Initialization creates the text format; without it this would return null.
        this.initialize();
        return textFormat;
    }

    /**
     * Unlike getTextFormat, this skips initialization and can return null before it.
     */
    final IChartTextFormat getTextFormatImpl() {
        return textFormat;
    }

    @Override
    public final IChart getChart() {
        // The immediate parent is cast to IChartComponent to reach the chart.
        return ((IChartComponent) this.getParent_Immediate()).getChart();
    }

    /**
     * A format with no backing state counts as default.
     */
    final boolean isNonDefault() {
        if (this.hasRealObject()) {
            return getState().isNonDefault();
        }
        return false;
    }

    /**
     * The flag uses false as its default, in the same way as the other boolean settings.
     */
    final void setInternalFlag(boolean ignoreLocalValues) {
        this.updateIfChanged(false, ignoreLocalValues);
        if (this.hasRealObject()) {
            getState().setInternalFlag(ignoreLocalValues);
        }
    }

    final IChartComponent getParentComponent() {
        return (IChartComponent) this.getParent_Immediate();
    }
}
