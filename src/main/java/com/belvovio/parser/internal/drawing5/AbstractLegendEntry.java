/*
 * Lays out one legend entry as a header box beside a block of text. The parent, cast to
 * ChartLegendLayout3, supplies the padding, priority and width settings. onLayout sizes the two
 * children, onArrange places the header and then the text from left to right, and copyLayoutFrom
 * takes the entry's own size from the placed children. Subclasses supply both children through the
 * protected setters, and every layout step dereferences them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.drawing.slides.internal.geometry.RectangleF;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.MathHelper;

abstract class AbstractLegendEntry extends ShapeTreeNode {
    private LegendEntryProperties properties;
    private boolean suppressed;
    private LegendTextLayout textLayout;
    private ChartSeriesShape headerBox;

    public final LegendEntryProperties getProperties() {
        return properties;
    }

    public final void setSuppressed(boolean value) {
        suppressed = value;
    }

    public final LegendTextLayout getTextLayout() {
        return textLayout;
    }

    protected final void setTextLayout(LegendTextLayout value) {
        textLayout = value;
    }

    public final ChartSeriesShape getHeaderBox() {
        return headerBox;
    }

    protected final void setHeaderBox(ChartSeriesShape value) {
        headerBox = value;
    }

    @Override
    public boolean isVisible2() {
        // Hidden when the properties say so or when setSuppressed(true) was called; properties
        // must not be null.
        return !properties.getHide() && !suppressed;
    }

    public AbstractLegendEntry(LegendEntryProperties properties) {
        this.properties = properties;
    }

    @Override
    protected void onLayout(LayoutSize size) {
        // With priority 0 the header is a square of side maxPadding, and the text loses two
        // spacings plus the header width. Example: width 100, padding 8, breakWidth 50 gives
        // spacing 6, so the text gets 100 - 12 - 8 = 80.
        if (getLayout().getMaxPriority() == 0) {
            headerBox.applyLayout(new LayoutSize(getLayout().getMaxPadding(), getLayout().getMaxPadding()));
            textLayout.applyLayout(new LayoutSize(size.getWidth() - getSpacing() * 2 - headerBox.getWidth28(),
                    size.getHeight()));
        } else {
            headerBox.applyLayout(new LayoutSize(symbolWidthFor(getLayout().getMaxPriority()),
                    getLayout().getMaxPadding()));
            // Unlike the priority-0 branch, no spacing is subtracted here.
            textLayout.applyLayout(new LayoutSize(size.getWidth() - headerBox.getWidth28(), size.getHeight()));
        }
    }

    @Override
    protected void onArrange(LayoutSize size) {
        RectangleF[] rects = textLayout.getLineBounds();

        if (rects.length > 0) {
            headerBox.setOffsetY(rects[0].getHeight() / 2 - headerBox.getHeight28() / 2);
            textLayout.setOffsetY(0);
            headerBox.setOffsetX(getSpacing());
            // The text starts after spacing, the header width and spacing again, which matches the
            // two spacings removed from its width in onLayout for priority 0.
            textLayout.setOffsetX(getSpacing() + headerBox.getWidth28() + getSpacing());
        }

        headerBox.markDirty();
        textLayout.markDirty();
    }

    private float getSpacing() {
        return spacingFor(getLayout().getMaxPriority(), getLayout().getMaxWidth());
    }

    @Override
    protected void copyLayoutFrom(LayoutSize size) {
        // The entry's width ends at the right edge of the text, and its height covers whichever is
        // taller, the header or the offset text.
        setWidth(textLayout.getWidth28() + textLayout.getOffsetX());
        setHeight(MathHelper.max(headerBox.getHeight28(),
                textLayout.getOffsetY() + textLayout.getHeight28()));
    }

    static float symbolWidthFor(int priority) {
        return priority == 2 ? 25.2f : 18.5f;
    }

    /**
     * Priorities 1 and 2 use a fixed gap. Any other priority scales with breakWidth, so 50 gives
     * 6.
     */
    static float spacingFor(int priority, float breakWidth)
    {
        switch (priority)
        {
            case 1:
                return 2.16f;
            case 2:
                return 2.16f;
            default:
                return breakWidth * 0.12f;
        }
    }

    /**
     * Throws ClassCastException if the parent is not a ChartLegendLayout3.
     */
    final ChartLegendLayout3 getLayout() {
        return (ChartLegendLayout3)getParent();
    }
}
