/*
 * Wraps an Axis as a chart element that can be laid out and can carry override text. Position and
 * size calls pass straight through to an AxisShape built when the element is created. The owning
 * chart is found by walking up from the axis and then cached, and the slide and presentation are
 * read from that chart. The override text frame and the chart text format are each created on
 * first use and reused after that.
 */
package com.belvovio.parser.internal.c.a.s;

class AxisElement extends DomObject<Axis> implements ILayoutable, IOverridableText {

    private Chart chart;
    /**
     * This initializer runs after the superclass constructor, so getChart can already reach the
     * axis, and its lookup also fills the chart cache.
     */
    private final AxisShape shape = new AxisShape(getChart());
    private TextFrame textFrame;
    private IFormat format = new Format(this);
    private boolean textOverridden;
    private ChartTextFormat textFormat;

    AxisElement(Axis axis) {
        super(axis);
    }

    final AxisShape getShape() {
        return shape;
    }

    @Override
    public final IChart getChart() {
        if (this.chart == null) {
            // The one-element array is an out-parameter that findAncestor fills. If it comes back
            // empty, the cache stays null and the search runs again on the next call.
            Chart[] chartRef = new Chart[] {this.chart};
            AncestorFinder.findAncestor(Chart.class, this.axis, chartRef);
            this.chart = chartRef[0];
        }
        return this.chart;
    }

    @Override
    public final IBaseSlide getSlide() {
        // Returns null when no chart ancestor was found; getPresentation behaves the same way.
        return getChart() != null ? getChart().getSlide() : null;
    }

    @Override
    public final IPresentation getPresentation() {
        return getChart() != null ? getChart().getPresentation() : null;
    }

    @Override
    public final float getX() {
        return getShape().getX();
    }

    @Override
    public final void setX(float value) {
        getShape().setX(value);
    }

    @Override
    public final float getY() {
        return getShape().getY();
    }

    @Override
    public final void setY(float value) {
        getShape().setY(value);
    }

    @Override
    public final float getWidth() {
        return getShape().getWidth();
    }

    @Override
    public final void setWidth(float value) {
        getShape().setWidth(value);
    }

    @Override
    public final float getHeight() {
        return getShape().getHeight();
    }

    @Override
    public final void setHeight(float value) {
        getShape().setHeight(value);
    }

    @Override
    public final float getRight() {
        return getShape().getRight();
    }

    @Override
    public final float getBottom() {
        return getShape().getBottom();
    }

    @Override
    public final ITextFrame addTextFrameForOverriding(String text) {
        // The frame is created once and kept. Each call sets its paragraph text to the given
        // string and leaves the textOverridden flag unchanged, since that flag is only set through
        // setTextOverridden.
        if (this.textFrame == null) {
            this.textFrame = new TextFrame(this);
        }
        ((ParagraphCollection) this.textFrame.getParagraphs()).setText(text);
        return this.textFrame;
    }

    @Override
    public final ITextFrame getTextFrameForOverriding() {
        return this.textFrame;
    }

    @Override
    public final IChartTextFormat getTextFormat() {
        if (this.textFormat == null) {
            this.textFormat = new ChartTextFormat(this);
        }
        return this.textFormat;
    }

    final IFormat getFormat() {
        return this.format;
    }

    final boolean isTextOverridden() {
        return this.textOverridden;
    }

    final void setTextOverridden(boolean value) {
        this.textOverridden = value;
    }

    final Axis getAxis() {
        return this.axis;
    }
}
