/*
 * Lays out an n-ary operator with its lower limit, upper limit and operand. The constructor builds
 * separate boxes for the operator, the limits and the operand, and addChild routes incoming
 * children among them. In the display arrangement the operator stands before a limitGroup holding
 * both limits. Otherwise limitGroup stacks the lower limit, the operator and the upper limit.
 * layoutEachChild lays out the operand first, then the limits, then the operator glyph, and
 * finally positions limitGroup. This order matters because glyph size and limit offsets read the
 * operand and limit sizes.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.IntMap;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;

final class NaryOperatorLayout extends MathLayoutNode {
    private MathLayoutNode lowerLimit;
    private MathLayoutNode upperLimit;
    private MathLayoutNode operatorBox;
    /**
     * Holds both limits, and in the non-display arrangement the operator box between them.
     */
    private MathSpacer limitGroup;
    private MathLayoutNode operandBox;
    private MathCharStyled operatorChar;
    /**
     * topSpacing and lineGap are read from the font metrics once, in the constructor, and used to
     * scale every limit child in layoutChildBoxes.
     */
    private float topSpacing;
    private float lineGap;
    /**
     * A leading character from this set makes firstCharIsDelimiter true, so hasNoTextOperand
     * returns false.
     */
    private static char[] DELIMITER_CHARS;

    NaryOperatorLayout(final LayoutContext layoutContext, final OfficeMath officeMath) throws Exception {
        super(layoutContext, officeMath);
        // The math object must be a MathCharStyled, and isDisplayMode reads it, so it is assigned
        // before the arrangement is chosen.
        operatorChar = (MathCharStyled)officeMath.getMathObject();
        limitGroup = new MathSpacer(layoutContext, officeMath);
        lowerLimit = new MathLayoutNode(layoutContext, officeMath);
        upperLimit = new MathLayoutNode(layoutContext, officeMath);
        operatorBox = new MathLayoutNode(layoutContext, officeMath);
        operandBox = new MathLayoutNode(layoutContext, officeMath);
        topSpacing = GeometryUtils.computeTopSpacing(getFontMetrics());
        lineGap = GeometryUtils.computeLineGap(getFontMetrics());
        // The arrangement is fixed here and not revisited later.
        if (this.isDisplayMode()) {
            addChildrenDisplay();
        }
        else {
            addChildrenInline();
        }
    }

    /**
     * Routes children by math object type into the sub-boxes. The sub-boxes themselves are
     * attached with super.addChild so they bypass this routing.
     */
    @Override
    final void addChild(final MathLayoutNode mathLayoutNode) {
        switch (mathLayoutNode.getMath().getMathObject().getMathObjectType()) {
            case 24: {
                upperLimit.addChild(mathLayoutNode);
                break;
            }
            case 25: {
                lowerLimit.addChild(mathLayoutNode);
                break;
            }
            default: {
                operandBox.addChild(mathLayoutNode);
                break;
            }
        }
    }

    @Override
    protected final void layoutChildren() throws Exception {
        super.layoutChildren();
        // The node is adjusted after child layout only when the parent's math object type is 0.
        if (getParent().getMath().getMathObjectType() == 0) {
            GeometryUtils.adjustNode(this);
        }
    }

    @Override
    protected final void beforeLayout() {
        // The first node gets no horizontal offset.
        if (this.getIndex() == 0) {
            return;
        }
        // The factor is 0.1 for display mode that is not stretchable, else 0.095, and it is halved
        // without text before. Example: size 20, display, not stretchable, no text before gives
        // 0.1 × 0.5 × 20 = 1.0.
        final float offset = (this.isDisplayMode() ? (this.isStretchable() ? 0.095f : 0.1f) : 0.095f) * (this.hasTextBefore() ? 1.0f : 0.5f) * this.getStyle().getSize();
        GeometryUtils.offsetNode(this, offset, 0.0f);
    }

    @Override
    protected final void afterLayout() {
        GeometryUtils.finishNode(this);
    }

    @Override
    final void layoutEachChild() throws Exception {
        // The operand goes first because the glyph choice and the upper-limit spacing read
        // operandBox's width.
        operandBox.layout();
        if (this.isHidden() && !this.isDisplayMode()) {
            GeometryUtils.moveNode(operandBox, 0.0f, -this.getStyle().getSize() * 0.1f);
        }
        layoutLimits();
        this.layoutOperatorSymbol();
        if (this.isDisplayMode()) {
            layoutGroupDisplay();
        }
        else {
            positionLimitGroup();
        }
        super.layoutEachChild();
    }

    private void layoutOperatorSymbol() throws Exception {
        // Hidden operators use font glyphs. Stretched operators that are inline, or whose operand
        // reaches the line spacing, get a drawn glyph at half the operand width, floored at the
        // minimum size; width 40 with a minimum of 12 gives 20. Inline non-stretched or condensed
        // operators use a text glyph, and the rest get a drawn glyph at the minimum size.
        if (this.isHidden()) {
            layoutSymbolFont();
        }
        else if (operatorChar.isStretched() && (this.isInline() || operandBox.getWidth() >= this.getFontMetrics().getLineSpacingPoints())) {
            layoutStretchedGlyph(Math.max(operandBox.getWidth() * 0.5f, this.getFontMetrics().getMinGlyphSize()));
        }
        else if (this.isInline() && !operatorChar.isStretched() || GeometryUtils.isCondensed(this)) {
            layoutGlyph(this.getCambriaStyle());
        }
        else {
            layoutStretchedGlyph(this.getFontMetrics().getMinGlyphSize());
        }
    }

    private void layoutSymbolFont() throws Exception {
        final RunAttributes style = this.getStyle();
        final RunAttributes runAttributes = (RunAttributes)style.copyStyle();
        // The two characters tested here and the large-operator range use Cambria Math, while any
        // other character uses Symbol.
        final boolean useCambria = operatorChar.getCharacter() == '\u220f' || operatorChar.getCharacter() == '\u2211' || this.isLargeOperator();
        runAttributes.setName(useCambria ? "Cambria Math" : "Symbol");
        if (operatorChar.isStretched()) {
            if (useCambria) {
                // In display mode a non-large operator's size is doubled by the left shift.
                runAttributes.setSize(this.isDisplayMode() && !this.isLargeOperator() ? (runAttributes.getSize() << 1) : runAttributes.getSize());
            }
            else {
                // The Symbol size is twice the operand width, floored at the minimum glyph size
                // and truncated to int.
                runAttributes.setSize((int)Math.max(operandBox.getWidth() * 2.0f, this.getFontMetrics().getMinGlyphSize()));
            }
        }
        layoutGlyph(runAttributes);
        if (!useCambria && operatorChar.isStretched()) {
            // Only the stretched Symbol case is moved, by a quarter of the box width.
            GeometryUtils.moveNode(operatorBox, 0.0f, -operatorBox.getWidth() / 4.0f);
        }
    }

    private void layoutGlyph(final RunAttributes runAttributes) throws Exception {
        operatorBox.addChild(new TextRun3(this.getContext(), Character.toString(operatorChar.getCharacter()), runAttributes));
        if (!this.isHidden()) {
            appendSpacer(operatorBox, this.getFontMetrics().getSpacerWidth(), this.getFontMetrics().getAscentPoints() / 2.0f);
        }
        operatorBox.layout();
        // These two characters are shifted by 2% of the size, and the axis is half the box width
        // minus that same shift. For size 20 the shift is 0.4.
        if (operatorChar.getCharacter() == '\u220f' || operatorChar.getCharacter() == '\u2211') {
            final float shift = this.getStyle().getSize() * 0.02f;
            GeometryUtils.shiftNode(operatorBox, 0.0f, shift);
            operatorBox.setVerticalAxis(operatorBox.getWidth() / 2.0f - shift);
        }
    }

    private void layoutStretchedGlyph(final float size) throws Exception {
        final int symbolIndex = mapToSymbolIndex(operatorChar.getCharacter());
        // The glyph is drawn directly only when findFont locates Cambria Math and the containsKey
        // check fails. Otherwise a text run at twice the requested size is used, so 10 becomes 20.
        if (this.getMetricsFactory().findFont("Cambria Math", 0) != null && !IntMap.containsKey(symbolIndex)) {
            final Canvas glyph = buildGlyph(symbolIndex, size);
            final RectF bounds = this.getRenderer().measureDrawable((Drawable)glyph);
            final float offsetX = (this.isLargeOperator() ? 0.025f : 0.0125f) * this.getStyle().getSize();
            final Matrix2 translation = new Matrix2();
            // The translation moves the measured bounds to the origin plus a horizontal offset of
            // 2.5% (large operator) or 1.25% of the size. The box then takes the glyph's size plus
            // padding.
            translation.setTranslate(-bounds.getOffsetX() + offsetX, -bounds.getOffsetY(), 1);
            glyph.transform(translation);
            final float padding = (this.isLargeOperator() ? 0.09f : 0.055f) * this.getStyle().getSize();
            operatorBox.setBounds(new RectF(0.0f, 0.0f, bounds.getWidth() + padding, bounds.getHeight()));
            operatorBox.getDrawable().draw(glyph);
            // The bounds were set directly, so the box is marked as not needing layout.
            operatorBox.needsLayout = false;
        }
        else {
            final RunAttributes style = this.getStyle();
            final RunAttributes runAttributes = (RunAttributes)style.copyStyle();
            runAttributes.setSize((int)(size * 2.0f));
            layoutGlyph(runAttributes);
        }
    }

    /**
     * The order is lower limit, operator, upper limit, and positionLimitGroup's size indexes rely
     * on it.
     */
    private void addChildrenInline() {
        limitGroup.addChild(lowerLimit);
        limitGroup.addChild(operatorBox);
        limitGroup.addChild(upperLimit);
        super.addChild(limitGroup);
        super.addChild(operandBox);
    }

    private void addChildrenDisplay() {
        limitGroup.addChild(lowerLimit);
        limitGroup.addChild(upperLimit);
        super.addChild(operatorBox);
        super.addChild(limitGroup);
        super.addChild(operandBox);
    }

    private void positionLimitGroup() throws Exception {
        // With this arrangement index 0 is lowerLimit, 1 is operatorBox and 2 is upperLimit. For a
        // large operator they get sizes 3, 1 and 2, and otherwise all get 1.
        for (int i = 0; i < limitGroup.getChildren().size(); ++i) {
            ((GlyphNode)limitGroup.getChildren().get(i)).setSizeIndex(this.glyphSizeIndex(i));
        }
        limitGroup.layout();
        final float offset = (operatorChar.isCompactPosition() ? 0.075f : 0.09f) * this.getStyle().getSize();
        GeometryUtils.shiftNode(limitGroup, offset, 0.0f);
        // The axis sits at the lower limit's width plus half the operator's height.
        limitGroup.setVerticalAxis(lowerLimit.getWidth() + operatorBox.getBounds().getHeight() / 2.0f);
    }

    private int glyphSizeIndex(final int index) {
        if (this.isLargeOperator()) {
            switch (index) {
                case 0: {
                    return 3;
                }
                case 1: {
                    return 1;
                }
                default: {
                    return 2;
                }
            }
        }
        else {
            return 1;
        }
    }

    private void layoutGroupDisplay() throws Exception {
        this.adjustLowerLimitSpacing();
        for (final MathLayoutNode mathLayoutNode : limitGroup.getChildren()) {
            ((GlyphNode)mathLayoutNode).setSizeIndex(2);
        }
        limitGroup.layout();
        this.adjustUpperLimitSpacing();
        // The base axis is the operator axis plus the lower limit's axis. Inline, non-large,
        // non-stretched operators replace it: half the group width when its total width is finite,
        // else the operator axis when compact, or the larger of lower-limit width and operator
        // axis.
        limitGroup.setVerticalAxis(operatorBox.getVerticalAxis() + lowerLimit.getVerticalAxis());
        if (this.isInline() && !this.isLargeOperator() && !operatorChar.isStretched()) {
            limitGroup.setVerticalAxis(FloatUtil.isFinite(limitGroup.getTotalWidth()) ? (limitGroup.getWidth() / 2.0f) : (operatorChar.isCompactPosition() ? operatorBox.getVerticalAxis() : Math.max(lowerLimit.getWidth(), operatorBox.getVerticalAxis())));
        }
    }

    private void adjustLowerLimitSpacing() {
        final float gap = (this.isInline() ? 0.04f : 0.03f) * this.getStyle().getSize();
        // Example: size 20, not inline, operator 30, lower width 10 with axis 4, upper axis 5.
        // That gives 30 − 6 − 5 − 0.6 = 18.4.
        float spacing = operatorBox.getWidth() - (lowerLimit.getWidth() - lowerLimit.getVerticalAxis()) - upperLimit.getVerticalAxis() - gap;
        if (this.isInline() && !this.isLargeOperator() && !operatorChar.isStretched()) {
            final float overlap = operatorBox.getWidth() + this.getStyle().getSize() * 0.01f - upperLimit.getWidth() - lowerLimit.getWidth();
            // Compact with no limits gives 0. A positive overlap is floored at 7.5% of size; a
            // non-positive one becomes 9%.
            spacing = (operatorChar.isCompactPosition() && operatorChar.hasNoLimits()) ? 0.0f : ((overlap > 0.0f) ? Math.max(overlap, this.getStyle().getSize() * 0.075f) : (this.getStyle().getSize() * 0.09f));
        }
        // Zero or negative spacing adds nothing.
        if (spacing > 0.0f) {
            limitGroup.addSpacing(spacing);
        }
    }

    private void adjustUpperLimitSpacing() {
        // nearOperand holds for compact position, for a condensed layout, or when the group, less
        // 1% (inline) or 8.5% of size, is narrower than the operand.
        final boolean nearOperand = operatorChar.isCompactPosition() || GeometryUtils.isCondensed(this) || limitGroup.getTotalWidth() - (this.isInline() ? 0.01f : 0.085f) * this.getStyle().getSize() < operandBox.getWidth();
        // The offset is 9% only when nearOperand and hasNoTextOperand are both true.
        float offset = (nearOperand ? this.hasNoTextOperand() : nearOperand) ? 0.09f : 0.0f;
        offset *= this.getStyle().getSize();
        if (this.isLargeOperator() && !this.isHidden()) {
            final float shift = (this.isStretchable() ? 0.1f : 0.2f) * this.getStyle().getSize();
            GeometryUtils.moveNode(upperLimit, -shift, 0.0f);
            // The offset shrinks by the shift, capped at how much taller the upper limit is than
            // the lower. Example: shift 4, heights 10 and 7 reduce it by 3.
            offset -= Math.min(shift, Math.max(upperLimit.getHeight() - lowerLimit.getHeight(), 0.0f));
        }
        GeometryUtils.shiftNode(limitGroup, offset, 0.0f);
    }

    private boolean hasNoTextOperand() {
        // An empty operand, or a first child with no children, counts as having no text operand. A
        // leading SpacingObject counts as text.
        if (operandBox.getChildren().size() == 0) {
            return true;
        }
        if (((MathLayoutNode)operandBox.getChildren().get(0)).getChildren().size() == 0) {
            return true;
        }
        if (((MathLayoutNode)operandBox.getChildren().get(0)).getChildren().get(0) instanceof SpacingObject) {
            return false;
        }
        return !this.firstCharIsDelimiter();
    }

    private boolean firstCharIsDelimiter() {
        final TextRun3 textRun3;
        // Reached only after hasNoTextOperand has checked that the first child and grandchild
        // exist. Empty text returns false.
        return (textRun3 = NodeUtils.<TextRun3>findNodeOfType(((MathLayoutNode)operandBox.getChildren().get(0)).getChildren().get(0), TextRun3.class)) != null && textRun3.getText().length() > 0 && CharClass.contains(NaryOperatorLayout.DELIMITER_CHARS, textRun3.getText().charAt(0));
    }

    private void layoutLimits() throws Exception {
        this.layoutChildBoxes(lowerLimit);
        if (!operatorChar.isCompactPosition() && !this.isDisplayMode()) {
            // Outside display mode a non-compact lower limit shifts by 13% of size.
            GeometryUtils.shiftNode(lowerLimit, 0.0f, 0.13f * this.getStyle().getSize());
        }
        if (!this.isDisplayMode() && !operatorChar.hasNoLimits() && !this.isHidden()) {
            // The spacer is added before upperLimit's layout so its size enters that measurement.
            appendSpacer(upperLimit, this.getFontMetrics().getAscentPoints(), this.getFontMetrics().getAscentPoints() / 2.0f);
        }
        this.layoutChildBoxes(upperLimit);
        if (!operatorChar.hasNoLimits() && !this.isDisplayMode()) {
            GeometryUtils.offsetNode(upperLimit, 0.0f, 0.02f * this.getStyle().getSize());
        }
    }

    private void layoutChildBoxes(final MathLayoutNode box) throws Exception {
        for (final MathLayoutNode child : box.getChildren()) {
            child.layout();
            if (!this.isHidden()) {
                // Hidden operators skip the scaling.
                child.scale(lineGap, roundToFontSize(topSpacing));
            }
        }
        box.layout();
    }

    // Maps an n-ary operator code point to the symbol index used by buildGlyph.
    private static int mapToSymbolIndex(final int character) {
        final IntMap intMap = new IntMap();
        intMap.set(8719, 3537);
        intMap.set(8721, 3533);
        intMap.set(8720, 4641);
        intMap.set(8747, 3505);
        intMap.set(8748, 3509);
        intMap.set(8749, 3512);
        intMap.set(8750, 3515);
        intMap.set(8751, 3518);
        intMap.set(8752, 3521);
        intMap.set(8896, 4645);
        intMap.set(8897, 4647);
        intMap.set(8898, 4649);
        intMap.set(8899, 4651);
        return intMap.get(character);
    }

    private boolean isDisplayMode() {
        // Placement 0 always uses the display arrangement. Placement -1 uses it for large or
        // stretchable operators, and any other placement uses it only when stretchable.
        switch (operatorChar.getPlacement()) {
            case 0: {
                return true;
            }
            case -1: {
                if (!this.isLargeOperator() && !this.isStretchable()) {
                    return false;
                }
                return true;
            }
            default: {
                return this.isStretchable();
            }
        }
    }

    private boolean isStretchable() {
        return this.isInline() || GeometryUtils.isCondensed(this);
    }

    private boolean isLargeOperator() {
        return operatorChar.getCharacter() >= '\u222b' && operatorChar.getCharacter() <= '\u2230';
    }

    static {
        NaryOperatorLayout.DELIMITER_CHARS = new char[] { '(', ')', ',', '.', ':', ';', '?', '[', '\\', ']', '{', '}' };
    }
}
