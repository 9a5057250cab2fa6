/*
 * Supplies font caches. Each instance holds its own cache, built from the shared static default
 * cache. getFontsFor resolves a component to its presentation's font cache and falls back to a
 * shared static cache when no presentation is found.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class SlideFontsHolder
{
	private final FontCache2 fonts;
	private static final FontCache2 defaultFonts = new FontCache2();
	private static final FontCache2 fallbackFonts = new FontCache2();

	public SlideFontsHolder()
	{
		// The per-instance cache is constructed with the shared default cache as its argument, so
		// every holder starts from the same static defaults.
		fonts = new FontCache2(getDefaultFonts());
	}

	public final FontCache2 getFonts()
	{
		return fonts;
	}

	public static FontCache2 getDefaultFonts()
	{
		return defaultFonts;
	}

	public static FontCache2 getFallbackFonts()
	{
		return fallbackFonts;
	}

	/**
	 * A Presentation is used directly. For any other component, the presentation it reports is
	 * used. A component whose getPresentation returns null gets the fallback cache.
	 */
	public static FontCache2 getFontsFor(IPresentationComponent component)
	{
		Presentation presentation = null;

		if (ObjectCasts.isInstanceOf(component, Presentation.class))
		{
			presentation = (Presentation) component;
		}
		else if (component != null && component.getPresentation() != null)
		{
			presentation = ObjectCasts.castTo(component.getPresentation(), Presentation.class);
		}

		if (presentation != null)
		{
			return ((FontsManager) presentation.getFontsManager()).getFontCache();
		}
		else
		{
			return getFallbackFonts();
		}
	}
}
