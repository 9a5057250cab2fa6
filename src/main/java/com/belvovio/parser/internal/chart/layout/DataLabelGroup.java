/*
 * Keeps a label group's own text block and two label collections, and derives the group's layout
 * metrics from their fonts: paddings, minimum spacing, marker size, a score and a baseline offset.
 * Most metrics start from getLargestFont or getMaxTextHeight, which scan the text and every entry
 * of labels. Several of them add room when the chart's type is 77. requiresWrapping measures
 * through the chart's renderer to decide whether the group wraps. reset empties labels and resets
 * the text, and dispose releases the text and the entries of both collections once.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.compat.system.GcHelper;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import java.util.ArrayList;
import java.util.Iterator;

class DataLabelGroup extends LayoutElement {
    private LabelText text;
    /**
     * Entries here drive the font and height scans and the visible-data-label check, and reset
     * clears only this collection.
     */
    private LabelCollection labels;
    /**
     * Returned by both getElements and getElementLabels, and dispose treats its entries as
     * ChartLabel.
     */
    protected LabelCollection elements;
    ArrayList items = new ArrayList();
    boolean active = false;
    private boolean measured = false;
    private int position = 0;
    ArrayList extraItems = new ArrayList();
    /**
     * Set on the first dispose call, so any later call does nothing.
     */
    private boolean disposed = false;

    DataLabelGroup(ChartContext context, Object owner, int index) {
        this.text = new LabelText(context, owner, 10, 12);
        this.kind = 4;
        this.elements = new LabelCollection(context);
        this.labels = new LabelCollection(context);
    }

    LabelText getText() {
        return this.text;
    }

    @Override
    public TextElement getTextElement() {
        return this.text;
    }

    LabelCollection getLabels() {
        return this.labels;
    }

    @Override
    public ElementCollection getElements() {
        return this.elements;
    }

    LabelCollection getElementLabels() {
        return this.elements;
    }

    /**
     * Placements other than 0 and 5, and placement 3 when auto-placed, need wrapping without any
     * measuring. Otherwise the unconstrained width plus the width fitted to the chart's size is
     * compared with the chart width less both side paddings. A 500-wide chart with padding 4
     * leaves 492, and a total of 250 gives 1.968, which is under 2.1, so the group wraps.
     */
    boolean requiresWrapping() throws Exception {
        if (this.getPlacement() != 5 && this.getPlacement() != 0
                && (this.getPlacement() != 3 || this.isAutoPlaced())) {
            return true;
        }
        SizeF2 textSize = TextMeasurer.measure(this.getText().getChart().getRenderer(), this);
        LayoutBounds bounds = new LayoutBounds(this.getText().getChart().getWidth(),
                this.getText().getChart().getHeight());
        SizeF2 boundsSize = new SizeF2(bounds.getWidth(), bounds.getHeight());
        SizeF2 fittedSize = TextMeasurer.measureWithin(this.getText().getChart().getRenderer(), this, boundsSize);
        int totalWidth = MathHelper.roundToInt((double) (textSize.getWidth() + fittedSize.getWidth()));
        // A total width of zero makes the float ratio infinite, so the result is false.
        if ((float) (bounds.getWidth() - 2 * this.getSidePadding()) / totalWidth < 2.1) {
            return true;
        }
        return false;
    }

    boolean isMeasured() {
        return this.measured;
    }

    void setMeasured(boolean measured) {
        this.measured = measured;
    }

    int getTopPadding() {
        if (this.getLargestFont() != null) {
            // A fifth of the tallest text, rounded up and at least 3, so a height of 12 gives 2.4
            // and then 3.
            int padding = MathHelper.ceilToInt((double) (this.getMaxTextHeight() * 0.2f));
            if (padding < 3) {
                padding = 3;
            }
            if (this.getText().getChart().getChartType() == 77) {
                padding += 5;
            }
            return padding;
        }
        return 0;
    }

    int getMinimumSpacing() {
        if (this.getText().getChart().getChartType() == 77) {
            return 12;
        }
        return 7;
    }

    int getSidePadding() {
        if (this.getLargestFont() != null) {
            // Uses the same fifth as the top padding, but with a floor of 2 and no chart-type
            // extra.
            int padding = MathHelper.ceilToInt((double) (this.getMaxTextHeight() * 0.2f));
            if (padding < 2) {
                padding = 2;
            }
            return padding;
        }
        return 0;
    }

    int getFontPadding() {
        Font2 font = this.getLargestFont();
        if (font == null) {
            return 0;
        }
        float size = font.getSize();
        int padding;
        // A null font from getLargestFont returns 0 before its size is read.
        if (size <= 1.0f) {
            padding = 1;
        } else if (size <= 3.0f) {
            padding = 2;
        } else if (size <= 4.0f) {
            padding = 3;
        } else if (size <= 6.0f) {
            padding = 4;
        } else if (size <= 7.0f) {
            padding = 5;
        } else if (size <= 8.0f) {
            padding = 6;
        } else {
            // Above size 8 the padding is 0.465 of the font's rounded height, rounded up, so a
            // height of 20 gives 9.3 and then 10.
            float factor = 0.465f;
            padding = MathHelper.ceilToInt((double) (MathHelper.roundToInt(
                    (double) this.getText().getChart().getRenderer().getTextMetrics().getFontHeight(font)) * factor));
            // This floor returns at once, so a result of 3 never receives the chart-type 77 bonus
            // below.
            if (padding < 3) {
                return 3;
            }
        }
        if (this.getText().getChart().getChartType() == 77) {
            padding += 2;
        }
        return padding;
    }

    int getMarkerWidth() {
        if (this.hasVisibleDataLabels()) {
            return 36;
        }
        return 27;
    }

    SizeF2 getMarkerSize() {
        return new SizeF2(this.getMarkerWidth(), this.getMaxTextHeight());
    }

    /**
     * Tallest of the labels' font heights, each rounded through the renderer's metrics, and the
     * text block's own height; with no labels it is simply the text height.
     */
    float getMaxTextHeight() {
        int maxHeight = 0;
        for (ChartLabel chartLabel : (Iterable<ChartLabel>) this.labels) {
            int height = MathHelper.roundToInt(
                    (double) this.getText().getChart().getRenderer().getTextMetrics().getFontHeight(chartLabel.getFont()));
            if (height > maxHeight) {
                maxHeight = height;
            }
        }
        float textHeight = this.text.getHeight();
        if (maxHeight > textHeight) {
            return maxHeight;
        }
        return textHeight;
    }

    Font2 getLargestFont() {
        Font2 largest = this.text.getFont();
        Iterator it = this.labels.iterator();
        while (it.hasNext()) {
            Font2 font = ((ChartLabel) it.next()).getFont();
            // Only a strictly larger size replaces the current font, so on ties the font already
            // held is kept.
            if (font.getSize() > largest.getSize()) {
                largest = font;
            }
        }
        return largest;
    }

    /**
     * A negative offset of a quarter of the tallest text, at least 2 in size, so a height of 20
     * gives -5.
     */
    float score() {
        if (this.getLargestFont() != null) {
            float offset = this.getMaxTextHeight() * 0.25f;
            if (offset < 2.0f) {
                offset = 2.0f;
            }
            return -offset;
        }
        return 0.0f;
    }

    /**
     * Fonts up to size 6 give no offset. Above that the factor is 0.01 plus 0.02 per point, so
     * size 10 gives 0.21, and a height of 20 gives -4.2. Size 20 with height 40 gives 16.4, which
     * is capped at 10, so the result is -10.
     */
    float getBaselineOffset() {
        float base = 0.01f;
        float factor;
        if (this.getLargestFont().getSize() <= 6.0f) {
            factor = 0.0f;
        } else {
            factor = base + this.getLargestFont().getSize() * 0.02f;
        }
        // With no text content the offset is 0, whatever the factor.
        if (this.text.getContent() != null) {
            float offset = this.getMaxTextHeight() * factor;
            if (offset > 10.0f) {
                offset = 10.0f;
            }
            return -offset;
        }
        return 0.0f;
    }

    int getPosition() {
        return this.position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * True at the first label whose point or series shows data labels at a position other than 6;
     * deleted labels never count.
     */
    boolean hasVisibleDataLabels() {
        for (ChartLabel chartLabel : (Iterable<ChartLabel>) this.getLabels()) {
            // Labels of type 1 are judged by their point's data labels, and all others by their
            // series' data labels.
            if (chartLabel.getLabelType() == 1) {
                ChartPoint point = chartLabel.getPoint();
                if (point != null && !chartLabel.isDeleted() && point.hasDataLabels()
                        && point.getDataLabels().getPosition().getValue() != 6) {
                    return true;
                }
                continue;
            }
            FormatSeries series = chartLabel.getSeries();
            if (series != null && !chartLabel.isDeleted()
                    && series.getDataLabels().getPosition().getValue() != 6) {
                return true;
            }
        }
        return false;
    }

    void reset() throws Exception {
        this.getText().reset();
        this.getLabels().clear();
    }

    /**
     * On the finalizer path dispose(false) only sets the flag and never touches the text or the
     * labels.
     */
    @Override
    protected void finalize() throws Exception {
        this.dispose(false);
    }

    /**
     * Releases owned objects first, then suppresses the finalizer so the finalizer path does not
     * run as well.
     */
    @Override
    public void dispose() {
        this.dispose(true);
        GcHelper.suppressFinalize(this);
    }

    protected void dispose(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                if (this.text != null) {
                    this.text.dispose();
                }
                if (this.labels != null) {
                    Iterator it = this.labels.iterator();
                    while (it.hasNext()) {
                        ((ChartLabel) it.next()).dispose();
                    }
                }
                if (this.elements != null) {
                    Iterator it = this.elements.iterator();
                    while (it.hasNext()) {
                        ((ChartLabel) it.next()).dispose();
                    }
                }
            }
            this.disposed = true;
        }
    }
}
