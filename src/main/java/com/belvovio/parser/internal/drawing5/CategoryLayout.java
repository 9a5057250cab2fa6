/*
 * Builds the label list for a category axis and sizes the axis for those labels. populateSeries
 * fills the inherited labels collection, which measureAxis and computeOffset then read, so it must
 * run before measuring. measureAxis works through a staggered flag and a stage value held in the
 * shared axis context. It recurses each time it changes one of them, until the measured size fits
 * the width each label gets. Outside stage 0 it may also truncate labels to fit the height.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;

import java.util.Iterator;

class CategoryLayout extends AxisLabelLayout {
    CategoryLayout(final AxisContext context) {
        super(context);
    }

    @Override
    public void populateSeries(final SizeF2 cellBounds) {
        // Clears first, so repeated calls rebuild the list rather than append to it.
        this.labels.clear();
        // The type of the first series alone decides the source: type 76 takes labels from that
        // series' aggregated point keys in iteration order, with no duplicate check here.
        if (this.getContext().getOwner().getChart().getChartData().getSeries().get_Item(0).getType() == 76) {
            final Iterator iterator = ((ChartSeries) this.getContext().getOwner().getChart().getChartData().getSeries().get_Item(0)).getAggregatedPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    this.addLabel((Object) ((AggregatedPoint) iterator.next()).getKey());
                }
            } finally {
                if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } else {
            final IChartCategoryCollection series = this.getContext().getOwner().getChart().getChartData().getCategories();
            if (series.size() > 0) {
                final List<String> seenKeys = new List<String>();
                int counter = 1;
                final Iterator iterator = series.iterator();
                try {
                    while (iterator.hasNext()) {
                        final ChartCategory categoryInfo = (ChartCategory) iterator.next();
                        // A category with a null value is named by its 1-based position, and only
                        // the first occurrence of each name becomes a label. Example: values A,
                        // null, A, null give names A, 2, A, 4 and labels A, 2, 4.
                        String categoryName = "";
                        if (categoryInfo.getValue() != null) {
                            categoryName = categoryInfo.getValue().toString();
                        } else {
                            categoryName = Int32.toString(counter);
                        }
                        if (!seenKeys.containsItem(categoryName)) {
                            seenKeys.addItem(categoryName);
                            this.addLabel((Object) categoryName);
                        }
                        // Counts every category, including skipped duplicates, so the position
                        // numbers follow the category order.
                        ++counter;
                    }
                } finally {
                    if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            } else {
                // With no categories, the base class decides the labels.
                super.populateSeries(cellBounds);
            }
        }
    }

    @Override
    protected SizeF measureAxis(final SizeF2 bounds) {
        // Each label's share of the width drives every stage test below. With no labels, the
        // division by zero gives infinity, or NaN that SizeF2 clamps to zero.
        final SizeF2 partition = this.computeOffset(bounds);
        final SizeF2 full = new SizeF2(this.getContext().getOwner().getWidth(), this.getContext().getOwner().getHeight());
        // Labels measured against a large fixed box, used as the unconstrained size in the tests
        // below.
        SizeF one = this.measureWith(new SizeF2(1000.0f, 1000.0f)).getSize();
        SizeF result = new SizeF();
        if (this.getContext().getStage() == 0) {
            // Stage 0 turns staggering on when the measured height exceeds the per-label width. If
            // even staggered labels are too big, it turns staggering off and moves to stage 30.
            // Example: share 40, height 50: 50 > 40 turns staggering on, then 50 × 0.73 = 36.5
            // fits, so the result is 50 wide by twice the measured width.
            if (this.staggered) {
                if (one.getHeight() * 0.73f > partition.getWidth()) {
                    this.staggered = false;
                    this.getContext().setStage(30);
                    return this.measureAxis(bounds);
                }
                result = new SizeF(one.getHeight(), one.getWidth() * 2.0f);
            } else if (one.getHeight() > partition.getWidth()) {
                this.staggered = true;
                return this.measureAxis(bounds);
            } else {
                one.copyTo(result);
            }
        } else if (this.getContext().getStage() == 30) {
            if (one.getHeight() * 0.65 > partition.getWidth() * 1.5f) {
                this.getContext().setStage(60);
                return this.measureAxis(bounds);
            }
            this.measureWith(new SizeF2(1000.0f, 1000.0f)).copyTo(result);
        } else if (this.getContext().getStage() == 60) {
            if (one.getHeight() > partition.getWidth() * 1.71f) {
                this.getContext().setStage(90);
            }
            this.measureWith(new SizeF2(1000.0f, 1000.0f)).copyTo(result);
        } else {
            // Beyond stage 60, the context index advances one step per recursion while labels
            // exceed twice their share. The label count bounds it, so the recursion ends.
            if (one.getHeight() > partition.getWidth() * 2.0f && this.getContext().getIndex() + 1 < this.labels.size()) {
                this.getContext().setIndex(this.getContext().getIndex() + 1);
                return this.measureAxis(bounds);
            }
            this.measureWith(full).copyTo(result);
        }
        // Outside stage 0, a result wider than the available height truncates every label to the
        // partition, then measures once more against the owner's full size.
        if (this.getContext().getStage() != 0 && result.getWidth() > partition.getHeight()) {
            final Iterator iterator = this.labels.iterator();
            try {
                while (iterator.hasNext()) {
                    this.truncateLabel((AxisLabelText) iterator.next(), partition);
                }
            } finally {
                if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            this.measureWith(full).copyTo(result);
        }
        return result;
    }

    @Override
    protected SizeF2 computeOffset(final SizeF2 bounds) {
        final float width = bounds.getWidth() / this.labels.size();
        final float height = bounds.getHeight() - this.getPadding();
        return new SizeF2(width, height);
    }
}
