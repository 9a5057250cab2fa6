/*
 * Lays out a math element that has a base plus both a subscript and a superscript, placed either
 * after the base (right) or before it (left). The constructor builds three child layouts, and the
 * two scripts share a format whose rightIndent is one higher and whose spacing is scaled.
 * computeFormatState reads the children's measured boxes, sets each child's offset and returns the
 * combined box. measureGaps supplies the two vertical shifts that both placements share. As a
 * result the left and right variants differ only in horizontal order and in total width.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

final class SubSuperscriptLayout extends BlockLayout
{
	private final BlockLayout baseLayout;
	private final BlockLayout superscriptLayout;
	private final BlockLayout subscriptLayout;
	/**
	 * Fetched first because getScriptScale in the constructor needs it.
	 */
	private final SlideMetrics settings;
	
	public SubSuperscriptLayout(
	BaseScript element,
	LayoutContext2 layoutContext,
	ParagraphFormatValues format)
	{
		super(element,layoutContext);
		this.settings = this.getContext().getMetrics(format.spacing);
		this.baseLayout = this.createChild(element.getBase(),format.copy());
		ParagraphFormatValues scriptFormat = format.copy();
		// The scripts get their own copy of format, so raising rightIndent here leaves the base's
		// format untouched.
		scriptFormat.rightIndent = scriptFormat.rightIndent + 1;
		// Script spacing is the base spacing times a scale computed from the old and new
		// rightIndent.
		scriptFormat.spacing = format.spacing * MathScriptLayout.getScriptScale(format.rightIndent,scriptFormat.rightIndent,this.settings);
		// getSubscript2 relies on this.element, which the super constructor sets. Any other
		// element kind throws NotImplementedException here, before any child exists for it.
		this.subscriptLayout = this.createChild(this.getSubscript2(),scriptFormat.copy());
		this.superscriptLayout = this.createChild(this.getSuperscript2(),scriptFormat.copy());
	}
	
	/**
	 * Only the right and left sub-superscript element kinds are handled; every other element
	 * throws NotImplementedException.
	 */
	public final IMathElement getSuperscript2()
	{
		if (ObjectCasts.isInstanceOf(this.element,MathRightSubSuperscriptElement.class))
		{
			return ((MathRightSubSuperscriptElement)this.element).getSuperscript();
		}
		
		if (ObjectCasts.isInstanceOf(this.element,MathLeftSubSuperscriptElement.class))
		{
			return ((MathLeftSubSuperscriptElement)this.element).getSuperscript();
		}
		
		throw new NotImplementedException();
	}
	
	/**
	 * Same two element kinds as getSuperscript2, with the same failure for any other kind.
	 */
	public final IMathElement getSubscript2()
	{
		if (ObjectCasts.isInstanceOf(this.element,MathRightSubSuperscriptElement.class))
		{
			return ((MathRightSubSuperscriptElement)this.element).getSubscript();
		}
		
		if (ObjectCasts.isInstanceOf(this.element,MathLeftSubSuperscriptElement.class))
		{
			return ((MathLeftSubSuperscriptElement)this.element).getSubscript();
		}
		
		throw new NotImplementedException();
	}
	
	@Override
	protected LayoutBox computeFormatState(PointF3 orgin)
	{
		// Left elements put the scripts before the base; every other element that got past the
		// constructor is a right element and puts them after it.
		return ObjectCasts.isInstanceOf(this.element,MathLeftSubSuperscriptElement.class) ? this.layoutLeftSubSuperscript() : this.layoutRightSubSuperscript();
	}
	
	private LayoutBox layoutLeftSubSuperscript()
	{
		LayoutBox baseFormat = this.baseLayout.getFormatState().copy();
		LayoutBox subscriptFormat = this.subscriptLayout.getFormatState().copy();
		LayoutBox superscriptFormat = this.superscriptLayout.getFormatState().copy();
		float horizontalPos = 0.0f;
		float verticalPos = 0.0f;
		float[] horizontalPos_out = new float[]{horizontalPos};
		float[] verticalPos_out = new float[]{verticalPos};
		// Java has no out parameters, so measureGaps writes its two results into one-element
		// arrays.
		this.measureGaps(horizontalPos_out,verticalPos_out);
		horizontalPos = horizontalPos_out[0];
		verticalPos = verticalPos_out[0];
		FloatRectangle scriptBounds = RectMath.unionBounds(baseFormat.bounds.copy(), subscriptFormat.bounds.copy(), superscriptFormat.bounds.copy(), verticalPos, horizontalPos).copy();
		// The superscript rises above the base's origin by horizontalPos and the subscript drops
		// by verticalPos. Both scripts and the base then shift by superscriptDeltaY, so that all
		// three sit relative to the union bounds' origin.
		float superscriptOriginY = baseFormat.bounds.origin - superscriptFormat.bounds.origin - horizontalPos;
		float subscriptOriginY = baseFormat.bounds.origin - subscriptFormat.bounds.origin + verticalPos;
		float superscriptDeltaY = scriptBounds.origin - baseFormat.bounds.origin;
		float superscriptDeltaX = this.settings.getMetric85();
		this.superscriptLayout.setLayoutOffset(superscriptDeltaX,superscriptOriginY + superscriptDeltaY);
		this.subscriptLayout.setLayoutOffset(superscriptDeltaX,subscriptOriginY + superscriptDeltaY);
		// The base starts after a metric85 gap, the wider script and a second gap. For example,
		// gap 1, script widths 4 and 6 and base width 10 give baseDeltaX 8 and a total width of
		// 18.
		float baseDeltaX = (superscriptDeltaX + MathHelper.max(superscriptFormat.weight, subscriptFormat.weight)) + this.settings.getMetric85();
		float baseDeltaY = superscriptDeltaY;
		this.baseLayout.setLayoutOffset(baseDeltaX,baseDeltaY);
		LayoutBox formatState = new LayoutBox();
		formatState.weight = baseFormat.weight + baseDeltaX;
		scriptBounds.copyTo(formatState.bounds);
		return formatState;
	}
	
	private LayoutBox layoutRightSubSuperscript()
	{
		LayoutBox baseFormat = this.baseLayout.getFormatState().copy();
		LayoutBox subscriptFormat = this.subscriptLayout.getFormatState().copy();
		LayoutBox superscriptFormat = this.superscriptLayout.getFormatState().copy();
		float horizontalPos = 0.0f;
		float verticalPos = 0.0f;
		float[] horizontalPos_out = new float[]{horizontalPos};
		float[] verticalPos_out = new float[]{verticalPos};
		this.measureGaps(horizontalPos_out,verticalPos_out);
		horizontalPos = horizontalPos_out[0];
		verticalPos = verticalPos_out[0];
		// unionBounds takes the subscript shift before the superscript shift.
		FloatRectangle scriptBounds = RectMath.unionBounds(baseFormat.bounds.copy(), subscriptFormat.bounds.copy(), superscriptFormat.bounds.copy(), verticalPos, horizontalPos).copy();
		// The scripts start one metric85 gap after the base. For example, base width 10, gap 1 and
		// script widths 4 and 6 give scriptOriginX 11 and a total width of 17.
		float scriptOriginX = baseFormat.weight + this.settings.getMetric85();
		float superscriptOriginY = baseFormat.bounds.origin - superscriptFormat.bounds.origin - horizontalPos;
		float subscriptOriginY = baseFormat.bounds.origin - subscriptFormat.bounds.origin + verticalPos;
		float superscriptDeltaY = scriptBounds.origin - baseFormat.bounds.origin;
		this.superscriptLayout.setLayoutOffset(scriptOriginX,superscriptOriginY + superscriptDeltaY);
		this.subscriptLayout.setLayoutOffset(scriptOriginX,subscriptOriginY + superscriptDeltaY);
		float baseDeltaX = 0.0f;
		float baseDeltaY = superscriptDeltaY;
		this.baseLayout.setLayoutOffset(baseDeltaX,baseDeltaY);
		LayoutBox formatState = new LayoutBox();
		scriptBounds.copyTo(formatState.bounds);
		formatState.weight = (scriptOriginX + MathHelper.max(superscriptFormat.weight, subscriptFormat.weight));
		return formatState;
	}
	
	private void measureGaps(float[] horizontalPos, float[] verticalPos)
	{
		LayoutBox baseFormat = this.baseLayout.getFormatState().copy();
		LayoutBox subscriptFormat = this.subscriptLayout.getFormatState().copy();
		LayoutBox superscriptFormat = this.superscriptLayout.getFormatState().copy();
		Vector3 gap = new Vector3();
		gap.x = this.settings.getMetric750A();
		gap.y = this.settings.getMetric750B();
		gap.z = this.settings.getMetric239();
		// The superscript shift comes from computeHorizontalPos with three metrics and is enlarged
		// by 10%, so a raw 5 becomes 5.5.
		float baseSuperScriptGap = RectMath.computeHorizontalPos(baseFormat.bounds.copy(), superscriptFormat.bounds.copy(), gap.copy()) * 1.1f;
		horizontalPos[0] = baseSuperScriptGap;
		Vector3F gap2 = new Vector3F();
		gap2.z = this.settings.getMetric320();
		gap2.x = this.settings.getMetric418();
		gap2.y = this.settings.getMetric760();
		FloatRectangle baseRect = baseFormat.bounds.copy();
		// spanCopy is zeroed, and only that 0 is passed to computeVerticalPos, so the subscript
		// shift never sees the base's own span value.
		baseRect.spanCopy = 0.0f;
		float baseSubScriptGap = RectMath.computeVerticalPos(baseRect.spanCopy, subscriptFormat.bounds.copy(), gap2.duplicate()) * 1.1f;
		verticalPos[0] = baseSubScriptGap;
	}
}
