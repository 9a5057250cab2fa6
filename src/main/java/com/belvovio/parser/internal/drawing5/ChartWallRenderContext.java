package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

/**
 * Geometry and drawing helpers for a chart wall or floor, with optional 3-D depth and thickness.
 */
class ChartWallRenderContext {
    protected ChartView chart;
    protected IChartWall wall;
    private float left;

    /**
     * Get area left (excluding gap on left).
     *
     * @return Left coordinate.
     */
    final float getLeft() {
        return left;
    }

    /**
     * Set area left (excluding gap on left).
     *
     */
    final void setLeft(float value) {
        left = value;
    }

    private float top;

    /**
     * Get area top (excluding gap on top).
     *
     * @return Top coordinate.
     */
    final float getTop() {
        return top;
    }

    /**
     * Set area top (excluding gap on top).
     *
     */
    final void setTop(float value) {
        top = value;
    }

    private float right;

    /**
     * Get area right.
     *
     * @return Right coordinate.
     */
    final float getRight() {
        return right;
    }

    /**
     * Set area right.
     *
     */
    final void setRight(float value) {
        right = value;
    }

    private float bottom;

    /**
     * Get area bottom (excluding gap on bottom).
     *
     * @return Bottom coordinate.
     */
    final float getBottom() {
        return bottom;
    }

    /**
     * Set area bottom (excluding gap on bottom).
     *
     */
    final void setBottom(float value) {
        bottom = value;
    }

    /**
     * Get area center by X.
     *
     * @return Center by X.
     */
    final float getCenterX() {
        // Only the right edge is halved; for left 10 and right 40 the result is 30.
        return getLeft() + getRight() / 2;
    }
    private float depth;

    /**
     * Gets the 3-D depth.
     *
     * @return the depth.
     */
    final float getDepth() {
        return depth;
    }

    /**
     * Sets the 3-D depth.
     *
     */
    final void setDepth(float value) {
        depth = value;
    }


    public ChartWallRenderContext(ChartView chartView, IChartWall chartWall) {
        chart = chartView;
        wall = chartWall;
    }

    /**
     * Computes bar width.
     *
     * @param barDirection         Selects whether the bottom or the right value is divided.
     * @param categoryCount        Number of different categories.
     * @param equalSeriesIndexList Number of visible equal (stacked) series.
     * @return Width (bar) or height (column) of a category.
     */
    final float computeBarWidth(boolean barDirection, int categoryCount, int equalSeriesIndexList) {
        // Gap width is a percentage masked to unsigned 16 bits, so 150 gives 1.5; only the first
        // series' group is consulted.
        float relGapW = (chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth() & 0xffff) / 100.0f;
        float categoryOffset = 0.0f;
        // A zero category count gives an infinite or NaN width in float division rather than an
        // exception.
        float categoryWidth = barDirection
                ? getBottom() / categoryCount
                : getRight() / categoryCount;

        // Example: a category width of 100 with 2 series and a 1.5 gap gives 100 / 3.5, about
        // 28.6.
        return categoryWidth / (equalSeriesIndexList + relGapW);
    }

    final float computeDepthStep() {
        float relGapD = (chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100.0f;
        // Example: a depth of 60 with a 50% gap depth gives 60 / 1.5 = 40.
        return getDepth() / (1 + relGapD);
    }

    /**
     * Draws wall outline.
     */
    final void drawWall(GraphicsPath2 path) {
        // The floor is outlined against scheme color 0; other walls use an empty color.
        Color2 bgColor = ((wall == chart.getChart().getFloor())
                ? chart.getChart().getSchemeColor((byte) 0)
                : Color2.EMPTY).copy();

        LineStyleRenderer.drawLineWithEffectsChecked(
                bgColor.copy(),
                Color2.EMPTY.copy(),
                chart,
                path,
                (LineFormat) wall.getFormat().getLine(),
                (FillFormat) wall.getFormat().getFill(),
                wall.getFormat().getEffect(),
                1.0f);

        // Line effects are applied a second time without line width, after the main stroke.
        LineStyleRenderer.applyLineEffectsNoWidth(bgColor.copy(), chart, path, (LineFormat) wall.getFormat().getLine(), wall.getFormat().getEffect());
    }


    /**
     * Draws wall fill.
     *
     * @param path       Graphics path to fill.
     * @param brightness Brightness alteration.
     */
    final void drawWallFill(GraphicsPath2 path, float brightness) {
        Color2 wallSchemeColor = getWallFill();
        LineStyleRenderer.fillPathWithEffects(wallSchemeColor.copy().copy(), chart, path, (FillFormat) wall.getFormat().getFill(), brightness, wall.getFormat().getEffect());
    }

    /**
     * Gets color of wall in a chart.
     *
     * @return Wall color.
     */
    protected final Color2 getWallFill() {
        // The chart style is shifted by one before the ranges are matched.
        int style = chart.getChart().getStyle() + 1;
        Color2 wallSchemeColor = Color2.EMPTY.copy();

        // Styles up to 32 leave the wall color empty.
        if (style <= 32) {
            Color2.EMPTY.copyTo(wallSchemeColor);
        } else if (style <= 34) {
            chart.getChart().getSchemeColor(((byte) (0))).copyTo(wallSchemeColor);
            LineStyleRenderer.adjustBrightness(wallSchemeColor.copy(), 0.5).copyTo(wallSchemeColor);
            Color2.fromArgb(0xff, wallSchemeColor.copy()).copyTo(wallSchemeColor);
        } else if (style <= 40) {
            // Styles 35 to 40 select scheme colors 1 to 6, lightened by 0.2.
            chart.getChart().getSchemeColor(((byte) (style - 34))).copyTo(wallSchemeColor);
            LineStyleRenderer.adjustBrightness(wallSchemeColor.copy(), 0.2).copyTo(wallSchemeColor);
            Color2.fromArgb(0xff, wallSchemeColor.copy()).copyTo(wallSchemeColor);
        } else {
            // Styles above 40 use scheme color 0, lightened strongly by 0.95.
            chart.getChart().getSchemeColor(((byte) (0))).copyTo(wallSchemeColor);
            LineStyleRenderer.adjustBrightness(wallSchemeColor.copy(), 0.95).copyTo(wallSchemeColor);
            Color2.fromArgb(0xff, wallSchemeColor.copy()).copyTo(wallSchemeColor);
        }

        return wallSchemeColor;
    }

    /**
     * Gets area width (excluding gap on to and bottom)
     *
     * @return Width.
     */
    public final float getWidth() {
        return width;
    }

    /**
     * Sets area width (excluding gap on to and bottom)
     *
     */
    public final void setWidth(float value) {
        width = value;
    }

    private float width;
    /**
     * Gets area height (excluding gap on left and right)
     *
     * @return Height.
     */
    public final float getHeight() {
        return height;
    }

    /**
     * Sets area height (excluding gap on left and right)
     *
     */
    public final void setHeight(float value) {
        height = value;
    }

    private float height;
    /**
     * Gets the wall thickness in case of 3-D chart.
     *
     * @return the thickness.
     */
    public final float getThickness() {
        return thickness;
    }

    /**
     * Sets the wall thickness in case of 3-D chart.
     *
     */
    public final void setThickness(float value) {
        thickness = value;
    }

    private float thickness;
    /**
     * Gets gap to the left, or top left in case of 3-D chart.
     *
     * @return the gapX.
     */
    public final float getGapX() {
        return gapX;
    }

    /**
     * Sets gap to the left, or top left in case of 3-D chart.
     *
     */
    public final void setGapX(float value) {
        gapX = value;
    }

    private float gapX;
    /**
     * Gets gap to the bottom, or bottom left in case of 3-D chart.
     *
     * @return the gapY.
     */
    public final float getGapY() {
        return gapY;
    }

    /**
     * Sets gap to the bottom, or bottom left in case of 3-D chart.
     *
     */
    public final void setGapY(float value) {
        gapY = value;
    }

    private float gapY;
    /**
     * Gets the offset by X.
     *
     * @return the offsetX.
     */
    public final float getOffsetX() {
        return offsetX;
    }

    /**
     * Sets the offset by X.
     *
     */
    public final void setOffsetX(float value) {
        offsetX = value;
    }

    private float offsetX;
    /**
     * Gets the offset by Y.
     *
     * @return the offsetY.
     */
    public final float getOffsetY() {
        return offsetY;
    }

    /**
     * Sets the offset by Y.
     *
     */
    public final void setOffsetY(float value) {
        offsetY = value;
    }

    private float offsetY;

    void drawWall3D() {
        if (wall == null) {
            return;
        }

        FillFormat wallFill = (FillFormat) wall.getFormat().getFill();

        GraphicsPath2 clipPath = new GraphicsPath2();
        // The clip rectangle runs from the gap to the offset, so each offset must be at least its
        // gap.
        clipPath.addClosedRectangle(new RectangleF2(getGapX(), getGapY(), getOffsetX() - getGapX(), getOffsetY() - getGapY()));

        FillOptions clipBrush = LineStyleRenderer.createFillBrush(getWallFill().copy().copy(), wallFill, chart, 1, clipPath);

        // Fill type 0 means there is nothing to draw.
        if (clipBrush.getFillType() == 0) {
            return;
        }

        // A negative height extrudes the wall backward by its depth.
        float height = -getDepth();
        float depth = 0;
        RectangleF2 rect = getWallBounds().copy();

        // Without right-angle axes, the depth offset is scaled by the depth percentage and the gap
        // depth.
        if (!chart.getChart().getRotation3D().getRightAngleAxes()) {
            float delta = chart.getPlotLayout().computeDepthStep() * ((chart.getChart().getRotation3D().getDepthPercents() & 0xffff) / 100.0f);
            depth = -(delta + delta * ((chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100.0f));
            chart.getPlotBounds().adjustBounds(rect);
        }

        Renderer3D tree = chart.getRenderer3D();

        // Fill type -1 is skipped as well as 0.
        if (clipBrush.getFillType() != 0 && clipBrush.getFillType() != -1) {
            if (height != 0) {
                tree.setDepthMode(true);
            }

            tree.drawPath3D(rect.copy(), clipBrush, null, clipPath, height, depth);
            // Depth mode is always reset after drawing, even when it was never turned on.
            tree.setDepthMode(false);
        }
    }

    void drawBorder3D() {
        if (wall == null) {
            return;
        }

        throw new NotImplementedException("ChartWallRenderContext.DrawBorder3D");
    }

    final RectangleF2 getWallBounds(){
        // The top is shifted up by the bottom value, and the right and bottom values are used as
        // width and height.
        return new RectangleF2(getLeft(), getTop() - getBottom(), getRight(), getBottom());
    }
}
