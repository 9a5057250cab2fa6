/*
 * Lays out children in rows from left to right and wraps to a new row when the next child would
 * pass the available width. The box's width comes from the widest row and its height from the
 * total row height.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.conversion.engine.layout.internal.drawing.PointF;
import com.belvovio.parser.internal.conversion.engine.layout.internal.ms.System.FloatHelper;
import com.belvovio.parser.internal.conversion.engine.layout.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.conversion.engine.layout.internal.runtime.TypeHelper;

class VerticalLayout extends LayoutBox {
    /**
     * Row state is kept in fields and reset, with the width, at the start of each call to arrange.
     */
    protected float rowTop;
    protected float rowHeight;
    protected float rowWidth;

    public VerticalLayout(BlockNode boxNode) {
        super(boxNode);
    }

    // Places children left to right and starts a new row when the next one no longer fits the available width.
    @Override
    void arrange() {
        // The width is reset along with the row state so extents from an earlier call do not carry
        // over; rowTop starts below the top padding.
        rowTop = 0.0F;
        rowHeight = 0.0F;
        rowWidth = 0.0F;
        this.horizontalSpacing = 0.0F;
        if (spacing != null) {
            rowTop += spacing.getTop();
        }
        for (LayoutElement layoutElement : this.children) {
            if (layoutElement.isHidden()) {
                continue;
            }
            LayoutBox layoutBox = TypeHelper.tryCast(layoutElement, LayoutBox.class);
            if (layoutBox != null) {
                layoutBox.arrange();
            }
            float rowEnd = this.rowWidth + layoutElement.getSize().getWidth();
            float availableWidth = availableWidth();
            // Both widths are rounded to two decimals so a tiny float excess does not force a
            // wrap. A child is never wrapped while the row is still empty, so a child wider than
            // the space sits alone on its row. With 100 available, a row at 60 and a child of 50
            // give 110, which exceeds 100, so the child opens a new row at x 0.
            if (!(MathHelper.round((double) rowEnd, 2) <= MathHelper.round((double) availableWidth, 2))
                    && !FloatHelper.areEqual(this.rowWidth, 0.0F)) {
                // The new row starts below the tallest child of the previous row.
                rowTop += rowHeight;
                layoutElement.setLocation(new PointF(0.0F, rowTop));
                this.rowWidth = layoutElement.getSize().getWidth();
                rowHeight = layoutElement.getSize().getHeight();
                this.horizontalSpacing = MathHelper.maxValue(this.rowWidth, this.horizontalSpacing);
                continue;
            }
            layoutElement.setLocation(new PointF(this.rowWidth, rowTop));
            this.rowWidth += layoutElement.getSize().getWidth();
            this.horizontalSpacing = MathHelper.maxValue(this.rowWidth, this.horizontalSpacing);
            rowHeight = MathHelper.maxValue(rowHeight, layoutElement.getSize().getHeight());
        }
        // Total height is the top of the last row plus that row's height; accumulateSpacing runs
        // only after both extents are set.
        this.verticalSpacing = rowTop + rowHeight;
        accumulateSpacing();
    }
}
