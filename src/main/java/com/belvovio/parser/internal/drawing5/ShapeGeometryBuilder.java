/*
 * Places a pie label layout inside the square derived from the given rectangle. On layout the
 * child is sized to that square. On arrange the child is shifted by the square's offset from the
 * rectangle and marked dirty.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeGeometryBuilder extends ShapeTreeNode {
    private final PieLabelLayout pathBuilder;

    public ShapeGeometryBuilder(ChartSeries series) {
        series.getSeries().getType();
        // The first slice angle is masked to 0..65535, so it is read as an unsigned 16-bit value.
        pathBuilder = new PieLabelLayout(series.getSeries().getFirstSliceAngle() & 0xFFFF, series.getSeries(), series.getPoints().toArray(new ChartDataPoint[0]));
        addChild(pathBuilder);
    }

    @Override
    protected void onLayout(TextEventArgs e) {
        SizedRect r = (SizedRect) e;
        pathBuilder.applyLayout(r.toSquare());
    }

    @Override
    protected void onArrange(TextEventArgs e) {
        SizedRect r = (SizedRect) e;
        SizedRect rSquare = r.toSquare();
        // Offset is the square origin minus the rectangle origin. For example, a rectangle at x 10
        // whose square starts at x 30 gives an offset of 20.
        pathBuilder.setOffsetX(rSquare.getX() - r.getX());
        pathBuilder.setOffsetY(rSquare.getY() - r.getY());
        pathBuilder.markDirty();
    }
}
