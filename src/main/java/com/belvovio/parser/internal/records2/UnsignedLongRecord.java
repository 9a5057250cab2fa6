/*
 * Metrics record that exposes the inherited size field as its value.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class UnsignedLongRecord extends MetricsRecord
{
	public UnsignedLongRecord()
	{
		this.setSize(2);
		// flags and rank both start from 4294967295 converted to int through ObjectCasts.toInt32.
		this.flags = ObjectCasts.toInt32(4294967295L, 10);
		this.rank = ObjectCasts.toInt32(4294967295L, 10);
	}

	public long getValue()
	{
		return this.size;
	}

	public void setValue(long value)
	{
		this.size = value;
	}
}
