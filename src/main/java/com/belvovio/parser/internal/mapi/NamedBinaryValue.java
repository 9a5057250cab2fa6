/*
 * Pairs a name with a byte payload whose array reference setData can replace.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class NamedBinaryValue
{
	private String name;
	private byte[] data;

	public NamedBinaryValue(String name, byte[] data)
	{
		this.name = name;
		this.data = data;
	}

	public final String getName()
	{
		return name;
	}

	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] value)
	{
		data = value;
	}

	static boolean hasExpectedName(NamedBinaryValue v)
	{
		// Compares the name with HeaderNames.getName(8), passing the comparison mode 5 through
		// unchanged.
		return StringHelper.areEqual(v.getName(), HeaderNames.getName(8), (short) 5);
	}
}
