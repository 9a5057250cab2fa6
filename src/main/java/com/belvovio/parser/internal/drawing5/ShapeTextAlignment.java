/*
 * Reads text alignment settings from an algorithm's parameters. Two parameter types set horizontal
 * and vertical alignment through the inherited parsers. A third type carries a combined code that
 * is split into a position and an alignment value. Defaults are set first, so any setting the
 * algorithm does not supply keeps its default.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.drawing5.internal.markup.AlgorithmParameter;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ShapeTextAlignment extends AlignmentParser
{
	private int privatePosition;

	public final int getPosition()
	{
		return privatePosition;
	}

	private int privateAlignment;

	public final int getAlignment()
	{
		return privateAlignment;
	}

	/**
	 * Parameters are applied in list order, so if a type repeats, its last value wins.
	 */
	public ShapeTextAlignment(Algorithm algorithm)
	{
		this.setAlignmentV(2);
		this.setAlignmentH(2);
		this.privatePosition = 1;
		this.privateAlignment = 4;

		for (AlgorithmParameter pr : algorithm.getParameters())
		{
			if (pr.getType() == 21)
			{
				this.setAlignmentH(this.parseHorizontal(pr.getVal()));
			}
			else if (pr.getType() == 54)
			{
				this.setAlignmentV(this.parseVertical(pr.getVal()));
			}
			else if (pr.getType() == 20)
			{
				this.parseAlignment(pr.getVal());
			}
		}

	}

	/**
	 * Only values of two or more characters are read. The first letter picks the position (t 1, b
	 * 2, l 3, r 4) and the remainder picks the alignment (T 0, B 1, L 2, R 3, CtrCh 4, CtrDes 5).
	 * For "lCtrDes", position becomes 3 and alignment becomes 5. An unrecognised letter or suffix
	 * leaves that field unchanged.
	 */
	private void parseAlignment(String val)
	{
		if (val.length() > 1)
		{
			char posChar = val.charAt(0);
			if (posChar == 't')
			{
				this.privatePosition = 1;
			}
			else if (posChar == 'l')
			{
				this.privatePosition = 3;
			}
			else if (posChar == 'b')
			{
				this.privatePosition = 2;
			}
			else if (posChar == 'r')
			{
				this.privatePosition = 4;
			}

			String valAlignment = StringHelper.substringFrom(val, 1);
			if ("L".equals(valAlignment))
			{
				this.privateAlignment = 2;
			}
			else if ("R".equals(valAlignment))
			{
				this.privateAlignment = 3;
			}
			else if ("T".equals(valAlignment))
			{
				this.privateAlignment = 0;
			}
			else if ("B".equals(valAlignment))
			{
				this.privateAlignment = 1;
			}
			else if ("CtrCh".equals(valAlignment))
			{
				this.privateAlignment = 4;
			}
			else if ("CtrDes".equals(valAlignment))
			{
				this.privateAlignment = 5;
			}
		}
	}
}
