/*
 * Names the states of an inflate decoder, with helpers that copy all constants and look one up by
 * name.
 */
package com.belvovio.parser.internal.c.a.p.internal.inflate;

public enum InflateState
{
	Head,
	Block,
	CData,
	Flat,
	Crc,
	Dist,
	DistOne,
	Done;

	public static InflateState[] getAll()
	{
		return values().clone();
	}

	public static InflateState fromName(String name)
	{
		return Enum.valueOf(InflateState.class, name);
	}
}
