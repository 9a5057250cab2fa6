/*
 * A solid brush whose color is fixed white or the foreground color, black when no foreground is
 * set, with the brush shade applied to the returned color.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

public class SolidColorBrush extends com.belvovio.parser.internal.c.a.p.internal.graphics2.PclBrush
{
	boolean useWhite;

	public SolidColorBrush()
	{
		super(FillPattern.SOLID1);
		solid = true;
	}

	public SolidColorBrush(boolean useWhite)
	{
		super(FillPattern.SOLID2);
		this.useWhite = useWhite;
		solid = true;
	}

	/**
	 * useWhite takes precedence over any foreground color; the no-argument constructor leaves it
	 * false.
	 */
	@Override
	public com.belvovio.parser.internal.pcl.document.Color2 createColor()
	{
		com.belvovio.parser.internal.pcl.document.Color2 result = null;

		if (useWhite)
		{
			result = new com.belvovio.parser.internal.pcl.document.Color2(255, 255, 255);
		}
		else
		{
			if (foreground == null)
			{
				// default brush color is black
				result = new com.belvovio.parser.internal.pcl.document.Color2(0, 0, 0);
			}
			else
			{
				result = (com.belvovio.parser.internal.pcl.document.Color2) this.foreground.clone();
			}
		}

		result.setShade(shade);
		return result;
	}
}
