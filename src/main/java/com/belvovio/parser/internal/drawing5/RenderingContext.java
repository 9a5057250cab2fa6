/*
 * Measures characters of an OpenTypeFont through a GlyphMapper, scaling glyph metrics by the
 * font's ascent.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphClass;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphMapper;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;

class RenderingContext {
	private GlyphMapper mapper;
	private OpenTypeFont font;
	/**
	 * Glyph classes keyed by glyph id, read again from the mapper on each getGlyph call.
	 */
	Dictionary<Integer, GlyphClass> glyphs;

	public RenderingContext(OpenTypeFont font) {
		this.font = font;
		this.mapper = new GlyphMapper(font, false);
	}

	/**
	 * Asks the mapper for the glyph id of every character and discards the ids; nothing is
	 * returned and glyphs is not touched.
	 */
	public final void mapText(String text) {
		for (int i = 0; i < text.length(); i++) {
			this.mapper.getGlyphId(text.charAt(i));
		}
	}

	public final GlyphClass getGlyph(char c) {
		int glyphId = this.mapper.getGlyphId(c);
		this.glyphs = this.mapper.getGlyphClasses();
		return this.glyphs.get_Item(glyphId);
	}

	public final SizeF2 measureChar(char ch, float scale) {
		GlyphClass gl = getGlyph(ch);
		// Extents in font units are divided by the ascent and multiplied by scale; width 500, left
		// 20, ascent 1000 and scale 12 give 6.24.
		float width = (gl.getWidth() + gl.getLeft()) * scale / this.font.getAscent();
		// Height adds a tenth of scale; height 700 and top 0 with the same numbers give 8.4 + 1.2
		// = 9.6.
		float height = (gl.getHeight() + gl.getTop()) * scale / this.font.getAscent()
				+ scale / 10.0F;
		return new SizeF2(width, height);
	}
}
