/*
 * Lays out a math limit: the base sits on top and the limit below it, both centred horizontally in
 * a box as wide as the wider of the two. The constructor creates the two children in that order,
 * and computeFormatState reads them back as items 0 and 1.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

final class LimitBoxLayout extends BlockLayout {
    public final ParagraphFormatValues format;

    public LimitBoxLayout(MathLimit mathLimit, LayoutContext2 layoutContext2, ParagraphFormatValues paragraphFormatValues) {
        super(mathLimit, layoutContext2);
        this.format = new ParagraphFormatValues();
        paragraphFormatValues.copyTo(this.format);
        // The limit child gets one more indent level and its spacing multiplied by the script
        // scale; the base gets an unmodified copy.
        float scriptScale = MathScriptLayout.getScriptScale(paragraphFormatValues.leftIndent, 1 + paragraphFormatValues.leftIndent, getContext().scale(paragraphFormatValues.spacing));
        ParagraphFormatValues copy = paragraphFormatValues.copy();
        copy.leftIndent++;
        copy.spacing = scriptScale * paragraphFormatValues.spacing;
        createChild(mathLimit.getBase(), paragraphFormatValues.copy());
        createChild(mathLimit.getLimit(), copy.copy());
    }

    @Override
    protected LayoutBox computeFormatState(PointF2 pointF2) {
        BlockLayout blockLayout = this.childrenView.get_Item(0);
        BlockLayout blockLayout2 = this.childrenView.get_Item(1);
        LayoutBox copy = blockLayout.getFormatState().copy();
        FloatRectangle copy2 = copy.bounds.copy();
        LayoutBox copy3 = blockLayout2.getFormatState().copy();
        // The vertical gap is 9/96 of the spacing, e.g. a spacing of 96 gives 9.
        float gap = (9.0f * this.format.spacing) / 96.0f;
        float width = MathHelper.max(copy.weight, blockLayout2.getFormatState().weight);
        // Centring: a base 10 wide over a limit 20 wide gives a width of 20, a base offset of 5
        // and a limit offset of 0.
        blockLayout.setLayoutOffset((width - copy.weight) / 2.0f, 0.0f);
        float end = copy2.end() + gap;
        blockLayout2.setLayoutOffset((width - copy3.weight) / 2.0f, end);
        LayoutBox layoutBox = new LayoutBox();
        // The height runs from the base's origin to whichever ends lower, the base or the offset
        // limit.
        layoutBox.bounds = new FloatRectangle(copy2.origin, MathHelper.max(end + copy3.bounds.end(), copy2.end()) - copy2.origin);
        layoutBox.weight = width;
        return layoutBox;
    }
}
