/*
 * Lays out label text as lines by overriding layout steps of LayoutBase. buildLines turns the
 * source's pending runs into LineItem lines. fitLines measures them and, when wrapping, trims the
 * lines that do not fit the available height. alignLines then positions each line from the
 * contentWidth and contentHeight that fitLines accumulated. Sizes are converted from the layout's
 * dpi units to points by multiplying by 72 and dividing by dpi.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.util.collections.ListHelper;

class LabelLineLayout extends LayoutBase {
    LabelLineLayout(LayoutItem labelLayout, float x, float y, float width, double[] margins) {
        super(labelLayout, x, y, width, margins);
    }

    /**
     * Each pass builds one LineItem, flagged as first only while no line exists yet. Its width is
     * the layout width less the source margin scaled by dpi/72. The loop ends only once the builds
     * have consumed the pending runs, so a build that takes none would make it repeat forever.
     */
    @Override
    protected void buildLines(double[] margins) throws Exception {
        while (source.getPendingRuns().size() > 0) {
            LineItem tempLineLayout
                    = new LineItem(lines.size() == 0, format, width - source.getMargin() * LabelLineLayout.dpi / 72.0F, height, source,
                    context, margins
            );
            tempLineLayout.build();
            ListHelper.add(lines, tempLineLayout);
        }
    }

    @Override
    protected void fitLines() {
        // Available height in points, not a width: with a dpi of 96 and a height of 48 it is 36.
        float maxLineWidth = (height / LabelLineLayout.dpi) * 72.0F;
        int lineCount = 0;
        while (lineCount < this.lines.size()) {
            TextBlock tempLine = (TextBlock) this.lines.get(lineCount);
            float previousWidth = this.contentWidth;
            if (this.contentWidth < tempLine.width) {
                this.contentWidth = tempLine.width;
            }
            this.contentHeight += tempLine.height;
            // When wrapping and the text overflows, the first line is kept even if it alone
            // overflows. A later overflowing line is dropped and its height and width taken back
            // out.
            if(source.wrapText && this.contentHeight > maxLineWidth) {
                if (lineCount == 0) {
                    lineCount++;
                }
                else {
                    this.contentHeight = this.contentHeight - tempLine.height;
                    this.contentWidth = previousWidth;
                }
                break;
            }
            lineCount++;
        }
        // Only wrapping trims lines. With line heights of 14 and a 36-point limit, the third line
        // pushes the total to 42, is backed out, and lines from index 2 on are removed. Without
        // wrapping every line stays, and contentHeight may exceed the limit.
        if (source.wrapText && lineCount < this.lines.size()) {
            ListHelper.removeRange(this.lines, lineCount, this.lines.size() - lineCount);
        }
    }

    @Override
    protected float getLineHeight(double charFactor, float maxFontSize) {
        return FontMetrics2.getLineHeight(charFactor, maxFontSize);
    }

    @Override
    protected void finishLines(LayoutItem labelLayout) {

    }

    /**
     * Sets each line's y and x from the accumulated content size and the alignment codes; some
     * codes also set per-run spacing or reset contentWidth.
     */
    @Override
    protected void alignLines(LayoutItem labelLayout) {
        float diff = 0f;
        float space = 0f;

        // The margin is added to contentWidth before any horizontal placement, so right and
        // centred positions include it.
        this.contentWidth += labelLayout.getMargin();
        // Alignment 807 spreads the spare height. Two lines of height 10 with a 30-point limit get
        // a space of (30 - 20 - 2) / 1 = 8; a single line is offset by half the spare height
        // instead. contentHeight then becomes the full limit.
        if (this.verticalAlignment == 807) {
            float maxLineWidth2 = (height / LabelLineLayout.dpi) * 72.0F;
            if (this.lines.size() > 1) {
                space = (maxLineWidth2 - this.contentHeight - 2f) / (this.lines.size() - 1);
            }
            else if (this.lines.size() == 1) {
                diff += (maxLineWidth2 - this.contentHeight - 2f) / 2f;
            }
            this.contentHeight = maxLineWidth2;
        }
        float lastLeft = diff;

        // Walks from the last line up, shifting each line's y up by the heights and spacing of the
        // lines below it plus the starting offset. Two 10-high lines with a space of 8 move by 0
        // and 18.
        for (int i = this.lines.size() - 1; i >= 0; i--) {
            TextBlock tempLine = (TextBlock) this.lines.get(i);
            tempLine.y = tempLine.y - lastLeft;
            lastLeft += tempLine.height + space;
            switch (this.horizontalAlignment) {
                case 257:
                    tempLine.x = labelLayout.getMargin();
                    break;
                case 259:
                    if (this.isVertical) {
                        tempLine.x = 0.0f;
                        break;
                    }
                    tempLine.x = this.contentWidth - tempLine.width - labelLayout.getMargin();
                    break;
                case 1286:
                    tempLine.x = (this.contentWidth - tempLine.width) / 2f;
                    break;
                case 1802:
                    tempLine.x = (this.contentWidth - tempLine.width) / 2f;
                    break;
                // Resets contentWidth to the full width in points and spreads the leftover width
                // across the gaps between runs. A single run is centred instead, and negative
                // spacing is clamped to 0.
                case 807:
                    tempLine.x = (float) 1.0;
                    this.contentWidth = (width / LabelLineLayout.dpi) * 72.0F;
                    if (tempLine.runs.size() >= 2) {
                        tempLine.spacing = (this.contentWidth - 2f - tempLine.width) / (tempLine.runs.size() - 1);
                    } else if (tempLine.runs.size() == 1) {
                        tempLine.x = (this.contentWidth - tempLine.width) / 2f;
                    }
                    if (tempLine.spacing < 0) {
                        tempLine.spacing = (float) 0.0;
                    }
                    break;
                // Like 807, but no spacing is computed for a line flagged as last. The bottom
                // line, index size - 1, has any non-negative spacing reset to 0.
                case 1821:
                    tempLine.x = 1f;
                    this.contentWidth = (width / LabelLineLayout.dpi) * 72.0F;
                    if (tempLine.runs.size() >= 2 && !tempLine.isLastLine) {
                        tempLine.spacing = (this.contentWidth - 2f - tempLine.width) / (tempLine.runs.size() - 1);
                    }
                    if (!(tempLine.spacing < 0) && (i == this.lines.size() - 1)) {
                        tempLine.spacing = 0f;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
