/*
 * Record type 0x12A that keeps ValueRecord's parsing and rendering unchanged.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import com.belvovio.parser.internal.lib.mail.mapi.internal.records.ValueRecord;

public final class SaveStateRecord extends ValueRecord
{
	@Override
	public int getType()
	{
		return 0x12A;
	}
}
