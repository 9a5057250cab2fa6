/*
 * Holds one embedded font: its name through a wrapped FontData, its raw data, format byte, flags
 * and editable mark. Per index, it also keeps TrueType bytes, EOT bytes and a name parsed from the
 * TrueType bytes. addFontData fills all three index maps together, and getNameFor and mergeFrom
 * read the name map.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.dotnet.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.fonts.CryptoTransform;

import java.util.Iterator;

class EmbeddedFont implements IFontData
{
	private final IFontData fontData;
	private final byte format;
	private final byte[] data;
	private final int flags;

	private final IGenericDictionary<Integer, byte[]> trueTypeData = new Dictionary<Integer, byte[]>();
	private final IGenericDictionary<Integer, byte[]> eotData = new Dictionary<Integer, byte[]>();
	private final IGenericDictionary<Integer, String> fontNames = new Dictionary<Integer, String>();

	private final boolean editable;

	public EmbeddedFont(String fontName, byte format, byte[] data, int flags, boolean isEditable)
	{
		this.fontData = new FontData(fontName);
		this.format = format;
		this.data = data;
		this.flags = flags;
		this.editable = isEditable;
	}

	public final byte getFormat()
	{
		return format;
	}

	/**
	 * High nibble of flags, with values of 6 and up mapped to 0, so 0x32 gives 3 and 0x72 gives 0.
	 * A negative flags value stays negative after the signed shift and is returned unchanged.
	 */
	public final int getFamily()
	{
		int tempVar = flags >> 4;
		return ((tempVar <= 5) ? tempVar : 0);
	}

	/**
	 * Low nibble of flags: 0 to 2 pass through, 8 maps to 1 and anything else to 0, so 0x32 gives
	 * 2 and 0x48 gives 1.
	 */
	public final int getPitch()
	{
		int tempVar = flags &
				0x0F;

		int result = ((tempVar <= 2)?tempVar:(tempVar == 8)?1:0);
		return result;
	}

	@Override
	public final String getFontName()
	{
		return fontData.getFontName();
	}
	@Override
	public final String getFontName(IThemeEffectiveData theme)
	{
		return fontData.getFontName(theme);
	}

	/**
	 * Both arrays must be non-null. A repeated index is ignored, keeping the first bytes and name.
	 * The three maps stay keyed alike because entries are only ever added to all of them together.
	 */
	public final void addFontData(int index, byte[] trueTypeBytes, byte[] eotBytes)
	{
		if (trueTypeBytes == null)
		{
			throw new ArgumentNullException("trueTypeData");
		}
		if (eotBytes == null)
		{
			throw new ArgumentNullException("eotData");
		}
		if (!trueTypeData.containsKey(index))
		{
			trueTypeData.addItem(index, trueTypeBytes);
			eotData.addItem(index, eotBytes);
			fontNames.addItem(index, computeFontName(trueTypeBytes));
		}
	}

	/**
	 * Parses the TrueType bytes and converts the parse result to a string; the parser is disposed
	 * even if parsing throws.
	 */
	private String computeFontName(byte[] trueTypeBytes)
	{
		CryptoTransform t = new CryptoTransform();
		try
		{
			return EnumValueConverter.toStringValue(t.parse(trueTypeBytes));
		}
		finally
		{
			if (t != null)
				t.dispose();
		}
	}

	public final byte[] getData()
	{
		return data;
	}

	public final int getFlags()
	{
		return flags;
	}

	public final IGenericDictionary<Integer, byte[]> getTrueTypeDataMap()
	{
		return trueTypeData;
	}

	public final IGenericDictionary<Integer, byte[]> getEotDataMap()
	{
		return eotData;
	}

	public final boolean isEditable()
	{
		return editable;
	}

	/**
	 * Checks the TrueType map for the key, so a name that arrived only through mergeFrom gives an
	 * empty string.
	 */
	public final String getNameFor(int index)
	{
		if (trueTypeData.containsKey(index))
		{
			return fontNames.get_Item(index);
		}
		return "";
	}

	/**
	 * Copies only the names, not the font bytes, and disposes the iterator afterwards when it
	 * supports disposal.
	 */
	final void mergeFrom(EmbeddedFont embeddedFont)
	{
		Iterator iterator = embeddedFont.fontNames.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<Integer, String> item = (KeyValuePair<Integer, String>) iterator.next();
				fontNames.addItem(item.getKey(), item.getValue());
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
	}
}
