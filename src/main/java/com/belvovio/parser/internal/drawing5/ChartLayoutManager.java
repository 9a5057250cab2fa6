/*
 * Builds and places the axis-related shapes of a chart plot area as children of one ShapeTreeNode.
 * The constructor reads every series of the chart view and creates primary, secondary and scatter
 * axis layouts with their tick labels. It then adds grid line nodes, axis titles, title frames and
 * an optional data table on top of those axes. onLayout runs the applyLayout passes that size each
 * child and then sets this node's own width and height. onArrange turns child sizes and axis
 * crossing offsets into offsets, using the same band helpers (getAxisOffset, getTitleSpace,
 * getTickSpace, getAxisMargin).
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.layout.charts.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.layout.charts.ms.System.IDisposable;
import com.belvovio.parser.internal.core.layout.charts.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.core.layout.charts.internal.drawing.SizeF2;

import java.util.Iterator;

/**
 * Chart shapes layout algorithm.
 */
class ChartLayoutManager extends ShapeTreeNode {
    /**
     * Primary and secondary axis layouts, built by createAxes from the series type groups. An axis
     * the chart does not need stays null, so nearly every method tests these fields before use.
     * Which builder fills a field depends on the group: in type group 4, for instance, valueAxis
     * comes from createCategoryAxis and categoryAxis from createValueAxis.
     */
    private AxisBase categoryAxis;
    private AxisBase valueAxis;
    private AxisBase secondaryCategoryAxis;
    private AxisBase secondaryValueAxis;
    /**
     * One node shared by every type group 3 series. Both scatter axes take it as their cross axis,
     * and applyArrange and positionTitles size and centre them inside it.
     */
    private AxisBase scatterGroup;
    private AxisBase scatterAxis;
    private AxisBase secondaryScatterAxis;
    /**
     * Label nodes paired with the axis of the same prefix and created right after it. The two
     * scatter ones are RadialLayout instances and the other four are TickLabelLayout instances.
     * The four non-scatter ones get the same box as their axis in placeHorizontalAxis and
     * placeVerticalAxis.
     */
    private TickLabelLayout scatterLabels;
    private TickLabelLayout secondaryScatterLabels;
    private TickLabelLayout categoryLabels;
    private TickLabelLayout valueLabels;
    private TickLabelLayout secondaryCategoryLabels;
    private TickLabelLayout secondaryValueLabels;
    /**
     * ChartGridLines nodes, one per existing axis, created in createDataLabels. beginLayout sizes
     * them from their axis and its cross axis, and positionDataLabels moves them. All stay null
     * when the first series has type 80.
     */
    private ChartGridLines valueDataLabels;
    private ChartGridLines secondaryValueDataLabels;
    private ChartGridLines categoryDataLabels;
    private ChartGridLines secondaryCategoryDataLabels;
    private ChartGridLines scatterDataLabels;
    private ChartGridLines secondaryScatterDataLabels;
    /**
     * Axis titles exist only when the axis model reports hasTitle. Their sizes drive
     * getTitleSpace, which shrinks the space layoutAxes hands to the axes. The same hasTitle test
     * turns off the 6-unit padding that reserveTitleSpace would add for that axis.
     */
    private ChartTitleShapeWriter categoryAxisTitle;
    private ChartTitleShapeWriter valueAxisTitle;
    private ChartTitleShapeWriter secondaryCategoryAxisTitle;
    private ChartTitleShapeWriter secondaryValueAxisTitle;
    /**
     * Title frames exist only when the axis has a label frame whose frame element is enabled.
     * Their sizes feed getAxisTitleSpace, and like titles they turn off reserveTitleSpace padding
     * for their axis.
     */
    private AxisTitleLayout valueAxisTitleFrame;
    private AxisTitleLayout secondaryValueAxisTitleFrame;
    private AxisTitleLayout categoryAxisTitleFrame;
    private AxisTitleLayout secondaryCategoryAxisTitleFrame;
    /**
     * Source of the chart view, the plot area model and calculateLayout. It is set once in the
     * constructor and read by every layout pass.
     */
    private ChartCalculator chartContext;
    /**
     * Null unless the chart has a data table and at least one of valueAxis or categoryAxis exists.
     * Its height is taken off the space left for axes, and its header width can widen the band at
     * position 1.
     */
    private DataTableLayout dataTable;

    //Spacings
    private float padding = 2.0F;
    /**
     * getTitleSpace adds padding after each axis title. When two value titles or two category
     * titles share a position, it adds gapSize - padding once more. Two titles 20 and 18 wide on
     * one side therefore take 20 + 2 + 18 + 2 + 6 = 48.
     */
    private float gapSize = 8.0F;

    final AxisBase getCategoryAxis() {
        return categoryAxis;
    }

    final AxisBase getValueAxis() {
        return this.valueAxis;
    }

    final AxisBase getSecondaryCategoryAxis() {
        return this.secondaryCategoryAxis;
    }

    final AxisBase getSecondaryValueAxis() {
        return secondaryValueAxis;
    }

    final AxisBase getScatterGroup() {
        return scatterGroup;
    }

    final AxisBase getScatterAxis() {
        return scatterAxis;
    }

    final AxisBase getSecondaryScatterAxis() {
        return secondaryScatterAxis;
    }


    final DataTableLayout getDataTable() {
        return dataTable;
    }

    /**
     * Non-null only when the plot area location is not autocalculated and its layout target type
     * is 0. onLayout calls draw on it in its manual branch.
     */
    private ChartLayoutDelegate plotAreaLayout;

    final ChartLayoutDelegate getPlotAreaLayout() {
        return plotAreaLayout;
    }

    public ChartLayoutManager(ChartCalculator chartContext) {
        super();
        this.chartContext = chartContext;
        // Axes come first because createDataLabels, createChartTitles and createAxisTitleFrames
        // all test the axis fields set here. Each step adds its nodes as children, so children end
        // up ordered as axes, grid lines, titles, frames and then the data table.
        createAxes(this.chartContext.getChartView());


        createDataLabels();

        createChartTitles();
        createAxisTitleFrames();

        // The plot area model is cast to ChartPlotArea to read isLocationAutocalculated. A manual
        // layout delegate is made only for target type 0.
        if (!ObjectCasts.castTo(this.chartContext.getChartView().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            if (this.chartContext.getChartView().getChart().getPlotArea().getLayoutTargetType() == 0) {
                plotAreaLayout = new ChartLayoutDelegate(this, chartContext);
            }
        }

        // The table is skipped when neither valueAxis nor categoryAxis exists. Through
        // get_Item(0), the first series decides which axis it follows.
        if (this.chartContext.getChartView().getChart().hasDataTable() && (valueAxis != null || categoryAxis != null)) {
            // When the first series is in type group 4, the table is tied to valueAxis, which
            // createAxes builds with createCategoryAxis for that group. Every other group ties it
            // to categoryAxis.
            if (ChartTypeCharacterizer.getTypeGroup(((ChartSeries) this.chartContext.getChartView().getAllSeries().get_Item(0)).getSeries().getType()) == 4) {
                dataTable = new DataTableLayout(this.chartContext.getChartView().getDataTableLayout(), valueAxis);
            } else {
                dataTable = new DataTableLayout(this.chartContext.getChartView().getDataTableLayout(), categoryAxis);
            }

            addChild(dataTable);
        }
    }

    /**
     * Returns a SizedRect built from the input's width, height, X and Y, each moved by 6 for every
     * side where an axis with no title and no title frame shows tick labels. Value axes with tick
     * label width above 0 set isLeft when docked at 1 and isRight when docked at 2. Category axes
     * with tick label height above 0 set isTop at 3 and isBottom at 0. onLayout calls this only
     * for autocalculated plot areas; onArrange also calls it for target type 1.
     */
    final SizedRect reserveTitleSpace(SizedRect availableSpace) {
        boolean isLeft;
        boolean isRight;
        boolean isTop;
        boolean isBottom;

        isLeft = isRight = isTop = isBottom = false;

        // The four locals start as width, height, X and Y in that order, and the returned
        // SizedRect receives them in that same order. So left and right here adjust the first and
        // third values passed on.
        float left = availableSpace.getWidth();
        float top = availableSpace.getHeight();
        float right = availableSpace.getX();
        float bottom = availableSpace.getY();

        float space = 6.0F;

        if (this.valueAxis != null)
            if (!this.valueAxis.getChartAxis().getModel().hasTitle())
                if (valueAxisTitleFrame == null)
                    if (this.valueAxis.getTickLabelSize().getWidth() > 0.0F) {
                        if (this.valueAxis.getDockingPoint() == 1) {
                            isLeft = true;
                            // A data table header wider than the axis width minus 6 clears isLeft
                            // again. For example, header 50 and axis width 40 give 56 > 40.
                            if (dataTable != null) if (dataTable.getHeaderWidth() + space > this.valueAxis.getWidth())
                                isLeft = false;
                        }

                        if (this.valueAxis.getDockingPoint() == 2) isRight = true;
                    }

        if (this.secondaryValueAxis != null)
            if (!this.secondaryValueAxis.getChartAxis().getModel().hasTitle())
                if (secondaryValueAxisTitleFrame == null)
                    if (this.secondaryValueAxis.getTickLabelSize().getWidth() > 0.0F) {
                        if (this.secondaryValueAxis.getDockingPoint() == 1) {
                            isLeft = true;
                            // Clears isLeft even when the primary value axis set it above.
                            if (dataTable != null) if (dataTable.getHeaderWidth() + space > this.secondaryValueAxis.getWidth())
                                isLeft = false;
                        }

                        if (this.secondaryValueAxis.getDockingPoint() == 2) isRight = true;
                    }

        if (this.categoryAxis != null)
            if (!this.categoryAxis.getChartAxis().getModel().hasTitle())
                if (categoryAxisTitleFrame == null)
                    if (this.categoryAxis.getTickLabelSize().getHeight() > 0.0F) {
                        if (this.categoryAxis.getDockingPoint() == 3) isTop = true;
                        if (this.categoryAxis.getDockingPoint() == 0) isBottom = true;
                    }

        if (secondaryCategoryAxis != null)
            if (!secondaryCategoryAxis.getChartAxis().getModel().hasTitle())
                if (secondaryCategoryAxisTitleFrame == null)
                    if (secondaryCategoryAxis.getTickLabelSize().getHeight() > 0.0F) {
                        if (secondaryCategoryAxis.getDockingPoint() == 3) isTop = true;
                        if (secondaryCategoryAxis.getDockingPoint() == 0) isBottom = true;
                    }

        // Any data table marks the bottom side, whatever the category axes did.
        if (chartContext.getChartView().getChart().hasDataTable()) {
            isBottom = true;
        }

        // Worked example: start from width 400, height 300, X 10, Y 20, with isTop and isLeft set.
        // top becomes 306 and bottom 14, left 406 and right 4, giving SizedRect(406, 306, 4, 14).
        // isBottom and isRight only grow the first two values.
        if (isTop) {
            top += space;
            bottom -= space;
        }

        if (isBottom) {
            top += space;
        }

        if (isLeft) {
            left += space;
            right -= space;
        }

        if (isRight) {
            left += space;
        }

        // With a data table and no left flag, the first and third values move the other way: width
        // 400 and X 10 give 394 and 16. If isRight already added 6, the first value returns to 400
        // while the third still becomes 16.
        if (!isLeft && chartContext.getChartView().getChart().hasDataTable()) {
            left -= space;
            right += space;
        }

        return new SizedRect(left, top, right, bottom);
    }

    /**
     * Sizes every child and then this node; args is cast to SizedRect, so callers must pass one.
     * Axis titles and title frames are laid out first because getTitleSpace and getAxisTitleSpace
     * read their sizes. layoutAxes and the sizing step below both depend on those functions.
     */
    @Override
    protected void onLayout(TextEventArgs args) {
        boolean locationAutocalculated = ObjectCasts.castTo(this.chartContext.getChartView().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated();
        SizedRect rect = (SizedRect) args;

        setPlotAreaBounds(rect);
        setAxisTitleBounds(args);

        // Autocalculated plot areas and target type 1 let layoutAxes share the rect among the
        // axes. Any other target runs the manual path: the data table is laid out, plotAreaLayout
        // draws, and only the labels are measured against the axes' current sizes.
        if (locationAutocalculated || this.chartContext.getChartView().getChart().getPlotArea().getLayoutTargetType() == 1) {
            layoutAxes(rect);
        } else {
            if (dataTable != null) {
                dataTable.applyLayout(args);
            }
            plotAreaLayout.draw(args);
            measureAxisLabels(args);
        }

        // Runs in every branch before layoutSecondaryAxes, which subtracts the table height it
        // reads here.
        if (dataTable != null) {
            dataTable.applyLayout(args);
        }

        // Sets this node's size. Autocalculated plots use the reserved rect. Target type 1 grows
        // args by the title space at all four positions. Otherwise the plot area size from
        // calculateLayout is grown by the axis offsets: 300 by 200 with offsets 40 and 10 at
        // positions 1 and 2, and 5 and 25 at 3 and 0, gives 350 by 230.
        if (locationAutocalculated) {
            SizedRect space = reserveTitleSpace(((SizedRect) (args)));
            // The axes are fitted to the padded rect from reserveTitleSpace rather than to args.
            layoutSecondaryAxes(space);
            layoutSecondaryAxes(space);
            setWidth(space.getWidth());
            setHeight(space.getHeight());
        } else if (this.chartContext.getChartView().getChart().getPlotArea().getLayoutTargetType() == 1) {
            layoutSecondaryAxes(args);
            setWidth(args.getWidth() + getTitleSpace(1) + getTitleSpace(2));
            setHeight(args.getHeight() + getTitleSpace(3) + getTitleSpace(0));
        } else {
            PointF2 point = new PointF2();
            SizeF2 size = new SizeF2();
            // One-element arrays act as output parameters: calculateLayout writes into slot 0, and
            // copyTo moves each result back into point and size.
            PointF2[] pointArray = new PointF2[]{point};
            SizeF2[] sizeArray = new SizeF2[]{size};
            this.chartContext.calculateLayout(this.chartContext.getChartView().getChart().getPlotArea(), pointArray, sizeArray);
            pointArray[0].copyTo(point);
            sizeArray[0].copyTo(size);
            setWidth(size.getWidth() + getAxisOffset(1) + getAxisOffset(2));
            setHeight(size.getHeight() + getAxisOffset(3) + getAxisOffset(0));
        }

        // Runs last so the grid line nodes are sized from the axis sizes as they stand after the
        // passes above.
        beginLayout(args);
    }

    /**
     * Each grid line node covers the rectangle its axis spans. Value nodes take the cross axis
     * width and the value axis height; category nodes take the category axis width and the cross
     * axis height. Both scatter nodes share the scatter group's size and are skipped when no
     * scatter group exists.
     */
    private void beginLayout(TextEventArgs args) {
        if (valueDataLabels != null) {
            valueDataLabels.applyLayout(new TextEventArgs(valueAxis.getCrossAxis().getWidth(), valueAxis.getHeight()));
        }
        if (categoryDataLabels != null) {
            categoryDataLabels.applyLayout(new TextEventArgs(categoryAxis.getWidth(), categoryAxis.getCrossAxis().getHeight()));
        }
        if (secondaryCategoryDataLabels != null) {
            secondaryCategoryDataLabels.applyLayout(new TextEventArgs(secondaryCategoryAxis.getWidth(), secondaryCategoryAxis.getCrossAxis().getHeight()));
        }
        if (secondaryValueDataLabels != null) {
            secondaryValueDataLabels.applyLayout(new TextEventArgs(secondaryValueAxis.getCrossAxis().getWidth(), secondaryValueAxis.getHeight()));
        }

        if (scatterGroup != null) {
            TextEventArgs scatterGroupSize = new TextEventArgs(scatterGroup.getWidth(), scatterGroup.getHeight());
            if (scatterDataLabels != null) {
                scatterDataLabels.applyLayout(scatterGroupSize);
            }

            if (secondaryScatterDataLabels != null) {
                secondaryScatterDataLabels.applyLayout(scatterGroupSize);
            }
        }
    }

    /**
     * Empty override, so this node takes no layout from args through this hook.
     */
    @Override
    protected void copyLayoutFrom(TextEventArgs args) {
    }

    /**
     * Space left for the plot: width minus the axis offsets at positions 1 and 2, and height minus
     * those at 3 and 0 and minus the data table height. A scatter group replaces this with its own
     * size. Example: 500 by 400 with offsets 40, 0, 10 and 30 and a 50-high table gives 460 by
     * 310.
     */
    final TextEventArgs getAvailableSize() {
        float totalWidth = this.getWidth() - this.getAxisOffset(1) - this.getAxisOffset(2);
        float totalHeight = this.getHeight() - this.getAxisOffset(3) - this.getAxisOffset(0);

        if (dataTable != null) {
            totalHeight -= dataTable.getHeight();
        }

        if (scatterGroup != null) {
            return new TextEventArgs(scatterGroup.getWidth(), scatterGroup.getHeight());
        }

        return new TextEventArgs(totalWidth, totalHeight);
    }

    /**
     * Lays out the axis and its labels in the same box and returns the width left after the axis
     * width is taken out. Callers can therefore chain value axes side by side: 400 with a 35-wide
     * axis returns 365.
     */
    private float placeHorizontalAxis(AxisBase axis, TickLabelLayout labels, float remainingWidth, float remainingHeight) {
        axis.applyLayout(new TextEventArgs(remainingWidth, remainingHeight));
        labels.applyLayout(new TextEventArgs(remainingWidth, remainingHeight));
        return remainingWidth - axis.getWidth();
    }

    /**
     * Works like placeHorizontalAxis but returns the height left after the axis height, which
     * category axes consume: 300 with a 24-high axis returns 276.
     */
    private float placeVerticalAxis(AxisBase axis, TickLabelLayout labels, float remainingWidth, float remainingHeight) {
        axis.applyLayout(new TextEventArgs(remainingWidth, remainingHeight));
        labels.applyLayout(new TextEventArgs(remainingWidth, remainingHeight));
        return remainingHeight - axis.getHeight();
    }

    /**
     * The group is sized first because both scatter axes read its size right after. Each scatter
     * axis gets the group width and half its height, while its labels get the whole group box.
     * positionTitles then places the axes so they end at the group centre.
     */
    private void applyArrange(TextEventArgs args) {
        if (scatterGroup != null) {
            scatterGroup.applyLayout(args);
        }

        if ((scatterAxis != null) && (scatterGroup != null)) {
            scatterAxis.applyLayout(new TextEventArgs(scatterGroup.getWidth(), scatterGroup.getHeight() / 2.0F));
            scatterLabels.applyLayout(new TextEventArgs(scatterGroup.getWidth(), scatterGroup.getHeight()));
        }

        if ((secondaryScatterAxis != null) && (scatterGroup != null)) {
            secondaryScatterAxis.applyLayout(new TextEventArgs(scatterGroup.getWidth(), scatterGroup.getHeight() / 2.0F));
            secondaryScatterLabels.applyLayout(new TextEventArgs(scatterGroup.getWidth(), scatterGroup.getHeight()));
        }
    }

    /**
     * Used by the manual path in onLayout, where the axes keep their sizes. Value labels span the
     * full args width and their axis height; category labels span their axis width and the full
     * args height. Scatter labels are laid out again to the scatter group size.
     */
    private void measureAxisLabels(TextEventArgs args) {
        if (valueAxis != null) {
            valueLabels.applyLayout(new TextEventArgs(args.getWidth(), valueAxis.getHeight()));
        }

        if (categoryLabels != null) {
            categoryLabels.applyLayout(new TextEventArgs(categoryAxis.getWidth(), args.getHeight()));
        }

        if (secondaryValueAxis != null) {
            secondaryValueLabels.applyLayout(new TextEventArgs(args.getWidth(), secondaryValueAxis.getHeight()));
        }

        if (secondaryCategoryLabels != null) {
            secondaryCategoryLabels.applyLayout(new TextEventArgs(secondaryCategoryAxis.getWidth(), args.getHeight()));
        }

        if (scatterAxis != null) {
            scatterLabels.applyLayout(new TextEventArgs(scatterGroup.getWidth(), scatterGroup.getHeight()));
        }

        if (secondaryScatterAxis != null) {
            secondaryScatterLabels.applyLayout(new TextEventArgs(scatterGroup.getWidth(), scatterGroup.getHeight()));
        }
    }

    /**
     * Shares the rect among the axes in two passes. ValueAxisScaleCalculator instances go first
     * and use the full remaining box; the rest then get what is left, with value axes using up
     * width and category axes using up height. Example: a 600 by 400 rect with title space 20 at
     * position 1 and 15 at position 0 leaves 580 by 385. A 40-wide value axis then leaves 540 for
     * the next axis.
     */
    private void layoutAxes(SizedRect rect) {
        float remainingWidth = rect.getWidth() - getTitleSpace(1) - getTitleSpace(2);
        float remainingHeight = rect.getHeight() - getTitleSpace(3) - getTitleSpace(0);

        if (ObjectCasts.isInstanceOf(this.valueAxis, ValueAxisScaleCalculator.class)) {
            remainingWidth = placeHorizontalAxis(this.valueAxis, valueLabels, remainingWidth, remainingHeight);
        }

        if (ObjectCasts.isInstanceOf(secondaryValueAxis, ValueAxisScaleCalculator.class)) {
            remainingWidth = placeHorizontalAxis(secondaryValueAxis, secondaryValueLabels, remainingWidth, remainingHeight);
        }

        if (ObjectCasts.isInstanceOf(categoryAxis, ValueAxisScaleCalculator.class)) {
            remainingHeight = placeVerticalAxis(categoryAxis, categoryLabels, remainingWidth, remainingHeight);
        }

        if (ObjectCasts.isInstanceOf(secondaryCategoryAxis, ValueAxisScaleCalculator.class)) {
            remainingHeight = placeVerticalAxis(secondaryCategoryAxis, secondaryCategoryLabels, remainingWidth, remainingHeight);
        }

        if (this.valueAxis != null) {
            if (!ObjectCasts.isInstanceOf(this.valueAxis, ValueAxisScaleCalculator.class)) {
                remainingWidth = placeHorizontalAxis(this.valueAxis, valueLabels, remainingWidth, remainingHeight);
            }
        }

        if (secondaryValueAxis != null) {
            if (!ObjectCasts.isInstanceOf(secondaryValueAxis, ValueAxisScaleCalculator.class)) {
                remainingWidth = placeHorizontalAxis(secondaryValueAxis, secondaryValueLabels, remainingWidth, remainingHeight);
            }
        }

        if (categoryAxis != null) {
            if (!ObjectCasts.isInstanceOf(categoryAxis, ValueAxisScaleCalculator.class)) {
                // Category axes outside the first pass get half the remaining height. The height
                // left after the primary one is halved again for the secondary axis.
                remainingHeight = placeVerticalAxis(categoryAxis, categoryLabels, remainingWidth, remainingHeight / 2.0F);
            }
        }

        if ((secondaryCategoryAxis != null) && !ObjectCasts.isInstanceOf(secondaryCategoryAxis, ValueAxisScaleCalculator.class)) {
            placeVerticalAxis(secondaryCategoryAxis, secondaryCategoryLabels, remainingWidth, remainingHeight / 2.0F);
        }

        // Scatter parts are sized from the whole rect, not from what the axes left.
        applyArrange(rect);
    }

    /**
     * Returns the larger margin of the primary and secondary axis at a position, with a missing
     * axis counting as 0. Position 0 reads value axis start margins, and only when there is no
     * data table. Positions 1 and 2 read category start and end margins, and 3 reads value end
     * margins. Any other position returns 0.
     */
    final float getAxisMargin(int dockingPoint) {
        float axisA = 0.0F;
        float axisB = 0.0F;

        switch (dockingPoint) {
            case 0:
                axisA = (valueAxis != null && dataTable == null) ? valueAxis.startMargin : 0.0F;
                axisB = (secondaryValueAxis != null && dataTable == null) ? secondaryValueAxis.startMargin : 0.0F;
                break;
            case 1:
                axisA = (categoryAxis != null) ? categoryAxis.startMargin : 0.0F;
                axisB = (secondaryCategoryAxis != null) ? secondaryCategoryAxis.startMargin : 0.0F;
                break;
            case 2:
                axisA = (categoryAxis != null) ? categoryAxis.endMargin : 0.0F;
                axisB = (secondaryCategoryAxis != null) ? secondaryCategoryAxis.endMargin : 0.0F;
                break;
            case 3:
                axisA = (valueAxis != null) ? valueAxis.endMargin : 0.0F;
                axisB = (secondaryValueAxis != null) ? secondaryValueAxis.endMargin : 0.0F;
                break;
        }

        return MathHelper.max(axisA, axisB);
    }

    /**
     * Sums the space axis titles need at a position. Value titles add width plus padding, category
     * titles add height plus padding, and a pair sharing the position adds gapSize - padding. With
     * no title at that position the result is 0.
     */
    final float getTitleSpace(int position) {
        float titleSpace = 0.0F;

        if ((valueAxisTitle != null) && (valueAxisTitle.getTitlePosition() == position)) {
            titleSpace += valueAxisTitle.getWidth() + padding;
        }

        if ((secondaryValueAxisTitle != null) && (secondaryValueAxisTitle.getTitlePosition() == position)) {
            titleSpace += secondaryValueAxisTitle.getWidth() + padding;
        }

        if ((secondaryValueAxisTitle != null) && (valueAxisTitle != null)) {
            if ((valueAxisTitle.getTitlePosition() == position) && (secondaryValueAxisTitle.getTitlePosition() == valueAxisTitle.getTitlePosition())) {
                titleSpace += gapSize - padding;
            }
        }

        if ((categoryAxisTitle != null) && (categoryAxisTitle.getTitlePosition() == position)) {
            titleSpace += categoryAxisTitle.getHeight() + padding;
        }

        if ((secondaryCategoryAxisTitle != null) && (secondaryCategoryAxisTitle.getTitlePosition() == position)) {
            titleSpace += secondaryCategoryAxisTitle.getHeight() + padding;
        }

        if ((categoryAxisTitle != null) && (secondaryCategoryAxisTitle != null)) {
            if ((categoryAxisTitle.getTitlePosition() == position) && (categoryAxisTitle.getTitlePosition() == secondaryCategoryAxisTitle.getTitlePosition())) {
                titleSpace += gapSize - padding;
            }
        }
        return titleSpace;
    }

    /**
     * Works like getTitleSpace but for title frames, with no padding or gap: value frames add
     * their width and category frames their height.
     */
    private float getAxisTitleSpace(int position) {
        float titleSpace = 0.0F;
        if ((valueAxisTitleFrame != null) && (valueAxisTitleFrame.getFramePosition() == position)) {
            titleSpace += valueAxisTitleFrame.getWidth();
        }
        if ((secondaryValueAxisTitleFrame != null) && (secondaryValueAxisTitleFrame.getFramePosition() == position)) {
            titleSpace += secondaryValueAxisTitleFrame.getWidth();
        }
        if ((categoryAxisTitleFrame != null) && (categoryAxisTitleFrame.getFramePosition() == position)) {
            titleSpace += categoryAxisTitleFrame.getHeight();
        }
        if ((secondaryCategoryAxisTitleFrame != null) && (secondaryCategoryAxisTitleFrame.getFramePosition() == position)) {
            titleSpace += secondaryCategoryAxisTitleFrame.getHeight();
        }
        return titleSpace;
    }

    /**
     * Sums the tick label extents of axes docked at a position: width for value axes, height for
     * category axes. Two value axes docked on one side stack, so labels 30 and 25 wide give 55.
     */
    final float getTickSpace(int position) {
        float tickSpace = 0.0F;

        if ((valueAxis != null) && (valueAxis.getDockingPoint() == position)) {
            tickSpace += valueAxis.getTickLabelSize().getWidth();
        }

        if ((secondaryValueAxis != null) && (secondaryValueAxis.getDockingPoint() == position)) {
            tickSpace += secondaryValueAxis.getTickLabelSize().getWidth();
        }

        if ((categoryAxis != null) && (categoryAxis.getDockingPoint() == position)) {
            tickSpace += categoryAxis.getTickLabelSize().getHeight();
        }

        if ((secondaryCategoryAxis != null) && (secondaryCategoryAxis.getDockingPoint() == position)) {
            tickSpace += secondaryCategoryAxis.getTickLabelSize().getHeight();
        }

        return tickSpace;
    }

    /**
     * Size of the band outside the plot at a position: the larger of the axis margin and the sum
     * of titles, tick labels and frames. At position 1 the data table header width is also a
     * floor. Example: margin 12, titles 22, ticks 30 and frames 0 give 52, raised to 60 by a
     * 60-wide header.
     */
    final float getAxisOffset(int position) {
        float axisOffset = MathHelper.max(getAxisMargin(position), getTitleSpace(position) + getTickSpace(position) + getAxisTitleSpace(position));
        if (position == 1) {
            if (this.dataTable != null) {
                axisOffset = MathHelper.max(axisOffset, this.dataTable.getHeaderWidth());
            }
        }

        return axisOffset;
    }

    /**
     * Band size as in getAxisOffset but without titles or frames; layoutSecondaryAxes uses it when
     * the plot area is not autocalculated. Margin 12 and ticks 30 give 30.
     */
    final float getInnerAxisOffset(int position) {
        float axisOffset = MathHelper.max(getAxisMargin(position), getTickSpace(position));
        if (position == 1) {
            if (this.dataTable != null) {
                axisOffset = MathHelper.max(axisOffset, this.dataTable.getHeaderWidth());
            }
        }

        return axisOffset;
    }

    /**
     * Lays the axes out again against the final size. The remaining box uses full offsets for
     * autocalculated plot areas and inner offsets otherwise, then drops the data table height. The
     * axes do not take space from each other here: return values are ignored, value axes get the
     * full args width, and category axes get half or all of the args height.
     */
    private void layoutSecondaryAxes(TextEventArgs args) {
        float remainingWidth = 0.0F;
        float remainingHeight = 0.0F;

        if (ObjectCasts.castTo(this.chartContext.getChartView().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            remainingWidth = args.getWidth() - getAxisOffset(1) - getAxisOffset(2);
            remainingHeight = args.getHeight() - getAxisOffset(0) - getAxisOffset(3);
        } else {
            remainingWidth = args.getWidth() - getInnerAxisOffset(1) - getInnerAxisOffset(2);
            remainingHeight = args.getHeight() - getInnerAxisOffset(0) - getInnerAxisOffset(3);
        }

        if (dataTable != null) {
            remainingHeight -= dataTable.getHeight();
        }

        // This pass runs the non-calculator axes before the ValueAxisScaleCalculator ones, the
        // reverse of layoutAxes. Non-calculator category axes get half the args height, and
        // calculator ones get the whole height.
        if (this.valueAxis != null) {
            if (!ObjectCasts.isInstanceOf(this.valueAxis, ValueAxisScaleCalculator.class)) {
                placeHorizontalAxis(this.valueAxis, valueLabels, args.getWidth(), remainingHeight);
            }
        }

        if (secondaryValueAxis != null) {
            if (!ObjectCasts.isInstanceOf(secondaryValueAxis, ValueAxisScaleCalculator.class)) {
                placeHorizontalAxis(secondaryValueAxis, secondaryValueLabels, args.getWidth(), remainingHeight);
            }
        }

        if (this.categoryAxis != null) {
            if (!ObjectCasts.isInstanceOf(this.categoryAxis, ValueAxisScaleCalculator.class)) {
                placeVerticalAxis(this.categoryAxis, categoryLabels, remainingWidth, args.getHeight() / 2.0F);
            }
        }

        if (secondaryCategoryAxis != null) {
            if (!ObjectCasts.isInstanceOf(secondaryCategoryAxis, ValueAxisScaleCalculator.class)) {
                placeVerticalAxis(secondaryCategoryAxis, secondaryCategoryLabels, remainingWidth, args.getHeight() / 2.0F);
            }
        }

        if (ObjectCasts.isInstanceOf(this.valueAxis, ValueAxisScaleCalculator.class)) {
            placeHorizontalAxis(this.valueAxis, valueLabels, args.getWidth(), remainingHeight);
        }

        if (ObjectCasts.isInstanceOf(secondaryValueAxis, ValueAxisScaleCalculator.class)) {
            placeHorizontalAxis(secondaryValueAxis, secondaryValueLabels, args.getWidth(), remainingHeight);
        }

        if (ObjectCasts.isInstanceOf(this.categoryAxis, ValueAxisScaleCalculator.class)) {
            placeVerticalAxis(this.categoryAxis, categoryLabels, remainingWidth, args.getHeight());
        }

        if (ObjectCasts.isInstanceOf(secondaryCategoryAxis, ValueAxisScaleCalculator.class)) {
            placeVerticalAxis(secondaryCategoryAxis, secondaryCategoryLabels, remainingWidth, args.getHeight());
        }

        // An embedded data table is laid out again after the axes have their final sizes.
        if (dataTable != null && dataTable.isEmbedded()) {
            dataTable.applyLayout(args);
        }
    }

    /**
     * Positions the scatter parts and then each axis with its labels. positionDataLabels,
     * layoutTitles, layoutAxisTitleFrames and positionDataTable read the offsets set here, so
     * onArrange calls this first.
     */
    private void positionTitles(TextEventArgs args) {
        if (scatterGroup != null) {
            if (ObjectCasts.castTo(this.chartContext.getChartView().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
                // Autocalculated plots centre the group in args: a 300 by 300 group in 500 by 400
                // gets offsets 100 and 50. Otherwise the group sits at the origin.
                scatterGroup.setOffsetX(((args.getWidth() / 2.0F) - (scatterGroup.getWidth() / 2.0F)));
                scatterGroup.setOffsetY(((args.getHeight() / 2.0F) - (scatterGroup.getHeight() / 2.0F)));
            } else {
                scatterGroup.setOffsetX(0.0F);
                scatterGroup.setOffsetY(0.0F);
            }
        }

        if ((scatterAxis != null) && (scatterGroup != null)) {
            // Each scatter axis has its right and bottom edges on the group centre, while its
            // labels are centred on that point. With the group at 100, 50, sized 300 by 300, and
            // an axis 20 by 150, the axis lands at 230, 50.
            scatterAxis.setOffsetX((scatterGroup.getOffsetX() + (scatterGroup.getWidth() / 2.0F) - scatterAxis.getWidth()));
            scatterAxis.setOffsetY((scatterGroup.getOffsetY() + (scatterGroup.getHeight() / 2.0F) - scatterAxis.getHeight()));

            scatterLabels.setOffsetX((scatterGroup.getOffsetX() + (scatterGroup.getWidth() / 2.0F) - (scatterLabels.getWidth() / 2.0F)));
            scatterLabels.setOffsetY((scatterGroup.getOffsetY() + (scatterGroup.getHeight() / 2.0F) - (scatterLabels.getHeight() / 2.0F)));
        }

        if ((secondaryScatterAxis != null) && (scatterGroup != null)) {
            secondaryScatterAxis.setOffsetX((scatterGroup.getOffsetX() + (scatterGroup.getWidth() / 2.0F) - secondaryScatterAxis.getWidth()));
            secondaryScatterAxis.setOffsetY((scatterGroup.getOffsetY() + (scatterGroup.getHeight() / 2.0F) - secondaryScatterAxis.getHeight()));

            secondaryScatterLabels.setOffsetX((scatterGroup.getOffsetX() + (scatterGroup.getWidth() / 2.0F) - (secondaryScatterLabels.getWidth() / 2.0F)));
            secondaryScatterLabels.setOffsetY((scatterGroup.getOffsetY() + (scatterGroup.getHeight() / 2.0F) - (secondaryScatterLabels.getHeight() / 2.0F)));
        }

        if (valueAxis != null) {
            layoutPrimaryValueAxisLabels(args);
        }

        if (categoryAxis != null) {
            layoutPrimaryCategoryAxisLabels(args);
        }

        if (secondaryCategoryAxis != null) {
            layoutSecondaryCategoryAxis(args);
        }

        if (secondaryValueAxis != null) {
            layoutSecondaryValueAxis(args);
        }
    }

    /**
     * Places the secondary category axis by docking point. At 0, if the crossing offset equals the
     * cross axis height, the axis sits on the bottom edge above the title space and the labels
     * share its Y. Otherwise the labels follow the crossing line, and the axis sits on that line
     * for tick label position 2. In any other case it sits at the bottom, raised by the height of
     * a non-embedded data table. Docking point 3 mirrors this at the top, and other docking points
     * keep the current Y.
     */
    private void layoutSecondaryCategoryAxis(TextEventArgs args) {
        switch (secondaryCategoryAxis.getDockingPoint()) {
            case 0:
                if (secondaryCategoryAxis.getCrossAxis().getCrossingOffset() == secondaryCategoryAxis.getCrossAxis().getHeight()) {
                    secondaryCategoryAxis.setOffsetY(getHeight() - getTitleSpace(0) - secondaryCategoryAxis.getHeight());
                    secondaryCategoryLabels.setOffsetY(secondaryCategoryAxis.getOffsetY());
                } else {
                    if (secondaryCategoryAxis.getChartAxis().getModel().getTickLabelPosition() == 2) {
                        secondaryCategoryAxis.setOffsetY(getAxisOffset(3) + secondaryCategoryAxis.getCrossAxis().getCrossingOffset());
                    } else {
                        secondaryCategoryAxis.setOffsetY(getHeight() - getTitleSpace(0) - secondaryCategoryAxis.getHeight());
                        if (dataTable != null && !dataTable.isEmbedded()) {
                            secondaryCategoryAxis.setOffsetY(secondaryCategoryAxis.getOffsetY() - dataTable.getHeight());
                        }
                    }

                    secondaryCategoryLabels.setOffsetY(getAxisOffset(3) + secondaryCategoryAxis.getCrossAxis().getCrossingOffset());
                }
                break;
            case 3:
                if (secondaryCategoryAxis.getCrossAxis().getCrossingOffset() == 0.0F) {
                    secondaryCategoryAxis.setOffsetY(getTitleSpace(3));
                    secondaryCategoryLabels.setOffsetY(secondaryCategoryAxis.getOffsetY() + secondaryCategoryAxis.getHeight());
                } else {
                    if (secondaryCategoryAxis.getChartAxis().getModel().getTickLabelPosition() == 2) {
                        secondaryCategoryAxis.setOffsetY(getAxisOffset(3) + secondaryCategoryAxis.getCrossAxis().getCrossingOffset() - secondaryCategoryAxis.getHeight());
                    } else {
                        secondaryCategoryAxis.setOffsetY(getTitleSpace(3));
                    }
                    secondaryCategoryLabels.setOffsetY(getAxisOffset(3) + secondaryCategoryAxis.getCrossAxis().getCrossingOffset());
                }
                break;
        }

        //check if axis occupy lower tick space than declared by offset
        if (getAxisOffset(1) > getAxisMargin(1)) {
            // Axis and labels share one X, taken from the band or margin at position 1, whichever
            // the test picks.
            secondaryCategoryAxis.setOffsetX(getAxisOffset(1));
            secondaryCategoryLabels.setOffsetX(getAxisOffset(1));
        } else {
            secondaryCategoryAxis.setOffsetX(getAxisMargin(1));
            secondaryCategoryLabels.setOffsetX(getAxisMargin(1));
        }
    }

    private void layoutSecondaryValueAxis(TextEventArgs args) {
        // A type 77 first series pins the secondary value axis to the far edge, and its labels
        // share the axis X. An empty seriesList skips this check.
        if (this.secondaryValueAxis.seriesList.size() > 0 && this.secondaryValueAxis.seriesList.get_Item(0).getSeries().getType() == 77) {
            this.secondaryValueAxis.setOffsetX(getWidth() - getTitleSpace(2) - getAxisTitleSpace(2) - this.secondaryValueAxis.getWidth());
            this.secondaryValueLabels.setOffsetX(this.secondaryValueAxis.getOffsetX());
            return;
        }

        // For other series types, placement follows the docking point. At 1, a zero crossing
        // offset puts the axis right after the title and frame space, with labels against its
        // right edge. At 2, a crossing offset equal to the cross axis width puts the axis at the
        // far edge, with labels at the same X. In the other cases the labels follow the crossing
        // line, and the axis meets that line for tick label position 2 or sits at the title space.
        switch (this.secondaryValueAxis.getDockingPoint()) {
            case 1:
                if (this.secondaryValueAxis.getCrossAxis().getCrossingOffset() == 0.0F) {
                    this.secondaryValueAxis.setOffsetX(getTitleSpace(1) + getAxisTitleSpace(1));
                    this.secondaryValueLabels.setOffsetX(this.secondaryValueAxis.getOffsetX() + this.secondaryValueAxis.getWidth());
                } else {
                    if (this.secondaryValueAxis.getChartAxis().getModel().getTickLabelPosition() == 2) {
                        this.secondaryValueAxis.setOffsetX(getAxisOffset(1) + this.secondaryValueAxis.getCrossAxis().getCrossingOffset() - this.secondaryValueAxis.getWidth());
                    } else {
                        this.secondaryValueAxis.setOffsetX(getTitleSpace(1));
                    }
                    this.secondaryValueLabels.setOffsetX(getAxisOffset(1) + this.secondaryValueAxis.getCrossAxis().getCrossingOffset());
                }
                break;
            case 2:
                if (this.secondaryValueAxis.getCrossAxis().getCrossingOffset() == this.secondaryValueAxis.getCrossAxis().getWidth()) {
                    this.secondaryValueAxis.setOffsetX(getWidth() - getTitleSpace(2) - getAxisTitleSpace(2) - this.secondaryValueAxis.getWidth());
                    this.secondaryValueLabels.setOffsetX(this.secondaryValueAxis.getOffsetX());
                } else {
                    if (this.secondaryValueAxis.getChartAxis().getModel().getTickLabelPosition() == 2) {
                        this.secondaryValueAxis.setOffsetX(getAxisOffset(1) + this.secondaryValueAxis.getCrossAxis().getCrossingOffset());
                    } else {
                        this.secondaryValueAxis.setOffsetX(getWidth() - getTitleSpace(2) - this.secondaryValueAxis.getWidth());
                    }

                    this.secondaryValueLabels.setOffsetX(getAxisOffset(1) + this.secondaryValueAxis.getCrossAxis().getCrossingOffset());
                }
                break;
        }

        //check if axis occupy lower tick space than declared by offset
        if (getAxisOffset(3) > getAxisMargin(3)) {
            // Axis and labels share one Y, taken from the band or margin at position 3, whichever
            // the test picks.
            this.secondaryValueAxis.setOffsetY(getAxisOffset(3));
            this.secondaryValueLabels.setOffsetY(getAxisOffset(3));
        } else {
            this.secondaryValueAxis.setOffsetY(getAxisMargin(3));
            this.secondaryValueLabels.setOffsetY(getAxisMargin(3));
        }
    }

    /**
     * The primary category axis always puts its labels on the crossing line, which is band 3 plus
     * the cross axis crossing offset: band 20 and offset 150 put them at 170. At docking point 0
     * the axis sits on that line for tick label position 2, and otherwise at the top of the band
     * at position 0. At 3 it ends on the line or ends at band 3.
     */
    private void layoutPrimaryCategoryAxisLabels(TextEventArgs args) {
        switch (categoryAxis.getDockingPoint()) {
            case 0:
                if (categoryAxis.getChartAxis().getModel().getTickLabelPosition() == 2) {
                    categoryAxis.setOffsetY(getAxisOffset(3) + categoryAxis.getCrossAxis().getCrossingOffset());
                } else {
                    categoryAxis.setOffsetY(getHeight() - getAxisOffset(0));
                }

                categoryLabels.setOffsetY(getAxisOffset(3) + categoryAxis.getCrossAxis().getCrossingOffset());

                break;
            case 3:
                if (categoryAxis.getChartAxis().getModel().getTickLabelPosition() == 2) {
                    categoryAxis.setOffsetY(getAxisOffset(3) + categoryAxis.getCrossAxis().getCrossingOffset() - categoryAxis.getHeight());
                } else {
                    categoryAxis.setOffsetY(getAxisOffset(3) - categoryAxis.getHeight());
                }

                categoryLabels.setOffsetY(getAxisOffset(3) + categoryAxis.getCrossAxis().getCrossingOffset());
                break;
        }

        //check if axis occupy lower tick space than declared by offset
        if (getAxisOffset(1) > getAxisMargin(1)) {
            categoryAxis.setOffsetX(getAxisOffset(1));
            categoryLabels.setOffsetX(getAxisOffset(1));
        } else {
            categoryAxis.setOffsetX(getAxisMargin(1));
            categoryLabels.setOffsetX(getAxisMargin(1));
        }
    }

    /**
     * A missing cross axis counts as crossing offset 0 and width 0, so the axis stays against the
     * band at position 1. Labels always sit on the crossing line. At docking point 1 the axis ends
     * there or at the band edge; at 2 it starts there or after the cross axis width. Example: band
     * 50, cross axis 400 wide, axis 30 wide and a tick label position other than 2 give X 20 at
     * docking 1 and X 450 at docking 2.
     */
    private void layoutPrimaryValueAxisLabels(TextEventArgs args) {
        float axisYPosition = (valueAxis.getCrossAxis() == null) ? 0.0F : valueAxis.getCrossAxis().getCrossingOffset();
        float axisHeight = (valueAxis.getCrossAxis() == null) ? 0.0F : (valueAxis.getCrossAxis().getWidth());

        switch (valueAxis.getDockingPoint()) {
            case 1:
                if (valueAxis.getChartAxis().getModel().getTickLabelPosition() == 2) {
                    valueAxis.setOffsetX(getAxisOffset(1) + axisYPosition - valueAxis.getWidth());
                } else {
                    valueAxis.setOffsetX(getAxisOffset(1) - valueAxis.getWidth());
                }

                valueLabels.setOffsetX(getAxisOffset(1) + axisYPosition);

                break;

            case 2:
                if (valueAxis.getChartAxis().getModel().getTickLabelPosition() == 2) {
                    valueAxis.setOffsetX(getAxisOffset(1) + axisYPosition);
                } else {
                    valueAxis.setOffsetX(getAxisOffset(1) + axisHeight);
                }

                valueLabels.setOffsetX(getAxisOffset(1) + axisYPosition);

                break;
        }

        if (getAxisOffset(3) > getAxisMargin(3)) {
            valueAxis.setOffsetY(getAxisOffset(3));
            valueLabels.setOffsetY(getAxisOffset(3));
        } else {
            valueAxis.setOffsetY(getAxisMargin(3));
            valueLabels.setOffsetY(getAxisMargin(3));
        }
    }

    /**
     * Positions every child. For autocalculated plots and target type 1, the titles, frames and
     * data table use the rect from reserveTitleSpace, while positionTitles and positionDataLabels
     * still use the original args. Axes go first because titles, frames, the data table and grid
     * lines read their offsets. Every child is then marked dirty.
     */
    @Override
    protected void onArrange(TextEventArgs args) {
        SizedRect rect = ((SizedRect) args);

        if (ObjectCasts.castTo(this.chartContext.getChartView().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()
                || this.chartContext.getChartView().getChart().getPlotArea().getLayoutTargetType() == 1) {
            rect = this.reserveTitleSpace(((SizedRect) (args)));
        }

        positionTitles(args);
        this.layoutTitles(rect);
        this.layoutAxisTitleFrames(rect);
        this.positionDataTable(rect);
        this.positionDataLabels(args);

        ShapeTreeNode[] children = getChildrenArray();

        for (ShapeTreeNode node : children) {
            node.markDirty();
        }
    }

    /**
     * Places the table just below the axis it follows: the category axis when the first series is
     * in type group 4, otherwise the value axis. That axis is read without a null test, so it must
     * exist whenever the table does.
     */
    private void positionDataTable(SizedRect rect) {
        if (this.dataTable == null) return;
        boolean isBarChart = ChartTypeCharacterizer.getTypeGroup(((ChartSeries) this.chartContext.getChartView().getAllSeries().get_Item(0)).getSeries().getType()) == 4;

        if (isBarChart) {
            dataTable.setOffsetY(this.categoryAxis.getOffsetY() + this.categoryAxis.getHeight());
        } else {
            dataTable.setOffsetY(this.valueAxis.getOffsetY() + this.valueAxis.getHeight());
        }

        float axisOffset = getAxisOffset(1);
        // Outside group 4, the table shifts right so its header ends at band 1: band 70 and header
        // 50 give X 20. A header as wide as the band or wider leaves X unchanged.
        if (axisOffset > dataTable.getHeaderWidth() && !isBarChart) {
            dataTable.setOffsetX(axisOffset - dataTable.getHeaderWidth());
        }

        // An embedded table moves up by the tick label height of a secondary category axis docked
        // at 0.
        if (dataTable.isEmbedded() && secondaryCategoryAxis != null) {
            if (secondaryCategoryAxis.getDockingPoint() == 0) {
                dataTable.setOffsetY(dataTable.getOffsetY() - secondaryCategoryAxis.getTickLabelSize().getHeight());
            }
        }
    }

    /**
     * The four axis grid line nodes share one origin, set by the bands at positions 1 and 3.
     * Scatter nodes are centred on the scatter group. scatterGroup is always set when they exist,
     * because createAxes makes scatter axes only in type group 3, after ensuring the group.
     */
    private void positionDataLabels(TextEventArgs args) {
        float x = MathHelper.max(getAxisMargin(1), getAxisOffset(1));
        float y = MathHelper.max(getAxisMargin(3), getAxisOffset(3));

        if (valueDataLabels != null) {
            valueDataLabels.setOffsetX(x);
            valueDataLabels.setOffsetY(y);
        }

        if (categoryDataLabels != null) {
            categoryDataLabels.setOffsetX(x);
            categoryDataLabels.setOffsetY(y);
        }

        if (secondaryCategoryDataLabels != null) {
            secondaryCategoryDataLabels.setOffsetX(x);
            secondaryCategoryDataLabels.setOffsetY(y);
        }

        if (secondaryValueDataLabels != null) {
            secondaryValueDataLabels.setOffsetX(x);
            secondaryValueDataLabels.setOffsetY(y);
        }

        if (scatterDataLabels != null) {
            scatterDataLabels.setOffsetX(scatterGroup.getOffsetX() + scatterGroup.getWidth() / 2.0F - scatterDataLabels.getWidth() / 2.0F);
            scatterDataLabels.setOffsetY(scatterGroup.getOffsetY() + scatterGroup.getHeight() / 2.0F - scatterDataLabels.getHeight() / 2.0F);
        }

        if (secondaryScatterDataLabels != null) {
            secondaryScatterDataLabels.setOffsetX(scatterGroup.getOffsetX() + scatterGroup.getWidth() / 2.0F - secondaryScatterDataLabels.getWidth() / 2.0F);
            secondaryScatterDataLabels.setOffsetY(scatterGroup.getOffsetY() + scatterGroup.getHeight() / 2.0F - secondaryScatterDataLabels.getHeight() / 2.0F);
        }
    }

    /**
     * Lays out each axis title against the full args box; getTitleSpace then reads the resulting
     * sizes.
     */
    private void setPlotAreaBounds(TextEventArgs args) {
        float width = args.getWidth();
        float height = args.getHeight();
        if (categoryAxisTitle != null) {
            categoryAxisTitle.applyLayout(new TextEventArgs(width, height));
        }

        if (valueAxisTitle != null) {
            valueAxisTitle.applyLayout(new TextEventArgs(width, height));
        }

        if (secondaryValueAxisTitle != null) {
            secondaryValueAxisTitle.applyLayout(new TextEventArgs(width, height));
        }

        if (secondaryCategoryAxisTitle != null) {
            secondaryCategoryAxisTitle.applyLayout(new TextEventArgs(width, height));
        }

    }

    /**
     * Passes args straight to each title frame; getAxisTitleSpace reads their resulting sizes.
     */
    private void setAxisTitleBounds(TextEventArgs args) {
        if (categoryAxisTitleFrame != null) {
            categoryAxisTitleFrame.applyLayout(args);
        }

        if (valueAxisTitleFrame != null) {
            valueAxisTitleFrame.applyLayout(args);
        }

        if (secondaryValueAxisTitleFrame != null) {
            secondaryValueAxisTitleFrame.applyLayout(args);
        }

        if (secondaryCategoryAxisTitleFrame != null) {
            secondaryCategoryAxisTitleFrame.applyLayout(args);
        }
    }

    /**
     * Gives each axis title a default place, then lets layoutTitle move it when the title model
     * has a layout. Category titles are centred horizontally on their axis. The primary one sits
     * in the band at position 3 when its axis position is 3, otherwise at the top of the band at
     * 0; the secondary one goes to Y 0 or the bottom edge. Value titles are centred vertically on
     * their axis. At axis position 1 the primary title ends at the band edge and the secondary
     * starts at X 0; otherwise both end at the right edge.
     */
    private void layoutTitles(SizedRect rect) {
        if (categoryAxisTitle != null) {
            if (categoryAxis.getAxisPosition() == 3) {
                categoryAxisTitle.setOffsetY(getTitleSpace(3) - categoryAxisTitle.getHeight());
            } else {
                categoryAxisTitle.setOffsetY(getHeight() - getTitleSpace(0));
            }

            // Centring example: an axis at X 60 and 300 wide with a 100-wide title gives 60 + 150
            // - 50 = 160.
            categoryAxisTitle.setOffsetX(categoryAxis.getOffsetX() + (categoryAxis.getWidth() / 2.0F) - (categoryAxisTitle.getWidth() / 2.0F));

            layoutTitle(categoryAxis.getChartAxis().getModel().getTitle(), categoryAxisTitle, rect);
        }

        if (secondaryCategoryAxisTitle != null) {
            if (secondaryCategoryAxis.getAxisPosition() == 3) {
                secondaryCategoryAxisTitle.setOffsetY(0.0F);
            } else {
                secondaryCategoryAxisTitle.setOffsetY(getHeight() - secondaryCategoryAxisTitle.getHeight());
            }

            secondaryCategoryAxisTitle.setOffsetX(secondaryCategoryAxis.getOffsetX() + (secondaryCategoryAxis.getWidth() / 2.0F) - (secondaryCategoryAxisTitle.getWidth() / 2.0F));

            layoutTitle(secondaryCategoryAxis.getChartAxis().getModel().getTitle(), secondaryCategoryAxisTitle, rect);
        }


        if (valueAxisTitle != null) {
            if (valueAxis.getAxisPosition() == 1) {
                valueAxisTitle.setOffsetX(getTitleSpace(1) - valueAxisTitle.getWidth());
            } else {
                valueAxisTitle.setOffsetX(getWidth() - valueAxisTitle.getWidth());
            }

            valueAxisTitle.setOffsetY(valueAxis.getOffsetY() + (valueAxis.getHeight() / 2.0F) - (valueAxisTitle.getHeight() / 2.0F));

            layoutTitle(valueAxis.getChartAxis().getModel().getTitle(), valueAxisTitle, rect);
        }

        if (secondaryValueAxisTitle != null) {
            if (secondaryValueAxis.getAxisPosition() == 1) {
                secondaryValueAxisTitle.setOffsetX(0.0F);
            } else {
                secondaryValueAxisTitle.setOffsetX(getWidth() - secondaryValueAxisTitle.getWidth());
            }

            secondaryValueAxisTitle.setOffsetY(secondaryValueAxis.getOffsetY() + (secondaryValueAxis.getHeight() / 2.0F) - (secondaryValueAxisTitle.getHeight() / 2.0F));

            layoutTitle(secondaryValueAxis.getChartAxis().getModel().getTitle(), secondaryValueAxisTitle, rect);
        }
    }

    /**
     * Asks calculateLayout for the element's position, starting from a NaN point. If either
     * coordinate is still NaN, the default offsets set by the caller stay. A found position
     * becomes an offset relative to this node. For autocalculated plots it is measured from rect's
     * X and Y; otherwise from the plot area rect's corner less the bands at positions 1 and 3.
     */
    private void layoutTitle(ILayoutable titleElement, ShapeTreeNode titleShape, SizedRect rect) {
        PointF2 point = new PointF2(Float.NaN, Float.NaN);
        SizeF2 size = new SizeF2();
        PointF2[] pointArray = new PointF2[]{point};
        SizeF2[] sizeArray = new SizeF2[]{size};

        this.chartContext.calculateLayout(titleElement, pointArray, sizeArray);

        pointArray[0].copyTo(point);
        sizeArray[0].copyTo(size);

        if (FloatHelper.isNaN(point.getX()) || FloatHelper.isNaN(point.getY())) {
            return;
        }

        if (ObjectCasts.castTo(this.chartContext.getChartView().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            titleShape.setOffsetX((point.getX() - rect.getX()));
            titleShape.setOffsetY((point.getY() - rect.getY()));
        } else {
            // Example: plot area X 120 and band 50 give origin 70, so a point at X 90 yields
            // offset 20.
            SizedRect plotAreaRect = this.chartContext.calculatePlotAreaRect(rect);
            float originX = plotAreaRect.getX() - getAxisOffset(1);
            float originY = plotAreaRect.getY() - getAxisOffset(3);

            titleShape.setOffsetX((point.getX() - originX));
            titleShape.setOffsetY((point.getY() - originY));
        }
    }

    /**
     * Puts each frame beside its axis. Value frames share the axis Y and sit left of the axis at
     * docking point 1, right of it otherwise. Category frames end at the axis's right end and sit
     * above it at docking point 3, below it otherwise. layoutTitle can then move each frame to its
     * model layout.
     */
    private void layoutAxisTitleFrames(SizedRect rect) {
        if (valueAxisTitleFrame != null) {
            valueAxisTitleFrame.setOffsetY(valueAxis.getOffsetY());

            if (valueAxis.getDockingPoint() == 1) {
                valueAxisTitleFrame.setOffsetX((valueAxis.getOffsetX() - valueAxisTitleFrame.getWidth()));
            } else {
                valueAxisTitleFrame.setOffsetX(valueAxis.getOffsetX() + valueAxis.getWidth());
            }

            layoutTitle(valueAxis.getChartAxis().getModel().getFrameElement(), valueAxisTitleFrame, rect);
        }

        if (secondaryValueAxisTitleFrame != null) {
            secondaryValueAxisTitleFrame.setOffsetY(secondaryValueAxis.getOffsetY());

            if (secondaryValueAxis.getDockingPoint() == 1) {
                secondaryValueAxisTitleFrame.setOffsetX((secondaryValueAxis.getOffsetX() - secondaryValueAxisTitleFrame.getWidth()));
            } else {
                secondaryValueAxisTitleFrame.setOffsetX((secondaryValueAxis.getOffsetX() + secondaryValueAxis.getWidth()));
            }

            layoutTitle(secondaryValueAxis.getChartAxis().getModel().getFrameElement(), secondaryValueAxisTitleFrame, rect);
        }

        if (categoryAxisTitleFrame != null) {
            categoryAxisTitleFrame.setOffsetX((categoryAxis.getOffsetX() + categoryAxis.getWidth() - categoryAxisTitleFrame.getWidth()));

            if (categoryAxis.getDockingPoint() == 3) {
                categoryAxisTitleFrame.setOffsetY((categoryAxis.getOffsetY() - categoryAxisTitleFrame.getHeight()));
            } else {
                categoryAxisTitleFrame.setOffsetY((categoryAxis.getOffsetY() + categoryAxis.getHeight()));
            }

            layoutTitle(categoryAxis.getChartAxis().getModel().getFrameElement(), categoryAxisTitleFrame, rect);
        }

        if (secondaryCategoryAxisTitleFrame != null && secondaryCategoryAxis != null) {
            secondaryCategoryAxisTitleFrame.setOffsetX((secondaryCategoryAxis.getOffsetX() + secondaryCategoryAxis.getWidth() - secondaryCategoryAxisTitleFrame.getWidth()));

            if (secondaryCategoryAxis.getDockingPoint() == 3) {
                secondaryCategoryAxisTitleFrame.setOffsetY((secondaryCategoryAxis.getOffsetY() - secondaryCategoryAxisTitleFrame.getHeight()));
            } else {
                secondaryCategoryAxisTitleFrame.setOffsetY((secondaryCategoryAxis.getOffsetY() + secondaryCategoryAxis.getHeight()));
            }

            layoutTitle(secondaryCategoryAxis.getChartAxis().getModel().getFrameElement(), secondaryCategoryAxisTitleFrame, rect);
        }
    }

    /**
     * f picks between two pairs of layout classes, and isLogarithmic picks within the pair. Every
     * call that builds a value or scatter axis passes true; the category axes of type groups 4 and
     * 5 pass false.
     */
    private AxisBase createValueAxis(ChartAxis axis, boolean f) {
        if (f) {
            if (axis.getModel().isLogarithmic()) {
                return new ColumnValueAxis(axis);
            } else {
                return new AxisScaleLayout(axis);
            }
        } else {
            if (axis.getModel().isLogarithmic()) {
                return new LogCategoryAxisLayout(axis);
            } else {
                return new CategoryAxisLayout(axis);
            }
        }
    }

    /**
     * f picks between two pairs of layout classes, and category axis type 1 picks within the pair.
     * True is passed for the value axes of groups 1 and 4; false for the category axes of groups
     * 2, 7 and 8.
     */
    private AxisBase createCategoryAxis(ChartAxis axis, boolean f) {
        if (f) {
            if (axis.getModel().getCategoryAxisType() == 1) {
                return new ChartAxisLayout(axis);
            } else {
                return new BarSeriesLayout(axis);
            }
        } else {
            if (axis.getModel().getCategoryAxisType() == 1) {
                return new AxisLabelLayout4(axis);
            } else {
                return new AxisLabelLayout(axis);
            }
        }
    }

    /**
     * Reads the first series, so at least one series is required, and type 80 creates no grid line
     * nodes at all. Otherwise each existing axis gets one node, added as a child right away.
     */
    private void createDataLabels() {
        if (((ChartSeries) this.chartContext.getChartView().getAllSeries().get_Item(0)).getSeries().getType() == 80) return;

        if (valueAxis != null) {
            valueDataLabels = new ChartGridLines(valueAxis);
            addChild(valueDataLabels);
        }

        if (this.secondaryValueAxis != null) {
            this.secondaryValueDataLabels = new ChartGridLines(this.secondaryValueAxis);
            this.addChild(this.secondaryValueDataLabels);
        }

        if (categoryAxis != null) {
            categoryDataLabels = new ChartGridLines(categoryAxis);
            addChild(categoryDataLabels);
        }

        if (secondaryCategoryAxis != null) {
            secondaryCategoryDataLabels = new ChartGridLines(secondaryCategoryAxis);
            addChild(secondaryCategoryDataLabels);
        }

        if (this.scatterAxis != null) {
            this.scatterDataLabels = new ChartGridLines(this.scatterAxis);
            this.addChild(this.scatterDataLabels);
        }

        if (this.secondaryScatterAxis != null) {
            this.secondaryScatterDataLabels = new ChartGridLines(this.secondaryScatterAxis);
            this.addChild(this.secondaryScatterDataLabels);
        }
    }

    /**
     * Builds the axes from the type group of each series. A field is filled by the first series
     * that needs it and reused by later ones, so a chart mixing groups can end up with axes from
     * several groups. Groups not listed in the switch create nothing but can still join existing
     * axes' series lists below.
     */
    private void createAxes(ChartView chartView) {
        Iterator iterator = chartView.getAllSeries().iterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries series = (ChartSeries) iterator.next();
                switch (ChartTypeCharacterizer.getTypeGroup(series.getSeries().getType())) {
                    // Group 1 builds only the primary valueAxis, using createCategoryAxis;
                    // categoryAxis stays null unless another series creates it.
                    case 1:
                        if (valueAxis == null) {
                            valueAxis = createCategoryAxis(chartView.getPrimaryAxis(), true);
                            valueLabels = new TickLabelLayout(valueAxis);
                        }

                        break;
                    case 2:
                        // Group 2 builds a category and value axis pair, using the secondary
                        // models when the series plots on the second axis.
                        if (series.getSeries().getPlotOnSecondAxis()) {
                            if (secondaryCategoryAxis == null) {
                                secondaryCategoryAxis = createCategoryAxis(chartView.getSecondaryAxis(), false);
                                secondaryCategoryLabels = new TickLabelLayout(secondaryCategoryAxis);
                            }

                            if (secondaryValueAxis == null) {
                                secondaryValueAxis = createValueAxis(chartView.getSecondaryValueAxis(), true);
                                secondaryValueLabels = new TickLabelLayout(secondaryValueAxis);
                            }

                        } else {
                            if (categoryAxis == null) {
                                categoryAxis = createCategoryAxis(chartView.getPrimaryAxis(), false);
                                categoryLabels = new TickLabelLayout(categoryAxis);
                            }

                            if (valueAxis == null) {
                                valueAxis = createValueAxis(chartView.getPrimaryValueAxis(), true);
                                valueLabels = new TickLabelLayout(valueAxis);
                            }
                        }
                        break;
                    case 3:
                        // Group 3 shares one scatter group, created once from the primary axis.
                        // The series joins the group and the scatter axis of its side, regardless
                        // of the point check below.
                        if (scatterGroup == null) {
                            scatterGroup = new ScatterLayout(chartView.getPrimaryAxis());
                        }

                        if (series.getSeries().getPlotOnSecondAxis()) {
                            if (secondaryScatterAxis == null) {
                                secondaryScatterAxis = createValueAxis(chartView.getSecondaryValueAxis(), true);
                                secondaryScatterLabels = new RadialLayout(secondaryScatterAxis);
                            }

                            secondaryScatterAxis.seriesList.addItem(series);
                        } else {
                            if (scatterAxis == null) {
                                scatterAxis = createValueAxis(chartView.getPrimaryValueAxis(), true);
                                scatterLabels = new RadialLayout(scatterAxis);
                            }

                            scatterAxis.seriesList.addItem(series);
                        }

                        scatterGroup.seriesList.addItem(series);
                        break;
                    case 4:
                        // Group 4 swaps the builders. Category fields come from createValueAxis
                        // with f false over the value axis models; value fields come from
                        // createCategoryAxis with f true.
                        if (series.getSeries().getPlotOnSecondAxis()) {
                            if (secondaryCategoryAxis == null) {
                                secondaryCategoryAxis = createValueAxis(chartView.getSecondaryValueAxis(), false);
                                secondaryCategoryLabels = new TickLabelLayout(secondaryCategoryAxis);
                            }

                            if (secondaryValueAxis == null) {
                                secondaryValueAxis = createCategoryAxis(chartView.getSecondaryAxis(), true);
                                secondaryValueLabels = new TickLabelLayout(secondaryValueAxis);
                            }

                        } else {
                            if (categoryAxis == null) {
                                categoryAxis = createValueAxis(chartView.getPrimaryValueAxis(), false);
                                categoryLabels = new TickLabelLayout(categoryAxis);
                            }

                            if (valueAxis == null) {
                                valueAxis = createCategoryAxis(chartView.getPrimaryAxis(), true);
                                valueLabels = new TickLabelLayout(valueAxis);
                            }
                        }
                        break;
                    case 5:
                        // Group 5 builds both fields with createValueAxis, the category one with f
                        // false over the category axis model.
                        if (series.getSeries().getPlotOnSecondAxis()) {
                            if (secondaryCategoryAxis == null) {
                                secondaryCategoryAxis = createValueAxis(chartView.getSecondaryAxis(), false);
                                secondaryCategoryLabels = new TickLabelLayout(secondaryCategoryAxis);
                            }

                            if (secondaryValueAxis == null) {
                                secondaryValueAxis = createValueAxis(chartView.getSecondaryValueAxis(), true);
                                secondaryValueLabels = new TickLabelLayout(secondaryValueAxis);
                            }

                        } else {
                            if (categoryAxis == null) {
                                categoryAxis = createValueAxis(chartView.getPrimaryAxis(), false);
                                categoryLabels = new TickLabelLayout(categoryAxis);
                            }

                            if (valueAxis == null) {
                                valueAxis = createValueAxis(chartView.getPrimaryValueAxis(), true);
                                valueLabels = new TickLabelLayout(valueAxis);
                            }
                        }

                        break;
                    case 7:
                        // Group 7 ignores the second-axis flag, and needsCategoryLayout on the
                        // first series type picks CategoryLayout for the category axis.
                        if (categoryAxis == null) {
                            if (ChartTypeCharacterizer.needsCategoryLayout(((ChartSeries) chartView.getAllSeries().get_Item(0)).getSeries().getType())) {
                                categoryAxis = new CategoryLayout(chartView.getPrimaryAxis());
                            } else {
                                categoryAxis = createCategoryAxis(chartView.getPrimaryAxis(), false);
                            }

                            categoryLabels = new TickLabelLayout(categoryAxis);
                        }

                        if (valueAxis == null) {
                            valueAxis = createValueAxis(chartView.getPrimaryValueAxis(), true);
                            valueLabels = new TickLabelLayout(valueAxis);
                        }
                        break;
                    case 8:
                        // Group 8 pairs the primary category axis with the secondary value axis.
                        if (categoryAxis == null) {
                            categoryAxis = new CategoryLayout(chartView.getPrimaryAxis());
                            categoryAxis = createCategoryAxis(chartView.getPrimaryAxis(), false);
                            categoryLabels = new TickLabelLayout(categoryAxis);
                        }

                        if (secondaryValueAxis == null) {
                            secondaryValueAxis = createValueAxis(chartView.getSecondaryValueAxis(), true);
                            secondaryValueLabels = new TickLabelLayout(secondaryValueAxis);
                        }
                }

                // Only series with points or a non-empty value list join the category and value
                // axes' series lists. Type 77 series join the primary category and secondary value
                // axes, which are crossed below. All other series join the pair of their own side.
                if ((series.getPoints().size() > 0) || ((series.getSeries().getValues() != null) && (series.getSeries().getValues().getCount() > 0))) {
                    if (series.getSeries().getType() == 77) {
                        if (categoryAxis != null) {
                            categoryAxis.seriesList.addItem(series);
                        }

                        if (secondaryValueAxis != null) {
                            secondaryValueAxis.seriesList.addItem(series);
                        }

                    } else {
                        if (series.getSeries().getPlotOnSecondAxis()) {
                            if (secondaryCategoryAxis != null) {
                                secondaryCategoryAxis.seriesList.addItem(series);
                            }

                            if (secondaryValueAxis != null) {
                                secondaryValueAxis.seriesList.addItem(series);
                            }

                        } else {
                            if (categoryAxis != null) {
                                categoryAxis.seriesList.addItem(series);
                            }

                            if (valueAxis != null) {
                                valueAxis.seriesList.addItem(series);
                            }
                        }
                    }
                }
            }
        } finally {
            // Whether or not the loop throws, the iterator is disposed when it implements
            // IDisposable.
            if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Adds each axis and its labels as children and links it to its cross axis. The primary
        // category and value axes cross each other, and so do the secondary pair. A missing
        // partner leaves a null cross axis.
        if (categoryAxis != null) {
            addChild(categoryAxis);
            addChild(categoryLabels);
            categoryAxis.setCrossAxis(valueAxis);
        }

        if (valueAxis != null) {
            addChild(valueAxis);
            addChild(valueLabels);
            valueAxis.setCrossAxis(categoryAxis);
        }

        if (secondaryCategoryAxis != null) {
            addChild(secondaryCategoryAxis);
            addChild(secondaryCategoryLabels);
            secondaryCategoryAxis.setCrossAxis(secondaryValueAxis);
        }

        if (secondaryValueAxis != null) {
            addChild(secondaryValueAxis);
            addChild(secondaryValueLabels);
            secondaryValueAxis.setCrossAxis(secondaryCategoryAxis);

            // When the first series on the secondary value axis is type 77, that axis crosses the
            // primary category axis instead, matching where such series were listed above.
            if (secondaryValueAxis.seriesList.size() > 0) {
                if (secondaryValueAxis.seriesList.get_Item(0).getSeries().getType() == 77) {
                    secondaryValueAxis.setCrossAxis(categoryAxis);
                }
            }
        }

        // Scatter axes cross the shared scatter group rather than each other.
        if (scatterGroup != null) {
            addChild(scatterGroup);
        }

        if (scatterAxis != null) {
            addChild(scatterAxis);
            addChild(scatterLabels);
            scatterAxis.setCrossAxis(scatterGroup);
        }

        if (secondaryScatterAxis != null) {
            addChild(secondaryScatterAxis);
            addChild(secondaryScatterLabels);
            secondaryScatterAxis.setCrossAxis(scatterGroup);
        }
    }

    /**
     * Runs after the axes exist. It builds the frames, then adds them as children in a fixed
     * order: category, value, secondary category, secondary value.
     */
    private void createAxisTitleFrames() {
        if (categoryAxis != null) {
            if (categoryAxis.hasLabelFrame()) {
                if (categoryAxis.getChartAxis().getModel().getFrameElement().isEnabled()) {
                    categoryAxisTitleFrame = new AxisTitleLayout(categoryAxis.getChartAxis());
                }
            }
        }

        if (valueAxis != null) {
            if (valueAxis.hasLabelFrame()) {
                if (valueAxis.getChartAxis().getModel().getFrameElement().isEnabled()) {
                    valueAxisTitleFrame = new AxisTitleLayout(valueAxis.getChartAxis());
                }
            }
        }

        if (secondaryCategoryAxis != null) {
            if (secondaryCategoryAxis.hasLabelFrame()) {
                if (secondaryCategoryAxis.getChartAxis().getModel().getFrameElement().isEnabled()) {
                    secondaryCategoryAxisTitleFrame = new AxisTitleLayout(secondaryCategoryAxis.getChartAxis());
                }
            }
        }

        if (secondaryValueAxis != null) {
            if (secondaryValueAxis.hasLabelFrame()) {
                if (secondaryValueAxis.getChartAxis().getModel().getFrameElement().isEnabled()) {
                    secondaryValueAxisTitleFrame = new AxisTitleLayout(secondaryValueAxis.getChartAxis());
                }
            }
        }

        if (categoryAxisTitleFrame != null) {
            addChild(categoryAxisTitleFrame);
        }

        if (valueAxisTitleFrame != null) {
            addChild(valueAxisTitleFrame);
        }

        if (secondaryCategoryAxisTitleFrame != null) {
            addChild(secondaryCategoryAxisTitleFrame);
        }

        if (secondaryValueAxisTitleFrame != null) {
            addChild(secondaryValueAxisTitleFrame);
        }
    }

    /**
     * Creates a title for each existing axis whose model has one, then adds them as children in
     * the same fixed order as the frames.
     */
    private void createChartTitles() {
        if (this.categoryAxis != null) {
            if (this.categoryAxis.getChartAxis().getModel().hasTitle()) {
                this.categoryAxisTitle = new ChartTitleShapeWriter(this.categoryAxis.getChartAxis());
            }
        }

        if (this.valueAxis != null) {
            if (this.valueAxis.getChartAxis().getModel().hasTitle()) {
                this.valueAxisTitle = new ChartTitleShapeWriter(this.valueAxis.getChartAxis());
            }
        }

        if (this.secondaryCategoryAxis != null) {
            if (this.secondaryCategoryAxis.getChartAxis().getModel().hasTitle()) {
                this.secondaryCategoryAxisTitle = new ChartTitleShapeWriter(this.secondaryCategoryAxis.getChartAxis());
            }
        }

        if (this.secondaryValueAxis != null) {
            if (this.secondaryValueAxis.getChartAxis().getModel().hasTitle()) {
                this.secondaryValueAxisTitle = new ChartTitleShapeWriter(this.secondaryValueAxis.getChartAxis());
            }
        }

        if (this.categoryAxisTitle != null) this.addChild(this.categoryAxisTitle);
        if (this.valueAxisTitle != null) this.addChild(this.valueAxisTitle);
        if (this.secondaryCategoryAxisTitle != null) this.addChild(this.secondaryCategoryAxisTitle);
        if (this.secondaryValueAxisTitle != null) this.addChild(this.secondaryValueAxisTitle);
    }
}
