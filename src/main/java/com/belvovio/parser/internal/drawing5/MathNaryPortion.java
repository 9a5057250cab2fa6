/*
 * Lays out and draws an n-ary math operator glyph, such as an integral sign, together with its
 * base expression and optional upper and lower limits. The constructor creates the child layouts
 * in a fixed order: base, then the superscript limit, then the subscript limit. measure relies on
 * that order, reading the base as child 0 and the superscript as child 1. measure builds the
 * operator glyph into limitDraw and sets the positions of every child and of the glyph. render
 * draws the glyph only after measure has built it, and then draws the children.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathExtensions;

final class MathNaryPortion extends BlockLayout {
    /**
     * Snapshot of the incoming format values, taken before any child is created; measure reads its
     * spacing to derive the scale.
     */
    private final ParagraphFormatValues ownLayout = new ParagraphFormatValues();
    /**
     * Kept as a field because the subscript's child index is 1 or 2, depending on whether a
     * superscript exists.
     */
    private BlockLayout subPortion;
    private GlyphCache<BoxMetrics> limitDraw;
    /**
     * Where the operator glyph is drawn, relative to this block; written by measure.
     */
    private PointF2 offset = new PointF2();

    public MathNaryPortion(MathNaryOperator portion, LayoutContext2 context, ParagraphFormatValues layout) {
        super(portion, context);
        layout.copyTo(ownLayout);

        // The base becomes child 0 and gets its own copy of the format, so the limit adjustments
        // below never reach it.
        createChild(portion.getBase(), layout.copy());

        // Limits share a derived format: one more indent level, spacing at 73% (20 becomes 14.6)
        // and outline level 2, which MathTextPortion takes as its level and uses to skip spacing
        // between tokens.
        ParagraphFormatValues infix = layout.copy();
        infix.leftIndent++;
        infix.spacing = 0.73f * layout.spacing;
        infix.outlineLevel = 2;

        if (!portion.getHideSuperscript())
            createChild(portion.getSuperscript(), infix.copy());
        if (!portion.getHideSubscript())
            this.subPortion = createChild(portion.getSubscript(), infix.copy());
    }

    public final MathNaryOperator getNaryOperator() {
        return (MathNaryOperator) portion;
    }

    @Override
    public void render(DrawParams drawParams) {
        GraphicsContext g = drawParams.graphics;

        // limitDraw stays null until measure has run, so before then only the children are drawn.
        if (this.limitDraw != null) {
            // The translation is applied inside a scope that is disposed in finally, even if
            // drawing throws.
            IDisposable scope = new LayoutScope(g);
            try {
                g.setOffset(offset.x, offset.y);
                this.limitDraw.draw(g, drawParams.scale);
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
        super.render(drawParams.child());
    }

    @Override
    protected LayoutBox measure(PointF2 availableSize) {
        // Child 0 is the base, because of the constructor's creation order.
        BlockLayout baseMeasurement = children.get_Item(0);

        LayoutBox baseBox = baseMeasurement.getMeasurement().copy();

        // All distances scale with spacing/96; for example, spacing 48 gives scale 0.5, gap 8,
        // minHeight 71 and exponentGap 13.
        float scale = ownLayout.spacing / 96f;
        float gap = 16 * scale;
        float minHeight = 142f * scale;

        float exponentGap = 26f * scale;

        // Integral signs use a lower minimum height. When the limit location is not 1 and the base
        // is plain math text, the base sits against the glyph with no gap.
        if (isIntegral()) {
            minHeight = 130f * scale;

            if (getNaryOperator().getLimitLocation() != 1
                    && ObjectCasts.isInstanceOf(getNaryOperator().getBase(), MathematicalText.class)) {
                gap = 0;
            }
        }

        this.limitDraw = getStyleProvider().glyphs().build(getNaryOperator().getOperator(), ownLayout.spacing, minHeight);

        BoxMetrics limitMetrics = this.limitDraw.getLayout().copy();

        float exponentShift = 0;
        if (!getNaryOperator().getHideSuperscript()) {
            // Adds the exponent gap and the superscript's bounds end to the glyph's top, reserving
            // room for the upper limit.
            exponentShift = (exponentGap + children.get_Item(1).getMeasurement().copy().bounds.end());
        }
        offset.x = 0;

        FloatRectangle limitBounds = new FloatRectangle(limitMetrics.top + exponentShift, limitMetrics.bottom - limitMetrics.top);
        // h is the union of the shifted glyph extent, the base's extent and the minimum-height
        // extent; offset.y then moves the glyph's top onto h's origin.
        FloatRectangle h = new FloatRectangle();
        FloatRectangle.union(limitBounds.copy(), baseBox.bounds.copy()).copyTo(h);
        FloatRectangle.union(h.copy(), new FloatRectangle(minHeight, 0)).copyTo(h);
        this.offset.y = (h.origin - limitMetrics.top);

        // The base starts after the glyph width plus the gap and moves vertically by the
        // difference between h's origin and its own origin.
        PointF2 outerOffset = new PointF2(limitMetrics.width + gap, h.origin - baseBox.bounds.origin);
        float childOffset = 0;

        float targetX = 0;
        if (!getNaryOperator().getHideSuperscript()) {
            BlockLayout exponentMeasurement = children.get_Item(1);

            // Centre of the superscript: three quarters across the glyph for an integral at limit
            // location 1, the middle otherwise. With glyph width 40 and limit width 20,
            // childOffset is 30-10=20 or 20-10=10.
            if (isIntegral() && getNaryOperator().getLimitLocation() == 1) {
                targetX = (3f * limitMetrics.width / 4);
            } else {
                targetX = (limitMetrics.width / 2);
            }
            childOffset = targetX - exponentMeasurement.getMeasurement().width / 2;
        }


        PointF2 subOffset = PointF2.ZERO.copy();

        if (this.subPortion != null) {
            if (isIntegral() && getNaryOperator().getLimitLocation() == 1)
                subOffset.x = limitMetrics.width / 4;
            else
                subOffset.x = limitMetrics.width / 2;

            LayoutBox subBox = this.subPortion.getMeasurement().copy();
            // The gap below the glyph is 58*scale minus the subscript's origin, but never less
            // than 12*scale; at scale 1 with origin 50 that is max(12, 8)=12.
            float shift = MathExtensions.max(12 * scale, 58 * scale - subBox.bounds.origin);
            subOffset.x -= subBox.width / 2;
            subOffset.y = (this.offset.y + limitMetrics.bottom + shift);

            // bot is the subscript's bottom measured from h's origin; both span fields grow to it
            // so the height covers the lower limit.
            float bot = subOffset.y + subBox.bounds.end() - h.origin;

            h.span = MathExtensions.max(h.span, bot);
            h.spanCopy = MathExtensions.max(h.spanCopy, bot);
        }

        // shift everything right so that nothing hangs past the left edge
        float hangingOffset = MathExtensions.min(MathExtensions.min(0f, childOffset), subOffset.x);

        // hangingOffset is zero or negative, so subtracting it moves every part right by the same
        // amount; for example, childOffset -5 shifts everything 5 to the right.
        childOffset -= hangingOffset;
        subOffset.x -= hangingOffset;
        outerOffset.x -= hangingOffset;
        this.offset.x -= hangingOffset;

        if (!getNaryOperator().getHideSuperscript()) {
            children.get_Item(1).setOffset(new PointF2(childOffset, 0));
        }

        if (this.subPortion != null)
            this.subPortion.setOffset(subOffset.copy());

        baseMeasurement.setOffset(outerOffset.copy());

        LayoutBox result = new LayoutBox();
        h.copyTo(result.bounds);
        // The width ends at the right edge of the base.
        result.width = (outerOffset.x + baseBox.width);
        return result;
    }

    private boolean isIntegral() {
        // Only the exact integral sign U+222B counts.
        return getNaryOperator().getOperator() == '\u222B';
    }
}
