/*
 * Comparator that orders TextFragment2 values by their left coordinate, smaller left first,
 * returning -1, +1 or 0 when the lefts are equal, so ties keep whatever order the sort gives them.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.system.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;

public class YOrderComparator extends ComparatorBase
{
	/**
	 * Holds one shared comparator. It starts null, and this class never assigns it itself.
	 */
	public static YOrderComparator instance;

	public YOrderComparator()
	{
		super(2, 1);
	}

	@Override
	public double compare(double left, Object typeParam, double right, Object typeParam2)
	{
		// Each side's fragment is normally taken from its object parameter, not from the double
		// argument.
		TextFragment2 leftFragment = (typeParam == Convert2.NUMBER_MARKER) ? ((TextFragment2)(Object)Double.valueOf(left)) : ((TextFragment2)typeParam);
		TextFragment2 rightFragment = (typeParam2 == Convert2.NUMBER_MARKER) ? ((TextFragment2)(Object)Double.valueOf(right)) : ((TextFragment2)typeParam2);
		if (leftFragment.left < rightFragment.left)
		{
			return -1;
		}

		if (leftFragment.left > rightFragment.left)
		{
			return +1;
		}

		return 0;
	}
}
