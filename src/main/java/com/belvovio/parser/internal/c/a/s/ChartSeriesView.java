/*
 * Wraps one chart series for rendering. The constructor turns the series' data points into a list
 * of point views, using the series type and the chart's data source kind to decide which points to
 * include and which to flag invalid. It also creates the marker painter and one label per trend
 * line. The drawing methods pass the series' format, or a format from its parent series group, to
 * LineStyleRenderer or Chart3DRenderer, always together with the owning ChartView. Up/down bars
 * take their fill colour from a table keyed by the chart style number, and their outline colour
 * from getShadeColor.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleExt;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExt;

/**
 * The constructor is package-private, so only code in this package can create views, and it must
 * supply an existing ChartSeries and ChartView.
 */
class ChartSeriesView {
    /**
     * Entries follow data point order, but an index here need not match a data point index. The
     * constructor can skip a data point, and it can add the same data point more than once when
     * several of its type checks match.
     */
    private List<ChartPointView> points = new List<ChartPointView>();
            

    /**
     * Looks up this view's position in the chart's list of all series. getName adds one to it for
     * default names, so index 0 becomes "Series1".
     */
    public final int getIndex() {
        return getChart().getAllSeries().indexOf(this);
    }

    /**
     * Starts true, so a new view counts as visible until setVisible(false) is called.
     */
    private boolean visible = true;

    /**
     * The chart data reached through the view must be a ChartData, because it is cast without a
     * check when reading the data source kind. For that reason this view must be built after the
     * ChartView has its chart.
     */
    ChartSeriesView(ChartSeries series, ChartView view) {
        // Preparation runs before any data point is read, so the loop below sees the prepared
        // points.
        if (ChartTypeCharacterizer.requiresSeriesPreparation(series.getType()))
            series.prepareSeries();

        this.series = series;
        this.chart = view;
        this.marker = new MarkerPainter(this.chart, series.getMarker(), this);

        // A null trend line collection leaves the trendlines list empty instead of failing.
        if (series.getTrendLines() != null)
            for (int i = 0; i < series.getTrendLines().getCount(); i++)
                this.trendlines.addItem(new TrendlineLabel((Trendline)series.getTrendLines().get_Item(i), this));

        int count = series.getDataPoints().size();
        // A placeholder point view with no data point behind it, returned by getNullPoint.
        this.nullPoint = new ChartPointView(null, this);

        // data source kind 2 skips points without a cell instead of marking them invalid
        boolean useCategoryNames = ((ChartData)getChart().getChart().getChartData()).getDataSourceInfo().getKind() != 2;
        // Each data point goes through three independent checks in turn. A point can therefore be
        // added by the value branch, by the Y-value branch and by the type 74/75 branch.
        for (int i = 0; i < count; i++) {
            ChartDataPoint dp = (ChartDataPoint)series.getDataPoints().get_Item(i);

            if (ChartTypeCharacterizer.isSeriesUsesValueCoordinate(series.getType())) {
                if (useCategoryNames) {
                    // Points carrying the bubble flag are left out entirely in this branch.
                    if (dp.getBubbleFlag())
                        continue;

                    points.addItem(new ChartPointView((ChartDataPoint)series.getDataPoints().get_Item(i), this));

                    // a point without a stored value is marked invalid
                    if (series.getDataPoints().get_Item(i).getValue().getDataSourceType() == 0 && dp.getFillStore().getStoredValue() == null)
                        points.get_Item(points.size() - 1).setInvalidValue(true);
                } else {
                    // With data source kind 2, a point whose value has source type 0 and no cell
                    // is skipped rather than added and flagged.
                    IDoubleChartValue value = series.getDataPoints().get_Item(i).getValue();
                    boolean noCellValueDp =  value.getDataSourceType() == 0 && value.getAsCell() == null;

                    if (noCellValueDp) continue;

                    points.addItem(new ChartPointView((ChartDataPoint)series.getDataPoints().get_Item(i), this));
                }
            }

            // In the Y-value branch, a point with a value source type other than 0 is always added
            // with no validity checks.
            if (ChartTypeCharacterizer.isSeriesUsesYValueCoordinate(series.getType())) {

                IDoubleChartValue value = series.getDataPoints().get_Item(i).getYValue();

                if (value.getDataSourceType() == 0) {
                	if (useCategoryNames) {
                        points.addItem(new ChartPointView((ChartDataPoint)series.getDataPoints().get_Item(i), this));
                        // Three separate tests follow, and each can only set the invalid flag,
                        // never clear it. The first flags a point whose shadow store is null or
                        // holds a boxed double that is NaN.
                        if (dp.getShadowStore().getStoredValue() == null || (ObjectExt.isInstanceOf(dp.getShadowStore().getStoredValue(), Double.class) && DoubleExt.isNaN(ObjectExt.unbox(dp.getShadowStore().getStoredValue(), double.class).doubleValue()))) {
                            points.get_Item(points.size() - 1).setInvalidValue(true);
                        }

                        // Flags an empty line store, but only when the parent collection asks for
                        // empty values to be treated as invalid.
                        if (dp.getParentCollection().treatEmptyAsInvalid() && dp.getLineStore().getStoredValue() == null) {
                            points.get_Item(points.size() - 1).setInvalidValue(true);
                        }

                        // Flags a line store whose text is "#N/A" or whose boxed double is NaN.
                        if ((dp.getLineStore().getStoredValue() != null && "#N/A".equals(dp.getLineStore().getStoredValue().toString())) || (ObjectExt.isInstanceOf(dp.getLineStore().getStoredValue(), Double.class) && DoubleExt.isNaN(ObjectExt.unbox(dp.getLineStore().getStoredValue(), double.class).doubleValue()))) {
                            points.get_Item(points.size() - 1).setInvalidValue(true);
                        }
                	} else {
                		boolean noCellValueDp = value.getDataSourceType() == 0 && value.getAsCell() == null;
                        if (noCellValueDp) {
                            continue;
                        }

                        points.addItem(new ChartPointView((ChartDataPoint)series.getDataPoints().get_Item(i), this));
                    }
                	
                } else {
                    points.addItem(new ChartPointView((ChartDataPoint)series.getDataPoints().get_Item(i), this));
                }
            }

            // Series types 74 and 75 add every data point without any condition, after whatever
            // the branches above have already added.
            if (series.getType() == 74 || series.getType() == 75) {
                points.addItem(new ChartPointView((ChartDataPoint)series.getDataPoints().get_Item(i), this));
            }
        }
    }

    final boolean getVisible() {
        return visible;
    }

    /**
     * Acts only when the value actually changes. It then copies the new value into the chart's
     * layout-enabled flag, so toggling one series also changes layout for the whole chart. A null
     * chart leaves only the field changed.
     */
    final void setVisible(boolean visible)
    {
        if (this.visible != visible)
        {
            this.visible = visible;
            if (this.getChart() != null && this.getChart().getLayoutEnabled() != visible)
            {
                this.getChart().setLayoutEnabled(visible);
            }
        }
    }

    public final void setBarWidth(double value) {
        barWidth = value;
    }

    private double barWidth;

    private ChartSeries series;
    /**
     * Returns true at the first type that equals the series type. An empty array returns false.
     */
    final boolean hasSeriesType(int[] types) {
        for (int type : types) {
            if (series.getType() == type)
                return true;
        }
        return false;
    }

    /**
     * Picks the name from one of two sources. The series name value is used when its source type
     * is not 0 or when the data source kind is 2; otherwise the cached name is used.
     */
    public final String getName() {

        boolean isNonJspse = ((ChartData)getChart().getChart().getChartData()).getDataSourceInfo().getKind() != 2;
        if (series.getName().getDataSourceType() != 0 || !isNonJspse) {
            // collect is non-null only when the name's data is a ChartCellCollection. So the
            // default name is produced only for an empty name backed by a collection with zero
            // cells.
            ChartCellCollection collect = ObjectExt.safeCast(((StringChartValue)series.getName()).getData(), ChartCellCollection.class);
            if (StringExt.isNullOrEmpty(series.getName().toString()) && collect != null && collect.getCount() == 0) {
                // Example: the third series in the chart has index 2, so its name becomes
                // "Series3".
                return StringExt.concat(new String[]{"Series", Int32.toString(getIndex() + 1)});
            }
            return series.getName().toString();
        }
        else {
            // When the cached name is empty, an empty name reference gives the default "SeriesN"
            // name, while a non-empty reference gives an empty string.
            if (StringExt.isNullOrEmpty(series.getCachedName())) {
                if (StringExt.isNullOrEmpty(series.getNameReference()))
                    return StringExt.concat(new String[]{"Series", Int32.toString(getIndex() + 1)});
                else
                    return "";
            } else {
                return  series.getCachedName();
            }
        }
    }

    private ChartPointView nullPoint;

    public final boolean isEnabled() {
        return true; // always enabled
    }

    private List<TrendlineLabel> trendlines = new List<TrendlineLabel>();

    public final List<TrendlineLabel> getTrendlines() {
        return trendlines;
    }

    public final ChartSeries getSeries() {
        return series;
    }

    /**
     * The colour index is truncated to an int and used directly into the chart's series colour
     * array, so it must fall within that array's bounds.
     */
    public final Color getGroup() {

        int si = (int)series.getColorIndex().getValue();
        return getChart().getChart().getSeriesColors()[si];
    }

    public final List<ChartPointView> getPoints() {
        return points;
    }

    private ChartView chart;

    public final ChartView getChart() {
        return chart;
    }

    private MarkerPainter marker;

    public final MarkerPainter getMarker() {
        return marker;
    }

    public final ChartPointView getNullPoint() {
        return nullPoint;
    }

    /**
     * Draws a plain segment in this series' palette colour from getGroup, using the series' own
     * line format.
     */
    public final void drawLine(PointF start, PointF end) {
        LineStyleRenderer.drawLineSegment(start.copy(), end.copy(), getGroup().copy(), (LineFormat)series.getFormat().getLine(), getChart());
    }

    /**
     * Draws in two passes over the same rectangle. The first draws line, fill and effect with
     * empty colours; the second applies the line effect on top.
     */
    public final void drawRectangle(RectangleF rect) {
        LineStyleRenderer.drawLineWithEffectsAt(
                Color.EMPTY.copy(),
                Color.EMPTY.copy(), getChart(),
                rect.copy(),
                (LineFormat)series.getFormat().getLine(), (FillFormat)series.getFormat().getFill(),
                series.getFormat().getEffect(), 1.0f);

        LineStyleRenderer.applyLineEffect(
                Color.EMPTY.copy(),
                getChart(),
                rect.copy(),
                (LineFormat)series.getFormat().getLine(),
                series.getFormat().getEffect());
    }

    /**
     * Passes empty colours for both colour arguments, so everything comes from the series format.
     * The ...WithFormat variants below pass the series colour as the second colour instead.
     */
    public final void drawPath(GraphicsPath path) {

        LineStyleRenderer.drawFormatted(Color.EMPTY.copy(), Color.EMPTY.copy(), getChart(), path, (Format)series.getFormat());
    }

    public final void drawRectangleWithFormat(RectangleF rect) {
        LineStyleRenderer.drawLineWithFormat(Color.EMPTY.copy(), getSeries().getSeriesColor().copy(), getChart(), rect.copy(), (Format)series.getFormat());
    }

    public final void drawPathWithFormat(GraphicsPath path) {
        LineStyleRenderer.drawFormatted(Color.EMPTY.copy(), getSeries().getSeriesColor().copy(), getChart(), path, (Format)series.getFormat());
    }

    public final void drawSeriesLine(PointF start, PointF end) {
        // Chooses style colour index 1 when style + 1 is above 40, otherwise index 0. Style 40
        // gives 41 and picks colour 1; style 39 picks colour 0. The parent series group must be a
        // ChartSeriesGroup, because the cast result is dereferenced at once.
        Color color = getChart().getChart().getStyleColor(getChart().getChart().getStyle() + 1 > 40 ? (byte)1 : (byte)0).copy();
        LineStyleRenderer.drawLineSegment(start.copy(), end.copy(), color.copy(), (LineFormat)ObjectExt.safeCast(series.getParentSeriesGroup(), ChartSeriesGroup.class).getSeriesLinesFormat().getLine(), getChart());
    }

    /**
     * Unlike the method below, this one passes the width w to the renderer along with the series
     * effect.
     */
    public final void drawPathWithColor(Color scolor, GraphicsPath path, LineFormat odsd, float w) {
        LineStyleRenderer.drawLineWithEffect(scolor.copy(), Color.EMPTY.copy(), getChart(), path, odsd, series.getFormat().getEffect(), w);
    }

    /**
     * Passes a null fill format and a fixed width of 1.0 to the renderer.
     */
    public final void drawPathWithColorAndFill(Color scolor, GraphicsPath path, LineFormat odsd, float w) {
        LineStyleRenderer.applyEffectsWithWidth(scolor.copy(), Color.EMPTY.copy(), getChart(), path, odsd, null, series.getFormat().getEffect(), 1.0f);
    }

    /**
     * Same colour rule as drawSeriesLine; only the group format it reads differs, here the drop
     * lines format.
     */
    public final void drawDropLine(PointF start, PointF end) {
        Color color = getChart().getChart().getStyleColor(getChart().getChart().getStyle() + 1 > 40 ? (byte)1 : (byte)0).copy();
        LineStyleRenderer.drawLineSegment(start.copy(), end.copy(), color.copy(), (LineFormat)ObjectExt.safeCast(series.getParentSeriesGroup(), ChartSeriesGroup.class).getDropLinesFormat().getLine(), getChart());
    }

    /**
     * Same colour rule again, using the group's high-low lines format.
     */
    public final void drawHiLowLine(PointF start, PointF end) {
        Color color = getChart().getChart().getStyleColor(getChart().getChart().getStyle() + 1 > 40 ? (byte)1 : (byte)0).copy();
        LineStyleRenderer.drawLineSegment(start.copy(), end.copy(), color.copy(), (LineFormat)ObjectExt.safeCast(series.getParentSeriesGroup(), ChartSeriesGroup.class).getHiLowLinesFormat().getLine(), getChart());
    }

    /**
     * box selects the up bars format when true and the down bars format when false. The fill and
     * outline are drawn in two separate renderer calls, fill first.
     */
    public final void drawUpDownBar(RectangleF rect, boolean box) {

        Color fillCol = Color.EMPTY.copy();
        Color lineCol = Color.EMPTY.copy();
        int dst = getChart().getChart().getStyle() + 1;

        Format f = box ? (Format)series.getParentSeriesGroup().getUpDownBars().getUpBarsFormat() : (Format)series.getParentSeriesGroup().getUpDownBars().getDownBarsFormat();

        // Everything in this block, including the size changes, happens only when the bar line's
        // fill type is not 0. The size changes are made to the caller's rect object itself, so the
        // caller also sees the shrunk rectangle. Example: a line width of 2 and a height of 10
        // give a height of 9.
        if (f.getLine().getFillFormat().getFillType() != 0) {
            // keep the bar at least 1 wide
            if(rect.getHeight() > (f.getLine().getWidth()/2)) {
                rect.setHeight(rect.getHeight() - ((float)f.getLine().getWidth()/2));
            }
            if (rect.getWidth() < 1) {
                rect.setWidth(1);
            }

            // Fill colour by dst = style + 1: 1–16 use style colour 0, 17–32 none, 33–34 style
            // colour 0, and 35–40 style colour (style − 30) darkened by 0.25 and made opaque.
            // Anything above 40 gets no fill. Example: style 36 gives dst 37 and colour index 6.
            if (dst <= 16) {
                getChart().getChart().getStyleColor((byte)0).copyTo(fillCol);
            } else if (dst <= 32) {
                Color.EMPTY.copyTo(fillCol);
            } else if (dst <= 34) {
                getChart().getChart().getStyleColor((byte)0).copyTo(fillCol);
            } else if (dst <= 40) {
                byte index = (byte)(getChart().getChart().getStyle() - 30);
                Color c = getChart().getChart().getStyleColor(index).copy();
                ChartColorPalette.darken(c.copy(), 0.25).copyTo(c);
                Color.fromArgb(255, c.copy()).copyTo(fillCol);
            } else {
                Color.EMPTY.copyTo(fillCol);
            }
            LineStyleRenderer.drawLineWithFormat(fillCol.copy(), Color.EMPTY.copy(), getChart(), rect.copy(), f);
        }
        // The outline colour is computed even when the fill block above was skipped, so the second
        // pass always runs.
        getShadeColor(box).copyTo(lineCol);

        LineStyleRenderer.drawLineWithFormat(Color.EMPTY.copy(), lineCol.copy(), getChart(), rect.copy(), f);
    }

    public final void drawConnector(GraphicsPath path, float width) {
        Chart3DRenderer.drawConnectorLine(Color.EMPTY.copy(), getSeries().getSeriesColor().copy(),
                getChart(), path, (LineFormat)series.getFormat().getLine(), (FillFormat)series.getFormat().getFill(), 1.0f, width);
    }

    public final void drawConnectorDefaultFill(GraphicsPath path, float width) {
        Chart3DRenderer.drawConnectorLine(Color.EMPTY.copy(), Color.EMPTY.copy(),
                getChart(), path, (LineFormat)series.getFormat().getLine(), (FillFormat)series.getFormat().getFill(), 1.0f, width);
    }

    /**
     * A null path returns false without drawing anything. Otherwise the path's own bounds serve as
     * the shape rectangle, and the result is whatever tryDrawShape reports.
     */
    public final boolean tryDrawPath(GraphicsPath path) {
        if (path == null)
            return false;

        IThreeDFormat threedformat = series.getFormat().getEffect3D();
        FillFormat fillformat = (FillFormat)series.getFormat().getFill();
        LineFormat lineformat = (LineFormat)series.getFormat().getLine();
        return LineStyleRenderer.tryDrawShape(path, path.getBounds().copy(), chart, threedformat, fillformat, lineformat, Color.EMPTY.copy(), Color.EMPTY.copy());
    }

    /**
     * Uses the same size adjustment and fill colour table as drawUpDownBar. The difference is that
     * fill, outline and the bar format's 3D effect go to tryDrawShape in a single call, whose
     * result is returned.
     */
    public final boolean tryDrawUpDownBar(RectangleF rect, boolean box) {
        int dst = getChart().getChart().getStyle() + 1;
        Format f = box ? (Format)series.getParentSeriesGroup().getUpDownBars().getUpBarsFormat() : (Format)series.getParentSeriesGroup().getUpDownBars().getDownBarsFormat();

        // fill color
        Color fillCol = Color.EMPTY.copy();
        if (f.getLine().getFillFormat().getFillType() != 0) {
            if(rect.getHeight() > (f.getLine().getWidth()/2)) {
                rect.setHeight(rect.getHeight() - ((float)f.getLine().getWidth()/2));
            }
            if (rect.getWidth() < 1) {
                rect.setWidth(1);
            }

            if (dst <= 16) {
                getChart().getChart().getStyleColor((byte)0).copyTo(fillCol);
            } else if (dst <= 32) {
                Color.EMPTY.copyTo(fillCol);
            } else if (dst <= 34) {
                getChart().getChart().getStyleColor((byte)0).copyTo(fillCol);
            } else if (dst <= 40) {
                byte index = (byte)(getChart().getChart().getStyle() - 30);
                Color c = getChart().getChart().getStyleColor(index).copy();
                ChartColorPalette.darken(c.copy(), 0.25).copyTo(c);
                Color.fromArgb(255, c.copy()).copyTo(fillCol);
            } else {
                Color.EMPTY.copyTo(fillCol);
            }
        }

        // The rectangle path is disposed in the finally block, so it is released whether
        // tryDrawShape returns or throws.
        GraphicsPath path = new GraphicsPath();
        try{
            path.addRectangle(rect.copy());

            Color lineCol = getShadeColor(box).copy();

            IThreeDFormat threedformat = f.getEffect3D();
            FillFormat fillformat = (FillFormat)f.getFill();
            LineFormat lineformat = (LineFormat)f.getLine();
            return LineStyleRenderer.tryDrawShape(path, rect.copy(), chart, threedformat, fillformat, lineformat, lineCol.copy(), fillCol.copy());
        } finally {
            if(path != null) (path).dispose();
        }
    }

    /**
     * Maps dst = style + 1 to a bar outline colour, lightening for up bars (box true) and mostly
     * darkening for down bars. Each returned colour is forced to alpha 255. A dst outside 1–48
     * falls through to Color.EMPTY.
     */
    private Color getShadeColor(boolean box) {

        Color shadeColor = Color.EMPTY.copy();
        int dst = getChart().getChart().getStyle() + 1;

        // Most 8-wide blocks share a pattern. The first two dst values lighten style colour 0 by
        // 0.25 and 0.05; the next six take a style colour at dst minus the block offset, lightened
        // by 0.25. Example: dst 12 gives index 5.
        if (box) {
            Color firstColor = getChart().getChart().getStyleColor((byte)0).copy();
            if (dst == 1) {
                ChartColorPalette.lighten(firstColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 2) {
                ChartColorPalette.lighten(firstColor.copy(), 0.05).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 8) {
                getChart().getChart().getStyleColor((byte)(dst)).copyTo(shadeColor);
                ChartColorPalette.lighten(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 9) {
                ChartColorPalette.lighten(firstColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 10) {
                ChartColorPalette.lighten(firstColor.copy(), 0.05).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 16) {
                getChart().getChart().getStyleColor((byte)(dst - 7)).copyTo(shadeColor);
                ChartColorPalette.lighten(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 17) {
                ChartColorPalette.lighten(firstColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 18) {
                ChartColorPalette.lighten(firstColor.copy(), 0.05).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 24) {
                getChart().getChart().getStyleColor((byte)(dst - 15)).copyTo(shadeColor);
                ChartColorPalette.lighten(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 25) {
                ChartColorPalette.lighten(firstColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 26) {
                ChartColorPalette.lighten(firstColor.copy(), 0.05).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 32) {
                getChart().getChart().getStyleColor((byte)(dst - 23)).copyTo(shadeColor);
                ChartColorPalette.lighten(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 40) {
                // For up bars, dst 33–40 all use style colour 1 unchanged.
                getChart().getChart().getStyleColor((byte)(1)).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 41) {
                ChartColorPalette.lighten(firstColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 42) {
                getChart().getChart().getStyleColor((byte)(1)).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 48) {
                getChart().getChart().getStyleColor((byte)(dst - 39)).copyTo(shadeColor);
                ChartColorPalette.lighten(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            }
        } else {
            // Down bars follow the same block layout, but the first two values of each block
            // lighten colour 0 by 0.85 and 0.95, and the other six darken their style colour by
            // 0.25.
            Color firstColor = getChart().getChart().getStyleColor((byte)0).copy();
            if (dst == 1) {
                ChartColorPalette.lighten(firstColor.copy(), 0.85).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 2) {
                ChartColorPalette.lighten(firstColor.copy(), 0.95).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 8) {
                getChart().getChart().getStyleColor((byte)(dst)).copyTo(shadeColor);
                ChartColorPalette.darken(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 9) {
                ChartColorPalette.lighten(firstColor.copy(), 0.85).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 10) {
                ChartColorPalette.lighten(firstColor.copy(), 0.95).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 16) {
                getChart().getChart().getStyleColor((byte)(dst - 7)).copyTo(shadeColor);
                ChartColorPalette.darken(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 17) {
                ChartColorPalette.lighten(firstColor.copy(), 0.85).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 18) {
                ChartColorPalette.lighten(firstColor.copy(), 0.95).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 24) {
                getChart().getChart().getStyleColor((byte)(dst - 15)).copyTo(shadeColor);
                ChartColorPalette.darken(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 25) {
                ChartColorPalette.lighten(firstColor.copy(), 0.85).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 26) {
                ChartColorPalette.lighten(firstColor.copy(), 0.95).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 32) {
                getChart().getChart().getStyleColor((byte)(dst - 23)).copyTo(shadeColor);
                ChartColorPalette.darken(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 33) {
                ChartColorPalette.lighten(firstColor.copy(), 0.85).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 34) {
                ChartColorPalette.lighten(firstColor.copy(), 0.95).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 40) {
                // Example: dst 36 reads style colour 5 and darkens it.
                getChart().getChart().getStyleColor((byte)(dst - 31)).copyTo(shadeColor);
                ChartColorPalette.darken(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 41) {
                ChartColorPalette.lighten(firstColor.copy(), 0.85).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst == 42) {
                // dst 42 keeps style colour 0 unchanged, apart from forcing alpha to 255.
                firstColor.copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            } else if (dst <= 48) {
                getChart().getChart().getStyleColor((byte)(dst - 39)).copyTo(shadeColor);
                ChartColorPalette.darken(shadeColor.copy(), 0.25).copyTo(shadeColor);
                return Color.fromArgb(255, shadeColor.copy());
            }
        }
        // Reached when dst is below 1 or above 48, where neither table has an entry.
        return Color.EMPTY;
    }
}
