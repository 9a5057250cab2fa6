/*
 * Holds the display data for a chart trendline's label: color, font, text, rotation and the series
 * it belongs to. All of these are worked out once in the constructor from the trendline, its
 * optional text frame and the owning series' chart. The display name is either the trendline's own
 * name or a type-based prefix wrapped around the series name. Visibility changes are passed on to
 * the owning series.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.drawing5.ms.System.ByteHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.NewLine;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class TrendlineLabel
{

    private Trendline trendline;
    private SeriesView _owner;
    private boolean _visible = true;
    PointF2 formatter = PointF2.Empty.copy();
    private String label;
    /**
     Gets label color.
    
     @return The color.
    */
    private Color2 _color = new Color2();
    /**
     * The getter and setter both copy, so callers cannot change the stored color through a shared
     * reference.
     */
    public final Color2 getColor()
    {
        return _color.copy();
    }
    public final void setColor(Color2 value)
    {
        _color = value.copy();
    }

    public final Trendline getTrendline()
    {
        return trendline;
    }

    /*
     Gets name displayed for a trendline label.
    
     @return Name that will be displayed for a trendline label.
    */
	public final String getDisplayName()
	{
		if (StringHelper.isNullOrEmpty(getTrendline().getTrendlineName()))
        {
            switch (getTrendline().getTrendlineType())
            {
                case TrendlineType.Exponential:
                    return StringHelper.concat(new String[]{"Expon.(", label, ")"});

                case TrendlineType.Linear:
                    return StringHelper.concat(new String[]{"Linear(", label, ")"});

                case TrendlineType.Logarithmic:
                    return StringHelper.concat(new String[]{"Log.(", label, ")"});

                case TrendlineType.MovingAverage:
                    return StringHelper.concat(new String[]{ByteHelper.toString(getTrendline().getPeriod()), " per. Mov. Avg.(", label, ")"});

                case TrendlineType.Polynomial:
                    return StringHelper.concat(new String[]{"Poly.(", label, ")"});

                case TrendlineType.Power:
                    return StringHelper.concat(new String[]{"Power(", label, ")"});
            }
            // Any trendline type without a case above yields an empty name.
            return "";
        }

        return getTrendline().getTrendlineName();
	}

    public TrendlineLabel(Trendline trendline, SeriesView series)
    {
        this.trendline = trendline;
        ChartView chart = series.getChart();
        Chart chartModel = chart.getChart();
        this._owner = series;

        TextFrame textFrame2 = (TextFrame)trendline.getTextFrameForOverriding();
        // Style color 1 is taken when the chart style plus one exceeds 40 and 0 otherwise, so
        // style 40 gives 41 and index 1.
        setColor(chartModel.getStyleColor((byte)(chart.getChart().getStyle() + 1 > 40 ? 1 : 0)).copy());
        // The resolved style color is passed as the second argument when resolving the text
        // format's color, so the order of these two calls matters.
        setColor(chartModel.resolveColor(trendline.getTextFormat(),getColor()).copy());
		// The series name stored here is what getDisplayName wraps in the type prefix.
		label = series.getName();
        textFormat = chartModel.resolveFont(trendline.getTextFormat());
        // The frame's rotation angle is read whenever a frame is present; without one the
        // rotation field keeps its NaN start value.
        if (textFrame2 != null)
        {
            rotation = ((TextFrameFormat)textFrame2.getTextFrameFormat()).getRotationAngle();
        }

        // The stored angle is negated, so a frame angle of 30 becomes -30, and NaN becomes 0.
        rotation = FloatHelper.isNaN(this.rotation) ? 0 : this.rotation * -1;
        // Text is empty without a frame or when the frame text is empty; otherwise it is the plain
        // text with each "\r" replaced by the platform line separator.
        text = textFrame2 != null && !"".equals(textFrame2.getText()) ? textFrame2.getPlainText().replace("\r", NewLine.getValue()) : "";
    }
    final SeriesView getOwner()
    {
        return _owner;
    }

    /**
     * Nothing happens unless the value changes, and the owner is updated only when its own
     * visibility differs from the new value.
     */
    final void setVisible(boolean value)
    {
        if (_visible != value)
        {
            _visible = value;
            if (getOwner() != null && getOwner().getVisible() != value)
            {
                getOwner().setVisible(value);
            }
        }
    }

	public final FontSpec getTextFormat()
	{
		return textFormat;
	}

	private FontSpec textFormat;
	private String text;
	private float rotation = Float.NaN;
	public final float getRotation()
	{
		return rotation;
	}
}
