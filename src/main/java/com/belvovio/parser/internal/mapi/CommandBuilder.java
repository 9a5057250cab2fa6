/*
 * Collects a command as raw bytes in an in-memory buffer through chained append calls that take
 * chars, bytes, byte ranges or text. Text is encoded with TextEncoding.getDefault(), and toString
 * decodes the collected bytes with that same encoding.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.vendor.mapi.system.exceptions.IOException;

class CommandBuilder
{
	private final java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();

	final CommandBuilder append(char data)
	{
		// The cast keeps only the low 8 bits of the char, so 'A' (0x41) is stored as the single
		// byte 0x41.
		return this.append((byte)data);
	}

	final CommandBuilder append(byte data)
	{
		this.buffer.write(data);
		return this;
	}

	final CommandBuilder append(byte[] data)
	{
		return this.append(data, 0, data.length);
	}

	final CommandBuilder append(byte[] data, int offset, int count)
	{
		if (data == null)
		{
			return this;
		}

		this.buffer.write(data, offset, count);
		return this;
	}

	final CommandBuilder append(String data)
	{
		return this.append(data, 0, data.length());
	}

	final CommandBuilder appendFormat(String format, Object... args)
	{
		return this.append(StringHelper.format(format, args));
	}

	final CommandBuilder append(String data, int offset, int count)
	{
		byte[] bytes = TextEncoding.getDefault().getBytes(StringHelper.substring(data, offset, count));
		// write(byte[]) comes from OutputStream and declares java.io.IOException, so it must be
		// caught here; it is rethrown as the unchecked library IOException.
		try
		{
			this.buffer.write(bytes);
			return this;
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	final byte[] toBytes()
	{
		return this.buffer.toByteArray();
	}

	@Override
	public String toString()
	{
		return TextEncoding.getDefault().getString(this.toBytes());
	}
}
