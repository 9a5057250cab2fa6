/*
 * Maps between character codes and glyphs through the font's chosen cmap subtable.
 * Glyph-to-character lookups fall back to post table glyph names when there is no subtable or its
 * table and state values are 3 and 0. The glyph-to-character map is built on first need by
 * scanning every 16-bit code, then cached.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class EncodingMap implements GlyphInfo {
	public EncodingMap(TrueTypeFont readerAndFont) {
		fontProgram = readerAndFont;
	}

	private TrueTypeFont fontProgram;

	/**
	 * Indexed by glyph id; each glyph keeps the lowest code that maps to it because later codes
	 * only fill empty slots.
	 */
	private char[] unicodeByGlyph = null;

	@Override
	public final char getChar(FontValue2 glyph) {
		FontValue intGlyph = ObjectCasts.castTo(glyph, FontValue.class);
		if (intGlyph != null) {
			CmapSubtable2 cmap = this.fontProgram.getFont().getCmapTable().getSubtable();
			if (cmap == null || ((cmap.getTable() & 0xffff) == 3 && (cmap.getState() & 0xffff) == 0)) {
				if (this.fontProgram.getFont().getPostTable() != null) {
					String glyphName = this.fontProgram.getFont().getPostTable().getGlyphName(intGlyph.getValue());
					if (!".notdef".equals(glyphName)) {
						return LayoutRecordBase.instance.toUnicode(glyphName);
					}
				}
			} else {
				if (unicodeByGlyph == null) {
					unicodeByGlyph = new char[this.fontProgram.getFont().getMaxProfile().getNumGlyphs()];
					// The explicit break at 65535 ends the loop, since a char can't exceed 65535
					// and i++ would wrap back to 0.
					for (char i = (char)(0); i <= 65535; i++) {
						int idx;
						idx = cmap.getStreamAt(i);
						if (idx > 0 && idx < unicodeByGlyph.length && unicodeByGlyph[idx] == 0) {
							unicodeByGlyph[idx] = i;
						}
						if (i >= 65535) {
							break;
						}
					}

				}
				if (intGlyph.getValue() >= 0 && intGlyph.getValue() < (this.fontProgram.getFont().getMaxProfile().getNumGlyphs() & 0xffff)) {
					return unicodeByGlyph[intGlyph.getValue()];
				}
			}
		}

		return (char)(0);
	}

	@Override
	public final void setChar(int charCode, char glyph) {
		this.fontProgram.getFont().getCmapTable().setMapping(glyph, charCode);
	}

	@Override
	public final FontValue2 getGlyph(int unicode) {
		return mapCodeToGlyph(unicode);
	}

	@Override
	public final FontValue2 mapCodeToGlyph(int unicode) {
		CmapSubtable2 cmap = this.fontProgram.getFont().getCmapTable().getSubtable();
		FontValue result = null;
		if (cmap != null) {
			int glyph = cmap.getStreamAt(unicode);
			// Ids at or past the glyph count become 0; a 0 result for a code below 256 is retried
			// once at 0xF000 plus the code, so 0x41 retries as 0xF041.
			if (glyph < this.fontProgram.getGlyphCount()) {
				if (glyph == 0 && unicode < 256) {
					glyph = cmap.getStreamAt((char)(0xF000 + unicode));
				}
			} else {
				glyph = 0;
			}
			result = new FontValue(glyph);
		}
		return result;
	}
}
