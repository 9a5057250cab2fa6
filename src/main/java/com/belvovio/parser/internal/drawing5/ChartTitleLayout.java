/*
 * Lays out and draws the chart title as a text item. It is visible only when the chart has a
 * title, and it takes its font, color and size from the chart view's title layout. configureShape
 * copies the title's text format, any override text frame, the margins, the anchoring, a negative
 * line spacing, and the fill and line into the shape. layoutText measures the title text against
 * the available area to set the item's bounds. draw paints the title's line, fill and effects
 * before the base drawing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;

import java.util.Iterator;

class ChartTitleLayout extends TextItemBase {
    private final ChartView chartView;

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public boolean isVisible2() {
        return this.chartView.getChart().hasTitle();
    }

    public final boolean hasOverlay() {
        return this.getChartTitle2().getOverlay();
    }

    public ChartTitleLayout(ChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    protected FontSpec getFontSpec() {
        return this.chartView.getTitleLayout().getFont();
    }

    @Override
    protected Color2 getColor() {
        return this.chartView.getTitleLayout().getColor();
    }

    @Override
    protected float getFontSize() {
        return this.chartView.getTitleLayout().getFontSize();
    }

    @Override
    protected void configureShape(AutoShape shape) {
        this.applyTextFormat(this.getChartTitle2().getTextFormat());
        IChartTitle title = this.getChartTitle2();
        ITextFrame textFrameForOverriding = title.getTextFrameForOverriding();
        // The override frame replaces the shape's text only when it exists and carries non-null
        // text.
        if (textFrameForOverriding != null && textFrameForOverriding.getText() != null) {
            shape.getTextBody().setTextFrame(textFrameForOverriding);
        }
        // Flat chart types get zero margins; other types get 0.72 for the second and fourth values
        // and 2.88 (0.72 × 4) for the first and third.
        float topBottom = ChartTypeCharacterizer.isFlatType(title.getChart().getType()) ? 0.0f : 0.72f;
        TextFrameFormat textFrameFormat = (TextFrameFormat) shape.getTextBody().getTextFrameFormat();
        textFrameFormat.setCenterText((byte) 1);
        textFrameFormat.setMargins(new Margins(topBottom * 4.0f, topBottom, topBottom * 4.0f, topBottom));
        int ascent = this.getFontSpec().getFamily().getAscent(this.getFontSpec().getStyle());
        int descent = this.getFontSpec().getFamily().getDescent(this.getFontSpec().getStyle());
        // The spacing is the font size scaled by the descent-to-ascent ratio; for size 18, descent
        // 5 and ascent 15 it is 6, so each paragraph gets a line spacing of -6 after rounding.
        float spc = this.getFontSpec().getSize() * descent / ascent;
        textFrameFormat.setAnchoringType((byte) 1);
        // The spacing is applied to the paragraphs of this item's textShape, not to the shape
        // passed in.
        Iterator iterator = this.textShape.getTextFrame().getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                ((IParagraph) iterator.next()).getParagraphFormat().setSpaceWithin(-(float) MathHelper.round((double) spc, 0));
            }
        }
        finally {
            // The iterator is disposed in the finally block whenever it implements IDisposable,
            // even if setting a paragraph format throws.
            if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        ((FillFormat) shape.getFillFormat()).copyFrom((FillFormat) title.getFormat().getFill());
        ((LineFormat) shape.getLineFormat()).copyFrom((LineFormat) title.getFormat().getLine());
    }

    /**
     * If the first measured size exceeds either available dimension, the box is rebuilt from the
     * layouter's text for the same area and given the first measured size; in both cases the
     * bounds come from that first measurement.
     */
    @Override
    protected void layoutText(TextEventArgs args) {
        TextBox textBox = this.createTextBox(this.getTitleText(), args.getWidth(), args.getHeight());
        SizeF2 size = textBox.measure();
        if (size.width > args.getWidth() || size.height > args.getHeight()) {
            textBox = this.createTextBox(this.textShape.getTextBody().layouter.layoutTextShape(args.getWidth(), args.getHeight(), ObjectCasts.isInstanceOf(this, AxisLabelText.class)), args.getWidth(), args.getHeight());
            textBox.setSize(size);
        }
        this.applyBounds(size.toRectangle());
    }

    @Override
    protected void draw() {
        // The title's line, fill and effect are drawn with white for both colors, and only then
        // does the base class draw the text.
        LineStyleRenderer.drawAllEffects(Color2.WHITE.copy(), Color2.WHITE.copy(), this.chartView, this.getLayer().getMode(), (LineFormat) this.chartView.getChart().getChartTitle().getFormat().getLine(), (FillFormat) this.chartView.getChart().getChartTitle().getFormat().getFill(), this.chartView.getChart().getChartTitle().getFormat().getEffect());
        super.draw();
    }

    /**
     * Only a chart with exactly one series uses that series' name, and only when the series type
     * is not flat; every other case yields "Chart Title".
     */
    private String getTitleText() {
        if (0 == 0 && this.chartView.getAllSeries().size() == 1) {
            if (ChartTypeCharacterizer.isFlatType(((ChartSeries) this.chartView.getAllSeries().get_Item(0)).getSeries().getType())) {
                return "Chart Title";
            }
            return ((ChartSeries) this.chartView.getAllSeries().get_Item(0)).getName();
        }
        return "Chart Title";
    }

    private ChartTitle getChartTitle2() {
        return (ChartTitle) this.chartView.getChart().getChartTitle();
    }
}
