/*
 * Scores candidate line breaks so that a paragraph splits into a requested number of lines of
 * near-equal width. Each candidate's cost grows with how far its line's width strays from the
 * paragraph's total width divided by the line count.
 */
package com.belvovio.parser.internal.linebreak;

import com.belvovio.parser.internal.c.a.p.internal.metrics.Extent;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class BalancedLineBreaker extends LineLayout
{
    /**
     * Target width per line (cachedRatio) and total width from the first scored position to the
     * end (cachedMax). They are computed on the first call, and again on any later call while the
     * sum is still 0; lineCount must be nonzero for the division.
     */
    private int cachedRatio;
    private int cachedMax;
    private int lineCount;

    public BalancedLineBreaker(final LineNode node, final SpacingRules options, final LineLayout.Alignment alignment, final int lineWidth, final int maxWidth, final Extent leftSpacing, final Extent rightSpacing, final boolean isBreakAllowed, final int lineCount) {
        super(node, options, alignment, lineWidth, maxWidth, leftSpacing, rightSpacing, isBreakAllowed, false, false);
        this.lineCount = lineCount;
        super.balanced = true;
    }

    @Override
    protected double computeAdjustedCost(final LayoutState.LayoutPosition p, final LayoutChunk n, final int index, final double cost) {
        super.computeAdjustedCost(p, n, index, cost);
        final int linesLeft = this.lineCount - p.lines;
        final int endIndex = this.elements.indexOf(n);
        if (this.cachedMax == 0) {
            this.cachedMax = ListHelpers.sumWidths(this.elements, p.index, this.elements.size() - 1);
            this.cachedRatio = this.cachedMax / this.lineCount;
        }
        final int lineWidth = ListHelpers.sumWidths(this.elements, p.index, endIndex - 1);
        final int remainingWidth = ListHelpers.sumWidths(this.elements, endIndex - 1, this.elements.size() - 1);
        final int delta = (linesLeft > 0) ? (remainingWidth / linesLeft) : 0;
        // Example: lineCount 3 and cachedMax 9000 give cachedRatio 3000. A 2000-wide line gives
        // deviation 1.0, scaled by 1.2 because the line is short and there are more than two
        // lines. Remaining width 6000 over 2 lines left then adds 3.0.
        final double deviation = (this.cachedRatio - lineWidth) / 1000.0f;
        double newCost = MathHelper.signedSquare(deviation);
        if (this.lineCount > 2) {
            if (deviation > 0.0) {
                newCost *= 1.2f;
            }
        }
        else if (deviation < 0.0) {
            newCost *= 1.2f;
        }
        newCost += delta / 1000.0f;
        // A break made once lineCount lines are already used costs Double.MAX_VALUE, so it ranks
        // after every other candidate.
        if (p.lines >= this.lineCount) {
            newCost = Double.MAX_VALUE;
        }
        return newCost;
    }
}
