/*
 * Lays out a math fraction. It measures the numerator and denominator and builds gap bounds scaled
 * from 96 DPI. `FractionGeometry` turns these into vertical shifts and combined metrics. Each part
 * is centred horizontally and offset vertically, and the bar position is recorded. `draw` paints
 * the bar only for fraction type 1, then delegates to the base drawing. `layout` must run before
 * `draw`, since `draw` reads the fields it sets.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.internal.drawing.Brush;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

final class MathFractionLayout
        extends MathElementLayout {
    /**
     * After `layout`, `x` holds the box width, which `draw` uses as the bar length; `y` holds the
     * line width.
     */
    private PointF2 origin = new PointF2();
    /**
     * Y position of the bar's centre line within the box, set by `layout` and read by `draw`.
     */
    private float fractionLineY;

    MathFractionLayout(MathFraction owner, LayoutContext2 context, ParagraphFormatValues baseParagraphFormat) {
        super(owner, context, baseParagraphFormat.resolve());
        // Only fraction types 1 and 4 are accepted; any other type throws `ArgumentException`.
        if ((owner.getFractionType() != 1) && (owner.getFractionType() != 4)) {
            throw new ArgumentException();
        }
    }

    @Override
    protected LayoutBox layout(PointF2 origin) {
        LayoutBox numerator = this.numerator.getLayout().measure();
        LayoutBox denominator = this.denominator.getLayout().measure();

        ShapeBounds2 bounds = new ShapeBounds2();
        bounds.left = this.style.getLeft();
        bounds.top = this.style.getTop();
        bounds.right = this.style.getRight();
        bounds.bottom = this.style.getBottom();
        bounds.extra = this.style.getExtra();

        // Spacing values are given for 96 DPI and scaled to the current resolution
        float scale = this.dpi / 96.0F;
        // Inside a script only the extra gap grows. Otherwise top and extra grow, and bottom is
        // replaced outright. At 144 DPI the scale is 1.5, so top gains 21, extra gains 19.5 and
        // bottom becomes 109.5.
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(this.owner, MathScriptLayout.class)) {
            bounds.extra += 6.0F * scale;
        } else {
            bounds.top += 14.0F * scale;
            bounds.extra += 13.0F * scale;
            bounds.bottom = 73.0F * scale;
        }
        float borderWidth = this.style.getLineWidth();

        // Half the line width is passed on as the clearance on each side of the bar.
        float extra = borderWidth / 2.0F;
        FractionShift shift = FractionGeometry.computeShift(numerator.metrics.copy(), denominator.metrics.copy(), extra, bounds.copy()).copy();

        LayoutBox outerBox = new LayoutBox();
        outerBox.width = MathHelper.max(numerator.width, denominator.width);
        FractionGeometry.computeMetrics(numerator.metrics.copy(), denominator
                .metrics.copy(), extra, bounds
                .copy(), shift.copy()).copyTo(outerBox.metrics);
        // Inside a script, ascent and descent are each pulled in by the line width.
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(this.owner, MathScriptLayout.class)) {
            outerBox.metrics.ascent -= borderWidth;
            outerBox.metrics.descent -= borderWidth;
        }
        this.origin.y = borderWidth;
        this.origin.x = outerBox.width;

        this.fractionLineY = (outerBox.metrics.ascent - bounds.left);

        PointF2 numeratorOffset = new PointF2();
        // Centres the numerator: with an outer width of 40 and a numerator width of 30, x is 5.
        numeratorOffset.x = ((outerBox.width - numerator.width) / 2.0F);
        // Aligns the numerator's ascent to the box ascent, raises it by the numerator shift and
        // lowers it by a quarter of the line width. The denominator below is lowered by its own
        // shift instead.
        numeratorOffset.y =
                (outerBox.metrics.ascent - numerator.metrics.ascent - shift.numeratorShift + extra / 2.0F);

        PointF2 denominatorOffset = new PointF2();
        denominatorOffset.x = ((outerBox.width - denominator.width) / 2.0F);
        denominatorOffset.y =
                (outerBox.metrics.ascent - denominator.metrics.ascent + shift.denominatorShift + extra / 2.0F);

        this.denominator.setOffset(denominatorOffset.copy());
        this.numerator.setOffset(numeratorOffset.copy());

        return outerBox;
    }

    @Override
    public void draw(DrawParams offset) {
        // Type 4 passes the constructor check but draws no bar.
        if (getFraction().getFractionType() == 1) {
            float fractionLineY = this.fractionLineY;
            float borderWidth = this.style.getLineWidth();

            Brush paint = createPaint(offset.color);
            // The bar is a filled rectangle one line width tall, centred on `fractionLineY` and
            // spanning from x = 0 to the box width.
            offset.graphics.fillRectangle(paint, 0.0F, fractionLineY - borderWidth / 2.0F, this.origin.x, borderWidth);
        }
        super.draw(offset.copy());
    }
}
