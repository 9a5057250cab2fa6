/*
 * Builds one candlestick body from a row of series points. onLayout sets the width from the axis
 * length, the valid point count and the series gap width, and sets the height from the first and
 * last visible points. onArrange places the single BoundsPoint child, and refresh registers the
 * resulting rectangle with the series group. The three steps must run in that order, because the
 * later ones read the points that onLayout stores.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.core.api.drawing5.ms.System.MathHelper;

class CandlestickElement extends ShapeTreeNode {
    AxisBase layoutContext;
    private SeriesWrapper chartGroup;
    /**
     * Non-excluded point with the lowest Y; onArrange centres the body horizontally on its X.
     */
    private SeriesPoint leadingBar;
    /**
     * The only child; it holds the body's top-left position.
     */
    private BoundsPoint layoutState;
    private SeriesPoint firstBar;
    private SeriesPoint lastBar;
    private SeriesPoint[] bars;

    @Override
    public int getPriority() {
        return 4;
    }

    // True when both the first and the last visible bar were found.
    private boolean markClean() {
        return firstBar != null && lastBar != null;
    }

    public CandlestickElement(SeriesWrapper chartGroup, SeriesPoint[] points, AxisBase layoutContext) {
        this.bars = points;
        this.chartGroup = chartGroup;
        this.layoutContext = layoutContext;

        layoutState = new BoundsPoint();
        addChild(layoutState);
    }

    @Override
    protected void onLayout(SizeF2 borderScaleFactor) {
        // Invalid points are left out of the divisor, so the remaining points share the whole axis
        // length.
        int excludedCount = 0;
        for (int i = 0; i < chartGroup.getPoints().size(); i++) {
            if (chartGroup.getPoints().get_Item(i).isInvalid()) {
                excludedCount++;
            }
        }

        // Slot width divided by one plus the gap ratio, e.g. length 400 over 8 valid points gives
        // 50, and gap width 150 gives 50 / 2.5 = 20.
        setWidth(ObjectCasts.toInt32(Double.valueOf((double) (layoutContext.getLength() / (chartGroup.getPoints().size() - excludedCount)) / (1.0f + (chartGroup.getSeries().getGapWidth() / 100.0f))), 14));
        leadingBar = collectTree();
        firstBar = isEffectivelyVisible();
        lastBar = getMaxPriority();
        // When no visible point exists, the height keeps its previous value.
        if (markClean()) {
            setHeight(MathHelper.abs(lastBar.getY() - firstBar.getY()));
        }
        layoutState.layout(borderScaleFactor);
    }

    @Override
    protected void copyLayoutFrom(SizeF2 position) {
    }

    @Override
    protected void onArrange(SizeF2 direction) {
        if (markClean()) {
            layoutState.setX(leadingBar.getX() - (getWidth() / 2.0f));
            // The body's top is the smaller of the two Y values, whichever point it belongs to.
            layoutState.setY(firstBar.getY() <= lastBar.getY() ? firstBar.getY() : lastBar.getY());
        }
        for (ShapeTreeNode shapeTreeNode : getChildrenArray()) {
            shapeTreeNode.markDirty();
        }
    }

    /**
     * A point replaces the current pick only when its Y is strictly lower, so ties keep the
     * earlier point; the result is null when every point is null or excluded.
     */
    private SeriesPoint collectTree() {
        SeriesPoint lowest = null;
        for (SeriesPoint bar : bars) {
            if (bar != null && !bar.getSeriesModel().isExcluded()) {
                if (lowest == null) {
                    lowest = bar;
                } else if (bar.getY() < lowest.getY()) {
                    lowest = bar;
                }
            }
        }
        return lowest;
    }

    private SeriesPoint isEffectivelyVisible() {
        for (int i = 0; i < bars.length; i++) {
            if (bars[i] != null && bars[i].isVisible()) {
                return bars[i];
            }
        }

        return null;
    }

    private SeriesPoint getMaxPriority() {
        for (int i = bars.length - 1; i >= 0; i--) {
            if (bars[i] != null && bars[i].isVisible()) {
                return bars[i];
            }
        }

        return null;
    }

    @Override
    protected void refresh() {
        if (markClean()) {
            RectangleF2 bounds = new RectangleF2(layoutState.getX(), layoutState.getY(), getWidth(), getHeight());
            // The flag is true when the first point lies below the last one in Y; the existence
            // check stops a duplicate rectangle with the same flag from being added again.
            if (!chartGroup.hasBar(bounds.copy(), firstBar.getY() > lastBar.getY())) {
                chartGroup.addBar(bounds.copy(), firstBar.getY() > lastBar.getY());
            }
        }
    }
}
