/*
 * Encodes element values as bytes and reports their byte lengths, accepting String, byte[], Short,
 * Long and Integer values checked in that order. getValueLength must agree with getValueBytes,
 * because the group length is summed with one and the values are written with the other; null
 * throws ArgumentNullException and any other type throws NotSupportedException naming the class.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dicom;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

final class ValueEncoder
{
	/**
	 * One shared encoding serves both the byte count and the encoded bytes of strings, keeping the
	 * two in step.
	 */
	private static final Encoding2 _encoding = Encoding2.getDefault();

	private ValueEncoder()
	{
	}

	public static int getValueLength(Object value)
	{
		if (value == null)
			throw new ArgumentNullException("value");

		// String
		final String s = TypeUtils.asType(value, String.class);
		if (s != null)
			return _encoding.getByteCount(s);

		// Byte[]
		final byte[] byteArray = TypeUtils.asType(value, byte[].class);
		if (byteArray != null)
			return byteArray.length;

		// Short
		if (TypeUtils.isInstance(value, Short.class))
			return 2;

		// Long
		if (TypeUtils.isInstance(value, Long.class))
			return 4;

		// Int32
		if (TypeUtils.isInstance(value, Integer.class))
			return 4;

		throw new NotSupportedException(StringUtils.format("Value type {0} is not supported", new Object[]{ObjectUtils.getType(value).getName()}));
	}

	public static byte[] getValueBytes(Object value)
	{
		if (value == null)
			throw new ArgumentNullException("value");

		// string
		final String s = TypeUtils.asType(value, String.class);
		if (s != null)
			return _encoding.getBytes(s);

		// byte[]
		final byte[] array = TypeUtils.asType(value, byte[].class);
		// The caller's array is returned as is, not copied.
		if (array != null)
			return array;

		// short
		if (TypeUtils.isInstance(value, Short.class))
			return IntBytes.toBytes(TypeUtils.castTo(value, short.class));

		// long
		if (TypeUtils.isInstance(value, Long.class))
			return IntBytes.toIntBytes((int) (long) TypeUtils.castTo(value, long.class));

		// int
		if (TypeUtils.isInstance(value, Integer.class))
			return IntBytes.toIntBytes(TypeUtils.castTo(value, int.class));

		throw new NotSupportedException(StringUtils.format("Value type {0} is not supported", new Object[]{ObjectUtils.getType(value).getName()}));
	}
}
