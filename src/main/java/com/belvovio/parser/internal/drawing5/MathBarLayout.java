/*
 * Lays out a bar placed above or below a single child layout built from the bar's base, then
 * paints it. The constructor copies the format values and builds the child; measure sizes the bar
 * from the child's box and stores its rectangle in bounds. Draw fills that rectangle before
 * drawing the children, so measure must run first for the bar to be placed.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

final class MathBarLayout extends BlockLayout {
    /**
     * A private copy, so later changes to the caller's values do not alter the spacing used in
     * measure.
     */
    private final ParagraphFormatValues values = new ParagraphFormatValues();
    private RectangleF2 bounds = new RectangleF2();
    
    public MathBarLayout(MathBar object, LayoutContext2 context, ParagraphFormatValues values) {
        super(object, context);
        values.copyTo(this.values);
        initialize(object.getBase(), values.copy());
    }
    
    public final MathBar getMathBar() {
        return (MathBar) this.layoutObject;
    }
    
    @Override
    public void draw(DrawParams drawParams) {
        // One-element array used as the out parameter of tryGetPaint; when no paint is found, the
        // fill from drawParams is used instead.
        Paint2[] paintArray = new Paint2[] { null };
        boolean found = getDrawer().tryGetPaint(getMathBar(),
                this.children.get_Item(0), paintArray);
        RectangleF2 rect = this.bounds;
        Paint2 paint = paintArray[0];
        if (!found) {
            paint = drawParams.fill;
        }
        drawParams.target.fillRect(paint, rect.toRect());
        super.draw(drawParams.getTarget());
    }
    
    @Override
    protected LayoutBox measure(PointF2 availableSize) {
        BlockLayout layout = this.children.get_Item(0);
        LayoutBox box = layout.getBox().copy();
        // Sizes scale with spacing over 96, e.g. spacing 48 gives scale 0.5, a 3.5 bar and an 8
        // gap.
        float scale = this.values.spacing / 96.0f;
        float barHeight = 7.0f * scale;
        float gap = 16.0f * scale;
        // Position 2 places the bar below the child box; any other position places it
        // above and pushes the child down.
        if (getMathBar().getPosition() == 2) {
            float barTop = box.rect.getY() + box.rect.height + gap;
            this.bounds = new RectangleF2(0.0f, barTop, box.width, barHeight);
            float barBottom = barTop + barHeight;
            LayoutBox copy = box.copy();
            // The returned height ends at the bar's bottom edge, e.g. y 10, height 50, gap 16,
            // bar 7 gives height 73 measured from y.
            copy.rect.height = barBottom - copy.rect.y;
            return copy;
        } else {
            this.bounds = new RectangleF2(0.0f, 0.0f, box.width, barHeight);
            float offset = barHeight + gap;
            // The child moves down by bar plus gap, and the returned box's y moves with it while
            // its height stays the child's.
            layout.setOffset(0.0f, offset);
            LayoutBox copy2 = box.copy();
            copy2.rect.y += offset;
            return copy2;
        }
    }
}
