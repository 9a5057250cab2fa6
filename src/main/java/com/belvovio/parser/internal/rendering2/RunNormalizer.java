/*
 * Splits a run of text wherever the matching fallback font range changes and gives each piece the
 * fallback font, charset and complex-script attributes of its range. Two static range lists are
 * built once at class load: one for single UTF-16 chars and one for supplementary code points
 * reached through surrogate pairs. applyFontFallback drives the scan, and the find methods pick a
 * range by first match in list order. applyFallbackFont then decides, from the font's coverage of
 * the piece's first character, whether to replace the font name.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FallbackFont;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.UnicodeRanges;
import java.util.ArrayList;

final class RunNormalizer
{
	private static ArrayList<FontRange> bmpFallbackFonts = createBmpFallbackList();
	private static ArrayList<FontRange> supplementaryFallbackFonts = createSupplementaryFallbackList();

	static void applyFontFallback(Run run)
	{
		FontRange previousRange = null;
		for (int i = 0; i < run.getTextLength(); i++)
		{
			// Reading the text inside the loop picks up whatever text the run holds after a split.
			String text = run.getText();
			FontRange range;

			boolean isSupplementary = false;

			// A valid surrogate pair is looked up in the supplementary list; anything else,
			// including a lone surrogate, goes to the single-character list.
			if ((range = findSurrogateFallback(run, i)) != null)
				isSupplementary = true;
			else
				range = findBmpFallback(text.charAt(i));

			if (previousRange != range)
			{
				// The part before i is split off as head and receives the previous range's font,
				// and i restarts at 0 for the rest of the run; at the first character
				// previousRange is null, so nothing is applied to the split-off part.
				Run head = run.splitAt(i);
				i = 0;
				if (previousRange != null)
					applyFallbackFont(head, previousRange);
			}

			// Together with the loop increment this steps over both chars of the pair.
			if (isSupplementary)
				i++; // Skip second surrogate pair

			previousRange = range;
		}

		// The last piece, still held by run, gets its range here because no later change triggers
		// a split.
		if (previousRange != null)
			applyFallbackFont(run, previousRange);
	}

	private static void applyFallbackFont(Run run, FontRange f)
	{
		// The bold flag is read before attribute 268 is set below, so it reflects the run's
		// original state and also selects which font name is checked for coverage.
		boolean bold = GeometryUtils.getBoolAttr(run, 268);
		if (f.isComplexScript())
		{
			if (!bold)
				copyComplexScriptAttributes(run);

			run.getProperties().put(268, AttrRef.ON);
		}

		if (f.getCharsetId() != 0)
			run.getProperties().put(340, f.getCharsetId());

		// Nothing more is done when the fallback font is already the run's font or the run is
		// empty.
		if (MessageFormatter.areEqual(f.getFontName(), run.getFont().getName()))
			return;

		if (run.getTextLength() == 0)
			return;

		char ch = run.getText().charAt(0);
		String fontName = bold ? run.getFont().getNameBi() : run.getFont().getName();
		FontInfo fontInfo;
		boolean needFallback;
		// Coverage comes from the document's own font info when it has non-empty Unicode ranges;
		// otherwise the font provider is asked, and a font it cannot find counts as lacking the
		// glyph.
		if ((fontInfo = run.getDocument().getFontInfos().get(fontName)) != null &&
			!fontInfo.getUnicodeRanges().equals(UnicodeRanges.EMPTY))
			needFallback = !fontInfo.getFontMetrics().getCoverage().containsChar(ch);
		else
		{
			FallbackFont ff;
			needFallback = (ff =
				run.getDocument().getFontProvider().findFont(fontName, 0)) == null ||
				!ff.getCharCoverage().hasGlyph(ch, true);
		}

		if (needFallback)
			run.getFont().setName(f.getFontName());
	}

	private static void copyComplexScriptAttributes(Run run)
	{
		// Copies attribute 190 to 350, 60 to 250 and 70 to 260, writing each only when the values
		// differ; a missing size reads as 0.
		int fontSize = (Integer) GeometryUtils.getRunAttr(run, 190, 0);

		if (fontSize != (Integer) GeometryUtils.getRunAttr(run, 350, 0))
			run.getProperties().set(350, fontSize);

		boolean italic = GeometryUtils.getBoolAttr(run, 60);

		if (italic != GeometryUtils.getBoolAttr(run, 250))
			run.getProperties().set(250, AttrRef.fromBoolean(italic));

		boolean bold = GeometryUtils.getBoolAttr(run, 70);

		if (bold != GeometryUtils.getBoolAttr(run, 260))
			run.getProperties().set(260, AttrRef.fromBoolean(bold));
	}


	private static FontRange findBmpFallback(char ch)
	{
		for (FontRange f : bmpFallbackFonts)
		{
			// Bounds are inclusive and the first matching entry wins, so list order decides
			// overlaps.
			if (f.getRangeStart() <= ch && ch <= f.getRangeEnd())
				return f;
		}

		return null;
	}

	private static FontRange findSurrogateFallback(Run run, int index)
	{
		String text = run.getText();
		// The index + 1 check keeps a high surrogate at the end of the text from reading past it.
		if (index + 1 < run.getTextLength() &&
			Character.isHighSurrogate(text.charAt(index)) &&
			Character.isLowSurrogate(text.charAt(index + 1)))
		{
			int codePoint = NodeUtils.toCodePoint(
				text.charAt(index), text.charAt(index + 1));

			return findSupplementaryFallback(codePoint);
		}

		return null;
	}

	private static FontRange findSupplementaryFallback(int codePoint)
	{
		for (FontRange f : supplementaryFallbackFonts)
		{
			if (f.getRangeStart() <= codePoint && codePoint <= f.getRangeEnd())
				return f;
		}

		return null;
	}


	private static ArrayList<FontRange> createBmpFallbackList()
	{
		ArrayList<FontRange> fonts = new ArrayList<>();

		// 0D80-0DFF	Sinhala
		fonts.add(new FontRange(0x0D80, 0x0DFF, 1115, "Iskoola Pota", true));

		// 0E00-0E7F	Thai
		fonts.add(new FontRange(0x0E00, 0x0E7F, 1054, "Angsana New", true));

		// 1200-137F	Ethiopic
		fonts.add(new FontRange(0x1200, 0x137F, 1118, "Nyala", true));

		// 1800-18FF	Mongolian
		fonts.add(new FontRange(0x1800, 0x18FF, 2128, "Mongolian Baiti", true));

		// 1200-137F	Ethiopic
		fonts.add(new FontRange(0x1200, 0x137F, 0, "Nyala", false));

		// 16A0-16FF	Runic
		fonts.add(new FontRange(0x16A0, 0x16FF, 0, "Segoe UI Historic", false));

		// 1780-17FF	Khmer
		fonts.add(new FontRange(0x1780, 0x17FF, 0, "DaunPenh", false));

		// 2060		WORD JOINER
		fonts.add(new FontRange(0x2060, 0x2060, 0, "Segoe UI Symbol", false));

		return fonts;
	}


	private static ArrayList<FontRange> createSupplementaryFallbackList()
	{
		ArrayList<FontRange> fonts = new ArrayList<>();

		// 1F600-1F64F	Emoticons
		fonts.add(new FontRange(0x1F600, 0x1F64F, 0, "Segoe UI Emoji", false));

		return fonts;
	}

	/**
	 * Describes an inclusive code point range with the font to use, a charset id where 0 means no
	 * charset is written, and whether complex-script attributes are applied.
	 */
	static final class FontRange
	{
		public FontRange(
			int start, int end, int charset, String name, boolean complexScript)
		{
			this.rangeStart = start;
			this.rangeEnd = end;
			this.charsetId = charset;
			this.fontName = name;
			this.complexScript = complexScript;
		}

		private int rangeStart;

		public final int getRangeStart() { return rangeStart; }


		private int rangeEnd;

		public final int getRangeEnd() { return rangeEnd; }


		private int charsetId;

		public final int getCharsetId() { return charsetId; }


		private String fontName;

		public final String getFontName() { return fontName; }


		private boolean complexScript;

		public final boolean isComplexScript() { return complexScript; }
	}
}
