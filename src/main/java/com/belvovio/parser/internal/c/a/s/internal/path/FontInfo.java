/*
 * Describes the font of a run of glyphs. Font, color, family and size all come from the first
 * GlyphRun. The name is the text of every run joined in order. The display name is built from the
 * font metrics name, or failing that from the family name. Both are split into words by
 * splitCamelCase, and cleanFontName first removes a '+' prefix and hyphens from the family name.
 */
package com.belvovio.parser.internal.c.a.s.internal.path;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.operators.GlyphRun;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontMetrics;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontObject;

import java.util.Iterator;

public class FontInfo
{
	/**
	 * Every getter below reads only the first entry. With an empty array they return null,
	 * Color2.empty() or 0.
	 */
	private final GlyphRun[] glyphs;
	private String name;
	private boolean italic;
	private boolean bold;
	private RectangleF2 metrics = new RectangleF2();

	public final String getName()
	{
		return name;
	}

	private void setName(String value)
	{
		name = value;
	}

	public final FontObject getFont()
	{
		return glyphs != null? glyphs.length > 0 ? glyphs[0].getFont() : null : null;
	}

	public final Color2 getTransform()
	{
		return glyphs != null? (glyphs.length > 0 ? glyphs[0].getColor() : Color2.empty()).copy() : Color2.empty();
	}

	public final String getFontFamily()
	{
		return glyphs != null? glyphs.length > 0 ? cleanFontName(glyphs[0].getFont().getFamilyName()) : null : null;
	}

	/**
	 * The family name is used only when the font has no metrics or the metrics name is null. An
	 * empty string from splitCamelCase is returned as is.
	 */
	public final String getDisplayName()
	{
		String displayName = StringHelper.EMPTY;
		FontMetrics metrics = getFont().getMetrics();

		if (metrics != null)
		{
			displayName = splitCamelCase(metrics.getName());
			if (displayName == null)
			{
				displayName = getFontFamily();
			}
		}
		else
		{
			displayName = getFontFamily();
		}

		return displayName;
	}

	/** Returns true if this font is slanted. */
	public final boolean hasSize()
	{
		// True when the slant's magnitude exceeds 0.01, so a slant of -12 counts the same as 12.
		FontMetrics metrics = getFont().getMetrics();

		return metrics != null && MathHelper.abs(metrics.getSlant()) > 0.01f;
	}

	/** Returns true if this font has a heavy weight, false otherwise. */
	public final boolean isHeavy()
	{
		FontMetrics metrics = getFont().getMetrics();

		// Weights of 700 and above count as heavy. A weight of 699 does not.
		return metrics != null && metrics.getWeight() > 699;
	}

	/** Returns true if this font is italic. */
	public final boolean isItalic()
	{
		return italic;
	}

	/** Returns true if this font is bold. */
	public final boolean isBold()
	{
		return bold;
	}

	/** Size of font. */
	public final float getSize()
	{
		return glyphs != null? glyphs.length > 0 ? glyphs[0].getFontSize() : 0 : 0;
	}

	/** Boundaries of the given font. */
	public final RectangleF2 getMetrics()
	{
		return metrics.copy();
	}

	private void setMetrics(RectangleF2 value)
	{
		metrics = value.copy();
	}

	public FontInfo(GlyphRun[] glyphs)
	{
		this.glyphs = glyphs;

		TextBuilder2 builder = new TextBuilder2();
		RectangleF2 bounds = RectangleF2.EMPTY.copy();

		// The name is built from every run's text in array order. For example, runs "Hel" and "lo"
		// give "Hello".
		for (GlyphRun glyph : glyphs)
		{
			RectangleF2 glyphBbox = new RectangleF2(glyph.getX(), glyph.getY(), glyph.getHeight(), glyph.getWidth());
			(RectangleF2.isEqual(bounds, RectangleF2.EMPTY)? glyphBbox : RectangleF2.union(bounds.copy(), glyphBbox.copy())).unionWith(bounds);
			builder.append(glyph.getText());
		}

		setMetrics(bounds.copy());
		setName(builder.toString());
	}

	private static String cleanFontName(String name)
	{
		// Only the part between the first and second '+' is kept. For example, "XYZ+Times-Bold"
		// becomes "Times-Bold", and then "Times Bold" once hyphens are replaced.
		if (StringHelper.contains(name, "+"))
		{
			name = StringHelper.split(name, '+')[1];
		}

		name = StringHelper.replace(name, "-", " ");
		return splitCamelCase(name);
	}

	private static String splitCamelCase(String input)
	{
		if (input == null)
		{
			return null;
		}

		String result = StringHelper.EMPTY;
		// Only text matching one of the alternatives is kept, and each match is followed by a
		// space. "ArialMT" gives "Arial" and then "MT", and the MT alternative keeps that pair as
		// one word. Text with no capital letter, such as "arial", matches nothing and gives an
		// empty string.
		Iterator<RegexMatch> tempIterator_matchesEnum = RegexSplitter.matches(input, "(MT)|([A-Z]+(?=Bold))|([A-Z]+[a-z]*)").iterator();
		try
		{
			while (tempIterator_matchesEnum.hasNext())
			{
				RegexMatch match = tempIterator_matchesEnum.next();
				result = StringHelper.concat(result, StringHelper.concat(new String[]{match.getValue(), " "}));
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable, and this happens even
			// if matching throws.
			if (ObjectCasts.isDisposable(tempIterator_matchesEnum, IDisposable.class))
			{
				((IDisposable)tempIterator_matchesEnum).dispose();
			}
		}

		// Removes the single trailing space left by the last match. With no matches the string
		// stays empty.
		if (result.length() > 0)
		{
			result = StringHelper.substring(result, 0, result.length() - 1);
		}

		return result;
	}
}
