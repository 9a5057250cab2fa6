/*
 * Adds up the lengths of non-null texts until the total reaches the evaluation character limit,
 * then ignores further text; a text that crosses the limit counts in full, so 1590 plus 50 gives
 * 1640.
 */
package com.belvovio.parser;

final class WatermarkState
{
	private int textLength;

	public WatermarkState()
	{
		this.setLength(0);
	}

	public final int getLength()
	{
		return this.textLength;
	}

	private void setLength(int value)
	{
		this.textLength = value;
	}

	public final boolean isLimitReached()
	{
		return !LicenseChecker.isWithinCharacterLimit(this.getLength());
	}

	public final void addText(String text)
	{
		if ((text == null) || this.isLimitReached())
		{
			return;
		}

		this.setLength(this.getLength() + text.length());
	}
}
