/*
 * Sorts image elements into reading order: the element with the larger top value comes first, and
 * on equal tops the one with the smaller left comes first.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;

public class CellOrderComparator extends ComparatorBase
{
	public static CellOrderComparator instance;

	public CellOrderComparator()
	{
		super(2, 1);
	}

	@Override
	public double compare(double type, Object o1, double type2, Object o2)
	{
		// Each operand is read from its object argument whenever that argument is not
		// Convert2.UNSET; note that elem comes from o2 and elem2 from o1.
		ImageElement elem = (o2 == Convert2.UNSET) ? (ImageElement) (Object)(Double)type2 : (ImageElement) o2;
		ImageElement elem2 = (o1 == Convert2.UNSET) ? (ImageElement) (Object)(Double)type : (ImageElement) o1;
		
		// For example, tops of 500 for o1 and 300 for o2 give -1, so o1 sorts first; equal tops of
		// 500 with lefts 40 and 90 also give -1.
		if (elem2.top > elem.top)
			return -1;
		if (elem2.top < elem.top)
			return 1;
		if (elem2.top == elem.top)
		{
			if (elem2.left < elem.left)
				return -1;
			if (elem2.left > elem.left)
				return 1;
		}
		return 0;
	}
}
