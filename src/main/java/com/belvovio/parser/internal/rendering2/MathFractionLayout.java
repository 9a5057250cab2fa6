/*
 * Lays out a fraction-like math element from five child nodes. Children passed to addChild are
 * routed by math object type into an upper, lower or base box, and a spacer bar is attached to the
 * upper and lower boxes. layoutEachChild lays out the upper and lower boxes, then the base box,
 * and may scale the upper and lower boxes. It then picks one of three placement routines according
 * to which of those two boxes have width. The routines only write the bar's length and vertical
 * axis, which bar.layout then applies, so they must run before it.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;

/// <summary>
/// Used to give the element fractional appearance.
/// </summary>
final class MathFractionLayout extends MathLayoutNode
{
	
    /// <summary>
    /// Upper box.
    /// </summary>
    private MathLayoutNode upperBox;
    
    /// <summary>
    /// The base box.
    /// </summary>
    private MathLayoutNode baseBox;

    /// <summary>
    /// Lower box.
    /// </summary>
    private MathLayoutNode lowerBox;
    
    /**
     * Only layoutEachChild adds content here, through appendSpacer when the parent's math object
     * type is 0; addChild never routes to it.
     */
    private MathLayoutNode topBox;
    
    /// <summary>
    /// Spacer holding the upper and lower boxes.
    /// </summary>
    private MathSpacer bar;
    
    /// <summary>
    /// Ascent based scale factor.
    /// </summary>
    private float scale;
    
    /// <summary>
    /// Descent based spacing factor.
    /// </summary>
    private float spacing;

    /// <summary>
    /// Initializes a new instance of the <see cref="MathFractionLayout"/> class.
    /// </summary>
    /// <param name="layoutContext">The layout context.</param>
    /// <param name="parent">The math object.</param>
    MathFractionLayout(LayoutContext layoutContext, final OfficeMath parent) throws Exception
    {
        // The math object type of the parent's zzYG8 result sets the line flag; only type 26
        // places the bar before the base box in the child order.
        this(layoutContext, parent, (26 == parent.zzYG8().getMathObjectType()));
    }
    
    private MathFractionLayout(LayoutContext layoutContext, final OfficeMath parent, boolean line) throws Exception
    {
        super(layoutContext, parent);
        this.baseBox = new MathLayoutNode(layoutContext, parent);
        this.topBox = new MathLayoutNode(layoutContext, parent);
        this.bar = new MathSpacer(layoutContext, parent);
        this.upperBox = new MathLayoutNode(layoutContext, parent);
        this.lowerBox = new MathLayoutNode(layoutContext, parent);

        // The upper and lower boxes hang off the bar and are never added as direct children of
        // this node.
        this.bar.attach(this.lowerBox, 2);
        this.bar.attach(this.upperBox, 2);

        this.scale = GeometryUtils.getAscent(this.getFontMetrics());
        this.spacing = GeometryUtils.getDescent(this.getFontMetrics());

        // super.addChild bypasses this class's routing override; with line set the order is bar,
        // base, top, otherwise base, top, bar.
        if ( line )
        {
            super.addChild(this.bar);
        }

        super.addChild(this.baseBox);
        super.addChild(this.topBox);

        if ( !line )
        {
            super.addChild(this.bar);
        }
    }

    /// <summary>
    /// Lays out the children and shifts this node.
    /// </summary>
    @Override
    protected final void layoutChildren() throws Exception
    {
        super.layoutChildren();

        // Shifts the whole node horizontally by 1% of the font size after the children are placed,
        // e.g. 0.2 for a font size of 20.
        GeometryUtils.translateX(this, this.getFontSize() * 0.01f, 0f);

        // Only for parent type 0 the node moves vertically by the line gap and its vertical axis
        // grows by the same amount, 1.5 for a font size of 20.
        if (0 == this.getParent().getMath().getMathObjectType())
        {
            GeometryUtils.translateY(this, 0f, this.getLineGap());
            this.setVerticalAxis(this.getVerticalAxis() + this.getLineGap());
        }
    }

    /// <summary>
    /// Adds the child.
    /// </summary>
    /// <param name="layout">The composite to add.</param>
    @Override
    final void addChild( MathLayoutNode layout )
    {
        // Type 24 goes to the upper box, 25 to the lower box, and every other type to the base
        // box.
        switch( layout.getMath().zzYG8().getMathObjectType() )
        {
            case 24:
                this.upperBox.addChild(layout);
                break;
            case 25:
                this.lowerBox.addChild(layout);
                break;
            default:
                this.baseBox.addChild(layout);
                break;
        }
    }

    /// <summary>
    /// Lays out the boxes and places the spacer.
    /// </summary>
    @Override
    final void layoutEachChild() throws Exception
    {
        // These two go first because the placement routines below read their widths and vertical
        // axes.
        this.upperBox.layout();
        this.lowerBox.layout();

        if (0 == this.getParent().getMath().getMathObjectType())
        {
            this.appendSpacer(this.topBox, this.getFontMetrics().getLineSpacingPoints() - this.getLineGap(), this.getFontMetrics().getAscentPoints() / 2 + this.getFontMetrics().getInternalLeading() - this.getLineGap());
        }

        this.baseBox.layout();

        // When wrapped, both boxes are scaled by the descent and ascent captured at construction,
        // before their widths are tested below.
        if ( this.isWrapped() )
        {
            this.upperBox.scale( this.spacing, this.scale );
            this.lowerBox.scale( this.spacing, this.scale );
        }

        final boolean hasLower = FloatUtil.hasWidth(this.lowerBox.getWidth());
        final boolean hasUpper = FloatUtil.hasWidth(this.upperBox.getWidth());

        // Only the upper box having width runs the top-aligned routine, only the lower the
        // bottom-aligned one; both or neither run the centered one.
        if (hasUpper && !hasLower)
        {
            this.layoutTopAligned();
        }
        else if (hasLower && !hasUpper)
        {
            this.layoutBottomAligned();
        }
        else
        {
            this.layoutCentered();
        }

        // The bar is laid out only after a routine has set its length and vertical axis; calling
        // it earlier would use the old values.
        this.bar.layout();
        super.layoutEachChild();
    }

    private void layoutCentered() throws Exception
    {
        float baseline = 0f;

        // When the upper box's axis rises above both half the ascent and the base box's axis, the
        // bar gets a length of 11% of the font size and its vertical axis becomes the lower box's
        // width.
        if (this.upperBox.getVerticalAxis() > Math.max(this.getFontMetrics().getAscentPoints() / 2, this.baseBox.getVerticalAxis()))
        {
            this.setOffset3(this.getFontSize() * 0.11f);
            baseline = this.lowerBox.getWidth();
        }
        else
        {
            float lowerSpacing = this.getSpacing(this.lowerBox);
            float upperSpacing = this.getSpacing(this.upperBox);

            float lower = this.lowerBox.getVerticalAxis() + this.getDescentBase() / 2 - lowerSpacing;
            float upper = this.upperBox.getVerticalAxis() + this.getHalfHeight() / 2;
            float offset;

            if (this.isCompact())
            {
                offset = this.getFontMetrics().getAscentPoints() / 2 + this.getFontMetrics().getDescentPoints() - upper;
            }
            else
            {
                offset = this.baseBox.getWidth() - this.lowerBox.getWidth() + lower - upper + this.getHalfHeight() / 4 + upperSpacing;
            }

            this.setOffset3(offset);
            // This call replaces the previous one, so the length becomes the larger of what
            // getLength reports and 6.55% of the font size, at least 1.31 for a font size of 20.
            this.setOffset3(Math.max(this.bar.getLength(), this.getFontSize() * 0.0655f));

            baseline = this.isCompact() ? this.lowerBox.getWidth() : lower + this.baseBox.getVerticalAxis();
        }

        this.setBaseline(baseline);
    }

    private void layoutBottomAligned() throws Exception
    {
        // The base box's axis is the default; the early return below resets it to 0 and leaves the
        // bar length unchanged.
        this.setBaseline(this.baseBox.getVerticalAxis());

        if (this.upperBox.getVerticalAxis() > Math.max(this.getFontMetrics().getAscentPoints() / 2, this.baseBox.getVerticalAxis()))
        {
            this.setBaseline(0f);
            return;
        }

        if ( this.isWrapped() )
        {
            // alignBottom needs the upper axis to reach at least 87.5% of getHalfHeight; when set,
            // offset3 subtracts half or a quarter of getDescentBase depending on isCompact.
            boolean alignBottom = (this.upperBox.getVerticalAxis() > this.getHalfHeight() * 0.5f) && (FloatUtil.isAtLeast(this.upperBox.getVerticalAxis(), this.getHalfHeight() * 0.875f));
            float offset3 = 0f;

            if (alignBottom)
            {
                offset3 = this.isCompact() ? this.getDescentBase() / 2 : this.getDescentBase() / 4;
            }

            float offset1 = this.upperBox.getVerticalAxis() + this.getHalfHeight() / 2 + this.getDescentBase() / 2 - offset3 - this.getFontMetrics().getDescentPoints();

            float offset2 = this.isCompact() ? this.baseBox.getVerticalAxis() + this.getFontMetrics().getAscentPoints() / 2 - offset1 + this.getDescentBase() / 4 : this.baseBox.getWidth() - offset1;

            this.bar.setLength(offset2);
        }
        else
        {
            this.bar.setLength(this.baseBox.getWidth() / 2);
        }
    }

    private void layoutTopAligned() throws Exception
    {
        float limit = this.lowerBox.getFontMetrics().getLineSpacingPoints() * this.scale;

        // This branch applies when the lower box is wider than its line spacing times scale and
        // extends further past its axis than the base box does; the vertical axis is then its
        // width minus 13.8% of the font size.
        if (this.lowerBox.getWidth() > limit)
        {
            float offset1 = this.lowerBox.getWidth() - this.lowerBox.getVerticalAxis();
            float offset2 = this.baseBox.getWidth() - this.baseBox.getVerticalAxis();

            if (offset1 > offset2)
            {
                float offset = this.getFontSize() * 0.138f;
                this.setBaseline(this.lowerBox.getWidth() - offset);
                return;
            }
        }

        if (this.isWrapped())
        {
            // An ancestor of type 11 or 23 adds a correction of 4.5% of the font size, 0.9 for a
            // font size of 20, which is subtracted from the resulting axis.
            boolean firstMatch = this.hasAncestorOfType(11);
            boolean secondMatch = this.hasAncestorOfType(23);
            float limitCorrection = (!firstMatch && !secondMatch) ? 0f : 0.045f;
            float correction1 = limitCorrection * this.getFontSize();

            float correction2 = this.getSpacing(this.lowerBox) + correction1;

            float correction3 = this.isCompact() ? this.getHalfHeight() / 2 : this.baseBox.getVerticalAxis() + this.getDescentBase() / 2;

            this.setBaseline(this.lowerBox.getVerticalAxis() - correction2 + correction3);
        }
        else
        {
            this.setBaseline(this.lowerBox.getVerticalAxis() + this.getHalfHeight() / 2 + this.getDescentBase());
        }
    }

    private float getSpacing(MathLayoutNode gr) throws Exception
    {
        float spacing = 0f;
        // Only an axis strictly between a quarter of getHalfHeight and getHalfHeight gets spacing,
        // 0.6 for a font size of 20; any other axis gets 0.
        if (gr.getVerticalAxis() < this.getHalfHeight()
            && gr.getVerticalAxis() > this.getHalfHeight() / 4)
        {
            spacing = 0.03f;
        }

        return spacing * this.getFontSize();
    }

    private float getLineGap()
    {
        return this.getFontSize() * 0.075f;
    }

    private boolean isCompact() throws Exception
    {
        // Compact means the base box is narrower than one line spacing of this node's font.
        if (this.baseBox.getWidth() < this.getFontMetrics().getLineSpacingPoints())
        {
            return true;
        }

        return false;
    }

    private float getHalfHeight() throws Exception
    {
        return this.getFontMetrics().getAscentPoints() * this.scale;
    }

    private float getDescentBase() throws Exception
    {
        return this.getFontMetrics().getDescentPoints() * this.scale;
    }

    private void setBaseline(float offset)
    {
        // Baseline here means the bar's vertical axis, not this node's own axis.
        this.bar.setVerticalAxis(offset);
    }

    private void setOffset3(float width)
    {
        this.bar.setLength(width);
    }

    private boolean isWrapped()
    {
        final OfficeMath math = this.getMath();
        if (MathUtils.isDegreeForm(math))
        {
            // Degree forms also check ancestors against types 12 and 11; other forms check only 24
            // and 25.
            return this.hasMatchingAncestor(12,
                11,
                24,
                25);
        }
        else
        {
            return this.hasMatchingAncestor(24, 25);
        }
    }

    /// <summary>
    /// This node allows line breaks between nested nodes.
    /// </summary>
    @Override
    final boolean allowsLineBreak()
    {
        return true;
    }

}
