/*
 * Turns a named hatch from the presentation's hatch table into pattern fill settings: the hatch
 * colour becomes the foreground colour, and the hatch's style, rotation and line distance pick a
 * pattern style number. A missing pattern or graphic properties throws, while a fill with no hatch
 * name, or with a name absent from the table, leaves the pattern untouched.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawStyle;
import com.belvovio.parser.internal.c.a.s.internal.drawmodel.IGraphicProperties;

class PatternFillApplier
{
	public static void applyPatternFill(PatternFormat patternFormat, IGraphicProperties gp, SlideStyleIndex index)
	{
		if (patternFormat == null)
		{
			throw new ArgumentNullException("patternFormat");
		}
		if (gp == null)
		{
			throw new ArgumentNullException("graphicProperties");
		}
		if (!CssValueHelper.hasValue(gp.getFillHatchName()))
		{
			return;
		}
		if (!index.getPresentation().getHatches().containsKey(gp.getFillHatchName()))
		{
			return;
		}

		DrawStyle drs = (DrawStyle) index.getPresentation().getHatches().get_Item(gp.getFillHatchName());

		((ColorFormat) patternFormat.getForeColor()).setInternalColor(CssValueHelper.parseColorOrDefault(drs.getColor()).copy());
		// With style 1, a rotation below 0 or above 3600 matches no branch below and keeps this 0.
		patternFormat.setPatternStyle((byte) 0);

		setPatternStyleFor(patternFormat, drs);
	}

	private static void setPatternStyleFor(PatternFormat patternFormat, DrawStyle drs)
	{
		int rotation = drs.getRotation();
		// Distance is compared against 25, so for style 1 at rotation 0 a distance of 10 gives 19
		// and a distance of 30 gives 49.
		double distance = CssValueHelper.parseLength(drs.getDistance());
		if (drs.getStyle() == 1)
		{
			if (rotation == 0 || rotation == 3600)
			{
				if (distance < 25)
				{
					patternFormat.setPatternStyle((byte) 19);
				}
				else
				{
					patternFormat.setPatternStyle((byte) 49);
				}
			}
			else if (rotation == 900)
			{
				if (distance < 25)
				{
					patternFormat.setPatternStyle((byte) 20);
				}
				else
				{
					patternFormat.setPatternStyle((byte) 50);
				}
			}
			else if (rotation > 0 && rotation < 900)
			{
				patternFormat.setPatternStyle((byte) 22);
			}
			else if (rotation > 900 && rotation < 3600)
			{
				patternFormat.setPatternStyle((byte) 21);
			}
		}
		else
		{
			if (rotation == 900)
			{
				if (distance < 25)
				{
					patternFormat.setPatternStyle((byte) 51);
				}
				else
				{
					patternFormat.setPatternStyle((byte) 34);
				}
			}
			else
			{
				// Any style other than 1 at a rotation other than 900 ends here.
				patternFormat.setPatternStyle((byte) 54);
			}
		}
	}
}
