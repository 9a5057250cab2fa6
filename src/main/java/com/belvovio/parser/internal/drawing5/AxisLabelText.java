/*
 * Lays out one axis tick label: it turns the stored value into display text, measures that text
 * and applies the axis text styling to the shape the label is drawn into. The runtime type of the
 * axis picks the text route. Value axes format the number scaled by the display unit, and scale
 * axes with autoFormat off read the value as a date serial. Other axes use the axis number format,
 * or the string value unchanged. measure chooses a measuring route and stores the normalized
 * result through setSize, while measureSize caches the widest and tallest space-separated piece.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.core.office.slides.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.core.office.slides.ms.System.ArrayHelper;
import com.belvovio.parser.internal.core.office.slides.ms.System.DateTime2;
import com.belvovio.parser.internal.core.office.slides.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.core.office.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.core.office.slides.ms.System.Predicate2;
import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;

import java.util.Iterator;

class AxisLabelText extends TextPainterBase
{

    /**
     * The same object is kept as both value and category; value feeds the formatted text, numeric
     * text and text colour, while category feeds formatCategoryLabel in getNumericText.
     */
    AxisLabelText(Object value, AxisBase chart)
    {
        this.chart = chart;
        setValue(value);
        setCategory(value);
    }

    @Override
    protected void measure(LayoutSize size)
    {
        PointF2 point = new PointF2();
        // When the formatted text is null or empty and both layout dimensions are 0, the label
        // gets zero width and the height of bounds, or 0 when bounds is null. Otherwise
        // ValueAxisBase axes are measured through measureNumber and every other axis through
        // measureText.
        if (StringHelper.isNullOrEmpty(getFormattedText()) && size.getWidth() == 0 && size.getHeight() == 0)
        {
            point = new PointF2(0, bounds != null ? bounds.getHeight() : 0);
        }
        else
        {
            ((ObjectCasts.isInstanceOf(chart, ValueAxisBase.class)) ? measureNumber(size) : measureText(size))
                    .copyTo(point);
        }

        setSize(point.normalized());
    }

    @Override
    protected void adjustToSize(LayoutSize size)
    {
    }

    @Override
    public int getRotationPointType()
    {
        return 5;
    }

    private Object value;

    final Object getValue()
    {
        return value;
    }

    final void setValue(Object value)
    {
        this.value = value;
    }

    private Object category;

    final Object getCategory()
    {
        return category;
    }

    final void setCategory(Object category)
    {
        this.category = category;
    }

    /**
     * When false on a ScaleAxisBase axis, getFormattedText formats the value as a date; when true,
     * the number format route is taken instead.
     */
    private boolean autoFormat;

    final boolean isAutoFormat()
    {
        return autoFormat;
    }

    final void setAutoFormat(boolean autoFormat)
    {
        this.autoFormat = autoFormat;
    }

    final PointF2 measureText(LayoutSize size)
    {
        String text = getFormattedText();
        // A null formatted text measures as PointF2.EMPTY; an empty string is still passed to
        // measureString.
        return text == null
                ? PointF2.EMPTY
                : measureString(text, size.getWidth(), size.getHeight());
    }

    /**
     * Splits the text at spaces and keeps the largest width and the largest height over the
     * pieces, not their sum, e.g. "Jan 2020" gives the wider and the taller of "Jan" and "2020".
     * Once cachedSize is non-empty it is returned whatever size is passed, and nothing in this
     * class resets it.
     */
    final SizeF2 measureSize(LayoutSize size)
    {
        if (!cachedSize.isEmpty())
            return cachedSize;

        String text = getFormattedText();
        if (text == null)
        {
            cachedSize = new SizeF2(0, 0);
            return cachedSize;
        }

        if (ObjectCasts.isInstanceOf(chart, ChartAxisLayout2.class))
        {
            // On a skipped ChartAxisLayout2 with tick label position 1, a space is put after each
            // dash so the split below also breaks there, e.g. "2020-2021" becomes the pieces
            // "2020-" and "2021".
            if (((ChartAxisLayout2)chart).getSkipped() && chart.getLayout().getTickLabelPosition() == 1)
            {
                text = StringHelper.replace(text, "-", "- ");
            }
        }

        String[] lines = StringHelper.split(text, new char[] {' '}, (short)1);

        float width = 0, height = 0;
        for (int i = 0; i < lines.length; i++)
        {
            PointF2 point = measureString(lines[i], size.getWidth(), size.getHeight())
                    .normalized();
            if (point.x > width)
                width = point.x;
            if (point.y > height)
                height = point.y;
        }

        cachedSize = new SizeF2(width, height);
        return cachedSize;
    }

    private SizeF2 cachedSize = new SizeF2();

    final String getFormattedText()
    {
        // Date formatting applies only to ScaleAxisBase axes with autoFormat off; otherwise a
        // String value is returned unchanged and any other value goes through NumberFormatter with
        // the axis number format.
        if (ObjectCasts.isInstanceOf(chart, ScaleAxisBase.class) && !isAutoFormat())
            return formatDateText();

        return !ObjectCasts.isInstanceOf(getValue(), String.class)
                ? NumberFormatter.formatValue(getValue(), chart.getLayout().getAxis().getNumberFormat(),
                false)
                : (String)getValue();
    }

    private String formatDateText()
    {
        String numberFormat = chart.getLayout().getAxis().getNumberFormat();

        // An empty or General axis format is replaced by the category format code when that code
        // is neither empty nor General. The categories are the secondary set if the first series
        // layout plots on the secondary axis, so at least one series layout must exist.
        if ("".equals(numberFormat) || "General".equals(numberFormat))
        {
            ChartCategoryCollection cacatego = chart.seriesLayouts.get_Item(0).getSeries().getPlotOnSecondAxis()
                    ? (ChartCategoryCollection)chart.getLayout().getPlotArea().getChart().getChartData().getSecondaryCategories()
                    : (ChartCategoryCollection)chart.getLayout().getPlotArea().getChart().getChartData().getCategories();


            if (!"".equals(cacatego.getFormat().getFormatCode()) && !"General".equals(cacatego.getFormat().getFormatCode()))
                numberFormat = cacatego.getFormat().getFormatCode();
        }

        String dateTimeString = "";
        // The value is converted to a double and read as a date serial with is1904 false.
        DateTime2 formatDate = toDateValue(EnumValueConverter.toDouble(getValue()),
                false)
                .getDate();
        if (!"".equals(numberFormat))
        {
            // isDateFormatValid rejects only a format equal to an entry of category2, so that
            // exact format is swapped for the current culture's short date pattern.
            if (!isDateFormatValid(numberFormat))
                numberFormat = Cultures.getCurrentCulture().getDateTimeFormat().getShortDatePattern();
            try
            {
                // This call only tests whether the pattern can be used; its result is discarded.
                // On failure, a base unit scale of 1 picks m/d/yyyy, 2 picks MMM-yy and anything
                // else picks yyyy.
                formatDate
                        .format(numberFormat);
            }
            catch (RuntimeException e)
            {
                MiscUtils.ignoreException(e);
                if (chart.getLayout().getAxis().getBaseUnitScale() == 1)
                    numberFormat = "m/d/yyyy";
                else if (chart.getLayout().getAxis().getBaseUnitScale() == 2)
                    numberFormat = "MMM-yy";
                else
                    numberFormat = "yyyy";
            }
        }
        else
        {
            // With no format at all the same base unit choice is made, except that scale 1 yields
            // M/d/yyyy with a capital M.
            if (chart.getLayout().getAxis().getBaseUnitScale() == 1)
                numberFormat = "M/d/yyyy";
            else if (chart.getLayout().getAxis().getBaseUnitScale() == 2)
                numberFormat = "MMM-yy";
            else
                numberFormat = "yyyy";
        }


        // A General format that passes the trial formatting returns the raw value's toString
        // instead of a date.
        if ("General".equals(numberFormat))
            dateTimeString = getValue().toString();
        else
            dateTimeString = NumberFormatter.formatValue(formatDate.getDate(),
                    numberFormat, false);

        return dateTimeString;
    }

    /**
     * Formats listed here are the ones isDateFormatValid reports as invalid.
     */
    private String[] category2 = {"m/d/yyyy"};

    private boolean isDateFormatValid(final String format)
    {
        return !ArrayHelper.exists(category2, new Predicate2()
        {
            public boolean matches(String s)
            {
                return StringHelper.areEqual(s, format);
            }

            @Override
            public boolean invoke(Object arg) {
                return matches((String)arg);
            }
        });
    }

    // Converts a spreadsheet date serial number to a date value.
    static DateTime2 toDateValue(double doubleDate, boolean is1904)
    {
        // Serials above this threshold return DateTime2.MAX_VALUE without being converted.
        if (doubleDate > 2.95846599E06)
        {
            return DateTime2.MAX_VALUE;
        }
        else
        {
            if (is1904)
            {
                doubleDate += 1462.0;
            }
            // Serials below 60 are raised by one before fromOADate, e.g. 59.0 converts as 60.0,
            // while 60.0 and above pass unchanged; with is1904 set, 1462 is added first, so this
            // test sees the shifted value.
            if (doubleDate < 60.0)
            {
                ++doubleDate;
            }

            return DateTime2.fromOADate(doubleDate);
        }
    }

    /**
     * measure reaches this only for ValueAxisBase axes, and the text comes from getNumericText.
     */
    final PointF2 measureNumber(LayoutSize size)
    {
        return measureString(getNumericText(), size.getWidth(), size.getHeight());
    }

    final String getNumericText()
    {
        // For value axes the value is read as a double and multiplied by the layout's display unit
        // scale before formatting, e.g. 2500 with a scale of 0.001 is formatted as 2.5. Other axes
        // format the category together with the layout.
        return ObjectCasts.isInstanceOf(chart, ValueAxisBase.class)
                ? AxisLabelLayout3.formatValueLabel(Double.valueOf(ObjectCasts.requireNonNull(getValue(), double.class).doubleValue() * chart.getLayout().getDisplayUnitScale()),
                chart)
                : AxisLabelLayout3.formatCategoryLabel(getCategory(), chart.getLayout());
    }

    @Override
    protected FontSpec getFont()
    {
        return chart.getLayout().getFont();
    }

    @Override
    protected Color2 getTextColor()
    {
        // A copy of the layout text colour is passed to getNegativeColor together with the value
        // and the axis number format.
        return DataLabelHelper.getNegativeColor(getValue(), chart.getLayout().getAxis().getNumberFormat(), chart.getLayout().getTextColor().copy
                ());
    }

    /**
     * NaN means no explicit height; getEffectiveTextHeight then falls back to the layout font
     * height.
     */
    private float textHeight = Float.NaN;

    final float getTextHeight()
    {
        return textHeight;
    }

    final void setTextHeight(float textHeight)
    {
        this.textHeight = textHeight;
    }

    @Override
    protected float getEffectiveTextHeight()
    {
        return !FloatHelper.isNaN(getTextHeight())
                ? getTextHeight()
                : chart.getLayout().getFontHeight();
    }

    @Override
    protected void formatShape(AutoShape s)
    {
        applyTextFormat(chart.getLayout().getAxis().getTextFormat());
        // A vertical type of -1 in the axis format leaves the shape's text frame setting as it is.
        if (chart.getLayout().getAxis().getTextFormat().getTextBlockFormat().getTextVerticalType() != -1)
            s.getTextFrame().getTextFrameFormat().setTextVerticalType(chart.getLayout().getAxis().getTextFormat().getTextBlockFormat
                    ().getTextVerticalType());

        Iterator par = s.getTextFrame().getParagraphs().iterator();
        try
        {
            while (par.hasNext())
            {
                IParagraph ipar = (IParagraph)par.next();
                IParagraphFormat ipf = ipar.getParagraphFormat();

                // The axis alignment is copied to every paragraph unless it is -1, in which case
                // paragraph alignments are left alone.
                if (chart.getLayout().getAxis().getTextFormat().getParagraphFormat().getAlignment() !=
                        -1)
                    ipf.setAlignment(chart.getLayout().getAxis().getTextFormat().getParagraphFormat().getAlignment());
            }
        }
        finally
        {
            // Runs in finally, so the iterator is disposed, when it is IDisposable, even if
            // setting an alignment throws.
            if (ObjectCasts.canCast(par, IDisposable.class))
                ((IDisposable)par).dispose();
        }
    }

    @Override
    protected void updatePosition(LayoutSize size)
    {
    }

    @Override
    protected void draw()
    {
        // Only drawing checks visibility; measure runs for hidden labels too.
        if (isVisible())
        {
            super.draw();
        }
    }

    private AxisBase chart;
    private int index;

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int value)
    {
        index = value;
    }
}
