package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

/**
 * Record carrying a single 16-bit value that is read but has no playback of its own.
 */
public final class ResetDcRecord extends ShortValueRecord
{
	/**
	 * Only this type code sets the record apart; the value read is never used.
	 */
	@Override
	public int getType()
	{
		return 263;
	}
}
