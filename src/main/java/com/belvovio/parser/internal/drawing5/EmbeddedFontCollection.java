/*
 * Keeps embedded fonts by name, each with TrueType and EOT data per style, and serves them as a
 * FontSource. addFontFromBytes finds out whether the input is EOT or TrueType and produces the
 * other format. It may adopt the name, charset and panose read from the font itself, then calls
 * addFontWithData. addFontWithData stores the data and parses the TrueType bytes into a static
 * cache keyed by the font's full name for that style. getFontSpec reads only that cache, so a font
 * whose parse failed yields no spec. getOpenTypeFont loads directly from the stored bytes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSource;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontParser;
import com.belvovio.parser.internal.c.a.s.internal.geometry8.SymbolFonts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging.memory.ArraySegment2;
import com.belvovio.parser.internal.c.a.s.internal.opentype.EotHeader;
import com.belvovio.parser.internal.c.a.s.internal.opentype.EotReader;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Arrays;
import java.util.Iterator;

final class EmbeddedFontCollection implements IGenericEnumerable<KeyValuePair<String, EmbeddedFont>>, FontSource, IDisposable
{
	/**
	 * Static and shared by every collection. This class only adds entries, and dispose clears the
	 * fonts map but not this cache.
	 */
	private static final Dictionary<String, FontParser> parsedFonts = new Dictionary<String, FontParser>();
	/**
	 * Keyed by font name. getOpenTypeFont, getFontSpec and removeFont look names up by exact key,
	 * while getFont compares them case-insensitively.
	 */
	private final Dictionary<String, EmbeddedFont> fonts;

	public final int getCount()
	{
		return fonts.size();
	}

	public EmbeddedFontCollection()
	{
		this.fonts = new Dictionary<String, EmbeddedFont>();
	}

	@Override
	public final IGenericEnumerator<KeyValuePair<String, EmbeddedFont>> iterator()
	{
		return fonts.iterator();
	}

	@Override
	public final OpenTypeFont getOpenTypeFont(String postScriptName, int glyphStyle)
	{
		// One-element arrays act as out-parameters that receive the tryGetValue result.
		EmbeddedFont[] fontOut = { null };
		boolean isEmpty = !fonts.tryGetValue(postScriptName, fontOut);
		EmbeddedFont font = fontOut[0];
		if (isEmpty)
		{
			return null;
		}

		IGenericDictionary dataMap = font.getTrueTypeDataMap();
		byte[][] fontDataOut = { null };
		// Fall back to styles 0, 1 and 2 in turn
		if (!dataMap.tryGetValue(glyphStyle, fontDataOut)
				&& !dataMap.tryGetValue(0, fontDataOut)
				&& !dataMap.tryGetValue(1, fontDataOut)
				&& !dataMap.tryGetValue(2, fontDataOut))
		{
			return null;
		}

		// The chosen bytes go to FontsManager.loadFont, and the parsedFonts cache is not consulted
		// here.
		return FontsManager.loadFont(fontDataOut[0], postScriptName);
	}

	public final String getFontNameByFamily(int family)
	{
		Iterator<EmbeddedFont> iterator = fonts.getValues().iterator();
		try
		{
			while (iterator.hasNext())
			{
				EmbeddedFont embeddedFont = iterator.next();
				// Compares the high nibble of family, and values above 5 become 0. For example,
				// 0x25 looks for family 2, and 0x70 looks for family 0. The first match in
				// iteration order wins.
				if (embeddedFont.getFamily() == ((family >> 4) > 5 ? 0 : (family >> 4)))
				{
					return embeddedFont.getFontName();
				}
			}
			return null;
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	@Override
	public FontSpec getFontSpec(String name, float size, int glyphStyle)
	{
		if (!fonts.containsKey(name))
		{
			return null;
		}

		EmbeddedFont font = fonts.get_Item(name);
		int style = glyphStyle;
		// Fall back to styles 0, 1 and 2 in turn
		if (!font.getTrueTypeDataMap().containsKey(style))
		{
			if (font.getTrueTypeDataMap().containsKey(0))
			{
				style = 0;
			}
			else if (font.getTrueTypeDataMap().containsKey(1))
			{
				style = 1;
			}
			else if (font.getTrueTypeDataMap().containsKey(2))
			{
				style = 2;
			}
			else
			{
				return null;
			}
		}

		Font2 parsedFnt = null;
		// This is the same key that addFontWithData cached under, through getNameFor(style).
		String fullName = font.getNameFor(style);
		if (parsedFonts.containsKey(fullName))
		{
			// Only the first font the parser produced is used.
			parsedFnt = parsedFonts.get_Item(fullName).getFonts()[0];
		}

		if (parsedFnt != null)
		{
			try
			{
				return FontSpec.fromFont(parsedFnt, size, style);
			}
			catch (RuntimeException ex)
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	public final EmbeddedFont getFont(String fontFamily)
	{
		if (fonts == null || fonts.size() == 0)
		{
			return null;
		}

		Iterator<KeyValuePair<String, EmbeddedFont>> iterator = fonts.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, EmbeddedFont> kvp = iterator.next();
				if (StringHelper.equalsIgnoreCase(kvp.getKey(), fontFamily))
				{
					return kvp.getValue();
				}
			}
			return null;
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	@Override
	public final void dispose()
	{
		disposeInternal(true);
	}

	private boolean disposed = false;

	/**
	 * A second call does nothing once disposed is set. Only the disposing path clears the map, and
	 * dispose always takes that path.
	 */
	private void disposeInternal(boolean disposing)
	{
		if (disposed)
		{
			return;
		}

		if (disposing)
		{
			fonts.clear();
		}

		disposed = true;
	}

	/**
	 * Adds only those fonts whose names are not already present here, and existing entries are
	 * left as they are. Each added font is a new EmbeddedFont whose TrueType and EOT maps are
	 * filled entry by entry. The map values are added as they are, without copying in this method.
	 */
	final void mergeFrom(EmbeddedFontCollection fonts)
	{
		if (fonts == null || fonts.getCount() == 0)
		{
			return;
		}

		Iterator<KeyValuePair<String, EmbeddedFont>> iterator = fonts.fonts.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, EmbeddedFont> kvp = iterator.next();
				String name = kvp.getKey();
				if (!this.fonts.containsKey(name))
				{
					EmbeddedFont src = kvp.getValue();
					EmbeddedFont dst = new EmbeddedFont(src.getFontName(), src.getFormat(), src.getData(), src.getFlags(), src.isEditable());
					dst.mergeFrom(src);
					Iterator trueTypeIterator = src.getTrueTypeDataMap().iterator();
					try
					{
						while (trueTypeIterator.hasNext())
						{
							KeyValuePair data = (KeyValuePair) trueTypeIterator.next();
							((IGenericDictionary) dst.getTrueTypeDataMap()).addItem(data.getKey(), data.getValue());
						}
					}
					finally
					{
						if (ObjectCasts.isDisposable(trueTypeIterator, IDisposable.class))
						{
							((IDisposable) trueTypeIterator).dispose();
						}
					}
					Iterator eotIterator = src.getEotDataMap().iterator();
					try
					{
						while (eotIterator.hasNext())
						{
							KeyValuePair data = (KeyValuePair) eotIterator.next();
							((IGenericDictionary) dst.getEotDataMap()).addItem(data.getKey(), data.getValue());
						}
					}
					finally
					{
						if (ObjectCasts.isDisposable(eotIterator, IDisposable.class))
						{
							((IDisposable) eotIterator).dispose();
						}
					}
					this.fonts.addItem(name, dst);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	/**
	 * Reuses an existing entry with the same name, so several styles build up on one EmbeddedFont.
	 * Its charSet, panose and flags are then not updated. After storing the data, the TrueType
	 * bytes are parsed into the shared cache under the style's full name.
	 */
	final EmbeddedFont addFontWithData(String fontName, byte charSet, byte[] panose, int flags, int style, byte[] trueTypeData, byte[] eotData, boolean editable, LoadOptions loadOptions)
	{
		EmbeddedFont rangeInfo;
		if (fonts.containsKey(fontName))
		{
			rangeInfo = fonts.get_Item(fontName);
		}
		else
		{
			rangeInfo = new EmbeddedFont(fontName, charSet, panose, flags, editable);
			fonts.addItem(fontName, rangeInfo);
		}

		rangeInfo.addFontData(style, trueTypeData, eotData);
		cacheParsedFont(trueTypeData, fontName, loadOptions, rangeInfo.getNameFor(style));
		return rangeInfo;
	}

	final EmbeddedFont addFontFromBytes(String fontName, byte charSet, byte[] panose, int flags, int style, byte[] data, boolean editable, LoadOptions loadOptions)
	{
		byte[] eotData;
		byte[] trueTypeData;
		// EOT input is stored as given and converted to TrueType. Any other input is treated as
		// TrueType and converted to EOT.
		if (EotHeader.isValidEot(data))
		{
			MemoryStream2 stream = new MemoryStream2(data);
			try
			{
				EotReader reader = new EotReader(stream);
				// The header values replace the caller's only when all of these hold: the root
				// string is non-empty, and the charset differs, and the name differs, and the
				// caller gave a panose that differs. For example, a matching charset keeps the
				// caller's name even if the header's name is different.
				if (!StringHelper.isNullOrEmpty(reader.getHeader().getRootString()) && charSet != (byte) reader.getHeader().getCharset() && !StringHelper.areEqual(reader.getHeader().getRootString(), fontName) && panose != null && !Arrays.equals(panose, reader.getHeader().getPanose().toBytes()))
				{
					fontName = reader.getHeader().getRootString();
					charSet = (byte) reader.getHeader().getCharset();
					panose = reader.getHeader().getPanose().toBytes();
				}

			}
			finally
			{
				// The reader's stream is released before conversion, which works from the byte
				// array rather than the stream.
				if (stream != null)
				{
					stream.dispose();
				}
			}

			eotData = data;
			trueTypeData = FontsManager.convertEotToTrueType(data);
		}
		else
		{
			FontData[] fontDataOut = { null };
			// fontDataOut receives the name, charset and panose read during conversion, and they
			// are checked by the same all-conditions rule as the EOT path.
			eotData = FontsManager.convertTrueTypeToEot(data, fontDataOut);
			FontData fontData = fontDataOut[0];
			trueTypeData = data;
			if (!StringHelper.isNullOrEmpty(fontData.getFontName()) && charSet != fontData.getCharset() && !StringHelper.areEqual(fontData.getFontName(), fontName) && panose != null && !Arrays.equals(panose, fontData.getPanose()))
			{
				fontName = fontData.getFontName();
				charSet = fontData.getCharset();
				panose = fontData.getPanose();
			}
		}

		return addFontWithData(fontName, charSet, panose, flags, style, trueTypeData, eotData, editable, loadOptions);
	}

	/**
	 * Throws on a null argument or on a name that is not present, and removes by name rather than
	 * by identity.
	 */
	final void removeFont(EmbeddedFont embeddedFont)
	{
		if (embeddedFont == null)
		{
			throw new ArgumentNullException("embeddedFont");
		}

		if (!fonts.containsKey(embeddedFont.getFontName()))
		{
			throw new InvalidOperationException(StringHelper.format("Collection does not contain {0} font", new Object[] { embeddedFont.getFontName() }));
		}

		fonts.removeItemByKey(embeddedFont.getFontName());
	}

	private void cacheParsedFont(byte[] data, String fontName, LoadOptions loadOptions, String fullFontName)
	{
		// The lock covers the check and the insertion together, so concurrent adds for one full
		// name parse it only once.
		synchronized (parsedFonts)
		{
			try
			{
				if (!parsedFonts.containsKey(fullFontName))
				{
					FontParser fp = new FontParser();
					// The first four bytes are read as ASCII. Data tagged "OTTO" goes through
					// SymbolFonts.convert before parsing.
					if (!"OTTO".equals(AsciiEncoding.getInstance().getString(data, 0, 4)))
					{
						fp.load(ArraySegment2.of(data).toStream(), data.length);
					}
					else
					{
						// Fonts tagged OTTO are converted before parsing
						byte[] glyphsFont = SymbolFonts.convert(data);
						fp.load(ArraySegment2.of(glyphsFont).toStream(), glyphsFont.length);
					}
					parsedFonts.addItem(fullFontName, fp);
				}
			}
			catch (FileNotFoundException warn)
			{
				MiscUtils.logException(warn);
				{
					if (loadOptions != null)
					{
						loadOptions.notifyWarningAt(StringHelper.format("Font {0} could not be loaded", new Object[] { fontName }), 1);
					}
				}
			}
		}
	}
}
