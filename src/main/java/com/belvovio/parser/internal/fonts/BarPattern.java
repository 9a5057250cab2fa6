package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.collections.Dictionary2;

/**
 * A dictionary with string keys, compared either by {@link PatternTable} or by {@link CaseFoldComparer}.
 */
public class BarPattern extends Dictionary2
{
	public BarPattern()
	{
		this(true);
	}
	
	public BarPattern(boolean rank)
	{
		super(rank ? PatternTable.INSTANCE : CaseFoldComparer.INSTANCE);
	}
}
