/*
 * Stands in for a TrueTypeFont. Its base part is built from the wrapped font's definition and from
 * FontDataCopier.copy of its data, while the name, cmap and glyph-mapping getters delegate to the
 * wrapped font. The constructor registers the wrapper in all three lists of its own ListenerHub
 * and attaches it to the CFF and offset stream writers when present. drawGlyph records glyph
 * indices in a sorted IntSet and flush empties that set. getGlyph decodes only glyphs the hub
 * contains.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;

public class FontWrapper extends TrueTypeFont implements ChangeTrackable, ChangeListener, Notifiable, Dirtyable
{
	private Object syncRoot = new Object();

	private boolean initialized = false;
	private TrueTypeFont font;
	private ListenerHub listenerHub;
	private IntSet glyphIndices;

	public FontWrapper(TrueTypeFont font)
	{
		super(font.getDefinition(), FontDataCopier.copy(font.getFont()));
		// setFont must run in the constructor because getLoadedFont throws while initialized is
		// false.
		setFont(font);
		listenerHub = new ListenerHub();
		listenerHub.pendingTables.add(this);
		listenerHub.contextStack.add(this);
		listenerHub.handlers.add(this);
		glyphIndices = new IntSet();
		glyphIndices.enableSorting();
		// Each writer is attached only if its source exists; a missing CFF or offset source is
		// skipped.
		if (getFont().getCffSource() != null)
		{
			((GlyphStreamWriter) getFont().getCffSource()).attach(this);
		}
		if (getFont().getOffsetSource() != null)
		{
			((OffsetStreamWriter) getFont().getOffsetSource()).attach(this);
		}
	}

	@Override
	public String getFontName()
	{
		return font.getFontName();
	}

	@Override
	public String getStyleName()
	{
		return font.getStyleName();
	}

	@Override
	public int getStyleFlags()
	{
		return font.getStyleFlags();
	}

	@Override
	public String getFullName()
	{
		return font.getFullName();
	}

	@Override
	public LocalizedNames getCmapTable()
	{
		return font.getCmapTable();
	}

	@Override
	public GlyphInfo getGlyphMapping()
	{
		return font.getGlyphMapping();
	}

	@Override
	public final ListenerHub loadCffTable()
	{
		return listenerHub;
	}

	public final IntSet getLock()
	{
		return glyphIndices;
	}

	@Override
	public Font2 getRealFont()
	{
		return getLoadedFont();
	}

	@Override
	public GlyphData getGlyph(RasterImage2 glyph)
	{
		// A glyph the hub does not contain yields null instead of being decoded by the base font.
		if (loadCffTable().contains(glyph))
		{
			return super.getGlyph(glyph);
		}

		return null;
	}

	private Font2 getLoadedFont()
	{
		// Once setFont has run, this returns font without taking the lock; if initialized is still
		// false inside the lock, it throws NotImplementedException.
		if (!initialized)
		{
			synchronized (syncRoot)
			{
				if (!initialized)
				{
					throw new NotImplementedException();
				}
			}
		}

		return font;
	}

	public final void setFont(TrueTypeFont font)
	{
		this.font = font;
		initialized = true;
	}

	@Override
	public final void flush(Object sender)
	{
		try
		{
			// Sorting is switched off around each change and switched back on in finally, so the
			// set is left sorting even if the change throws; drawGlyph does the same.
			glyphIndices.disableSorting();
			glyphIndices.clear();
		}
		finally
		{
			glyphIndices.enableSorting();
		}
	}

	@Override
	public final void drawGlyph(Object sender, ValueHolder e)
	{
		try
		{
			// The index comes from getGlyphIndex on the value carried by the event, and each
			// reported glyph adds one entry to the set.
			glyphIndices.disableSorting();
			glyphIndices.add(getGlyphIndex(e.value));
		}
		finally
		{
			glyphIndices.enableSorting();
		}
	}
}
