/*
 * Describes a two-colour pattern fill. The constructor stores both colours as ARGB, sets the fill
 * type to 3 and keeps the pattern index, and getPatternImage builds the tile from that index on
 * demand.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

final class PatternFill extends FillBase
{
	private final byte patternIndex;

	public PatternFill(ShapeRenderContext context,
					   com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 foreColor,
					   com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 backColor,
					   byte patternIndex, boolean disableBackgroundGraphics)
	{
		super(context, disableBackgroundGraphics);
		// Fill type 3 is the only value getPatternImage accepts; any other type makes it throw.
		fillType = 3;
		setForeColor(foreColor.toArgb());
		setBackColor(backColor.toArgb());
		this.patternIndex = patternIndex;
	}

	public final byte getPatternIndex()
	{
		return patternIndex;
	}

	public final com.belvovio.parser.internal.drawing5.internal.drawing.Image2 getPatternImage()
	{
		if (getFillType() != 3)
		{
			throw new InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{"GetPatternImage for ", com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.format(FillType.class, getFillType()), " filling called"}));
		}
		// The background colour is passed before the foreground colour.
		return PatternFormat.buildTile(false, this.patternIndex, getBackColor().toArgb(), getForeColor().toArgb());
	}
}
