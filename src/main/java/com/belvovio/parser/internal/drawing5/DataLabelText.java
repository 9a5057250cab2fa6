/*
 * Builds the text of a chart data label for one data point level and fits it into a given size.
 * getFallbackText joins the series name, category name and value that the label format turns on.
 * layoutText shortens the text until its measured height fits, and the rotation field feeds
 * getAngle.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.casting.Operators;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class DataLabelText extends DataLabelPainter
{
    private ChartDataPointLevel dataPointLevel;
    /**
     * Stays NaN until setRotation or setRotationFromDegrees is called, and getAngle returns it
     * unchanged.
     */
    private float rotation = Float.NaN;

    public DataLabelText(ChartDataPointLevel dataPointLevel, ChartLayoutBuilder chartLayout)
    {
        super(new DataLabelRenderer((DataLabel) dataPointLevel.getLabel(), chartLayout));
        this.dataPointLevel = dataPointLevel;
    }

    @Override
    protected String getFallbackText()
    {
        List<String> labelParts = new List<String>();

        IDataLabelFormat dataLabelFormat = ((DataLabel) dataPointLevel.getLabel()).getDataLabelFormat();

        // The separator comes from the invariant culture, so the label does not vary with the
        // machine's locale.
        String separator = Cultures.getInvariantCulture().getTextInfo().getListSeparator();

        if (dataLabelFormat.getShowSeriesName())
        {
            labelParts.addItem(getSeriesNameText());
        }

        if (dataLabelFormat.getShowCategoryName())
        {
            labelParts.addItem(getCategoryNameText());
        }

        if (dataLabelFormat.getShowValue())
        {
            // The value is added only for the first level of the owning point, so a point with
            // several levels shows it once.
            if (dataPointLevel.getOwnerPoint().getDataPointLevels().get_Item(0) == dataPointLevel)
                labelParts.addItem(getValueText());
        }

        separator = normalizeText(separator);
        // parts are joined by the list separator followed by a space
        return ((StringHelper.join(StringHelper.concat(new String[] { separator, " " }), labelParts.toArray(new String[0]))));
    }

    private String getSeriesNameText()
    {
        ChartSeries chartSeries = dataPointLevel.getOwnerPoint().getParentCollection().getParentSeries();
        // For any plot kind other than 2, the parsed series name is used; for kind 2, the raw name
        // is used.
        boolean isTexParsingRequired = ((ChartData) chartSeries.getChart().getChartData()).getPlotInfo().getKind() != 2;

        if (isTexParsingRequired)
            return (chartSeries.getParsedName());
        else
            return chartSeries.getName().toString();
    }

    private String getCategoryNameText()
    {
        return dataPointLevel.getCategoryLabel();
    }

    private String getValueText()
    {
        IDataLabelFormat dataLabelFormat = ((DataLabel) dataPointLevel.getLabel()).getDataLabelFormat();

        double value;

        // For plot kind 2, the point's size value is shown; otherwise the value cell's raw value
        // is unboxed to a double.
        if (((ChartData) dataPointLevel.getOwnerPoint().getParentCollection().getParentSeries().getChart().getChartData()).getPlotInfo().getKind() !=
                2)
            value = Operators.unbox(dataPointLevel.getOwnerPoint().getValueCell().getRawValue(), double.class).doubleValue();
        else
            value = dataPointLevel.getOwnerPoint().getSizeValue().toDouble();

        String format = dataLabelFormat.getNumberFormat();
        // An empty format, or one of the general format names, falls back to the series' default
        // number format.
        if (StringHelper.isNullOrEmpty(format) ||
                NumberFormatter.generalFormatNames.containsItem(format))
            format = dataPointLevel.getOwnerPoint().getParentCollection().getParentSeries().getDefaultNumberFormat();

        return formatValue(Double.valueOf(value), format);
    }

    @Override
    protected void layoutText(SizeF2 size)
    {
        // Null or empty text skips measuring and starts from an empty size.
        PointF2 textSize = (StringHelper.isNullOrEmpty(getText2()) ? PointF2.EMPTY : measureText(getText2(), size.getWidth(), size.getHeight())).copy();

        String text = getText2();

        // Each pass cuts the text at its last space or hyphen, whichever comes later, or drops one
        // character when there is neither, then measures the cut text plus "..."; for example,
        // "Net sales-total" becomes "Net sales" and then "Net". The loop stops once the height
        // fits or only one character is left.
        while (textSize.y > size.getHeight() && text.length() > 1)
        {
            if (StringHelper.split(text, ' ', '-').length > 1)
            {
                if (StringHelper.lastIndexOf(text, ' ') > StringHelper.lastIndexOf(text, '-'))
                    text = StringHelper.substring(text, 0,
                                    StringHelper.lastIndexOf(text, ' '));
                else
                    text = StringHelper.substring(text, 0,
                                    StringHelper.lastIndexOf(text, '-'));
            }
            else
                text = StringHelper.substring(text, 0, text.length() - 1);
            measureText(StringHelper.concat(new String[] { text, "..." }), size.getWidth(), size.getHeight()).copyTo(textSize);
        }

        // Only the last measured size is passed on; if the first measurement already fit, it is
        // the size of the untrimmed text.
        setText(textSize.copy());
    }

    final float createMargins()
    {
        return rotation;
    }

    final void setRotation(float value)
    {
        rotation = value;
    }

    @Override
    protected float getAngle()
    {
        return (createMargins());
    }

    public final void setRotationFromDegrees(double value)
    {
        // Converts degrees to the label angle: below 180 the result is 90 minus the value,
        // otherwise it is minus the value minus 90; for example, 30 gives 60 and 270 gives -360.
        setRotation(value < 180 ? -(float) value + 90 : -(float) value - 90);
    }
}
