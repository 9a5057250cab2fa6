package com.belvovio.parser.internal.drawing5;

abstract class FractionLayout extends BlockLayout {

    protected final BlockLayout numeratorLayout;
    protected final BlockLayout denominatorLayout;
    protected final float spacing;
    protected final SlideMetrics metrics;

    ParagraphFormatValues formatValues = new ParagraphFormatValues();

    public final MathFraction getFraction() {
        return (MathFraction) this.element;
    }

    protected FractionLayout(MathFraction fraction, LayoutContext2 context, ParagraphFormatValues formatValues) {
        super(fraction, context);

        // Alignment is raised on the caller's object before copying. This layout, both children
        // and the caller therefore all see the incremented value.
        formatValues.alignment++;
        formatValues.copyTo(this.formatValues);
        // Each child gets its own copy, so a change in one never reaches the other.
        this.numeratorLayout = this.createChild(fraction.getNumerator(), formatValues.copy());
        this.denominatorLayout = this.createChild(fraction.getDenominator(), formatValues.copy());
        this.spacing = formatValues.spacing;
        this.metrics = this.getContext().scale(formatValues.spacing);
    }


}
