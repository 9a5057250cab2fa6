package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.lang.Unboxer;
import com.belvovio.parser.internal.chart.layout.core.lang.ValueConverter;
import com.belvovio.parser.internal.chart.layout.core.lang.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.core.lang.drawing.LabelBounds;
import java.util.ArrayList;
import java.util.List;

// Lays out stacked series points and bars along the category and value axes.
final class ChartView
{
    private static void layoutSeriesPoints(Canvas canvas, ChartModel2 model, float offset, double base, int position, double seriesIndexTracker) throws Exception {
        SeriesGroup seriesGroup = model.getSeriesGroup();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        ArrayList<Object[]> items = new ArrayList<Object[]>();
        int categoryMin = (int) categoryAxis.getMin();
        int categoryMax = (int) categoryAxis.getMax();
        int tickCount = categoryAxis.getTickCount();
        // The slot count is the offset of the last category plus one, e.g. a computed offset of 4
        // gives 5 slots, each one fifth of the plot width.
        int slotCount = CategoryHelper.computeOffset(tickCount, categoryMin, categoryMax, model.getGrouping()) + 1;
        float slotWidth = model.getBounds().getWidth() / slotCount;
        double min = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMin()) : valueAxis.getMin();
        double max = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMax()) : valueAxis.getMax();
        double scaledBase = valueAxis.isLogarithmic() ? MathUtil.log10(base) : base;
        float barWidth = model.getBounds().getSlotWidth(false, slotCount, 1);
        float spacing = model.getBounds().getSpacing();
        float overlapWidth = barWidth * model.getOverlap() / 100.0F;
        ArrayList categories = CategoryGrouping.getCategories(model.getSeriesGroup().getCategories(), model.getGrouping());
        int categoryCount = categories.size();
        for (int index = 0; index < categoryCount; index++) {
            int categoryIndex = index;
            // With rotation past 180 degrees categories are walked from the far end; only the
            // drawing order changes, not where each category sits.
            if (model.getRotation() > 180) {
                categoryIndex = categoryCount - 1 - index;
            }
            // Each category's raw value is normalized for the tick count and grouping, then turned
            // into a slot offset, so skipped categories leave gaps instead of being packed
            // together.
            float categoryOffset = slotWidth * CategoryHelper.computeOffset(tickCount,
                    CategoryHelper.normalize(tickCount,
                    ValueConverter.toInt(Unboxer.unbox(categories.get(categoryIndex))),
                    model.getGrouping()), (int) categoryAxis.getMax(), model.getGrouping());
            // Half the overlap width is added so the bar is centred in its slot; e.g. barWidth 20
            // and overlap 50 give a shift of 5.
            float left = model.getBounds().getLeft() + overlapWidth / 2.0F + categoryOffset;
            ArrayList<Object[]> labels = new ArrayList<Object[]>();
            List seriesList = seriesGroup.getSeries();
            for (int seriesIndex = 0; seriesIndex < seriesList.size(); seriesIndex++) {
                Series series = (Series) seriesList.get(seriesIndex);
                int seriesOrder = series.getSeriesIndex();
                PointCollection points = series.getPoints();
                int pointIndex = categoryIndex;
                // A reversed category axis maps the slot to the point taken from the other end,
                // e.g. with 5 categories slot 1 reads point 3.
                if (categoryAxis.isReversed()) {
                    pointIndex = categoryCount - 1 - pointIndex;
                }
                DataPoint point = points.getPoint(pointIndex);
                if (point != null && !point.isHidden() && !point.isEmptyText()) {
                    double[] start = { point.getValue() };
                    double[] end = { 0.0 };
                    // The stacked start and end come back through one-element arrays; a false
                    // result means the segment lies outside the value axis range and nothing is
                    // laid out or anchored for it.
                    boolean visible = LabelPlacer.computeStackedValues(start, end, seriesList, seriesIndex, pointIndex, valueAxis.getMin(), valueAxis.getMax());
                    double startValue = start[0];
                    double endValue = end[0];
                    if (visible) {
                        // Positions 1 and 2 are handled identically; any other position leaves the
                        // first series' start value unshifted.
                        if (position == 1 && seriesIndex == 0) {
                            startValue -= seriesIndexTracker;
                        } else if (position == 2 && seriesIndex == 0) {
                            startValue -= seriesIndexTracker;
                        }
                        // Value deltas are divided by (min - max), which is negative for a normal
                        // axis, so a larger value gives a negative pixel offset; the sign is
                        // undone below for a non-reversed axis. If min equals max the division
                        // gives an infinite or NaN height.
                        float startHeight = (float) (startValue / (min - max) * model.getBounds().getHeight());
                        // seriesIndexTracker is subtracted from the stack end here for every
                        // series, but from the start value only for the first series when position
                        // is 1 or 2, so only the bottom segment is shifted against the tracker.
                        float endHeight = (float) ((endValue - seriesIndexTracker) / (min - max) * model.getBounds().getHeight());
                        float top;
                        if (valueAxis.isReversed()) {
                            top = offset + (endHeight - startHeight);
                        } else {
                            top = offset - (endHeight - startHeight);
                            startHeight = -startHeight;
                        }
                        float bottom = top + startHeight;
                        // The four clamps keep both edges inside the plot between bottom - height
                        // and bottom. They run after bottom is derived from the unclamped top, so
                        // a segment that runs past the plot is cut rather than moved.
                        if (top > model.getBounds().getBottom()) {
                            top = model.getBounds().getBottom();
                        }
                        if (top < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                            top = model.getBounds().getBottom() - model.getBounds().getHeight();
                        }
                        if (bottom > model.getBounds().getBottom()) {
                            bottom = model.getBounds().getBottom();
                        }
                        if (bottom < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                            bottom = model.getBounds().getBottom() - model.getBounds().getHeight();
                        }
                        // Height is measured after clamping, so a segment wholly outside the plot
                        // ends up with zero height.
                        float height = bottom - top;
                        Object[] label = new Object[5];
                        label[0] = point;
                        label[1] = left;
                        label[2] = top;
                        label[3] = height;
                        label[4] = endValue;
                        // Labels are kept ordered by start value on this axis, so the shapes below
                        // are drawn in stacking order, not series order.
                        insertSortedLabel(startValue, label, labels, valueAxis);
                        LabelBounds anchor = computeLabelAnchorWithOffset(model, left, barWidth, spacing, top, height);
                        Object[] item = new Object[3];
                        item[0] = seriesOrder;
                        item[1] = pointIndex;
                        item[2] = anchor;
                        ListHelper.add(items, (Object) item);
                    }
                }
            }
            // scale is threaded through each layoutShape call via a one-element array, so a value
            // changed for one segment carries into the next segment of the same category and
            // resets to 1.0 for each new category.
            double scale = 1.0;
            for (int labelIndex = 0; labelIndex < labels.size(); labelIndex++) {
                Object[] label = labels.get(labelIndex);
                DataPoint labelPoint = (DataPoint) label[0];
                double[] scaleRef = { scale };
                layoutShape(canvas, labelPoint, model, ((Float) label[1]).floatValue(), barWidth, spacing, ((Float) label[2]).floatValue(),
                        ((Float) label[3]).floatValue(), ((Double) label[4]).doubleValue(), scaleRef);
                scale = scaleRef[0];
            }
            // labels and items are cleared after each category so every category is placed on its
            // own.
            labels.clear();
            positionItems(canvas, model, items);
            items.clear();
        }
    }

    /**
     * Lays out percent-stacked columns for value slots; a category axis of type 2 is passed to
     * layoutSeriesAtOffset with the computed zero line instead.
     */
    static void layoutSeriesColumns(Canvas canvas, ChartModel2 model, double base, int value) throws Exception {
        SeriesGroup seriesGroup = model.getSeriesGroup();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        float zeroLine;
        // The zero line sits |min / (min - max)| of the plot height from the bottom on a reversed
        // axis, or from the top otherwise; e.g. min -20, max 80 on height 200 gives 40 pixels.
        if (model.getValueAxis().isReversed()) {
            zeroLine = model.getBounds().getBottom() - (float) Math.abs(valueAxis.getMin() / (float) (valueAxis.getMin() - valueAxis.getMax())) * model.getBounds().getHeight();
        } else {
            zeroLine = model.getBounds().getBottom() - model.getBounds().getHeight() + (float) Math.abs(valueAxis.getMin() / (float) (valueAxis.getMin() - valueAxis.getMax())) * model.getBounds().getHeight();
        }
        if (categoryAxis.getType() == 2) {
            layoutSeriesAtOffset(canvas, model, zeroLine, base);
            return;
        }
        ArrayList<Object[]> items = new ArrayList<Object[]>();
        // value is the number of slots; zero gives an infinite slot width, and the loop below then
        // does nothing.
        float slotWidth = model.getBounds().getWidth() / value;
        double min = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMin()) : valueAxis.getMin();
        double max = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMax()) : valueAxis.getMax();
        double scaledBase = valueAxis.isLogarithmic() ? MathUtil.log10(base) : base;
        float barWidth = model.getBounds().getSlotWidth(false, value, 1);
        float spacing = model.getBounds().getSpacing();
        float overlapWidth = barWidth * model.getOverlap() / 100.0F;
        for (int i = 0; i < value; i++) {
            int slot = i;
            if (model.getRotation() > 180) {
                slot = value - 1 - i;
            }
            float left = model.getBounds().getLeft() + slotWidth * slot + overlapWidth / 2.0F;
            ArrayList<Object[]> labels = new ArrayList<Object[]>();
            List seriesList = seriesGroup.getSeries();
            for (int seriesIndex = 0; seriesIndex < seriesList.size(); seriesIndex++) {
                Series series = (Series) seriesList.get(seriesIndex);
                int seriesOrder = series.getSeriesIndex();
                PointCollection points = series.getPoints();
                int pointIndex = slot;
                if (categoryAxis.isReversed()) {
                    pointIndex = value - 1 - slot;
                }
                DataPoint point = points.getPoint(pointIndex);
                if (point != null && !point.isHidden() && !point.isEmptyText()) {
                    // A zero stack total would make the percent scaling divide by zero, so such
                    // points are skipped.
                    double total = LabelPlacer.getStackTotal(seriesList, pointIndex);
                    if (total != 0.0) {
                        double pointValue = point.getValue();
                        double[] start = { pointValue };
                        double[] end = { pointValue };
                        boolean visible = LabelPlacer.computeStackedPercentValues(start, end, seriesList, seriesIndex, pointIndex, valueAxis, total);
                        double startValue = start[0];
                        double endValue = end[0];
                        if (visible) {
                            // Percent-stacked values are scaled against the stack total.
                            float startHeight = (float) (startValue * 100.0 / total / (min - max) * model.getBounds().getHeight());
                            float endHeight = (float) (endValue * 100.0 / total / (min - max) * model.getBounds().getHeight());
                            float top;
                            if (valueAxis.isReversed()) {
                                top = zeroLine + (endHeight - startHeight);
                            } else {
                                top = zeroLine - (endHeight - startHeight);
                                startHeight = -startHeight;
                            }
                            float bottom = top + startHeight;
                            if (top > model.getBounds().getBottom()) {
                                top = model.getBounds().getBottom();
                            }
                            if (top < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                                top = model.getBounds().getBottom() - model.getBounds().getHeight();
                            }
                            if (bottom > model.getBounds().getBottom()) {
                                bottom = model.getBounds().getBottom();
                            }
                            if (bottom < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                                bottom = model.getBounds().getBottom() - model.getBounds().getHeight();
                            }
                            float height = bottom - top;
                            Object[] label = new Object[5];
                            label[0] = point;
                            label[1] = left;
                            label[2] = top;
                            label[3] = height;
                            label[4] = endValue;
                            insertSortedLabel(startValue, label, labels, valueAxis);
                            LabelBounds anchor = computeLabelAnchorWithOffset(model, left, barWidth, spacing, top, height);
                            Object[] item = new Object[3];
                            item[0] = seriesOrder;
                            item[1] = pointIndex;
                            item[2] = anchor;
                            ListHelper.add(items, (Object) item);
                        }
                    }
                }
            }
            double scale = 1.0;
            for (int labelIndex = 0; labelIndex < labels.size(); labelIndex++) {
                Object[] label = labels.get(labelIndex);
                DataPoint labelPoint = (DataPoint) label[0];
                double[] scaleRef = { scale };
                layoutShape(canvas, labelPoint, model, ((Float) label[1]).floatValue(), barWidth, spacing, ((Float) label[2]).floatValue(),
                        ((Float) label[3]).floatValue(), ((Double) label[4]).doubleValue(), scaleRef);
                scale = scaleRef[0];
            }
            labels.clear();
            positionItems(canvas, model, items);
            items.clear();
        }
    }

    /**
     * Same percent-stacked layout as layoutSeriesColumns, but slots come from the grouped category
     * values and the zero line is passed in as offset.
     */
    private static void layoutSeriesAtOffset(Canvas canvas, ChartModel2 model, float offset, double base) throws Exception {
        SeriesGroup seriesGroup = model.getSeriesGroup();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        ArrayList<Object[]> items = new ArrayList<Object[]>();
        int categoryMin = (int) categoryAxis.getMin();
        int categoryMax = (int) categoryAxis.getMax();
        int tickCount = categoryAxis.getTickCount();
        int slotCount = CategoryHelper.computeOffset(tickCount, categoryMin, categoryMax, model.getGrouping()) + 1;
        float slotWidth = model.getBounds().getWidth() / slotCount;
        double min = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMin()) : valueAxis.getMin();
        double max = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMax()) : valueAxis.getMax();
        double scaledBase = valueAxis.isLogarithmic() ? MathUtil.log10(base) : base;
        float barWidth = model.getBounds().getSlotWidth(false, slotCount, 1);
        float spacing = model.getBounds().getSpacing();
        float overlapWidth = barWidth * model.getOverlap() / 100.0F;
        ArrayList categories = CategoryGrouping.getCategories(model.getSeriesGroup().getCategories(), model.getGrouping());
        int categoryCount = categories.size();
        for (int index = 0; index < categoryCount; index++) {
            int categoryIndex = index;
            if (model.getRotation() > 180) {
                categoryIndex = categoryCount - 1 - index;
            }
            float categoryOffset = slotWidth * CategoryHelper.computeOffset(tickCount,
                    CategoryHelper.normalize(tickCount,
                    ValueConverter.toInt(Unboxer.unbox(categories.get(categoryIndex))),
                    model.getGrouping()), (int) categoryAxis.getMax(), model.getGrouping());
            float left = model.getBounds().getLeft() + overlapWidth / 2.0F + categoryOffset;
            ArrayList<Object[]> labels = new ArrayList<Object[]>();
            List seriesList = seriesGroup.getSeries();
            for (int seriesIndex = 0; seriesIndex < seriesList.size(); seriesIndex++) {
                Series series = (Series) seriesList.get(seriesIndex);
                int seriesOrder = series.getSeriesIndex();
                PointCollection points = series.getPoints();
                int pointIndex = categoryIndex;
                if (categoryAxis.isReversed()) {
                    // Unlike layoutSeriesPoints, the reversed index here is taken from
                    // categoryIndex directly; both give the same result since pointIndex equals
                    // categoryIndex just before.
                    pointIndex = categoryCount - 1 - categoryIndex;
                }
                DataPoint point = points.getPoint(pointIndex);
                if (point != null && !point.isHidden() && !point.isEmptyText()) {
                    double total = LabelPlacer.getStackTotal(seriesList, pointIndex);
                    if (total != 0.0) {
                        double pointValue = point.getValue();
                        double[] start = { pointValue };
                        double[] end = { pointValue };
                        boolean visible = LabelPlacer.computeStackedPercentValues(start, end, seriesList, seriesIndex, pointIndex, valueAxis, total);
                        double startValue = start[0];
                        double endValue = end[0];
                        if (visible) {
                            // Percent-stacked values are scaled against the stack total.
                            float startHeight = (float) (startValue * 100.0 / total / (min - max) * model.getBounds().getHeight());
                            float endHeight = (float) (endValue * 100.0 / total / (min - max) * model.getBounds().getHeight());
                            float top;
                            if (valueAxis.isReversed()) {
                                top = offset + (endHeight - startHeight);
                            } else {
                                top = offset - (endHeight - startHeight);
                                startHeight = -startHeight;
                            }
                            float bottom = top + startHeight;
                            if (top > model.getBounds().getBottom()) {
                                top = model.getBounds().getBottom();
                            }
                            if (top < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                                top = model.getBounds().getBottom() - model.getBounds().getHeight();
                            }
                            if (bottom > model.getBounds().getBottom()) {
                                bottom = model.getBounds().getBottom();
                            }
                            if (bottom < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                                bottom = model.getBounds().getBottom() - model.getBounds().getHeight();
                            }
                            float height = bottom - top;
                            Object[] label = new Object[5];
                            label[0] = point;
                            label[1] = left;
                            label[2] = top;
                            label[3] = height;
                            label[4] = endValue;
                            insertSortedLabel(startValue, label, labels, valueAxis);
                            LabelBounds anchor = computeLabelAnchorWithOffset(model, left, barWidth, spacing, top, height);
                            Object[] item = new Object[3];
                            item[0] = seriesOrder;
                            item[1] = pointIndex;
                            item[2] = anchor;
                            ListHelper.add(items, (Object) item);
                        }
                    }
                }
            }
            double scale = 1.0;
            for (int labelIndex = 0; labelIndex < labels.size(); labelIndex++) {
                Object[] label = labels.get(labelIndex);
                DataPoint labelPoint = (DataPoint) label[0];
                double[] scaleRef = { scale };
                layoutShape(canvas, labelPoint, model, ((Float) label[1]).floatValue(), barWidth, spacing, ((Float) label[2]).floatValue(),
                        ((Float) label[3]).floatValue(), ((Double) label[4]).doubleValue(), scaleRef);
                scale = scaleRef[0];
            }
            labels.clear();
            positionItems(canvas, model, items);
            items.clear();
        }
    }

    /**
     * Lays out clustered bars one at a time; a category axis of type 2 is handed to
     * arrangeCategoryLabels.
     */
    static void layoutBarsWithOffset(Canvas canvas, ChartModel2 model, float offset, double base, int value) throws Exception {
        SeriesGroup seriesGroup = model.getSeriesGroup();
        seriesGroup.getCount();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        if (categoryAxis.getType() == 2) {
            arrangeCategoryLabels(canvas, model, offset, base);
            return;
        }
        float clusterGap = model.getClusterGap() / 100.0F;
        float seriesGap = model.getSeriesGap() / 100.0F;
        float overlap = model.getOverlap() / 100.0F;
        ArrayList<Object[]> items = new ArrayList<Object[]>();
        float slotWidth = model.getBounds().getWidth() / value;
        double min = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMin()) : valueAxis.getMin();
        double max = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMax()) : valueAxis.getMax();
        double baseValue = valueAxis.isLogarithmic() ? MathUtil.log10(base) : base;
        // The slot holds one bar plus its overlap, e.g. slotWidth 60 and overlap 50% give barWidth
        // 40 and overlapWidth 20.
        float barWidth = slotWidth / (1.0F + overlap);
        float overlapWidth = barWidth * overlap;
        // e.g. slotWidth 60 with cluster gap 150% and series gap 50% gives a gap width of 60.
        float gapWidth = slotWidth * clusterGap / (1.0F + seriesGap);
        List seriesList = seriesGroup.getSeries();
        // Rotations in [0,90) or [180,270) draw series by series, then slots; rotations in
        // [90,180) or [270,360) draw slot by slot, then series. Rotations outside [0,360) draw
        // nothing.
        if (model.getRotation() >= 0 && model.getRotation() < 90 || model.getRotation() >= 180 && model.getRotation() < 270) {
            for (int seriesStep = 0; seriesStep < seriesList.size(); seriesStep++) {
                // Series run from last to first by default; rotation in [180,270) flips this back
                // to first-to-last, and a reversed secondary axis flips it again.
                int seriesPosition = seriesList.size() - 1 - seriesStep;
                if (model.getRotation() >= 180 && model.getRotation() < 270) {
                    seriesPosition = seriesList.size() - 1 - seriesPosition;
                }
                if (model.getSecondaryAxis().isReversed()) {
                    seriesPosition = seriesList.size() - 1 - seriesPosition;
                }
                Series series = (Series) seriesList.get(seriesPosition);
                int seriesOrder = series.getSeriesIndex();
                PointCollection points = series.getPoints();
                for (int slotStep = 0; slotStep < value; slotStep++) {
                    int slot = slotStep;
                    if (model.getRotation() >= 180 && model.getRotation() < 270) {
                        slot = value - 1 - slot;
                    }
                    float left = model.getBounds().getLeft() + (slotWidth * slot + overlapWidth / 2.0F);
                    int pointIndex = slot;
                    if (categoryAxis.isReversed()) {
                        pointIndex = value - 1 - slot;
                    }
                    DataPoint point = points.getPoint(pointIndex);
                    if (point != null && !point.isHidden() && !point.isEmptyText()) {
                        // Bar height is the distance from the base to the point's axis position as
                        // a share of the range; the sign gives the direction from offset and is
                        // flipped for a reversed axis.
                        float barHeight = (float) ((baseValue - valueAxis.getPosition(point.getValue())) / (min - max) * model.getBounds().getHeight());
                        if (valueAxis.isReversed()) {
                            barHeight = -barHeight;
                        }
                        // seriesOrder + 1 is passed as a one-based series number next to the
                        // series count.
                        layoutByType(canvas, point, model, offset, barHeight, left, barWidth, gapWidth, seriesOrder + 1, seriesList.size());
                        LabelBounds anchor = computeLabelPoint(model, offset, barHeight, left, barWidth, gapWidth, seriesOrder + 1,
                                seriesList.size());
                        // items is cleared before each bar, so positionItems receives exactly one
                        // entry per drawn bar.
                        items.clear();
                        Object[] item = new Object[3];
                        item[0] = seriesOrder;
                        item[1] = pointIndex;
                        item[2] = anchor;
                        ListHelper.add(items, (Object) item);
                        positionItems(canvas, model, items);
                    }
                }
            }
        } else if (model.getRotation() >= 90 && model.getRotation() < 180 || model.getRotation() >= 270 && model.getRotation() < 360) {
            for (int slotStep = 0; slotStep < value; slotStep++) {
                int slot = slotStep;
                if (model.getRotation() >= 270 && model.getRotation() < 360) {
                    slot = value - 1 - slot;
                }
                for (int seriesStep = 0; seriesStep < seriesList.size(); seriesStep++) {
                    int seriesPosition = seriesStep;
                    if (model.getRotation() >= 270 && model.getRotation() < 360) {
                        seriesPosition = seriesList.size() - 1 - seriesPosition;
                    }
                    if (model.getSecondaryAxis().isReversed()) {
                        seriesPosition = seriesList.size() - 1 - seriesPosition;
                    }
                    Series series = (Series) seriesList.get(seriesPosition);
                    int seriesOrder = series.getSeriesIndex();
                    float left = model.getBounds().getLeft() + (slotWidth * slot + overlapWidth / 2.0F);
                    PointCollection points = series.getPoints();
                    int pointIndex = slot;
                    if (categoryAxis.isReversed()) {
                        pointIndex = value - 1 - slot;
                    }
                    DataPoint point = points.getPoint(pointIndex);
                    // This branch drops the empty-text check used in the first branch, so points
                    // with empty text are still drawn here.
                    if (point != null && !point.isHidden()) {
                        float barHeight = (float) ((baseValue - valueAxis.getPosition(point.getValue())) / (min - max) * model.getBounds().getHeight());
                        if (valueAxis.isReversed()) {
                            barHeight = -barHeight;
                        }
                        layoutByType(canvas, point, model, offset, barHeight, left, barWidth, gapWidth, seriesOrder + 1, seriesList.size());
                        LabelBounds anchor = computeLabelPoint(model, offset, barHeight, left, barWidth, gapWidth, seriesOrder + 1,
                                seriesList.size());
                        items.clear();
                        Object[] item = new Object[3];
                        item[0] = seriesOrder;
                        item[1] = pointIndex;
                        item[2] = anchor;
                        ListHelper.add(items, (Object) item);
                        positionItems(canvas, model, items);
                    }
                }
            }
        }
    }
}
