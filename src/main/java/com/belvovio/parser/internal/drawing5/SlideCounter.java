package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class SlideCounter
{
	/**
	 *	Get count of slides to export from slide collection.
	 * @param slides Collection of slides.
	 * @param options Settings for export to XAML format.
	 * @return Count of slides to export.
	 */
	public static int countVisibleSlides(ISlideCollection slides, IXamlOptions options)
	{
		if (options == null)
		{
			// Options are required; null is rejected before iterating.
			throw new ExportException(StringHelper.format(
					"You should to set  in the '{0}' class a required parameter '{1}'!",
					new Object[] {"XamlOptions", "options"}));
		}
		int result = 0;
		Iterator iterator = slides.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ISlide slide = (ISlide)iterator.next();

				if (options.getExportHiddenSlides() || !slide.getHidden())
				{
					result++;
				}
			}
		}finally
		{
			// The iterator is disposed even if a slide access throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		return result;
	}
}
