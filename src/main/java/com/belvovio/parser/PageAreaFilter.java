/*
 * For unlicensed use, keeps only page areas inside the evaluation page limit, copying them into a
 * new list; null input or a licensed run returns the input unchanged.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageArea;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

class PageAreaFilter
{
	public static <T extends PageArea> IGenericEnumerable<T> filterPageAreas(IGenericEnumerable<T> pageAreas)
	{
		if ((pageAreas == null) || LicenseChecker.isLicensed())
		{
			return pageAreas;
		}

		List<T> filteredPageAreas = new List<T>();
		Iterator<T> iterator = pageAreas.iterator();

		try
		{
			while (iterator.hasNext())
			{
				T pageArea = iterator.next();

				// Null areas are dropped and areas with no page are kept; the rest need a page
				// index below 5, so indexes 0 to 4 survive.
				if ((pageArea != null) && ((pageArea.getPage() == null) ||
						LicenseChecker.isWithinPageLimit(pageArea.getPage().getIndex())))
				{
					filteredPageAreas.addItem(pageArea);
				}
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		return filteredPageAreas;
	}
}
