/*
 * Fixes four layout flags for one word in the constructor, from a text frame layout, a copy of the
 * word layout, the layout type and two caller switches. Two break rules are derived from those
 * flags.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BidiUtil;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

final class LineFlags
{
	private final WordLayout wordLayout = new WordLayout();
	private final TextFrameLayout textLayout;
	private final boolean wrap;
	private final boolean vertical;
	private final boolean hanging;
	private final boolean expandable;

	public LineFlags(TextFrameLayout textLayout, WordLayout wordLayout, byte layoutType, boolean isExpandable, boolean isWordWrapped)
	{
		if (textLayout == null) throw new ArgumentNullException("textLayout");
		this.textLayout = textLayout;
		// The caller's word layout is copied into this object's own WordLayout instance.
		wordLayout.copyTo(this.wordLayout);

		// Vertical needs layoutType 1 and either vertical wrapping or a vertical type of 1.
		vertical = ((layoutType == 1 && (this.textLayout.shouldWrapVertically() || this.textLayout.getVerticalType() == 1)));
		// A single strong character followed by a non-neutral one is not wrapped
		if (this.wordLayout.text.length() == 1 && !StringHelper.isNullOrEmpty(this.wordLayout.altText) &&
				(vertical ? BidiUtil.isRtlChar(this.wordLayout.text.charAt(0)) && BidiUtil.isStrongChar(this.wordLayout.text.charAt(0)) :
					BidiUtil.isStrongChar(this.wordLayout.text.charAt(0))) && !BidiUtil.isNeutralChar(this.wordLayout.altText.charAt(0)))
			isWordWrapped = false;

		// isWordWrapped may already have been cleared by the check above. Vertical text allows
		// wrapping under any layoutType, but only when wrapping is still enabled.
		wrap = (layoutType == 1 && this.textLayout.shouldWrapVertically() || this.textLayout.isVerticalText()) && isWordWrapped;
		// Reads the first character of altText; an empty altText never hangs.
		hanging = wrap && !StringHelper.isNullOrEmpty(this.wordLayout.altText) && BidiUtil.isNeutralChar(this.wordLayout.altText.charAt(0));
		// && binds tighter than ||, so this reads: wrap, or (vertical wrapping and isExpandable).
		expandable = wrap || this.textLayout.shouldWrapVertically() && isExpandable;
	}

	public final boolean isVertical()
	{
		return vertical;
	}

	public final boolean isWrapAllowed()
	{
		return wrap;
	}

	public final boolean isHanging()
	{
		return hanging;
	}

	public final boolean isExpandable()
	{
		return expandable;
	}

	/**
	 * A hanging word blocks breaks on both sides.
	 */
	public final boolean canBreakAfter()
	{
		return isWrapAllowed() && !isHanging();
	}

	public final boolean canBreakBefore()
	{
		return textLayout.isVerticalText() && !isHanging();
	}
}
