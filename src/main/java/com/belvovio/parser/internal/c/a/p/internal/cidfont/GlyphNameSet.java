/*
 * Tracks a set of glyph names for a simple font, stored as a dictionary whose values equal their
 * keys. Names come from a text value decoded through the font's glyph table, from explicit glyphs
 * or name arrays, or from a parsed string value. Only glyphs that are NamedGlyph instances add
 * names. The set can be compared with another set or with a text value, and it can be serialized
 * as a string of "/name" entries.
 */
package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NamedGlyph;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class GlyphNameSet
{
	private Dictionary<String, String> names;
	private SimpleFont font;

	public GlyphNameSet(SimpleFont font)
	{
		this.names = new Dictionary<String, String>();
		this.font = font;
	}

	public GlyphNameSet(SimpleFont font, PdfBoolean2 value)
	{
		this.names = new Dictionary<String, String>();
		this.font = font;
		this.initialize(value);
	}

	/**
	 * Glyphs that are not NamedGlyph are ignored, so a text value with no named glyphs returns
	 * true.
	 */
	public boolean containsAllGlyphs(PdfBoolean2 textValue)
	{

		for (Glyph glyph : this.font.getGlyphTable().getGlyphs(textValue))
		{
			NamedGlyph named = TypeHelper.tryCast(glyph, NamedGlyph.class);
			if (named != null && !names.containsKey(named.getName()))
			{
				return false;
			}
		}
		return true;
	}

	public void addGlyphsFrom(PdfBoolean2 textValue)
	{
		for (Glyph glyph : this.font.getGlyphTable().getGlyphs(textValue))
		{
			NamedGlyph named = TypeHelper.tryCast(glyph, NamedGlyph.class);
			if (named != null && !names.containsKey(named.getName()))
			{
				names.addItem(named.getName(), named.getName());
			}
		}
		// Registration with the font metrics happens on every call, even when no new name was
		// added.
		font.getFontMetrics().register(this);
	}

	/**
	 * Collects names the same way addGlyphsFrom does, but without registering with the font
	 * metrics.
	 */
	public void collectGlyphs(PdfBoolean2 value)
	{
		for (Glyph glyph : this.font.getGlyphTable().getGlyphs(value))
		{
			NamedGlyph named = TypeHelper.tryCast(glyph, NamedGlyph.class);
			if (named != null && !names.containsKey(named.getName()))
			{
				names.addItem(named.getName(), named.getName());
			}
		}

	}
	public void addGlyph(Glyph glyph)
	{
		this.font.getGlyphTable();
		NamedGlyph named = TypeHelper.tryCast(glyph, NamedGlyph.class);
		if (named != null && !names.containsKey(named.getName()))
		{
			names.addItem(named.getName(), named.getName());
		}
	}

	public PdfBoolean2 toPdfString()
	{
		StringBuilder buffer = new StringBuilder();
		// Names are joined with no separator, so a and b give "/a/b". Every "/.notdef" substring
		// is then removed before the text object is built.
		for (String name : this.names.getKeys())
		{
			buffer.append(StringHelper.format("/{0}", new Object[] {name}));
		}

		return PdfObjectFactory.createText(StringHelper.replace(buffer.toString(), "/.notdef", StringHelper.EMPTY), this.font);
	}

	public boolean containsAll(GlyphNameSet glyphSet)
	{
		// Returns true when every name of the other set is present here, and so also when the
		// other set is empty.
		for (String glyphName : glyphSet.names.getKeys())
		{
			if (!names.containsKey(glyphName))
				return false;
		}
		return true;
	}

	public final boolean containsGlyph(String glyphName)
	{
		return names.containsKey(glyphName);
	}
	public final void addGlyphNames(String[] glyphNames)
	{
		for (String name : glyphNames) names.addItem(name, name);
	}

	public final void addGlyphObjects(Glyph[] glyphs)
	{
		for (Glyph glyph : glyphs)
		{
			NamedGlyph namedGlyph = TypeHelper.tryCast(glyph, NamedGlyph.class);
			names.addItem(namedGlyph.getName(), namedGlyph.getName());
		}
	}

	private void initialize(PdfBoolean2 value)
	{
		String text = value.getValue();
		String[] lines = StringHelper.split(text, new char[0]);
		// Replaces the dictionary created by the constructor, so only names from this value
		// remain.
		this.names = new Dictionary<String, String>();

		for (String line : lines)
		{
			if (!StringHelper.startsWith(line, StringHelper.EMPTY))
			{
				// The containsKey check keeps each name once even when the string repeats it.
				if (!this.names.containsKey(line))
				{
					this.names.addItem(line, line);
				}
			}
		}
	}
}
