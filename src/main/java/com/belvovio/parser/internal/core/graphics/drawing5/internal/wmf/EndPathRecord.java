package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.core.graphics.drawing5.internal.records.NoDataRecord;

/**
 * Record without data that has no playback of its own.
 */
public final class EndPathRecord extends NoDataRecord
{
	public EndPathRecord()
	{
	}

	/**
	 * Only the type code sets this record apart; playback is inherited unchanged.
	 */
	@Override
	public int getType()
	{
		return 53;
	}

}
