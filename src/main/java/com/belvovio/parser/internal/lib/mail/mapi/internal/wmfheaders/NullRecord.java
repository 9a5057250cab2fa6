/*
 * Record with type code 0 that keeps every other BaseRecord behavior unchanged.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders;

import com.belvovio.parser.internal.lib.mail.mapi.internal.records.BaseRecord;

public final class NullRecord extends BaseRecord
{
	@Override
	public int getType()
	{
		return 0;
	}
}
