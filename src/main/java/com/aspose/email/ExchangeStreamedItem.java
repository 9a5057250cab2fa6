/*
 * Holds a streamed item's id, its raw bytes and the encoding of those bytes, kept as an l value
 * and converted to and from Charset at the public accessors.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

import java.nio.charset.Charset;

public final class ExchangeStreamedItem
{
	private String itemId;

	public final String getItemId()
	{
		return itemId;
	}
	public final void setItemId(String value)
	{
		itemId = value;
	}

	public final Charset getDataEncoding()
	{
		return zrf.a(this.getEncoding());
	}

    private l encoding = l.r();

	l getEncoding()
	{
		return encoding;
	}

	public final void setDataEncoding(Charset value)
	{
		this.setEncoding(l.a(value));
	}

	void setEncoding(l encoding)
	{
		this.encoding = encoding;
	}

    private byte[] data;

	public final byte[] getData()
	{
		return data;
	}
	public final void setData(byte[] value)
	{
		// Null is rejected, yet data still starts as null until the first set.
		if (value == null)
			throw new e(zbno.a(new byte[]{}));
		data = value;
	}
}
