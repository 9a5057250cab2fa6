/*
 * Holds a property tag with its raw bytes. The tag splits into an id (bits 16 to 31) and a type
 * (the low 16 bits), and the value converts to a MapiProperty, with three type codes routed to the
 * multi-value factory.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.BitConverter;

class PropertyValue
{
	private final long value;
	private final byte[] data;

	public final long getTag()
	{
		return this.value;
	}

	public final int getId()
	{
		// For example, tag 0x0037001F gives id 0x0037, and getType gives 0x001F.
		return (int)((value & (long)0xffffffffL & (long)0xffff0000L) >> 16);
	}

	public final long getType()
	{
		return value & (long)0xffffL;
	}

	public final byte[] getData()
	{
		return this.data;
	}

	PropertyValue(long value, byte[] data, boolean meter)
	{
		this.value = value;
		// Only for the subject tag, four-byte data whose int value is 65537 is replaced by an
		// empty array.
		this.data = (this.value == KnownPropertyList.TAG_SUBJECT.getTag() && data != null && data.length == 4
				&& BitConverter.toInt32(data, 0) == 65537) ? new byte[0] : data;

		if (meter && data != null && data.length > 0 && MeteringSettings.isEnabled())
		{
			// Usage counts 8 bytes plus the data length, so 12 bytes of data adds 20.
			Metered.addUsage(8 + data.length);
		}

	}

	final MapiProperty toDefaultProperty()
	{
		return toMapiProperty(StringHelper.EMPTY, 6L);
	}

	final MapiProperty toMapiProperty(String name, long source)
	{
		if (this.getType() == 0x1102 || this.getType() == 0x101f || this.getType() == 0x101e)
		{
			return MultiValuePropertyFactory.create(value, this.getData());
		}
		else
		{
			// Null data becomes an empty array for this one tag only; for other tags it is passed
			// through, possibly as null.
			return data == null && value == 922812674L ? new MapiProperty(name, value, source, new byte[0])
					: new MapiProperty(name, value, source, data);
		}
	}
}
