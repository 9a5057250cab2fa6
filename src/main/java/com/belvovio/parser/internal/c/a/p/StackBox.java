package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

/**

 Box that stacks its children vertically.
 */
class StackBox extends LayoutBox {
    /**

     Creates a StackBox object.

     @param aBox Underlying DocumentElement of the LayoutElement.
     */
    public StackBox(BlockNode aBox) {
        super(aBox);
    }

    /**

     Arranges the contents of the resulting box
     */
    @Override
    void arrange() {
        // Position and width start over on each call, so a second arrange lays out the same.
        currentY = 0.0F;
        horizontalSpacing = 0.0F;
        if (spacing != null) {
            // accumulate top spacing
            currentY += spacing.getTop();
        }
        // now loop through the children and set their positions;
        // the size doesn't matter here.
        for (LayoutElement uce : this.children) {
            // Ignore floats.
            if (uce.isFloat()) {
                continue;
            }
            // Nested boxes are arranged first so their size is known before it is stacked.
            LayoutBox lob = TypeHelper.tryCast(uce, LayoutBox.class);
            if (lob != null) {
                lob.arrange();
            }
            // compute horizontal spacing
            horizontalSpacing = MathHelper.max(uce.getSize().getWidth(), horizontalSpacing);
            // set position
            uce.setLocation(new PointF2(spacing != null ? spacing.getLeft() : 0, currentY));
            // move below the current child
            currentY += uce.getSize().getHeight();
        }
        // verticalSpacing is overwritten rather than added to, so accumulateSpacing adds only the
        // bottom padding to the stack height.
        verticalSpacing = currentY;
        accumulateSpacing();
    }

    protected float currentY;
}
