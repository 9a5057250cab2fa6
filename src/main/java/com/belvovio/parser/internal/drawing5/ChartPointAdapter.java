package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.dotnet.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

/// <summary>
/// Renders data point.
/// </summary>
class ChartPointAdapter
{
    private static final Color2 defaultFill;

    static
    {
        // A single shared transparent color is the fallback whenever no inverted solid color is
        // defined.
        defaultFill = Color2.transparent().copy();
    }

    private Color2 fillCache = Color2.empty.copy();
    // Visibility control
    private boolean visible = true;
    private ChartDataPoint point;
    private MarkerPainter trendLine;
    // Value overrides
    private double valueOverride = Double.NaN;
    private double xValueOverride = Double.NaN;
    private boolean invalidValue = false;
    private boolean notAvailable;
    private DataLabelRenderer dataLabel;
    private ErrorBarsRenderer errorBarsX;
    private ErrorBarsRenderer errorBarsY;
    private final SeriesWrapper context;
    private Color2 styleFill = Color2.empty.copy();

    /// <summary>
    /// Sets a value indicating whether this point is visible.
    /// </summary>
    /// <value>
    /// <c>true</c> if visible; otherwise, <c>false</c>.
    /// </value>
    final void setVisible(boolean value)
    {
        // The point's visibility is pushed to the owning series only when it actually changes, and
        // only if the series differs, so setting the same value twice has no effect.
        if (this.visible != value)
        {
            this.visible = value;

            if (getSeriesContext() != null && getSeriesContext().getVisible() != value)
            {
                getSeriesContext().setVisible(value);
            }
        }
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ChartPointAdapter"/> class.
    /// </summary>
    /// <param name="point">The chart point.</param>
    /// <param name="contextParam">The series context.</param>
    ChartPointAdapter(ChartDataPoint point, SeriesWrapper contextParam)
    {
        this.context = contextParam;
        // A null point leaves every renderer and format unset; getters then return null or 0, and
        // the adapter still keeps its series context.
        if (point == null)
        {
            return;
        }

        this.point = point;
        // Error bar renderers are created only when the series format exists and is visible; the
        // boolean selects Y (true) or X (false).
        if (contextParam.getSeries().getErrorBarsXFormat() != null
            && contextParam.getSeries().getErrorBarsXFormat().isVisible())
        {
            errorBarsX = new ErrorBarsRenderer(false, this);
        }

        if (contextParam.getSeries().getErrorBarsYFormat() != null
            && contextParam.getSeries().getErrorBarsYFormat().isVisible())
        {
            errorBarsY = new ErrorBarsRenderer(true, this);
        }

        if (point.peekMarker() != null)
        {
            trendLine = new MarkerPainter(contextParam.getChart(), point.peekMarker(), contextParam);
        }

        // The data label renderer is also created for every 3D chart, even when the label is
        // hidden and has no override text.
        DataLabel label = ObjectCasts.castTo(point.getLabel(), DataLabel.class);
        if (label.isVisible()
            || (label.peekTextFrameForOverriding() != null
                && !StringHelper.isNullOrEmpty(label.getTextFrameForOverriding().getText()))
            || ChartTypeCharacterizer.is3DChart(
                contextParam.getSeries().getType()))
        {
            dataLabel = new DataLabelRenderer((DataLabel)point.getLabel(), contextParam.getChart());
        }
    }

    /// <summary>
    /// Gets the value of this point.
    /// </summary>
    /// <value>
    /// The value.
    /// </value>
    final double getValue4()
    {
        // A NaN override means unset; any other value, including 0 or a negative number, replaces
        // the computed value.
        if (!DoubleHelper.isNaN(valueOverride))
        {
            return valueOverride;
        }

        // A point-less adapter reports 0 rather than throwing, matching the null guards in the
        // format getters.
        if (point == null)
        {
            return 0;
        }

        // Invalid points count as 0 so downstream layout never sees NaN or a non-numeric value.
        if (isInvalid())
        {
            return 0;
        }

        // Series that plot against a Y coordinate take their value from the Y value and the shadow
        // store; all other series use the main value and the fill store.
        if (ChartTypeCharacterizer.isSeriesUsesYValueCoordinate(context.getSeries().getType()))
        {
            // Source type 2 is a literal; a literal that is NaN falls through to the cell-based
            // lookups instead of being returned.
            if (point.getYValue().getDataSourceType() == 2
                && !DoubleHelper.isNaN(point.getYValue().getAsLiteralDouble()))
            {
                return point.getYValue().getAsLiteralDouble();
            }

            if (hasCellData())
            {
                return ObjectCasts.requireNonNull(this.point.getShadowStore().getValue(), double.class);
            }

            return DoubleChartValue.toDoubleValue(point.getYValue());
        }

        if (point.getValue().getDataSourceType() == 2
            && !DoubleHelper.isNaN(point.getValue().getAsLiteralDouble()))
        {
            return point.getValue().getAsLiteralDouble();
        }

        if (hasCellData())
        {
            return ObjectCasts.requireNonNull(this.point.getFillStore().getValue(), double.class);
        }

        return DoubleChartValue.toDoubleValue(point.getValue());
    }

    /// <summary>
    /// Sets the Y value override.
    /// </summary>
    /// <param name="value">Value to override with.</param>
    final void setValueOverride(double value)
    {
        this.valueOverride = value;
    }

    /// <summary>
    /// Gets the X value of this point.
    /// </summary>
    /// <value>
    /// The X value.
    /// </value>
    final double getXValue()
    {
        if (!DoubleHelper.isNaN(this.xValueOverride))
        {
            return xValueOverride;
        }

        // Unlike getValue4, this method has no null-point guard, so calling it on an adapter built
        // with a null point throws.
        if (point.getXValue().getDataSourceType() == 2
            && !DoubleHelper.isNaN(point.getXValue().getAsLiteralDouble()))
        {
            return point.getXValue().getAsLiteralDouble();
        }

        if (hasCellData())
        {
            // A missing cached X value yields NaN, and so does a non-double one such as text, so
            // callers must handle NaN X values.
            if (point.getLineStore().getValue() == null)
            {
                return Double.NaN;
            }

            if (ObjectCasts.isInstanceOf(point.getLineStore().getValue(), Double.class))
            {
                return ObjectCasts.requireNonNull(point.getLineStore().getValue(), double.class);
            }

            return Double.NaN;
        }

        return point.getXValue().toDouble();
    }

    /// <summary>
    /// Sets the X value override.
    /// </summary>
    /// <param name="value">Value to override with.</param>
    final void setXValueOverride(double value)
    {
        this.xValueOverride = value;
    }

    /// <summary>
    /// Gets the bubble size.
    /// </summary>
    /// <value>
    /// The bubble size.
    /// </value>
    final double getBubbleSize()
    {
        // Invalid points have a bubble size of 0, so they draw no bubble.
        if (this.isInvalid())
        {
            return 0;
        }

        if (point.getBubbleSize().getDataSourceType() == 2
            && !DoubleHelper.isNaN(point.getBubbleSize().getAsLiteralDouble()))
        {
            return point.getBubbleSize().getAsLiteralDouble();
        }

        if (hasCellData())
        {
            // A missing cached bubble size is treated as 0, not as invalid.
            if (point.getGlowStore().getValue() == null)
            {
                return 0;
            }

            return ObjectCasts.requireNonNull(point.getGlowStore().getValue(), double.class);
        }

        return DoubleChartValue.toDoubleValue(point.getBubbleSize());
    }

    /// <summary>
    /// Gets the number format for values of this point.
    /// </summary>
    /// <value>
    /// The number format for values.
    /// </value>
    final String getNumberFormat()
    {
        if (ChartTypeCharacterizer.isSeriesUsesYValueCoordinate(context.getSeries().getType()))
        {
            if (hasCellData() && !StringHelper.isNullOrEmpty(point.getShadowStore().getNumberFormat()))
            {
                return point.getShadowStore().getNumberFormat();
            }

            return context.getSeries().getNumberFormatOfYValues();
        }
        else
        {
            if (hasCellData() && !StringHelper.isNullOrEmpty(point.getFillStore().getNumberFormat()))
            {
                return point.getFillStore().getNumberFormat();
            }

            return context.getSeries().getNumberFormatOfValues();
        }
    }

    /// <summary>
    /// Gets the value format of this point from its source cell, or the series number format.
    /// </summary>
    /// <returns>Value format of this point.</returns>
    final String getFormattedValue()
    {
        if (hasCellData())
        {
            // Source type 0 is a cell reference; a cell format is used only when the cached store
            // has a non-empty format, otherwise the method falls back to the series number format.
            if (getPoint().getYValue().getDataSourceType() == 0
                && ChartTypeCharacterizer.isSeriesUsesYValueCoordinate(context.getSeries().getType())
                && !StringHelper.isNullOrEmpty(getPoint().getShadowStore().getNumberFormat()))
            {
                return getPoint().getShadowStore().getNumberFormat();
            }

            if (getPoint().getValue().getDataSourceType() == 0
                && !StringHelper.isNullOrEmpty(getPoint().getFillStore().getNumberFormat()))
            {
                return getPoint().getFillStore().getNumberFormat();
            }
        }
        else
        {
            ChartDataCell cell = null;
            if (getPoint().getYValue().getDataSourceType() == 0
                && ChartTypeCharacterizer.isSeriesUsesYValueCoordinate(context.getSeries().getType()))
            {
                cell = ObjectCasts.castTo(getPoint().getYValue().getAsCell(), ChartDataCell.class);
            }
            else
            {
                if (getPoint().getValue().getDataSourceType() == 0)
                {
                    cell = ObjectCasts.castTo(getPoint().getValue().getAsCell(), ChartDataCell.class);
                }
            }

            // Cells that still have the default format defer to the series format.
            if (cell != null && !cell.isDefaultFormat())
            {
                return cell.getNumberFormat(true);
            }
        }

        return getNumberFormat();
    }

    final String getXNumberFormat()
    {
        return context.getSeries().getNumberFormatOfXValues();
    }

    /// <summary>
    /// Gets the bubble number format.
    /// </summary>
    /// <returns>Bubble number format.</returns>
    final String getBubbleNumberFormat()
    {
        return context.getSeries().getNumberFormatOfBubbleSizes();
    }

    /// <summary>
    /// Gets a value indicating whether this point is invalid.
    /// </summary>
    /// <value>
    /// <c>true</c> if invalid; otherwise, <c>false</c>.
    /// </value>
    final boolean isInvalid()
    {
        // test for non numeric values
        if (ChartTypeCharacterizer.isSeriesUsesValueCoordinate(context.getSeries().getType()))
        {
            if (point.getValue().getDataSourceType() == 2
                && !DoubleHelper.isNaN(point.getValue().getAsLiteralDouble()))
            {
                return false;
            }

            if (hasCellData())
            {
                if (point.getFillStore().getValue() == null)
                {
                    return true;
                }

                // A cached "#N/A" text marks the point as not available as a side effect, so
                // calling isInvalid can change isNotAvailable.
                if ("#N/A".equals(point.getFillStore().getValue().toString()))
                {
                    setNotAvailable(true);
                    return true;
                }

                // The value is read as a double here, so a non-null cached value that is not
                // numeric and not "#N/A" depends on the cast helper's behavior.
                if (DoubleHelper.isNaN(
                    ObjectCasts.requireNonNull(point.getFillStore().getValue(), double.class)))
                {
                    return true;
                }
            }
            else
            {
                if (point.getValue().getDataSourceType() == 0
                    && point.getValue().getAsCell() == null)
                {
                    return true;
                }

                if (DoubleChartValue.isNonNumeric((ISingleCellChartValue)point.getValue()))
                {
                    return true;
                }
            }
        }

        if (ChartTypeCharacterizer.isSeriesUsesYValueCoordinate(context.getSeries().getType()))
        {
            if (point.getYValue().getDataSourceType() == 2
                && !DoubleHelper.isNaN(point.getYValue().getAsLiteralDouble()))
            {
                return false;
            }

            if (hasCellData())
            {
                if (point.getShadowStore().getValue() == null)
                {
                    return true;
                }

                if ("#N/A".equals(
                    point.getShadowStore().getValue().toString()))
                {
                    setNotAvailable(true);
                    return true;
                }

                if (DoubleHelper.isNaN(
                    ObjectCasts.requireNonNull(point.getShadowStore().getValue(), double.class)))
                {
                    return true;
                }
            }
            else
            {
                // In the Y-coordinate path a missing X cell also invalidates the point when the X
                // value is a cell reference.
                if ((point.getYValue().getDataSourceType() == 0
                    && point.getYValue().getAsCell() == null)
                    || (point.getXValue().getDataSourceType() == 0
                    && point.getXValue().getAsCell() == null))
                {
                    return true;
                }

                if (DoubleChartValue.isNonNumeric((ISingleCellChartValue)point.getYValue())
                    || DoubleChartValue.isNonNumeric(
                        point.getXValue()))
                {
                    return true;
                }
            }
        }

        // When the type checks pass, the explicit flag set through setInvalidValue decides.
        return invalidValue;
    }

    final void setInvalidValue(boolean value)
    {
        this.invalidValue = value;
    }

    /// <summary>
    /// Gets a value indicating whether this instance not available.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance not available; otherwise, <c>false</c>.
    /// </value>
    public final boolean isNotAvailable()
    {
        return notAvailable;
    }

    public final void setNotAvailable(boolean value)
    {
        notAvailable = value;
    }

    /// <summary>
    /// Gets the Chart point of this adapter.
    /// </summary>
    /// <value>
    /// The Chart point.
    /// </value>
    public final ChartDataPoint getPoint()
    {
        return point;
    }

    /// <summary>
    /// Gets the X error bars.
    /// </summary>
    /// <value>
    /// The error bars of X value.
    /// </value>
    public final ErrorBarsRenderer getErrorBarsX()
    {
        return errorBarsX;
    }

    /// <summary>
    /// Gets the Y error bars.
    /// </summary>
    /// <value>
    /// The error bars of Y value.
    /// </value>
    public final ErrorBarsRenderer getErrorBarsY()
    {
        return errorBarsY;
    }

    /// <summary>
    /// Gets the series context of this point.
    /// </summary>
    /// <value>
    /// The series context.
    /// </value>
    public final SeriesWrapper getSeriesContext()
    {
        return context;
    }

    /// <summary>
    /// Gets the marker of this point.
    /// </summary>
    /// <value>
    /// The marker.
    /// </value>
    public final MarkerPainter getTrendLine()
    {
        return trendLine;
    }

    /// <summary>
    /// Gets the data label.
    /// </summary>
    /// <value>
    /// The data label.
    /// </value>
    public final DataLabelRenderer getDataLabel()
    {
        return dataLabel;
    }

    /// <summary>
    /// Gets index of this point.
    /// </summary>
    /// <value>
    /// Index of this point.
    /// </value>
    final int getIndex()
    {
        return context.getPoints().indexOf(this);
    }

    /// <summary>
    /// Gets the explosion percentage of this point.
    /// </summary>
    /// <value>
    /// The explosion.
    /// </value>
    final int getExplosion2()
    {
        // An explosion of -1 on the point means inherit the series explosion.
        return (point.getExplosion() == -1) ? context.getSeries().getExplosion() : point.getExplosion();
    }

    /// <summary>
    /// Gets a value indicating whether this point's value is negative.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance is negative; otherwise, <c>false</c>.
    /// </value>
    final boolean isNegative()
    {
        // Uses getValue4, so an override, an invalid point (0) or a missing point (0) never counts
        // as negative.
        if (getValue4() < 0)
        {
            return true;
        }

        return false;
    }

    /// <summary>
    /// Gets the color to use rendering inverted point.
    /// </summary>
    private Color2 resolveInvertedFill()
    {
        // Fill type 1 with a defined inverted solid color uses that color; otherwise the
        // transparent default applies.
        if (this.context.getSeries().getFormat().getFill().getFillType() == 1
            && this.context.getSeries().getInvertedSolidFillColor().getColorType()
            != -1)
        {
            return ((ColorFormat)this.context.getSeries().getInvertedSolidFillColor()).toColor2();
        }

        return defaultFill;
    }

    private boolean hasCellData()
    {
        // Data availability 2 means no cached cell data; any other value makes the value getters
        // read the per-point stores instead of the literal or cell values.
        return ((ChartData)this.context.getChart().getChart().getChartData()).getDataStore().getDataAvailability()
            != 2;
    }

    /// <summary>
    /// Draws a line through two points of a rectangle.
    /// </summary>
    /// <param name="topLeft">The top left point of a rectangle.</param>
    /// <param name="bottomRight">The bottom right point of a rectangle.</param>
    public final void drawLine(PointF2 topLeft, PointF2 bottomRight)
    {
        LineFormat line = getLineFormat();
        LineStyleRenderer.drawLineSegment(
            topLeft.getPoint(), bottomRight.getPoint(), Color2.empty.copy(),
            line, this.context.getChart());
    }

    /// <summary>
    /// Renders a filled rectangle with outlineStyle border.
    /// </summary>
    /// <param name="rectangle">The rectangle.</param>
    public final void drawRectangle(RectangleF2 rectangle)
    {
        Color2 pointFill = getPointFill().copy();
        LineFormat ln = getLineFormat();

        // When the inverted fill is undefined, the same as the transparent default, the outline is
        // dropped by clearing ln.
        if (this.isInvertedBar() && !Color2.notEquals(resolveInvertedFill(), defaultFill))
        {
            Color2.getScratch().copyFrom(pointFill);
            ln = null;
        }
        LineStyleRenderer.drawLineWithEffectsAt(
            pointFill.copy(), this.styleFill.copy(), this.context.getChart(), rectangle.getRectangle(),
            ln,
            getFillFormat3(), getEffectFormat(), 1.0f);
        LineStyleRenderer.applyLineEffect(pointFill.copy(), this.context.getChart(), rectangle.getRectangle(),
            ln, null);
    }

    /// <summary>
    /// Renders a specified path, but does not fill it.
    /// </summary>
    /// <param name="path">The path to outlineStyle.</param>
    public final void drawPath(GraphicsPath2 path)
    {
        LineFormat line = getLineFormat();

        // Series type 75 draws its outline with a transparent point fill instead of the style
        // color.
        Color2 pointfill = (this.context.getSeries().getType() == 75
            ? Color2.transparent()
            : getPointFill()).copy();
        LineStyleRenderer.drawLineWithEffectsChecked(
            pointfill.copy(), this.styleFill.copy(), this.context.getChart(), path, line,
            getFillFormat3(), getEffectFormat(), 1.0f);
        LineStyleRenderer.applyLineEffectsNoWidth(pointfill.copy(), this.context.getChart(), path, line,
            getEffectFormat());
    }

    /// <summary>
    /// Fills a rectangle.
    /// </summary>
    /// <param name="rectangle">The rectangle.</param>
    public final void fillRectangle(RectangleF2 rectangle)
    {
        Color2 seriesFill = getSeriesFill().copy();
        FillFormat seriesFormat = getFillFormat3();

        // Inverted negative bars drop the fill format so the inverted solid color is used.
        if (this.isInvertedBar())
        {
            resolveInvertedFill().copyFrom(seriesFill);
            seriesFormat = null;
        }
        LineStyleRenderer.drawFillEffects(seriesFill.copy(), this.context.getChart(), rectangle.getRectangle(),
            seriesFormat, getEffectFormat());
    }

    /// <summary>
    /// Determines whether inner part of the rectangle doesn't have any pixels.
    /// </summary>
    /// <param name="rect">The rect.</param>
    /// <returns>
    /// Whether inner part of the rectangle doesn't have any pixels.
    /// </returns>
    public final boolean isInsideRectangle(RectangleF2 rect)
    {
        GraphicsPath2 path = new GraphicsPath2();
        try
        {
            path.addClosedRectangle(rect.getRectangle());
            return this.tryDrawPath(path);
        }
        finally
        {
            path.dispose();
        }
    }

    /// <summary>
    /// Determines whether inner part of the path doesn't have any pixels.
    /// </summary>
    /// <param name="path">The path.</param>
    /// <returns>
    /// Whether inner part of the path doesn't have any pixels.
    /// </returns>
    public final boolean tryDrawPath(GraphicsPath2 path)
    {
        IThreeDFormat fmt = getThreeDFormat();
        // A null path or a point without a 3D format reports false without drawing.
        if (path == null || fmt == null)
        {
            return false;
        }

        ChartView ctx = getSeriesContext().getChart();
        FillFormat fill = getFillFormat3();
        LineFormat line = getLineFormat();
        Color2 sf = getSeriesFill().copy();
        Color2 pf = (this.context.getSeries().getType() == 75
            ? Color2.transparent()
            : getPointFill()).copy();

        return LineStyleRenderer.tryDrawShape(
            path, path.getBounds().getRectangle(), ctx, fmt, fill, line, sf.copy(),
            pf.copy());
    }

    /// <summary>
    /// Fills the path.
    /// </summary>
    /// <param name="path">The path.</param>
    public final void fillPath(GraphicsPath2 path)
    {
        fillPathScaled(path, 1);
    }

    /// <summary>
    /// Same as <see cref="#fillPath"/>, but with scale.
    /// </summary>
    /// <param name="path">The path.</param>
    /// <param name="scaleFactor">The scale.</param>
    public final void fillPathScaled(GraphicsPath2 path, float scaleFactor)
    {
        FillFormat fill = getFillFormat3();
        IEffectFormat effect = getEffectFormat();
        LineStyleRenderer.drawFillWithEffectsScaled(getSeriesFill().copy(), this.context.getChart(), path, fill,
            scaleFactor, effect);
    }

    /// <summary>
    /// Renders a 3D frame.
    /// </summary>
    /// <param name="callbackFrame">The callback frame used to draw on the background, floor or wall.</param>
    public final void renderFrame(FrameRenderer callbackFrame)
    {
        ChartView ctx = this.context.getChart();
        RectangleF2 rect = ctx.getPlotBounds().getRectangle();
        GraphicsPath2 rectPath = new GraphicsPath2();
        try
        {
            rectPath.addClosedRectangle(rect.getRectangle());
            FillFormat fill = getFillFormat3();

            FillOptions options = LineStyleRenderer.createFillBrush(
                getSeriesFill().copy(), fill, this.context.getChart(), 1.0f,
                rectPath);
            ctx.getRenderer3D().drawFrame(callbackFrame, rect.getRectangle(), options);
        }
        finally
        {
            rectPath.dispose();
        }
    }

    /// <summary>
    /// Renders a 3D figure. Filling only.
    /// </summary>
    /// <param name="path">The path.</param>
    /// <param name="perpendicularWidth">The perpendicular width.</param>
    /// <param name="perpendicularHeight">The perpendicular height.</param>
    /// <param name="scaleOffsets">The scale.</param>
    public final void renderPath(GraphicsPath2 path, float perpendicularWidth, float perpendicularHeight,
        PointVector scaleOffsets)
    {
        FillFormat fill = getFillFormat3();
        FillOptions options = LineStyleRenderer.createFillBrush(
            getSeriesFill().copy(), fill, context.getChart(), 1.0f, path);
        ChartView ctx = this.context.getChart();
        ctx.getRenderer3D().drawShape(ctx.getPlotBounds().getRectangle().getRectangle(), options, null, path,
            perpendicularWidth, perpendicularHeight, scaleOffsets);
    }

    /// <summary>
    /// Strokes the path.
    /// </summary>
    /// <param name="path">The path.</param>
    public final void strokePath(GraphicsPath2 path)
    {
        FillFormat fill = getFillFormat3();
        LineFormat line = getLineFormat();
        IEffectFormat effect = getEffectFormat();

        // A NaN line width means no explicit width, so only the fill and effects are drawn.
        if (line != null && DoubleHelper.isNaN(line.getWidth()))
        {
            LineStyleRenderer.drawFillWithEffectsScaled(
                getSeriesFill().copy(), this.context.getChart(), path, fill, 1.0f, effect);
        }
        else
        {
            LineStyleRenderer.drawWithWidth(
                getPointFill().copy(), getSeriesFill().copy(), this.context.getChart(), path, line, fill, effect, 1.0f);
        }
    }

    /// <summary>
    /// Draws the effects.
    /// </summary>
    /// <param name="path">The path.</param>
    public final void drawOuterEffects(GraphicsPath2 path)
    {
        IEffectFormat effectFormat = getEffectFormat();
        if (effectFormat == null || effectFormat.isNoEffects())
        {
            return;
        }

        FillFormat fill = getFillFormat3();
        LineFormat line = getLineFormat();

        // Effects need a line format; a null point reaches this point only if effects were found,
        // so a missing line is an error.
        if (line == null)
        {
            throw new NullReferenceException("LineFormat couldn't be empty.");
        }

        if (DoubleHelper.isNaN(line.getWidth()))
        {
            LineStyleRenderer.drawFillWithEffects(getSeriesFill().copy(), this.context.getChart(),
                path, fill, effectFormat);
        }
        else
        {
            LineStyleRenderer.applyEffectsWithWidth(getPointFill().copy(), getSeriesFill().copy(),
                this.context.getChart(), path, line, fill, effectFormat, 1.0f);
        }
    }

    public final void drawPairPath(GraphicsPath2 path, GraphicsPath2 fillPath, float widthScale)
    {
        FillFormat fill = getFillFormat3();
        LineStyleRenderer.drawFillPair(getSeriesFill().copy(), this.context.getChart(),
            path, fillPath, fill, widthScale);
    }

    /// <summary>
    /// Counts the bounding path without filling pixels, but use the bounds to apply the effects.
    /// </summary>
    /// <param name="rectangle">The rectangle.</param>
    public final void fillRectangleEffect(RectangleF2 rectangle)
    {
        Color2 seriesFill = getSeriesFill().copy();
        FillFormat seriesFormat = getFillFormat3();
        if (this.isInvertedBar())
        {
            resolveInvertedFill().copyFrom(seriesFill);
            seriesFormat = null;
        }
        LineStyleRenderer.applyFillEffect(
            seriesFill.copy(), this.context.getChart(), rectangle.getRectangle(), seriesFormat,
            getEffectFormat());
    }

    /// <summary>
    /// Fills the path effects.
    /// </summary>
    /// <param name="path">The path.</param>
    public final void fillPathEffects(GraphicsPath2 path)
    {
        FillFormat fill = getFillFormat3();
        IEffectFormat effect = getEffectFormat();
        LineStyleRenderer.drawFillWithEffects(getSeriesFill().copy(), this.context.getChart(), path, fill, effect);
    }

    /// <summary>
    /// Gets effective fill format for this point.
    /// </summary>
    /// <value>Effective fill format.</value>
    private FillFormat getFillFormat3()
    {
        if (point == null)
        {
            return null;
        }

        // Fill type -1 means inherited: the resolved point format is used only when the series
        // fill is also inherited; otherwise the series fill applies.
        if (point.getFormat().getFill().getFillType() == -1)
        {
            IFormat pointFormat = point.resolveFormat();
            if (context.getSeries().getFormat().getFill().getFillType() == -1
                && pointFormat != null)
            {
                return (FillFormat)pointFormat.getFill();
            }

            return (FillFormat)context.getSeries().getFormat().getFill();
        }

        return (FillFormat)point.getFormat().getFill();
    }

    /// <summary>
    /// Gets effective line format for this point.
    /// </summary>
    /// <value>Effective line format.</value>
    final LineFormat getLineFormat()
    {
        if (point == null)
        {
            return null;
        }

        // Same inheritance rule as the fill format, applied to the line's fill type.
        if (point.getFormat().getLine().getFillFormat().getFillType() == -1)
        {
            IFormat pointFormat = point.resolveFormat();
            if (context.getSeries().getFormat().getLine().getFillFormat().getFillType() == -1
                && pointFormat != null)
            {
                return (LineFormat)pointFormat.getLine();
            }

            return (LineFormat)context.getSeries().getFormat().getLine();
        }

        return (LineFormat)point.getFormat().getLine();
    }

    /// <summary>
    /// Gets the effective 3D format for this point.
    /// </summary>
    /// <value>
    /// The effective 3D format for this point.
    /// </value>
    final IThreeDFormat getThreeDFormat()
    {
        if (point == null)
        {
            return null;
        }

        // Camera type -1 means no own 3D settings; an explicit series camera beats the resolved
        // point format.
        if (point.getFormat().getEffect3D().getCamera().getCameraType() == -1)
        {
            ChartSeries chartSeries = context.getSeries();
            if (chartSeries.getFormat().getEffect3D().getCamera().getCameraType() != -1)
            {
                return chartSeries.getFormat().getEffect3D();
            }

            IFormat pointFormat = point.resolveFormat();
            if (pointFormat != null)
            {
                return pointFormat.getEffect3D();
            }

            return chartSeries.getFormat().getEffect3D();
        }

        return point.getFormat().getEffect3D();
    }

    /// <summary>
    /// Gets the effective effect format for this point.
    /// </summary>
    /// <value>
    /// The effective effect format for this point.
    /// </value>
    final IEffectFormat getEffectFormat()
    {
        if (point == null)
        {
            return null;
        }

        if (point.getFormat().getEffect().isNoEffects())
        {
            ChartSeries chartSeries = context.getSeries();
            if (!chartSeries.getFormat().getEffect().isNoEffects())
            {
                return chartSeries.getFormat().getEffect();
            }

            // When the series has no direct effects but has effective ones, a new EffectFormat is
            // filled with a copy of them, so callers get a fresh object on each call.
            IEffectFormatEffectiveData current = chartSeries.getFormat().getEffect().getEffective();
            if (!current.isNoEffects())
            {
                EffectFormat result = new EffectFormat(chartSeries);
                result.copyFrom(current);
                return result;
            }

            IFormat pointFormat = point.resolveFormat();
            if (pointFormat != null)
            {
                return pointFormat.getEffect();
            }

            return chartSeries.getFormat().getEffect();
        }

        return point.getFormat().getEffect();
    }

    /// <summary>
    /// Determines whether specified adapter is inverted bar.
    /// </summary>
    private boolean isInvertedBar()
    {
        int chartType = context.getSeries().getType();
        if ((ChartTypeCharacterizer.isChartTypeColumn(chartType)
            || ChartTypeCharacterizer.isChartTypeBar(chartType))
            && this.isNegative() && getPoint().getInvertIfNegative())
        {
            byte fillType = getPoint().getFormat().getFill().getFillType();
            // Fill types 0, 2, 3 and 4 are never inverted; inversion also needs chart style + 1 to
            // be at most 16.
            if ((fillType != 2 && fillType != 3 && fillType != 4)
                && (fillType != 0 && (getSeriesContext().getChart().getChart().getStyle() + 1) <= 16))
            {
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Gets the fill color of the series, or the palette color of this point when colors vary by point.
    /// </summary>
    final Color2 getSeriesFill()
    {
        // A non-empty styleFill wins over every computed color; styleFill starts as Color2.empty
        // and is never assigned in this class.
        if (Color2.notEquals(styleFill, Color2.empty))
        {
            return styleFill;
        }

        Chart chart = (Chart) this.context.getSeries().getChart();
        int seriesStyle = chart.getStyle() + 1;
        // Per-point palette colors apply only when the series varies colors by point and is a pie,
        // a doughnut, or the only series in the chart; otherwise all points share the series
        // automatic fill.
        if (this.context.getSeries().isColorVaried()
            && (ChartTypeCharacterizer.isChartTypePie(this.context.getSeries().getType())
            || ChartTypeCharacterizer.isChartTypeDoughnut(this.context.getSeries().getType())
            || this.context.getChart().getSeriesWrappers().size() == 1))
        {
            // Index -1 is returned when this adapter is not in the series point list, and indexing
            // the palette with it throws.
            int index = this.context.getPoints().indexOf(this);
            // The palette is sized to the point count, so each point index from 0 to size - 1 has
            // its own entry.
            Color2[] colorPalette = ChartColorPalette.createPaletteOfSize(chart, seriesStyle, this.context.getPoints().size());
            return colorPalette[index];
        }
        else
        {
            return this.context.getSeries().getAutomaticFillColor();
        }
    }

    /// <summary>
    /// Gets the color of this point derived from the chart style.
    /// </summary>
    final Color2 getPointFill()
    {
        if (Color2.notEquals(fillCache, Color2.empty))
        {
            return fillCache;
        }

        Chart chart = (Chart)this.context.getSeries().getChart();
        int seriesStyle = chart.getStyle() + 1;

        // Stacked chart types use the series fill and skip the style rules below.
        if (ChartTypeCharacterizer.isChartTypeStacked(this.context.getSeries().getType()))
        {
            return getSeriesFill();
        }

        // Chart styles are compared as getStyle() + 1, so styles 9 to 16 here are raw style values
        // 8 to 15; this range takes the primary style color, normalized and forced to full
        // opacity.
        if (seriesStyle >= 9 && seriesStyle <= 16)
        {
            Color2 color = chart.getStyleColor((byte)1).copy().copy();
            Color2 lighter = LineStyleRenderer.normalizeColor(color).copy();
            return Color2.withAlpha(255, lighter);
        }

        if (seriesStyle == 33)
        {
            Color2 lighter = ChartColorPalette.lighten(chart.getStyleColor((byte)1).copy().copy(), 0.925).copy().copy();
            return Color2.withAlpha(255, lighter);
        }

        if (seriesStyle == 34)
        {
            Color2 darker = ChartColorPalette.darken(getSeriesFill().copy(), 0.5).copy().copy();
            return Color2.withAlpha(255, darker);
        }

        if (seriesStyle == 39)
        {
            return Color2.withAlpha(255, chart.getStyleColors()[0].copy());
        }

        // Style 39 already returned above, so this branch only handles 35 to 38 and 40; the style
        // color index is seriesStyle - 30, e.g. style 37 reads style color 7, darkened by half.
        if (seriesStyle >= 35 && seriesStyle <= 40)
        {
            Color2 base = chart.getStyleColor((byte)(seriesStyle - 30)).copy();
            // The darkened result is copied back into base, so base now holds the darkened color
            // that is returned below.
            ChartColorPalette.darken(base.copy(), 0.5).copyFrom(base);
            return Color2.withAlpha(255, base.copy());
        }

        // Returning Color2.empty signals no style-derived point color; fillCache is never assigned
        // in this class, so this path is recomputed on every call.
        return Color2.empty;
    }
}
