/*
 * Lays out a pie chart for rendering. adjustPlotAreaForLabels insets the plot bounds for two chart
 * types. layoutPieChart sums the first series' point values and builds each point's label text. It
 * then fits the bounds to the projected 3-D pie in layoutPieSlice, which also stores a depth scale
 * on the view. Finally it hands bounds, values, labels and scale to PieLabelPlacer. Instances hold
 * no fields, so copying does nothing and any two instances compare equal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class PieChartLayout2 extends ObservableBase {
    public PieChartLayout2() {
    }

    /**
     * The bounds come as a one-element array and are changed in place. Zero or negative size and
     * chart types other than 27 and 30 return unchanged.
     */
    static void adjustPlotAreaForLabels(final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2[] bounds, ChartSeries series) {
        Chart chart = series.getChart().getChart();
        if (bounds[0].getWidth() <= 0 || bounds[0].getHeight() <= 0) {
            return;
        }

        if (chart.getType() != 27 && chart.getType() != 30) {
            return;
        }

        if (ObjectCasts.castTo(chart.getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            // An auto-calculated plot area is inset by 4 on each side. For example, 200x100 at
            // (0,0) becomes 192x92 at (4,4).
            int margin = 4;
            bounds[0].setX(bounds[0].getX() + margin);
            bounds[0].setY(bounds[0].getY() + margin);
            bounds[0].setWidth(bounds[0].getWidth() - 2 * margin);
            bounds[0].setHeight(bounds[0].getHeight() - 2 * margin);
            // Visible labels at position 6 or 1 take a further inset derived from 6% of the chart
            // size. For example, a chart width of 500 passes 30.0 to countDigitsRound for dx.
            if (series.getSeries().getLabels().isVisible() && (series.getSeries().getLabels().getDefaultDataLabelFormat().getPosition() == 6 || series.getSeries().getLabels().getDefaultDataLabelFormat().getPosition() == 1)) {
                int dx = StackedValues.countDigitsRound(series.getChart().getChartWidth() / 100.0F * 6.0F);
                int dy = StackedValues.countDigitsRound(series.getChart().getChartHeight() / 100.0F * 6.0F);
                bounds[0].setX(bounds[0].getX() + dx);
                bounds[0].setY(bounds[0].getY() + dy);
                bounds[0].setWidth(bounds[0].getWidth() - 2 * dx);
                bounds[0].setHeight(bounds[0].getHeight() - 2 * dy);
            }
        }

    }

    // Shrinks the bounds and fits the projected 3-D pie into them, then stores the depth scale on the view.
    private static void layoutPieSlice(final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2[] bounds, final ChartView view) {
        // The first inset is derived from 3/400 of the current size. For example, a width of 400
        // passes 3.0 to countDigitsRound.
        int dx = StackedValues.countDigitsRound(bounds[0].getWidth() / 400.0F * 3.0F);
        int dy = StackedValues.countDigitsRound(bounds[0].getHeight() / 400.0F * 3.0F);
        bounds[0].setX(bounds[0].getX() + dx);
        bounds[0].setY(bounds[0].getY() + dy);
        bounds[0].setWidth(bounds[0].getWidth() - 2 * dx);
        bounds[0].setHeight(bounds[0].getHeight() - 2 * dy);
        double depthFactor = 0.1428571492433548 / MathHelper.sin(0.17453292519943295);
        // The clamped X rotation, or 20 when it is zero, is converted from degrees to radians.
        double rotation = (view.getClampedRotationX() != 0 ? view.getClampedRotationX() : 20) * 3.141592653589793 / 180.0;
        // projectedHeight is the height needed at the current width; projectedWidth is the width
        // that fits the current height. Both use the same cos + depth·sin factor.
        double projectedHeight = bounds[0].getWidth() * (MathHelper.cos(rotation) + depthFactor * view.getDefaultDepth() / 100.0 * MathHelper.sin(rotation));
        double projectedWidth = bounds[0].getHeight() / (MathHelper.cos(rotation) + depthFactor * view.getDefaultDepth() / 100.0 * MathHelper.sin(rotation));
        // The pie is centred on whichever axis has room. For example, with width 300, height 200
        // and a factor of 1.2, projectedHeight is 360, which exceeds 200. Width then becomes about
        // 167 and x moves right by about 67.
        if (projectedHeight <= bounds[0].getHeight()) {
            bounds[0].setY(StackedValues.roundToInt(bounds[0].getY() + bounds[0].getHeight() / 2.0F - projectedHeight / 2.0));
            bounds[0].setHeight(StackedValues.roundToInt(projectedHeight));
        } else {
            bounds[0].setX(StackedValues.roundToInt(bounds[0].getX() + bounds[0].getWidth() / 2.0F - projectedWidth / 2.0));
            bounds[0].setWidth(StackedValues.roundToInt(projectedWidth));
        }

        // The scale is the depth extent relative to the final height. PieLabelPlacer reads it, so
        // this must run before the placer is built.
        view.setScale((float)(bounds[0].getWidth() * depthFactor * view.getDefaultDepth() / 100.0 * MathHelper.sin(rotation) / bounds[0].getHeight()));
    }

    static void layoutPieChart(ChartView view) {
        // Only the first series is laid out; the view must hold at least one series.
        ChartSeries series = (ChartSeries)view.getAllSeries().get_Item(0);
        List points = series.getPoints();
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] colors = (com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[])ArrayHelper2.unwrap(ArrayHelper2.newArray(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.class), points.size()));
        double[] values = new double[points.size()];

        for(int i = 0; i < points.size(); ++i) {
            values[i] = ((ChartDataPoint)points.get_Item(i)).getValue4();
        }

        String[] labels = new String[points.size()];
        double total = 0.0D;

        for(int i = 0; i < points.size(); ++i) {
            // The total sums absolute values. For values 30, -10 and 60 it is 100, and the -10
            // point gets a share of -0.1.
            total += MathHelper.abs(((ChartDataPoint)points.get_Item(i)).getValue4());
        }

        // A zero total, which includes having no points, skips the layout entirely.
        if (total == 0.0D) {
            return;
        }

        for(int i = 0; i < points.size(); ++i) {
            double value = ((ChartDataPoint)points.get_Item(i)).getValue4();
            double share = 0.0D;
            if (total != 0.0D) {
                share = value / total;
            }

            labels[i] = formatLabelText(series, i, share, view);
        }

        // The plot area's own bounds object is wrapped, so layoutPieSlice changes the view's
        // bounds directly.
        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 bounds = view.plotArea.layout.getBounds();
        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2[] boundsRef = new com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2[]{bounds};
        layoutPieSlice(boundsRef, view);
        boundsRef[0].copyFrom(bounds);
        PieLabelPlacer placer = new PieLabelPlacer(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), values, colors, view.getScale(), labels, points);
        placer.setSeries(series);
        placer.render();
        placer.applyTo(view);
    }

    /**
     * Builds one point's label from series name, category, value and percentage, in that order.
     * The separator goes only between non-empty parts, so with separator ";", a value "5" and a
     * percent "50%" give "5;50%".
     */
    private static String formatLabelText(ChartSeries series, int index, double share, ChartView view) {
        ChartDataPoint point = (ChartDataPoint)series.getPoints().get_Item(index);
        List categories = view.getPrimaryCategories();
        ChartAxis axis = view.getPrimaryAxis();
        DataLabelRenderer renderer = point.getDataLabel();
        IDataLabelFormat format = renderer.getDataLabel().getDataLabelFormat();
        boolean visible = false;
        boolean linkedToSource = format.isNumberFormatLinkedToSource();
        // The value uses no number format when a percentage is shown. The percentage falls back to
        // "0%" when the label format is empty or "General".
        String numberFormat = format.getShowPercentage() ? "" : format.getNumberFormat();
        String percentFormat = !"".equals(format.getNumberFormat()) && !"General".equals(format.getNumberFormat()) ? format.getNumberFormat() : "0%";
        String seriesName = series.getName();
        // A point beyond the axis labels gets empty category text.
        String categoryText = index < axis.labels.size() ? LabelFactory.formatValue(axis.labels.get_Item(index), numberFormat, visible) : "";
        // When linked to source, the category node's text serves as the format, together with its
        // visibility.
        if (linkedToSource) {
            String categoryFormat = index >= 0 && index < categories.size() ? ((CategoryNode)categories.get_Item(index)).getText() : "";
            boolean categoryVisible = index >= 0 && index < categories.size() && ((CategoryNode)categories.get_Item(index)).isVisible();
            categoryText = index >= 0 && index < axis.labels.size() ? LabelFactory.formatValue(axis.labels.get_Item(index), categoryFormat, categoryVisible) : "";
        }

        String valueText = LabelFactory.formatValue(Double.valueOf(point.getValue4()), numberFormat, visible);
        if (linkedToSource) {
            // A linked value is formatted with the point's own number format.
            valueText = LabelFactory.formatValue(Double.valueOf(point.getValue4()), point.getNumberFormat(), false);
        }

        String percentText = LabelFactory.formatValue(Double.valueOf(share), percentFormat, visible);
        String separator = LabelFactory.getSeparator3(renderer.getDataLabel());
        String text = "";
        if (format.getShowSeriesName()) {
            text = StringHelper.concat(text, seriesName);
        }

        if (format.getShowCategoryName()) {
            if (!"".equals(text)) {
                text = StringHelper.concat(text, separator);
            }

            text = StringHelper.concat(text, categoryText);
        }

        if (format.getShowValue()) {
            if (!"".equals(text)) {
                text = StringHelper.concat(text, separator);
            }

            text = StringHelper.concat(text, valueText);
        }

        if (format.getShowPercentage()) {
            if (!"".equals(text)) {
                text = StringHelper.concat(text, separator);
            }

            text = StringHelper.concat(text, percentText);
        }

        return text;
    }

    /**
     * Nothing is copied because the class declares no fields.
     */
    public void copyTo(PieChartLayout2 target) {
    }

    public PieChartLayout2 duplicate() {
        PieChartLayout2 copy = new PieChartLayout2();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean isEqualTo(PieChartLayout2 other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        } else {
            return !(obj instanceof PieChartLayout2) ? false : this.isEqualTo((PieChartLayout2)obj);
        }
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((PieChartLayout2)target);
    }
}
