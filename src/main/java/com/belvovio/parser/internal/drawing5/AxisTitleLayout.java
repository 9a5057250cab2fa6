/*
 * Lays out an axis title from a chart element's display-unit settings, feeding its text, font,
 * color and rotation to TextItemBase. The constructor reads the display unit and may set its value
 * to 90 before any layout. onLayout then sizes the text shape from the chart view's dimensions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;

class AxisTitleLayout extends TextItemBase {
    private ChartElementSettings chartElement;
    private ChartDisplayUnit textLayout;

    AxisTitleLayout(ChartElementSettings formatTitle) {

        this.textLayout = formatTitle.getDisplayUnit();
        this.chartElement = formatTitle;
        boolean flag = this.chartElement.getAxis().getPosition() == 1 || this.chartElement.getAxis()
                .getPosition() == 2;
        // Rotated when automatic and the axis position is 1 or 2
        if (this.textLayout.isAuto() && flag) {
            // getRotation reads this same unit value, so setting it here turns the title. A value
            // that is not automatic is left untouched.
            this.textLayout.setUnitValue(90);
        }
    }

    @Override
    protected void onLayout(TextEventArgs textPainterArgs) {


        ChartView scene = this.chartElement.getChartContext();

        PointF3 titleSizeHint =
                new PointF3(scene.getChartWidth(),
                        scene.getChartHeight());


        // The text box gets 85% of the chart width and 60% of its height; a 400 × 300 chart gives
        // 340 × 180.
        PointF3 pointF = new PointF3(titleSizeHint.x * 0.85f, titleSizeHint.y * 0.6f);

        this.attachShape(this.addTextShape(this.textLayout.getUnitName(), pointF.x, pointF.y)
                .getFrame().getShape());
    }

    @Override
    protected void onArrange(TextEventArgs textPainterArgs) {
    }

    @Override
    protected void copyLayoutFrom(TextEventArgs textPainterArgs) {

    }

    @Override
    protected void attachShape(AutoShape shape) {

    }

    @Override
    protected FontSpec markClean() {
        return textLayout.getTextProperties();
    }

    @Override
    protected Color2 getFontMetrics() {
        return textLayout.buildTextFormat();
    }

    @Override
    protected float getRotation() {
        return textLayout.getUnitValue();
    }

    /**
     * Returns the axis position, the same value the constructor tests for 1 or 2.
     */
    final int collectTree() {
        return chartElement.getAxis().getPosition();
    }

}
