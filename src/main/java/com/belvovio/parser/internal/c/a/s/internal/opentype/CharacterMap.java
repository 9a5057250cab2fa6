/*
 * Maps between character codes and glyph names. A name list (NumberConverter) gives the name for a
 * code, and a fallback map lists candidate names per code. A lazily built reverse table turns
 * names back into indices below 256, and getGlyphForCode links all three. Both lazy members use
 * double-checked locking on separate lock objects.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class CharacterMap implements GlyphInfo
{
	private volatile NameIndexTable glyphNames;
	private FontProgram source;
	private NumberConverter glyphList;
	private FallbackMap fallback = null;


	private Object fallbackLock = new Object();
	private Object reverseMapLock = new Object();

	public CharacterMap(FontProgram source)
	{
		this.glyphList = new NumberConverter();
		this.source = source;
	}

	public final NumberConverter getGlyphNames()
	{
		return glyphList;
	}

	public final FallbackMap getFallback()
	{
		if (this.fallback == null)
		{
			synchronized (this.fallbackLock)
			{
				if (this.fallback == null)
				{
					// Unless setFallback supplied a map, the shared
					// LayoutRecordBase.DEFAULT_FALLBACK is used.
					this.fallback =  LayoutRecordBase.DEFAULT_FALLBACK;
				}
			}
		}

		return this.fallback;
	}

	public final void setFallback(FallbackMap value)
	{
		this.fallback = value;
	}

	@Override
	public final FontValue2 getNameForCode(int code)
	{
		// Only the low 16 bits of the code are used, so 0x10041 looks up the same name as 0x0041.
		String name = getGlyphNames().getName((char) (code & 0xffff));
		return new GlyphName(name);
	}

	@Override
	public final void mapCodeToGlyph(int code, char glyphIndex)
	{
		throw new NotSupportedException();
	}

	@Override
	public final char getCodeForGlyph(FontValue2 glyph)
	{
		GlyphName glyphName = ObjectCasts.safeCast(glyph, GlyphName.class);
		if (glyphName != null)
		{
		  return getFallback().getCode(glyphName.getName());
		}
		else
		{
		  return 0;
		}
	}

	@Override
	public final FontValue2 getGlyphForCode(int code)
	{
		int count = getFallback().getNameCount((char) (code & 0xffff));
		for (int k = 0; k < count; k++)
		{
			String name = getFallback().getName((char) (code & 0xffff), k);
			if (getReverseMap().hasValue(name))
			{
				// Index 0 counts as no match, so a name found only at slot 0 is skipped and the
				// next candidate is tried; when none qualify, GlyphName.DEFAULT is returned.
				if (getReverseMap().getValue(name) != 0)
				{
					return new GlyphName(name);
				}
			}
		}

		return GlyphName.DEFAULT;
	}

	public final NameIndexTable getReverseMap()
	{
		if (glyphNames == null)
		{
			synchronized (this.reverseMapLock)
			{
				if (glyphNames == null)
				{
					NameIndexTable table = new NameIndexTable();
					for (int i = 0; i < 256; i++)
					{
						if (getGlyphNames().getNameAt(i) != null)
						{
							// For a name repeated in the list, the lowest index is kept.
							if (!table.hasValue(getGlyphNames().getNameAt(i)))
							{
								table.addValue(getGlyphNames().getNameAt(i), i);
							}
						}
					}
					// The volatile field is assigned only after the table is complete, so other
					// threads see either null or the finished table.
					glyphNames = table;
				}
			}
		}

		return glyphNames;
	}
}
