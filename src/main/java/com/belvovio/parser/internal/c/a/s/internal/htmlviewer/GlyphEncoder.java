/*
 * Collects the characters of one font's text through a glyph mapper, then exposes them as a sorted
 * code array for index lookup and scales font metrics. encode must run for all text before the
 * first getSortedCodes call. That call caches the array and the glyph table once, so later encode
 * calls leave the cache unchanged. getGlyph reads the glyph table, which only getSortedCodes
 * fills.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphClass;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphMapper;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.core.api.shared.internal.util.MathHelper;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.CharHelper;

public class GlyphEncoder {
	private Dictionary<Integer, GlyphClass> glyphs;

	private int[] sortedCodes;

	private GlyphMapper encoder;
	private OpenTypeFont font;

	public GlyphEncoder(OpenTypeFont font) {
		this.font = font;
		this.encoder = new GlyphMapper(font, false);
	}

	/**
	 * Surrogate pairs are combined into one code point and the low half is skipped. The mapper's
	 * return value is discarded; the call is made only to register the character.
	 */
	public final void encode(String text) {
		for (int i = 0; i < text.length(); i++) {
			int index = text.charAt(i);
			if (CharHelper.isHighSurrogate(text.charAt(i))) {
				index = CharHelper
						.toCodePoint(text.charAt(i), text.charAt(i + 1));
				i += 1;
			}

			this.encoder.getGlyphId(index);
		}
	}

	/**
	 * Linear search where a code not present falls back to the last index. For example, with codes
	 * {65,66,67}, 66 gives 1 and 90 gives 2.
	 */
	public final int findIndex(int unicode) {
		// locate source index in the sorted array of id map
		int index = this.getSortedCodes().length - 1;

		for (int i = 0; i < this.getSortedCodes().length; i++) {
			if (this.getSortedCodes()[i] == unicode) {
				index = i;
				break;
			}
		}

		return index;
	}

	public final GlyphClass getGlyph(int unicode) {
		return this.glyphs.get_Item(this.encoder.getGlyphId(unicode));
	}

	public final short getWidth(int unicode) {
		return this.scaleValue(this.font.getCmap().getGlyph(unicode)
				.getAdvance(), (float) 1024);
	}

	public final short scaleTo(int unicode, float fontSize) {
		return this.scaleValue(this.font.getCmap().getGlyph(unicode)
				.getAdvance(), fontSize);
	}

	/**
	 * Scales a font-unit value by fontSize over the ascent. For example, advance 500 with size
	 * 1024 and ascent 800 gives 640.
	 */
	private short scaleValue(int value, float fontSize) {
		return (short) MathHelper.round((value * fontSize) / this.font.getAscent());
	}

	private static void sort(int[] items) {
		for (int i = 0; i < items.length; i++) {
			for (int k = i; k < items.length; k++) {
				if (items[k] < items[i]) {
					int item = items[i];
					items[i] = items[k];
					items[k] = item;
				}
			}
		}
	}

	public final int[] getSortedCodes() {
		if (this.sortedCodes == null) {
			this.glyphs = this.encoder.getGlyphClasses();
			this.sortedCodes = new int[this.glyphs.size()];
			for (int i = 0; i < this.glyphs.size(); i++) {
				this.sortedCodes[i] = this.encoder.getCharCache().getCharAt(
						this.encoder.getCharCache().getKeyAt(Integer.valueOf(i)));
			}

			// sort unicode chars that are stored in resource
			sort(this.sortedCodes);
		}

		return this.sortedCodes;
	}

	public final short getAscent() {
		return this.scaleValue(this.font.getAscent(), (float) 1024);
	}

	public final short getDescent() {
		return this.scaleValue(this.font.getDescent(), (float) 1024);
	}

	public final short getLineHeight() {
		return this.scaleValue(this.font.getLineGap(), (float) 1024);
	}
}
