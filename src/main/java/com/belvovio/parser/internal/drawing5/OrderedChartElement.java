/*
 * Base for chart points whose draw order matters among the points that share their index across
 * the owning series group. The topmost and bottommost tests compare this point's position with
 * each sibling's. The refresh and load hooks push this element's absolute rectangle into the
 * series model, each inside a graphics object that is disposed in a finally block.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

abstract class OrderedChartElement extends SeriesPoint {

    public OrderedChartElement(ChartDataPoint dataPoint) {
        super(dataPoint);
    }

    protected final boolean isTopmost() {
        // The comparison is strict, so a sibling at an equal position, this point included if it
        // is listed, does not stop it from being topmost. An empty sibling list makes the point
        // both topmost and bottommost.
        for (SeriesPoint model : getOwner().getChart2().getSiblingPoints(getIndex())) {
            if (model.getPosition() > getPosition()) {
                return false;
            }
        }

        return true;
    }

    protected final boolean isBottommost() {
        for (SeriesPoint elm : getOwner().getChart2().getSiblingPoints(getIndex())) {
            if (elm.getPosition() < getPosition()) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void copyLayoutFrom(TextEventArgs args) {
    }

    @Override
    protected void refresh() {
        // A zero width or height skips the whole update.
        if (getWidth28() != 0 && getHeight20() != 0) {
            ChartView chart = getSeriesModel().getOwnerModel().getChartView();
            RectangleF2 seriesBounds = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth28(),
                    getParent().getHeight20());

            FormulaCell graphics = new FormulaCell(chart);
            graphics.setBounds(seriesBounds.toRectangle());
            try {
                RectangleF2 bounds = new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth28(), getHeight20());
                // The model is invalidated and given the bounds only when it does not already
                // contain this rectangle, so refreshing a point that is already enclosed changes
                // nothing.
                if (!getSeriesModel().contains(bounds.toRectangle())) {
                    getSeriesModel().invalidate(bounds.toRectangle());
                    getSeriesModel().applyBounds(bounds.toRectangle());
                }
            } finally {
                // Disposal sits in finally so the graphics object is released even if a series
                // model call throws.
                graphics.dispose();
            }
        }
    }

    @Override
    void onLoaded() {
        if (!isVisible2()) {
            return;
        }

        // Nothing is updated for a hidden point, a missing series model, or a model whose effect
        // format reports no effects.
        if (getSeriesModel() == null || getSeriesModel().getEffectFormat().isNoEffects()) {
            return;
        }

        ChartView chart = getSeriesModel().getOwnerModel().getChartView();
        RectangleF2 seriesBounds = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth28(),
                getParent().getHeight20());
        FormulaCell graphics = new FormulaCell(chart);
        graphics.setBounds(seriesBounds.toRectangle());
        try {
            RectangleF2 bounds = new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth28(), getHeight20());
            getSeriesModel().updateBounds(bounds.toRectangle());
        } finally {
            graphics.dispose();
        }
    }

    abstract PointF2 getLowerPoint();

    abstract PointF2 getUpperPoint();

    protected final int getIndex() {
        // The index is this point's place in the owner's points list, which is the key used to
        // look up its siblings.
        return getOwner().points.indexOf(this);
    }

    protected final ChartSeriesGroup2 getOwner() {
        // The parent must be a ChartSeriesGroup2, or the cast throws.
        return (ChartSeriesGroup2) getParent();
    }
}
