/*
 * Turns a chart series' raw data points into derived points: histogram bins, per-category totals,
 * cumulative Pareto fractions, or groups of raw points per category. The choice depends on the
 * series type and, for type 76, on the horizontal axis aggregation type. aggregate() keeps the
 * current points, clears the list, rebuilds it, then copies per-point settings from the old points
 * onto the new ones by position. All builders read values through getPointValue, where NaN marks
 * an empty cell. Pareto building reads and re-sorts the aggregated points of another series, so
 * that series must be aggregated first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.core.drawing.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.office.core.drawing.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.office.core.drawing.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.office.core.drawing.Collections.Generic.List;
import com.belvovio.parser.internal.office.core.drawing.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.office.core.drawing.ms.System.Comparison2;
import com.belvovio.parser.internal.office.core.drawing.ms.System.DoubleHelper;
import com.belvovio.parser.internal.office.core.drawing.ms.System.IDisposable;
import com.belvovio.parser.internal.office.core.drawing.ms.System.MathHelper;
import com.belvovio.parser.internal.office.core.drawing.ms.System.StringHelper;

import java.util.Iterator;

class AggregatedDataPoints extends DomObject<ChartSeries> implements IGenericEnumerable<AggregatedPoint> {
    /**
     * Holds the derived points in display order; it starts empty and only the builders called from
     * aggregate() fill it.
     */
    private final List<AggregatedPoint> points;

    public final AggregatedPoint getPoint(int index) {
        return points.get_Item(index);
    }

    public final int getCount() {
        return points.size();
    }

    /**
     * The point list is tied to the owning chart's chart data, so the owner must already belong to
     * a chart.
     */
    AggregatedDataPoints(ChartSeries owner) {
        super(owner);
        points = new ChartDataPointList<AggregatedPoint>(owner.getChart().getChartData());
    }

    /**
     * Only series types 76, 77 and 78 are supported; any other type throws before the list is
     * refilled, which leaves it cleared.
     */
    final void aggregate() {
        // The copy must be taken before clear(), because the builders refill the same list and
        // copyValues needs the previous points.
        List<AggregatedPoint> oldPoints = new List<AggregatedPoint>(points);
        points.clear();
        switch (((ChartSeries) owner).getType()) {
            case 76: {
                buildAggregatedPoints();
                break;
            }
            case 77: {
                buildParetoPoints();
                break;
            }
            case 78: {
                buildCategoryPoints();
                break;
            }
            default: {
                throw new InvalidOperationException("Aggregated data points are not supported for this series type.");
            }
        }

        // Settings move by position, not by label: with 5 old and 3 new points, new points 0–2
        // take old points 0–2, and the other two old points are dropped.
        copyValues(oldPoints, points);
    }

    /**
     * Returns NaN for an empty cell; every builder checks for NaN to skip the point or count it as
     * zero.
     */
    final double getPointValue(IChartDataPoint dataPoint) {
        // The value's source depends on the data source type: for type 2 the point's own value is
        // used, otherwise the value held in its fill store.
        if (((ChartData) getSeries2().getChart().getChartData()).getDataSource().getSourceType() != 2) {
            if (((ChartDataPoint) dataPoint).getFillStore().getValue() == null) {
                return Double.NaN;
            }
            return ObjectCasts.<Double>requireNonNull(((ChartDataPoint) dataPoint).getFillStore().getValue(), double.class).doubleValue();
        } else {
            return dataPoint.getValue().toDouble();
        }
    }

    /**
     * Copies only up to the shorter list's length, so neither list is read past its end.
     */
    private void copyValues(List<AggregatedPoint> fromPoints, List<AggregatedPoint> toPoints) {
        int count = MathHelper.min(toPoints.size(), fromPoints.size());
        for (int i = 0; i < count; i++) {
            AggregatedPoint fromPoint = fromPoints.get_Item(i);
            AggregatedPoint toPoint = toPoints.get_Item(i);
            toPoint.copyFrom(fromPoint);
        }
    }

    /**
     * Builds one point per bin of the first type 76 series, each holding the running share of the
     * total after that bin.
     */
    private void buildParetoPoints() {
        //Pareto series uses data of the first histogram series in the chart data.
        ChartSeries histogramSeries = null;
        // Only the first matching series is used, even if the chart has several.
        for (int i = 0; i < ((ChartSeries) owner).getChart().getChartData().getSeries().size(); i++) {
            if (((ChartSeries) owner).getChart().getChartData().getSeries().get_Item(i).getType() == 76) {
                histogramSeries = (ChartSeries) ((ChartSeries) owner).getChart().getChartData().getSeries().get_Item(i);
                break;
            }
        }
        if (histogramSeries == null) {
            throw new InvalidOperationException("Owner series for Pareto line series can't be found");
        }
        //histogram bins are sorted by value in descending order
        histogramSeries.getAggregatedDataPoints().sortByValue();
        // NaN bins are left out of the total and of the running sum, but each still yields a
        // Pareto point.
        double sum = 0;
        for (int i = 0; i < histogramSeries.getAggregatedDataPoints().getCount(); i++) {
            if (!DoubleHelper.isNaN(ObjectCasts.<AggregatedPoint>castTo(histogramSeries.getAggregatedDataPoints().getPoint(i), AggregatedPoint.class).getValue())) {
                sum += ObjectCasts.<AggregatedPoint>castTo(histogramSeries.getAggregatedDataPoints().getPoint(i), AggregatedPoint.class).getValue();
            }
        }
        // Example: bins 5, 3, 2 give a total of 10 and points 0.5, 0.8 and 1.0.
        double partialSum = 0;
        for (int i = 0; i < histogramSeries.getAggregatedDataPoints().getCount(); i++) {
            if (!DoubleHelper.isNaN(ObjectCasts.<AggregatedPoint>castTo(histogramSeries.getAggregatedDataPoints().getPoint(i), AggregatedPoint.class).getValue())) {
                partialSum += ObjectCasts.<AggregatedPoint>castTo(histogramSeries.getAggregatedDataPoints().getPoint(i), AggregatedPoint.class).getValue();
            }
            AggregatedPoint paretoPoint = new AggregatedPoint(this);
            // A zero total is replaced by 1 to avoid 0/0; when all bins are zero, each point gets
            // 0.
            if (sum == 0) {
                sum = 1;
            }
            paretoPoint.setValue(partialSum / sum);
            points.addItem(paretoPoint);
        }
    }

    private void buildCategoryPoints() {
        // Groups the series' points by category name and keeps the groups in the order their names
        // first appear.
        IChartCategoryCollection categories = owner.getChart().getChartData().getCategories();

        Dictionary<String, List<IChartDataPoint>> nestedCategoryPoints = new Dictionary<String, List<IChartDataPoint>>();
        List<String> categoryNames = new List<String>();

        //Points with empty data cells are skipped.
        for (int i = 0; i < ((ChartSeries) owner).getDataPoints().size(); i++) {
            // Points past the last category, or whose category has no raw value, fall under the
            // empty name.
            String categoryName = StringHelper.EMPTY;
            if (i < categories.size()) {
                IChartCategory tmpCategory = categories.get_Item(i);
                if (((ChartCategory)tmpCategory).getRawValue() != null) {
                    categoryName = ((ChartCategory)tmpCategory).getRawValue().toString();
                }
            }

            double pointValue = getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i));
            // A category is registered only when one of its points has a value, so a category
            // whose cells are all empty yields no point.
            if (nestedCategoryPoints.containsKey(categoryName)) {
                if (!DoubleHelper.isNaN(pointValue)) {
                    nestedCategoryPoints.get_Item(categoryName).addItem(((ChartSeries) owner).getDataPoints().get_Item(i));
                }
            } else {
                if (!DoubleHelper.isNaN(pointValue)) {
                    List<IChartDataPoint> points = new List<IChartDataPoint>();
                    points.addItem(((ChartSeries) owner).getDataPoints().get_Item(i));
                    nestedCategoryPoints.addItem(categoryName, points);
                    categoryNames.addItem(categoryName);
                }
            }
        }

        Iterator iterator = categoryNames.iterator();
        try {
            while (iterator.hasNext()) {
                String categoryName = (String) iterator.next();
                // Each group is sorted by ascending value before it is wrapped, so the aggregated
                // point gets its raw points from low to high.
                nestedCategoryPoints.get_Item(categoryName).sort(new Comparison2<IChartDataPoint>() {
                    @Override
                    public int compare(IChartDataPoint o1, IChartDataPoint o2) {
                        return DoubleHelper.compare(getPointValue(o1), getPointValue(o2));
                    }
                });
                AggregatedPoint point = new AggregatedPoint(this, nestedCategoryPoints.get_Item(categoryName));
                points.addItem(point);
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable; the finally block runs
            // even when sorting or point creation throws.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void buildAggregatedPoints() {
        // Aggregation type 0 gives category totals; 1 gives totals when categories exist and
        // otherwise bins of computed width; 2 gives bins of the axis bin width; 3 gives a fixed
        // number of bins. Any other type leaves the list empty.
        switch (((ChartSeries) owner).getChart().getAxes().getHorizontalAxis().getAggregationType()) {
            case 0: {
                buildCategoryTotals();
                break;
            }
            case 1: {
                if (((ChartSeries) owner).getChart().getChartData().getCategories().size() > 0) {
                    buildCategoryTotals();
                } else {
                    buildBinWidthPoints();
                }
                break;
            }
            case 2: {
                buildBinWidthPoints();
                break;
            }
            case 3: {
                buildHistogramBins();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sums values per category name and gives one point per distinct name, labelled with that
     * name.
     */
    private void buildCategoryTotals() {
        int categoriesCount = ((ChartSeries) owner).getChart().getChartData().getCategories().size();
        // With no categories, the whole series becomes one point with an empty label whose value
        // is the sum of all point values.
        if (categoriesCount == 0) {
            AggregatedPoint point = new AggregatedPoint(this);
            point.setLabel(StringHelper.EMPTY);
            point.setValue(0);

            points.addItem(point);
            for (int i = 0; i < ((ChartSeries) owner).getDataPoints().size(); i++) {
                point.setValue(point.getValue() + getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i)));
            }
            return;
        }

        Dictionary<String, Double> totals = new Dictionary<String, Double>();
        List<String> categoryNames = new List<String>();

        //Nested categories are grouped by their last level; empty data cells count as zero.
        for (int i = 0; i < ((ChartSeries) owner).getDataPoints().size(); i++) {
            // The name comes from the last grouping level when there are several levels and that
            // level is set, else from the raw value, else it stays empty. Example: categories A,
            // B, A with values 1, NaN, 4 give points A = 5 and B = 0, in that order.
            String categoryName = StringHelper.EMPTY;
            if (i < categoriesCount) {
                ChartCategory tmpCategory = ((ChartCategory) ((ChartSeries) owner).getChart().getChartData().getCategories().get_Item(i));
                if (tmpCategory != null) {
                    if (tmpCategory.getGroupingLevels().getCount() > 1 && tmpCategory.getGroupingLevels().getLevel(tmpCategory.getGroupingLevels().getCount() - 1) != null) {
                        categoryName = tmpCategory.getGroupingLevels().getLevel(tmpCategory.getGroupingLevels().getCount() - 1).toString();
                    } else if (tmpCategory.getRawValue() != null) {
                        categoryName = tmpCategory.getRawValue().toString();
                    }
                }
            }

            double pointValue = getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i));
            if (DoubleHelper.isNaN(pointValue)) {
                pointValue = 0;
            }

            if (totals.containsKey(categoryName)) {
                totals.set_Item(categoryName, totals.get_Item(categoryName) + pointValue);
            } else {
                totals.addItem(categoryName, pointValue);
                categoryNames.addItem(categoryName);
            }

        }

        Iterator iterator = categoryNames.iterator();
        try {
            while (iterator.hasNext()) {
                String categoryName = (String) iterator.next();
                AggregatedPoint point = new AggregatedPoint(this);
                point.setLabel(categoryName);
                point.setValue(totals.get_Item(categoryName));
                points.addItem(point);
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Splits the range between the data minimum and maximum into the axis's number of bins and
     * counts how many values fall in each.
     */
    private void buildHistogramBins() {
        IAxis haxis = ((ChartSeries) owner).getChart().getAxes().getHorizontalAxis();

        long binCount = 0;

        double underflowValue = 0;
        double overflowValue = 0;
        double min = 0;
        double max = 0;
        double[] tempVar;
        tempVar = new double[]{min};
        {
            // One-element arrays act as out parameters so findMinMax can return both bounds.
            double[] tempVar2 = new double[]{max};
            findMinMax(tempVar, tempVar2);
            min = tempVar[0];
            max = tempVar2[0];
        }
        double binWidth = 0;
        double lowerRange = min;
        double upperRange = max;
        binCount = haxis.getNumberOfBins();
        //NumberOfBins includes also Underflow and Overflow Bins

        if (haxis.isOverflowBin() || haxis.isUnderflowBin()) {

            // Counts values beyond the non-automatic overflow and underflow limits; an overflow
            // value must be greater than its limit, and an underflow value may equal its limit.
            for (int i = 0; i < ((ChartSeries) owner).getDataPoints().size(); i++) {
                if (!haxis.isAutomaticOverflowBin()) {
                    if (getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i)) > haxis.getOverflowBin()) {
                        overflowValue++;
                    }
                }

                if (!haxis.isAutomaticUnderflowBin()) {
                    if (getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i)) <= haxis.getUnderflowBin()) {
                        underflowValue++;
                    }
                }
            }

            // Each side that has values beyond its limit moves that edge of the range to the limit
            // and takes one bin from the count, because that bin is added separately later.
            if (overflowValue > 0) {
                upperRange = haxis.getOverflowBin();
                binCount--;
            }

            if (underflowValue > 0) {
                lowerRange = haxis.getUnderflowBin();
                binCount--;
            }
        }

        // the bin count is treated as an unsigned 32-bit value
        binWidth = (upperRange - lowerRange) / (binCount & 0xffffffffL);
        double currentAxis = lowerRange;

        // The loop count is ceil(range / width), which normally equals the bin count; each bin
        // gets a "[low, high]" label and a value of 0.
        for (int i = 0; i < ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((upperRange - lowerRange) / binWidth)), 14); i++) {
            String axisLable;
            axisLable = StringHelper.format("[{0}, {1}]", new Object[]{Double.valueOf(currentAxis), Double.valueOf(currentAxis + binWidth)});
            currentAxis += binWidth;

            AggregatedPoint binPoint = new AggregatedPoint(this);
            binPoint.setLabel(axisLable);
            binPoint.setValue(0);
            points.addItem(binPoint);
        }

        for (int i = 0; i < ((ChartSeries) owner).getDataPoints().size(); i++) {
            double value = getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i));

            if (DoubleHelper.isNaN(value)) {
                continue;
            }

            if (!haxis.isAutomaticOverflowBin() && value > haxis.getOverflowBin()) {
                continue;
            }

            if (!haxis.isAutomaticUnderflowBin() && value <= haxis.getUnderflowBin()) {
                continue;
            }

            // The bin index is ceil((value − lower) / width) − 1, except that 0 stays 0, so a
            // value on the lower edge lands in the first bin. With lower 0 and width 2: 0 → bin 0,
            // 2 → bin 0, 2.5 → bin 1, and the maximum 10 → bin 4, the last.
            int bin = ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((value - lowerRange) / binWidth)), 14);
            if (bin > 0) {
                bin--;
            }
            ObjectCasts.<AggregatedPoint>castTo(points.get_Item(bin), AggregatedPoint.class).setValue(ObjectCasts.<AggregatedPoint>castTo(points.get_Item(bin), AggregatedPoint.class).getValue() + 1);
        }

        // The overflow point goes at the end and the underflow point at the front, so the bins
        // stay in order from low to high.
        if (overflowValue > 0) {
            AggregatedPoint binPoint = new AggregatedPoint(this);
            binPoint.setLabel(StringHelper.concat(new String[]{"> ", DoubleHelper.toString(haxis.getOverflowBin())}));
            binPoint.setValue(overflowValue);
            points.insertItem(points.size(), binPoint);
        }

        if (underflowValue > 0) {
            AggregatedPoint binPoint = new AggregatedPoint(this);
            binPoint.setLabel(StringHelper.concat(new String[]{"<= ", DoubleHelper.toString(haxis.getUnderflowBin())}));
            binPoint.setValue(underflowValue);
            points.insertItem(0, binPoint);
        }

    }

    /**
     * Unlike buildHistogramBins, this fixes the bin width and derives the number of bins from it.
     */
    private void buildBinWidthPoints() {
        IAxis haxis = ((ChartSeries) owner).getChart().getAxes().getHorizontalAxis();
        double binWidth = 0;
        // Aggregation type 1 computes the width from the data; otherwise the axis bin width is
        // used.
        if (((ChartSeries) owner).getChart().getAxes().getHorizontalAxis().getAggregationType() == 1) {
            binWidth = calculateBinWidth();
        } else {
            binWidth = haxis.getBinWidth();
        }

        double overflowValue = 0;
        double underflowValue = 0;
        double min = 0;
        double max = 0;
        double[] tempVar;
        tempVar = new double[]{min};
        {
            double[] tempVar2 = new double[]{max};
            findMinMax(tempVar, tempVar2);
            min = tempVar[0];
            max = tempVar2[0];
        }
        double lowerRange = min;
        double upperRange = max;

        if (haxis.isOverflowBin() || haxis.isUnderflowBin()) {

            for (int i = 0; i < ((ChartSeries) owner).getDataPoints().size(); i++) {
                double value = getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i));

                if (!haxis.isAutomaticOverflowBin()) {
                    if (value > haxis.getOverflowBin()) {
                        overflowValue++;
                    }
                }

                if (!haxis.isAutomaticUnderflowBin()) {
                    if (value <= haxis.getUnderflowBin()) {
                        underflowValue++;
                    }
                }
            }

            // A manual limit only narrows the range when it lies inside the data's minimum and
            // maximum; it never widens the range.
            if (!haxis.isAutomaticOverflowBin() && haxis.getOverflowBin() < upperRange) {
                upperRange = haxis.getOverflowBin();
            }

            if (!haxis.isAutomaticUnderflowBin() && haxis.getUnderflowBin() > lowerRange) {
                lowerRange = haxis.getUnderflowBin();
            }
        }

        // Example: data from 0 to 10 with width 3 gives ceil(10/3) = 4 bins, [0, 3] to [9, 12], so
        // the last bin can reach past the maximum.
        double currentAxis = lowerRange;
        for (int i = 0; i < ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((upperRange - lowerRange) / binWidth)), 14); i++) {
            String axisLable;
            axisLable = StringHelper.format("[{0}, {1}]", new Object[]{Double.valueOf(currentAxis), Double.valueOf(currentAxis + binWidth)});
            currentAxis += binWidth;

            AggregatedPoint binPoint = new AggregatedPoint(this);
            binPoint.setLabel(axisLable);
            points.addItem(binPoint);
        }

        for (int i = 0; i < ((ChartSeries) owner).getDataPoints().size(); i++) {
            double value = getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i));

            if (DoubleHelper.isNaN(value)) {
                continue;
            }

            // With zero width no value is counted, which avoids dividing by zero in the index
            // calculation below.
            if (binWidth == 0) {
                continue;
            }

            if (!haxis.isAutomaticOverflowBin() && value > haxis.getOverflowBin()) {
                continue;
            }

            if (!haxis.isAutomaticUnderflowBin() && value <= haxis.getUnderflowBin()) {
                continue;
            }

            // Uses the same index rule as buildHistogramBins: ceil of the offset in widths, minus
            // one, with 0 kept at 0.
            int bin = ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((value - lowerRange) / binWidth)), 14);
            if (bin > 0) {
                bin--;
            }
            points.get_Item(bin).setValue(points.get_Item(bin).getValue() + 1);
        }

        if (overflowValue > 0) {
            AggregatedPoint binPoint = new AggregatedPoint(this);
            binPoint.setLabel(StringHelper.concat(new String[]{"> ", DoubleHelper.toString(haxis.getOverflowBin())}));
            binPoint.setValue(overflowValue);
            points.insertItem(points.size(), binPoint);
        }

        if (underflowValue > 0) {
            AggregatedPoint binPoint = new AggregatedPoint(this);
            binPoint.setLabel(StringHelper.concat(new String[]{"<= ", DoubleHelper.toString(haxis.getUnderflowBin())}));
            binPoint.setValue(underflowValue);
            points.insertItem(0, binPoint);
        }
    }

    /**
     * Computes the sample standard deviation (divisor n − 1) of the non-NaN values; it is used
     * only to compute a bin width.
     */
    private double calculateStdDev() {
        double sum = 0;
        int n = ((ChartSeries) owner).getDataPoints().size();
        for (int i = 0; i < n; i++) {
            if (!DoubleHelper.isNaN(getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i)))) {
                sum += getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i));
            }
        }
        // n includes points with empty cells, so the mean divides the non-NaN sum by the full
        // point count. Example: 2, 4, 6 give mean 4, squared deviations 8, 8/2 = 4, and a result
        // of 2.
        double mean = sum / n;

        double x = 0;
        for (int i = 0; i < n; i++) {
            double value = getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i));

            if (!DoubleHelper.isNaN(value)) {
                x += MathHelper.pow((value - mean), 2.0);
            }
        }

        return MathHelper.sqrt(x / (n - 1));
    }

    /**
     * Example: a standard deviation of 2 with 8 points gives 3.5·2 / 8^(≈1/3) ≈ 3.5, then the cube
     * root ≈ 1.52.
     */
    private double calculateBinWidth() {
        return MathHelper.cbrt(3.5 * calculateStdDev() / MathHelper.pow(((ChartSeries) owner).getDataPoints().size(), 0.3333333432674408));
    }

    /**
     * Sorts the points by value, largest first; points with equal values keep their earlier
     * relative order.
     */
    private void sortByValue() {
        for (int i = 0; i < points.size(); i++) {
            points.get_Item(i).setIndex(i);
        }
        // Indexes are set to the current positions just before sorting, so the comparator can
        // order ties by their original position. Example: 3, 5, 3 becomes 5, then the first 3,
        // then the second 3.
        points.sort(new Comparison2<AggregatedPoint>() {
            @Override
            public int compare(AggregatedPoint o1, AggregatedPoint o2) {
                if (o1.getValue() == o2.getValue()) {
                    if (o1.getIndex() < o2.getIndex()) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else if (o1.getValue() > o2.getValue()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Expects at least one data point because it reads index 0 directly; if every value is NaN,
     * both bounds come back NaN.
     */
    private void findMinMax(final double[] outMin, final double[] outMax) {
        outMin[0] = getPointValue(((ChartSeries) owner).getDataPoints().get_Item(0));

        // A NaN first value is replaced by the first non-NaN value so that the comparisons below
        // have a real starting point.
        if (DoubleHelper.isNaN(outMin[0])) {
            for (int i = 0; i < ((ChartSeries) owner).getDataPoints().size(); i++) {
                outMin[0] = getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i));
                if (!DoubleHelper.isNaN(outMin[0])) {
                    break;
                }
            }
        }

        outMax[0] = outMin[0];

        // NaN values drop out of these comparisons because any comparison with NaN is false.
        if (((ChartSeries) owner).getDataPoints().size() > 1) {
            for (int i = 1; i < ((ChartSeries) owner).getDataPoints().size(); i++) {
                double value = getPointValue(((ChartSeries) owner).getDataPoints().get_Item(i));

                if (value > outMax[0]) {
                    outMax[0] = value;
                }

                if (value < outMin[0]) {
                    outMin[0] = value;
                }
            }
        }
    }

    /**
     * Returns the position in the current derived list, which changes when aggregate() or a sort
     * runs.
     */
    final int indexOf(AggregatedPoint point) {
        return points.indexOf(point);
    }

    final ChartSeries getSeries2() {
        return owner;
    }

    /**
     * Iteration goes over the live list, so it reflects the latest aggregate() or sort.
     */
    @Override
    public final IGenericEnumerator<AggregatedPoint> iterator() {
        return points.iterator();
    }
}
