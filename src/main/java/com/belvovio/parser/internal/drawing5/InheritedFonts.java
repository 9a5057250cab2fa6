/*
 * Wraps a Fonts object with an optional parent, so each script font (Latin, East Asian, complex
 * script) falls back up the parent chain when its own is absent. It also keeps a ResolvedFontMap
 * that maps known font names to resolved names.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Fonts with inheritance: each font getter returns the own font if set,
 * otherwise the parent's font.
 */
final class InheritedFonts implements IFontsEffectiveData, Copyable
{
	private Fonts fonts;

	private InheritedFonts parent;

	ResolvedFontMap resolvedFonts;

	InheritedFonts(Fonts fonts)
	{
		this.fonts = fonts;
		parent = null;
		resolvedFonts = new ResolvedFontMap();

		if (fonts != null)
		{
			resolvedFonts.copyFrom(fonts.getContext());
		}
	}

	/**
	 * The own font wins if it is non-null; otherwise the parent chain is searched recursively,
	 * ending in null at a root without the font. The other two getters follow the same rule.
	 */
	public final IFontData getLatinFont()
	{
		if (fonts != null)
		{
			final IFontData r = fonts.getLatinFont();
			if (r != null)
			{
				return r;
			}
		}
		if (parent != null)
		{
			return parent.getLatinFont();
		}
		return null;
	}

	public final IFontData getEastAsianFont()
	{
		if (fonts != null)
		{
			final IFontData r = fonts.getEastAsianFont();
			if (r != null)
			{
				return r;
			}
		}
		if (parent != null)
		{
			return parent.getEastAsianFont();
		}
		return null;
	}

	public final IFontData getComplexScriptFont()
	{
		if (fonts != null)
		{
			final IFontData r = fonts.getComplexScriptFont();
			if (r != null)
			{
				return r;
			}
		}
		if (parent != null)
		{
			return parent.getComplexScriptFont();
		}
		return null;
	}

	/**
	 * Returns null for an empty name, for a name not in Fonts.entries, or for an entry whose key
	 * has no value in the resolved map.
	 */
	final String resolveFontName(String sameName)
	{
		if (StringHelper.isNullOrEmpty(sameName))
		{
			return null;
		}

		Fonts.FontEntry[] entryRef = { null };
		final boolean fe = Fonts.entries.tryGetValue(sameName, entryRef);
		Fonts.FontEntry entry = entryRef[0];
		if (!fe)
		{
			return null;
		}

		String[] resolvedRef = { null };
		final boolean fontName = resolvedFonts.getProperties().tryGetValue(entry.key, resolvedRef);
		String resolved = resolvedRef[0];
		if (fontName)
		{
			return resolved;
		}
		else
		{
			return null;
		}
	}

	final void setParent(InheritedFonts parent, Fonts fonts)
	{
		final InheritedFonts p = parent;
		this.fonts = fonts;
		this.parent = parent;
		// The own fonts' context takes priority over the parent's map; when both are null the map
		// keeps its earlier contents.
		if (fonts != null)
		{
			resolvedFonts.copyFrom(fonts.getContext());
		}
		else if (p != null)
		{
			resolvedFonts.copyFrom(parent.resolvedFonts);
		}
	}
}
