/*
 * Holds one cluster-map entry of a glyph run: how many characters map to how many glyphs, and the
 * glyph index. parse reads the text form and toString writes it back, leaving out counts that
 * equal 1.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Cluster map entry of a Glyphs Indices attribute, written as (characterCount:glyphCount)glyphIndex
 */
class GlyphIndices {
	/**
	 * Both counts default to 1 and are stored as bytes, so the int constructors and parse keep
	 * only the low 8 bits of a count.
	 */
	private byte characterCount = 1;

	public int getCharacterCount() {
		return characterCount;
	}

	private byte glyphCount = 1;

	public int getGlyphCount() {
		return glyphCount;
	}

	private int glyphIndex;

	public int getGlyphIndex() {
		return glyphIndex;
	}

	public GlyphIndices(int glyphIndex) {
		this.glyphIndex = glyphIndex;
	}

	public GlyphIndices(int characterCount, int glyphIndex) {
		this(glyphIndex);
		this.characterCount = (byte) characterCount;
	}

	public GlyphIndices(int characterCount, int glyphCount, int glyphIndex) {
		this(characterCount, glyphIndex);
		this.glyphCount = (byte) glyphCount;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// Example: counts 2 and 1 with index 5 give "(2)5", counts 1 and 3 give "(1:3)5", and
		// counts 1 and 1 give "5".
		boolean hasGlyphCount = glyphCount > 1;
		boolean parens = characterCount > 1 || hasGlyphCount;

		if (parens)
			sb.append("(").append(characterCount);
		if (hasGlyphCount)
			sb.append(":").append(glyphCount);
		if (parens)
			sb.append(")");
		sb.append(glyphIndex);

		return sb.toString();
	}

	public GlyphIndices duplicate() {
		return new GlyphIndices(characterCount, glyphCount, glyphIndex);
	}

	static GlyphIndices parse(String str) {
		if (StringHelper.isNullOrEmpty(str))
			return null;
		if (!str.contains("("))
			return new GlyphIndices(XpsUtils.parseInt(str));

		// For "(2:3)17" the text between the parentheses splits into 2 and 3, and the index after
		// ')' is 17. "(2)17" leaves the glyph count at 1.
		int start = str.indexOf('(');
		int end = str.indexOf(')');

		String[] parts = StringHelper.split(str.substring(start + 1, end), ':');

		byte characterCount = 1, glyphCount = 1;

		if (parts.length > 0)
			characterCount = (byte) XpsUtils.parseInt(parts[0]);

		if (parts.length > 1)
			glyphCount = (byte) XpsUtils.parseInt(parts[1]);

		return new GlyphIndices(characterCount, glyphCount, XpsUtils.parseInt(str.substring(end + 1).trim()));
	}
}
