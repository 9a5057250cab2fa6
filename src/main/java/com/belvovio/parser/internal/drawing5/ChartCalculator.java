/*
 * Computes where a chart's title, legend and plot area sit inside the available area, and hands
 * each child layout its size and position. The constructor builds child layouts only when the
 * chart has at least one primary or secondary series, and layoutChildren and arrangeElements skip
 * all work in the same case, so the child fields are never touched while null. layoutChildren
 * sizes the children first, then arrangeElements places them. Both derive the plot area from
 * computeInnerBounds, which uses the space left after the title and legend unless the chart
 * carries manual layout values. readLayoutBounds turns those values into absolute coordinates. The
 * margin field is shared state that can drop from 12 to 6 during construction or inside
 * computeInnerBounds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.drawing.DrawingSize;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

class ChartCalculator extends PlotAreaLayout2 {
    private ChartTitleLayout title;
    private ChartLegendLayout3 legend;
    private ShapeTreeNode plotArea;
    private ChartLayoutManager innerLayout;
    private ChartAreaLayout chartArea;
    /**
     * Spacing used between the edge, the title, the legend and the plot area in every bounds
     * calculation below.
     */
    int gap = 6;
    /**
     * Inset that applyMargin subtracts on all four sides of the automatic inner bounds; the shown
     * code only ever lowers it to 6.
     */
    private int margin = 12;

    public ChartCalculator(ChartView chartView) {
        super(chartView);
        // With no series at all, every child field stays null, which is why the layout methods
        // repeat this check before touching them.
        if (chartView.getPrimarySeries().size() == 0 && chartView.getSecondarySeries().size() == 0) {
            return;
        }
        if (chartView.getChart().hasTitle()) {
            title = new ChartTitleLayout(chartView);
            addChild(title);
        }
        if (chartView.getChart().hasLegend()) {
            legend = new ChartLegendLayout3(chartView);
            addChild(legend);
        }
        // innerLayout is built before plotArea because ChartLayoutBuilder2 takes it as a
        // constructor argument.
        innerLayout = new ChartLayoutManager(this);
        addChild(innerLayout);
        plotArea = new ChartLayoutBuilder2(chartView, innerLayout);
        addChild(plotArea);
        chartArea = new ChartAreaLayout(chartView);
        addChild(chartArea);

        // Chart type 74 uses the narrower 6-unit margin.
        if (chartView.getChart().getType() == 74) {
            margin = 6;
        }
    }

    @Override
    protected void layoutChildren(SizeF2 size) {

        if (markClean().getPrimarySeries().size() == 0 && markClean().getSecondarySeries().size() == 0) {
            return;
        }

        if (title != null) {
            title.applyLayout(computeTitleBounds(size));
        }
        if (legend != null) {
            legend.applyLayout(computeLegendBounds(size));
        }
        // innerLayout is laid out before plotArea because computePlotAreaBounds reads
        // innerLayout's available size and axis offsets.
        SizedRect plotRect = computeInnerBounds(size);
        innerLayout.applyLayout(plotRect);
        plotArea.applyLayout(computePlotAreaBounds(size));
        // The chart area gets the whole available size, not the space left after the title and
        // legend.
        chartArea.applyLayout(new SizeF2(getAvailableWidth(), getAvailableHeight()));
    }

    @Override
    protected void arrangeElements(SizeF2 size) {
        if (markClean().getPrimarySeries().size() == 0 && markClean().getSecondarySeries().size() == 0) {
            return;
        }

        if (title != null) {
            SizedRect rect = computeTitleBounds(size);
            // setX and setY take getWidth30 and getHeight22 of the rect built by the bounds
            // helpers.
            title.setX(rect.getWidth30());
            title.setY(rect.getHeight22());
            title.markDirty();
        }
        if (legend != null) {
            SizedRect rect = computeLegendBounds(size);
            legend.setX(rect.getWidth30());
            legend.setY(rect.getHeight22());
            legend.markDirty();
        }

        if (ObjectCasts.castTo(markClean().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            SizedRect rect = computeInnerBounds(size);
            // reserveTitleSpace adjusts the automatic inner rect, and its result, not rect,
            // positions innerLayout.
            SizedRect innerRect = innerLayout.reserveTitleSpace(rect);
            innerLayout.setInnerX(innerRect.getWidth30());
            innerLayout.setInnerY(innerRect.getHeight22());
            // The plot sits inside innerLayout, shifted by axis offsets 1 and 3, the same indices
            // computePlotAreaBounds adds to x and y.
            plotArea.setX(innerLayout.getX() + innerLayout.getAxisOffset(1));
            plotArea.setY(innerLayout.getY() + innerLayout.getAxisOffset(3));

            // When isEffectivelyVisible returns an object, its offsets replace the axis offsets
            // just applied.
            if (innerLayout.isEffectivelyVisible() != null) {
                plotArea.setX(innerLayout.getX() + innerLayout.isEffectivelyVisible().getOffsetX());
                plotArea.setY(innerLayout.getY() + innerLayout.isEffectivelyVisible().getOffsetY());
            }

        } else {
            // For a manual location the order is reversed: plotArea is placed from its own bounds
            // and innerLayout is pulled back by the same axis offsets.
            SizedRect rect = computePlotAreaBounds(size);
            plotArea.setX(rect.getWidth30());
            plotArea.setY(rect.getHeight22());
            innerLayout.setInnerX(plotArea.getX() - innerLayout.getAxisOffset(1));
            innerLayout.setInnerY(plotArea.getY() - innerLayout.getAxisOffset(3));
        }

        innerLayout.markDirty();
        plotArea.markDirty();
        chartArea.markDirty();
    }

    private SizedRect computeTitleBounds(SizeF2 size) {
        PointF2 point = new PointF2();
        DrawingSize sizeOut = new DrawingSize();
        PointF2[] points = {point};
        DrawingSize[] sizes = {sizeOut};
        readLayoutBounds(markClean().getChart().getChartTitle(), points, sizes);
        // readLayoutBounds stores new objects in the array slots rather than changing the ones
        // passed in, so the locals are brought in line before use.
        points[0].copyTo(point);
        sizes[0].copyFrom(sizeOut);
        // A zero title size falls back to a share of the given size, e.g. width 500 gives 400 and
        // height 100 gives 46.
        float width = title.getWidth() == 0 ? size.getWidth() * 0.80F : title.getWidth();
        float height = title.getHeight() == 0 ? size.getHeight() * 0.46F : title.getHeight();
        // readLayoutBounds sets both coordinates or neither, so this test means there is no manual
        // position; the title is then centred at the top, e.g. (500 - 400) / 2 = 50 and y = gap.
        if (FloatHelper.isNaN(point.getX()) && FloatHelper.isNaN(point.getY())) {
            point = new PointF2((size.getWidth() - width) / 2, gap);
        }

        // The right-edge clamp uses the title's own width, not the fallback width computed above.
        if (point.getX() + title.getWidth() > getAvailableWidth()) {
            point.setX(getAvailableWidth() - title.getWidth());
        }
        return new SizedRect(width, height, point.getX(), point.getY());
    }

    private LegendBounds computeLegendBounds(SizeF2 size) {
        ILegend legendModel = markClean().getChart().getLegend();

        PointF2 point = new PointF2();
        DrawingSize sizeOut = new DrawingSize();
        PointF2[] points = {point};
        DrawingSize[] sizes = {sizeOut};
        readLayoutBounds(legendModel, points, sizes);
        points[0].copyTo(point);
        sizes[0].copyFrom(sizeOut);

        float width, height, x, y;
        if (legend.isEffectivelyVisible()) {
            width = size.getWidth() * 0.35F;
            // Position 1 pins the legend to the left edge; every other position aligns it to the
            // right edge.
            x = legendModel.getPosition() == 1 ? gap : size.getWidth() - legend.getWidth() - gap;
            y = (title != null && !title.hasOverlay()) ? title.getHeight() + gap : 0;
            y += gap;
            // Example: height 400, non-overlay title 30 high, gap 6 gives y = 36 + 6 = 42 and
            // height = 400 - 42 - 6 = 352.
            height = size.getHeight() - y - gap;
            // Except for position 4, the legend is centred in that band, e.g. legend height 100
            // moves y by (352 - 100) / 2 = 126 to 168; at position 4 a legend taller than a third
            // of the band only drops one more gap.
            if (legendModel.getPosition() != 4) {
                y += (height - legend.getHeight()) / 2;
            } else if (legend.getHeight() > height / 3) {
                y += gap;
            }

        } else {
            // In this branch the legend is centred horizontally and sits at the bottom for
            // position 0, otherwise below the title.
            height = size.getHeight() * 0.6666F;
            if (title != null && !title.hasOverlay()) {
                height -= title.getHeight();
            }
            width = size.getWidth() * 0.9f;
            x = (size.getWidth() - legend.getWidth()) / 2;
            if (legendModel.getPosition() == 0) {
                y = size.getHeight() - gap - legend.getHeight();
            } else {
                y = gap + ((title != null && !title.hasOverlay()) ? title.getHeight() + gap : 0);
            }
        }

        // A manual position overrides both branches; x is shifted by one unit and both coordinates
        // are clamped so the manual size stays inside the available area.
        if (!FloatHelper.isNaN(point.getX()) && !FloatHelper.isNaN(point.getY())) {
            x = point.getX() + 1;
            y = point.getY();
            if (x + sizeOut.getWidth() > getAvailableWidth()) {
                x = getAvailableWidth() - sizeOut.getWidth();
            }
            if (y + sizeOut.getHeight() > getAvailableHeight()) {
                y = getAvailableHeight() - sizeOut.getHeight();
            }
        }

        return new LegendBounds(width, height, x, y, sizeOut.getDirection());
    }

    final SizedRect computePlotAreaBounds(SizeF2 size) {
        if (!ObjectCasts.castTo(markClean().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            PointF2 point = new PointF2();
            DrawingSize sizeOut = new DrawingSize();
            PointF2[] points = {point};
            DrawingSize[] sizes = {sizeOut};
            readLayoutBounds(markClean().getChart().getPlotArea(), points, sizes);
            points[0].copyTo(point);
            sizes[0].copyFrom(sizeOut);

            // Manual bounds are used only when both size and position were set; otherwise the
            // automatic inner bounds are returned, without axis offsets.
            if (!DrawingSize.isEqual(sizeOut, DrawingSize.empty) && !FloatHelper.isNaN(point.getX()) && !FloatHelper.isNaN(point.getY())) {
                if (markClean().getChart().getPlotArea().getLayoutTargetType() == 0) {
                    // Target type 0 keeps the manual position; the width comes from
                    // innerLayout.markClean() and the height from getValueAxis() when those are
                    // non-null.
                    float width = innerLayout.markClean() == null ? sizeOut.getWidth() : innerLayout.markClean().getWidth();
                    float height = innerLayout.getValueAxis() == null ? sizeOut.getHeight() : innerLayout.getValueAxis().getHeight();

                    return new SizedRect(width, height, point.getX(), point.getY());
                } else {
                    // For other target types the manual rect is shrunk by inner axis offsets, e.g.
                    // 400x300 at (50, 40) with offsets 1=30, 2=10, 3=20, 0=25 becomes 360x255 at
                    // (80, 60).
                    sizeOut.setWidth(sizeOut.getWidth() - innerLayout.getInnerAxisOffset(1) - innerLayout.getInnerAxisOffset(2));
                    sizeOut.setHeight(sizeOut.getHeight() - innerLayout.getInnerAxisOffset(3) - innerLayout.getInnerAxisOffset(0));

                    point.setX(point.getX() + innerLayout.getInnerAxisOffset(1));
                    point.setY(point.getY() + innerLayout.getInnerAxisOffset(3));

                    return new SizedRect(sizeOut.getWidth(), sizeOut.getHeight(), point.getX(), point.getY());
                }
            } else {
                return computeInnerBounds(size);
            }
        }


        // Automatic location: innerLayout's available size, moved right and down by axis offsets 1
        // and 3.
        SizedRect rect = computeInnerBounds(size);
        SizeF2 size2 = innerLayout.getAvailableSize();
        float x = rect.getWidth30() + innerLayout.getAxisOffset(1);
        float y = rect.getHeight22() + innerLayout.getAxisOffset(3);

        return new SizedRect(size2.getWidth(), size2.getHeight(), x, y);
    }

    final SizedRect computeInnerBounds(SizeF2 size) {

        if (!ObjectCasts.castTo(markClean().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            // Only target type 1 with both a manual size and position bypasses the title, legend
            // and margin math below.
            if (markClean().getChart().getPlotArea().getLayoutTargetType() == 1) {
                PointF2 point = new PointF2();
                DrawingSize sizeOut = new DrawingSize();
                PointF2[] points = {point};
                DrawingSize[] sizes = {sizeOut};
                readLayoutBounds(markClean().getChart().getPlotArea(), points, sizes);
                points[0].copyTo(point);
                sizes[0].copyFrom(sizeOut);

                if (!DrawingSize.isEqual(sizeOut, DrawingSize.empty) && !FloatHelper.isNaN(point.getX()) && !FloatHelper.isNaN(point.getY())) {
                    return new SizedRect(sizeOut.getWidth(), sizeOut.getHeight(), point.getX(), point.getY());
                }
            }
        }

        float x = 0.0F;
        float y = 0.0F;
        float width = size.getWidth();
        float height = size.getHeight();

        // The first series decides the margin; type 75 lowers it to 6 for this and every later
        // call, because the field is not restored.
        if (((SeriesView) markClean().getAllSeries().get_Item(0)).getSeries().getType() == 75) {
            margin = 6;
        }

        if (this.title != null && !this.title.hasOverlay()) {
            float space = (float) gap + title.getHeight();
            y += space;
            height -= space;
        }

        if (legend != null && !legend.hasOverlay()) {
            // legend.markClean() selects the side: 0 takes space from the bottom, 1 from the left,
            // 2 from the right, 3 from the top.
            switch (legend.markClean()) {
                case 0: {
                    height -= (float) gap + legend.getHeight();
                    break;
                }
                case 1: {
                    float space = (float) gap + legend.getWidth();
                    x += space;
                    width -= space;
                    break;
                }
                case 2: {
                    width -= (float) gap + legend.getWidth();
                    break;
                }
                case 3: {
                    float space = (float) gap + legend.getHeight();
                    height -= space;
                    y += space;
                    break;
                }
                // Example: width 600, height 400, no title, legend 100x90, gap 6 gives width 494;
                // 90 is below 400 / 3, so y = 90 and height = 310.
                case 4: {
                    float legendSpace;
                    width -= (float) gap + legend.getWidth();
                    if (legend.getHeight() < height / 3)
                        legendSpace = legend.getHeight();
                    else
                        legendSpace = gap;

                    y = y + legendSpace;
                    height = height - legendSpace;

                    break;
                }
            }
        }

        // With margin 12 the example above becomes 470x286 at (12, 102).
        return applyMargin(new SizedRect(width, height, x, y));
    }

    // Manual layout values are fractions of the available area; NaN means the value is not set.
    final void readLayoutBounds(ILayoutable layoutable, PointF2[] points, DrawingSize[] sizes) {
        // Both slots start unset, so a layoutable without x/y or width/height leaves NaN
        // coordinates or the empty size.
        points[0] = new PointF2(Float.NaN, Float.NaN);
        DrawingSize.empty.copyFrom(sizes[0]);

        float x = layoutable.getX();
        float y = layoutable.getY();
        float width = layoutable.getWidth();
        float height = layoutable.getHeight();
        float availableWidth = getAvailableWidth();
        float availableHeight = getAvailableHeight();

        if (!FloatHelper.isNaN(x) && !FloatHelper.isNaN(y)) {
            // Example: available width 500 and x 0.8 give 400.
            points[0] = new PointF2(x * availableWidth, y * availableHeight);
        }

        if (!FloatHelper.isNaN(width) && !FloatHelper.isNaN(height)) {
            sizes[0] = new DrawingSize(width * availableWidth, height * availableHeight);
        }

        // Only a plot area with target type 0 is pushed back inside the available area and handed
        // to innerLayout's plot-area layout.
        if (ObjectCasts.isInstanceOf(layoutable, IChartPlotArea.class) && markClean().getChart().getPlotArea().getLayoutTargetType() == 0) {
            // Example: x 400 with width 150 in 500 overshoots by 50, so x becomes 350; NaN
            // coordinates fail every comparison here and stay unset.
            if (points[0].getX() + sizes[0].getWidth() > availableWidth) {
                points[0].setX(points[0].getX() - ((points[0].getX() + sizes[0].getWidth()) - availableWidth));
            }
            if (points[0].getY() + sizes[0].getHeight() > availableHeight) {
                points[0].setY(points[0].getY() - ((points[0].getY() + sizes[0].getHeight()) - availableHeight));
            }
            // If the shift pushed the origin past zero, e.g. width 600 in 500, the plot area is
            // pinned at 0 and takes the whole available width.
            if (points[0].getX() < 0.0F) {
                points[0].setX(0.0F);
                sizes[0].setWidth(availableWidth);
            }
            if (points[0].getY() < 0.0F) {
                points[0].setY(0.0F);
                sizes[0].setHeight(availableHeight);
            }
            innerLayout.getPlotAreaLayout().setBounds(points, sizes);
        }
    }

    /**
     * Shrinks the rect on every side, e.g. margin 12 turns 600x400 at (0, 0) into 576x376 at (12,
     * 12).
     */
    private SizedRect applyMargin(SizedRect rect) {
        return new SizedRect(rect.getWidth() - margin * 2, rect.getHeight() - margin * 2, rect.getWidth30() + margin, rect.getHeight22() + margin);
    }

    /**
     * The constructor only assigns a ChartLayoutBuilder2 to plotArea, so the cast holds whenever
     * the field is set; it is null after the no-series early return.
     */
    final ChartLayoutBuilder2 getPlotArea2() {
        return (ChartLayoutBuilder2) plotArea;
    }
}
