package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.core.api.shared.internal.util.MathHelper;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.CharHelper;
import java.util.Arrays;

/// <summary>
/// Provides a method for writing a glyph run tag.
/// </summary>
public class GlyphRunWriter extends BaseWriter {
	/// <summary>
	/// Initializes a new instance of the <see cref="GlyphRunWriter"/> class.
	/// </summary>
	public GlyphRunWriter(PdfDocumentWriter document) {
		super(document);
	}

	/// <summary>
	/// Writes a glyph run tag.
	/// </summary>
	/// <param name="text">The text to draw.</param>
	/// <param name="id">The text resource identifier.</param>
	public final void writeText(TextRun text, short id) {
		// The block length is filled in when endBlock writes tag 11.
		DeferredLengthBlock block = new DeferredLengthBlock(getDocument());
		block.beginBlock();
		getWriter().writeShort(id);
		getWriter().writeQuad(
				MathHelper.round(text.getLayoutRect().getLeft()),
				MathHelper.round(text.getLayoutRect().getTop()),
				MathHelper.round(text.getLayoutRect().getRight()),
				MathHelper.round(text.getLayoutRect().getBottom()));
		Matrix2 matrix = new Matrix2();
		// The origin is rounded to whole units before it goes into the translation matrix.
		matrix.translate(MathHelper.round(text.getOrigin().getX()),
				MathHelper.round(text.getOrigin().getY()), 0);
		getWriter().writeMatrix(matrix);
		OpenTypeFont font = text.getFont().getOpenTypeFont();

		GlyphEncoder encoder = getDocument().getFontResource(font);

		// glyph order is precalculated by encoding each character from the
		// whole text in proper order
		int[] glyphIndices = new int[text.getText().length()];
		int[] glyphAdvance = new int[text.getText().length()];

		int i = 0;
		int count = 0;
		while (i < text.getText().length()) {
			boolean isLead = CharHelper.isHighSurrogate(text.getText()
					.charAt(i));
			int scaledAdvance = text.getText().charAt(i);

			// A high surrogate in the last position is looked up on its own, because there is no
			// low surrogate after it.
			if (i < text.getText().length() - 1 && isLead) {
				// a surrogate pair is combined into one code point
				scaledAdvance = CharHelper
						.toCodePoint(text.getText().charAt(i), text.getText()
								.charAt(i + 1));
			}

			glyphIndices[count] = encoder.findIndex(scaledAdvance);
			glyphAdvance[count] = encoder.scaleTo(scaledAdvance, text.getFont()
					.getFontSize());
			count++;

			// Advance another char only if we have processed
			// two chars for code table
			if (isLead) {
				i += 1;
			}

			i += 1;
		}

		glyphIndices = Arrays.copyOf(glyphIndices, count);
		glyphAdvance = Arrays.copyOf(glyphAdvance, count);

		// number of bits to store each glyph index of this text record
		int indexBits = BitCounter.countBits(glyphIndices);

		// number of bits to store each glyph advance of this text record
		int advanceBits = BitCounter.countBits(glyphAdvance);

		// The widths are stored as single bytes before the bit-packed header that follows.
		getWriter().writeByte((byte) indexBits & 0xFF);
		getWriter().writeByte((byte) advanceBits & 0xFF);

		// text record header flags
		getWriter().writeUnsignedBits(1, 1, false);
		getWriter().writeUnsignedBits(0, 3, false);
		getWriter().writeUnsignedBits(1, 1, false);
		getWriter().writeUnsignedBits(1, 1, false);
		getWriter().writeUnsignedBits(0, 1, false);
		getWriter().writeUnsignedBits(0, 1, false);

		getWriter().writeShort(getDocument().getFontId(font));
		getWriter().writeColor(text.getFillColor());
		getWriter().writeShort(
				(short) MathHelper.round(text.getFont().getFontSize()));
		// The glyph count is stored in one byte, so text longer than 255 characters is truncated
		// modulo 256.
		getWriter().writeByte((byte) glyphIndices.length & 0xFF);

		for (i = 0; i < glyphIndices.length; i++) {
			getWriter().writeUnsignedBits(glyphIndices[i], indexBits, false);
			// Advances are written as signed fields, while indices are written as unsigned fields.
			getWriter().writeSignedBits(glyphAdvance[i], advanceBits, false);
		}

		// A zero byte ends the text record.
		getWriter().writeUnsignedBits(0, 8, false);

		// Pending bits are flushed so that endBlock measures a byte-aligned length.
		getWriter().flushBits();
		block.endBlock(11);
	}
}
