/*
 * Vertical value axis for column-style charts: it turns scale values into distances along
 * plotLength, where the largest value sits at 0 unless plot order is reversed. onLayout builds the
 * labels, sizes the axis from measureLabel, then calls applyArrange to record how far labels stick
 * out past either end. onArrange places each label on its tick. adjustRange widens the automatic
 * step until the labels fit, then copies the first and last label values into minValue and
 * maxValue.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ColumnValueAxis extends AxisScaleBase {
    @Override
    public SizeF2 getPlotLayout() {
        return getPlotSize();
    }

    ColumnValueAxis(ChartAxis scale){
        super(scale);
    }

    @Override
    float valueToPosition(double value){
        double max = getScale().transform(maxValue);
        double min = getScale().transform(minValue);
        if (getScale().getAxis().isPlotOrderReversed()) {
            return (float) ((value - min) / (max - min) * plotLength());
        }
        else {
            return plotLength() - (float) ((value - min) / (max - min) * plotLength());
        }
    }

    @Override
    protected void onLayout(TextEventArgs ex){
        clearChildren();

        createLabels(ex);
        if (getScale().getAxis().isPlotOrderReversed()) {
            labels.reverse();
        }

        SizeF2 sz = measureLabel(ex).copy();
        // The axis width is the measured label width plus padding; the height comes from the
        // layout arguments, not from the labels.
        setWidth(sz.getWidth() + getPadding());
        setHeight(ex.getHeight());
        setLabelSize(sz.copy());
        applyArrange(ex);
    }

    @Override
    protected void onArrange(TextEventArgs ex){
        // Unlike valueToPosition and applyArrange, positions here use getEffectiveMax and
        // getScaleMin rather than the maxValue and minValue fields.
        double max = getScale().transform(getEffectiveMax());
        double min = getScale().transform(getScaleMin());

        for (int i = 0; i < this.labels.size(); i++) {
            AxisLabelText text = this.labels.get_Item(i);
            double value = getScale().transform(
                    ObjectCasts.unboxTo(text.getValue(), double.class).doubleValue());

            float y;

            if (getScale().getAxis().isPlotOrderReversed()) {
                y = plotLength() - (float) ((max - value) / (max - min) * plotLength());
            }
            else {
                y = (float) ((max - value) / (max - min) * plotLength());
            }

            // Centre the label on its tick. Alignment 1 puts its right edge padding away from the
            // axis' right side; any other value puts its left edge at padding.
            float yy = y - text.getHeight() / 2;

            if(getAlignment() == 1) {
                text.setX(getWidth() - getPadding() - text.getWidth());
            } else {
                text.setX(getPadding());
            }
            text.setY(yy);
        }

        // Children are arranged only after every label has its final X and Y.
        for (LayoutElement childRoot1 : getChildren()) {
            childRoot1.arrange();
        }
    }

    @Override
    protected void adjustRange(TextEventArgs ex){
        float height = ex.getHeight();
        // This is the height the labels need one per gap. For example, 7 labels of height 20 need
        // 120; against 100 available, the step grows and the check repeats on the rebuilt labels.
        float fullHeight = measureLabel(ex).getHeight() * (labels.size() - 1);

        // Labels do not fit: widen the automatic step and rebuild them.
        if (getScale().isAutoMajorUnit() && labels.size() > 2 && fullHeight > height) {
            step += 1;
            rebuildLabels();
            adjustRange(ex);
        }

        // With at least two labels, the axis range snaps to the first and last label values, which
        // valueToPosition and applyArrange then use.
        if (labels.size() >= 2) {
            this.minValue = ObjectCasts.unboxTo(labels.get_Item(0).getValue(), double.class).doubleValue();
            this.maxValue = ObjectCasts.unboxTo(this.labels.get_Item(labels.size() - 1).getValue(), double.class)
                    .doubleValue();
            if (getScale().isMajorUnitSet()) {
                getScale().setActualMajorUnit(getScale().isAutoMajorUnit() ? step / 10.0 : getScale().getMajorUnit() / 10.0);
            }
        }
    }

    @Override
    protected void isEffectivelyVisible(){
        calculateMargins();
    }

    @Override
    protected void applyArrange(TextEventArgs ex){
        double max = getScale().transform(maxValue);
        double min = getScale().transform(minValue);

        for (int i = 0; i < this.labels.size(); i++) {
            if(labels.get_Item(i).isVisible()) {
                double value = getScale().transform(
                        ObjectCasts.unboxTo(this.labels.get_Item(i).getValue(), double.class).doubleValue());

                double size = labels.get_Item(i).getHeight();

                float y;

                if (getScale().getAxis().isPlotOrderReversed()) {
                    y = plotLength() - (float) ((max - value) / (max - min) * plotLength());
                } else {
                    y = (float) ((max - value) / (max - min) * plotLength());
                }

                // Track the largest amount by which any visible label's half-height reaches above
                // 0 (leftOverflow) or past plotLength (rightOverflow); e.g. y 5 with height 20
                // gives 5.
                if (y - size / 2 < 0 && (y - size / 2) * -1 > leftOverflow) {
                    leftOverflow = (float) ((y - size / 2)) * -1;
                }
                if (y + size / 2 > plotLength() && y + size / 2 - plotLength() > rightOverflow) {
                    rightOverflow = (float) (y + size / 2 - plotLength());
                }
            }
        }
    }
}
