/*
 * Base for parsers picked by algorithm type, each holding a horizontal and a vertical alignment
 * code. create reads algorithm.getType() and builds the matching subclass, which stores its
 * results through the protected setters. The static helpers turn keywords into those codes by
 * looking them up in one shared NameTable, falling back to a default for anything unlisted.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

abstract class AlignmentParser
{
	/**
	 * Both codes start at 0, the code that parseHorizontal and parseVertical give for "none".
	 */
	private int alignmentH = 0;
	private int alignmentV = 0;
	/**
	 * Each parse helper switches on a position in this list, so inserting or reordering names
	 * changes every mapping.
	 */
	private static final NameTable ALIGNMENTS = new NameTable("l", "ctr", "r", "none", "b", "mid", "t", "fromB", "fromL", "fromR", "fromT");
	
	public final int getAlignmentH()
	{
		return this.alignmentH;
	}
	
	protected final void setAlignmentH(int value)
	{
		this.alignmentH = value;
	}
	
	public final int getAlignmentV()
	{
		return this.alignmentV;
	}
	
	protected final void setAlignmentV(int value)
	{
		this.alignmentV = value;
	}
	
	/**
	 * Types 0 to 9 each map to one subclass; any other type throws ArgumentException naming
	 * "element".
	 */
	public static AlignmentParser create(Algorithm algorithm)
	{
		switch (algorithm.getType())
		{
			case 0:
			{
				return new ScaleState(algorithm);
			}
			case 1:
			{
				return new AlgorithmType1Layout(algorithm);
			}
			case 2:
			{
				return new TextPathEffect(algorithm);
			}
			case 3:
			{
				return new BorderSettings(algorithm);
			}
			case 4:
			{
				return new ShapeTextAlignment(algorithm);
			}
			case 5:
			{
				return new TextBodyOptions(algorithm);
			}
			case 6:
			{
				return new TimingNodeSettings(algorithm);
			}
			case 7:
			{
				return new ShapeFillSettings(algorithm);
			}
			case 8:
			{
				return new AlgorithmType8Layout(algorithm);
			}
			case 9:
			{
				return new LayoutContext(algorithm);
			}
			default:
			{
				throw new ArgumentException("Unknown algorithm parameter", "element");
			}
			
		}
		
	}
	
	/**
	 * "l", "ctr", "r" and "none" give 1, 2, 3 and 0; for example "ctr" is at index 1 and returns
	 * 2. Any other index, such as a vertical keyword, falls back to 1, the same as "l".
	 */
	protected static int parseHorizontal(String alignment)
	{
		switch (ALIGNMENTS.indexOf(alignment))
		{
			case 0:
			{
				return 1;
			}
			case 1:
			{
				return 2;
			}
			case 2:
			{
				return 3;
			}
			case 3:
			{
				return 0;
			}
			default:
			{
				return 1;
			}
			
		}
		
	}
	
	/**
	 * "none", "b", "mid" and "t" give 0, 3, 2 and 1; anything else gives 1, the same code as "t".
	 */
	protected static int parseVertical(String alignment)
	{
		switch (ALIGNMENTS.indexOf(alignment))
		{
			case 3:
			{
				return 0;
			}
			case 4:
			{
				return 3;
			}
			case 5:
			{
				return 2;
			}
			case 6:
			{
				return 1;
			}
			default:
			{
				return 1;
			}
			
		}
		
	}
	
	/**
	 * The four "from" names give 1 to 4 in list order ("fromB" 1 through "fromT" 4); every other
	 * index gives 0.
	 */
	protected static int parseAnchor(String anchor)
	{
		switch (ALIGNMENTS.indexOf(anchor))
		{
			case 7:
			{
				return 1;
			}
			case 8:
			{
				return 2;
			}
			case 9:
			{
				return 3;
			}
			case 10:
			{
				return 4;
			}
			default:
			{
				return 0;
			}
			
		}
		
	}
	
	protected static double parseOrDefault(String value, double defaultValue)
	{
		try
		{
			return XmlConvert.toDouble(value);
		}
		catch (FormatException ex)
		{
			MiscUtils.ignoreException(ex);
		}
		
		return defaultValue;
	}
}
