/*
 * WMF record with no content, whose getSize always reports zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.WmfRecord;

public final class NullWmfRecord extends WmfRecord
{
	@Override
	public int getSize() { return 0; }
}
