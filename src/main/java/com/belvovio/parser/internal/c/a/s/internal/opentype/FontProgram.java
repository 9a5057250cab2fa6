/*
 * A Type 1 font (getFontType returns 1) built over a FontProgram2 that holds the encoding and char
 * strings. The metrics provider and character map are created on first request using
 * double-checked locking, each under its own lock object. A glyph is decoded by looking up its
 * char-string bytes, pushing them onto the shared ByteSegmentStack and running a new
 * RecordProcessor with a Type1CharStringInterpreter that writes into a new GlyphData. Glyph
 * requests arrive either by name or by numeric id; names are first mapped to an index.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;

public class FontProgram extends Font2
{

	private Object programLock = new Object();
	private Object widthsLock = new Object();
	private Object characterMapLock = new Object();
	private Object metricsLock = new Object();
	private FontProgram2 program;
	private CharacterMap characterMap;
	private LayoutMetrics metrics;
	private FontDefinition definition;
	/**
	 * A scratch stack reused by every getGlyph call; it is emptied in a finally block after each
	 * glyph, so calls on one instance must not overlap.
	 */
	private ByteSegmentStack segmentStack;
	private List<Double> widths;

	public FontProgram(FontDefinition definition)
	{
		program = new FontProgram2();
		segmentStack = new ByteSegmentStack();
		this.definition = definition;
		this.widths = new List<Double>();
	}

	public FontProgram2 getGlyphs()
	{
		return program;
	}

	public final List<Double> getWidths()
	{
		return widths;
	}

	@Override
	public int getFontType()
	{
		return 1;
	}

	@Override
	public String getFullName()
	{
		return getGlyphs().getName();
	}

	@Override
	public Geometry getProvider()
	{
		// The unsynchronized check skips the lock once metrics exist, and the second check inside
		// the lock stops two threads that both saw null from building two objects; getGlyphMapping
		// uses the same pattern.
		if (metrics == null)
		{
			synchronized (metricsLock)
			{
				if (metrics == null)
				{
					metrics = new LayoutMetrics(this);
				}
			}
		}
		return metrics;
	}

	@Override
	public GlyphInfo getGlyphMapping()
	{
		if (characterMap == null)
		{
			synchronized (characterMapLock)
			{
				if (characterMap == null)
				{
					characterMap = new CharacterMap(this);
				}
			}
		}
		return characterMap;
	}

	public GlyphData getGlyphByName(String name)
	{
		GlyphData glyph = null;
		// An unknown name returns null instead of throwing.
		if (getGlyphs().getEncoding().glyphIndexByName.containsKey(name))
		{
			// The name maps to a glyph index, and the glyph is then decoded exactly as a numeric
			// request would be.
			glyph = getGlyph(ObjectExtensions.requireNonNull(getGlyphs().getEncoding().glyphIndexByName.get_Item(name), int.class).intValue());
		}
		return glyph;
	}

	public final GlyphData getGlyph(int glyphId)
	{
		// glyphId indexes glyphEntries directly, so it must lie within that array's bounds.
		byteWriter glyph = getGlyphs().getEncoding().glyphEntries[glyphId];
		GlyphData glyphData = new GlyphData();
		// A new processor and interpreter are created for each call, and both are tied to the
		// GlyphData that this method returns.
		RecordProcessor glyphFRS = new RecordProcessor(getGlyphs().getCharStrings().getSource());

		glyphFRS.setHandler(new Type1CharStringInterpreter(glyphFRS, this, glyphData));
		try
		{
			segmentStack.push(glyph.getData());
			glyphFRS.process(segmentStack);
		}
		finally
		{
			// Clearing in finally means a decode that throws does not leave bytes behind for the
			// next glyph.
			segmentStack.clear();
		}

		return glyphData;
	}

	@Override
	public GlyphData getGlyph(RasterImage2 glyph)
	{
		// A GlyphName is tried first and then a FontValue; any other kind of id throws
		// UnsupportedGlyphIdException.
		GlyphName name = ObjectExtensions.castTo(glyph, GlyphName.class);
		if (name != null)
		{
			return getGlyphByName(name.getName());
		}
		else
		{
			FontValue id = ObjectExtensions.castTo(glyph, FontValue.class);
			if (id != null)
			{
				return getGlyph(id.getValue());
			}
			else
			{
				throw new UnsupportedGlyphIdException("Integer Glyph ID is not supported for this font type.");
			}
		}
	}

	@Override
	public FontDefinition getDefinition()
	{
		return definition;
	}

	@Override
	public Dirtyable createDocument()
	{
		// Subsetting is refused when this object is also a MetricFont; otherwise a FontDocument is
		// built over it.
		if (ObjectExtensions.isInstanceOf(this, MetricFont.class))
		{
			throw new SubsettingNotSupportedException("Requested font type subsetting is not supported.");
		}
		else
		{
			return new FontDocument(this);
		}
	}
}
