/*
 * Places axis labels evenly around a circle inscribed in this layout's bounds. applyBounds takes
 * the given size unchanged, and finishLayout does nothing.
 */
package com.belvovio.parser.internal.drawing5;

/*package*/
class RadialLayout extends TickLabelLayout {
    RadialLayout(AxisBase axis) {
        super(axis);
    }

    @Override
    protected void applyBounds(LayoutSize size) {
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    @Override
    protected void finishLayout(LayoutSize size) {
    }

    @Override
    protected void layoutRadial() {
        int count = getAxis().getLabelSet().labels.size();
        // The full circle, 2π, is split evenly among the labels.
        double angleStep = 6.283185307179586D / count;
        double centerX = (double)(getX() + getWidth() / 2.0F);
        double centerY = (double)(getY() + getHeight() / 2.0F);
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 center = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2((float)centerX, (float)centerY);
        // The angle starts one step past π/2 and is decremented before each use, so the first
        // label sits at the top. Because y subtracts the sine, the labels go clockwise: with 4
        // labels the order is top, right, bottom, left.
        double angle = 1.5707963267948966D + angleStep;
        // The radius comes from the width alone.
        double radius = (double)(getWidth() / 2.0F);

        for(int i = 0; i < count; ++i) {
            angle -= angleStep;
            float x = (float)(centerX + radius * com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.cos(angle));
            float y = (float)(centerY - radius * com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.sin(angle));
            this.getAxis().getTickLayout().setLabelPosition(x, y, center.getX(), center.getY());
        }
    }
}
