/*
 * Lays out a doughnut as concentric rings, one PieChartLayout child per series group. The
 * constructor builds the rings from the series. onLayout splits the square's radius into a hole
 * and equal-width rings, with index 0 innermost. onArrange then centers each ring in the final
 * size.
 */
package com.belvovio.parser.internal.drawing5;

class DoughnutChartLayout extends ShapeTreeNode {
    private final PieChartLayout[] slices;
    private int holeSize;
    private int explosion;

    public DoughnutChartLayout(SeriesWrapper[] groups) {
        if (groups.length > 0) {
            ChartSeries firstGroup = groups[0].getSeries();
            // All rings share the first group's start angle, read as an unsigned 16-bit value. The
            // hole size is masked to 0..255 and used as a percent of the radius.
            int startAngle = firstGroup.getFirstSliceAngle() & '\uffff';
            this.holeSize = firstGroup.getDoughnutHoleSize() & 255;
            this.slices = new PieChartLayout[groups.length];

            for (int i = 0; i < groups.length; ++i) {
                SeriesWrapper group = groups[i];
                PieChartLayout slice;
                // Only the last ring, the outermost one, gets the series explosion, and that value
                // is also kept for onLayout. The other rings get -1.
                if (i == groups.length - 1) {
                    this.explosion = group.getSeries().getExplosion();
                    slice = new PieChartLayout(startAngle, this.explosion, groups[i].getPoints().toArray(new ChartPointAdapter[0]));
                } else {
                    slice = new PieChartLayout(startAngle, -1, groups[i].getPoints().toArray(new ChartPointAdapter[0]));
                }

                this.slices[i] = slice;
                this.addChild(slice);
            }
        } else {
            // With no groups there are no rings, and holeSize and explosion stay 0.
            this.slices = new PieChartLayout[0];
        }

    }

    @Override
    protected void refresh() {
        ShapeTreeNode[] children = this.getChildrenArray();
        int count = children.length;

        for (int i = 0; i < count; ++i) {
            ShapeTreeNode node = children[i];
            node.onLoaded();
        }

    }

    @Override
    protected void onLayout(SizeF2 availableSize) {
        // availableSize must be a SizedRect or the cast throws. Example with a 200-wide square,
        // hole 50, explosion 25 and two rings: maxRadius 100, addedRadius 0.8, hole radius 40 and
        // ring width 20, so the rings span 40..60 and 60..80.
        SizedRect bounds = ((SizedRect) availableSize).toSquare();
        float maxRadius = bounds.getWidth() / 2.0F;
        float minHoleSize = (float) this.holeSize / 100.0F;
        float maxHoleSize = 1.0F - minHoleSize;
        // Scales both hole and rings by 1/(1+explosion/100), leaving part of the radius free for
        // the exploded ring.
        float addedRadius = 1.0F / (1.0F + (float) this.explosion / 100.0F);
        float holeSize = minHoleSize * addedRadius;
        float sliceRadius = maxHoleSize * addedRadius;
        float holeRadius = holeSize * maxRadius;
        float sliceWidth = sliceRadius * maxRadius / (float) this.slices.length;
        PieChartLayout[] allSlices = this.slices;
        int count = allSlices.length;

        for (int i = 0; i < count; ++i) {
            PieChartLayout slice = allSlices[i];
            slice.setBounds(createSlicePie(holeRadius, bounds, sliceWidth));
            holeRadius += sliceWidth;
        }

    }

    @Override
    protected void onArrange(SizeF2 finalSize) {
        PieChartLayout[] allSlices = this.slices;
        int count = allSlices.length;

        for (int i = 0; i < count; ++i) {
            PieChartLayout slice = allSlices[i];
            // Half the leftover width and height on each side centers the ring.
            float offsetX = finalSize.getWidth() - slice.getLayoutWidth();
            float offsetY = finalSize.getHeight() - slice.getLayoutHeight();
            slice.setOffsetX(offsetX / 2.0F);
            slice.setOffsetY(offsetY / 2.0F);
            slice.markDirty();
        }

    }

    /**
     * Builds a square of side 2*(gap+width) centered in bounds. It passes the inner radius, then
     * that square's width, height, x and y.
     */
    private static GradientState createSlicePie(float gap, SizedRect bounds, float width) {
        float size = gap + width;
        SizedRect largeBounds = bounds.centeredAt(size * 2.0F, size * 2.0F);
        return new GradientState(gap, largeBounds.getWidth(), largeBounds.getHeight(), largeBounds.getX(), largeBounds.getY());
    }

    public final int getHoleSize() {
        return this.holeSize;
    }
}
