/*
 * Holds the per-axis layout and drawing state for chart rendering. The constructor reads an Axis
 * once and copies its label rotation, offset, number-format link, scale bounds and units into
 * fields. Later layout code reads and adjusts those fields through the accessors. Scale helpers
 * move bounds into log space for logarithmic axes and derive label interval counts from the
 * bounds. The draw methods build a pen from chart style color 0, brightness-adjusted, plus the
 * axis or gridline line format, then pass the line or path to the chart options or the 3D
 * renderer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class AxisContext
{

    /**
     * This is set even when the constructor gets a null axis; every other field then keeps its
     * initializer or default.
     */
    private final ChartLayoutBuilder chartContext;
    /**
     * Created only when the axis has a title; otherwise it is null.
     */
    private ChartTitleHolder m_titleBlock;
    private Axis m_axis;

    /**
     * Starts true. The constructor turns it off when the text format gives an explicit rotation or
     * a vertical text type.
     */
    private boolean m_autoRotation = true;
    private int m_labelAngle;
    private int m_textIndent;
    private int m_labelOffset;

    private boolean m_numberFormatLinked;

    /**
     * The draw methods compare it with 0 and 1 to pick the arrowhead order.
     * isAxisBetweenCategories compares it with 0 to detect multi-level categories.
     */
    private int position;
    /**
     * Filled from the axis cross-at value cast to float, so double precision is lost; the getter
     * widens it back.
     */
    private float m_rawMinimum;
    /**
     * This field takes the axis minimum value and m_scaledMaximum takes the axis maximum value;
     * together they bound clampToRange and getIntervalCount.
     */
    private double m_rawMaximum;
    private double m_scaledMaximum;

    private com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 m_lineStyle = new com.belvovio.parser.internal.c.a.s.internal.drawing.Size2();

    private int m_labelInterval;
    private int m_labelStep;
    private boolean m_autoMinimum = true;
    private boolean m_autoMaximum = true;
    /**
     * When those units are not automatic, m_minimum receives the axis minor unit and m_maximum the
     * major unit.
     */
    private double m_minimum;
    private double m_maximum;
    /**
     * Defaults to 1; setTickInterval keeps it positive by ignoring zero and negative values.
     */
    private int m_tickInterval = 1;
    private boolean m_autoTickLabelSpacing = true;
    private int m_tickLabelSpacing = 1;

    /**
     * These package-visible fields, and labelItems, seriesCount and enabled below, are not read or
     * written by any method here; each starts at its initializer.
     */
    float textRotation = 0;
    float textOffset = 0;
    float labelWidth = 0;
    float labelHeight = 0;
    float labelSpan = 0;
    float labelPad = 0;

    private com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec m_textStyle;

    List<Object> labelItems = new List<Object>();
    int seriesCount = 0;
    boolean enabled = true;
    /**
     * Stays false unless the constructor meets a vertical text type.
     */
    private boolean m_visible;
    private ChartDisplayUnit m_axisPainter;

    public final boolean isVisible()
    {
        return m_visible;
    }

    public final void setVisible(boolean value)
    {
        m_visible = value;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec getTextStyle()
    {
        return m_textStyle;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec getScaledTextStyle() {
        // Multiplies the stored size by 0.75 and divides by the DPI scale, keeping family and
        // style. For size 16 and a scale of 1, the new font is 12.
        float size = m_textStyle.getSize() * 0.75f / ChartRenderUtils.getDpiScale();

        return com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec.create(m_textStyle.getFamily(), size, m_textStyle.getStyle());
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getLabelStyle()
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 defaultColor, res;

        Chart chart = this.chartContext.getChart();

        // Styles whose value plus one exceeds 40 take style color 1, the rest color 0. Style 39
        // gives 40 and color 0; style 40 gives 41 and color 1. The color is the fallback passed to
        // getTextColor.
        defaultColor = chart.getStyleColor(chart.getStyle() + 1 > 40 ? (byte) 1 : (byte) 0).copy();
        res = chart.getTextColor(this.m_axis.getTextFormat(), defaultColor.copy());

        return res;
    }

    public final boolean isNumberFormatLinked()
    {
        return m_numberFormatLinked;
    }

    public final int getPosition()
    {
        return position;
    }

    final double toLogScale(double value)
    {
        // Logarithm in the axis log base, so with base 10 a value of 1000 maps to 3; fromLogScale
        // is the inverse.
        return MathHelper.log(value, getAxis().getLogBase());
    }

    final double fromLogScale(double value)
    {
        return MathHelper.pow(getAxis().getLogBase(), value);
    }

    /**
     * Each adjusted getter returns its stored bound unchanged on a linear axis and in log space on
     * a logarithmic one, so callers compare values in one space.
     */
    final double getAdjustedMaximum()
    {
        if (getAxis().isLogarithmic())
        {
            return toLogScale(getScaledMaximum());
        }

        return getScaledMaximum();
    }

    final double getAdjustedRawMaximum()
    {
        if (getAxis().isLogarithmic())
        {
            return toLogScale(getRawMaximum());
        }

        return getRawMaximum();
    }

    final double getAdjustedRawMinimum()
    {
        if (getAxis().isLogarithmic())
        {
            return toLogScale(getRawMinimum());
        }

        return getRawMinimum();
    }

    /**
     * Caps x at the adjusted maximum, then raises it to at least the adjusted raw maximum. The
     * lower bound is applied last, so it wins if the two cross. With bounds 0 and 100 on a linear
     * axis, 150 becomes 100 and -5 becomes 0.
     */
    final double clampToRange(double x)
    {
        if (x > getAdjustedMaximum())
        {
            x = getAdjustedMaximum();
        }

        if (x < getAdjustedRawMaximum())
        {
            x = getAdjustedRawMaximum();
        }

        return x;
    }

    final float getRawMinimum()
    {
        return m_rawMinimum;
    }

    final void setRawMinimum(float value)
    {
        m_rawMinimum = value;
    }

    final double getRawMaximum()
    {
        return m_rawMaximum;
    }

    final void setRawMaximum(double value)
    {
        m_rawMaximum = value;
    }

    final double getScaledMaximum()
    {
        return m_scaledMaximum;
    }

    final void setScaledMaximum(double value)
    {
        m_scaledMaximum = value;
    }

    final int getLabelInterval()
    {
        return m_labelInterval;
    }

    final void setLabelInterval(int value)
    {
        m_labelInterval = value;
    }

    final int getLabelStep()
    {
        return m_labelStep;
    }

    final void setLabelStep(int value)
    {
        m_labelStep = value;
    }

    public final boolean isAutoMinimum()
    {
        return m_autoMinimum;
    }

    public final void setAutoMinimum(boolean value)
    {
        m_autoMinimum = value;
    }

    public final boolean isAutoMaximum()
    {
        return m_autoMaximum;
    }

    public final void setAutoMaximum(boolean value)
    {
        m_autoMaximum = value;
    }

    public final double getMinimum()
    {
        return m_minimum;
    }

    /**
     * Storing a minimum always switches auto-maximum off. setMaximum switches auto-minimum off
     * only for a positive value, so 0 or a negative maximum leaves that flag as it was.
     */
    public final void setMinimum(double value)
    {
        m_minimum = value;
        setAutoMaximum(false);
    }

    public final double getMaximum()
    {
        return m_maximum;
    }

    public final void setMaximum(double value)
    {
        m_maximum = value;
        if (value > 0.0)
        {
            m_autoMinimum = false;
        }
    }

    public final int getTickInterval()
    {
        return m_tickInterval;
    }

    public final void setTickInterval(int value)
    {
        // Zero or negative values are ignored, keeping the previous interval (1 by default).
        if (value > 0)
        {
            m_tickInterval = value;
        }
    }

    public final boolean isAutoTickLabelSpacing()
    {
        return m_autoTickLabelSpacing;
    }

    public final void setAutoTickLabelSpacing(boolean value)
    {
        m_autoTickLabelSpacing = value;
    }

    public final int getTickLabelSpacing()
    {
        return m_tickLabelSpacing;
    }

    final ChartDisplayUnit getAxisPainter()
    {
        return m_axisPainter;
    }

    /**
     * Reads the axis once, in this order: title, rotation, vertical text type, label offset,
     * number format, scale bounds, units, tick spacing, then painter and font. A null axis returns
     * right after storing the chart context. That leaves position 0, no axis, no painter and no
     * font, so axis-dependent methods need a non-null axis.
     */
    AxisContext(Axis axis, ChartLayoutBuilder chartContext, int position)
    {
        this.chartContext = chartContext;

        if (axis == null)
        {
            return;
        }

        this.position = position;

        m_axis = axis;

        if (m_axis.hasTitle())
        {
            m_titleBlock = new ChartTitleHolder((ChartTitle) m_axis.getTitle(), chartContext, false);
        }



        // The text block format is cast to TextFrameFormat; any other implementation throws
        // ClassCastException here.
        TextFrameFormat tf = (TextFrameFormat) m_axis.getTextFormat().getTextBlockFormat();

        float rotationAngle = tf.getRotationAngle();

        // NaN and -1000 both mean no explicit angle and keep auto rotation. Any other angle is
        // negated, so 45 is stored as a label angle of -45.
        if (!FloatHelper.isNaN(rotationAngle) && rotationAngle != -1000.0f)
        {
            m_autoRotation = false;

            setLabelAngle(-1 * com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(((TextFrameFormat) m_axis.getTextFormat().getTextBlockFormat()).getRotationAngle(), 13));
        }

        int tv = tf.resolveTextVerticalType();

        // vertical text types
        switch (tv)
        {
            // Types 1, 3, 4 and 5 only disable auto rotation and make the axis visible. Type 2
            // also adds 270 to the current label angle, so an explicit 45 becomes -45 + 270 = 225.
            // Any other type changes nothing.
            case 1:
            case 3:
            case 4:
            case 5:
                m_autoRotation = false;
                setVisible(true);
            break;
            case 2:
                m_autoRotation = false;
                setVisible(true);
                setLabelAngle(getLabelAngle() + 270);
            break;
        }

        // Only the low 16 bits of the label offset are kept, giving 0 to 65535; an offset of -1
        // would become 65535.
        setLabelOffset((int) (axis.getLabelOffset() & 0xFFFF));

        // An empty format, the literal General, or the source-linked flag each mark the number
        // format as linked; otherwise the flag stays false.
        if ("".equals(m_axis.getNumberFormat()) || "General".equals(m_axis.getNumberFormat()) || m_axis.isNumberFormatLinkedToSource())
        {
            m_numberFormatLinked = true;
        }

        setRawMinimum((float) m_axis.getCrossAt());
        setRawMaximum(m_axis.getMinValue());
        setScaledMaximum(m_axis.getMaxValue());
        setLabelInterval(m_axis.getMajorUnitScale());
        setLabelStep(m_axis.getMinorUnitScale());

        if (!m_axis.isAutomaticMajorUnit())
        {
            // On a logarithmic axis, a fixed major unit below the log base (say 5 with base 10) is
            // not stored, and auto-minimum is switched on. Otherwise the unit goes into m_maximum
            // with auto-minimum off.
            if (axis.isLogarithmic() && axis.getMajorUnit() < axis.getLogBase())
            {
                setAutoMinimum(true);
            }
            else
            {
                setAutoMinimum(false);
                setMaximum((axis.getMajorUnit()));
            }
        }

        if (!m_axis.isAutomaticMinorUnit())
        {
            // A fixed minor unit is stored in m_minimum; setMinimum also clears auto-maximum, so
            // both calls leave that flag false.
            setAutoMaximum(false);
            setMinimum(m_axis.getMinorUnit());
        }

        // The cast truncates a fractional spacing, and a result below 1 is discarded by
        // setTickInterval.
        setTickInterval((int) m_axis.getTickLabelSpacing());

        setAutoTickLabelSpacing(m_axis.isAutomaticTickLabelSpacing());

        // The painter receives this instance after the scale and unit fields are set, but before
        // m_textStyle is assigned.
        this.m_axisPainter = new ChartDisplayUnit(this);
        this.m_textStyle = this.chartContext.getChart().getFont(this.m_axis.getTextFormat());
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 getLineStyle()
    {
        return m_lineStyle.copy();
    }

    public final void setLineStyle(com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 value)
    {
        m_lineStyle = value.copy();
    }

    public final int getLabelAngle()
    {
        return m_labelAngle;
    }

    public final void setLabelAngle(int value)
    {
        m_labelAngle = value;
    }

    final ChartTitleHolder getTitleBlock()
    {
        return m_titleBlock;
    }

    final Axis getAxis()
    {
        return m_axis;
    }

    final boolean isAutoRotation()
    {
        return m_autoRotation;
    }

    final void setAutoRotation(boolean value)
    {
        m_autoRotation = value;
    }

    final int getTextIndent()
    {
        return m_textIndent;
    }

    final void setTextIndent(int value)
    {
        m_textIndent = value;
    }

    public final int getLabelOffset()
    {
        return m_labelOffset;
    }

    public final void setLabelOffset(int value)
    {
        m_labelOffset = value;
    }

    public final boolean isAxisBetweenCategories()
    {
        boolean res;
        boolean isCombined = false;

        // Three cases count as between categories: the primary axis (position 0) over categories
        // with more than one grouping level, or a context with no axis. Otherwise the axis's own
        // setting decides.
        if (this.getPosition() == 0 && this.chartContext.getChart().getChartData().getCategories() != null && this.chartContext.getChart().getChartData().getCategories().getGroupingLevelCount() > 1)
        {
            isCombined = true;
        }

        if (this.getAxis() != null && !isCombined)
        {
            res = this.getAxis().getAxisBetweenCategories();
        }
        else
        {
            res = true;
        }

        return res;
    }

    public final ChartLayoutBuilder getChartContext()
    {
        return chartContext;
    }

    final int getIntervalCount(int labelStep)
    {
        int res;

        // Passes the label step and the two scale bounds, truncated to int, to diffDateUnits. On
        // an axis not between categories with no data table, the difference is used as is, with 0
        // raised to 1. Otherwise one is added, so a difference of 4 gives 4 or 5.
        if (!isAxisBetweenCategories() && !getChartContext().getChart().hasDataTable())
        {
            res = com.belvovio.parser.internal.drawing5.AxisLabelLayout3.diffDateUnits(labelStep,
                    com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(getScaledMaximum(), 14),
                    com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(getRawMaximum(), 14),
                    false);

            if (res == 0)
            {
                res = 1;
            }
        }
        else
        {
            res = com.belvovio.parser.internal.drawing5.AxisLabelLayout3.diffDateUnits(labelStep,
                    com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(getScaledMaximum(), 14),
                    com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(getRawMaximum(), 14),
                    false) + 1;
        }

        return res;
    }

    final int getBaseIntervalCount()
    {
        // Uses the axis base unit scale, truncated to int, as the label step.
        return getIntervalCount((int) getAxis().getBaseUnitScale());
    }

    /**
     * For axes not between categories on a chart without a data table, removes the extra count: 5
     * becomes 4, and 1 becomes 0, which is raised to 1. Other axes keep the count unchanged.
     */
    static int adjustIntervalCount(AxisContext axisContext, int intervalCount)
    {
        int res;

        if (!axisContext.isAxisBetweenCategories() && !axisContext.getChartContext().getChart().hasDataTable())
        {
            res = intervalCount - 1;

            if (res == 0)
            {
                res = 1;
            }
        }
        else
        {
            res = intervalCount;
        }

        return res;
    }

    final double getDisplayUnitFactor()
    {
        // Gives 1 when the display unit is 0, otherwise 10 to the power of minus (unit + 1); a
        // display unit of 2 yields 0.001.
        return MathHelper.pow(10.0, -(getAxis().getDisplayUnit() == 0 ? 0 : getAxis().getDisplayUnit() + 1));
    }

    public final void drawAxisLine(float x1, float y1, float x2, float y2)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 lineColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY.copy();

        // The pen color starts from chart style color 0, goes through adjustBrightness with 0.75
        // and gets alpha 255; the axis line format supplies the rest of the pen.
        this.chartContext.getChart().getStyleColor((byte) 0).copyTo(lineColor);

        ChartRenderUtils.adjustBrightness(lineColor.copy(), 0.75).copyTo(lineColor);

        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(255, lineColor.copy()).copyTo(lineColor);

        LineFormatSettings lFs = ChartRenderUtils.createPen(lineColor.copy(), (LineFormat) this.getAxis().getFormat().getLine(), this.chartContext, 1.0f);

        // Positions 0 and 1 keep the line format's begin and end arrowheads; any other position
        // swaps them.
        if (this.position == 0 || this.position == 1)
        {
            lFs.setEndArrowheadStyle(this.getAxis().getFormat().getLine().getEndArrowheadStyle());
            lFs.setBeginArrowheadStyle(this.getAxis().getFormat().getLine().getBeginArrowheadStyle());
        }
        else
        {
            lFs.setEndArrowheadStyle(this.getAxis().getFormat().getLine().getBeginArrowheadStyle());
            lFs.setBeginArrowheadStyle(this.getAxis().getFormat().getLine().getEndArrowheadStyle());
        }

        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();

        try
        {
            // A deep clone of the one-segment path is drawn. The local path is disposed in finally
            // even if drawing throws; the clone is not disposed here.
            path.addLine(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(x1, y1), new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(x2, y2));

            com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 p = (com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2) path.deepClone();

            chartContext.getChartOptions().drawPath(p, lFs, new FillOptions(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY.copy()));
        }
        finally
        {
            if (path != null) path.dispose();
        }
    }

    public final void drawMajorGridLine(float x1, float y1, float x2, float y2)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 lineColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY.copy();
        this.chartContext.getChart().getStyleColor((byte) 0).copyTo(lineColor);

        ChartRenderUtils.adjustBrightness(lineColor.copy(), 0.75).copyTo(lineColor);

        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(255, lineColor.copy()).copyTo(lineColor);

        LineFormatSettings lFs = ChartRenderUtils.createPen(lineColor.copy(), (LineFormat) this.getAxis().getMajorGridLinesFormat().getLine(), this.chartContext, 1.0f);
        // Cap style 2 is set on gridline pens only; the axis line pen keeps whatever createPen
        // set.
        lFs.setCapStyle((byte) 2);

        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
        try
        {
            path.addLine(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(x1, y1), new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(x2, y2));

            com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 p = (com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2) path.deepClone();

            chartContext.getChartOptions().drawPath(p, lFs, new FillOptions(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY.copy()));
        } finally
        {
            if (path != null) path.dispose();
        }
    }

    public final void drawMinorGridLine(float x1, float y1, float x2, float y2)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 lineColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY.copy();

        Chart style = this.chartContext.getChart();

        // Style values whose value plus one is at most 40 use brightness factor 0.5, higher ones
        // 0.9. Both start from style color 0 and get alpha 255.
        if (this.chartContext.getChart().getStyle() + 1 <= 40)
        {
            style.getStyleColor((byte) 0).copyTo(lineColor);

            ChartRenderUtils.adjustBrightness(lineColor.copy(), 0.5).copyTo(lineColor);

            com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(255, lineColor.copy()).copyTo(lineColor);
        }
        else
        {
            style.getStyleColor((byte) 0).copyTo(lineColor);

            ChartRenderUtils.adjustBrightness(lineColor.copy(), 0.9).copyTo(lineColor);

            com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(255, lineColor.copy()).copyTo(lineColor);
        }

        // No pen or path is built here; drawLineSegment receives the color and the minor gridline
        // format instead.
        ChartRenderUtils.drawLineSegment(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(x1, y1), new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(x2, y2), lineColor.copy(), (LineFormat) this.getAxis().getMinorGridLinesFormat().getLine(), this.chartContext);
    }

    /**
     * Draws the axis line as a 3D path through the renderer, with the same pen and arrowhead rules
     * as drawAxisLine.
     */
    public final void drawPath(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, float originX, float originY)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 lineColor =com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY.copy();
        this.chartContext.getChart().getStyleColor((byte) 0).copyTo(lineColor);
        ChartRenderUtils.adjustBrightness(lineColor.copy(), 0.75).copyTo(lineColor);
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(255, lineColor.copy()).copyTo(lineColor);

        LineFormatSettings lFs = ChartRenderUtils.createPen(lineColor.copy(), (LineFormat)this.getAxis().getFormat().getLine(), this.chartContext, 1.0f);

        if (this.position == 0 || this.position == 1)
        {
            lFs.setEndArrowheadStyle(this.getAxis().getFormat().getLine().getEndArrowheadStyle());
            lFs.setBeginArrowheadStyle(this.getAxis().getFormat().getLine().getBeginArrowheadStyle());
        }
        else
        {
            lFs.setEndArrowheadStyle(this.getAxis().getFormat().getLine().getBeginArrowheadStyle());
            lFs.setBeginArrowheadStyle(this.getAxis().getFormat().getLine().getEndArrowheadStyle());
        }

        // The plot bounds are the drawing bounds unless right-angle axes are on; then the caller's
        // path bounds replace them.
        com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 plotBounds = this.chartContext.getPlotBounds().copy();

        // The clone is drawn and disposed in finally; the caller's path is only read for its
        // bounds and stays owned by the caller.
        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 p = (com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2)path.deepClone();

        try
        {
            if(chartContext.getChart().getRotation3D().getRightAngleAxes())
            {
                path.getBounds().copyTo(plotBounds);
            }
            chartContext.getRenderer3D().drawText(plotBounds.copy(), null, lFs, p, originX, originY);
        }
        finally
        {
            if (p != null) p.dispose();
        }
    }

    /**
     * Uses the same pen as drawMajorGridLine, but passes the caller's path to the 3D renderer
     * directly, without a clone, and does not dispose it.
     */
    public final void drawMajorGridPath(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, float originX, float originY)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 lineColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY.copy();
        this.chartContext.getChart().getStyleColor((byte) 0).copyTo(lineColor);
        ChartRenderUtils.adjustBrightness(lineColor.copy(), 0.75).copyTo(lineColor);
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(255, lineColor.copy()).copyTo(lineColor);

        LineFormatSettings lFs = ChartRenderUtils.createPen(lineColor.copy(), (LineFormat)this.getAxis().getMajorGridLinesFormat().getLine(), this.chartContext, 1.0f);
        lFs.setCapStyle((byte) 2);

        ShapeRenderer5 renderer = this.chartContext.getRenderer3D();

        com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 plotBounds = this.chartContext.getPlotBounds().copy();
        if(chartContext.getChart().getRotation3D().getRightAngleAxes())
        {
            path.getBounds().copyTo(plotBounds);
        }
        renderer.drawText(plotBounds.copy(), null, lFs , path, originX, originY);
    }

    /**
     * Picks the color as drawMinorGridLine does, but builds a pen from the minor gridline format.
     * The caller's path goes uncloned to the 3D renderer.
     */
    public final void drawMinorGridPath(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, float originX, float originY)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 lineColor =com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY.copy();

        Chart style = this.chartContext.getChart();

        if (this.chartContext.getChart().getStyle() + 1 <= 40)
        {
            style.getStyleColor((byte) 0).copyTo( lineColor);

            ChartRenderUtils.adjustBrightness(lineColor.copy(), 0.5).copyTo(lineColor);

            com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(255, lineColor.copy()).copyTo(lineColor);
        }
        else
        {
            style.getStyleColor((byte) 0).copyTo(lineColor);

            ChartRenderUtils.adjustBrightness(lineColor.copy(), 0.9).copyTo(lineColor);

            com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(255, lineColor.copy()).copyTo(lineColor);
        }

        LineFormatSettings lFs = ChartRenderUtils.createPen(lineColor.copy(), (LineFormat)this.getAxis().getMinorGridLinesFormat().getLine(), this.chartContext, 1.0f);

        ShapeRenderer5 renderer = this.chartContext.getRenderer3D();

        com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 plotBounds = this.chartContext.getPlotBounds().copy();
        if(chartContext.getChart().getRotation3D().getRightAngleAxes())
        {
            path.getBounds().copyTo(plotBounds);
        }
        renderer.drawText(plotBounds.copy(), null, lFs, path, originX, originY);
    }

}
