/*
 * Lays out a fraction of type 3 only: the numerator and denominator sit side by side with a slash
 * glyph between them. layoutContent measures the slash, moves both children so their vertical
 * centers meet the center of the combined bounds, and records where the slash goes. draw paints
 * the slash at that recorded position and then hands the rest to the base layout, so layout must
 * run before draw.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

final class FractionLayout extends MathNodeLayout {
    private final ParagraphFormatValues values = new ParagraphFormatValues();
    private GlyphCache<BoxMetrics> slashGlyph;
    private PointF2 barPosition = new PointF2();

    FractionLayout(MathFraction fraction, LayoutContext2 context, ParagraphFormatValues values) {
        // The base layout gets its own copy of the format values, and this instance fills its
        // separate field from the caller's values.
        super(fraction, context, values.copy());
        if (fraction.getFractionType() != 3) {
            throw new ArgumentException();
        }
        values.copyTo(this.values);
    }

    @Override
    protected LayoutBox layoutContent(PointF2 offset) {
        LayoutBox numeratorBox = this.numerator.getElement().getBox();
        LayoutBox denominatorBox = this.denominator.getElement().getBox();
        FloatRectangle numBounds = numeratorBox.bounds.copy();
        FloatRectangle denBounds = denominatorBox.bounds.copy();

        // The slash is measured at the midpoint of the two children's vertical centers; for
        // example, centers 4 and 10 give 7.
        float middle = (numBounds.center + denBounds.center) / 2.0f;
        this.slashGlyph = getMeasurer().getGlyphCache().measure('/', this.values.spacing, middle);

        // The slash rectangle runs from half the glyph height plus the line spacing up to the
        // glyph height minus that amount. The combined bounds then cover both children and this
        // rectangle.
        float gap = (this.slashGlyph.getMetrics().height / 2.0f) + this.context.getLineSpacing();

        float diffHeight = this.slashGlyph.getMetrics().height - gap;

        FloatRectangle barBounds = new FloatRectangle(gap, diffHeight);
        FloatRectangle bounds = FloatRectangle.union(numBounds.copy(), denBounds.copy()).copy();
        FloatRectangle.union(bounds.copy(), barBounds.copy()).copyTo(bounds);

        // The denominator starts at the numerator's x plus the slash width. Its vertical shift is
        // the combined center minus its own center, which is the same rule the numerator follows.
        PointF2 point = new PointF2(numeratorBox.x + this.slashGlyph.getMetrics().width, bounds.center - denBounds.center);

        float y = bounds.center - numBounds.center;

        this.barPosition = new PointF2(numeratorBox.x, bounds.center - barBounds.center);

        this.numerator.shift(0.0f, y);
        this.denominator.shiftBy(point.copy());
        LayoutBox box = new LayoutBox();
        box.x = point.x + denominatorBox.x;
        bounds.copyTo(box.bounds);
        return box;
    }

    @Override
    public void draw(DrawParams params) {
        GraphicsContext g = params.graphics;
        // The slash offset is set inside a scope. The finally block disposes that scope even if
        // drawing throws, and it does so before the base draw runs.
        IDisposable state = new LayoutScope(g);
        try {
            g.setOffset(this.barPosition.x, this.barPosition.y);
            Paint2 paint = resolvePaint(params.paint);
            this.slashGlyph.draw(g, paint);
        } finally {
            if (state != null) {
                state.dispose();
            }
        }
        super.draw(params.getBaseParams());
    }

    protected BlockLayout numeratorLayout;
    protected BlockLayout denominatorLayout;
    protected float spacing;
    protected SlideMetrics metrics;

    ParagraphFormatValues formatValues = new ParagraphFormatValues();

    public final MathFraction getFraction() {
        return (MathFraction) this.element;
    }
}
