/*
 * Lays out an axis as a square area with its labels spread around a circle. onLayout measures and
 * sizes the area, onArrange then places each label relative to the circle's centre and marks the
 * children dirty. The offset-based methods of the base layout are not supported here and throw
 * InvalidOperationException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.drawing.SizeF;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

class ScatterLayout extends ChartAxisLayout2 {
    private SizeF dimensions = new SizeF();

    ScatterLayout(ChartAxis axis) {
        super(axis);
    }

    @Override
    protected void onLayout(SizeF2 available) {
        this.clearChildren();
        this.populateSeries(available);
        // The reference size comes from a fixed 1000x1000 layout and is used only to compare the
        // spare room in each direction.
        SizeF referenceSize = this.applyCopyLayout(new SizeF2(1000.0F, 1000.0F)).copy();
        this.calculateCenter(available).copyTo(this.dimensions);
        if (ObjectCasts.castTo(this.getAxis().getChartContext().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            // Whichever direction has less spare room after subtracting twice the reference size
            // sets the square. For example, with 800x600 available and a 100x50 reference, the
            // spares are 600 and 500, so the side is 600 and the offset is the computed height. An
            // offset of 40 gives 520x520.
            float offset = available.getWidth() - referenceSize.getWidth() * 2.0F > available.getHeight() - referenceSize.getHeight() * 2.0F ? this.dimensions.getHeight() : this.dimensions.getWidth();
            float side = available.getWidth() - referenceSize.getWidth() * 2.0F > available.getHeight() - referenceSize.getHeight() * 2.0F ? available.getHeight() : available.getWidth();
            this.setWidth(side - offset * 2.0F);
            this.setHeight(side - offset * 2.0F);
        } else {
            // When the plot area has a fixed location, the full available size is used and the
            // result need not be square.
            this.setWidth(available.getWidth());
            this.setHeight(available.getHeight());
        }

        this.applySize(this.dimensions.copy());
    }

    @Override
    protected void onArrange(SizeF2 available) {
        // labels are spread evenly around the circle, starting at the top
        double step = 6.283185307179586D / (double)this.labels.size();
        double centerX = (double)this.getWidth() / 2.0D;
        double centerY = (double)this.getHeight() / 2.0D;
        // The angle starts one step past 90 degrees and is decreased before each use, so the first
        // label sits at the top and later labels go clockwise on screen.
        double angle = 1.5707963267948966D + step;
        // The radius reaches just past the half-width by a small margin proportional to the
        // height.
        double radius = this.getWidth() / 2.0F + this.getHeight() / 35.0F;

        for(int i = 0; i < this.labels.size(); ++i) {
            angle -= step;
            double x = centerX + radius * MathHelper.cos(angle);
            double y = centerY - radius * MathHelper.sin(angle);
            double degrees = MathHelper.round(angle / 3.141592653589793D * 180.0D);
            // Labels on the left half are shifted left by their full width so they end at the
            // circle point. Labels at the top or bottom are centred horizontally, and labels on
            // the right start at the point. With four labels the angles are 90, 0, -90 and -180,
            // giving top, right, bottom and left.
            if (degrees > -270.0D && degrees < -90.0D) {
                x -= (double)this.labels.get_Item(i).getWidth();
            } else if (degrees == -270.0D || degrees == 90.0D || degrees == -90.0D) {
                x -= (double)(this.labels.get_Item(i).getWidth() / 2.0F);
            }

            // Top labels are raised by their full height so they sit above the point, bottom
            // labels hang below it, and all others are centred vertically.
            if (degrees == -270.0D || degrees == 90.0D) {
                y -= (double)this.labels.get_Item(i).getHeight();
            } else if (degrees != -90.0D) {
                y -= (double)(this.labels.get_Item(i).getHeight() / 2.0F);
            }

            this.labels.get_Item(i).setOffsetX((float)x);
            this.labels.get_Item(i).setOffsetY((float)y);
        }

        ShapeTreeNode[] children = this.getChildrenArray();
        ShapeTreeNode[] nodes = children;
        int count = children.length;

        for(int j = 0; j < count; ++j) {
            ShapeTreeNode node = nodes[j];
            node.markDirty();
        }

    }

    protected final SizeF calculateCenter(SizeF2 available) {
        // Requires the grandparent to be a ChartCalculator. The layout is measured at a quarter of
        // the inner chart width and the full inner height.
        SizedRect bounds = ObjectCasts.castTo(this.getParent().getParent(), ChartCalculator.class).computeInnerBounds(new SizeF2(this.getAxis().getChartContext().getChartWidth(), this.getAxis().getChartContext().getChartHeight()));
        return this.applyCopyLayout(new SizeF2(bounds.getWidth() * 0.25F, bounds.getHeight()));
    }

    @Override
    protected void recalculate() {
        throw new InvalidOperationException("Opeartion is not supported by radar axis");
    }

    @Override
    public SizeF getLabelSize() {
        // When visible, the size of the first label is used, so at least one label must exist.
        return !this.isVisible2() ? new SizeF(0.0F, 0.0F) : new SizeF(this.labels.get_Item(0).getWidth(), this.labels.get_Item(0).getHeight());
    }

    @Override
    float getPosition(double value) {
        throw new InvalidOperationException("Opeartion is not supported by radar axis");
    }

    @Override
    protected void applyArrange(SizeF2 available) {
        throw new InvalidOperationException("Opeartion is not supported by radar axis");
    }

    @Override
    protected SizeF2 computeOffset(SizeF2 available) {
        throw new InvalidOperationException("Opeartion is not supported by radar axis");
    }
}
