/*
 * Lays out a category axis: it fills the inherited label list from the chart's categories or from
 * numeric indexes, then measures those labels and maps category positions onto the axis length.
 * Labels are handled in groups of the context's label group size, and most measuring passes look
 * only at the first label of each group. populateSeries must run before the counting, measuring
 * and tick methods, since they all read the label list it rebuilds. The cross value is written
 * back into the shared axis context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.drawing.LayoutSize;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

import java.util.Iterator;

abstract class ChartAxisLayout2 extends AxisBase {
    /**
     * Label groups handed to subclasses through getGroups.
     */
    private List<List<AxisLabelText>> groups = new List<List<AxisLabelText>>();
    /**
     * Set when a label has empty text or is padding past the last category; populateSeries never
     * resets it.
     */
    private boolean skipped;

    protected ChartAxisLayout2(AxisContext axisContext) {
        super(axisContext);
    }

    protected final int countVisible() {
        int count = 0;
        // Steps by the group size, so with size 3 only labels 0, 3, 6 and so on are tested for
        // text.
        for (int i = 0; i < this.items.size(); i += this.getContext().getLabelGroupSize()) {
            if (!StringExtensions.isNullOrEmpty(this.items.get_Item(i).getText())) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns the tallest height among group-leading labels measured against the canvas, or 0 when
     * there are no labels.
     */
    final float maxExtent(SizeF2 canvasSize) {
        float max = 0.0f;
        for (int i = 0; i < this.items.size(); i += this.getContext().getLabelGroupSize()) {
            float ex = this.items.get_Item(i).measure(canvasSize).getHeight();
            if (ex > max) {
                max = ex;
            }
        }
        return max;
    }

    protected final boolean fitsWithin(SizeF2 layoutSize) {
        SizeF2 chartSize = new SizeF2(this.getContext().getChartLayout().getWidth(),
                this.getContext().getChartLayout().getHeight());
        for (int i = 0; i < this.items.size(); i += this.getContext().getLabelGroupSize()) {
            // Each group leader is measured at the full chart size and its height is compared with
            // the available width; one label over the limit fails the whole check.
            if (this.items.get_Item(i).measure(chartSize).getHeight() > layoutSize.getWidth()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected LayoutSize applyCopyLayout(SizeF2 canvasSize) {
        LayoutSize cachedSize = new LayoutSize(0.0f, 0.0f);
        // An invisible axis, or tick label position 3, yields a zero size; otherwise the result
        // pairs the largest width with the largest height across group leaders, which may come
        // from different labels.
        if (this.getContext().getAxis().isVisible() &&
                this.getContext().getAxis().getTickLabelPosition() != 3) {
            float maxX = 0.0f;
            float maxY = 0.0f;
            for (int i = 0; i < this.items.size(); i += this.getContext().getLabelGroupSize()) {
                PointF2 pi = this.items.get_Item(i).getLayout(canvasSize).getSize();
                if (pi.x > maxX) {
                    maxX = pi.x;
                }
                if (pi.y > maxY) {
                    maxY = pi.y;
                }
            }
            cachedSize = new LayoutSize(maxX, maxY);
        }
        return cachedSize;
    }

    protected abstract SizeF2 computeOffset(SizeF2 size);

    public void populateSeries(SizeF2 canvasSize) {
        this.items.clear();
        int maxValues = 0;
        Iterator<SeriesWrapper> iterator = this.seriesList.iterator();
        try {
            do {
                if (!iterator.hasNext()) break;
                SeriesWrapper series = iterator.next();
                // Only series whose characterized type is 5 contribute their scale range, and the
                // upper bound is rounded, so an upper bound of 3.6 makes maxValues 4.
                if (ChartTypeCharacterizer.w9(series.getSeries().getType()) == 5) {
                    double d1 = 0.0d;
                    double d2 = 0.0d;
                    double[] dArr = {0.0d};
                    double[] dArr2 = {0.0d};
                    ((ChartCalculator) ObjectCasts.tryCast(this.getContext().getChartContext().getCalculator(), ChartCalculator.class)).getScale().computeRange(this,
                            dArr, dArr2);
                    d1 = dArr[0];
                    d2 = dArr2[0];
                    if (d2 > maxValues) {
                        maxValues = ObjectCasts.castToInt(Double.valueOf(MathHelper.round(d2)), 14);
                    }
                }
            } while (true);
        } finally {
            // Disposes the iterator when it is disposable, even if the loop throws.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The label count is the larger of the rounded range and the category count across all
        // series.
        maxValues = MathHelper.max(ChartLayoutBuilder.countCategories(this.seriesList), maxValues);
        // Secondary categories are used only when the axis reports dz() and the chart data is set
        // to use them.
        IChartCategoryCollection categories =
                this.getContext().getAxis().dz() &&
                        this.getAxesLayout().getChartLayout().getChart().getChartData().getUseSecondaryCategories()
                        ?
                        this.getContext().getChartLayout().getChart().getChartData().getSecondaryCategories() :
                        this.getContext().getChartLayout().getChart().getChartData().getCategories();
        if (categories.size() > 0) {
            for (int i = 0; i < maxValues; ++i) {
                // Indexes past the last category get empty padding labels and mark the axis
                // skipped; for example, 3 categories with maxValues 5 add two empty labels.
                if (i < categories.size()) {
                    ChartCategory category = (ChartCategory) categories.get_Item(i);
                    AxisLabelText tickItem = this.addLabel(category.ut());
                    if (!this.getSkipped() && StringExtensions.isNullOrEmpty(tickItem.getText())) {
                        this.setSkipped(true);
                    }
                    if (categories.getGroupingLevelCount() > 1 &&
                            this.getContext().getAxis().w9().po()) {
                        // With several grouping levels, each non-null outer-level value is
                        // appended on a new line, so a label A with group value B becomes A, then
                        // B on the next line; a label with no value yet takes the group value
                        // outright.
                        for (int group = 1; group < categories.getGroupingLevelCount(); ++group) {
                            if (category.w9(group) != null) {
                                Object groupValue = category.w9(group);
                                if (tickItem.getValue() == null) {
                                    tickItem.setValue(groupValue);
                                } else {
                                    tickItem.setValue(StringExtensions.format("{0}\n{1}",
                                            new Object[]{tickItem.getText(), groupValue}));
                                }
                            }
                        }
                    }
                } else {
                    this.addLabel((Object) StringExtensions.EMPTY);
                    this.setSkipped(true);
                }
            }
        } else if (((ChartCategoryCollection) categories).po() ||
                (ChartTypeCharacterizer.dz((this.seriesList.get_Item(0).getSeries()).getType()))) {
            int labels = maxValues;
            if (!this.getContext().getAxis().isAutomaticMaxValue()) {
                labels = ObjectCasts.castToInt(Double.valueOf(this.getContext().getAxis().getMaxValue()), 14);
            }
            for (int label = 1; label <= labels; ++label) {
                this.addLabel((Object) label);
            }
        }
    }

    protected final int countGroups() {
        int[] numOut = {0};
        // Ceiling division: 7 labels in groups of 3 give 2 remainder 1, so 3 groups.
        int num = MathHelper.divRem(this.items.size(), this.getContext().getLabelGroupSize(), numOut);
        if (numOut[0] > 0) {
            ++num;
        }
        return num;
    }

    protected final void clearGroupFlags() {
        if (this.getContext().getLabelGroupSize() == 1) {
            return;
        }
        // Keeps the first label of each group and hides the rest; with 7 labels in groups of 3,
        // labels 1, 2, 4 and 5 are hidden, and the last group holds only label 6.
        for (int i = 0; i < this.items.size(); i += this.getContext().getLabelGroupSize()) {
            int startPoint = i + 1;
            int endPoint = i + this.getContext().getLabelGroupSize();
            // Clips the final, shorter group to the end of the list.
            if (endPoint > this.items.size()) {
                endPoint = this.items.size();
            }
            for (int j = startPoint; j < endPoint; ++j) {
                this.items.get_Item(j).setVisible(false);
                this.hideLabel(this.items.get_Item(j));
            }
        }
    }

    protected final List<List<AxisLabelText>> getGroups() {
        return this.groups;
    }

    protected final double getCategoryCount() {
        int chartCategoryCount = ChartLayoutBuilder.countCategories(this.getContext().getChartLayout().getSeriesList());
        // An extra slot is reserved when labels sit between categories or a data table is shown,
        // and the result is never below 2.
        if (this.getContext().isBetweenCategories() ||
                (this.getContext().getChartLayout().getChart()).hasDataTable()) {
            ++chartCategoryCount;
        }
        if (chartCategoryCount <= 1) {
            chartCategoryCount = 2;
        }
        return chartCategoryCount;
    }

    @Override
    public float getOffset() {
        return this.toCoordinate(this.getCrossPosition());
    }

    @Override
    public double getCrossPosition() {
        double crossPosition = this.getContext().getCrossValue();
        // Cross type 1 moves the crossing to the category count.
        if (this.getContext().getAxis().getCrossType() == 1) {
            crossPosition = this.getCategoryCount();
        }
        // The cross value is clamped into [1, category count], so 7 with 5 categories becomes 5
        // and 0 becomes 1; the clamped value is then stored back in the context as a float.
        if (crossPosition > this.getCategoryCount()) {
            crossPosition = this.getCategoryCount();
        } else if (crossPosition < 1.0d) {
            crossPosition = 1.0d;
        }
        this.getContext().setCrossValue((float) crossPosition);
        return crossPosition;
    }

    @Override
    public List<Float> getTickPositions() {
        List<Float> tickPositions = new List<Float>();
        int pointCount = this.getContext().isBetweenCategories() ? (this.items.size() + 1) : this.items.size();
        int[] numOut = {0};
        int numGap =
                MathHelper.divRem(pointCount, this.getContext().getTickGroupSize(), numOut);
        if (numOut[0] > 0) {
            ++numGap;
        }
        // Spacing divides the axis length into numGap - 1 intervals: 4 labels between categories
        // give 5 points, and with tick group size 1 and width 400 the spacing is 100, giving ticks
        // 0, 100, 200, 300, 400.
        float space = this.isVertical() ? (this.getHeight() / (numGap - 1)) :
                (this.getWidth() / (numGap - 1));
        int n = 1;
        if (!this.getContext().getAxis().isAutomaticTickMarksSpacing()) {
            // A manual tick spacing of 2 keeps every second position, here 0, 200, 400.
            n = (int) this.getContext().getAxis().getTickMarksSpacing();
        }
        for (int i = 0; i < numGap; i += n) {
            tickPositions.addItem(space * i);
        }
        return tickPositions;
    }

    @Override
    public List<Float> getMidPositions() {
        int pointCount = this.getContext().isBetweenCategories() ? (this.items.size() + 1) : this.items.size();
        int[] numOut = {0};
        int numGap =
                MathHelper.divRem(pointCount, this.getContext().getTickGroupSize(), numOut);
        if (numOut[0] > 0) {
            ++numGap;
        }
        List<Float> midPositions = new List<Float>();
        float midPoint = this.isVertical() ? (this.getHeight() / (numGap - 1)) :
                (this.getWidth() / (numGap - 1));
        for (int i = 0; i < numGap - 1; i++) {
            // Midpoints fall half an interval after each tick; with the same numbers they are 50,
            // 150, 250, 350.
            midPositions.addItem(midPoint * i + midPoint / 2.0f);
        }
        return midPositions;
    }

    public final boolean getSkipped() {
        return this.skipped;
    }

    private void setSkipped(boolean value) {
        this.skipped = value;
    }
}
