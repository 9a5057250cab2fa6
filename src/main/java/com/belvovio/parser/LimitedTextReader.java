/*
 * Passes an unlicensed text reader through line by line, capping both the number of lines and the
 * total characters. When either cap or the end of input is hit, it emits the watermark once as a
 * final line.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

class LimitedTextReader extends TextEnumeratorBase
{
	private final int maxLines;
	private final int maxCharacters;
	private TextReader reader;
	private boolean watermarkShown;
	private int lineCount;
	private int characterCount;

	protected LimitedTextReader(TextReader reader, int maxLines, int maxCharacters)
	{
		this.reader = reader;
		this.maxLines = maxLines;
		this.maxCharacters = maxCharacters;
		this.lineCount = 0;
		this.characterCount = 0;
		this.watermarkShown = false;
	}

	public static TextReader wrap(TextReader reader)
	{
		return ((reader != null) && !LicenseChecker.isLicensed()) ?
				new LimitedTextReader(reader, LicenseChecker.getMaxRows(), LicenseChecker.getMaxCharacters()) :
				reader;
	}

	@Override
	protected boolean loadNextChunk()
	{
		String text = this.reader.readLine();
		// A line is restricted when input ends or the line cap is reached; with a 20-line cap, the
		// 21st call yields the watermark instead.
		boolean restricted = (text == null) || (this.lineCount >= this.maxLines);

		if (!restricted && (this.characterCount + text.length() > this.maxCharacters))
		{
			// A line crossing the character cap is cut to the remaining room; if no room is left,
			// the line counts as restricted.
			int availableCharacters = this.maxCharacters - this.characterCount;
			text = (availableCharacters <= 0) ? (String)null : StringExtensions.substring(text, 0, availableCharacters);
			restricted = (text == null);
		}

		// After the watermark has been emitted once, any further restriction ends the stream.
		if (restricted && this.watermarkShown)
		{
			return false;
		}

		if (restricted)
		{
			text = WatermarkProvider.getWatermark();
			this.watermarkShown = true;
		}

		this.loadText(text);

		// The watermark line also counts toward both totals.
		this.lineCount++;
		this.characterCount += text.length();

		return true;
	}

	@Override
	protected void dispose(boolean disposing)
	{
		if (this.reader != null)
		{
			this.reader.dispose();
			this.reader = null;
		}

		super.dispose(disposing);
	}
}
