/*
 * Serves as the base for the cmap subtable formats. It keeps the platform and encoding ids and the
 * font header object. It gives no-op defaults for load, save, addMapping, buildCharMap and
 * getGlyphIndex, which each format overrides as needed. It also decides when codes are encoded as
 * Big5 before lookup.
 */
package com.belvovio.parser.internal.cmap;

import com.belvovio.parser.internal.font.GlyphCache;
import com.belvovio.parser.internal.font.HmtxTable;
import com.belvovio.parser.internal.font.TableWriter;
import com.belvovio.parser.internal.fonts.BinaryReader;
import com.belvovio.parser.internal.fonts.BinaryWriter;
import com.belvovio.parser.internal.embedded.engine.core.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.core.BitConverter2;

public class CmapSubtable
{
	private int platformId;
	private int encodingId;
	private TableWriter fontHeader;

	public CmapSubtable(TableWriter fontHeader)
	{
		this.fontHeader = fontHeader;
	}

	public CmapSubtable(int platformId, int encodingId, TableWriter fontHeader)
	{
		this(fontHeader);
		this.platformId = platformId;
		this.encodingId = encodingId;
	}

	/**
	 * Format subclasses cast this to CmapTable2 when they build a glyph cache.
	 */
	public final TableWriter getFontHeader()
	{
		return fontHeader;
	}

	public final int getPlatformId()
	{
		return platformId;
	}

	public final void setPlatformId(int value)
	{
		platformId = value;
	}
	
	public final int getEncodingId()
	{
		return encodingId;
	}

	public final void setEncodingId(int value)
	{
		encodingId = value;
	}

	public void load(BinaryReader reader)
	{
	}

	public void save(BinaryWriter writer)
	{
	}

	public void addMapping(int _charCode, int _glyphIndex)
	{
	}

	public GlyphCache buildCharMap(HmtxTable hmtx)
	{
		return null;
	}

	public final boolean isNotBig5()
	{
		// Platform 3 with encoding 4 counts as Big5; both ids are compared as 16-bit values.
		return (platformId & 0xffff) != 0x03 || (encodingId & 0xffff) != 4;
	}

	public final byte[] encodeChar(char _ch)
	{
		// Converts the char to Unicode bytes and then to Big5, which gives one byte for
		// single-byte Big5 codes and two otherwise; other encodings get the char's two bytes from
		// BitConverter2.
		if ((platformId & 0xffff) == 0x03 && (encodingId & 0xffff) == 4)
		{
			Encoding2 big5Encoding = Encoding2.getEncoding("big5");
			byte[] unicodeBytes = Encoding2.getUnicode().getBytes(new char[] { _ch });
			return Encoding2.convert(Encoding2.getUnicode(), big5Encoding, unicodeBytes);
		}
		else
		{
			return BitConverter2.getBytes((short) _ch);
		}
		
	}

	public int getGlyphIndex(char _charCode)
	{
		return 0;
	}
}
