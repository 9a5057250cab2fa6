/*
 * Maps one-byte character codes 0 to 255 to glyph indices through a 256-entry byte table that load
 * fills. It then builds a glyph cache that pairs each mapped code with its horizontal metrics from
 * the hmtx table. load must run first, since getGlyphIndex and buildCharMap both read that table.
 */
package com.belvovio.parser.internal.cmap;

import com.belvovio.parser.internal.font.CharMapEntry;
import com.belvovio.parser.internal.font.CmapTable2;
import com.belvovio.parser.internal.font.GlyphCache;
import com.belvovio.parser.internal.font.HmtxTable;
import com.belvovio.parser.internal.font.HorizontalMetric;
import com.belvovio.parser.internal.font.TableWriter;
import com.belvovio.parser.internal.fonts.BinaryReader;

public class CmapFormat0 extends CmapSubtable
{
	private byte[] glyphIds;

	public CmapFormat0(int platformId, int encodingId, TableWriter fontHeader)
	{
		super(platformId, encodingId, fontHeader);
	}

	@Override
	public void load(BinaryReader reader)
	{
		reader.readUnsignedInt();
		reader.readUnsignedInt();
		glyphIds = new byte[256];
		for (int i = 0; i < glyphIds.length; i++)
		{
			glyphIds[i] = reader.readByte();
		}
		super.load(reader);
	}

	@Override
	public int getGlyphIndex(char _charCode)
	{
		// Bytes are masked to 0 to 255 so stored values above 127 are not negative; any code above
		// 255 maps to glyph 0.
		return _charCode >= 0 && _charCode <= 255 ? (0xff & glyphIds[_charCode]) : 0x0000;
	}

	@Override
	public GlyphCache buildCharMap(HmtxTable hmtx)
	{
		GlyphCache charMap = new GlyphCache(((CmapTable2) getFontHeader()).hasSymbolSubtable());
		// The char counter reaches 256 before it can wrap, so the loop ends after code 255.
		for (char c = 0; c <= 255; c++)
		{
			int glyphIndex = getGlyphIndex(c);
			if (glyphIndex != 0)
			{
				HorizontalMetric metric = hmtx.getMetric(glyphIndex).copy();
				CharMapEntry e = new CharMapEntry(c, glyphIndex, metric.advanceWidth & 0xffff, metric.leftSideBearing);
				charMap.addGlyph(e);
				if (e.getGlyphIndex() == 0)
				{
					charMap.setDefaultGlyph(e);
				}
			}
		}
		return charMap;
	}
}
