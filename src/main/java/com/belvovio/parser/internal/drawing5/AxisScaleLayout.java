/*
 * Lays out a vertical value axis by measuring its tick labels, sizing the axis, and then placing
 * each label along the plot length. onLayout runs the steps in a fixed order: prepare, measure
 * labels, optionally reverse them, adjust margins, measure the axis, set offset, extent and
 * length, then applyArrange. onArrange places each label with scaleToPoint, which turns a value
 * into a distance from the top using minValue, maxValue and the plot length. calculateScale2
 * enlarges the step and recomputes while the labels would not fit, then refreshes minValue and
 * maxValue from the outer labels. The labels, step, minValue, maxValue, startOffset and endOffset
 * fields are shared with the base class.
 */
package com.belvovio.parser.internal.drawing5;

/*package*/
class AxisScaleLayout extends ValueAxisScaleCalculator {
    AxisScaleLayout(AxisContext axisContext) {
        super(axisContext);
    }

    @Override
    protected void onLayout(LayoutSize availableSize) {
        this.prepareLayout();
        this.measureLabels(availableSize);
        // The labels are reversed before the margins and offsets are worked out, so that the first
        // and last labels read later match the reversed plot order.
        if (this.getAxis().getScaling().isPlotOrderReversed()) {
            this.labels.reverse();
        }

        this.adjustBubbleMargins();
        SizedRect result = this.measureAxis(availableSize);
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 decisiontree = result.getSize();
        // The start offset sits below the measured axis height plus padding. The extent takes the
        // whole available height and the length takes the measured width.
        this.setOffsetStart(decisiontree.getHeight() + this.getPadding());
        this.setExtent(availableSize.getHeight());
        this.setLength(decisiontree.getWidth());
        this.applyArrange(availableSize);
    }

    @Override
    protected void onArrange(LayoutSize finalSize) {
        for (int i = 0; i < this.labels.size(); ++i) {
            AxisLabelText label = this.labels.get_Item(i);
            // Centres the label on its value's point by subtracting half the label height. For
            // example, a point at 100 with a 12-high label gives a top of 94. The label value must
            // not be null.
            float offset = this.scaleToPoint(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(label.getValue(), double.class).doubleValue()) - label.getHeight() / 2.0F;
            // Orientation 1 right-aligns the label against the span minus padding; any other
            // orientation puts it at the padding from the left.
            label.setLeft(getOrientation() == 1 ? this.getSpan() - this.getPadding() - label.getWidth() : this.getPadding());
            label.setTop(offset);
        }
        // Child nodes are marked dirty after the labels move.
        ShapeTreeNode[] nodes = this.getChildNodes();
        for (ShapeTreeNode node : nodes) {
            node.markDirty();
        }
    }

    @Override
    protected void calculateScale2(LayoutSize parentLayout) {
        // The limit starts at the measured chart height plus 2. If the plot area is placed
        // manually and its layout target type is 1, the chart's own height is used instead.
        SizedRect chartSize = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(this.getChart().getCalculator(), ChartCalculator.class).measureChart(new LayoutSize(this.getAxis().getChartSpace().getWidth(), this.getAxis().getChartSpace().getHeight()));
        boolean b = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(this.getAxis().getChartSpace().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated();
        double limit = (double) (chartSize.getHeight() + 2.0F);
        if (!b && this.getAxis().getChartSpace().getChart().getPlotArea().getLayoutTargetType() == 1) {
            limit = (double) this.getAxis().getChartSpace().getChart().getHeight();
        }

        // Radar charts are detected from the first series, so seriesList must not be empty. A
        // manual plot area gets half the larger inner dimension as its limit; an automatic one
        // gets 0.6 of the larger chart dimension.
        if (ChartTypeCharacterizer.isChartTypeRadar(this.seriesList.get_Item(0).getSeries().getType())) {
            if (!b) {
                SizedRect innerSize = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(this.getChart().getCalculator(), ChartCalculator.class).measureChartIn(parentLayout);
                limit = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(innerSize.getWidth(), innerSize.getHeight()) * 0.5F;
            } else {
                limit = (double) (com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(chartSize.getWidth(), chartSize.getHeight()) * 0.6F);
            }
        }

        int horizontal = this.getAxis().getFormat().getNumberFormat().getHorizontalDpi(0);
        int vertical = this.getAxis().getFormat().getNumberFormat().getVerticalDpi(0);
        // maparea is the height of one label slot: the format scale times the vertical/horizontal
        // DPI ratio. With scale 10 at 96/96 DPI it is 10, so 11 labels give a size of (11+1)*10 =
        // 120.
        float maparea = this.getAxis().getFormat().getScale() * (float) vertical / (float) horizontal;
        double size = (double) ((this.labels.size() + 1) * maparea);
        // When both bounds are automatic, the range spans zero and there are exactly 11 labels,
        // the extra slot is dropped, so the size becomes 110 in the example above.
        if (this.getAxis().getScaling().isAutomaticMaxValue() && this.getAxis().getScaling().isAutomaticMinValue() && this.minValue < 0.0D && this.maxValue > 0.0D && this.labels.size() == 11) {
            size = (double) (this.labels.size() * maparea);
        }

        // Up to 11 labels are allowed, or 12 when the range crosses zero. Adjusting to zero
        // shrinks the size to 0.55 of its value and raises the cap to 21.
        int limit1 = this.minValue < 0.0D && this.maxValue > 0.0D ? 12 : 11;
        if (this.isAdjustedToZero()) {
            size *= 0.550000011920929D;
            limit1 = 21;
        }

        // Recomputes when the labels are too tall or too many, but only on a step-based axis with
        // more than two labels. The three-label case whose first value is positive and third value
        // is negative is excluded. The step is rebuilt, multiplied by ten and recalculated, and
        // then the method calls itself again.
        if ((size > limit || this.labels.size() > limit1) && this.getAxis().isStepBased() && this.labels.size() > 2 && (this.labels.size() != 3 || !(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(this.labels.get_Item(0).getValue(), double.class).doubleValue() > 0.0D) || !(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(this.labels.get_Item(2).getValue(), double.class).doubleValue() < 0.0D))) {
            double stepOffset = 0.0D;
            double[] range = new double[]{this.step};
            double[] min = new double[]{0.0D};
            // computeRange returns its results through the one-element arrays; range[0] becomes
            // the new base step.
            CategoryOrder.computeRange(range[0], range, min, this.getAxis());
            this.step = range[0];
            double minUnit = min[0];
            this.step *= 10.0D;
            this.recalculateStep();
            this.calculateScale2(parentLayout);
        }

        if (this.labels.size() >= 2) {
            // Min and max come from the first and last labels whichever order they are in, because
            // the labels may have been reversed.
            this.minValue = (double) com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.min(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(this.labels.get_Item(0).getValue(), double.class).doubleValue(), com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(this.labels.get_Item(this.labels.size() - 1).getValue(), double.class).doubleValue());
            this.maxValue = (double) com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(this.labels.get_Item(0).getValue(), double.class).doubleValue(), com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(this.labels.get_Item(this.labels.size() - 1).getValue(), double.class).doubleValue());
            if (this.getAxis().isAutoMajor()) {
                // An automatic major unit is one fifth of the step, or of the interval on axes
                // that are not step-based. A step of 10 gives 2.
                this.getAxis().setMajorUnit(this.getAxis().isStepBased() ? this.step / 5.0D : (double) this.getAxis().getInterval() / 5.0D);
            }
        }

    }

    @Override
    protected void applyArrange(LayoutSize availableSize) {
        // When the layout is hidden, the offsets keep their previous values.
        if (!this.isLayoutVisible()) {
            return;
        }

        // For a rotation that is not a multiple of 90, the end label heights are first read with
        // the rotation set to 90 to serve as limits. The rotation is then restored and the heights
        // read again, and each offset is capped at its 90-degree value.
        if (this.getAxis().getRotation() != 0 && this.getAxis().getRotation() % 90 != 0) {
            int triangle = this.getAxis().getRotation();
            this.getAxis().setRotation(90);
            float startLimit;
            float endLimit;
            if (this.getAxis().getScaling().isPlotOrderReversed()) {
                startLimit = this.labels.get_Item(0).getHeight() / 2.0F;
                endLimit = this.labels.get_Item(this.labels.size() - 1).getHeight() / 2.0F;
            } else {
                startLimit = this.labels.get_Item(this.labels.size() - 1).getHeight() / 2.0F;
                endLimit = this.labels.get_Item(0).getHeight() / 2.0F;
            }

            this.getAxis().setRotation(triangle);
            if (this.getAxis().getScaling().isPlotOrderReversed()) {
                this.startOffset = this.labels.get_Item(0).getHeight() / 2.0F;
                this.endOffset = this.labels.get_Item(this.labels.size() - 1).getHeight() / 2.0F;
            } else {
                this.startOffset = this.labels.get_Item(this.labels.size() - 1).getHeight() / 2.0F;
                this.endOffset = this.labels.get_Item(0).getHeight() / 2.0F;
            }

            if (this.startOffset > startLimit) {
                this.startOffset = startLimit;
            }

            if (this.endOffset > endLimit) {
                this.endOffset = endLimit;
            }
        } else if (this.getAxis().getScaling().isPlotOrderReversed()) {
            // Each offset is half an end label's height, so labels centred on the plot ends stay
            // inside it. The reversed order takes the start from the first label instead of the
            // last.
            this.startOffset = this.labels.get_Item(0).getHeight() / 2.0F;
            this.endOffset = this.labels.get_Item(this.labels.size() - 1).getHeight() / 2.0F;
        } else {
            this.startOffset = this.labels.get_Item(this.labels.size() - 1).getHeight() / 2.0F;
            this.endOffset = this.labels.get_Item(0).getHeight() / 2.0F;
        }

        // When the plot area is placed automatically, each offset shrinks by 8 and never goes
        // below 0. For example, 11 becomes 3 and 5 becomes 0.
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(this.getAxis().getChartSpace().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            if (this.endOffset >= 8.0F) {
                this.endOffset -= 8.0F;
            } else {
                this.endOffset = 0.0F;
            }

            if (this.startOffset >= 8.0F) {
                this.startOffset -= 8.0F;
            } else {
                this.startOffset = 0.0F;
            }
        }

    }

    @Override
    protected void isEffectivelyVisible() {
        // This override only runs the tick layout.
        this.layoutTicks();
    }

    @Override
    float scaleToPoint(double scaleValue) {
        float point;
        double max = this.maxValue;
        double min = this.minValue;
        // In the normal order, the max maps to 0 and the min to the plot length. With min 0, max
        // 100 and length 200, the value 25 maps to 150. In reversed order it measures from the
        // min, so 25 maps to 50.
        if (!this.getAxis().getScaling().isPlotOrderReversed()) {
            point = (float) ((max - scaleValue) / (max - min) * (double) this.getPlotLength());
        } else {
            point = (float) ((scaleValue - min) / (max - min) * (double) this.getPlotLength());
        }

        return point;
    }

    @Override
    public com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 getLayout() {
        // Delegates directly to computeLayout.
        return this.computeLayout();
    }
}
